package com.dradaren.utils.webServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class CallsWebServicesTest {

	private HttpServer server;
	private String url;

	@Before
	public void arrancar() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers "ok" with the posted name in data, or KO with a message when the name is empty.
		server.createContext("/admin/apirest/eco", exchange -> {
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			String nombre = body.replace("nombre=", "");
			String json = nombre.isEmpty()
					? "{\"response\":{\"result\":\"KO\",\"message\":\"Falta el nombre\",\"code\":3},\"data\":[]}"
					: "{\"response\":{\"result\":\"ok\",\"message\":\"\"},\"data\":[{\"nombre\":\"" + nombre + "\"}]}";
			byte[] b = json.getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, b.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/admin/apirest/eco";
	}

	@After
	public void parar() {
		server.stop(0);
	}

	private static ArrayList<NameValuePair> nombre(String valor) {
		ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
		datos.add(new BasicNameValuePair("nombre", valor));
		return datos;
	}

	@Test
	public void codeIgniterOkGivesDataAndKoGivesNullWithTheMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		JSONArray data = CallsWebServices.postTOjsonCodeIgniter(activity, url, nombre("Ana"));
		assertEquals("Ana", data.getJSONObject(0).getString("nombre"));

		assertNull(CallsWebServices.postTOjsonCodeIgniter(activity, url, nombre("")));
		ShadowLooper.idleMainLooper();
		assertEquals("Falta el nombre", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableHostGivesNull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String nadie = "http://127.0.0.1:1/admin/apirest/eco";
		assertNull(CallsWebServices.getTOjson(nadie));
		assertNull(CallsWebServices.getTOjsonCodeIgniter(activity, nadie));
		assertNull(CallsWebServices.getTOjsonCodeIgniterWithData(activity, nadie, nombre("Ana")));
		assertNull(CallsWebServices.postTOjson(nadie, nombre("Ana")));
	}
}
