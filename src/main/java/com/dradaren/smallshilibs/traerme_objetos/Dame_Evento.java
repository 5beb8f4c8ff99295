package com.dradaren.smallshilibs.traerme_objetos;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.eventos.DetalleEvento;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one event by id from the server. When tipo is 0 it opens the event; any other value posts
 * a notification instead.
 */
public class Dame_Evento {
	Activity activity;
	Utils utils;
	ObjMuro evento;
	String idEvento;
	int tipo;

	public Dame_Evento(Activity activity, String idEvento, int tipo) {
		this.activity = activity;
		this.idEvento = idEvento;
		this.tipo = tipo;
		utils = new Utils();
	}

	/**
	 * obtenemos el detalle del evento
	 */
	public void obtenerDetalle() {

		// Without connectivity, only a message is shown and no request is made.
		if (utils.comprobarConexion(activity)) {
			// The class and method are passed as strings together with this, so they must match
			// the real names.
			CallsWebServices.generarCookieThread(activity,
					"com.dradaren.smallshilibs.traerme_objetos.Dame_Evento",
					"dameDetalle", this);
		} else {
			utils.mostrarMensaje(activity, "comprobar_conexion");
		}
	}

	/**
	 * llamamos a la clase asyntask
	 */
	public void dameDetalle() {
		// A new task is created per call, since an AsyncTask can be executed only once.
		Obtener_Detalle obtener_detalle = new Obtener_Detalle();
		obtener_detalle.execute(activity);
	}

	/**
	 * traemos objeto json con un array
	 */
	public void traerArrayImagenes(ObjMuro obj_muro, JSONArray matrizava)
			throws JSONException {
		// Collects each element's "mini" value. If an element is malformed, the list keeps the
		// values read before it.
		ArrayList<String> imagenes = new ArrayList<String>();
		if (matrizava != null) {
			try {

				int len = matrizava.length();

				for (int i = 0; i < len; i++) {
					imagenes.add(matrizava.getJSONObject(i).getString("mini"));
				}
			} catch (Exception e) {

			}
		}
		// Always sets a list, which is empty when the array is null or nothing could be read.
		obj_muro.setImagenes(imagenes);
		String imagen;
		if (imagenes.size() > 0) {
			imagen = imagenes.get(0);
		}

	}

	/**
	 * Posts a notification that opens DetalleEvento with the loaded event, so evento must already
	 * be set by a successful load.
	 */
	public void crearNotificacion() {
		// Creamos un identificador para la notificación.
		int idUnico = 1;

		// La actividad debe abrirse al hacer click sobre la notificación.
		Intent intent = new Intent(activity, DetalleEvento.class);
		
		// Añadimos los datos deseados.
		Bundle data = new Bundle();
		
		intent.putExtra("evento", evento);
		intent.putExtra("posicion", 0); // el eventoa comporbar es solo uno
		intent.putExtras(data);

		// Esto hace que si volvemos entonces a la apliación, no se cree una
		// nueva tarea.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		NotificationManager mNotificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Añadimos el icono de la notificación
		int icono = R.drawable.icono_smallshi;

		// Aparecerá este mensaje en la notificación
		CharSequence textoEstado = "Notificación de evento";

		// Hora de la notificación
		long hora = System.currentTimeMillis();

		// Se crea el mensaje
		Notification notificacion = new Notification(icono, textoEstado, hora);
		// Pattern in milliseconds: wait 100, vibrate 100, wait 200, vibrate 300.
		notificacion.vibrate = new long[] { 100, 100, 200, 300 };

		// Estas líneas añaden las acciones a la notificación.
		PendingIntent contIntent = PendingIntent.getActivity(activity, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notificacion.setLatestEventInfo(activity, "Notificación evento",
				"El evento "+evento.getTitulo()+" comienza en 2 horas", contIntent);

		// Esto hace que salga la notificación y se quede hasta que se pulse
		notificacion.flags |= Notification.FLAG_AUTO_CANCEL;

		// The id is always 1, so a new notification replaces the previous one instead of stacking.
		mNotificationManager.notify(idUnico, notificacion);

		Toast.makeText(activity, "En 10 segundos", Toast.LENGTH_LONG).show();
	}

	/**
	 * Fetches the event off the UI thread, then opens it or notifies according to tipo.
	 */
	private class Obtener_Detalle extends AsyncTask<Context, Void, ObjMuro> {
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(activity);
						dialog_ce.setMessage(activity.getResources().getString(
								R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});

			}

		}

		@Override
		protected ObjMuro doInBackground(Context... context) {
			
			CPreferencias cp= new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
			
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("eventoid", idEvento));
			Log.v("DameEvento,eventoid", idEvento);
			Log.v("DameEvento,url", cp.getString(MisPreferencias.URLEncabezado)
					+ Enumerados.UrlApiCodeIgniterSmallshi);
			CallsWebServices call = CallsWebServices.getInstance();
			JSONArray json = null;
			// Posts eventoid to the URL built from URLEncabezado, UrlApiCodeIgniterSmallshi and
			// "/evento/get". Only the first array element is read.
			json = call.postTOjsonCodeIgniter(activity, cp.getString(
					MisPreferencias.URLEncabezado)
					+ Enumerados.UrlApiCodeIgniterSmallshi + "/evento/get",
					data);
			JSONObject e = null;
			try {

				if (json != null) {
					e = json.getJSONObject(0);

					evento = new ObjMuro();
					// Numeric fields arrive as strings. A non-numeric value throws
					// NumberFormatException, which is not caught here.
					evento.setId(Integer.parseInt(e.getString("id")));
					// a municipal event (the wall's type 1, read as the agenda reads one): DetalleEvento
					// sends this type with its likes and agenda changes
					evento.setTipoMuro(1);
					traerArrayImagenes(evento, e.getJSONArray("imagenes"));
					evento.setTitulo(e.getString("titulo"));
					evento.setSubtipo(Integer.parseInt(e.getString("subtipo")));
					evento.setDescripcion(e.getString("descripcion"));
					evento.setIstodoeldia(Integer.parseInt(e
							.getString("istododia")));
					evento.setFecha(Integer.parseInt(e.getString("inicio")));
					evento.setNgusta(Integer.parseInt(e.getString("ngusta")));
					evento.setIlike(Integer.parseInt(e.getString("ilike")));
					evento.setFin(Integer.parseInt(e.getString("fin")));
					evento.setInfo(e.getString("info"));

				} else {
					// A null result makes onPostExecute show the "error" message.
					evento = null;
				}
			} catch (JSONException ex) {
				// On a parse error, null is returned so the error message is shown.
				Log.e("log_tag", "Error parsing data " + ex.toString());
				evento = null;
			}
			return evento;
		}

		@Override
		protected void onPostExecute(final ObjMuro cDatos_re) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed before any branch runs, including the error
						// branch.
						dialog_ce.dismiss();
						if (cDatos_re == null) {
							utils.mostrarMensaje(activity, "error");
						} else if (tipo == 0)
						{
							utils.abrir_evento(activity, cDatos_re, 0);
						} else {
							crearNotificacion();
						}
					}
				});

			}
		}
	}

}
