package com.dradaren.mappslibs;

/**
 * A municipality as parserJSONtoObjCiudades reads it (idmun, municipio, idhotel, ip, code).
 */
public class ObjCiudades {
	private int idmun;
	private String municipio;
	private int idhotel;
	private String ip;
	private String code;

	public ObjCiudades(int idmun, String municipio, int idhotel, String ip, String code) {
		this.idmun = idmun;
		this.municipio = municipio;
		this.idhotel = idhotel;
		this.ip = ip;
		this.code = code;
	}
}
