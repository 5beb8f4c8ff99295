package com.dradaren.utils.interfacetoapps;

import java.io.Serializable;

/**
 * Options of the "around me" site list (extra "datosEntrada"). tipoAroundMe: 0 opens the site,
 * 1 returns its id and name, 2 opens it through the host. capas "-1" = no filter.
 */
public class ObjDatosEntradaAroundMe implements Serializable {

	private static final long serialVersionUID = 1L;

	private int verSitio;
	private int verPromociones;
	private int verEventos;
	private int recomendado;
	private int delivery;
	private String titulo;
	private int tipoAroundMe;
	private String capas;

	public int getVerSitio() {
		return verSitio;
	}

	public void setVerSitio(int verSitio) {
		this.verSitio = verSitio;
	}

	public int getVerPromociones() {
		return verPromociones;
	}

	public void setVerPromociones(int verPromociones) {
		this.verPromociones = verPromociones;
	}

	public int getVerEventos() {
		return verEventos;
	}

	public void setVerEventos(int verEventos) {
		this.verEventos = verEventos;
	}

	public int getRecomendado() {
		return recomendado;
	}

	public void setRecomendado(int recomendado) {
		this.recomendado = recomendado;
	}

	public int getDelivery() {
		return delivery;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getTipoAroundMe() {
		return tipoAroundMe;
	}

	public void setTipoAroundMe(int tipoAroundMe) {
		this.tipoAroundMe = tipoAroundMe;
	}

	public String getCapas() {
		return capas;
	}

	public void setCapas(String capas) {
		this.capas = capas;
	}
}
