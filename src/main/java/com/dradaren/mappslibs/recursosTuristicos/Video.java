package com.dradaren.mappslibs.recursosTuristicos;

import java.io.Serializable;

/**
 * A video of a tourist resource: thumbnail (imagen), link (enlace) and title. getFecha is a unix
 * date in seconds; getFicha sends none, so it stays 0 and the list hides the date.
 */
public class Video implements Serializable {
	private String imagen;
	private String enlace;
	private String titulo;
	private int fecha;

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getEnlace() {
		return enlace;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getFecha() {
		return fecha;
	}
}
