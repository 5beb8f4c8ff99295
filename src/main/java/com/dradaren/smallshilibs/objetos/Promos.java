package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;

/**
 * A promotion shown on the event map (MapaEvento extra "promo").
 */
public class Promos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String latitud;
	private String longitud;
	private String descripcion;
	private String direccion;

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

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
}
