package com.dradaren.govapp.noticias;

/** Una noticia del boletín del municipio; fecha en segundos Unix. */
public class ObjNoticias {

	private String titulo;
	private String descripcion;
	private String imagen;
	private int tipo;
	private int id;
	private String fecha;

	public ObjNoticias(String titulo, String descripcion, String imagen, int tipo, int id, String fecha) {
		this.titulo = titulo;
		this.descripcion = descripcion;
		this.imagen = imagen;
		this.tipo = tipo;
		this.id = id;
		this.fecha = fecha;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getImagen() {
		return imagen;
	}

	public int getTipo() {
		return tipo;
	}

	public int getId() {
		return id;
	}

	public String getFecha() {
		return fecha;
	}

}
