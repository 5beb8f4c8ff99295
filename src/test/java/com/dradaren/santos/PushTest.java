package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradaren.smallshilibs.Portada;
import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Notificacion;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.google.android.gcm.GCMRegistrar;

/** Job 2: push messages through the GCM stand-in to santos.GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppPrueba {

	private List<Notification> push(String tipo, String id, String mensaje, final int hay) throws Exception {
		Bundle b = new Bundle();
		b.putString("tipo", tipo);
		b.putString("id", id);
		b.putString("message", mensaje);
		b.putString("nombreautor", "Restaurante El Puerto");
		GCMRegistrar.entregarMensaje(app, b);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		esperar(() -> shadowOf(nm).getAllNotifications().size() == hay);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void laNotificacionAbreLaPortadaQueLlevaAlMuroYAlAmigo() throws Exception {
		muro();
		Notification n = push("5", "2", "Quiere ser tu amigo", 1).get(0);
		assertEquals(app.getString(R.string.notificacion_amistad), shadowOf(n).getContentTitle().toString());
		assertEquals("Quiere ser tu amigo", shadowOf(n).getContentText().toString());

		Intent portada = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("notificacion", portada.getStringExtra("venimos"));
		assertEquals("5", ((Notificacion) portada.getSerializableExtra("notificacion")).getTipo());
		Robolectric.buildActivity(Portada.class, portada).setup();
		abrir(ControlMuro.class);
		assertEquals("2", abrirIntent(FichaUsuario.class).getStringExtra("idAmigo"));
	}

	@Test
	public void elChatDeUnSitioAbreElChatYContactaAvisa() throws Exception {
		muro();
		Notification chat = push("12", "8", "Su mesa está lista", 1).get(0);
		Intent i = shadowOf(chat.contentIntent).getSavedIntent();
		assertEquals(ChatSitio.class.getName(), i.getComponent().getClassName());
		assertEquals("8", i.getStringExtra("id_sitio"));

		String titulos = "";
		for (Notification n : push("3", "4", "Respuesta del municipio", 2)) {
			titulos += shadowOf(n).getContentTitle() + "|";
		}
		assertTrue(titulos, titulos.contains(app.getString(R.string.notificacion_contacta)));
	}

	private Intent abrirIntent(Class<?> clase) throws Exception {
		Intent i = iniciada();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}
}
