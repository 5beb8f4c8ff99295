/*
 * Relative endpoint paths for the server's PHP scripts and REST routes. Each path is a group
 * prefix joined to a script or route name. No value has a scheme or host, so a base address has to
 * be put in front before a request is sent. All fields are public, static and non-final, and their
 * values are worked out once, when the class is initialised.
 */
package com.dradaren.mappslibs.utils;

public class URLs {
	
	
	//Empresas
	 public static String dominio="business/api/mapas/";
	 /**
	  * Static initialisers run in the order they appear, so each prefix must be declared above the
	  * fields that use it. The join happens once: giving dominio a new value later leaves
	  * get_zonas unchanged.
	  */
	 public static String get_zonas=dominio+"get_zonas.php";
	 public static String get_mapa_ciudad=dominio+"get_mapas.php";

	 public static String dominio_b="business/api/";
	 public static String dameTiendaNew=dominio_b+"dametiendanew.php";
	 public static String damePromo=dominio_b+"promos/dame_promos2.php";
	 public static String dameGustaBusiness= dominio_b+"megusta/dame_gusta.php";
	 public static String meGustaBusiness= dominio_b+"megusta/megusta.php";
	 public static String traeComentarios= dominio_b+"comentarios/traer_comentarios.php";
	 public static String dameCategorias=dominio_b+"damecategorias.php";
	 public static String dameProductoXid=dominio_b+"dameproductoxid.php"; 
	 public static String dameProductos2=dominio_b+"dameproductos2.php"; 
	 public static String getExperiencias= dominio_b+"experiencias/get_experiencias.php";
	 public static String newExperiencia= dominio_b+"experiencias/new_experiencia.php";
	 /**
	  * Holds the same path as traeComentarios above.
	  */
	 public static String getcomentarios= dominio_b+"comentarios/traer_comentarios.php"; 
	 public static String newComentario = dominio_b+"comentarios/newcoment.php"; 
	 public static String listarEventos = dominio_b+"eventos/list_eventos.php"; 
	 
	 
	 
	 
	 
	 
	//Dominios nuevas apirest
	 private static String apiRest="admin/apirest";
	 /**
	  * apiRest has no trailing slash, so every route built from it starts with "/". For example,
	  * sitiosCercanos is "admin/apirest/sitio/getCerca".
	  */
	 public static String sitiosCercanos=apiRest+"/sitio/getCerca";
	 public static String sitios_zona=apiRest+"/sitio/getSitiosxZona";
	 
	 //dominio_descubre
	 public static String dominio_r="smallshi/api/descubre/";
	 /**
	  * Built from apiRest, not from dominio_r, giving "admin/apirest/turismo/getFicha".
	  */
	 public static String get_fichas=apiRest+"/turismo/getFicha";
	 
	 
	 //dominio Hotel
	 public static String dominio_h="business/api/hotel/";
	 public static String roomcontroler=dominio_h+"roomcontroler.php";
	 
	 
	 
	//dominio y web services smallshi
	 public static String dominio_l="smallshi/api/";
	 
		//WebServices Megusta
		public static String dameGustaTurismo= dominio_l+"shimegusta/megustacontroler.php";

		//webservices Contacta
		public static String misMensajes=dominio_l+"contacta/mismsg.php";
		/**
		 * Uses the smallshi prefix; the chat paths further down use the business prefix instead.
		 */
		public static String nuevoMensaje=dominio_l+"contacta/newmensaje.php";
	
		//webservice comentarios
		public static String listarComentarios=dominio_l+"comentarios/listar_comentarios.php";
		/**
		 * The comment paths under dominio_b and dominio_l have different script names, so the two
		 * groups do not share a path.
		 */
		public static String nuevoComentario=dominio_l+"comentarios/postear_comentario.php";
		
		//webservice megusta
		public static String megustaControler=dominio_l+"shimegusta/megustacontroler.php";
		
		//webservice dameMesas
				public static String dameMesas=dominio_b+"damemesas.php";
				
				//webservice genReserva
				public static String genReserva=dominio_b+"genreserva.php";
				
		//webservice nuevo comentario chat biz
				public static String newChat=dominio_b+"chat/newchat.php";
		
		//webservice get lista mensajes chat business
				public static String misMensajesChat=dominio_b+"chat/mismsg.php";
				
		//webservice qr
				public static String QRindex=dominio_l+"qr/index.php";
				
				
	    //webservices para realizar un pedido a un sitio businees
				public static String nuevoPedido =dominio_b+"newpedido.php";		 
				
			 //webservices para realizar un pedido a un sitio
				public static String nuevoPedidoSitio =dominio_l+"pedidos/newpedido.php";
				
			 //webservices para get notificaciones menu izquierdo
				public static String getNotificaciones =dominio_l+"notificaciones/get_notificaciones.php";
	
				
}
