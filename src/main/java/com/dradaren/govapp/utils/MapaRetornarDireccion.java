/*
 * A map screen where the user picks a point and gets its street address sent back to the screen
 * that opened it. It opens on the device's last known position. Each tap on the map starts a
 * background reverse lookup, which adds a marker whose snippet is the address found. Tapping a
 * marker's info window returns that snippet and the marker's coordinates as the result, then
 * finishes. clickMap is shared by both listeners and volver.
 */
package com.dradaren.govapp.utils;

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
import com.dradaren.govapp.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapaRetornarDireccion extends Activity {
private GoogleMap mapa;
private LatLng miPosicion;
private LatLng clickMap;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.govapps_mapa_retornar_direccion);
	
	mapa = ((MapFragment)getFragmentManager().findFragmentById(R.id.mapaDireccion)).getMap();
	// When no last known fix exists, only a toast is shown, the camera stays at the map's default,
	// and taps still work.
	miPosicion = Utils.getPosicionActual(this); //obtenemos mi posicion permitiendo 
	//ubicar el mapa en mi posicion y poder elegir la referencia a mostrar sobre
	//el mouse con la dirección obtenida en geocoding google services
	
	if (miPosicion == null)
		Toast.makeText(this, "Imposible determinar tu posición en el mapa", Toast.LENGTH_SHORT).show();		
	else {
		//add marker
		mapa.addMarker(new MarkerOptions().position(miPosicion).icon(BitmapDescriptorFactory.fromResource(R.drawable.govapps_muneco)));		
		// Zoom level 15 centres the camera at roughly street scale on the user's marker.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(miPosicion, 15));  
	}
	
	mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng clickMap_) {
			// This value is provisional: the info-window listener overwrites it with the chosen
			// marker's own position, so the returned coordinates match the picked marker rather
			// than the latest tap.
			clickMap = clickMap_;
			Log.v("Click en Mapa", "clicado");
			// A new task is built per tap because an AsyncTask instance can be executed only once.
			Descargar_Direccion descargarDireccion = new Descargar_Direccion(clickMap);
			descargarDireccion.execute();
		}
	});
	
	mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			Log.v("CLICANDO en INFO", "direccion "+marker.getSnippet());
			// Must run before volver, which reads clickMap to build the coordinates extra.
			clickMap = marker.getPosition();
			volver(marker.getSnippet());
		}
	});
	
}


//retornamos la Activity Principal
protected void volver(String string) {
	Intent data = new Intent();
	data.putExtra("direccion", string);
	// Coordinates travel as a two-element array, latitude first; e.g. a tap at 40.4, -3.7 gives
	// {40.4, -3.7}.
	double[] coor =  new double[]{clickMap.latitude, clickMap.longitude};
	data.putExtra("coordenadas", coor);
	
	// Returning RESULT_OK with the "direccion" and "coordenadas" extras hands both to the caller's
	// onActivityResult.
	setResult(Activity.RESULT_OK, data);
	finish();
}




/// ASYNCTASK
	private class Descargar_Direccion extends AsyncTask<Void, Void, String>{
		private ProgressDialog proDialog;
		private LatLng coordenadas;
		private String address;

			public Descargar_Direccion(LatLng coordenadas) {	
				this.coordenadas = coordenadas;
			}

			@Override
			protected void onPreExecute() {
				proDialog = new ProgressDialog(MapaRetornarDireccion.this);
				proDialog.setMessage("Creando punto y dirección.");
				proDialog.setIndeterminate(true);
				proDialog.setCancelable(true);
				proDialog.show();				
			}

			@Override
			protected String doInBackground(Void... params) {           	       
				// The point is sent as "lat,lng" in the address parameter; the "servidor" system
				// property, if set, replaces the default base.
				String dire_google = coordenadas.latitude+","+coordenadas.longitude;
				String url = System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/geocode/json?address="+dire_google+"&sensor=true";
				JSONObject json = WebServices.getJSONfromURL(url);
					
				if (json !=null){
					try {
						JSONArray resultados = json.getJSONArray("results");
						// Only the first result is read; an empty results array makes
						// getJSONObject throw JSONException, which is logged, leaving address
						// null.
						for (int i = 0; i < 1; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject e = resultados.getJSONObject(i);
							map.put("id", String.valueOf(i));
							address =e.getString("formatted_address");
						}
					} catch (JSONException e) {
						Log.e("log_tag", "Error parsing data "+e.toString());
					}
				}
				return address;
			}

			@Override
			protected void onPostExecute(String direccion) {	
				proDialog.dismiss();
				// Runs on the UI thread; the marker is added even when the lookup failed, in which
				// case its snippet is null.
				mapa.addMarker(new MarkerOptions().position(coordenadas).title("Tomar posición").snippet(direccion));
			}
			
		}

}
