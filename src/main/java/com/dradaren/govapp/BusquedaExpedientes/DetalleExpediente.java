/*
 * Shows the details of one case file. On start it posts the stored user credentials and the case
 * number to the details web service in the background. From the JSON reply it fills the procedure
 * and state labels and builds two lists, tasks and documents. One ListView shows either list: two
 * tab-like labels swap its adapter, and the verTareas flag records which list is shown. Tapping a
 * document opens its PDF if WorkingFile already has it, or runs a TraePDF task otherwise.
 */
package com.dradaren.govapp.BusquedaExpedientes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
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
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.TraePDF;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.govapp.utils.WorkingFile;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleExpediente extends Activity {

	/* LAYOUT */
	private TextView tv_tituloVentana, tv_procedimiento1, tv_procedimiento2,
			tv_estado1, tv_estado2, tv_info1, tv_info2;
	private Button bto_atras, bto_perfil;
	private ListView lv_datos;
	
	private String numExpediente;
	private PreferenciasUsuario pref;
	private String IP_Govapps;
	private String TAG = "Clase DetalleExpedientes";
	
	/**
	 * True while lv_datos shows tasks. Each tab listener acts only when the other list is showing,
	 * and item clicks act only when this is false.
	 */
	private boolean verTareas = true;
	
	/**
	 * Passed by reference to AdapterTareas, which shows the rows that parseaTareas appended.
	 */
	private ArrayList<ObjTarea> listaTareas = new ArrayList<ObjTarea>();
	private AdapterTareas adapterTareas;
	
	/**
	 * Passed by reference to AdapterDocumentos. Item clicks index into it with the ListView
	 * position.
	 */
	private ArrayList<ObjDocumento> listaDocumentos = new ArrayList<ObjDocumento>();
	private AdapterDocumentos adapterDocumentos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_detalle_expediente);

		// The launching Intent must carry extras containing numExpediente. getExtras() returns
		// null when there are none, and this line then throws.
		numExpediente = getIntent().getExtras().getString("numExpediente");
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// Starting the request before the views are looked up still works. onPostExecute runs on
		// the main thread, which cannot reach it until onCreate has returned and definirVariables
		// has assigned the fields.
		new TraerDetalleExpediente().execute();
		
		definirVariables();
		escuchadores();

	}

	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_procedimiento1 = (TextView) findViewById(R.id.tv_procedimiento1);
		tv_procedimiento2 = (TextView) findViewById(R.id.tv_procedimiento2);
		tv_estado1 = (TextView) findViewById(R.id.tv_estado1);
		tv_estado2 = (TextView) findViewById(R.id.tv_estado2);
		tv_info1 = (TextView) findViewById(R.id.tv_info1);
		tv_info2 = (TextView) findViewById(R.id.tv_info2);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		lv_datos = (ListView)findViewById(R.id.lv_datos);

		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_procedimiento1.setTypeface(fuente.sansation_bold());
		tv_procedimiento2.setTypeface(fuente.sansation_bold());
		tv_estado1.setTypeface(fuente.sansation_bold());
		tv_estado2.setTypeface(fuente.sansation_bold());
		tv_info1.setTypeface(fuente.sansation_bold());
		tv_info2.setTypeface(fuente.sansation_bold());
	}

	private void escuchadores() {

		// BOTON ATRAS
		bto_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salir();
			}
		});

		
		//ESCUCHADOR PARA TAREAS
		tv_info1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the highlighted look on tv_info1, dims tv_info2 and reattaches the task
				// adapter. A tap while tasks are already shown does nothing.
				if(verTareas == false){
					tv_info1.setBackgroundColor(Color.parseColor("#FFA800"));
					tv_info1.setTextColor(Color.parseColor("#FFFFFF"));
					tv_info2.setBackgroundColor(Color.TRANSPARENT);
					tv_info2.setTextColor(Color.parseColor("#FFA800"));
					lv_datos.setAdapter(adapterTareas);
					verTareas = true;
				}
			}
		});
		
		//ESCUCHADOR PARA DOCUMENTOS
		tv_info2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(verTareas == true){
					tv_info2.setBackgroundColor(Color.parseColor("#FFA800"));
					tv_info2.setTextColor(Color.parseColor("#FFFFFF"));
					tv_info1.setBackgroundColor(Color.TRANSPARENT);
					tv_info1.setTextColor(Color.parseColor("#FFA800"));
					lv_datos.setAdapter(adapterDocumentos);
					verTareas = false;
				}
			}
		});
		
		lv_datos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Comprobar si existe el docu en el directorio
				// Si existe lo muestra
				// si no existe se descarga
				if(verTareas == false){
					// Indexing listaDocumentos with the row position is valid because
					// AdapterDocumentos wraps this same list.
					ObjDocumento documento = listaDocumentos.get(position);
					
					// Name and uuidDocumento together identify the local copy. When checkFile
					// reports it missing, TraePDF is given the stored nick, password and host and
					// executed; otherwise the existing file's path is opened.
					if(WorkingFile.checkFile(documento.getNombre(), documento.getUuidDocumento()) == false){
						TraePDF traerFile = new TraePDF(documento.getNombre(), documento.getUuidDocumento(), DetalleExpediente.this);
						traerFile.setNick(pref.getNick());
						traerFile.setContasena(pref.getContrasena());
						traerFile.setIP_Govapps(pref.getIP_Govapps());
						traerFile.execute();
						
						Log.v(TAG, documento.getNombre() + " NO existe en el directorio govapps");
					}else{
						WorkingFile.openPDF(WorkingFile.getPath(documento.getNombre(), documento.getUuidDocumento()), DetalleExpediente.this);
						Log.v(TAG, documento.getNombre() + " SI existe en el directorio govapps");
					}
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		salir();
	}

	
	/* PARSEAR JSON DE DOCUMENTOS*/
	public void parseaDocumentos(JSONArray jsonArray){
		JSONObject documento;
		
		ObjDocumento item;
		
		try {
			// Appends without clearing. A JSONException from a missing key or a non-object entry
			// ends the loop, keeping the documents already added and dropping the rest.
			for(int i=0; i<jsonArray.length(); i++){
				documento = jsonArray.getJSONObject(i);
				
				item = new ObjDocumento(documento.getString("nombre"), documento.getString("fecha"), documento.getString("descripcion"), 
						documento.getString("propietario"), documento.getString("uuidDocumento"));
				listaDocumentos.add(item);
			}
		} catch (JSONException e) {
			Log.v(TAG, "Problema en el parseo de la lista de tareas");
			e.printStackTrace();
		}
	}
	
	/* INICIO PROCESO ASINCRONO */
	private class TraerDetalleExpediente extends AsyncTask<Void, Void, String>{
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DetalleExpediente.this, "", "Consultando ...");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			String respuesta;
			
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("numExpediente", numExpediente));

			// This blocking network call runs off the main thread. The raw response string is
			// passed unchanged to onPostExecute.
			respuesta = WebServices.callWSPost(IP_Govapps + URLs.URL_detalleExpediente, dataWS);

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			
			Log.v(TAG, "respuesta búsqueda " + respuesta);
			
			JSONObject datos;
			
			try {
				datos = new JSONObject(respuesta);
				// The reply needs a string resultado. Any value other than ok, ignoring case,
				// shows the connection toast and leaves both lists empty.
				if(((String)datos.get("resultado")).equalsIgnoreCase("ok")){
					
					tv_procedimiento2.setText(datos.getString("desProcedimiento"));
					tv_estado2.setText(datos.getString("estadoProcedimiento"));
					
					// Tasks are parsed and attached first, matching verTareas starting true. The
					// document adapter is only created here and is attached when tv_info2 is
					// tapped.
					parseaTareas(datos.getJSONArray("listTareas"));
					adapterTareas = new AdapterTareas(listaTareas, DetalleExpediente.this);
					lv_datos.setAdapter(adapterTareas);
					
					parseaDocumentos(datos.getJSONArray("listDocumentos"));
					adapterDocumentos = new AdapterDocumentos(listaDocumentos, DetalleExpediente.this);
					
				}else{
					Toast.makeText(DetalleExpediente.this, "Problema de conexión.", Toast.LENGTH_SHORT).show();	
				}
				
			} catch (JSONException e) {
				// A missing top-level field, such as listDocumentos, lands here. Anything done
				// before the failure, such as the labels or the task list, stays applied.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta.");
			}
			
		}
	}

	

	
	/* SALIR */
	public void salir() {
		finish();
		// Called right after finish() so the rightward slide replaces the default exit animation;
		// the back button and the back key both come through here.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

		
	/* PARSEAR JSON DE TAREAS*/
	public void parseaTareas(JSONArray jsonArray){
		JSONObject tarea;
		ObjTarea item;
		
		try {
			// As with documents, a bad entry stops the loop and keeps the tasks parsed before it.
			for(int i=0 ; i<jsonArray.length(); i++){
				tarea = jsonArray.getJSONObject(i);
				
				// The constructor takes estado, descripcion, fechaFin and fechaInicio in that
				// order. Swapping the two date arguments would swap the dates AdapterTareas
				// displays.
				item = new ObjTarea(tarea.getString("estado"), tarea.getString("descripcion"), tarea.getString("fechaFin"), tarea.getString("fechaInicio"));
				listaTareas.add(item);
			}
		} catch (JSONException e) {
			Log.v(TAG, "Problema en el parseo de la lista de tareas");
			e.printStackTrace();
		}

	}

	
}
