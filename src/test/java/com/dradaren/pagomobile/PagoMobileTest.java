package com.dradaren.pagomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.pagomobile.objetos.Pedido;
import com.dradaren.santos.AppPrueba;
import com.dradaren.servidor.PagoApi;
import com.dradaren.servidor.Servidor;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

/** pagomobile's jobs against the server stand-in, opened as the host apps open them. */
@RunWith(RobolectricTestRunner.class)
public class PagoMobileTest {

	/** MD5 of the PIN "1234", as ActivacionPin stores it */
	static final String PIN_1234 = "81dc9bdb52d04dc20036dbd8313ed055";

	Servidor s;
	FragmentActivity host;

	@Before
	public void arrancar() throws Exception {
		s = Servidor.iniciar();
		host = Robolectric.setupActivity(FragmentActivity.class);
	}

	@After
	public void parar() throws InterruptedException {
		AppPrueba.terminarTareas();
		s.parar();
	}

	DatosUsuario usuario() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("id_usuario", "7");
		p.put("nombre", "Ana Pérez");
		DatosUsuario du = new DatosUsuario();
		du.setAllPreferences(p);
		return du;
	}

	static <T> T esperar(Callable<T> c) throws Exception {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static Intent siguiente(final Activity a) throws Exception {
		return esperar(() -> shadowOf(a).getNextStartedActivity());
	}

	static <T extends Activity> T abrir(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	static void teclearPin(Dialog d, String pin) {
		int[] ids = { R.id.primero, R.id.segundo, R.id.tercero, R.id.cuarto };
		for (int i = 0; i < 4; i++) {
			((EditText) d.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
		ShadowLooper.idleMainLooper();
	}

	static void pulsar(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The wallet list (tipo 7) as the host opens it; returns the paging screen. */
	ListadoMobilePagosPaginacion listar(Activity desde, int tipo) throws Exception {
		new GestionMobilePago(desde, usuario(), tipo, s.getUrl());
		Intent i = siguiente(desde);
		assertEquals(ListadoMobilePagosPaginacion.class.getName(), i.getComponent().getClassName());
		return abrir(ListadoMobilePagosPaginacion.class, i);
	}

	/** The orders of tab n (all, pending, paid) */
	static ArrayList<Pedido> pestana(ListadoMobilePagosPaginacion l, int n) {
		return ((ListadoMobilePagos) l.fragments.get(n)).pedidos;
	}

	static void tocarPrimero(ListadoMobilePagosPaginacion l) {
		((ListadoMobilePagos) l.fragments.get(0)).listado.performItemClick(null, 0, 0);
	}

	/** Wallet orders and receipts in all / pending / paid tabs; a pending one opens its summary. */
	@Test
	public void listaPedidosYRecibosYAbrePendiente() throws Exception {
		ListadoMobilePagosPaginacion recibos = listar(host, 14);
		assertEquals("Recibos", recibos.encabezado.titulo.getText().toString());
		assertEquals(2, recibos.pedidos.size());

		ListadoMobilePagosPaginacion l = listar(host, 7);
		assertEquals("Shi Wallet", l.encabezado.titulo.getText().toString());
		assertEquals(3, pestana(l, 0).size());
		assertEquals(2, pestana(l, 1).size());
		assertEquals("2", pestana(l, 2).get(0).getId());
		tocarPrimero(l);
		ResumenPedido r = abrir(ResumenPedido.class, siguiente(l));
		assertEquals("Cafetería La Plaza", r.titulo.getText().toString());
		assertEquals("$ 9.50", r.totaldeltodo.getText().toString());
		assertEquals(2, r.tabDetalleProducto.getChildCount());

		// turned: the recreated tabs still list their orders
		ListadoMobilePagosPaginacion girada = Robolectric.buildActivity(ListadoMobilePagosPaginacion.class, l.getIntent())
				.setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(3, ((ListView) girada.findViewById(R.id.lista)).getCount());
	}

	/** Opens order 1 (pending), picks the saved card and enters the PIN; returns the bank page. */
	WebViewPagar pagarPedido1() throws Exception {
		new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.PIN_WALLET, PIN_1234);
		guardarTarjeta();
		ListadoMobilePagosPaginacion l = listar(host, 7);
		tocarPrimero(l);
		ResumenPedido r = abrir(ResumenPedido.class, siguiente(l));
		r.relative_tarjeta.performClick();
		ListadoTarjetasPagar lt = abrir(ListadoTarjetasPagar.class, siguiente(r));
		View fila = lt.listaTarjeta.getAdapter().getView(0, null, lt.listaTarjeta);
		fila.findViewById(R.id.relative_anverso).performClick();
		shadowOf(r).receiveResult(new Intent(r, ListadoTarjetasPagar.class), Activity.RESULT_OK,
				shadowOf(lt).getResultIntent());
		assertEquals(View.VISIBLE, r.confirmar.getVisibility());
		r.confirmar.performClick();
		ShadowLooper.idleMainLooper();
		teclearPin(DialogPinPagar.dialog, "1234");
		Intent i = siguiente(r);
		ObjetoTarjeta t = (ObjetoTarjeta) i.getSerializableExtra("tarjeta");
		assertEquals(1, t.getTipoPago());
		assertEquals("1", t.getIdPedido());
		return abrir(WebViewPagar.class, i);
	}

	void guardarTarjeta() {
		SQLiteDatabase db = host.openOrCreateDatabase("FavoritosBD", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tarjeta (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, numero VARCHAR,"
				+ " fecha VARCHAR, ccv VARCHAR, tipo VARCHAR, color INTEGER, idusuario VARCHAR)");
		db.execSQL("INSERT INTO tarjeta (nombre, numero, fecha, ccv, tipo, color, idusuario) VALUES"
				+ " ('Personal', '4111111111111111', '07/27 ', '123', 'VISA', 1, '7')");
		db.close();
	}

	/** The bank page reaches its answer page, as the WebView would; returns the result dialog's text. */
	String terminarBanco(WebViewPagar w) throws Exception {
		w.webview.loadUrl(s.getUrl() + "vpos/responvpos.php");
		shadowOf(w.webview).getWebChromeClient().onProgressChanged(w.webview, 100);
		final Dialog d = esperar(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.aceptar) != null ? ShadowDialog.getLatestDialog() : null);
		return ((TextView) d.findViewById(R.id.titulo)).getText().toString();
	}

	/** An order's payment, unpaid: the stand-in bank answers unpaid, the error dialog shows and the order stays pending. */
	@Test
	public void pagoNoConfirmadoPorElBanco() throws Exception {
		WebViewPagar w = pagarPedido1();
		assertEquals("Se ha producido un error. El banco no ha confirmado el pago", terminarBanco(w));
		assertEquals("0", s.buscar("pago.pedidos", "id", "1").getString("estado"));
	}

	/** An order's payment, paid: the test has the bank confirm; success dialog, and Aceptar lists it in the paid tab. */
	@Test
	public void pagoConfirmadoPasaAPagados() throws Exception {
		WebViewPagar w = pagarPedido1();
		PagoApi.pagar(s, "1", 1);
		assertEquals("Se ha realizado el pago con código 100001 de forma correcta", terminarBanco(w));
		ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
		Intent i = siguiente(w);
		ListadoMobilePagosPaginacion l = abrir(ListadoMobilePagosPaginacion.class, i);
		assertTrue(w.isFinishing());
		assertEquals(2, pestana(l, 2).size());
		assertEquals("1", pestana(l, 2).get(0).getId());
	}

	/** With a wrong PIN first: the shop cart's 7-argument entry opens the bank page for result 2 once the PIN is right. */
	@Test
	public void pagaElCarroConPinYDevuelveResultado() throws Exception {
		new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.PIN_WALLET, PIN_1234);
		ObjetoTarjeta t = new ObjetoTarjeta();
		t.setNumero("4111111111111111");
		t.setFecha("07/27 ");
		t.setCcv("123");
		t.setTipo("VISA");
		new GestionMobilePago(host, usuario(), 19, s.getUrl(), "77", t, host.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		teclearPin(DialogPinPagar.dialog, "9999");
		assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
		teclearPin(DialogPinPagar.dialog, "1234");
		ShadowActivity.IntentForResult i = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(2, i.requestCode);
		assertEquals(4, ((ObjetoTarjeta) i.intent.getSerializableExtra("tarjeta")).getTipoPago());
		WebViewPagar w = abrir(WebViewPagar.class, i.intent);
		PagoApi.pagar(s, "77", 4);
		assertTrue(terminarBanco(w).startsWith("Se ha realizado el pago"));
		ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
	}

	/** A ticket by id (5-argument entry): a paid one is refused, a pending one opens its summary. */
	@Test
	public void abreUnTicketPorId() throws Exception {
		new GestionMobilePago(host, usuario(), 20, s.getUrl(), "2");
		esperar(() -> "Este pedido ya está pagado".equals(ShadowToast.getTextOfLatestToast()));
		new GestionMobilePago(host, usuario(), 20, s.getUrl(), "11");
		ResumenPedido r = abrir(ResumenPedido.class, siguiente(host));
		assertEquals("LUZ-2014-04", r.idpedido.getText().toString());
	}

	/** Create a card (brand from its number, colour from ColorTarjeta), list it, delete it. */
	@Test
	public void creaColoreaYBorraUnaTarjeta() throws Exception {
		new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.PIN_WALLET, PIN_1234);
		new GestionMobilePago(host, usuario(), 12, s.getUrl());
		MisTarjetas m = abrir(MisTarjetas.class, siguiente(host));
		m.creartarjeta.performClick();
		Intent ic = siguiente(m);
		CrearTarjeta c = abrir(CrearTarjeta.class, ic);
		c.nombre.setText("Personal");
		c.fecha.setText("07/27 ");
		c.numero.setText("5500 0000 0000 0004");
		assertEquals("MC", c.tipoTarjeta);
		c.diseno.performClick();
		ColorTarjeta ct = abrir(ColorTarjeta.class, siguiente(c));
		ct.listaTarjeta.performItemClick(null, 1, 1);
		shadowOf(c).receiveResult(new Intent(c, ColorTarjeta.class), Activity.RESULT_OK, shadowOf(ct).getResultIntent());
		c.relative_confirmar.performClick();
		c.ccv.setText("321");
		c.relative_confirmar.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(m).receiveResult(ic, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		ObjetoTarjeta t = m.tarjetasDescargadas.get(0);
		assertEquals("5500000000000004 MC 2 321", t.getNumero() + " " + t.getTipo() + " " + t.getColor() + " " + t.getCcv());

		m.listaTarjeta.performItemClick(m.listaTarjeta.getChildAt(0), 0, 0);
		m.onContextItemSelected(new RoboMenuItem(R.id.CtxLblOpc2));
		pulsar(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, m.tarjetasDescargadas.size());
	}

	/** On first use the welcome dialog asks for the PIN and keeps its MD5. */
	@Test
	public void guardaElPinLaPrimeraVez() throws Exception {
		abrir(MisTarjetas.class, new Intent(host, MisTarjetas.class));
		Dialog d = DialogBienvenida.dialog;
		teclearPin(d, "1234");
		d.findViewById(R.id.confirmar).performClick();
		assertEquals(PIN_1234, new CPreferencias(host, MisPreferencias.NOMBREPREFERENCIAS).getString(MisPreferencias.PIN_WALLET));
		assertFalse(d.isShowing());
	}

	/** Procedures (tipo 6); the scanned QR leads to PagoTramite and PagoFinal, whose confirmation closes it. */
	@Test
	public void tramitePorQrHastaElPagoFinal() throws Exception {
		new GestionMobilePago(host, usuario(), 6, s.getUrl());
		TramiteMunicipal t = abrir(TramiteMunicipal.class, siguiente(host));
		t.listado.performItemClick(null, 0, 0);
		assertEquals("Próximamente", ShadowToast.getTextOfLatestToast());
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		t.qr.performClick();
		ShadowActivity.IntentForResult scan = shadowOf(t).getNextStartedActivityForResult();
		ZBarScannerActivity z = abrir(ZBarScannerActivity.class, scan.intent);
		((EditText) z.findViewById(android.R.id.edit)).setText("TASA-55");
		z.findViewById(android.R.id.button1).performClick();
		shadowOf(t).receiveResult(scan.intent, shadowOf(z).getResultCode(), shadowOf(z).getResultIntent());
		PagoTramite p = abrir(PagoTramite.class, siguiente(t));
		p.confirmar.performClick();
		PagoFinal f = abrir(PagoFinal.class, siguiente(p));
		pulsar(DialogInterface.BUTTON_NEGATIVE);
		f.confirmar.performClick();
		pulsar(DialogInterface.BUTTON_POSITIVE);
		assertTrue(f.isFinishing());
	}

	/** With the reader in the jack the screen detects it: the reader's answer to Initial comes in as audio. */
	@Test
	public void detectaElLectorDeTarjetas() throws Exception {
		File jack = File.createTempFile("h2w", "state");
		Files.write(jack.toPath(), "1\n".getBytes());
		HeadSetUtils.estadoJack = jack.getPath();
		final short[] aa = audio(0x1C, 0x00, 0x03, 0xAA, 0x90, 0x00, 0x3F, 0x3F ^ 0x90 ^ 0x1C ^ 0x03 ^ 0xAA);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInShortArray(short[] b, int desde, int n, boolean bloquear) {
				for (int i = 0; i < n; i++, pos = (pos + 1) % aa.length) {
					b[desde + i] = aa[pos];
				}
				SystemClock.sleep(1 + n / 44); // 44.1 kHz, as a microphone would give them
				return n;
			}
		});
		final LeerTarjetaPrueba l = abrir(LeerTarjetaPrueba.class, new Intent(host, LeerTarjetaPrueba.class));
		l.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		try {
			esperar(() -> l.result_text.getText().toString().endsWith("detect OK\n"));
			assertTrue(l.swipe.isEnabled());
		} finally {
			l.sreader.Stop();
			ShadowAudioRecord.clearSource();
		}
	}

	/**
	 * The reader's bytes as the square wave its read thread decodes: per byte a start bit (0), 8 bits
	 * from the lowest, odd parity and a stop bit (1), then a filler pulse; 0 is one 20-sample pulse, 1
	 * two of 10; the level flips at each pulse; then a pause.
	 */
	static short[] audio(int... bytes) {
		ArrayList<Integer> pulsos = new ArrayList<Integer>();
		for (int b : bytes) {
			int unos = 0;
			ArrayList<Integer> bits = new ArrayList<Integer>();
			bits.add(0);
			for (int i = 0; i < 8; i++) {
				bits.add((b >> i) & 1);
				unos += (b >> i) & 1;
			}
			bits.add(1 - unos % 2);
			bits.add(1);
			for (int bit : bits) {
				pulsos.addAll(bit == 0 ? Arrays.asList(20) : Arrays.asList(10, 10));
			}
			pulsos.add(20);
		}
		if (pulsos.size() % 2 == 0) { // the pause must differ from the last pulse's level
			pulsos.set(pulsos.size() - 1, 10);
			pulsos.add(10);
		}
		ArrayList<Short> muestras = new ArrayList<Short>();
		for (int i = 0; i < pulsos.size(); i++) {
			for (int k = 0; k < pulsos.get(i); k++) {
				muestras.add((short) (i % 2 == 0 ? -1000 : 1000));
			}
		}
		short[] r = new short[muestras.size() + 200];
		Arrays.fill(r, (short) 1000);
		for (int i = 0; i < muestras.size(); i++) {
			r[i] = muestras.get(i);
		}
		return r;
	}
}
