/*
 * Composes and posts either a new message tied to a file number or a reply within an existing
 * thread. onCreate switches to reply mode whenever the launching intent carries any extras: it
 * takes "uuidMensaje" from them and hides the file-number field. The send button checks the
 * connection and validar before MandaMensajeNuevo posts the form off the UI thread. On an "ok"
 * reply, salirYactualizar returns RESULT_OK with "actualizar" set, which ListaMensajes uses to
 * reload its list. Any other reply keeps this screen open.
 */
package com.dradaren.govapp.mensajes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.MensajesERROR;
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

public class NuevoMensaje extends Activity {
	
	private TextView tv_tituloVentana,tv_nExpediente, tv_mensaje;
	private EditText et_nExpediente, et_mensaje;
	private Button bto_perfil, bto_atras, bto_cancelar, bto_enviar; 
	
	private PreferenciasUsuario pref;
	private String TAG = "Clase Nuevo Mensaje", IP_Govapps, uuidMensaje;
	/**
	 * Starts in new-message mode. Only onCreate changes it, and both validar and the request
	 * builder branch on it.
	 */
	private boolean nuevo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_arriba_in, R.anim.transi_arriba_out);
		setContentView(R.layout.govapps_nuevo_mensaje);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		definirVariables();
		escuchadore();
		
		Bundle datosIn = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, as when ListaMensajes starts this
		// screen, so that caller always gets new-message mode. A bundle without "uuidMensaje"
		// still switches to reply mode, with uuidMensaje null.
		if(datosIn != null){
			nuevo = false;
			uuidMensaje = datosIn.getString("uuidMensaje");
			tv_tituloVentana.setText("Respondiendo ...");
			tv_nExpediente.setVisibility(View.GONE);
			et_nExpediente.setVisibility(View.GONE);
		}
	}

	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_nExpediente = (TextView) findViewById(R.id.tv_nExpediente);
		et_nExpediente = (EditText) findViewById(R.id.et_nExpediente);
		tv_mensaje = (TextView) findViewById(R.id.tv_mensaje);
		et_mensaje = (EditText) findViewById(R.id.et_mensaje);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nExpediente.setTypeface(fuente.sansation_bold());
		et_nExpediente.setTypeface(fuente.sansation_bold());
		tv_mensaje.setTypeface(fuente.sansation_bold());
		et_mensaje.setTypeface(fuente.sansation_bold());
		
	}

	private void escuchadore() {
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
				if(Utils.checkInternetConnection(NuevoMensaje.this)){
					if(validar()){
						new MandaMensajeNuevo().execute();
					}
				}else{
					Toast.makeText(NuevoMensaje.this, "Debe tener conexión a internet para enviar el mensaje.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * In new mode both the file number and the text are required. In reply mode only the text is
	 * required, because the file-number field is hidden.
	 */
	protected boolean validar() {
		boolean validado = true;
		if(nuevo){
			//Se necesitan expediente y mensaje para poder enviar el mensaje
			if(et_nExpediente.getText().toString().equals("") || et_mensaje.getText().toString().equals("")){
				Toast.makeText(this, "Debe indicar el Nº de expediente y el mansaje.", Toast.LENGTH_LONG).show();
				validado = false;
			}
		}else{
			if(et_mensaje.getText().toString().equals("")){
				Toast.makeText(this, "Debe rellenar el mansaje.", Toast.LENGTH_LONG).show();
				validado = false;
			}
		}
		return validado;
	}

	public void onBackPressed() {
		salir();
	};
	
	public void salir() {
		this.finish();
		overridePendingTransition(R.anim.transi_abajo_in, R.anim.transi_abajo_out);
	}
	
	public void salirYactualizar() {
		// The extra is put on the intent that started this screen, and that same object is
		// returned as the result, so the caller's onActivityResult finds "actualizar" alongside
		// RESULT_OK.
		getIntent().putExtra("actualizar", true);
        setResult(RESULT_OK, getIntent());
        this.finish();
		overridePendingTransition(R.anim.transi_abajo_in, R.anim.transi_abajo_out);
	}

	private class MandaMensajeNuevo extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(NuevoMensaje.this, "", "Enviando mensaje.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			// Sent as a constant on every request, for new messages and replies alike.
			dataWS.add(new BasicNameValuePair("devicetype", "1"));
			dataWS.add(new BasicNameValuePair("textoMensaje", et_mensaje.getText().toString()));
			
			// New mode posts tipo "new" with the typed file number. Reply mode posts tipo "reply"
			// with the uuid taken from the launching intent.
			if(nuevo){
				dataWS.add(new BasicNameValuePair("tipo", "new"));
				dataWS.add(new BasicNameValuePair("numeroExpediente", et_nExpediente.getText().toString()));
			}else{
				dataWS.add(new BasicNameValuePair("tipo", "reply"));
				dataWS.add(new BasicNameValuePair("uuidMensaje", uuidMensaje));
			}
			
			return WebServices.callWSPost(IP_Govapps + URLs.URL_enviarMensaje, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Enviando mensaje nuevo " + respuesta);
			JSONObject datos;
			try {
				datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				// Only this branch closes the screen. On any other result the typed text stays in
				// the fields for another attempt.
				if(resultado.equalsIgnoreCase("ok")){
					Toast.makeText(NuevoMensaje.this, "Mensaje enviado!", Toast.LENGTH_SHORT).show();
					salirYactualizar();
				}else{
					// For "expnotfound" a specific toast is shown, and MensajesERROR.mostrarError
					// is still called with the same code afterwards.
					if(resultado.equalsIgnoreCase("expnotfound")){
						Toast.makeText(NuevoMensaje.this, "El número de expediente indicado no existe.", Toast.LENGTH_LONG).show();
					}
					MensajesERROR.mostrarError(NuevoMensaje.this, resultado);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				// A reply that is not JSON leaves the screen open with no result set, so
				// ListaMensajes does not refresh.
				Toast.makeText(NuevoMensaje.this, "No se pudo confirmar el envío del mensaje.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
