package com.dradaren.govapp;

/** Un municipio con Govapps: nombre, id, dirección de su servidor y URL de su escudo. */
public class ObjGovappsMuniLista {

	private String item;
	private int id;
	private String IP;
	private String escudo;

	public ObjGovappsMuniLista(String item, int id, String IP, String escudo) {
		this.item = item;
		this.id = id;
		this.IP = IP;
		this.escudo = escudo;
	}

	public String getItem() {
		return item;
	}

	public int getId() {
		return id;
	}

	public String getIP() {
		return IP;
	}

	public String getEscudo() {
		return escudo;
	}
}
