/*
 * Screen for one payment step of a process. It shows the user's stored profile next to process
 * data loaded from the web service, lets the user pick a proof-of-payment file and uploads it.
 * onCreate reads processUuid, activityUuid and actState from the Intent, binds the views, wires
 * the listeners and then starts TraeInfoPago. TraeInfoPago fills the process fields and remembers
 * the name and UUID of the resolution document, which the resolution row later opens from a local
 * copy or downloads. The send button runs MandarPago, a multipart POST carrying the credentials,
 * the three ids and the chosen file; an "ok" reply closes the screen.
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

public class PagoTasas_ActividadTemporal extends Activity {

	private String TAG = "Clase PagoTasa Actividad Temporal.";

	private TextView tv_tituloVentana, tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2,
			tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2,
			tv_telefono1, tv_telefono2, tv_tipoActividad1, tv_tipoActividad2, tv_textLugar1, tv_textLugar2, tv_textInfo;

	private TextView tv_fecha1, tv_fecha2, tv_resolucion1, tv_resolucion2, tv_gravamen1, tv_gravamen2, tv_docAdj1, tv_docAdj2;
	private RelativeLayout rl_resolucion;
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar, bto_docAdj;

	// -------------- DATOS RECIBIDOS -------------------
	private String processUuid, activityUuid, actState;

	/**
	 * Source of the credentials, the profile fields and the server base address. onCreate creates
	 * it before definirVariables, which reads the profile from it.
	 */
	private PreferenciasUsuario pref;
	/**
	 * Read once in onCreate and prefixed to every web-service path this screen calls.
	 */
	private String IP_Govapps;

	// -------------- INF. del expediente ---------------
	private String ob_expediente, ob_registro;

	// -------------- INF. de documento justificante de la resolucion ------------
	// Nombre del documento en el WS.
	private String fileNameResolucion;
	// UUID del documento en el WS.
	private String documentUuidResolucion;

	/**
	 * Request code for the file picker, the only activity this screen starts for a result.
	 */
	private final int ADJUNTO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_pago_tasas__actividad_temporal);

		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();

		// These three ids are stored before any task starts, because both background tasks send
		// them to the server.
		Bundle dataIn = getIntent().getExtras();
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");

		definirVariables();
		escuchadores();

		// Started only after definirVariables, because its onPostExecute writes into the views
		// bound there.
		TraeInfoPago infoPago = new TraeInfoPago();
		infoPago.execute();

	}

	private void definirVariables() {

		// TEXTVIEW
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

		tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);

		tv_fecha1 = (TextView) findViewById(R.id.tv_fecha1);
		tv_fecha2 = (TextView) findViewById(R.id.tv_fecha2);

		tv_resolucion1 = (TextView) findViewById(R.id.tv_resolucion1);
		tv_resolucion2 = (TextView) findViewById(R.id.tv_resolucion2);

		tv_gravamen1 = (TextView) findViewById(R.id.tv_gravamen1);
		tv_gravamen2 = (TextView) findViewById(R.id.tv_gravamen2);

		tv_textInfo = (TextView) findViewById(R.id.tv_textInfo);

		tv_docAdj1 = (TextView) findViewById(R.id.tv_docAdj1);
		tv_docAdj2 = (TextView) findViewById(R.id.tv_docAdj2);

		// BOTONES
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		bto_docAdj = (Button) findViewById(R.id.bto_docAdj);

		rl_resolucion = (RelativeLayout) findViewById(R.id.rl_resolucion);

		// APLICAR TIPOS DE LETRAS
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

		tv_tipoActividad1.setTypeface(fuente.sansation_bold());
		tv_tipoActividad2.setTypeface(fuente.sansation_bold());

		tv_textLugar1.setTypeface(fuente.sansation_bold());
		tv_textLugar2.setTypeface(fuente.sansation_bold());

		tv_fecha1.setTypeface(fuente.sansation_bold());
		tv_fecha2.setTypeface(fuente.sansation_bold());

		tv_resolucion1.setTypeface(fuente.sansation_bold());
		tv_resolucion2.setTypeface(fuente.sansation_bold());

		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());

		tv_textInfo.setTypeface(fuente.sansation_bold());

		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());

		bto_docAdj.setTypeface(fuente.sansation_bold());

		// Datos del usuario.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());

	}

	private void escuchadores() {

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
				// The connectivity check runs before the attachment check, so the user sees the
				// connection message first. A file counts as chosen once tv_docAdj2 no longer
				// holds the "no file selected" text (compared ignoring case). onActivityResult
				// replaces that text with the picked path, and MandarPago reads the path back from
				// the label.
				if (Utils.checkInternetConnection(PagoTasas_ActividadTemporal.this)) {
					if (tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")) {
						Toast.makeText(PagoTasas_ActividadTemporal.this, "Debe adjuntar el documento justificante del pago.", Toast.LENGTH_SHORT).show();
					}
					else {
						MandarPago mandarPago = new MandarPago();
						mandarPago.execute();
					}
				}
				else {
					Toast.makeText(PagoTasas_ActividadTemporal.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});

		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent goFileDialog = new Intent(PagoTasas_ActividadTemporal.this, FileDialog.class);
				// FORMAT_FILTER passes the allowed attachment types from Utils.filtroAdjuntos to
				// the picker.
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, ADJUNTO);
			}
		});

		// fileNameResolucion and documentUuidResolucion are set only when TraeInfoPago finds a
		// "doc_resolucionAlcalde" entry. Until then both are still null when this row is tapped.
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// FALSE, no existe el archivo en nuestro directorio interno.
				if (!WorkingFile.checkFile(fileNameResolucion, documentUuidResolucion)) {
					TraePDF traerFile = new TraePDF(fileNameResolucion, documentUuidResolucion, PagoTasas_ActividadTemporal.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, fileNameResolucion + " NO existe en el directorio govapps");
				}
				else {
					// TRUE, existe el archivo en nuestro directorio interno.
					WorkingFile.openPDF(WorkingFile.getPath(fileNameResolucion, documentUuidResolucion), PagoTasas_ActividadTemporal.this);

					Log.v(TAG, fileNameResolucion + " SI existe en el directorio govapps");
				}

			}
		});
	}

	// ------------------------------------------------------------------------------------
	// -------------------------- FUNCIONES PARA EL POP UP DEL FILE DIALOG ----------------
	// ------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK updates the label. A cancelled picker leaves any earlier selection, or
		// the placeholder, untouched.
		if (resultCode == RESULT_OK) {
			String filePath = data.getStringExtra("RESULT_PATH");
			tv_docAdj2.setText(filePath);
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Método que cierra la clase.
	 */
	public void salir() {
		// Same exit as the back key and both back/cancel buttons: finish, then the rightward
		// slide.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

	/**
	 * Clase AsyncTask que se encargar de generar un POST MULTIPART para subir
	 * ficheros.
	 */
	private class MandarPago extends AsyncTask<Void, Void, String> {

		/**
		 * Shown in onPreExecute and dismissed first thing in onPostExecute, both on the UI thread.
		 * This blocks further input while the upload runs.
		 */
		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_ActividadTemporal.this, "", "Enviando.");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String respuesta = "";

			// PARAMETROS
			// user
			// password
			// processUuid
			// activityUuid
			// state
			// doc_justificantePago
			// devicetype

			MultipartEntity dataWS = new MultipartEntity();
			try {
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));
				dataWS.addPart("processUuid", new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				dataWS.addPart("state", new StringBody(actState));
				dataWS.addPart("devicetype", new StringBody("1"));

				// The path is whatever onActivityResult last wrote into the label. The send
				// handler only lets this run once that text differs from the placeholder.
				File file = new File(tv_docAdj2.getText().toString());
				dataWS.addPart("doc_justificantePago", new FileBody(file));

				// Returns the raw reply body, which onPostExecute parses as JSON.
				respuesta = WebServices.callWSPostFile(IP_Govapps + URLs.URL_ejecucionTarea, dataWS);

			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// "-1" is not a JSON object, so onPostExecute treats it as a parse error: an error
				// Toast is shown and the screen stays open.
				respuesta = "-1";
			}

			return respuesta;
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			try {
				// The reply must be a JSON object with a string "resultado". Only "ok" (any case)
				// closes the screen. Any other value shows the error Toast and keeps the screen
				// open, so the user can pick another file and send again.
				JSONObject result = new JSONObject(respuesta);
				String resultado = (String) result.get("resultado");

				if (resultado.equalsIgnoreCase("ok")) {

					salir();

				}
				else {
					Toast.makeText(PagoTasas_ActividadTemporal.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_ActividadTemporal.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Clase AsyncTask que se encargar de generar un POST en el WS para traer
	 * datos de la base de datos.
	 */
	private class TraeInfoPago extends AsyncTask<Void, Void, String> {

		/**
		 * Covers the initial load so the user cannot act on empty process fields.
		 */
		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(PagoTasas_ActividadTemporal.this, "", "Cargando datos del pago.");
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// PARAMETROS
			// user
			// password
			// processUuid
			// activityUuid

			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			// Same credentials and process ids as the upload, sent here as plain form fields
			// instead of multipart parts.
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));

			return WebServices.callWSPost(IP_Govapps + URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Informacion del pago " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);
				// Any value other than "ok" is passed unchanged to MensajesERROR.mostrarError,
				// which turns the server's result code into a message.
				String resultado = (String) datos.get("resultado");

				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");

					// -------------- INF. de documento justificante de la resolucion
					// ------------------
					JSONArray listaDocs = datos.getJSONArray("listDocuments");
					// Every entry is scanned and only the one named "doc_resolucionAlcalde" is
					// kept. If several match, the last one wins. For example, with entries [{name
					// "a"}, {name "doc_resolucionAlcalde", filename "r.pdf", documentUuid "u1"}],
					// the fields end up as "r.pdf" and "u1".
					for (int i = 0; i < listaDocs.length(); i++) {
						if (listaDocs.getJSONObject(i).get("name").equals("doc_resolucionAlcalde")) {
							fileNameResolucion = listaDocs.getJSONObject(i).getString("filename");
							documentUuidResolucion = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}

					// -------------- DATOS DEL PROCESSDATAFIELDS ------------
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");

					// Kept in fields as well as shown in tv_nDocumento2 and tv_nEntrada2.
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");

					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_tipoActividad2.setText(dataProcess.getString("actividad"));
					tv_textLugar2.setText(dataProcess.getString("lugar_actividad"));
					tv_fecha2.setText(dataProcess.getString("fecha_actividad"));

					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					// Shows only the file name; the row's click listener uses the stored name and
					// UUID to open or fetch the file. With no matching document this stays null
					// and the label shows no text.
					tv_resolucion2.setText(fileNameResolucion);

				}
				else {
					MensajesERROR.mostrarError(PagoTasas_ActividadTemporal.this, resultado);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// A parse failure leaves the user profile visible but the process fields empty,
				// and the screen stays open.
				Toast.makeText(PagoTasas_ActividadTemporal.this, "Error al cargar los datos del pago.", Toast.LENGTH_LONG).show();
			}
		}

	}
}
