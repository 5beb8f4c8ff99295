/*
 * Part of the server stand-in: govapp's endpoints (its municipality list, the Govapps servlets
 * on ip:6080 and the Participa API on ip), over the "govapp" object of datos.json.
 */
package com.dradaren.servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Respuesta;

public class GovappApi {

	/** The ip each municipality gives: this server, where govapp adds ":6080/" or "/". */
	static final String IP = "http://127.0.0.1";

	public static void registrar(Servidor s) {
		s.ruta("api/municipio_list.php", p -> municipios(s));
	}

	/** tuplas[]{municipio, id (int), ip, escudo}, as govapp's Login parses it. */
	static Respuesta municipios(Servidor s) throws JSONException {
		JSONArray t = s.tabla("govapp.municipios"), r = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			r.put(new JSONObject(t.getJSONObject(i).toString()).put("ip", IP));
		}
		return Respuesta.tuplas(r);
	}
}
