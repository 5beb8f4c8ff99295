/*
 * Serializable value object for a nearby place: an id, a name, two integer type codes, a GeoPoint
 * location, a list of image strings, one thumbnail string and an address. The constructor sets all
 * eight fields at once. Each field has a plain getter and setter that store values unchecked, null
 * included.
 */
package com.dradaren.mappslibs;

import java.io.Serializable;
import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class ObjSitioCercano implements Serializable {
	private int id;
	private String nombre;
	private int tipoSitio;
	private int tipoNegocio;
	/**
	 * This is a non-transient field, so serializing an instance succeeds only if the GeoPoint
	 * stored here can itself be serialized.
	 */
	private GeoPoint geoPoint;
	/**
	 * The getter hands back this same list, so edits made through it change this object.
	 */
	private ArrayList<String> imagenes;
	private String imagenMini;
	private String direccion;

	public ObjSitioCercano(int id, String nombre, int tipoSitio, int tipoNegocio, GeoPoint geoPoint, ArrayList<String> imagenes, String imagenMini, String direccion) {
		super();
		this.id = id;
		this.nombre = nombre;
		this.tipoSitio = tipoSitio;
		this.tipoNegocio = tipoNegocio;
		this.geoPoint = geoPoint;
		this.imagenes = imagenes;
		this.imagenMini = imagenMini;
		this.direccion = direccion;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getTipoSitio() {
		return tipoSitio;
	}

	public void setTipoSitio(int tipoSitio) {
		this.tipoSitio = tipoSitio;
	}

	public int getTipoNegocio() {
		return tipoNegocio;
	}

	public void setTipoNegocio(int tipoNegocio) {
		this.tipoNegocio = tipoNegocio;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}

	public String getImagenMini() {
		return imagenMini;
	}

	public void setImagenMini(String imagenMini) {
		this.imagenMini = imagenMini;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}


}
