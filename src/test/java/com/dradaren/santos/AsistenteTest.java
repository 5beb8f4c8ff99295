package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradaren.edialoglibs.Fotodenuncia.Fotodenuncia;
import com.dradaren.edialoglibs.consultas.Consultas;
import com.dradaren.edialoglibs.eDialog.EDialog;
import com.dradaren.mappslibs.PrincipalFragment;
import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.pagomobile.MisTarjetas;
import com.dradaren.sitiosmallshi.FichaSitioSmallshi;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipio;
import com.dradaren.smallshilibs.muro.AsistenteBarcelona;
import com.dradaren.smallshilibs.muro.AsistenteQuilicura;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.muro.ListadoAsistente;
import com.dradaren.smallshilibs.noticias.ListadoBoletin;
import com.dradaren.smallshilibs.sitios.ListadoSitios;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;
import com.dradaren.utils.preferencias.CPreferencias;

/** The launchpads, and each hand-off opening its library's screen with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class AsistenteTest extends AppPrueba {

	private static String clase(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void asistenteDeLosSantos() throws Exception {
		AsistenteQuilicura a = asistente(muro(), AsistenteQuilicura.class);
		assertEquals(ListadoMiMunicipio.class.getName(), clase(entrada(a, R.id.grid_uno, 0)));
		assertEquals(ListadoBoletin.class.getName(), clase(entrada(a, R.id.grid_uno, 1)));
		pulsar(((ViewGroup) ((ViewGroup) a.findViewById(R.id.grid_tres)).getChildAt(0)).getChildAt(0));
		assertEquals(a.getString(R.string.proximamente), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asistenteDeBarcelonaYSusListados() throws Exception {
		muro();
		new CPreferencias(app, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.ID_MUNICIPIO, "20");
		control.recreate();
		AsistenteBarcelona a = asistente((ControlMuro) control.get(), AsistenteBarcelona.class);
		Intent cerca = entrada(a, R.id.grid_dos, 0);
		assertEquals(ListadoSitios.class.getName(), clase(cerca));
		assertEquals(1, ((ObjDatosEntradaAroundMe) cerca.getSerializableExtra("datosEntrada")).getVerSitio());
		Intent delivery = entrada(a, R.id.grid_dos, 2);
		assertEquals(1, ((ObjDatosEntradaAroundMe) delivery.getSerializableExtra("datosEntrada")).getDelivery());

		ListadoAsistente reservas = Robolectric.buildActivity(ListadoAsistente.class, entrada(a, R.id.grid_dos, 1))
				.setup().get();
		ListView lista = (ListView) reservas.findViewById(R.id.lista);
		assertEquals(2, lista.getAdapter().getCount());
		shadowOf(lista).performItemClick(1); // beauty: the around-me list of layer 10
		Intent spa = iniciada();
		assertEquals("10", ((ObjDatosEntradaAroundMe) spa.getSerializableExtra("datosEntrada")).getCapas());
	}

	@Test
	public void govappsYEdialogDesdeElAsistente() throws Exception {
		AsistenteQuilicura a = asistente(muro(), AsistenteQuilicura.class);
		Intent govapp = entrada(a, R.id.grid_uno, 2);
		assertEquals("34", ((DatosUsuario) govapp.getSerializableExtra("DatosUser")).getAllPreferences().get("id_municipio"));
		assertEquals(-1, govapp.getIntExtra("tipoSmallshi", 0));
		Robolectric.buildActivity(com.dradaren.govapp.Portada.class, govapp).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // govapp's splash
		assertTrue(clase(iniciada()).startsWith("com.dradaren.govapp."));

		assertEquals(Consultas.class.getName(), clase(entrada(a, R.id.grid_dos, 0)));
		assertEquals(Fotodenuncia.class.getName(), clase(entrada(a, R.id.grid_dos, 1)));
		Intent edialog = entrada(a, R.id.grid_dos, 2);
		assertEquals(EDialog.class.getName(), clase(edialog));
		CPreferencias p = new CPreferencias(app, com.dradaren.edialoglibs.utils.MisPreferencias.NOMBREPREFERENCIAS);
		assertEquals(s.getUrl(), p.getString(com.dradaren.edialoglibs.utils.MisPreferencias.IP_EDIALOG));
		assertEquals("34", p.getString(com.dradaren.edialoglibs.utils.MisPreferencias.ID_MUNICIPIO));
		Robolectric.buildActivity(EDialog.class, edialog).setup();
	}

	@Test
	public void pagosMapasYSitios() throws Exception {
		ControlMuro muro = muro();
		Utils u = new Utils();
		u.abrirMobilePago(muro, 12);
		assertEquals(MisTarjetas.class.getName(), clase(iniciada()));

		u.abrirSitioTuristico(muro, 102);
		Intent recurso = iniciada();
		assertEquals(FichaRecurso.class.getName(), clase(recurso));
		assertEquals(s.getUrl(), ((DatosUsuario) recurso.getSerializableExtra("datosUser")).getURLllamadasPHP());

		u.abrirSitio(muro, 6, 8); // the shop's chat
		Intent chat = iniciada();
		assertEquals(ChatSitio.class.getName(), clase(chat));
		assertEquals("6", chat.getStringExtra("id_sitio"));
		u.abrirSitio(muro, 5, 0); // the restaurant's sheet, once the site is downloaded
		assertEquals(FichaSitioSmallshi.class.getName(), clase(iniciada()));

		// the maps, as a push of type 14 opens them in the wall; turned while the zones, none, are on their way
		java.util.concurrent.CountDownLatch zonas = new java.util.concurrent.CountDownLatch(1);
		s.ruta("business/api/mapas/get_zonas.php", p -> {
			zonas.await();
			return com.dradaren.servidor.Servidor.Respuesta.tuplas(new org.json.JSONArray());
		});
		Bundle b = new Bundle();
		b.putString("tipo_notificacion", "14");
		ActivityController<ControlMuro> mapas = Robolectric.buildActivity(ControlMuro.class, new Intent(app, ControlMuro.class).putExtras(b))
				.setup();
		esperar(() -> mapas.get().getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof PrincipalFragment);
		mapas.recreate(); // turned: the system brings the maps back
		assertTrue(mapas.get().getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof PrincipalFragment);
		zonas.countDown();
		esperar(() -> "No hay zonas disponibles.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
