/*
 * Loads one vehicle-plate process step from the server, shows it together with the user's stored
 * profile, and lets the user open its two attached documents or finish the step. onCreate reads
 * processUuid, activityUuid and actState from the intent extras, binds the views, sets the
 * listeners and then starts TraeFactura. TraeFactura fills the vehicle fields and saves the
 * filename and documentUuid of each document in fields that the two document rows read when
 * tapped. The send button starts FinalizaTarea with the same ids plus actState, and an "ok" reply
 * closes the screen. definirVariables must run before escuchadores and before TraeFactura, because
 * both use the views it looks up.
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
 * onCreate reads three strings from the intent extras without a check, so an intent with no extras
 * leaves dataIn null and onCreate throws.
 */
public class DescargaFactura_Placa extends Activity{

	
	/**
	 * Only the views ending in 2 get text, either from preferences in definirVariables or from the
	 * server in TraeFactura; the views ending in 1 only get the typeface.
	 */
	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nombre1, tv_nombre2,
					 tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2,
					 tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2,
					 tv_telefono1, tv_telefono2, tv_tipoSolicitud1, tv_tipoSolicitud2, tv_marca1, tv_marca2,
					 tv_modelo1, tv_modelo2, tv_color1, tv_color2, tv_nPlaca1,	tv_nPlaca2,
					 tv_nRevisado1, tv_nRevisado2, tv_anoRevisado1, tv_anoRevisado2, tv_tallerRevisado1, tv_tallerRevisado2,
					 tv_distiVehicular1, tv_distiVehicular2, tv_justificantePago1, tv_justificantePago2,
					 tv_gravamen1, tv_gravamen2, tv_factura1, tv_factura2, tv_textInfo, tv_nEntrada1, tv_nEntrada2;
	
	private Button bto_atras, bto_cancelar, bto_enviar, bto_perfil;
	private PreferenciasUsuario pref;
	
	/**
	 * IP_Govapps is read once in onCreate and is the prefix joined to each URLs constant;
	 * ob_expediente and ob_registro are set by TraeFactura and shown in tv_nDocumento2 and
	 * tv_nEntrada2.
	 */
	private String IP_Govapps, ob_expediente, ob_registro;
	/**
	 * processUuid, activityUuid and actState come from the intent and are sent in the requests;
	 * the four document fields stay null until TraeFactura finds a matching entry in
	 * listDocuments.
	 */
	private String documentUuidJustificante, fileNameJustificante, documentUuidFactura, fileNameFactura, processUuid, activityUuid, actState;

