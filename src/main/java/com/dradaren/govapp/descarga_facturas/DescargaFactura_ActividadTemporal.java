/*
 * Shows the details of one process activity and lets the user open its two attached documents and
 * then finish the task. onCreate reads the processUuid, activityUuid and actState extras, binds
 * the views, fills the profile rows from PreferenciasUsuario, attaches listeners and starts
 * TraeFactura. TraeFactura posts the credentials and ids to the form-information web service. From
 * the JSON reply it stores the receipt and invoice file names and uuids in fields and fills the
 * remaining rows. The two document rows read those fields when clicked, so they depend on
 * TraeFactura having finished. The send button runs FinalizaTarea, which posts actState to the
 * task-execution service and closes the screen when the reply is "ok".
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

public class DescargaFactura_ActividadTemporal extends Activity {

	/**
	 * Used as the tag of every Log.v call in this class and its inner tasks.
	 */
	private String TAG = "Clase DescagrarFactura Actividad Temporal.";

	/**
	 * Holds the credentials (nick, password), server IP and profile fields; read in
	 * definirVariables, in the click handlers and in both background tasks.
	 */
	private PreferenciasUsuario pref;

	// Componentes formulario.
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar;

	/**
	 * Rows that act as buttons: clicking one opens the receipt or the invoice PDF, downloading it
	 * first if it is not stored locally.
	 */
	private RelativeLayout rl_justificantePago, rl_factura; // RelativeLayouts

	// TextView formulario.
	private TextView tv_nDocumento1, tv_nDocumento2, tv_tituloVentana, tv_nEntrada1,
			tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2,
			tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1,
			tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2,
			tv_telefono1, tv_telefono2, tv_tipoActividad1, tv_tipoActividad2,
			tv_fecha1, tv_fecha2, tv_textLugar1, tv_textLugar2, tv_gravamen1,
			tv_gravamen2, tv_justificantePago1, tv_justificantePago2,
			tv_factura1, tv_factura2;

	// Variables para recibir.
	private String processUuid, activityUuid, actState, documentUuidJustificante,
			documentUuidFactura, fileNameJustificante, fileNameFactura,
			ob_expediente, ob_registro;

	// IP de los servidores de Govapps, almacenada en las prefencias de usuario
	private String IP_Govapps;

	/**
	 * The order of steps matters: views must be bound before listeners are attached to them, and
	 * TraeFactura must start after binding because its onPostExecute writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animation; salir plays the mirrored pair when the screen closes.
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_descarga_factura__actividad_temporal);

		pref = new PreferenciasUsuario(this);
		// Cached once for both background tasks; the click handlers instead read
		// pref.getIP_Govapps() again each time they run.
		IP_Govapps = pref.getIP_Govapps();

		// Recivir datos de la ventana anterior.
		Bundle dataIn = this.getIntent().getExtras();
		// These three values identify the activity on the server and are sent unchanged in the
		// requests; actState is used only by FinalizaTarea.
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");

		definirVariables();
		escuchadores();

		/* Asynctask que trae la factura */
		new TraeFactura().execute();

	}

	/**
	 * Each field shown here has a pair of views numbered 1 and 2, and this class only ever sets
	 * text on the views ending in 2. This method binds every view, applies the bold font to both
	 * views of each pair and fills the profile rows.
	 */
	private void definirVariables() {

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
		tv_tipoActividad1 = (TextView) findViewById(R.id.tv_tipoActividad1);
		tv_tipoActividad2 = (TextView) findViewById(R.id.tv_tipoActividad2);
		tv_fecha1 = (TextView) findViewById(R.id.tv_fecha1);
		tv_fecha2 = (TextView) findViewById(R.id.tv_fecha2);
		tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);
		tv_justificantePago1 = (TextView) findViewById(R.id.tv_justificantePago1);
		tv_justificantePago2 = (TextView) findViewById(R.id.tv_justificantePago2);
		tv_gravamen1 = (TextView) findViewById(R.id.tv_gravamen1);
		tv_gravamen2 = (TextView) findViewById(R.id.tv_gravamen2);
		tv_factura1 = (TextView) findViewById(R.id.tv_factura1);
		tv_factura2 = (TextView) findViewById(R.id.tv_factura2);

		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);

		rl_justificantePago = (RelativeLayout) findViewById(R.id.rl_justificantePago); 
		rl_factura = (RelativeLayout) findViewById(R.id.rl_factura); 

		// Establecemos tipo de letra.
		TipoLetra fuente = new TipoLetra(this);
		// Each view gets the typeface returned by its own call to sansation_bold on the one
		// TipoLetra instance created just above.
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
		tv_tipoActividad1.setTypeface(fuente.sansation_bold());
		tv_tipoActividad2.setTypeface(fuente.sansation_bold());
		tv_fecha1.setTypeface(fuente.sansation_bold());
		tv_fecha2.setTypeface(fuente.sansation_bold());
		tv_textLugar1.setTypeface(fuente.sansation_bold());
		tv_textLugar2.setTypeface(fuente.sansation_bold());
		tv_justificantePago1.setTypeface(fuente.sansation_bold());
		tv_justificantePago2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());
		tv_factura1.setTypeface(fuente.sansation_bold());
		tv_factura2.setTypeface(fuente.sansation_bold());

		// Mostrar los valores guardados en el perfil del usuario.
		tv_nombre2.setText(pref.getNombre());
		// Personal data comes from the stored user profile, not from the server reply, so it
		// appears before TraeFactura returns.
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());

	}

	// Escuchadores
	private void escuchadores() {

		// Back and cancel both just call salir; nothing is sent to the server.
		bto_atras.setOnClickListener(new OnClickListener() {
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
			public void onClick(View v) {
				// Connectivity is checked only before finishing the task; TraeFactura in onCreate
				// starts without this check.
				if (Utils.checkInternetConnection(DescargaFactura_ActividadTemporal.this)) {
					new FinalizaTarea().execute();
				} else {
					Toast.makeText(
							DescargaFactura_ActividadTemporal.this,
							"Debe tener conexión a internet para enviar la información.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		 
		rl_justificantePago.setClickable(true);
		rl_justificantePago.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 
				 
				// Uses the file name and document uuid stored by TraeFactura; until that task has
				// parsed a reply naming doc_justificantePago, both are still null here. If the
				// file is not stored locally, TraePDF fetches it with the user's credentials;
				// otherwise it is opened straight from its local path.
				if (!WorkingFile.checkFile(fileNameJustificante, documentUuidJustificante) ) {
					 
					TraePDF traerFile = new TraePDF(
							fileNameJustificante,
							documentUuidJustificante,
							DescargaFactura_ActividadTemporal.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();

					Log.v(TAG, fileNameJustificante
							+ " NO existe en el directorio govapps");

				} else {

					WorkingFile.openPDF(WorkingFile.getPath(fileNameJustificante, documentUuidJustificante),
							DescargaFactura_ActividadTemporal.this);
					Log.v(TAG, fileNameJustificante
									+ " SI existe en el directorio govapps");
				}
			 
		
			}
		});
		 
		rl_factura.setClickable(true);
		rl_factura.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 
				 
				// Same flow as the receipt row, using the doc_factura name and uuid filled in by
				// TraeFactura.
				if (!WorkingFile.checkFile(fileNameFactura, documentUuidFactura) ) {
					 
					TraePDF traerFile = new TraePDF(
							fileNameFactura,
							documentUuidFactura,
							DescargaFactura_ActividadTemporal.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();

					Log.v(TAG, fileNameFactura
							+ " NO existe en el directorio govapps");

				} else {

					WorkingFile.openPDF(WorkingFile.getPath(fileNameFactura, documentUuidFactura),
							DescargaFactura_ActividadTemporal.this);
					Log.v(TAG, fileNameFactura
									+ " SI existe en el directorio govapps");
				}
			  
		
			}
		});
	}

	/**
	 * Routes the system back key through salir so it plays the same exit animation as the buttons.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}

	public void salir() {
		finish();
		// Called right after finish so the exit animation replaces the default transition.
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}

	/**
	 * Loads the activity's form data once, when the screen is created. The POST runs off the UI
	 * thread and the views are filled in onPostExecute.
	 */
	private class TraeFactura extends AsyncTask<Void, Void, String> {

		/**
		 * Shown in onPreExecute and dismissed at the start of onPostExecute, before parsing, so it
		 * closes even if the reply cannot be parsed.
		 */
		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(
					DescargaFactura_ActividadTemporal.this, "", "Cargando factura.");
		}

		/**
		 * Builds the POST parameters (user, password, processUuid, activityUuid) and returns the
		 * raw response string for onPostExecute to parse.
		 */
		protected String doInBackground(Void... params) {
			// Creación de los parámetros a enviar al Servicio Web en un
			// ArrayList.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));

			// Envío a los parámetros al Servicio Web y guardamos la respuesta.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario,
					datosWS);
		}

		/**
		 * Runs on the UI thread, which is why it may update TextViews and show toasts directly.
		 */
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);

			try {
				// Obtenemos la respuesta del Servicio Web mediante JSON.
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");

				// The comparison ignores case, so "OK" is accepted too; any other value is handed
				// to MensajesERROR, which uses it to show the error.
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");

					// Obtenemos el array de documentos.
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// Scans every entry and keeps the last match for each name; entries with other
					// names are ignored. For example, with [doc_factura A, doc_justificantePago B,
					// doc_factura C] the invoice fields end up as C and the receipt as B. If a
					// name is absent, its fields keep their earlier value, which is null on the
					// first load.
					for (int i = 0; i < listaDocs.length(); i++) {
						if (listaDocs.getJSONObject(i).get("name")
								.equals("doc_justificantePago")) {
							fileNameJustificante = listaDocs.getJSONObject(i)
									.getString("filename");
							documentUuidJustificante = listaDocs.getJSONObject(i)
									.getString("documentUuid");
						}
						if (listaDocs.getJSONObject(i).get("name")
								.equals("doc_factura")) {
							fileNameFactura = listaDocs.getJSONObject(i)
									.getString("filename");
							documentUuidFactura = listaDocs.getJSONObject(i)
									.getString("documentUuid");
						}

					}

					// Obtenemos los datos del process.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					
					// Stored in fields, but in this class they are only displayed in the document
					// and entry rows.
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro"); 
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_tipoActividad2.setText(dataProcess.getString("actividad"));
					tv_textLugar2.setText(dataProcess.getString("lugar_actividad"));
					tv_fecha2.setText(dataProcess.getString("fecha_actividad"));
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					tv_justificantePago2.setText(fileNameJustificante);
					tv_factura2.setText(fileNameFactura);
					

				} else {
					// MENSAJES DE ERROR
					MensajesERROR.mostrarError(
							DescargaFactura_ActividadTemporal.this, resultado);
				}

			} catch (JSONException e) {
				// Parse failures are logged and the user is told the data could not be loaded.
				e.printStackTrace();
				// A reply that is not valid JSON or lacks a required key ends here, leaving the
				// screen only partly filled.
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_ActividadTemporal.this,
						"No se pudo cargar la factura.", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Finishes the task on the server. The request repeats the user, password and ids used by
	 * TraeFactura and adds actState and a fixed devicetype.
	 */
	private class FinalizaTarea extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(
					DescargaFactura_ActividadTemporal.this, "", "Finalizando Trámite.");
		}

		protected String doInBackground(Void... params) {
			// Creación de los parámetros a enviar al Servicio Web en un
			// ArrayList.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			datosWS.add(new BasicNameValuePair("state", actState));
			// Constant value sent with every finish request from this screen.
			datosWS.add(new BasicNameValuePair("devicetype", "1"));

			return WebServices.callWSPost(IP_Govapps + URLs.URL_ejecucionTarea,
					datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// Dismissed before parsing so the dialog does not stay open on any outcome.
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);
			try {
				// Obtenemos la respuesta del Servicio Web mediante JSON.
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");

				// Only an "ok" reply (any case) closes the screen; otherwise the user stays here
				// and can press send again.
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					Toast.makeText(DescargaFactura_ActividadTemporal.this,
							"Trámite finalizado.", Toast.LENGTH_SHORT).show();
					salir();

				} else {
					Toast.makeText(DescargaFactura_ActividadTemporal.this,
							"Problema al intentar finalizar el trámite.",
							Toast.LENGTH_SHORT).show();

				}

			} catch (JSONException e) {
				// A malformed reply shows the same message as a non-ok result, so the user cannot
				// tell the two apart.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(DescargaFactura_ActividadTemporal.this,
						"Problema al intentar finalizar el trámite.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
