package com.dradaren.utils.enumerados;

/**
 * Constants of the shared library.
 */
public class Enumerados {

	public static String UrlApiCodeIgniterSmallshi = "admin/apirest";
}
