/*
 * Runs the screen for filing a commercial advertisement request. It shows the user's stored
 * profile, collects five free-text fields and submits them only after the server accepts a
 * six-digit PIN. onCreate reads the processUuid and version extras, binds the views and wires the
 * buttons. Pressing send checks connectivity and the fields, then opens the PIN dialog. ChequeaPIN
 * posts the user and PIN, and on "ok" starts MandaTramiteM, which posts the form built by doJSON
 * with the stored credentials. On success goAdjuntarDoc opens the pending-tasks list; back,
 * cancel, the system back key and success all leave through salir.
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

public class Tramite_Anuncios_y_Avisos_Comerciales_v1 extends Activity  {

	
	/**
	 * IP_Govapps is the server base taken from preferences and prefixed to every URLs path used
	 * here; processUuid and version come from the launching intent and are sent unchanged in the
	 * creation request.
	 */
	private String IP_Govapps,processUuid,version;
	private PreferenciasUsuario pref;	
	private String TAG = "Clase tramite Anuncios y Avisos Comerciales.";
	private Button bto_atras, bto_cancelar, bto_enviar, bto_info;
	/**
	 * Holds the current PIN dialog so that ChequeaPIN can dismiss it once the server accepts the
	 * PIN.
	 */
	private Dialog dialog;
	/**
	 * The six PIN boxes are reassigned each time muestraDialogoPIN builds a new dialog, and their
	 * text is joined in order 1 to 6.
	 */
	private EditText et_pin1,et_pin2,et_pin3,et_pin4,et_pin5,et_pin6;
	private TextView tv_tituloVentana, tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2,
		tv_cedula1,tv_cedula2, tv_direccion1, tv_direccion2, tv_provincia1, tv_provincia2,
		tv_municipio1, tv_municipio2, tv_email1, tv_email2,tv_telefono1, tv_telefono2;
	private TextView tv_duracionAnuncio, tv_tipoAnuncio,tv_expone, tv_solicita,tv_textLugar;
	private EditText et_expone,et_solicita,et_lugar,et_tipoAnuncio,et_duracionAnuncio;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Slide-in animation for entering; salir plays the matching right-side pair when leaving.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_tramite__anuncios_y__avisos__comerciales_v1);
			
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// The launching intent must carry processUuid and version extras; they are read once here
		// and reused later by MandaTramiteM.
		Bundle bundle = getIntent().getExtras();
		processUuid = bundle.getString("processUuid");
		version = bundle.getString("version");
		
		// definirVariables must run before escuchadores, because the listeners are attached to the
		// buttons it looks up.
		definirVariables();
		escuchadores();	
		
	}

	
	private void definirVariables(){
		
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
		tv_tipoAnuncio = (TextView) findViewById(R.id.tv_tipoAnuncio);
		tv_duracionAnuncio = (TextView) findViewById(R.id.tv_duracion);
		tv_textLugar = (TextView) findViewById(R.id.tv_textLugar);
		

		et_expone = (EditText) findViewById(R.id.et_expone);
		et_solicita = (EditText) findViewById(R.id.et_solicita);
		et_tipoAnuncio = (EditText) findViewById(R.id.et_tipoAnuncio);
		et_duracionAnuncio = (EditText) findViewById(R.id.et_duracion);
		et_lugar = (EditText) findViewById(R.id.et_lugar);
		
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_info = (Button) findViewById(R.id.bto_info);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		
		// One TipoLetra instance supplies the bold typeface applied below to every label and input
		// of the form.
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
		
		tv_expone.setTypeface(fuente.sansation_bold());
		tv_solicita.setTypeface(fuente.sansation_bold());	
		tv_tipoAnuncio.setTypeface(fuente.sansation_bold());
		tv_duracionAnuncio.setTypeface(fuente.sansation_bold());
		tv_textLugar.setTypeface(fuente.sansation_bold());
		
		et_expone.setTypeface(fuente.sansation_bold());
		et_solicita.setTypeface(fuente.sansation_bold());
		et_tipoAnuncio.setTypeface(fuente.sansation_bold());	
		et_duracionAnuncio.setTypeface(fuente.sansation_bold());
		et_lugar.setTypeface(fuente.sansation_bold());
		
		
		// The right-hand column of profile labels is filled from preferences; doJSON reads the
		// same preference values again rather than these TextViews.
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
	 * Attaches click handlers to the four buttons; back and cancel behave identically by
	 * delegating to goAtras.
	 */
	private void escuchadores(){
		
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAtras();
			}
		});
		
		
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAtras();
			}
		});
		
		
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Connectivity is checked before validation, so offline the user sees only the
				// connection message and no PIN dialog opens.
				if(Utils.checkInternetConnection(Tramite_Anuncios_y_Avisos_Comerciales_v1.this)){
				
					if(validarCampos()){
						
						muestraDialogoPIN();	

					}else{
						Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this,
								"Debe rellenar los campos antes de enviar.",
								Toast.LENGTH_SHORT).show();
					}
					
				}else{
					
					Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this,"Debe tener conexión a internet para crear el trámite.",Toast.LENGTH_LONG).show();
					
				}
			}
		});
		
		
		bto_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The info text is the concatenation of two string resources, a shared
				// introduction followed by the advertisement-specific part.
				DialogoInfo dialogoInfo = new DialogoInfo(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "Información",
						getResources().getString(R.string.inicio) + getResources().getString(R.string.infoAnuncios));
				dialogoInfo.muestraDialogo();
			}
		});		
	}
	
	
	
	/**
	 * Leaves the form without sending anything.
	 */
	protected void goAtras(){
		salir();
	}
	
	
	
	/**
	 * Returns true only when all five request fields are non-empty; whitespace counts as content,
	 * so a field holding " " passes.
	 */
	protected boolean validarCampos(){
		
		if(
				!et_expone.getText().toString().equals("")&&
				!et_solicita.getText().toString().equals("")&&
				!et_lugar.getText().toString().equals("")&&
				!et_tipoAnuncio.getText().toString().equals("")&&
				!et_duracionAnuncio.getText().toString().equals("")){			
			return true;
		}		
		return false;		
	}

	
	public void muestraDialogoPIN() {

		// A fresh Dialog is built on every send press, and the et_pin fields are rebound to its
		// boxes.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Forces the soft keyboard to stay visible so the user can type the PIN straight away.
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

		TipoLetra fuente = new TipoLetra(this);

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
				// Concatenates the boxes without checking length; for example
				// "1","2","","4","5","6" gives "12456", which is still sent.
				String codigoPIN = et_pin1.getText().toString()
						+ et_pin2.getText().toString()
						+ et_pin3.getText().toString()
						+ et_pin4.getText().toString()
						+ et_pin5.getText().toString()
						+ et_pin6.getText().toString();

				// Only a fully empty PIN is ignored, silently, with no message.
				if (!codigoPIN.equals("")) {
					new ChequeaPIN().execute(codigoPIN);
				}
			}
		});

		// Auto-advance: any text change in a box, including clearing it, moves focus to the next
		// box; the chain runs from box 1 to box 6, and box 6 has no watcher.
		et_pin1.addTextChangedListener(new TextWatcher() {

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
				et_pin6.requestFocus();
			}
		});

		dialog.show();
	}
	
	
	/**
	 * Builds the form payload: profile values under ob_ keys read from preferences, plus the five
	 * typed fields. Returns null if any put throws JSONException. It reads EditText views, so it
	 * is called from MandaTramiteM.onPreExecute on the UI thread.
	 */
	protected JSONObject doJSON() {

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
			result.put("tipo_anuncio", et_tipoAnuncio.getText().toString());
			result.put("duracion_anuncio", et_duracionAnuncio.getText().toString());
			result.put("lugar_anuncio", et_lugar.getText().toString());
		

		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error al crear JSON para mandar al WS");
			result = null;
		}

		return result;
	}
	
	
	

    
	// MANDAMOS UNA PETICION A LOS SERVICIOS WEB PARA COMPROBAR EL PIN EN EL SERVER
		private class ChequeaPIN extends AsyncTask<String, Void, String> {

			/**
			 * Spinner shown on the UI thread while the PIN request runs; onPostExecute dismisses
			 * it.
			 */
			ProgressDialog progresDialog;

			@Override
			protected void onPreExecute() {

				progresDialog = ProgressDialog.show(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "", "Comprobando PIN.");
			}

			@Override
			protected String doInBackground(String... params) {

				// params[0] is the concatenated PIN passed by the accept button.
				String codigoPIN = params[0];
				ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

				datosWS.add(new BasicNameValuePair("user", pref.getNick()));
				datosWS.add(new BasicNameValuePair("pin", codigoPIN));

				// Returns the raw response body, which is parsed on the UI thread in
				// onPostExecute.
				return WebServices.callWSPost(
						IP_Govapps + URLs.URL_validarPIN, datosWS);
			}

			@Override
			protected void onPostExecute(String respuesta) {

				progresDialog.dismiss();

				Log.v(TAG, "respuesta tramites " + respuesta);

				try {
					// The response must be a JSON object with a "resultado" entry; any value other
					// than "ok" (case ignored) is treated as a wrong PIN.
					JSONObject datos = new JSONObject(respuesta);
					
					String resultado = (String) datos.get("resultado");
					
					if(resultado.equalsIgnoreCase("ok")){
						
						// The PIN dialog is dismissed only on success, so after a wrong PIN or a
						// parse error it stays open for another try.
						dialog.dismiss();
						new MandaTramiteM().execute();
						
					}else{
						Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "PIN incorrecto.", Toast.LENGTH_SHORT)
						.show();
				
						// Clearing the boxes fires their watchers, which move focus forward box by
						// box; the final requestFocus puts the cursor back on box 1.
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
					Log.v(TAG,
							"Error en el parseo de la respuesta de WS validando PIN");
					Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "Error al comprobar el PIN.", Toast.LENGTH_SHORT).show();

				}
			}
		}
		
		
		//MANDAMOS UNA PETICION A LOS SERVICIOS WEB PARA CREAR EL TRAMITE EN EL SERVER
		private class MandaTramiteM extends AsyncTask<Void, Void, String> {
			
		/**
		 * dataJSON is filled in onPreExecute and read in doInBackground, so the form snapshot is
		 * taken before the background request starts.
		 */
		ProgressDialog progresDialog;
		JSONObject dataJSON;
	
		@Override
		protected void onPreExecute() {
			
			progresDialog = ProgressDialog.show(Tramite_Anuncios_y_Avisos_Comerciales_v1.this,
					"", "Enviando trámite.");
			// Runs on the UI thread because doJSON reads the EditText contents.
			dataJSON = doJSON();
	
		}
	
		@Override
		protected String doInBackground(Void... params) {

			// The creation request carries the nick and stored password, the intent's processUuid
			// and version, a fixed devicetype value of "1", and the form JSON as a string in
			// formdata.
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("processUuid",processUuid));					
			dataWS.add(new BasicNameValuePair("version", version));
			dataWS.add(new BasicNameValuePair("devicetype", "1"));					
			dataWS.add(new BasicNameValuePair("formdata", dataJSON.toString()));
			
			
			return WebServices.callWSPost(IP_Govapps+ URLs.URL_instanciacionProcedimiento, dataWS);
	
		}
	
	
		@Override
		protected void onPostExecute(String respuesta) {
	
		progresDialog.dismiss();			
	
	
		Log.v(TAG, "respuesta tramites " + respuesta);
		
		try {
			// Same response shape as the PIN check: a JSON object whose "resultado" decides
			// success; a parse failure shows the same error toast as a non-"ok" result.
			JSONObject datos = new JSONObject(respuesta);

			String resultado = (String) datos.get("resultado");		
			
			if(resultado.equalsIgnoreCase("ok")){

				Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "Trámite enviado correctamente.", Toast.LENGTH_SHORT).show();
				// Forwards the processUuid returned by the server, not the one this activity
				// received, to the next screen.
				goAdjuntarDoc(datos.getString("processUuid"));
				
			}else{
				
				Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "Error al gestionar el trámite.", Toast.LENGTH_SHORT).show();
			}	
			
		}catch (JSONException e) {
	
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de la respuesta de WS");
			Toast.makeText(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, "Error al gestionar el trámite.", Toast.LENGTH_SHORT).show();
	
		}
	}
	}
	
	/**
	 * Opens ListaTareasPendientes with the uuid as the processUuid extra, then finishes this
	 * activity so that going back from the list does not return to the submitted form.
	 */
	public void goAdjuntarDoc(String uuid){
		
		Intent goListadoMisTramites = new
		  Intent(Tramite_Anuncios_y_Avisos_Comerciales_v1.this, ListaTareasPendientes.class);
		 
		goListadoMisTramites.putExtra("processUuid", uuid);
		startActivity(goListadoMisTramites);
		salir();	
	
	}

	/**
	 * The system back key leaves the same way as the back and cancel buttons, so the exit
	 * animation is applied here too.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * finish is called first and overridePendingTransition right after it, so the right-side
	 * animations replace the default exit transition.
	 */
	public void salir(){
		
		this.finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
		
	}
}
