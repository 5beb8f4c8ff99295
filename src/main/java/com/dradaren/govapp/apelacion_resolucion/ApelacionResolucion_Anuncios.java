/*
 * Shows an appeal task loaded from the server next to the user's saved profile, and sends back a
 * yes/no answer. onCreate reads the process and activity identifiers from the launching intent,
 * binds the views, wires the listeners, then starts TraeInfoApelacion. That task posts credentials
 * and identifiers to the form-information endpoint, fills the announcement and file fields, and
 * records the resolution document's filename and uuid. Tapping the resolution row needs those two
 * values and opens the PDF, starting a download first if no local copy exists. Send posts the
 * radio choice as form data through MandaApelacion and closes the screen when the server answers
 * "ok".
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

public class ApelacionResolucion_Anuncios extends Activity {
	
	/**
	 * Tag used by every Log.v call in this class and its tasks.
	 */
	private String TAG = "Clase ApelacionResolucion Anuncios.";
	/**
	 * The views ending in 1 only get a typeface, while those ending in 2 receive values from the
	 * preferences or the server.
	 */
	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1,
					 tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2,
					 tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1,
					 tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2,
					 tv_telefono1, tv_telefono2, tv_resolucion1, tv_resolucion2, tv_textInfo, 
					 tv_tipoAnuncio1, tv_tipoAnuncio2, tv_tiempoAnuncio1, tv_tiempoAnuncio2,
					 tv_textLugar1, tv_textLugar2;
	private RadioButton rb_subsanarSI, rb_subsanarNO;
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar;
	private RelativeLayout rl_resolucion;
	/**
	 * fileName and documentUuid stay null until TraeInfoApelacion finds the resolution document,
	 * and the resolution row's listener checks for that. actState is only passed back unchanged as
	 * "state" when sending.
	 */
	private String processUuid, activityUuid, actState, fileName, documentUuid, 
					IP_Govapps, ob_expediente, ob_registro;
	/**
	 * Source of the server address, the credentials sent with both requests, and the profile
	 * values shown on screen.
	 */
	private PreferenciasUsuario pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animation; salir plays the matching right-hand pair when the screen closes.
		super.overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_apelacion_resolucion__anuncios);
		
		pref = new PreferenciasUsuario(this);
		// Read once here, so both tasks build their endpoint URLs from the value held when the
		// screen opened.
		IP_Govapps = pref.getIP_Govapps();
		
		// Recibo datos de la activity anterior.
		Bundle dataIn = getIntent().getExtras();
		// The launching intent must carry these three extras; if it has no extras at all, dataIn
		// is null and these calls throw.
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");

		// definirVariables must come first, because escuchadores and TraeInfoApelacion both use
		// the views it binds.
		definirVariables();
		escuchadores();
		new TraeInfoApelacion().execute();
		
	}
	
	/**
	 * Metodo que define las variables con los controles de la interfaz gráfica.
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
		tv_tipoAnuncio1 = (TextView) findViewById(R.id.tv_tipoAnuncio1);
		tv_tipoAnuncio2 = (TextView) findViewById(R.id.tv_tipoAnuncio2);
		tv_tiempoAnuncio1 = (TextView) findViewById(R.id.tv_tiempoAnuncio1);
		tv_tiempoAnuncio2 = (TextView) findViewById(R.id.tv_tiempoAnuncio2);
		tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		rl_resolucion = (RelativeLayout) findViewById(R.id.rl_resolucion);
		

		//Cambiar tipo de letra de los TextView.
		TipoLetra fuente = new TipoLetra(this);
		// Every bound text view and both radio buttons get the same bold typeface.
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
		tv_tipoAnuncio1.setTypeface(fuente.sansation_bold());
		tv_tipoAnuncio2.setTypeface(fuente.sansation_bold());
		tv_tiempoAnuncio1.setTypeface(fuente.sansation_bold());
		tv_tiempoAnuncio2.setTypeface(fuente.sansation_bold());
		tv_textLugar1.setTypeface(fuente.sansation_bold());
		tv_textLugar2.setTypeface(fuente.sansation_bold());
		
		//Datos rellenados en el Perfil del usuario.
		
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
	 * Metodo que crea todos los escuchadores para cada opcion de la interfaz.
	 */
	private void escuchadores(){
	
		// Back and cancel both close the screen through salir without sending anything.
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
				// Connectivity is checked only before sending; the initial load in onCreate runs
				// without this check.
				if(Utils.checkInternetConnection(ApelacionResolucion_Anuncios.this)){
					new MandaApelacion().execute();
				}else{
					Toast.makeText(ApelacionResolucion_Anuncios.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// The row is made clickable before it gets a listener, so taps on it reach the handler.
		rl_resolucion.setClickable(true);		
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are null until the load finds a document named
				// doc_resolucionAlcalde, so a tap before the load finishes, or when no such
				// document came back, only shows this toast.
				if (fileName == null || documentUuid == null) {
					Toast.makeText(ApelacionResolucion_Anuncios.this, "El documento de resolución no está disponible.", Toast.LENGTH_SHORT).show();
					return;
				}
				// With no local copy for this name and uuid, a TraePDF task gets the user's
				// credentials and server address and runs. Otherwise the cached file is opened
				// from its local path.
				if(!WorkingFile.checkFile(fileName, documentUuid)){
					TraePDF traerFile = new TraePDF(fileName, documentUuid, ApelacionResolucion_Anuncios.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileName +" NO existe en el directorio govapps");
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileName, documentUuid), ApelacionResolucion_Anuncios.this);
					Log.v(TAG, fileName +" SI existe en el directorio govapps");
				}
			}
		});
	}
	
	/**
	 * AsynTask para enviar la información al servidor, respecto a la apelación de la resolución.
	 *
	 */
	private class MandaApelacion extends AsyncTask<Void, Void, String>{

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(ApelacionResolucion_Anuncios.this, "", "Enviando.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			String resp = "";
			// Any state other than the yes button checked, including neither button checked, sends
			// "false".
			if(rb_subsanarSI.isChecked()){
				resp = "true";
			}else{
				resp = "false";
			}
			Log.v(TAG, "si o no : "+resp);
			
			/**
			 * Variable con los datos INPUT en formato JSON para enviar via WS.
			 */
			JSONObject jsonWS = new JSONObject();
			try {
				// The answer goes as the string "true" or "false", not as a JSON boolean.
				jsonWS.put("apela", resp);
			} catch (JSONException e) {
				Log.v(TAG, "Error creando el JSON de respuesta de validación.");
				e.printStackTrace();
				// "-1" is not a JSON object, so onPostExecute lands in its JSONException branch
				// and shows an error toast.
				return "-1";
			}
			
			// Besides credentials and identifiers, the request echoes the state received from the
			// previous screen and sends the JSON answer as a string under formdata.
			ArrayList<NameValuePair> datosWS = new ArrayList <NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			// Device type is always sent as "1".
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			datosWS.add(new BasicNameValuePair("formdata", jsonWS.toString()));

			// The raw response text is handed to onPostExecute, which parses it.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			
			progresDialog.dismiss();
			Log.v(TAG, "respuesta apelacion " +respuesta);
			
			JSONObject datos = null;
			try {
				datos  = new JSONObject(respuesta);
				// A missing "resultado" key throws JSONException, which ends in the error toast
				// below.
				String resultado = (String) datos.get("resultado");
				
				if(resultado.equalsIgnoreCase("ok")){
					// The screen closes only on "ok", compared without regard to case. Any other
					// result leaves it open with a toast, so the user can send again.
					salir();
				}else{
					Toast.makeText(ApelacionResolucion_Anuncios.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ApelacionResolucion_Anuncios.this, "Error al enviar respuesta.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 *	Metodos aplicados al boton atras del terminal y el icono atras de la cabecera de la interfaz.
	 *
	 */
	@Override
	public void onBackPressed() {
		// The hardware back button behaves like the back and cancel buttons.
		salir();
	}
	
	/**
	 * Finishes the activity, then sets the exit animation. The right-hand pair mirrors the
	 * left-hand pair used in onCreate.
	 */
	public void salir(){
		ApelacionResolucion_Anuncios.this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**
	 * AsynTask que recoge la información referente a la apelación del servidor.
	 *
	 */
	private class TraeInfoApelacion extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			// The dialog blocks the screen until the response is parsed, so the fields are
			// normally filled before the user can interact.
			progresDialog = ProgressDialog.show(ApelacionResolucion_Anuncios.this, "", "Cargando datos de la Apelacion.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			/**
			 * Parametros INPUT para enviar via WS.
			 */
			ArrayList<NameValuePair> datosWS = new ArrayList <NameValuePair>();
			// Unlike the send request, this one carries no state or form data.
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));
			
			// URLs.URL_informacion_formulario is the form-information endpoint; its response is
			// parsed in onPostExecute.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			
			progresDialog.dismiss();
			Log.v(TAG, "apelacion " +respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
					
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// The loop scans every entry without stopping, so if several are named
					// doc_resolucionAlcalde, the last one sets fileName and documentUuid. If none
					// match, both stay null and the resolution label is left empty.
					for(int i = 0; i<listaDocs.length(); i++){
						// A missing "name" key in any entry throws JSONException and skips
						// everything below.
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionAlcalde")){
							fileName = listaDocs.getJSONObject(i).getString("filename");
							documentUuid = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					
					// Each of these getString calls throws JSONException if its key is missing.
					// Values set before the throw, including fileName, stay in place when the
					// catch runs.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					tv_tipoAnuncio2.setText(dataProcess.getString("tipo_anuncio"));
					tv_textLugar2.setText(dataProcess.getString("lugar_anuncio"));
					tv_tiempoAnuncio2.setText(dataProcess.getString("duracion_anuncio"));
					
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_resolucion2.setText(fileName);
					
				}else{
					// A non-ok result goes to MensajesERROR with the server's code, and the send
					// button stays enabled.
					MensajesERROR.mostrarError(ApelacionResolucion_Anuncios.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// Only a parse failure disables sending, so an appeal whose data never loaded
				// cannot be submitted from this screen.
				bto_enviar.setEnabled(false);
				Toast.makeText(ApelacionResolucion_Anuncios.this, "Error al cargar los datos de la Apelacion.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
