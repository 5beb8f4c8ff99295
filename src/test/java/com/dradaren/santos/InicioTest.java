package com.dradaren.santos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.smallshilibs.CondicionesPrivacidad;
import com.dradaren.smallshilibs.Login;
import com.dradaren.smallshilibs.Portada;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.Registrar;
import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Notificacion;
import com.dradaren.utils.preferencias.CPreferencias;
import com.google.android.gcm.GCMRegistrar;

/** Start and push registration, push messages, splash, log in, forgot password, register, log out. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends AppPrueba {

	private CPreferencias prefs() {
		return new CPreferencias(app, MisPreferencias.NOMBREPREFERENCIAS);
	}

	@Test
	public void laPortadaRecibeElRegistroPushYAbreElLogin() throws Exception {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent portada = iniciada();
		assertEquals(Portada.class.getName(), portada.getComponent().getClassName());
		assertEquals(GCMRegistrar.getRegistrationId(app), portada.getStringExtra("idGoogle"));
		assertEquals("34", portada.getStringExtra("idMunicipio"));
		Robolectric.buildActivity(Portada.class, portada).setup();
		assertEquals(s.getUrl(), prefs().getString(MisPreferencias.URLEncabezado));
		assertEquals(s.getUrl(), prefs().getString(MisPreferencias.IP_EDIALOG));
		assertEquals(Login.class.getName(), iniciada().getComponent().getClassName());
		// a new registration id once the app has gone on is kept for the notifications, and opens nothing again
		GCMRegistrar.register(inicio, "OTRO_REMITENTE");
		ShadowLooper.idleMainLooper();
		assertEquals(GCMRegistrar.getRegistrationId(app), new CPreferencias(app, com.dradaren.santos.MisPreferencias.NOMBREPREFERENCIAS)
				.getString(com.dradaren.santos.MisPreferencias.ID_GOOGLE));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void entrarGuardaElUsuarioYLaPortadaVuelveAComprobarlo() throws Exception {
		muro();
		assertTrue(prefs().getBoolean(MisPreferencias.LOGIN));
		assertEquals("1", prefs().getString(MisPreferencias.ID_USUARIO));
		assertEquals("Los Santos", prefs().getString(MisPreferencias.MUNICIPIO));
		// the soft login's data (CallsWebServices.enviarParametrosPreferencias)
		assertEquals("ana@correo.example", new CPreferencias(app, "Prueba").getString("correo"));
		// a new start finds the session stored and checks it with the server
		com.dradaren.utils.webServices.CallsWebServices.clienteCodeIgniter = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		abrir(Portada.class);
		abrir(ControlMuro.class);
	}

	@Test
	public void contrasenaErroneaAvisaYNoEntra() throws Exception {
		Login login = inicio();
		entrar(login, "ana@correo.example", "otra");
		esperar(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(prefs().getBoolean(MisPreferencias.LOGIN));
	}

	@Test
	public void cuentaDeOtraAppSeAsociaYEntra() throws Exception {
		entrar(inicio(), "marta@correo.example", "marta1234");
		pulsarSi();
		abrir(ControlMuro.class);
		assertTrue(s.buscar("smallshi.usuarios", "userid", "3").getJSONArray("apps").toString().contains("\"32\""));
	}

	@Test
	public void correoSinValidarReenviaLaValidacion() throws Exception {
		entrar(inicio(), "luis@correo.example", "luis1234");
		pulsarSi();
		assertEquals(Login.class.getName(), iniciada().getComponent().getClassName());
		JSONObject luis = s.buscar("smallshi.usuarios", "userid", "2");
		esperar(() -> luis.has("validacionEnviada"));
	}

	/** The answer dialog of the login (after its progress dialog): its positive button. */
	private void pulsarSi() throws Exception {
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void recordarContrasena() throws Exception {
		Login login = inicio();
		String[][] casos = { { "nadie@correo.example", login.getString(R.string.error_email_no_existe) },
				{ "ana@correo.example", login.getString(R.string.texto2_recordar) } };
		for (String[] c : casos) {
			pulsar(login.findViewById(R.id.recordar));
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.correo)).setText(c[0]);
			pulsar(d.findViewById(R.id.enviar));
			esperar(() -> ShadowDialog.getLatestDialog() != d);
			assertEquals(c[1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texto)).getText().toString());
		}
	}

	@Test
	public void registrarseConCondicionesYEntrar() throws Exception {
		pulsar(inicio().findViewById(R.id.regtal));
		Registrar r = abrir(Registrar.class);
		pulsar(r.findViewById(R.id.textcondiciones));
		CondicionesPrivacidad c = abrir(CondicionesPrivacidad.class);
		assertEquals(c.getString(R.string.condiciones), ((TextView) c.findViewById(R.id.texto)).getText().toString());

		((EditText) r.findViewById(R.id.et_un)).setText("Rosa Díaz");
		((EditText) r.findViewById(R.id.et_pw2)).setText("rosa@correo.example");
		((EditText) r.findViewById(R.id.et_pw)).setText("rosa1234");
		((EditText) r.findViewById(R.id.et_pwRepeticion)).setText("rosa1234");
		((EditText) r.findViewById(R.id.movil)).setText("66007788");
		((CheckBox) r.findViewById(R.id.checkBox1)).setChecked(true);
		pulsar(r.findViewById(R.id.fechaN));
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		fecha.updateDate(1990, 4, 12);
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		pulsar(r.findViewById(R.id.btn_login));

		Intent portada = iniciada();
		assertEquals("34", portada.getStringExtra("idMunicipio"));
		JSONObject rosa = s.buscar("smallshi.usuarios", "email", "rosa@correo.example");
		assertEquals(rosa.getString("userid"), prefs().getString(MisPreferencias.ID_USUARIO)); // from signUp's answer
		Robolectric.buildActivity(Portada.class, portada).setup();
		abrir(ControlMuro.class);
		assertEquals("12-5-1990", rosa.getString("nacimiento"));
		assertEquals("34", prefs().getString(MisPreferencias.ID_MUNICIPIO));
		assertEquals(rosa.getString("userid"), prefs().getString(MisPreferencias.ID_USUARIO));
	}

	@Test
	public void cerrarSesion() throws Exception {
		ControlMuro muro = muro();
		shadowOf(muro).clickMenuItem(R.id.opcion2);
		abrir(Portada.class);
		abrir(Login.class);
		assertFalse(prefs().getBoolean(MisPreferencias.LOGIN));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals("", s.buscar("smallshi.usuarios", "userid", "1").getString("gcmcode"));
	}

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
		Intent ficha = iniciada();
		assertEquals(FichaUsuario.class.getName(), ficha.getComponent().getClassName());
		assertEquals("2", ficha.getStringExtra("idAmigo"));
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
}
