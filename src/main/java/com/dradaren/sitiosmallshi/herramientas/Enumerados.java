/*
 * Holds app-wide constants as public static fields: integer codes grouped into families by name
 * prefix, and relative API path fragments. The codes are plain ints, so the same number appears in
 * several families, and only the family it is read with gives it meaning. Several fields are not
 * final. The static FragmentManager and cargar_notificaciones are process-wide mutable state that
 * any class can reassign.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.support.v4.app.FragmentManager;

public class Enumerados {

	/**
	 * Public and static, so the whole process shares one FragmentManager reference, which stays
	 * until something reassigns it.
	 */
	public static FragmentManager fragment_manager;
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

	//DAMESITIO
	public static final int DAMESITIO_SITIO = 0;
	public static final int DAMESITIO_CARTA = 1;
	public static final int DAMESITIO_CATALOGO = 2;
	public static final int DAMESITIO_RESERVAS_RESTAURANTES = 3;
	public static final int DAMESITIO_PROMO = 4;
	public static final int DAMESITIO_FICHA_PRODUCTO = 5;
	public static final int DAMESITIO_SITIO_RESERVAS = 6;
	public static final int DAMESITIO_VENGO_RESUMEN_RESERVA = 7;
	public static final int DAMESITIO_CHAT_SITIO = 8;
	public static final int DAMESITIO_RESERVAS_SPA = 9;
	public static final int DAMESITIO_RESERVAS_SPA_QR = 10;
	public static final int DAMESITIO_PROMO_QR = 11;
	public static final int DAMESITIO_RESERVAS_RESTAURANTES_QR= 12;

	/**
	 * Payment codes start at 1, so 0 matches no payment method.
	 */
	public static final int PEDIDO_FORMA_PAGO_CONTRAENTREGA = 1;
	public static final int PEDIDO_FORMA_PAGO_TARJETA = 2;

	//FAV
	public static final int FAVORITO_SITIO = 1;

	//URLS
	public static String IpPcSmallshiPanama = "smallshi/api/";
	public static String IpPcSmallshiRestaurante = "business/api/";
	public static String UrlApiCodeIgniterSmallshi = "admin/apirest";
	/**
	 * Built when the class loads: "admin/apirest" + "/sitio/aroundMe" gives
	 * "admin/apirest/sitio/aroundMe". Reassigning UrlApiCodeIgniterSmallshi afterwards does not
	 * change it.
	 */
	public static String UrlAroundMe = UrlApiCodeIgniterSmallshi + "/sitio/aroundMe";
	/**
	 * Also fixed when the class loads, as "admin/apirest/like/update".
	 */
	public static String UrlMegusta = UrlApiCodeIgniterSmallshi + "/like/update";
	public static String UrlDameMegusta = UrlApiCodeIgniterSmallshi + "/like/getCount";
	/**
	 * Holds the same value as UrlApiCodeIgniterSmallshi but is a separate field, so changing one
	 * leaves the other as it is.
	 */
	public static String urlCodeIgniter = "admin/apirest";


	// TIPOS COMENTARIO
	public static int COMENTARIO_ALERTA = 1;
	public static int COMENTARIO_PRODUCTOS = 4;
	public static int COMENTARIO_RECURSO = 5;
	public static int COMENTARIO_AGENDA = 8;
	public static int COMENTARIO_PROMOCION = 9;
	public static int COMENTARIO_QUEDADA = 10;
	public static int COMENTARIO_NOTICIA= 12;
	public static int COMENTARIO_NEGOCIO= 13;

	// TIPO ME GUSTA
	public static final int MEGUSTA_EVENTOS = 1;
	public static final int MEGUSTA_QUEDADA = 2;
	public static final int MEGUSTA_PROMOCIONES= 3;
	public static final int MEGUSTA_NOTICIAS= 4;
	public static final int MEGUSTA_ALERTAS = 5;
	public static final int MEGUSTA_EDIALOGS = 6;
	public static final int MEGUSTA_PROMOCIONES_VIP= 7;
	public static final int MEGUSTA_EXPERIENCIAS= 8;
	/**
	 * EventoSitioRow sends this value as its like type.
	 */
	public static final int MEGUSTA_EVENTOS_NEGOCIO= 9;
	public static final int MEGUSTA_RECURSOS_TURISTICOS= 10;

	//TIPOS AROUND ME
	public static final int AROUNDME_RESTAURANT_TIENDAS_SPA = 0;
	public static final int AROUNDME_PROMOCIONES= 1;
	public static final int AROUNDME_EVENTOS= 2;

	/**
	 * Each pair is a two-value flag, with the _NO value 0 and the _SI value 1.
	 */
	public static final int AROUNDME_DELIVERY_NO = 0;
	public static final int AROUNDME_DELIVERY_SI = 1;

	public static final int AROUNDME_RECOMENDADOS_NO = 0;
	public static final int AROUNDME_RECOMENDADOS_SI = 1;

	//TIPOS SITIO SMALLSHI
	public static final int TIPOSITIO_TURISTICO = 0;
	public static final int TIPOSITIO_TIENDA = 1;
	public static final int TIPOSITIO_RESTAURANTE = 3;

	//TIPOS AROUND ME
	public static final int TIPO_AROUNDME_SITIO = 0;
	public static final int TIPO_AROUNDME_EXPQUED= 1;
	public static final int TIPO_AROUNDME_RESERVAS= 2;

	//PREFERENCIAS
	public static final int PREFERENCIAS_PUSH_PROMOCION = 0;
	public static final int PREFERENCIAS_PUSH_PEDIDOS = 1;
	public static final int PREFERENCIAS_PUSH_RESERVAS = 2;
	public static final int PREFERENCIAS_PUSH_CONTACTO_ADMIN = 3;
	public static final int PREFERENCIAS_PUSH_QUEDADAS = 4;
	public static final int PREFERENCIAS_PUSH_AMISTAD = 5;

	//TIPOS NOTIFICACIONES
	public static final int NOTIFICACION_PROMOCION = 0;
	public static final int NOTIFICACION_PEDIDO = 1;
	public static final int NOTIFICACION_RESERVAS_TPV = 10;
	public static final int NOTIFICACION_QUEDADA = 4;
	public static final int NOTIFICACION_AMISTAD = 5;
	public static final int NOTIFICACION_PAGO_TPV = 17;

	public static final int LAUNCHPAD_CARRO_COMPRA = 19;

	public static final int AROUND_ME_PADRE_SITIO_TURISTICO= 0;
	public static final int AROUND_ME_PADRE_COMPRAR= 1;
	public static final int AROUND_ME_PADRE_COMER= 3;
	public static final int AROUND_ME_PADRE_BELLEZA= 10;
	public static final int AROUND_ME_PADRE_HOTELES= 51;

	/**
	 * A mutable static that starts at 1 and is shared by every reader in the process.
	 */
	public static int cargar_notificaciones = 1;

	//requests intents
	public static int REQUEST_RESERVAS = 1;
	public static int REQUEST_PEDIDOS = 2;
	public static int REQUEST_EXPERIENCIAS = 3;
	public static int REQUEST_SITIO = 4;

}
