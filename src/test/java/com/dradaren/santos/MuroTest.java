package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.dradaren.edialoglibs.eDialog.EDialog;
import com.dradaren.experiencias.CrearExperienciaFragment;
import com.dradaren.smallshilibs.eventos.DetalleEvento;
import com.dradaren.smallshilibs.herramientas.Comentarios;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.Row.RowType;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.noticias.NoticiaDetalle;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.objetosSmallshi.Sitio;

/** The wall (days, filters, paging, rows and their actions), the QR scan, a new experience. */
@RunWith(RobolectricTestRunner.class)
public class MuroTest extends AppPrueba {

	private ListView lista;

	/** The wall after the login, with today's first page (the widget row and 10 items). */
	private ControlMuro muroDeHoy() throws Exception {
		ControlMuro muro = muro();
		lista = (ListView) muro.findViewById(R.id.lista);
		filas(11);
		return muro;
	}

	private ListAdapter filas(final int n) throws Exception {
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == n);
		return lista.getAdapter();
	}

	/** The row of the wall whose text shows that title. */
	private View fila(String titulo) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View v = lista.getAdapter().getView(i, null, lista);
			TextView t = (TextView) v.findViewById(R.id.titulo);
			if (t != null && t.getText().toString().equals(titulo)) {
				return v;
			}
		}
		throw new AssertionError("no hay fila " + titulo);
	}

	@Test
	public void cadaTipoDeFilaYLaSegundaPagina() throws Exception {
		for (String id : new String[] { "2", "3", "4", "5" }) { // meet-up, promo, VIP promo, news: no image
			s.buscar("smallshi.muro", "id", id).put("imagenes", new JSONArray());
		}
		s.buscar("smallshi.muro", "id", "6").put("titulo", ""); // an alert without a title
		s.buscar("smallshi.muro", "id", "12").put("id", "doce"); // a malformed item, first of page 2
		s.tabla("smallshi.muro").put(new JSONObject(s.buscar("smallshi.muro", "id", "3").toString()).put("id", "17")
				.put("hora", "18:00").put("descuento", "")); // and a promo without discount after it
		muroDeHoy();
		ListAdapter a = lista.getAdapter();
		a.getView(a.getCount() - 1, null, lista); // scrolling to the last row asks for page 2
		a = filas(13); // the malformed item is skipped, not the rest of its page
		Set<Integer> tipos = new HashSet<Integer>();
		for (int i = 0; i < a.getCount(); i++) {
			tipos.add(a.getItemViewType(i));
			a.getView(i, null, lista); // every row draws
		}
		for (RowType t : new RowType[] { RowType.WIDGET_ROW, RowType.PROMO_ROW, RowType.PROMO_VIP_ROW,
				RowType.ALERTAS_ROW, RowType.EXPERIENCIA_ROW, RowType.EVENTOS_SITIO_ROW, RowType.SOCIAL_ROW }) {
			assertTrue(t.name(), tipos.contains(t.ordinal()));
		}
		fila("¿Peatonalizamos la calle Central?"); // MuroRow: agenda, meet-up, news, eDialog

		// the row view of a promo with a discount, reused for the one without, no longer shows the discount
		int promo = 0, sinDescuento = a.getCount() - 1;
		while (a.getItemViewType(promo) != RowType.PROMO_ROW.ordinal()) promo++;
		while (a.getItemViewType(sinDescuento) != RowType.PROMO_ROW.ordinal()) sinDescuento--;
		View fila = a.getView(promo, null, lista);
		assertEquals("2x1", ((TextView) fila.findViewById(R.id.promocion_chica)).getText().toString());
		a.getView(sinDescuento, fila, lista);
		assertEquals("", ((TextView) fila.findViewById(R.id.promocion_chica)).getText().toString());
	}

	/** The titles of the wall's rows that show one, but the widget's. */
	private Set<String> titulos() {
		Set<String> t = new HashSet<String>();
		for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
			TextView titulo = (TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.titulo);
			if (lista.getAdapter().getItemViewType(i) != RowType.WIDGET_ROW.ordinal() && titulo != null) {
				t.add(titulo.getText().toString());
			}
		}
		return t;
	}

	@Test
	public void filtroYDia() throws Exception {
		muroDeHoy();
		Set<String> hoy = titulos();
		// the spinners report a selection from their layout, as on a device (not also from setSelection)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) lista.getRootView().findViewById(R.id.spinner2)).setSelection(3); // noticias
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its layout
			esperar(() -> titulos().equals(new HashSet<String>(Arrays.asList("Nuevo horario de recogida de basura",
					"Abre el parque de la calle Central"))));
			((Spinner) lista.getRootView().findViewById(R.id.spinner)).setSelection(0); // anteriores
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			esperar(() -> titulos().equals(Collections.singleton("Balance de las fiestas patronales")));
			((Spinner) lista.getRootView().findViewById(R.id.spinner2)).setSelection(0); // todo
			((Spinner) lista.getRootView().findViewById(R.id.spinner)).setSelection(2); // mañana
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			esperar(() -> titulos().equals(Collections.singleton("Torneo de fútbol juvenil")));
			((Spinner) lista.getRootView().findViewById(R.id.spinner)).setSelection(3); // the day after, by its weekday
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			esperar(() -> titulos().equals(Collections.singleton("Obras en la avenida")));
			((Spinner) lista.getRootView().findViewById(R.id.spinner)).setSelection(1); // today again, from its first page
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			esperar(() -> titulos().containsAll(hoy));
			lista.getAdapter().getView(lista.getAdapter().getCount() - 1, null, lista); // and on to its second page
			ListAdapter a = filas(13); // the widget first, then today's 12 items, each once
			for (int i = 0; i < a.getCount(); i++) {
				assertEquals(i == 0, a.getItemViewType(i) == RowType.WIDGET_ROW.ordinal());
			}
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void accionesDeLasFilas() throws Exception {
		ControlMuro muro = muroDeHoy();
		View noticia = fila("Nuevo horario de recogida de basura");
		pulsar(noticia.findViewById(R.id.megusta));
		esperar(() -> "(3)".equals(((TextView) noticia.findViewById(R.id.ngusta)).getText().toString()));
		assertEquals(1, s.filtrar("smallshi.megusta", "itemid", "5").length() - 2);

		pulsar(noticia.findViewById(R.id.comentarios));
		Intent c = iniciada();
		assertEquals(Comentarios.class.getName(), c.getComponent().getClassName());
		assertEquals(Enumerados.COMENTARIO_NOTICIA, c.getIntExtra("tipo_comentario", -1));

		pulsar(noticia.findViewById(R.id.compartir));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		pulsar(fila("Feria del Mango").findViewById(R.id.marco2));
		Intent evento = iniciada();
		assertEquals(DetalleEvento.class.getName(), evento.getComponent().getClassName());
		assertEquals(1, ((ObjMuro) evento.getSerializableExtra("evento")).getId());

		pulsar(noticia.findViewById(R.id.marco2));
		final WebView[] web = new WebView[1];
		esperar(() -> {
			NoticiaDetalle d = (NoticiaDetalle) muro.getSupportFragmentManager().findFragmentByTag("NoticiaDetalle");
			web[0] = d == null || d.getView() == null ? null : (WebView) d.getView().findViewById(R.id.informacion);
			return web[0] != null && shadowOf(web[0]).getLastLoadDataWithBaseURL() != null;
		});
		assertTrue(shadowOf(web[0]).getLastLoadDataWithBaseURL().data
				.contains("la recogida de basura en el centro de Los Santos pasa a las <b>7:00</b>"));
	}

	/** The sites the rows name open their own sheets, and the eDialog item its proposal (7, of Los Santos). */
	@Test
	public void lasFilasAbrenSuSitioYSuPropuesta() throws Exception {
		muroDeHoy();
		String[][] sitios = { { "2x1 en pizzas", "Restaurante El Puerto" }, { "Masaje relajante -30%", "Spa Santos" },
				{ "Gafas de sol de temporada", "Zapatería Central" } };
		for (String[] f : sitios) {
			pulsar(fila(f[0]).findViewById(R.id.sitio));
			assertEquals(f[1], ((Sitio) iniciada().getSerializableExtra("sitio")).getTitulo());
		}
		pulsar(fila("¿Peatonalizamos la calle Central?").findViewById(R.id.marco2));
		EDialog e = abrir(EDialog.class);
		esperar(() -> e.getSupportFragmentManager().findFragmentByTag("ControlEdialogs") != null); // opened by its id
	}

	/** A friend's QR code, a news QR code, and one the app doesn't know. */
	@Test
	public void escanearCodigos() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ControlMuro muro = muroDeHoy();
		pulsar(muro.findViewById(R.id.escanear));
		Intent scan = iniciada();
		assertEquals(ZBarScannerActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(64, scan.getIntArrayExtra("SCAN_MODES")[0]);

		escaneado(muro, scan, s.getUrl() + "api/qr/index.php?tipo=2&id=U2");
		esperar(() -> muro.getString(R.string.amigo_agregado).equals(ShadowToast.getTextOfLatestToast()));
		esperar(() -> {
			for (int i = 0; i < s.filtrar("smallshi.amistades", "estado", "amigos").length(); i++) {
				JSONObject a = s.filtrar("smallshi.amistades", "estado", "amigos").getJSONObject(i);
				if ((a.getString("de") + a.getString("para")).matches("12|21")) {
					return true;
				}
			}
			return false;
		});

		escaneado(muro, scan, s.getUrl() + "api/qr/index.php?tipo=4&id=12");
		assertTrue(muro.getSupportFragmentManager().findFragmentByTag("NoticiaDetalle") != null);

		escaneado(muro, scan, "http://otra.example/");
		assertEquals(muro.getString(R.string.qr_compatible), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		escaneado(muro, scan, s.getUrl() + "api/qr/index.php?tipo=4"); // the app's QR path without an id
		assertEquals(muro.getString(R.string.qr_compatible), ShadowToast.getTextOfLatestToast());
	}

	private void escaneado(ControlMuro muro, Intent scan, String codigo) {
		control.pause();
		shadowOf(muro).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
		control.resume();
	}

	/** The "what are you doing" field opens the experience editor with the user's data. */
	@Test
	public void escribirUnaExperiencia() throws Exception {
		ControlMuro muro = muroDeHoy();
		pulsar(muro.findViewById(R.id.pasando));
		Intent i = iniciada();
		assertEquals(CrearExperienciaFragment.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("tipo_experiencia"));
		DatosUsuario d = (DatosUsuario) i.getSerializableExtra("datosUsuario");
		assertEquals(s.getUrl() + Enumerados.UrlAroundMe, d.getURLllamadasPHP());
		assertEquals("1", d.getAllPreferences().get("id_usuario"));
	}
}
