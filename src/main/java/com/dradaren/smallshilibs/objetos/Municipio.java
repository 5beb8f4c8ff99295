package com.dradaren.smallshilibs.objetos;

/**
 * A municipality of the list municipios/getMunicipios.php.
 */
public class Municipio {
	private String id;
	private String municipio;
	private String latitud;
	private String longitud;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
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
