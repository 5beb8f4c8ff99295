package com.dradaren.arranque;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaren.servidor.Servidor;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

/**
 * Start command of each program: mvn -q test -Dtest=Arranque -Dprograma=santos|govapp|tramitespanama
 * (santos: add -Dusuario=... -Dclave=... to log in on its Login screen).
 * Starts the server stand-in and the program's launcher Activity under Robolectric, follows the
 * Activities the app starts by itself, prints the visible texts of the last screen and saves a
 * PNG of it as target/arranque-<programa>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	/** The app has settled when it starts nothing new for this long (ms). */
	static final long QUIETO = 3000;
	static final long MAXIMO = 30000;

	@Test
	public void arrancar() throws Exception {
		String programa = System.getProperty("programa", "santos");
		Servidor s = Servidor.iniciar();
		try {
			if (programa.equals("govapp")) {
				s.conServlets();
			}
			Intent intent = lanzador(programa, s);
			Class<?> clase;
			try {
				clase = Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				System.out.println(programa + " is not yet in the build (" + e.getMessage() + ")");
				return;
			}
			Activity a = arrancar(clase, intent);
			a = seguir(a);
			if (System.getProperty("usuario") != null && a.getClass().getName().equals("com.dradaren.smallshilibs.Login")) {
				a = entrar(a, System.getProperty("usuario"), System.getProperty("clave", ""));
			}
			System.out.println("== " + programa + ": " + a.getClass().getName());
			textos(a.getWindow().getDecorView());
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				System.out.println("-- dialogo");
				textos(d.getWindow().getDecorView());
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
			}
			guardar(a.getWindow().getDecorView(), new File("target/arranque-" + programa + ".png"));
		} finally {
			s.parar();
		}
	}

	/** The manifest's LAUNCHER entry of the program's package; tramitespanama's Inicio with a host's user. */
	static Intent lanzador(String programa, Servidor s) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (programa.equals("tramitespanama")) {
			JSONObject u = s.tabla("smallshi.usuarios").getJSONObject(0);
			HashMap<String, Object> prefs = new HashMap<String, Object>();
			prefs.put("nombre", u.getString("username"));
			prefs.put("email", u.getString("email"));
			DatosUsuario datos = new DatosUsuario();
			datos.setAllPreferences(prefs);
			return new Intent().setClassName(app, "com.dradaren.tramitespanama.Inicio").putExtra("dotosUsuario", datos);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (r.activityInfo.name.startsWith("com.dradaren." + programa + ".")) {
				return main.setClassName(app, r.activityInfo.name);
			}
		}
		return main.setClassName(app, "com.dradaren." + programa + ".(no LAUNCHER in the manifest)");
	}

	@SuppressWarnings("unchecked")
	static Activity arrancar(Class<?> clase, Intent intent) {
		System.out.println("-> " + clase.getName());
		return Robolectric.buildActivity((Class<? extends Activity>) clase, intent).setup().get();
	}

	/** Logs in on the municipal app's Login (-Dusuario=... -Dclave=...) as a person would, and follows the app. */
	static Activity entrar(Activity login, String usuario, String clave) throws Exception {
		System.out.println("-- login: " + usuario);
		((EditText) login.findViewById(id(login, "email"))).setText(usuario);
		((EditText) login.findViewById(id(login, "et_pw"))).setText(clave);
		login.findViewById(id(login, "btn_login")).performClick();
		return seguir(login);
	}

	static int id(Activity a, String nombre) {
		return a.getResources().getIdentifier(nombre, "id", a.getPackageName());
	}

	/** Runs the main looper and waits for background work; starts each Activity the app starts. */
	static Activity seguir(Activity a) throws Exception {
		long inicio = System.currentTimeMillis(), ultimo = inicio;
		while (System.currentTimeMillis() - ultimo < QUIETO && System.currentTimeMillis() - inicio < MAXIMO) {
			ShadowLooper.idleMainLooper();
			Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (siguiente == null) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the app's clock goes on too (a splash's delay)
			} else if (siguiente.getComponent() == null) {
				System.out.println("-> (fuera de la app) " + siguiente);
			} else {
				a = arrancar(Class.forName(siguiente.getComponent().getClassName()), siguiente);
				ultimo = System.currentTimeMillis();
			}
		}
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Prints the text of every shown TextView (buttons and fields too; an empty field its hint). */
	static void textos(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = t.getText().length() == 0 && t instanceof EditText && t.getHint() != null
					? "[" + t.getHint() + "]" : t.getText().toString();
			if (!texto.trim().isEmpty()) {
				System.out.println("   " + texto);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textos(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	static void guardar(View decor, File png) throws Exception {
		// laid out again: views the last answers filled may not have had a frame yet
		int w = decor.getResources().getDisplayMetrics().widthPixels, h = decor.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png.getPath());
	}
}
