/*
 * Shows one promotion's location on a map, together with a marker at the device's last known
 * position. onCreate takes the promotion from the intent extra "promo" when present, or otherwise
 * keeps the one given to the constructor. It then loads the map, which places the promotion marker
 * and sets punto, and registers GPS updates. Finally it marks the current position and moves the
 * camera to punto. Location updates are requested in onCreate and onResume and removed in onStop,
 * and the listener only logs provider events.
 */
package com.dradaren.sitiosmallshi.promos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.utils.preferencias.CPreferencias;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

@SuppressLint("ValidFragment")
public class MapaPromo extends FragmentActivity {
	private static final String TAG = "[DirectoAndroidV2_EJ3]";
	/**
	 * Extended map from the support fragment; it stays null until cargaGoogleMap finds it, so
	 * every use is null-checked.
	 */
	private GoogleMap mMap;
	SupportMapFragment f;
	LatLng latLng_mia;
	CPreferencias cp;
	Context context;	
	ObjetoPromo promo;
	String id_usuario;
	FragmentManager fragment_manager;
	boolean actualizar = false;	

	Utils acceso = new Utils();	

	@SuppressLint("ValidFragment")
	public MapaPromo(){}

	@SuppressLint("ValidFragment")
	public MapaPromo(ObjetoPromo promo,FragmentManager fragment_manager) {
		this.promo = promo;
		this.fragment_manager = fragment_manager;
	};

	/**
	 * Set only by posicionInicial, and only when the promotion has both coordinates; onCreate
	 * centres the camera here only if it is non-null.
	 */
	LatLng punto;

	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Its own layout: a support map fragment, which MapaSitios' plain map layout can't hold.
		setContentView(R.layout.sitiossmallshi_mapa_promo);
		context = this;	
		// Must run before cargaGoogleMap, because posicionInicial reads promo while the map is
		// being loaded.
		obtener_bundle();
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);			
		cargaGoogleMap();	
		cargaLocationManager();
		// A null result, meaning no service or no cached fix, skips the user marker and the camera
		// move.
		latLng_mia = getPosicionActual(context);
		if(latLng_mia != null && mMap != null){
			mMap.addMarker(new MarkerOptions().position(latLng_mia).title("latitud=" + latLng_mia.latitude + " longitud=" + latLng_mia.longitude));
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);				
			if(punto != null){
				// Jumps to zoom 10 on the promotion, then animates in to zoom 16 over 2000 ms.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 10));					
				mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);	
			}

		}				
	}
	
	private void obtener_bundle(){
		if(getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();		
			ObjetoPromo promo_tmp =(ObjetoPromo) bundle.getSerializable("promo");
			if(promo_tmp!=null){
				promo = promo_tmp;
			}	
		}		
	}


	public void onStop() {		
		super.onStop();
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}   


	public void onResume() {   
		super.onResume();   
		if (locationManager != null && locationListener != null) {
			// Asks for GPS fixes no more often than every 10000 ms and only after at least 1 m of
			// movement, matching cargaLocationManager; onStop removes them again.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
			10000, 1, locationListener);
		}
		// Only does work while mMap is still null, so once the map is loaded later resumes change
		// nothing.
		cargaGoogleMap(); 
	}   


	private void cargaGoogleMap() {		
		if (mMap == null) { 			 
			FragmentManager fm = getSupportFragmentManager();
			f = ((SupportMapFragment) fm.findFragmentById(R.id.map));
			// Expects the layout to hold a SupportMapFragment with id map, otherwise the cast or
			// the call fails.
			mMap = f.getExtendedMap();		    
			Log.d(TAG, "GoogleMap cargado.");
			if (mMap != null) {
				// Starts as hybrid; posicionInicial switches to normal when there is a promotion
				// point to show.
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				posicionInicial();
			}
		}
	}

	LocationManager locationManager;
	LocationListenerImpl locationListener;

	private void cargaLocationManager() {
		locationListener = new LocationListenerImpl();
		locationManager = 
		(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
		10000, 1, locationListener);
	}

	private void posicionInicial() {
		if(promo!=null && promo.getLatitud()!=null && promo.getLongitud()!=null){			
			// Latitude and longitude arrive as strings; a non-numeric value makes parseDouble
			// throw NumberFormatException.
			punto = new LatLng(Double.parseDouble(promo.getLatitud()), Double.parseDouble(promo.getLongitud()));				
			mMap.addMarker(new MarkerOptions().position(punto).title(promo.getDescripcion()).snippet(promo.getDireccion()).icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul)));
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}
	
	static LatLng result = null;
	/**
	 * Tries the cached GPS fix first, then the network fix, and returns null if neither exists.
	 * The answer is also left in the static field result, which is reset to null on each call.
	 */
	public static LatLng getPosicionActual(Context context) {				
		LocationManager miPosicion = (LocationManager) context.getSystemService(
				Context.LOCATION_SERVICE);
		if (miPosicion == null) {			
			return null;
		}		
		result = null;
		Location location = null;
		location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {			
			location = miPosicion
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			result = new LatLng(lat, lng);		
		}
		return result;		
	}

	public class LocationListenerImpl implements LocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "Proveedor deshabilidato: ");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "Se habilita un proveedor.");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "Se cambia el estado del proveedor.");
		}

	}
}
