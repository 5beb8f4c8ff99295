package com.dradaren.utils.webServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.dradaren.servidor.Servidor;

/** The login round trip against the server stand-in, posted as ComprobarContrasena posts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginServidorTest {

	private Servidor s;

	@Before
	public void iniciar() throws Exception {
		s = Servidor.iniciar();
	}

	@After
	public void parar() {
		s.parar();
	}

	private static ArrayList<NameValuePair> login(String uname, String pwd) {
		ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
		datos.add(new BasicNameValuePair("uname", uname));
		datos.add(new BasicNameValuePair("pwd", pwd));
		datos.add(new BasicNameValuePair("appid", "32"));
		datos.add(new BasicNameValuePair("terminal", "2"));
		return datos;
	}

	@Test
	public void rightPasswordGivesTheUserAndWrongOneKoCode3() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = System.getProperty("servidor") + "admin/apirest/login/logIn";

		JSONObject ok = CallsWebServices.postTOjsonCodeIgniterDataResponse(activity, url,
				login("ana@correo.example", "ana1234"));
		JSONObject usuario = ok.getJSONArray("data").getJSONObject(0);
		assertEquals("1", usuario.getString("userid"));
		assertEquals("Ana Pérez", usuario.getString("username"));
		assertEquals("Los Santos", usuario.getString("municipio"));
		assertEquals(1, usuario.getJSONArray("notificaciones").getJSONObject(0).getInt("notpro"));

		JSONObject ko = CallsWebServices.postTOjsonCodeIgniterDataResponse(activity, url,
				login("ana@correo.example", "otra"));
		assertEquals("KO", ko.getJSONObject("response").getString("result"));
		assertEquals("3", ko.getJSONObject("response").getString("code"));
		assertNull(CallsWebServices.postTOjsonCodeIgniter(activity, url, login("ana@correo.example", "otra")));
	}

	private static Activity activity;
	private static volatile JSONArray notificaciones;
	private static volatile CountDownLatch pedidas;

	/** What generarCookieThread runs once logged in: a call that needs the session. */
	public static void pedirNotificaciones() {
		notificaciones = CallsWebServices.postTOjsonCodeIgniter(activity,
				System.getProperty("servidor") + "admin/apirest/notificacion/get", new ArrayList<NameValuePair>());
		pedidas.countDown();
	}

	@Test
	public void afterAFailedSoftLoginTheNextCallLogsInAgain() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CallsWebServices.clienteCodeIgniter = null; // as the app starts
		pedidas = new CountDownLatch(1);
		String servidor = System.getProperty("servidor");
		CallsWebServices.enviarParametrosPreferencias(activity, "nadie@correo.example", "32", "app", "", servidor);
		CallsWebServices.generarCookieThread(activity, getClass().getName(), "pedirNotificaciones", null);
		for (long fin = System.currentTimeMillis() + 30000; !"Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()); ) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		for (int i = 0; i < 40 && CallsWebServices.clienteCodeIgniter != null; i++) {
			Thread.sleep(50); // the failed login's thread ends
		}
		assertEquals(1, pedidas.getCount()); // not run without a session

		CallsWebServices.enviarParametrosPreferencias(activity, "ana@correo.example", "32", "app", "", servidor);
		CallsWebServices.generarCookieThread(activity, getClass().getName(), "pedirNotificaciones", null);
		assertTrue(pedidas.await(30, TimeUnit.SECONDS));
		assertNotNull("refused: no session", notificaciones);
	}
}
