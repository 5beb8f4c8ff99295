package com.dradaren.sitiosmallshi.objetos;

import java.io.Serializable;

/**
 * A size of a product with its stock, as the product calls send them.
 */
public class Talla implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idtalla;
	private String talla;
	private String stock;

	public String getIdtalla() {
		return idtalla;
	}

	public void setIdtalla(String idtalla) {
		this.idtalla = idtalla;
	}

	public String getTalla() {
		return talla;
	}

	public void setTalla(String talla) {
		this.talla = talla;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

}
