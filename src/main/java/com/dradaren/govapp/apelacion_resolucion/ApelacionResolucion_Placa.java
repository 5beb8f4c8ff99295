/*
 * Shows an appeal form for one process activity and sends the user's yes/no answer back to the
 * server. onCreate reads processUuid, activityUuid and actState from the launching intent, fills
 * the personal fields from stored preferences, and starts TraeInfoApelacion. That task posts the
 * credentials and UUIDs to the form-information service and fills the case, vehicle and resolution
 * fields from the JSON reply. It also stores fileName and documentUuid, which the resolution tap
 * handler needs to open or fetch the PDF. The send button runs MandaApelacion, which posts the
 * radio choice with the task state and closes the screen when the reply's resultado is "ok".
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

public class ApelacionResolucion_Placa extends Activity{

	/**
	 * Views ending in 1 only receive the typeface in definirVariables. The matching views ending
	 * in 2 receive the values, either from preferences or from the server reply.
	 */
	private TextView tv_nDocumento1,tv_nEntrada1,tv_nombre1,tv_apellidos1,tv_cedula1,tv_direccion1,tv_provincia1,tv_municipio1,tv_email1,
	  tv_telefono1,tv_resolucion1,tv_textInfo,tv_marca1,tv_modelo1,tv_color1;
	private TextView tv_nDocumento2,tv_nEntrada2,tv_nombre2,tv_apellidos2,tv_cedula2,tv_direccion2,tv_provincia2,tv_municipio2,tv_email2,
	  tv_telefono2,tv_resolucion2,tv_marca2,tv_modelo2,tv_color2;
	private TextView tv_tituloVentana;

	private Button bto_atras,bto_perfil,bto_cancelar,bto_enviar;

	private RadioButton rb_subsanarNO,rb_subsanarSI;

	private RelativeLayout rl_resolucion;

	private PreferenciasUsuario pref;

	/**
	 * Filled from processDataFileds in the load reply and shown in tv_nDocumento2 and
	 * tv_nEntrada2.
	 */
	private String ob_expediente,ob_registro;

	/**
	 * IP_Govapps is read once in onCreate and prefixed to every service path used here. fileName
	 * stays null until the load reply lists a document named doc_resolucionTesoreria.
	 */
	private String IP_Govapps,fileName;

	/**
	 * Read from the intent extras and sent with both requests.
	 */
	private String processUuid;
	/**
	 * Sent only by MandaApelacion, under the key "state".
	 */
	private String actState;
	private String activityUuid;
	/**
	 * Unlike the other UUIDs, this one comes from the load reply rather than the intent. It is
	 * used together with fileName to locate the PDF.
	 */
	private String documentUuid;

	private String TAG = "Clase ApelacionResolucion Placa.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Se le asigna la animacion al activity.
		overridePendingTransition(R.anim.transi_izquierda_in,R.anim.transi_izquierda_out);


		setContentView(R.layout.govapps_apelacion_resolucion__placa);

		// pref must exist before definirVariables, which copies the stored personal data into the
		// views.
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();

		// The launching intent must carry these extras, because getExtras returns null when it
		// carries none.
		Bundle dataIn = this.getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");

		// The views must be looked up before listeners are attached to them. They must also exist
		// before the load task's onPostExecute writes into them.
		definirVariables();
		escuchadores();
		//Traer informacion de la apelacion.
		new TraeInfoApelacion().execute();
	}

	//Funcion q se encarga de crear las variables y referenciar con el layout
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
		tv_marca1 = (TextView) findViewById(R.id.tv_marca1);
		tv_marca2 = (TextView) findViewById(R.id.tv_marca2);
		tv_modelo1 = (TextView) findViewById(R.id.tv_modelo1);
		tv_modelo2 = (TextView) findViewById(R.id.tv_modelo2);
		tv_color1 = (TextView) findViewById(R.id.tv_color1);
		tv_color2 = (TextView) findViewById(R.id.tv_color2);

		bto_atras=(Button)findViewById(R.id.bto_atras);
		bto_perfil=(Button)findViewById(R.id.bto_perfil);
		bto_cancelar=(Button)findViewById(R.id.bto_cancelar);
		bto_enviar=(Button)findViewById(R.id.bto_enviar);

		rl_resolucion=(RelativeLayout)findViewById(R.id.rl_resolucion);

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
		tv_marca1.setTypeface(fuente.sansation_bold());
		tv_marca2.setTypeface(fuente.sansation_bold());
		tv_modelo1.setTypeface(fuente.sansation_bold());
		tv_modelo2.setTypeface(fuente.sansation_bold());
		tv_color1.setTypeface(fuente.sansation_bold());
		tv_color2.setTypeface(fuente.sansation_bold());


		//Inicializacion de datos personales.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
	}

	//Se encarga de los escuchadores.
	private void escuchadores (){

		// The top back button, the cancel button and the system back key all call salir. Leaving
		// by any of them never sends an answer.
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
				// The send task starts only when a connection is available. Otherwise a toast is
				// shown and the current radio choice stays as it is.
				if(Utils.checkInternetConnection(ApelacionResolucion_Placa.this)){
					new MandaApelacion().execute();
				}else{
					Toast.makeText(ApelacionResolucion_Placa.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}

			}
		});


		// The whole layout acts as the link to the resolution document.
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            // fileName and documentUuid stay null until TraeInfoApelacion has parsed a
	            // document named doc_resolucionTesoreria, so a tap before then, or after a failed
	            // load, only shows a notice.
	            if (fileName == null || documentUuid == null) {
	                Toast.makeText(ApelacionResolucion_Placa.this, "El documento de resolución no está disponible.", Toast.LENGTH_SHORT).show();
	                return;
	            }
	            // With no local copy, TraePDF receives the file identity together with the stored
	            // credentials and server address. The local file lookup is keyed by both fileName
	            // and documentUuid.
	            if (!WorkingFile.checkFile(fileName, documentUuid)) {
	                TraePDF traerFile = new TraePDF(fileName, documentUuid, ApelacionResolucion_Placa.this);
	                traerFile.setNick(pref.getNick());
	                traerFile.setContasena(pref.getContrasena());
	                traerFile.setIP_Govapps(pref.getIP_Govapps());
	                traerFile.execute();

	                Log.v(TAG,fileName+" NO existe en el directorio govapps");

	            } else {
	                // A local copy is opened directly from the path built from the same two keys.
	                WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid),ApelacionResolucion_Placa.this);

	                Log.v(TAG,fileName+" SI existe en el directorio govapps");
	            }
	        }
	    });

	}

	@Override
	public void onBackPressed(){
		salir();
	}

	//Funcion q se encarga de cerrar la ventana.
	public void salir(){
		//Se finaliza el activity.
		finish();
		//Se carga la animacion de salida.
		overridePendingTransition(R.anim.transi_derecha_in,R.anim.transi_derecha_out);
	}


	/**
	 * Posts the appeal answer to the task-execution service and closes the screen on success.
	 */
	private class MandaApelacion extends AsyncTask<Void,Void,String>{

		/**
		 * Created in onPreExecute on the UI thread and dismissed first thing in onPostExecute, so
		 * it disappears on every outcome.
		 */
		ProgressDialog progresDialog;


		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ApelacionResolucion_Placa.this, "","Enviando.");
		}



		@Override
		protected String doInBackground(Void... params) {

			//para si o no
			String sino;
			// Only the SI button yields "true". If neither button is checked, the answer is the
			// same as choosing NO. For example, SI checked gives formdata {"apela":"true"}, with
			// the value sent as a string, not a JSON boolean.
			if(rb_subsanarSI.isChecked()){
				sino="true";
			}else{
				sino="false";
			}
			Log.v(TAG,"si o no : "+sino);


			JSONObject jsonWS = new JSONObject();
			try {
				jsonWS.put("apela", sino);
			} catch (JSONException e) {
				Log.v(TAG,"Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				// The "-1" returned here reaches onPostExecute. Parsing it as a JSONObject throws,
				// so the user sees the generic send-error toast.
				return "-1";
			}

			// Each value is sent as a form field of the POST. The answer itself travels as a JSON
			// string inside formdata.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));

			datosWS.add(new BasicNameValuePair("processUuid",processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			// A fixed value, sent unchanged with every answer.
			datosWS.add(new BasicNameValuePair("devicetype", "1"));

			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));
			// The raw response string goes straight to onPostExecute, which parses it.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS);


		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG,"respuesta apelacion "+respuesta);
			try {
				// resultado is compared ignoring case, so "OK" also closes the screen. Any other
				// value, or a reply that is not valid JSON or lacks the key, leaves the screen
				// open with an error toast.
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String)datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					salir();
				}else{
					Toast.makeText(ApelacionResolucion_Placa.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_Placa.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Loads the appeal details for processUuid and activityUuid, and sets fileName and
	 * documentUuid for the resolution tap handler.
	 */
	private class TraeInfoApelacion extends AsyncTask<Void,Void,String>{

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			// The dialog blocks the form while loading, so the resolution link cannot be tapped
			// until the reply has been handled.
			progresDialog = ProgressDialog.show(ApelacionResolucion_Placa.this, "","Cargando datos de la Apelacion.");
		}

		@Override
		protected String doInBackground(Void... params) {


			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			// Sends the same credential and UUID pairs as MandaApelacion, without state,
			// devicetype or formdata.
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));

			datosWS.add(new BasicNameValuePair("processUuid",processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));

			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);

		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG,"apelacion "+respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String)datos.get("resultado");
				// Any other resultado is passed unchanged to MensajesERROR. The screen then keeps
				// only the values taken from preferences.
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG,"Respuesta server OK");

					JSONArray listaDocs= datos.getJSONArray("listDocuments");

					// The loop has no break, so if several documents share the name, the last one
					// wins. If none matches, fileName stays null, tv_resolucion2 shows empty text,
					// and a tap on the resolution area only shows the unavailable notice.
					for (int i = 0; i < listaDocs.length(); i++) {
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionTesoreria")){
							fileName = listaDocs.getJSONObject(i).getString("filename");
							documentUuid = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}

					// Any missing key here throws JSONException, which is logged and reported to the
					// user, so the remaining fields stay empty and the dialog is already gone.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					tv_marca2.setText(dataProcess.getString("marca"));
					tv_modelo2.setText(dataProcess.getString("modelo"));
					tv_color2.setText(dataProcess.getString("color"));

					// These values are shown only after every key has been read. A missing key
					// therefore leaves the case fields empty, although the vehicle fields read
					// before it may already be filled.
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_resolucion2.setText(fileName);

				}else{
					MensajesERROR.mostrarError(ApelacionResolucion_Placa.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_Placa.this, "Error al cargar los datos de la Apelacion.", Toast.LENGTH_LONG).show();
			}
		}
	}




}
