/*
 * An Android screen that shows one appeal step of a server-side process and sends back the user's
 * yes or no answer. On creation it reads the process and activity identifiers from the launching
 * intent, binds and styles the views, and fills the applicant rows from stored preferences. It
 * then starts TraeInfoApelacion, whose result fills the case fields and sets fileName and
 * documentUuid. The resolution row uses those two fields to open a cached PDF or download it
 * through TraePDF. The send button runs MandaApelacion, which posts the chosen radio option with
 * the stored credentials and closes the screen when the server answers ok.
 */
package com.dradaren.govapp.apelacion_resolucion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.MensajesERROR;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.TraePDF;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.govapp.utils.WorkingFile;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApelacionResolucion_PazSalvo extends Activity {

	private TextView	tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1,
											tv_nombre2, tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2,
											tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2,
											tv_municipio1, tv_municipio2, tv_email1, tv_email2, tv_telefono1, tv_telefono2,
											tv_resolucion1, tv_resolucion2, tv_textInfo, tv_asunto1, tv_asunto2; 
	
	private RadioButton rb_subsanarSI, rb_subsanarNO;
	
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar; 
	private RelativeLayout rl_resolucion;
	
	private PreferenciasUsuario pref;
	
	/**
	 * processUuid, activityUuid and actState come from the intent extras. fileName and
	 * documentUuid stay null until TraeInfoApelacion finds the resolution document; the resolution
	 * row's click handler checks for that.
	 */
	private String processUuid, activityUuid, actState, IP_Govapps, ob_expediente, ob_registro, fileName, documentUuid;
	
	private String TAG = "Clase ApelacionResolucion PazSalvo.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Plays the left-slide pair on entry; salir plays the right-slide pair on exit.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_apelacion_resolucion__paz_salvo);
	
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// The launching intent must carry extras; with none, getExtras returns null and the next
		// line throws.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		// The order matters: definirVariables must assign the view fields before escuchadores
		// attaches listeners to them and before the task's onPostExecute writes into them.
		definirVariables();
		
		escuchadores();
		
		new TraeInfoApelacion().execute();
	}
	
	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_nDocumento1 = (TextView) findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2 = (TextView) findViewById(R.id.tv_nDocumento2);
		tv_nEntrada1 = (TextView) findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2 = (TextView) findViewById(R.id.tv_nEntrada2);
		tv_nombre1 = (TextView) findViewById(R.id.tv_nmabre1);
		tv_nombre2 = (TextView) findViewById(R.id.tv_nmabre2);
		tv_apellidos1 = (TextView) findViewById(R.id.tv_apellidos1);
		tv_apellidos2 = (TextView) findViewById(R.id.tv_apellidos2);
		tv_cedula1 = (TextView) findViewById(R.id.tv_cedula1);
		tv_cedula2 = (TextView) findViewById(R.id.tv_cedula2);
		tv_direccion1 = (TextView) findViewById(R.id.tv_direccion1);
		tv_direccion2 = (TextView) findViewById(R.id.tv_direccion2);
		tv_provincia1 = (TextView) findViewById(R.id.tv_provincias1);
		tv_provincia2 = (TextView) findViewById(R.id.tv_provincias2);
		tv_municipio1 = (TextView) findViewById(R.id.tv_municipio1);
		tv_municipio2 = (TextView) findViewById(R.id.tv_municipio2);
		tv_email1 = (TextView) findViewById(R.id.tv_email1);
		tv_email2 = (TextView) findViewById(R.id.tv_email2);
		tv_telefono1 = (TextView) findViewById(R.id.tv_telefono1);
		tv_telefono2 = (TextView) findViewById(R.id.tv_telefono2);
		tv_resolucion1 = (TextView) findViewById(R.id.tv_resolucion1);
		tv_resolucion2 = (TextView) findViewById(R.id.tv_resolucion2);
		tv_textInfo = (TextView) findViewById(R.id.tv_textInfo);
		rb_subsanarSI = (RadioButton) findViewById(R.id.rb_subsanarSI);
		rb_subsanarNO = (RadioButton) findViewById(R.id.rb_subsanarNo);
		tv_asunto1 = (TextView) findViewById(R.id.tv_asunto1);
		tv_asunto2 = (TextView) findViewById(R.id.tv_asunto2);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		rl_resolucion = (RelativeLayout) findViewById(R.id.rl_resolucion);
		
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nDocumento1.setTypeface(fuente.sansation_bold());
		tv_nDocumento2.setTypeface(fuente.sansation_bold());
		tv_nEntrada1.setTypeface(fuente.sansation_bold());
		tv_nEntrada2.setTypeface(fuente.sansation_bold());
		tv_nombre1.setTypeface(fuente.sansation_bold());
		tv_nombre2.setTypeface(fuente.sansation_bold());
		tv_apellidos1.setTypeface(fuente.sansation_bold());
		tv_apellidos2.setTypeface(fuente.sansation_bold());
		tv_cedula1.setTypeface(fuente.sansation_bold());
		tv_cedula2.setTypeface(fuente.sansation_bold());
		tv_direccion1.setTypeface(fuente.sansation_bold());
		tv_direccion2.setTypeface(fuente.sansation_bold());
		tv_provincia1.setTypeface(fuente.sansation_bold());
		tv_provincia2.setTypeface(fuente.sansation_bold());
		tv_municipio1.setTypeface(fuente.sansation_bold());
		tv_municipio2.setTypeface(fuente.sansation_bold());
		tv_email1.setTypeface(fuente.sansation_bold());
		tv_email2.setTypeface(fuente.sansation_bold());
		tv_telefono1.setTypeface(fuente.sansation_bold());
		tv_telefono2.setTypeface(fuente.sansation_bold());
		tv_resolucion1.setTypeface(fuente.sansation_bold());
		tv_resolucion2.setTypeface(fuente.sansation_bold());
		tv_textInfo.setTypeface(fuente.sansation_bold());
		rb_subsanarNO.setTypeface(fuente.sansation_bold());
		rb_subsanarSI.setTypeface(fuente.sansation_bold());
		tv_asunto1.setTypeface(fuente.sansation_bold());
		tv_asunto2.setTypeface(fuente.sansation_bold());
		
		
		// The applicant rows are filled from the locally stored profile, not from the server
		// response; only the case rows come from TraeInfoApelacion.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
		
	}

	private void escuchadores() {
		bto_atras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_cancelar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_enviar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The task starts only when the connectivity check passes; otherwise a toast is
				// shown and nothing is sent.
				if(Utils.checkInternetConnection(ApelacionResolucion_PazSalvo.this)){
					new MandaApelacion().execute();
				}else{
					Toast.makeText(ApelacionResolucion_PazSalvo.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields stay null if the info request failed or its document list had no
				// entry named doc_resolucionTesoreria, so tapping before or without a successful
				// load only shows a toast.
				if (fileName == null || documentUuid == null) {
					Toast.makeText(ApelacionResolucion_PazSalvo.this, "El documento de resolución no está disponible.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The local copy is looked up by fileName and documentUuid together. When it is
				// missing, TraePDF fetches it with the same stored nick, password and server
				// address used by the web-service calls.
				if(!WorkingFile.checkFile(fileName, documentUuid)){
					TraePDF traerFile = new TraePDF(fileName, documentUuid, ApelacionResolucion_PazSalvo.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileName+" NO existe en el directorio govapps");
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), ApelacionResolucion_PazSalvo.this);
					Log.v(TAG, fileName+" SI existe en el directorio govapps");
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Shared by the back and cancel buttons, the system back key and a successful send, so every
	 * exit plays the same right-slide animation.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

	
	private class TraeInfoApelacion extends AsyncTask<Void, Void, String>{
		/**
		 * The dialog is shown in onPreExecute and dismissed in onPostExecute, both on the UI
		 * thread, so it covers the whole network call.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ApelacionResolucion_PazSalvo.this, "", "Cargando datos de la Apelacion.");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// Returns the raw response text unparsed; all JSON handling happens in onPostExecute
			// on the UI thread, where the views can be updated.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "apelacion " + respuesta);
			
			try {
				JSONObject datos = new JSONObject(respuesta);

				// get throws JSONException when the key is missing, and that exception is handled
				// by the catch below.
				String resultado = (String)datos.get("resultado");
				
				if(resultado.equalsIgnoreCase("ok")){
				
					Log.v(TAG, "Respuesta server OK");
					
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					
					// If several entries carry the name doc_resolucionTesoreria, each match
					// overwrites the previous one, so the last one wins. For example, with matches
					// at indices 0 and 2, the values from index 2 are kept.
					for(int i = 0; i< listaDocs.length(); i++){
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionTesoreria")){
							fileName = listaDocs.getJSONObject(i).getString("filename");
							documentUuid = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					
					// The key must match the server's field name character for character; a
					// missing key throws JSONException and ends in the error toast.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					
					// ob_expediente and ob_registro are kept in fields as well as shown on screen.
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					
					tv_asunto2.setText(dataProcess.getString("tramite"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_resolucion2.setText(fileName);
					
					
				}else{
					// Any result other than ok is handed to MensajesERROR unchanged, and the case
					// fields keep their layout defaults.
					MensajesERROR.mostrarError(ApelacionResolucion_PazSalvo.this, resultado);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_PazSalvo.this, "Error al cargar los datos de la apelación.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class MandaApelacion extends AsyncTask<Void, Void, String>{
		
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ApelacionResolucion_PazSalvo.this, "" , "Enviando.");
		}

		@Override
		protected String doInBackground(Void... arg0) {

			String resp;
			// The answer is sent as the string "true" or "false", not a JSON boolean. When neither
			// radio button is checked, the result is "false".
			if(rb_subsanarSI.isChecked()){
				resp = "true";
			}else{
				resp = "false";
			}
			Log.v(TAG, "si o no : " + resp);
			
			JSONObject jsonWS = new JSONObject();
			// On failure, "-1" is returned instead of a server reply. onPostExecute then cannot
			// parse "-1" as a JSON object, so it takes its catch branch and shows the send-error
			// toast.
			try {
				jsonWS.put("apela", resp);
			} catch (JSONException e) {
				Log.v(TAG, "Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				return "-1";
			}
			
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			// state forwards actState exactly as it arrived in the intent, and devicetype is the
			// fixed value "1". formdata carries the JSON text, for example {"apela":"true"} when
			// the yes option is checked.
			datosWS.add(new BasicNameValuePair("state", actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));
			
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS); 
		}

		@Override
		protected void onPostExecute(String respuesta) {
			
			progresDialog.dismiss();
			
			Log.v(TAG, "respuesta apelacion " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);
				
				String resultado = (String)datos.get("resultado");
				
				// Only an ok result closes the screen; any other result keeps it open with the
				// toast, so the user can press send again.
				if(resultado.equalsIgnoreCase("ok")){
					salir();
				}else{
					Toast.makeText(ApelacionResolucion_PazSalvo.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_PazSalvo.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
			}

		}
		
	}

}
