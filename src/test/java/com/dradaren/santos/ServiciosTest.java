package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.canaltv.CanalTv;
import com.dradaren.smallshilibs.canaltv.VideoPantallaCompleta;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.mimunicipio.FichaMiMunicipio;
import com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipio;
import com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipioDos;
import com.dradaren.smallshilibs.muro.AsistenteQuilicura;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.noticias.ListadoBoletin;
import com.dradaren.smallshilibs.noticias.ListadoNoticias;
import com.dradaren.smallshilibs.noticias.NoticiaDetalle;
import com.dradaren.smallshilibs.noticias.NoticiaPaginacion;
import com.dradaren.smallshilibs.radio.MusicIntentReceiver;
import com.dradaren.smallshilibs.radio.MusicService;
import com.dradaren.smallshilibs.sitios.ListadoSitios;
import com.dradaren.utils.objetosSmallshi.Sitio;

import pl.mg6.android.maps.extensions.SupportMapFragment;

/** Radio, news and bulletins, my municipality, TV channel, around me. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest extends AppPrueba {

	/** The list of the screen once it shows n rows. */
	ListView lista(Activity a, int id, int n) throws Exception {
		ListView l = (ListView) a.findViewById(id);
		esperar(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/** The wall's assistant button (Los Santos: AsistenteQuilicura), then the first row's item. */
	void asistente(int item) throws Exception {
		ControlMuro muro = muro();
		pulsar(muro.findViewById(R.id.button1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the button's animation
		AsistenteQuilicura a = abrir(AsistenteQuilicura.class);
		pulsar(((ViewGroup) ((ViewGroup) a.findViewById(R.id.grid_uno)).getChildAt(0)).getChildAt(item));
	}

	@Test
	public void boletinesYNoticias() throws Exception {
		asistente(1);
		lista(abrir(ListadoBoletin.class), R.id.lista, 2).performItemClick(null, 0, 0);
		ListadoNoticias n = abrir(ListadoNoticias.class);
		lista(n, R.id.lista, 2).performItemClick(null, 1, 1);
		NoticiaPaginacion p = abrir(NoticiaPaginacion.class);
		ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		NoticiaDetalle d = (NoticiaDetalle) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
		assertEquals("Abre el parque de la calle Central", ((TextView) d.getView().findViewById(R.id.titulo)).getText().toString());
		control.recreate(); // turned: the pages come back with their news
		ViewPager vuelta = (ViewPager) control.get().findViewById(R.id.pager);
		String titulos = "";
		for (int i = 0; i < vuelta.getChildCount(); i++) {
			titulos += ((TextView) vuelta.getChildAt(i).findViewById(R.id.titulo)).getText() + "|";
		}
		assertTrue(titulos, titulos.contains("Abre el parque de la calle Central"));

		// the portal's list, as the wall opens it for a news notification (12): newest first
		ControlMuro m = Robolectric.buildActivity(ControlMuro.class, new Intent().putExtra("tipo_notificacion", "12")
				.putExtra("id", "").putExtra("id2", "")).setup().get();
		ListadoNoticias portal = abrir(ListadoNoticias.class);
		ListView l = lista(portal, R.id.lista, 3);
		assertEquals("Balance de las fiestas patronales",
				((com.dradaren.smallshilibs.objetos.Noticia) l.getAdapter().getItem(2)).getTitulo());
	}

	@Test
	public void miMunicipio() throws Exception {
		asistente(0);
		lista(abrir(ListadoMiMunicipio.class), R.id.lista, 2).performItemClick(null, 0, 0);
		ListadoMiMunicipioDos dos = abrir(ListadoMiMunicipioDos.class);
		lista(dos, R.id.lista, 2).performItemClick(null, 1, 1);
		FichaMiMunicipio f = abrir(FichaMiMunicipio.class);
		assertEquals("El 10 de noviembre de 1821 Los Santos proclamó su independencia de España.",
				((TextView) f.findViewById(R.id.descripcion)).getText().toString());
	}

	@Test
	public void canalDeTv() throws Exception {
		muro().startActivity(new Intent(app, CanalTv.class)); // as ListadoAsistente's "Canal TV" row
		lista(abrir(CanalTv.class), R.id.lista, 2).performItemClick(null, 0, 0);
		VideoPantallaCompleta v = abrir(VideoPantallaCompleta.class);
		assertEquals("http://tv.los-santos.example/pleno-junio.mp4",
				shadowOf((VideoView) v.findViewById(R.id.video)).getVideoURIString());
	}

	@Test
	public void radioMunicipal() throws Exception {
		ControlMuro muro = muro();
		View menu = PerfilTest.menu(muro);
		TextView nombre = (TextView) menu.findViewById(R.id.nombre_radio);
		esperar(() -> "Radio Los Santos".equals(nombre.getText().toString()));
		pulsar(nombre);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lista)).performItemClick(null, 1, 1);
		assertEquals("Santos FM Cultura", nombre.getText().toString());

		pulsar(menu.findViewById(R.id.play));
		Intent url = shadowOf(app).getNextStartedService();
		assertEquals("com.dradaren.smallshilibs.radio.action.URL", url.getAction());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, url.getData()), new ShadowMediaPlayer.MediaInfo(0, 10));
		ServiceController<MusicService> radio = Robolectric.buildService(MusicService.class, url).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowAudioManager audio = Shadow.extract(app.getSystemService(AudioManager.class));
		assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);

		// headphones unplugged: the receiver asks the service to pause
		new MusicIntentReceiver().onReceive(app, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(app).getNextStartedService(); // the second URL intent MenuIzquierda sends
		assertEquals(app.getPackageName(), shadowOf(app).getNextStartedService().getPackage());

		pulsar(PerfilTest.menu(muro).findViewById(R.id.stop));
		radio.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(audio.getLastAbandonedAudioFocusListener() != null);
	}

	@Test
	public void sinEmisorasNoHayRadio() throws Exception {
		for (int i = s.tabla("perfil.radios").length() - 1; i >= 0; i--) {
			s.tabla("perfil.radios").remove(i);
		}
		ControlMuro muro = muro();
		View menu = PerfilTest.menu(muro);
		// the notifications load after the radio's answer
		esperar(() -> ((ListView) menu.findViewById(R.id.lista)).getAdapter() != null);
		pulsar(menu.findViewById(R.id.play));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void alrededorMio() throws Exception {
		ControlMuro muro = muro();
		// as AsistenteBarcelona's "around me" opens it
		new Utils().abrirListadoSitios(muro, s.getUrl() + Enumerados.UrlAroundMe, true, false, false, 0, 0, "Cerca de mí", 0, "-1");
		ActivityController<ListadoSitios> c = Robolectric.buildActivity(ListadoSitios.class, iniciada()).create();
		c.get().onCreateOptionsMenu(new RoboMenu(c.get())); // the search view a device makes at the first frame
		ListadoSitios ls = c.start().postCreate(null).resume().visible().get();
		ListView l = (ListView) ls.findViewById(R.id.ListView01);
		quieta(ls); // the spinners' first selection reloads it once laid out
		assertEquals("Café Colonial", titulo(l, 0));
		SupportMapFragment mapa = (SupportMapFragment) ls.getSupportFragmentManager().findFragmentById(R.id.map);
		assertTrue(mapa.getExtendedMap().getMarkers().size() >= l.getAdapter().getCount());

		// the spinners report a selection from their layout, as on a device (not also from setSelection,
		// which would start a second load that overlaps the first)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) ls.findViewById(R.id.spinner)).setSelection(1); // most voted
			quieta(ls);
			assertEquals("Restaurante El Puerto", titulo(l, 0));
			((Spinner) ls.findViewById(R.id.spinner2)).setSelection(4); // spa
			quieta(ls);
			assertEquals(3, l.getAdapter().getCount());
			assertEquals("Peluquería Estilo", titulo(l, 0));
			l.performItemClick(null, 1, 1); // the spa of the wall and the bookings (most voted: second) opens its own sheet
			assertEquals("Spa Santos", ((Sitio) iniciada().getSerializableExtra("sitio")).getTitulo());

			((Spinner) ls.findViewById(R.id.spinner2)).setSelection(0);
			quieta(ls);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		ls.onQueryTextSubmit("museo");
		quieta(ls);
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(null, 0, 0);
		Intent recurso = iniciada();
		assertEquals(FichaRecurso.class.getName(), recurso.getComponent().getClassName());
		assertEquals(102, recurso.getIntExtra("idSitioTuristico", 0)); // Museo de la Nacionalidad
	}

	/** Lets the layout report a spinner's selection, then waits until the list has not been loading for a while. */
	void quieta(Activity a) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View cargando = a.findViewById(R.id.cargar_timeline_abajo);
		int[] n = { 0 };
		esperar(() -> (n[0] = cargando.getVisibility() == View.GONE ? n[0] + 1 : 0) >= 10);
	}

	static String titulo(ListView l, int i) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.textonombre)).getText().toString();
	}
}
