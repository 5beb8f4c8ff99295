/*
 * Sends the current user's agenda change for one event to the server and shows the outcome.
 * actualizar_agenda checks connectivity, then hands generarCookieThread this class name, the
 * method name agendaCode and this instance. agendaCode starts Actualizar_Agenda, which posts the
 * event id and an optional type to the putEventoUser endpoint. Its UI step picks a removed, added
 * or error message from the reply text.
 */
package com.dradaren.smallshilibs.agenda;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class Agenda {
	Activity activity;
	String id_evento;
	int tipoMuro;
	Utils utils;
	CPreferencias cp;
	/**
	 * tipo is kept as tipoMuro and later chooses the "tipo" request parameter. cp is the
	 * preference store that holds the server's base URL.
	 */
	public Agenda(Activity a, String id_evento,int tipo){
		this.activity=a;
		this.id_evento=id_evento;
		this.tipoMuro=tipo;	
		utils=new Utils();
		cp=new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
	
	}
	
	/**
	 * Without a connection only a toast is shown and no request or cookie step is started.
	 */
	public void actualizar_agenda(){
		if(utils.comprobarConexion(activity) ){
			CallsWebServices.generarCookieThread(activity,"com.dradaren.smallshilibs.agenda.Agenda","agendaCode",this);

		}else{
			Toast.makeText(activity, "Comprueba tu conexión", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A new task is created on each call because an AsyncTask instance can execute only once.
	 */
	public void agendaCode(){
		Actualizar_Agenda descargar=new Actualizar_Agenda();
		descargar.execute(id_evento);
	
	}

	public class Actualizar_Agenda extends AsyncTask<String, Void, String>{
		ProgressDialog dialog_ce;
		@Override
		protected void onPreExecute() {
			if(activity!=null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce = new ProgressDialog(activity);  
						dialog_ce.setMessage(activity.getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce. setCancelable(true); 
						dialog_ce.show(); 
					}
				});
			}

		}
		

		@Override
		protected String doInBackground(String... params) {
			String res="";
			ArrayList<NameValuePair> data= new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("eventoid",id_evento));
			// 1: municipio, 9: negocio
			if(tipoMuro==1){
				data.add(new BasicNameValuePair("tipo","municipio"));
			}
			// Any tipoMuro other than 1 or 9 sends eventoid alone.
			if(tipoMuro==9){
				data.add(new BasicNameValuePair("tipo","negocio"));

			}

			try {
				// A null reply or any exception leaves res empty, which onPostExecute reports as
				// "error".
				JSONArray jsonArray = CallsWebServices.getInstance().postTOjsonCodeIgniter(activity,cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/evento/putEventoUser", data);
				if(jsonArray!=null){
					res=jsonArray.toString();
				}
			} catch (Exception e) {	}
			return res;
		}

		@Override
		protected void onPostExecute(final String resultado) {
			if(Agenda.this!=null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce. dismiss();
						if (resultado!=null && !resultado.isEmpty()) {
							// The two checks are independent, so a non-empty reply containing
							// neither marker shows no message.
							if(resultado.contains("DELETE OK")){
								utils.mostrarMensaje(activity, "eliminado_agenda");
							}
							if(resultado.contains("INSERT OK")){
								utils.mostrarMensaje(activity, "anadido_agenda");
							}
						}else{
							utils.mostrarMensaje(activity, "error");

						}
					}
				});
			}
		}
	}
}
