package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradaren.govapp.Fotodenuncia.CreaNuevoFotoD;
import com.dradaren.govapp.Fotodenuncia.DetalleCategoriaFotoD;
import com.dradaren.govapp.Fotodenuncia.Fotodenuncia;
import com.dradaren.govapp.consultas.Consultas;
import com.dradaren.govapp.consultas.MensajesConversacion;
import com.dradaren.govapp.consultas.MisConversaciones;
import com.dradaren.govapp.consultas.NuevaConversacion;
import com.dradaren.govapp.consultas.NuevoMensajeConversacion;
import com.dradaren.govapp.eDialog.EDialog;
import com.dradaren.govapp.eDialog.EscribirComentario;
import com.dradaren.govapp.eDialog.FicherosAdjuntos;
import com.dradaren.govapp.eDialog.ImagenesAdjuntas;
import com.dradaren.govapp.mensajes.HileraMensaje;
import com.dradaren.govapp.mensajes.ListaMensajes;
import com.dradaren.govapp.mensajes.NuevoMensaje;
import com.dradaren.govapp.noticias.DetalleNoticia;
import com.dradaren.govapp.noticias.Noticias;
import com.dradaren.govapp.utils.MapaRetornarDireccion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

/** Messages, news, photo reports, contact threads and e-Dialog. */
public class ParticipaTest extends GovappPrueba {

	private JSONObject ultimo(String tabla) throws Exception {
		return s.tabla(tabla).getJSONObject(s.tabla(tabla).length() - 1);
	}

	/** Sends a screen's text: refused while empty, then sent until the screen closes. */
	private static void enviarTexto(Activity a, int campo, int boton, String vacio, String texto) throws Exception {
		pulsar(a, boton);
		assertEquals(vacio, toast());
		escribir(a, campo, texto);
		pulsar(a, boton);
		esperar(() -> a.isFinishing());
	}

	private static Activity deMenu(Principal menu, int boton, Class<? extends Activity> pantalla) {
		pulsar(menu, boton);
		return siguiente(menu, pantalla);
	}

	private static Activity enlace(Principal menu, int goActivity) {
		return Robolectric.buildActivity(Principal.class, new Intent(menu, Principal.class).putExtra("goActivity", goActivity)).setup().get();
	}

	@Test
	public void mensajesConLaAdministracion() throws Exception {
		Principal menu = principal();
		Activity lista = deMenu(menu, R.id.bto_consultas, ListaMensajes.class);
		elegir((ListView) lista.findViewById(R.id.lv_listaMensajes), 0);
		HileraMensaje hilera = siguiente(lista, HileraMensaje.class);
		JSONObject aviso = s.tabla("govapp.mensajes").getJSONObject(0);
		esperar(() -> aviso.optString("estado").equals("read")); // marked read once its id came
		pulsar(hilera, R.id.bto_responder);
		NuevoMensaje respuesta = siguiente(hilera, NuevoMensaje.class);
		enviarTexto(respuesta, R.id.et_mensaje, R.id.bto_enviar, "Debe rellenar el mansaje.", "Paso el lunes");
		assertEquals("1 Paso el lunes", ultimo("govapp.mensajes").getInt("uuidHilera") + " " + ultimo("govapp.mensajes").getString("texto"));

		pulsar(lista, R.id.bto_nuevoMensaje);
		Intent pideNuevo = shadowOf(lista).peekNextStartedActivity();
		NuevoMensaje nuevo = siguiente(lista, NuevoMensaje.class);
		rellenar(nuevo.getWindow().getDecorView(), "et_nExpediente", "EXP-9999", "et_mensaje", "Consulta");
		pulsar(nuevo, R.id.bto_enviar);
		esperar(() -> "El n\u00famero de expediente indicado no existe.".equals(toast()));
		escribir(nuevo, R.id.et_nExpediente, "EXP-0001");
		pulsar(nuevo, R.id.bto_enviar);
		esperar(() -> nuevo.isFinishing());
		assertEquals(2, ultimo("govapp.mensajes").getInt("uuidHilera"));
		// back on the list, which is laid out again while it reloads
		shadowOf(lista).receiveResult(pideNuevo, Activity.RESULT_OK, shadowOf(nuevo).getResultIntent());
		ListView hilos = (ListView) lista.findViewById(R.id.lv_listaMensajes);
		hilos.requestLayout();
		hilos.layout(0, 0, hilos.getWidth(), hilos.getHeight());
		esperar(() -> !dialogoProgreso());
		assertEquals(2, hilos.getCount());

		// a first load whose message lacks its fields shows no rows, and the screen stays open
		s.ruta("govapps/console/consultaMensajeriaServlet", p -> com.dradaren.servidor.Servidor.Respuesta.json(new JSONObject()
				.put("resultado", "ok").put("listMensajes", new org.json.JSONArray().put(new JSONObject().put("uuidHilera", 1)))));
		Activity otra = deMenu(menu, R.id.bto_consultas, ListaMensajes.class);
		esperar(() -> !dialogoProgreso());
		assertEquals(null, ((ListView) otra.findViewById(R.id.lv_listaMensajes)).getAdapter());
	}

