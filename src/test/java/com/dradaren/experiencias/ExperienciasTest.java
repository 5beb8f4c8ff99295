package com.dradaren.experiencias;

import static com.dradaren.belleza.ReservasBellezaTest.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradaren.govapp.ParticipaTest;
import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Reading and writing a site's experiences, and picking a site around me, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperienciasTest {

	private Servidor s;
	private DatosUsuario usuario = new DatosUsuario();

	@Before
	public void iniciar() throws Exception {
		s = Servidor.iniciar();
		HashMap<String, String> prefs = new HashMap<String, String>();
		prefs.put("id_usuario", "1");
		prefs.put("id_municipio", "34");
		prefs.put("nombre", "Ana Pérez");
		prefs.put("telefono", "600000000");
		prefs.put("direccion", "Calle 1");
		prefs.put("urlencabezado", s.getUrl());
		usuario.setAllPreferences(prefs);
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	/** ExperienciasSitios as mappslibs' abrirExperiencias opens it, with its list loaded. */
	private ExperienciasSitios abrirExperiencias(int cuantas) throws Exception {
		Intent i = new Intent().putExtra("nombre_sitio", "Spa Santos").putExtra("id_sitio", "7")
				.putExtra("tipo_experiencia", "1").putExtra("url", s.getUrl()).putExtra("datosUsuario", usuario);
		ExperienciasSitios es = Robolectric.buildActivity(ExperienciasSitios.class, i).setup().get();
		final GridView lista = (GridView) es.findViewById(R.id.lista_experiencias);
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == cuantas);
		return es;
	}

	@Test
	public void experienceOpensWithItsText() throws Exception {
		ExperienciasSitios es = abrirExperiencias(1);
		((GridView) es.findViewById(R.id.lista_experiencias)).performItemClick(null, 0, 0);
		DetalleExperiencia d = Robolectric
				.buildActivity(DetalleExperiencia.class, shadowOf(es).getNextStartedActivity()).setup().get();
		assertEquals("Pedro", ((TextView) d.findViewById(R.id.titulo)).getText().toString());
		assertEquals("Muy buen trato y puntuales.", ((TextView) d.findViewById(R.id.texto)).getText().toString());
	}

	@Test
	public void createdExperienceIsPublishedAndListed() throws Exception {
		ExperienciasSitios es = abrirExperiencias(1);
		es.findViewById(R.id.crear).performClick();
		CrearExperienciaFragment crear = Robolectric
				.buildActivity(CrearExperienciaFragment.class, shadowOf(es).getNextStartedActivity()).setup().get();
		FragmentManager fm = crear.getSupportFragmentManager();
		// from the gallery, when its copy can't be made (a file stands where its folder goes): an error
		File galeria = new File(Environment.getExternalStorageDirectory(), "galeria.jpg"), bloqueo = new File(galeria.getParentFile(), "Smallshi");
		try (FileOutputStream out = new FileOutputStream(galeria)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		bloqueo.createNewFile();
		((CrearExperienciaSitios) fm.findFragmentByTag("CrearExperienciaSitios"))
				.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc2));
		shadowOf(crear).receiveResult(shadowOf(crear).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(ParticipaTest.Galeria.con(galeria)));
		assertEquals(crear.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		bloqueo.delete();
		((CrearExperienciaSitios) fm.findFragmentByTag("CrearExperienciaSitios"))
				.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc1));
		// the camera writes its picture where it was asked to
		ShadowActivity.IntentForResult camara = shadowOf(crear).getNextStartedActivityForResult();
		Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		foto.eraseColor(Color.rgb(200, 120, 40));
		FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Pic.jpg");
		foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(crear).receiveResult(camara.intent, Activity.RESULT_OK, new Intent());
		esperar(() -> fm.findFragmentByTag("CrearExperienciaSitiosDos") != null);

		View v = fm.findFragmentByTag("CrearExperienciaSitiosDos").getView();
		// the saturation preview takes the photo's orange to full saturation, with no blue left
		Bitmap saturada = ((android.graphics.drawable.BitmapDrawable) ((BotonEfectos) v.findViewById(R.id.saturacion)).imagen
				.getDrawable()).getBitmap();
		assertTrue(Color.blue(saturada.getPixel(saturada.getWidth() / 2, saturada.getHeight() / 2)) < 10);
		// a filter left for "normal" before it ends doesn't change the photo
		v.findViewById(R.id.sepia).performClick();
		v.findViewById(R.id.normal).performClick();
		esperar(() -> v.findViewById(R.id.cargar_foto).getVisibility() != View.VISIBLE);
		assertSame(CrearExperienciaSitiosDos.bitmap_original,
				((android.graphics.drawable.BitmapDrawable) ((ImageView) v.findViewById(R.id.foto)).getDrawable()).getBitmap());
		v.findViewById(R.id.grey).performClick();
		esperar(() -> v.findViewById(R.id.cargar_foto).getVisibility() == View.GONE);
		// step 1 is not drawn over step 2: the middle of the grey filter is not step 1's orange button
		View decor = crear.getWindow().getDecorView(), gris = v.findViewById(R.id.grey);
		Bitmap pantalla = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(pantalla));
		int[] p = new int[2];
		gris.getLocationInWindow(p);
		assertNotEquals(crear.getResources().getColor(R.color.naranja_smallshi), pantalla.getPixel(p[0] + gris.getWidth() / 2, p[1] + gris.getHeight() / 2));
		v.findViewById(R.id.aceptar).performClick();
		esperar(() -> fm.findFragmentByTag("CrearExperienciaSitiosDos") instanceof CrearExperienciaSitiosTres);

		View tres = fm.findFragmentByTag("CrearExperienciaSitiosDos").getView();
		assertEquals("Spa Santos", ((TextView) tres.findViewById(R.id.sitio)).getText().toString());
		((EditText) tres.findViewById(R.id.texto)).setText("Salí como nueva");
		((RatingBar) tres.findViewById(R.id.ratingBar1)).setRating(5);
		tres.findViewById(R.id.publicar).performClick();
		esperar(crear::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crear).getResultCode());

		Experiencia nueva = (Experiencia) ((GridView) abrirExperiencias(2).findViewById(R.id.lista_experiencias))
				.getAdapter().getItem(0);
		assertEquals("Salí como nueva", nueva.getTexto());
		assertEquals("Ana Pérez", nueva.getAutor()); // the app's user (smallshi.usuarios)
		assertEquals("5", nueva.getRating());
		assertTrue(nueva.getImagen().startsWith(s.getUrl()));

		// the filter step, recreated by the system when the screen turns, builds its view again
		es.findViewById(R.id.crear).performClick();
		ActivityController<CrearExperienciaFragment> otra = Robolectric
				.buildActivity(CrearExperienciaFragment.class, shadowOf(es).getNextStartedActivity()).setup();
		FragmentManager fm2 = otra.get().getSupportFragmentManager();
		((CrearExperienciaSitios) fm2.findFragmentByTag("CrearExperienciaSitios")).onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc1));
		shadowOf(otra.get()).receiveResult(shadowOf(otra.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		esperar(() -> fm2.findFragmentByTag("CrearExperienciaSitiosDos") != null);
		otra.recreate();
	}

	/** Waits until the list has not been loading for half a second (its spinners reload it once laid out). */
	private static void quieto(ListadoSitios ls) throws InterruptedException {
		int[] quieta = { 0 };
		esperar(() -> (quieta[0] = ls.cargar_timeline_arriba.getVisibility() == View.GONE ? quieta[0] + 1 : 0) >= 10
				&& ls.aroundListado.size() > 0);
	}

	@Test
	public void sitesAroundMeAreListedSearchedOrderedAndChosen() throws Exception {
		// as ReservasRestaurantes opens it: no "url", the base in datos_usuario
		DatosUsuario d = new DatosUsuario();
		d.setAllPreferences(usuario.getAllPreferences());
		d.setURLllamadasPHP(s.getUrl());
		ObjDatosEntradaAroundMe entrada = new ObjDatosEntradaAroundMe();
		entrada.setTitulo("Restaurantes");
		entrada.setVerSitio(1);
		entrada.setTipoAroundMe(2);
		entrada.setCapas("3");
		Intent i = new Intent().putExtra("datos_usuario", d).putExtra("dia", "20").putExtra("mes", "6")
				.putExtra("anio", "2030").putExtra("comensales", 2).putExtra("datosEntrada", entrada);
		ActivityController<ListadoSitios> c = Robolectric.buildActivity(ListadoSitios.class, i).create();
		// the options menu (search) a device makes at the first frame, before the stand-in's quick answer
		c.get().onCreateOptionsMenu(new RoboMenu(c.get()));
		final ListadoSitios ls = c.start().postCreate(null).resume().visible().get();
		quieto(ls);
		assertEquals("Café Colonial", ls.aroundListado.get(0).getTitulo());
		assertEquals(ls.aroundListado.size(), ls.map.getMarkers().size());
		s.buscar("sitios.sitios", "id", "15").put("latitud", "no").put("longitud", "no"); // not on the map

		// the spinner reports the selection from its layout, as on a device (not also from setSelection,
		// which would start a second load that overlaps the first)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			ls.spinner.setSelection(1); // más votados
			esperar(() -> ls.aroundListado.size() > 0 && ls.aroundListado.get(0).getTitulo().equals("Restaurante El Puerto"));
			quieto(ls);
			assertEquals(7, ls.aroundListado.size()); // each site once
			assertEquals(6, ls.map.getMarkers().size()); // all but Pizzería Nápoles
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}

		ls.onQueryTextSubmit("pizz");
		esperar(() -> ls.listView.getAdapter() != null && ls.listView.getAdapter().getCount() == 1);
		ls.listView.performItemClick(null, 0, 0);
		assertTrue(ls.isFinishing());
		assertEquals("15", shadowOf(ls).getResultIntent().getStringExtra("idSitio"));
		assertEquals("Pizzería Nápoles", shadowOf(ls).getResultIntent().getStringExtra("nombreSitio"));
	}
}
