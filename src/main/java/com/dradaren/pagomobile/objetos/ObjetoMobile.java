package com.dradaren.pagomobile.objetos;

/** Una fila de los listados de servicios y tramites: titulo, subtitulo e imagen (drawable). */
public class ObjetoMobile {

	private String titulo;
	private String subtitulo;
	private int imagen;

	public String getTitulo() { return titulo; }
	public void setTitulo(String titulo) { this.titulo = titulo; }
	public String getSubtitulo() { return subtitulo; }
	public void setSubtitulo(String subtitulo) { this.subtitulo = subtitulo; }
	public int getImagen() { return imagen; }
	public void setImagen(int imagen) { this.imagen = imagen; }
}
