package com.dradaren.santos;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.configuracion.Configurar;
import com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda;
import com.dradaren.smallshilibs.muro.ControlMuro;

/** The left menu's notifications (open, mark read, delete one or all) and its navigation. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppPrueba {

	private View menu;

	private ListView notificaciones(ControlMuro muro, final int n) throws Exception {
		esperar(() -> {
			MenuIzquierda m = (MenuIzquierda) muro.getSupportFragmentManager().findFragmentByTag("MenuIzquierda");
			menu = m == null ? null : m.getView();
			return menu != null && m.isAdded() && ((ListView) menu.findViewById(R.id.lista)).getAdapter() != null
					&& ((ListView) menu.findViewById(R.id.lista)).getAdapter().getCount() == n;
		});
		return (ListView) menu.findViewById(R.id.lista);
	}

	private View notificacion(ListView lista, String autor) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View v = lista.getAdapter().getView(i, null, lista);
			if (((TextView) v.findViewById(R.id.autor)).getText().toString().equals(autor)) {
				return v;
			}
		}
		throw new AssertionError(autor);
	}

	/** The colour of a notification's row: one for unread, another for read. */
	private static int fondo(View fila) {
		return ((ColorDrawable) fila.findViewById(R.id.marco).getBackground()).getColor();
	}

	private void si() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void abrirMarcarYBorrarNotificaciones() throws Exception {
		s.tabla("smallshi.notificaciones").put(new JSONObject().put("id", "4").put("para", "1").put("userid", "0")
				.put("nombre", "Protección Civil").put("fecha", 1717300000).put("mensaje", "Aviso general")
				.put("tipo", JSONObject.NULL).put("avatar", "").put("recursoid", "0").put("leido", 0));
		ControlMuro muro = muro();
		ListView lista = notificaciones(muro, 4);
		pulsar(notificacion(lista, "Protección Civil").findViewById(R.id.marco)); // one without a type
		esperar(() -> s.buscar("smallshi.notificaciones", "id", "4").getInt("leido") == 1
				&& fondo(notificacion(lista, "Protección Civil")) == fondo(notificacion(lista, "Marta Ruiz")));

		pulsar(notificacion(lista, "Luis Gómez").findViewById(R.id.marco));
		Intent ficha = iniciada();
		assertEquals(FichaUsuario.class.getName(), ficha.getComponent().getClassName());
		assertEquals("2", ficha.getStringExtra("idAmigo"));
		esperar(() -> s.buscar("smallshi.notificaciones", "id", "2").getInt("leido") == 1);

		esperar(() -> lista.getAdapter().getCount() == 3); // a friend request leaves the list once opened

		pulsar(notificacion(lista, "Alcaldía de Los Santos").findViewById(R.id.borrar));
		si();
		esperar(() -> s.buscar("smallshi.notificaciones", "id", "3") == null);
		esperar(() -> lista.getAdapter().getCount() == 2); // the deleted row leaves the list, not the one opened before
		notificacion(lista, "Marta Ruiz");

		pulsar(menu.findViewById(R.id.borrar_todas));
		si();
		esperar(() -> s.filtrar("smallshi.notificaciones", "para", "1").length() == 0);
	}

	@Test
	public void navegacionDelMenu() throws Exception {
		ControlMuro muro = muro();
		notificaciones(muro, 3);
		assertEquals(View.GONE, menu.findViewById(R.id.linear_comunidad).getVisibility());
		pulsar(menu.findViewById(R.id.linear_agenda));
		esperar(() -> muro.getSupportFragmentManager().findFragmentByTag("ListadoAgenda") != null);
		pulsar(menu.findViewById(R.id.nombre));
		esperar(() -> muro.getSupportFragmentManager().findFragmentByTag("MisExperiencias") != null);
		pulsar(menu.findViewById(R.id.thome));
		esperar(() -> muro.getSupportFragmentManager().findFragmentById(R.id.contenedor).getTag().equals("Muro"));
		pulsar(menu.findViewById(R.id.config));
		assertEquals(Configurar.class.getName(), iniciada().getComponent().getClassName());
	}
}
