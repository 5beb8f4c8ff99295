/*
 * Shows one appeal step for a business-opening resolution, lets the user open the resolution PDF,
 * and sends a yes/no answer back to the server. onCreate reads the workflow ids from the launching
 * intent, binds the views, attaches the listeners and then starts TraeInfoApelacion. That task's
 * onPostExecute, on the UI thread, fills the server-supplied fields and the fileName/documentUuid
 * pair that the resolution click handler needs. MandaApelacion posts the radio choice together
 * with the same ids and closes the screen when the server answers "ok". Every request carries the
 * nick and password from PreferenciasUsuario and goes to the address stored there.
 */
package com.dradaren.govapp.apelacion_resolucion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class ApelacionResolucion_AperturaNegocio extends Activity {


	private TextView 	tv_tituloVentana;
	private TextView 	tv_nDocumento1, tv_nDocumento2;
	private TextView 	tv_nEntrada1, tv_nEntrada2;
	private TextView 	tv_nombre1, tv_nombre2;
	private TextView 	tv_apellidos1, tv_apellidos2;
	private TextView 	tv_cedula1, tv_cedula2;
	private TextView 	tv_direccion1, tv_direccion2;
	private TextView 	tv_provincia1, tv_provincia2;
	private TextView 	tv_municipio1, tv_municipio2;
	private TextView 	tv_email1, tv_email2;
	private TextView 	tv_telefono1, tv_telefono2;
	private TextView 	tv_resolucion1, tv_resolucion2;
	private TextView 	tv_textInfo;
	private RadioButton rb_subsanarSI;
	private RadioButton rb_subsanarNO;

	private TextView tv_tipoNegocio1, tv_tipoNegocio2;
	private TextView tv_textLugar1, tv_textLugar2;
	
	private Button bto_atras;
	private Button bto_perfil;
	private Button bto_cancelar;
	private Button bto_enviar;
	
	private RelativeLayout 	rl_resolucion;
	
	/**
	 * Tag for every Log.v call in this screen, including those inside the two AsyncTasks.
	 */
	private String TAG = "Clase ApelacionResolucion AperturaNegocio.";
	/**
	 * Base server address that the URLs constants are appended to; it is read once in onCreate, so
	 * a preference change made while the screen is open is not picked up.
	 */
	private String IP_Govapps;
	
	private PreferenciasUsuario pref;
	/**
	 * Set only from a successful info response and shown in the document and entry number views.
	 */
	private String 		ob_expediente;
	private String 		ob_registro;
	/**
	 * fileName and documentUuid stay null until the info response lists a document named
	 * doc_resolucionTesoreria; the resolution click handler refuses to act while either is null.
	 */
	private String 		fileName;
	/**
	 * These ids come from the intent extras; the first two go with both requests, while actState
	 * is sent only with the submission.
	 */
	private String 		processUuid;
	private String 		activityUuid;
	private String 		actState;
	private String		documentUuid;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		// Slide-in pair for opening the screen; salir plays the opposite pair when it closes.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_apelacion_resolucion__apertura_negocio);
		
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// Bundle.getString returns null for a missing key, and that null is then passed on as the
		// parameter value.
		Bundle dataIn = getIntent().getExtras();
		processUuid 	= dataIn.getString("processUuid");
		activityUuid 	= dataIn.getString("activityUuid");
		actState 		= dataIn.getString("actState");

		// Views must be bound before listeners are attached and before TraeInfoApelacion's
		// onPostExecute writes into them, so this order is required.
		definirVariables();
		escuchadores();
		
		new TraeInfoApelacion().execute();
		
		
	}
	
	/**
	 * Binds every view, gives each label and value the bold Sansation typeface, and fills the
	 * applicant's personal data from the stored profile. Expediente, registro, business type and
	 * place, and the resolution name arrive later from the server.
	 */
	private void definirVariables(){
		
		tv_tituloVentana 	= (TextView) findViewById(R.id.tv_tituloVentana);
		
		tv_nDocumento1 	= (TextView) findViewById(R.id.tv_nDocumento1);	
		tv_nDocumento2 	= (TextView) findViewById(R.id.tv_nDocumento2);	
		
		tv_nEntrada1 	= (TextView) findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2 	= (TextView) findViewById(R.id.tv_nEntrada2);
		
		tv_nombre1 	= (TextView) findViewById(R.id.tv_nmabre1);
		tv_nombre2 	= (TextView) findViewById(R.id.tv_nmabre2);
		
		tv_apellidos1 	= (TextView) findViewById(R.id.tv_apellidos1);
		tv_apellidos2 	= (TextView) findViewById(R.id.tv_apellidos2);

		tv_cedula1 	= (TextView) findViewById(R.id.tv_cedula1);
		tv_cedula2 	= (TextView) findViewById(R.id.tv_cedula2);

		tv_direccion1 	= (TextView) findViewById(R.id.tv_direccion1);
		tv_direccion2 	= (TextView) findViewById(R.id.tv_direccion2);
		
		
		
		tv_provincia1 	= (TextView) findViewById(R.id.tv_provincias1);
		tv_provincia2 	= (TextView) findViewById(R.id.tv_provincias2);
		
		tv_municipio1 	= (TextView) findViewById(R.id.tv_municipio1);
		tv_municipio2 	= (TextView) findViewById(R.id.tv_municipio2);
		
		tv_email1 	= (TextView) findViewById(R.id.tv_email1);
		tv_email2 	= (TextView) findViewById(R.id.tv_email2);
		
		tv_telefono1 	= (TextView) findViewById(R.id.tv_telefono1);
		tv_telefono2 	= (TextView) findViewById(R.id.tv_telefono2);
		
		tv_resolucion1 	= (TextView) findViewById(R.id.tv_resolucion1);
		tv_resolucion2 	= (TextView) findViewById(R.id.tv_resolucion2);
		
		tv_textInfo 	= (TextView) findViewById(R.id.tv_textInfo);
		
		rb_subsanarSI 	= (RadioButton) findViewById(R.id.rb_subsanarSI);
		rb_subsanarNO 	= (RadioButton) findViewById(R.id.rb_subsanarNo);
		
		tv_tipoNegocio1 	= (TextView) findViewById(R.id.tv_tipoNegocio1);
		tv_tipoNegocio2 	= (TextView) findViewById(R.id.tv_tipoNegocio2);
		
		tv_textLugar1 	= (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 	= (TextView) findViewById(R.id.tv_textLugar2);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		rl_resolucion  = (RelativeLayout) findViewById(R.id.rl_resolucion);
		
		// A single TipoLetra instance supplies the typeface for all views.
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
		
		
		
		tv_tipoNegocio1.setTypeface(fuente.sansation_bold());
		tv_tipoNegocio2.setTypeface(fuente.sansation_bold());
		
		tv_textLugar1.setTypeface(fuente.sansation_bold());
		tv_textLugar2.setTypeface(fuente.sansation_bold());
		
		// The personal fields come from local preferences, not from the server response, so they
		// show whatever profile is stored on the device.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
		
	}
	
	/**
	 * Wires back and cancel to salir, the send button to MandaApelacion, and the resolution row to
	 * PDF viewing or downloading.
	 */
	private void escuchadores(){
		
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
		
		bto_enviar.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Connectivity is checked only before sending; the initial load started in
				// onCreate runs without this check.
				if (Utils.checkInternetConnection(ApelacionResolucion_AperturaNegocio.this)) {
					new MandaApelacion().execute();
				}else{
					Toast.makeText(ApelacionResolucion_AperturaNegocio.this, "Debe tener conexión a internet para enviar la información.",  Toast.LENGTH_LONG).show();
				} 
				
			}
		});
		
		// The row is a RelativeLayout, so it is made clickable explicitly before the listener is
		// set.
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both values are null before the load finishes and also when the response had no
				// resolution document.
				if (fileName == null || documentUuid == null) {
					Toast.makeText(ApelacionResolucion_AperturaNegocio.this, "El documento de resolución no está disponible.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The local file is looked up by both name and document uuid. When it is absent,
				// TraePDF is handed the stored credentials and address and run; otherwise the file
				// is opened from its local path.
				if(!WorkingFile.checkFile(fileName, documentUuid)){
					TraePDF traerFile = new TraePDF(fileName, documentUuid, ApelacionResolucion_AperturaNegocio.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileName + " NO existe en el directorio govapps");
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), ApelacionResolucion_AperturaNegocio.this);
					Log.v(TAG, fileName + " SI existe en el directorio govapps");
				}
				
			}
		});	
		
	}
	
	/**
	 * The back key goes through salir so leaving plays the same exit animation as the buttons.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Called after finish, overridePendingTransition sets the animation used for closing this
	 * activity.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**
	 * Sends the user's appeal choice as form data for the current workflow activity and closes the
	 * screen on success.
	 */
	private class MandaApelacion extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			// A modal progress dialog blocks input while the request runs; onPostExecute dismisses
			// it.
			progresDialog = ProgressDialog.show(ApelacionResolucion_AperturaNegocio.this, "", "Enviando.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			String resp;
			
			// Only a checked SI sends "true". A checked NO, or neither button checked, both send
			// "false".
			if (rb_subsanarSI.isChecked()) {
				resp = "true";
			} else {
				resp = "false";
			}
			
			Log.v(TAG, "si o no : " + resp);
			
			// The choice travels as a JSON string inside the formdata parameter, for example
			// {"apela":"true"}.
			JSONObject jsonWS = new JSONObject();
			try {
				jsonWS.put("apela", resp);
			} catch (JSONException e) {
				Log.v(TAG, "Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				// "-1" is not a JSON object, so onPostExecute's new JSONObject("-1") throws and
				// the error toast is shown.
				return "-1";
			}
			
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));
			
			// The response string is handed to onPostExecute on the UI thread.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_ejecucionTarea, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {

			progresDialog.dismiss();
			Log.v(TAG, "respuesta apelacion "+respuesta);
			
			try {
				JSONObject datos = new JSONObject(respuesta);
				
				String resultado = (String) datos.get("resultado");
				// The comparison ignores case, so "OK" and "ok" both close the screen. Any other
				// value only shows a toast, leaving the screen open so the user can send again.
				if (resultado.equalsIgnoreCase("ok")) {
					salir();
				}else{
					Toast.makeText(ApelacionResolucion_AperturaNegocio.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_AperturaNegocio.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
			}

		}
				
	}
	
	/**
	 * Loads the process data and document list for this workflow activity and fills the
	 * server-dependent fields.
	 */
	private class TraeInfoApelacion extends AsyncTask<Void, Void, String>{
		
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ApelacionResolucion_AperturaNegocio.this, "", "Cargando datos de la Apelacion.");		
		}

		@Override
		protected String doInBackground(Void... params) {
						
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// Sends only the credentials and the two ids; no state or formdata.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {

			progresDialog.dismiss();
		
			Log.v(TAG, "apelacion "+respuesta);
			
			try {
				
				JSONObject 	datos = new JSONObject(respuesta);
				String 		resultado = (String) datos.get("resultado");
				
				if (resultado.equalsIgnoreCase("ok")){
					
					Log.v(TAG, "Respuesta server OK");
					
					// Every entry is scanned, so if several documents carry the resolution name
					// the last one wins; if none does, fileName and documentUuid keep their
					// previous values.
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					for (int i = 0; i < listaDocs.length(); i++) {				
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionTesoreria")){
							fileName 		= listaDocs.getJSONObject(i).getString("filename");
							documentUuid 	= listaDocs.getJSONObject(i).getString("documentUuid");
						}	
					}
					
					// getString throws JSONException when any of the four keys is missing, which
					// jumps to the catch. By then fileName and documentUuid may already be set, so
					// the PDF row can work even though the other fields stay empty.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro   = dataProcess.getString("ob_registro");
					
					tv_tipoNegocio2.setText(dataProcess.getString("tipo_negocio"));
					tv_textLugar2.setText(dataProcess.getString("lugar_negocio"));
					
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					
					
					// If no resolution document was found, fileName is null and the view shows
					// empty text.
					tv_resolucion2.setText(fileName);
					
					
				} else{
					
					// For a non-ok result, none of the server fields or the document pair are
					// filled, so the PDF row will refuse to open.
					MensajesERROR.mostrarError(ApelacionResolucion_AperturaNegocio.this, resultado);
					
				}
				
			} catch (JSONException e) {
				// A response that is not a JSON object, or lacks "resultado", "listDocuments" or
				// any of the four process fields read above, ends here and shows a load-error
				// toast.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_AperturaNegocio.this, "Error al cargar los datos de la Apelacion.", Toast.LENGTH_SHORT).show();
			}

			
		}
		
	}
	
}
