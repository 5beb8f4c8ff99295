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

public class PagoTasas_Anuncios extends Activity {
	/* Variables para conexion con el WS */
	private PreferenciasUsuario pref;
	private String IP_Govapps;
	private String processUuid;
	private String activityUuid;
	private String actState;
	// Numero de documento y numero de entrada
	private String ob_expediente;
	private String ob_registro;

	/* Tags y Dialogos de las funciones */
	private String TAG = "Clase PagoTasas Anuncios y Avisos.";

	// Codigo de peticion para seleccionar el documento adjunto.
	private final int ADJUNTO = 0;

	/* Variables para los componentes de la actividad */
	private TextView tv_tituloVentana;
	/**
	 * In each pair, the view ending in 2 receives the data, while the one ending in 1 only gets
	 * the font set in definirVariables.
	 */
	private TextView tv_nDocumento1, tv_nDocumento2;
	private TextView tv_nEntrada1, tv_nEntrada2;
	private TextView tv_nombre1, tv_nombre2;
	private TextView tv_apellidos1, tv_apellidos2;
	private TextView tv_cedula1, tv_cedula2;
	private TextView tv_direccion1, tv_direccion2;
	private TextView tv_provincia1, tv_provincia2;
	private TextView tv_municipio1, tv_municipio2;
	private TextView tv_email1, tv_email2;
	private TextView tv_telefono1, tv_telefono2;
	private TextView tv_tipoAnuncio1, tv_tipoAnuncio2;
	private TextView tv_tiempoAnuncio1, tv_tiempoAnuncio2;
	private TextView tv_textLugar1, tv_textLugar2;
	private TextView tv_resolucion1, tv_resolucion2;
	private TextView tv_gravamen1, tv_gravamen2;
	private TextView tv_textInfo;
	private TextView tv_docAdj1, tv_docAdj2;

	private Button bto_atras;
	private Button bto_perfil;
	private Button bto_cancelar;
	private Button bto_enviar;
	private Button bto_docAdj;

	private RelativeLayout rl_resolucion;

	
	/* Variables para datos de pago Peticion datos Documento JSON. */
	private String fileNameResolucion;
	/**
	 * These are set only by TraeInfoPago, from the document named doc_resolucionAlcalde, and are
	 * null until it finishes.
	 */
	private String documentUuidResolucion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Metodo que realiza efecto de transicion
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		// The layout must be set before definirVariables looks up views, and the views must exist
		// before TraeInfoPago's onPostExecute writes to them.
		setContentView(R.layout.govapps_pago_tasas__anuncios);

		// Instancia para recuperar la informacion guardada en preferencias.
		pref = new PreferenciasUsuario(this);
		// Recuperando informacion del usuario.
		IP_Govapps = pref.getIP_Govapps();

		/* Recuperando datos del activity anterior. */
		Bundle dataIn = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras() yields null here. processUuid and
		// activityUuid are sent by both tasks; actState is sent only when paying.
		processUuid = dataIn.getString("processUuid");
		activityUuid = dataIn.getString("activityUuid");
		actState = dataIn.getString("actState");

