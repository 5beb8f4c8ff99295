/*
 * Activity that loads zones from a web service, shows them in a ListView and opens
 * MapaSitiosONLINE for the tapped zone. onCreate wires the views and the listener, then starts the
 * GetZonas AsyncTask only when a network connection exists. The task shows a progress dialog and
 * fetches JSON in the background. Back on the UI thread, it parses the "tuplas" array through
 * parserJSONtoObjZonas and hands the result to mostrarZonas, which keeps it in listaZonas for the
 * click handler. onDestroy cancels the task and closes its dialog.
 */
package com.dradaren.mappslibs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.mappslibs.utils.JSONfunctions;
import com.dradaren.mappslibs.utils.MisPreferencias;
import com.dradaren.mappslibs.utils.URLs;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Principal extends FragmentActivity {

	private ListView lv_zonas;
	private Animation animaLista;
	private CPreferencias preferencias;
	private ArrayList<ObjZonas> listaZonas;
	private String TAG = "Clase principal.";
	private Cnavegar navegador = new Cnavegar();
	int loginGO = 0;
	private GetZonas tareaZonas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mappslibs_principal);
		BORRAR.crearPref(this);
		preferencias = new CPreferencias(Principal.this, MisPreferencias.NOMBREPREFERENCIAS);
		// variables() must run first, because escuchadores() attaches the listener to the lv_zonas
		// that variables() looks up.
		variables();
		escuchadores();

		if (Utils.checkInternetConnection(this)) {
			tareaZonas = new GetZonas();
			tareaZonas.execute();
		} else {
			// Without a connection no task is created, so tareaZonas stays null and the list never
			// gets an adapter.
			Utils.mensajeNoInternet(this, "Debe tener conexión a internet");
		}
	}

	private void variables() {
		animaLista = AnimationUtils.loadAnimation(this, R.anim.transi_baja);
		lv_zonas = (ListView) findViewById(R.id.lv_zonas);
	}

	private void escuchadores() {
		lv_zonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent goMapaSitios = new Intent(Principal.this, MapaSitiosONLINE.class);
				// arg2 is the tapped row's position. It indexes listaZonas, the same list the
				// adapter was built from, so the zone sent matches the row.
				goMapaSitios.putExtra("zona", listaZonas.get(arg2));
				startActivity(goMapaSitios);
			}
		});
	}


	private class GetZonas extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Principal.this, "", "Cargando zonas.");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs on a worker thread and touches no views; onPostExecute treats a null result as
			// no answer from the service.
			return JSONfunctions.getJSONfromURL_GET(URLs.get_zonas);
		}

		@Override
		protected void onPostExecute(JSONObject respuesta) {
			super.onPostExecute(respuesta);
			progresDialog.dismiss();
			Log.v(TAG, "respuesta zonas" + respuesta);
			if (respuesta != null) {
				ArrayList<ObjZonas> lista = parserJSONtoObjZonas(respuesta);
				// A null list means the parse failed, and an empty list means "tuplas" had no
				// items; both show the same toast and hide the list.
				if (lista != null && lista.size() > 0) {
					lv_zonas.setVisibility(View.VISIBLE);
					mostrarZonas(lista);
				} else {
					Toast.makeText(Principal.this, "No hay zonas disponibles.", Toast.LENGTH_SHORT).show();
					lv_zonas.setVisibility(View.GONE);
				}
			} else {
				Utils.mensajeNoResultWS(Principal.this);
			}
		}
	}

	public void recargar() {
	}

	public ArrayList<ObjZonas> parserJSONtoObjZonas(JSONObject respuesta) {
		try {
			// A missing "tuplas" key, a non-object item, or an item lacking id, nombre or tipo
			// throws JSONException, and the catch then returns null, dropping zones already
			// parsed. Example: {"tuplas":[{"id":3,"nombre":"Centro","tipo":1}]} yields one
			// ObjZonas(3, "Centro", 1).
			JSONArray datos = respuesta.getJSONArray("tuplas");
			ArrayList<ObjZonas> list = new ArrayList<ObjZonas>();
			if (datos.length() > 0) {
				for (int i = 0; i < datos.length(); i++) {
					JSONObject itemJSON = datos.getJSONObject(i);
					ObjZonas itemZona = new ObjZonas(itemJSON.getInt("id"), itemJSON.getString("nombre"), itemJSON.getInt("tipo"));
					list.add(itemZona);
				}
			}
			return list;
		} catch (JSONException error) {
			error.printStackTrace();
			Log.e(TAG, "ERROR en el parseo de JSON a objZona " + error);
			return null;
		}
	}

	public void mostrarZonas(ArrayList<ObjZonas> lista) {
		// Stored so the click listener can look up a zone by its row position.
		listaZonas = lista;

		AdapterZonas adapter = new AdapterZonas(listaZonas, this);
		lv_zonas.setAdapter(adapter);
		lv_zonas.setAnimation(animaLista);
	}


	public void mostrarDialogCiudades(ArrayList<ObjCiudades> listaCiudades) {
	}

	public ArrayList<ObjCiudades> parserJSONtoObjCiudades(JSONObject respuesta) {
		try {
			// Follows the same pattern as parserJSONtoObjZonas, except that each item needs idmun,
			// municipio, idhotel, ip and code; any missing key makes it return null.
			JSONArray datos = respuesta.getJSONArray("tuplas");
			ArrayList<ObjCiudades> list = new ArrayList<ObjCiudades>();
			if (datos.length() > 0) {
				for (int i = 0; i < datos.length(); i++) {
					JSONObject itemJSON = datos.getJSONObject(i);
					ObjCiudades itemCiudad = new ObjCiudades(itemJSON.getInt("idmun"), itemJSON.getString("municipio"), itemJSON.getInt("idhotel"), itemJSON.getString("ip"), itemJSON.getString("code"));
					list.add(itemCiudad);
				}
			}
			return list;
		} catch (JSONException error) {
			error.printStackTrace();
			Log.e(TAG, "ERROR en el parseo de JSON a objCiudades " + error);
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		if (tareaZonas != null) {
			// After cancel, AsyncTask does not call onPostExecute, so the dialog it would have
			// dismissed is closed here. Passing false lets a request already running finish
			// instead of interrupting its thread.
			tareaZonas.cancel(false);
			if (tareaZonas.progresDialog != null && tareaZonas.progresDialog.isShowing()) {
				tareaZonas.progresDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
