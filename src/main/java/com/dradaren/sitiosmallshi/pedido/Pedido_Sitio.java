/*
 * Lets the user pick a delivery address on a map for an order passed in as the serialized extra
 * "pedido", showing its product count and total. Tapping the map asks for confirmation, then a
 * background task reverse-geocodes the tapped coordinates, fills the address field and saves the
 * address and coordinates in preferences. Confirm hands the order, with the address, to
 * PedidoDetalle for a result, and an OK from it closes this screen with RESULT_OK. Cancel deletes
 * every row of the local "pedido" table and also returns RESULT_OK.
 */
package com.dradaren.sitiosmallshi.pedido;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla para indicar en el mapa la direccion de entrega del pedido
 *
 */

public class Pedido_Sitio extends FragmentActivity {
	/* Variables */
	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	RelativeLayout confirmar, cancelar;
	TextView productos_relative, total_relative;
	Handler handler;
	Context context;
	CPreferencias cp;
	View view;

	FragmentManager fragment_manager;

	String total_pvp;
	String id_pedido, id_usuario, correo;
	EditText direccion;
	public String categoria;
	int num_productos, categoria_id, id_cabecera;
	double total_definitivo;
	public Bitmap bitmap;

	/* Expandable */

	String productos, cantidades, total_tmp;
	Button resumen;

	String nombre_sitio, id_sitio, tiposiva, sumaiva, nombresiva, nombres;

	// General

	private GoogleMap mMap;
	private LocationManager locationManager;
	private LocationListener locationListener;

	Pedido ped;

	LatLng punto;
	String dire_google;
	double latitud, longitud;
	String forma_entrega;

	LocationManager mlocManager;
	LatLng latLng_mia;

	public String mensaje;
	
