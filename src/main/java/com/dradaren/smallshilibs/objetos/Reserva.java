/*
 * Holds one reservation's values, each read and written through a plain getter and setter pair.
 * Two constructors fill different subsets of the fields, and the rest are left for setters. The
 * diner count is stored as a String, while the numeric date and state are ints.
 */
package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;

/**
 * Serializable, so MiQrReserva keeps it in its arguments. The date is kept twice, as fecha and
 * fecha_String, and so is the state, as estado and estado_String. No setter keeps either pair in
 * step.
 */
public class Reserva implements Serializable {
	/**
	 * A fixed version id, so stored or passed instances stay readable after edits that keep the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String getFecha_String() {
		return fecha_String;
	}
	public void setFecha_String(String fecha_String) {
		this.fecha_String = fecha_String;
	}
	public int getFecha() {
		return fecha;
	}
	public void setFecha(int fecha) {
		this.fecha = fecha;
	}
	String idReserva;
	/**
	 * Kept as text, so any arithmetic on the diner count needs parsing by the caller.
	 */
	String comensales;
	String nombre_tienda;
	String ruta;
	int estado;
	String imagen_tienda;
	String qrimage;
	String idSitio;
	int fecha;
	String fecha_String;
	String estado_String;
	String tipoPadre;
	public String getTipoPadre() {
		return tipoPadre;
	}
	public void setTipoPadre(String tipoPadre) {
		this.tipoPadre = tipoPadre;
	}
	public String getEstado_String() {
		return estado_String;
	}
	public void setEstado_String(String estado_String) {
		this.estado_String = estado_String;
	}
	/**
	 * Leaves every String null and both ints at 0; all values come from setters.
	 */
	public Reserva(){}
	public String getIdSitio() {
		return idSitio;
	}



	public void setIdSitio(String idSitio) {
		this.idSitio = idSitio;
	}



	/**
	 * Copies id into idReserva and qr into qrimage. idSitio, tipoPadre, fecha_String and
	 * estado_String stay null, and the int fecha stays 0, until their setters run.
	 */
	public Reserva(String id,String fecha,String comensales,String nombre_tienda,String ruta,int estado,String imagen_tienda,String qr) {
		
		this.idReserva = id;
		this.comensales = comensales;
		this.nombre_tienda=nombre_tienda;
		this.ruta=ruta;
		this.estado=estado;
		this.imagen_tienda=imagen_tienda;
		this.qrimage=qr;
	}
	public String getQrimage() {
		return qrimage;
	}
	public void setQrimage(String qrimage) {
		this.qrimage = qrimage;
	}
	public String getImagen_tienda() {
		return imagen_tienda;
	}
	public void setImagen_tienda(String imagen_tienda) {
		this.imagen_tienda = imagen_tienda;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	public String getComensales() {
		return comensales;
	}
	public void setComensales(String comensales) {
		this.comensales = comensales;
	}
	public String getNombre_tienda() {
		return nombre_tienda;
	}
	public void setNombre_tienda(String nombre_tienda) {
		this.nombre_tienda = nombre_tienda;
	}
	public String getRuta() {
		return ruta;
	}
	public void setRuta(String ruta) {
		this.ruta = ruta;
	}
	

	
	public String getIdReserva() {
		return idReserva;
	}

	public void setIdReserva(String idReserva) {
		this.idReserva = idReserva;
	}
}
