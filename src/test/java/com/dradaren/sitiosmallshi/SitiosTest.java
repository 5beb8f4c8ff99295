package com.dradaren.sitiosmallshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.belleza.CalendarioDias;
import com.dradaren.belleza.ReservasBelleza;
import com.dradaren.sitiosmallshi.herramientas.Comentarios;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.promos.DetallePromo;
import com.dradaren.sitiosmallshi.promos.MapaPromo;
import com.dradaren.sitiosmallshi.restaurantes.CartaFragment;
import com.dradaren.sitiosmallshi.restaurantes.ReservasRestaurantes;
import com.dradaren.sitiosmallshi.restaurantes.ReservasResumenFragment;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.sitiosmallshi.sitios.DetalleEvento;
import com.dradaren.sitiosmallshi.sitios.EventosSitios;
import com.dradaren.sitiosmallshi.sitios.MapaRecurso;
import com.dradaren.sitiosmallshi.sitios.MapaSitios;
import com.dradaren.sitiosmallshi.sitios.PromoSitios;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.preferencias.CPreferencias;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** A site opened as the host opens it, its sheet, map and route, chat, events, promotions, comments. */
@RunWith(RobolectricTestRunner.class)
public class SitiosTest extends Anfitrion {

	/** Each tipo of DatosUsuario opens its screen (Enumerados.DAMESITIO_*). */
	@Test
	public void dameSitioAbreLaPantallaDeCadaTipo() throws Exception {
		CPreferencias cp = new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS);
		cp.setString(MisPreferencias.RESERVA_DIA, "20");
		cp.setString(MisPreferencias.RESERVA_MES, "06");
		cp.setString(MisPreferencias.RESERVA_ANIO, "2030");
		cp.setString(MisPreferencias.RESERVA_COMENSALES, "2");
		Object[][] casos = { { 0, "5", FichaSitioSmallshi.class }, { 0, "9", SitioBasico.class },
				{ 1, "5", CartaFragment.class }, { 2, "6", Secciones_Fragment.class }, { 3, "5", ReservasRestaurantes.class },
				{ 4, "32", DetallePromo.class }, { 6, "5", ReservasResumenFragment.class }, { 7, "5", FichaSitioSmallshi.class },
				{ 8, "5", ChatSitio.class }, { 9, "5", CalendarioDias.class }, { 10, "5", FichaSitioSmallshi.class },
				{ 11, "32", DetallePromo.class }, { 12, "5", ReservasRestaurantes.class } };
		for (Object[] c : casos) {
			String abierta = abrir((String) c[1], (Integer) c[0]).getComponent().getClassName();
			if ((Integer) c[0] == 10) { // the site sheet and, over it, the salon's booking
				assertEquals(ReservasBelleza.class.getName(), abierta);
				abierta = siguiente(host).getComponent().getClassName();
			}
			assertEquals("tipo " + c[0], ((Class<?>) c[2]).getName(), abierta);
		}
		assertTrue(host.isFinishing()); // tipo 7 hands the result back and closes the caller
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		new Dame_Sitio(host, "6", datos(5), "201", s.getUrl()); // a product
		Intent producto = siguiente(host);
		assertEquals(Secciones_Fragment.class.getName(), producto.getComponent().getClassName());
		assertEquals("detalle", producto.getStringExtra("quecarga"));
	}

	@Test
	public void fichaDelSitio() throws Exception {
		FichaSitioSmallshi f = crear(FichaSitioSmallshi.class, abrir("5", 0));
		assertEquals("Restaurante El Fogón", texto(f, R.id.titulo));
		assertEquals("Parque Simón Bolívar, Los Santos", texto(f, R.id.direccion));
		assertEquals("El mejor sancocho del pueblo.", texto(((android.view.ViewGroup) f.findViewById(R.id.vfShow)).getChildAt(0), R.id.texto));
		assertEquals("tel:9961234", pulsar(f, R.id.telefono).getData().toString());
		f.findViewById(R.id.img_gusta).performClick();
		esperar(() -> filas("sitios.favoritos") == 1);
		Object[][] botones = { { R.id.rtl_eventos, EventosSitios.class }, { R.id.rtl_promos, PromoSitios.class },
				{ R.id.rtl_localizacion, MapaSitios.class }, { R.id.rtl_carta, CartaFragment.class },
				{ R.id.tv_reservar, ReservasRestaurantes.class } };
		for (Object[] b : botones) {
			assertEquals(((Class<?>) b[1]).getName(), pulsar(f, (Integer) b[0]).getComponent().getClassName());
		}
	}

	@Test
	public void mapaYRutaHastaElSitio() throws Exception {
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(7.93330);
		aqui.setLongitude(-80.41670);
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
		FichaSitioSmallshi f = crear(FichaSitioSmallshi.class, abrir("5", 0));
		MapaSitios m = crear(MapaSitios.class, pulsar(f, R.id.rtl_localizacion));
		final GoogleMap mapa = ((MapFragment) m.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(2, mapa.getMarkers().size()); // the site and the user
		mapa.pulsarMarcador(mapa.getMarkers().get(0));
		View comoLlegar = mapa.getVentana().findViewById(R.id.btn_comoLlegar2);
		for (int accion : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			comoLlegar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), accion, 0, 0, 0));
		}
		esperar(() -> mapa.getPolylines().size() == 1);
		java.util.List<com.google.android.gms.maps.model.LatLng> ruta = mapa.getPolylines().get(0).getPoints();
		assertEquals(7.93330, ruta.get(0).latitude, 1e-5); // from the user to the site
		assertEquals(7.93450, ruta.get(ruta.size() - 1).latitude, 1e-5);
		// a promotion's map shows where the promotion is
		DetallePromo d = crear(DetallePromo.class, abrir("32", 4));
		esperar(() -> texto(d, R.id.localizacion).length() > 0);
		MapaPromo mp = crear(MapaPromo.class, pulsar(d, R.id.localizacion));
		assertEquals(7.9345, ((pl.mg6.android.maps.extensions.SupportMapFragment) mp.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
		// a basic site's static map opens its point on the map
		SitioBasico b = crear(SitioBasico.class, abrir("9", 0));
		MapaRecurso r = crear(MapaRecurso.class, pulsar(b, R.id.mapa));
		assertEquals(-79.5, ((MapFragment) r.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()
				.get(0).getPosition().longitude, 1e-6);
	}

	@Test
	public void chatConElSitio() throws Exception {
		ChatSitio chat = crear(ChatSitio.class, abrir("5", 8));
		final ListView lista = (ListView) chat.findViewById(R.id.listView1);
		esperar(() -> lista.getCount() == 1); // the site's welcome, fetched from the server
		((EditText) chat.findViewById(R.id.editText1)).setText("¿Tienen mesa para dos?");
		chat.findViewById(R.id.enviar).performClick();
		esperar(() -> filas("sitios.mensajes", "idpara", "5") == 1);
		assertEquals(2, lista.getCount());
		// the site answers and the push service tells the chat in front
		s.tabla("sitios.mensajes").put(new JSONObject().put("id", "9").put("idautor", "5").put("idpara", "1")
				.put("mensaje", "Sí, a las ocho").put("fecha", "").put("entregado", false));
		chat.sendBroadcast(new Intent("NotiChat"));
		esperar(() -> lista.getCount() == 3);
		// a message that doesn't reach the server is told to the user
		s.ruta("admin/apirest/business/putMensaje", p -> com.dradaren.servidor.Servidor.Respuesta.error(500, "caído"));
		((EditText) chat.findViewById(R.id.editText1)).setText("¿Hola?");
		chat.findViewById(R.id.enviar).performClick();
		esperar(() -> "Se ha producido un error".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// one kept at half past noon today shows 12:30
		chat.guardar_chat_tienda("5", "1", "Al mediodía", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 12:30:00", chat);
		// opened from a push notification with none of this library's preferences: the host's are used
		new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).eliminarPrefALL();
		CPreferencias delHost = new CPreferencias(host, "PreferenciasSmallshi");
		delHost.setString("id_usuario", "1");
		delHost.setString("urlencabezado", s.getUrl());
		org.robolectric.android.controller.ActivityController<ChatSitio> c = Robolectric.buildActivity(ChatSitio.class,
				new Intent().putExtra("id_sitio", "5").putExtra("titulo", "").putExtra("imagen", "no")).setup();
		final ListView historial = (ListView) c.get().findViewById(R.id.listView1);
		esperar(() -> historial.getCount() == 5);
		assertEquals("12:30", ((com.dradaren.sitiosmallshi.herramientas.OneComment) historial.getAdapter().getItem(4)).fecha);
		// the chat hears the push service while it is in front, and not once it has been left
		Intent noti = new Intent("NotiChat");
		int oyentes = shadowOf(c.get().getApplication()).getReceiversForIntent(noti).size();
		c.pause().stop();
		assertEquals(oyentes - 1, shadowOf(c.get().getApplication()).getReceiversForIntent(noti).size());
		c.restart().resume();
		assertEquals(oyentes, shadowOf(c.get().getApplication()).getReceiversForIntent(noti).size());
		c.pause().stop().destroy();
		assertEquals(oyentes - 1, shadowOf(c.get().getApplication()).getReceiversForIntent(noti).size());
	}

	@Test
	public void eventosAgendaYAlarma() throws Exception {
		FichaSitioSmallshi f = crear(FichaSitioSmallshi.class, abrir("5", 0));
		EventosSitios ev = crear(EventosSitios.class, pulsar(f, R.id.rtl_eventos));
		final ListView lista = (ListView) ev.findViewById(R.id.lista_amigos);
		esperar(() -> lista.getAdapter() != null && lista.getCount() == 1);
		View fila = lista.getAdapter().getView(0, null, lista);
		fila.findViewById(R.id.megusta).performClick();
		esperar(() -> "(1)".equals(texto(fila, R.id.ngusta)));
		assertEquals("1", s.buscar("smallshi.megusta", "itemid", "41").getString("userid"));
		fila.findViewById(R.id.marco2).performClick();
		DetalleEvento d = crear(DetalleEvento.class, siguiente(ev));
		assertEquals("Noche de tamborito", texto(d, R.id.titulo));
		d.findViewById(R.id.relative_agenda).performClick();
		esperar(() -> "Añadido a tu agenda".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("negocio", s.tabla("sitios.agenda").getJSONObject(0).getString("tipo"));
		// two hours before it starts the alarm's notification opens the event
		AlarmManager am = (AlarmManager) d.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm aviso = shadowOf(am).getNextScheduledAlarm();
		assertEquals((1924992000L - 7200) * 1000, aviso.getTriggerAtMs());
		Intent alarma = shadowOf(aviso.operation).getSavedIntent();
		new EscuchaAlarma().onReceive(d, alarma);
		Notification n = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		DetalleEvento desdeAviso = crear(DetalleEvento.class, shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("Noche de tamborito", texto(desdeAviso, R.id.titulo));
	}

	@Test
	public void promocionesDelSitio() throws Exception {
		FichaSitioSmallshi f = crear(FichaSitioSmallshi.class, abrir("5", 0));
		PromoSitios p = crear(PromoSitios.class, pulsar(f, R.id.rtl_promos));
		final ListView lista = (ListView) p.findViewById(R.id.lista_promociones);
		esperar(() -> lista.getAdapter() != null && lista.getCount() == 1);
		assertEquals("Un 10% menos en el sancocho santeño", texto(lista.getAdapter().getView(0, null, lista), R.id.titulo));
		lista.performItemClick(null, 0, 0);
		DetallePromo d = crear(DetallePromo.class, shadowOf(p).getNextStartedActivity());
		esperar(() -> "Restaurante El Fogón".equals(texto(d, R.id.titulo)));
		assertEquals("10% en el sancocho", texto(d, R.id.direccion));
		d.findViewById(R.id.megusta).performClick();
		esperar(() -> "(1)".equals(texto(d, R.id.ngusta)));
	}

	@Test
	public void comentariosDeUnaPromocion() throws Exception {
		DetallePromo d = crear(DetallePromo.class, abrir("32", 4));
		esperar(() -> texto(d, R.id.titulo).length() > 0);
		Comentarios c = crear(Comentarios.class, pulsar(d, R.id.comentarios));
		esperar(() -> c.findViewById(R.id.existen).getVisibility() == View.VISIBLE); // none yet
		((EditText) c.findViewById(R.id.comentario)).setText("¡Qué rico!");
		c.findViewById(R.id.enviar_evento).performClick();
		final ListView lista = (ListView) c.findViewById(R.id.lista_amigos);
		esperar(() -> lista.getAdapter() != null && lista.getCount() == 1);
		assertEquals("¡Qué rico!", texto(lista.getAdapter().getView(0, null, lista), R.id.titulo));
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a view and returns the screen it starts. */
	static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}
}
