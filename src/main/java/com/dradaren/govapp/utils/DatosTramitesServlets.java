package com.dradaren.govapp.utils;

public class DatosTramitesServlets {
	
	
	//datos TRAMITE de PAZ Y SALVO
	public static String processUuid_paz_y_salvo ="Paz_y_Salvo--1.0";
	public static String activityUuid_paz_y_salvo ="Inicializacion_del_Expediente_Servle";
	
	//datos TRAMITE de APERTURA NEGOCIO
	public static String processUuid_apertura_negocio ="Apertura_de_Negocio--1.0";
	
	//datos TRAMITE de PLACA
	public static String processUuid_placa ="Placa--1.0";
	
	//datos TRAMITE de ANUNCIO Y AVISOS COMERCIALES
	public static String processUuid_anuncios_y ="Anuncios_y_Avisos_Comerciales--1.0";
	
	//datos TRAMITE de ACTIVIDAD TEMPORAL
	public static String processUuid_act_temporal ="Actividad_Temporal--1.0";
	

}
