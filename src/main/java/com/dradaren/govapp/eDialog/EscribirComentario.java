/*
 * Lets the user write a comment and post it to one of two services. The intent extras give the
 * user id, conversation id and comment type. A tipo_comentarios of 0 posts to crearNuevoMensaje
 * through EnviarComentarioContacta, and any other value posts to postearComentario through
 * EnviarComentario. Each task shows a progress dialog and POSTs the EditText's text. On success it
 * clears the text, saves "comentario"="si" in MisPreferencias and closes the activity. On failure
 * it shows a toast and keeps the text.
 */
package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.AccesoBd;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class EscribirComentario extends Activity {
		
	/**
	 * The activity itself, set in onCreate and used for dialogs, toasts and preferences.
	 */
	Context context;
	String  id_usuario,id_conversacion;
	int tipo_comentarios;
	int id_sitio;
	private PreferenciasUsuario pref;
	private String IP_Participa;

	Button enviar;
	EditText comentar;
	AccesoBd acceso = new AccesoBd();
	
	EnviarComentario enviarcomentario;
	EnviarComentarioContacta enviarcomentariocontacta;	
	
	
	/*************************constructor general de la clase **************************************************/
	
	
	public EscribirComentario() {	
	}	
	
	/*************************Carga en pantalla la información ********************************************/

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.govapps_escribircomentario);
		// Runs first; a missing id key leaves that string null, and a missing type gives 0, which
		// routes the comment to Contacta.
		obtener_bundle();	
		
		context=this;
		pref = new PreferenciasUsuario(context);
		IP_Participa = pref.getIP_Participa();
		
		declarar_variable();
		enviar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				
				// matches("") is true only for empty text, so a comment of only spaces is still
				// sent.
				if (!comentar.getText().toString().matches("")){				
				
				AccesoBd objAcceso = new AccesoBd();
				  if (objAcceso.ComprobarConexion(context)){
					  // Type 0 uses the Contacta thread service with idusu, idhilo and mensaje;
					  // any other type uses the wall service with userid, contentid, tipo and
					  // comentario.
					  if (tipo_comentarios==0){	
						  enviarcomentariocontacta= new EnviarComentarioContacta();
						  enviarcomentariocontacta.execute();
						  Log.v("En clase EscribirComentario de eDialogs", "Mandamos mensaje a Contacta");
					  }
					  else {
						  
						  enviarcomentario= new EnviarComentario();
						  enviarcomentario.execute(context);
						  Log.v("En clase EscribirComentario de eDialogs", "Mandamos mensaje a Comentario");
					  }				  
				  }	else
					  Toast.makeText(context, "Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
				
				}else 
					Toast.makeText(context.getApplicationContext(), "No puede enviar un comentario vacío", Toast.LENGTH_SHORT).show();		
						
			}
		});

	}
	
	private void obtener_bundle() {
		Bundle bundle = getIntent().getExtras();
		id_usuario=bundle.getString("id_usuario");
		id_conversacion = bundle.getString("id_conversacion");
		tipo_comentarios=bundle.getInt("tipo_comentarios");
	}


	private void declarar_variable(){
		
		enviar =(Button) findViewById(R.id.enviar_evento);
		comentar =(EditText) findViewById(R.id.comentario);
		
	}
	

	
/*************************Envia el comentario del muro********************************************/
	
	
	
	
	private class EnviarComentario extends AsyncTask<Context, Void, ArrayList<ClipData.Item>> implements  DialogInterface.OnDismissListener {
		/**
		 * Starts false and becomes true on a "-1"/"-2" reply or any exception, so it alone decides
		 * the outcome.
		 */
		boolean fallo;
		
		ProgressDialog dialog_ce;
		@Override
		protected  void onPreExecute() {
			
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage("Enviando comentario...");
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
	     }		
		@Override
		protected ArrayList<ClipData.Item> doInBackground(Context... params) {
			
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			postParameters.add(new BasicNameValuePair("contentid", id_conversacion));
			postParameters.add(new BasicNameValuePair("tipo", String.valueOf(tipo_comentarios)));
			// The comment text is read when the request is built, so it matches what was typed at
			// send time.
			postParameters.add(new BasicNameValuePair("comentario", comentar.getText().toString()));
				try {
					//Enviamos al servicio de postearComentario los datos de usuario, id de conversacion...				
					
					String responseJSON = WebServices.callWSPost(IP_Participa+URLs.URL_postearComentario,postParameters).toString();
					Log.v("Comentario-----", responseJSON);	
					// callWSPost gives "-1" or "-2" instead of throwing when the request fails.
					if (responseJSON.equals("-1") || responseJSON.equals("-2"))
						fallo = true;
					
				}catch (Exception e) {
					fallo = true;
					}
			// The result is always null; onPostExecute reads fallo instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ClipData.Item> item_re) {
			dialog_ce.dismiss();
			// On failure the text stays in the box so the user can retry.
			if (fallo) {
				Toast.makeText(context, "No se ha podido enviar el comentario", Toast.LENGTH_SHORT).show();
				return;
			}

			comentar.setText("");
			//Guardo en preferencias que he enviado un comentario.
			SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("comentario", "si");
			// commit writes synchronously before the activity closes.
			editor.commit();

		    //Cierro la actividad de escribir comemtario.
			EscribirComentario.this.finish();
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			cancel(true);
		}
	
	}
	
	
/*************************Envia el comentario de la conversación de Contacta********************************************/	
	
	
	
	private class EnviarComentarioContacta extends AsyncTask<Void, Void, Boolean> {
		Boolean ok;
		ProgressDialog dialog_ce;
		@Override
		protected  void onPreExecute() {
			
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage("Enviando comentario...");
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
	     }		
		@Override
		protected Boolean doInBackground(Void... params) {
			ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
			postParameters2.add(new BasicNameValuePair("idusu", id_usuario));
			postParameters2.add(new BasicNameValuePair("idhilo", id_conversacion));
			postParameters2.add(new BasicNameValuePair("mensaje", comentar.getText().toString()));
				try {
				//Enviamos al servicio de crearNuevoMensaje los datos de usuario, id de conversacion...				
				String responseJSON = WebServices.callWSPost(IP_Participa+URLs.URL_crearNuevoMensaje,postParameters2).toString().replaceAll("\\s+","");				
				Log.d("Contacta","Enviando mensaje " +responseJSON);
				if (responseJSON.equals("-1") || responseJSON.equals("-2"))
					return false;
					
				}catch (Exception e) {
					return false;
					}
			ok = true;
			return ok;
		}
		
		@Override
		protected void onPostExecute(Boolean va) {
			// On failure the dialog is closed and the text kept, as in the wall version.
			if (!va) {
				dialog_ce.dismiss();
				Toast.makeText(context, "No se ha podido enviar el comentario", Toast.LENGTH_SHORT).show();
				return;
			}
			
			 dialog_ce.dismiss();
			comentar.setText("");
			//Guardo en preferencias que he enviado un comentario.
			SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("comentario", "si");
			editor.commit();
			
		    //Cierro la actividad de escribir comemtario.
			EscribirComentario.this.finish();
		}
	}



}
