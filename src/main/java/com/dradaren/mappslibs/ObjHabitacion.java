/*
 * Serializable value object for one room: its type, short and long descriptions, adult and child
 * limits, bed and bathroom counts, area, price, availability, and lists of small images, large
 * images and facilities. The constructor fills every field at once, and each field has a plain
 * getter and setter. No value is checked, so negative counts, null strings and null lists are
 * stored as given. Every field is a primitive, a String or an ArrayList of String, so a whole
 * instance can go into an Intent extra or a Bundle.
 */
package com.dradaren.mappslibs;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjHabitacion implements Serializable{

	private int id;
	private String tipo;
	private String descripcionCorta;
	private int maxAdultos;
	private String descripcionLarga;
	private int camas;
	private int banio;
	private double area;
	private double price;
	private int maxNinios;
	private boolean disponible;
	/**
	 * The three lists are kept by reference. The constructor and setters store the list passed in,
	 * and the getters return that same list, so a caller that edits a returned list changes this
	 * room.
	 */
	private ArrayList<String> imagenMini;
	private ArrayList<String> imagenGrande;
	private ArrayList<String> instalaciones;

	/**
	 * Parameters follow the order in which the fields are declared. maxAdultos, camas, banio and
	 * maxNinios are all int, and area and price are both double, so swapped arguments still
	 * compile and land in the wrong field.
	 */
	public ObjHabitacion(int id, String tipo, String descripcionCorta, int maxAdultos,
			String descripcionLarga, int camas, int banio, double area, double price,
			int maxNinios, boolean disponible, ArrayList<String> imagenMini, ArrayList<String> imagenGrande, ArrayList<String> instalaciones) {
		super();
		this.id = id;
		this.tipo = tipo;
		this.descripcionCorta = descripcionCorta;
		this.maxAdultos = maxAdultos;
		this.descripcionLarga = descripcionLarga;
		this.camas = camas;
		this.banio = banio;
		this.area = area;
		this.price = price;
		this.maxNinios = maxNinios;
		this.disponible = disponible;
		this.imagenMini = imagenMini;
		this.imagenGrande = imagenGrande;
		this.instalaciones = instalaciones;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getMaxAdultos() {
		return maxAdultos;
	}

	public void setMaxAdultos(int maxAdultos) {
		this.maxAdultos = maxAdultos;
	}

	public int getMaxNinios() {
		return maxNinios;
	}

	public void setMaxNinios(int maxNinios) {
		this.maxNinios = maxNinios;
	}

	public boolean isDisponible() {
		return disponible;
	}

	public void setDisponible(boolean disponible) {
		this.disponible = disponible;
	}

	public ArrayList<String> getImagenMini() {
		return imagenMini;
	}

	public void setImagenMini(ArrayList<String> imagenMini) {
		this.imagenMini = imagenMini;
	}

	public ArrayList<String> getImagenGrande() {
		return imagenGrande;
	}

	public void setImagenGrande(ArrayList<String> imagenGrande) {
		this.imagenGrande = imagenGrande;
	}

	public String getDescripcionCorta() {
		return descripcionCorta;
	}

	public void setDescripcionCorta(String descripcionCorta) {
		this.descripcionCorta = descripcionCorta;
	}

	public String getDescripcionLarga() {
		return descripcionLarga;
	}

	public void setDescripcionLarga(String descripcionLarga) {
		this.descripcionLarga = descripcionLarga;
	}

	public int getCamas() {
		return camas;
	}

	public void setCamas(int camas) {
		this.camas = camas;
	}

	public int getBanio() {
		return banio;
	}

	public void setBanio(int banio) {
		this.banio = banio;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public ArrayList<String> getInstalaciones() {
		return instalaciones;
	}

	public void setInstalaciones(ArrayList<String> instalaciones) {
		this.instalaciones = instalaciones;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
