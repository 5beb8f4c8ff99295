package com.dradaren.utils.interfacetoapps;

import org.osmdroid.util.GeoPoint;

/**
 * A site or promotion of the "around me" list and map.
 */
public class AroundMeObject {

	private String id;
	private String titulo;
	private String latitud;
	private String longitud;
	private String direccion;
	private String telefono;
	private String imagen;
	private int tipo;
	private int tipoSitio;
	private int tipoNegocio;
	private int tipoPadreSitio;
	private String descripcion;
	private String idSitio;
	private String fecha;
	private String cantidad;
	private String nombreSitio;
	private double distancia;
	private GeoPoint geoPoint;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getTipoSitio() {
		return tipoSitio;
	}

	public void setTipoSitio(int tipoSitio) {
		this.tipoSitio = tipoSitio;
	}

	public void setTipoNegocio(int tipoNegocio) {
		this.tipoNegocio = tipoNegocio;
	}

	public int getTipoPadreSitio() {
		return tipoPadreSitio;
	}

	public void setTipoPadreSitio(int tipoPadreSitio) {
		this.tipoPadreSitio = tipoPadreSitio;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setIdSitio(String idSitio) {
		this.idSitio = idSitio;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setCantidad(String cantidad) {
		this.cantidad = cantidad;
	}

	public String getNombreSitio() {
		return nombreSitio;
	}

	public void setNombreSitio(String nombreSitio) {
		this.nombreSitio = nombreSitio;
	}

	public double getDistancia() {
		return distancia;
	}

	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}
}
