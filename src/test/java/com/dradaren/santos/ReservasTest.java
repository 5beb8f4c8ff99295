package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.belleza.ReservasBelleza;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.sitiosmallshi.pedido.PedidoDetalle;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.amigos.Amigos;
import com.dradaren.smallshilibs.configuracion.MisReservas;
import com.dradaren.smallshilibs.configuracion.Pedidos;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.quedadas.CrearQuedada;
import com.dradaren.utils.fragmentos.Cnavegar;

/**
 * Reservations, orders and the community screen. The menu hides its reservations, orders and community
 * entries while online (and opens the first two only for municipalities 20 and 8): the tests
 * open them as those entries do, and as the wall opens a booking's or an order's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservasTest extends AppPrueba {

	/** The view of the wall's fragment with that tag, once it has one. */
	View vista(FragmentManager fm, String tag) throws Exception {
		esperar(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
		return fm.findFragmentByTag(tag).getView();
	}

	ListView lista(View v, int n) throws Exception {
		ListView l = (ListView) v.findViewById(R.id.listView1);
		esperar(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/** The wall as Portada opens it for a notification of that type and resource. */
	ControlMuro notificacion(String tipo, String id) {
		return Robolectric.buildActivity(ControlMuro.class, new Intent().putExtra("tipo_notificacion", tipo)
				.putExtra("id", id).putExtra("id2", "")).setup().get();
	}

	static void abrirFragmento(ControlMuro muro, Fragment f, String tag) {
		new Cnavegar().CambiarFragmento(R.id.contenedor, f, tag, muro.getSupportFragmentManager());
	}

	@Test
	public void cancelarUnaReservaYAbrirLaDelSpa() throws Exception {
		muro();
		ControlMuro muro = notificacion("2", "2"); // Dame_Reserva
		FragmentManager fm = muro.getSupportFragmentManager();
		View qr = vista(fm, "MiQrReserva");
		assertTrue(((TextView) qr.findViewById(R.id.tienda)).getText().toString().contains("Restaurante El Fogón"));
		pulsar(qr.findViewById(R.id.cancelar));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
				&& "Reserva eliminada".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
		assertEquals(2, s.buscar("perfil.reservas", "id", "2").getInt("estado"));

		abrirFragmento(muro, new MisReservas(fm), "MisReservas");
		lista(vista(fm, "MisReservas"), 1).performItemClick(null, 0, 0); // the spa's booking is left
		Intent belleza = iniciada(); // over FichaSitioSmallshi (Dame_Sitio, tipo 10)
		assertEquals(ReservasBelleza.class.getName(), belleza.getComponent().getClassName());
		assertEquals("1", belleza.getStringExtra("idReserva"));
		assertEquals("Spa Santos", belleza.getStringExtra("sitio")); // the booking's site, not another of its id

		// a booking whose row can't be read: an error, no QR screen
		s.buscar("perfil.reservas", "id", "1").put("fecha", "mañana");
		FragmentManager otro = notificacion("2", "1").getSupportFragmentManager();
		String error = muro.getString(R.string.error);
		esperar(() -> ShadowToast.showedToast(error) || otro.findFragmentByTag("MiQrReserva") != null);
		assertEquals(null, otro.findFragmentByTag("MiQrReserva"));
		assertTrue(ShadowToast.showedToast(error));
	}

	@Test
	public void misPedidos() throws Exception {
		ControlMuro muro = muro();
		// ana's order in Tienda La Esquina (sitiosmallshi's data)
		FragmentManager fm = muro.getSupportFragmentManager();
		abrirFragmento(muro, new Pedidos(null, fm), "Pedidos");
		lista(vista(fm, "Pedidos"), 1).performItemClick(null, 0, 0);
		Intent detalle = iniciada();
		assertEquals(PedidoDetalle.class.getName(), detalle.getComponent().getClassName());
		assertEquals("Tienda La Esquina", ((Pedido) detalle.getSerializableExtra("pedido")).getNombre_sitio());

		notificacion("1", "1"); // Dame_Pedido
		Pedido avisado = (Pedido) iniciada().getSerializableExtra("pedido");
		assertEquals("1", avisado.getId());
		assertEquals("Tienda La Esquina", avisado.getNombre_sitio());
		// an answer that isn't the list is told as an error, not as no orders
		s.ruta("business/api/mispedidos.php", p -> com.dradaren.servidor.Servidor.Respuesta.error(500, "Error interno"));
		abrirFragmento(muro, new Pedidos(null, fm), "Pedidos");
		esperar(() -> muro.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, vista(fm, "Pedidos").findViewById(R.id.existen).getVisibility());
	}

	@Test
	public void comunidad() throws Exception {
		ControlMuro muro = muro();
		pulsar(PerfilTest.menu(muro).findViewById(R.id.linear_comunidad));
		View c = vista(muro.getSupportFragmentManager(), "Comunidad");
		pulsar(c.findViewById(R.id.amigos));
		assertEquals(Amigos.class.getName(), iniciada().getComponent().getClassName());
		pulsar(c.findViewById(R.id.crear_reunion));
		assertEquals(CrearQuedada.class.getName(), iniciada().getComponent().getClassName());
		pulsar(c.findViewById(R.id.chat));
		assertEquals(muro.getString(R.string.proximamente), ShadowToast.getTextOfLatestToast());
	}
}
