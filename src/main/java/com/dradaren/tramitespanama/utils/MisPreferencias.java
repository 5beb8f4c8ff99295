/*
 * Names the shared-preferences file and the keys stored in it; PazSalvoFragment and EstadoCuentas
 * read the taxpayer number under NUMERO_CEDULA.
 */
package com.dradaren.tramitespanama.utils;

public class MisPreferencias {

	public static String NOMBREPREFERENCIAS = "PreferenciasTramitesPanama";

	public static String DATA = "data";

	public static String NUMERO_CEDULA = "cedula";

	public static String NOMBRE = "nombre";

	public static String APELLIDOS = "apellisdo";

	public static String EMAIL = "email";

}
