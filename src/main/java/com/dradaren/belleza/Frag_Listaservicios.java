/*
 * Fragment that lists the services a store offers on a given day and opens Frag_HorasServicio for
 * the one tapped. The constructor stores the fragment manager, handler, Sitio, parent activity and
 * date. onCreateView binds the list and, if a connection exists, starts GetServiciosDia. That task
 * posts tiendaid and the day, month and year taken from fechaCal, and fills AdapterServicios with
 * ObjServicio rows. Tapping a row passes the service title to ReservasBelleza and preferences,
 * then swaps in Frag_HorasServicio with the current fechaCal. calDialog shows a popup calendar;
 * picking a day there replaces fechaCal, pushes it to ReservasBelleza.actualizarFecha and reruns
 * the task.
 */
package com.dradaren.belleza;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradaren.belleza.utils.Enumerados;
import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.customViews.CustomCalendar;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Frag_Listaservicios extends Fragment {

	// view
	private View view;
	private ListView lv_servicios;

	private String TAG = "fragment calendarioListaServicios";
	// instancia clase ayuda
	Cnavegar navegador = new Cnavegar();
	Context context;
	FragmentManager fragment_manager;
	// Observadores
	Handler msgHandler;
	// Objetos
	private Sitio sitioDetalle;
	// clase padre
	private ReservasBelleza clasePadre;
	/**
	 * Day-first, dash-separated date. calDialog may replace it, and it is both the request date
	 * and the date handed to the hours fragment.
	 */
	private String fechaCal;

	/**
	 * No-argument constructor for framework re-creation; sitioDetalle, fechaCal and the other
	 * fields stay null.
	 */
	public Frag_Listaservicios() {

	}

	@SuppressLint("ValidFragment")
	public Frag_Listaservicios(FragmentManager fragment_manager,
			Handler msgHandler, Sitio sitioDetalle, ReservasBelleza clasePadre,
			String fecha) {
		this.fragment_manager = fragment_manager;
		this.msgHandler = msgHandler;
		this.sitioDetalle = sitioDetalle;
		this.clasePadre = clasePadre;
		fechaCal = fecha;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.belleza_calendariolistaservicios,
				container, false);
		context = getActivity();
		variables();

		escuchadores();

		if (ConexionUtils.comprobarConexion(context)) {
			new GetServiciosDia().execute();
		}

		return view;
	}

	private void variables() {
		lv_servicios = (ListView) view.findViewById(R.id.lv_servicios);
	}

	private void escuchadores() {
		lv_servicios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// guardar datos spa
				ObjServicio ser = (ObjServicio) parent
						.getItemAtPosition(position);
				// The title goes to a static method on ReservasBelleza and is also stored in
				// preferences under servicioSpa.
				ReservasBelleza.actualizarServicio(ser.getTitulo());
				// mandar en prefs
				CPreferencias cp = new CPreferencias(getActivity(),
						MisPreferencias.NOMBREPREFERENCIAS);
				cp.setString(MisPreferencias.servicioSpa,
						ser.getTitulo());
				// fragment de horas del servicio
				Frag_HorasServicio horasServicios = new Frag_HorasServicio(
						fragment_manager, msgHandler, sitioDetalle,
						(ObjServicio) parent.getItemAtPosition(position),fechaCal,
						clasePadre);
				Cnavegar navegador = new Cnavegar();
				navegador.CambiarFragmento(R.id.contenedor, horasServicios,
						"Frag_HorasServicio", fragment_manager);
			}
		});
	}

	// POPUP DIALOG
	public void calDialog(Context contexto) {
		// Takes its own Context so that it can be called from outside the fragment. The dialog is
		// local and lives only until a day is tapped.
		final Dialog calDialog = new Dialog(contexto);
		// ocultar titulo
		calDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setear layout
		calDialog.setContentView(R.layout.belleza_cal_dialog);
		// calendario
		CustomCalendar customCal = (CustomCalendar) calDialog
				.findViewById(R.id.cc_calDialog);
		// Uses the smaller cell drawables, while CalendarioDias uses the large ones.
		customCal.configurarCalendar(R.drawable.calendar_cel_selectl_smallshi,
				R.drawable.calendar_cell_new,
				contexto.getResources().getColor(R.color.gris_smallshi),
				contexto.getResources().getColor(R.color.blanco));
		// mostrar popup
		calDialog.show();
		// event
		customCal.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The popup is closed first, so it is already gone when the reload shows its
				// progress dialog.
				calDialog.dismiss();
				// As in CalendarioDias, the tapped cell's toString becomes the new date string.
				fechaCal = parent.getItemAtPosition(position).toString();

				// recargarLista pushes the new date to ReservasBelleza before starting a fresh
				// GetServiciosDia, so the static date and the requested date match.
				recargarLista();
			}
		});
	}

	// RECARGAR LISTA POR CALENDARIO EN ESTE FRAGMENT
	private void recargarLista() {
		//actualiza componente STatic para trasnportar a otros frgaments
		ReservasBelleza.actualizarFecha(fechaCal);
		//recargar lista
		new GetServiciosDia().execute();

	}

	// AsyncTask para traer los servicios de un dia
	private class GetServiciosDia extends AsyncTask<Void, Void, JSONArray> {
		// global var
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {

			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage(getResources().getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected JSONArray doInBackground(Void... arg0) {
			// leer prefs
			CPreferencias cp = new CPreferencias(context,
					MisPreferencias.NOMBREPREFERENCIAS);
			// A dd-MM-yyyy value splits into day, month and year at indices 0, 1 and 2, which are
			// sent as dia, mes and year.
			String[] fechaToWS = fechaCal.split("-");
			// web parameters
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("tiendaid", sitioDetalle.getId()));
			dataWS.add(new BasicNameValuePair("dia", fechaToWS[0]));
			dataWS.add(new BasicNameValuePair("mes", fechaToWS[1]));
			dataWS.add(new BasicNameValuePair("year", fechaToWS[2]));
			// recibir datos
			return CallsWebServices.getInstance()
					.postTOjsonCodeIgniter(getActivity(),
							cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.listaServicios, dataWS, true);
		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {
			// limpiar lista
			lv_servicios.setAdapter(null);
			dialog_ce.dismiss();
			try {
				if (!(respuesta == null) && !(respuesta.length() <= 0)) {
					ArrayList<ObjServicio> listaServicios = new ArrayList<ObjServicio>();
					for (int i = 0; i < respuesta.length(); i++) {
						JSONObject item = respuesta.getJSONObject(i);
						// Each object needs id, precio, tiempo, titulo and descripcion. A missing
						// key throws JSONException, which is caught below, and the list stays
						// empty.
						ObjServicio servicio = new ObjServicio(
								item.getString("id"),
								item.getString("precio"),
								item.getString("tiempo"),
								item.getString("titulo"),
								item.getString("descripcion"));
						listaServicios.add(servicio);
					}
					AdapterServicios adapter = new AdapterServicios(context,
							listaServicios);
					lv_servicios.setAdapter(adapter);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing data " + e.toString());
			}
		}
	}

	/**
	 * These lifecycle overrides only delegate to super.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
