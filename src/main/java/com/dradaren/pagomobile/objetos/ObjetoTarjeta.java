package com.dradaren.pagomobile.objetos;

import java.io.Serializable;

/**
 * Una tarjeta guardada (tabla tarjeta de FavoritosBD). Viaja en los extras "tarjeta" como
 * Serializable; tipoPago (Enumerados.PAGO_BANCO_*) e idPedido se fijan al pagar.
 */
public class ObjetoTarjeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nombre;
	private String numero;
	/** "MM/YY " */
	private String fecha;
	private String ccv;
	/** AMEX, VISA, MC u OTRA */
	private String tipo;
	/** Enumerados.COLOR_TARJETA_* */
	private int color;
	private int tipoPago;
	private String idPedido;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }
	public String getNumero() { return numero; }
	public void setNumero(String numero) { this.numero = numero; }
	public String getFecha() { return fecha; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public String getCcv() { return ccv; }
	public void setCcv(String ccv) { this.ccv = ccv; }
	public String getTipo() { return tipo; }
	public void setTipo(String tipo) { this.tipo = tipo; }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
	public int getTipoPago() { return tipoPago; }
	public void setTipoPago(int tipoPago) { this.tipoPago = tipoPago; }
	public String getIdPedido() { return idPedido; }
	public void setIdPedido(String idPedido) { this.idPedido = idPedido; }
}
