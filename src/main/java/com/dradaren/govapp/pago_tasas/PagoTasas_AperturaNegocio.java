/*
 * Shows the details of a business-opening fee task and uploads the user's proof of payment for it.
 * onCreate reads the process, activity and state identifiers from the launching intent and fills
 * the citizen fields from stored preferences. It then starts TraeInfoPago, which posts those
 * identifiers with the stored credentials and fills in the file number, registry entry, business
 * type and place, plus the name and id of two server documents. The resolution and notification
 * click handlers later use those ids to open a local PDF or fetch it. The path chosen through
 * FileDialog is kept in tv_docAdj2, and MandarPago uploads that file; an "ok" reply closes the
 * screen.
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

public class PagoTasas_AperturaNegocio extends Activity {

	/**
	 * Tag for every verbose log line in this class and its tasks.
	 */
	private String TAG = "Clase PagoTasa Apertura de Negocio.";
	
	/**
	 * Of each numbered pair, only the view ending in 2 ever receives text in this class; the views
	 * ending in 1 only get a typeface. tv_docAdj2 also acts as state, because its text is the path
	 * that MandarPago uploads.
	 */
	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1,
					tv_apellidos2, tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2,
					tv_email1, tv_email2, tv_telefono1, tv_telefono2, tv_tipoNegocio1, tv_tipoNegocio2, tv_textLugar1, tv_textLugar2, tv_resolucion1,
					tv_resolucion2, tv_notificacion1, tv_notificacion2, tv_textInfo, tv_docAdj1, tv_docAdj2; 
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar, bto_docAdj;
	private RelativeLayout rl_resolucion, rl_notificacion;
	
	private PreferenciasUsuario pref;
	/**
	 * Server base address, read once in onCreate and prefixed to every URLs constant used by the
	 * two tasks.
	 */
	private String IP_Govapps;
	
	//Valores definidos por intent desde otras Clases.
		private String actState, activityUuid, processUuid;
	
	//Nombre del PDF enviado desde el Workflow de la Alcaldia para dar a ver.
		private String fileNameResolucion, documentUuidResolucion, fileNameNotificacion, documentUuidNotificacion;
		
	//Campos de datos de Respuesta del servicio que llama a la informacion.
		private String ob_expediente, ob_registro;
		
	/**
	 * Request code passed to startActivityForResult when FileDialog is opened; it is the only
	 * request this class starts.
	 */
	private final int  ADJUNTO = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Plays the left-side entry animation; salir plays the matching right-side pair on the way
		// out.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_pago_tasas_apertura_negocio);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		// The launching intent must carry extras; getExtras returns null otherwise, and the
		// getString calls below would then throw.
		Bundle dataIn = getIntent().getExtras();
		//Valores donde estan las activity, process.
			processUuid = dataIn.getString("processUuid");
			activityUuid = dataIn.getString("activityUuid");
			// actState is not shown on screen; it is only sent as the "state" part of the upload.
			actState = dataIn.getString("actState");
		
		// Order matters: escuchadores attaches listeners to views that definirVariables looks up,
		// and TraeInfoPago writes into those same views when it finishes.
		definirVariables();
		escuchadores();
		
		// Runs asynchronously, so until it completes the document names, ids, ob_expediente and
		// ob_registro are still null.
		new TraeInfoPago().execute();
	}

	/**
	 * Looks up every view, gives each one the bold typeface, and fills the citizen's personal data
	 * from PreferenciasUsuario rather than from the server.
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
		tv_tipoNegocio1 = (TextView)findViewById(R.id.tv_tipoNegocio1);
		tv_tipoNegocio2 = (TextView)findViewById(R.id.tv_tipoNegocio2);
		tv_textLugar1 = (TextView)findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView)findViewById(R.id.tv_textLugar2);
		tv_resolucion1 = (TextView)findViewById(R.id.tv_resolucion1);
		tv_resolucion2 = (TextView)findViewById(R.id.tv_resolucion2);
		tv_notificacion1 = (TextView)findViewById(R.id.tv_notificacion1);
		tv_notificacion2 = (TextView)findViewById(R.id.tv_notificacion2);
		tv_textInfo = (TextView)findViewById(R.id.tv_textInfo);
		tv_docAdj1 = (TextView)findViewById(R.id.tv_docAdj1);
		tv_docAdj2 = (TextView)findViewById(R.id.tv_docAdj2);
		
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		bto_cancelar = (Button)findViewById(R.id.bto_cancelar);
		bto_enviar = (Button)findViewById(R.id.bto_enviar);
		bto_docAdj = (Button)findViewById(R.id.bto_docAdj);
		
		rl_resolucion = (RelativeLayout)findViewById(R.id.rl_resolucion);
		rl_notificacion = (RelativeLayout)findViewById(R.id.rl_notificacion);
		
		//Fuentes de letras
			TipoLetra fuente = new TipoLetra(this);
			// A single TipoLetra instance is shared, and sansation_bold is requested again for
			// each view.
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
			tv_tipoNegocio1.setTypeface(fuente.sansation_bold());
			tv_tipoNegocio2.setTypeface(fuente.sansation_bold());
			tv_textLugar1.setTypeface(fuente.sansation_bold());
			tv_textLugar2.setTypeface(fuente.sansation_bold());
			tv_resolucion1.setTypeface(fuente.sansation_bold());
			tv_resolucion2.setTypeface(fuente.sansation_bold());
			tv_notificacion1.setTypeface(fuente.sansation_bold());
			tv_notificacion2.setTypeface(fuente.sansation_bold());
			tv_textInfo.setTypeface(fuente.sansation_bold());
			tv_docAdj1.setTypeface(fuente.sansation_bold());
			tv_docAdj2.setTypeface(fuente.sansation_bold());
			bto_docAdj.setTypeface(fuente.sansation_bold());
			
			// Name, surnames, ID number, address, province, locality, email and phone come from
			// local preferences and are not overwritten by TraeInfoPago.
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
	 * Asignar los metodos a los controles.
	*/
	private void escuchadores(){

		// The on-screen back button, the cancel button and the device back key all end in salir.
		bto_atras.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v){salir();}});
	
		bto_cancelar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v){salir();}});		
		
		//sube el pago de justificacion al servidor.
			bto_enviar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Connectivity is checked before the attachment, so with no connection the
					// user sees only the connection toast.
					if (Utils.checkInternetConnection(PagoTasas_AperturaNegocio.this)) {
						// A file counts as chosen only once onActivityResult has replaced this
						// literal text in tv_docAdj2; the comparison ignores case.
						if (tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")) 
							Toast.makeText(PagoTasas_AperturaNegocio.this, "Debe adjuntar el documento justificante del pago.", Toast.LENGTH_SHORT).show();
						else 
							new MandarPago().execute();
					}
					else Toast.makeText(PagoTasas_AperturaNegocio.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			});
		//Abrir la clase FileDialog para buscar el archivo a adjuntar.
			bto_docAdj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// FORMAT_FILTER limits which files FileDialog lists; the chosen path comes
					// back through onActivityResult under request code ADJUNTO.
					Intent goFileDialog = new Intent(PagoTasas_AperturaNegocio.this, FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, ADJUNTO);
				}
			});
		//Traer el PDF de Resolucion de Tesoreria
			rl_resolucion.setClickable(true);
			// Tapping the resolution row opens the treasury resolution PDF, identified by the file
			// name and document id that TraeInfoPago stored.
			rl_resolucion.setOnClickListener(new View.OnClickListener() {
				//Ver si el PDF existe en el directorio local
					public void onClick(View v) {
						// The local lookup needs both the file name and the document id.
						if (!WorkingFile.checkFile(fileNameResolucion, documentUuidResolucion)) {
							//No existe pedir PDF al server
								TraePDF traerFile = new TraePDF(fileNameResolucion,documentUuidResolucion, PagoTasas_AperturaNegocio.this);
								// TraePDF receives the nick, password and server address from
								// preferences to authenticate its own request.
								traerFile.setNick(pref.getNick());
								traerFile.setContasena(pref.getContrasena());
								traerFile.setIP_Govapps(pref.getIP_Govapps());
								// The download runs asynchronously; this handler only logs once it
								// has started it.
								traerFile.execute();
								Log.v(TAG, fileNameResolucion+" NO existe en el directorio govapps");
						}
						else {
							//Existe abrir PDF
								String path = WorkingFile.getPath(fileNameResolucion, documentUuidResolucion);
								// Opens the cached copy from the path WorkingFile resolves for the
								// same name and id.
								WorkingFile.openPDF(path, PagoTasas_AperturaNegocio.this);
								Log.v(TAG, fileNameResolucion+" SI existe en el directorio govapps");
						}
					}
				});
				
			rl_notificacion.setClickable(true);
			// Same flow as the resolution row, driven by the notification file name and document
			// id.
			rl_notificacion.setOnClickListener(new View.OnClickListener() {
			//Ver si el PDF existe en el directorio local
				public void onClick(View v) {
					if (!WorkingFile.checkFile(fileNameNotificacion, documentUuidNotificacion)) {
						//No existe pedir PDF al server
							TraePDF traerFile = new TraePDF(fileNameNotificacion,documentUuidNotificacion, PagoTasas_AperturaNegocio.this);
							traerFile.setNick(pref.getNick());
							traerFile.setContasena(pref.getContrasena());
							traerFile.setIP_Govapps(pref.getIP_Govapps());
							traerFile.execute();
							Log.v(TAG, fileNameNotificacion+" NO existe en el directorio govapps");
					}
					else {
						//Existe abrir PDF
							String path = WorkingFile.getPath(fileNameNotificacion, documentUuidNotificacion);
							WorkingFile.openPDF(path, PagoTasas_AperturaNegocio.this);
							Log.v(TAG, fileNameNotificacion+" SI existe en el directorio govapps");
					}
				}
			});
	}
	/**
	 * Obtiene el nombre del documento adjuntado por FileDialog
	*/
	@Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Other result codes, such as a cancelled FileDialog, leave the previous label and
            // therefore the previous choice unchanged.
            if (resultCode == Activity.RESULT_OK) {
                //obtener fichero seleccionado
                String filePath = data.getStringExtra("RESULT_PATH");
                // Displays the path to the user and also makes it the upload source for
                // MandarPago.
                tv_docAdj2.setText(filePath);
            }
        }
	/**
	 * Para el boton atras del equipo.
	*/
	@Override
	public void onBackPressed(){
		// Routes the hardware back key through salir so the exit animation matches the toolbar
		// buttons.
		salir();
	}
	/**
	 *  Para salir de la actividad actual.
	 */
	public void salir()
	{
		// overridePendingTransition is called after finish so it applies to this closing
		// transition.
		this.finish();
		overridePendingTransition( R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	/**
	 *  Envia al servidor el pago de justificacion de la tasa de apertura de negocio.
	 */
	private class MandarPago extends AsyncTask<Void, Void, String>
	{
		/**
		 * Modal dialog shown from onPreExecute until onPostExecute dismisses it.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			// Shows the dialog on the UI thread before the upload starts.
			progresDialog = ProgressDialog.show(PagoTasas_AperturaNegocio.this, "", "Enviando.");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String respuesta; 
			// Multipart body that carries the text fields and the file in one POST to the
			// task-execution URL.
			MultipartEntity dataWS = new MultipartEntity();
			try {
			//Mando datos del pago.
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));
				dataWS.addPart("processUuid", new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				dataWS.addPart("state", new StringBody(actState));
				// The device type is always sent as the literal "1".
				dataWS.addPart("devicetype", new StringBody("1"));
				
			//Justificante de pago PDF
				File file = new File(tv_docAdj2.getText().toString());
				FileBody formFile = new FileBody(file); 
				dataWS.addPart("doc_justificantePago", formFile);
			

				// Whatever string the service returns is passed unchanged to onPostExecute for
				// parsing.
				respuesta = WebServices.callWSPostFile(IP_Govapps+URLs.URL_ejecucionTarea, dataWS);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// "-1" is not a JSON object, so onPostExecute fails to parse it, logs the
				// error and shows a toast.
				respuesta = "-1";
			}
			return respuesta;
		}	
		
		@Override
		protected void onPostExecute(String respuesta) {
			// The dialog is dismissed first so it closes on every outcome, including parse errors.
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites "+respuesta);
			//Parsear respuesta
				try {
					JSONObject datos = new JSONObject(respuesta);
					// The reply must be a JSON object with a "resultado" entry.
					String resultado = (String) datos.get("resultado");
					// The check ignores case, so "OK" also closes the screen; any other value
					// keeps the user here with a toast so they can try again.
					if (resultado.equalsIgnoreCase("ok"))
						salir();
					else Toast.makeText(PagoTasas_AperturaNegocio.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Log.v(TAG, "Error en el parseo de la respuesta de WS");
					Toast.makeText(PagoTasas_AperturaNegocio.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/**
	 * Obtiene del servidor la informacion del pago a realizar.
	*/
	private class TraeInfoPago extends AsyncTask<Void, Void, String>
	{
		/**
		 * Modal dialog shown while the task data loads.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_AperturaNegocio.this, "", "Cargando datos del pago.");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			
			// Sends the stored credentials plus the process and activity ids as form pairs; unlike
			// the upload, no state or device type is sent.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
				datosWS.add (new BasicNameValuePair("user", pref.getNick()));
				datosWS.add (new BasicNameValuePair("password", pref.getContrasena()));
				datosWS.add (new BasicNameValuePair("processUuid", processUuid));
				datosWS.add (new BasicNameValuePair("activityUuid", activityUuid));
			// Runs off the UI thread; the raw reply string is parsed in onPostExecute.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}	
		
		@Override
		protected void onPostExecute(String respuesta) {
			// Dismissed before parsing so the dialog closes even when the reply is malformed.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago "+respuesta);
			//Parsear respuesta
				try {
					JSONObject datos 			= new JSONObject(respuesta);
					String resultado 	= (String) datos.get("resultado");					
					
					// On a result other than "ok", MensajesERROR receives the result string and
					// the fields keep their empty state.
					if (resultado.equalsIgnoreCase("ok")){
						Log.v(TAG, "Respuesta server OK");
						
					//Documentos de resolucion y notificacion.
						JSONArray listaDocs = datos.getJSONArray("listDocuments");
						// Scans every entry: for example, if entry 0 is named
						// doc_notificacionCiudadano and entry 2 is named doc_resolucionTesoreria,
						// both pairs get filled; if a name appears twice, the later entry
						// overwrites the earlier one, and a missing name leaves its fields null.
						for (int i = 0; i < listaDocs.length(); i++) {
							// Each entry is expected to carry "name", "filename" and
							// "documentUuid".
							if (listaDocs.getJSONObject(i).get("name").equals("doc_resolucionTesoreria")){
								fileNameResolucion = listaDocs.getJSONObject(i).getString("filename");
								documentUuidResolucion = listaDocs.getJSONObject(i).getString("documentUuid");
							}
							if (listaDocs.getJSONObject(i).get("name").equals("doc_notificacionCiudadano")){
								fileNameNotificacion = listaDocs.getJSONObject(i).getString("filename");
								documentUuidNotificacion = listaDocs.getJSONObject(i).getString("documentUuid");
							}
						}
											
					//Informacion de campos a cargar de la tarea.
						JSONObject dataProcess = datos.getJSONObject("processDataFileds");																	
						
							// The file number and registry entry are kept in fields as well as
							// shown on screen.
							ob_expediente 	= dataProcess.getString("ob_expediente");
							ob_registro = dataProcess.getString("ob_registro");
							
							// Business type and place are shown directly from the process data and
							// not kept in fields.
							tv_tipoNegocio2.setText(dataProcess.getString("tipo_negocio"));
							tv_textLugar2.setText(dataProcess.getString("lugar_negocio"));
						
						// The views are filled only after the loop, so they show whichever
						// documents the last matching entries named.
						tv_nDocumento2.setText(ob_expediente);
						tv_nEntrada2.setText(ob_registro);
						tv_resolucion2.setText(fileNameResolucion);
						tv_notificacion2.setText(fileNameNotificacion);
					}
					else MensajesERROR.mostrarError(PagoTasas_AperturaNegocio.this, resultado);
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
					Log.v(TAG, "Error en el parseo de la respuesta de WS");
					// Any missing key or malformed JSON lands here, leaving whatever fields were
					// set before the failure.
					Toast.makeText(PagoTasas_AperturaNegocio.this, "Error al cargar los datos del pago.", Toast.LENGTH_LONG).show();
				}
		}
	}
}
