/*
 * Shows on a Google map the places near a latitude and longitude passed in the launching Intent,
 * as returned by a web service. onCreate reads the server URL, zone and municipality from
 * preferences, sets up the map and click listeners, then, only when online, passes this class name
 * and the method name obtenerSitios to CallsWebServices.generarCookieThread. obtenerSitios starts
 * Obtener_Sitios, which posts the coordinates and fills listaSitios. It then adds one marker per
 * site, keyed by marker id in listaMarkersSitios, and fits the camera to them. drawRoute
 * separately downloads directions and draws them as a blue polyline.
 */
package com.dradaren.mappslibs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradaren.mappslibs.mapas.CustomInfoWindowAdapter;
import com.dradaren.utils.mapas.DirectionsJSONParser;
import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.mappslibs.utils.JSONfunctions;
import com.dradaren.mappslibs.utils.MisPreferencias;
import com.dradaren.mappslibs.utils.URLs;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.mapas.MapWrapperLayout;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class SitiosCercanos extends Activity {

	//widgets
	private ImageButton btn_atras;

	//google MAP
	private GoogleMap mapa;

	private MapWrapperLayout contenedorMapa;

	//var
	double	latitudsitio=255;

	double  longitudsitio=255;

	/**
	 * Keyed by Marker.getId(), rebuilt by cargaMostrarPuntos, read by the info-window click
	 * listener and shared with CustomInfoWindowAdapter.
	 */
	private HashMap <String,ObjSitioCercano>listaMarkersSitios =new HashMap<String,ObjSitioCercano>(); 
	/**
	 * parserJSONtoObjSitios appends to this list without clearing it; salir empties it.
	 */
	private ArrayList<ObjSitioCercano>listaSitios=new ArrayList<ObjSitioCercano>();

	String id_sitio;
	String id_municipio;
	String tipo;

	LatLng sitioInicial;

	private int id_zona;

	private CPreferencias preferencias;
	private static final String TAG = SitiosCercanos.class.getSimpleName();

	private String IPconexion;

	private ImageView imgGUARDAR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitios_cercanos);

		preferencias= new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		IPconexion=preferencias.getString(MisPreferencias.UrlEncabezado);
		id_zona=preferencias.getInt(MisPreferencias.ID_ZONA);

		Bundle  bundle = getIntent().getExtras();

		// Bundle.getDouble returns 0.0 for a missing key, so an Intent without coordinates queries
		// around 0,0.
		latitudsitio=bundle.getDouble("latitud");
		longitudsitio=bundle.getDouble("longitud");
		sitioInicial = new LatLng(latitudsitio, longitudsitio);


		id_municipio=preferencias.getString(MisPreferencias.ID_MUNICIPIO);	

		variables();
		escuchadores();

		// Without a connection only a toast is shown and the map stays empty.
		if (Utils.checkInternetConnection(this)) {

			// The method name is passed as a string, so renaming obtenerSitios or making it
			// non-public would break this call.
			CallsWebServices.generarCookieThread(this,
					"com.dradaren.mappslibs.SitiosCercanos",
					"obtenerSitios",
					this);

		} else {
			Toast.makeText(this,
					"Comprueba tu conexi\u00f3n de internet",
					Toast.LENGTH_SHORT).show();

		}

	}

	private void variables(){

		btn_atras = (ImageButton) findViewById(R.id.btn_atras);

		contenedorMapa=(MapWrapperLayout)findViewById(R.id.rtl_contenedorMapa);
		mapa=((MapFragment)getFragmentManager().findFragmentById(R.id.mapaGoogle)).getMap();
		mapa.getUiSettings().setZoomControlsEnabled(false);

		contenedorMapa.init(mapa, Utils.getPixelsFromDp(this, 49));

		imgGUARDAR=(ImageView) findViewById(R.id.imgGuardar);
	}


	private void escuchadores(){

		btn_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				salir();
			}
		});

		mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				// The lookup only succeeds for markers added by cargaMostrarPuntos, which
				// registers each marker id here.
				ObjSitioCercano sitioSelected=listaMarkersSitios.get(marker.getId());

				Log.v(TAG, "pulsado el globo info: " + sitioSelected.getNombre()
						+ "categoria: " + sitioSelected.getTipoSitio());

				// Type 0 opens FichaRecurso with the site id. Types 52 and 35 do nothing. Any
				// other type goes to Utils.abrir_sitio with the id and 0.
				if (sitioSelected.getTipoSitio() == 0) { //va a fichaRecurso
					Intent goFichaRecurso = new Intent(SitiosCercanos.this,
							FichaRecurso.class);
					goFichaRecurso.putExtra("fromSitioCercano", true);
					goFichaRecurso.putExtra("idSitioTuristico",
							sitioSelected.getId());
					startActivity(goFichaRecurso);
				} else if (sitioSelected.getTipoSitio() != 52 && sitioSelected.getTipoSitio() != 35) {
					// los tipos 52 y 35 no abren ficha
					Utils.abrir_sitio(SitiosCercanos.this, sitioSelected.getId(), 0);
				}


			}
		});
	}
	
	/**
	 * Public entry point reached through the name handed to generarCookieThread in onCreate.
	 */
	public void obtenerSitios(){
		
		new Obtener_Sitios().execute(this);
	}
	
	private class Obtener_Sitios extends AsyncTask<Context, Void, JSONArray>{

		ProgressDialog dialogSitiosC;

		@Override
		protected void onPreExecute() {

			if (SitiosCercanos.this != null){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// onPreExecute already runs on the UI thread, so runOnUiThread runs this
						// Runnable at once. The dialog therefore exists before onPostExecute
						// dismisses it.
						dialogSitiosC=new ProgressDialog(SitiosCercanos.this);
						dialogSitiosC.setMessage("Cargando sitios...");
						dialogSitiosC.setIndeterminate(true);
						dialogSitiosC.setCancelable(true);
						dialogSitiosC.show();
					}
				});

			}

		}

		@Override
		protected JSONArray doInBackground(Context... params) {


			Log.d("ruta", IPconexion + URLs.sitiosCercanos+"?latitud="+latitudsitio+"&longitud="+longitudsitio+"&munid="+id_municipio+" idzona="+id_zona+ " idUser: "+preferencias.getString(MisPreferencias.ID_USUARIO));

			// Sent as form parameters: coordinates, municipality, zone, user id from preferences
			// and the device language code, for example "es".
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("latitud", String
					.valueOf(latitudsitio)));
			dataWS.add(new BasicNameValuePair("longitud", String
					.valueOf(longitudsitio)));
			dataWS.add(new BasicNameValuePair("munid", id_municipio));
			dataWS.add(new BasicNameValuePair("idzona", String.valueOf(id_zona)));
			dataWS.add(new BasicNameValuePair("usuarioid", preferencias
					.getString(MisPreferencias.ID_USUARIO)));
			dataWS.add(new BasicNameValuePair("language", Locale.getDefault()
					.getLanguage()));

			Log.v(TAG, "URL " + IPconexion + URLs.sitiosCercanos);
			JSONArray respuesta = null;

			// A null result means the request failed; onPostExecute checks for it.
			respuesta = CallsWebServices.postTOjsonCodeIgniter(
					SitiosCercanos.this, IPconexion + URLs.sitiosCercanos,
					dataWS);

			Log.v(TAG, "respuesta server: " + respuesta);

			return respuesta;
		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {

			dialogSitiosC.dismiss();
			// Three outcomes: null shows the generic no-result message, an empty parse shows the 1
			// km toast, and anything else draws markers and fits the camera.
			if(respuesta != null){
				parserJSONtoObjSitios(respuesta);
				if (listaSitios.size()>0){
					cargaMostrarPuntos();
					// centrarMapa builds its bounds from listaSitios itself, and it runs only when
					// the list is non-empty.
					centrarMapa(Utils.optenerCentroSitiosCercanos(listaSitios));

				}else{
					Toast.makeText(SitiosCercanos.this,"No hay sitios de interés en alrededor de 1 Km.",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Utils.mensajeNoResultWS(SitiosCercanos.this);
			}
		}


	}

	/**
	 * Each element needs latitud and longitud as numeric strings, plus imagen, id, nombre,
	 * tipoSitio, tipoNegocio and direccion. A JSONException stops the loop but keeps the sites
	 * already added. A non-numeric coordinate throws NumberFormatException, which this catch does
	 * not handle.
	 */
	public void parserJSONtoObjSitios(JSONArray datos){

		try{

			if(datos!=null && datos.length()>0){

				for (int i = 0; i < datos.length(); i++) {

					JSONObject itemJSON=datos.getJSONObject(i);
					GeoPoint geoP= new GeoPoint(Double.valueOf(itemJSON.getString("latitud")),Double.valueOf(itemJSON.getString("longitud")));

					ArrayList<String>imagenesLis=getImagenesList(itemJSON.getJSONArray("imagen"));
					// Every item needs an "imagen" array; an empty one leaves the thumbnail null.
					JSONObject primeraImagen=itemJSON.getJSONArray("imagen").optJSONObject(0);
					String imagenMini=primeraImagen!=null?primeraImagen.getString("mini"):null;

					// icono de pintarlogo
					imgGUARDAR.setVisibility(View.GONE);
					// AQuery loads the thumbnail into imgGUARDAR with memory and file caching and
					// a target width of 150. The view is set to GONE before and after the request,
					// so it never shows.
					AQuery aq = new AQuery(this);
					aq.id(imgGUARDAR).image(imagenMini, true,
							true, 150, 0);
					imgGUARDAR.setVisibility(View.GONE);

					ObjSitioCercano sitio= new ObjSitioCercano(itemJSON.getInt("id"), itemJSON.getString("nombre"),itemJSON.getInt("tipoSitio"),itemJSON.getInt("tipoNegocio"), geoP ,imagenesLis, imagenMini,itemJSON.getString("direccion"));
					listaSitios.add(sitio);
				}
			}

		}catch(JSONException e){
			e.printStackTrace();
			Log.e(TAG,"ERROR en el parseo de JSON a objSitio "+e);
		}
	}	


	/**
	 * Returns null for a null or empty array or on any parse error. Otherwise it returns the
	 * imagen field of each object in order; for example, [{"imagen":"a"},{"imagen":"b"}] gives
	 * ["a","b"].
	 */
	private ArrayList<String> getImagenesList(JSONArray jsonArray){


		ArrayList<String>arrayStr=null;

		try {
			if(jsonArray!=null && jsonArray.length()>0){			

				arrayStr=new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					arrayStr.add(jsonArray.getJSONObject(i).getString("imagen"));	
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
			Log.v(TAG, "Error getImagenes "+e.toString());
			return null;
		}

		return arrayStr;

	}


	/**
	 * Both the id map and the map are cleared first, so every stored marker id belongs to a marker
	 * that is currently shown.
	 */
	private void cargaMostrarPuntos(){
		listaMarkersSitios.clear();
		mapa.clear();

		for (int i = 0; i < listaSitios.size(); i++) {

			Marker punto=null;
			punto=mapa.addMarker(new MarkerOptions().position(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint())) 
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_punto)));
			listaMarkersSitios.put(punto.getId(),listaSitios.get(i));
		}



		// The adapter receives the same marker map, so the info windows and the click listener
		// resolve the same sites.
		mapa.setInfoWindowAdapter(new CustomInfoWindowAdapter(this,null,listaMarkersSitios,mapa,contenedorMapa,2, null,SitiosCercanos.this));


	}


	/**
	 * LatLngBounds.Builder.build throws when no point was included, which is why this is called
	 * only for a non-empty listaSitios. The camera fits all sites with 70 px padding.
	 */
	public void centrarMapa(LatLng centroZona){

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < listaSitios.size(); i++) {
			builder.include(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint()));
		}
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 70);
		mapa.moveCamera(cameraUpdate);
	}


	/**
	 * Utils.makeURL turns the start and end coordinates into the directions request URL fetched by
	 * GetRoute.
	 */
	public void drawRoute(LatLng inicio, LatLng fin) {
		String ruta = Utils.makeURL(inicio.latitude, inicio.longitude,
				fin.latitude, fin.longitude);

		new GetRoute().execute(ruta);

	}

	private class GetRoute extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog progresDialog;

		protected void onPreExecute(){
			progresDialog = ProgressDialog.show(SitiosCercanos.this,"","Cargando ruta.");

		}

		protected JSONObject doInBackground(String... params) {
			String rutaURL = params[0];
			// Returns null on failure, in which case onPostExecute only logs.
			return JSONfunctions.getJSONfromURL_GET(rutaURL);

		}
		protected void onPostExecute(JSONObject respuesta) {
			super.onPostExecute(respuesta);
			progresDialog.dismiss();
			Log.v(TAG + " recibimos la ruta", " " + respuesta);
			if (respuesta != null) {

				pintaRuta(respuesta);

			} else {
				Log.v("recibimos la ruta", " FALLO ");
			}
		}
	}

	/**
	 * DirectionsJSONParser yields one list of lat/lng string maps per route.
	 */
	private void pintaRuta (JSONObject jObject){
		List<List<HashMap<String, String>>> routes;
		DirectionsJSONParser parser = new DirectionsJSONParser();

		// Starts parsing data
		routes = parser.parse(jObject);

		ArrayList<LatLng> points;
		PolylineOptions lineOptions=null;
		
		if(routes!=null && routes.size()>0){
			// lineOptions is replaced on every pass, so only the options built for the last route
			// reach addPolyline.
			for (int i = 0; i < routes.size(); i++) {
				points = new ArrayList<LatLng>();
				lineOptions = new PolylineOptions();
				List<HashMap<String, String>> path = routes.get(i);

				for (int j = 0; j < path.size(); j++) {
					HashMap<String, String> point = path.get(j);

					// Each point is stored as strings under "lat" and "lng" and parsed back to
					// doubles here.
					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);

					points.add(position);
				}

				lineOptions.addAll(points);
				// The line is 3 px wide and drawn in blue.
				lineOptions.width(3);
				lineOptions.color(Color.BLUE);
			}

			mapa.addPolyline(lineOptions);
			
		}else{
			// A null or empty parse result draws nothing and shows this toast.
			Toast.makeText(this,"No ha sido posible calcular la ruta desde su posición actual hasta el destino seleccionada.",Toast.LENGTH_SHORT).show();
		}
		
	}


	/**
	 * Empties the site list before finishing the activity.
	 */
	public void salir(){
		listaSitios.clear();
		finish();
	}


}
