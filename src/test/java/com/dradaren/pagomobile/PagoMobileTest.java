package com.dradaren.pagomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.pagomobile.objetos.Pedido;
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
	public void parar() {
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
		for (int i = 0; i < 200; i++) {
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

	/** Job 1: wallet orders and receipts in all / pending / paid tabs; a pending one opens its summary. */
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

	/** Job 2, unpaid: the stand-in bank answers unpaid, the error dialog shows and the order stays pending. */
	@Test
	public void pagoNoConfirmadoPorElBanco() throws Exception {
		WebViewPagar w = pagarPedido1();
		assertEquals("Se ha producido un error. El banco no ha confirmado el pago", terminarBanco(w));
		assertEquals("0", s.buscar("pago.pedidos", "id", "1").getString("estado"));
	}

	/** Job 2, paid: the test has the bank confirm; success dialog, and Aceptar lists it in the paid tab. */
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
}
