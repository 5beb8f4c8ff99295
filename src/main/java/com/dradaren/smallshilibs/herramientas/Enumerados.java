/*
 * Holds shared integer codes, relative API paths and two static UI references as public static
 * fields of a class with no methods. The codes come in groups (push subscriptions, push
 * notifications, widgets, around-me filters, wall elements, likes, comments, launchpad entries,
 * requests, place lookups), and the same number recurs across groups, so a value has meaning only
 * within its group. The API paths are relative; EscribirComentario appends IpPcSmallshiPanama to
 * the stored URLEncabezado preference. Several fields are not final and two start null, so they
 * act as shared mutable state.
 */
package com.dradaren.smallshilibs.herramientas;

import android.support.v4.app.FragmentManager;

import com.dradaren.smallshilibs.muro.MuroFragment;

/**
 * En esta clase van todos los enumerados que uilizará la aplicación
 * para tipar distintas funcionalidades
 * 
 *
 */
public class Enumerados {
	
	
	//Constantes que definen el tipo de notificación push a las que me suscribo
	public static final int PREFERENCIAS_PUSH_PROMOCION=1;
	/**
	 * Subscription codes run from 1 to 6 while the notification codes below start at 0, so
	 * PREFERENCIAS_PUSH_PEDIDOS is 2 but NOTIFICACION_PEDIDO is 1; the two sets cannot stand in
	 * for each other.
	 */
	public static final int PREFERENCIAS_PUSH_PEDIDOS=2;
	public static final int PREFERENCIAS_PUSH_RESERVAS=3;
	public static final int PREFERENCIAS_PUSH_CONTACTO_ADMIN=4;
	public static final int PREFERENCIAS_PUSH_QUEDADAS=5;
	public static final int PREFERENCIAS_PUSH_AMISTAD=6;
	
	//Constantes que definen el tipo de notificación push
	public static final int NOTIFICACION_PROMOCION=0;
	/**
	 * Notification codes are listed out of order and leave gaps: 0 to 6, then 10 to 14 and 17 to
	 * 19, so no code is 7, 8, 9, 15 or 16.
	 */
	public static final int NOTIFICACION_PEDIDO=1;
	public static final int NOTIFICACION_RESERVA=2;
	public static final int NOTIFICACION_CONTACTA=3;
	public static final int NOTIFICACION_QUEDADA=4;
	public static final int NOTIFICACION_AMISTAD=5;
	public static final int NOTIFICACION_EVENTO_AGENDA=6;
	public static final int NOTIFICACION_GLOBAL_TIENDAS=11;
	public static final int NOTIFICACION_ABRIR_NOTICIAS=12;
	public static final int NOTIFICACION_PROMO_VIP_TIENDA=13;
	public static final int NOTIFICACION_RESERVAS_TPV=10;
	public static final int NOTIFICACION_EDIALOG=19;
	public static final int NOTIFICACION_ABRIR_MAPAS=14;
	public static final int NOTIFICACION_PAGO_TPV=17;
	public static final int NOTIFICACION_PAGO_RECIBOS=18;
	
	/**
	 * Joined after the URLEncabezado preference value, so a comment post goes to that value +
	 * "smallshi/api/" + "comentarios/postear_comentario.php"; because the field is not final,
	 * reassigning it changes every URL built afterwards.
	 */
	public static String IpPcSmallshiPanama="smallshi/api/";
	public static String IpPcSmallshiRestaurante="business/api/";
	
	/**
	 * UrlAroundMe, UrlMegusta and UrlDameMegusta each already contain the admin/apirest prefix
	 * that this field holds.
	 */
	public static String UrlApiCodeIgniterSmallshi="admin/apirest";
	public static String UrlAroundMe="admin/apirest/sitio/aroundMe";
	public static String UrlMegusta="admin/apirest/like/update";
	public static String UrlDameMegusta="admin/apirest/like/getCount";
	
	/**
	 * Same text as MisPreferencias.ID_USUARIO, so both constants name one key.
	 */
	public static String ID_USUARIO="id_usuario";