	@Test
	public void noticiasDelMunicipio() throws Exception {
		Activity noticias = deMenu(principal(), R.id.bto_noticias, Noticias.class);
		elegir((ListView) noticias.findViewById(R.id.lv_noticias), 1);
		DetalleNoticia detalle = siguiente(noticias, DetalleNoticia.class);
		esperar(() -> texto(detalle, R.id.titulo).equals("Corte de agua"));
	}

	@Test
	public void contactaConElAyuntamiento() throws Exception {
		Principal menu = principal();
		Activity contacta = siguiente(enlace(menu, 6), Contacta.class);
		pulsar(contacta, R.id.btn_consultas);
		Activity consultas = siguiente(contacta, Consultas.class);
		elegir((ListView) consultas.findViewById(R.id.lv_catConsultas), 0);
		MisConversaciones mis = siguiente(consultas, MisConversaciones.class);
		elegir((ListView) mis.findViewById(R.id.lv_misConversaciones), 0);
		MensajesConversacion conv = siguiente(mis, MensajesConversacion.class);
		ExpandableListView mensajes = (ExpandableListView) conv.findViewById(R.id.lv_mensajes);
		esperar(() -> mensajes.getExpandableListAdapter() != null && mensajes.getExpandableListAdapter().getGroupCount() == 2);
		pulsar(conv, R.id.bto_nuevaConv);
		Activity msg = siguiente(conv, NuevoMensajeConversacion.class);
		enviarTexto(msg, R.id.mensaje3, R.id.btn_enviar, "Debe rellenar el mensaje.", "Gracias");
		assertEquals("Gracias", ultimo("govapp.mensajeshilo").getString("comentario"));

		pulsar(mis, R.id.bto_nuevaConv);
		Activity nueva = siguiente(mis, NuevaConversacion.class);
		rellenar(nueva.getWindow().getDecorView(), "titulo", "Basura", "mensaje3", "No pasan a recogerla");
		pulsar(nueva, R.id.btn_enviar);
		esperar(() -> nueva.isFinishing());
		assertEquals("Basura", ultimo("govapp.hilos").getString("nombre"));
	}

	@Test
	public void participacionCiudadana() throws Exception {
		ActivityController<EDialog> control = Robolectric.buildActivity(EDialog.class, shadowOf(enlace(principal(), 7)).getNextStartedActivity()).setup();
		EDialog edialog = control.get();
		elegir((ListView) edialog.findViewById(R.id.ListView01), 0);
		assertEquals("Nuevo parque infantil", texto(edialog, R.id.titulo));
		pulsar(edialog, R.id.btn_ficheros);
		assertEquals(1, ((ListView) siguiente(edialog, FicherosAdjuntos.class).findViewById(R.id.lv_documentos)).getCount());
		pulsar(edialog, R.id.btn_imagenes);
		siguiente(edialog, ImagenesAdjuntas.class);

		// Comments come when their page opens; an empty one is refused; a new one is in the list on return.
		pulsar(edialog, R.id.btn_comentarios);
		ListView comentarios = (ListView) edialog.findViewById(R.id.lista_amigos);
		esperar(() -> comentarios.getAdapter() != null && comentarios.getAdapter().getCount() == 1);
		pulsar(edialog, R.id.flotante1);
		Activity escribir = siguiente(edialog, EscribirComentario.class);
		enviarTexto(escribir, R.id.comentario, R.id.enviar_evento, "No puede enviar un comentario vac\u00edo", "Me parece bien");
		control.pause().resume();
		esperar(() -> comentarios.getAdapter().getCount() == 2);

		pulsar(edialog, R.id.btn_decidiendo);
		pulsar(edialog, R.id.afavor);
		esperar(() -> edialog.findViewById(R.id.linea_votar).getVisibility() != android.view.View.VISIBLE);
		assertEquals("1 1", ultimo("govapp.votos").getString("idusu") + " " + ultimo("govapp.votos").getString("tipo"));

		pulsar(edialog, R.id.bto_atras); // back to the list: the decided proposal shows its resolution
		elegir((ListView) edialog.findViewById(R.id.ListView01), 1);
		pulsar(edialog, R.id.btn_conclusion);
		assertEquals("La resoluci\u00f3n es: Aprobada: los domingos de 8:00 a 14:00.", texto(edialog, R.id.resolucion));
		control.recreate(); // turned: the proposal's pages come back empty, then the list
		EDialog vuelta = control.get();
		esperar(() -> vuelta.getSupportFragmentManager().findFragmentByTag("ListadoEdialogs") != null);
	}

