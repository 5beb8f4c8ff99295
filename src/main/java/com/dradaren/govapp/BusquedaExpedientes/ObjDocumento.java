package com.dradaren.govapp.BusquedaExpedientes;

/** Un documento del detalle de un expediente. */
public class ObjDocumento {

	private String nombre;
	private String fecha;
	private String descripcion;
	private String propietario;
	private String uuidDocumento;

	public ObjDocumento(String nombre, String fecha, String descripcion, String propietario, String uuidDocumento) {
		this.nombre = nombre;
		this.fecha = fecha;
		this.descripcion = descripcion;
		this.propietario = propietario;
		this.uuidDocumento = uuidDocumento;
	}

	public String getNombre() {
		return nombre;
	}

	public String getFecha() {
		return fecha;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getPropietario() {
		return propietario;
	}

	public String getUuidDocumento() {
		return uuidDocumento;
	}

}
