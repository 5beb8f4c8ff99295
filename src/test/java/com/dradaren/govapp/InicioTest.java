package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.dradaren.govapp.dialogos.DialogoLogout;
import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.MisPreferencias;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.google.android.gcm.GCMRegistrar;

/** Issue 6: start, municipality and login, registration, intro, menu, profile, logout, push. */
public class InicioTest extends GovappPrueba {

	private JSONObject usuario(String nick) throws Exception {
		return s.buscar("govapp.usuarios", "user", nick);
	}

	private JSONObject participa(String nick) throws Exception {
		return s.buscar("govapp.participa", "username", nick);
	}

	@Test
	public void loginRegistraElCodigoPushYPasaPorLaAyudaAlMenu() throws Exception {
		Login login = acceder("ana", "mala");
		esperar(() -> "Usuario o contrase\u00f1a incorrectos !!".equals(toast()));
		assertNull(shadowOf(login).peekNextStartedActivity());

		escribir(login, R.id.et_contrasena, "clave1");
		pulsar(login, R.id.bto_acceder);
		InfoGovapps info = esperarSiguiente(login, InfoGovapps.class);
		String code = login.getSharedPreferences("GovAppsCodeGoogle", Context.MODE_PRIVATE).getString("codeGoogle", "");
		assertFalse(code.isEmpty());
		assertEquals("2" + code, usuario("ana").getString("smallshiuser"));
		assertEquals(code, participa("ana").getString("gmcode"));
		PreferenciasUsuario pref = new PreferenciasUsuario(login);
		assertEquals(1, pref.getIdUserParticipa());
		assertEquals("http://127.0.0.1:6080/", pref.getIP_Govapps());
		assertEquals(123456, pref.getPin());

		// Intro: the continue button shows on the last page only, then the menu (flag kept).
		Gallery g = (Gallery) info.findViewById(R.id.gl_ayuda);
		View continuar = info.findViewById(R.id.btn_continuar);
		g.setSelection(2);
		esperar(() -> continuar.getVisibility() == View.VISIBLE);
		continuar.performClick();
		siguiente(info, Principal.class);
		assertTrue(PreferenciasUsuario.checkInfoInicial(info));

		// A logged-in user goes straight from Portada to the menu.
		siguiente(portada(), Principal.class);
	}

	@Test
	public void hospedadoPorLaAppMunicipal() throws Exception {
		DatosUsuario datos = new DatosUsuario();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put(MisPreferencias.ID_MUNICIPIO, "34");
		m.put(MisPreferencias.MUNICIPIO, "Los Santos");
		datos.setAllPreferences(m);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Portada.class).putExtra("DatosUser", datos)
				.putExtra("tipoSmallshi", 5);
		Portada p = Robolectric.buildActivity(Portada.class, i).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Login login = siguiente(p, Login.class);
		assertEquals("Los Santos", texto(login, R.id.btn_govappsMuni));
		escribir(login, R.id.et_usuario, "ana");
		escribir(login, R.id.et_contrasena, "clave1");
		esperar(() -> !dialogoProgreso()); // the municipality list gives the servlet address
		PreferenciasUsuario.setInfoInicial(login);
		pulsar(login, R.id.bto_acceder);
		Principal menu = esperarSiguiente(login, Principal.class);
		assertTrue(new PreferenciasUsuario(menu).isLibrary());

		// Logged in: the host's municipality matches, so Portada opens the menu and its deep link.
		p = Robolectric.buildActivity(Portada.class, i).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Principal hospedado = siguiente(p, Principal.class);
		siguiente(hospedado, ListaTramitesMuni.class);

