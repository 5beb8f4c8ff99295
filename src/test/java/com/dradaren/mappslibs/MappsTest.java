package com.dradaren.mappslibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dradaren.experiencias.ExperienciasSitios;
import com.dradaren.mappslibs.mapas.UtilsMapas;
import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.mappslibs.recursosTuristicos.ListadoVideosRecurso;
import com.dradaren.mappslibs.recursosTuristicos.VideoPantallaCompleta;
import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.sitiosmallshi.FichaSitioSmallshi;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * mappslibs' jobs from PrincipalFragment placed in a host's container, as smallshilibs'
 * Utils.abrirMapps places it, against the server stand-in. The user stands at Calle Central 12,
 * Los Santos.
 */
@RunWith(RobolectricTestRunner.class)
public class MappsTest {

	private Servidor s;

	@Before
	public void iniciar() throws Exception {
		s = Servidor.iniciar();
		MapaSitiosONLINE.listaSitios.clear();
		Location yo = new Location(LocationManager.GPS_PROVIDER);
		yo.setLatitude(7.9333);
		yo.setLongitude(-80.4167);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, yo);
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	static void esperar(Callable<Boolean> listo) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (listo.call()) return;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < fin);
		throw new AssertionError("tiempo agotado");
	}

	/** The wall's container with PrincipalFragment in it, its zones loaded. */
	private ListView zonas() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("id_municipio", "34");
		p.put("id_usuario", "1");
		p.put("nombre", "Ana Pérez");
		p.put("telefono", "66001122");
		p.put("avatar", "");
		p.put("direccion", "Calle Central 12, Los Santos");
		DatosUsuario du = new DatosUsuario();
		du.setAllPreferences(p);
		du.setURLllamadasPHP(s.getUrl());
		FragmentActivity muro = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout contenedor = new FrameLayout(muro);
		contenedor.setId(0x7f0f0001);
		muro.setContentView(contenedor);
		muro.getSupportFragmentManager().beginTransaction().replace(contenedor.getId(), new PrincipalFragment(du)).commit();
		muro.getSupportFragmentManager().executePendingTransactions();
		final ListView lv = (ListView) muro.findViewById(R.id.lv_zonas);
		esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static <T extends Activity> T abrir(Class<T> clase, Intent i) {
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	private static Intent siguiente(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static GoogleMap mapa(Activity a) {
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.mapaGoogle)).getMap();
	}

	private static Marker marcadorEn(GoogleMap m, String lat, String lng) {
		for (Marker k : m.getMarkers()) {
			if (Math.abs(k.getPosition().latitude - Double.parseDouble(lat)) < 1e-5 && Math.abs(k.getPosition().longitude - Double.parseDouble(lng)) < 1e-5) return k;
		}
		throw new AssertionError("sin marcador en " + lat + "," + lng);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The business opens in sitiosmallshi (Dame_Sitio, after its download). Robolectric logs every
	 * start in the for-result list too, so the earlier ones are dropped before the click.
	 */
	private static void abreSitio(final Activity a, Runnable pulsar, String id) throws Exception {
		while (shadowOf(a).getNextStartedActivityForResult() != null);
		pulsar.run();
		esperar(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FichaSitioSmallshi.class.getName(), i.getComponent().getClassName());
		assertEquals(id, ((Sitio) i.getSerializableExtra("sitio")).getId());
	}

	/** Zone 1's map (Centro histórico) opened from its tile, its sites drawn. */
	private MapaSitiosONLINE mapaZona() throws Exception {
		ListView lv = zonas();
		lv.performItemClick(null, 0, 0);
		final MapaSitiosONLINE m = abrir(MapaSitiosONLINE.class, siguiente((Activity) lv.getContext()));
		esperar(() -> mapa(m).getMarkers().size() == 4);
		return m;
	}

	/** The sheet of the Iglesia de San Atanasio, opened from the zone's guide. */
	private FichaRecurso ficha() throws Exception {
		MapaSitiosONLINE m = mapaZona();
		m.findViewById(R.id.btn_guia).performClick();
		MiGuia guia = abrir(MiGuia.class, siguiente(m));
		((ListView) guia.findViewById(R.id.lv_sitios)).performItemClick(null, 0, 0);
		final FichaRecurso f = abrir(FichaRecurso.class, siguiente(guia));
		esperar(() -> "Iglesia de San Atanasio".equals(texto(f.getWindow().getDecorView(), R.id.titulo_encabezado)));
		return f;
	}

	@Test
	public void zonesOfTheMunicipalityAreListedAndOpenTheirMap() throws Exception {
		ListView lv = zonas();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Paseo del río La Villa", ((ObjZonas) lv.getAdapter().getItem(1)).getNombre());
		lv.performItemClick(null, 1, 1);
		Intent i = siguiente((Activity) lv.getContext());
		assertEquals(MapaSitiosONLINE.class.getName(), i.getComponent().getClassName());
		assertEquals(2, ((ObjZonas) i.getSerializableExtra("zona")).getId());
	}

	@Test
	public void zoneMapTogglesSearchesAndOpensSites() throws Exception {
		MapaSitiosONLINE m = mapaZona();
		GoogleMap mapa = mapa(m);
		// the two businesses have promotions: they are drawn only as promotions
		m.findViewById(R.id.btn_promociones).performClick();
		assertEquals(2, mapa.getMarkers().size());
		m.findViewById(R.id.btn_turismo).performClick();
		assertEquals(0, mapa.getMarkers().size());

		m.findViewById(R.id.btn_buscarMapas).performClick();
		EditText buscar = (EditText) m.findViewById(R.id.et_buscar);
		buscar.setText("TAMALES");
		buscar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView resultado = (ListView) m.findViewById(R.id.lv_busqueda);
		assertEquals(1, resultado.getAdapter().getCount());
		resultado.performItemClick(null, 0, 0);
		assertEquals(1, mapa.getMarkers().size());
		Marker restaurante = mapa.getMarcadorConVentana();
		assertEquals("Restaurante El Fogón", texto(mapa.getVentana(), R.id.tv_titulo));
		assertEquals("0 Km aporx.", texto(mapa.getVentana(), R.id.tv_distancia));

		// a business opens through sitiosmallshi, a tourist resource in its sheet
		abreSitio(m, () -> mapa.pulsarInfoWindow(restaurante), "5");
		m.findViewById(R.id.btn_turismo).performClick();
		mapa.pulsarInfoWindow(marcadorEn(mapa, "7.9340", "-80.4160"));
		Intent i = siguiente(m);
		assertEquals(FichaRecurso.class.getName(), i.getComponent().getClassName());
		assertEquals(101, ((ObjSitioZona) i.getSerializableExtra("sitio")).getId());
	}

	@Test
	public void guideListsTheZonesTouristResources() throws Exception {
		MapaSitiosONLINE m = mapaZona();
		m.findViewById(R.id.btn_guia).performClick();
		MiGuia guia = abrir(MiGuia.class, siguiente(m));
		ListView lv = (ListView) guia.findViewById(R.id.lv_sitios);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Museo de la Nacionalidad", ((ObjSitioZona) lv.getAdapter().getItem(1)).getTitulo());
	}

	@Test
	public void resourceSheetShowsItsDataAndOpensItsActions() throws Exception {
		FichaRecurso f = ficha();
		assertTrue(texto(f.getWindow().getDecorView(), R.id.descripcion).startsWith("Templo colonial"));

		f.findViewById(R.id.experiencias).performClick();
		Intent i = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(ExperienciasSitios.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("id_sitio"));
		assertEquals("Iglesia de San Atanasio", i.getStringExtra("nombre_sitio"));
		assertEquals(s.getUrl(), i.getStringExtra("url"));

		f.findViewById(R.id.img_sitiosCercanos).performClick();
		i = siguiente(f);
		assertEquals(SitiosCercanos.class.getName(), i.getComponent().getClassName());
		assertEquals(7.934, i.getDoubleExtra("latitud", 0), 1e-9);

		f.findViewById(R.id.video).performClick();
		assertEquals(ListadoVideosRecurso.class.getName(), siguiente(f).getComponent().getClassName());

		f.findViewById(R.id.recomendar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(d.findViewById(com.facebook.android.R.id.facebook) != null);
	}

	@Test
	public void sitesNearAResourceAreThoseWithinOneKilometre() throws Exception {
		FichaRecurso f = ficha();
		f.findViewById(R.id.img_sitiosCercanos).performClick();
		final SitiosCercanos c = abrir(SitiosCercanos.class, siguiente(f));
		// the four sites of the centre; the river viewpoint, 1.3 km away, is not near
		esperar(() -> mapa(c).getMarkers().size() == 4);
		GoogleMap mapa = mapa(c);
		Marker museo = marcadorEn(mapa, "7.9330", "-80.4175");
		mapa.pulsarMarcador(museo);
		assertEquals("Museo de la Nacionalidad", texto(mapa.getVentana(), R.id.tv_titulo));
		mapa.pulsarInfoWindow(museo);
		Intent i = siguiente(c);
		assertEquals(FichaRecurso.class.getName(), i.getComponent().getClassName());
		assertEquals(102, i.getIntExtra("idSitioTuristico", 0));
		assertTrue(i.getBooleanExtra("fromSitioCercano", false));
		abreSitio(c, () -> mapa.pulsarInfoWindow(marcadorEn(mapa, "7.9302", "-80.4121")), "6");
	}

	@Test
	public void resourceVideoPlaysItsLink() throws Exception {
		FichaRecurso f = ficha();
		f.findViewById(R.id.video).performClick();
		ListadoVideosRecurso l = abrir(ListadoVideosRecurso.class, siguiente(f));
		ListView lv = (ListView) l.findViewById(R.id.lista);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		VideoPantallaCompleta v = abrir(VideoPantallaCompleta.class, siguiente(l));
		assertEquals("http://videos.example/corpus.mp4",
				shadowOf((VideoView) v.findViewById(R.id.video_view)).getVideoURIString());
	}

	@Test
	public void routeButtonDrawsTheDrivingRouteFromMyPosition() throws Exception {
		MapaSitiosONLINE m = mapaZona();
		final GoogleMap mapa = mapa(m);
		mapa.pulsarMarcador(marcadorEn(mapa, "7.9302", "-80.4121"));
		View boton = mapa.getVentana().findViewById(R.id.btn_comoLlegar2);
		long t = SystemClock.uptimeMillis();
		boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		esperar(() -> mapa.getPolylines().size() == 1);
		List<LatLng> ruta = mapa.getPolylines().get(0).getPoints();
		assertEquals(new LatLng(7.9333, -80.4167), ruta.get(0));
		assertEquals(new LatLng(7.9302, -80.4121), ruta.get(ruta.size() - 1));
	}

	@Test
	public void distanceIsGreatCircleRoundedToKilometres() {
		GeoPoint yo = new GeoPoint(7.9333, -80.4167);
		assertEquals(0, UtilsMapas.CalculationByDistanceKILOMETERS(yo, new GeoPoint(7.9340, -80.4160))); // 0.1 km
		assertEquals(1, UtilsMapas.CalculationByDistanceKILOMETERS(yo, new GeoPoint(7.9387, -80.4167))); // 0.6 km
		assertEquals(3, UtilsMapas.CalculationByDistanceKILOMETERS(yo, new GeoPoint(7.9619, -80.4288))); // 3.45 km
		assertEquals(111, UtilsMapas.CalculationByDistanceKILOMETERS(new GeoPoint(0.0, 10.0), new GeoPoint(1.0, 10.0)));
	}
}
