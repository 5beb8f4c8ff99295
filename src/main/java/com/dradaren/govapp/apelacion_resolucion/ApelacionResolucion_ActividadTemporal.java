/*
 * Shows and submits an appeal against a resolution on a temporary activity. onCreate reads the
 * process and activity identifiers from the launching intent, fills the user's personal data from
 * stored preferences, and starts TraeInfoApelacion, which loads the case details from the server
 * and records which resolution document can be opened. Tapping the resolution row opens that PDF
 * from local storage or downloads it through TraePDF. Tapping send posts the yes/no choice through
 * MandaApelacion and closes the screen when the server answers "ok". Back, cancel and a successful
 * send all leave through salir, so the exit animation always plays.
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

public class ApelacionResolucion_ActividadTemporal extends Activity{
	
	/**
	 * Tag used for every Log.v call in this screen and its inner tasks.
	 */
	private String TAG = "Clase ApelacionResolucion Actividad Temporal.";
	
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar;
	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2,
	tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2,
	tv_municipio1, tv_municipio2, tv_email1, tv_email2, tv_telefono1, tv_telefono2, tv_resolucion1, tv_resolucion2,
    tv_textInfo, tv_tipoActividad1, tv_tipoActividad2, tv_textLugar1, tv_textLugar2, tv_fecha1, tv_fecha2;
    private RadioButton rb_subsanarSI, rb_subsanarNO;
    private RelativeLayout rl_resolucion;
    private PreferenciasUsuario pref;
    /**
     * processUuid, activityUuid and actState come from the intent and go into the server requests;
     * IP_Govapps is the server base that each endpoint path is appended to; fileName and
     * documentUuid stay null until TraeInfoApelacion finds the resolution document.
     */
    private String processUuid, activityUuid, actState,// conexion server
    IP_Govapps, fileName, documentUuid,
    ob_expediente,
    ob_registro;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//cambiar transicion de activtys
    	overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
    	
    	setContentView(R.layout.govapps_apelacion_resolucion__actividad_temporal);
    	
    	// Preferences supply the server address, the credentials sent with every request and the
    	// user data shown on screen.
    	pref = new PreferenciasUsuario(this);
    	IP_Govapps = pref.getIP_Govapps();
    	
    	// The caller must pass processUuid, activityUuid and actState as extras; they are read
    	// once here and reused by both tasks.
    	Bundle dataIn = getIntent().getExtras();
    	processUuid = dataIn.getString("processUuid");
    	activityUuid = dataIn.getString("activityUuid");
    	actState = dataIn.getString("actState");
    	
    	// Order matters: the views must be looked up before escuchadores attaches listeners to
    	// them and before TraeInfoApelacion writes its results into them.
    	definirVariables();
    	
    	escuchadores();
    	
    	// Loading starts as soon as the screen is built; the server result later fills the case
    	// fields and enables opening the resolution.
    	new TraeInfoApelacion().execute();
    	
    }
    
    /**
     * Binds every view, applies the bold font and fills the personal-data column; views ending in
     * 2 receive values, while those ending in 1 only get the font.
     */
    private void definirVariables(){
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
        tv_tipoActividad1 = (TextView) findViewById(R.id.tv_tipoActividad1);
        tv_tipoActividad2 = (TextView) findViewById(R.id.tv_tipoActividad2);
        tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
        tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);
        tv_fecha1 = (TextView) findViewById(R.id.tv_fecha1);
        tv_fecha2 = (TextView) findViewById(R.id.tv_fecha2);
    	bto_atras = (Button) findViewById(R.id.bto_atras);
    	bto_perfil = (Button) findViewById(R.id.bto_perfil);
    	bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
    	bto_enviar = (Button) findViewById(R.id.bto_enviar);
    	rl_resolucion = (RelativeLayout) findViewById(R.id.rl_resolucion);
    	
    	//fuente BOLD al textview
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
 		tv_tipoActividad1.setTypeface(fuente.sansation_bold());
 		tv_tipoActividad2.setTypeface(fuente.sansation_bold());
 		tv_textLugar1.setTypeface(fuente.sansation_bold());
 		tv_textLugar2.setTypeface(fuente.sansation_bold());
 		tv_fecha1.setTypeface(fuente.sansation_bold());
 		tv_fecha2.setTypeface(fuente.sansation_bold());
		
		//asignamos informacion del usuario.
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
     * Wires the buttons and the resolution row; back and cancel both just close the screen.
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
				// Connectivity is checked before starting the task; without a connection the user
				// only sees a toast and nothing is sent.
				if(Utils.checkInternetConnection(ApelacionResolucion_ActividadTemporal.this)){
					new MandaApelacion().execute();
				}else{
		    		Toast.makeText(ApelacionResolucion_ActividadTemporal.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
		    	}
			}
		});
    	
    	// Makes the whole layout respond to taps so the resolution row acts as a button.
    	rl_resolucion.setClickable(true);
    	rl_resolucion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are null until TraeInfoApelacion has parsed a response containing
				// the doc_resolucionAlcalde entry, so a tap before loading finishes, or after a
				// failed load, only shows this message.
				if (fileName == null || documentUuid == null) {
					Toast.makeText(ApelacionResolucion_ActividadTemporal.this, "El documento de resolución no está disponible.", Toast.LENGTH_SHORT).show();
					return;
				}
				// If WorkingFile already holds a copy for this name and UUID it is opened
				// directly; otherwise TraePDF fetches it using the user's credentials and server
				// address.
				if(WorkingFile.checkFile(fileName, documentUuid)){
		    		WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), ApelacionResolucion_ActividadTemporal.this);
		    		Log.v(TAG, fileName+" SI existe en el directorio govapps");
		    	}else{
		    		TraePDF traerFile = new TraePDF(fileName, documentUuid, ApelacionResolucion_ActividadTemporal.this);
		    		traerFile.setNick(pref.getNick());
		    		traerFile.setContasena(pref.getContrasena());
		    		traerFile.setIP_Govapps(pref.getIP_Govapps());
		    		traerFile.execute();
		    		Log.v(TAG, fileName+" NO existe en el directorio govapps");
		    	}
			}
		});
    }
    
    /**
     * The hardware back key takes the same exit path as the on-screen buttons.
     */
    @Override
    public void onBackPressed() {
    	salir();
    }
    
    /**
     * Finishes the activity and plays the right-side animations, the counterpart of the left-side
     * transition set in onCreate.
     */
    public void salir() {
    	finish();
    	overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
    }
    
    /**
     * Sends the user's appeal decision for the current activity and closes the screen when the
     * server accepts it.
     */
    private class MandaApelacion extends AsyncTask<Void, Void, String>{
    	
    	ProgressDialog progresDialog;
    	
    	@Override
    	protected void onPreExecute() {
    		// The dialog is shown on the UI thread here and always dismissed at the start of
    		// onPostExecute.
    		progresDialog = ProgressDialog.show(ApelacionResolucion_ActividadTemporal.this, "", "Enviando.");
    	}

    	@Override
    	protected String doInBackground(Void... params) {
    		
    		String resp;
    		
    		// The decision is sent as the text "true" or "false"; any state other than the SI
    		// button checked, including neither button checked, yields "false". For example, with
    		// SI checked the form data becomes {"apela":"true"}.
    		if(rb_subsanarSI.isChecked())
    			resp = "true";
    		else 
    			resp = "false";
    		
    		Log.v(TAG, "si o no : "+resp);
    		
    		JSONObject jsonWS = new JSONObject();
			try {
				jsonWS.put("apela", resp);
			} catch (JSONException e) {
				Log.v(TAG, "Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				// "-1" is not valid JSON, so onPostExecute reports the parse error and the
				// screen stays open.
				return "-1";
			}
    		
    		/**
    		 * parametros para la peticion al WS.
    		 */
    		ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			// The request carries the stored credentials, both identifiers, the state received in
			// the intent and the decision JSON serialized as text in formdata.
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));
			
			// The raw response string is handed to onPostExecute for parsing on the UI thread.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS);
    	}

    	@Override
    	protected void onPostExecute(String respuesta) {
    		progresDialog.dismiss();
    		Log.v(TAG, "respuesta apelacion "+respuesta);
    		
    		// Only a JSON body whose "resultado" equals "ok", ignoring case, closes the screen;
    		// any other value or unparsable text shows an error toast and leaves the form open so
    		// the user can retry.
    		try {
				JSONObject jsoRepuesta = new JSONObject(respuesta);
				String res = (String) jsoRepuesta.get("resultado");
				if(res.equalsIgnoreCase("ok")){
					salir();
				}else 
					Toast.makeText(ApelacionResolucion_ActividadTemporal.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_ActividadTemporal.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
			}
    	}
    }

    /**
     * Loads the form data for this activity: the resolution document reference, the case numbers
     * and the activity details.
     */
    private class TraeInfoApelacion extends AsyncTask<Void, Void, String>{
    	
    	ProgressDialog progresDialog;
    	
    	@Override
    	protected void onPreExecute() {
    		progresDialog = ProgressDialog.show(ApelacionResolucion_ActividadTemporal.this, "", "Cargando datos de la Apelacion.");
    	}

    	@Override
    	protected String doInBackground(Void... params) {
    		// Unlike the send request, this one carries only the credentials and the two
    		// identifiers.
    		ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
    	}

    	@Override
    	protected void onPostExecute(String respuesta) {
    		progresDialog.dismiss();
    		Log.v(TAG, "apelacion "+respuesta);
    		try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
					
					// Every document is checked and only the one named doc_resolucionAlcalde is
					// kept; if several match, the last one wins, and if none match, fileName and
					// documentUuid stay null.
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					for(int i = 0; i < listaDocs.length(); i++){
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionAlcalde")){
							fileName = listaDocs.getJSONObject(i).getString("filename");
							documentUuid = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					
			    	// Each key below is read with getString, so a missing key throws JSONException
			    	// and goes to the catch block, leaving later fields unset.
			    	JSONObject dataProcess = datos.getJSONObject("processDataFileds");
			    	
			    	// The case and registry numbers are kept in fields as well as being displayed.
			    	ob_expediente = dataProcess.getString("ob_expediente");
			    	ob_registro = dataProcess.getString("ob_registro");
			    	tv_tipoActividad2.setText(dataProcess.getString("actividad"));
				    tv_textLugar2.setText(dataProcess.getString("lugar_actividad"));
				    tv_fecha2.setText(dataProcess.getString("fecha_actividad"));
			    	
			    	tv_nDocumento2.setText(ob_expediente);
			    	tv_nEntrada2.setText(ob_registro);
			    	tv_resolucion2.setText(fileName);
				}else{
					// A result other than "ok" goes to MensajesERROR with the server's text, and
					// the send button stays enabled.
					MensajesERROR.mostrarError(ApelacionResolucion_ActividadTemporal.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_ActividadTemporal.this, "Error al cargar los datos de la Apelacion.", Toast.LENGTH_LONG).show();
				// Only a parse failure disables sending, so no appeal can be sent from a screen
				// whose case data did not load.
				bto_enviar.setEnabled(false);
			}
    	}
    }
}
