package com.dradaren.smallshilibs.eventos;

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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Evento;
import com.dradaren.smallshilibs.objetos.Promos;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment")
public class MapaEvento extends FragmentActivity{
	private static final String TAG = "[DirectoAndroidV2_EJ3]"; 
	public class LocationListenerImpl implements LocationListener {
		/**
		 * Evento disparado cuando se cambia la lócalizacion
		 */
		@Override
		public void onLocationChanged(Location location) {
		}

		/**
		 * Evento disparado cuando el provider se desabilita
		 */
		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "Proveedor deshabilidato: ");
		}

		/**
		 * Evento disparado cuando se habilita un provider
		 */
		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "Se habilita un proveedor.");
		}

		/**
		 * Evento disparado cuando se cambia el estado del provider
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "Se cambia el estado del proveedor.");
		}
	}
	String id_usuario ;	boolean actualizar	= false;	Utils acceso = new Utils();	Evento evento;	Promos promo; 	Context context;	CPreferencias cp;	FragmentManager fragment_manager ;
	private GoogleMap mMap; // Might be null if Google Play services APK is not available.
	private LocationManager locationManager;
	private LocationListenerImpl locationListener;
	LatLng punto,latLng_mia;
	/**
	 * Static and only assigned when a location is found, so getPosicionActual returns the position
	 * from an earlier call when no provider has one now.
	 */
	static LatLng result = null;

	
	/**
	 * The system creates the activity through the no-argument constructor. The other constructors
	 * only matter when called directly, and extras read in onCreate replace their values.
	 */
	@SuppressLint("ValidFragment") public MapaEvento 	(){		}
	@SuppressLint("ValidFragment") public MapaEvento 	(Evento evento,FragmentManager fragment_manager){
		this.evento 			= evento;
		this.fragment_manager	= fragment_manager;
	}
	@SuppressLint("ValidFragment") public MapaEvento 	(Promos promo,FragmentManager fragment_manager){
		this.promo 				= promo;
		this.fragment_manager	= fragment_manager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapa);
		context = this;
		// Must run before cargaGoogleMap, because posicionInicial reads promo and evento to place
		// the markers.
		obtener_bundle();
		cp 		= new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		cargaGoogleMap();
		cargaLocationManager();
		latLng_mia	= getPosicionActual(context);	//usando location ,obtengo mi posicion actual		
		if (mMap == null) return;
		//Marcar mi posicion
		if(latLng_mia != null){
			// The marker goes on the device position, but the camera then centres on punto, which
			// only posicionInicial sets, or on the device position when punto is unset.
			mMap.addMarker(new MarkerOptions().position(latLng_mia).title("latitud="+ latLng_mia.latitude+" longitud="	+ latLng_mia.longitude));
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// move camara
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(punto != null ? punto : latLng_mia, 10));
			// zomm in, animacion a 2 segundos
			mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
		/*
		 * OnMapClickListener
		 * Registra en el log cada click sobre el mapa.
		 */
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// Calculamos las cooordenadas en pixeles del punto
		         Projection proj = mMap.getProjection();  
		         proj.toScreenLocation(point);  
				Log.d(TAG, "Evento OnMapClickListener.");
			}
		});
		
		/*
		 * Listener donde capturamos un cambio de mi posicion
		 * OnMyLocationChangeListener
		 */    
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				// Scales degrees to integer microdegrees. For example, 40.4168 becomes 40416800.
				int latitud = (int) (location.getLatitude() * 1E6); 
				int longitud = (int) (location.getLongitude() * 1E6); 
			}
		});
	}
	/**
	 * Each extra is copied only when present, so a missing "promo" or "evento" leaves the current
	 * field value in place.
	 */
	private void obtener_bundle ()// al resivir el bundle obtenemos el contenido
	{
		if(getIntent().getExtras() !=null)	
		{
			Bundle bundle = getIntent().getExtras();
			if((Promos)bundle.getSerializable("promo")!=null){
				promo = (Promos)bundle.getSerializable("promo");
			}
			if ((Evento)bundle.getSerializable("evento")!=null){
				evento = (Evento)bundle.getSerializable("evento");
			}
		}
	}
		
	@Override
	public void onStop() {
		super.onStop();
		if (locationManager != null && locationListener != null) locationManager.removeUpdates(locationListener);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		cargaLocationManager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// cargaGoogleMap does nothing once mMap is set, so calling it on every resume only retries
		// while the map is still missing.
		cargaGoogleMap();
	}
	
	//Este metodo se encarga de cargar el mapa.
	private void cargaGoogleMap() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// buscando por el mapa por su ID en el layout:
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
			Log.d(TAG, "GoogleMap cargado.");
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// set algunas propiedades del mapa:
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				// marcamos las posiciones predefinidas
				posicionInicial();
			}
		}
	}
	//Este metodo instancia el LocationManager
	private void cargaLocationManager() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListenerImpl();
		// GPS updates come at most every 10000 ms and only after at least 1 metre of movement. The
		// listener only logs provider state.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				10000, // milisegundos
				1,// metros
				locationListener);
	}
	/**
	 * A promo and an event can both get a marker. When both are present, punto ends at the event's
	 * position. Coordinates are strings, and a non-numeric one makes parseDouble throw
	 * NumberFormatException.
	 */
	private void posicionInicial() {
		if(promo!=null){
			//Obtener el objeto posicion
			punto = new LatLng(Double.parseDouble(promo.getLatitud()), Double.parseDouble(promo.getLongitud()));
			// Instanciar y settear todos los atributos del objeto Marker:
			mMap.addMarker(new MarkerOptions()
				.position(punto)
				.title(promo.getDescripcion())
				.snippet(promo.getDireccion())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul))
			);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}if(evento!=null&&evento.getLatitud()!=null&&evento.getLongitud()!=null){
			//Obtener el objeto posicion
			punto = new LatLng(Double.parseDouble(evento.getLatitud()), Double.parseDouble(evento.getLongitud()));
			// Instanciar y settear todos los atributos del objeto Marker:
			mMap.addMarker(new MarkerOptions()
				.position(punto)
				.title(evento.getTitulo())
				.snippet(evento.getSitio())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul))
			);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}
	/**
	 * Tries the GPS fix first and falls back to the network fix. Returns null when there is no
	 * LocationManager.
	 */
	public static LatLng getPosicionActual(Context context) {
		LocationManager miPosicion =(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(miPosicion==null)	return null;	
		Location location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location!=null){
			double lat = location.getLatitude(),lng = location.getLongitude();
			 result = new LatLng(lat, lng);
		} 		
		return result;		
	}
}
