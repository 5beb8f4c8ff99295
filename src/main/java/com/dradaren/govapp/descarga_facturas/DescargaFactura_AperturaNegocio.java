/*
 * Shows one step of a business-opening procedure: it fills a screen with the user's stored
 * profile, then with process data and three document names fetched from a web service. The user
 * can open or download three PDFs and can post the task's completion. onCreate takes processUuid,
 * activityUuid and actState from the launching intent, binds the views, attaches the listeners and
 * then starts TraeFactura. TraeFactura.onPostExecute writes the six filename/documentUuid fields
 * that the row click listeners later read. Both AsyncTasks post the stored nick and password with
 * the process identifiers, and each judges its reply by its "resultado" key.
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

public class DescargaFactura_AperturaNegocio extends Activity {

	/**
	 * Tag used for every Log.v call in this activity and its inner tasks.
	 */
	private String TAG = "Clase DescagrarFactura Apertura de Negocio.";
	/**
	 * Copied from the intent extras in onCreate and sent unchanged in each web service request;
	 * only FinalizaTarea sends actState, as "state".
	 */
	private String processUuid, activityUuid, actState;

	private PreferenciasUsuario pref;
	/**
	 * Base server address, read once in onCreate and prefixed to both task URLs; the row click
	 * listeners read pref.getIP_Govapps() again on each tap instead.
	 */
	private String IP_Govapps;
	/**
	 * Views ending in 1 only get a typeface; views ending in 2 receive values, either from
	 * preferences in definirVariables or from the server in TraeFactura.
	 */
	private TextView tv_tituloVentana, tv_apellidos1, tv_apellidos2, tv_cedula1,
			tv_cedula2, tv_direccion1, tv_direccion2, tv_email1, tv_email2,
			tv_municipio1, tv_municipio2, tv_nDocumento1, tv_nDocumento2,
			tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2,
			tv_provincia1, tv_provincia2, tv_telefono1, tv_telefono2,
			tv_tipoNegocio1, tv_tipoNegocio2, tv_nombreNegocio1,
			tv_nombreNegocio2, tv_textLugar1, tv_textLugar2, tv_ubicacion1,
			tv_ubicacion2, tv_nOperacion1, tv_nOperacion2,
			tv_justificantePago1, tv_justificantePago2, tv_factura1,
			tv_factura2, tv_ficha1, tv_ficha2;

	/**
	 * Clickable rows that each open or fetch one of the three PDFs named by the
	 * filename/documentUuid pairs.
	 */
	private RelativeLayout rl_justificantePago, rl_factura, rl_ficha;
	private Button bto_enviar, bto_cancelar, bto_atras, bto_perfil;
	
	/**
	 * Each filename is paired with the documentUuid from the same list entry. The Justificante pair
	 * is filled from the entry named doc_justificantePago.
	 */
	private String fileNameJustificante, documentUuidJustificante, fileNameFactura,
			documentUuidFactura, fileNameFicha, documentUuidFicha;

	/**
	 * File and registry numbers from processDataFileds, kept in fields and shown in tv_nDocumento2
	 * and tv_nEntrada2.
	 */
	private String ob_expediente, ob_registro;
	
	/**
	 * Leaves to the left with the transi_izquierda animations; salir uses the transi_derecha pair
	 * when it closes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_descarga_factura__apertura_negocio);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		// The three values are read by key from the launching intent's extras bundle.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");
		
		// Must run before escuchadores, because the listeners are attached to the views bound here
		// and TraeFactura writes into them.
		definirVariables();
		escuchadores();
		// Until this task's reply arrives and parses, the six filename/documentUuid fields stay
		// null, so a row tap before then passes nulls to WorkingFile and TraePDF.
		new TraeFactura().execute();// traer informacion del formulario

	}

	/**
	 * Vincular el codigo java con el XML e incializar las variables
	 */
	private void definirVariables() {
		// Several layout ids differ from the field names, such as tv_nmabre1 and tv_provincias1; a
		// renamed id must be changed here too.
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
		tv_tipoNegocio1 = (TextView) findViewById(R.id.tv_tipoNegocio1);
		tv_tipoNegocio2 = (TextView) findViewById(R.id.tv_tipoNegocio2);
		tv_nombreNegocio1 = (TextView) findViewById(R.id.tv_nombreNegocio1);
		tv_nombreNegocio2 = (TextView) findViewById(R.id.tv_nombreNegocio2);
		tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);
		tv_ubicacion1 = (TextView) findViewById(R.id.tv_ubicacion1);
		tv_ubicacion2 = (TextView) findViewById(R.id.tv_ubicacion2);
		tv_nOperacion1 = (TextView) findViewById(R.id.tv_nOperacion1);
		tv_nOperacion2 = (TextView) findViewById(R.id.tv_nOperacion2);
		tv_justificantePago1 = (TextView) findViewById(R.id.tv_justificantePago1);
		tv_justificantePago2 = (TextView) findViewById(R.id.tv_justificantePago2);
		tv_factura1 = (TextView) findViewById(R.id.tv_factura1);
		tv_factura2 = (TextView) findViewById(R.id.tv_factura2);
		tv_ficha1 = (TextView) findViewById(R.id.tv_ficha1);
		tv_ficha2 = (TextView) findViewById(R.id.tv_ficha2);

		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);

		rl_justificantePago = (RelativeLayout) findViewById(R.id.rl_justificantePago);
		rl_factura = (RelativeLayout) findViewById(R.id.rl_factura);
		rl_ficha = (RelativeLayout) findViewById(R.id.rl_ficha);
		
		/*
		 * Definir las fuentes
		 */
		TipoLetra fuente = new TipoLetra(this);
		// The same bold typeface is applied to every bound TextView, both labels and values.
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
		tv_nombreNegocio1.setTypeface(fuente.sansation_bold());
		tv_nombreNegocio2.setTypeface(fuente.sansation_bold());
		tv_textLugar1.setTypeface(fuente.sansation_bold());
		tv_textLugar2.setTypeface(fuente.sansation_bold());
		tv_ubicacion1.setTypeface(fuente.sansation_bold());
		tv_ubicacion2.setTypeface(fuente.sansation_bold());
		tv_nOperacion1.setTypeface(fuente.sansation_bold());
		tv_nOperacion2.setTypeface(fuente.sansation_bold());
		tv_justificantePago1.setTypeface(fuente.sansation_bold());
		tv_justificantePago2.setTypeface(fuente.sansation_bold());
		tv_factura1.setTypeface(fuente.sansation_bold());
		tv_factura2.setTypeface(fuente.sansation_bold());
		tv_ficha1.setTypeface(fuente.sansation_bold());
		tv_ficha2.setTypeface(fuente.sansation_bold());
		
		//captura la informacion del usuario
		tv_nombre2.setText(pref.getNombre());
		// These profile values come only from PreferenciasUsuario and need no network; the
		// business and document values are set later by TraeFactura.
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
		
	}

	/**
	 * Definir los escuchadores para cada accion en la aplicacion.
	 */
	private void escuchadores() {
		// Back and cancel both end in salir, the same exit that onBackPressed uses.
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
		
		// The connection check runs before FinalizaTarea is created, so with no network nothing is
		// posted and only a long toast appears.
		bto_enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check takes this activity as its context.
				if (Utils.checkInternetConnection(DescargaFactura_AperturaNegocio.this)) {
					new FinalizaTarea().execute();
					
				} else {
					Toast.makeText(
							DescargaFactura_AperturaNegocio.this,
							"Debe tener conexión a internet para enviar la información.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		/*
		 * click en el justificante de pago para descargar o abrir el PDF
		 */
		rl_justificantePago.setClickable(true);
		// Each row handler follows the same rule: if WorkingFile.checkFile finds no local copy for
		// the pair, a new TraePDF with the stored nick, password and server address downloads it;
		// otherwise the stored path is opened as a PDF.
		rl_justificantePago.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!WorkingFile.checkFile(fileNameJustificante, documentUuidJustificante)) {
					TraePDF traerFile = new TraePDF(fileNameJustificante, documentUuidJustificante,
							DescargaFactura_AperturaNegocio.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameJustificante + " NO existe en el directorio govapps");
				} else {
					WorkingFile.openPDF(WorkingFile.getPath(fileNameJustificante, documentUuidJustificante), DescargaFactura_AperturaNegocio.this);
					Log.v(TAG, fileNameJustificante + " SI existe en el directorio govapps");
				}
			}
		});
		
		/*
		 * click en la factura para descargar o abrir el PDF
		 */
		rl_factura.setClickable(true);
		// Same download-or-open rule as the justificante row, applied to the invoice pair.
		rl_factura.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!WorkingFile.checkFile(fileNameFactura, documentUuidFactura)) {
					TraePDF traerFile = new TraePDF(fileNameFactura, documentUuidFactura,
							DescargaFactura_AperturaNegocio.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameFactura + " NO existe en el directorio govapps");
				} else {
					WorkingFile.openPDF(WorkingFile.getPath(fileNameFactura, documentUuidFactura), DescargaFactura_AperturaNegocio.this);
					Log.v(TAG, fileNameFactura + " SI existe en el directorio govapps");
				}
			}
		});

		/*
		 * click en la ficha para descargar o abrir el PDF
		 */
		rl_ficha.setClickable(true);
		// Same download-or-open rule, applied to the business sheet pair.
		rl_ficha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!WorkingFile.checkFile(fileNameFicha, documentUuidFicha)) {
					TraePDF traerFile = new TraePDF(fileNameFicha, documentUuidFicha,
							DescargaFactura_AperturaNegocio.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameFicha + " NO existe en el directorio govapps");
				} else {
					WorkingFile.openPDF(WorkingFile.getPath(fileNameFicha, documentUuidFicha), DescargaFactura_AperturaNegocio.this);
					Log.v(TAG, fileNameFicha + " SI existe en el directorio govapps");
				}
			}
		});
		
	}
	
	// Evento press boton salir
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the activity closes through salir so that the
		// right-side exit animation is applied.
		salir();
	}

	/**
	 * finalizar el activity y retornar a otro activity
	 */
	public void salir() {
		// finish comes first and the transition override follows, so the closing animation is the
		// one used for this exit.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}
	
	/**
	 * AsyncTask para finalizar la tarea del tramite
	 *
	 */
	private class FinalizaTarea extends AsyncTask<Void, Void, String> {
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute, so the blocking
		 * dialog stays up for the whole request.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DescargaFactura_AperturaNegocio.this, "", "Finalizando Trámite.");
		}

		@Override
		protected String doInBackground(Void... params) {

			// Runs off the UI thread and reads only preferences and the intent-derived fields set
			// in onCreate.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			// DATOS A ENVAR AL WS
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			// Sent as a fixed "1" on every completion request; the form-data request does not send
			// this key.
			datosWS.add(new BasicNameValuePair("devicetype", "1"));

			// The reply string is handed unchanged to onPostExecute.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_ejecucionTarea, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// The dialog is dismissed before parsing, so it closes on both success and failure.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);

			JSONObject datos;
			try {
				datos = new JSONObject(respuesta);

				// The reply must be a JSON object whose "resultado" key holds a string; a missing
				// key or text that is not JSON raises JSONException and ends in the catch below.
				String resultado = (String) datos.get("resultado");

				// The match ignores case, so "OK" and "ok" both close the screen; any other value
				// only shows a toast and leaves the screen open for a retry.
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					Toast.makeText(DescargaFactura_AperturaNegocio.this, "Trámite finalizado.", Toast.LENGTH_SHORT).show();
					salir();
				} else {
					Toast.makeText(DescargaFactura_AperturaNegocio.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// Parse failures get the same user message as a non-ok result, so only the log
				// tells the two cases apart.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_AperturaNegocio.this, "Problema al intentar finalizar el trámite.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * AsyncTask para traer informacion del formulario y los documentos
	 *
	 */
	private class TraeFactura extends AsyncTask<Void, Void, String> {
		/**
		 * Shown from onPreExecute with "Cargando factura." and dismissed at the start of
		 * onPostExecute.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DescargaFactura_AperturaNegocio.this, "", "Cargando factura.");
		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			// DATOS A ENVAR AL WS
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));

			// Same credentials and process identifiers as FinalizaTarea, minus state and
			// devicetype, posted to the form-information endpoint.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// Runs on the UI thread, so the TextView updates below need no extra posting.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);

			JSONObject datos;
			try {
				// If the reply is not ok, the error text is passed to MensajesERROR and no field
				// or view is changed.
				datos = new JSONObject(respuesta);

				String resultado = (String) datos.get("resultado");

				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					
					/*
					 * parsear la lista de documentos
					 */
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
						
						// Each entry is compared against all three names, and a later entry with
						// the same name overwrites an earlier one. For example, with two
						// "doc_factura" entries carrying documentUuid u1 then u2, the factura pair
						// ends as u2. A name absent from the list leaves its pair as it was, which
						// is null on the first load.
						for (int i = 0; i < listaDocs.length(); i++) {
							// get("name") throws JSONException if an entry lacks "name", so a
							// single bad entry sends the whole reply to the catch.
							if (listaDocs.getJSONObject(i).get("name").equals("doc_justificantePago")) {
								fileNameJustificante = listaDocs.getJSONObject(i).getString("filename");
								documentUuidJustificante = listaDocs.getJSONObject(i).getString("documentUuid");
							}
							if (listaDocs.getJSONObject(i).get("name").equals("doc_factura")) {
								fileNameFactura = listaDocs.getJSONObject(i).getString("filename");
								documentUuidFactura = listaDocs.getJSONObject(i).getString("documentUuid");
							}
							if (listaDocs.getJSONObject(i).get("name").equals("doc_fichaNegocio")) {
								fileNameFicha = listaDocs.getJSONObject(i).getString("filename");
								documentUuidFicha = listaDocs.getJSONObject(i).getString("documentUuid");
							}
						}
					
					/*
					 * parsear el objeto processDataFileds
					 */
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					
					// Every key read below is required; a missing one throws JSONException after
					// the document pairs above are already set. In that case the row taps work,
					// but the business fields stay unfilled.
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					tv_tipoNegocio2.setText(dataProcess.getString("tipo_negocio")); 
					tv_nombreNegocio2.setText(dataProcess.getString("nombreNegocio")); 
					tv_textLugar2.setText(dataProcess.getString("lugar_negocio")); 
					tv_ubicacion2.setText(dataProcess.getString("negocioRuralTX")); 
					tv_nOperacion2.setText(dataProcess.getString("n_operacion")); 
					
					// Written only after every processDataFileds key has been read, so the number
					// and filename views are updated all together or not at all.
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_justificantePago2.setText(fileNameJustificante);
					tv_factura2.setText(fileNameFactura);
					tv_ficha2.setText(fileNameFicha);
					
				} else {
					// The server's non-ok resultado text is passed as-is for MensajesERROR to
					// display.
					MensajesERROR.mostrarError(DescargaFactura_AperturaNegocio.this, resultado);
				}

			} catch (JSONException e) {
				// A long toast is shown here, while the completion task uses a short one for its
				// parse failures.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_AperturaNegocio.this, "Problema al cargar la información del trámite.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
