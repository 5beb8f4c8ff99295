package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of the wall (muro/getMuro) and of the lists built like it (agenda, news,
 * my municipality, a friend's wall). tipoMuro is the wall's item type (Enumerados.MURO_ELEMENTO_*);
 * fecha and fin are Unix seconds.
 */
public class ObjMuro implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String titulo;
	private String descripcion;
	private String descripcion_dialog;
	private int fecha;
	private String fecha_string;
	private int fin;
	private String imagen;
	private Integer imagen_int;
	// null until set: the rows then show imagen (a friend's wall sets only that)
	private ArrayList<String> imagenes;
	private String sitio;
	private int idsitio;
	private int ngusta;
	private int ilike;
	private double latitud;
	private double longitud;
	private String info;
	private int istodoeldia;
	private int subtipo;
	private String tipo;
	private int tipoMuro;
	private String autor;
	private String avatar;
	private String direccion;
	private String enlace;
	private String esVip;
	private int estado;
	private int afavor;
	private int encontra;
	private String idTwitter;
	private String idFacebook;
	private String promocion;
	private int rating;
	private String van;
	private String video;
	private int nForAdapter;
	private int tiponegocio;
	private int tipositio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getDescripcion_dialog() {
		return descripcion_dialog;
	}

	public void setDescripcion_dialog(String descripcion_dialog) {
		this.descripcion_dialog = descripcion_dialog;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public String getFecha_string() {
		return fecha_string;
	}

	public void setFecha_string(String fecha_string) {
		this.fecha_string = fecha_string;
	}

	public int getFin() {
		return fin;
	}

	public void setFin(int fin) {
		this.fin = fin;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public Integer getImagen_int() {
		return imagen_int;
	}

	public void setImagen_int(Integer imagen_int) {
		this.imagen_int = imagen_int;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}

	public String getSitio() {
		return sitio;
	}

	public void setSitio(String sitio) {
		this.sitio = sitio;
	}

	public int getIdsitio() {
		return idsitio;
	}

	public void setIdsitio(int idsitio) {
		this.idsitio = idsitio;
	}

	public int getNgusta() {
		return ngusta;
	}

	public void setNgusta(int ngusta) {
		this.ngusta = ngusta;
	}

	public int getIlike() {
		return ilike;
	}

	public void setIlike(int ilike) {
		this.ilike = ilike;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIstodoeldia() {
		return istodoeldia;
	}

	public void setIstodoeldia(int istodoeldia) {
		this.istodoeldia = istodoeldia;
	}

	public int getSubtipo() {
		return subtipo;
	}

	public void setSubtipo(int subtipo) {
		this.subtipo = subtipo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getTipoMuro() {
		return tipoMuro;
	}

	public void setTipoMuro(int tipoMuro) {
		this.tipoMuro = tipoMuro;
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

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getEnlace() {
		return enlace;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public String getEsVip() {
		return esVip;
	}

	public void setEsVip(String esVip) {
		this.esVip = esVip;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public int getAfavor() {
		return afavor;
	}

	public void setAfavor(int afavor) {
		this.afavor = afavor;
	}

	public int getEncontra() {
		return encontra;
	}

	public void setEncontra(int encontra) {
		this.encontra = encontra;
	}

	public String getIdTwitter() {
		return idTwitter;
	}

	public void setIdTwitter(String idTwitter) {
		this.idTwitter = idTwitter;
	}

	public String getIdFacebook() {
		return idFacebook;
	}

	public void setIdFacebook(String idFacebook) {
		this.idFacebook = idFacebook;
	}

	public String getPromocion() {
		return promocion;
	}

	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getVan() {
		return van;
	}

	public void setVan(String van) {
		this.van = van;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getnForAdapter() {
		return nForAdapter;
	}

	public void setnForAdapter(int nForAdapter) {
		this.nForAdapter = nForAdapter;
	}

	public int getTiponegocio() {
		return tiponegocio;
	}

	public void setTiponegocio(int tiponegocio) {
		this.tiponegocio = tiponegocio;
	}

	public int getTipositio() {
		return tipositio;
	}

	public void setTipositio(int tipositio) {
		this.tipositio = tipositio;
	}
}
