/*
 * Screen that shows the details of a fee payment and lets the user attach a proof-of-payment file
 * and send it. onCreate reads the process identifiers from the launching intent, binds the views,
 * fills the personal fields from stored preferences and wires the buttons, then starts
 * TraeInfoPago. That task posts the credentials and identifiers to the form-information service
 * and fills the payment fields from the JSON reply, including the resolution document's file name
 * and uuid. Tapping the resolution row opens that PDF from local storage or downloads it through
 * TraePDF. The send button needs a connection and a chosen file, then MandarPago posts a multipart
 * request and closes the screen when the reply's resultado is "ok".
 */
package com.dradaren.govapp.pago_tasas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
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

public class PagoTasas_PazSalvo extends Activity {

	
	/**
	 * Each field comes as a pair: the "1" view is a label that only gets a typeface, and the "2"
	 * view receives the value; tv_docAdj2 also holds the chosen attachment's path, which both the
	 * send check and MandarPago read back.
	 */
	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2,
						tv_direccion1, tv_direccion2, tv_provincia1,tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2, tv_telefono1, tv_telefono2, 
						tv_asunto1, tv_asunto2, tv_resolucion1, tv_resolucion2, tv_gravamen1, tv_gravamen2, tv_textInfo, tv_docAdj1, tv_docAdj2;
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar, bto_docAdj;
	/**
	 * The first three come from intent extras and are passed unchanged to both web services;
	 * fileNameResolucion and documentUuidResolucion stay null until TraeInfoPago finds the
	 * resolution document in the reply.
	 */
	private String processUuid, activityUuid, actState, fileNameResolucion, documentUuidResolucion, IP_Govapps;
	private PreferenciasUsuario pref;
	private String TAG = "Clase PagoTasa Paz y Salvo.";
	/**
	 * Set from processDataFileds in the reply and shown as the document and entry numbers.
	 */
	private String ob_expediente, ob_registro;
	private RelativeLayout rl_resolucion;
	/**
	 * Request code for the file picker; onActivityResult does not check it because this is the
	 * only request started here.
	 */
	private final int ADJUNTO = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_pago_tasas__paz_salvo);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		// The intent must carry extras holding processUuid, activityUuid and actState, otherwise
		// dataIn is null and the following reads throw.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		// Must run before escuchadores and before the task starts, because the listeners and
		// onPostExecute use the view fields it assigns.
		definirVariables();
		
		escuchadores();
		
		// The reply fills the form fields and sets fileNameResolucion and
		// documentUuidResolucion. The resolution row depends on both.
		new TraeInfoPago().execute();
	}
	
	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_nDocumento1 = (TextView) findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2  = (TextView) findViewById(R.id.tv_nDocumento2);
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
		tv_municipio1= (TextView) findViewById(R.id.tv_municipio1);
		tv_municipio2 = (TextView) findViewById(R.id.tv_municipio2);
		tv_email1 = (TextView) findViewById(R.id.tv_email1);
		tv_email2 = (TextView) findViewById(R.id.tv_email2);
		tv_telefono1 = (TextView) findViewById(R.id.tv_telefono1);
		tv_telefono2 = (TextView) findViewById(R.id.tv_telefono2);
		tv_asunto1 = (TextView) findViewById(R.id.tv_asunto1);
		tv_asunto2 = (TextView) findViewById(R.id.tv_asunto2);
		tv_resolucion1 = (TextView) findViewById(R.id.tv_resolucion1);
		tv_resolucion2 = (TextView) findViewById(R.id.tv_resolucion2);
		tv_gravamen1 = (TextView) findViewById(R.id.tv_gravamen1);
		tv_gravamen2 = (TextView) findViewById(R.id.tv_gravamen2);
		tv_textInfo = (TextView) findViewById(R.id.tv_textInfo);
		tv_docAdj1 = (TextView) findViewById(R.id.tv_docAdj1);
		tv_docAdj2 = (TextView) findViewById(R.id.tv_docAdj2);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		bto_docAdj = (Button) findViewById(R.id.bto_docAdj);
		rl_resolucion = (RelativeLayout) findViewById(R.id.rl_resolucion);
		
		TipoLetra fuente = new TipoLetra(this);
		// Every label, value and the attach button get the same bold typeface; a new view added to
		// the layout needs its own line here.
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
		tv_asunto1.setTypeface(fuente.sansation_bold());
		tv_asunto2.setTypeface(fuente.sansation_bold());
		tv_resolucion1.setTypeface(fuente.sansation_bold());
		tv_resolucion2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());
		tv_textInfo.setTypeface(fuente.sansation_bold());
		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());
		bto_docAdj.setTypeface(fuente.sansation_bold());
		
		// Personal data comes from local preferences, not from the server reply, so it shows
		// before the task finishes.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
		// The resolution label and row start hidden so they cannot be tapped while
		// fileNameResolucion is still null; onPostExecute shows them once a name arrives.
		tv_resolucion1.setVisibility(View.GONE);
		rl_resolucion.setVisibility(View.GONE);
		
	}
	
	private void escuchadores() {
		// Back, cancel and the system back key all go through salir, so the exit transition is the
		// same on each path.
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
				if(Utils.checkInternetConnection(PagoTasas_PazSalvo.this)){
					// The attachment counts as missing only while tv_docAdj2 still shows this
					// exact placeholder text, case ignored; once onActivityResult writes a path,
					// sending goes ahead.
					if(tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")){
						Toast.makeText(PagoTasas_PazSalvo.this,"Debe adjuntar el documento justificante del pago.", Toast.LENGTH_SHORT).show();
					} else {
						new MandarPago().execute();
					}
				} else {
					Toast.makeText(PagoTasas_PazSalvo.this,"Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FileDialog is limited to the extensions in Utils.filtroAdjuntos and returns the
				// chosen path in the RESULT_PATH extra.
				Intent goFileDialog = new Intent(PagoTasas_PazSalvo.this, FileDialog.class);
            	goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
            	startActivityForResult(goFileDialog,ADJUNTO);
			}
		});
		
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WorkingFile.checkFile looks for a local copy keyed by file name and uuid; when
				// none exists, TraePDF downloads it using the stored nick, password and server
				// address, otherwise the local path is opened directly.
				if (!WorkingFile.checkFile(fileNameResolucion,documentUuidResolucion)) {
					// no existe el fichero por tanto hay que conectarse al servidor.
					
					TraePDF traerFile = new TraePDF(fileNameResolucion, documentUuidResolucion, PagoTasas_PazSalvo.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameResolucion+" NO existe en el directorio govapps");
					
				} else {
					WorkingFile.openPDF(WorkingFile.getPath(fileNameResolucion,
							documentUuidResolucion), PagoTasas_PazSalvo.this);
					Log.v(TAG, fileNameResolucion+" SI existe en el directorio govapps");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the label unchanged, so an earlier choice or the placeholder
		// stays in place.
		if(resultCode==RESULT_OK){
			// The path is kept only as the label's text; MandarPago builds the File from that text
			// when sending.
			String filePath = data.getStringExtra("RESULT_PATH");
	        tv_docAdj2.setText(filePath);
		}
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Finishes first and then sets the right-side transition, which mirrors the left-side one
	 * chosen in onCreate; a successful send also ends here.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
		
	/**
	 * WebService para traer la información del proceso.
	 * 
	 *
	 */
	private class TraeInfoPago extends AsyncTask<Void, Void, String> {
		
		/**
		 * Kept in a field so onPostExecute can close the dialog opened in onPreExecute.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_PazSalvo.this,
					"", "Cargando datos del pago.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Form-encoded parameters: the stored credentials plus the two identifiers that select
			// the process activity on the server.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// Returns the raw reply text; all parsing happens on the main thread in onPostExecute.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago "+respuesta);
			
			JSONObject datos;
			try {
				datos = new JSONObject(respuesta);
				// Only a resultado of "ok", in any case, leads to filling the form; any other
				// value is passed to MensajesERROR as it stands.
				String resultado = (String) datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG,"Respuesta server OK");
					
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// Scans every document and keeps the last one named doc_resolucionTesoreria;
					// for example, with entries x and doc_resolucionTesoreria (filename r.pdf,
					// uuid u1), fileNameResolucion becomes r.pdf and documentUuidResolucion u1.
					// With no match both stay null.
					for (int i = 0; i < listaDocs.length(); i++) {
						if(listaDocs.getJSONObject(i).get("name").equals("doc_resolucionTesoreria")){
							fileNameResolucion = listaDocs.getJSONObject(i).getString("filename");
							documentUuidResolucion = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}
					
					// The key spelling processDataFileds must match what the server sends, or
					// getJSONObject throws and the catch below shows the error toast.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_asunto2.setText(dataProcess.getString("tramite"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_resolucion2.setText(fileNameResolucion);
					// The resolution row is shown only when a matching document was found, so a
					// tap always has a file name to look up.
					if(fileNameResolucion != null){
						tv_resolucion1.setVisibility(View.VISIBLE);
						rl_resolucion.setVisibility(View.VISIBLE);
					}
				} else {
					MensajesERROR.mostrarError(PagoTasas_PazSalvo.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_PazSalvo.this,"Error al cargar los datos del pago.", Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	/**
	 * WebService para mandar el documento adjunto del pago.
	 * 
	 *
	 */
	private class MandarPago extends AsyncTask<Void, Void, String> {
		
		/**
		 * Held for the same reason as in TraeInfoPago: onPostExecute dismisses it.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_PazSalvo.this,
					"", "Enviando.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Multipart is used because the proof of payment travels as a file part next to the
			// text fields.
			MultipartEntity dataWS = new MultipartEntity();
			
			String respuesta;
			
			try {
				
				// StringBody can throw UnsupportedEncodingException, which is why these parts sit
				// inside the try.
				dataWS.addPart("user",new StringBody(pref.getNick()));
				dataWS.addPart("password",new StringBody(pref.getContrasena()));
				dataWS.addPart("processUuid",new StringBody(processUuid));
				dataWS.addPart("activityUuid",new StringBody(activityUuid));
				// The activity state received in the intent is sent back as it came.
				dataWS.addPart("state",new StringBody(actState));
				dataWS.addPart("devicetype",new StringBody("1"));
				
				
				// The file is built from whatever path the label holds; the send button only
				// starts this task when that text differs from the placeholder.
				File file = new File(tv_docAdj2.getText().toString());
				dataWS.addPart("doc_justificantePago", new FileBody(file));
				
				// The same execution endpoint receives the credentials, identifiers, state and the
				// doc_justificantePago file in one request.
				respuesta = WebServices.callWSPostFile(IP_Govapps
						+ URLs.URL_ejecucionTarea, dataWS);
		 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// "-1" is not a JSON object, so onPostExecute fails to parse it and shows an error
				// toast in that case.
				respuesta = "-1";
			}

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites "+respuesta);
			
			try {
				JSONObject jObject = new JSONObject(respuesta);
				String resultado = (String) jObject.get("resultado");
				
				// On "ok" the screen closes through salir; on any other result it stays open with
				// its data, so the user can send again.
				if(resultado.equalsIgnoreCase("ok")){
					salir();
				} else {
					Toast.makeText(PagoTasas_PazSalvo.this,"Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_PazSalvo.this,"Error al enviar pago.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
