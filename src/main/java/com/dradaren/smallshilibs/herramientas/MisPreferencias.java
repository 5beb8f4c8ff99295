package com.dradaren.smallshilibs.herramientas;

/**
 * Claves de las preferencias de la aplicación
 *
 */
public class MisPreferencias{
	
	
	/**
	 * This names the preferences file passed to CPreferencias. The strings below are keys, so
	 * renaming one loses any value already stored under the old name.
	 */
	public static String NOMBREPREFERENCIAS="PreferenciasSmallshi";
	
	//Variable para cargar el tutorial de la primera vez
	public static String PRIMERAVEZ="first";
	
	//LLEVAMOS LA CUENTA DE CADA UNA DE LAS VECES QUE SE INSTALA LA APLICACIÓN (EN ESTE DISPOSITIVO)
	
	public static String numeroInstalaciones="numeroInstalaciones";
	
	/*
	 * TODO:
	 * ¿Tienen que ser 2 variables para saber si estoy on-line y saber si estoy logueado?
	 */	
	
	public static String ONLINE="onLine";
	public static String LOGIN="login";
	public static String ID_GOOGLE="idgoogle";
	
	
	public static String CONTRASENA="contrasena";
	public static String EMAIL="email";
	/**
	 * This is the same string as Enumerados.ID_USUARIO.
	 */
	public static String ID_USUARIO="id_usuario";
	public static String NOMBRE_USUARIO="nombre";
	public static String AVATAR="avatar";
	public static String TELEFONO="telefono";
	public static String DIRECCION="direccion";	
	public static String ID_MUNICIPIO="id_municipio";
	public static String MUNICIPIO="municipio";
	public static String MI_QR="mi_qr";
	public static String MY_PROFILE_ID="my_profile_id";
	public static String MY_PROFILE_NOMBRE="my_profile_nombre";
	
	
	public static String VALIDADO="validado";
	
	public static String APPID = "appid";
	
	/**
	 * EscribirComentario sets this to "si" after sending, whatever the server result.
	 */
	public static String COMENTARIO="comentario";
	
	public static String STATUS="status";
	public static String FECHA_PUBLICIDAD="fecha_publicidad";
	public static String ENVIO_COORDENADAS="coordenadas";
	public static String TOKEN="token";
		
	//Preferencia de en que universidad esta el usuario
	public static String UNIVERSIDAD="id_universidad";
	
	//Preferencias de si se ha de mostrar o no cada una de las notificaciones push
	public static String NOT_PRO="notpro";
	/**
	 * There is one flag for each of the six Enumerados.PREFERENCIAS_PUSH topics, though not listed
	 * in the same order.
	 */
	public static String NOT_RES="notres";
	public static String NOT_PED="notped";
	public static String NOT_CON="notcon";
	public static String NOT_QUE="notque";
	public static String NOT_AMI="notami";
	
	public static String NUMAGENDA="numeroagenda";
	public static String AGENDA="agenda";
	
	//vista alerta desde mapa
	
	public static String DIRECCION_ALERTA="direccion_alerta";
	public static String LATITUD_ALERTA="latitud_alerta";
	public static String LONGITUD_ALERTA="longitud_alerta";
	
	
	public static String IP_EDIALOG="ipEdialog";
	
	/**
	 * This holds the base URL that the Enumerados paths are appended to, so the stored value has
	 * to end with a slash.
	 */
	public static String URLEncabezado="urlencabezado";
	
	public static String ACTUALIZARLISTADO="actualizarListado";
	
	
	public static String CAMBIOS_TIMELINE="cambios_timeline";
	
	public static String RADIO_ENCENDIDA="radio_encendida";
	public static String NOMBRE_RADIO="nombre_radio";
	public static String DIRE_RADIO="dire_radio";
	
	//PARA MI PERFIL DE USUARIO
	public static String ID_SITIO="id_sitio";
	public static String TIPO_EXPERIENCIA="tipo_experiencia";
	public static String NOMBRE_SITIO="nombre_sitio";
}
