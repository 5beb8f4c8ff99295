/*
 * Logs the user out, and creating the object is enough to start it. It first unregisters the
 * device from GCM. Then, if a connection is available, a background POST marks the session closed
 * on the server. Only when that request returns without an exception are the stored preferences
 * wiped and the cover screen opened with a few saved values carried over; otherwise a connection
 * message is shown. The activity, the preferences wrapper, the helper and the progress dialog are
 * fields shared by the outer class and the task.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Clase que cierra la sesión del usuario y borra todas las
 * preferencias.
 */
public class Cerrar_Sesion {
	Utils objAcceso;
	Activity activity;
	CPreferencias cp;

	String email;
	String contrasenia;
	ProgressDialog dialog_ce;

	public Cerrar_Sesion (String email, String contrasenia, Activity activity) {
		this.email = email;
		this.contrasenia = contrasenia;
		this.activity = activity;

		cp = new CPreferencias(
				activity.getApplicationContext(),
				MisPreferencias.NOMBREPREFERENCIAS);

		// The constructor starts the logout itself, so no separate call is needed after building
		// an instance.
		descargar_cerrar();
	}

	/**
	 * Método que realiza la función de cerrar la sessión
	 */
	public void descargar_cerrar () {
		// Unregistration runs before the connectivity check, so the device leaves GCM even when
		// the server request is never sent.
		unregisterUser(activity);

		// objAcceso is assigned here and reused by the task's failure branch, so this method must
		// run before that task finishes.
		objAcceso = new Utils();
		if (objAcceso.comprobarConexion(activity) == true) {
			Cerrar descargar = new Cerrar();
			descargar.execute();
		} else {
			objAcceso.mostrarMensaje(activity, "comprobar_conexion");
		}
	}

	/**
	 * método que elimina el registro de GCM del dispositivo.
	 * 
	 * @param context
	 */
	private void unregisterUser (Context context) {
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (!regId.equals("")) {
			GCMRegistrar.unregister(context);
		} else {
			Log.v("GCM", "Ya des-registrado");
		}
	}

	/**
	 * Clase asyntask
	 * 
	 */
	private class Cerrar extends AsyncTask<Void, Void, Boolean> {
		Boolean ok = false;

		@Override
		protected void onPreExecute () {

			// The dialog is stored in the outer field so that onPostExecute can dismiss the same
			// instance.
			dialog_ce = new ProgressDialog(activity);
			dialog_ce.setMessage(activity.getResources().getString(
					R.string.cerrando_sesion));

			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);

			dialog_ce.show();
		}

		@Override
		protected Boolean doInBackground (Void... params) {
			Utils obj = new Utils();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// recogemos el resultado del contraste de identidad mediante
			// peticiones HTTP
			postParameters.add(new BasicNameValuePair("id", cp.getString(MisPreferencias.ID_USUARIO)));
			// Token and GCM code are sent empty and estado as "0"; only id and appid come from
			// stored preferences.
			postParameters.add(new BasicNameValuePair("token", ""));
			postParameters.add(new BasicNameValuePair("gcmcode", ""));
			postParameters.add(new BasicNameValuePair("estado", "0"));
			postParameters.add(new BasicNameValuePair("appid", cp.getString(MisPreferencias.APPID)));
			try {
				// Enviamos los campos por post y esperamos recibir una
				// respuesta en JSON
				String res = Dame_JSON.executeHttpPost(
						cp.getString(MisPreferencias.URLEncabezado) + Enumerados.IpPcSmallshiPanama + "cerrar_sesion.php", postParameters);
				// reemplazamos el salto de linea
				res = res.replace("\n", "");
				// The reply's content is not examined: ok becomes true whenever the POST returns a
				// string, while a null reply fails at replace and leaves ok false.
				ok = true;
			} catch (Exception e) {
				Log.e("Cerrar_Sesion", "Error al cerrar sesión", e);
			}
			return ok;
		}

		@Override
		protected void onPostExecute (Boolean va) {

			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						dialog_ce.dismiss();
						if (ok) {

							// These values must be read before eliminarPrefALL below, because
							// reading them afterwards would return the wiped state.
							String id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
							String idGoogle = cp.getString(MisPreferencias.ID_GOOGLE);
							String appid = cp.getString(MisPreferencias.APPID);
							String token = cp.getString(MisPreferencias.TOKEN);
							String url = cp.getString(MisPreferencias.URLEncabezado);

							cp.eliminarPrefALL();
							// The install counter is written back as 1 right after the wipe, so it
							// is the only preference this code leaves set.
							cp.setInt(MisPreferencias.numeroInstalaciones, 1);
							Intent intent = new Intent(activity, Portada.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Bundle b = new Bundle();
							b.putString("appid", appid);
							b.putString("token", token);
							b.putString("idGoogle", idGoogle);
							// With "venimos" set to "inicio" and the saved values in the bundle,
							// Portada receives the app id, token, municipality and base URL even
							// though the preferences were cleared.
							b.putString("venimos", "inicio");
							b.putString("idMunicipio", id_municipio);
							b.putString("url", url);

							intent.putExtras(b);
							activity.startActivity(intent);
							activity.finish();

						} else {
							objAcceso.mostrarMensaje(activity, "comprobar_conexion");
						}
					}
				});
			}
		}

	}
}
