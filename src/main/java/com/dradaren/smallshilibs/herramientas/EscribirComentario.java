/*
 * Activity where the user types a comment and posts it, with the tipo_comentarios extra choosing
 * between two endpoints. onCreate reads the extras, opens the preferences and binds the views in
 * that order before wiring the send button. The button requires non-empty text and a connection,
 * then starts one of two AsyncTasks. Type 0 posts to contacta/newmensaje.php behind a progress
 * dialog; any other type posts to comentarios/postear_comentario.php. On success both tasks clear
 * the field, store "si" under MisPreferencias.COMENTARIO and finish the activity; on failure they
 * show the comprobar_conexion message and keep the screen open.
 */
package com.dradaren.smallshilibs.herramientas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class EscribirComentario extends Activity {
	Context context;
	CPreferencias cp;
	EnviarComentario enviarcomentario;
	Button enviar;
	EnviarComentarioContacta enviarcomentariocontacta;
	EditText comentar;

	String id_usuario;
	String id_conversacion;
	int id_sitio;
	/**
	 * Set once from the extras: 0 selects EnviarComentarioContacta, and any other value selects
	 * EnviarComentario, which also posts the value as tipo.
	 */
	int tipo_comentarios;
	Utils acceso=new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.escribircomentario);
        // Must run before the send button can fire, since both tasks read the fields it fills. It
        // throws if the activity was started with no extras, because getExtras then returns null.
        obtener_bundle();
        context=this;
        // Both tasks build their URL from the URLEncabezado value read through cp.
        cp = new CPreferencias(context,  MisPreferencias.NOMBREPREFERENCIAS);
        // Has to come before setOnClickListener, because enviar is null until findViewById assigns
        // it.
        declarar_variable();
        
        enviar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// matches("") is true only for an empty string, so text made only of spaces still
				// passes and is sent.
				if (!comentar.getText().toString().matches("")){
					Utils objAcceso=new Utils();
					if (objAcceso.comprobarConexion(context)){
						// Tipo 0: comentario de contacta; el resto, comentario de contenido
						if (tipo_comentarios==0){
							enviarcomentariocontacta = new EnviarComentarioContacta();
							enviarcomentariocontacta.execute();
						}
						else{
							enviarcomentario = new EnviarComentario();
				        	enviarcomentario.execute(context);
						}
					}else{
						acceso.mostrarMensaje(context,"comprobar_conexion");
					}
				}else{
					acceso.mostrarMensaje(context,"comentario_vacio");
				}
				
			}
        	
        });
		
	}
	
	@SuppressLint("ValidFragment")
	private class EnviarComentario extends AsyncTask<Context, Void, ArrayList<ClipData.Item>>implements DialogInterface.OnDismissListener{
	
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ArrayList<ClipData.Item> doInBackground(Context... ctx) {
			
			// id_conversacion is sent under the name contentid, alongside userid, tipo and
			// comentario.
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>(); 
	        postParameters.add(new BasicNameValuePair("userid", id_usuario));
	        postParameters.add(new BasicNameValuePair("contentid", id_conversacion));
	        postParameters.add(new BasicNameValuePair("tipo", String.valueOf(tipo_comentarios)));
	        postParameters.add(new BasicNameValuePair("comentario", comentar.getText().toString()));
	    
	        try { 
	        	Utils objAcceso=new Utils();
	        	
	            String url=cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"comentarios/postear_comentario.php";
	            // The response is not read. If the post throws, null is returned and onPostExecute
	            // keeps the screen open; otherwise it clears the field, stores COMENTARIO "si" and closes.
	            String res=Dame_JSON.executeHttpPost(url,postParameters).toString(); 
	            // An empty list, not null, is what onPostExecute treats as success.
	            return new ArrayList<ClipData.Item>();
	        } 
	        catch (Exception e) { 
	        }
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(final ArrayList<ClipData.Item> item_re) {
			
				if (EscribirComentario.this != null) {
					EscribirComentario.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (item_re == null) {
								acceso.mostrarMensaje(context,"comprobar_conexion");
								return;
							}
							comentar.setText("");
							cp.setString(MisPreferencias.COMENTARIO, "si");
							EscribirComentario.this.finish();	
						}
					});
				}
			
		}
		
		
		
		
		@Override
		public void onDismiss(DialogInterface dialog) {
		}
		
		
		
	}

	private class EnviarComentarioContacta extends AsyncTask<Void, Void, Boolean>{
		Boolean ok;
		ProgressDialog dialog_ce;
		
		@Override
		protected void onPreExecute() {
			// Created on the UI thread in onPreExecute and dismissed first thing in onPostExecute,
			// whatever the outcome.
			dialog_ce=new ProgressDialog(context);
    	    dialog_ce.setMessage("Enviando comentario...");
    	    dialog_ce.setIndeterminate(true);
    	    // The user can dismiss the dialog, but that does not cancel the task; the post still
    	    // runs and the screen still closes once it is sent.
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
	            String url=cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"contacta/newmensaje.php";
	            String res=Dame_JSON.executeHttpPost(url,postParameters2).toString().replaceAll("\\s+","");
	            ok=true;
	            return ok;
	        } 
	        catch (Exception e) { 
	        }	        
			// This is reached only when the post threw.
			ok=false;
	        return ok;
		}
		
		
		@Override
		protected void onPostExecute(Boolean va) {
			dialog_ce.dismiss();
			if (!va) {
				acceso.mostrarMensaje(context,"comprobar_conexion");
				return;
			}
			comentar.setText("");
			cp.setString(MisPreferencias.COMENTARIO, "si");
			EscribirComentario.this.finish();
		}
	}
	
	private void obtener_bundle() {
		Bundle bundle = this.getIntent().getExtras();
		id_usuario=bundle.getString("id_usuario");
		id_conversacion=bundle.getString("id_conversacion");
		// A missing tipo_comentarios gives getInt's default of 0, which sends the comment down the
		// contact path.
		tipo_comentarios=bundle.getInt("tipo_comentarios");
	}
	
	private void declarar_variable(){
		enviar=(Button)findViewById(R.id.enviar_evento);
		comentar=(EditText)findViewById(R.id.comentario);
	}

}
