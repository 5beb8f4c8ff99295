/*
 * Shows a screen where the user writes one message and sends it either as a reply in a
 * conversation thread or as a comment on a content item, chosen by the integer "tipo" intent
 * extra. onCreate reads the server base address, binds views and listeners, then stores the extras
 * the chosen path needs. For tipo 0 that is the thread id; for tipo 1 it is the user id, content
 * id and comment type. The send button requires a non-empty message, then starts EnviaConversacion
 * for tipo 0 or EnviarComentario for tipo 1. Both tasks show a progress dialog and close the
 * screen on a non-null reply. Any other tipo only produces an error toast.
 */
package com.dradaren.edialoglibs.consultas;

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
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NuevoMensajeConversacion extends Activity {

	private String TAG="Clase Nuevo Mensaje Conversacion";
	private EncabezadoSmallshi encabezado;
	/**
	 * tipo selects the send path both in onCreate and on each click. idHilo is filled only when
	 * tipo is 0.
	 */
	private int idHilo,tipo;
	
	/**
	 * These three fields are filled only when tipo is 1. Otherwise the strings stay null and
	 * tipo_comentarios stays 0.
	 */
	private String id_usuario;
	private int tipo_comentarios;
	private String id_conversacion;
	
	private EditText et_descripcion;	
	private Button btn_enviar;
	private CPreferencias pref;

	private String IP_Participa;
	
	/**
	 * Método onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		overridePendingTransition(R.anim.transi_arriba_in, R.anim.transi_arriba_out);
		setContentView(R.layout.edialoglibs_nuevo_mensaje_conversacion);
		pref=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		// Read before any task runs. Each request URL is this address followed by a path from
		// URLs.
		IP_Participa=pref.getString(MisPreferencias.IP_EDIALOG);
		definirVariables();
		escuchadore();
		
		// Recogemos el tipo de los intents
		tipo= getIntent().getIntExtra("tipo", -1);
		Log.v(TAG, "tipo "+String.valueOf(tipo));
		//Si el tipo es 0, estamos en Conversaciones, recoge los id_hilos.
		switch (tipo) {
			// A missing "tipo" extra yields -1 and lands in default. The toast shows, but the
			// activity stays open and every later send press repeats the same toast.
			case 0:
				// Thread id from "id". If the extra is absent this is -1, which is then posted as
				// idhilo "-1".
				idHilo= getIntent().getIntExtra("id", -1);
				break;
			case 1:
				id_usuario= getIntent().getStringExtra("id_usuario");
				id_conversacion= getIntent().getStringExtra("id_conversacion");
				// -1 when absent. It is sent as the "tipo" parameter of the comment request, for
				// example 3 becomes "3".
				tipo_comentarios= getIntent().getIntExtra("tipo_comentarios", -1);
				break;
			default:
				Toast.makeText(this, "No es posible mandar un nuevo mensaje. Error interno cierre la aplicación y vuelva a abrirla.", Toast.LENGTH_SHORT).show();
				break;
		}
		
		
		
		// Recolors the button and header for municipality ids "21" and "20"; any other id keeps
		// the layout defaults.
		CPreferencias cp = new CPreferencias(NuevoMensajeConversacion.this,
				MisPreferencias.NOMBREPREFERENCIAS);
		// CAMBIO DEL COLOR DEPENDIENDO DE QUE MUNICIPALIDAD SE SELECCIONO EN EL LOGIN
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			btn_enviar.setBackgroundColor(getResources().getColor(
					R.color.verde_quilicura));
			encabezado.titulo.setTextColor(getResources().getColor(
					R.color.verde_quilicura));
			encabezado.icono
					.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")){
			btn_enviar.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
		}
	}
	
	private void definirVariables(){
		TipoLetra fuente=new TipoLetra();
		this.encabezado=(EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		this.encabezado.titulo.setText("Nuevo Mensaje");
		this.et_descripcion=(EditText)findViewById(R.id.mensaje3);
		this.et_descripcion.setTypeface(fuente.sansation_bold(this));
		this.btn_enviar=(Button)findViewById(R.id.btn_enviar);
	}
	private void escuchadore(){
		// The header button and the back key both go through salir, so they leave with the same
		// animation and no result is set.
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				salir();				
			}
		});
		
		
		btn_enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the message is required here. There is no trimming, so whitespace alone
				// counts as text.
				if(!et_descripcion.getText().toString().equals("")){
					// tipo decides the endpoint at click time. For example, tipo 1 starts
					// EnviarComentario, which posts to URL_postearComentario.
					switch (tipo) {
						case 0:
							new EnviaConversacion().execute();
							break;
						case 1:
							new EnviarComentario().execute();
							break;
						default:
							Toast.makeText(NuevoMensajeConversacion.this, "No es posible mandar un nuevo mensaje. Error interno cierre la aplicación y vuelva a abrirla.", Toast.LENGTH_SHORT).show();
							break;
					}
					
				}
				else{
					Toast.makeText(NuevoMensajeConversacion.this, "Debe rellenar el mensaje.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}

	public void salir() {
		// finish comes first so that the following call overrides its exit animation.
		finish();
		overridePendingTransition(R.anim.transi_abajo_in, R.anim.transi_abajo_out);
	}
	
	private class EnviaConversacion extends AsyncTask<Void, Void, String>{
		ProgressDialog progresDialog; 
		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable and stays up until onPostExecute dismisses it.
			progresDialog=ProgressDialog.show(NuevoMensajeConversacion.this, "", "Enviado mensaje.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			//Envío la ID del usuario.
			dataWS.add(new BasicNameValuePair("idusu", pref.getString(MisPreferencias.ID_USUARIO)));
			//Envío el contenido del mensaje.
			dataWS.add(new BasicNameValuePair("mensaje", et_descripcion.getText().toString()));
			//Envío el ID de la conversacion.
			dataWS.add(new BasicNameValuePair("idhilo", String.valueOf(idHilo)));		
			
			// Posts idusu, mensaje and idhilo to the new-message path. The base address and path
			// are joined with no separator.
			return CallsWebServices.postTOString(IP_Participa+URLs.URL_crearNuevoMensaje, dataWS);
		}
		
		@Override
		protected void onPostExecute(final String respuesta) {
			if(NuevoMensajeConversacion.this != null){
				// onPostExecute already runs on the UI thread, so this Runnable runs there too.
				NuevoMensajeConversacion.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progresDialog.dismiss();
						Log.v(TAG, "respuesta tramites "+respuesta);
						try {
							// Any non-null reply counts as success; its content is not parsed.
							if(respuesta!=null){
								Toast.makeText(NuevoMensajeConversacion.this, "Mensaje enviado correctamente", Toast.LENGTH_SHORT).show();
								// Set before salir so that finish delivers RESULT_OK to the
								// caller.
								setResult(RESULT_OK);
								salir();
							}
							else{
								Toast.makeText(NuevoMensajeConversacion.this, "No se ha enviado. Intentelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
								// On failure the screen stays open with the message, so the user
								// can retry.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(TAG,"Error en el parseo de la respuesta de WS al conversacion en Contacta");
							return;
						}
						salir();
					}
				});
			}			
		}
	}
	
	
	/**
	 * The Context type parameter goes unused: execute() is called with no arguments and params is
	 * never read.
	 */
	private class EnviarComentario extends AsyncTask<Context, Void, String> {
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog=ProgressDialog.show(NuevoMensajeConversacion.this, "", "Enviado mensaje.");
		}

		@Override
		protected String doInBackground(Context... params) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// Parameter names differ from EnviaConversacion (userid, contentid, tipo, comentario),
			// and the user id comes from the intent rather than from preferences.
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			postParameters.add(new BasicNameValuePair("contentid", id_conversacion));
			postParameters.add(new BasicNameValuePair("tipo", String.valueOf(tipo_comentarios)));
			postParameters.add(new BasicNameValuePair("comentario", et_descripcion.getText().toString()));
						
			try {				
				// A null reply makes toString() throw, and the catch absorbs it. doInBackground
				// then returns null, which onPostExecute treats as a failure.
				String res = CallsWebServices.postTOString(IP_Participa+URLs.URL_postearComentario, postParameters).toString();
				Log.v("Comentario-----", res);
				return res;
				
			} catch (Exception e) {
				
			}
			// Reached only when the call or toString threw.
			return null;
		}

		@Override
		protected void onPostExecute(String item_re) {
			// Dismissed before the null check so that the dialog closes on both outcomes.
			progresDialog.dismiss();
			if(item_re==null){
				Toast.makeText(NuevoMensajeConversacion.this, "No se ha enviado. Intentelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clears the field only on success; on failure the text is kept for a retry.
			et_descripcion.setText("");
			SharedPreferences prefs;
	        // Sets "comentario" to "si" in the "MisPreferencias" file on every successful completion.
	        // commit() writes synchronously on the UI thread.
	        prefs = getSharedPreferences("MisPreferencias",
	                Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("comentario", "si");
	        editor.commit();
			// This path calls no setResult, so the launching activity receives the default
			// RESULT_CANCELED even after a successful post.
			salir();
		}
	}
	
	
}
