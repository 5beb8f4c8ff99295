package com.dradaren.edialoglibs.Fotodenuncia;

/**
 * Una categoría de FotoDenuncia de la lista de listacate.php.
 */
public class ObjCategoriaFotoD {

	private int id;
	private String denominacion;

	public ObjCategoriaFotoD(int id, String denominacion) {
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
