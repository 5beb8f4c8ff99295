package com.dradaren.sitiosmallshi.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A promotion of a site (list, detail, product promotions, booking promotion). Numbers the server
 * sends as text (ccompra, cregalo, descuento) stay text, as the callers parse them.
 */
public class ObjetoPromo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String titulo;
	private String descripcion;
	private String imagen;
	private String imagen_grande;
	private String inicio;
	private String fin;
	private String fecha;
	private String ccompra;
	private String cregalo;
	private String idregalo;
	private String nombreRegalo;
	private String tipoPromo;
	private String descuento;
	private String promocion;
	private String sitio;
	private String direccion;
	private String qr;
	private String latitud;
	private String longitud;
	private int tipo;
	private int cantidad;
	private int ambito;
	private int contador;
	private int id_tienda;
	private int tipositio;
	private int ngusta;
	private int ilike;
	private ArrayList<Producto> productos;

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

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getImagen_grande() {
		return imagen_grande;
	}

	public void setImagen_grande(String imagen_grande) {
		this.imagen_grande = imagen_grande;
	}

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public String getFin() {
		return fin;
	}

	public void setFin(String fin) {
		this.fin = fin;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getCcompra() {
		return ccompra;
	}

	public void setCcompra(String ccompra) {
		this.ccompra = ccompra;
	}

	public String getCregalo() {
		return cregalo;
	}

	public void setCregalo(String cregalo) {
		this.cregalo = cregalo;
	}

	public String getIdregalo() {
		return idregalo;
	}

	public void setIdregalo(String idregalo) {
		this.idregalo = idregalo;
	}

	public String getNombreRegalo() {
		return nombreRegalo;
	}

	public void setNombreRegalo(String nombreRegalo) {
		this.nombreRegalo = nombreRegalo;
	}

	public String getTipoPromo() {
		return tipoPromo;
	}

	public void setTipoPromo(String tipoPromo) {
		this.tipoPromo = tipoPromo;
	}

	public String getDescuento() {
		return descuento;
	}

	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}

	public String getPromocion() {
		return promocion;
	}

	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}

	public String getSitio() {
		return sitio;
	}

	public void setSitio(String sitio) {
		this.sitio = sitio;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getQr() {
		return qr;
	}

	public void setQr(String qr) {
		this.qr = qr;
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

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public void setAmbito(int ambito) {
		this.ambito = ambito;
	}

	public int getContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}

	public int getId_tienda() {
		return id_tienda;
	}

	public void setId_tienda(int id_tienda) {
		this.id_tienda = id_tienda;
	}

	public int getTipositio() {
		return tipositio;
	}

	public void setTipositio(int tipositio) {
		this.tipositio = tipositio;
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

	public ArrayList<Producto> getProductos() {
		return productos;
	}

	public void setProductos(ArrayList<Producto> productos) {
		this.productos = productos;
	}

}
