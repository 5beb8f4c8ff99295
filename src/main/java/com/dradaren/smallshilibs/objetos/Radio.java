package com.dradaren.smallshilibs.objetos;

/**
 * A station of the municipal radio (radio/getList).
 */
public class Radio {
	private String cuna;
	private String url;
	private String nombre;

	public String getCuna() {
		return cuna;
	}

	public void setCuna(String cuna) {
		this.cuna = cuna;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