	public static final int WIDGET_NOTICIAS=1;
	public static final int WIDGET_EVENTOS=2;
	public static final int WIDGET_TURISMO=3;
	public static final int WIDGET_RESTAURANTE=4;
	public static final int WIDGET_SPA=5;
	public static final int WIDGET_TIENDA=6;
	public static final int WIDGET_DELIVERY=7;
	
	
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
	
	/**
	 * Parent category codes are not sequential (0, 1, 3, 51, 10), and AROUND_ME_PADRE_BELLEZA
	 * shares the value 10 with RESERVAS_TIPO_PADRE_SPA.
	 */
	public static final int AROUND_ME_PADRE_SITIO_TURISTICO=0;//AROUND ME TURISMO
	public static final int AROUND_ME_PADRE_COMPRAR=1; //AROUND ME COMPRAR	
	public static final int AROUND_ME_PADRE_COMER=3; //AROUND ME COMER
	public static final int AROUND_ME_PADRE_HOTELES=51;
	public static final int AROUND_ME_PADRE_BELLEZA=10;
	
	public static final int TIPO_AROUNDME_SITIO=0;
	public static final int TIPO_AROUNDME_EXPQUED=1;
	public static final int TIPO_AROUNDME_RESERVAS=2;
	
	/**
	 * 0 means no and 1 means yes, the same as the delivery flags below.
	 */
	public static final int AROUNDME_RECOMENDADOS_NO=0;
	public static final int AROUNDME_RECOMENDADOS_SI=1;
	
	public static final int AROUNDME_DELIVERY_NO=0;
	public static final int AROUNDME_DELIVERY_SI=1;
	
	public static final int AROUNDME_PROMOCIONES=1;
	public static final int AROUNDME_EVENTOS=2;
	
	public static final int AROUNDME_RESTAURANT_TIENDAS_SPA=0;
	
	
	public static final int ESTADOS_RESERVAS_SOLICITADO=1;
	public static final int ESTADOS_RESERVAS_CANCELADO=2;
	
	public static final int RESERVAS_TIPO_PADRE_SPA=10;
	
	public static final int TIPO_ABRIR_EVENTO_NORMAL=0;
	public static final int TIPO_ABRIR_EVENTO_ESPECIAL=1;
	
	public static final int LISTADO_SITIOS_RESERVA_ENTERO=0;
	public static final int LISTADO_SITIOS_RESERVA_DISPONIBLE=1;
	public static final int LISTADO_SITIOS_ENTERO=2;
	
	
	//Constantes que definen elementos del Murofragment
	public static final int MURO_ELEMENTO_ALERTAS=5;	
	/**
	 * Wall codes are listed out of order. From 2 to 9, each has the same value as the like code of
	 * the same kind (for example QUEDADA 2, NOTICIAS 4, EXPERIENCIAS 8). Value 1 is AGENDA here
	 * but EVENTOS among the likes, and 11 has no like code.
	 */
	public static final int MURO_ELEMENTO_AGENDA=1;
	public static final int MURO_ELEMENTO_EVENTOS_SITIOS=9;
	public static final int MURO_ELEMENTO_QUEDADA=2;	
	public static final int MURO_ELEMENTO_EXPERIENCIAS=8;
	public static final int MURO_ELEMENTO_PROMOS_VIP=7;
	public static final int MURO_ELEMENTO_PROMOCION=3;
	public static final int MURO_ELEMENTO_NOTICIAS=4;	
	public static final int MURO_ELEMENTO_EDIALOG=6;
	public static final int MURO_ELEMENTO_SOCIAL=11;
	
	
	public static final int SITIO_ATM=5;
	public static final int SITIO_PANADERIA=6;
	public static final int SITIO_BANCO=7;
	public static final int SITIO_AUTOBUS=14;
	public static final int SITIO_TAXI=90;
	
	
	public static final int MEGUSTA_EVENTOS=1;
	public static final int MEGUSTA_QUEDADA=2;
	public static final int MEGUSTA_PROMOCIONES=3;
	public static final int MEGUSTA_NOTICIAS=4;	
	public static final int MEGUSTA_ALERTAS=5;	
	public static final int MEGUSTA_EDIALOGS=6;
	public static final int MEGUSTA_PROMOCIONES_VIP=7;
	public static final int MEGUSTA_EXPERIENCIAS=8;
	public static final int MEGUSTA_EVENTOS_NEGOCIO=9;
	public static final int MEGUSTA_RECURSOS_TURISTICOS=10;	
	
	
	/**
	 * Starts null; reading it before any code assigns it gives null.
	 */
	public static FragmentManager fragment_manager=null;
	
