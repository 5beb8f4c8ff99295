/*
 * Sends the user's choice for one event to the server's putEventoUser endpoint and reports the
 * outcome. actualizar_agenda checks connectivity, then calls CallsWebServices.generarCookieThread
 * with this class name, the method name agendaCode and this instance. agendaCode starts an
 * Actualizar_Agenda task. The task shows a progress dialog, posts the event id plus an optional
 * type, and then shows a deletion, insertion or error message based on the reply text.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class Agenda {
	
	Activity activity;
	String id_evento;
	CPreferencias cp;
	Utils utils;
	int tipoMuro;
		
	/**
	 * The preferences opened here give the URL prefix used for the request.
	 */
	public Agenda(Activity activity,String id_evento,int tipoMuro) {
		this.activity=activity;
		this.id_evento=id_evento;
		this.tipoMuro=tipoMuro;
		this.utils=new Utils();
		 cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
	}

	
	//  actualizar_agenda
	public void actualizar_agenda(){
		if(utils.ComprobarConexion(activity)){
			CallsWebServices.generarCookieThread(activity,"com.dradaren.sitiosmallshi.sitios.Agenda","agendaCode", Agenda.this);
		}else{
			Toast.makeText(activity, "Comprueba tu conexión", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A new task is created on each call because an AsyncTask instance can be executed only once.
	 */
	public void agendaCode(){
		Actualizar_Agenda descargar = new Actualizar_Agenda();
		descargar.execute(String.valueOf(this.id_evento));
	}
	
	
	
	public class Actualizar_Agenda extends AsyncTask<String, Void, String> {
		ProgressDialog dialog_ce;
		@Override
		protected void onPreExecute() {
			if(activity!=null){
				// onPreExecute already runs on the UI thread, so runOnUiThread runs this Runnable
				// at once. The dialog therefore exists before the background work starts, but only
				// when activity is non-null.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(activity);
						dialog_ce.setMessage((activity.getResources().getString(R.string.cargando)));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}
		
			
		@Override
		protected String doInBackground(String... params) {
			// A null response leaves this empty string. Neither status text then matches, so no
			// message is shown. An exception returns null, which shows the error message.
			String res="";
			ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("eventoid", id_evento));
			// A tipo is added only for tipoMuro 1 (municipio) or 9 (negocio); any other value
			// sends eventoid alone.
			if (tipoMuro == 1) data.add(new BasicNameValuePair("tipo", "municipio"));
			if (tipoMuro == 9) data.add(new BasicNameValuePair("tipo", "negocio"));
			try {
				CallsWebServices.getInstance();
				JSONArray json=CallsWebServices.postTOjsonCodeIgniter(activity, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi +"/evento/putEventoUser",data);
				if(json!=null){
					res=json.toString();
				}
			} catch (Exception e) {
				res=null;
			}		
			
			return res;
		}
		
		@Override
		protected void onPostExecute(String resultado) {
			dialog_ce.dismiss();

			
			if(resultado!=null){
					// The two checks are independent, so a reply containing both texts shows both
					// messages, one after the other.
					if(resultado.contains("DELETE OK")){
						utils.mostrarMensaje(activity,"eliminado_agenda");
					}
					if(resultado.contains("INSERT OK")){
						utils.mostrarMensaje(activity,"anadido_agenda");

					}
				} else {
					utils.mostrarMensaje(activity,"error");
			}

			
		}
	}
	
	
	
	
}
