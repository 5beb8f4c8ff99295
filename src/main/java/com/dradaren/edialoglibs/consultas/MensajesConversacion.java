/*
 * Shows the messages of one conversation thread and lets the user post a reply to it. onCreate
 * reads the server address from preferences, wires the views and listeners, registers a broadcast
 * receiver, and starts TraeMensajes. TraeMensajes sends the thread id to the message-list
 * endpoint, parses the "tuplas" array into listaMensajes and binds a new adapter to the list view.
 * Sending a reply, a RESULT_OK from NuevoMensajeConversacion and each "NotiContacta" broadcast all
 * clear listaMensajes and run TraeMensajes again. The thread id sits in a static field so that
 * dameIdHilo can hand it to other screens.
 */
package com.dradaren.edialoglibs.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.edialoglibs.utils.Utils;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MensajesConversacion extends Activity{

	private String TAG = "Clase MensajesConversacion";
	private CPreferencias pref;
	protected static final int NUEVO = 0;
	private Button btn_nuevo, enviar;
	private String IP_Participa;
	private ListView lv_mensajes;
	/**
	 * Static, so every instance and dameIdHilo share one value, and each onCreate overwrites it
	 * with the thread id of the newest screen.
	 */
	private static int idHilo;
	/**
	 * The adapters are built over this same list, and parseaMensajes only appends to it, so it has
	 * to be cleared before each parse or rows would repeat.
	 */
	private ArrayList<ObjMisConversaciones> listaMensajes = new ArrayList<ObjMisConversaciones>();
	private AdapterMensajesConversacion adapter;
	private EditText texto_enviar;
	private EncabezadoSmallshi encabezado;
	BroadcastReceiver objBroadcast;
	Utils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_mensajes_conversacion);

		utils = new Utils();
		pref = new CPreferencias(MensajesConversacion.this, MisPreferencias.NOMBREPREFERENCIAS);
		IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
		definirVariables();
		escuchadore();
		recibir_eventos();

		// Falls back to -1 when the launching intent has no "id" extra, and that value is then
		// sent to the server as "-1".
		idHilo = getIntent().getIntExtra("id", -1);
		if (ConexionUtils.comprobarConexion(MensajesConversacion.this)) {
			new TraeMensajes().execute();
		
		}else {
			Toast.makeText(MensajesConversacion.this,
					"Debe tener conexión a internet para mostrar los mensajes.",
					Toast.LENGTH_LONG).show();
			
		}
		//FONDOS Y ELEMENTOS DE VISTA PARA QUILICURA Y COHESAL
		CPreferencias cp = new CPreferencias(MensajesConversacion.this, MisPreferencias.NOMBREPREFERENCIAS);
		// A municipality id of "21" or "20" picks that municipality's button colour, title colour
		// and header icon; any other id keeps the layout defaults.
		if((cp.getString(MisPreferencias.ID_MUNICIPIO)).equalsIgnoreCase("21")){
			btn_nuevo.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if((cp.getString(MisPreferencias.ID_MUNICIPIO)).equalsIgnoreCase("20")){
			btn_nuevo.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
		}
	
	}


	private void definirVariables() {
		btn_nuevo = (Button) findViewById(R.id.bto_nuevaConv);
		enviar = (Button) findViewById(R.id.enviar);
		texto_enviar = (EditText) findViewById(R.id.texto_enviar);
		lv_mensajes = (ListView) findViewById(R.id.lv_mensajes);
		lv_mensajes.setDividerHeight(0);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		// SETEAR ENCABEZADO
		encabezado.titulo.setText("Mensajes");

	}

	private void escuchadore() {
	
		enviar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//VALIDAR QUE LA CAJA DE TEXTO TENGA ALGO ESCRITO ANTES DE ENVIAR
		
				if (texto_enviar.getText().toString().matches("")) {
					utils.mostrarMensaje(MensajesConversacion.this, "chat_vacio");
				}else {
				
						if (ConexionUtils.comprobarConexion(MensajesConversacion.this)) {
							new EnviarComentario().execute();
						}else {
							Toast.makeText(MensajesConversacion.this,"Debe tener conexión a internet para mostrar las conversaciones.",Toast.LENGTH_LONG).show();
						
						}
				}
			}
		});


		// AGREGAR NUEVA CONVERSACION
		btn_nuevo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		

				Intent goNuevaCOnversacion = new Intent(MensajesConversacion.this,NuevoMensajeConversacion.class);
				//PARAMETROS PARA AGREGAR UN NUEVO MENSAJE AL HILO
				//IDHILO;
			
				goNuevaCOnversacion.putExtra("id",idHilo);
				//NUEVO MENSAJE ( AGREGAR EN EL HILO ACTUAL) POR DEFECTO ES 0
				goNuevaCOnversacion.putExtra("tipo",NUEVO);

				// Request code 0 is the value that onActivityResult checks before it reloads the
				// list.
				startActivityForResult(goNuevaCOnversacion, 0);
			
		
			}
		});
		
		
		encabezado.botonEncabezado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
				
			}
		});


	}

	public void parseaMensajes(JSONArray arrayDatos) {

		try {
			// ITERAR LA LISTA DE MENSAJES
			for (int i = 0; i < arrayDatos.length(); i++) {

				JSONObject datos = arrayDatos.getJSONObject(i);
		

				// CARGAR LA LISTA
				ObjMisConversaciones conversacion = new ObjMisConversaciones(
						datos.getInt("id"), datos.getString("autor"), datos.getString("comentario"),datos.getString("fecha"),datos.getString("avatar"));
				// The adapter gets a 1-based position, so the third element (i = 2) is stored as
				// 3.
				conversacion.setnForAdapter(i+1);
				listaMensajes.add(conversacion);

			}

		} catch (JSONException e) {

			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las noticias JSON");
		}

	}
	// RECIBE RESPUESTA DE CREAR UN NUEVO MENSAJE DE CONVERSACION
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only when the child returns RESULT_OK after a send.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
		
			// The list is emptied and the adapter notified first, so the old rows are not shown
			// while the new request runs.
			listaMensajes.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			new TraeMensajes().execute();

		}

	}

	@Override
	public void onBackPressed() {
		salir();
       
	}
	
	public void salir() {
		this.finish();
		// Runs after finish() so that the closing screen uses the right-slide animations, the
		// reverse of the ones set in onCreate.
		overridePendingTransition(R.anim.transi_derecha_in,R.anim.transi_derecha_out);
	}
	
	public void recibir_eventos() {

		
		// Each "NotiContacta" broadcast clears and refetches the whole list for the current
		// idHilo, until onDestroy unregisters the receiver.
		objBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (ConexionUtils.comprobarConexion(MensajesConversacion.this)) {
				
					listaMensajes.clear();
					new TraeMensajes().execute();
					
				} else {
					Toast.makeText(MensajesConversacion.this,
							"Debe tener conexión a internet para mostrar los mensajes.",
							Toast.LENGTH_LONG).show();
				
				}

			}
		};
		
		// The receiver is registered here and unregistered in onDestroy, so it only fires while
		// this screen exists.
		registerReceiver(objBroadcast, new IntentFilter("NotiContacta"));
	}
	
	private class TraeMensajes extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(MensajesConversacion.this, "",
					"Carganto mensajes.");
		
		}

		@Override
		protected String doInBackground(Void... params) {

			
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			// The thread id is the only parameter; a screen opened without an id asks for thread
			// "-1".
			datos.add(new BasicNameValuePair("idhilo", String.valueOf(idHilo)));
	
			Log.v(TAG+"IDHILO", String.valueOf(idHilo));
			// The full address is the stored server address joined directly to the endpoint path,
			// so the stored value has to supply any separator the path needs.
			return CallsWebServices.getToStringWhithData(IP_Participa +URLs.URL_listaMensajesConversacion, datos);
		}
	
		@Override
		protected void onPostExecute(final String respuesta) {

            if (MensajesConversacion.this != null) {
            	MensajesConversacion.this.runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						// The dialog is closed before parsing, so it also goes away when the
						// response is not valid JSON.
						progresDialog.dismiss();
						Log.v(TAG, "respuesta consulta " + respuesta);

						JSONObject jsonResponse;
						try {
							jsonResponse = new JSONObject(respuesta);

							JSONArray arrayDatos = jsonResponse
									.getJSONArray("tuplas");

							// With an empty "tuplas" array the current adapter is left in place
							// and only a notice is shown.
							if (arrayDatos.length() > 0) {
								// PARSEA LA RESPUESTA DE LA CONSULTA AL WS
								listaMensajes.clear();
								parseaMensajes(arrayDatos);

								// CARGAR EL LISTVIEW
								adapter = new AdapterMensajesConversacion(listaMensajes,MensajesConversacion.this);
								lv_mensajes.setAdapter(adapter);
								// Runs after setAdapter because the last position is taken from
								// the new adapter's count.
								scrollMyListViewToBottom();
								
								

							} else {
								Toast.makeText(MensajesConversacion.this,
										"No hay mensajes actualmente.",
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {

							e.printStackTrace();
							Log.v(TAG,
									"Error en el parseo de la respuesta de WS");
						}
					}
            	
            	});
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(objBroadcast);
	}

	// Obtiene una variable idHilo para poder ser usada en varios activitys
	public static String dameIdHilo(){
		
		// Returns "-1" if the latest screen was opened without an id, and "0" if no screen has
		// been created yet, since a static int starts at zero.
		return String.valueOf(idHilo);
		
	}
	
	
	//PARA HACER SCROLL AL FINAL DEL LISTVIEW SE CREO ESTE METODO
	// QUE SE LLAMA DESDE EL METODO ONPOST
	private void scrollMyListViewToBottom() {
	    // With 5 messages the count is 5, so position 4, the last row, is selected.
	    int ultimaPosicion = adapter.getCount() - 1;
	    lv_mensajes.setSelection(ultimaPosicion);
	    
	    // The keyboard is hidden after each reload, including the reload that follows a send.
	    utils.OcultarTeclado(MensajesConversacion.this, texto_enviar);
	}

	
	// CLASE PARA DEJAR UN COMENTARIO
	private class EnviarComentario extends AsyncTask<Context, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(MensajesConversacion.this, "",
					"Enviado mensaje.");
		}

		@Override
		protected String doInBackground(Context... params) {
			// Stays null if any exception is thrown in the try block, and onPostExecute treats
			// null as a failed send.
			String respuesta = null;
			try {
				// The request carries three fields: the user id from preferences, the typed text,
				// and the current thread id.
				ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

				dataWS.add(new BasicNameValuePair("idusu", pref
						.getString(MisPreferencias.ID_USUARIO)));
				dataWS.add(new BasicNameValuePair("mensaje", texto_enviar
						.getText().toString()));
				dataWS.add(new BasicNameValuePair("idhilo",String.valueOf(idHilo)));

				respuesta = CallsWebServices.postTOString(IP_Participa+ URLs.URL_crearNuevoMensaje,dataWS);

			} catch (Exception e) {

			}
			return respuesta;
		}

		@Override
		protected void onPostExecute(final String resultado) {
			// When the request left no response the text is kept and a notice is shown;
			// otherwise the box is emptied and the list refetched.
			progresDialog.dismiss();
			if (resultado == null) {
				Toast.makeText(MensajesConversacion.this,
						"No se pudo enviar el mensaje.",
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// The box is emptied only after a non-null response, so a failed send keeps what the
			// user typed.
			texto_enviar.setText("");
			listaMensajes.clear();
			
			new TraeMensajes().execute();
		
		}
	}	

	
}
