package com.dradaren.edialoglibs.UtilseDialog;

/**
 * Un comentario de un E-Dialog tal como lo pinta PostRow: autor (titulo), avatar (imagen, "no"
 * si no hay), texto (descripcion) y fecha unix en segundos.
 */
public class ObjMuro {

	private String titulo;
	private String imagen;
	private String descripcion;
	private int fecha;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}
}
