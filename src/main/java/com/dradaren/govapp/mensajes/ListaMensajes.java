/*
 * Shows the signed-in user's message list and opens either a message thread or the compose screen
 * from it. onCreate wires views and listeners, then, if there is a connection, runs TraeMensajes.
 * That task posts the stored nick and password to the messages service off the UI thread and, on
 * an "ok" reply, hands the "listMensajes" array to parserMensajes. parserMensajes rebuilds the
 * shared mensajes list and an adapter over it, and the item-click handler reads that same list by
 * position. When NuevoMensaje returns RESULT_OK with "actualizar" for request code 0,
 * onActivityResult clears the list and fetches again.
 */
package com.dradaren.govapp.mensajes;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.dradaren.govapp.R;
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

public class ListaMensajes extends Activity {

	private TextView tv_tituloVentana, tv_noMensajes;
	private Button bto_atras, bto_nuevoMensaje;
	private ListView lv_listaMensajes;
	
	private PreferenciasUsuario pref;
	/**
	 * IP_Govapps is read only in onCreate and prefixed to the service path on each fetch, so a
	 * changed preference applies only to a new instance of this screen.
	 */
	private String TAG = "Clase ListaMensajes", IP_Govapps;
	
	/**
	 * Null until the first parse runs; onActivityResult checks for that before clearing it.
	 */
	private ArrayList<ObjMensajes> mensajes;
	private AdapterListaMensajes adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_lista_mensajes);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		definirVariables();
		escuchadore();
		
		// Without a connection nothing is fetched, so the list stays empty and only the toast
		// explains why.
		if(Utils.checkInternetConnection(this)){
			new TraeMensajes().execute();
		}else{
			Toast.makeText(this, "Debe tener conexión a internet para mostrar los datos.", Toast.LENGTH_LONG).show();
		}
	}

	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_noMensajes = (TextView) findViewById(R.id.tv_noMensajes);
		lv_listaMensajes = (ListView) findViewById(R.id.lv_listaMensajes);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_nuevoMensaje = (Button) findViewById(R.id.bto_nuevoMensaje);
		
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_noMensajes.setTypeface(fuente.sansation_bold());
		
	}

	private void escuchadore() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_nuevoMensaje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goNuevoMensaje = new Intent(ListaMensajes.this, NuevoMensaje.class);
				// Request code 0 is the value onActivityResult tests before deciding to refresh.
				startActivityForResult(goNuevoMensaje,0);
			}
		});
		
		lv_listaMensajes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				if(Utils.checkInternetConnection(ListaMensajes.this)){
					Intent goDetalleMensaje = new Intent(ListaMensajes.this, HileraMensaje.class);
					// position indexes mensajes directly. That only lines up because parserMensajes
					// builds the adapter over this same list object.
					goDetalleMensaje.putExtra("numeroExpediente", mensajes.get(position).getNumExpediente());
					goDetalleMensaje.putExtra("uuidHilera", mensajes.get(position).getUuidHilera());
					goDetalleMensaje.putExtra("estadoMensaje", mensajes.get(position).getEstadoMensaje());
					startActivity(goDetalleMensaje);
					
					// The state changes only locally, after the detail screen is launched, and the
					// row is redrawn. A later refetch replaces it with whatever the service
					// returns.
					mensajes.get(position).setEstadoMensaje("old");
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ListaMensajes.this, "Debe tener conexión a internet para mostrar los datos del mensaje.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Parsea la lista de mensajes a un
	 * array de objetos y la muestra en la lista
	 */
	public void parserMensajes(JSONArray listaMensajes) {
		// Each call builds a new list. A JSONException on any item, for example a missing
		// "uuidHilera" or one that is not numeric, ends parsing and returns with no new adapter
		// set.
		mensajes = new ArrayList<ObjMensajes>();
		try {
		
			for (int i = 0; i < listaMensajes.length(); i++) {
				
				JSONObject itemJSON = listaMensajes.getJSONObject(i);
				
				ObjMensajes mensaje = new ObjMensajes(
						
						itemJSON.getString("fechaLimite"),
						itemJSON.getString("fechaEnvio"),
						itemJSON.getString("estadoMensaje"),
						itemJSON.getString("dsProcess"),
						itemJSON.getInt("uuidHilera"),
						itemJSON.getString("destinatario"),
						itemJSON.getString("remitente"),
						itemJSON.getString("numExpediente")
				);

				mensajes.add(mensaje);
			}
		} catch (JSONException e) {
			Log.v(TAG, "Error parseando a la lista de mensajes");
			e.printStackTrace();
			return;
		}
		
		// An empty array creates no adapter, but onPostExecute calls this only for arrays with at
		// least one item.
		if(mensajes.size() > 0){
			adapter = new AdapterListaMensajes(mensajes, ListaMensajes.this);
	        lv_listaMensajes.setAdapter(adapter); 
		}
	}
	
	//Cuando se ha enviado un mensaje nuevo
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// data is the intent that NuevoMensaje.salirYactualizar sends back with
				// "actualizar" set to true.
				boolean actualizar = data.getBooleanExtra("actualizar", false);
				if(actualizar){
					if(mensajes != null){
						// The list is emptied before refetching, and its adapter told so;
						// parserMensajes then builds a new one.
						mensajes.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					// The refetch runs whenever actualizar is true, even if mensajes was still
					// null because the first load never parsed.
					new TraeMensajes().execute();
				}
			}
		}
	}
	
	public void onBackPressed() {
		salir();
	};
	
	public void salir() {
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	private class TraeMensajes extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ListaMensajes.this, "", "Carganto mensajes.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));

			return WebServices.callWSPost(IP_Govapps + URLs.URL_getMensajes, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// The dialog is dismissed before parsing, so it closes on every reply, including one
			// that fails to parse.
			progresDialog.dismiss();
			Log.v(TAG, "mensajes " + respuesta);
			JSONObject datos;
			try {
				datos = new JSONObject(respuesta);
				// Success is matched without case, so "OK" and "ok" both count; any other value
				// goes to MensajesERROR.mostrarError.
				String resultado = (String) datos.get("resultado");
				
				if(resultado.equalsIgnoreCase("ok")){
					JSONArray listaMensajes = datos.getJSONArray("listMensajes");
					//Si no hay mensajes que mostrar se informa
					if(listaMensajes.length() < 1){
						// After a refresh has cleared mensajes, an empty array leaves the emptied
						// adapter in place, so the list shows nothing and only this label is
						// visible.
						tv_noMensajes.setVisibility(View.VISIBLE);
					}else{
						tv_noMensajes.setVisibility(View.INVISIBLE);
						parserMensajes(listaMensajes);
						// parserMensajes has already set a fresh adapter, so this notify reaches
						// that new adapter.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					MensajesERROR.mostrarError(ListaMensajes.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}
}
