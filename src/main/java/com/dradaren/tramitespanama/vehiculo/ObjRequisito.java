package com.dradaren.tramitespanama.vehiculo;

/**
 * One line of a requirement or hand-in list (CreaListarequisitos), shown by
 * AdapterListaRequisitos. Every list builds it with true as the second argument.
 */
public class ObjRequisito {

	private String nombre;
	private boolean obligatorio;

	public ObjRequisito(String nombre, boolean obligatorio) {
		this.nombre = nombre;
		this.obligatorio = obligatorio;
	}

	public String getNombre() {
		return nombre;
	}
}