		// Definiendo variables
		definirVariables();
		// Definiendo escuchadores.
		escuchadores();
		// Iniciara la tarea de obtener la informacion del pago.
		new TraeInfoPago().execute();
	}

	/**
	 * Metodo que define todos los valores de las variables con los componentes
	 * del layout.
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
		tv_tipoAnuncio1 = (TextView) findViewById(R.id.tv_tipoAnuncio1);
		tv_tipoAnuncio2 = (TextView) findViewById(R.id.tv_tipoAnuncio2);
		tv_tiempoAnuncio1 = (TextView) findViewById(R.id.tv_tiempoAnuncio1);
		tv_tiempoAnuncio2 = (TextView) findViewById(R.id.tv_tiempoAnuncio2);
		tv_textLugar1 = (TextView) findViewById(R.id.tv_textLugar1);
		tv_textLugar2 = (TextView) findViewById(R.id.tv_textLugar2);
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

		// Estableciendo fuente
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
		tv_resolucion1.setTypeface(fuente.sansation_bold());
		tv_resolucion2.setTypeface(fuente.sansation_bold());
		tv_gravamen1.setTypeface(fuente.sansation_bold());
		tv_gravamen2.setTypeface(fuente.sansation_bold());
		tv_textInfo.setTypeface(fuente.sansation_bold());
		tv_docAdj1.setTypeface(fuente.sansation_bold());
		tv_docAdj2.setTypeface(fuente.sansation_bold());
		bto_docAdj.setTypeface(fuente.sansation_bold());

		/* colocando informacion del usuario. */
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
	 * Escuchadores necesarios para interactura con los Botones de la Activity
	 */
	private void escuchadores() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});

		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				salir();
			}
		});
		// Mandar pago.
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// si tiene internet.
				if (Utils.checkInternetConnection(PagoTasas_Anuncios.this)) {
					// si no se ha seleccionado un archivo.
					if (tv_docAdj2.getText().toString().equalsIgnoreCase("No se ha seleccionado ningún archivo.")) {
						Toast.makeText(PagoTasas_Anuncios.this, "Debe adjuntar el documento justificante del pago.",
								Toast.LENGTH_SHORT).show();
					} else {
						new MandarPago().execute();
					}
				} else {
					Toast.makeText(PagoTasas_Anuncios.this, "Debe tener conexión a internet para enviar la información.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Dialong filter para buscar un archivo
		bto_docAdj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent goFileDialog = new Intent(PagoTasas_Anuncios.this, FileDialog.class);
				// Se pasan por parametros el arrayList de formatos disponibles.
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, ADJUNTO);
			}
		});

		// Escuchador que apre datos del documento en caso de que le pulsen
		// sobre el.
		rl_resolucion.setClickable(true);
		rl_resolucion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// If no local copy exists, this tap only starts the download. The stored copy is
				// opened only when checkFile reports it present.
				if (!WorkingFile.checkFile(fileNameResolucion, documentUuidResolucion)) {
					// Descargando documento
					TraePDF traerFile = new TraePDF(fileNameResolucion, documentUuidResolucion,
							PagoTasas_Anuncios.this);
					// Seteando datos del usuario para realizar la peticion.
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					// Ejecutando tarea en segundo plano.
					traerFile.execute();
					Log.v(TAG, fileNameResolucion + " NO existe en el directorio govapps");
				} else {
					// Abriendo PDF
					WorkingFile.openPDF(WorkingFile.getPath(fileNameResolucion, documentUuidResolucion),
							PagoTasas_Anuncios.this);
					Log.v(TAG, fileNameResolucion + " SI existe en el directorio govapps");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Si se cuando se pula el boton aceptar.
		if (resultCode == Activity.RESULT_OK) {
			String filePath = data.getStringExtra("RESULT_PATH");
			tv_docAdj2.setText(filePath);
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	  /**
	   * Realizara un finish y lanzara una transicion para finalizar la actividad
	   */
	  public void salir() {
	    // The transition must be set right after finish() for the exit animation to apply. It
	    // mirrors the entry animation set in onCreate.
	    finish();
	    //Metodo que realiza efecto de transicion
	    overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out); 
	  }
	/**
	 * Clase interna que creara un AsyncTask para colocar informacion cuando se
	 * hara el pago del anuncio o aviso.
	 * */
	private class TraeInfoPago extends AsyncTask<Void, Void, String> {
		/**
		 * The dialog is created in onPreExecute and dismissed in onPostExecute on the UI thread.
		 */
		ProgressDialog progresDialog;

		@Override
		/**
		 * Metodo que mostrara un Dialogo de Cargando datos del tramite, mientras
		 * hace la peticion del WS.
		 * */
		protected void onPreExecute() {
			// Lanzando ventana de progreso.
			progresDialog = ProgressDialog.show(PagoTasas_Anuncios.this, "", "Cargando datos del pago.");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			/* Creando lista de datos para realizar la conexion con el WS. */
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			/* Añadiendo datos para mandar al WS. */
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			// Datos de la interfaz en curso.
			datosWS.add(new BasicNameValuePair("processUuid", processUuid));
			datosWS.add(new BasicNameValuePair("activityUuid", activityUuid));

			/* Realiza la llamada al WS. */
			// This runs off the UI thread, so views are only touched in onPostExecute.
			return WebServices.callWSPost(IP_Govapps +
					URLs.URL_informacion_formulario, datosWS);
		}

		@Override
		/** Metodo que recuperara la respuesta y la parseara */
		protected void onPostExecute(String respuesta) {
			/* Cerrando mensaje de progresodialog. */
			progresDialog.dismiss();

			Log.v(TAG, "Informacion del pago " + respuesta);

			try {
				// A non-JSON or empty response throws here. The user is told, and the labels are
				// left as they were.
				JSONObject datos = new JSONObject(respuesta);
				/* Comprobando si la respuesta del WS fue correcta. */
				String resultado = (String) datos.get("resultado");

				// "ok" is compared ignoring case. Any other value is handed to MensajesERROR as
				// the error to show.
				if (resultado.equalsIgnoreCase("ok")) {
					Log.v(TAG, "Respuesta server OK");
					/* Recuperando arrayList de Documentos adjuntos. */
					JSONArray listaDocs = datos.getJSONArray("listDocuments");

					/*
					 * Buscando si entre los documentos vienen el de resolucion
					 * alcalde interno
					 */
					for (int i = 0; i < listaDocs.length(); i++) {
						// Later matches overwrite earlier ones, so the last entry named
						// doc_resolucionAlcalde wins. With no match, both fields keep their
						// previous value, which is null on first load.
						if (listaDocs.getJSONObject(i).get("name").equals("doc_resolucionAlcalde")) {
							fileNameResolucion = listaDocs.getJSONObject(i).getString("filename");
							documentUuidResolucion = listaDocs.getJSONObject(i).getString("documentUuid");
						}
					}

					/* Recuperando datosprocessDataFileds */
					JSONObject dataProcess = datos.getJSONObject("processDataFileds");
					ob_expediente = dataProcess.getString("ob_expediente");
					ob_registro = dataProcess.getString("ob_registro");
					// Each getString throws JSONException on a missing key. Labels set before the
					// failing key keep their text, and the ones after it stay unset.
					tv_gravamen2.setText(dataProcess.getString("tasa"));
					tv_tipoAnuncio2.setText(dataProcess.getString("tipo_anuncio"));
					tv_textLugar2.setText(dataProcess.getString("lugar_anuncio"));
					tv_tiempoAnuncio2.setText(dataProcess.getString("duracion_anuncio"));

					// Mostrando el numero de Documento y el numero de entrada.
					tv_nDocumento2.setText(ob_expediente);
					tv_nEntrada2.setText(ob_registro);
					// Mostrando nombre del documento de resolucion del alcalde.
					tv_resolucion2.setText(fileNameResolucion);

					
				} else {
					/*
					 * Se produjo un error en la respuesta del WS. lanzar alerta.
					 */
					MensajesERROR.mostrarError(PagoTasas_Anuncios.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_Anuncios.this, "Error al cargar los datos del pago.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Clase interna que creara un AsyncTask para enviar al WS el pago
	 * realizado.
	 * */
	private class MandarPago extends AsyncTask<Void, Void, String> {
		/**
		 * The dialog is created in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progresDialog;

		/**
		 * Metodo que mostrara un Dialogo de Cargando datos del tramite, mientras
		 * hace la peticion del WS.
		 * */
		protected void onPreExecute() {
			// Lanzando ventana de progreso.
			progresDialog = ProgressDialog.show(PagoTasas_Anuncios.this, "", "Enviando.");
		}

		@Override
		protected String doInBackground(Void... arg0) {

			/* Datos para mandar al WS. */
			MultipartEntity dataWS = new MultipartEntity();
			String respuesta;
			try {
				/* Añadiendo datos para mandar al WS. */
				dataWS.addPart("user", new StringBody(pref.getNick()));
				dataWS.addPart("password", new StringBody(pref.getContrasena()));
				// Datos de la interfaz en curso.
				dataWS.addPart("processUuid", new StringBody(processUuid));
				dataWS.addPart("activityUuid", new StringBody(activityUuid));
				// actState is only forwarded here, under the key "state".
				dataWS.addPart("state", new StringBody(actState));
				// Tipo de dispositivo en el que se ejecuta la aplicacion.
				dataWS.addPart("devicetype", new StringBody("1"));

				/* Añadiendo el documento adjunto. */
				File file = new File(tv_docAdj2.getText().toString());
				dataWS.addPart("doc_justificantePago", new FileBody(file));

				/* Realiza la llamada al WS. */
				respuesta = WebServices.callWSPostFile(IP_Govapps + URLs.URL_ejecucionTarea,
						dataWS);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Eror al crear los datas para mandar al WS");
				// "-1" is not a JSON object, so onPostExecute's parse throws and the user is
				// shown an error. The activity stays open.
				respuesta = "-1";

			}
			return respuesta;
		}

		/** Metodo que recuperara la respuesta y la parseara */
		protected void onPostExecute(String respuesta) {
			/* Cerrando mensaje de progresodialog. */
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);
				/* Comprobando si la respuesta del WS fue correcta. */
				String resultado = (String) datos.get("resultado");

				// On success the activity closes. On failure it stays open with the chosen file,
				// so the user can tap send again.
				if (resultado.equalsIgnoreCase("ok")) {
					// Finalizando actividad.
					salir();

				} else {
					Toast.makeText(PagoTasas_Anuncios.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(PagoTasas_Anuncios.this, "Error al enviar pago.", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
