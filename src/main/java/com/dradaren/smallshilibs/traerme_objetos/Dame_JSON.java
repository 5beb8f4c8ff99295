package com.dradaren.smallshilibs.traerme_objetos;

import android.app.Activity;

import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Llamadas POST a los scripts del servidor con los parámetros añadidos uno a uno.
 * ejecutar devuelve el texto de la respuesta (los PHP contestan {"tuplas":[...]} o
 * {"resultado":"OK"}); nuevo_ejecutar llama a la API CodeIgniter con la sesión del login y
 * devuelve su "data" (null si la respuesta no es ok).
 */
public class Dame_JSON {

	ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();

	public void anadir_parametros(String nombre, String valor) {
		parametros.add(new BasicNameValuePair(nombre, valor));
	}

	public String ejecutar(String url) {
		return executeHttpPost(url, parametros);
	}

	public JSONArray nuevo_ejecutar(Activity activity, String url) {
		return CallsWebServices.postTOjsonCodeIgniter(activity, url, parametros);
	}

	/** El texto de la respuesta, o null si no hay conexión. */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> parametros) {
		return CallsWebServices.postTOString(url, parametros);
	}
}
