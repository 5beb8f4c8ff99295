/*
 * Holds a static reference to the Inicio activity, which PazSalvoFragment uses for back
 * navigation, plus the int codes 0 to 4 named CORTA through DETALLES.
 */
package com.dradaren.tramitespanama.utils;

import com.dradaren.tramitespanama.Inicio;

public class Enumerados {

	public static Inicio instanciaInicio;
	public static final int CORTA = 0;
	public static final int LARGA = 1;
	public static final int ZARPE = 2;
	public static final int PLACA = 3;
	public static final int DETALLES = 4;
}
