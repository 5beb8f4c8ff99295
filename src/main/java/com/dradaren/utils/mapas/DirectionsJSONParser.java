package com.dradaren.utils.mapas;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Google Directions reply: for each of routes[], the points of every step of every leg
 * (steps[].polyline.points, in Google's encoded polyline format), in order. Each point is a map
 * with "lat" and "lng" in degrees, as text. A reply without routes (status ZERO_RESULTS) gives an
 * empty list; a malformed one gives the routes read before the fault.
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		try {
			JSONArray jRoutes = jObject.getJSONArray("routes");
			for (int i = 0; i < jRoutes.length(); i++) {
				List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
				JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
				for (int j = 0; j < jLegs.length(); j++) {
					JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
					for (int k = 0; k < jSteps.length(); k++) {
						String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
						decodePoly(polyline, path);
					}
				}
				routes.add(path);
			}
		} catch (JSONException e) {
			Log.e("DirectionsJSONParser", "Respuesta de rutas no valida: " + e.getMessage());
		}
		return routes;
	}

	/**
	 * Encoded polyline: each value is the difference from the previous point in 1e-5 degrees,
	 * zig-zag signed, sent in 5-bit groups (low first) plus 63, with 0x20 set on all but the last.
	 */
	private void decodePoly(String encoded, List<HashMap<String, String>> path) {
		int[] index = { 0 };
		int lat = 0, lng = 0;
		while (index[0] < encoded.length()) {
			lat += nextValue(encoded, index);
			lng += nextValue(encoded, index);
			HashMap<String, String> point = new HashMap<String, String>();
			point.put("lat", Double.toString(lat / 1E5));
			point.put("lng", Double.toString(lng / 1E5));
			path.add(point);
		}
	}

	/** Reads one value starting at index[0] and moves index[0] past it. */
	private static int nextValue(String encoded, int[] index) {
		int b, shift = 0, result = 0;
		do {
			b = encoded.charAt(index[0]++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);
		return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
	}
}
