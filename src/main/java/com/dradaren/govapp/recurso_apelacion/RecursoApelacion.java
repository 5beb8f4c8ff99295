/*
 * Shows an appeal form screen and sends the appeal with an attached document. On creation it reads
 * the server address and user profile from stored preferences and three identifiers from the
 * launching intent. It fills the profile labels, then loads the case data from a web service in
 * the background. The file chooser returns a path that is stored only as the text of tv_docAdj2,
 * and the send task later reads it back from there. Sending posts credentials, identifiers, state
 * and file as multipart data, and an "ok" reply closes the screen.
 */
package com.dradaren.govapp.recurso_apelacion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.MensajesERROR;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecursoApelacion extends Activity {
	/**
	 * Log tag shared by every Log.v call in the activity and its two tasks.
	 */
	private String TAG = "Clase RecursoApelacion."; 
	private TextView tv_tituloVentana,tv_nDocumento1, tv_nDocumento2, tv_nEntrada1, tv_nEntrada2, tv_nombre1, tv_nombre2, tv_apellidos1, 
	tv_apellidos2, tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2, 
	tv_email1, tv_email2, tv_telefono1, tv_telefono2, tv_docAdj1, tv_docAdj2, tv_expone1, tv_expone2,tv_solicita1,tv_solicita2;
	private Button bto_docAdj;
	private Button bto_atras, bto_perfil, bto_cancelar, bto_enviar;
	private PreferenciasUsuario pref;
	/**
	 * Base server address, prefixed to a URLs path constant to build each endpoint the two tasks
	 * call.
	 */
	private String IP_Govapps;
	/**
	 * VARIABLES PASADAS EN EL INTENT
	 */
	private String processUuid, activityUuid, actState;
	
	/**
	 * CODIGO DE PETICION PARA SELECCIONAR EL DOCUMENTO ADJUNTO
	 */
	private final int ADJUNTO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry animation is applied once here, and salir applies the matching exit animation.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_recurso_apelacion);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		// Both tasks use the two UUIDs, and only the send task uses actState.
		Bundle datosNesesarios = getIntent().getExtras();
		processUuid = datosNesesarios.getString("processUuid");
		activityUuid = datosNesesarios.getString("activityUuid");
		actState = datosNesesarios.getString("actState");
		// The order matters: pref must exist before definirVariables reads the profile, and the
		// views must be found before escuchadores attaches listeners and before the load task
		// writes its results into them.
		definirVariables();
		escuchadores();
		new TraeInfoResurso().execute();
	}

	/**
	 * Define las variables, asigna la fuente y muestra los datos del usuario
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
		tv_docAdj1 = (TextView) findViewById(R.id.tv_docAdj1);
		tv_docAdj2 = (TextView) findViewById(R.id.tv_docAdj2);
		bto_docAdj = (Button) findViewById(R.id.bto_docAdj);
		tv_expone1 = (TextView) findViewById(R.id.tv_expone1);
		tv_expone2 = (TextView) findViewById(R.id.tv_expone2);
		tv_solicita1 = (TextView) findViewById(R.id.tv_solicita1);
		tv_solicita2 = (TextView) findViewById(R.id.tv_solicita2);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);

		// The same bold typeface goes to every label and to the attachment button, while the four
		// navigation buttons keep their layout font.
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
		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());
		bto_docAdj.setTypeface(fuente.sansation_bold());
		tv_expone1.setTypeface(fuente.sansation_bold());
		tv_expone2.setTypeface(fuente.sansation_bold());
		tv_solicita1.setTypeface(fuente.sansation_bold());
		tv_solicita2.setTypeface(fuente.sansation_bold());
		
		

		/*
		 * SETEA LABELS CON INFORMACION DE USUARIO
		 */
		tv_nombre2.setText(pref.getNombre());
		// The profile values come from local preferences, not the web service, so they appear
		// before the load task returns.
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
	}

	/**
	 * Contiene los escuchadores de los botones
	 */
	private void escuchadores() {

		// Back, cancel and the system back key all end in salir, so each exit uses the same
		// animation.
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
				// The connectivity check runs first, so no task starts while offline.
				if(Utils.checkInternetConnection(RecursoApelacion.this)) {
					// A file counts as chosen whenever the label text differs from this
					// placeholder string, compared ignoring case, because no other flag records a
					// selection.
					if(tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")){
						Toast.makeText(RecursoApelacion.this, "Debe adjuntar el documento de recurso de apelación.", Toast.LENGTH_SHORT).show();
					} else {
						// Each click builds a new task, because an AsyncTask instance can be
						// executed only once.
						new MandarRecurso().execute();
					}
				} else {
					Toast.makeText(RecursoApelacion.this, "Debe tener conexión a internet para enviar la información.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				Intent chooseFile;
				chooseFile = new Intent(RecursoApelacion.this, FileDialog.class);
				chooseFile.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				// The chooser is filtered by Utils.filtroAdjuntos, and its answer comes back
				// through onActivityResult.
				startActivityForResult(chooseFile, ADJUNTO);
				
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is tested, so any child result with RESULT_OK replaces the label
		// with its RESULT_PATH extra. A cancelled chooser leaves the earlier text and keeps any
		// previous selection.
		if (resultCode == Activity.RESULT_OK) {
			String filePath = data.getStringExtra("RESULT_PATH");
			tv_docAdj2.setText(filePath);
		} 
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/** ACCIONES A REALIZAR SI SE PULSA EL BOTÓN ATRÁS **/
	public void salir() {
		// finish is called before the transition so the exit animation replaces the default one
		// for this close.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}	

	/**
	 * Clase para obtener del WS los datos de la apelacion
	 */
	private class TraeInfoResurso extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground starts, and it is
			// dismissed first thing in onPostExecute, whatever the response.
			progresDialog = ProgressDialog.show(RecursoApelacion.this, "", "Cargando datos la Apelacion.");
		}

		@Override
		protected String doInBackground(Void... params) {
			// These are sent as form name-value pairs: the stored nick and password plus the two
			// UUIDs that identify the process and activity.
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));
			// Runs off the UI thread and returns the raw response body, which is parsed only in
			// onPostExecute.
			return WebServices.callWSPost(IP_Govapps +URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "apelacion " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				// The reply must be a JSON object with a "resultado" key. A body that is not JSON,
				// or has no such key, lands in the catch below.
				String resultado = (String) datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					// Each getString throws on a missing key, and earlier setText calls stay
					// applied. For example, if "expone" is absent, the document and entry numbers
					// show but expone and solicita keep their layout text.
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					
					tv_nDocumento2.setText(dataProcess.getString("ob_expediente"));
					tv_nEntrada2.setText(dataProcess.getString("ob_registro"));
					tv_expone2.setText(dataProcess.getString("expone"));
					tv_solicita2.setText(dataProcess.getString("solicita"));

				} else {
					// Any result other than "ok" is handed as-is to MensajesERROR to show the
					// message.
					MensajesERROR.mostrarError(RecursoApelacion.this, resultado);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(RecursoApelacion.this, "Error al cargar los datos de la apelación.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	/**
	 * Clase para enviar los datos a los WS
	 */
	private class MandarRecurso extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(RecursoApelacion.this, "", "Enviando.");
		}

		@Override
		protected String doInBackground(Void... params) {

			// StringBody can throw UnsupportedEncodingException, so every part is built inside the
			// try.
			MultipartEntity dataWS = new MultipartEntity();;
			String respuesta;
			try {
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));
				dataWS.addPart("processUuid", new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				dataWS.addPart("state", new StringBody(actState));
				// The devicetype part is a fixed "1" on every send.
				dataWS.addPart("devicetype", new StringBody("1"));
				// The file path is the label text set by onActivityResult. The earlier check only
				// rules out the placeholder text, not whether a file exists at that path.
				File file = new File(tv_docAdj2.getText().toString()); 
				dataWS.addPart("doc_recursoApelacion", new FileBody(file));
				// The multipart request goes to a different endpoint from the load task, and its
				// raw reply is passed on to onPostExecute.
				respuesta = WebServices.callWSPostFile(IP_Govapps + URLs.URL_ejecucionTarea, dataWS);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// A JSON parse of "-1" throws in onPostExecute, so a failure here ends in the
				// parse-error branch, which logs it and shows an error toast.
				respuesta = "-1";
			}
			return respuesta;
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok")) {
					// On success the screen simply closes through salir, with no confirmation
					// message.
					salir();
				} else {
					// Any other result keeps the form open with its attachment, so pressing send
					// again retries with the same data.
					Toast.makeText(RecursoApelacion.this,	"Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// Reached when the reply is not JSON, lacks "resultado", or is the "-1" marker set
				// in doInBackground.
				Toast.makeText(RecursoApelacion.this, "Error al enviar el recurso de apelación.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
}
