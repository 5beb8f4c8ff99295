package com.dradaren.utils.objetosSmallshi;

import java.io.Serializable;

/**
 * A branch of a site. Name and position are read as fields.
 */
public class Sucursal implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nombre;
	private String telefono;
	private String calle;
	private String codigo_postal;
	private String ciudad;
	private String pais;
	public String latitud;
	public String longitud;

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public void setCodigo_postal(String codigo_postal) {
		this.codigo_postal = codigo_postal;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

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
}