		// Library mode survives Perfil and back.
		pulsar(hospedado, R.id.bto_perfil);
		Perfil perfil = siguiente(hospedado, Perfil.class);
		pulsar(perfil, R.id.bto_atras);
		Principal vuelta = siguiente(perfil, Principal.class);
		assertEquals(datos.getAllPreferences(), ((DatosUsuario) vuelta.getIntent().getSerializableExtra("DatosUser")).getAllPreferences());
	}

	@Test
	public void registroConFicheroYNombreOcupado() throws Exception {
		Login login = siguiente(portada(), Login.class);
		pulsar(login, R.id.bto_registroIR);
		Registro r = siguiente(login, Registro.class);
		elegir((ListView) dialogo().findViewById(R.id.lv_muni), 0); // opens by itself
		esperar(() -> ((android.widget.Spinner) r.findViewById(R.id.sp_municipios)).getAdapter() != null);

		EditText nick = (EditText) r.findViewById(R.id.et_nombreUsu);
		nick.setText("ana");
		nick.getOnFocusChangeListener().onFocusChange(nick, true);
		nick.getOnFocusChangeListener().onFocusChange(nick, false);
		esperar(() -> nick.getText().length() == 0);

		String[][] campos = { { "et_nombre", "Luis" }, { "et_apellidos", "Gil" }, { "et_cedula", "7-1-2" },
				{ "et_mail", "luis@correo.example" }, { "et_telefono", "9940000" }, { "et_direccion", "Calle 3" },
				{ "et_nombreUsu", "luis" }, { "et_contrasena", "clave2" } };
		for (String[] c : campos) {
			escribir(r, r.getResources().getIdentifier(c[0], "id", r.getPackageName()), c[1]);
		}
		for (int d = 1; d <= 6; d++) {
			escribir(r, r.getResources().getIdentifier("et_pin" + d, "id", r.getPackageName()), String.valueOf(d));
		}
		File pdf = new File(Environment.getExternalStorageDirectory(), "cedula.pdf");
		try (FileOutputStream f = new FileOutputStream(pdf)) {
			f.write("%PDF-1.4".getBytes());
		}
		pulsar(r, R.id.bto_examinar);
		Intent pedido = shadowOf(r).peekNextStartedActivityForResult().intent;
		FileDialog fd = siguiente(r, FileDialog.class);
		ListView lista = (ListView) fd.findViewById(R.id.lv_ficheros);
		int fila = 0;
		while (!"cedula.pdf".equals(lista.getAdapter().getItem(fila))) {
			fila++;
		}
		elegir(lista, fila);
		shadowOf(r).receiveResult(pedido, Activity.RESULT_OK, shadowOf(fd).getResultIntent());
		assertEquals(pdf.getAbsolutePath(), texto(r, R.id.tv_rutaAdjunto));

		pulsar(r, R.id.bto_enviar);
		esperar(() -> "Registrado correctamente.".equals(toast()));
		assertEquals("Luis", usuario("luis").getString("nombre"));
		assertEquals("Las Tablas", usuario("luis").getString("localidad"));

		// A name free in Participa but taken in Govapps: the citizen is refused and the Participa user deleted.
		escribir(r, R.id.et_nombreUsu, "admin");
		pulsar(r, R.id.bto_enviar);
		esperar(() -> "Error al realizar el registro.".equals(toast()));
		esperar(() -> !dialogoProgreso());
		assertNull(participa("admin"));

		// The new citizen logs in.
		PreferenciasUsuario.setInfoInicial(r);
		esperarSiguiente(acceder("luis", "clave2"), Principal.class);
	}

	@Test
	public void menuPerfilYCierreDeSesion() throws Exception {
		Principal menu = principal();
		int[] botones = { R.id.bto_tramitesMuni, R.id.bto_tramites, R.id.bto_tareas, R.id.bto_consultas,
				R.id.bto_documentos, R.id.bto_noticias, R.id.bto_fotodenuncia };
		String[] destinos = { "ListaTramitesMuni", "BusquedaExpedientes.Expedientes", "ListaTareasPendientes",
				"mensajes.ListaMensajes", "BusquedaDocumentos.Documentos", "noticias.Noticias", "Fotodenuncia.Fotodenuncia" };
		for (int b = 0; b < botones.length; b++) {
			pulsar(menu, botones[b]);
			assertEquals("com.dradaren.govapp." + destinos[b], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		String[] enlaces = { "mensajes.ListaMensajes", "notificaciones.RecibeNotificacion", "consultas.MensajesConversacion",
				"Fotodenuncia.Fotodenuncia", "ListaTramitesMuni", "Contacta", "eDialog.EDialog" };
		for (int g = 1; g <= 7; g++) {
			Intent i = new Intent(menu, Principal.class).putExtra("goActivity", g);
			Principal p = Robolectric.buildActivity(Principal.class, i).setup().get();
			assertEquals("com.dradaren.govapp." + enlaces[g - 1], shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		}

		// Profile: a wrong current PIN is refused; new phone, password and PIN are saved.
		pulsar(menu, R.id.bto_perfil);
		Perfil perfil = siguiente(menu, Perfil.class);
		esperar(() -> ((android.widget.Spinner) perfil.findViewById(R.id.sp_provincias)).getAdapter() != null);
		pulsar(perfil, R.id.bto_cambiarPIN);
		Dialog pin = dialogo();
		for (int d = 1; d <= 6; d++) {
			((EditText) pin.findViewById(perfil.getResources().getIdentifier("et_pin" + d, "id", perfil.getPackageName()))).setText("9");
			((EditText) pin.findViewById(perfil.getResources().getIdentifier("et_new1_pin" + d, "id", perfil.getPackageName()))).setText("7");
			((EditText) pin.findViewById(perfil.getResources().getIdentifier("et_new2_pin" + d, "id", perfil.getPackageName()))).setText("7");
		}
		pin.findViewById(R.id.bto_aceptar).performClick();
		assertEquals("Debe introducir el PIN actual correcto.", toast());
		for (int d = 1; d <= 6; d++) {
			((EditText) pin.findViewById(perfil.getResources().getIdentifier("et_pin" + d, "id", perfil.getPackageName()))).setText(String.valueOf(d));
		}
		pin.findViewById(R.id.bto_aceptar).performClick();
		pulsar(perfil, R.id.bto_cambiarContrasena);
		Dialog clave = dialogo();
		((EditText) clave.findViewById(R.id.et_c_actual)).setText("clave1");
		((EditText) clave.findViewById(R.id.et_c_new1)).setText("nueva9");
		((EditText) clave.findViewById(R.id.et_c_new2)).setText("nueva9");
		clave.findViewById(R.id.bto_aceptar).performClick();
		escribir(perfil, R.id.et_telefono, "9945555");
		pulsar(perfil, R.id.bto_enviar);
		menu = esperarSiguiente(perfil, Principal.class);
		assertEquals("9945555", usuario("ana").getString("telefono"));
		assertEquals("777777", usuario("ana").getString("pin"));
		assertEquals("nueva9", new PreferenciasUsuario(menu).getContrasena());

		// Logout clears the push code on both servers and the local data, and goes to Login.
		new DialogoLogout(menu, null).muestraDialog();
		dialogo().findViewById(R.id.bto_aceptar).performClick();
		esperarSiguiente(menu, Login.class);
		assertEquals("", usuario("ana").getString("smallshiuser"));
		assertEquals("", participa("ana").getString("gmcode"));
		assertFalse(new PreferenciasUsuario(menu).usuarioLogeado());
	}

	@Test
	public void pushGuardaElCodigoYAbreLaPantallaDeSuTipo() throws Exception {
		Login login = siguiente(portada(), Login.class); // registers with the push service
		esperar(() -> !login.getSharedPreferences("GovAppsCodeGoogle", 0).getString("codeGoogle", "").isEmpty());
		assertEquals(GCMRegistrar.getRegistrationId(login), login.getSharedPreferences("GovAppsCodeGoogle", 0).getString("codeGoogle", ""));

		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		String[][] pushes = { { "2", "Respuesta", "7" }, { "1", "Nuevo mensaje recibido", null }, { "1", "Plazo abierto", null } };
		int[] goActivity = { 3, 1, 2 };
		for (int k = 0; k < pushes.length; k++) {
			Bundle push = new Bundle();
			push.putString("mensaje", pushes[k][1]);
			push.putString("remitente", "Ayuntamiento");
			push.putString("tipo", pushes[k][0]);
			push.putString("hilo", pushes[k][2]);
			GCMRegistrar.entregarMensaje(login, push);
			ShadowLooper.idleMainLooper();
			Intent abre = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
			assertEquals(Principal.class.getName(), abre.getComponent().getClassName());
			assertEquals(goActivity[k], abre.getIntExtra("goActivity", 0));
		}
		Intent abre = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		Principal p = Robolectric.buildActivity(Principal.class, abre).setup().get();
		Activity aviso = siguiente(p, com.dradaren.govapp.notificaciones.RecibeNotificacion.class);
		assertEquals("Plazo abierto", texto(aviso, R.id.tv_mensaje));
	}
}
