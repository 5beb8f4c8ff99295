package com.dradaren.belleza;

/**
 * One service of the salon as getList returns it (id, precio, tiempo, titulo, descripcion).
 */
public class ObjServicio {

	private String id;
	private String precio;
	private String tiempo;
	private String titulo;
	private String descripcion;

	public ObjServicio(String id, String precio, String tiempo, String titulo, String descripcion) {
		this.id = id;
		this.precio = precio;
		this.tiempo = tiempo;
		this.titulo = titulo;
		this.descripcion = descripcion;
	}

	public String getId() {
		return id;
	}

	public String getPrecio() {
		return precio;
	}

	public String getTiempo() {
		return tiempo;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
