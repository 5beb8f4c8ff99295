/*
 * Shows an announcement procedure's invoice step: the user's profile data comes from stored
 * preferences, and the procedure's details and two attached PDFs come from the server. onCreate
 * reads the process id, activity id and state from the intent extras, binds the views, attaches
 * the listeners and starts TraeFactura. TraeFactura posts the credentials and ids, then fills the
 * text views and the file name and document uuid fields. The two document rows read those fields
 * later to either download a PDF through TraePDF or open a copy already on the device. The send
 * button runs FinalizaTarea, which posts the state back and closes the screen only when the server
 * answers "ok".
 */
package com.dradaren.govapp.descarga_facturas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

/**
 * Each pair of views ending in 1 and 2 gets the same typeface, but only the views ending in 2 ever
 * receive text, either from preferences or from the server response.
 */
public class DescargaFactura_Anuncios extends Activity {
	
	/**
	 * Used only as the tag for Log.v calls.
	 */
	private String TAG = "Clase DescagrarFactura Anuncios y Avisos.";
	private TextView tv_tituloVentana;
	private TextView tv_nDocumento1;
	private TextView tv_nDocumento2;
	private TextView tv_nEntrada1;
	private TextView tv_nEntrada2;
	private TextView tv_nombre1;
	private TextView tv_nombre2;
	private TextView tv_apellidos1;
	private TextView tv_apellidos2;
	private TextView tv_cedula1;
	private TextView tv_cedula2;
	private TextView tv_direccion1;
	private TextView tv_direccion2;
	private TextView tv_provincia1;
	private TextView tv_provincia2;
	private TextView tv_municipio1;
	private TextView tv_municipio2;
	private TextView tv_email1;
	private TextView tv_email2;
	private TextView tv_telefono1;
	private TextView tv_telefono2;
	private TextView tv_tipoAnuncio1;
	private TextView tv_tipoAnuncio2;
	private TextView tv_tiempoAnuncio1;
	private TextView tv_tiempoAnuncio2;
	private TextView tv_textLugar1;
	private TextView tv_textLugar2;
	private TextView tv_justificantePago1;
	private TextView tv_justificantePago2;
	private TextView tv_gravamen1;
	private TextView tv_gravamen2;
	private TextView tv_factura1;
	private TextView tv_factura2;
	private RelativeLayout rl_justificantePago;
	private RelativeLayout rl_factura;
	private Button bto_atras;
	private Button bto_perfil;
	private Button bto_cancelar;
	private Button bto_enviar;
	
	private PreferenciasUsuario pref;
	/**
	 * Base server address read once in onCreate and placed in front of each endpoint path; the PDF
	 * listeners read it again from preferences instead of using this field.
	 */
	private String IP_Govapps;
	
