/*
 * Preference file name and key strings used with CPreferencias. The shown screens write
 * ID_USUARIO, ID_MUNICIPIO, NOMBRE_USUARIO, TELEFONO, DIRECCION, URLEncabezado and
 * CAMBIOS_TIMELINE, and read ID_MUNICIPIO, ID_USUARIO and URLEncabezado. The same strings also
 * look values up in the DatosUsuario map, so renaming a key changes both the stored name and what
 * is read from that map.
 */
package com.dradaren.experiencias;

public class MisPreferencias 
{
	//Aqui se define el nombre de las preferencias
	public static String NOMBREPREFERENCIAS="PreferenciasExperienciasSmallshi";


	public static String PRIMERAVEZ="first";
	public static String ONLINE="onLine";


	public static String LOGIN="login";
	public static String ID_GOOGLE="idgoogle";
	public static String CONTRASENA="contrasena";
	public static String EMAIL="email";



	//CONFIGURACIÓN PERFIL
	public static String ID_USUARIO="id_usuario";
	public static String NOMBRE_USUARIO="nombre";
	public static String AVATAR="avatar";
	public static String TELEFONO="telefono";
	public static String DIRECCION="direccion";
	public static String ID_MUNICIPIO="id_municipio";
	public static String MUNICIPIO="municipio";
	public static String MI_QR="mi_qr";

	//lealtad
	public static String MY_PROFILE_ID="my_profile_id";
	public static String MY_PROFILE_NOMBRE="my_profile_nombre";

	public static String COMENTARIO="comentario";
	public static String STATUS="status";
	public static String FECHA_PUBLICIDAD="fecha_publicidad";
	public static String ENVIO_COORDENADAS="coordenadas";

	//NOTIFICACION
	public static String TOKEN="token";
	public static String UNIVERSIDAD="id_universidad";

	//CAMPOS PARA LAS NOTIFICACIONES
	public static String NOT_PRO="notpro";
	public static String NOT_RES="notres";
	public static String NOT_PED="notped";
	public static String NOT_CON="notcon";
	public static String NOT_QUE="notque";
	public static String NOT_AMI="notami";


	public static String NUMAGENDA="numeroagenda";
	public static String AGENDA="agenda";

	public static String DIRECCION_ALERTA="direccion_alerta";
	public static String LATITUD_ALERTA="latitud_alerta";
	public static String LONGITUD_ALERTA="longitud_alerta";


	//GUARDAR SI HAY QUE ACTUALIZAR LISTADO
	public static String ACTUALIZARLISTADO="actualizarListado";


	public static String CAMBIOS_TIMELINE="cambios_timeline";

	public static String RADIO_ENCENDIDA="radio_encendida";
	public static String NOMBRE_RADIO="nombre_radio";
	public static String DIRE_RADIO="dire_radio";


	public static String ID_SITIO="id_sitio";
	public static String TIPO_EXPERIENCIA="tipo_experiencia";
	public static String NOMBRE_SITIO="nombre_sitio";
	/**
	 * Holds the base URL. The experiences request appends the API path directly to it, and the
	 * creation screen receives it unchanged.
	 */
	public static String URLEncabezado="urlencabezado";

}
