/*
 * Part of the server stand-in: mappslibs' endpoints (zones of a municipality, sites of a zone, a
 * tourist resource's sheet, sites near a point), over the "mapps" object of datos.json: zonas
 * (id, munid, nombre, tipo) and sitios (id, zonaid, titulo, categoria 0 tourism / 1 shop /
 * 3 restaurant, latitud, longitud, texto, direccion, telefono, imagen [{imagen, mini}], espromo,
 * ngusta, videos [{mini, video, titulo}]). The businesses keep the ids of sitiosmallshi's sites
 * ("sitios" object), which Dame_Sitio opens by id.
 */
package com.dradaren.servidor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class MappsApi {

	/** getCerca lists the sites this close to the point, in metres (the app says "about 1 km"). */
	static final double RADIO_CERCA_M = 1000;

	public static void registrar(Servidor s) {
		s.ruta("business/api/mapas/get_zonas.php", p -> zonas(s, p));
		s.ruta("admin/apirest/sitio/getSitiosxZona", p -> sitiosZona(s, p));
		s.ruta("admin/apirest/turismo/getFicha", p -> ficha(s, p));
		s.ruta("admin/apirest/sitio/getCerca", p -> cerca(s, p));
	}

	/** {"tuplas":[{id, nombre, tipo}]}: the zones of the municipality munid. */
	static Respuesta zonas(Servidor s, Peticion p) throws JSONException {
		JSONArray zonas = s.filtrar("mapps.zonas", "munid", p.p("munid")), r = new JSONArray();
		for (int i = 0; i < zonas.length(); i++) {
			JSONObject z = zonas.getJSONObject(i);
			r.put(new JSONObject().put("id", z.getInt("id")).put("nombre", z.getString("nombre")).put("tipo", z.getInt("tipo")));
		}
		return Respuesta.tuplas(r);
	}

	/** The sites of zone zonaid, with the first image only as the app reads it. */
	static Respuesta sitiosZona(Servidor s, Peticion p) throws JSONException {
		JSONArray sitios = s.filtrar("mapps.sitios", "zonaid", p.p("zonaid")), r = new JSONArray();
		for (int i = 0; i < sitios.length(); i++) {
			JSONObject t = sitios.getJSONObject(i);
			r.put(copiar(t, "id", "titulo", "categoria", "latitud", "longitud", "texto", "direccion", "telefono",
					"imagen", "espromo"));
		}
		return Respuesta.ok(r);
	}

	/** The sheet of the tourist resource detalleid; KO when it is not one. */
	static Respuesta ficha(Servidor s, Peticion p) throws JSONException {
		JSONObject t = s.buscar("mapps.sitios", "id", p.p("detalleid"));
		if (t == null || t.getInt("categoria") != 0) {
			return Respuesta.ko("No existe el recurso turístico", 1);
		}
		return Respuesta.ok(new JSONArray().put(copiar(t, "titulo", "direccion", "texto", "telefono", "ngusta",
				"latitud", "longitud", "imagen", "videos")));
	}

	/**
	 * The sites of the municipality munid (through their zones) within RADIO_CERCA_M of
	 * latitud/longitud, nearest first. tipoSitio and tipoNegocio are the category (0 = tourist
	 * resource).
	 */
	static Respuesta cerca(Servidor s, Peticion p) throws JSONException {
		double[] punto = { Double.parseDouble(p.p("latitud")), Double.parseDouble(p.p("longitud")) };
		JSONArray zonas = s.filtrar("mapps.zonas", "munid", p.p("munid"));
		final Map<JSONObject, Double> distancias = new HashMap<JSONObject, Double>();
		for (int z = 0; z < zonas.length(); z++) {
			JSONArray sitios = s.filtrar("mapps.sitios", "zonaid", zonas.getJSONObject(z).getString("id"));
			for (int i = 0; i < sitios.length(); i++) {
				JSONObject t = sitios.getJSONObject(i);
				double d = GoogleApi.distancia(punto, new double[] { t.getDouble("latitud"), t.getDouble("longitud") });
				if (d <= RADIO_CERCA_M) {
					distancias.put(copiar(t, "id", "latitud", "longitud", "imagen", "direccion")
							.put("nombre", t.getString("titulo")).put("tipoSitio", t.getInt("categoria"))
							.put("tipoNegocio", t.getInt("categoria")), d);
				}
			}
		}
		List<JSONObject> cerca = new ArrayList<JSONObject>(distancias.keySet());
		cerca.sort(Comparator.comparing(distancias::get));
		return Respuesta.ok(new JSONArray(cerca));
	}

	private static JSONObject copiar(JSONObject t, String... campos) throws JSONException {
		JSONObject r = new JSONObject();
		for (String c : campos) {
			r.put(c, t.get(c));
		}
		return r;
	}
}
