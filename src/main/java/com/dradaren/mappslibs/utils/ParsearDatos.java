package com.dradaren.mappslibs.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParsearDatos {
	/**
	 * Parameters accumulate across ejecutar() calls, because nothing clears the list.
	 */
	ArrayList<NameValuePair> postParameters;
	String respuesta;

	public ParsearDatos(){
		//constructor
		postParameters = new ArrayList<NameValuePair>();
	}
	
	public void anadir_parametros(String llave, String valor){
		//metodo para agregar pares a la lista Array de NameValuePair
		postParameters.add(new BasicNameValuePair(llave, valor));
	}
	
	/**
	 * Returns null until some call succeeds. After a failure it returns the previous response.
	 */
	public String ejecutar(String url){
		//espero respuesta json
		try {
			respuesta = JSONfunctions.getJSONfromURL_POST_DATA(url, postParameters).toString();
			
		} catch (Exception e) {
			//sin respuesta valida se conserva el valor previo de respuesta
		}
		return respuesta;
	}

}
