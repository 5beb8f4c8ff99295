package com.dradaren.sitiosmallshi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.smallshilibs.configuracion.MisReservas;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.webServices.CallsWebServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The municipal app as it opens sitiosmallshi: its logged-in user (Ana, user 1, whose session the
 * host's login opened) passed in a
 * DatosUsuario to new Dame_Sitio(activity, id, datos, url[, idSecundario]), with the server
 * stand-in up. Helpers to wait for background work and to follow the screens the library opens.
 */
public abstract class Anfitrion {

	protected Servidor s;
	protected Activity host;

	@Before
	public void iniciar() throws Exception {
		s = Servidor.iniciar();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		sesionDeAna(host, s);
	}

	/** The host's login (ComprobarContrasena): the session the CodeIgniter calls carry, and the server it keeps. */
	public static void sesionDeAna(Activity host, Servidor s) {
		CallsWebServices.clienteCodeIgniter = null;
		ArrayList<NameValuePair> login = new ArrayList<NameValuePair>();
		login.add(new BasicNameValuePair("uname", "ana@correo.example"));
		login.add(new BasicNameValuePair("pwd", "ana1234"));
		login.add(new BasicNameValuePair("appid", "32"));
		CallsWebServices.postTOjsonCodeIgniterDataResponse(host, s.getUrl() + "admin/apirest/login/logIn", login);
		new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.URLEncabezado, s.getUrl());
	}

	/** The left menu's "Mis reservas" once it lists n bookings. */
	public static ListView misReservas(int n) throws Exception {
		FragmentActivity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		menu.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new MisReservas(menu.getSupportFragmentManager())).commit();
		menu.getSupportFragmentManager().executePendingTransactions();
		ListView mis = (ListView) menu.findViewById(com.dradaren.smallshilibs.R.id.listView1);
		esperar(() -> mis.getAdapter() != null && mis.getAdapter().getCount() == n);
		return mis;
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	/** The host's user data, as its preferences hold it. */
	protected DatosUsuario datos(int tipo) {
		HashMap<String, String> prefs = new HashMap<String, String>();
		prefs.put("id_usuario", "1");
		prefs.put("nombre", "Ana Pérez");
		prefs.put("telefono", "66001122");
		prefs.put("email", "ana@correo.example");
		prefs.put("direccion", "Calle Central 12, Los Santos");
		prefs.put("avatar", "no");
		prefs.put("id_municipio", "34");
		DatosUsuario d = new DatosUsuario();
		d.setAllPreferences(prefs);
		d.setTipo(tipo);
		return d;
	}

	/** Opens a site as the host does and waits for the screen it starts. */
	protected Intent abrir(String id, int tipo) throws Exception {
		new Dame_Sitio(host, id, datos(tipo), s.getUrl());
		return siguiente(host);
	}

	/** The next screen an activity starts, once its background work has started it. */
	protected static Intent siguiente(final Activity a) throws Exception {
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Rows of a table of the stand-in (with the field's value, when given). */
	protected int filas(String tabla, String... campoValor) {
		try {
			return campoValor.length == 0 ? s.tabla(tabla).length() : s.filtrar(tabla, campoValor[0], campoValor[1]).length();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static <T extends Activity> T crear(Class<T> c, Intent i) {
		assertNotNull(i);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	public static void esperar(BooleanSupplier hecho) throws InterruptedException {
		for (int i = 0; i < 600 && !hecho.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(hecho.getAsBoolean());
	}
}
