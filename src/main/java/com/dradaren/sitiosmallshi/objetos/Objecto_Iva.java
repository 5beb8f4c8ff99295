package com.dradaren.sitiosmallshi.objetos;

/**
 * One VAT line of an order: the VAT id, its name and the VAT amount of the order's items.
 */
public class Objecto_Iva {

	private String id;
	private String nombre;
	private double cantidad;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public double getCantidad() {
		return cantidad;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}

}