	boolean entrar=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_pedido_sitio);
		context = this;

		// The order matters: the bundle fills nombre_sitio before the header uses it, views exist
		// before rellenarDatos writes to them, and rellenarDatos loads mMap before escuchadores
		// checks it for null.
		obtener_bundle();

		declararVariables();

		rellenarDatos();

		escuchadores();
		// The preferences object is created after the listeners are attached; it is only read in
		// the geocoding task's onPostExecute, which runs after a user tap.
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		correo = cp.getString(MisPreferencias.EMAIL);

	}

	private void rellenarDatos() {
		// Uses String.valueOf on the double, so a total of 12.5 shows "$ 12.5" and 10 shows "$
		// 10.0".
		total_relative.setText("$ " + String.valueOf(total_definitivo));
		// Singular label only for exactly one product; zero and larger counts use the plural.
		if (num_productos == 1) {
			productos_relative.setText(num_productos + " " + getString(R.string.producto));
		} else {
			productos_relative.setText(num_productos + " " + getString(R.string.productos));
		}

		// Cargar el mapa
		cargaGoogleMap();

		// Ubicacion mia
		cargaLocationManager();

		/***ZOOM**/
		//Conseguir geolocalizacion
		latLng_mia=Pedido_Sitio.getPosicionActual(context);
	
		// Either value can be null when there is no stored fix or the map is not available, and
		// then the camera keeps its default view.
		if(latLng_mia!=null && mMap!=null){
			
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				// Jumps to zoom 10 on the current position, then animates in to zoom 16 over 2000
				// ms.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_mia, 10));
			
				// zoom in the camera
				mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
	}

	/**
	 * Obtener bundle
	 */
	public void obtener_bundle() {
		// Requires the launching intent to carry extras with a "pedido" entry; without them this
		// line throws before the screen is built.
		ped = (Pedido) getIntent().getExtras().getSerializable("pedido");
		total_definitivo = ped.getTotal();
		id_cabecera = ped.getId_cabecera();
		num_productos = ped.getNumero_productos();
		forma_entrega = ped.getForma_entrega();
		id_sitio = ped.getId_sitio();
		tiposiva = ped.getTiposiva();
		sumaiva = ped.getSumaiva();
		nombresiva = ped.getNombresiva();
		nombre_sitio = ped.getNombre_sitio();
	}

	/**
	 * Declarar variables
	 */
	public void declararVariables() {
		// General
		direccion = (EditText) findViewById(R.id.direccion);
		cancelar = (RelativeLayout) findViewById(R.id.cancelar);
		confirmar = (RelativeLayout) findViewById(R.id.confirmar);
		productos_relative = (TextView) findViewById(R.id.productos);
		total_relative = (TextView) findViewById(R.id.total);

		// Expandable
		resumen = (Button) findViewById(R.id.resumen);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		encabezado.titulo.setText(getString(R.string.pedido));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.pedido));
	}

	/**
	 * Asignar escuchadores
	 */
	public void escuchadores() {

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// The tap listener is attached only if the map loaded during rellenarDatos; otherwise the
		// address can only be typed by hand.
		if (mMap != null) {
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(final LatLng point) {
				mMap.getProjection();

				punto = point;
				// Coordinates are joined as "lat,lng", for example -0.18 and -78.47 give
				// "-0.18,-78.47", which the geocoding task sends as its address query.
				dire_google = String.valueOf(point.latitude)+ ","+ String.valueOf(point.longitude);

				// Stored in fields so onPostExecute can save the same coordinates once the address
				// arrives.
				latitud = point.latitude;
				longitud = point.longitude;

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setMessage(getString(R.string.desea_direccion)).setCancelable(false).setPositiveButton(getString(R.string.si),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										Descargar_Direccion descargar = new Descargar_Direccion();
										descargar.execute();

									}
								}).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		}

		resumen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogResumenCompra obj = new DialogResumenCompra(Pedido_Sitio.this, ped);
				obj.crearDialog();
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				borrar_pedido();
				Intent data = new Intent();
				Pedido_Sitio.this.setResult(RESULT_OK, data);
				finish();
			}
		});

		confirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// matches("") is true only for an empty string, so an address of only spaces is
				// accepted.
				if (!direccion.getText().toString().matches("")) {

					ped.setForma_entrega(forma_entrega);
					ped.setDireccion(direccion.getText().toString());

					Intent intent = new Intent(Pedido_Sitio.this,PedidoDetalle.class);
					intent.putExtra("pedido", ped);
					intent.putExtra("vengo", "sitio");
					// The outcome comes back through onActivityResult under REQUEST_PEDIDOS.
					startActivityForResult(intent,Enumerados.REQUEST_PEDIDOS);

				} else {
					Utils utils = new Utils();
					utils.mostrarMensaje(Pedido_Sitio.this,"indicar_direccion_pedido");
				}

			}

		});

	}

	private SQLiteDatabase database;
	Cursor data;

	/*Borrar Pedidos*/
	// Columnas de la tabla pedido
		private static final String[] fields = { "productos", "cantidades","total_tmp","id_cabecera","_id"};

	/**
	 * Deletes every row of the "pedido" table, not just one order, and only when the query finds
	 * at least one row; an empty table leaves the database untouched.
	 */
	public void borrar_pedido() {
		// Abrir la base de datos
				DatabaseHelper helper = new DatabaseHelper(this);
				database = helper.getWritableDatabase();

				// Obtener pedido
				data = database.query("pedido", fields, null, null, null, null,
						null);

		// Eliminar los pedidos que ya han sido tomados
		if (data.moveToFirst()) {

			// Modificar la base de datos
			database = helper.getWritableDatabase();
			database.execSQL("DELETE FROM pedido");

		}

		while (data.moveToNext()) {
		}

		// Cerrar la base de datos
		data.close();
		database.close();

	}

	/**
	 * Detector de eventos
	 * 
	 * @param e
	 */
	public void onLongPress(MotionEvent e) {
		// Replaces the current map tap listener with one that runs the same confirm-and-geocode
		// flow.
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				Projection proj = mMap.getProjection();
				proj.toScreenLocation(point);

				punto = point;
				dire_google = String.valueOf(point.latitude)+ ","+ String.valueOf(point.longitude);

				latitud = point.latitude;
				longitud = point.longitude;

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setMessage(getString(R.string.desea_direccion)).setCancelable(false).setPositiveButton(getString(R.string.si),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										Descargar_Direccion descargar = new Descargar_Direccion();
										descargar.execute();

									}
								}).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}

	private void cargaGoogleMap() {
		// The map is fetched only once; getMap can return null, which is why later code checks
		// mMap before use.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapa)).getMap();
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		}
	
	}


	private void cargaLocationManager(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Define a listener that responds to location updates
		locationListener = new LocationListenerImpl();
		// Register the listener with the Location Manager to receive location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, locationListener);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so the location service stops calling into this destroyed
		// activity.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}


	/*Clases para consulta*/
	public class LocationListenerImpl implements LocationListener {
		public void onLocationChanged(Location location) {

		
		}
		public void onStatusChanged(String proveedor, int estado, Bundle extras) {}
		public void onProviderEnabled(String proveedor) {}
		public void onProviderDisabled(String proveedor) {}
	}

	/**
	 * Returns the last known GPS fix, falls back to the network provider's last fix, and returns
	 * null when neither has one or the location service is unavailable.
	 */
	public static LatLng getPosicionActual(Context context) {

		LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (miPosicion == null) {
			return null;
		}

		Location location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			return new LatLng(lat, lng);
		} else {
			return null;
		}

	}


	  @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only an OK result from the order detail screen closes this one and passes RESULT_OK
			// upward; any other result leaves the map screen open.
			if(resultCode==RESULT_OK){
	        	if(requestCode==Enumerados.REQUEST_PEDIDOS){
	        		Intent data2 = new Intent();
					Pedido_Sitio.this.setResult(RESULT_OK, data2);
	        		finish();
	        	}
			}
		}

	private class Descargar_Direccion extends AsyncTask<Void, Void, String> {

		String address;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// The base URL comes from the "servidor" system property, falling back to the default
			// host, and the query uses the "lat,lng" text built on tap.
			JSONObject json = CallsWebServices.getTOjson(System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/geocode/json?address="	+ dire_google + "&sensor=true");
			if (json != null) {

				JSONArray resultados = null;
				try {
					resultados = json.getJSONArray("results");

					HashMap<String, String> resultadosList = new HashMap<String, String>();
					
					// Takes only the first result; an empty "results" array or a missing key
					// throws JSONException, which is logged and leaves address null.
					address = resultados.getJSONObject(0).getString(
							"formatted_address");

				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}

			}
			
			return address;
		}


		protected void onPostExecute(String result) {

			// When no address was found nothing is shown or saved and the address field keeps its
			// text.
			if (address == null) {
				return;
			}

			Toast toast = Toast.makeText(context, getString(R.string.direccion_agregada) + " " + address,	Toast.LENGTH_SHORT);
			toast.show();

			// Guardar la direccion como preferencia
			cp.setString(MisPreferencias.DIRECCION_ALERTA, address);
			// Saves latitud and longitud as they are when the task finishes, so a newer tap made
			// before then supplies the saved coordinates.
			cp.setString(MisPreferencias.LATITUD_ALERTA, String.valueOf(latitud));
			cp.setString(MisPreferencias.LONGITUD_ALERTA, String.valueOf(longitud));

			// Filling the field is what lets the confirm button pass its empty-address check.
			direccion.setText(address);
		}
	}

}
