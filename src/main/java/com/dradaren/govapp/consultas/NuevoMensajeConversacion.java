/*
 * Form with one text field that either adds a message to a conversation thread or posts a comment,
 * as chosen by the "tipo" extra. onCreate reads tipo, then reads the thread id for 0, or the user
 * id, content id and comment type for 1; any other value only shows an error toast. When the text
 * is not empty, the send button starts EnviaConversacion for 0 or EnviarComentario for 1. Each
 * task posts to its own server path and reads "resultado" from the reply. A posted comment also
 * stores a "comentario" flag in the "MisPreferencias" preferences before the screen closes.
 */
package com.dradaren.govapp.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

// Este activity sirve tanto para mensajes de conversación como para comentarios.
public class NuevoMensajeConversacion extends Activity {

	// Variables de la clase
	private Button bto_atras;
	private TextView tv_tituloVentana;


	private Button btn_enviar;
	private EditText et_descripcion;

	/**
	 * Thread id for tipo 0; it stays 0 in other modes because only case 0 sets it, and it is -1 if
	 * the extra is missing.
	 */
	private int idHilo;
	/**
	 * Mode from the "tipo" extra: 0 for a conversation message, 1 for a comment, and -1 when the
	 * extra is missing.
	 */
	private int tipo;
	/**
	 * Set only when tipo is 1 and -1 if its extra is missing; it is sent to the server as the
	 * "tipo" field.
	 */
	private int tipo_comentarios;
	/**
	 * Set only when tipo is 1, and null if its extra is missing; it is sent as given in the
	 * Intent.
	 */
	private String id_usuario;
	private String id_conversacion;
	
	// Url del Sercidor
	private String IP_Participa;

	// Variables preferencias compartidas
	private PreferenciasUsuario pref;

