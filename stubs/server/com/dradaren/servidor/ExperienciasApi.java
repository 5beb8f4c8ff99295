/*
 * Part of the server stand-in (see Servidor): the experiences scripts (business/api/experiencias/)
 * and the sites-around-me search (admin/apirest/sitio/aroundMe, also used by smallshilibs).
 * Data: datos.json "experiencias" (experiencias, promociones); the authors are the app's users
 * (smallshi.usuarios), the sites sitiosmallshi's (sitios.sitios) and mappslibs' tourist resources
 * (mapps.sitios of categoria 0); uploaded photos are kept in memory and served by imagen.php.
 */
package com.dradaren.servidor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienciasApi {

	private static final String RUTA = "business/api/experiencias/";
	private static final int POR_PAGINA = 10;

	public static void registrar(final Servidor s) {
		final Map<String, byte[]> fotos = new ConcurrentHashMap<String, byte[]>();
		s.ruta(RUTA + "get_experiencias.php", p -> {
			JSONArray todas = s.filtrar("experiencias.experiencias", "recursoid", p.p("recursoid")), r = new JSONArray();
			for (int i = todas.length() - 1; i >= 0; i--) { // newest first
				if (todas.getJSONObject(i).optString("tipo").equals(p.p("tipo", ""))) {
					r.put(todas.getJSONObject(i));
				}
			}
			return Servidor.Respuesta.tuplas(r);
		});
		// The publish call (multipart): userid, tipo, recursoid, titulo, texto, stars, imageFile.
		// Answers the new experience's id, or 0 when there is no text or no site.
		s.ruta(RUTA + "new_experiencia.php", p -> {
			if (p.p("texto", "").trim().isEmpty() || p.p("recursoid", "0").equals("0")) {
				return Servidor.Respuesta.texto("0");
			}
			JSONObject autor = s.buscar("smallshi.usuarios", "userid", p.p("userid"));
			String id;
			synchronized (s) {
				id = String.valueOf(s.siguienteId("experiencias.experiencias"));
				String imagen = "no";
				if (p.ficheros.containsKey("imageFile")) {
					fotos.put(id, p.ficheros.get("imageFile"));
					imagen = s.getUrl() + RUTA + "imagen.php?id=" + id;
				}
				s.tabla("experiencias.experiencias").put(new JSONObject().put("id", id).put("tipo", p.p("tipo", ""))
						.put("recursoid", p.p("recursoid")).put("titulo", p.p("titulo", ""))
						.put("autor", autor == null ? "" : autor.getString("username"))
						.put("avatar", autor == null ? "no" : ComunidadApi.avatar(autor))
						.put("fecha", System.currentTimeMillis() / 1000).put("stars", p.p("stars", "0"))
						.put("texto", p.p("texto")).put("imagen", imagen));
			}
			return Servidor.Respuesta.texto(id);
		});
		s.ruta(RUTA + "imagen.php", p -> fotos.containsKey(p.p("id"))
				? new Servidor.Respuesta(200, "image/jpeg", fotos.get(p.p("id")))
				: Servidor.Respuesta.error(404, "No existe"));
		s.ruta("admin/apirest/sitio/aroundMe", p -> aroundMe(s, p));
	}

	/** Sites filtered by texto, recomendado, delivery, capas and reservas, ordered, one page. */
	private static Servidor.Respuesta aroundMe(Servidor s, Servidor.Peticion p) throws JSONException {
		String texto = p.p("texto", "").replace("%20", " ").trim().toLowerCase();
		List<JSONObject> sitios = new ArrayList<JSONObject>();
		for (JSONObject o : candidatos(s)) {
			if (o.getString("titulo").toLowerCase().contains(texto)
					&& (!"1".equals(p.p("recomendado")) || o.optInt("recomendado") == 1)
					&& (!"1".equals(p.p("delivery")) || o.optInt("delivery") == 1)
					&& (!"1".equals(p.p("reservas")) || o.optInt("reservas") == 1)
					&& (p.p("capas") == null || String.valueOf(o.getInt("tipoPadreSitio")).equals(p.p("capas")))) {
				sitios.add(o);
			}
		}
		final String orden = p.p("order", "nombre");
		final double lat = Double.parseDouble(p.p("latitud", "0")), lon = Double.parseDouble(p.p("longitud", "0"));
		Collections.sort(sitios, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (orden.equals("votacion")) {
					return b.optInt("votos") - a.optInt("votos");
				}
				if (orden.equals("cercania")) {
					return Double.compare(distancia(a, lat, lon), distancia(b, lat, lon));
				}
				return a.optString("titulo").compareToIgnoreCase(b.optString("titulo"));
			}
		});
		int pag = Integer.parseInt(p.p("pag", "1"));
		JSONArray pagina = new JSONArray(), promos = new JSONArray();
		for (int i = (pag - 1) * POR_PAGINA; i < Math.min(sitios.size(), pag * POR_PAGINA); i++) {
			pagina.put(sitios.get(i));
			if ("1".equals(p.p("promocion"))) {
				JSONArray delSitio = s.filtrar("experiencias.promociones", "sitioid", sitios.get(i).getString("id"));
				for (int j = 0; j < delSitio.length(); j++) {
					promos.put(delSitio.getJSONObject(j));
				}
			}
		}
		return Servidor.Respuesta.ok(new JSONArray().put(new JSONObject().put("sitios", pagina))
				.put(new JSONObject().put("promociones", promos)));
	}

	/** The sites as the list reads them: sitiosmallshi's businesses and mappslibs' tourist resources (tipoSitio 0). */
	private static List<JSONObject> candidatos(Servidor s) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject t : SitiosApi.filas(s.tabla("sitios.sitios"))) {
			JSONArray imagenes = new JSONArray();
			for (int i = 0; i < t.getJSONArray("imagen").length(); i++) {
				String img = t.getJSONArray("imagen").getString(i);
				if (!img.equals("no")) {
					imagenes.put(new JSONObject().put("imagen", img).put("mini", img));
				}
			}
			r.add(new JSONObject(t, new String[] { "id", "titulo", "latitud", "longitud", "direccion", "telefono", "votos",
					"recomendado", "delivery", "reservas" }).put("imagen", imagenes).put("tipo", 0)
					.put("tipoSitio", t.getInt("tipositio")).put("tipoNegocio", t.getInt("tiponegocio"))
					.put("tipoPadreSitio", t.getInt("tipositio")));
		}
		for (JSONObject t : SitiosApi.filas(s.filtrar("mapps.sitios", "categoria", "0"))) {
			r.add(new JSONObject(t, new String[] { "titulo", "latitud", "longitud", "direccion", "telefono", "imagen" })
					.put("id", String.valueOf(t.getInt("id"))).put("votos", Integer.parseInt(t.getString("ngusta")))
					.put("tipo", 0).put("tipoSitio", 0).put("tipoNegocio", 0).put("tipoPadreSitio", 0));
		}
		return r;
	}

	private static double distancia(JSONObject o, double lat, double lon) {
		double dLat = o.optDouble("latitud") - lat, dLon = o.optDouble("longitud") - lon;
		return dLat * dLat + dLon * dLon;
	}
}
