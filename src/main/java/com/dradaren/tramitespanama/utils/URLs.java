/*
 * Holds the REST endpoint addresses, each formed by appending an operation name to one shared base
 * address.
 */
package com.dradaren.tramitespanama.utils;

public class URLs {

	private static String dominio = System.getProperty("servidor", "http://203.0.113.10/") + "admin/apirest/TramitePanama/";
	
	
	public static String getVehicleByAccountName = dominio+"getListVehiculo";
	public static String getListaTaller = dominio+"getListTaller";
	public static String retiroPlaca = dominio+"putProceedingRetiroPlaca";
	public static String putCorta = dominio+"putProceedingCertificacionCorta";
	public static String putLarga = dominio+"putProceedingCertificacionLarga";
	public static String putZarpe = dominio+"putProceedingCertificacionZarpe";
	public static String getDocument = dominio+"getProceedingInvoicePDF";
	public static String getProceeding = dominio+"getProceedingsByArticle";
	public static String getPazYSalvo = dominio+"getPazYSalvo";
	public static String getPazYSalvoPDF = dominio + "getPazYSalvoPDF";
	public static String getEstadoCuentas = dominio + "getEstadoCuentas";
}
