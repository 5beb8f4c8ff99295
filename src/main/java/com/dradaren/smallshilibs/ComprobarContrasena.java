/*
 * Logs a user in against a remote API. After a connectivity check and cookie generation, a
 * background task posts the credentials, device token and locale. On success it stores the
 * returned profile in preferences and opens the wall; on failure it reacts to the server's error
 * code. Code 13 offers to attach this app to the account through a second task, which restarts the
 * whole login when it succeeds. Code 14 offers to resend a validation email and returns to the
 * login screen. Results move through outer fields (profile values, response code, message) that
 * the tasks fill and read, and the database opened on construction is closed when the login task
 * ends.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Publicidad;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comprobación de las contraseñas.
 */
public class ComprobarContrasena {

	private String TAG = "ComprobarContrasena";

	Activity activity;

	Utils utils;
	String email, contrasenia, appid;
	String token;
	String idGoogle;
	/**
	 * fecha is sent as the "u" parameter; clase 0 means the Login screen must be hidden on
	 * success.
	 */
	int fecha;
	int clase;
	SQLiteDatabase db;
	private SQLiteDatabase database;
	String id_usuario;
	String telefono, direccion, nombre_municipio, id_municipio;
	String coordenadas;
	String mensaje;
	String avatar;
	String imagen;
	String minombre;
	String qr;
	ArrayList<Publicidad> listado_publicidad;
	/**
	 * Holds the server's error code after a failed login, and stays "" when the request throws;
	 * that empty value is what selects the generic error message.
	 */
	String response = "";
	String sobremi;
	String validado;
	int notpro, notres, notped, notcon, notque, notami;
	CPreferencias cp;
	String fecha_nueva;

	public ComprobarContrasena (Activity activity,
								String email, String contrasenia, String token,
								String idGoogle, int fecha, int clase, String appid) {

		this.activity = activity;
		this.email = email;
		this.contrasenia = contrasenia;
		this.token = token;
		this.idGoogle = idGoogle;
		this.fecha = fecha;
		this.clase = clase;
		this.appid = appid;
		utils = new Utils();

		// Opened here and closed in the login task's onPostExecute; the isOpen check there covers
		// a second attempt made after the app is added.
		db = activity.openOrCreateDatabase("FavoritosBD",
				Activity.MODE_PRIVATE, null);

		cp = new CPreferencias(activity,
				MisPreferencias.NOMBREPREFERENCIAS);

	}

	/**
	 * Método que comprueba la conexión y, si hay, genera la cookie y
	 * ejecuta la clase que realizará la tarea de comprobación.
	 */
	public void comprobarContrasena () {
		if (utils.comprobarConexion(activity) == true) {
			// comprobarAsyntask is referenced only through this string and the class name, so
			// renaming either means updating this call too.
			CallsWebServices.generarCookieThread(activity,
					"com.dradaren.smallshilibs.ComprobarContrasena", "comprobarAsyntask",
					this);
		} else {
			utils.mostrarMensaje(activity, "comprobar_conexion");
		}
	}

	/**
	 * Método que agrega la aplicación a la cuenta del usuario en el
	 * servidor.
	 */
	public void agregar () {
		// Reached from the code-13 dialog, named as a string, once a cookie has been generated.
		AddApp add = new AddApp();
		add.execute();
	}

	/**
	 * Método que arranca la clase para la comprobación.
	 */
	public void comprobarAsyntask () {
		Comprobar_Contrasena comprobar = new Comprobar_Contrasena();
		comprobar.execute();
	}

