package com.dradaren.santos;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dradaren.servidor.Servidor;
import com.dradaren.smallshilibs.Login;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.utils.webServices.CallsWebServices;

/** The municipal app from its launcher against the server stand-in (helpers of the tests). */
public abstract class AppPrueba {

	protected Servidor s;
	protected Application app;
	/** The controller of the last Activity opened with abrir. */
	protected ActivityController<? extends Activity> control;

	@Before
	public void iniciarServidor() throws Exception {
		s = Servidor.iniciar();
		app = RuntimeEnvironment.getApplication();
		// the session client is static: each test starts without the previous test's cookie
		CallsWebServices.clienteCodeIgniter = null;
	}

	@After
	public void pararServidor() throws InterruptedException {
		terminarTareas();
		s.parar();
	}

	/**
	 * Lets the app's pending AsyncTasks finish and runs their results on the main looper, until
	 * neither has work left for a while: called before the server stand-in stops, so that no answer
	 * of a test's background work reaches the next test.
	 */
	public static void terminarTareas() throws InterruptedException {
		ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long fin = System.currentTimeMillis() + 30000;
		int quietas = 0;
		while (quietas < 5 && System.currentTimeMillis() < fin) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
			quietas = tareas.getActiveCount() == 0 && tareas.getQueue().isEmpty()
					&& ShadowLooper.shadowMainLooper().isIdle() ? quietas + 1 : 0;
		}
	}

	/** Runs the main looper (and lets background tasks run) until the condition holds, 15 s at most. */
	protected void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condicion.call()) {
				return;
			}
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("timeout");
			}
			Thread.sleep(30);
		}
	}

	/** The next Activity the app starts (waiting for it): its intent. */
	protected Intent iniciada() throws Exception {
		final Intent[] i = new Intent[1];
		esperar(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Creates the Activity of the next started intent, which must be of that class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T abrir(Class<T> clase) throws Exception {
		Intent i = iniciada();
		if (!i.getComponent().getClassName().equals(clase.getName())) {
			throw new AssertionError("se abrió " + i.getComponent().getClassName());
		}
		ActivityController<T> c = Robolectric.buildActivity(clase, i).setup();
		control = c;
		return c.get();
	}

	/** The launcher: MainActivity, the push registration, Portada, then Login. */
	protected Login inicio() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		abrir(com.dradaren.smallshilibs.Portada.class);
		return abrir(Login.class);
	}

	/** Logs in from Login's form. */
	protected void entrar(Login login, String email, String clave) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.et_pw)).setText(clave);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** From the launcher to the wall of ana@correo.example, once its first items are shown. */
	protected ControlMuro muro() throws Exception {
		entrar(inicio(), "ana@correo.example", "ana1234");
		ControlMuro muro = abrir(ControlMuro.class);
		final ListView lista = (ListView) muro.findViewById(R.id.lista);
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		return muro;
	}

	/** The wall's assistant button; the launchpad opens when its animation ends. */
	protected <T extends Activity> T asistente(ControlMuro muro, Class<T> clase) throws Exception {
		pulsar(muro.findViewById(R.id.button1));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return abrir(clase);
	}

	/** Taps entry i of a TwoWayView row of the launchpad; the intent it starts. */
	protected Intent entrada(Activity a, int grid, int i) throws Exception {
		pulsar(((ViewGroup) ((ViewGroup) a.findViewById(grid)).getChildAt(0)).getChildAt(i));
		return iniciada();
	}

	protected static void pulsar(View v) {
		assertNotNull(v);
		v.performClick();
	}
}