	/** The gallery: one picture. */
	public static class Galeria extends ContentProvider {
		static File foto;

		/** The gallery's Uri, with f as its picture. */
		public static Uri con(File f) {
			foto = f;
			Robolectric.setupContentProvider(Galeria.class, "fotos.prueba");
			return Uri.parse("content://fotos.prueba/1");
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 1, foto.getAbsolutePath() });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void fotodenunciaConFotoYDireccionDelMapa() throws Exception {
		Activity categorias = deMenu(principal(), R.id.bto_fotodenuncia, Fotodenuncia.class);
		elegir((ListView) categorias.findViewById(R.id.lv_cateFotoD), 0);
		DetalleCategoriaFotoD detalle = siguiente(categorias, DetalleCategoriaFotoD.class);
		ListView hilos = (ListView) detalle.findViewById(R.id.lv_listaHilos);
		esperar(() -> hilos.getAdapter() != null && hilos.getAdapter().getCount() == 1);
		pulsar(detalle, R.id.btn_nuevoHilo);
		Intent pideNueva = shadowOf(detalle).peekNextStartedActivity();
		CreaNuevoFotoD nueva = siguiente(detalle, CreaNuevoFotoD.class);
		pulsar(nueva, R.id.btn_enviar);
		assertEquals("Debe a\u00f1adir una imagen, indicar una direcci\u00f3n y una descripci\u00f3n.", toast());

		// The address: a tap on the map, then on the address it shows.
		pulsar(nueva, R.id.botonmapa);
		Intent pideMapa = shadowOf(nueva).peekNextStartedActivity();
		MapaRetornarDireccion mapa = siguiente(nueva, MapaRetornarDireccion.class);
		GoogleMap g = ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.mapaDireccion)).getMap();
		g.pulsarMapa(new LatLng(7.9334, -80.4166));
		esperar(() -> g.getMarkers().size() == 1 && g.getMarkers().get(0).getSnippet() != null);
		g.pulsarInfoWindow(g.getMarkers().get(0));
		shadowOf(nueva).receiveResult(pideMapa, Activity.RESULT_OK, shadowOf(mapa).getResultIntent());
		assertEquals("Calle Central 12, Los Santos, Panam\u00e1", texto(nueva, R.id.direccion));

		// A new photo: the camera gives it in the result's "data" extra.
		Bitmap foto = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		pulsar(nueva, R.id.img_denuncia);
		((AlertDialog) dialogo()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Nueva foto
		esperar(() -> shadowOf(nueva).peekNextStartedActivity() != null);
		shadowOf(nueva).receiveResult(shadowOf(nueva).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", foto));
		assertEquals(foto, ((android.graphics.drawable.BitmapDrawable) ((ImageView) nueva.findViewById(R.id.img_denuncia)).getDrawable()).getBitmap());

		// The photo, from the gallery: a JPEG whose EXIF says it is upright.
		File bache = new File(Environment.getExternalStorageDirectory(), "bache.jpg");
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		try (FileOutputStream f = new FileOutputStream(bache)) {
			f.write(new byte[] { -1, -40, -1, -31, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0 });
			f.write(jpg.toByteArray(), 2, jpg.size() - 2);
		}
		pulsar(nueva, R.id.img_denuncia);
		((AlertDialog) dialogo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Galería
		esperar(() -> shadowOf(nueva).peekNextStartedActivity() != null);
		shadowOf(nueva).receiveResult(shadowOf(nueva).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Galeria.con(bache)));
		escribir(nueva, R.id.invoerTekst, "Bache en la calzada");
		pulsar(nueva, R.id.btn_enviar);
		esperar(() -> nueva.isFinishing());
		assertEquals("Bache en la calzada", ultimo("govapp.fotodenuncias").getString("denuncia"));
		shadowOf(detalle).receiveResult(pideNueva, Activity.RESULT_CANCELED, null);
		esperar(() -> hilos.getAdapter().getCount() == 2);
	}
}
