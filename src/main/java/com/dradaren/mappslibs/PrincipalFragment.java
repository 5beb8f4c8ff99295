/*
 * Fragment that shows zones from the web service in a ListView and opens MapaSitiosONLINE for the
 * tapped zone. onCreateView takes DatosUsuario from the arguments and saves it both to preferences
 * and to MisPreferencias.datosUsuario. It stores the user's PHP base URL under UrlEncabezado and
 * only then starts GetZonas. The task reads that base URL and the ID_MUNICIPIO preference back and
 * POSTs the municipality id. Back on the UI thread, it parses "tuplas" through
 * parserJSONtoObjZonas and hands the zones to mostrarZonas, which keeps them for the click
 * handler.
 */
package com.dradaren.mappslibs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check on fragment constructors is suppressed here. datosUsuario is set by this
 * constructor and kept in the arguments, from which onCreateView reads it, so that a fragment the
 * system recreates through the no-argument constructor has it too.
 */
@SuppressLint("ValidFragment")
public class PrincipalFragment extends Fragment {

	private ListView lv_zonas;
	private Animation animaLista;
	private CPreferencias preferencias;
	private ArrayList<ObjZonas> listaZonas;
	private String TAG = "Clase principal.";
	private Cnavegar navegador = new Cnavegar();
	int loginGO = 0;
	private DatosUsuario datosUsuario;
	private String IPconexion;
	private View view;

	public PrincipalFragment() {
	}

	public PrincipalFragment(DatosUsuario datosUs) {
		datosUsuario = datosUs;
		Bundle args = new Bundle();
		args.putSerializable("datosUsuario", datosUs);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		view = inflater.inflate(R.layout.mappslibs_principal, container, false);
		// Precondition: the arguments must be set and hold "datosUsuario". A missing entry leaves
		// datosUsuario null for the calls below.
		datosUsuario = (DatosUsuario) getArguments().getSerializable("datosUsuario");

		Utils.guardarPreferencias(getActivity(), datosUsuario);
		MisPreferencias.datosUsuario = datosUsuario;

		preferencias = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);

		IPconexion = datosUsuario.getURLllamadasPHP();
		// This must be written before GetZonas starts, because doInBackground builds the request
		// URL by putting this value in front of URLs.get_zonas.
		preferencias.setString(MisPreferencias.UrlEncabezado, IPconexion);

		// view was assigned above, so variables() can find lv_zonas in it, and escuchadores() then
		// depends on that lv_zonas.
		variables();
		escuchadores();

		if (Utils.checkInternetConnection(getActivity())) {
			// The request runs only when connected; otherwise a message is shown and the list gets
			// no adapter.
			new GetZonas().execute();
		} else {
			Utils.mensajeNoInternet(getActivity(), "Debe tener conexión a internet");
		}

		return view;
	}

	private void variables() {
		animaLista = AnimationUtils.loadAnimation(getActivity(), R.anim.transi_baja);
		lv_zonas = (ListView) view.findViewById(R.id.lv_zonas);
	}

	private void escuchadores() {
		lv_zonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent goMapaSitios = new Intent(getActivity(), MapaSitiosONLINE.class);
				// arg2 indexes listaZonas, the list the adapter was built from, so the zone logged
				// and sent is the one in the tapped row.
				Log.v(TAG + "ZONA", listaZonas.get(arg2)+"");
				goMapaSitios.putExtra("zona", listaZonas.get(arg2));
				startActivity(goMapaSitios);
			}
		});
	}


	private class GetZonas extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(getActivity(), "", "Cargando zonas.");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			// parametros de entrada
			// id del municipio
			dataWS.add(new BasicNameValuePair("munid", preferencias.getString(MisPreferencias.ID_MUNICIPIO)));

			// Example: with base URL B stored in onCreateView, the POST goes to B followed by
			// URLs.get_zonas and carries the single form pair munid.
			return JSONfunctions.getJSONfromURL_POST_DATA(preferencias.getString(MisPreferencias.UrlEncabezado) + URLs.get_zonas, dataWS);
		}

		@Override
		protected void onPostExecute(JSONObject respuesta) {
			super.onPostExecute(respuesta);
			// A fragment detached meanwhile (its screen turned or left) has no activity, and its
			// dialog's window is gone, so nothing is shown. Otherwise the dialog is dismissed
			// first, so it closes on every outcome.
			if (getActivity() == null) {
				return;
			}
			progresDialog.dismiss();
			Log.v(TAG, "respuesta zonas" + respuesta);
			if (respuesta != null) {
				ArrayList<ObjZonas> lista = parserJSONtoObjZonas(respuesta);
				// A null list from the parser (malformed JSON) and an empty list both lead to the
				// toast and a hidden list.
				if (lista != null && lista.size() > 0) {
					lv_zonas.setVisibility(View.VISIBLE);
					mostrarZonas(lista);
				} else {
					Toast.makeText(getActivity(), "No hay zonas disponibles.", Toast.LENGTH_SHORT).show();
					lv_zonas.setVisibility(View.GONE);
				}
			} else {
				Utils.mensajeNoResultWS(getActivity());
			}
		}
	}

	public void recargar() {
	}

	public ArrayList<ObjZonas> parserJSONtoObjZonas(JSONObject respuesta) {
		try {
			// A missing key or a non-object item throws JSONException, and the method returns
			// null, discarding items already read; {"tuplas":[]} returns an empty list instead.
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
		// Stored so the click handler can map a row position back to its zone.
		listaZonas = lista;

		AdapterZonas adapter = new AdapterZonas(listaZonas, getActivity());
		lv_zonas.setAdapter(adapter);
		lv_zonas.setAnimation(animaLista);
	}


	public void mostrarDialogCiudades(ArrayList<ObjCiudades> listaCiudades) {
	}

	public ArrayList<ObjCiudades> parserJSONtoObjCiudades(JSONObject respuesta) {
		try {
			// Each item needs idmun, municipio, idhotel, ip and code and becomes an ObjCiudades in
			// array order; any failure returns null, as in parserJSONtoObjZonas.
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
}
