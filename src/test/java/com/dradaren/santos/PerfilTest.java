package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.ParticipaTest;
import com.dradaren.pagomobile.MisTarjetas;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.configuracion.Configurar;
import com.dradaren.smallshilibs.configuracion.ListaPerfil;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.preferencias.CPreferencias;

/** Settings and profile (Configurar, ListaPerfil), my wall and my QR (MiMuro). */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest extends AppPrueba {

	CPreferencias prefs() {
		return new CPreferencias(app, MisPreferencias.NOMBREPREFERENCIAS);
	}

	/** The left menu's view of the wall. */
	static View menu(ControlMuro muro) {
		return muro.getSupportFragmentManager().findFragmentByTag("MenuIzquierda").getView();
	}

	/** From the wall, the menu's settings button. */
	Configurar configurar() throws Exception {
		pulsar(menu(muro()).findViewById(R.id.config));
		return abrir(Configurar.class);
	}

	static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	@Test
	public void cambiarDatosYContrasenaEsLoQueDaElSiguienteLogin() throws Exception {
		Configurar c = configurar();
		assertEquals("Ana Pérez", ((EditText) c.findViewById(R.id.nuevon)).getText().toString());
		escribir(c, R.id.nuevon, "Ana María Pérez");
		escribir(c, R.id.telefono, "66009988");
		escribir(c, R.id.sobre, "Me gusta el tamborito");
		escribir(c, R.id.actualc, "ana1234");
		escribir(c, R.id.nuevac, "ana5678");
		escribir(c, R.id.nuevac2, "ana5678");
		pulsar(c.findViewById(R.id.guardar));
		// saving logs in again with the new password and goes back to the wall with what it returned
		abrir(ControlMuro.class);
		assertEquals("Ana María Pérez", prefs().getString(MisPreferencias.NOMBRE_USUARIO));
		assertEquals("Me gusta el tamborito", prefs().getString(MisPreferencias.STATUS));
		assertEquals("66009988", prefs().getString(MisPreferencias.TELEFONO));
	}

	@Test
	public void laContrasenaActualEquivocadaSeRechaza() throws Exception {
		Configurar c = configurar();
		escribir(c, R.id.nuevon, "Otro Nombre");
		escribir(c, R.id.nuevac, "ana5678");
		String[][] pasos = { { "Escribe la contraseña actual", "actualc", "mala" },
				{ "Repite la contraseña nueva", "nuevac2", "ana9999" }, { "Las contraseñas nuevas no coinciden", "nuevac2", "ana5678" } };
		for (String[] p : pasos) { // each check of the form, then the field that passes it
			pulsar(c.findViewById(R.id.guardar));
			assertEquals(p[0], ShadowToast.getTextOfLatestToast());
			escribir(c, c.getResources().getIdentifier(p[1], "id", c.getPackageName()), p[2]);
		}
		pulsar(c.findViewById(R.id.guardar));
		esperar(() -> "La contraseña actual no es correcta".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ana1234", s.buscar("smallshi.usuarios", "userid", "1").getString("clave"));
		assertEquals("Ana Pérez", s.buscar("smallshi.usuarios", "userid", "1").getString("username"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void avisosTipoDePerfilPinYTarjetas() throws Exception {
		Configurar c = configurar();
		// opening the screen sends nothing; unchecking a push flag switches it off
		pulsar(c.findViewById(R.id.checkpro));
		assertTrue(!((CheckBox) c.findViewById(R.id.checkpro)).isChecked());
		esperar(() -> prefs().getInt(MisPreferencias.NOT_PRO) == 0);
		org.json.JSONObject avisos = s.buscar("smallshi.usuarios", "userid", "1").getJSONArray("notificaciones").getJSONObject(0);
		assertEquals(0, avisos.getInt("notpro"));
		assertEquals(1, avisos.getInt("notami"));

		pulsar(c.findViewById(R.id.perfil));
		Intent i = iniciada();
		ListaPerfil lp = Robolectric.buildActivity(ListaPerfil.class, i).setup().get();
		ListView lista = (ListView) lp.findViewById(R.id.lista);
		esperar(() -> lista.getAdapter() != null);
		lista.performItemClick(null, 1, 1);
		esperar(lp::isFinishing);
		assertEquals("2", s.buscar("smallshi.usuarios", "userid", "1").getString("perfil"));
		shadowOf(c).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals("Comerciante", ((TextView) c.findViewById(R.id.perfil_edit)).getText().toString());

		pulsar(c.findViewById(R.id.pin));
		Dialog pin = ShadowDialog.getLatestDialog();
		String[] malo = { "0000", "4321", "4321" }, bueno = { "1234", "4321", "4321" };
		int[] cuadros = { R.id.cuadro1, R.id.cuadro2, R.id.cuadro3 };
		for (int k = 0; k < 3; k++) {
			((EditText) pin.findViewById(cuadros[k])).setText(malo[k]);
		}
		pulsar(pin.findViewById(R.id.aceptar));
		esperar(() -> c.getString(R.string.pin_incorrecto).equals(ShadowToast.getTextOfLatestToast()));
		for (int k = 0; k < 3; k++) {
			((EditText) pin.findViewById(cuadros[k])).setText(bueno[k]);
		}
		pulsar(pin.findViewById(R.id.aceptar));
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("4321", s.buscar("perfil.pines", "userid", "1").getString("pin"));

		pulsar(c.findViewById(R.id.relative_tarjetas));
		assertEquals(MisTarjetas.class.getName(), iniciada().getComponent().getClassName());
	}

	@Test
	public void fotoDePerfilDesdeLaCamara() throws Exception {
		Configurar c = configurar();
		// from the gallery, when its copy can't be made (a file stands where its folder goes): nothing changes
		File galeria = new File(Environment.getExternalStorageDirectory(), "galeria.jpg"), bloqueo = new File(galeria.getParentFile(), "Smallshi");
		try (FileOutputStream out = new FileOutputStream(galeria)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		bloqueo.createNewFile();
		c.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc2));
		shadowOf(c).receiveResult(iniciada(), Activity.RESULT_OK, new Intent().setData(ParticipaTest.Galeria.con(galeria)));
		bloqueo.delete();
		c.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc1));
		Intent camara = iniciada();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
		File foto = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		foto.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(foto)) {
			Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(c).receiveResult(camara, Activity.RESULT_OK, null);
		esperar(() -> prefs().getString(MisPreferencias.AVATAR).contains("avatar.php"));
		// the next login returns it
		assertEquals(prefs().getString(MisPreferencias.AVATAR), s.buscar("smallshi.usuarios", "userid", "1").getString("img"));
	}

	@Test
	public void miMuroYMiQr() throws Exception {
		ControlMuro muro = muro();
		pulsar(menu(muro).findViewById(R.id.nombre));
		final View[] v = new View[1];
		esperar(() -> (v[0] = muro.getSupportFragmentManager().findFragmentByTag("MisExperiencias").getView()) != null
				&& ((ListView) v[0].findViewById(R.id.lista_amigos)).getOnItemClickListener() != null); // set on the answer
		// the meet-ups ana created (usuario/getMuro is ComunidadApi's)
		ListView lista = (ListView) v[0].findViewById(R.id.lista_amigos);
		assertEquals(s.filtrar("comunidad.quedadas", "creador", "1").length(), lista.getAdapter() == null ? 0 : lista.getAdapter().getCount());
		ImageView miniatura = (ImageView) v[0].findViewById(R.id.qr);
		esperar(() -> miniatura.getDrawable() != null); // the picture of ana's QR code the login names
		pulsar(miniatura);
		Intent qr = iniciada();
		assertEquals(ImagenGrande.class.getName(), qr.getComponent().getClassName());
		assertEquals(s.getUrl() + "smallshi/api/qr/imagen.php?id=1", qr.getStringExtra("imagen"));
	}
}
