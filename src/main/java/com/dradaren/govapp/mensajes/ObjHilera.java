/*
 * Holds one message of a thread as plain fields: two date strings, the text, the recipient, the
 * sender, the sender's nick and a boolean desplegado. Every value comes from the constructor and
 * can be replaced through its setter. Nothing is checked or converted, so the dates stay in
 * whatever string form the caller supplies.
 */
package com.dradaren.govapp.mensajes;

public class ObjHilera {
	
	private String fechaLimite;
	private String fechaEnvio;
	private String textoMensaje;
	private String destinatario;
	private String remitente;
	private String nickRemitente;
	private boolean desplegado;
	
	/**
	 * Six of the seven parameters are Strings in a fixed order, so swapping two of them still
	 * compiles and silently stores each value in the wrong field.
	 */
	public ObjHilera(String fechaLimite, String fechaEnvio, String textoMensaje, String destinatario, String remitente, String nickRemitente, boolean desplegado) {
		this.fechaLimite = fechaLimite;
		this.fechaEnvio = fechaEnvio;
		this.textoMensaje = textoMensaje;
		this.destinatario = destinatario;
		this.remitente = remitente;
		this.nickRemitente = nickRemitente;
		this.desplegado = desplegado;
	}

	public String getFechaLimite() {
		return fechaLimite;
	}

	public void setFechaLimite(String fechaLimite) {
		this.fechaLimite = fechaLimite;
	}

	public String getFechaEnvio() {
		return fechaEnvio;
	}

	public void setFechaEnvio(String fechaEnvio) {
		this.fechaEnvio = fechaEnvio;
	}

	public String getTextoMensaje() {
		return textoMensaje;
	}

	public void setTextoMensaje(String textoMensaje) {
		this.textoMensaje = textoMensaje;
	}

	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getRemitente() {
		return remitente;
	}

	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}

	public String getNickRemitente() {
		return nickRemitente;
	}

	public void setNickRemitente(String nickRemitente) {
		this.nickRemitente = nickRemitente;
	}

	public boolean isDesplegado() {
		return desplegado;
	}

	public void setDesplegado(boolean desplegado) {
		this.desplegado = desplegado;
	}
}
