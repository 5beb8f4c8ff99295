package com.dradaren.govapp.Fotodenuncia;

/** Una categoría de fotodenuncia (listacate.php). */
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
