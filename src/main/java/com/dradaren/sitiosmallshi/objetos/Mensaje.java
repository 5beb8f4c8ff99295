package com.dradaren.sitiosmallshi.objetos;

/**
 * One chat message. esFecha and tipo are int flags or codes that default to 0.
 */
public class Mensaje {
	int esFecha,tipo;
	String idautor,idpara,message,fecha,direccionTelefono,direccionMultimedia,duracion,id,avatar;
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @return the esFecha
	 */
	public int getEsFecha() {
		return esFecha;
	}

	/**
	 * @param esFecha the esFecha to set
	 */
	public void setEsFecha(int esFecha) {
		this.esFecha = esFecha;
	}

	/**
	 * @return the direccionMultimedia
	 */
	public String getDireccionMultimedia() {
		return direccionMultimedia;
	}

	/**
	 * @param direccionMuultimedia the direccionMultimedia to set
	 */
	public void setDireccionMultimedia(String direccionMuultimedia) {
		this.direccionMultimedia = direccionMuultimedia;
	}

	/**
	 * Sets only these strings to "". id, avatar, direccionMultimedia and duracion stay null.
	 */
	public Mensaje(){
		idautor = "";
		idpara = "";
		message = "";
		fecha = "";
		direccionTelefono="";
		tipo = 0;
		esFecha=0;
	}
	/**
	 * Leaves direccionTelefono, id, avatar, direccionMultimedia and duracion null, and tipo and
	 * esFecha at 0.
	 */
	public Mensaje(String idautor, String idpara, String message, String date){
		this.idautor = idautor;
		this.idpara = idpara;
		this.message = message;
		this.fecha = date;
	}
	/**
	 * @return the idautor
	 */
	public String getIdautor() {
		return idautor;
	}
	/**
	 * @param idautor the idautor to set
	 */
	public void setIdautor(String idautor) {
		this.idautor = idautor;
	}
	/**
	 * @return the idpara
	 */
	public String getIdpara() {
		return idpara;
	}
	/**
	 * @param idpara the idpara to set
	 */
	public void setIdpara(String idpara) {
		this.idpara = idpara;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @return the duracion
	 */
	public String getDuracion() {
		return duracion;
	}
	/**
	 * @param duracion the duracion to set
	 */
	public void setDuracion(String duracion) {
		this.duracion = duracion;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return the fecha
	 */
	public String getFecha() {
		return fecha;
	}
	/**
	 * @param fecha the fecha to set
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	/**
	 * @return the direccionTelefono
	 */
	public String getDireccionTelefono() {
		return direccionTelefono;
	}
	/**
	 * @param direccion the direccionTelefono to set
	 */
	public void setDireccionTelefono(String direccion) {
		this.direccionTelefono = direccion;
	}
	/**
	 * @return the tipo
	 */
	public int getTipo() {
		return tipo;
	}
	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

}
