/*
 * Lists the user's conversation threads for one department and opens the chosen thread. onCreate
 * reads the server address from preferences, wires the views and starts TraeConversaciones, which
 * sends the user id and department id and parses the "tuplas" array into listaConver before
 * binding it to the list view. Tapping a row opens MensajesConversacion with that row's thread id.
 * The new-conversation button opens NuevaConversacion for a result, and a RESULT_OK clears the
 * list and loads it again.
 */
package com.dradaren.edialoglibs.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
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

public class MisConversaciones extends Activity{

	private String TAG = "Clase Mis Conversaciones";
	private CPreferencias pref;
	protected static final int NUEVO = 0;
	
	private Button btn_nuevo;
	private String IP_Participa;
	private ListView lv_conversaciones;
	/**
	 * List positions map to this list's indexes, since the adapter is built straight from it; the
	 * item click depends on that.
	 */
	private ArrayList<ObjMisConversaciones> listaConver = new ArrayList<ObjMisConversaciones>();
	private AdapterMisConversaciones adapter;
	private EncabezadoSmallshi encabezado;
	
	BroadcastReceiver objBroadcast;

	private int idDepartamento;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_mis_conversaciones);

		pref = new CPreferencias(MisConversaciones.this, MisPreferencias.NOMBREPREFERENCIAS);
		IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
		definirVariables();
		escuchadore();
		// Falls back to -1 when no "id" extra is given, and it is then sent to the server and
		// passed on to NuevaConversacion.
		idDepartamento = getIntent().getIntExtra("id", -1);
		if (ConexionUtils.comprobarConexion(MisConversaciones.this)) {
			new TraeConversaciones().execute();
		
		}else {
			Toast.makeText(MisConversaciones.this,
					"Debe tener conexión a internet para mostrar las conversaciones.",
					Toast.LENGTH_LONG).show();
			
		}
		//FONDOS Y ELEMENTOS DE VISTA PARA QUILICURA Y COHESAL
		CPreferencias cp = new CPreferencias(MisConversaciones.this, MisPreferencias.NOMBREPREFERENCIAS);
		// A municipality id of "21" or "20" picks that municipality's colours and header icon; any
		// other id keeps the layout defaults.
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
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		lv_conversaciones = (ListView) findViewById(R.id.lv_misConversaciones);
		//SETEAR ENCABEZADO
		encabezado.titulo.setText("Mis Consultas");
	}

	private void escuchadore() {

		// AGREGAR NUEVA CONVERSACION
		btn_nuevo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent goNuevaCOnversacion = new Intent(MisConversaciones.this,NuevaConversacion.class);
				//ID del departamento
				goNuevaCOnversacion.putExtra("id",idDepartamento);
				// Request code 0 matches the check in onActivityResult.
				startActivityForResult(goNuevaCOnversacion, 0);
			}
		});

		lv_conversaciones.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {



				Intent goMensajesConver = new Intent(MisConversaciones.this,MensajesConversacion.class);
				// Safe only while the rows shown come from the current listaConver, because the
				// tapped position is used straight as an index into it.
				goMensajesConver.putExtra("id",listaConver.get(position).getIdHilo());
				startActivity(goMensajesConver);

			}
		});
		
		
		encabezado.botonEncabezado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				salir();
				
			}
		});


	}

	public void parseaConversaciones(JSONArray arrayDatos) {

		try {
			// ITERAR LA LISTA DE CONVERSACIONES
			for (int i = 0; i < arrayDatos.length(); i++) {

				JSONObject datos = arrayDatos.getJSONObject(i);


				// CARGAR LA LISTA
				ObjMisConversaciones conversacion = new ObjMisConversaciones(
						datos.getInt("idhilo"), datos.getString("nombre"), datos.getString("msg"),datos.getString("fecha"));

				listaConver.add(conversacion);

			}

		} catch (JSONException e) {

			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las noticias JSON");
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when NuevaConversacion returns RESULT_OK after creating one.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			
			listaConver.clear();
			// Detaching the adapter clears the visible rows, so nothing on screen points into the
			// emptied list while the reload runs.
			lv_conversaciones.setAdapter(null);
			new TraeConversaciones().execute();

		}

	}
	
	@Override
	public void onBackPressed() {
		salir();
       
	}
	
	public void salir() {
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in,R.anim.transi_derecha_out);
	}

	private class TraeConversaciones extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(MisConversaciones.this, "",
					"Carganto categorias de consultas.");

		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			// The user id comes from preferences, so each user sees only their own threads for the
			// department.
			datos.add(new BasicNameValuePair("idusu", pref.getString(MisPreferencias.ID_USUARIO)));
			datos.add(new BasicNameValuePair("iddepartamento",String.valueOf(idDepartamento)));
			return CallsWebServices.postTOString(IP_Participa
					+ URLs.URL_listaConversaciones, datos);
		}

		@Override
		protected void onPostExecute(final String respuesta) {
			
            if (MisConversaciones.this != null) {
            	MisConversaciones.this.runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						progresDialog.dismiss();
						Log.v(TAG, "respuesta tramites " + respuesta);

						JSONObject jsonResponse;
						try {
							jsonResponse = new JSONObject(respuesta);

							JSONArray arrayDatos = jsonResponse
									.getJSONArray("tuplas");

							// Unlike the message screen, this list is not cleared here, so it
							// relies on the list being empty at first load and on onActivityResult
							// clearing it before a reload.
							if (arrayDatos.length() > 0) {
								// PARSEA LA RESPUESTA DE LA CONSULTA AL WS
								parseaConversaciones(arrayDatos);

								// CARGAR EL LISTVIEW
								adapter = new AdapterMisConversaciones(listaConver,MisConversaciones.this);
								// A new adapter is bound over listaConver each time the list is
								// loaded.
								lv_conversaciones.setAdapter(adapter);

							} else {
								Toast.makeText(MisConversaciones.this,
										"No hay categorías actualmente.",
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
	
}
