package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.dradaren.govapp.mensajes.ListaMensajes;
import com.dradaren.govapp.utils.MisPreferencias;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.google.android.gcm.GCMRegistrar;

/** Start, municipality and login, registration, intro, menu, profile, logout, push. */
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
		assertEquals("2" + code, usuario("ana").getString("smallshiuser"));
		assertEquals(code, participa("ana").getString("gmcode"));
		PreferenciasUsuario pref = new PreferenciasUsuario(login);
		assertEquals(1, pref.getIdUserParticipa());
		assertEquals("http://127.0.0.1:6080/", pref.getIP_Govapps());

		// Intro: "continue" shows on the last page only, then the menu; next time Portada goes to the menu.
		View continuar = info.findViewById(R.id.btn_continuar);
		((Gallery) info.findViewById(R.id.gl_ayuda)).setSelection(2);
		esperar(() -> continuar.getVisibility() == View.VISIBLE);
		continuar.performClick();
		siguiente(info, Principal.class);
		siguiente(portada(), Principal.class);
	}

	@Test
	public void hospedadoPorLaAppMunicipal() throws Exception {
		DatosUsuario datos = new DatosUsuario();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put(MisPreferencias.ID_MUNICIPIO, "34");
		m.put(MisPreferencias.MUNICIPIO, "Los Santos");
		datos.setAllPreferences(m);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Portada.class).putExtra("DatosUser", datos).putExtra("tipoSmallshi", 5);
		Login login = siguiente(portada(i), Login.class);
		assertEquals("Los Santos", texto(login, R.id.btn_govappsMuni));
		rellenar(login.getWindow().getDecorView(), "et_usuario", "ana", "et_contrasena", "clave1");
		esperar(() -> !dialogoProgreso()); // the municipality list gives the servlet address
		PreferenciasUsuario.setInfoInicial(login);
		pulsar(login, R.id.bto_acceder);
		assertTrue(new PreferenciasUsuario(esperarSiguiente(login, Principal.class)).isLibrary());

		// Logged in and the same municipality: the menu and its deep link; library mode survives Perfil.
		Principal hospedado = siguiente(portada(i), Principal.class);
		assertEquals("ListaTramitesMuni", abierta(hospedado));
		pulsar(hospedado, R.id.bto_perfil);
		Perfil perfil = siguiente(hospedado, Perfil.class);
		pulsar(perfil, R.id.bto_atras);
		assertEquals(m, ((DatosUsuario) siguiente(perfil, Principal.class).getIntent().getSerializableExtra("DatosUser")).getAllPreferences());
	}

	@Test
	public void registroConFicheroYNombreOcupado() throws Exception {
		Login login = siguiente(portada(), Login.class);
		pulsar(login, R.id.bto_registroIR);
		Registro r = siguiente(login, Registro.class);
		esperar(() -> dialogo().findViewById(R.id.lv_muni) != null); // the municipalities open by themselves
		elegir((ListView) dialogo().findViewById(R.id.lv_muni), 0);
		esperar(() -> ((android.widget.Spinner) r.findViewById(R.id.sp_municipios)).getAdapter() != null);
		EditText nick = (EditText) r.findViewById(R.id.et_nombreUsu);
		nick.setText("ana");
		nick.getOnFocusChangeListener().onFocusChange(nick, true);
		nick.getOnFocusChangeListener().onFocusChange(nick, false);
		esperar(() -> nick.getText().length() == 0); // taken

		View v = r.getWindow().getDecorView();
		rellenar(v, "et_nombre", "Rosa", "et_apellidos", "Quintero", "et_cedula", "7-1-2", "et_mail", "rosa@correo.example",
				"et_telefono", "9940000", "et_direccion", "Calle 3", "et_nombreUsu", "rosaq", "et_contrasena", "clave2");
		pin(v, "et_pin", "123456");
		assertEquals(adjuntar(r, R.id.bto_examinar, "cedula.pdf").getAbsolutePath(), texto(r, R.id.tv_rutaAdjunto));
		pulsar(r, R.id.bto_enviar);
		esperar(() -> "Registrado correctamente.".equals(toast()));
		assertEquals("Las Tablas", usuario("rosaq").getString("localidad"));
		assertEquals("34", participa("rosaq").getString("munid")); // the municipality she chose

		// Free in Participa but taken in Govapps: refused, and the Participa user is deleted again.
		escribir(r, R.id.et_nombreUsu, "admin");
		pulsar(r, R.id.bto_enviar);
		esperar(() -> "Error al realizar el registro.".equals(toast()));
		esperar(() -> !dialogoProgreso());
		assertNull(participa("admin"));
		PreferenciasUsuario.setInfoInicial(r);
		// typed with capitals (Login lowercases it for the login servlet only); her Participa id is not Luis's
		Principal menu = esperarSiguiente(acceder("RosaQ", "clave2"), Principal.class);
		com.dradaren.govapp.eDialog.EDialog e = siguiente(Robolectric.buildActivity(Principal.class,
				new Intent(menu, Principal.class).putExtra("goActivity", 7)).setup().get(), com.dradaren.govapp.eDialog.EDialog.class);
		elegir((ListView) e.findViewById(R.id.ListView01), 1); // Luis voted for it
		pulsar(e, R.id.btn_decidiendo);
		assertEquals("Usted no ha votado esta propuesta", texto(e, R.id.titulodos));
		pulsar(menu, R.id.bto_consultas); // the new citizen has no messages yet
		ListaMensajes mensajes = siguiente(menu, ListaMensajes.class);
		esperar(() -> mensajes.findViewById(R.id.tv_noMensajes).isShown());
		assertEquals("No hay mensajes actualmente.", texto(mensajes, R.id.tv_noMensajes));
	}

	@Test
	public void menuPerfilYCierreDeSesion() throws Exception {
		Principal menu = principal();
		int[] botones = { R.id.bto_tramitesMuni, R.id.bto_tramites, R.id.bto_tareas, R.id.bto_consultas, R.id.bto_documentos,
				R.id.bto_noticias, R.id.bto_fotodenuncia };
		String destinos = "";
		for (int b : botones) {
			pulsar(menu, b);
			destinos += abierta(menu) + " ";
		}
		assertEquals("ListaTramitesMuni BusquedaExpedientes.Expedientes ListaTareasPendientes mensajes.ListaMensajes "
				+ "BusquedaDocumentos.Documentos noticias.Noticias Fotodenuncia.Fotodenuncia ", destinos);
		destinos = "";
		for (int g = 1; g <= 7; g++) {
			destinos += abierta(Robolectric.buildActivity(Principal.class, new Intent(menu, Principal.class).putExtra("goActivity", g)).setup().get()) + " ";
		}
		assertEquals("mensajes.ListaMensajes notificaciones.RecibeNotificacion consultas.MensajesConversacion "
				+ "Fotodenuncia.Fotodenuncia ListaTramitesMuni Contacta eDialog.EDialog ", destinos);

		// Profile: a wrong current PIN is refused; new phone, password and PIN are saved.
		pulsar(menu, R.id.bto_perfil);
		Perfil perfil = siguiente(menu, Perfil.class);
		esperar(() -> ((android.widget.Spinner) perfil.findViewById(R.id.sp_provincias)).getAdapter() != null);
		pulsar(perfil, R.id.bto_cambiarPIN);
		Dialog dpin = dialogo();
		View v = dpin.getWindow().getDecorView();
		pin(v, "et_pin", "999999");
		pin(v, "et_new1_pin", "777777");
		pin(v, "et_new2_pin", "777777");
		pulsar(dpin, R.id.bto_aceptar);
		assertEquals("Debe introducir el PIN actual correcto.", toast());
		pin(v, "et_pin", "123456");
		pulsar(dpin, R.id.bto_aceptar);
		pulsar(perfil, R.id.bto_cambiarContrasena);
		Dialog clave = dialogo();
		rellenar(clave.getWindow().getDecorView(), "et_c_actual", "clave1", "et_c_new1", "nueva9", "et_c_new2", "nueva9");
		pulsar(clave, R.id.bto_aceptar);
		escribir(perfil, R.id.et_telefono, "9945555");
		pulsar(perfil, R.id.bto_enviar);
		menu = esperarSiguiente(perfil, Principal.class);
		assertEquals("9945555", usuario("ana").getString("telefono"));
		assertEquals("777777", usuario("ana").getString("pin"));
		assertEquals("nueva9", usuario("ana").getString("password"));

		// Logout clears the push code on both servers and the local data, and goes to Login.
		pulsar(menu, R.id.bto_logout);
		pulsar(dialogo(), R.id.bto_aceptar);
		esperarSiguiente(menu, Login.class);
		assertEquals("", usuario("ana").getString("smallshiuser"));
		assertEquals("", participa("ana").getString("gmcode"));
		assertFalse(new PreferenciasUsuario(menu).usuarioLogeado());
	}

	@Test
	public void pushGuardaElCodigoYAbreLaPantallaDeSuTipo() throws Exception {
		Login login = siguiente(portada(), Login.class); // registers with the push service
		esperar(() -> GCMRegistrar.getRegistrationId(login).equals(login.getSharedPreferences("GovAppsCodeGoogle", 0).getString("codeGoogle", "-")));
		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		String[][] pushes = { { "2", "Respuesta", "7" }, { "1", "Nuevo mensaje recibido", null }, { "1", "Plazo abierto", null } };
		int[] goActivity = { 3, 1, 2 };
		Intent abre = null;
		for (int k = 0; k < pushes.length; k++) {
			Bundle push = new Bundle();
			push.putString("mensaje", pushes[k][1]);
			push.putString("remitente", "Ayuntamiento");
			push.putString("tipo", pushes[k][0]);
			push.putString("hilo", pushes[k][2]);
			GCMRegistrar.entregarMensaje(login, push);
			ShadowLooper.idleMainLooper();
			abre = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
			assertEquals(Principal.class.getName(), abre.getComponent().getClassName());
			assertEquals(goActivity[k], abre.getIntExtra("goActivity", 0));
		}
		Principal p = Robolectric.buildActivity(Principal.class, abre).setup().get();
		assertEquals("Plazo abierto", texto(siguiente(p, com.dradaren.govapp.notificaciones.RecibeNotificacion.class), R.id.tv_mensaje));
	}
}
