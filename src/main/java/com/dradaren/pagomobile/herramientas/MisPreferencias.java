/*
 * Holds the key names used to read and write values in the shared preference file named by
 * NOMBREPREFERENCIAS. Callers pass NOMBREPREFERENCIAS to CPreferencias and then one of these keys
 * to its getters; WebViewPagar reads URLEncabezado this way to build its API address.
 */
package com.dradaren.pagomobile.herramientas;

/**
 * The fields are public static and not final, so assigning one at runtime changes the key every
 * later reader uses, and two fields with the same value would share one stored entry.
 */
public class MisPreferencias {
	
	
	//*************MIS PREFERENCIAS***************************
			
			//Preferencias
			public static String NOMBREPREFERENCIAS="PreferenciasPagoMobile";
			/**
			 * Each value is the literal key string written to the file, so changing a value here
			 * leaves entries saved under the old key unread.
			 */
			public static String PRIMERAVEZ="first";
			public static String ONLINE="onLine";
			public static String LOGIN="login";
			public static String ID_GOOGLE="idgoogle";
			public static String CONTRASENA="contrasena";
			public static String EMAIL="email";
			public static String ID_USUARIO="id_usuario";
			public static String NOMBRE_USUARIO="nombre";
			public static String AVATAR="avatar";
			public static String TELEFONO="telefono";
			public static String DIRECCION="direccion";
			public static String ID_MUNICIPIO="id_municipio";
			public static String MUNICIPIO="municipio";
			public static String MI_QR="mi_qr";
			public static String COMENTARIO="comentario";
			
			public static String STATUS="status";
			public static String FECHA_PUBLICIDAD="fecha_publicidad";
			public static String ENVIO_COORDENADAS="coordenadas";
			public static String TOKEN="token";
			public static String UNIVERSIDAD="id_universidad";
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
			public static String ACTUALIZARLISTADO="actualizarListado";
			public static String CAMBIOS_TIMELINE="cambios_timeline";
			public static String RADIO_ENCENDIDA="radio_encendida";
			public static String NOMBRE_RADIO="nombre_radio";
			public static String DIRE_RADIO="dire_radio";
			public static String ID_SITIO="id_sitio";
			public static String TIPO_EXPERIENCIA="tipo_experiencia";
			public static String NOMBRE_SITIO="nombre_sitio";
			/**
			 * These card and account keys are plain strings like the rest; this class adds no
			 * handling for the values stored under them.
			 */
			public static String NUM_TARJETA="num_tarjeta";
			public static String MES_TARJETA="mes_tarjeta";
			public static String ANIO_TARJETA="anio_tarjeta";
			public static String CVC_TARJETA="cvc_tarjeta";
			public static String ENTIDAD="entidad";
			public static String SUCURSAL="sucursal";
			public static String DIGITOS_CONTROL="digitos_control";
			public static String CUENTA="cuenta";
			public static String PIN_WALLET="pin_wallet";
			/**
			 * The stored base URL is concatenated with UrlApiCodeIgniterSmallshi without any
			 * separator, so it must end with "/".
			 */
			public static String URLEncabezado="urlencabezado";
			public static String COLOR_TARJETA="color_tarjeta";

			
	
	
	
	
}
