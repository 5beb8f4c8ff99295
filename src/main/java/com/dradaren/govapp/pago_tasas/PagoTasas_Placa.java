/*
 * Shows the fee-payment step of a plate request and sends the user's proof of payment. onCreate
 * reads the process, activity and state ids from the launching intent, binds and styles the views,
 * fills the applicant block from stored preferences, then starts TraeInfoPago. That task fills the
 * vehicle and fee fields and stores the resolution document's file name and uuid, which the
 * resolution row uses to open a local copy or download it with TraePDF. The chosen proof file is
 * kept only as the text of tv_docAdj2, which MandarPago reads to build its multipart upload. A
 * send reply whose resultado is "ok" closes the screen.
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

public class PagoTasas_Placa extends Activity {
	/**
	 * Used only as the log tag for the Log.v calls in this class and its tasks.
	 */
	private String TAG = "Clase PagoTasa Placa.";
	
	private PreferenciasUsuario pref;
	/**
	 * Base server address, read once in onCreate and put in front of the URL constants in both
	 * tasks.
	 */
	private String IP_Govapps;
	
	private Button bto_atras;
	private Button bto_perfil;
	private Button bto_cancelar;
	private Button bto_enviar;
	private Button bto_docAdj;
	
	private RelativeLayout rl_resolucion;
	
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
	
	private TextView tv_tipoSolicitud1;
	private TextView tv_tipoSolicitud2;
	private TextView tv_marca1;
	private TextView tv_marca2;
	private TextView tv_modelo1;
	private TextView tv_modelo2;
	private TextView tv_color1;
	private TextView tv_color2;
	private TextView tv_nPlaca1;
	private TextView tv_nPlaca2;
	private TextView tv_nRevisado1;
	private TextView tv_nRevisado2;
	private TextView tv_anoRevisado1;
	private TextView tv_anoRevisado2;
	private TextView tv_tallerRevisado1;
	private TextView tv_tallerRevisado2;
	private TextView tv_distiVehicular1;
	private TextView tv_distiVehicular2;
	
	private TextView tv_resolucion1;
	private TextView tv_resolucion2;
	private TextView tv_gravamen1;
	private TextView tv_gravamen2;
	private TextView tv_textInfo1;
	private TextView tv_textInfo2;
	private TextView tv_docAdj1;
	private TextView tv_docAdj2;
	
	/**
	 * processUuid and activityUuid come from the intent extras and are sent to both services;
	 * actState is sent only with the payment, under the part name "state".
	 */
	private String processUuid;
	private String activityUuid;
	private String actState;
	
	// Información Pago
	private String ob_expediente;
	/**
	 * ob_expediente and ob_registro are filled from processDataFileds in TraeInfoPago and are only
	 * shown, in tv_nDocumento2 and tv_nEntrada2.
	 */
	private String ob_registro;
	/**
	 * This and documentUuidResolucion stay null until TraeInfoPago finds a doc_resolucionTesoreria
	 * entry, and the resolution row's click handler passes them on as they are.
	 */
	private String fileNameResolucion;
	private String documentUuidResolucion;
	
	// Variable relativa a la seleccion de los ficheros
	private final int ADJUNTO = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_pago_tasas__placa);	
		
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// The launching intent is expected to carry processUuid, activityUuid and actState as
		// extras; they are read once here and reused by both background tasks.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		// definirVariables must run first, because escuchadores attaches listeners to the views it
		// binds and TraeInfoPago later writes into those same views.
		definirVariables();
		escuchadores();
		
		// The load runs asynchronously, so until its onPostExecute finishes, the resolution name
		// and uuid are still null and the vehicle fields are empty.
		new TraeInfoPago().execute();
	}
	
	/**
	 * Binds every label (suffix 1) and value (suffix 2) view, gives each the same bold typeface,
	 * and fills the applicant values.
	 */
	private void definirVariables(){
		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		
		tv_nDocumento1 = (TextView)findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2 = (TextView)findViewById(R.id.tv_nDocumento2);	
		tv_nEntrada1 = (TextView)findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2 = (TextView)findViewById(R.id.tv_nEntrada2);	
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
		
		tv_tipoSolicitud1 = (TextView)findViewById(R.id.tv_tipoSolicitud1);
		tv_tipoSolicitud2 = (TextView)findViewById(R.id.tv_tipoSolicitud2);	
		tv_marca1 = (TextView)findViewById(R.id.tv_marca1);
		tv_marca2 = (TextView)findViewById(R.id.tv_marca2);
		tv_modelo1 = (TextView)findViewById(R.id.tv_modelo1);
		tv_modelo2 = (TextView)findViewById(R.id.tv_modelo2);	
		tv_color1 = (TextView)findViewById(R.id.tv_color1);
		tv_color2 = (TextView)findViewById(R.id.tv_color2);
		tv_nPlaca1 = (TextView)findViewById(R.id.tv_nPlaca1);
		tv_nPlaca2 = (TextView)findViewById(R.id.tv_nPlaca2);	
		tv_nRevisado1 = (TextView)findViewById(R.id.tv_nRevisado1);
		tv_nRevisado2 = (TextView)findViewById(R.id.tv_nRevisado2);
		tv_anoRevisado1 = (TextView)findViewById(R.id.tv_anoRevisado1);
		tv_anoRevisado2 = (TextView)findViewById(R.id.tv_anoRevisado2);	
		tv_tallerRevisado1 = (TextView)findViewById(R.id.tv_tallerRevisado1);
		tv_tallerRevisado2 = (TextView)findViewById(R.id.tv_tallerRevisado2);
		tv_distiVehicular1 = (TextView)findViewById(R.id.tv_distiVehicular1);
		tv_distiVehicular2= (TextView)findViewById(R.id.tv_distiVehicular2);	
		
		tv_resolucion1 = (TextView)findViewById(R.id.tv_resolucion1);
		tv_resolucion2= (TextView)findViewById(R.id.tv_resolucion2);
		tv_gravamen1 = (TextView)findViewById(R.id.tv_gravamen1);
		tv_gravamen2= (TextView)findViewById(R.id.tv_gravamen2);
		tv_textInfo1 = (TextView)findViewById(R.id.tv_textInfo1);
		tv_textInfo2= (TextView)findViewById(R.id.tv_textInfo2);
		tv_docAdj1 = (TextView)findViewById(R.id.tv_docAdj1);
		tv_docAdj2= (TextView)findViewById(R.id.tv_docAdj2);
		
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		bto_cancelar = (Button)findViewById(R.id.bto_cancelar);
		bto_enviar = (Button)findViewById(R.id.bto_enviar);
		bto_docAdj = (Button)findViewById(R.id.bto_docAdj);
		
		rl_resolucion = (RelativeLayout)findViewById(R.id.rl_resolucion);
		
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
		
		tv_resolucion1.setTypeface(fuente.sansation_bold());
		tv_resolucion2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());	
		tv_textInfo1.setTypeface(fuente.sansation_bold());
		tv_textInfo2.setTypeface(fuente.sansation_bold());
		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());
		
		bto_docAdj.setTypeface(fuente.sansation_bold());
		
		// Only the applicant values come from PreferenciasUsuario, not from the server; the
		// vehicle, fee and document values wait for TraeInfoPago.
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
	 * Attaches the click handlers. Back and cancel both call salir; send, attach and the
	 * resolution row start other work.
	 */
	private void escuchadores(){
		bto_atras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salir();
			}
		});

		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked before the attachment, so with no connection the user
				// sees the internet message even if no file was chosen.
				if (Utils.checkInternetConnection(PagoTasas_Placa.this)){
					// A file counts as chosen once tv_docAdj2 no longer shows this placeholder,
					// compared ignoring case; onActivityResult replaces it with the selected path,
					// which MandarPago then reads.
					if (tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")){
						Toast.makeText(PagoTasas_Placa.this, "Debe adjuntar el documento justificante del pago.", Toast.LENGTH_SHORT).show();
						
					}else{
						new MandarPago().execute();
					}
					
				}else{
					Toast.makeText(PagoTasas_Placa.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the file picker filtered by Utils.filtroAdjuntos; the chosen path comes
				// back in onActivityResult under request code ADJUNTO.
				Intent goFileDialog = new Intent(PagoTasas_Placa.this, FileDialog.class);
		        goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
		        startActivityForResult(goFileDialog, ADJUNTO);

			}
		});
		
		// The row is made clickable here with no conditions; only the parse-error branch of
		// TraeInfoPago changes this.
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If WorkingFile finds no local copy for this name and uuid, TraePDF downloads it
				// using the stored nick, password and server address. Otherwise the local PDF is
				// opened directly. Both branches use the fields exactly as TraeInfoPago left them.
				if (!WorkingFile.checkFile(fileNameResolucion, documentUuidResolucion)){
					TraePDF traerFile = new TraePDF(fileNameResolucion, documentUuidResolucion, PagoTasas_Placa.this);
					
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					
					Log.v(TAG,fileNameResolucion
							+ " NO existe en el directorio govapps");
				}else{
					// El PDF existe. Se abre directamente.
					WorkingFile.openPDF(WorkingFile.getPath(fileNameResolucion, documentUuidResolucion),
										PagoTasas_Placa.this);
					
					Log.v(TAG,fileNameResolucion
							+ " SI existe en el directorio govapps");
				}
				
			}
		});
	}
	
	/**
	 * requestCode is not checked because ADJUNTO is the only request this screen starts. Any
	 * RESULT_OK writes RESULT_PATH into tv_docAdj2; any other result code leaves the earlier text,
	 * so a previous choice or the placeholder stays.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK){
			final String filePath = data.getStringExtra("RESULT_PATH");
			tv_docAdj2.setText(filePath);
		
		}
	}
	
	@Override
	  public void onBackPressed() {
		  // The system back key takes the same exit path as the back and cancel buttons, so the
		  // exit animation is the same for all of them.
		  salir();
	  }
	
	/**
	 * Ends the screen and plays the right-slide animation, the reverse of the left-slide set in
	 * onCreate. It is called by back, cancel, system back and a successful send.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**
	 * Uploads the proof of payment. onPreExecute shows a blocking dialog, doInBackground builds
	 * and posts the multipart request, and onPostExecute closes the dialog and reads the JSON
	 * reply.
	 */
	private class MandarPago extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;
		
		@Override
        protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_Placa.this, "", "Enviando.");
        }
		
		@Override
		protected String doInBackground(Void... params) {
			String respuesta;
			
			// The request is multipart because the proof travels as a file part next to the plain
			// text credential and id parts.
			MultipartEntity dataWS = new MultipartEntity();
				
			try {
				// StringBody construction is what can throw UnsupportedEncodingException, which is
				// caught below.
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));
				dataWS.addPart("processUuid",new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				dataWS.addPart("state", new StringBody(actState));
				dataWS.addPart("devicetype", new StringBody("1"));
					
				// Justificante del Pago
				File file = new File(tv_docAdj2.getText().toString());
				// The File is built from the label text, because the chosen path is kept nowhere
				// else. The send handler has already made sure the placeholder is gone.
				dataWS.addPart("doc_justificantePago", new FileBody(file));
				
				// The server answer is returned as a raw string and parsed on the UI thread in
				// onPostExecute.
				respuesta = WebServices.callWSPostFile(IP_Govapps
						+ URLs.URL_ejecucionTarea, dataWS);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				
				// "-1" is not JSON, so onPostExecute ends in its JSONException branch. The failure
				// is logged and the user is told that sending failed.
				respuesta = "-1";
			}
			
			return respuesta;
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			// The dialog is dismissed before parsing, so it closes whichever branch follows.
			progresDialog.dismiss();
			
			Log.v(TAG, "respuesta tramites "+ respuesta);
			
			try {
				JSONObject json = new JSONObject(respuesta);
				// A reply without "resultado" throws JSONException and ends in the error toast
				// below, the same as unparsable text.
				String valor = (String) json.get("resultado");

				// Only "ok", in any letter case (for example "OK"), closes the screen; any other
				// value keeps the form open so the user can try again.
				if (valor.equalsIgnoreCase("ok")){
					salir();
					
				}else{
					Toast.makeText(PagoTasas_Placa.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_Placa.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	
	/**
	 * Loads the form data for this activity. It posts form-encoded pairs, with no file, to
	 * URL_informacion_formulario and fills the screen from the reply.
	 */
	private class TraeInfoPago extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_Placa.this, "", "Cargando datos del pago.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Pide al web service la información del formulario del pago
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));

			return WebServices.callWSPost(IP_Govapps
					+ URLs.URL_informacion_formulario, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			
			Log.v(TAG, "Informacion del pago "+ respuesta);
			
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");

					// se captura el fichero justificante del pago
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// Every entry in listDocuments is scanned. If several are named
					// doc_resolucionTesoreria, the last one sets the fields; if none is, both stay
					// null.
					for (int i = 0; i < listaDocs.length(); i++) {
						// The name is compared as an object with equals, so only a string value
						// equal to "doc_resolucionTesoreria" matches.
						if (listaDocs.getJSONObject(i).get("name")
								.equals("doc_resolucionTesoreria")) {
							fileNameResolucion = listaDocs.getJSONObject(i)
									.getString("filename");
							documentUuidResolucion = listaDocs.getJSONObject(i)
									.getString("documentUuid");
						}
					}
					
					// se carga toda la información de la solicitud
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");

					// Each getString throws JSONException if its key is missing. The document loop
					// runs before this point, so a failure here still leaves the resolution name
					// and uuid set, which the catch block checks.
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_marca2.setText(dataProcess.getString("marca"));
					tv_modelo2.setText(dataProcess.getString("modelo"));
					tv_color2.setText(dataProcess.getString("color"));
					tv_tipoSolicitud2.setText(dataProcess.getString("nuevaPlacaTX"));
					tv_nPlaca2.setText(dataProcess.getString("n_placa"));
					tv_nRevisado2.setText(dataProcess.getString("n_revisado"));
					tv_anoRevisado2.setText(dataProcess.getString("ano_revisado"));
					tv_tallerRevisado2.setText(dataProcess.getString("taller_revisado"));
					tv_distiVehicular2.setText(dataProcess.getString("disti_vehicular"));
					
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					
					// Shows the resolution file name found in the loop above. If there was no
					// matching entry, the value passed here is null.
					tv_resolucion2.setText(fileNameResolucion);
					
					
				} else {
					// Any resultado other than "ok" is passed to MensajesERROR, which shows the
					// message for it; the fields keep their earlier content.
					MensajesERROR.mostrarError(PagoTasas_Placa.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// After a parse failure, the resolution row stays clickable only if both the name
				// and the uuid were read before the error. Without them, a click would give null
				// values to WorkingFile and TraePDF.
				rl_resolucion.setClickable(fileNameResolucion != null && documentUuidResolucion != null);
				Toast.makeText(PagoTasas_Placa.this, "Error al cargar los datos del pago.", Toast.LENGTH_LONG).show();
			}
		}
	}

}
