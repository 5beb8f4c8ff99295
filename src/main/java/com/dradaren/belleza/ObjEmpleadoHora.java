/*
 * Holds one worker's id, avatar, name, a date, a service and a list of ObjHoras, all given at
 * construction and replaceable through setters. Getters hand back the stored references as they
 * are, so changes made to the returned list are seen through this object.
 */
package com.dradaren.belleza;

import java.util.ArrayList;

public class ObjEmpleadoHora {

	private String trabajadorID;
	private String avatar;
	private String nombre;
	private String fecha;
	private ObjServicio servicio;
	private ArrayList<ObjHoras> horas;

	public ObjEmpleadoHora(String trabajadorID, String avatar, String nombre, String fecha, ObjServicio servicio,
			ArrayList<ObjHoras> horas) {
		super();
		this.trabajadorID = trabajadorID;
		this.avatar = avatar;
		this.nombre = nombre;
		this.fecha = fecha;
		this.servicio = servicio;
		// The list is kept by reference, so later changes the caller makes to it show up here.
		this.horas = horas;
	}

	public String getTrabajadorID() {
		return trabajadorID;
	}

	public void setTrabajadorID(String trabajadorID) {
		this.trabajadorID = trabajadorID;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public ObjServicio getServicio() {
		return servicio;
	}

	public void setServicio(ObjServicio servicio) {
		this.servicio = servicio;
	}

	public ArrayList<ObjHoras> getHoras() {
		return horas;
	}

	public void setHoras(ArrayList<ObjHoras> horas) {
		this.horas = horas;
	}

}
