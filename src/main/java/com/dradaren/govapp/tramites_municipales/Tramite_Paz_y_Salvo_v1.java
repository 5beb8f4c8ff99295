/*
 * A citizen files a "paz y salvo" request on a form whose personal fields come from the stored
 * user preferences; the user types only the subject, statement and request texts. Pressing send
 * needs a network connection and all three texts non-empty, then opens a six-box PIN dialog. The
 * joined PIN is posted for validation. Only an "ok" result closes the dialog and posts the form as
 * JSON together with the processUuid and version received in the launching Intent. An "ok" reply
 * to that post opens the pending-task list with the processUuid the server returned and closes
 * this screen.
 */
package com.dradaren.govapp.tramites_municipales;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.ListaTareasPendientes;
import com.dradaren.govapp.R;
import com.dradaren.govapp.dialogos.DialogoInfo;
import com.dradaren.govapp.utils.DatosTramitesServlets;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Tramite_Paz_y_Salvo_v1 extends Activity {

	// TAG
	private String TAG = "Clase tramite paz y salvo.";

	// IP del servidor, cargada de las preferencias del usuario.
	private String IP_Govapps;

	// Campos para JSON al mandar el trámite al servlet
	private PreferenciasUsuario pref;
	/**
	 * Read from the launching Intent's extras in onCreate and sent unchanged with the submission;
	 * the server's reply carries its own processUuid, which is what goes on to the next screen.
	 */
	private String processUuid;
	private String version;

	// controles layout
	private TextView tv_tituloVentana;
	private TextView tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2,
			tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2,
			tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2,
			tv_email1, tv_email2, tv_telefono1, tv_telefono2, tv_asunto, tv_expone,
			tv_solicita;
	private EditText et_expone, et_solicita;
	private EditText et_asunto;
	private Button bto_atras, bto_cancelar, bto_enviar, bto_info;

	// Diálogo del PIN
	private EditText et_pin1, et_pin2, et_pin3, et_pin4, et_pin5, et_pin6;
	/**
	 * Stays null until the first send that passes validation; each call to muestraDialogoPIN
	 * builds a new Dialog here and rebinds the six PIN fields above to it, and ChequeaPIN later
	 * dismisses it or clears those fields.
	 */
	private Dialog dialog;

	// 0- *************************** ASYNTASK
	// ---------------------------------------------------------------------
	private class MandaTramiteM extends AsyncTask<Void, Void, String> {
		/**
		 * The form JSON is built in onPreExecute, which runs on the UI thread, so the EditText
		 * texts are read there rather than in doInBackground.
		 */
		ProgressDialog progresDialog;
		JSONObject dataJSON;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Tramite_Paz_y_Salvo_v1.this, "",
					"Enviando trámite.");
			dataJSON = doJSON();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Login credentials come from the preferences on every send, and the form itself
			// travels as one serialized JSON string under "formdata".
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref
					.getContrasena()));
			dataWS.add(new BasicNameValuePair("processUuid", processUuid));
			dataWS.add(new BasicNameValuePair("version", version));
			dataWS.add(new BasicNameValuePair("devicetype", "1"));
			dataWS.add(new BasicNameValuePair("activityUuid",
					DatosTramitesServlets.activityUuid_paz_y_salvo));
			dataWS.add(new BasicNameValuePair("formdata", dataJSON.toString()));

			return WebServices.callWSPost(IP_Govapps
					+ URLs.URL_instanciacionProcedimiento, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			// A reply with no "resultado" key, or one that is not JSON, throws JSONException; the
			// user is then told the send could not be confirmed, which is a different message from
			// a server-reported error.
			try {
				JSONObject datos = new JSONObject(respuesta);

				// si no hubo errores
				if (((String) datos.get("resultado"))
						.equalsIgnoreCase("ok")) {
					Toast.makeText(Tramite_Paz_y_Salvo_v1.this,
							"Trámite enviado correctamente.",
							Toast.LENGTH_SHORT).show();
					// The processUuid forwarded is the one in the server reply, not the field read
					// from the Intent.
					goAdjuntarDoc(datos.getString("processUuid"));
				} else {
					Toast.makeText(Tramite_Paz_y_Salvo_v1.this,
							"Error al gestionar el trámite.", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Tramite_Paz_y_Salvo_v1.this,
						"No se pudo confirmar el envío del trámite.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 0- *************************** ASYNTASK
	// ---------------------------------------------------------------------
	private class ChequeaPIN extends AsyncTask<String, Void, String> {
		/**
		 * Runs a server-side PIN check and, on success, chains straight into MandaTramiteM, so the
		 * form is never sent without a validated PIN.
		 */
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Tramite_Paz_y_Salvo_v1.this, "",
					"Comprobando PIN.");
		}

		@Override
		protected String doInBackground(String... params) {

			String codigoPIN = params[0];

			// config para HTTP
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("pin", codigoPIN));

			return WebServices.callWSPost(IP_Govapps
					+ URLs.URL_validarPIN, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);

				// guarda "resultado"
				String resultado = (String) datos.get("resultado");

				// Matching ignores case, so "OK" and "ok" both count as success; any other value
				// is treated as a wrong PIN.
				if (resultado.equalsIgnoreCase("ok")) {
					// Si este servicio nos devuelve "OK", mandamos el trámite
					dialog.dismiss();
					new MandaTramiteM().execute();
				} else { // KO
					Toast.makeText(Tramite_Paz_y_Salvo_v1.this, "PIN incorrecto.",
							Toast.LENGTH_SHORT).show();
					// Clearing each box fires its TextWatcher, which pushes focus to the next box;
					// the requestFocus on et_pin1 comes last so focus ends back on the first box
					// instead of on et_pin6.
					et_pin1.setText("");
					et_pin2.setText("");
					et_pin3.setText("");
					et_pin4.setText("");
					et_pin5.setText("");
					et_pin6.setText("");
					et_pin1.requestFocus();
				}

			} catch (JSONException e) {
				// On a parse failure only a log line is written; the PIN dialog stays open with
				// its digits intact so the user can press accept again.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS validando PIN");
			}
		}
	}

	// 1- onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent extras must already hold "processUuid" and "version". The preferences are
		// loaded before definirVariables runs because that method fills the profile views from
		// pref.
		super.onCreate(savedInstanceState);

		// animación entre pantallas
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);

		// layout para estas actividad
		setContentView(R.layout.govapps_tramite__paz_y__salvo_v1);

		// preferencias
		pref = new PreferenciasUsuario(this);
		// Every service URL is built by prefixing this stored server address to a path from URLs.
		IP_Govapps = pref.getIP_Govapps();

		// datos enviados en el Intent
		Bundle bundle = getIntent().getExtras();
		processUuid = bundle.getString("processUuid");
		version = bundle.getString("version");

		definirVariables();
		escuchadores();
	}

	// 2- Definir variables
	private void definirVariables() {
		// The views with suffix 2 get the stored profile values below; the same preference getters
		// feed doJSON, so what is shown is what gets sent.
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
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
		tv_asunto = (TextView) findViewById(R.id.tv_asunto);
		tv_expone = (TextView) findViewById(R.id.tv_expone);
		tv_solicita = (TextView) findViewById(R.id.tv_solicita);
		et_asunto = (EditText) findViewById(R.id.et_asunto);
		et_expone = (EditText) findViewById(R.id.et_expone);
		et_solicita = (EditText) findViewById(R.id.et_solicita);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_info = (Button) findViewById(R.id.bto_info);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);

		// fuentes comunes
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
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
		tv_asunto.setTypeface(fuente.sansation_bold());
		tv_expone.setTypeface(fuente.sansation_bold());
		tv_solicita.setTypeface(fuente.sansation_bold());
		et_asunto.setTypeface(fuente.sansation_bold());
		et_expone.setTypeface(fuente.sansation_bold());
		et_solicita.setTypeface(fuente.sansation_bold());

		// texto de los TextView de datos del ciudadano
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
	}

	// 3- Escuchadores
	private void escuchadores() {

		// atrás
		bto_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAtras();
			}
		});

		// atrás
		bto_cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAtras();
			}
		});

		// siguiente paso
		bto_enviar.setOnClickListener(new View.OnClickListener() {

			// The checks run in order: connectivity first, then the three text fields. Only when
			// both pass is the PIN dialog opened, so no network call starts without filled fields.
			@Override
			public void onClick(View v) {
				// comprobamos que haya internet
				if (Utils.checkInternetConnection(Tramite_Paz_y_Salvo_v1.this)) {
					// si todos los campos estás rellenos
					if (validarCampos()) {
						muestraDialogoPIN();
					} else {
						// campos sin rellenar
						Toast.makeText(Tramite_Paz_y_Salvo_v1.this,
								"Debe rellenar los campos antes de enviar.",
								Toast.LENGTH_SHORT).show();

					}
				} else { // sin internet
					Toast.makeText(Tramite_Paz_y_Salvo_v1.this,
							"Debe tener conexión a internet para crear el trámite.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Info
		bto_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message body is two string resources joined together, the common intro
				// followed by the text specific to this procedure.
				DialogoInfo dialogoInfo = new DialogoInfo(
						Tramite_Paz_y_Salvo_v1.this,
						"Información",
						(getResources().getString(R.string.inicio) + getResources().getString(
								R.string.infoPazSalvo)));
				dialogoInfo.muestraDialogo();
			}
		});
	}

	/**
	 * Only asunto, expone and solicita are checked, because the profile data is not editable here.
	 * A field holding only spaces counts as filled, since the test is an exact match against the
	 * empty string.
	 */
	protected boolean validarCampos() {
		boolean validar;
		if (et_asunto.getText().toString().equals("")
				|| et_expone.getText().toString().equals("")
				|| et_solicita.getText().toString().equals("")) {
			validar = false;
		} else {
			validar = true;
		}
		return validar;
	}

	// 4- Muestra diálogo con el PIN
	public void muestraDialogoPIN() {
		// The soft keyboard is forced visible so the user can type into the boxes at once.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.setContentView(R.layout.govapps_dialogo_pin);

		et_pin1 = (EditText) dialog.findViewById(R.id.et_pin1);
		et_pin2 = (EditText) dialog.findViewById(R.id.et_pin2);
		et_pin3 = (EditText) dialog.findViewById(R.id.et_pin3);
		et_pin4 = (EditText) dialog.findViewById(R.id.et_pin4);
		et_pin5 = (EditText) dialog.findViewById(R.id.et_pin5);
		et_pin6 = (EditText) dialog.findViewById(R.id.et_pin6);

		TextView tv_textPIN = (TextView) dialog.findViewById(R.id.tv_textPIN);
		Button bto_aceptar = (Button) dialog.findViewById(R.id.bto_aceptar);

		// fuentes
		TipoLetra fuente = new TipoLetra(this);
		et_pin1.setTypeface(fuente.sansation_bold());
		et_pin2.setTypeface(fuente.sansation_bold());
		et_pin3.setTypeface(fuente.sansation_bold());
		et_pin4.setTypeface(fuente.sansation_bold());
		et_pin5.setTypeface(fuente.sansation_bold());
		et_pin6.setTypeface(fuente.sansation_bold());
		tv_textPIN.setTypeface(fuente.sansation_bold());
		bto_aceptar.setTypeface(fuente.sansation_bold());

		// Listeners
		bto_aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The six boxes are joined in order. For example, boxes holding 1,2,3,4,5,6 give
				// "123456", while boxes holding 1 and 2 with the rest empty give "12".
				String codigoPIN = et_pin1.getText().toString()
						+ et_pin2.getText().toString()
						+ et_pin3.getText().toString()
						+ et_pin4.getText().toString()
						+ et_pin5.getText().toString()
						+ et_pin6.getText().toString();
				// Only a completely empty PIN is held back; any partial entry is still posted for
				// validation.
				if (!codigoPIN.equals("")) {
					new ChequeaPIN().execute(codigoPIN);
				}
			}
		});

		// códigos que se salta directamente
		et_pin1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Focus advances after any change to the box, including a deletion, not only after a
			// digit is typed.
			@Override
			public void afterTextChanged(Editable s) {
				et_pin2.requestFocus();
			}
		});

		et_pin2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin3.requestFocus();
			}
		});

		et_pin3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin4.requestFocus();
			}
		});

		et_pin4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin5.requestFocus();
			}
		});

		et_pin5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// et_pin6 gets no watcher, so focus stays on the last box once it is filled.
				et_pin6.requestFocus();
			}
		});

		dialog.show();
	}

	// 5- Crea JSON con los datos para el WS
	protected JSONObject doJSON() {
		// Keys prefixed "ob_" carry the eight profile values from the preferences; the subject
		// text goes under the key "tramite", not "asunto".
		JSONObject result = new JSONObject();
		try {
			result.put("ob_nombre", pref.getNombre());
			result.put("ob_apellidos", pref.getApellidos());
			result.put("ob_cedula", pref.getNumcedula());
			result.put("ob_eMail", pref.getEmail());
			result.put("ob_telefono", pref.getTelefono());
			result.put("ob_direccion", pref.getDireccion());
			result.put("ob_localidad", pref.getLocalidad());
			result.put("ob_provincia", pref.getProvincia());

			result.put("expone", et_expone.getText().toString());
			result.put("solicita", et_solicita.getText().toString());
			result.put("tramite", et_asunto.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error al crear JSON para mandar al WS");
			// A failure while building returns null instead of a partially filled object.
			result = null;
		}

		return result;
	}

	// ir atrás y salir de esta activity
	protected void goAtras() {
		// Back and cancel share this route, so both leave without sending and play the same exit
		// animation as the system back key.
		salir();
	}

	// ir a adjuntar documentos
	public void goAdjuntarDoc(String processUuid) {
		// The next activity is started before this one finishes, so the back stack skips this form
		// and the user cannot resubmit it by going back.
		Intent goListadoMisTramites = new Intent(this,
				ListaTareasPendientes.class);
		goListadoMisTramites.putExtra("processUuid", processUuid);
		startActivity(goListadoMisTramites);
		salir();
	}

	// Método en caso de pulsar el botón atrás Android.
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour so the slide-right exit animation in salir is also
		// used here.
		salir();
	}

	// Método para salir de esta activity
	public void salir() {
		// overridePendingTransition is called right after finish so that the slide-right animation
		// applies to this closing transition, the reverse of the slide-left entry set in onCreate.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}
}
