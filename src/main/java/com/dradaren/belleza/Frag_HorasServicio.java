/*
 * Fragment that lists, for one service on one date, each worker with their hour slots. The list
 * comes from the server and is then overlaid with reservations already held in the local database.
 * The data-carrying constructor stores the fragment manager, handler, Sitio, selected service,
 * date string and parent ReservasBelleza. onCreateView inflates the layout, binds the list and
 * starts GetDisponibilidad only when ConexionUtils reports a connection. That task posts the store
 * id, day, month, year and service id, and builds ObjEmpleadoHora objects with their ObjHoras
 * slots. It passes them through checkDBandServer and hands the result to AdapterEmpleados together
 * with the parent activity. The no-argument constructor leaves all of these fields null, so the
 * request depends on the other constructor having been used.
 */
package com.dradaren.belleza;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.belleza.utils.Enumerados;
import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Frag_HorasServicio extends Fragment {

	// view
	private View view;
	private ListView lv_empleados;

	private String TAG = "fragment horas servicios";
	// instancia clase ayuda
	Cnavegar navegador = new Cnavegar();
	Context context;
	FragmentManager fragment_manager;
	// Observadores
	Handler msgHandler;
	// Objetos
	private Sitio sitioDetalle;
	private ObjServicio servicioSelected;
	/**
	 * Day-first, dash-separated date. It is split on "-" for the request and compared
	 * case-insensitively with the fecha of stored reservations.
	 */
	private String fechaServicio;
	// clase padre
	private ReservasBelleza clasePadre;

	/**
	 * No-argument constructor for when the framework recreates the fragment; every data field
	 * stays null.
	 */
	public Frag_HorasServicio() {

	}

	@SuppressLint("ValidFragment")
	public Frag_HorasServicio(FragmentManager fragment_manager,
			Handler msgHandler, Sitio sitioDetalle,
			ObjServicio servicioSelected, String fechaServicio,
			ReservasBelleza clasePadre) {
		this.fragment_manager = fragment_manager;
		this.msgHandler = msgHandler;
		this.sitioDetalle = sitioDetalle;
		this.servicioSelected = servicioSelected;
		this.fechaServicio = fechaServicio;
		this.clasePadre = clasePadre;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.belleza_hora_servicio, container,
				false);
		// context is set before the task starts, because its dialog, preferences and adapter all
		// use it.
		context = getActivity();

		variables();

		escuchadores();

		// With no connection, no request is made and the list stays empty.
		if (ConexionUtils.comprobarConexion(context)) {
			new GetDisponibilidad().execute();
		}

		return view;
	}

	private void variables() {
		lv_empleados = (ListView) view.findViewById(R.id.lv_listaHoras);
	}

	private void escuchadores() {
		lv_empleados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
			}
		});
	}

	private class GetDisponibilidad extends AsyncTask<Void, Void, JSONArray> {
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
			// day to web service
			String[] fechaToWS = fechaServicio.split("-");
			// leer prefs
			CPreferencias cp = new CPreferencias(context,
					MisPreferencias.NOMBREPREFERENCIAS);
			// web parameters
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			Log.v(TAG + "tiendaid", sitioDetalle.getId());
			Log.v(TAG + "dia", fechaToWS[0]);
			Log.v(TAG + "mes", fechaToWS[1]);
			Log.v(TAG + "year", fechaToWS[2]);
			Log.v(TAG + "servicioid", servicioSelected.getId());
			dataWS.add(new BasicNameValuePair("tiendaid", sitioDetalle.getId()));
			dataWS.add(new BasicNameValuePair("dia", fechaToWS[0]));
			dataWS.add(new BasicNameValuePair("mes", fechaToWS[1]));
			dataWS.add(new BasicNameValuePair("year", fechaToWS[2]));
			dataWS.add(new BasicNameValuePair("servicioid", servicioSelected
					.getId()));
			// recibir datos
			return CallsWebServices.getInstance()
					.postTOjsonCodeIgniter(getActivity(),
							cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.listaEmpleadosHoras, dataWS, true);
		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {
			dialog_ce.dismiss();
			try {
				// On a null or empty response the adapter is not touched, so the list keeps
				// whatever it showed before.
				if (!(respuesta == null) && !(respuesta.length() <= 0)) {
					ArrayList<ObjEmpleadoHora> listaEmpleadosHoras = new ArrayList<ObjEmpleadoHora>();
					for (int i = 0; i < respuesta.length(); i++) {
						JSONObject item = respuesta.getJSONObject(i);
						// obtener horas
						ArrayList<ObjHoras> horas = new ArrayList<ObjHoras>();
						// Each worker object must have a "horas" array whose entries carry "hora"
						// and "estado" strings; a missing key throws and is caught below.
						JSONArray arrayHoras = item.getJSONArray("horas");
						for (int j = 0; j < arrayHoras.length(); j++) {
							JSONObject itemHora = arrayHoras.getJSONObject(j);
							ObjHoras hora = new ObjHoras(
									itemHora.getString("hora"),
									itemHora.getString("estado"));
							horas.add(hora);
						}
						ObjEmpleadoHora empleadoHora = new ObjEmpleadoHora(
								item.getString("trabajadorid"),
								item.getString("avatar"),
								item.getString("nombre"), fechaServicio,
								servicioSelected, horas);
						listaEmpleadosHoras.add(empleadoHora);
					}
					// revisar que si exista en db
					listaEmpleadosHoras = checkDBandServer(listaEmpleadosHoras);
					AdapterEmpleados adapterempleados = new AdapterEmpleados(
							context, listaEmpleadosHoras, clasePadre);
					lv_empleados.setAdapter(adapterempleados);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing data " + e.toString());
			}
		}
	}

	/**
	 * Checkeo DB vs server para ver si quedan disponibles
	 * 
	 * @param listaEmpleadosHoras
	 */
	public ArrayList<ObjEmpleadoHora> checkDBandServer(
			ArrayList<ObjEmpleadoHora> listaEmpleadosHoras) {
		// Loads every stored reservation. For each one on the same date, it finds workers whose
		// service id and worker id both match, then sets estado "2" on every slot whose hour text
		// matches. Example: a stored row with service id 3, worker id 7 and hora "10:00" marks
		// worker 7's "10:00" slot under service 3 as "2".
		DataBaseWorker datosDB = new DataBaseWorker();
		List<ReservaDBrow> listaDB = datosDB.getReservas(context);

		// The loops nest stored rows, then workers, then slots, so the work is the product of the
		// three sizes. A duplicate stored row just sets "2" again.
		for (ReservaDBrow datoDB : listaDB) {
			if (datoDB.getFecha().equalsIgnoreCase(fechaServicio)) {
				for (ObjEmpleadoHora item : listaEmpleadosHoras) {
					if ((Integer.valueOf(item.getServicio().getId()).intValue() == datoDB
							.getIdServicio())
							&& (Integer.valueOf(item.getTrabajadorID())
									.intValue() == datoDB.getIdEmpleado())) {
						for (ObjHoras hora : item.getHoras()) {
							if (hora.getHora().equalsIgnoreCase(
									datoDB.getHora()))
								hora.setEstado("2");
						}
					}
				}
			}
		}
		// The list passed in is changed in place and that same instance is returned.
		return listaEmpleadosHoras;
	}

	/**
	 * This and the following lifecycle overrides only delegate to super.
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
