/*
 * Form that creates a conversation in a department from a title and a first message. onCreate
 * takes the department id from the "id" extra. The send button runs EnviaConversacion only when
 * validarCampos finds both fields filled. The task posts the user id, title, message and
 * department id. A reply whose "resultado" is "ok" sets RESULT_OK, which MisConversaciones uses to
 * reload its list.
 */
package com.dradaren.govapp.consultas;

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
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NuevaConversacion extends Activity {

	// Variables de la clase
	private Button bto_atras;
	private TextView tv_tituloVentana;

	private Button btn_enviar;

	private EditText et_titulo;
	private EditText et_descripcion;

	/**
	 * Department id from the launching Intent; it is -1 when the extra is missing and is sent
	 * without any check.
	 */
	private int idDepartamento;

	// Url del Sercidor
	private String IP_Participa;

	// Variables preferencias compartidas
	private PreferenciasUsuario pref;

	private String TAG="Clase Nueva Conversacion"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.transi_arriba_in,
				R.anim.transi_arriba_out);
		setContentView(R.layout.govapps_nueva_conversacion);

		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();

		definirVariables();
		escuchadore();
		// Read after the listeners are set, which is enough because only EnviaConversacion reads
		// it, and only once the send button starts the task.
		idDepartamento=getIntent().getIntExtra("id", -1);
	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: definirVariables() -------------------------------------------
	 * ----------------------------------------------------------------------
	 */

	private void definirVariables() {
		TipoLetra fuente = new TipoLetra(this);

		bto_atras = (Button) findViewById(R.id.bto_atras);

		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());

		et_descripcion = (EditText) findViewById(R.id.mensaje3);
		et_descripcion.setTypeface(fuente.sansation_bold());

		et_titulo = (EditText) findViewById(R.id.titulo);
		et_titulo.setTypeface(fuente.sansation_bold());

		btn_enviar = (Button) findViewById(R.id.btn_enviar);
	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: escuchadore() -------------------------------------------
	 * ----------------------------------------------------------------------
	 */

	private void escuchadore() {

		// Botón atras.
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});

		btn_enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (validarCampos()) {
					new EnviaConversacion().execute();
				} else {
					Toast.makeText(NuevaConversacion.this,
							"Debe rellenar los dos campos.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Returns false when either field is exactly empty; text made only of spaces counts as filled,
	 * so "   " passes.
	 */
	protected boolean validarCampos() {
		boolean valido = true;

		if (et_titulo.getText().toString().equals("")
				|| et_descripcion.getText().toString().equals("")) {
			valido = false;
		}

		return valido;
	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: onBackPressed() Descripción: al pulsar atrás sale de la
	 * pantalla. -----------------
	 * -----------------------------------------------------------------------
	 */

	@Override
	public void onBackPressed() {
		salir();
	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: salir() Descripción: Cierra la pantalla con la animación de
	 * salida.
	 * -------------------------------------------
	 * ----------------------------------------------------------
	 */

	public void salir() {
		finish();
		// Downward exit animation that pairs with the upward entry set in onCreate.
		overridePendingTransition(R.anim.transi_abajo_in,
				R.anim.transi_abajo_out);
	}
	

	
	/*
	 * -----------------------------------------------------------------------
	 * Método: EnviaConversacion() ------------------------------------------- Como:
	 * AsyncTask<Parametro, Progreso, Resultado>
	 * ----------------------------------------------------------------------
	 */

	private class EnviaConversacion extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		// Se ejecuta al inicio.
		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(NuevaConversacion.this, "",
					"Enviado Conversación.");

		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("idusu", String.valueOf(pref
					.getIdUserParticipa())));
			// The field texts are read on the background thread when the task runs, not at the
			// moment the button was pressed.
			dataWS.add(new BasicNameValuePair("titulo", et_titulo.getText()
					.toString()));

			dataWS.add(new BasicNameValuePair("mensaje", et_descripcion
					.getText().toString()));
			dataWS.add(new BasicNameValuePair("iddepartamento", String
					.valueOf(idDepartamento)));

			return WebServices.callWSPost(IP_Participa
					+ URLs.URL_crearNuevaCanversacion, dataWS);

		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject jres = new JSONObject(respuesta);

				// A reply without "resultado" throws JSONException and ends in the catch below.
				String estado = jres.getString("resultado");

				if (estado.equalsIgnoreCase("ok")) {
					Toast.makeText(
							NuevaConversacion.this,
							"Conversación creada correctamente",
							Toast.LENGTH_SHORT).show();
					// The result is set before closing, so the caller receives RESULT_OK in
					// onActivityResult.
					setResult(RESULT_OK);
					salir();
				} else {
					// Any value other than "ok" (case is ignored) shows this toast, and salir at
					// the end of the method still closes the screen without RESULT_OK.
					Toast.makeText(
							NuevaConversacion.this,
							"No se creado la Conversación. Intentelo de nuevo más tarde.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {

				e.printStackTrace();
				Log.v(TAG,
						"Error en el parseo de la respuesta de WS al crear fotoD");
				// Returning here leaves the form open with its text whenever the reply cannot be
				// parsed.
				return;

			}
			salir();
		}

	}
}
