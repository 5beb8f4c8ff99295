package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;

/**
 * An event shown on the event map (MapaEvento extra "evento").
 */
public class Evento implements Serializable {
	private static final long serialVersionUID = 1L;
	private String latitud;
	private String longitud;
	private String titulo;
	private String sitio;

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSitio() {
		return sitio;
	}

	public void setSitio(String sitio) {
		this.sitio = sitio;
	}
}
