/*
 * Public string constants naming the user registration fields: user id, municipality id and name,
 * user name, email, phone and address.
 */
package com.dradaren.govapp.utils;

public class MisPreferencias {
	//Formulario registro
	public static String ID_USUARIO = "id_usuario";
	public static String ID_MUNICIPIO = "id_municipio";
	public static String MUNICIPIO = "municipio";
	public static String NOMBRE_USUARIO = "nombre";
	public static String EMAIL = "email";
	public static String TELEFONO = "telefono";
	public static String DIRECCION = "direccion";

}
