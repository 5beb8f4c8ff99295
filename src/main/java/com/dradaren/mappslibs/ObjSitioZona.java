package com.dradaren.mappslibs;

import java.io.Serializable;

import org.osmdroid.util.GeoPoint;

/**
 * A site of a zone as getSitiosxZona lists it; travels as the "sitio" extra. categoria: 0 tourism,
 * 1 shops, 3 restaurants. espromo > 0 marks a site with a promotion. nForAdapter is the row number
 * the guide's adapter gives it.
 */
public class ObjSitioZona implements Serializable {
	private int id;
	private String titulo;
	private int categoria;
	private GeoPoint geoPoint;
	private String texto;
	private String direccion;
	private String telefono;
	private String image;
	private int espromo;
	private int nForAdapter;

	public ObjSitioZona(int id, String titulo, int categoria, GeoPoint geoPoint, String texto, String direccion,
			String telefono, String image) {
		this.id = id;
		this.titulo = titulo;
		this.categoria = categoria;
		this.geoPoint = geoPoint;
		this.texto = texto;
		this.direccion = direccion;
		this.telefono = telefono;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public int getCategoria() {
		return categoria;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public String getTexto() {
		return texto;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getImage() {
		return image;
	}

	public int getEspromo() {
		return espromo;
	}

	public void setEspromo(int espromo) {
		this.espromo = espromo;
	}

	public int getnForAdapter() {
		return nForAdapter;
	}

	public void setnForAdapter(int nForAdapter) {
		this.nForAdapter = nForAdapter;
	}
}
