/*
 * Lets the user pick a point on a map and returns it, with a looked-up address, to the activity
 * that started this one. onCreate loads the map and starts GPS updates, then centres the camera on
 * the last known position if there is one. A map tap stores the point's coordinates in fields and
 * asks for confirmation. On yes, Descargar_Direccion queries a geocoding service in the
 * background, shows the address, sets a RESULT_OK result holding the address, latitude and
 * longitude as strings, and finishes.
 */
package com.dradaren.smallshilibs.traerme_objetos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Dame_Direccion extends FragmentActivity {
	private LocationManager locationManager;
	private LocationListenerImpl locationListener;
	LatLng latLng_mia;
	private GoogleMap mMap;
	View view;
	Handler handler;
	Context context;
	Activity activity;
	FragmentManager fragment_manager;
	public String mensaje;
	public String categoria;
	public String direccion;
	/**
	 * Latitude and longitude joined by a comma and used as the geocode query, so a tap at (40.4,
	 * -3.7) gives "40.4,-3.7".
	 */
	String dire_google;
	double latitud;
	double longitud;
	LatLng punto;
	public Bitmap bitmap;
	CPreferencias cp;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	   setContentView(R.layout.mapa);
	   context=this;
	   activity=this;
	   cargaGoogleMap();
	   cargaLocationManager();
	   
	   cp= new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
	   // Only the last cached fix is used for centring, because the registered listener does
	   // nothing with new fixes.
	   latLng_mia = getPosicionActual(context);
	   if (latLng_mia != null) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Jumps to zoom 10 over the position, then animates in to zoom 16 over 2000 ms. With
			// no known position the camera is left where the map starts and the map type stays
			// hybrid.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_mia, 10));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
	   mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

		@Override
		public void onMapClick(
				 final LatLng point) {
				Projection proj = mMap.getProjection();
				proj.toScreenLocation(point);
				punto=point;
				
				dire_google =point.latitude +","+point.longitude;
				latitud=point.latitude;
				longitud=point.longitude;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// setCancelable(false) keeps the back key and outside touches from dismissing the
				// dialog, so the user must answer yes or no. The fields set above already hold
				// this tap's point when the task reads them.
				builder.setMessage("¿Desea agregar la dirección?")
						.setCancelable(false)
						.setPositiveButton(
								getString(R.string.si),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										
										// An AsyncTask instance can run only once, so each
										// confirmed tap builds a new one.
										Descargar_Direccion descargar = new  Descargar_Direccion();
										descargar.execute();
									}

								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
		}});
	  
	 }
	
	private void cargaGoogleMap() {
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		}
	}
	public class LocationListenerImpl implements LocationListener {

		public void onLocationChanged(Location loc) {
		}

		public void onProviderDisabled(String proveedor) {
		}

		public void onProviderEnabled(String proveedor) {
		}

		public void onStatusChanged(String proveedor, int estado, Bundle extras) {
		}

	};

	private void cargaLocationManager() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListenerImpl();
		// Asks for GPS fixes at most every 10000 ms and only after at least 1 metre of movement.
		// onDestroy unregisters this same listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				10000L, 1, locationListener);
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
	/**
	 * Returns the last cached fix without waiting for a new one. GPS is tried first, then network,
	 * and the result is null if the service is missing or neither provider has a fix.
	 */
	public static LatLng getPosicionActual(Context c){
		// Creamos objeto de la clase Locatinmanager
		
		LatLng punto ;
		LocationManager miPosicion = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
		if (miPosicion==null){
			punto=null;
		}else {
			Location loc = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if(loc == null){
	            loc = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        }
			if(loc!=null) {
				// Ubicacion actual. Largitduda y latitud
				double latitud_Actual = loc.getLatitude();
				double longitud_Actual = loc.getLongitude();
				punto = new LatLng(latitud_Actual, longitud_Actual);
			}else {
				punto=null;
			}

			}
		return punto ;
		}
	
	private class Descargar_Direccion extends AsyncTask<Void, Void, String> {
		
		String address;
		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... strings) {
			
			CallsWebServices call=	CallsWebServices.getInstance();
		
			// The base URL comes from the "servidor" system property, falling back to the built-in
			// Maps host. The comma-joined coordinates are sent as the address parameter.
			JSONObject json= call.getTOjson(System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/geocode/json?address="+dire_google+"&sensor=true");
			if (json!=null){
				
				try {
					JSONArray results = json.getJSONArray("results");

					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e =null;
					 // Only the first result's formatted_address is kept. An empty results array
					 // throws JSONException, which is logged and leaves address unset.
					 e = results.getJSONObject(0);
				     address=e.getString("formatted_address");
					
					
				} catch (JSONException ex) {
					Log.e("log_tag", "Error parsing data " + ex.toString());
				}
			}
			
			
			// address stays null when the request returns null or parsing fails. The toast then
			// shows the text "null" and the address extra is null.
			return address;
		}

		@Override
		protected void onPostExecute(String param) {
			if (context != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(context,context.getString(R.string.direccion_agregada)+" "+address , Toast.LENGTH_SHORT);
						
						toast.show();
						Intent data = new Intent();
						Bundle b= new Bundle();
						// The caller gets three string extras: the address, plus latitude and
						// longitude from String.valueOf, for example "40.4". setResult comes
						// before finish so the result is delivered when the activity closes.
						b.putString("direccionQuedada", address);
						b.putString("latitudQuedada", String.valueOf(latitud));
						b.putString("longitudQuedada", String.valueOf(longitud));
						data.putExtras(b);
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		}
	}
	
}