	private String TAG="Clase Nuevo Mensaje"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.transi_arriba_in,
				R.anim.transi_arriba_out);
		setContentView(R.layout.govapps_nuevo_mensaje_conversacion);

		pref = new PreferenciasUsuario(this);
		
		IP_Participa = pref.getIP_Participa();

		definirVariables();
		escuchadore();

		// Read after escuchadore, which works because the send listener checks tipo only when
		// clicked.
		tipo=getIntent().getIntExtra("tipo",-1);
	
		Log.v(TAG, "tipo " + String.valueOf(tipo));
		
		switch (tipo) {
		case 0:	// Nuevo mensaje de conversación, igualamos el id del hilo para mandar el mensaje a esa conversación
			idHilo =getIntent().getIntExtra("id", -1);
			
			break;
		case 1: // Nuevos mensajes de comentarios
			id_usuario=getIntent().getStringExtra("id_usuario");
			id_conversacion=getIntent().getStringExtra("id_conversacion");
			tipo_comentarios=getIntent().getIntExtra("tipo_comentarios", -1);
			break;
		
		// The screen stays open in this case, and every press of send shows the same error again.
		default:
			Toast.makeText(
					this,
					"No es posible mandar un nuevo mensaje. Error interno cierre la aplicación y vuelva a abrirla.",
					Toast.LENGTH_SHORT).show();
			break;
		}
	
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
				
				// Only exactly empty text is refused; text made only of whitespace is sent.
				if(!et_descripcion.getText().toString().equals("")){
				
				switch (tipo) {
				case 0:
					new EnviaConversacion().execute();
					break;
				case 1:
					new EnviarComentario().execute();
					break;

				default:
					Toast.makeText(
							NuevoMensajeConversacion.this,
							"No es posible mandar un nuevo mensaje. Error interno cierre la aplicación y vuelva a abrirla.",
							Toast.LENGTH_SHORT).show();
					break;
				}
					}else
				{
					Toast.makeText(NuevoMensajeConversacion.this,
							"Debe rellenar el mensaje.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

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

			progresDialog = ProgressDialog.show(NuevoMensajeConversacion.this,
					"", "Enviado mensaje.");

		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("idusu", String.valueOf(pref
					.getIdUserParticipa())));
			dataWS.add(new BasicNameValuePair("mensaje", et_descripcion
					.getText().toString()));

			// Taken from the "id" extra in case 0.
			dataWS.add(new BasicNameValuePair("idhilo", String.valueOf(idHilo)));

			return WebServices.callWSPost(IP_Participa
					+ URLs.URL_crearNuevoMensaje, dataWS);

		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject jres = new JSONObject(respuesta);

				String estado = jres.getString("resultado");

				if (estado.equalsIgnoreCase("ok")) {
					Toast.makeText(NuevoMensajeConversacion.this,
							"Mensaje enviado correctamente",
							Toast.LENGTH_SHORT).show();
					// RESULT_OK lets a caller that started this screen for a result know the
					// message was stored.
					setResult(RESULT_OK);
					salir();
				} else {
					// A reply other than "ok" shows this toast, and salir at the end of the method
					// still closes the screen without RESULT_OK.
					Toast.makeText(
							NuevoMensajeConversacion.this,
							"No se ha enviado. Intentelo de nuevo más tarde.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {

				e.printStackTrace();
				Log.v(TAG,
						"Error en el parseo de la respuesta de WS al crear fotoD");
				// An unparseable reply returns here, leaving both the text and the screen as they
				// were.
				return;

			}
			salir();
		}

	}

	
	/*
	 * -----------------------------------------------------------------------
	 * Método: EnviarComentario() ------------------------------------------- Como:
	 * AsyncTask<Parametro, Progreso, Resultado>
	 * ----------------------------------------------------------------------
	 */

	
	private class EnviarComentario extends AsyncTask<Context, Void, String> {

		ProgressDialog progresDialog;

		// Se ejecuta al inicio.
		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(NuevoMensajeConversacion.this,
					"", "Enviado mensaje.");

		}

		/**
		 * The Context parameter type goes unused: execute() is called with no arguments and params
		 * is never read.
		 */
		@Override
		protected String doInBackground(Context... params) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			// The field names differ from the conversation task (userid, contentid, tipo,
			// comentario), and the ids are sent as received in the Intent.
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			postParameters
					.add(new BasicNameValuePair("contentid", id_conversacion));
			postParameters.add(new BasicNameValuePair("tipo", String
					.valueOf(tipo_comentarios)));
			postParameters.add(new BasicNameValuePair("comentario",
					et_descripcion.getText().toString()));

			String item_re = null;

			// Any failure in the call is swallowed, including a null response reaching toString().
			// The result is logged and returned; it stays null when the call throws.
			try {
				item_re = WebServices.callWSPost(IP_Participa
						+ URLs.URL_postearComentario, postParameters)
						.toString();
				Log.v("Comentario-----", item_re);
			} catch (Exception e) {

			}
			return item_re;
		}

		@Override
		protected void onPostExecute(String item_re) {
			progresDialog.dismiss();
			// Only a reply whose "resultado" is "ok" counts as posted; a failed call ("-1", "-2"),
			// an empty or unreadable reply and "ko" keep the text and the screen open.
			String estado = "";
			try {
				estado = new JSONObject(item_re).getString("resultado");
			} catch (Exception e) {
			}
			// Case is ignored, so {"resultado":"OK"} counts as sent; estado stays empty after any
			// parse failure, which fails this check.
			if (!estado.equalsIgnoreCase("ok")) {
				Toast.makeText(
						NuevoMensajeConversacion.this,
						"No se ha enviado. Intentelo de nuevo más tarde.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs once the server has answered: the text is cleared, the flag is set and the
			// screen closes.
			et_descripcion.setText("");
			// commit writes the flag synchronously, so it is stored before salir closes the
			// screen.
			SharedPreferences prefs = getSharedPreferences("MisPreferencias",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("comentario", "si");
			editor.commit();

			salir();
		}

	}

}
