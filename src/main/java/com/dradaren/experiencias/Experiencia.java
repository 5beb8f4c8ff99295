package com.dradaren.experiencias;

import java.io.Serializable;

/**
 * One experience of a site as get_experiencias.php lists it; travels to DetalleExperiencia in the
 * Intent extra "experiencia".
 */
public class Experiencia implements Serializable {

	private static final long serialVersionUID = 1L;

	private String titulo;
	private String autor;
	private String avatar;
	private int fecha;
	private String rating;
	private String texto;
	private String imagen;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
}
