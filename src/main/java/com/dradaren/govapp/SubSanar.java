/*
 * Shows a screen for one process activity and sends the user's attachment to the server. onCreate
 * reads processUuid, activityUuid and actState from the launching intent, binds and styles the
 * views, wires the listeners and then starts TraeInfoSubsanacion. That task posts the credentials
 * and UUIDs, fills in the file number, entry number and requirements file name, and stores
 * fileName and documentUuid for the requirements click handler. The path picked in FileDialog is
 * kept only as the text of tv_docAdj2, which MandarSubsanacion later reads to build a multipart
 * upload. The screen closes only when the server answers "ok".
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.MensajesERROR;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.TraePDF;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.govapp.utils.WorkingFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubSanar extends Activity {

	/**
	 * Tag for every Log.v call in this screen.
	 */
	private String TAG = "Clase SubSanacion";
	private TextView tv_tituloVentana, tv_nombre1, tv_nombre2,
			tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2,
			tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2,
			tv_requerimientos1, tv_requerimientos2, tv_docAdj1, tv_docAdj2;
	private Button bto_docAdj, bto_atras, bto_perfil, bto_cancelar, bto_enviar;
	/**
	 * fileName and documentUuid stay null until TraeInfoSubsanacion parses an "ok" response.
	 * actState is sent back unchanged as the "state" part.
	 */
	private String processUuid, activityUuid, actState, fileName,
			documentUuid, ob_expediente, ob_registro, IP_Govapps;
	private PreferenciasUsuario pref;
	/**
	 * Request code for the FileDialog launch. onActivityResult does not compare it, so any OK
	 * result is taken as a chosen path.
	 */
	private final int ADJ_DOC = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_sub_sanar);
		
		pref = new PreferenciasUsuario(this);
		// Base address that is put in front of each URLs constant in both tasks.
		IP_Govapps = pref.getIP_Govapps();
				
		//Tomo los datos suminidtrados en el intent
		Bundle dataIn = getIntent().getExtras();
		// The launching intent must carry extras with these three keys. getExtras() returns null
		// when there are none.
		this.processUuid = dataIn.getString("processUuid");
		this.activityUuid = dataIn.getString("activityUuid");
		this.actState = dataIn.getString("actState");
		
		// The order matters: the listeners use the view fields set by definirVariables. Both must
		// run before the load task, whose onPostExecute writes into tv_nDocumento2, tv_nEntrada2
		// and tv_requerimientos2.
		definirVariables();
		escuchadore();
		new TraeInfoSubsanacion().execute();
	}

	//Defino las variables y la fuente que cada uno tendra
	private void definirVariables(){
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_nombre1= (TextView) findViewById(R.id.tv_nmabre1);
		tv_nombre2= (TextView) findViewById(R.id.tv_nmabre2);
		tv_apellidos1= (TextView) findViewById(R.id.tv_apellidos1);
		tv_apellidos2 = (TextView) findViewById(R.id.tv_apellidos2);
		tv_cedula1= (TextView) findViewById(R.id.tv_cedula1);
		tv_cedula2= (TextView) findViewById(R.id.tv_cedula2);
		tv_nDocumento1= (TextView) findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2= (TextView) findViewById(R.id.tv_nDocumento2);
		tv_nEntrada1= (TextView) findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2= (TextView) findViewById(R.id.tv_nEntrada2);
		tv_requerimientos1= (TextView) findViewById(R.id.tv_requerimientos1);
		tv_requerimientos2= (TextView) findViewById(R.id.tv_requerimientos2);
		tv_docAdj1= (TextView) findViewById(R.id.tv_docAdj1);
		tv_docAdj2= (TextView) findViewById(R.id.tv_docAdj2);
		bto_docAdj = (Button) findViewById(R.id.bto_docAdj);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nombre1.setTypeface(fuente.sansation_bold());
		tv_nombre2.setTypeface(fuente.sansation_bold());
		tv_apellidos1.setTypeface(fuente.sansation_bold());
		tv_apellidos2.setTypeface(fuente.sansation_bold());
		tv_cedula1.setTypeface(fuente.sansation_bold());
		tv_cedula2.setTypeface(fuente.sansation_bold());
		tv_nDocumento1.setTypeface(fuente.sansation_bold());
		tv_nDocumento2.setTypeface(fuente.sansation_bold());
		tv_nEntrada1.setTypeface(fuente.sansation_bold());
		tv_nEntrada2.setTypeface(fuente.sansation_bold());
		tv_requerimientos1.setTypeface(fuente.sansation_bold());
		tv_requerimientos2.setTypeface(fuente.sansation_bold());
		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());
		bto_docAdj.setTypeface(fuente.sansation_bold());
		// Name, surnames and ID number come from the stored preferences, not from the web service.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
	}

	private void escuchadore() {
		//Atras y cancelar cierran la pantalla
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}

		});
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});

		//Envia los datos de la subsanacion y el documento adjunto de esta
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.checkInternetConnection(SubSanar.this)) { //Si tiene conexion a internet se puede enviar
					// The file counts as missing only while the label still reads this exact
					// sentence, ignoring case. Any other text is sent on as a file path.
					if (tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")) {
						Toast.makeText(SubSanar.this, "Debe adjuntar el documento de subsanación", Toast.LENGTH_SHORT).show();
					}else{
						new MandarSubsanacion().execute();	
					}			
				}else{
					Toast.makeText(SubSanar.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});

		//Llama al file dialog para que seleccione el documento
		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goFileDialog = new Intent(SubSanar.this, FileDialog.class);
				// Passes the shared attachment extension filter so the picker lists only matching
				// files.
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, ADJ_DOC);
			}
		});

		//Muestra el pdf de requerimientos, descargandolo si hace falta
		tv_requerimientos2.setClickable(true);
		tv_requerimientos2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses fileName and documentUuid from the load task. If the user taps before that
				// task succeeds, both are still null.
				if (!WorkingFile.checkFile(fileName, documentUuid)) { //Si no esta lo descarga
					// When the PDF is not cached, TraePDF is given the stored nick, password and
					// server address so it can fetch it.
					TraePDF traerFile = new TraePDF(fileName, documentUuid, SubSanar.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileName + " NO existe en el directorio govapps");
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), SubSanar.this); //Si esta lo muestra
					Log.v(TAG, fileName + " SI existe en el directorio govapps");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier label text as it was. For example, a second pick
		// that is cancelled keeps the first path.
		if (resultCode == RESULT_OK) {
			String filePath = data.getStringExtra("RESULT_PATH");
			// This label is the only place the chosen path is kept. MandarSubsanacion builds its
			// File from this text.
			tv_docAdj2.setText(filePath);
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * Shared exit for back, cancel and atras, and for a successful send. The transition is
	 * overridden after finish() so the closing animation plays in the opposite direction.
	 */
	public void salir(){
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

	/**
	 * Loads the form data. The progress dialog stays on screen from onPreExecute until
	 * onPostExecute dismisses it.
	 */
	private class TraeInfoSubsanacion extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(SubSanar.this,"","Cargando datos de subsanación.");		
		}
		
		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datosWS = new ArrayList<>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));	
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// Returns the raw response body. All parsing happens on the UI thread in
			// onPostExecute.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario, datosWS);
		}
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Subsanacion " + respuesta);
			try {
				// The expected response is an object with "resultado", a "listDocuments" array and
				// a "processDataFileds" object. The keys are used exactly as the server spells
				// them.
				JSONObject datos = new JSONObject (respuesta);
				String resultado = (String) datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// Only the first document is read. An empty array makes getJSONObject(0) throw
					// JSONException, which the catch below handles.
					fileName = listaDocs.getJSONObject(0).getString("filename");
					documentUuid = listaDocs.getJSONObject(0).getString("documentUuid");
					
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_requerimientos2.setText(fileName);

				}else{	
					// When resultado is not "ok", its text is handed to MensajesERROR to show the
					// error.
					MensajesERROR.mostrarError(SubSanar.this, resultado);
				}
			} catch (JSONException e) {
				// A parse failure is only logged here. The labels stay as they were and fileName
				// stays null.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}	
	}
	
	/**
	 * Sends the attachment and the activity state as one multipart POST. On "ok" it closes the
	 * screen; otherwise it shows a toast.
	 */
	private class MandarSubsanacion extends AsyncTask<Void, Void, String> {

		private ProgressDialog progresDialog;
		
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(SubSanar.this,"", "Enviando.");		
		}
		
		@Override
		protected String doInBackground(Void... params) {
			MultipartEntity dataWS = new MultipartEntity();
			String s;
			try {
				// StringBody can throw UnsupportedEncodingException, so every part is built inside
				// the try.
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));	
				dataWS.addPart("processUuid", new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				dataWS.addPart("state", new StringBody(actState));
				// The device type is always sent as "1".
				dataWS.addPart("devicetype", new StringBody("1"));
				
				// The label text is used as a path without checking it. The check in the click
				// handler only rules out the placeholder sentence.
				File file = new File(tv_docAdj2.getText().toString());
				dataWS.addPart("doc_subsanacion", new FileBody(file));
								
				s = WebServices.callWSPostFile(IP_Govapps + URLs.URL_ejecucionTarea, dataWS);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// "-1" is not a JSON object, so onPostExecute fails to parse it and shows the error
				// toast. The screen stays open.
				s = "-1";
			}
			return s;
		}
		
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject datos = new JSONObject (respuesta);	
				String resultado = (String) datos.get("resultado");
				// On "ok" the screen is closed. Any other resultado keeps it open so the user can
				// send again.
				if (resultado.equalsIgnoreCase("ok")) {
					salir();
				}else{
					Toast.makeText(SubSanar.this, "Error al enviar subsanación.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(SubSanar.this, "Error al enviar subsanación.", Toast.LENGTH_SHORT).show();
			}
		}	
	}

}
