/*
 * Shows one remediation-requirement task and sends the user's yes/no answer for it. onCreate reads
 * the server address from preferences and the process, activity and state identifiers from the
 * launching intent, then starts TraeInfoRequerimiento. That task posts the stored credentials with
 * those identifiers, fills the case and entry numbers, and stores the first document's filename
 * and uuid. Tapping that filename opens the PDF from the local folder or downloads it first. The
 * send button posts the radio choice as JSON to the task-execution endpoint and closes the screen
 * when the server answers "ok".
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class Recepcion_Requerimientos_de_Subsanacion extends Activity{
	
	private TextView tv_tituloVentana,tv_nombre1,tv_nombre2,tv_apellidos1,tv_apellidos2,tv_cedula1,tv_cedula2,
					tv_nDocumento1,tv_nDocumento2,tv_nEntrada1,tv_nEntrada2,tv_requerimientos1,tv_requerimientos2,
					tv_subsanar;
	private RadioButton rb_subsanarSI,rb_subsanarNO;
	
	private Button bto_atras,bto_perfil,
				bto_cancelar,bto_enviar;

	//Recuperar datos del proceso de las preferencias
	private PreferenciasUsuario pref;
	/**
	 * fileName and documentUuid stay null until TraeInfoRequerimiento succeeds, and the
	 * requirement-link click handler reads them; ob_expediente and ob_registro are only copied
	 * into their TextViews.
	 */
	private String IP_Govapps,	ob_expediente,ob_registro,fileName,documentUuid,processUuid,activityUuid,actState;
	private String TAG = "Clase recpcion requerimientos de subsanacion";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Animación de entrada de la ventana
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_recepcion__requerimientos_de__subsanacion);
		
		//Definir preferencias
		pref = new PreferenciasUsuario(this);
		
		//Recuperar direccion de Govapps de las preferencias
		IP_Govapps = pref.getIP_Govapps();
		
		// The caller must pass processUuid, activityUuid and actState as extras; if the intent has
		// no extras bundle, the getString calls throw a NullPointerException.
		Bundle dataIn = getIntent().getExtras();
    	processUuid = dataIn.getString("processUuid");
    	activityUuid = dataIn.getString("activityUuid");
    	actState = dataIn.getString("actState");
    	
    	// definirVariables must run first because escuchadore sets listeners on the button fields
    	// it looks up, and the loading task later writes into the TextViews it assigns.
    	definirVariables();
    	escuchadore();
    	new TraeInfoRequerimiento().execute();
	}
	
	//Metodo para definir las variables
	private void definirVariables()
	{
		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		tv_nombre1 = (TextView)findViewById(R.id.tv_nmabre1);
		tv_nombre2 = (TextView)findViewById(R.id.tv_nmabre2);
		tv_apellidos1 = (TextView)findViewById(R.id.tv_apellidos1);
		tv_apellidos2 = (TextView)findViewById(R.id.tv_apellidos2);
		tv_cedula1 = (TextView)findViewById(R.id.tv_cedula1);
		tv_cedula2 = (TextView)findViewById(R.id.tv_cedula2);
		tv_nDocumento1 = (TextView)findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2 = (TextView)findViewById(R.id.tv_nDocumento2);
		tv_nEntrada1 = (TextView)findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2 = (TextView)findViewById(R.id.tv_nEntrada2);
		tv_requerimientos1 = (TextView)findViewById(R.id.tv_requerimientos1);
		tv_requerimientos2 = (TextView)findViewById(R.id.tv_requerimientos2);
		tv_subsanar = (TextView)findViewById(R.id.tv_subsanar);
		
		rb_subsanarSI = (RadioButton)findViewById(R.id.rb_subsanarSI);
		rb_subsanarNO = (RadioButton)findViewById(R.id.rb_subsanarNo);
		
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		bto_cancelar = (Button)findViewById(R.id.bto_cancelar);
		bto_enviar = (Button)findViewById(R.id.bto_enviar);
		
		//Establecer fuente de letra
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
		tv_subsanar.setTypeface(fuente.sansation_bold());
		rb_subsanarNO.setTypeface(fuente.sansation_bold());
		rb_subsanarSI.setTypeface(fuente.sansation_bold());
		
		// The user's name, surnames and ID number come from the stored preferences, while the case
		// data comes later from the server response.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
	}
	/*
	 * Método que espera cualquier acción del usuario sobre los botones de la ventana
	 */
	private void escuchadore()
	{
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
				// Connectivity is checked only before sending; the load started in onCreate runs
				// without this check.
				if (Utils.checkInternetConnection(Recepcion_Requerimientos_de_Subsanacion.this))
				{
					new MandarSubsanacion().execute();
				} else 
				{
					Toast.makeText(Recepcion_Requerimientos_de_Subsanacion.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// The TextView holding the requirement's filename works as a link to the document.
		tv_requerimientos2.setClickable(true);
		tv_requerimientos2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//verifica si existe el documento desde el directorio govapps, si no esta ahi, él va a descargarlo
				if (!WorkingFile.checkFile(fileName, documentUuid))
				{
					TraePDF traerFile = new TraePDF(fileName, documentUuid, Recepcion_Requerimientos_de_Subsanacion.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG,fileName+" NO existe en el directorio govapps");
				} else
				{
					WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), Recepcion_Requerimientos_de_Subsanacion.this);
					Log.v(TAG,fileName+" SI existe en el directorio govapps");
				}
			}
		});
	}
	
	//Clase para mandar la respuesta de subsanación elegida en el formulario
	private class MandarSubsanacion extends AsyncTask<Void, Void, String>
	{
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Recepcion_Requerimientos_de_Subsanacion.this, "",
                    "Enviando.");
		}

		@Override
		protected String doInBackground(Void... params) {
			//valores para el json de respueta
			String resp;
			
			// Any state other than "yes" checked gives "false", so with neither radio selected the
			// form sends {"subsana":"false"}.
			if (rb_subsanarSI.isChecked())
			{
				resp = "true";
			} else
			{
				resp="false";
			}
			Log.v(TAG, "si o no : "+resp);
			
			JSONObject jsonWS =  new JSONObject();
			try {
				// The answer is stored as the string "true" or "false", not as a JSON boolean.
				jsonWS.put("subsana", resp);
			} catch (JSONException e) {
				Log.v(TAG, "Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				// "-1" is not a JSON object, so the JSONObject constructor in onPostExecute
				// throws, and that path only logs.
				return "-1";
			}
			//Definir variable donde se guardaran los datos del http post
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));
			
			// The endpoint URL is the server address from preferences with the path constant
			// appended, so the stored address must not already contain the path.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			// The dialog is dismissed before parsing so it closes on every outcome, including
			// parse failures.
			progresDialog.dismiss();
			Log.v(TAG, "respuesta requerimientos suvsanacion "+respuesta);
			JSONObject dato;
			String resultado;
			try {
				// If the response cannot be parsed, the error is only logged and the user stays on
				// this screen without a message.
				dato = new JSONObject(respuesta);
				resultado = (String) dato.get("resultado");
				// The comparison ignores case, so "OK" and "ok" both count as success and close
				// the screen through salir.
				if (resultado.equalsIgnoreCase("ok"))
				{
					salir();
				} else
				{
					Toast.makeText(Recepcion_Requerimientos_de_Subsanacion.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}
	
	//Clase para obtener la información del requerimiento y mostrarla en el formulario
	private class TraeInfoRequerimiento extends AsyncTask<Void, Void, String>
	{
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Recepcion_Requerimientos_de_Subsanacion.this, "",
                    "Cargando datos del requerimiento.");
		}

		@Override
		protected String doInBackground(Void... params) {
			//Definir variable donde se guardaran los datos del http post
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// This request sends only credentials and the two uuids, while the submission also
			// includes state, devicetype and formdata.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "requerimiento "+respuesta);
			JSONObject datos, dataProcess;
			String resultado;
			try {
				datos = new JSONObject(respuesta);
				resultado = (String)datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok"))
				{
					Log.v(TAG, "Respuesta server OK");
					// Only the first entry of listDocuments is used. An empty array makes
					// getJSONObject(0) throw, which leads to the error toast and closing the
					// screen.
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					fileName = listaDocs.getJSONObject(0).getString("filename");
					documentUuid = listaDocs.getJSONObject(0).getString("documentUuid");
					
					// The key "processDataFileds" is looked up with exactly this spelling, so the
					// server response must use it too; a missing key takes the JSONException path.
					dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_requerimientos2.setText(fileName);
				} else
				{
					// A non-ok result is passed to MensajesERROR as-is and the screen stays open,
					// so fileName and documentUuid remain null.
					MensajesERROR.mostrarError(Recepcion_Requerimientos_de_Subsanacion.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Recepcion_Requerimientos_de_Subsanacion.this, "Error al cargar los datos del requerimiento.", Toast.LENGTH_LONG).show();
				// Unlike a failed submission, a response that cannot be parsed here closes the
				// screen, because the form cannot be used without the document data.
				salir();
			}
		}
	}
	
	/**
	 * The back key goes through salir so the same right-side exit animation runs as for the
	 * on-screen buttons.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/*
	 * Método para salir de esta ventana y regresar a la ventana anterior
	 */
	public void salir()
	{
		// overridePendingTransition is called right after finish so that the right-side animation
		// replaces the default exit transition for this close.
		finish();
		//Colocar la animación de salida
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
