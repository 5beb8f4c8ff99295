/*
 * Holds a fixed set of public static String fields pairing identifiers with literal text:
 * NOMBREPREFERENCIAS first, then key strings grouped by blank lines. Nothing here reads or writes
 * data; callers only look the strings up through the fields. Because the fields are static but not
 * final, a reassignment anywhere changes the value every later reader sees for the rest of the
 * process.
 */
package com.dradaren.sitiosmallshi.herramientas;

public class MisPreferencias {
	public static String NOMBREPREFERENCIAS = "PreferenciasSitiosSmallshi";
	/**
	 * All key values in this class are distinct; a duplicate would make two fields address the
	 * same entry.
	 */
	public static String PRIMERAVEZ = "first";
	public static String ONLINE = "onLine";
	public static String LOGIN = "login";
	public static String ID_GOOGLE = "idgoogle";

	public static String CONTRASENA = "contrasena";
	public static String EMAIL = "email";
	public static String ID_USUARIO = "id_usuario";
	public static String NOMBRE_USUARIO = "nombre";
	
	public static String AVATAR = "avatar";
	public static String TELEFONO = "telefono";
	public static String DIRECCION = "direccion";
	public static String ID_MUNICIPIO = "id_municipio";
	public static String MUNICIPIO = "municipio";	
	public static String MI_QR = "mi_qr";
	public static String COMENTARIO = "comentario";
	public static String STATUS = "status";
	public static String FECHA_PUBLICIDAD = "fecha_publicidad";
	
	/**
	 * The field name and its text differ (ENVIO_COORDENADAS holds coordenadas), so search by
	 * field, not by text.
	 */
	public static String ENVIO_COORDENADAS = "coordenadas";	
	public static String TOKEN = "token";
	/**
	 * UNIVERSIDAD holds id_universidad, not universidad.
	 */
	public static String UNIVERSIDAD = "id_universidad";
	
	public static String NOT_PRO = "notpro";	
	public static String NOT_RES = "notres";
	public static String NOT_PED = "notped";
	public static String NOT_CON = "notcon";
	public static String NOT_QUE = "notque";
	public static String NOT_AMI = "notami";
	
	public static String NUMAGENDA = "numeroagenda";
	public static String AGENDA = "agenda";
	
	public static String DIRECCION_ALERTA = "direccion_alerta";
	public static String LATITUD_ALERTA = "latitud_alerta";
	public static String LONGITUD_ALERTA = "longitud_alerta";
	public static String ACTUALIZARLISTADO = "actualizarListado";
	public static String CAMBIOS_TIMELINE = "cambios_timeline";
	
	public static String RADIO_ENCENDIDA = "radio_encendida";
	public static String NOMBRE_RADIO = "nombre_radio";
	public static String DIRE_RADIO = "dire_radio";
	
	public static String ID_SITIO = "id_sitio";
	public static String TIPO_EXPERIENCIA = "tipo_experiencia";
	public static String NOMBRE_SITIO = "nombre_sitio";
	public static String AVATAR_SITIO = "avatar_sitio";
	public static String URLEncabezado = "urlencabezado";
	
	public static String RESERVA_DIA = "reservadia";
	public static String RESERVA_MES = "reservames";
	public static String RESERVA_ANIO = "reservaanio";
	public static String RESERVA_COMENSALES = "reservacomensales";
	
}
