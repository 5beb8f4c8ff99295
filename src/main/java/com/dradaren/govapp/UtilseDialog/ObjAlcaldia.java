package com.dradaren.govapp.UtilseDialog;

import java.util.ArrayList;

/**
 * Una propuesta de e-Dialog (falcaldia/listacerrados.php): id (idu), textos, votos a favor y en
 * contra, estado 1-4, si el usuario ha votado ("0", "1" a favor, "2" en contra) y sus imágenes y
 * documentos adjuntos. adjunto1, adjunto2, id_conversacion y votado no los rellena nadie.
 */
public class ObjAlcaldia {

	private String id, titulo, mensaje, fecha, afavor, encontra, resolucion, havotado, llevavoto, cierre, fvotacion;
	private String adjunto1, adjunto2, id_conversacion, votado;
	private ArrayList<String> imagenes, adjuntos, adjuntosName;
	private int estado;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitulo() { return titulo; }
	public void setTitulo(String titulo) { this.titulo = titulo; }
	public String getMensaje() { return mensaje; }
	public void setMensaje(String mensaje) { this.mensaje = mensaje; }
	public String getFecha() { return fecha; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public String getAfavor() { return afavor; }
	public void setAfavor(String afavor) { this.afavor = afavor; }
	public String getEncontra() { return encontra; }
	public void setEncontra(String encontra) { this.encontra = encontra; }
	public String getResolucion() { return resolucion; }
	public void setResolucion(String resolucion) { this.resolucion = resolucion; }
	public String getHavotado() { return havotado; }
	public void setHavotado(String havotado) { this.havotado = havotado; }
	public String getLlevavoto() { return llevavoto; }
	public void setLlevavoto(String llevavoto) { this.llevavoto = llevavoto; }
	public String getCierre() { return cierre; }
	public void setCierre(String cierre) { this.cierre = cierre; }
	public String getFvotacion() { return fvotacion; }
	public void setFvotacion(String fvotacion) { this.fvotacion = fvotacion; }
	public ArrayList<String> getImagenes() { return imagenes; }
	public void setImagenes(ArrayList<String> imagenes) { this.imagenes = imagenes; }
	public ArrayList<String> getAdjuntos() { return adjuntos; }
	public void setAdjuntos(ArrayList<String> adjuntos) { this.adjuntos = adjuntos; }
	public ArrayList<String> getAdjuntosName() { return adjuntosName; }
	public void setAdjuntosName(ArrayList<String> adjuntosName) { this.adjuntosName = adjuntosName; }
	public int getEstado() { return estado; }
	public void setEstado(int estado) { this.estado = estado; }
	public String getAdjunto1() { return adjunto1; }
	public String getAdjunto2() { return adjunto2; }
	public String getId_conversacion() { return id_conversacion; }
	public String getVotado() { return votado; }
}
