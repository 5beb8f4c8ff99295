package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradaren.smallshilibs.herramientas.MisPreferencias;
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

/** Job 12: the launchpad of the wall (Los Santos' and the Barcelona one with its sub-lists). */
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
		Intent govapp = entrada(a, R.id.grid_uno, 2);
		assertEquals("com.dradaren.govapp.Portada", clase(govapp));
		assertEquals("34", ((DatosUsuario) govapp.getSerializableExtra("DatosUser")).getAllPreferences().get("id_municipio"));
		assertEquals(-1, govapp.getIntExtra("tipoSmallshi", 0));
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
}