	private class AddApp extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute () {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						dialog_ce = new ProgressDialog(activity);
						dialog_ce.setMessage(activity.getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected JSONArray doInBackground (Void... arg0) {

			// Unlike the login request, which uses the appid passed to the constructor, this
			// request reads appid from stored preferences.
			CPreferencias cp = new CPreferencias(activity,
					MisPreferencias.NOMBREPREFERENCIAS);

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			postParameters.add(new BasicNameValuePair("email", email));
			postParameters.add(new BasicNameValuePair("terminal", "2"));
			postParameters.add(new BasicNameValuePair("appid", cp.getString(MisPreferencias.APPID)));

			CallsWebServices webservice = CallsWebServices.getInstance();
			return webservice
					.postTOjsonCodeIgniter(
							activity,
							cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/login/"
									+ "addAppid", postParameters);
		}

		@Override
		protected void onPostExecute (final JSONArray resultado) {

			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						dialog_ce.dismiss();

						// A non-null reply restarts the full login from the connectivity check so
						// the account can be used with the app now added; a null reply just
						// dismisses the dialog.
						if (resultado != null) {
							comprobarContrasena();
						}
					}
				});
			}
		}
	}

	/**
	 * Clase que realiza la comprobación con las contraseñas del usuario
	 * previamente registrado.
	 * 
	 * 
	 */
	public class Comprobar_Contrasena extends
			AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute () {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						dialog_ce = new ProgressDialog(activity);
						dialog_ce.setMessage(activity.getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		ProgressDialog dialog_ce;

		@Override
		protected JSONArray doInBackground (Void... params) {
			JSONArray resultado2 = null;

			try {
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				// recogemos el resultado del contraste de identidad
				// mediante peticiones HTTP
				postParameters.add(new BasicNameValuePair("uname", email));
				postParameters.add(new BasicNameValuePair("pwd", contrasenia));
				postParameters.add(new BasicNameValuePair("appid", appid));
				postParameters.add(new BasicNameValuePair("terminal", "2"));
				postParameters.add(new BasicNameValuePair("token", token));
				postParameters.add(new BasicNameValuePair("gcmcode", idGoogle));
				postParameters.add(new BasicNameValuePair("u", String.valueOf(fecha)));
				// Language and country are joined by an underscore; for example, "es" and "ES"
				// give "es_ES".
				postParameters.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()));

				// Enviamos los campos por post y esperamos recibir una
				// respuesta en JSON
				CallsWebServices webservice = CallsWebServices.getInstance();
				org.json.JSONObject resultado = webservice.postTOjsonCodeIgniterDataResponse(
						activity,
						cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/login/"
								+ "logIn", postParameters);

				// A result of "KO" in any letter case stores the code and message for
				// onPostExecute and returns null; any other result returns the data array. A null
				// reply or a missing key throws and is caught below, leaving response empty.
				if (resultado.getJSONObject("response").getString("result").equalsIgnoreCase("KO")) {
					response = resultado.getJSONObject("response").getString("code");
					mensaje = resultado.getJSONObject("response").getString("message");
				} else {
					resultado2 = resultado.getJSONArray("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
				response = "";
			}
			return resultado2;
		}

		@Override
		protected void onPostExecute (JSONArray resultado) {

			dialog_ce.dismiss();

			if (db != null && db.isOpen()) {
				db.close();
			}

			if (resultado != null) {
				rellenarRespuesta(resultado);
			} else {
				// These are independent checks on the code: "" shows a generic error, "3" a toast
				// with the server's message, "13" an offer to add the app, and "14" the
				// not-validated dialog; any other code shows nothing.
				if (response.equals("")) {
					utils.mostrarMensaje(activity, "error");
				}
				if (response.equalsIgnoreCase("3")) {
					Toast.makeText(activity.getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
				}
				if (response.equalsIgnoreCase("13")) {
					AlertDialog.Builder myDialog = new AlertDialog.Builder(activity);
					myDialog.setTitle(mensaje);
					myDialog.setMessage(activity.getString(R.string.desea_utilizar_cuenta));
					myDialog.setPositiveButton(activity.getString(R.string.si),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick (DialogInterface arg0,
													 int arg1) {

									// Choosing yes generates a cookie and then runs agregar, whose
									// task retries the login when it succeeds.
									CallsWebServices.generarCookieThread(activity,
											"com.dradaren.smallshilibs.ComprobarContrasena", "agregar",
											ComprobarContrasena.this);

								}
							});
					myDialog.setNegativeButton(activity.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick (DialogInterface arg0,
													 int arg1) {

								}
							});
					myDialog.show();
				}

				if (response.equalsIgnoreCase("14")) {
					dialogNoValidado();
				}

			}
		}

		public void dialogNoValidado () {

			AlertDialog.Builder myDialog = new AlertDialog.Builder(activity);
			myDialog.setTitle(activity.getString(R.string.error));
			myDialog.setMessage(R.string.no_validate);
			myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick (DialogInterface arg0, int arg1) {

					// enviamos mail de validacion
					if (utils.comprobarConexion(activity) == true) {
						// The target class is named with "$" because enviarCorreo belongs to this
						// Comprobar_Contrasena instance, not to the outer object.
						CallsWebServices.generarCookieThread(activity,
								"com.dradaren.smallshilibs.ComprobarContrasena$Comprobar_Contrasena", "enviarCorreo",
								Comprobar_Contrasena.this);
					} else {
						utils.mostrarMensaje(activity, "comprobar_conexion");
					}
					// The login screen opens right after the email request is started, whether or
					// not there is a connection and without waiting for the email task.
					abrirLogin();
				}
			});
			myDialog.show();

		}

		public void enviarCorreo () {
			// asyntask para enviar mail de validación
			EnviarMailValidacion env = new EnviarMailValidacion();
			env.execute();
		}

		public void abrirLogin () {

			Intent intent = new Intent(activity, Login.class);
			// CLEAR_TOP brings back an existing Login and removes the activities above it;
			// finishing the current activity also removes it when it is not above Login.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}

		public void abrirMuro () {

			Intent intent = new Intent(activity, ControlMuro.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}

		public void rellenar_datos_usuario () {

			CPreferencias cp = new CPreferencias(activity,
					MisPreferencias.NOMBREPREFERENCIAS);

			// Copies the fields filled by rellenarRespuesta into preferences, so it must run only
			// after those fields are set.
			cp.setBoolean(MisPreferencias.LOGIN, true);
			cp.setString(MisPreferencias.EMAIL, email);
			cp.setString(MisPreferencias.CONTRASENA, contrasenia);
			cp.setString(MisPreferencias.ID_USUARIO, id_usuario);
			cp.setString(MisPreferencias.NOMBRE_USUARIO, minombre);
			cp.setString(MisPreferencias.AVATAR, avatar);
			cp.setString(MisPreferencias.TELEFONO, telefono);
			cp.setString(MisPreferencias.DIRECCION, direccion);
			cp.setString(MisPreferencias.ID_MUNICIPIO, id_municipio);
			cp.setString(MisPreferencias.MUNICIPIO, nombre_municipio);
			cp.setString(MisPreferencias.MI_QR, qr);
			cp.setString(MisPreferencias.COMENTARIO, "no");
			cp.setString(MisPreferencias.STATUS, sobremi);

			cp.setInt(MisPreferencias.NOT_PRO, notpro);
			cp.setInt(MisPreferencias.NOT_RES, notres);
			cp.setInt(MisPreferencias.NOT_PED, notped);
			cp.setInt(MisPreferencias.NOT_CON, notcon);
			cp.setInt(MisPreferencias.NOT_QUE, notque);
			cp.setInt(MisPreferencias.NOT_AMI, notami);

			// fecha_nueva was built from getInt, so parsing it back to an int succeeds.
			cp.setInt(MisPreferencias.FECHA_PUBLICIDAD, Integer.parseInt(fecha_nueva));
			cp.setString(MisPreferencias.VALIDADO, validado);

		}

		public void rellenarRespuesta (final JSONArray resultado) {

			// When clase is 0, the login screen is hidden on the UI thread through Login's static
			// method before the profile is parsed.
			if (clase == 0) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						Login.ocultar();
					}
				});
			}

			try {

				JSONObject usuario;
				ArrayList<Integer> agenda;

				agenda = new ArrayList<Integer>();

				// Only the first element of data is read as the user profile.
				usuario = resultado.getJSONObject(0);

				id_usuario = usuario.getString("userid");
				avatar = usuario.getString("img");
				minombre = usuario.getString("username");

				direccion = usuario.getString("direccion");
				telefono = usuario.getString("telefono");
				nombre_municipio = usuario.getString("municipio");
				id_municipio = usuario.getString("usermun");
				sobremi = usuario.getString("sobreMi");
				qr = usuario.getString("qr");
				validado = usuario.getString("validado");
				// A missing key makes getString or getInt throw; the catch then skips saving and
				// navigation, so a partial profile is never stored.
				fecha_nueva = String.valueOf(usuario.getInt("fecha"));

				// obtenemos el array de agenda
				JSONArray matrizagenda = usuario.getJSONArray("agenda");

				if (matrizagenda != null) {

					// Recorremos los eventos que tendrá el usuario
					for (int i = 0, tama = matrizagenda.length(); i < tama; i++) {

						JSONObject row = matrizagenda.getJSONObject(i);

						agenda.add(row.getInt("id"));

					}
				}

				// obtenemos el array de notificaciones
				JSONArray matriznotificaciones = usuario.getJSONArray("notificaciones");

				if (matriznotificaciones != null) {

					// Recorremos las notificaciones.
					for (int i = 0, tama = matriznotificaciones.length(); i < tama; i++) {

						JSONObject row2 = matriznotificaciones.getJSONObject(i);

						// Each notification row overwrites all six flags, so with several rows the
						// last one wins; with none they keep their previous values, 0 at first.
						notpro = row2.getInt("notpro");
						notres = row2.getInt("notres");
						notped = row2.getInt("notped");
						notcon = row2.getInt("notcon");
						notque = row2.getInt("notque");
						notami = row2.getInt("notami");

					}
				}

				rellenar_datos_usuario();

				// The profile is stored before the cookie parameters are sent and the wall is
				// opened.
				utils.enviarParametrosGenerarCookie(activity, email, appid, "smallshi", cp.getString(MisPreferencias.URLEncabezado));
				abrirMuro();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public class EnviarMailValidacion extends
				AsyncTask<Void, Void, Boolean> {

			String res;

			@Override
			protected void onPreExecute () {
			}

			@Override
			protected Boolean doInBackground (final Void... arg0) {
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("email", email));
				CPreferencias cp = new CPreferencias(activity,
						MisPreferencias.NOMBREPREFERENCIAS);
				CallsWebServices webservice = CallsWebServices.getInstance();
				JSONArray ca = webservice.postTOjsonCodeIgniter(activity,
						cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/login/"
								+ "enviarEmailValidacion", data);
				// True exactly when the API returns a data array; a null reply leads to the
				// generic error in onPostExecute.
				return ca != null ? true : false;
			}

			@Override
			protected void onPostExecute (final Boolean va) {

				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run () {
							if (!va) {
								utils.mostrarMensaje(activity, "error");
							}

						}
					});
				}

			}
		}

	}
}
