package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.servidor.Servidor;

/**
 * Common ground of govapp's tests: the server stand-in on 127.0.0.1:80 (Participa, at the
 * municipality's ip + "/") and :6080 (the Govapps servlets), and steps through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GovappPrueba {

	protected Servidor s;

	@Before
	public void arrancarServidor() throws Exception {
		s = new Servidor().arrancar(80).conServlets();
		System.setProperty("servidor", s.getUrl());
	}

	@After
	public void pararServidor() {
		s.parar();
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on other threads). */
	protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		ShadowLooper.idleMainLooper();
		while (!condicion.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The Activity the given one started next, checked against its class and brought up. */
	protected static <T extends Activity> T siguiente(Activity a, Class<T> clase) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(clase.getName(), i == null ? null : i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	/** Waits until the Activity starts another one and brings that one up. */
	protected static <T extends Activity> T esperarSiguiente(Activity a, Class<T> clase) throws InterruptedException {
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		return siguiente(a, clase);
	}

	protected static void escribir(Activity a, int id, String texto) {
		((TextView) a.findViewById(id)).setText(texto);
	}

	protected static void pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the row of a list once it has at least that many rows. */
	protected static void elegir(ListView lista, int fila) throws InterruptedException {
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > fila);
		shadowOf(lista).performItemClick(fila);
		ShadowLooper.idleMainLooper();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean dialogoProgreso() {
		Dialog d = dialogo();
		return d instanceof android.app.ProgressDialog && d.isShowing();
	}

	protected static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	/** Portada of the standalone app, after its two seconds. */
	protected static Portada portada() {
		Portada p = Robolectric.buildActivity(Portada.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return p;
	}

	/** From Portada to Login, the municipality chosen and the credentials typed; returns Login after "Acceder". */
	protected static Login acceder(String usuario, String clave) throws InterruptedException {
		Login login = siguiente(portada(), Login.class);
		pulsar(login, R.id.btn_govappsMuni);
		elegir((ListView) dialogo().findViewById(R.id.lv_muni), 0);
		escribir(login, R.id.et_usuario, usuario);
		escribir(login, R.id.et_contrasena, clave);
		pulsar(login, R.id.bto_acceder);
		return login;
	}

	/** Logs in as ana (intro already seen) and returns the main menu. */
	protected static Principal principal() throws InterruptedException {
		PreferenciasUsuario.setInfoInicial(org.robolectric.RuntimeEnvironment.getApplication());
		return esperarSiguiente(acceder("ana", "clave1"), Principal.class);
	}

	protected static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
