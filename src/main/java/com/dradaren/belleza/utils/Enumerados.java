/*
 * Holds relative web-service paths, without scheme or host, as public static strings; a base URL
 * has to be prepended to reach them.
 */
package com.dradaren.belleza.utils;

public class Enumerados {

    public static String dameTiendaNew = "business/api/dametiendanew.php";


	// ws spas
	public static String listaServicios =  "admin/apirest/servicios_spa/getList";
	public static String listaEmpleadosHoras =  "admin/apirest/servicios_spa/getDispon";
	public static String newReserva =  "admin/apirest/servicios_spa/newReserva";
	public static String getReservaDetalle =  "admin/apirest/servicios_spa/getReservaDetalleSPA";
	public static String updateReserva =  "admin/apirest/servicios_spa/updateReserva";


}
