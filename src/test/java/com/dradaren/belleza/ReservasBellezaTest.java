package com.dradaren.belleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.sitiosmallshi.Anfitrion;
import com.dradaren.utils.objetosSmallshi.Sitio;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Beauty bookings against the server stand-in: new booking, changed booking, empty booking. */
@RunWith(RobolectricTestRunner.class)
public class ReservasBellezaTest {

	private Servidor s;
	private Sitio spa = new Sitio();

	@Before
	public void iniciar() throws Exception {
		s = Servidor.iniciar();
		spa.setId("7");
		spa.setTitulo("Spa Santos");
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	/** Lets background work and the main looper (its clock too, so frames are drawn) run until done. */
	public static void esperar(BooleanSupplier hecho) throws InterruptedException {
		for (int i = 0; i < 600 && !hecho.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(hecho.getAsBoolean());
	}

	/** From CalendarioDias (as Dame_Sitio opens it) to the workers' hours of the first service. */
	private ReservasBelleza abrirHoras() throws Exception {
		Intent i = new Intent().putExtra("spaDetalle", spa).putExtra("url", s.getUrl());
		CalendarioDias cal = Robolectric.buildActivity(CalendarioDias.class, i).setup().get();
		cal.findViewById(R.id.btn_mostrar).performClick();
		ReservasBelleza rb = Robolectric.buildActivity(ReservasBelleza.class, shadowOf(cal).getNextStartedActivity())
				.setup().get();
		final ListView servicios = (ListView) rb.findViewById(R.id.lv_servicios);
		esperar(() -> servicios.getAdapter() != null);
		servicios.performItemClick(null, 0, 0); // Corte de pelo
		esperar(() -> rb.findViewById(R.id.lv_listaHoras) != null
				&& ((ListView) rb.findViewById(R.id.lv_listaHoras)).getAdapter() != null);
		return rb;
	}

	private static GridView horasDe(ReservasBelleza rb, int trabajador) {
		ListView lv = (ListView) rb.findViewById(R.id.lv_listaHoras);
		return (GridView) lv.getAdapter().getView(trabajador, null, lv).findViewById(R.id.ncgv_horas);
	}

	private static String estado(GridView horas, int n) {
		return ((ObjHoras) horas.getAdapter().getItem(n)).getEstado();
	}

	private static Dialog confirmar(ResumenReservasBelleza res) throws Exception {
		res.findViewById(R.id.btn_confimar).performClick();
		esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.aceptar) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bookedHourIsSentAndIsNoLongerFree() throws Exception {
		Anfitrion.sesionDeAna(Robolectric.buildActivity(android.app.Activity.class).setup().get(), s);
		ReservasBelleza rb = abrirHoras();
		GridView horas = horasDe(rb, 0); // Ana: 10:00 11:00 12:00 16:00
		assertEquals("0", estado(horas, 0));
		horas.performItemClick(null, 0, 0);
		horas.performItemClick(null, 0, 0); // a second tap on the chosen hour books nothing more
		assertEquals(1, new DataBaseWorker().getNumeroReservas(rb));

		rb.findViewById(R.id.img_carrito).performClick();
		Intent aResumen = shadowOf(rb).getNextStartedActivity();
		assertEquals("7", aResumen.getStringExtra("idTienda"));
		ResumenReservasBelleza res = Robolectric.buildActivity(ResumenReservasBelleza.class, aResumen).setup().get();
		confirmar(res).findViewById(R.id.aceptar).performClick();

		assertEquals(0, new DataBaseWorker().getNumeroReservas(res));
		assertTrue(res.isFinishing());
		assertEquals(2, s.tabla("belleza.reservas").length());
		assertEquals("1", estado(horasDe(abrirHoras(), 0), 0));
		// Ana's "Mis reservas" lists it after her two earlier bookings, and opens it to be changed
		ListView mis = Anfitrion.misReservas(3);
		assertEquals("Spa Santos", ((android.widget.TextView) mis.getAdapter().getView(2, null, mis)
				.findViewById(com.dradaren.smallshilibs.R.id.nombre)).getText().toString());
		mis.performItemClick(null, 2, 2);
		esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // over the spa's sheet
		assertEquals(ReservasBelleza.class.getName(), abierta.getComponent().getClassName());
		assertEquals(s.tabla("belleza.reservas").getJSONObject(1).getString("id"), abierta.getStringExtra("idReserva"));
	}

	@Test
	public void changedBookingIsLoadedAndSentAsUpdate() throws Exception {
		// a slot chosen before, then the booking opened as FichaSitioSmallshi opens it
		new DataBaseWorker().insertar(new ReservaDBrow("20-06-2030", "12:00", "Corte de pelo", 1, "30", "15", "Luis", 2),
				RuntimeEnvironment.getApplication());
		Intent i = new Intent().putExtra("idReserva", "1").putExtra("idTienda", "7").putExtra("spaDetalle", spa)
				.putExtra("url", s.getUrl());
		ResumenReservasBelleza res = Robolectric.buildActivity(ResumenReservasBelleza.class, i).setup().get();
		final GridView lista = (GridView) res.findViewById(R.id.nsgv_listaReservas);
		esperar(() -> lista.getAdapter().getCount() == 2);
		confirmar(res);

		assertEquals(1, s.tabla("belleza.reservas").length());
		JSONArray lineas = s.buscar("belleza.reservas", "id", "1").getJSONArray("lineas");
		assertEquals(2, lineas.length());
		assertEquals("11:00", lineas.getJSONObject(1).getString("hora"));
	}

	@Test
	public void bookingWithNoServiceChosenIsNotSent() throws Exception {
		Intent i = new Intent().putExtra("idTienda", "7").putExtra("url", s.getUrl());
		ResumenReservasBelleza res = Robolectric.buildActivity(ResumenReservasBelleza.class, i).setup().get();
		res.findViewById(R.id.btn_confimar).performClick();
		final Dialog cargando = ShadowDialog.getLatestDialog();
		esperar(() -> !cargando.isShowing());

		assertEquals(cargando, ShadowDialog.getLatestDialog());
		assertFalse(res.isFinishing());
		assertEquals(1, s.tabla("belleza.reservas").length());
	}
}
