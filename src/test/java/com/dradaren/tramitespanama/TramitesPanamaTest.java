package com.dradaren.tramitespanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.Servidor;
import com.dradaren.tramitespanama.pazSalvo.EstadoCuentas;
import com.dradaren.tramitespanama.utils.URLs;
import com.dradaren.tramitespanama.vehiculo.Certificaciones;
import com.dradaren.tramitespanama.vehiculo.DetalleVehiculo;
import com.dradaren.tramitespanama.vehiculo.ElegirTaller;
import com.dradaren.tramitespanama.vehiculo.FinTramite;
import com.dradaren.tramitespanama.vehiculo.ListaDocumentos;
import com.dradaren.tramitespanama.vehiculo.ListadoVehiculos;
import com.dradaren.tramitespanama.vehiculo.RetiroPlaca;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

/** The jobs of tramitespanama from Inicio, started as its host starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TramitesPanamaTest {

	private static final String SOLVENTE = "8-123-456", DEUDOR = "8-765-4321"; // datos.json "tramites"
	private Servidor s;
	private ActivityController<Inicio> inicio; // of the last iniciar()

	@Before
	public void arrancar() throws Exception {
		s = Servidor.iniciar();
		// URLs reads `servidor` once per class loader: keep answering where it points
		int puerto = new URL(URLs.getPazYSalvo).getPort();
		if (puerto != s.getPuerto()) {
			s.parar();
			s = new Servidor().arrancar(puerto);
		}
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	@Test
	public void identificacion() {
		Inicio a = iniciar();
		assertEquals("Ana", texto(a, R.id.ed_nombre));
		assertEquals("ana@correo.pa", texto(a, R.id.ed_email));
		escribir(a, R.id.ed_numeroContrib, SOLVENTE);
		a.findViewById(R.id.btn_acceder).performClick(); // apellidos empty
		idle();
		assertEquals("Debe indicar sus datos para acceder a los trámites", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("PrincipalFragment"));
		escribir(a, R.id.ed_apellidos, "Pérez");
		a.findViewById(R.id.btn_acceder).performClick();
		idle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PrincipalFragment"));
		Inicio b = iniciar(); // kept: the next start shows the stored data
		assertEquals(SOLVENTE, texto(b, R.id.ed_numeroContrib));
		assertEquals("Pérez", texto(b, R.id.ed_apellidos));
		b = inicio.recreate().get(); // e.g. turned: the login form comes back, filled
		idle();
		assertEquals("Ana", texto(b, R.id.ed_nombre));
		assertEquals(SOLVENTE, texto(b, R.id.ed_numeroContrib));
	}

	@Test
	public void menuYListaDeTramites() {
		Inicio a = entrar(SOLVENTE);
		a.findViewById(R.id.bto_tramites).performClick();
		idle();
		a.findViewById(R.id.rtl_cobros).performClick();
		assertEquals("Trámite no disponible en versión móvil temporalmente.", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rtl_larga).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ListadoVehiculos.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("tipoCert", -1));
	}

	@Test
	public void elegirVehiculoYVerlo() throws Exception {
		ListadoVehiculos l = listado(R.id.rtl_corta);
		assertEquals(2, ((ListView) l.findViewById(R.id.lv_listaVehicles)).getCount());
		DetalleVehiculo d = detalle(l, 1);
		assertEquals("CD5678", texto(d, R.id.tv_vehiclePlateNumber));
		assertEquals("Hyundai", texto(d, R.id.tv_vehicleBrandName));
	}

	@Test
	public void certificacionesCortaLargaYZarpe() throws Exception {
		int[] entradas = { R.id.rtl_corta, R.id.rtl_larga, R.id.rtl_zarpe };
		String[] tipos = { "Certificación Corta", "Certificación Larga", "Certificación Zarpe" };
		DetalleVehiculo d = null;
		for (int k = 0; k < 3; k++) {
			d = detalle(listado(entradas[k]), 0);
			d.findViewById(R.id.btn_iniciarTramite).performClick();
			Certificaciones c = siguiente(d, Certificaciones.class);
			assertTrue(((ListView) c.findViewById(R.id.lv_requisitos)).getCount() > 3);
			c.findViewById(R.id.btn_aceptar).performClick();
			assertEquals("Debe rellenar el campo comentario.", ShadowToast.getTextOfLatestToast());
			escribir(c, R.id.et_comentarioTramite, "Para venta del vehículo");
			c.findViewById(R.id.btn_aceptar).performClick();
			FinTramite f = confirmar(c);
			String numero = f.getIntent().getStringExtra("proceedingNumber");
			assertEquals("Se ha creado exitósamente el trámite " + numero, texto(f, R.id.tv_texto));
			f.findViewById(R.id.btn_descargar).performClick();
			String pdf = descargar(f);
			assertTrue(pdf.contains(numero) && pdf.contains(tipos[k]));
		}
		// the vehicle's documents: the one it had and the three just put
		Intent i = new Intent().putExtra("vehiculo", d.getIntent().getSerializableExtra("vehiculo"));
		ListView docs = Robolectric.buildActivity(ListaDocumentos.class, i).setup().get().findViewById(R.id.lv_listaDocumentos);
		esperar(() -> docs.getAdapter() != null);
		assertEquals(4, docs.getCount());
	}

	@Test
	public void retiroDePlaca() throws Exception {
		DetalleVehiculo d = detalle(listado(R.id.rtl_placa), 0);
		d.findViewById(R.id.btn_iniciarTramite).performClick();
		RetiroPlaca r = siguiente(d, RetiroPlaca.class);
		esperar(() -> !ShadowDialog.getLatestDialog().isShowing()); // workshops loaded
		r.findViewById(R.id.et_tallerRevisado).performClick();
		Intent aElegir = shadowOf(r).getNextStartedActivity();
		ElegirTaller e = Robolectric.buildActivity(ElegirTaller.class, aElegir).setup().get();
		escribir(e, R.id.et_buscar, "sur"); // the third workshop, first row once filtered
		((ListView) e.findViewById(R.id.lv_talleres)).performItemClick(null, 0, 0);
		shadowOf(r).receiveResult(aElegir, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("Taller Sur Hatillo", texto(r, R.id.et_tallerRevisado));
		escribir(r, R.id.et_anioRevisado, "2015");
		escribir(r, R.id.et_numeroRevisado, "R-7731");
		r.findViewById(R.id.btn_aceptar).performClick();
		FinTramite f = confirmar(r);
		assertFalse(f.getIntent().getBooleanExtra("errors", true));
		String numero = f.getIntent().getStringExtra("proceedingNumber");
		assertEquals("70013", s.buscar("tramites.tramites", "proceedingNumber", numero).getString("workShopId"));
	}

	@Test
	public void pazYSalvo() throws Exception {
		Inicio a = pazYSalvoDe(SOLVENTE);
		assertEquals("El sujeto pasivo está paz y salvo.", texto(a, R.id.tv_resultado));
		a.findViewById(R.id.btn_descargar).performClick();
		assertTrue(descargar(a).contains("Certificado: PS-2015-0417"));
		Inicio b = pazYSalvoDe(DEUDOR);
		assertEquals("El sujeto pasivo no esta paz y salvo", texto(b, R.id.tv_resultado));
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_estadoCuenta).getVisibility());
	}

	@Test
	public void estadoDeCuentas() throws Exception {
		Inicio a = entrar(DEUDOR);
		a.findViewById(R.id.bto_estadoCuentas).performClick();
		EstadoCuentas e = siguiente(a, EstadoCuentas.class);
		e.findViewById(R.id.btn_verDoc).performClick();
		assertTrue(descargar(e).contains("Saldo pendiente: B/. 126.50"));
	}

	/** Inicio as the host starts it: a DatosUsuario under "dotosUsuario" with nombre and email. */
	private Inicio iniciar() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("nombre", "Ana");
		m.put("email", "ana@correo.pa");
		DatosUsuario d = new DatosUsuario();
		d.setAllPreferences(m);
		inicio = Robolectric.buildActivity(Inicio.class, new Intent().putExtra("dotosUsuario", d)).setup();
		idle();
		return inicio.get();
	}

	private Inicio entrar(String cedula) {
		Inicio a = iniciar();
		escribir(a, R.id.ed_numeroContrib, cedula);
		escribir(a, R.id.ed_apellidos, "Pérez");
		a.findViewById(R.id.btn_acceder).performClick();
		idle();
		return a;
	}

	private Inicio pazYSalvoDe(String cedula) throws Exception {
		Inicio a = entrar(cedula);
		a.findViewById(R.id.bto_pazSalvo).performClick();
		esperar(() -> a.findViewById(R.id.tv_resultado) != null && texto(a, R.id.tv_resultado).length() > 0);
		return a;
	}

	/** Menu, procedure entry, the vehicle list once loaded. */
	private ListadoVehiculos listado(int entrada) throws Exception {
		Inicio a = entrar(SOLVENTE);
		a.findViewById(R.id.bto_tramites).performClick();
		idle();
		a.findViewById(entrada).performClick();
		ListadoVehiculos l = siguiente(a, ListadoVehiculos.class);
		esperar(() -> ((ListView) l.findViewById(R.id.lv_listaVehicles)).getAdapter() != null);
		return l;
	}

	private DetalleVehiculo detalle(ListadoVehiculos l, int fila) {
		((ListView) l.findViewById(R.id.lv_listaVehicles)).performItemClick(null, fila, fila);
		return siguiente(l, DetalleVehiculo.class);
	}

	/** Accepts the summary dialog and waits for the result screen. */
	private FinTramite confirmar(Activity a) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.bto_aceptar).performClick();
		esperar(() -> a.isFinishing());
		return siguiente(a, FinTramite.class);
	}

	private static <T extends Activity> T siguiente(Activity desde, Class<T> c) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** Follows the link the screen opened; it must be a PDF. */
	private static String descargar(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		HttpURLConnection c = (HttpURLConnection) new URL(i.getDataString()).openConnection();
		assertEquals(200, c.getResponseCode());
		String pdf = new Scanner(c.getInputStream(), "ISO-8859-1").useDelimiter("\\A").next();
		assertTrue(pdf.startsWith("%PDF"));
		return pdf;
	}

	private static void esperar(BooleanSupplier hecho) throws InterruptedException {
		long fin = System.currentTimeMillis() + 30000;
		for (idle(); !hecho.getAsBoolean(); idle()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(50);
		}
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
