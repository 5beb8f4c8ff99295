/*
 * Lists the bookings held in the local database with their summed price, and posts them to the web
 * service when the confirm button is pressed. With an idReserva extra the screen edits an existing
 * booking: CargarCarrito first loads that booking into the database, the list is rebuilt when it
 * finishes, and the send goes to the update endpoint with reservaid. A non-null reply shows a
 * full-screen dialog, whose accept button clears the saved date, the saved service and all local
 * bookings, then returns RESULT_OK to the caller.
 */
package com.dradaren.belleza;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.belleza.utils.Enumerados;
import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.customViews.NonScrollableGridView;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumenReservasBelleza extends Activity {

	private static String TAG = "Clase ResumenReservas";
	private TextView tv_total;
	private Button btn_confirmar;
	private String idReserva;
	private String idTienda;
	private NonScrollableGridView nsgv_listareservas;
	private EncabezadoSmallshi encabezado;
	/**
	 * Chooses between the update and new-booking endpoints in MandarReserva; set once in onCreate
	 * when idReserva is present.
	 */
	private boolean modificacion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belleza_resumen_reservas);
		idTienda = getIntent().getStringExtra("idTienda");
		idReserva = getIntent().getStringExtra("idReserva");
		// FichaSitioSmallshi opens this screen without CalendarioDias, which keeps the base URL otherwise
		if (getIntent().getStringExtra("url") != null) {
			new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.URLEncabezado,
					getIntent().getStringExtra("url"));
		}
		if (idReserva != null) {
			modificacion = true;
			// the booking being changed is first loaded into the local database
			new CargarCarrito(idTienda, idReserva, this) {
				@Override
				protected void onPostExecute(JSONArray result) {
					// super runs first, so the loaded booking is in the database before the list
					// is rebuilt from it.
					super.onPostExecute(result);
					rellenarLista();
				}
			}.execute();
		}
		// Views must be bound before rellenarLista. The list below is filled right away with
		// whatever the database holds, and filled again after CargarCarrito finishes.
		variables();
		escuchadores();

		rellenarLista();
	}

	private void variables() {
		btn_confirmar = (Button) findViewById(R.id.btn_confimar);
		tv_total = (TextView) findViewById(R.id.tv_total);
		nsgv_listareservas = (NonScrollableGridView) findViewById(R.id.nsgv_listaReservas);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.resumenReservas));
	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_confirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MandarReserva().execute();
			}
		});

	}

	public void rellenarLista() {
		// A new adapter is built on each call; MandarReserva reads its rows from the adapter, so
		// what is sent is the list last shown.
		List<ReservaDBrow> listaReservas = new DataBaseWorker().getReservas(this);
		AdapterReserva adapter = new AdapterReserva(this, listaReservas, this);
		nsgv_listareservas.setAdapter(adapter);
		actualizarTotal(listaReservas);
	}

	private void actualizarTotal(List<ReservaDBrow> listaReservas) {

		double total = 0;
		for (ReservaDBrow item : listaReservas) {
			// Prices are stored as strings and parsed here, so "15.5" and "20" give 35.5. A
			// non-numeric price throws NumberFormatException.
			total += Double.valueOf(item.getPrecio());
		}
		tv_total.setText(getString(R.string.importeTotal) + " " + String.valueOf(total) + " " + getResources().getString(R.string.moneda));

	}

	private class MandarReserva extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(ResumenReservasBelleza.this);
			dialog_ce.setMessage(getResources().getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray array = null;
			CPreferencias cp = new CPreferencias(ResumenReservasBelleza.this, MisPreferencias.NOMBREPREFERENCIAS);
			AdapterReserva adapterReserva = (AdapterReserva) nsgv_listareservas.getAdapter();
			List<ReservaDBrow> listaRes = adapterReserva.getListaReservas();
			// An empty list or a missing store id returns null, so onPostExecute shows no dialog.
			if (listaRes.size() <= 0 || idTienda == null) {
				return array;
			}
			JSONArray listaDatos = new JSONArray();
			for (ReservaDBrow item : listaRes) {

				JSONObject servicio = new JSONObject();
				try {
					servicio.put("servicioid", item.getIdServicio());
					servicio.put("trabajadorid", item.getIdEmpleado());
					// The date is split on "-" into day, month and year, the same order
					// ReservasBelleza uses.
					String[] fecha = item.getFecha().split("-");
					servicio.put("dia", fecha[0]);
					servicio.put("mes", fecha[1]);
					servicio.put("year", fecha[2]);
					servicio.put("hora", item.getHora());

					listaDatos.put(servicio);
				} catch (JSONException e) {
					Log.v(TAG, "Error creando el JSON de la reserva a a enviar " + e);
					// Any JSON error stops the whole send, so no booking is sent if one entry
					// fails.
					return array;
				}

			}
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("tiendaid", idTienda));
			// All services travel in one parameter as a JSON array string, next to the store id.
			dataWS.add(new BasicNameValuePair("jsonservicios", listaDatos.toString()));

			String urlConexion;
			if (modificacion) {
				urlConexion = cp.getString(MisPreferencias.URLEncabezado) + Enumerados.updateReserva;
				// Only edits send reservaid; a new booking is identified by the server reply
				// alone.
				dataWS.add(new BasicNameValuePair("reservaid", idReserva));

			} else {
				urlConexion = cp.getString(MisPreferencias.URLEncabezado) + Enumerados.newReserva;
			}
			CallsWebServices.getInstance();
			array = CallsWebServices.postTOjsonCodeIgniter(ResumenReservasBelleza.this, urlConexion, dataWS, true);

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {
			dialog_ce.dismiss();

			// Any non-null reply counts as success; its content is not checked before the dialog
			// opens.
			if (respuesta != null) {
				crear_dialog_final();
			}

		}
	}

	/**
	 * The RESULT_OK set here is what makes ReservasBelleza refresh its badge and close.
	 */
	private void salir() {

		Intent retorno = new Intent();
		setResult(RESULT_OK, retorno);
		finish();

	}

	public void crear_dialog_final() {
		final Dialog dialog_tipo = new Dialog(this);

		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.belleza_dialog_reserva);
		// The window attributes are copied, widened to fill the screen and applied after show.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(lp);
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button aceptar = (Button) dialog_tipo.findViewById(R.id.aceptar);
		RelativeLayout encabezado_dialog = (RelativeLayout) dialog_tipo.findViewById(R.id.encabezado);
		// An animation from 0.7 to 0.7 with zero duration and fillAfter keeps the dialog header at
		// 70% opacity.
		AlphaAnimation alpha2 = new AlphaAnimation(0.7f, 0.7f);
		alpha2.setDuration(0);
		alpha2.setFillAfter(true);
		encabezado_dialog.startAnimation(alpha2);

		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
				CPreferencias cp = new CPreferencias(getApplicationContext(), MisPreferencias.NOMBREPREFERENCIAS);
				// Clearing the stored date, the service and every local booking leaves the next
				// booking session empty before the screen closes.
				cp.eliminarPref(MisPreferencias.fechaSpa);
				cp.eliminarPref(MisPreferencias.servicioSpa);
				new DataBaseWorker().deleteAll(ResumenReservasBelleza.this);
				salir();

			}

		});

		dialog_tipo.show();

	}
}
