/*
 * Shows the thread of messages for one case number and thread id, both passed in the launching
 * intent. onCreate binds the views and listeners and then starts TraeMensajes. TraeMensajes posts
 * the stored credentials to the server and, on an "ok" reply, records the message id used for
 * replies and read-status. It also fills the procedure name, hides the reply button when replying
 * is not allowed and hands the message array to parserHilera, which builds the adapter. Tapping a
 * group flips that message's desplegado flag so the adapter switches its header between text and
 * date/recipient. Reply opens NuevoMensaje for a result and reloads the thread when it reports an
 * update.
 */
package com.dradaren.govapp.mensajes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.MensajesERROR;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HileraMensaje extends Activity {

	private Button bto_atras, bto_responder;
	private PreferenciasUsuario pref;
	private String TAG = "Clase HileraMensajes";
	private String IP_Govapps;
	private String numExpediente;
	private int uuidHilera;
	private AdapterHilera adapter;
	private TextView tv_tituloVentana, tv_procedimiento1, tv_procedimiento2,
			tv_nExpediente1, tv_nExpediente2, tv_propietario1,
			tv_propietario2;
	private ExpandableListView lv_hilera;
	private ArrayList<ObjHilera> listaHilera;
	private String estadoMensaje;
	private String responder, uuidMensaje, nombreProcedimiento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_hilera_mensaje);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();

		Bundle datosIn = getIntent().getExtras();
		numExpediente = datosIn.getString("numeroExpediente");
		// Bundle.getInt yields 0 when the key is absent.
		uuidHilera = datosIn.getInt("uuidHilera");
		estadoMensaje = datosIn.getString("estadoMensaje");

		// The views must be bound before the load starts, because its onPostExecute writes into
		// tv_procedimiento2, bto_responder and lv_hilera.
		definirVariables();
		escuchadores();

		new TraeMensajes().execute();
	}

	/**
	 * Define y asigna las variables
	 */
	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_procedimiento1 = (TextView) findViewById(R.id.tv_procedimiento1);
		tv_procedimiento2 = (TextView) findViewById(R.id.tv_procedimiento2);
		tv_propietario1 = (TextView) findViewById(R.id.tv_propietario1);
		tv_propietario2 = (TextView) findViewById(R.id.tv_propietario2);
		tv_nExpediente1 = (TextView) findViewById(R.id.tv_nExpediente1);
		tv_nExpediente2 = (TextView) findViewById(R.id.tv_nExpediente2);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_responder = (Button) findViewById(R.id.bto_responder);
		lv_hilera = (ExpandableListView) findViewById(R.id.lv_hilera);
		// With no child divider and zero divider height, a header and its detail child read as one
		// continuous block.
		lv_hilera.setChildDivider(null);
		lv_hilera.setDividerHeight(0);

		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_procedimiento1.setTypeface(fuente.sansation_bold());
		tv_procedimiento2.setTypeface(fuente.sansation_light());
		tv_propietario1.setTypeface(fuente.sansation_bold());
		tv_propietario2.setTypeface(fuente.sansation_light());
		tv_nExpediente1.setTypeface(fuente.sansation_bold());
		tv_nExpediente2.setTypeface(fuente.sansation_light());

		tv_nExpediente2.setText(numExpediente);
		// Builds the owner text as name, dash and ID number in parentheses, for example "Ana" and
		// "123" give "Ana-(123)".
		tv_propietario2.setText(pref.getNombre() + "-("
				+ pref.getNumcedula() + ")");
	}

	/**
	 * Eventos
	 */
	private void escuchadores() {
		bto_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salir();
			}
		});

		bto_responder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent goNuevoMensaje = new Intent(HileraMensaje.this,
						NuevoMensaje.class);
				// uuidMensaje is only set when TraeMensajes succeeds, so a tap before the load
				// finishes passes an unset value.
				goNuevoMensaje.putExtra("uuidMensaje", uuidMensaje);
				startActivityForResult(goNuevoMensaje, 0);
			}
		});

		lv_hilera.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The flag is flipped before the default expand/collapse happens. Returning false
				// lets the ExpandableListView do that default, so flag and expansion stay in step
				// as long as both start collapsed.
				if (listaHilera.get(groupPosition).isDesplegado()) {
					listaHilera.get(groupPosition).setDesplegado(false);
				} else {
					listaHilera.get(groupPosition).setDesplegado(true);
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/**
	 * Captura los datos traídos en el json
	 * 
	 * @param jsonArray
	 */
	public void parserHilera(JSONArray jsonArray) {
		// A fresh list is built on every parse, and only a non-empty list replaces the adapter.
		// After a reload with no messages, the old adapter keeps showing its list, which
		// onActivityResult has already cleared.
		listaHilera = new ArrayList<ObjHilera>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJSON = jsonArray.getJSONObject(i);
				ObjHilera mensaje = new ObjHilera(
						itemJSON.getString("fechaLimite"),
						itemJSON.getString("fechaEnvio"),
						itemJSON.getString("textoMensaje"),
						itemJSON.getString("destinatario"),
						itemJSON.getString("remitente"),
						itemJSON.getString("userremitente"),
						false);

				listaHilera.add(mensaje);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error al crear lista de mensajes que trae el WS");
			return;
		}
		if (listaHilera.size() > 0) {
			adapter = new AdapterHilera(listaHilera, HileraMensaje.this);
			lv_hilera.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the one used when starting NuevoMensaje. Only an OK result
		// carrying actualizar=true triggers a reload.
		if ((resultCode == RESULT_OK) && (requestCode == 0)) {
			boolean update = data.getBooleanExtra("actualizar", false);
			if (update) {
				if (listaHilera != null) {
					// Clearing the list the adapter holds empties the visible rows while the new
					// load runs.
					listaHilera.clear();
				}
				new TraeMensajes().execute();
				// This refresh runs right after the task is started and before its result arrives,
				// so it only redraws the cleared list. The new data comes through parserHilera.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Cierra la ventana
	 */
	public void salir() {
		// Both the back button and the system back key end here, so both use the same exit
		// animation.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}

	/**
	 * Avisa al gestor de govapps de que el mensaje seleccionado se ha leído
	 * para que se actualice su estado.
	 * 
	 */
	private class ActualizarEstadoMensaje extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Sends the credentials, the message id from the thread load and tipo "read" to the
			// send-message endpoint. It is only started once uuidMensaje has been set.
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("uuidMensaje", uuidMensaje));
			dataWS.add(new BasicNameValuePair("tipo", "read"));
			dataWS.add(new BasicNameValuePair("devicetype", "1"));
			return WebServices.callWSPost(IP_Govapps + URLs.URL_enviarMensaje, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			Log.v(TAG, "actualiza estado mensaje: " + respuesta);
			try {
				// A reply that is not valid JSON, or has no "resultado" key, is only logged.
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				resultado.equalsIgnoreCase("ok");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}

	/**
	 * Trae la lista de notificaciones o mensajes en una determinada hilera
	 * 
	 */
	private class TraeMensajes extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the request starts and is dismissed
			// first thing in onPostExecute.
			progresDialog = ProgressDialog.show(HileraMensaje.this, "",
					"Carganto hilo de mensajes.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("numeroExpediente", numExpediente));
			dataWS.add(new BasicNameValuePair("uuidHilera", String.valueOf(uuidHilera)));
			// The thread id travels as text, so 42 is sent as "42".
			return WebServices.callWSPost(IP_Govapps + URLs.URL_getHilera, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "hilera de mensajes " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				// Any result other than "ok", in any case, is passed to MensajesERROR to show to
				// the user.
				if (resultado.equalsIgnoreCase("ok")) {
					uuidMensaje = datos.getString("uuidMensajeResp");
					// Only a thread opened in state "new", in any case, is reported to the server
					// as read, once the id of its message has arrived.
					if (estadoMensaje.equalsIgnoreCase("new")) {
						new ActualizarEstadoMensaje().execute();
					}
					nombreProcedimiento = datos.getString("nombreProcedimiento");
					responder = datos.getString("responder");
					// "no" in any case hides the button while keeping its space. Any other value
					// leaves it as it was.
					if (responder.equalsIgnoreCase("no")) {
						bto_responder.setVisibility(android.widget.Button.INVISIBLE);
					}
					tv_procedimiento2.setText(nombreProcedimiento);
					// The list is parsed last, after the header fields and the reply button have
					// been updated.
					parserHilera(datos.getJSONArray("listHilera"));
				} else {
					MensajesERROR.mostrarError(HileraMensaje.this,resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}
}
