/*
 * Shows a map centred on the device's last known position, lets the user pick a point, looks up
 * its street address, and returns both to the caller. A map tap stores the point in clickMap and
 * starts Descargar_Direccion. That task asks the geocoding web service for the point's formatted
 * address off the UI thread, then adds a titled marker whose snippet holds the address. Tapping
 * that marker's info window calls volver, which sets the result and finishes the activity. Both
 * listeners share clickMap, and volver needs it to be set.
 */
package com.dradaren.edialoglibs.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.edialoglibs.R;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class MapaRetornarDireccion extends Activity{
		//VARIABLES DE MAPID Y PUNTO CLICADO 
		private GoogleMap mapa;
		private LatLng clickMap,miPosicion;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edialoglibs_mapa_retornar_direccion);
		
		mapa = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapaDireccion)).getMap();
		
		//SIEMPRE MOSTRANDO EL MUNECO
		miPosicion=Utils.getPosicionActual(this);
		
		// With no known position the camera stays at its default and no figure marker is added,
		// but map taps still work.
		if(miPosicion==null){
			Toast.makeText(this,"Imposible determinar tu posición en el mapa",Toast.LENGTH_SHORT).show();
		}
		else{
			mapa.addMarker(new MarkerOptions()
				.position(miPosicion)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.edialoglibs_muneco)));
			// Zoom level 15 frames the position at around street level.
			mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(miPosicion, 15));//zoom a 15
		}
		
		//listener de cuando se clica el mapa
			
		mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
					
			@Override
			public void onMapClick(LatLng punto) {
						
				// clickMap holds the latest tap, which is handed to the address lookup.
				clickMap=punto;
				Log.v("Click en Mapa", "clicado");
				//se inicia aqui 
				Descargar_Direccion descargarDireccion= new Descargar_Direccion(clickMap);
				descargarDireccion.execute();
						
			}
					
		});
		//fin de listener click mapa
				
		mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			
			@Override
			public void onInfoWindowClick(Marker marker) {	
						Log.v("CLICANDO en INFO", "direccion "+marker.getSnippet());
						// Reading the position from the tapped marker makes the returned
						// coordinates match the address shown, even if later taps have moved
						// clickMap to another point.
						clickMap=marker.getPosition();
						volver(marker.getSnippet());
			}	
		});
	}
	
	protected void volver(String direccion) {
			
			Intent data= new Intent();
			data.putExtra("direccion", direccion);
			// The coordinates go back as a two-element double array, with latitude at index 0 and
			// longitude at index 1.
			double coor[]={clickMap.latitude,clickMap.longitude};
			data.putExtra("coordenadas", coor);
			setResult(RESULT_OK, data);
			finish();
			
	}
		
	
	/**
	 * Each map tap creates and runs a new task, so several lookups can run at once and each one
	 * adds its own marker.
	 */
	private class Descargar_Direccion extends AsyncTask<Void,Void,String>{

		private LatLng coordenadas;
		private ProgressDialog pDialog;
		private String address;
		
		public Descargar_Direccion(LatLng coordenadas) {
			super();
			this.coordenadas = coordenadas;
		}

		@Override
		protected void onPreExecute() {
	    	// Showing progress dialog before sending http request
	        pDialog = new ProgressDialog(MapaRetornarDireccion.this);
	        pDialog.setMessage("Creando punto y dirección.");
	        pDialog.setIndeterminate(true);
	        // The user can dismiss the dialog, but the task keeps running and still adds its
	        // marker.
	        pDialog.setCancelable(true);
	        pDialog.show();
	    	
		}

		@Override
		protected String doInBackground(Void... params) {
			//preparando strings del punto 
			String dire_google=String.valueOf(coordenadas.latitude)+","+String.valueOf(coordenadas.longitude);
		
			// The base URL can be replaced through the "servidor" system property; when getTOjson
			// yields null, parsing is skipped and null is returned.
			JSONObject jso = CallsWebServices.getTOjson(System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/geocode/json?address="+dire_google+"&sensor=true");
			
			 if(jso!=null){
					try {
						JSONArray resultados = jso.getJSONArray("results"); 						
						// Only the first result is read. An empty results array makes
						// getJSONObject throw; that exception is logged and address stays null, so
						// the marker is added without a snippet.
						for (int i = 0; i < 1; i++) { 
							HashMap<String, String> map = new HashMap<String, String>(); 
							JSONObject e = resultados.getJSONObject(i);
							map.put("id", String.valueOf(i)); 
			 				
							address=e.getString("formatted_address");					
						}
					} catch (JSONException e) { 
						Log.e("log_tag", "Error parsing data "+e.toString()); 
					}
			 }
			 return address;
		}
		
		@Override
	    protected void onPostExecute(final String direccion) {

			if (MapaRetornarDireccion.this != null) {

				MapaRetornarDireccion.this.runOnUiThread(new Runnable(){
									@Override
								    public void run() {
											// Dismiss the progress dialog
								            pDialog.dismiss();
								          
										//llegaron los datos
										
										mapa.addMarker(new MarkerOptions()
											.position(coordenadas)
											.title("Tomar posición")
											.snippet(direccion)
										);
							
									}
						});
			}
			
		}
	}
	//fin asyn task	
	

}
