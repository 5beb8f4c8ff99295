package com.dradaren.mappslibs;

import java.io.Serializable;

/**
 * A zone of the municipality as get_zonas.php lists it; travels as the "zona" extra.
 */
public class ObjZonas implements Serializable {
	private int id;
	private String nombre;
	private int tipo;

	public ObjZonas(int id, String nombre, int tipo) {
		this.id = id;
		this.nombre = nombre;
		this.tipo = tipo;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public int getTipo() {
		return tipo;
	}
}