	/**
	 * These three come from the intent extras and are sent to the server unchanged.
	 */
	private String processUuid;
	private String activityUuid;
	private String actState;
	/**
	 * The four file fields stay null until TraeFactura succeeds and the response lists a document
	 * with the matching name.
	 */
	private String fileNameFactura;
	private String fileNameJustificante;
	private String documentUuidFactura;
	private String documentUuidJustificante;
	/**
	 * Expedient and registry values from processDataFileds, shown in the document number and entry
	 * number views.
	 */
	private String ob_expediente;
	private String ob_registro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animation; salir plays the mirrored pair on exit.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_descarga_factura__anuncios);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// getExtras returns null when the starting intent carried no extras, so this screen must
		// always be started with these three keys.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		// Views must be bound before listeners are attached to them, and before TraeFactura's
		// onPostExecute writes into them, hence this order.
		definirVariables();
		escuchadores();
		new TraeFactura().execute();
	}
	
	private void definirVariables() {
		 tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		 tv_nDocumento1 = (TextView)findViewById(R.id.tv_nDocumento1);
		 tv_nDocumento2 = (TextView)findViewById(R.id.tv_nDocumento2);
		 tv_nEntrada1 = (TextView)findViewById(R.id.tv_nEntrada1);
		 tv_nEntrada2 = (TextView)findViewById(R.id.tv_nEntrada2);
		 // The layout ids here are tv_nmabre1/2, and further down tv_provincias1/2, so they do not
		 // match the field names; keep them in step with the layout file.
		 tv_nombre1 = (TextView)findViewById(R.id.tv_nmabre1);
		 tv_nombre2 = (TextView)findViewById(R.id.tv_nmabre2);
		 tv_apellidos1 = (TextView)findViewById(R.id.tv_apellidos1);
		 tv_apellidos2 = (TextView)findViewById(R.id.tv_apellidos2);
		 tv_cedula1 = (TextView)findViewById(R.id.tv_cedula1);
		 tv_cedula2 = (TextView)findViewById(R.id.tv_cedula2);
		 tv_direccion1 = (TextView)findViewById(R.id.tv_direccion1);
		 tv_direccion2 = (TextView)findViewById(R.id.tv_direccion2);
		 tv_provincia1 = (TextView)findViewById(R.id.tv_provincias1);
		 tv_provincia2 = (TextView)findViewById(R.id.tv_provincias2);
		 tv_municipio1 = (TextView)findViewById(R.id.tv_municipio1);
		 tv_municipio2 = (TextView)findViewById(R.id.tv_municipio2);
		 tv_email1 = (TextView)findViewById(R.id.tv_email1);
		 tv_email2 = (TextView)findViewById(R.id.tv_email2);
		 tv_telefono1 = (TextView)findViewById(R.id.tv_telefono1);
		 tv_telefono2 = (TextView)findViewById(R.id.tv_telefono2);
		 tv_tipoAnuncio1 = (TextView)findViewById(R.id.tv_tipoAnuncio1);
		 tv_tipoAnuncio2 = (TextView)findViewById(R.id.tv_tipoAnuncio2);
		 tv_tiempoAnuncio1 = (TextView)findViewById(R.id.tv_tiempoAnuncio1);
		 tv_tiempoAnuncio2 = (TextView)findViewById(R.id.tv_tiempoAnuncio2);
		 tv_textLugar1 = (TextView)findViewById(R.id.tv_textLugar1);
		 tv_textLugar2 = (TextView)findViewById(R.id.tv_textLugar2);
		 tv_justificantePago1 = (TextView)findViewById(R.id.tv_justificantePago1);
		 tv_justificantePago2 = (TextView)findViewById(R.id.tv_justificantePago2);
		 tv_gravamen1 = (TextView)findViewById(R.id.tv_gravamen1);
		 tv_gravamen2 = (TextView)findViewById(R.id.tv_gravamen2);
		 tv_factura1 = (TextView)findViewById(R.id.tv_factura1);
		 tv_factura2 = (TextView)findViewById(R.id.tv_factura2);
		 bto_atras = (Button)findViewById(R.id.bto_atras);
		 bto_perfil = (Button)findViewById(R.id.bto_perfil);
		 bto_cancelar = (Button)findViewById(R.id.bto_cancelar);
		 bto_enviar = (Button)findViewById(R.id.bto_enviar);
		 rl_justificantePago = (RelativeLayout)findViewById(R.id.rl_justificantePago);
		 rl_factura = (RelativeLayout)findViewById(R.id.rl_factura);
		 
		 // A single TipoLetra instance; sansation_bold is called again for each view.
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
		 tv_tipoAnuncio1.setTypeface(fuente.sansation_bold());
		 tv_tipoAnuncio2.setTypeface(fuente.sansation_bold());
		 tv_tiempoAnuncio1.setTypeface(fuente.sansation_bold());
		 tv_tiempoAnuncio2.setTypeface(fuente.sansation_bold());
		 tv_textLugar1.setTypeface(fuente.sansation_bold());
		 tv_textLugar2.setTypeface(fuente.sansation_bold());
		 tv_justificantePago1.setTypeface(fuente.sansation_bold());
		 tv_justificantePago2.setTypeface(fuente.sansation_bold());
		 tv_gravamen1.setTypeface(fuente.sansation_bold());
		 tv_gravamen2.setTypeface(fuente.sansation_bold());
		 tv_factura1.setTypeface(fuente.sansation_bold());
		 tv_factura2.setTypeface(fuente.sansation_bold());
		 
		 // Profile values come from local preferences, not from the server, so they show before
		 // the network call returns.
		 tv_nombre2.setText(pref.getNombre());
		 tv_apellidos2.setText(pref.getApellidos());
		 tv_cedula2.setText(pref.getNumcedula());
		 tv_direccion2.setText(pref.getDireccion());
		 tv_provincia2.setText(pref.getProvincia());
		 tv_municipio2.setText(pref.getLocalidad());
		 tv_email2.setText(pref.getEmail());
		 tv_telefono2.setText(pref.getTelefono());
	 }
	 
	private void escuchadores(){
		
		// Back and cancel both end in salir, the same as the system back key.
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
				// Connectivity is checked only before sending; the initial load runs without this
				// check.
				if(Utils.checkInternetConnection(DescargaFactura_Anuncios.this)){
					new FinalizaTarea().execute();
				} else {
					Toast.makeText(DescargaFactura_Anuncios.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		// The whole row is the tap target, not only its text.
		rl_justificantePago.setClickable(true);
		rl_justificantePago.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Depends on fileNameJustificante and documentUuidJustificante set by TraeFactura;
				// a tap before that load finishes passes null values.
				if(!WorkingFile.checkFile(fileNameJustificante, documentUuidJustificante)){
					// TraePDF receives the login and server address through setters, which must
					// run before execute.
					TraePDF traerFile = new TraePDF(fileNameJustificante, documentUuidJustificante, DescargaFactura_Anuncios.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameJustificante +" NO existe en el directorio govapps");
				}else{
					// getPath takes the same name and uuid pair that checkFile just tested, so the
					// path opened matches the file found.
					WorkingFile.openPDF(WorkingFile.getPath(fileNameJustificante, documentUuidJustificante), DescargaFactura_Anuncios.this);
					Log.v(TAG, fileNameJustificante + " SI existe en el directorio govapps");
				}
			}
		});
		rl_factura.setClickable(true);
		rl_factura.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same download-or-open pattern as the payment receipt row, using the invoice's
				// name and uuid.
				if(!WorkingFile.checkFile(fileNameFactura, documentUuidFactura)){
					TraePDF traerFile = new TraePDF(fileNameFactura, documentUuidFactura, DescargaFactura_Anuncios.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameFactura + " NO existe en el directorio govapps");
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileNameFactura, documentUuidFactura), DescargaFactura_Anuncios.this);
					Log.v(TAG, fileNameFactura + " SI existe en el directorio govapps");
				}
			}
		});
	}
	
	/**
	 * Routing the back key through salir makes the exit animation play.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		finish();
		// The transition is set right after finish so it replaces the default exit animation.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**
	 * Closes this task on the server, then closes the screen on success.
	 */
	private class FinalizaTarea extends AsyncTask<Void, Void, String>{
		ProgressDialog progresDialog;
		 @Override
		protected void onPreExecute(){
			// The dialog blocks the screen during the request and is dismissed first thing in
			// onPostExecute, whatever the outcome.
			progresDialog = ProgressDialog.show(DescargaFactura_Anuncios.this, "","Finalizando Trámite.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			// devicetype is always sent as "1"; state carries the actState received from the
			// intent.
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			// Runs off the UI thread; the returned response body is passed to onPostExecute.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_ejecucionTarea, datosWS);
		}
		@Override
		protected void onPostExecute(String respuesta){
			// Dismissed before parsing so that the toasts below are not hidden behind the dialog.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);
			JSONObject obJ;
			try {
				// Crear el objeto Json con la respuesta
				obJ = new JSONObject(respuesta);
				// Obtener el valor del campo resultado
				String resultado = (String) obJ.get("resultado");
				// The comparison ignores case, so both "OK" and "ok" count as success.
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
					
					Toast.makeText(DescargaFactura_Anuncios.this, "Trámite finalizado.", Toast.LENGTH_SHORT).show();
					// Only success closes the screen; on any failure the user stays here and can
					// press send again.
					salir();
					
				}else{
					Toast.makeText(DescargaFactura_Anuncios.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				// Reached when the body is not valid JSON or has no "resultado" key.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_Anuncios.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Loads the form data for this process and activity and fills the screen.
	 */
	private class TraeFactura extends AsyncTask<Void, Void, String>{
		ProgressDialog progresDialog;
		 @Override
		protected void onPreExecute(){
			progresDialog = ProgressDialog.show(DescargaFactura_Anuncios.this, "","Cargando factura.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			// Unlike FinalizaTarea, no state or device type is sent here.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario, datosWS);
		}
		@Override
		protected void onPostExecute(String respuesta){
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);
			JSONObject obJ;
			try {
				// Crear el objeto Json con la respuesta
				obJ = new JSONObject(respuesta);
				// Obtener el valor del campo resultado
				String resultado = (String) obJ.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
					// Entries with other names are ignored; if a name repeats, the last match
					// wins. If neither name appears, the fields stay null and the views below get
					// null text.
					JSONArray listaDocs = obJ.getJSONArray("listDocuments");
					for(int i = 0; i < listaDocs.length(); i++){
						if(listaDocs.getJSONObject(i).get("name").equals("doc_justificantePago")){
							fileNameJustificante = listaDocs.getJSONObject(i).getString("filename");
							documentUuidJustificante = listaDocs.getJSONObject(i).getString("documentUuid");
						}
						if(listaDocs.getJSONObject(i).get("name").equals("doc_factura")){
							fileNameFactura = listaDocs.getJSONObject(i).getString("filename");
							documentUuidFactura = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					// The document fields are already assigned at this point, so if a key below is
					// missing the PDFs can still be opened even though the remaining views stay
					// empty.
					JSONObject dataProcess = obJ.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					// getString throws JSONException for a missing key, which skips every setText
					// after it and shows the load-error toast.
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_tipoAnuncio2.setText(dataProcess.getString("tipo_anuncio"));
					tv_textLugar2.setText(dataProcess.getString("lugar_anuncio"));
					tv_tiempoAnuncio2.setText(dataProcess.getString("duracion_anuncio"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_justificantePago2.setText(fileNameJustificante);
					tv_factura2.setText(fileNameFactura);
					
				}else{
					// Any result other than ok is handed to MensajesERROR as is, to show the error
					// to the user.
					MensajesERROR.mostrarError(DescargaFactura_Anuncios.this, resultado); 
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// Parse failures leave the views showing only the profile data and the file fields
				// null.
				Toast.makeText(DescargaFactura_Anuncios.this, "Problema al cargar la factura.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
