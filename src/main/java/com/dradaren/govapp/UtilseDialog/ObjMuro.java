package com.dradaren.govapp.UtilseDialog;

/** Un comentario de una propuesta: autor (titulo), texto (descripcion) y fecha en segundos Unix. */
public class ObjMuro {

	private String titulo;
	private String descripcion;
	private int fecha;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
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
