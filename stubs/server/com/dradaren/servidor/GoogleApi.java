/*
 * Part of the server stand-in: Google's geocode and directions web services
 * (maps/api/geocode/json, maps/api/directions/json), answered from the places of the "google"
 * object of datos.json and the points asked for. Non-ASCII text goes out as unicode escapes, so the
 * ISO-8859-1 and the UTF-8 readers of the app both read it right.
 */
package com.dradaren.servidor;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Respuesta;

public class GoogleApi {

	/** A point farther than this from every place has no address. */
	static final double RADIO_M = 25000;
	/** Steps of the straight route between two points. */
	static final int PASOS = 4;
	/** Driving speed for the durations, in m/s (40 km/h). */
	static final double VELOCIDAD = 40000 / 3600.0;

	public static void registrar(Servidor s) {
		s.ruta("maps/api/geocode/json", p -> geocode(s, p.p("address", p.p("latlng", ""))));
		s.ruta("maps/api/directions/json", p -> directions(s, p.p("origin", ""), p.p("destination", "")));
	}

	/** "lat,lng" gives the nearest place; a text gives the first place whose address contains it. */
	static Respuesta geocode(Servidor s, String q) throws JSONException {
		JSONObject lugar = buscar(s, q);
		JSONArray results = new JSONArray();
		if (lugar != null) {
			results.put(new JSONObject().put("formatted_address", lugar.getString("direccion"))
					.put("geometry", new JSONObject().put("location", punto(lugar.getDouble("lat"), lugar.getDouble("lng"))))
					.put("types", new JSONArray().put("street_address")));
		}
		return google(new JSONObject().put("results", results).put("status", lugar == null ? "ZERO_RESULTS" : "OK"));
	}

	/** One route: a straight path from origin to destination in PASOS steps, each a polyline. */
	static Respuesta directions(Servidor s, String origen, String destino) throws JSONException {
		double[] a = coordenadas(s, origen), b = coordenadas(s, destino);
		if (a == null || b == null) {
			return google(new JSONObject().put("routes", new JSONArray()).put("status", "NOT_FOUND"));
		}
		double[][] pts = new double[PASOS + 1][];
		for (int i = 0; i <= PASOS; i++) {
			pts[i] = new double[] { a[0] + (b[0] - a[0]) * i / PASOS, a[1] + (b[1] - a[1]) * i / PASOS };
		}
		JSONArray steps = new JSONArray();
		for (int i = 0; i < PASOS; i++) {
			double m = distancia(pts[i], pts[i + 1]);
			steps.put(tramo(new JSONObject(), pts[i], pts[i + 1], m).put("travel_mode", "DRIVING")
					.put("html_instructions", "Continúe recto")
					.put("polyline", new JSONObject().put("points", codificar(pts[i], pts[i + 1]))));
		}
		JSONObject leg = tramo(new JSONObject(), a, b, distancia(a, b)).put("steps", steps)
				.put("start_address", direccion(s, a, origen)).put("end_address", direccion(s, b, destino));
		JSONObject ruta = new JSONObject().put("summary", "").put("legs", new JSONArray().put(leg))
				.put("overview_polyline", new JSONObject().put("points", codificar(pts)));
		return google(new JSONObject().put("routes", new JSONArray().put(ruta)).put("status", "OK"));
	}

	private static JSONObject tramo(JSONObject o, double[] a, double[] b, double m) throws JSONException {
		long seg = Math.round(m / VELOCIDAD);
		return o.put("start_location", punto(a[0], a[1])).put("end_location", punto(b[0], b[1]))
				.put("distance", new JSONObject().put("value", Math.round(m))
						.put("text", String.format(Locale.US, "%.1f km", m / 1000)))
				.put("duration", new JSONObject().put("value", seg).put("text", Math.max(1, Math.round(seg / 60.0)) + " min"));
	}

	private static JSONObject punto(double lat, double lng) throws JSONException {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	/** The place asked for by "lat,lng" (nearest within RADIO_M) or by a piece of its address. */
	static JSONObject buscar(Servidor s, String q) throws JSONException {
		JSONArray t = s.tabla("google.lugares");
		double[] c = latLng(q);
		JSONObject mejor = null;
		double dMejor = RADIO_M;
		for (int i = 0; i < t.length(); i++) {
			JSONObject l = t.getJSONObject(i);
			if (c == null) {
				if (!q.trim().isEmpty() && l.getString("direccion").toLowerCase().contains(q.trim().toLowerCase())) {
					return l;
				}
			} else {
				double d = distancia(c, new double[] { l.getDouble("lat"), l.getDouble("lng") });
				if (d <= dMejor) {
					mejor = l;
					dMejor = d;
				}
			}
		}
		return mejor;
	}

	private static double[] coordenadas(Servidor s, String q) throws JSONException {
		double[] c = latLng(q);
		JSONObject l = c == null ? buscar(s, q) : null;
		return c != null ? c : l == null ? null : new double[] { l.getDouble("lat"), l.getDouble("lng") };
	}

	private static String direccion(Servidor s, double[] c, String q) throws JSONException {
		JSONObject l = buscar(s, c[0] + "," + c[1]);
		return l == null ? q : l.getString("direccion");
	}

	private static double[] latLng(String q) {
		String[] p = q.split(",");
		try {
			return p.length == 2 ? new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	static double distancia(double[] a, double[] b) {
		double f1 = Math.toRadians(a[0]), f2 = Math.toRadians(b[0]);
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
				+ Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Google's encoded polyline of the points (1e-5 degrees, zigzag deltas in 5-bit chunks). */
	static String codificar(double[]... pts) {
		StringBuilder sb = new StringBuilder();
		long lat0 = 0, lng0 = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			valor(lat - lat0, sb);
			valor(lng - lng0, sb);
			lat0 = lat;
			lng0 = lng;
		}
		return sb.toString();
	}

	private static void valor(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		for (; v >= 0x20; v >>= 5) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
		}
		sb.append((char) (v + 63));
	}

	/** The JSON text with non-ASCII characters as unicode escapes. */
	private static Respuesta google(JSONObject o) {
		StringBuilder sb = new StringBuilder();
		for (char ch : o.toString().toCharArray()) {
			sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		}
		return new Respuesta(200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
	}
}
