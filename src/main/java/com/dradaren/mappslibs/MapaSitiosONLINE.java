/*
 * Activity that loads one zone's points of interest from a web service and shows them as Google
 * Maps markers, with four category toggles, a text search over the loaded sites, and a detail
 * screen opened from a marker's info window. onCreate reads the zone from the intent and starts
 * GetSitiosZona. That task's onPostExecute parses the JSON into the static listaSitios, then
 * cargaMostrarPuntos draws the markers and centrarMapa fits the camera. All drawing methods share
 * listaMarkersSitios (marker id to site), promosID and the map, and each redraw clears all three
 * before adding markers. drawRoute, GetRoute and pintaRuta fetch a directions JSON and draw it as
 * a polyline.
 */
package com.dradaren.mappslibs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class MapaSitiosONLINE extends Activity {
		
	/**
	 * Assigned in variables() before any listener or drawing code uses it; each drawing method
	 * clears it and adds fresh markers.
	 */
	private GoogleMap mapa;
	
	/**
	 * Keys are Marker.getId() values and values are the sites those markers stand for; rebuilt on
	 * every redraw and read by the info window click, the guide button and
	 * CustomInfoWindowAdapter.
	 */
	private HashMap<String, ObjSitioZona> listaMarkersSitios=new HashMap<String, ObjSitioZona>();
	/**
	 * Ids of sites with espromo greater than zero that cargarPromos drew; tienePromo checks this
	 * list so a site with a promotion gets no second, category marker.
	 */
	private ArrayList<Integer> promosID= new ArrayList<Integer>();
	
	//variables
	private TextView tv_tituloVentana;
	/**
	 * Map container that is passed to CustomInfoWindowAdapter along with the map.
	 */
	private MapWrapperLayout contenedorMapa;
			//botones
	private ImageButton btn_atras, btn_guia;
	private ImageView btn_turismo, btn_promociones, btn_restaurantes, btn_tiendas, btn_buscar;
	/**
	 * Category filters; all start true, so the first draw shows every category. Each toggle button
	 * flips one, and choosing a search result sets all four to false.
	 */
	private boolean turismo=true, promociones=true, restaurantes=true, tiendas=true;
			//buscar
	private EditText et_buscar;
	private ListView lv_busqueda;
	/**
	 * Shows either listaSitios or resultBusuqeda, depending on whether the last search found
	 * matches.
	 */
	private AdapterBusquedaSitio adapterBusqueda;
	private TextView tv_noResult;
	private RelativeLayout rtl_fondoAlpha, rtl_buscar, rtl_botones, rtl_titulo_ventana;
	/**
	 * True while the search panel is open; onBackPressed uses it to close the panel instead of
	 * leaving.
	 */
	private boolean buscar=false;
	/**
	 * transiBaja plays when search opens and transiSube when it closes; botonesIzq and
	 * fundidoBuscar play when the buttons first appear after a successful load.
	 */
	private Animation transiBaja, transiSube, botonesIzq, fundidoBuscar;

	//array
	public static ArrayList<ObjSitioZona> listaSitios=new ArrayList<ObjSitioZona>();
	/**
	 * Matches from the last buscarPalabra call; emptied whenever the search panel opens, so list
	 * clicks index listaSitios until a search returns matches.
	 */
	private ArrayList<ObjSitioZona> resultBusuqeda=new ArrayList<ObjSitioZona>();
	
	//Objetos
	private ObjZonas zonaIN;
	
	//variables
	private String TAG = "Class MapaSitiosGoogle";
	private CPreferencias preferencias;
	private String IPconexion;
	/**
	 * Hidden image view used only as the AQuery load target in parserJSONtoObjSitios.
	 */
	private ImageView imgGUARDAR;
	
	
	/**Metodo OnCreate*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Entry animation pair; salir applies the mirrored pair when the screen closes.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		
		setContentView(R.layout.mappslibs_mapa_sitios_online);

		// When GPS is off, Utils.activaGPS is called, but loading continues either way.
		if(!Utils.checkGPS(this)){
			Utils.activaGPS(this);
		}
		
		//preferencias
		preferencias=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		
		// Base URL read from preferences; GetSitiosZona reads the same key again when it builds
		// its request.
		IPconexion=preferencias.getString(MisPreferencias.UrlEncabezado);
		
		//recuperammos zona
		zonaIN=(ObjZonas) getIntent().getSerializableExtra("zona");
		
		// zonaIN is dereferenced here, so the intent must carry a "zona" extra; its id is
		// persisted under ID_ZONA.
		preferencias.setInt(MisPreferencias.ID_ZONA, zonaIN.getId());
		
		
		// Without a connection no fetch starts, and the filter and search buttons are never made
		// visible by this class.
		if(Utils.checkInternetConnection(this)){
			new GetSitiosZona().execute();
		}
		else{
			Utils.mensajeNoInternet(this, "Debe tener conexi\u00f3n a internet para poder visualizar las zonas.");
		}
		
		Log.v(TAG, zonaIN.getNombre());
		// These run after execute() but before the task's onPostExecute, which is delivered on the
		// main thread only after onCreate returns, so the views and map exist when results arrive.
		variables();
		escuchadores();
		
	}
	
	/**Metodo que rescata todas las variables de pantallas, variables y objetos*/
	private void variables(){
		tv_tituloVentana=(TextView) findViewById(R.id.tv_tituloVentana);
		contenedorMapa=(MapWrapperLayout) findViewById(R.id.rtl_contenedorMapa);
		// The map must be obtained here, before escuchadores registers the info window listener on
		// it.
		mapa = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapaGoogle)).getMap();
		
		mapa.getUiSettings().setZoomControlsEnabled(false);
		
		//botones
		btn_atras=(ImageButton) findViewById(R.id.btn_atras);
		btn_guia=(ImageButton) findViewById(R.id.btn_guia);
		btn_turismo=(ImageView) findViewById(R.id.btn_turismo);
		btn_promociones=(ImageView) findViewById(R.id.btn_promociones);
		btn_restaurantes=(ImageView) findViewById(R.id.btn_restaurantes);
		btn_tiendas=(ImageView) findViewById(R.id.btn_tiendas);
		btn_buscar=(ImageView) findViewById(R.id.btn_buscarMapas);
		
		rtl_titulo_ventana=(RelativeLayout) findViewById(R.id.rtl_tituloVentana);
		
		et_buscar=(EditText) findViewById(R.id.et_buscar);
		
		rtl_fondoAlpha=(RelativeLayout) findViewById(R.id.rtl_fondoAlpha);
		rtl_buscar=(RelativeLayout) findViewById(R.id.rtl_buscar);
		rtl_botones=(RelativeLayout) findViewById(R.id.rtl_botones);
		
		
		//animaciones
		transiBaja = AnimationUtils.loadAnimation(this, R.anim.transi_baja);
		transiSube = AnimationUtils.loadAnimation(this, R.anim.transi_sube);
		botonesIzq = AnimationUtils.loadAnimation(this, R.anim.transi_derecha_in);
		fundidoBuscar = AnimationUtils.loadAnimation(this, R.anim.anim_fundido);
		
		lv_busqueda=(ListView) findViewById(R.id.lv_busqueda);
		// The adapter starts on the static listaSitios, and the search button resets it to that
		// list each time the panel opens.
		adapterBusqueda=new AdapterBusquedaSitio(listaSitios, this);
		lv_busqueda.setAdapter(adapterBusqueda);
		
		tv_noResult=(TextView) findViewById(R.id.tv_noResult);
		
		tv_tituloVentana.setText(zonaIN.getNombre());
		
		// Gives the container the map and a 49 dp value converted to pixels by
		// Utils.getPixelsFromDp.
		contenedorMapa.init(mapa, Utils.getPixelsFromDp(this, 49));
		
		imgGUARDAR=(ImageView) findViewById(R.id.imgGUARDAR);
		imgGUARDAR.setVisibility(View.GONE);
		
		
	}
	
	/**Metodo con todos los escuchadores de la actividad*/
	private void escuchadores(){
		// Each of the four toggles flips its flag, swaps its icon and redraws the whole map. For
		// example, tapping turismo while it is true sets it false, and the redraw leaves out
		// category 0 markers.
		btn_turismo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(turismo){
					turismo=false;
					btn_turismo.setImageResource(R.drawable.btn_turismo_disable);
				}
				else{
					turismo=true;
					btn_turismo.setImageResource(R.drawable.btn_turismo_enable);
				}
				cargaMostrarPuntos();
			}
		});
		
		btn_promociones.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(promociones){
					promociones=false;
					btn_promociones.setImageResource(R.drawable.btn_promociones_disable);
				}
				else{
					promociones=true;
					btn_promociones.setImageResource(R.drawable.btn_promociones_enable);
				}
				cargaMostrarPuntos();
			}
		});
		
		btn_restaurantes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(restaurantes){
					restaurantes=false;
					btn_restaurantes.setImageResource(R.drawable.btn_restaurante_disable);
				}
				else{
					restaurantes=true;
					btn_restaurantes.setImageResource(R.drawable.btn_restaurante_enable);
				}
				cargaMostrarPuntos();
			}
		});
		
		btn_tiendas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tiendas){
					tiendas=false;
					btn_tiendas.setImageResource(R.drawable.btn_tiendas_disable);
				}
				else{
					tiendas=true;
					btn_tiendas.setImageResource(R.drawable.btn_tiendas_enable);
				}
				cargaMostrarPuntos();
			}
		});
		
		btn_atras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();				
			}
		});
		
		btn_guia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The guide opens only when the map currently has at least one marker. Because
				// listaMarkersSitios follows the filters, turning all four toggles off leaves no
				// markers and shows the toast even when the zone has sites.
				if(listaMarkersSitios.size()>0){
					Intent goGuia=new Intent(MapaSitiosONLINE.this, MiGuia.class);
					goGuia.putExtra("zona", zonaIN);
					goGuia.putExtra("from", 2);
					startActivity(goGuia);
				}
				else{
					Toast.makeText(MapaSitiosONLINE.this, "No es posible presentar una gu\u00eda ya que la zona" +
							" no dispone de sitios de inter\u00e9s.", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		
		btn_buscar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapterBusqueda.setListaSitios(listaSitios);
				adapterBusqueda.notifyDataSetChanged();
				et_buscar.setText("");
				resultBusuqeda.clear();
				abrirBuscar();
			}
		});
		
		et_buscar.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to Enter on key down, and returns false so the EditText still
				// handles the key itself.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        if (keyCode == KeyEvent.KEYCODE_ENTER) {
			        	Utils.ocultarTeclado(MapaSitiosONLINE.this);
			        	buscarPalabra(et_buscar.getText().toString());
			        	if(resultBusuqeda.size()>0){
			        		adapterBusqueda.setListaSitios(resultBusuqeda);
			        		adapterBusqueda.notifyDataSetChanged();
			        		lv_busqueda.setVisibility(View.VISIBLE);
			        		tv_noResult.setVisibility(View.GONE);
			        	}
			        	else{
			        		Toast.makeText(MapaSitiosONLINE.this, "No se encontraron sitios con esas especificaciones", 
			        				Toast.LENGTH_SHORT).show();
			        		lv_busqueda.setVisibility(View.GONE);
			        		tv_noResult.setVisibility(View.VISIBLE);	
			        	}
			        }
			    }
				
				return false;
			}
		});
		
		lv_busqueda.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				cerrarBucar();//cerramos el buscador
				
				LatLng punto;
				// The flags are cleared before cargarPuntoBusqueda, so its category 2 branch sees
				// promociones false and keeps the mapa_punto icon. desmarcarBotones then makes the
				// toggle icons match the flags.
				turismo=false; promociones=false; 
				restaurantes=false; tiendas=false;
				
				// position refers to whichever list the adapter shows: resultBusuqeda after a
				// search with matches, otherwise listaSitios.
				if(resultBusuqeda.size()>0){
					cargarPuntoBusqueda(resultBusuqeda.get(position));
					punto=Utils.geoPointToLatLng(resultBusuqeda.get(position).getGeoPoint());
				}
				else{
					cargarPuntoBusqueda(listaSitios.get(position));
					punto=Utils.geoPointToLatLng(listaSitios.get(position).getGeoPoint());
				}
				
				desmarcarBotones();
				centrarEnPunto(punto, 16);
			}
		});
		
		mapa.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				ObjSitioZona sitioSelected;
				// Every marker drawn by this class is registered under its id in
				// listaMarkersSitios, which is what this lookup relies on.
				sitioSelected=listaMarkersSitios.get(marker.getId());
				
				Log.v(TAG, "pulsado el globo info: "+sitioSelected.getTitulo()+"categoria: "+sitioSelected.getCategoria());
				
				// Category 0 opens FichaRecurso with the serializable site, and every other
				// category goes to Utils.abrir_sitio with the site id and 0.
				if(sitioSelected.getCategoria()==0){//turismo
					Intent goFichaRecurso=new Intent(MapaSitiosONLINE.this, FichaRecurso.class);
					goFichaRecurso.putExtra("sitio", sitioSelected);
					startActivity(goFichaRecurso);
				}
				else{
					Utils.abrir_sitio(MapaSitiosONLINE.this, sitioSelected.getId(), 0);
				}
				
			}
		});		
	}
	
	/**Metodo para hacer la busqueda de los puntos segun la palabra entrada*/
	protected void buscarPalabra(String palabra){
		
		resultBusuqeda.clear();
		
		for(int i=0; i<listaSitios.size(); i++){
			String nombre=listaSitios.get(i).getTitulo().toLowerCase();
			nombre=Utils.quitaTildes(nombre);
			
			String descrip=listaSitios.get(i).getTexto().toLowerCase();
			descrip=Utils.quitaTildes(descrip);
			
			// The query gets the same lower casing and Utils.quitaTildes as the title and text, so
			// letter case does not affect a match; it is normalized again on every pass.
			palabra=Utils.quitaTildes(palabra.toLowerCase());
			
			// A site matches on its title or its text, and matches keep the order of listaSitios.
			if(nombre.contains(palabra) || descrip.contains(palabra)){
				resultBusuqeda.add(listaSitios.get(i));
			}
		}
		
	}
	
	/**Metodo que desmarca todos los botones marcados de buscar*/
	protected void desmarcarBotones(){
		// Changes only the icons; callers must set the flags themselves.
		btn_restaurantes.setImageResource(R.drawable.btn_restaurante_disable);
		btn_turismo.setImageResource(R.drawable.btn_turismo_disable);
		btn_promociones.setImageResource(R.drawable.btn_promociones_disable);
		btn_tiendas.setImageResource(R.drawable.btn_tiendas_disable);
	}
	
	/**Metodo que segun las variables de mosrar o no acaba metiendo los puntos al mapa*/
	private void cargaMostrarPuntos(){
		int imagen;
		// Clearing the markers map, the promo ids and the map together keeps them consistent.
		// cargarPromos must run before the loop so promosID is filled when tienePromo is checked.
		listaMarkersSitios.clear();
		promosID.clear();
		mapa.clear();
		
		if(promociones){
			cargarPromos();
		}
		
		for(int i=0; i<listaSitios.size(); i++){//recorremos los sitios para meterlos en el mapa
			
			// Sites with espromo greater than zero are drawn only by cargarPromos. This loop draws
			// regular sites in categories 0, 1 and 3, and category 2 or any other value gets no
			// marker here. Example: a restaurant with id 7 whose id also belongs to a promo entry
			// is skipped while promociones is on, because 7 is in promosID; with promociones off
			// the list is empty and the restaurant marker is drawn.
			if(listaSitios.get(i).getEspromo()==0){
			
				switch(listaSitios.get(i).getCategoria()){
				   case 0: 
					   imagen=R.drawable.mapa_g_turismo;
					   if(turismo){
						 //comprobamos que el sitio no tenga una promoción
							if(!tienePromo(listaSitios.get(i))){
								//no tiene promo pintamos
								Marker punto=mapa.addMarker(new MarkerOptions()
								.position(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint()))
								.icon(BitmapDescriptorFactory.fromResource(imagen)));
								
								listaMarkersSitios.put(punto.getId(), listaSitios.get(i));
							}
							
							
						}
					   break; 
				   case 1: 
					   imagen=R.drawable.mapa_g_tiendas;
					   if(tiendas){
							//comprobamos que el sitio no tenga una promoción
							if(!tienePromo(listaSitios.get(i))){
								//no tiene promo pintamos
								Marker punto=mapa.addMarker(new MarkerOptions()
								.position(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint()))
								.icon(BitmapDescriptorFactory.fromResource(imagen)));
								
								listaMarkersSitios.put(punto.getId(), listaSitios.get(i));
								Log.v(TAG, "Tiene promo no lo pinto "+listaSitios.get(i).getTitulo());
							}
							
							
						}
					   break; 
				   case 3: 
					   imagen=R.drawable.mapa_g_restaurantes;
					   if(restaurantes){
							//comprobamos que el sitio no tenga una promoción
							if(!tienePromo(listaSitios.get(i))){
								//no tiene promo pintamos
								Marker punto=mapa.addMarker(new MarkerOptions()
								.position(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint()))
								.icon(BitmapDescriptorFactory.fromResource(imagen)));
								
								listaMarkersSitios.put(punto.getId(), listaSitios.get(i));
							}
							
							
						}
					   break; 
				   default: 
					   break; 
				}
			}
		}
		
		// A new adapter is set after each redraw and receives the same HashMap instance that was
		// just refilled.
		mapa.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, listaMarkersSitios,
				null, mapa, contenedorMapa, 1, this, null));
		
	}
	
	public void cargarPuntoBusqueda(ObjSitioZona sitio){
		// mapa_punto stays the icon for category 2 when promociones is false, and for categories
		// outside 0 to 3.
		int imagen=R.drawable.mapa_punto;
		
		listaMarkersSitios.clear();
		promosID.clear();
		mapa.clear();
		
		switch(sitio.getCategoria()){
		   case 0: 
			   imagen=R.drawable.mapa_g_turismo;
			   break; 
		   case 1: 
			   imagen=R.drawable.mapa_g_tiendas;
			   break; 
		   case 2: 
			   if(promociones)
				   imagen=R.drawable.mapa_g_promociones;
			   break; 
		   case 3: 
			   imagen=R.drawable.mapa_g_restaurantes;
			   break; 
		   default: 
			   break; 
		}
		
		Marker punto=mapa.addMarker(new MarkerOptions()
		.position(Utils.geoPointToLatLng(sitio.getGeoPoint()))
		.icon(BitmapDescriptorFactory.fromResource(imagen)));
		
		listaMarkersSitios.put(punto.getId(), sitio);
		
		// Opens the info window right away, so the chosen site's details show without a tap.
		punto.showInfoWindow();
		
		mapa.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, listaMarkersSitios,
				null, mapa, contenedorMapa, 1, this, null));
	}
	
	/**
	 * Adds a promotion icon for each site with espromo greater than zero, whatever its category,
	 * and records its id in promosID.
	 */
	public void cargarPromos(){
		//metemos icono de promociones
		   for(int j=0; j<listaSitios.size(); j++){
			   if(listaSitios.get(j).getEspromo()>0){
				 //insertamos todos los iconos para las promociones
				   Marker punto=mapa.addMarker(new MarkerOptions()
				   .position(Utils.geoPointToLatLng(
					listaSitios.get(j).getGeoPoint()))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_g_promociones)));
				   listaMarkersSitios.put(punto.getId(), listaSitios.get(j));
				   promosID.add(listaSitios.get(j).getId());//guardamos los identificadores de los 
				   //sitios que tienen promos
			   }
		   }
	}
	
	/**
	 * Linear scan that stops at the first matching id; it returns false whenever promosID is
	 * empty, as it is when promociones is off.
	 */
	public boolean tienePromo(ObjSitioZona sitioINSER){
		boolean result=false;
		
		for(int i=0; i<promosID.size(); i++){
			if(sitioINSER.getId()==promosID.get(i)){
				//se trata de un sitio que tiene promoción
				result=true;
				break;
			}
			
		}
		
		
		return result;
	}
	
	/**Metodo que recupera el JSON de peticion de sitios de la zona y los transforma en un array de ObjSitios */
	public void parserJSONtoObjSitios(JSONArray respuesta){
		JSONObject itemJSON;
		
		try {
			// The static listaSitios is cleared first so that a repeated fetch does not duplicate
			// entries. salir() also clears the list on exit.
			listaSitios.clear();
			if(respuesta.length()>0){
				for(int i=0; i<respuesta.length(); i++){
					 itemJSON= respuesta.getJSONObject(i);
					 
					 // Coordinates arrive as strings and are parsed with Double.valueOf, while id
					 // and categoria are read as ints.
					 GeoPoint geoP=new GeoPoint(Double.valueOf(itemJSON.getString("latitud")), 
							 Double.valueOf(itemJSON.getString("longitud")));
					 
					 ObjSitioZona sitioZona=new ObjSitioZona(itemJSON.getInt("id"), itemJSON.getString("titulo"), 
							 itemJSON.getInt("categoria"), geoP, 
							itemJSON.getString("texto"),
							itemJSON.getString("direccion"), itemJSON.getString("telefono"),
							traerArrayImagenes(itemJSON.getJSONArray("imagen")));
					 // optInt yields 0 when "espromo" is missing or not numeric, so such a site is
					 // treated as regular.
					 sitioZona.setEspromo(itemJSON.optInt("espromo"));
					 
					listaSitios.add(sitioZona);
					
					AQuery aq=new AQuery(this);
					// AQuery loads the site's image URL into the hidden view with the memory and
					// file cache flags on, a target width of 150 and fallback 0.
					aq.id(imgGUARDAR).image(traerArrayImagenes(itemJSON.getJSONArray("imagen")), true, true, 150, 0);
					
					imgGUARDAR.setVisibility(View.GONE);
					
				}	
				
			}	
			
		} catch (JSONException e) {
			// A JSONException on any item ends the loop, and the sites already added stay in
			// listaSitios and are drawn.
			e.printStackTrace();
			Log.e(TAG, "ERROR en el parseo de JSON a objSitio "+e);
		}
	}
	
	public String traerArrayImagenes(JSONArray matrizava) throws JSONException{
		// Returns an empty string when the array is null or empty, or when an exception occurs
		// before any read succeeds.
		String aux_array="";
		
		try{
			if(matrizava!=null){ 
				int len = matrizava.length();
				for (int i=0;i<len;i++){
				// Every pass reads element 0, so the result is the first element's "imagen". For
				// example, [{"imagen":"a.jpg"},{"imagen":"b.jpg"}] gives "a.jpg".
				aux_array=matrizava.getJSONObject(0).getString("imagen");
			 } 
			}
		 }catch (Exception e){}
		
		return aux_array;
	}
	
	/**metodo que centra el mapa segun los puntos de los sitios de la zona*/
	public void centrarMapa(LatLng centroZona){
		
		// Includes every loaded site regardless of the filters. build throws IllegalStateException
		// with no points, and GetSitiosZona calls this only when listaSitios is non-empty.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();  

	    for(int i=0; i<listaSitios.size(); i++){
	    	builder.include(Utils.geoPointToLatLng(listaSitios.get(i).getGeoPoint())); 	
	    }
	    
	    LatLngBounds bounds = builder.build();  
	    // Padding in pixels kept between the outermost markers and the map edge.
	    int padding = 70; 	    
	    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);  
	    mapa.moveCamera(cameraUpdate); 
	}
	
	/**Metodo que centra el mapa en un punto dado con un zoom*/
	public void centrarEnPunto(LatLng punto, int zoom){
		// The search selection calls this with zoom 16.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, zoom));
	}
	
	/**Metodo para abrir el buscador*/
	public void abrirBuscar(){
	   		
	   		rtl_fondoAlpha.setVisibility(View.VISIBLE);
			rtl_buscar.setVisibility(View.VISIBLE);
			rtl_buscar.startAnimation(transiBaja);
			lv_busqueda.setVisibility(View.VISIBLE);
			rtl_botones.setVisibility(View.GONE);
			btn_buscar.setVisibility(View.GONE);
			tv_noResult.setVisibility(View.GONE);
			buscar=true;
			// The title bar stops taking clicks while search is open, and cerrarBucar makes it
			// clickable again.
			rtl_titulo_ventana.setClickable(false);
			
			et_buscar.requestFocus();
			Utils.mostrarTeclado(MapaSitiosONLINE.this);
	   }
	
	/**Metodo para cerrar el buscador*/
    public void cerrarBucar(){
		// The keyboard is hidden only when Utils.chequearTeclado reports it showing.
		if(Utils.chequearTeclado(this)){
			Utils.ocultarTeclado(MapaSitiosONLINE.this);
		}
		rtl_fondoAlpha.setVisibility(View.GONE);
		rtl_buscar.startAnimation(transiSube);
		rtl_buscar.setVisibility(View.GONE);
		lv_busqueda.setVisibility(View.GONE);
		rtl_botones.setVisibility(View.VISIBLE);
		btn_buscar.setVisibility(View.VISIBLE);
		tv_noResult.setVisibility(View.GONE);
		buscar=false;
		rtl_titulo_ventana.setClickable(true);
	}
    
    /**Metodo que carga la ruta entre dos puntos*/
	public void drawRoute(LatLng inicio, LatLng fin){
		
		// Utils.makeURL builds the directions request from the two coordinates, and GetRoute
		// fetches it off the main thread.
		String urlRuta=Utils.makeURL(inicio.latitude, inicio.longitude, fin.latitude, fin.longitude);
		new GetRoute().execute(urlRuta);
	}

	/**Metodo que pinta el json recibido cona las indicaciones de la ruta*/
	private void pintaRuta(JSONObject jObject){
		DirectionsJSONParser parser = new DirectionsJSONParser();
		 
        // The parser returns a list of routes, each a list of point maps that hold "lat" and "lng"
        // as strings.
        List<List<HashMap<String, String>>> routes = parser.parse(jObject);
 
        PolylineOptions lineOptions = null;
        
        // A null or empty result draws nothing and shows the toast instead.
        if(routes!=null && routes.size()>0){
	        // Traversing through all the routes
	        for (int i = 0; i < routes.size(); i++) {
	            ArrayList<LatLng> points = new ArrayList<LatLng>();
	            // A new PolylineOptions is made for each route, so after the loop it holds only
	            // the last route's points.
	            lineOptions = new PolylineOptions();
	 
	            // Fetching i-th route
	            List<HashMap<String, String>> path = routes.get(i);
	 
	            // Fetching all the points in i-th route
	            for (int j = 0; j < path.size(); j++) {
	                HashMap<String, String> point = path.get(j);
	 
	                double lat = Double.parseDouble(point.get("lat"));
	                double lng = Double.parseDouble(point.get("lng"));
	                LatLng position = new LatLng(lat, lng);
	 
	                points.add(position);
	            }
	 
	            // Adding all the points in the route to LineOptions
	            lineOptions.addAll(points);
	            // Line width in pixels, drawn in blue.
	            lineOptions.width(3);
	            lineOptions.color(Color.BLUE);
	        }
	 
	        // Drawing the polyline of the last route in the Google Map
	        mapa.addPolyline(lineOptions);
        }
        else{
        	Toast.makeText(this, "No ha sido posible calcular la ruta desde su posici\u00f3n actual hasta el destino" +
					" seleccionada.", Toast.LENGTH_SHORT).show();
        }
	}
	
	
	/**Tecla atras: cierra el buscador o sale de la actividad*/
	@Override
	public void onBackPressed(){
		if(buscar){
			cerrarBucar();
		}
		else{
			salir();
		}
	}
	
	/**salir de la actividad*/
	public void salir(){
		// listaSitios is static and is filled by the parser. Clearing it here keeps
		// the next visit from showing stale or duplicated sites.
		listaSitios.clear();
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**AsyncTask recibir Ruta*/
	private class GetRoute extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog progresDialog=null;
		
		@Override
		protected void onPreExecute() {
			// The dialog appears before the background work, and onPostExecute dismisses it
			// whether or not the result is null.
			progresDialog =ProgressDialog.show(MapaSitiosONLINE.this, "", "Cargando ruta.");
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Only the first URL passed to execute is used.
			String rutaURL=params[0];
			return JSONfunctions
					.getJSONfromURL_GET(rutaURL);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			progresDialog.dismiss();
			
			Log.v(TAG+" recibimos la ruta", " "+result);
			
			if (result != null) {
				// A null result is only logged, so the user sees no message when the route
				// download fails.
				pintaRuta(result);
				 
			} else {
				Log.v("recibimos la ruta", " FALLO ");
			}

		}
		
	}
	
	/**AsyncTask recibir los sitios de la zona*/
	private class GetSitiosZona extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog progresDialog=null;
		
		@Override
		protected void onPreExecute() {
			progresDialog =ProgressDialog.show(MapaSitiosONLINE.this, "", "Cargando sitios.");
		}
		
		@Override
		protected JSONArray doInBackground(Void... params) {
			
			preferencias.getString(MisPreferencias.ID_USUARIO);
			
			ArrayList<NameValuePair> dataWS=new ArrayList<NameValuePair>();
			// The request carries a single pair, zonaid set to the zone id, posted to the
			// preference base URL plus URLs.sitios_zona.
			dataWS.add(new BasicNameValuePair("zonaid", String.valueOf(zonaIN.getId())));
			
			CallsWebServices.getInstance();
			// Runs on the background thread, and a null return is handled in onPostExecute.
			return CallsWebServices.postTOjsonCodeIgniter(MapaSitiosONLINE.this,
					preferencias.getString(MisPreferencias.UrlEncabezado)+URLs.sitios_zona,
					dataWS);
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			
			progresDialog.dismiss();
			Log.v(TAG, "respuesta zonas"+result);
			// There are three outcomes: a null response shows Utils.mensajeNoResultWS, an empty
			// list shows a toast, and otherwise the markers are drawn and the camera fitted.
			if (result != null) {
				parserJSONtoObjSitios(result);
				if(listaSitios.size()>0){
					cargaMostrarPuntos();
					centrarMapa(Utils.optenerCentroZonaGoogle(listaSitios));
					// The filter and search buttons become visible, with their animations, only
					// once there are sites to filter.
					rtl_botones.setVisibility(View.VISIBLE);
					rtl_botones.setAnimation(botonesIzq);
					btn_buscar.setVisibility(View.VISIBLE);
					btn_buscar.setAnimation(fundidoBuscar);
				}
				else{
					Toast.makeText(MapaSitiosONLINE.this, "Esta zona actualmente no dispone de sitios de inter\u00e9s..", Toast.LENGTH_SHORT).show();
				}
			} else {
				Utils.mensajeNoResultWS(MapaSitiosONLINE.this);
			}

		}
		
	}			
}
