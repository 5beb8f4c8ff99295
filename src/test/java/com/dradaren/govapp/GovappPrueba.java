package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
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
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.santos.AppPrueba;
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
		for (int intento = 0; s == null; intento++) { // the fixed ports may still be held by another run
			Servidor n = new Servidor();
			try {
				s = n.arrancar(80).conServlets();
			} catch (java.net.BindException e) {
				n.parar();
				assertTrue(e.toString(), intento < 180);
				Thread.sleep(1000);
			}
		}
		System.setProperty("servidor", s.getUrl());
	}

	@After
	public void pararServidor() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 30000;
		ShadowLooper.idleMainLooper();
		while (!condicion.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The Activity the given one started next, of that class, brought up. */
	protected static <T extends Activity> T siguiente(Activity a, Class<T> clase) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(clase.getName(), i == null ? null : i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	protected static <T extends Activity> T esperarSiguiente(Activity a, Class<T> clase) throws InterruptedException {
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		return siguiente(a, clase);
	}

	protected static void escribir(Activity a, int id, String texto) {
		((TextView) a.findViewById(id)).setText(texto);
	}

	protected static void pulsar(Activity a, int id) {
		pulsar(a.getWindow().getDecorView(), id);
	}

	protected static void pulsar(Dialog d, int id) {
		pulsar(d.getWindow().getDecorView(), id);
	}

	private static void pulsar(View raiz, int id) {
		raiz.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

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

	/** Portada of the standalone app (or as a host opens it), after its two seconds. */
	protected static Portada portada(Intent... deHost) {
		Portada p = Robolectric.buildActivity(Portada.class, deHost.length > 0 ? deHost[0] : null).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return p;
	}

	/** Fills the fields named by id: name, text, ... */
	protected static void rellenar(View raiz, String... pares) {
		for (int i = 0; i < pares.length; i += 2) {
			((TextView) raiz.findViewById(raiz.getResources().getIdentifier(pares[i], "id", raiz.getContext().getPackageName())))
					.setText(pares[i + 1]);
		}
	}

	protected static void pin(View raiz, String prefijo, String digitos) {
		for (int i = 0; i < 6; i++) {
			rellenar(raiz, prefijo + (i + 1), digitos.substring(i, i + 1));
		}
	}

	/** The class the Activity started (its path under govapp). */
	protected static String abierta(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName().replace("com.dradaren.govapp.", "");
	}

	/** From Portada to Login, the municipality chosen and the credentials typed; returns Login after "Acceder". */
	protected static Login acceder(String usuario, String clave) throws InterruptedException {
		Login login = siguiente(portada(), Login.class);
		esperar(() -> !dialogoProgreso()); // the municipality list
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

	/** Picks a new file in FileDialog, opened by the button, and hands it back. */
	protected static File adjuntar(Activity a, int boton, String nombre) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), nombre);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(("%PDF-1.4 " + nombre).getBytes());
		}
		pulsar(a, boton);
		Intent pedido = shadowOf(a).peekNextStartedActivity();
		FileDialog fd = siguiente(a, FileDialog.class);
		ListView lista = (ListView) fd.findViewById(R.id.lv_ficheros);
		int fila = 0;
		while (!nombre.equals(lista.getAdapter().getItem(fila))) {
			fila++;
		}
		elegir(lista, fila);
		shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, shadowOf(fd).getResultIntent());
		return f;
	}

	protected static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
