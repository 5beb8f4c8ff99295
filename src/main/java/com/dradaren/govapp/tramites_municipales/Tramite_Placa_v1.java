/*
 * Shows a form for requesting a vehicle plate, either a new plate or a renewal, and submits it to
 * a remote service after the user's PIN is checked. onCreate reads the server base address from
 * preferences and processUuid and version from the launching Intent, then binds the views and
 * attaches listeners. The send button checks for a connection and runs validarCampos, then opens
 * the PIN dialog. ChequeaPIN posts the PIN, and on an "ok" answer MandaTramiteM posts the form
 * built by doJSON. On success, goAdjuntarDoc opens the pending-task list with the returned
 * processUuid and closes this screen. Both tasks share pref, IP_Govapps, dialog and the six PIN
 * fields.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.ListaTareasPendientes;
import com.dradaren.govapp.R;
import com.dradaren.govapp.dialogos.DialogoInfo;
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

public class Tramite_Placa_v1 extends Activity {

	/**
	 * Log tag used for every response and error message the two background tasks write to the log.
	 */
	private String TAG = "Clase tramite Apertura de Negocio.";
	/**
	 * Base address read once in onCreate and prefixed to each URLs constant, so both web service
	 * calls go to the same server.
	 */
	private String IP_Govapps;
	private PreferenciasUsuario pref;
	/**
	 * processUuid and version come from the launching Intent's extras and are posted unchanged
	 * with the submission. The processUuid handed to the next screen is the one in the server's
	 * reply, not this field.
	 */
	private String processUuid;
	private String version;

	private Button bto_cancelar;
	private Button bto_enviar;
	private Button bto_atras;
	private Button bto_info;
	/**
	 * Holds the PIN dialog most recently opened by muestraDialogoPIN; ChequeaPIN dismisses
	 * whatever this points to when the PIN is accepted.
	 */
	private Dialog dialog;

	private TextView tv_solicita;
	private TextView tv_expone;	
	private TextView tv_datosVehiculo;
	private TextView tv_marca;
	private TextView tv_modelo;
	private TextView tv_color;
	private TextView tv_nPlaca;
	private TextView tv_nRevisado;
	private TextView tv_anoRevisado;
	private TextView tv_tallerRevisado;
	private TextView tv_distVehicular;
	private TextView tv_cedula1;
	private TextView tv_cedula2;
	private TextView tv_apellidos1;
	private TextView tv_apellidos2;
	private TextView tv_nombre1;
	private TextView tv_nombre2;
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
	private TextView tv_tituloVentana;

	/**
	 * The six PIN boxes are bound again to the new dialog's views on each muestraDialogoPIN call,
	 * so they always refer to the latest dialog.
	 */
	private EditText et_pin1;
	private EditText et_pin2;
	private EditText et_pin3;
	private EditText et_pin4;
	private EditText et_pin5;
	private EditText et_pin6;
	private EditText et_solicita;
	private EditText et_expone;
	private EditText et_marca;
	private EditText et_modelo;
	private EditText et_color;
	private EditText et_nPlaca;
	private EditText et_nRevisado;
	private EditText et_anoRevisado;
	private EditText et_tallerRevisado;
	private EditText et_ditVehicular;
	
	/**
	 * Its checked id decides whether the five renewal fields are shown, validated and sent with
	 * real values.
	 */
	private RadioGroup rg_tipoSolicitud;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_tramite__placa_v1);

		pref = new PreferenciasUsuario(this);

		IP_Govapps = pref.getIP_Govapps();
		
		Bundle b = getIntent().getExtras();
		processUuid = b.getString("processUuid");
		version = b.getString("version");

		definirVariables();
		escuchadores();

	}

	/**
	 * Binds every label, field, button and the radio group, applies the bold font, and fills the
	 * applicant labels from stored preferences. doJSON reads the same preference values again
	 * rather than these labels.
	 */
	private void definirVariables() {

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

		tv_expone = (TextView) findViewById(R.id.tv_expone);
		tv_solicita = (TextView) findViewById(R.id.tv_solicita);
		
		tv_datosVehiculo = (TextView) findViewById(R.id.tv_datosVehiculo);
		tv_marca = (TextView) findViewById(R.id.tv_marca);
		tv_modelo = (TextView) findViewById(R.id.tv_modelo);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_nPlaca = (TextView) findViewById(R.id.tv_nPlaca);
		tv_nRevisado = (TextView) findViewById(R.id.tv_nRevisado);
		tv_anoRevisado = (TextView) findViewById(R.id.tv_anoRevisado);
		tv_tallerRevisado = (TextView) findViewById(R.id.tv_tallerRevisado);
		tv_distVehicular = (TextView) findViewById(R.id.tv_distVehicular);

		et_expone = (EditText) findViewById(R.id.et_expone);
		et_solicita = (EditText) findViewById(R.id.et_solicita);	
		et_marca = (EditText) findViewById(R.id.et_marca);
		et_modelo = (EditText) findViewById(R.id.et_modelo);
		et_color = (EditText) findViewById(R.id.et_color);
		et_nPlaca = (EditText) findViewById(R.id.et_nPlaca);
		et_nRevisado = (EditText) findViewById(R.id.et_nRevisado);
		et_anoRevisado = (EditText) findViewById(R.id.et_anoRevisado);
		et_tallerRevisado = (EditText) findViewById(R.id.et_tallerRevisado);
		et_ditVehicular = (EditText) findViewById(R.id.et_distVehicular);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_info = (Button) findViewById(R.id.bto_info);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);

		rg_tipoSolicitud = (RadioGroup) findViewById(R.id.rg_tipoSolicitud);


		// A single TipoLetra instance supplies the typeface for every view set up here.
		TipoLetra fuente = new TipoLetra(Tramite_Placa_v1.this);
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
		
		tv_expone.setTypeface(fuente.sansation_bold());
		tv_solicita.setTypeface(fuente.sansation_bold());
		
		tv_datosVehiculo.setTypeface(fuente.sansation_bold());
		tv_marca.setTypeface(fuente.sansation_bold());
		tv_modelo.setTypeface(fuente.sansation_bold());
		tv_color.setTypeface(fuente.sansation_bold());
		tv_nPlaca.setTypeface(fuente.sansation_bold());
		tv_nRevisado.setTypeface(fuente.sansation_bold());
		tv_anoRevisado.setTypeface(fuente.sansation_bold());
		tv_tallerRevisado.setTypeface(fuente.sansation_bold());
		tv_distVehicular.setTypeface(fuente.sansation_bold());

		et_expone.setTypeface(fuente.sansation_bold());
		et_solicita.setTypeface(fuente.sansation_bold());
		et_marca.setTypeface(fuente.sansation_bold());
		et_modelo.setTypeface(fuente.sansation_bold());
		et_color.setTypeface(fuente.sansation_bold());
		et_nPlaca.setTypeface(fuente.sansation_bold());
		et_nRevisado.setTypeface(fuente.sansation_bold());
		et_anoRevisado.setTypeface(fuente.sansation_bold());
		et_tallerRevisado.setTypeface(fuente.sansation_bold());
		et_ditVehicular.setTypeface(fuente.sansation_bold());

		// In each applicant label pair the second view shows the stored value; the first keeps its
		// layout text.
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
	 * Attaches the click handlers for the four buttons and the visibility toggle for the request
	 * type.
	 */
	private void escuchadores() {

		bto_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAtras();
			}
		});

		// Cancel and back both close the screen through goAtras and salir, the same way the system
		// back key does.
		bto_cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAtras();
			}
		});

		bto_enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the checks in order: connection, then filled fields. Only then does it open
				// the PIN dialog, so nothing is sent before a PIN is validated.
				if(Utils.checkInternetConnection(Tramite_Placa_v1.this)){
					if(validarCampos()){
						muestraDialogoPIN();
					}else{
						Toast.makeText(Tramite_Placa_v1.this, "Debe rellenar los campos antes de enviar.", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Tramite_Placa_v1.this, "Debe tener conexi\u00f3n a internet para crear el tr\u00e1mite.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bto_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The information text is two string resources joined together.
				DialogoInfo dialogoInfo = new DialogoInfo(Tramite_Placa_v1.this, "Informaci\u00f3n", getResources().getString(R.string.inicio)+getResources().getString(R.string.infoPlaca));
				dialogoInfo.muestraDialogo();
			}
		});
		
		// Choosing rb_nuevaPlaca hides the five renewal label and field pairs. Any other checked
		// id shows them. Hidden fields keep their text, but doJSON sends it only when renewal is
		// checked.
		rg_tipoSolicitud.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_nuevaPlaca){
					tv_nPlaca.setVisibility(View.GONE);
					tv_nRevisado.setVisibility(View.GONE);
					tv_anoRevisado.setVisibility(View.GONE);
					tv_tallerRevisado.setVisibility(View.GONE);
					tv_distVehicular.setVisibility(View.GONE);
					
					et_nPlaca.setVisibility(View.GONE);
					et_nRevisado.setVisibility(View.GONE);
					et_anoRevisado.setVisibility(View.GONE);
					et_tallerRevisado.setVisibility(View.GONE);
					et_ditVehicular.setVisibility(View.GONE);
					
					
				}else{
					tv_nPlaca.setVisibility(View.VISIBLE);
					tv_nRevisado.setVisibility(View.VISIBLE);
					tv_anoRevisado.setVisibility(View.VISIBLE);
					tv_tallerRevisado.setVisibility(View.VISIBLE);
					tv_distVehicular.setVisibility(View.VISIBLE);
					
					et_nPlaca.setVisibility(View.VISIBLE);
					et_nRevisado.setVisibility(View.VISIBLE);
					et_anoRevisado.setVisibility(View.VISIBLE);
					et_tallerRevisado.setVisibility(View.VISIBLE);
					et_ditVehicular.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	protected void goAtras() {
		salir();
	}

	/**
	 * Returns false on the first empty required field. Only an exactly empty string counts as
	 * empty, so a field holding just spaces passes. The five renewal fields are checked only when
	 * rb_renovacionPlaca is selected.
	 */
	protected boolean validarCampos() {

		if (et_expone.getText().toString().equals("")) {
			return false;
		}
		if (et_solicita.getText().toString().equals("")) {
			return false;
		}
		if (et_marca.getText().toString().equals("")) {
			return false;
		}
		if (et_modelo.getText().toString().equals("")) {
			return false;
		}
		if (et_color.getText().toString().equals("")) {
			return false;
		}
		// Example: with the new-plate button checked and the plate number empty, this branch
		// returns true at once. The same happens when no button is checked, since the group then
		// reports -1.
		if(rg_tipoSolicitud.getCheckedRadioButtonId() != R.id.rb_renovacionPlaca){
			return true;
		}else{
			if (et_nPlaca.getText().toString().equals("")) {
				return false;
			}
			if (et_nRevisado.getText().toString().equals("")) {
				return false;
			}
			if (et_anoRevisado.getText().toString().equals("")) {
				return false;
			}
			if (et_tallerRevisado.getText().toString().equals("")) {
				return false;
			}
			if (et_ditVehicular.getText().toString().equals("")) {
				return false;
			}			
		}

		return true;
	}

	/**
	 * Builds a fresh untitled dialog on each call and keeps the soft keyboard visible. It rebinds
	 * the six PIN boxes and chains their focus so typing moves from box to box. The accept button
	 * starts a PIN check.
	 */
	public void muestraDialogoPIN() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.setContentView(R.layout.govapps_dialogo_pin);

		et_pin1 = (EditText) dialog.findViewById(R.id.et_pin1);
		et_pin2 = (EditText) dialog.findViewById(R.id.et_pin2);
		et_pin3 = (EditText) dialog.findViewById(R.id.et_pin3);
		et_pin4 = (EditText) dialog.findViewById(R.id.et_pin4);
		et_pin5 = (EditText) dialog.findViewById(R.id.et_pin5);
		et_pin6 = (EditText) dialog.findViewById(R.id.et_pin6);

		final TextView tv_textPIN = (TextView) dialog.findViewById(R.id.tv_textPIN);

		Button bto_aceptar = (Button) dialog.findViewById(R.id.bto_aceptar);


		TipoLetra fuente = new TipoLetra(Tramite_Placa_v1.this);
		et_pin1.setTypeface(fuente.sansation_bold());
		et_pin2.setTypeface(fuente.sansation_bold());
		et_pin3.setTypeface(fuente.sansation_bold());
		et_pin4.setTypeface(fuente.sansation_bold());
		et_pin5.setTypeface(fuente.sansation_bold());
		et_pin6.setTypeface(fuente.sansation_bold());

		tv_textPIN.setTypeface(fuente.sansation_bold());

		bto_aceptar.setTypeface(fuente.sansation_bold());


		bto_aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the six boxes in order. The test below rejects only an all-empty result,
				// so a partly filled PIN such as "12" is still sent.
				String codigoPIN = et_pin1.getText().toString() + et_pin2.getText().toString() + et_pin3.getText().toString() + et_pin4.getText().toString() + et_pin5.getText().toString() + et_pin6.getText().toString();

				if (!codigoPIN.equals("")) {

					// Each tap starts a new ChequeaPIN task, because an AsyncTask instance runs
					// only once.
					new ChequeaPIN().execute(codigoPIN);
				}
			}
		});




		// afterTextChanged fires on any change, deletions included, so clearing or editing a box
		// also moves focus to the next one. et_pin6 has no watcher, so focus stays on the last
		// box.
		et_pin1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin2.requestFocus();
			}
		});


		et_pin2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin3.requestFocus();
			}
		});

		et_pin3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin4.requestFocus();
			}
		});

		et_pin4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin5.requestFocus();
			}
		});

		et_pin5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin6.requestFocus();
			}
		});

		dialog.show();
	}

	/**
	 * Sends the user's nick and the entered PIN to the validation service in the background. It
	 * then parses the reply on the UI thread and either starts the submission or resets the PIN
	 * boxes.
	 */
	private class ChequeaPIN extends AsyncTask<String, Void, String> {

		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress dialog is up while the
			// request is pending.
			progresDialog = ProgressDialog.show(Tramite_Placa_v1.this, "", "Comprobando PIN.");
		}

		@Override
		protected String doInBackground(String... params) {
			String codigoPIN = params[0];
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("pin", codigoPIN));

			// Returns the raw response text; parsing is left to onPostExecute so it happens on the
			// UI thread.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_validarPIN, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {

			// Dismissed before parsing, so the progress dialog closes on success, rejection and
			// parse errors alike.
			progresDialog.dismiss();

			Log.v(TAG, "respuesta tramites " + respuesta);

			try {

				JSONObject datos = new JSONObject(respuesta);
				// The match on "ok" ignores case; any other value is treated as a wrong PIN. A
				// reply without "resultado" or not valid JSON throws JSONException and ends in the
				// catch below.
				if (((String) datos.get("resultado")).equalsIgnoreCase("ok")) {

					// The PIN dialog closes only on success. After a rejection it stays open so
					// the user can type again.
					dialog.dismiss();
					new MandaTramiteM().execute();
				}else{
					Toast.makeText(Tramite_Placa_v1.this, "PIN incorrecto.", Toast.LENGTH_SHORT).show();
					// Clearing the boxes fires the focus-chain watchers, which move focus forward.
					// The requestFocus after the clearing puts the cursor back on the first box.
					et_pin1.setText("");
					et_pin2.setText("");
					et_pin3.setText("");
					et_pin4.setText("");
					et_pin5.setText("");
					et_pin6.setText("");
					et_pin1.requestFocus();

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS validando PIN");
				Toast.makeText(Tramite_Placa_v1.this, "Error al comprobar el PIN. Int\u00e9ntelo de nuevo.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Builds the form payload: eight applicant keys from preferences, expone and solicita, brand,
	 * model and color, and five renewal keys. The renewal keys hold the field text when
	 * rb_renovacionPlaca is checked and the literal "No Aplica" otherwise. Returns null if any put
	 * throws.
	 */
	protected JSONObject doJSON() {
		// Aqui se debe crear el JSON y devolverlo.

		JSONObject datosJson = new JSONObject();

		try {

			datosJson.put("ob_nombre",pref.getNombre());
			datosJson.put("ob_apellidos",pref.getApellidos());
			datosJson.put("ob_cedula",pref.getNumcedula());
			datosJson.put("ob_eMail",pref.getEmail());
			datosJson.put("ob_telefono",pref.getTelefono());
			datosJson.put("ob_direccion",pref.getDireccion());
			datosJson.put("ob_localidad",pref.getLocalidad());
			datosJson.put("ob_provincia",pref.getProvincia());

			datosJson.put("expone",et_expone.getText().toString());
			datosJson.put("solicita",et_solicita.getText().toString());

			datosJson.put("marca",et_marca.getText().toString());
			datosJson.put("modelo",et_modelo.getText().toString());
			datosJson.put("color",et_color.getText().toString());
			RadioButton rb_seleccionado;
			// The checked button's visible label is sent as nuevaPlacaTX in both branches, so the
			// server receives the displayed wording rather than an id.
			rb_seleccionado = (RadioButton) findViewById(rg_tipoSolicitud.getCheckedRadioButtonId());
			if(rg_tipoSolicitud.getCheckedRadioButtonId() == R.id.rb_renovacionPlaca){
				datosJson.put("n_placa",et_nPlaca.getText().toString());
				datosJson.put("n_revisado",et_nRevisado.getText().toString());
				datosJson.put("ano_revisado",et_anoRevisado.getText().toString());
				datosJson.put("taller_revisado",et_tallerRevisado.getText().toString());
				datosJson.put("disti_vehicular",et_ditVehicular.getText().toString());
				datosJson.put("nuevaPlacaTX",rb_seleccionado.getText().toString());
			} else {
				datosJson.put("n_placa","No Aplica");
				datosJson.put("n_revisado","No Aplica");
				datosJson.put("ano_revisado","No Aplica");
				datosJson.put("taller_revisado","No Aplica");
				datosJson.put("disti_vehicular","No Aplica");
				datosJson.put("nuevaPlacaTX",rb_seleccionado.getText().toString());
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error al crear JSON para mandar al WS");
			datosJson = null;
		}

		return datosJson;

	}
	
	
	/**
	 * Submits the procedure instance. The JSON is built before the background work starts, and the
	 * post carries credentials, processUuid, version, a device type and the serialized form.
	 */
	private class MandaTramiteM extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;
		JSONObject dataJSON;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Tramite_Placa_v1.this, "", "Enviando tr\u00e1mite.");
			// doJSON reads EditText views, so it runs here on the UI thread. doInBackground then
			// uses only the stored object.
			dataJSON = doJSON();
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("processUuid", processUuid));
			dataWS.add(new BasicNameValuePair("version", version));
			// The device type is sent as the fixed string "1".
			dataWS.add(new BasicNameValuePair("devicetype", "1"));
			// The whole form travels as one string parameter holding the serialized JSON object.
			dataWS.add(new BasicNameValuePair("formdata", dataJSON.toString()));

			return WebServices.callWSPost(IP_Govapps+URLs.URL_instanciacionProcedimiento, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {

			progresDialog.dismiss();

			Log.v(TAG, "respuesta tramites " + respuesta);

			try {

				JSONObject datos = new JSONObject(respuesta);
				// On "ok" it shows a toast and moves on with the processUuid from the reply.
				// Otherwise it shows an error and stays on the form, where resending asks for the
				// PIN again.
				if (((String) datos.get("resultado")).equalsIgnoreCase("ok")) {
					
					Toast.makeText(Tramite_Placa_v1.this, "Tr\u00e1mite enviado correctamente.", Toast.LENGTH_SHORT).show();
					// If an "ok" reply lacks processUuid, getString throws and the catch shows the
					// error toast right after the success one.
					goAdjuntarDoc(datos.getString("processUuid"));

				} else {
					Toast.makeText(Tramite_Placa_v1.this, "Error al gestionar el tr\u00e1mite.", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Tramite_Placa_v1.this, "Error al gestionar el tr\u00e1mite.", Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Opens ListaTareasPendientes with the given processUuid as an extra, then finishes this
	 * screen so going back from the list does not return to the form.
	 */
	public void goAdjuntarDoc(String pUuid) {

		Intent goListadoMisTramites = new Intent(Tramite_Placa_v1.this,ListaTareasPendientes.class);
		goListadoMisTramites.putExtra("processUuid", pUuid);
		startActivity(goListadoMisTramites);
		salir();
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * overridePendingTransition is called right after finish so the right-slide animation replaces
	 * the default closing transition.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

}
