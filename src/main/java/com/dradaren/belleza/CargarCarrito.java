/*
 * Background task that downloads the detail rows of one reservation and stores each row in the
 * local database. The constructor captures the store id, the reservation id and a Context.
 * onPreExecute shows a progress dialog. doInBackground posts tiendaid and reservaid to the
 * preference-stored base URL plus Enumerados.getReservaDetalle. onPostExecute dismisses the dialog
 * and inserts one ReservaDBrow per JSON object. The Context has to be an Activity because it is
 * cast for the web call, and the task must be executed from the main thread as AsyncTask requires.
 */
package com.dradaren.belleza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.belleza.utils.Enumerados;
import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CargarCarrito extends AsyncTask<Void, Void, JSONArray> {
	// global var
	ProgressDialog dialog_ce;
	private static String TAG = "Clase Cargar carrito";
	// intent parameter
	private String idTienda;
	private String idReserva;
	// context
	private Context context;

	/**
	 * The same context is used for the UI dialog, for preferences and, cast to Activity, for the
	 * network call.
	 */
	public CargarCarrito(String idTienda, String idReserva, Context context) {
		this.idTienda = idTienda;
		this.idReserva = idReserva;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog_ce = new ProgressDialog(context);
		dialog_ce.setMessage(context.getResources().getString(
				R.string.cargando));
		dialog_ce.setIndeterminate(true);
		// The back key can close the dialog, but nothing cancels the task, so onPostExecute still
		// runs and writes to the database.
		dialog_ce.setCancelable(true);
		dialog_ce.show();
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		// leer prefs
		CPreferencias cp = new CPreferencias(context,
				MisPreferencias.NOMBREPREFERENCIAS);
		// web parameters
		ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
		dataWS.add(new BasicNameValuePair("tiendaid", idTienda));
		dataWS.add(new BasicNameValuePair("reservaid", idReserva));
		// recibir datos
		return CallsWebServices.getInstance()
				.postTOjsonCodeIgniter((Activity) context,
						cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.getReservaDetalle, dataWS);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		dialog_ce.dismiss();
		// A null or empty response writes nothing; the dialog has already been dismissed above.
		if (result!= null && result.length()>0) {
			// A JSONException on any row ends the loop, and rows inserted before it stay in the
			// database.
			try {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = result.getJSONObject(i);
					// "fecha_hora_inicio" is split on a single space: the first part becomes the
					// ReservaDBrow date and the second part the time.
					String[] aux = item.getString("fecha_hora_inicio").split(
							" ");

					ReservaDBrow reserva = new ReservaDBrow(
							// fecha
							aux[0],
							// hora
							aux[1],
							// servicio
							item.getString("nombre_servicio"),
							// id servicio
							Integer.valueOf(item.getString("servicio_id"))
									.intValue(),
							// tiempo
							item.getString("tiempo"),
							// precio
							item.getString("precio"),
							// empleado
							item.getString("nombre_trabajador"),
							//id trabajador
							Integer.valueOf(item.getString("trabajador_id"))
							.intValue());
					// Each row gets its own DataBaseWorker and is inserted as soon as it is
					// parsed.
					new DataBaseWorker().insertar(reserva, context);
				}
			} catch (JSONException e) {
				Log.v(TAG, "Error parsenado respuesta JSOn");
			}
		}
	}
}
