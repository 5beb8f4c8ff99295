package com.dradaren.utils.megusta;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one like/unlike request for a resource in the background and then updates the views passed
 * to the constructor. Every run ends by broadcasting the "NotiMeGusta" action.
 */
public class MeGustaController{

    String idUsuario,url;
    String idRecurso;
    String tipoMegusta;
    TextView nGusta,meGusta;
    ImageView iconoMegusta;
    ProgressBar cargando;  
    int colorMegusta = 0;
    int colorNoMegusta = 0;
    int imagenMeGusta,imagenNoMeGusta; 
    Activity activity;
    String megusta;
    String ngusta;
    
    /**
     * Constructor 
     * @param activity: Actividad que se crea esta instancia
     * @param nGusta: TextView donde se insertara el numero de me gustas
     * @param meGusta: TextView donde dice este numero cuantos me gustas osea "Me gustas"
     * @param iconoMegusta: El Corazon para darle "me gusta"
     * @param cargando : ProgrssBar para que salga cuando cargue y se oculte el corazon
     * @param idUsuario
     * @param idRecurso: id del recurso
     * @param tipoMegusta: tipo del recurso
     * @param  url: url a donde se llama
     * @param  colorMegusta
     * @param  colorNoMeGusta: Si es 0 no se cambia el color de los textos
     * @param imagenMeGusta
     * @param imagenNoMeGusta: Si es 0 no se cambia la imagen del icono
     */
    public MeGustaController(Activity activity,TextView nGusta,TextView meGusta,ImageView iconoMegusta,
    						 ProgressBar cargando,String idUsuario,String idRecurso,String tipoMegusta, String url,
    						 int colorMegusta,int colorNoMeGusta,int imagenMeGusta,int imagenNoMeGusta)
   
    {  
    	
    	this.activity = activity;
    	this.nGusta = nGusta;
    	this.meGusta = meGusta;
    	this.idUsuario = idUsuario;
    	this.idRecurso = idRecurso;
    	this.tipoMegusta = tipoMegusta;
    	this.iconoMegusta = iconoMegusta;
    	this.cargando = cargando;
    	this.colorMegusta = colorMegusta;
    	this.colorNoMegusta = colorNoMeGusta;
    	this.imagenMeGusta = imagenMeGusta;
    	this.imagenNoMeGusta = imagenNoMeGusta;
    	this.url = url;
    	
    }
    
    /**
     * Al llamar a este metodo se le da al Me gusta/No me gusta
     */
    public void llamarMegustaController(){
    	
    	MeGustaAsyncTask descargar = new MeGustaAsyncTask();
		descargar.execute();
   
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it, so only
     * the first two touch views.
     */
    public class MeGustaAsyncTask extends AsyncTask<Void, Void, String> {
		
    	String res;
    		
		/**
		 * Se muestra la ProgressBar y los TextView se ocultan
		 */
		protected void onPreExecute() {

			cargando.setVisibility(View.VISIBLE);
			iconoMegusta.setVisibility(View.INVISIBLE);
			nGusta.setVisibility(View.INVISIBLE);
			meGusta.setVisibility(View.INVISIBLE);
			
		}
		
	
		protected String doInBackground(Void... arg0) {
		
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("itemid", idRecurso));
			datos.add(new BasicNameValuePair("tipo", tipoMegusta));
	
			// Only itemid and tipo go in the POST body. The result is read from the first element
			// of the "data" array.
			JSONArray jsonArray = CallsWebServices.getInstance().postTOjsonCodeIgniter(MeGustaController.this.activity, url, datos);
			
			if (jsonArray !=null){
				
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					ngusta = jsonObject.getString("ngusta");
					megusta = jsonObject.getString("ilike");
				} catch (JSONException e) {
					e.printStackTrace();
					ngusta = null;
					megusta = null;
				}	
			}
			// ngusta and megusta are outer fields. If the call fails, they keep whatever the
			// previous run left, or null on the first run. If the parse fails, both are null.
			return ngusta;
		}
	
	
		protected void onPostExecute(String va) {
			int numeroGusta;
			Log.v("MeGustaController, numerogusta", String.valueOf(va));
			
			// nGusta stays invisible here. Only a positive count below shows it again.
			cargando.setVisibility(View.GONE);	
			iconoMegusta.setVisibility(View.VISIBLE);
			meGusta.setVisibility(View.VISIBLE);
			
			if (va !=null){
				// ngusta must be decimal integer text.
				numeroGusta = Integer.parseInt(va);
				
				// For example, "3" shows "(3)", while "0" hides the counter.
				if (numeroGusta >0){
					// Valor ok, hay numero de me gustas superogual que 1 
					nGusta.setText("("+va+")");
					nGusta.setVisibility(View.VISIBLE);
				}else{
					nGusta.setVisibility(View.INVISIBLE);
				}
				
				// "0" means the current user has not liked the resource. Any other value counts as
				// liked.
				if (megusta.equalsIgnoreCase("0")){
					
					// no tiene me gusta puesto por usuario actual
					if (colorNoMegusta != 0){
						nGusta.setTextColor(colorNoMegusta);
						meGusta.setTextColor(colorNoMegusta);
					}
					
					if (imagenNoMeGusta != 0){
						iconoMegusta.setBackgroundResource(imagenNoMeGusta);
					}
					
				}else{
					if (colorNoMegusta !=0){
						nGusta.setTextColor(colorMegusta);
						meGusta.setTextColor(colorMegusta);
					}
					
					if (imagenNoMeGusta !=0){
						iconoMegusta.setBackgroundResource(imagenMeGusta);
					}
				}
			}
			// This is sent even when nothing came back, so receivers may get null for both extras.
			Bundle bundle = new Bundle();
			bundle.putString("ngusta", ngusta);
			bundle.putString("ilike", megusta);
			Intent intent = new Intent("NotiMeGusta");
			intent.putExtras(bundle);	
			activity.sendBroadcast(intent);
			
		}
	}
    
}