	public static final int COMPROBAR_CONTRASENA_LOGIN = 0;
	public static final int COMPROBAR_CONTRASENA_PORTADA = 1;

	//ENUMERADOS DEL MURO FRAGMENT
	public static MuroFragment MURO_FRAGMENT=null;
	
	//ENUMS COMENTARIOS
	public static int COMENTARIO_ALERTA=1;
	/**
	 * Comment type codes leave gaps (1, 4, 5, 8, 9, 10, 12, 13), and none of them is 0, which
	 * EscribirComentario reserves for contact messages; any other value it receives is posted as
	 * the tipo field.
	 */
	public static int COMENTARIO_PRODUCTOS=4;
	public static int COMENTARIO_RECURSO=5;
	public static int COMENTARIO_AGENDA=8;
	public static int COMENTARIO_PROMOCION=9;
	public static int COMENTARIO_QUEDADA=10;
	public static int COMENTARIO_NOTICIA=12;
	public static int COMENTARIO_NEGOCIO=13;
	
	
	
	//ENUMERADOS DEL LAUNCHPAD
	
	public static final int LAUNCHPAD_RESERVAR_RESTAURANTE=1;
	/**
	 * Launchpad codes run without gaps from 1 to 22.
	 */
	public static final int LAUNCHPAD_COMPRAR_DELIVERY=2;
	public static final int LAUNCHPAD_SITIOS_RECOMENDADOS=3;
	public static final int LAUNCHPAD_OFERTAS=4;
	public static final int LAUNCHPAD_AROUND_ME=5;
	public static final int LAUNCHPAD_TRAMITES=6;
	public static final int LAUNCHPAD_CASH_MOBILE=7;
	public static final int LAUNCHPAD_BELLEZA=8;
	public static final int LAUNCHPAD_TURISMO=9;
	public static final int LAUNCHPAD_NOTICIAS=10;
	public static final int LAUNCHPAD_PARKING=11;
	public static final int LAUNCHPAD_TARJETAS=12;
	public static final int LAUNCHPAD_RECARGA_MOVIL=13;
	 public static final int LAUNCHPAD_RECIBO_LUZ=14;
	 public static final int LAUNCHPAD_GOBIERNO=15;
	 public static final int LAUNCHPAD_CATALOGO=16;
	 public static final int LAUNCHPAD_PAGOS=17;
	 public static final int LAUNCHPAD_IMPUESTOS=18;
	 public static final int LAUNCHPAD_ALCALDIA=19;
	 public static final int LAUNCHPAD_PARTICIPACION=20;
	 public static final int LAUNCHPAD_CONTACTA=21;
	 public static final int LAUNCHPAD_FOTODENUNCIA=22;

	//ENUMERADOS PEDIDO
	public static int REQUEST_RESERVAS=1;
	/**
	 * Not final, so unlike the final codes they cannot serve as case labels in a switch.
	 */
	public static int REQUEST_PEDIDOS=2;
	public static int REQUEST_EXPERIENCIAS=3;
	
	/**
	 * Lookup codes run from 0 to 9, with 7 unused.
	 */
	public static final int DAMESITIO_SITIO = 0;
	public static final int DAMESITIO_CARTA = 1;
	public static final int DAMESITIO_CATALOGO = 2;
	public static final int DAMESITIO_RESERVAS_RESTAURANTES = 3;
	public static final int DAMESITIO_PROMO = 4;
	public static final int DAMESITIO_FICHA_PRODUCTO = 5;
	public static final int DAMESITIO_SITIO_RESERVAS = 6;
	public static final int DAMESITIO_CHAT_SITIO = 8;
	public static final int DAMESITIO_RESERVAS_SPA = 9;
	
}
