/*
 * Shared integer and string constants: category ids, yes/no flags, request codes and relative API
 * paths. In the code shown, REQUEST_EXPERIENCIAS is used as a request code, and
 * IpPcSmallshiRestaurante is placed between the stored base URL and the endpoint file name.
 */
package com.dradaren.experiencias;

public class Enumerados {

	//Enumerados AroundMe
	public static final int AROUND_ME_PADRE_COMPRAR=1;
	public static final int AROUND_ME_PADRE_BELLEZA=10;
	public static final int AROUND_ME_PADRE_COMER=3;
	public static final int AROUND_ME_PADRE_SITIO_TURISTICO=0;
	public static final int AROUND_ME_PADRE_HOTELES=51;
	
	
	
	//Enumeradores AroundMe
	public static final int AROUNDME_DELIVERY_NO=0;
	public static final int AROUNDME_DELIVERY_SI=1;
	
	
	public static final int AROUNDME_RECOMENDADOS_NO=0;
	public static final int AROUNDME_RECOMENDADOS_SI=1;
	
	
	public static final int AROUNDME_PROMOCIONES=1;
	public static final int AROUNDME_EVENTOS=2;
	

	public static final int AROUNDME_RESTAURANT_TIENDAS_SPA=0;
	
	
	//UrlAroundMe
	public static String UrlAroundMe="admin/apirest/sitio/aroundMe";
	
	
	
	//Ruta base de la API de negocios
	public static String IpPcSmallshiRestaurante="business/api/";
	
	

	//Códigos de request
	public static int REQUEST_RESERVAS=1;
	public static int REQUEST_PEDIDOS=2;
	/**
	 * ExperienciasSitios starts the creation screen with this code and checks it again in
	 * onActivityResult before finishing.
	 */
	public static int REQUEST_EXPERIENCIAS=3;
	
	//Tipos de AroundMe
	public final static int TIPO_AROUNDME_SITIO=0;
	public final static int TIPO_AROUNDME_EXPQUED=1;
	public final static int TIPO_AROUNDME_RESERVAS=2;
	

	public static final int DAMESITIO_RESERVAS_RESTAURANTES=3;

	
}
