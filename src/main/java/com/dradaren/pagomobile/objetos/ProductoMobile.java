package com.dradaren.pagomobile.objetos;

/** Una linea del detalle de un pedido: cantidad, producto y total. */
public class ProductoMobile {

	private String cantidad;
	private String nombre;
	private String precio;

	public String getCantidad() { return cantidad; }
	public void setCantidad(String cantidad) { this.cantidad = cantidad; }
	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }
	public String getPrecio() { return precio; }
	public void setPrecio(String precio) { this.precio = precio; }
}
