/*
 * Lists the municipal procedures the user can start and opens the matching form screen for the one
 * tapped. An AsyncTask fetches the list once in onCreate by posting the stored credentials. It
 * checks that "resultado" is "ok" and parses the "listProcess" array into items holding a label, a
 * process id and a version. Tapping a row looks up the item at that position, and goForm compares
 * its process id with a fixed set of known ids to pick the form activity, passing the id and
 * version as extras. The second header button opens an information dialog.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.dialogos.DialogoInfo;
import com.dradaren.govapp.tramites_municipales.Tramite_Actividad_Temporal_v1;
import com.dradaren.govapp.tramites_municipales.Tramite_Anuncios_y_Avisos_Comerciales_v1;
import com.dradaren.govapp.tramites_municipales.Tramite_Apertura_de_Negocio_v1;
import com.dradaren.govapp.tramites_municipales.Tramite_Paz_y_Salvo_v1;
import com.dradaren.govapp.tramites_municipales.Tramite_Placa_v1;
import com.dradaren.govapp.utils.DatosTramitesServlets;
import com.dradaren.govapp.utils.MensajesERROR;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaTramitesMuni extends Activity {

	private String TAG="Clase ListaTramitesMunicipales";
	private Context context;

	private Button bto_atras, bto_info;
	private ListView lv_listaTramitesMuni;
	private TextView tv_tituloVentana;
	
	private PreferenciasUsuario pref;
	private String IP_Govapps;

	/**
	 * Assigned only after a successful load; row taps index into it by position, so it must be the
	 * same list the adapter was built from.
	 */
	private ArrayList<ObjtramitesMunicipales> listaTramites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_lista_tramites_muni);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		context = this;

		definirVariables();
		escuchadore();
		
		// The load happens only in onCreate, so returning to this screen does not refresh the
		// list.
		if(Utils.checkInternetConnection(ListaTramitesMuni.this)){
			new RellenaListatramitesMunicipales().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar los datos.", Toast.LENGTH_LONG).show();
		}
		
	}

	private void definirVariables() {
		TipoLetra fuente = new TipoLetra(ListaTramitesMuni.this);
		
		bto_atras 	 		= (Button)findViewById(R.id.bto_atras);
		// The info button is bound to the view with id bto_perfil in this layout.
		bto_info 	 		= (Button)findViewById(R.id.bto_perfil);
		
		tv_tituloVentana 	= (TextView)findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		
		lv_listaTramitesMuni = (ListView)findViewById(R.id.lv_listaTramitesMuni);
	}
	

	private void escuchadore() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		lv_listaTramitesMuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to listaTramites because the adapter was built from
				// the same list.
				ObjtramitesMunicipales selectedItem = listaTramites.get(position);
				goForm(selectedItem.getProcessUuid(), selectedItem.getVersion());
				
			}
		});
		
		bto_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog text comes from the infoTramites string resource.
				DialogoInfo dialogoInfo = new DialogoInfo(ListaTramitesMuni.this, "Información", getResources().getString(R.string.infoTramites));
				dialogoInfo.muestraDialogo();
			}
		});
	}
	
	private class RellenaListatramitesMunicipales extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ListaTramitesMuni.this, "", "Carganto trámites.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("user", pref.getNick()));
	        datos.add(new BasicNameValuePair("password", pref.getContrasena()));
	        // The URL is the configured server address plus the process-list path, and the body
	        // carries the stored user and password.
	        return WebServices.callWSPost(IP_Govapps+URLs.URL_listatramites, datos);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			// Logs the full raw response at verbose level.
			Log.v(TAG, "respuesta tramites "+respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					// Parses the whole response string again to read "listProcess"; the JSONObject
					// above is used only for "resultado".
					listaTramites = parserTramites(respuesta);
					AdapterListaTramitesMunicipios adapterLitaTramitesMuni = new AdapterListaTramitesMunicipios(listaTramites,context);
					lv_listaTramitesMuni.setAdapter(adapterLitaTramitesMuni);
				} else {
					// A result other than "ok" goes to the error helper and no adapter is set, so
					// the list stays empty.
					MensajesERROR.mostrarError(ListaTramitesMuni.this, resultado);
				}			
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ListaTramitesMuni.this, "No se pudieron cargar los trámites. Inténtelo de nuevo más tarde.", Toast.LENGTH_LONG).show();
			}
		}	
	}
	
	public ArrayList<ObjtramitesMunicipales> parserTramites(String respuesta){
		ArrayList<ObjtramitesMunicipales> result = new ArrayList<ObjtramitesMunicipales>();
		try {
			// A missing "listProcess" array, or any item missing "label", "processUuid" or
			// "version", throws and ends the whole parse.
			JSONArray arrayDatos = new JSONObject(respuesta).getJSONArray("listProcess"); 
			// Recorrer el array completamente
			for (int i = 0; i < arrayDatos.length(); i++) {
				JSONObject JSONobj = arrayDatos.getJSONObject(i);
				ObjtramitesMunicipales item = new ObjtramitesMunicipales(JSONobj.getString("label"),
																		 JSONobj.getString("processUuid"),
																		 JSONobj.getString("version"));
				result.add(item);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Erros al parsear respuesta de WS creando lista de tramites.");
		}
		// Returns null rather than an empty list when parsing fails, so callers never get a
		// partial result.
		return null;
	}
	
	protected void goForm(String processUuid, String version) {
		// Each check is independent and case-insensitive, and a process id that matches none of
		// the known constants opens nothing. Example: an id equal to processUuid_placa starts
		// Tramite_Placa_v1 with "processUuid" and "version" extras.
		if (processUuid.equalsIgnoreCase(DatosTramitesServlets.processUuid_paz_y_salvo)) {
			Intent goForm = new Intent(context, Tramite_Paz_y_Salvo_v1.class);
			goForm.putExtra("processUuid", processUuid);
			goForm.putExtra("version", version);
			startActivity(goForm);
		}
		if (processUuid.equalsIgnoreCase(DatosTramitesServlets.processUuid_apertura_negocio)) {
			Intent goForm = new Intent(context, Tramite_Apertura_de_Negocio_v1.class);
			goForm.putExtra("processUuid", processUuid);
			goForm.putExtra("version", version);
			startActivity(goForm);
		}
		if (processUuid.equalsIgnoreCase(DatosTramitesServlets.processUuid_placa)) {
			Intent goForm = new Intent(context, Tramite_Placa_v1.class);
			goForm.putExtra("processUuid", processUuid);
			goForm.putExtra("version", version);
			startActivity(goForm);
		}
		if (processUuid.equalsIgnoreCase(DatosTramitesServlets.processUuid_anuncios_y)) {
			Intent goForm = new Intent(context, Tramite_Anuncios_y_Avisos_Comerciales_v1.class);
			goForm.putExtra("processUuid", processUuid);
			goForm.putExtra("version", version);
			startActivity(goForm);
		}
		if (processUuid.equalsIgnoreCase(DatosTramitesServlets.processUuid_act_temporal)) {
			Intent goForm = new Intent(context, Tramite_Actividad_Temporal_v1.class);
			goForm.putExtra("processUuid", processUuid);
			goForm.putExtra("version", version);
			startActivity(goForm);
		}
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		finish();
		// As on the other list screen, the rightward transition is applied after finish so leaving
		// mirrors the entry animation.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
