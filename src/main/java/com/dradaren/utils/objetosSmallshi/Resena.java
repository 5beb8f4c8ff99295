package com.dradaren.utils.objetosSmallshi;

import java.io.Serializable;

/**
 * A review of a site.
 */
public class Resena implements Serializable {

	private static final long serialVersionUID = 1L;

	private String autor;
	private String texto;

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
