package com.dradaren.edialoglibs.consultas;

/**
 * Un departamento de Contacta, tal como lo devuelve contacta/lista.php.
 */
public class ObjCateConsultas {

	private int id;
	private String denominacion;

	public ObjCateConsultas(int id, String denominacion) {
		this.id = id;
		this.denominacion = denominacion;
	}

	public int getId() {
		return id;
	}

	public String getDenominacion() {
		return denominacion;
	}
}
