/*
 * Shows one site, passed in the launching intent, as a marker on a Google map and can draw a
 * driving route to it. onCreate reads the site, gets the map, wraps it in the layout container,
 * starts GPS updates, adds the site marker through mapa_anadir and marks the last known device
 * position. drawRoute starts GetRoute, which downloads directions JSON off the UI thread and hands
 * it to pintaRuta to draw a polyline. Marker details live in extraMarkerInfo, keyed by marker id,
 * for the custom info window adapter to read.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.CustomInfoWindowAdapterMapa;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.utils.interfacetoapps.AroundMeObject;
import com.dradaren.utils.mapas.DirectionsJSONParser;
import com.dradaren.utils.mapas.MapWrapperLayout;
import com.dradaren.utils.objetosSmallshi.Sitio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class MapaSitios extends Activity {
	    
	private GoogleMap mMap;
    private LocationManager locationManager;
    private LocationListenerImpl locListener;
	private MapWrapperLayout contenedorMapa;
	String dire_google;
	FragmentManager fragment_manager;
	Context context;	
	Handler handler;
	public Bitmap bitmap;
	View view;
	
	
	public String mensaje, categoria, direccion;
	Sitio sitio;
	LatLng latLng_mia;	
	double  latitud, longitud;	
	LatLng punto;
		
	
	/**
	 * Maps a map marker id to the object it was built from, so the info window adapter can find
	 * the full site data for a tapped marker.
	 */
	HashMap<String, AroundMeObject> 					extraMarkerInfo = new HashMap<String, AroundMeObject>();
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.sitiossmallshi_mapa);
	        
	        context = this;
	        // Must run before mapa_anadir, which reads sitio to pick the marker icon.
	        obtener_bundle();
	        
	        contenedorMapa = (MapWrapperLayout) findViewById(R.id.rtl_contenedorMapa);	        
	        // The map must be loaded before the container is initialised with it; the 49 dp value
	        // is converted to pixels for the container.
	        cargaGoogleMap();
	        contenedorMapa.init(mMap, Utils.getPixelsFromDp(this, 49));
	        
	        cargaLocationManager();
	        
	        //CREA EL AROUND ME OBJECT 
	        AroundMeObject obj = new AroundMeObject();
	        obj.setTitulo(sitio.getTitulo());
	        obj.setLatitud(String.valueOf(sitio.getLatitud()));
	        obj.setLongitud(String.valueOf(sitio.getLongitud()));
	        obj.setDireccion(sitio.getDireccion());	        
	        // Assumes the site carries at least one image, since the first one is read without a
	        // size check.
	        obj.setImagen(sitio.getImagenes().get(0));
			GeoPoint geoP = new GeoPoint(Double.valueOf(sitio.getLatitud()), Double.valueOf(sitio.getLongitud()));
	        obj.setGeoPoint (geoP);
	        mapa_anadir(obj);
	        
	        latLng_mia = getPosicionActual(context);
			if(latLng_mia != null){			
            	mMap.addMarker(new MarkerOptions()
				.position(latLng_mia)
				.title("latitud="  + latLng_mia.latitude + " longitud=" + latLng_mia.longitude));
            }  
			
			
	}
	 
	 /**
	  * Expects the launching intent to carry a Sitio under the key "sitio"; without extras this
	  * call has nothing to read.
	  */
	 public void obtener_bundle(){
		 sitio = (Sitio) getIntent().getExtras().getSerializable("sitio");	
	 }
	 
	    
	    private void cargaGoogleMap()
	    {
	    	// Only fetches the map once, so repeated calls keep the same instance.
	    	if (mMap == null)
	        {
	            //Si entra deberia crear correctamente el objeto para trabajar con el
	            //Sino se recibe el valor null si falla al intentar crear el objeto
	    		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
	        }	    		    	
	    }
	    
	    private void  cargaLocationManager(){
	    	
	        //GESTOR QUE NOS DA LA LOCALIZACION (cada 10 seg.)
	        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	        locListener = new LocationListenerImpl();
	        // Asks for GPS fixes at most every 10000 ms and only after a move of at least 1 metre.
	        locationManager.requestLocationUpdates("gps", 10000, 1, locListener);
	    	
	    }
	    
	    @Override
	    protected void onDestroy() {
	    	// Stops the GPS updates started in cargaLocationManager so the listener is not kept
	    	// after the activity ends.
	    	if (locationManager != null && locListener != null) {
	    		locationManager.removeUpdates(locListener);
	    	}
	    	super.onDestroy();
	    }
	    
	    //CLAS QUE ESCUCHA LOS CAMBIOS EN LA LOCALIZACION
	    public class LocationListenerImpl implements LocationListener{
	    	public void onLocationChanged(Location location)
	    	{   		
	    	}
	    	public void onProviderDisabled(String provider)
	    	{   		
	    	}
	    	public void onProviderEnabled(String provider)
	    	{   		
	    	}
	    	public void onStatusChanged(String provider, int status, Bundle extras)
	    	{  		
	    	}
	    }
	    
	    	    
	    /**
	     * Tries the last GPS fix first and falls back to the network provider; returns null when
	     * neither has a fix, which onCreate checks before adding the position marker.
	     */
	    public static LatLng getPosicionActual(Context context) {
	    	LatLng latLng_devuelve = null;
	    	
	    	LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    	
	    	if(miPosicion == null) return null;
	    	Location location = miPosicion.getLastKnownLocation("gps");
	    	if (location == null) {
	    		location = miPosicion.getLastKnownLocation("network");
	    	}	    		    		    		   
	    	if (location != null) {
	    		double latitud = 0;	
	    		double longitud = 0;
	    		latitud = location.getLatitude();
	    		longitud = location.getLongitude();
	    		
	    		latLng_devuelve = new LatLng(latitud , longitud );
	    	} 
	    	
	    	return latLng_devuelve;
	    }
	    
	    /**
	     * Adds a marker only when both coordinate strings are neither "null" nor empty. If both
	     * are "null", neither the marker nor the camera changes; if they are empty, no marker is
	     * added but the camera still moves to 0,0. The info window adapter is set in every case.
	     */
	    public void mapa_anadir(AroundMeObject item_re){
			double lati = 0;
			double longi = 0;
		    
	    	if(!item_re.getLatitud().equalsIgnoreCase("null") && !item_re.getLongitud().equalsIgnoreCase("null")){
	    		if(!item_re.getLatitud().equalsIgnoreCase("") && !item_re.getLongitud().equalsIgnoreCase("")){
	    			lati =Double.parseDouble(item_re.getLatitud()); 
	    			longi =Double.parseDouble(item_re.getLongitud());
	    			LatLng position = new LatLng(lati, longi);
	    			int imagen;
	    			
	    			// 1: comprar, 3: comer
	    			if(sitio.getTipositio() == 1){
	    				imagen = R.drawable.mapa_comprar;
	    			} else if(sitio.getTipositio() == 3) {
	    				imagen = R.drawable.mapa_comer;
	    			} else {
	    				// Any type other than 1 or 3 falls back to the generic map icon.
	    				imagen = R.drawable.mapa_google;
	    			}
	    			    			
	    			Hashtable<String, Object> extradata = new Hashtable<String, Object>();
					 
	    			if(null != mMap){
	    				Marker marker = mMap.addMarker(new MarkerOptions().position(position)
	    						.title(item_re.getTitulo())
	    						.snippet(item_re.getDireccion())
	    						.icon(BitmapDescriptorFactory.fromResource(imagen)));
	    				
	    				//INFO EXTRA SITIO
	    				HashMap<String,AroundMeObject> data = new HashMap<String,AroundMeObject>();
	    				data.put("sitio", item_re);
	    				// The marker id is the key the info window adapter uses to look up this
	    				// object.
	    				extraMarkerInfo.put(marker.getId(), item_re);
	    			}
	    		}
			
				LatLng latLng = new LatLng(lati, longi);
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		    	// Jumps straight to zoom 10 on the point, then animates in to zoom 14 over 2000
		    	// ms.
		    	mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
		    	mMap.animateCamera( CameraUpdateFactory.zoomTo( 14 ) , 2000 , null );
	    	}
			
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapterMapa(context, extraMarkerInfo, mMap, contenedorMapa, 1, this));
			
		}
	    
	    
	    /**
	     * Builds the directions request URL from both points and fetches it in the background, so
	     * drawing happens later in pintaRuta.
	     */
	    public void drawRoute(LatLng latLng_origen, LatLng latLng_destino) {
			
	    	String posicionOrigen = Utils.makeURL(latLng_origen.latitude, latLng_origen.longitude
	    			, latLng_destino.latitude, latLng_destino.longitude);
	    	
	    	new GetRoute().execute(posicionOrigen);
		}
		
	    private class GetRoute extends AsyncTask<String, Void, JSONObject> {
	    	ProgressDialog progresDialog;
	    	
			@Override
			protected void onPreExecute() {
				// The dialog blocks the screen while the route downloads and is dismissed in
				// onPostExecute whether or not a response arrived.
				progresDialog = ProgressDialog.show(MapaSitios.this, "", "Cargando ruta.");								
			}
			
			@Override
			protected JSONObject doInBackground(String... params) {
				String rutaURL = params[0];
				// Runs off the UI thread; a null result leads onPostExecute to log a failure
				// instead of drawing.
				return Utils.getJSONfromURL_GET(rutaURL);
			}
			
			@Override
			protected void onPostExecute(JSONObject respuesta) {
				super.onPostExecute(respuesta);								
				progresDialog.dismiss();				
				
				// si la respuesta no es NULL sacamos el resultado.
				if(respuesta != null)
					pintaRuta(respuesta);
				else
					Log.v("recibimos la ruta", " FALLO ");
			}
			
		}
	    
		// PINTAMOS LA RUTA EN EL MAPA.
		private void pintaRuta(JSONObject jObject){
						
			// The parser turns the directions JSON into a list of routes, each a list of points
			// held as maps with "lat" and "lng" strings.
			DirectionsJSONParser jParser = new DirectionsJSONParser();			
			
			// AQUI OBTENEMOS INDICACIONES CON LAT Y LON.
			List<List<HashMap<String, String>>> rutas = jParser.parse(jObject);
					

			// An empty or null route list falls through to the toast telling the user the route
			// could not be calculated.
			if(rutas != null && rutas.size() > 0){
	
				ArrayList<LatLng> points = null;
				PolylineOptions lineOptions = null;
	
				for (int i = 0; i < rutas.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
	
					// Fetching i-th route
					List<HashMap<String, String>> path = rutas.get(i);
	
					// Fetching all the points in i-th route
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
	
						// Each point is parsed from its string form, for example "40.4" and "-3.7"
						// become the position 40.4, -3.7.
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);
	
						points.add(position);
					}
	
					// Adding all the points in the route to LineOptions
					lineOptions.addAll(points);
					// Route lines are drawn 3 pixels wide in blue.
					lineOptions.width(3);
					lineOptions.color(Color.BLUE);
				}
				
				// Drawing polyline in the Google Map for the last route
				mMap.addPolyline(lineOptions);
			}
			else				
				Toast.makeText(this, "No ha sido posible calcular la ruta desde su posición actual"  +
										" hasta el destino seleccionada." , Toast.LENGTH_SHORT).show();
		
			
		}
}
