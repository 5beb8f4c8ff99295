/*
 * Holds the shared preferences file name and the keys under which Recomendar stores the user's id
 * and name.
 */
package com.facebook.dradaren.compartir.smallshi;

public class MisPreferencias {
	public static String NOMBREPREFERENCIAS = "PreferenciasCompartirRedesSociales";
	public static final String ID_USUARIO = "id_usuario";
	public static final String NOMBRE_USUARIO = "nombre";
	public static final String URLAplicacion = "urlaplicacion";
}
