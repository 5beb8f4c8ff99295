/*
 * Screen for requesting one of three vehicle certifications, chosen by the int extra certificacion
 * (1 short, 2 long, 3 zarpe), for the ObjVehiculo passed as extra vehiculo. It lists that type's
 * requirements, demands a non-empty comment and asks for confirmation in a summary dialog. If the
 * device is online, it then posts the user's stored profile data, the comment and the vehicle id
 * on a worker thread. The worker stores the JSON reply in respTramite and messages the datosOK
 * handler. The handler dismisses the progress dialog and passes the reply to
 * parserRespuestaTramite, which opens FinTramite and closes this screen.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.tramitespanama.DialogoResumen;
import com.dradaren.tramitespanama.R;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.tramitespanama.utils.ConexionWS;
import com.dradaren.tramitespanama.utils.Encabezado;
import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.tramitespanama.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Certificaciones extends Activity {
	
	/**
	 * These values match the certificacion extra and the type codes of
	 * CreaListarequisitos.getListaRequisitos. They also select the title and the service URL.
	 */
	private static final int CORTA = 1;
	private static final int LARGA = 2;
	private static final int ZARPE = 3;
	
	private Encabezado encabezado;
	
	private ListView lv_requisitos;
	private EditText et_comentarioTramite;
	private Button btn_aceptar;
	
	private ObjVehiculo vehiculo;
	
	private int tipoCertificacion = 0; // 1=corta,2=larga,3=zarpe
	
	private ProgressDialog progresDialog;
	private CPreferencias preferencias;
	/**
	 * Written by the worker thread and read in datosOK's handleMessage after the worker's message
	 * is delivered.
	 */
	private JSONArray respTramite;
	private Handler datosOK; // respuesta de sincronizacion 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.tramitespanama_certificaciones);
		
		preferencias = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		
		vehiculo = (ObjVehiculo) getIntent().getSerializableExtra("vehiculo");
		// A missing extra gives 0, which matches no case below: the title stays as laid out and
		// the service URL stays empty.
		tipoCertificacion = getIntent().getIntExtra("certificacion", 0);
		
		variables();
		escuchadores();
		
	}
	
	
	
	
	
	private void variables(){
		
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		
		lv_requisitos = (ListView) findViewById(R.id.lv_requisitos);
		et_comentarioTramite = (EditText) findViewById(R.id.et_comentarioTramite);
		btn_aceptar = (Button) findViewById(R.id.btn_aceptar);
		
		
		switch (tipoCertificacion) {
		case CORTA:
			encabezado.titulo.setText("Certificación Corta");
			break;

		case LARGA:
			encabezado.titulo.setText("Certificación Larga");
			break;
		case ZARPE:
			encabezado.titulo.setText("Certificación Zarpe");
			break;
		default:
			break;
		}
		
		// The requirements list is built for the same type that picked the title.
		lv_requisitos.setAdapter(new AdapterListaRequisitos(CreaListarequisitos.getListaRequisitos(tipoCertificacion), this));
	}

	

	
	private void escuchadores() {

		// encabezado
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();

			}
		});
		
		btn_aceptar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(validarCampos()){
					crearDialogo();
				}
				
			}
		});

	}
	
	
	
	

	private boolean validarCampos() {
		boolean valido = false;
		// Only an exactly empty comment is rejected; a comment of only spaces passes.
		if (!et_comentarioTramite.getText().toString().equalsIgnoreCase("")) {
			valido = true;
		} else {
			Toast.makeText(this, "Debe rellenar el campo comentario.",
					Toast.LENGTH_SHORT).show();
		}
		return valido;

	}

	private void crearDialogo() {
		final DialogoResumen dialogo = new DialogoResumen(this, "Comentario del trámite:",
				et_comentarioTramite.getText().toString());

		dialogo.muestraDialogo();

		Button btn_d_aceptar = dialogo.getBto_aceptar();
		Button btn_d_cancelar = dialogo.getBto_cancelar();

		final Dialog dialogo_d = dialogo.getDialog();

		btn_d_aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the connectivity check, so it is gone whether the
				// request is sent or the offline toast shows.
				dialogo_d.dismiss();

				// mandar datos al ws

				if (Utils
						.checkInternetConnection(Certificaciones.this)) {

					mandarTramite();

				} else {
					Toast.makeText(Certificaciones.this,
							"Debe tener conexión a internet.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		btn_d_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogo_d.dismiss();
			}
		});
		
	}
	
	
	
	private void mandarTramite() {

		// Shown on the UI thread before the worker starts; only the handler dismisses it.
		progresDialog = ProgressDialog.show(Certificaciones.this, "",
				"Mandando datos al servidor externo.");

		Thread thread = new Thread(new Runnable() {
			public void run() {

				// preparando la comunicacion con el servicio externo

				ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

				datosWS.add(new BasicNameValuePair("userName", preferencias
						.getString(MisPreferencias.NOMBRE)));
				datosWS.add(new BasicNameValuePair("userLastName", preferencias
						.getString(MisPreferencias.APELLIDOS)));
				datosWS.add(new BasicNameValuePair("userEmail", preferencias
						.getString(MisPreferencias.EMAIL)));
				datosWS.add(new BasicNameValuePair("userIdCard", preferencias
						.getString(MisPreferencias.NUMERO_CEDULA)));
				datosWS.add(new BasicNameValuePair("comment",
						et_comentarioTramite.getText().toString()));

				// The vehicle is identified to the service by its article int id, not its plate.
				datosWS.add(new BasicNameValuePair("vehicleNumber",vehiculo.getArticleIntId()));
				
				//URL del tramite segun el tipo de certificacion
				String urlCertificacion = "";
				
				
				switch (tipoCertificacion) {
				case CORTA:
					urlCertificacion = URLs.putCorta;
					break;

				case LARGA:
					urlCertificacion = URLs.putLarga;
					break;
				case ZARPE:
					urlCertificacion = URLs.putZarpe;
					break;
				default:
					break;
				}
				
				ConexionWS conexion = new ConexionWS(Certificaciones.this,urlCertificacion);

				// Blocking network call, which is why it runs off the UI thread. Its result is
				// handed over through the shared field.
				respTramite = conexion.conectarWithData(datosWS);

				// An empty message is enough, because the handler only needs to know that the
				// worker finished.
				Message msg = new Message();
				msg.setTarget(datosOK);
				msg.sendToTarget();

			}
		});



		// secuencia cuando se termine de ejecutar el hilo

		if (datosOK == null) {
			// Created once, on the first send, on the UI thread because mandarTramite is reached
			// from a click listener. handleMessage therefore runs on the main thread and may touch
			// dialogs and start activities. It is assigned before thread.start, so the worker
			// never sees it as null.
			datosOK = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progresDialog.dismiss();

					// A null reply only closes the progress dialog, and the user stays on this
					// screen.
					if (respTramite != null) {

						parserRespuestaTramite(respTramite);

					}
				}
			};
		}

		// hilo que hace el trabajo
		thread.start();

	}
	
	
	/**
	 * Reads only the first object of the reply. An empty errors string means success and carries
	 * the invoice and proceeding numbers; any other errors text is passed on as the message.
	 */
	private void parserRespuestaTramite(JSONArray respueta) {

		Intent goFinTramite = new Intent(Certificaciones.this,
				FinTramite.class);

		String errors;
		try {
			// getString throws JSONException when a key is absent. That lands in the catch below,
			// which keeps the user here with a toast.
			errors = respueta.getJSONObject(0).getString("errors");

			// no hay errores
			if (errors.equalsIgnoreCase("")) {
				goFinTramite.putExtra("errors", false);
				goFinTramite.putExtra("invoiceNumber", respueta
						.getJSONObject(0).getString("invoiceNumber"));
				goFinTramite.putExtra("proceedingNumber", respueta
						.getJSONObject(0).getString("proceedingNumber"));
				goFinTramite
						.putExtra(
								"msg",
								"Se ha creado exitósamente el trámite "
										+ respueta.getJSONObject(0).getString(
												"proceedingNumber"));

			} else {
				goFinTramite.putExtra("errors", true);
				goFinTramite.putExtra("msg", errors);
			}

			// FinTramite also receives the certification type, for example 2 for a long one.
			goFinTramite.putExtra("tipo", tipoCertificacion);
			
			startActivity(goFinTramite);
			// Finishing removes this form from the back stack, so pressing back in FinTramite does
			// not return to it.
			Certificaciones.this.finish();

		} catch (JSONException e) {
			Log.v("Clase Certificaciones.java",
					"Error recibiendo datos tramite " + e.toString());
			Toast.makeText(Certificaciones.this,
					"Error al recibir la respuesta del servidor.",
					Toast.LENGTH_SHORT).show();
		}

	}
	
	
	
	@Override
	public void onBackPressed() {
		 salir();
	}

	/**
	 * Back and the header button both close the screen here, with a rightward transition that
	 * mirrors the one played in onCreate.
	 */
	public void salir () {
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
}
