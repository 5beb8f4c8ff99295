/*
 * Holds the preferences file name and the key names for stored values such as municipality, zone
 * and user fields; ListadoVideosRecurso reads ID_MUNICIPIO from the file named by
 * NOMBREPREFERENCIAS.
 */
package com.dradaren.mappslibs.utils;

import com.dradaren.utils.interfacetoapps.DatosUsuario;

public class MisPreferencias {

	//nombre de las preferencias
	public static String NOMBREPREFERENCIAS = "mappsLibs";
	
	public static String UrlEncabezado = "urlencabezado";
	
	public static String ID_MUNICIPIO = "id_municipio";
	public static String ID_ZONA = "id_zona";
	public static String ID_USUARIO = "id_usuario";
	public static String NOMBRE_USUARIO = "nombre";
	public static String AVATAR = "avatar";
	public static String TELEFONO = "telefono";
	public static String DIRECCION = "direccion";
	
	//datos del usuario logeado
	public static DatosUsuario datosUsuario;
}
