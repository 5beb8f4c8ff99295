package com.dradaren.utils.mapas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

	private static JSONObject paso(String puntos) throws Exception {
		return new JSONObject().put("polyline", new JSONObject().put("points", puntos));
	}

	@Test
	public void unaRutaDaLosPuntosDeTodosSusPasosEnOrden() throws Exception {
		// Two legs; the first step carries Google's documented example of three points.
		JSONObject tramo1 = new JSONObject().put("steps", new JSONArray().put(paso("_p~iF~ps|U_ulLnnqC_mqNvxq`@")));
		JSONObject tramo2 = new JSONObject().put("steps", new JSONArray().put(paso("_p~iF~ps|U")));
		JSONObject respuesta = new JSONObject().put("status", "OK").put("routes",
				new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(tramo1).put(tramo2))));

		List<List<HashMap<String, String>>> rutas = new DirectionsJSONParser().parse(respuesta);

		assertEquals(1, rutas.size());
		String[][] esperado = { { "38.5", "-120.2" }, { "40.7", "-120.95" }, { "43.252", "-126.453" }, { "38.5", "-120.2" } };
		assertEquals(esperado.length, rutas.get(0).size());
		for (int i = 0; i < esperado.length; i++) {
			assertEquals(esperado[i][0], rutas.get(0).get(i).get("lat"));
			assertEquals(esperado[i][1], rutas.get(0).get(i).get("lng"));
		}
	}

	@Test
	public void sinRutasOMalFormadaDaListaVacia() throws Exception {
		assertTrue(new DirectionsJSONParser().parse(new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray())).isEmpty());
		assertTrue(new DirectionsJSONParser().parse(new JSONObject().put("status", "REQUEST_DENIED")).isEmpty());
	}
}
