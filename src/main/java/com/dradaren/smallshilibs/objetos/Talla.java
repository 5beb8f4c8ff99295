package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;

/**
 * A size of a product (Producto.tallas).
 */
public class Talla implements Serializable {
	private static final long serialVersionUID = 1L;

}
