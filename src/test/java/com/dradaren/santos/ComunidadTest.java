package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.ParticipaTest;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.amigos.Amigos;
import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.eventos.DetalleEvento;
import com.dradaren.smallshilibs.eventos.MapaEvento;
import com.dradaren.smallshilibs.herramientas.Comentarios;
import com.dradaren.smallshilibs.herramientas.EscribirComentario;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.quedadas.CrearQuedada;
import com.dradaren.smallshilibs.quedadas.QuedadaDetalle;
import com.dradaren.smallshilibs.sitios.ListadoSitios;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Direccion;
import com.dradaren.utils.calendar.CalendarAdapter;
import com.facebook.dradaren.utils.compartir.FacebookFunctions;
import com.facebook.dradaren.utils.compartir.TwitterFunctions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/** The municipal app, from its start: agenda, events, meet-ups, friends, comments, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ComunidadTest extends AppPrueba {

	private ListView lista;
	private int posicion;

	@Test
	public void agendaDelMenuYEventoAnadidoDesdeElMuro() throws Exception {
		ControlMuro muro = muro();
		View feria = fila(() -> frag(muro, "Muro"), R.id.lista, "Feria del Mango");
		pulsar(menu(muro).findViewById(R.id.linear_agenda));
		esperar(() -> frag(muro, "ListadoAgenda") != null && frag(muro, "ListadoAgenda").findViewById(R.id.existen).isShown());
		assertEquals(muro.getString(R.string.noexisten_agenda), texto(frag(muro, "ListadoAgenda"), R.id.existen));
		pulsar(feria.findViewById(R.id.marco2));
		DetalleEvento ev = abrir(DetalleEvento.class);
		pulsar(ev.findViewById(R.id.relative_agenda));
		toast(ev.getString(R.string.anadido_agenda));
		pulsar(menu(muro).findViewById(R.id.linear_agenda));
		fila(() -> frag(muro, "ListadoAgenda"), R.id.lista, "Feria del Mango");
		assertEquals(1, lista.getAdapter().getCount());
	}

	@Test
	public void eventoMeGustaMapaYAvisoDeLaAgenda() throws Exception {
		s.tabla("sitios.agenda").put(new JSONObject().put("userid", "1").put("eventoid", "15").put("tipo", "municipio"));
		ControlMuro muro = muro();
		pulsar(fila(() -> frag(muro, "Muro"), R.id.lista, "Concierto de tamborito").findViewById(R.id.marco2));
		DetalleEvento ev = abrir(DetalleEvento.class);
		esperar(() -> ev.findViewById(R.id.cargando).getVisibility() == View.GONE); // no likes: no count
		pulsar(ev.findViewById(R.id.megusta));
		esperar(() -> "(1)".equals(texto(ev, R.id.ngusta)));
		pulsar(ev.findViewById(R.id.localizacion));
		MapaEvento mapa = abrir(MapaEvento.class);
		assertEquals("Concierto de tamborito", ((SupportMapFragment) mapa.getSupportFragmentManager()
				.findFragmentById(R.id.mapa)).getMap().getMarkers().get(0).getTitle());

		// tomorrow's event in Ana's agenda: its agenda button takes it out and sets the reminder two hours before
		pulsar(menu(muro).findViewById(R.id.linear_agenda));
		fila(() -> frag(muro, "ListadoAgenda"), R.id.lista, "Torneo de fútbol juvenil");
		lista.performItemClick(null, posicion, posicion);
		DetalleEvento torneo = abrir(DetalleEvento.class);
		pulsar(torneo.findViewById(R.id.comentarios)); // an event without images
		assertEquals(Comentarios.class.getName(), iniciada().getComponent().getClassName());
		pulsar(torneo.findViewById(R.id.compartir));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gmail).isShown());
		pulsar(torneo.findViewById(R.id.relative_agenda));
		toast(torneo.getString(R.string.eliminado_agenda));
		ShadowAlarmManager.ScheduledAlarm alarma = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		app.sendBroadcast(shadowOf(alarma.operation).getSavedIntent());
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("El evento Torneo de fútbol juvenil comienza en 2 horas", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		DetalleEvento abierto = Robolectric.buildActivity(DetalleEvento.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Torneo de fútbol juvenil", texto(abierto, R.id.titulo));
		assertEquals(alarma.triggerAtTime, 1000L * (((ObjMuro) torneo.getIntent().getSerializableExtra("evento")).getFecha() - 7200));
	}

	@Test
	public void quedadaInvitadaYQuedadaNueva() throws Exception {
		ControlMuro muro = muro();
		pulsar(fila(() -> menu(muro), R.id.lista, "Te ha invitado").findViewById(R.id.marco));
		QuedadaDetalle q = abrir(QuedadaDetalle.class);
		esperar(() -> "Caminata al cerro".equals(texto(q, R.id.titulo)));
		assertEquals(q.getString(R.string.iras), texto(q, R.id.yovoy));
		assertEquals("Invitados:2", texto(q, R.id.invitados));
		pulsar(q.findViewById(R.id.yovoy));
		JSONObject ana = s.buscar("comunidad.quedadas", "id", "2").getJSONArray("invitados").getJSONObject(0);
		esperar(() -> "1".equals(ana.getString("va")));

		// Comunidad (the menu hides it online; its listener stays) -> create one
		pulsar(menu(muro).findViewById(R.id.linear_comunidad));
		esperar(() -> frag(muro, "Comunidad") != null);
		pulsar(frag(muro, "Comunidad").findViewById(R.id.crear_reunion));
		CrearQuedada c = abrir(CrearQuedada.class);
		((EditText) c.findViewById(R.id.nombre)).setText("Pesca en la playa");
		c.findViewById(R.id.dia).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		GridView dias = (GridView) ShadowDialog.getLatestDialog().findViewById(com.dradaren.utils.R.id.utils_grid_calendario);
		LocalDate dos = LocalDate.now().plusMonths(1).withDayOfMonth(2); // among the next month's days ending the grid
		String dia = dos.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		int p = CalendarAdapter.dayString.indexOf(dia);
		dias.performItemClick(dias.getAdapter().getView(p, null, dias), p, p);
		assertEquals(dia, texto(c, R.id.dia));
		assertEquals(dia.substring(2), CalendarAdapter.dayString.get(20).substring(2)); // the calendar turned to its month
		pulsar(c.findViewById(R.id.hora));
		TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
		hora.updateTime(18, 30);
		hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// from the gallery, when its copy can't be made (a file stands where its folder goes): no photo yet
		File galeria = new File(Environment.getExternalStorageDirectory(), "galeria.jpg"), bloqueo = new File(galeria.getParentFile(), "Smallshi");
		ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", galeria);
		bloqueo.createNewFile();
		c.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc2));
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(ParticipaTest.Galeria.con(galeria)));
		bloqueo.delete();
		// the photo, from the camera
		c.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc1));
		Intent camara = shadowOf(c).getNextStartedActivityForResult().intent;
		File foto = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", foto);
		ExifInterface exif = new ExifInterface(foto.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
		exif.saveAttributes();
		shadowOf(c).receiveResult(camara, Activity.RESULT_OK, new Intent());
		// a friend
		pulsar(c.findViewById(R.id.borde2));
		Dialog amigos = ShadowDialog.getLatestDialog();
		pulsar(fila(() -> amigos.getWindow().getDecorView(), R.id.ListView01, "Marta Ruiz").findViewById(R.id.CheckBox01));
		pulsar(amigos.findViewById(R.id.cerrar));
		pulsar(c.findViewById(R.id.borde2)); // again: the list starts over, no one ticked, each friend once
		CheckBox marta = (CheckBox) fila(() -> amigos.getWindow().getDecorView(), R.id.ListView01, "Marta Ruiz").findViewById(R.id.CheckBox01);
		assertEquals(false, marta.isChecked());
		terminarTareas();
		assertEquals(1, lista.getAdapter().getCount());
		pulsar(marta);
		pulsar(amigos.findViewById(R.id.cerrar));
		// a site of the around-me list, then a point of the map instead
		pulsar(c.findViewById(R.id.sitio));
		Intent sitios = shadowOf(c).getNextStartedActivityForResult().intent;
		ActivityController<ListadoSitios> lc = Robolectric.buildActivity(ListadoSitios.class, sitios).create();
		lc.get().onCreateOptionsMenu(new RoboMenu(lc.get())); // as a device makes it at the first frame
		ListadoSitios ls = lc.start().postCreate(null).resume().visible().get();
		fila(() -> ls.getWindow().getDecorView(), R.id.ListView01, "Café Colonial");
		lista.performItemClick(null, posicion, posicion);
		shadowOf(c).receiveResult(sitios, shadowOf(ls).getResultCode(), shadowOf(ls).getResultIntent());
		assertEquals("Café Colonial", texto(c, R.id.sitio));
		pulsar(c.findViewById(R.id.botonmapa));
		assertEquals(c.getString(R.string.around_me_elegir_sitio), ((TextView) c.findViewById(R.id.sitio)).getHint().toString()); // no site: its word
		Intent mapa = shadowOf(c).getNextStartedActivityForResult().intent;
		Dame_Direccion dd = Robolectric.buildActivity(Dame_Direccion.class, mapa).setup().get();
		((SupportMapFragment) dd.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap()
				.pulsarMapa(new LatLng(7.9345, -80.4153));
		si();
		esperar(dd::isFinishing);
		shadowOf(c).receiveResult(mapa, shadowOf(dd).getResultCode(), shadowOf(dd).getResultIntent());
		assertEquals("Parque Simón Bolívar, Los Santos, Panamá", texto(c, R.id.direccion));

		while (shadowOf(app).getNextStartedActivity() != null) {
			// the camera, list and map started for a result above
		}
		pulsar(c.findViewById(R.id.crear));
		assertEquals(ControlMuro.class.getName(), iniciada().getComponent().getClassName());
		JSONObject nueva = s.buscar("smallshi.muro", "titulo", "Pesca en la playa");
		assertEquals("2", nueva.getString("tipo"));
		assertEquals(dos, LocalDate.now().plusDays(nueva.getInt("dia")));
		assertEquals("18:30", nueva.getString("hora"));
		assertEquals("Parque Simón Bolívar, Los Santos, Panamá", nueva.getString("calle"));
		assertTrue(s.buscar("smallshi.notificaciones", "recursoid", nueva.getString("id")).getString("para").equals("3"));
		pulsar(menu(muro).findViewById(R.id.nombre)); // my wall shows it with its street
		fila(() -> frag(muro, "MisExperiencias"), R.id.lista_amigos, "en Parque Sim");

		// a meet-up the server doesn't have: its detail stays empty and its comments do nothing
		QuedadaDetalle ninguna = Robolectric.buildActivity(QuedadaDetalle.class,
				new Intent(app, QuedadaDetalle.class).putExtra("id_quedada", "99")).setup().get();
		Dialog cargando = ShadowDialog.getLatestDialog();
		esperar(() -> !cargando.isShowing());
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the wall and its items opened above
		}
		pulsar(ninguna.findViewById(R.id.comentarios));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void amigosAceptarMuroBorrarYBuscar() throws Exception {
		ControlMuro muro = muro();
		// Luis's request, from the menu's notification
		pulsar(fila(() -> menu(muro), R.id.lista, "Quiere ser tu amigo").findViewById(R.id.marco));
		FichaUsuario luis = abrir(FichaUsuario.class);
		esperar(() -> luis.getString(R.string.recibida_solictud).equals(texto(luis, R.id.accion)));
		pulsar(luis.findViewById(R.id.accion));
		si();
		esperar(luis::isFinishing);
		toast(luis.getString(R.string.amigo_agregado));
		assertEquals("amigos", amistad("1", "2"));

		pulsar(menu(muro).findViewById(R.id.linear_comunidad));
		esperar(() -> frag(muro, "Comunidad") != null);
		pulsar(frag(muro, "Comunidad").findViewById(R.id.amigos));
		Amigos amigos = abrir(Amigos.class);
		fila(() -> frag(amigos, "MisAmigos"), R.id.lista, "Marta Ruiz");
		fila(() -> frag(amigos, "MisAmigos"), R.id.lista, "Luis Gómez");
		lista.performItemClick(null, posicion, posicion);
		FichaUsuario amigo = abrir(FichaUsuario.class);
		fila(() -> amigo.getWindow().getDecorView(), R.id.lista_amigos, "Caminata al cerro");
		fila(() -> amigo.getWindow().getDecorView(), R.id.lista_amigos, "en Salida desde el parque central"); // its street
		assertEquals(amigo.getString(R.string.eliminar), texto(amigo, R.id.accion));
		assertEquals("luis@correo.example", texto(amigo, R.id.email));
		pulsar(amigo.findViewById(R.id.accion));
		si();
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "OK".equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
		si();
		assertTrue(amigo.isFinishing());
		assertEquals(null, amistad("1", "2"));

		pulsar(amigos.findViewById(R.id.buscar_amigos));
		esperar(() -> frag(amigos, "BuscarAmigos") != null);
		EditText caja = (EditText) frag(amigos, "BuscarAmigos").findViewById(R.id.search_box);
		caja.setText("luis");
		caja.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		fila(() -> frag(amigos, "BuscarAmigos"), R.id.ListView01, "Luis Gómez");
		lista.performItemClick(null, posicion, posicion);
		Dialog solicitud = ShadowDialog.getLatestDialog();
		((EditText) solicitud.findViewById(R.id.cajetilla)).setText("¿Vamos a la caminata?");
		pulsar(solicitud.findViewById(R.id.aceptar));
		si(); // the answer's alert stays up until OK, and the search stays open
		assertEquals(false, amigos.isFinishing());
		assertEquals("solicitud", amistad("1", "2"));
		assertEquals("5", s.filtrar("smallshi.notificaciones", "para", "2").getJSONObject(0).getString("tipo"));
	}

	/** FichaUsuario's button by the friendship: friends, received (rejected), none (request), sent (cancelled). */
	@Test
	public void estadosDeAmistadEnLaFicha() throws Exception {
		muro();
		FichaUsuario marta = ficha("3");
		esperar(() -> marta.getString(R.string.eliminar).equals(texto(marta, R.id.accion)));

		FichaUsuario luis = ficha("2");
		esperar(() -> luis.getString(R.string.recibida_solictud).equals(texto(luis, R.id.accion)));
		assertEquals("", texto(luis, R.id.email));
		pulsar(luis.findViewById(R.id.accion));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(luis::isFinishing);
		assertEquals(null, amistad("1", "2"));

		FichaUsuario ninguno = ficha("2");
		esperar(() -> ninguno.getString(R.string.anadir).equals(texto(ninguno, R.id.accion)));
		pulsar(ninguno.findViewById(R.id.accion));
		pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.aceptar));
		esperar(() -> "solicitud".equals(amistad("1", "2")));

		FichaUsuario enviada = ficha("2");
		esperar(() -> enviada.getString(R.string.enviando_solictud).equals(texto(enviada, R.id.accion)));
		pulsar(enviada.findViewById(R.id.accion));
		si();
		esperar(enviada::isFinishing);
		assertEquals(null, amistad("1", "2"));
	}

	@Test
	public void comentariosDeUnaAlerta() throws Exception {
		ControlMuro muro = muro();
		View alerta = fila(() -> frag(muro, "Muro"), R.id.lista, "Corte de agua");
		pulsar(alerta.findViewById(R.id.borde2));
		esperar(() -> frag(muro, "MapaAlerta") != null);
		pulsar(frag(muro, "MapaAlerta").findViewById(R.id.comentarios));
		EscribirComentario e = abrir(EscribirComentario.class);
		((EditText) e.findViewById(R.id.comentario)).setText("Sigue sin agua en la calle Central");
		pulsar(e.findViewById(R.id.enviar_evento));
		esperar(e::isFinishing);

		pulsar(alerta.findViewById(R.id.comentarios));
		Comentarios c = abrir(Comentarios.class);
		assertTrue(muestra(fila(() -> c.getWindow().getDecorView(), R.id.lista_amigos, "Sigue sin agua"), "Ana Pérez"));
		((EditText) c.findViewById(R.id.comentario)).setText("Ya vuelve a salir");
		pulsar(c.findViewById(R.id.enviar_evento));
		fila(() -> c.getWindow().getDecorView(), R.id.lista_amigos, "Ya vuelve a salir");
		assertEquals(2, lista.getAdapter().getCount());
	}

	@Test
	public void compartirPorCorreoAmigosFacebookYTwitter() throws Exception {
		ControlMuro muro = muro();
		View feria = fila(() -> frag(muro, "Muro"), R.id.lista, "Feria del Mango");
		pulsar(feria.findViewById(R.id.compartir));
		Dialog d = ShadowDialog.getLatestDialog();
		pulsar(d.findViewById(R.id.gmail));
		Intent correo = iniciada();
		assertEquals(Intent.ACTION_SENDTO, correo.getAction());
		assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).startsWith("Feria del Mango en"));
		pulsar(d.findViewById(R.id.smallshi));
		pulsar(d.findViewById(R.id.anadir));
		Dialog amigos = ShadowDialog.getLatestDialog();
		pulsar(fila(() -> amigos.getWindow().getDecorView(), R.id.ListView01, "Marta Ruiz").findViewById(R.id.CheckBox01));
		pulsar(amigos.findViewById(R.id.cerrar));
		assertEquals("Marta Ruiz", texto(d, R.id.listaamigos));
		pulsar(d.findViewById(R.id.crear));
		esperar(() -> s.tabla("comunidad.recomendaciones").length() == 1);
		JSONObject r = s.tabla("comunidad.recomendaciones").getJSONObject(0);
		assertEquals("1/1/[\"3\"]", r.getString("from") + "/" + r.getString("itemid") + "/" + r.getJSONArray("para"));
		// the picker again, left with back: no friend is picked, and nothing is sent
		pulsar(d.findViewById(R.id.anadir));
		Dialog otra = ShadowDialog.getLatestDialog();
		fila(() -> otra.getWindow().getDecorView(), R.id.ListView01, "Marta Ruiz");
		otra.onBackPressed();
		assertEquals("", texto(d, R.id.listaamigos));
		pulsar(d.findViewById(R.id.crear));
		toast(muro.getString(R.string.seleccionar_amigo));
		assertEquals(1, s.tabla("comunidad.recomendaciones").length());

		pulsar(feria.findViewById(R.id.compartir));
		pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.facebook));
		abrir(FacebookFunctions.class);
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(muestra(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No se ha podido iniciar sesión en Facebook."));
		pulsar(feria.findViewById(R.id.compartir));
		pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.twitter));
		Intent tw = iniciada();
		assertEquals(TwitterFunctions.class.getName(), tw.getComponent().getClassName());
		assertEquals("Feria del Mango", tw.getStringExtra("titulo"));
		// a recommendation that can't reach the server is not told as sent
		pulsar(d.findViewById(R.id.anadir));
		Dialog otraVez = ShadowDialog.getLatestDialog();
		pulsar(fila(() -> otraVez.getWindow().getDecorView(), R.id.ListView01, "Marta Ruiz").findViewById(R.id.CheckBox01));
		pulsar(otraVez.findViewById(R.id.cerrar));
		s.parar();
		pulsar(d.findViewById(R.id.crear));
		toast(muro.getString(R.string.error));
	}

	/** FichaUsuario as MisAmigos and the notifications open it. */
	private FichaUsuario ficha(String id) {
		return Robolectric.buildActivity(FichaUsuario.class, new Intent(app, FichaUsuario.class).putExtra("idAmigo", id))
				.setup().get();
	}

	/** The state of the friendship between the two users in the stand-in, or null. */
	private String amistad(String uno, String otro) throws Exception {
		for (int i = 0; i < s.tabla("smallshi.amistades").length(); i++) {
			JSONObject a = s.tabla("smallshi.amistades").getJSONObject(i);
			if (a.getString("de").equals(uno) && a.getString("para").equals(otro)
					|| a.getString("de").equals(otro) && a.getString("para").equals(uno)) {
				return a.getString("estado");
			}
		}
		return null;
	}

	private View menu(ControlMuro muro) {
		return frag(muro, "MenuIzquierda");
	}

	private static View frag(FragmentActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getView();
	}

	private static String texto(Object donde, int id) {
		View v = donde instanceof Activity ? ((Activity) donde).findViewById(id)
				: donde instanceof Dialog ? ((Dialog) donde).findViewById(id) : ((View) donde).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private void toast(String texto) throws Exception {
		esperar(() -> ShadowToast.showedToast(texto));
	}

	/** The positive button of the latest AlertDialog, once there is one. */
	private void si() throws Exception {
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The row showing the text in the list `id` of the view `donde` gives, as its adapter builds it (waiting for it). */
	private View fila(Callable<View> donde, int id, String texto) throws Exception {
		View[] v = new View[1];
		esperar(() -> {
			View raiz = donde.call();
			ListView l = raiz == null ? null : (ListView) raiz.findViewById(id);
			ListAdapter a = l == null ? null : l.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if (muestra(v[0] = a.getView(i, null, l), texto)) {
					lista = l;
					posicion = i;
					return true;
				}
			}
			return false;
		});
		return v[0];
	}

	private static boolean muestra(View v, String texto) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(texto);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (muestra(((ViewGroup) v).getChildAt(i), texto)) {
				return true;
			}
		}
		return false;
	}
}