	private String TAG = "Clase DescagrarFactura Placa.";
	private RelativeLayout rl_justificantePago, rl_factura;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enters with the left transition pair; salir leaves with the right pair.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_descarga_factura__placa);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		Bundle dataIn = this.getIntent().getExtras();
		
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		definirVariables();
		escuchadores();
		
		// Started last so that every view is bound before onPostExecute writes into it; a new
		// request is made each time onCreate runs.
		new TraeFactura().execute();
	}
	
	/**
	 * Looks up every view, gives each TextView the same bold typeface and fills the personal
	 * fields from the stored preferences.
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
		tv_tipoSolicitud1 = (TextView) findViewById(R.id.tv_tipoSolicitud1);
		tv_tipoSolicitud2 = (TextView) findViewById(R.id.tv_tipoSolicitud2);
		tv_marca1 = (TextView) findViewById(R.id.tv_marca1);
		tv_marca2 = (TextView) findViewById(R.id.tv_marca2);
		tv_modelo1 = (TextView) findViewById(R.id.tv_modelo1);
		tv_modelo2 = (TextView) findViewById(R.id.tv_modelo2);
		tv_color1 = (TextView) findViewById(R.id.tv_color1);
		tv_color2 = (TextView) findViewById(R.id.tv_color2);
		tv_nPlaca1 = (TextView) findViewById(R.id.tv_nPlaca1);
		tv_nPlaca2 = (TextView) findViewById(R.id.tv_nPlaca2);
		tv_nRevisado1 = (TextView) findViewById(R.id.tv_nRevisado1);
		tv_nRevisado2 = (TextView) findViewById(R.id.tv_nRevisado2);
		tv_anoRevisado1 = (TextView) findViewById(R.id.tv_anoRevisado1);
		tv_anoRevisado2 = (TextView) findViewById(R.id.tv_anoRevisado2);
		tv_tallerRevisado1 = (TextView) findViewById(R.id.tv_tallerRevisado1);
		tv_tallerRevisado2 = (TextView) findViewById(R.id.tv_tallerRevisado2);
		tv_distiVehicular1 = (TextView) findViewById(R.id.tv_distiVehicular1);
		tv_distiVehicular2 = (TextView) findViewById(R.id.tv_distiVehicular2);
		tv_justificantePago1 = (TextView) findViewById(R.id.tv_justificantePago1);
		tv_justificantePago2 = (TextView) findViewById(R.id.tv_justificantePago2);
		tv_gravamen1 = (TextView) findViewById(R.id.tv_gravamen1);
		tv_gravamen2 = (TextView) findViewById(R.id.tv_gravamen2);
		tv_factura1 = (TextView) findViewById(R.id.tv_factura1);
		tv_factura2 = (TextView) findViewById(R.id.tv_factura2);
		tv_textInfo = (TextView) findViewById(R.id.tv_textInfo);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		rl_justificantePago = (RelativeLayout) findViewById(R.id.rl_justificantePago);
		rl_factura = (RelativeLayout) findViewById(R.id.rl_factura);
		
		// A single TipoLetra is created, and sansation_bold() is called once for each view.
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
		tv_tipoSolicitud1.setTypeface(fuente.sansation_bold());
		tv_tipoSolicitud2.setTypeface(fuente.sansation_bold());
		tv_marca1.setTypeface(fuente.sansation_bold());
		tv_marca2.setTypeface(fuente.sansation_bold());
		tv_modelo1.setTypeface(fuente.sansation_bold());
		tv_modelo2.setTypeface(fuente.sansation_bold());
		tv_color1.setTypeface(fuente.sansation_bold());
		tv_color2.setTypeface(fuente.sansation_bold());
		tv_nPlaca1.setTypeface(fuente.sansation_bold());
		tv_nPlaca2.setTypeface(fuente.sansation_bold());
		tv_nRevisado1.setTypeface(fuente.sansation_bold());
		tv_nRevisado2.setTypeface(fuente.sansation_bold());
		tv_anoRevisado1.setTypeface(fuente.sansation_bold());
		tv_anoRevisado2.setTypeface(fuente.sansation_bold());
		tv_tallerRevisado1.setTypeface(fuente.sansation_bold());
		tv_tallerRevisado2.setTypeface(fuente.sansation_bold());
		tv_distiVehicular1.setTypeface(fuente.sansation_bold());
		tv_distiVehicular2.setTypeface(fuente.sansation_bold());
		tv_justificantePago1.setTypeface(fuente.sansation_bold());
		tv_justificantePago2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());
		tv_factura1.setTypeface(fuente.sansation_bold());
		tv_factura2.setTypeface(fuente.sansation_bold());
		tv_textInfo.setTypeface(fuente.sansation_bold());
		
		// Personal data comes from the local preferences and not from the server reply; the
		// municipio row shows getLocalidad().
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
		bto_atras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
				
			}
		});
		
		// Back and cancel both only call salir and send nothing to the server.
		bto_cancelar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
				
			}
		});
		
		bto_enviar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Connectivity is checked before each send; with no connection, no request is made
				// and a long toast tells the user.
				if (Utils.checkInternetConnection(DescargaFactura_Placa.this)) {
					new FinalizaTarea().execute();
				} else {
					Toast.makeText(DescargaFactura_Placa.this,
							"Debe tener conexión a internet para enviar la información.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Each document row follows the same rule: if WorkingFile.checkFile finds no local copy
		// for the name and uuid pair, TraePDF downloads it; if it finds one, the stored PDF at
		// WorkingFile.getPath is opened.
		rl_justificantePago.setClickable(true);
		rl_justificantePago.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The name and uuid of doc_justificantePago are kept in the *Justificante fields.
				// Both stay null until TraeFactura has stored an entry with that name, so a tap
				// before then passes nulls on.
				if (!WorkingFile.checkFile(fileNameJustificante,documentUuidJustificante)){
					// Credentials and the base address are read from pref at tap time, not taken
					// from the IP_Govapps field.
					TraePDF traerFile = new TraePDF(fileNameJustificante,documentUuidJustificante,DescargaFactura_Placa.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameJustificante+" NO existe en el directorio govapps");					
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileNameJustificante,documentUuidJustificante),DescargaFactura_Placa.this);
					Log.v(TAG,fileNameJustificante+" SI existe en el directorio govapps");
				}
			}
		});
		
		rl_factura.setClickable(true);
		rl_factura.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				// Same check-then-download-or-open flow as the payment row, using the doc_factura
				// name and uuid.
				if (!WorkingFile.checkFile(fileNameFactura,documentUuidFactura)){
					TraePDF traerFile = new TraePDF(fileNameFactura,documentUuidFactura,DescargaFactura_Placa.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameFactura+" NO existe en el directorio govapps");					
				}else{
					WorkingFile.openPDF(WorkingFile.getPath(fileNameFactura,documentUuidFactura),DescargaFactura_Placa.this);
					Log.v(TAG,fileNameFactura+" SI existe en el directorio govapps");
				}
				
			}
		});
		
	}
	
	/**
	 * The hardware back key goes through salir, so it closes the screen with the same exit
	 * animation as the buttons.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * overridePendingTransition is called right after finish so the right-hand transition applies
	 * to this activity's closing.
	 */
	public void salir(){
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);	
	}
	
	/**
	 * Completes the process step on the server: it posts the user, the password, both uuids,
	 * actState and devicetype "1" to URL_ejecucionTarea, and closes the screen only when the
	 * reply's resultado is "ok".
	 */
	private class FinalizaTarea extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground starts and is dismissed
			// first in onPostExecute, so it closes on every outcome.
			progresDialog = ProgressDialog.show(DescargaFactura_Placa.this, "",
					"Finalizando Trámite.");
		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref
					.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid",processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));
			datosWS.add(new BasicNameValuePair("state",actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));

			// The reply string goes to onPostExecute unchanged; text that does not parse as JSON
			// ends in the JSONException branch.
			return WebServices.callWSPost(IP_Govapps+ URLs.URL_ejecucionTarea, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago "+ respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);

				// get throws JSONException when the reply has no "resultado" key, and the catch
				// below handles it with the same toast as a non-ok reply.
				String resultado = (String) datos.get("resultado");
				// The compare ignores case, so "OK" and "ok" both finish; any other value shows a
				// toast and keeps the screen open so the user can send again.
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					
					Toast.makeText(DescargaFactura_Placa.this, "Trámite finalizado.",Toast.LENGTH_SHORT).show();
					salir();
					
				} else {
					Toast.makeText(DescargaFactura_Placa.this, "Problema al intentar finalizar el trámite.",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_Placa.this, "Problema al intentar finalizar el trámite.",Toast.LENGTH_SHORT).show();
			}

		}
	}	
	
	
	/**
	 * Fetches the step's form data from URL_informacion_formulario with the same credentials and
	 * ids as FinalizaTarea but no state, then fills the screen and saves the two document
	 * references.
	 */
	private class TraeFactura extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DescargaFactura_Placa.this, "",
					"Cargando factura.");
		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref
					.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid",processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid",activityUuid));

			return WebServices.callWSPost(IP_Govapps+ URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			// The reply is logged in full before parsing.
			Log.v(TAG, "Informacion del pago "+ respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);

				// getString is used here, so a non-string resultado is converted to text, while
				// FinalizaTarea casts it.
				String resultado = datos.getString("resultado");
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");

					
					
					// Each entry is checked against both names with two separate ifs; if a name
					// appears more than once, the last matching entry's filename and documentUuid
					// win.
					JSONArray listaDocs = datos.getJSONArray("listDocuments");	
					
					for (int i=0;i<listaDocs.length();i++){
						if (listaDocs.getJSONObject(i).get("name").equals("doc_justificantePago")){
							fileNameJustificante = listaDocs.getJSONObject(i).getString("filename");
							documentUuidJustificante = listaDocs.getJSONObject(i).getString("documentUuid");
						}								
						if (listaDocs.getJSONObject(i).get("name").equals("doc_factura")){
							fileNameFactura = listaDocs.getJSONObject(i).getString("filename");
							documentUuidFactura = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					
					// The server's key is used as spelled, "processDataFileds". Any missing key
					// throws JSONException, which skips the setText calls after it. Views already
					// set keep their text, and the document fields stay as already stored.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");					
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_marca2.setText(dataProcess.getString("marca"));
					tv_modelo2.setText(dataProcess.getString("modelo"));
					tv_color2.setText(dataProcess.getString("color"));
					// The request-type row shows the nuevaPlacaTX value, and the gravamen row
					// shows tasa.
					tv_tipoSolicitud2.setText(dataProcess.getString("nuevaPlacaTX"));
					tv_nPlaca2.setText(dataProcess.getString("n_placa"));
					tv_nRevisado2.setText(dataProcess.getString("n_revisado"));
					tv_anoRevisado2.setText(dataProcess.getString("ano_revisado"));
					tv_tallerRevisado2.setText(dataProcess.getString("taller_revisado"));
					tv_distiVehicular2.setText(dataProcess.getString("disti_vehicular"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					// The filenames are shown only as text; tapping the rows uses the matching
					// uuid fields set above.
					tv_justificantePago2.setText(fileNameJustificante);
					tv_factura2.setText(fileNameFactura);
					
				} else {
					// A non-ok resultado is passed as it is to MensajesERROR, and the send button
					// stays enabled.
					MensajesERROR.mostrarError(DescargaFactura_Placa.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// When the reply cannot be parsed, sending is disabled so the step cannot be
				// finished without loaded data; a non-ok reply does not disable it.
				bto_enviar.setEnabled(false);
				Toast.makeText(DescargaFactura_Placa.this, "No se pudo cargar la información del trámite.",Toast.LENGTH_LONG).show();
			}

		}
	}

}
