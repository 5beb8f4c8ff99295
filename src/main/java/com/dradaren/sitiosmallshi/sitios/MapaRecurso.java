/*
 * Shows a map with a marker at the place given by the "nombre", "latitud" and "longitud" extras,
 * plus a marker at the device's last known position. obtener_bundle must run before
 * cargaGoogleMap, because posicionInicial reads those fields and sets punto_recurso, which
 * onCreate uses for the camera. A GPS listener is registered in onCreate and removed in onDestroy.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.sitiosmallshi.R;

public class MapaRecurso extends Activity {	    

	private GoogleMap mMap;
	double latitud,longitud;
	LatLng punto,punto_recurso,latLng_mia;
	String nombre,dire_google;
	private LocationManager locationManager;
	private LocationListenerImpl locationListener;
	String TAG  ="Mapa";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitiossmallshi_mapa);

		/*Obtener datos y cargar mapa*/
		obtener_bundle();
		cargaGoogleMap();
		cargaLocationManager();
		// The device marker and camera moves happen only when a last known location exists;
		// otherwise the map keeps its default view with only the place marker.
		latLng_mia = getPosicionActual(this);
		if (latLng_mia != null) {
			mMap.addMarker(new MarkerOptions().position(latLng_mia)
					.title("latitud="+latLng_mia.latitude+" longitud="+latLng_mia.longitude));

			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// The camera centres on the place, not the device, at zoom 10 and then animates to
			// zoom 16 over 2000 milliseconds.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto_recurso, 10));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed before the activity goes so the location service stops
		// delivering updates to it.
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	private void obtener_bundle(){
		 Bundle bundle = getIntent().getExtras();
		 nombre = bundle.getString("nombre");
		 latitud = bundle.getDouble("latitud");
		 longitud = bundle.getDouble("longitud");
	}

	private void cargaGoogleMap(){
		if (mMap == null) {
			mMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();	
			if (mMap != null) {
				// Hybrid is set first, but posicionInicial and onCreate both switch to the normal
				// map type afterwards.
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				posicionInicial();
			}
		}
	}

	private void cargaLocationManager(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListenerImpl();
		// Updates are requested at least 10000 milliseconds and 1 metre apart.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000,
				1, locationListener);
	}
	
	private void posicionInicial() {

		punto_recurso = new LatLng(latitud,longitud);
		// Para mostrar el marcador
		mMap.addMarker(new MarkerOptions()
		.position(punto_recurso)
		.title(nombre)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul)));
		

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

	}
	

	public class LocationListenerImpl implements LocationListener  {
		// Metodo heredado, que nos indica que cambia la ubicación 
		// las coordenadas

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String proveedor) {
			Log.d(TAG, "Proveedor deshabilidato: ");
		} 

		@Override
		public void onProviderEnabled(String proveedor) {
			Log.d(TAG, "Se habilita un proveedor.");
		}

		@Override
		public void onStatusChanged(String proveedor, int estado, Bundle extras) {
			Log.d(TAG, "Se cambia el estado del proveedor.");
		}
	}
	
	/**
	 * Tries the last GPS fix first and falls back to the network provider; it returns null when
	 * neither has a fix or the location service is unavailable.
	 */
	public static LatLng getPosicionActual(Context context) {
		LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (miPosicion == null)
			return null;
		else {
			Location location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location == null)
				location = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				return new LatLng(lat, lng);
			} else
				return null;
		}
	}

}
