package com.dradaren.edialoglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.edialoglibs.Fotodenuncia.ObjHiloFotoD;
import com.dradaren.edialoglibs.eDialog.ControlEdialogs;
import com.dradaren.edialoglibs.eDialog.ObjAdjuntos;
import com.dradaren.edialoglibs.utils.InicioEdialogLibs;
import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The four ways into edialoglibs, from startLibs as the host calls it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EdialogLibsTest {

	private Servidor s;
	private Activity host;

	@Before
	public void arrancar() throws Exception {
		s = Servidor.iniciar();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	/** Categories, own reports, a new one with a gallery photo and a map address, listed. */
	@Test
	public void fotodenuncia() throws Exception {
		abrir(1, -1, "21");
		final Activity categorias = siguiente(host).get();
		esperar(() -> filas(categorias, R.id.lv_categorias) == 3);
		clic(categorias, R.id.lv_categorias, 0); // Baches y veredas
		final Activity detalle = siguiente(categorias).get();
		esperar(() -> filas(detalle, R.id.lv_listaHilos) == 1);
		detalle.findViewById(R.id.btn_nuevoHilo).performClick();
		Intent pedido = shadowOf(detalle).peekNextStartedActivityForResult().intent;
		final Activity crea = siguiente(detalle).get();
		crea.findViewById(R.id.btn_enviar).performClick();
		assertEquals("Debe añadir una imagen, indicar una dirección y una descripción.", ShadowToast.getTextOfLatestToast());

		crea.findViewById(R.id.img_denuncia).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent galeria = shadowOf(crea).peekNextStartedActivityForResult().intent;
		final File foto = new File(crea.getCacheDir(), "foto.jpg");
		try (FileOutputStream out = new FileOutputStream(foto)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri imagen = Uri.parse("content://galeria/imagen/1");
		final String[] ruta = { null }; // first a row without a file path: no picture, no crash
		shadowOf(crea.getContentResolver()).setCursor(imagen, new BaseCursor() { // the gallery's row
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String columna) {
				return 0;
			}

			public String getString(int columna) {
				return ruta[0];
			}

			public void close() {
			}
		});
		shadowOf(crea).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));
		ruta[0] = foto.getPath();
		shadowOf(crea).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));

		crea.findViewById(R.id.botonmapa).performClick();
		Intent aMapa = shadowOf(crea).peekNextStartedActivityForResult().intent;
		Activity mapa = siguiente(crea).get();
		final GoogleMap g = ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.mapaDireccion)).getMap();
		g.pulsarMapa(new LatLng(7.9334, -80.4166));
		esperar(() -> g.getMarkers().size() == 1 && g.getMarkers().get(0).getSnippet() != null);
		g.pulsarInfoWindow(g.getMarkers().get(0));
		shadowOf(crea).receiveResult(aMapa, Activity.RESULT_OK, shadowOf(mapa).getResultIntent());
		escribir(crea, R.id.invoerTekst, "Bache en la calzada");
		crea.findViewById(R.id.btn_enviar).performClick();
		esperar(crea::isFinishing);
		assertEquals("FotoAyuda creada correctamente", ShadowToast.getTextOfLatestToast());

		shadowOf(detalle).receiveResult(pedido, Activity.RESULT_CANCELED, null);
		esperar(() -> filas(detalle, R.id.lv_listaHilos) == 2);
		ObjHiloFotoD nueva = (ObjHiloFotoD) ((ListView) detalle.findViewById(R.id.lv_listaHilos)).getAdapter().getItem(1);
		assertEquals("Bache en la calzada", nueva.getDenuncia());
		assertEquals("Calle Central 12, Los Santos, Panamá", nueva.getDireccion());
		assertEquals(s.getUrl() + "smallshi/fotodenuncia/3.jpg", nueva.getFoto());
	}

	/** Departments, own threads, a new thread, reading and answering one, live refresh. */
	@Test
	public void contacta() throws Exception {
		abrir(2, -1, "21");
		final Activity consultas = siguiente(host).get();
		esperar(() -> filas(consultas, R.id.lv_catConsultas) == 2);
		clic(consultas, R.id.lv_catConsultas, 1); // Medio ambiente
		final Activity mis = siguiente(consultas).get();
		esperar(() -> filas(mis, R.id.lv_misConversaciones) == 1);

		mis.findViewById(R.id.bto_nuevaConv).performClick();
		Intent pedido = shadowOf(mis).peekNextStartedActivityForResult().intent;
		final Activity nueva = siguiente(mis).get();
		escribir(nueva, R.id.titulo, "Ruidos nocturnos");
		nueva.findViewById(R.id.btn_enviar).performClick();
		assertEquals("Debe rellenar los dos campos.", ShadowToast.getTextOfLatestToast());
		escribir(nueva, R.id.mensaje3, "Hay fiestas hasta tarde en la plaza");
		nueva.findViewById(R.id.btn_enviar).performClick();
		esperar(nueva::isFinishing);
		shadowOf(mis).receiveResult(pedido, shadowOf(nueva).getResultCode(), null);
		esperar(() -> filas(mis, R.id.lv_misConversaciones) == 2);

		clic(mis, R.id.lv_misConversaciones, 0); // Poda de árboles
		ActivityController<Activity> hilo = siguiente(mis);
		final Activity mensajes = hilo.get();
		esperar(() -> filas(mensajes, R.id.lv_mensajes) == 2);
		mensajes.findViewById(R.id.enviar).performClick();
		assertEquals("Escribe un mensaje antes de enviarlo", ShadowToast.getTextOfLatestToast());
		escribir(mensajes, R.id.texto_enviar, "Gracias");
		mensajes.findViewById(R.id.enviar).performClick();
		esperar(() -> filas(mensajes, R.id.lv_mensajes) == 3);

		// the municipality answers; the push relay broadcasts "NotiContacta"
		s.tabla("edialog.mensajes").put(new org.json.JSONObject().put("id", 99).put("idhilo", "1")
				.put("idusu", "0").put("comentario", "De nada").put("fecha", "1714700000"));
		host.sendBroadcast(new Intent("NotiContacta"));
		host.sendBroadcast(new Intent("NotiContacta")); // two refreshes at once still list each message once
		AppPrueba.terminarTareas();
		assertEquals(4, filas(mensajes, R.id.lv_mensajes));
		hilo.pause().stop().destroy();
		assertTrue(shadowOf(host.getApplication()).getReceiversForIntent(new Intent("NotiContacta")).isEmpty());
	}

	/** Proposals, the four pages, documents, images, a comment and a vote. */
	@Test
	public void participacion() throws Exception {
		abrir(3, -1, "21");
		ActivityController<Activity> c = siguiente(host);
		final FragmentActivity edialog = (FragmentActivity) c.get();
		esperar(() -> filas(edialog, R.id.ListView01) == 3);
		clic(edialog, R.id.ListView01, 0); // Nueva plaza, estado 2
		esperar(() -> pagina(edialog, 0) != null);
		View info = pagina(edialog, 0).getView();
		assertEquals("Nueva plaza en Lo Marcoleta", texto(info, R.id.titulo));
		info.findViewById(R.id.btn_ficheros).performClick();
		Activity ficheros = siguiente(edialog).get();
		clic(ficheros, R.id.lv_documentos, 0);
		String pdf = shadowOf(ficheros).getNextStartedActivity().getDataString();
		assertEquals(s.getUrl() + "/smallshi/adjuntoalcaldia/plaza.pdf", pdf);
		java.net.HttpURLConnection abierto = (java.net.HttpURLConnection) new java.net.URL(pdf).openConnection();
		assertEquals(200, abierto.getResponseCode()); // as a browser opens it, the doubled slash kept
		assertEquals("application/pdf", abierto.getContentType());
		info.findViewById(R.id.btn_imagenes).performClick();
		Activity imagenes = siguiente(edialog).get();
		shadowOf((android.widget.GridView) imagenes.findViewById(R.id.gv_imagenes)).performItemClick(1);
		Intent grande = shadowOf(imagenes).getNextStartedActivity();
		assertEquals(s.getUrl() + "smallshi/imgalcadia/plaza2.jpg", grande.getStringExtra("imagen"));
		android.widget.ImageView foto = (android.widget.ImageView) Robolectric.buildActivity(ImagenGrande.class, grande).setup()
				.get().findViewById(com.dradaren.utils.R.id.utils_imagen_grande);
		esperar(() -> foto.getDrawable() != null); // the picture is served

		ControlEdialogs.moverPager(1);
		final View comentarios = pagina(edialog, 1).getView();
		esperar(() -> filas(comentarios, R.id.lista_amigos) == 1);
		comentarios.findViewById(R.id.flotante1).performClick();
		final Activity escribir = siguiente(edialog).get();
		escribir(escribir, R.id.comentario, "Que tenga juegos para niños");
		escribir.findViewById(R.id.enviar_evento).performClick();
		esperar(escribir::isFinishing);
		c.pause().resume();
		esperar(() -> filas(comentarios, R.id.lista_amigos) == 2);

		ControlEdialogs.moverPager(2);
		final View decidiendo = pagina(edialog, 2).getView();
		decidiendo.findViewById(R.id.afavor).performClick();
		esperar(() -> decidiendo.findViewById(R.id.linea_votar).getVisibility() == View.GONE);
		assertEquals("Usted ya ha votado a favor de esta propuesta", texto(decidiendo, R.id.titulodos));
		assertEquals(13, s.buscar("edialog.propuestas", "idu", "11").getInt("afavor"));
		c.recreate(); // turned: the system brings the pages back
	}

	/** A thread and a proposal opened by their id, the proposal a closed one. */
	@Test
	public void abrirDirecto() throws Exception {
		abrir(4, 1, "21");
		final Activity mensajes = siguiente(host).get();
		esperar(() -> filas(mensajes, R.id.lv_mensajes) == 2);

		abrir(3, 12, "21");
		final FragmentActivity edialog = (FragmentActivity) siguiente(host).get();
		esperar(() -> pagina(edialog, 1) != null);
		// its own documents and images, not those of the proposal listed before it
		pagina(edialog, 0).getView().findViewById(R.id.btn_ficheros).performClick();
		assertEquals(2, adjuntos(edialog, "ficheros").getFicheros().size());
		pagina(edialog, 0).getView().findViewById(R.id.btn_imagenes).performClick();
		assertEquals(0, adjuntos(edialog, "imagenes").getImagenes().size());
		// closed: no commenting, the user's earlier vote, the resolution
		assertEquals("El período de comentar ha expirado",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, pagina(edialog, 1).getView().findViewById(R.id.btn_comentar).getVisibility());
		ControlEdialogs.moverPager(3);
		View decidiendo = pagina(edialog, 2).getView();
		assertEquals("Votaste a favor de esta propuesta", texto(decidiendo, R.id.titulodos));
		assertEquals(View.GONE, decidiendo.findViewById(R.id.linea_votar).getVisibility());
		assertEquals("La resolución es la siguiente: La feria libre terminará a las 16:00 desde marzo.",
				texto(pagina(edialog, 3).getView(), R.id.resolucion));
	}

	/** A municipality without proposals, and no network. */
	@Test
	public void sinDatosNiConexion() throws Exception {
		abrir(3, -1, "20");
		final FragmentActivity edialog = (FragmentActivity) siguiente(host).get();
		esperar(() -> edialog.findViewById(R.id.existen).getVisibility() == View.VISIBLE);

		shadowOf((ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		abrir(2, -1, "21");
		siguiente(host);
		assertEquals("Debe tener conexi\u00f3n a internet para mostrar las categorias de las consultas.",
				ShadowToast.getTextOfLatestToast());
	}

	private void abrir(int tipo, int id, String municipio) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("id_municipio", municipio);
		p.put("id_usuario", "7");
		p.put("nombre", "Ana Pérez");
		p.put("ipEdialog", s.getUrl());
		DatosUsuario datos = new DatosUsuario();
		datos.setAllPreferences(p);
		new InicioEdialogLibs().startLibs(host, tipo, datos, id);
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> siguiente(Activity desde) throws Exception {
		Intent i = shadowOf(desde).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	static void esperar(Callable<Boolean> hecho) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (hecho.call()) {
				return;
			}
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(50);
		}
	}

	static int filas(Object donde, int lista) {
		ListView l = (ListView) (donde instanceof Activity ? ((Activity) donde).findViewById(lista)
				: ((View) donde).findViewById(lista));
		return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	static void clic(Activity a, int lista, int fila) {
		((ListView) a.findViewById(lista)).performItemClick(null, fila, fila);
	}

	static void escribir(Activity a, int campo, String texto) {
		((TextView) a.findViewById(campo)).setText(texto);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Fragment pagina(FragmentActivity a, int n) {
		Fragment control = a.getSupportFragmentManager().findFragmentByTag("ControlEdialogs");
		return control == null || control.getView() == null ? null
				: control.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
	}

	private static ObjAdjuntos adjuntos(Activity a, String clave) {
		return (ObjAdjuntos) shadowOf(a).getNextStartedActivity().getSerializableExtra(clave);
	}
}
