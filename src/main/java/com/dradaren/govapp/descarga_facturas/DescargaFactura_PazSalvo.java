/*
 * Loads and shows one step of a procedure, then lets the user finish that step. onCreate reads
 * three identifiers from the launching Intent, binds the views and listeners, and starts
 * TraeFactura. TraeFactura posts the stored credentials and those identifiers to a
 * form-information endpoint. It fills the screen from the JSON reply and keeps the file names and
 * document ids that the three document rows use later. Tapping a row opens the PDF if it is
 * already stored, or starts a TraePDF download for it. The send button runs FinalizaTarea, which
 * posts the step state and closes the screen when the reply says "ok".
 */
package com.dradaren.govapp.descarga_facturas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class DescargaFactura_PazSalvo extends Activity {

	/**
	 * Log tag used by every Log.v call in this class, including those inside the two tasks.
	 */
	private String TAG="Clase DescargaFactura Paz y Salvo.";

	/**
	 * Source of the credentials, the server base address and the profile values shown on screen.
	 */
	private PreferenciasUsuario pref;
	/**
	 * Read once in onCreate and prefixed to the endpoint constants in both tasks. The document-row
	 * listeners read pref.getIP_Govapps() again on each tap instead of using this field.
	 */
	private String IP_Govapps;
	
	//	Recibe datos por el Intent
	private String processUuid;
	private String activityUuid;
	/**
	 * All three come from the Intent extras. Both tasks send processUuid and activityUuid, but
	 * only FinalizaTarea sends actState, under the key "state".
	 */
	private String actState;

//	Datos recibidos del servicio web.
	private String ob_registro;
	/**
	 * Set only when TraeFactura gets an "ok" reply, then shown in the document-number and
	 * entry-number views.
	 */
	private String ob_expediente;

	/**
	 * Stay null until TraeFactura finds a matching entry in "listDocuments". The row listeners
	 * pass them to WorkingFile and TraePDF as they stand.
	 */
	private String fileNameFactura;
	private String fileNameJustificante;
	private String fileNameInforme;
	
	/**
	 * Each uuid pairs with the file name of the same kind. The pair together identifies the file
	 * for WorkingFile and TraePDF.
	 */
	private String documentUuidFactura;
	private String documentUuidJustificante;
	private String documentUuidInforme;
	
	/**
	 * Only the views whose names end in 2 receive text. Those ending in 1 get only the typeface,
	 * plus a visibility change for the invoice and payment-proof ones.
	 */
	private TextView tv_tituloVentana,tv_nDocumento1,tv_nDocumento2;
	private TextView tv_nEntrada1,tv_nEntrada2,tv_nombre1,tv_nombre2;
	private TextView tv_apellidos1,tv_apellidos2,tv_cedula1,tv_cedula2;
	private TextView tv_direccion1,tv_direccion2,tv_provincia1,tv_provincia2;
	private TextView tv_municipio1,tv_municipio2,tv_email1,tv_email2;
	private TextView tv_telefono1,tv_telefono2,tv_asunto1,tv_asunto2;
	private TextView tv_justificantePago1,tv_justificantePago2,tv_factura1;
	private TextView tv_factura2,tv_informe1,tv_informe2,tv_gravamen1,tv_gravamen2;
	private Button bto_atras,bto_perfil,bto_cancelar,bto_enviar;
	/**
	 * Tappable document rows; escuchadores makes them clickable and attaches their handlers.
	 */
	private RelativeLayout rl_justificantePago,rl_factura,rl_informe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide-in animation. salir plays the matching "derecha" pair when the screen closes.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_descarga_factura__pazsalvo);

		pref=new PreferenciasUsuario(this);
		IP_Govapps=pref.getIP_Govapps();
		
		
		Bundle dataIn=this.getIntent().getExtras();
		processUuid=dataIn.getString("processUuid");
		activityUuid=dataIn.getString("activityUuid");
		actState=dataIn.getString("actState");
	
		// definirVariables must run first: escuchadores attaches listeners to the buttons and rows
		// it looks up, and TraeFactura.onPostExecute writes into its views.
		definirVariables();
		escuchadores();
		
		// Started after the views are bound. Until it completes, the document name and uuid fields
		// still hold their initial null values.
		new TraeFactura().execute();
	}


	/**
	 * Looks up every view, gives each text view the same bold typeface, and fills the applicant
	 * fields from the stored preferences rather than the web service reply.
	 */
	private void definirVariables() {
		
		tv_tituloVentana=(TextView)findViewById(R.id.tv_tituloVentana);
		tv_nDocumento1=(TextView)findViewById(R.id.tv_nDocumento1);
		tv_nDocumento2=(TextView)findViewById(R.id.tv_nDocumento2);
		tv_nEntrada1=(TextView)findViewById(R.id.tv_nEntrada1);
		tv_nEntrada2=(TextView)findViewById(R.id.tv_nEntrada2);
		tv_nombre1=(TextView)findViewById(R.id.tv_nmabre1);
		tv_nombre2=(TextView)findViewById(R.id.tv_nmabre2);
		tv_apellidos1=(TextView)findViewById(R.id.tv_apellidos1);
		tv_apellidos2=(TextView)findViewById(R.id.tv_apellidos2);
		tv_cedula1=(TextView)findViewById(R.id.tv_cedula1);
		tv_cedula2=(TextView)findViewById(R.id.tv_cedula2);
		tv_direccion1=(TextView)findViewById(R.id.tv_direccion1);
		tv_direccion2=(TextView)findViewById(R.id.tv_direccion2);
		tv_provincia1=(TextView)findViewById(R.id.tv_provincias1);
		tv_provincia2=(TextView)findViewById(R.id.tv_provincias2);
		tv_municipio1=(TextView)findViewById(R.id.tv_municipio1);
		tv_municipio2=(TextView)findViewById(R.id.tv_municipio2);
		tv_email1=(TextView)findViewById(R.id.tv_email1);
		tv_email2=(TextView)findViewById(R.id.tv_email2);
		tv_telefono1=(TextView)findViewById(R.id.tv_telefono1);
		tv_telefono2=(TextView)findViewById(R.id.tv_telefono2);
		tv_asunto1=(TextView)findViewById(R.id.tv_asunto1);
		tv_asunto2=(TextView)findViewById(R.id.tv_asunto2);
		tv_justificantePago1=(TextView)findViewById(R.id.tv_justificantePago1);
		tv_justificantePago2=(TextView)findViewById(R.id.tv_justificantePago2);
		tv_gravamen1=(TextView) findViewById(R.id.tv_gravamen1);
		tv_gravamen2=(TextView) findViewById(R.id.tv_gravamen2);
		tv_factura1=(TextView)findViewById(R.id.tv_factura1);
		tv_factura2=(TextView)findViewById(R.id.tv_factura2);
		tv_informe1=(TextView)findViewById(R.id.tv_informe1);
		tv_informe2=(TextView)findViewById(R.id.tv_informe2);
		
		bto_atras=(Button)findViewById(R.id.bto_atras);
		bto_perfil=(Button)findViewById(R.id.bto_perfil);
		bto_cancelar=(Button)findViewById(R.id.bto_cancelar);
		bto_enviar=(Button)findViewById(R.id.bto_enviar);

		rl_justificantePago=(RelativeLayout)findViewById(R.id.rl_justificantePago);
		rl_factura=(RelativeLayout)findViewById(R.id.rl_factura);
		rl_informe=(RelativeLayout)findViewById(R.id.rl_informe);
		
		// One TipoLetra instance serves all views; sansation_bold() is called again for each view.
		TipoLetra fuente=new TipoLetra(this);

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
		tv_justificantePago1.setTypeface(fuente.sansation_bold());
		tv_justificantePago2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());
		tv_factura1.setTypeface(fuente.sansation_bold());
		tv_factura2.setTypeface(fuente.sansation_bold());
		tv_informe1.setTypeface(fuente.sansation_bold());
		tv_informe2.setTypeface(fuente.sansation_bold());
		
		// These values describe the logged-in user and are set before any server call, so they
		// show even when TraeFactura fails.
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
	 * Wires the back, cancel and send buttons and the three document rows. The three row handlers
	 * are identical except for which name and uuid pair they use.
	 */
	private void escuchadores() {

		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		// Cancel behaves exactly like back: it closes the screen without sending anything.
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Connectivity is checked only here. The TraeFactura call started in onCreate runs
				// without this check.
				if(Utils.checkInternetConnection(DescargaFactura_PazSalvo.this)){
					new FinalizaTarea().execute();
			
				} else{
					Toast.makeText(DescargaFactura_PazSalvo.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		
		// If checkFile reports that the payment proof is not stored, a TraePDF download starts
		// with the stored credentials. Otherwise the local file is opened.
		rl_justificantePago.setClickable(true);
		rl_justificantePago.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!WorkingFile.checkFile(fileNameJustificante, documentUuidJustificante)){
					
					// The nick, password and server address are set on TraePDF before execute(),
					// and they are read from the preferences on each tap.
					TraePDF traerFile = new TraePDF(fileNameJustificante, documentUuidJustificante, DescargaFactura_PazSalvo.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameJustificante+" NO existe en el directorio govapps");
					
				}else{
					
					// The path is built from the same name and uuid pair that was just passed to
					// checkFile.
					WorkingFile.openPDF(WorkingFile.getPath(fileNameJustificante, documentUuidJustificante), DescargaFactura_PazSalvo.this);
					Log.v(TAG, fileNameJustificante+" SI existe en el directorio govapps");
					
				}
			}
		});
		
		// Same flow as the payment-proof row, but for the invoice file.
		rl_factura.setClickable(true);
		rl_factura.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!WorkingFile.checkFile(fileNameFactura, documentUuidFactura)){
					
					TraePDF traerFile = new TraePDF(fileNameFactura, documentUuidFactura, DescargaFactura_PazSalvo.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameFactura+" NO existe en el directorio govapps");
					
				}else{
					
					WorkingFile.openPDF(WorkingFile.getPath(fileNameFactura, documentUuidFactura), DescargaFactura_PazSalvo.this);
					Log.v(TAG, fileNameFactura+" SI existe en el directorio govapps");
					
				}
			}
		});
		
		// Same flow again, for the report document. This row is the only one that TraeFactura
		// never hides.
		rl_informe.setClickable(true);
		rl_informe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!WorkingFile.checkFile(fileNameInforme, documentUuidInforme)){
					
					TraePDF traerFile = new TraePDF(fileNameInforme, documentUuidInforme, DescargaFactura_PazSalvo.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameInforme+" NO existe en el directorio govapps");
					
				}else{
					
					WorkingFile.openPDF(WorkingFile.getPath(fileNameInforme, documentUuidInforme), DescargaFactura_PazSalvo.this);
					Log.v(TAG, fileNameInforme+" SI existe en el directorio govapps");
					
				}
			}
		});
			
	}
		
	/**
	 * Routes the back key through salir so the exit animation plays.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * overridePendingTransition is called right after finish() so that this exit uses the
	 * right-hand slide pair.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	
	
	/**
	 * Finishes the step. It posts credentials, both uuids, the activity state and a device type.
	 * The dialog shown in onPreExecute is dismissed first thing in onPostExecute.
	 */
	private class FinalizaTarea extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DescargaFactura_PazSalvo.this, "", "Finalizando Trámite.");
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			datosWS.add(new BasicNameValuePair("devicetype", "1"));
			
			return WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, datosWS);
		}

	
		@Override
		protected void onPostExecute(String respuesta) {
			// Dismissed before parsing, so the dialog also closes when the reply cannot be parsed.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago "+respuesta);
			
			JSONObject datos;
			try {
				datos = new JSONObject(respuesta);
				
				// The comparison ignores case, so "OK" and "ok" both count as success.
				String resultado = (String)datos.get("resultado");
				
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
					Toast.makeText(DescargaFactura_PazSalvo.this, "Trámite finalizado.", Toast.LENGTH_SHORT).show();
					// Only success closes the screen. On failure the screen stays open and the
					// user can press send again.
					salir();
					
				}else{
					Toast.makeText(DescargaFactura_PazSalvo.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
				}
				
								
			} catch (JSONException e) {
				// Covers a body that is not JSON and a reply without a "resultado" key; both show
				// the same failure toast.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_PazSalvo.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	
	
	/**
	 * Loads the step data: the server number fields, fee, subject and document list, which decides
	 * which rows are shown and what each row opens.
	 */
	private class TraeFactura extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DescargaFactura_PazSalvo.this, "", "Cargando factura.");	
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			
			// Sends the same credentials and uuids as FinalizaTarea, but without a state or device
			// type.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_informacion_formulario, datosWS);
		}

	
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago "+respuesta);
			
			JSONObject datos;
			JSONObject dataProcess;
			
			try {
				datos = new JSONObject(respuesta);
				
				String resultado = (String)datos.get("resultado");
				
				if(resultado.equalsIgnoreCase("ok")){
					Log.v(TAG, "Respuesta server OK");
										
					// Each getJSONObject or getString throws JSONException if its key is absent.
					// The catch below then shows a toast, and any fields set before the missing
					// key keep their new values. For example, if "tramite" is missing, the fee
					// field has already been filled.
					dataProcess=datos.getJSONObject("processDataFileds");
					ob_expediente=dataProcess.getString("ob_expediente");
					ob_registro=dataProcess.getString("ob_registro");
					
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_asunto2.setText(dataProcess.getString("tramite"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					
					// Parsed from the same "tasa" string shown in the fee field. For example, "0"
					// hides the invoice and payment-proof rows, while "25" keeps them visible and
					// lets the loop read their files.
					int tasa = Integer.valueOf(dataProcess.getString("tasa"));
					
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// With a fee of 0 the invoice and payment proof rows are hidden here too, so an
					// empty listDocuments array still hides them. Unmatched file fields stay null.
					if(tasa <= 0){
						rl_factura.setVisibility(View.GONE);
						tv_factura1.setVisibility(View.GONE);
						rl_justificantePago.setVisibility(View.GONE);
						tv_justificantePago1.setVisibility(View.GONE);
					}
					// Each entry is matched by its "name" against three fixed names. If two
					// entries share a name, the later one overwrites the earlier file name and
					// uuid.
					for (int i = 0; i < listaDocs.length(); i++) {
						
						if(tasa > 0){
							
							// get("name") returns an Object, and equals compares it against the
							// fixed string. An entry without "name" throws JSONException.
							if (listaDocs.getJSONObject(i).get("name").equals("doc_justificantePago")) {
								fileNameJustificante = listaDocs.getJSONObject(i).getString("filename");
								documentUuidJustificante = listaDocs.getJSONObject(i).getString("documentUuid");
								
								tv_justificantePago2.setText(fileNameJustificante);
							}
							
							if (listaDocs.getJSONObject(i).get("name").equals("doc_factura")) {
								fileNameFactura = listaDocs.getJSONObject(i).getString("filename");
								documentUuidFactura = listaDocs.getJSONObject(i).getString("documentUuid");
								
								tv_factura2.setText(fileNameFactura);
							}
							
						}else{
							
							// With a zero fee this hides the same four views on every pass; it
							// repeats the hiding done before the loop.
							rl_factura.setVisibility(View.GONE);
							tv_factura1.setVisibility(View.GONE);
							rl_justificantePago.setVisibility(View.GONE);
							tv_justificantePago1.setVisibility(View.GONE);
							
						}
						
						
						// The report is matched whatever the fee, so its row gets a file even when
						// the payment rows are hidden.
						if (listaDocs.getJSONObject(i).get("name").equals("doc_informePazySalvo")) {
							fileNameInforme = listaDocs.getJSONObject(i).getString("filename");
							documentUuidInforme = listaDocs.getJSONObject(i).getString("documentUuid");
							
							tv_informe2.setText(fileNameInforme);
						}
						
					}
					
				}else{
					
					// The server's non-ok "resultado" value is passed on for MensajesERROR to
					// show.
					MensajesERROR.mostrarError(DescargaFactura_PazSalvo.this, resultado);
					
				}
				
								
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// The screen stays open with only the preference-based fields filled, and the
				// document fields stay null.
				Toast.makeText(DescargaFactura_PazSalvo.this, "Problema al cargar la información del trámite.", Toast.LENGTH_LONG).show();
			}
		}		
	}

}
