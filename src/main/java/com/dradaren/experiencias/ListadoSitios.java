/*
 * Shows a paged, searchable list of places and promotions fetched from a web service, together
 * with a clustered map of the same places, and returns the chosen place to the calling activity.
 * onCreate reads the launch extras, binds the views, reads the last known position, sets up the
 * map and asks for the first page through recargarDatos. recargarDatos passes the method name
 * buscaSitios to CallsWebServices.generarCookieThread, and buscaSitios starts a Buscar task. That
 * task posts the current filters, sort order, search text and page number, parses the JSON answer,
 * appends it to aroundListado and aroundMapa, then rebinds the ListView and the map markers.
 * Spinner changes and search submits call limpiar_pantalla to empty those lists and restart at
 * page 1, while drawing the last row asks for the next page.
 */
package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.dradaren.utils.interfacetoapps.AroundMeObject;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;
import pl.mg6.android.maps.extensions.dradaren.DemoClusterOptionsProvider;

/**
 * Implements the SearchView listener itself; onCreateOptionsMenu registers this activity on the
 * search view.
 */
@SuppressLint("NewApi")
public class ListadoSitios extends FragmentActivity implements SearchView.OnQueryTextListener{
	
	/**
	 * Reservation date parts from the extras. Each may be null, and a request carries reservas=1
	 * only when all three are present.
	 */
	String anio,dia,mes;
	/**
	 * Copied from the ObjDatosEntradaAroundMe extra in obtenerBundle. versitio 1 lets sites into
	 * the list, and together the values decide whether the category filters are offered.
	 */
	int versitio;
	int tipo_sitio;
	int tipoAroundMe;
	int recomendado;
	int verpromociones;
	int delivery;
	int vereventos;
	/**
	 * Category filter, sent as the capas parameter unless it is "-1". The second spinner rewrites
	 * it; for example, picking the restaurantes entry sets "3".
	 */
	String capas;
	/**
	 * Sent as rcomensales only when above 0. A missing extra reads as 0 from Bundle.getInt.
	 */
	int comensales;
	ProgressBar cargar_timeline_arriba;
	/**
	 * Next page to request. It starts at 1, goes up by one after each answer that came back, and
	 * limpiar_pantalla resets it.
	 */
	int pagina = 1;
	/**
	 * Number of sites in the last parsed page. A value of 0 stops AroundMeAdapter from asking for
	 * more.
	 */
	int n_nuevos_items = 0;
	/**
	 * Row index the list scrolls back to after it is rebound; 0 means the top.
	 */
	int posicion = 0;
	/**
	 * Set once a load leaves the list empty. recargarDatos does nothing while it is true, until
	 * limpiar_pantalla clears it.
	 */
	boolean finlista = false;
	/**
	 * Sort choice from the first spinner. Its handler sets exactly one of them, and
	 * declarar_variables starts with alphabetical.
	 */
	boolean pulsadovotado,pulsadocercania,pulsadoalfabetico;
	ListView listView;
	Buscar buscar;
	/**
	 * aroundListado backs the list rows and item clicks, and aroundMapa backs the markers. Both
	 * only grow between calls to limpiar_pantalla.
	 */
	ArrayList<AroundMeObject> aroundListado;
	ArrayList<AroundMeObject> aroundMapa;
	Context context;
	CPreferencias cp;
	Utils acceso = new Utils();
	Spinner spinner,spinner2;
	/**
	 * Answer to the dialog in obtener_mi_latitud. It is handed to CustomInfoWindowAdapter each
	 * time markers are added.
	 */
	boolean coordenadas = false;
	/**
	 * True while the list pane is shown; onOptionsItemSelected flips it.
	 */
	boolean listaBuscarvisible = true;
	private SearchView mSearchView;
	/**
	 * Maps each marker id to the item it was built from, so an info window click can return that
	 * item.
	 */
	HashMap<String, AroundMeObject> extraMarkerInfo = new HashMap<String, AroundMeObject>();
	RelativeLayout relative_mapa;
	/**
	 * Our position as copied by obtener_mi_latitud. It stays 0 when no last known position exists,
	 * and calcular_distancia skips the distance if either value is 255.
	 */
	double latitud = 0;
	double longitud = 0;
	GoogleMap map;
	String texto_enviar;
	TextWatcher mTextEditorWatcher;
	public static final String EXTRA_CLUSTERING_TYPE = "clusteringType";
	public static final int CLUSTERING_DISABLED = 0;
	private ActionBar actionBar;
	/**
	 * Our last known position, set in cosas_mapa. While it is null, distances stay 0 and cercania
	 * requests carry no coordinates.
	 */
	LatLng latLng_mia;
	RelativeLayout listarelative;
	/**
	 * Icon resource for map clusters, chosen in onCreate by municipality.
	 */
	int imagenMapa;
	boolean pulsadoTodos = true;
	/**
	 * Set by the second spinner's recommendations entry; it adds recomendado=1 to each request.
	 */
	boolean pulsadoRecomendados = false;
	String titulo;
	DatosUsuario datos_usuario;
	/**
	 * Kept so onDestroy can unregister it from the LocationManager.
	 */
	LocationListener locListener;
		
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experiencias_listado_sitios);
		context = this;
		// cp must exist before obtenerBundle, which stores the header URL in it.
		cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		// Runs first because declarar_variables puts titulo on the action bar and
		// addItemsOnSpinner reads the filter fields.
		obtenerBundle();
		declarar_variables();
		// This local variable shadows the field of the same name. The field latLng_mia is only set
		// later in cosas_mapa, and the request and distance code check the field.
		LatLng latLng_mia = getPosicionActual(context);
        if(latLng_mia != null)
        	obtener_mi_latitud(latLng_mia);
		// Starts with the map hidden and the list taking the space.
		ocultarMapa();
		cosas_mapa();
		// cosas_mapa has already set map, which each finished load clears and refills.
		recargarDatos(true);
		addItemsOnSpinner();
		// Municipality id "21" switches the screen to the green icon set; any other id uses the
		// orange one.
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			actionBar.setIcon(R.drawable.btn_smallshi_home_verde);
			imagenMapa = R.drawable.btn_btn_sitio_ms_cercano_mapa_verde;
		}
		
		else{
			actionBar.setIcon(R.drawable.btn_smallshi_home_naranja);
			imagenMapa = R.drawable.btn_btn_sitio_ms_cercano_mapa;
		}
	}
	
	
	/**
	 * Fills both spinners and wires their handlers. Each handler identifies the entry by its label
	 * text, not its position, so the labels must all differ.
	 */
	public void addItemsOnSpinner() {
		 
		  List<String> list = new ArrayList<String>();
		  list.add(getString(R.string.alfabetico));
		  list.add(getString(R.string.mas_votados)); 
		  list.add(getString(R.string.cercania));
		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.experiencias_spinner_item, list);
		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner.setAdapter(dataAdapter);
		  
		  List<String> list2 = new ArrayList<String>();
		  list2.add(getString(R.string.sin_filtros));
		  list2.add(getString(R.string.recomendaciones_smallshi));
		  // Category entries are offered only on a plain site listing: sites shown, promotions and
		  // events at -1, no delivery, no recommended flag and no category set.
		  if(versitio == 1 && verpromociones == -1 && vereventos == -1 && delivery == 0 && recomendado == 0 && capas.equalsIgnoreCase("-1")){
			  list2.add(getString(R.string.tiendasfiltro)); 
		  	  list2.add(getString(R.string.restaurantes));
			  list2.add(getString(R.string.spa));
			  list2.add(getString(R.string.hoteles));
		  }
		  ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.experiencias_spinner_item, list2);
		  dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner2.setAdapter(dataAdapter2);
		  
		  // Android also reports the initial selection once the spinner is laid out, so each
		  // handler can run once on start and restart the load.
		  spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			  @Override
			  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				  if(spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.alfabetico))){
					  	pulsadoalfabetico = true;
					  	pulsadocercania = false;
					  	pulsadovotado = false;
				  }	
				  else if(spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mas_votados))){
					  	pulsadovotado = true;
					  	pulsadoalfabetico = false;
					  	pulsadocercania = false;
				  }
				  else if(spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cercania))){
					  pulsadocercania = true;
					  pulsadovotado = false;
					  pulsadoalfabetico = false;
				  }
				  
				  // Any sort change restarts from page 1 so the new order applies to the whole
				  // list.
				  limpiar_pantalla();
			  }
			
			  @Override
			  public void onNothingSelected(AdapterView<?> parentView) {
				  
			  }
		  });
		  
		  spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			  @Override
			  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				  if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.sin_filtros))){
					  	pulsadoRecomendados = false;
					  	capas = "-1";
				  }	
				  else if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.recomendaciones_smallshi))){
					  	// The recommendations entry keeps capas at "-1" and filters by the
					  	// recomendado flag instead.
					  	pulsadoRecomendados = true;
					  	capas = "-1";
				  }
				  else if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tiendasfiltro))){
					  	pulsadoRecomendados = false;
					  	// Each category label maps to the capas value sent in requests; for
					  	// example, hoteles sends capas=51.
					  	capas = "1";
				  }
				  else if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.restaurantes))){
					  	pulsadoRecomendados = false;
					  	capas = "3";
				  }
				  else if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.spa))){
					  	pulsadoRecomendados = false;
					  	capas = "10";
				  }
				  else if(spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hoteles))){
					  	pulsadoRecomendados = false;
					  	capas = "51";
				  }
				  
				  limpiar_pantalla();
			  }
			
			  @Override
			  public void onNothingSelected(AdapterView<?> parentView) {
				  
			  }
		  });
		 
		}
	
	
	/**
	 * Gives the list weight 30 in its LinearLayout while the map pane is gone. mostrarListaBuscar
	 * later sets the weight back to 1.
	 */
	private void ocultarMapa() {
		relative_mapa.setVisibility(View.GONE);
		LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 30);
	    listarelative.setLayoutParams(param);
	}
	
	
	/**
	 * Requires extras and a datosEntrada entry, both dereferenced without a check. The
	 * datos_usuario and url entries are optional.
	 */
	private void obtenerBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.getSerializable("datos_usuario") != null){
			datos_usuario = (DatosUsuario)bundle.getSerializable("datos_usuario");
			// Stored through Utils.guardarPreferencias when the caller passes user data.
			Utils.guardarPreferencias(this,datos_usuario);
		}
		if(bundle.getString("url") != null)
			cp.setString(MisPreferencias.URLEncabezado, bundle.getString("url"));
    	anio = bundle.getString("anio");
    	dia = bundle.getString("dia");
    	mes = bundle.getString("mes");
    	comensales = bundle.getInt("comensales");
    	ObjDatosEntradaAroundMe datosEntrada = (ObjDatosEntradaAroundMe)bundle.getSerializable("datosEntrada");
        versitio = datosEntrada.getVerSitio();
        verpromociones = datosEntrada.getVerPromociones();
        vereventos = datosEntrada.getVerEventos();
        recomendado = datosEntrada.getRecomendado();
        delivery = datosEntrada.getDelivery();
        titulo = datosEntrada.getTitulo();
        tipoAroundMe = datosEntrada.getTipoAroundMe();
        capas = datosEntrada.getCapas();
	}


	/**
	 * Resets paging, empties both shared lists and the adapter, then requests page 1 with the
	 * current filters and search text. finlista must be cleared first, because recargarDatos does
	 * nothing while it is set.
	 */
	protected void limpiar_pantalla() {
		finlista = false;
		aroundListado.clear();
		aroundMapa.clear();
		listView.setAdapter(null);
		pagina = 1;
		recargarDatos(true);	
	}


	/**
	 * Binds views and styles the action bar. It must run after obtenerBundle, because the title
	 * comes from titulo, and before anything that touches the list, the spinners or the map pane.
	 */
	private void declarar_variables() {
		// Default sort, so the first request orders by nombre.
		pulsadoalfabetico = true;
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		aroundListado = new ArrayList<AroundMeObject>();
		aroundMapa = new ArrayList<AroundMeObject>();
		listarelative = (RelativeLayout)findViewById(R.id.listarelative);
		listView = (ListView) findViewById(R.id.ListView01);
		cargar_timeline_arriba = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);
		relative_mapa = (RelativeLayout) findViewById(R.id.relative_mapa);
		actionBar = this.getActionBar();
		actionBar.setTitle(titulo);
		ColorDrawable d = new ColorDrawable(Color.parseColor("#EEEEEE"));
		// set background
		actionBar.setBackgroundDrawable(d);
		// The action bar title view is found by its platform id name. When that id or view is
		// missing, the title keeps its default color.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
		    TextView title = (TextView) findViewById(actionBarTitleId);
		    if (title != null) {
		    	if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
		    		title.setTextColor(getResources().getColor(R.color.verde_quilicura));
		    	}
		    	else{
		    		title.setTextColor(getResources().getColor(R.color.naranja_smallshi));
		    	}
		    	title.setText(titulo);
		    }
		}
		
		
	}
	
	
	
	
	
	
	/**
	 * Reaches the platform SearchView's inner EditText by its id name to set the text color and
	 * make the keyboard show a search action. It relies on that platform id existing.
	 */
	private void setSearchTextColour(SearchView searchView) {
	    int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    EditText searchPlate = (EditText) searchView.findViewById(searchPlateId);
	    searchPlate.setTextColor(getResources().getColor(R.color.gris_smallshi));
	    searchPlate.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	    
	}
	
	
	
	
	
	
	/**
	 * Runs one page request. It builds the form parameters from the activity's fields, posts them,
	 * parses sites and optional promotions into its own lists, and in onPostExecute appends them
	 * to the shared lists and rebinds the list and the map.
	 */
	private class Buscar extends AsyncTask<Context, Void, ArrayList<AroundMeObject>> {
		// Filled off the UI thread and merged into the shared lists in onPostExecute.
		ArrayList<AroundMeObject> nuevosListado = new ArrayList<AroundMeObject>();
		ArrayList<AroundMeObject> nuevosMapa = new ArrayList<AroundMeObject>();
		/**
		 * Set only when the service answered, so a request that got no answer does not advance
		 * pagina.
		 */
		boolean paginaLeida = false;
			
		@Override
		protected void onPreExecute() {
			// Shows the top progress bar until onPostExecute hides it.
			if(ListadoSitios.this != null){
				ListadoSitios.this.runOnUiThread(new Runnable() {
                    public void run() {
                    	cargar_timeline_arriba.setVisibility(View.VISIBLE);
                    }
                });
			}
		}
		
		@Override
		protected ArrayList<AroundMeObject> doInBackground(Context... params) {
			try {
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				String orden = "";
				String sin_espacios = "";
				if(dia != null){
					data.add(new BasicNameValuePair("rdia", dia ));
				}
				if(mes != null){
					data.add(new BasicNameValuePair("rmes", mes ));
				}
				if(anio != null){
					data.add(new BasicNameValuePair("ryear", anio ));
				}
				// reservas=1 goes only with a complete date; a partial date still sends the parts
				// it has.
				if(dia != null && mes != null && anio != null){
					data.add(new BasicNameValuePair("reservas", "1"));
				}
				if(comensales>0){
	    			data.add(new BasicNameValuePair("rcomensales", String.valueOf(comensales)));
				}
				// Spaces become %20 here. The texto parameter is still sent, as an empty string,
				// when nothing was searched.
				if(texto_enviar != null)
					sin_espacios = texto_enviar.replace(" ", "%20");
				// recomendado=1 is added here for the spinner choice and again below for the
				// launch flag, so both can put it in the same request.
				if(pulsadoRecomendados){
					data.add(new BasicNameValuePair("recomendado", "1"));
				}
				// Only one sort order is sent. Coordinates go along only for "cercania", once known.
				if(pulsadoalfabetico){
					orden = "nombre";
				}
				else if(pulsadovotado){
					orden = "votacion";
				}
				else if(pulsadocercania){
					orden = "cercania";
					if(latLng_mia != null){
						data.add(new BasicNameValuePair("latitud", String.valueOf(latitud)));
						data.add(new BasicNameValuePair("longitud", String.valueOf(longitud)));
					}
				}
				// Every request carries texto, pag and order, for example texto=cafe%20bar, pag=2,
				// order=votacion.
				data.add(new BasicNameValuePair("texto", sin_espacios ));
	            data.add(new BasicNameValuePair("pag", String.valueOf(pagina)));
	            data.add(new BasicNameValuePair("order", orden));
	            if(recomendado == 1){
	            	data.add(new BasicNameValuePair("recomendado", "1"));
	            }
				if(delivery == 1){
					data.add(new BasicNameValuePair("delivery", "1"));
				}
				if(verpromociones == 1){
					data.add(new BasicNameValuePair("promocion", "1"));
				}	
				// A capas value of "-1" means no category, so the parameter is left out.
				if(!capas.equalsIgnoreCase("-1")){
					data.add(new BasicNameValuePair("capas", capas));
				}
				CallsWebServices.getInstance();
				// The URL is the stored header URL followed by Enumerados.UrlAroundMe.
				JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(ListadoSitios.this,cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlAroundMe,data);
            	
	            // A null response leaves pagina unchanged and adds nothing. onPostExecute then
	            // sees whatever the list already holds. A load cancelled by a newer one drops its
	            // answer, which would otherwise fill the lists limpiar_pantalla has just cleared.
	            if(jsonArray != null && !isCancelled()){
	            	paginaLeida = true;
	                // The answer is read as an array whose element 0 holds "sitios". When
	                // promotions are asked for, element 1 holds "promociones".
	                JSONObject posicion_cero = jsonArray.getJSONObject(0);
	                JSONArray sitios = posicion_cero.getJSONArray("sitios");
	                
	                // Taken from the raw count before any filtering, so a page whose sites all
	                // lack coordinates still counts for paging.
	                n_nuevos_items = sitios.length();
	                JSONObject e = null;
	    			for (int i = 0; i < sitios.length(); i++) {
	    				JSONArray matrizava = null;
	    				e = sitios.getJSONObject(i);
	    				AroundMeObject item = new AroundMeObject();
	    				item.setId(e.getString("id"));
	    				item.setTitulo(e.getString("titulo"));
	    				item.setLatitud(e.getString("latitud"));
	    				item.setLongitud(e.getString("longitud"));
	    				item.setDireccion(e.getString("direccion"));
	    				item.setTelefono(e.getString("telefono"));
	    				// Only the first image's "mini" entry is kept; an empty array leaves the
	    				// image unset.
	    				matrizava = e.getJSONArray("imagen");
	    				if(matrizava.length()>0){
							if (matrizava != null) {
								JSONObject f = null;
								matrizava.length();
								f = matrizava.getJSONObject(0);
								item.setImagen(f.getString("mini"));
							}
	    				}
	    				item.setTipo(e.getInt("tipo"));
	    				item.setTipoSitio(e.getInt("tipoSitio"));
	    				item.setTipoNegocio(e.getInt("tipoNegocio"));
	    				item.setTipoPadreSitio(e.getInt("tipoPadreSitio"));
	    				// Every site whose coordinates calcular_distancia can read goes on the map; one
	    				// it cannot read is kept without a distance. Sites go in the list only when
	    				// versitio is 1, and promotions only ever go in the list.
	    				if(calcular_distancia(item) != null){
	    					nuevosMapa.add(item);
	    				}
	    				if(versitio == 1){
	    					nuevosListado.add(item);
	    				}
    				}
	    			
					// Promotions go only into the list, after the sites of the same page.
					if (verpromociones == 1) {
						JSONObject posicion_una = jsonArray.getJSONObject(1);
						JSONArray promociones = posicion_una.getJSONArray("promociones");
						for (int i = 0; i < promociones.length(); i++){
							AroundMeObject item = new AroundMeObject();
							e = promociones.getJSONObject(i);
							item.setId(e.getString("id"));
							item.setTitulo(e.getString("titulo"));
							item.setImagen(e.getString("imagen"));
							item.setDescripcion(e.getString("descripcion"));
							item.setIdSitio(e.getString("sitioid"));
							item.setLatitud(e.getString("latitud"));
							item.setLongitud(e.getString("longitud"));
							item.setTipo(e.getInt("tipo"));
							item.setFecha(e.getString("fecha"));
							item.setCantidad(e.getString("cantidad"));
							item.setNombreSitio(e.getString("nombreSitio"));
							// calcular_distancia sets the distance on the same object, so even
							// when it returns null the item stays as parsed and is listed without
							// a distance.
							if(calcular_distancia(item) != null){
								item = calcular_distancia(item);
							}
							
							
							if(item != null){
								nuevosListado.add(item);
							}
						}
					}
	            }
	        } 
			catch (JSONException e) {
	        	// A malformed field stops parsing at that entry. Entries parsed before it are
	        	// still merged, and because paginaLeida was already set, pagina still advances.
	        	// For example, an error at site 6 of 20 keeps the first 5.
	        	Log.e("log_tag", "Error parsing data " + e.toString());
	        }
			// Returns the shared aroundListado, which onPostExecute extends before rebinding, so
			// the adapter covers every page loaded so far.
			return aroundListado;
		}
		
		@Override
		protected void onPostExecute(ArrayList<AroundMeObject> item_re){
	        cargar_timeline_arriba.setVisibility(View.GONE);
	        if(paginaLeida){
	        	// For example, after page 1 parses, pagina becomes 2 for the next scroll-triggered
	        	// load.
	        	pagina = pagina +1;
	        }
	        // Merged on the UI thread after the task, so the lists behind the adapter and markers
	        // change only here and in limpiar_pantalla.
	        aroundMapa.addAll(nuevosMapa);
	        aroundListado.addAll(nuevosListado);
	        // Shows the search view again after onQueryTextSubmit hid it. mSearchView is set up in
	        // onCreateOptionsMenu, which may come after the first answer.
	        if (mSearchView != null) mSearchView.setVisibility(View.VISIBLE);
	        if(item_re == null){
	        	finlista = true;
	        	n_nuevos_items = 0;
	        }
	        // A new adapter over the whole list replaces the old one, so the scroll position is
	        // restored from posicion. With 20 rows and the last one shown, posicion is 18 and that
	        // row comes back into view.
	        if(item_re.size()>0){
	        	final AroundMeAdapter around_adapter = new AroundMeAdapter(item_re); 
	        	listView.setAdapter(around_adapter);
	        	// map.clear also removes the own-position marker added in cosas_mapa; every marker
	        	// in aroundMapa is then added again.
	        	map.clear();
	        	mapa_anadir(aroundMapa);
				if(posicion == 0){
					listView.setSelectionAfterHeaderView();
				}
				else{
					listView.setSelection(posicion);
				}
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Positions index aroundListado directly because the adapter was built
						// from that same list.
						AroundMeObject around_sel = aroundListado.get(position);
						pulsarElemento(around_sel);
					}
				});
	        }
			else{
				// An empty list ends paging until limpiar_pantalla runs.
				finlista = true;
				n_nuevos_items = 0;
                }
		
		}
		
	}
	
	
	
	
	/**
	 * Both list taps and info window taps end here, returning the site's id and title to the
	 * caller.
	 */
	protected void pulsarElemento(AroundMeObject around_sel) {
		guardarIdNombreSitio(around_sel.getId(),around_sel.getTitulo());
	}




	/**
	 * Sets the item's distance in km from our position, rounded to 2 decimals. The distance stays
	 * 0 when our position is unknown, when either of our coordinates is 255, or when the item's
	 * coordinates are "" or "no". Any
	 * exception returns null instead of the item.
	 */
	public AroundMeObject calcular_distancia(AroundMeObject item){
		try {
			

			if(latitud != 255 && longitud != 255){
				if(item.getLatitud() != null && item.getLongitud()!= null){
					Log.v("ListadoSitios.nombres",item.getTitulo());
					double dis = 0;
					if(!item.getLatitud().equalsIgnoreCase("") && !item.getLongitud().equalsIgnoreCase("") && !item.getLatitud().equalsIgnoreCase("no") && !item.getLongitud().equalsIgnoreCase("no")){
						// The item's coordinates are parsed even when our position is unknown, so
						// unreadable ones still return null. Arguments go in the order item lat,
						// own lat, item lon, own lon, which matches the distancia parameter order.
						// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 1.2367 becomes 1.24.
						double lat = Double.parseDouble(item.getLatitud()), lon = Double.parseDouble(item.getLongitud());
						if(latLng_mia != null)
							dis = round(distancia(lat, latitud, lon, longitud),2,BigDecimal.ROUND_HALF_UP);
					}
					// A zero distance is what the row adapters treat as unknown, so such rows hide
					// the distance.
					item.setDistancia(dis);
				}
			}
		}
		catch(Exception e){
			item = null;
		}
		return item;
	}


	/**
	 * Rebinds the list to the given items with a fresh adapter. It does not touch the shared lists
	 * or paging.
	 */
	public void reloadListaBuscar(ArrayList<AroundMeObject> item_re){
		AroundMeAdapter adapter = new AroundMeAdapter(item_re);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts a load unless paging has ended. A running Buscar is cancelled first, so its answer is
	 * dropped and the newer request wins. Without a connection only a message is shown and nothing
	 * is requested. The comp argument is not read.
	 */
	public void recargarDatos(boolean comp) {
		if(!finlista){
	    	Utils objAcceso = new Utils();
			if(buscar != null && buscar.getStatus() == AsyncTask.Status.RUNNING ){
				buscar.cancel(true);
				if(objAcceso.ComprobarConexion(context)){
					// The load is requested by passing this activity and the method name
					// buscaSitios to generarCookieThread.
					CallsWebServices.generarCookieThread(this, "com.dradaren.experiencias.ListadoSitios", "buscaSitios", this);
				}
				else{
					acceso.mostrarMensaje(this, "comprobar_conexion");
				}
			}
			else{
				if(objAcceso.ComprobarConexion(context)){
					CallsWebServices.generarCookieThread(this, "com.dradaren.experiencias.ListadoSitios", "buscaSitios", this);
				}
				else{
					acceso.mostrarMensaje(this, "comprobar_conexion");
				}
			}
	    }
	}



	/**
	 * Starts the page request task; this is the method named in recargarDatos.
	 */
	public void buscaSitios() {
		buscar = new Buscar();
        buscar.execute(this);
	}

	
	/**
	 * Builds one SitiosAdapter row per item, promotions included, and asks for the next page when
	 * the last row is drawn.
	 */
	private class AroundMeAdapter extends BaseAdapter{
		final List<Row> rows = new ArrayList<Row>();

		AroundMeAdapter(ArrayList<AroundMeObject> viene) {
			for (AroundMeObject cDatos : viene) 
				rows.add( new SitiosAdapter(LayoutInflater.from(context),cDatos));
	    }

		@Override
		public int getViewTypeCount() {
	      // One view type per RowType value, so ListView keeps separate recycled views for each
	      // type.
	      return Row.RowType.values().length;
	    }

	    @Override
		public int getItemViewType(int position) {
	      return rows.get(position).getViewType();
	    }

	    @Override
		public int getCount() {
	      return rows.size();
	    }

	    @Override
		public Object getItem(int position) {
	      // Returns the position rather than the item; clicks read aroundListado instead.
	      return position;
	    }

	    @Override
		public long getItemId(int position) {
	      return position;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	// Al llegar a la última fila se pide la siguiente página
	    	if (position == rows.size() - 1 && n_nuevos_items != 0) {
	    		// Remembers the row before the last, for example 18 of 20 rows, so the rebuilt
	    		// list reopens there. Drawing the last row again while a load runs cancels and
	    		// restarts it through recargarDatos, and an n_nuevos_items of 0 means the last
	    		// page was empty, so no request is made.
	    		posicion = rows.size() - 2;
				recargarDatos(true);
			}
	    	
	      return rows.get(position).getView(convertView);
	    }

	    
	  }
	
	
	/**
	 * Renders one site or promotion into the experiencias_fila_sitio layout, reusing a recycled
	 * row through its ViewHolder tag.
	 */
	public class SitiosAdapter implements Row {
		private final AroundMeObject item;
	    private final LayoutInflater inflater;

	    public SitiosAdapter(LayoutInflater inflater, AroundMeObject item) {
	      this.item = item;
	      this.inflater = inflater;
	    }
		@Override
		public int getViewType() {
	      return RowType.DESCRIPTION_ROW.ordinal();
	    }

	    @Override
		public View getView(View convertView) {
	      
	      View view;
	      ViewHolder holder;
	      if (convertView == null) {
	        view = inflater.inflate(R.layout.experiencias_fila_sitio, null);
	        // Cache views for faster access
	        holder = new ViewHolder(
	          (TextView) view.findViewById(R.id.textonombre),
	          (ImageView) view.findViewById(R.id.imagen),
	          (TextView) view.findViewById(R.id.direccion),
	          (ImageView) view.findViewById(R.id.smallshi),
	          (TextView) view.findViewById(R.id.ratingBar1),
	          (ImageView) view.findViewById(R.id.vermapa),
	          (RelativeLayout) view.findViewById(R.id.relative_distancia),
	          (TextView) view.findViewById(R.id.distancia)
	        );
	        // The holder travels on the view, so a recycled convertView skips the lookups.
	        view.setTag(holder);
	      } else {
	        view = convertView;
	        holder = (ViewHolder) view.getTag();
	      }
	      
	      if(item != null){
	    	  if(item.getTitulo() != null){
		    	  holder.textonombre.setText(item.getTitulo());
		      }
		      if(item.getDireccion() != null){
		    	  holder.direccion.setText(item.getDireccion());
		    	  if(item.getDireccion().equalsIgnoreCase("")){
		    		  holder.direccion.setVisibility(View.GONE);
		    	  }
		    	  else{
		    		  holder.direccion.setVisibility(View.VISIBLE);
		    	  }
		      }
		      // Distance shows only when above 0; for example, 1.24 reads "A 1.24km". Zero means
		      // unknown and hides the distance box.
		      if(item.getDistancia() > 0){
		    	  holder.distancia.setText(String.valueOf("A " + String.valueOf(item.getDistancia())+"km"));
		    	  holder.relative_distancia.setVisibility(View.VISIBLE);
		      }
		      else{
		    	  holder.relative_distancia.setVisibility(View.GONE);
		      }
		      
		      // Only the green case sets a color, so other municipalities keep the layout's color.
		      if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
		    	  holder.distancia.setTextColor(getResources().getColor(R.color.verde_quilicura));
		      }
		      
		      if(item.getImagen() != null){
		    	  AQuery aq = new AQuery(ListadoSitios.this);
					// An image value of "no" loads the placeholder. Other values are fetched by
					// AQuery with memory and file caching and a target width of 150.
					if(!item.getImagen().equalsIgnoreCase("no")){
						aq.id(holder.imagen).image(item.getImagen(), true, true, 150, 0); 
					}
					else{
						aq.id(holder.imagen).image(R.drawable.img_no_disponible); 
					}
				}
	      }
	      return view;
	    }

	    private class ViewHolder {
	      final TextView textonombre;
	      final ImageView imagen;
	      final TextView direccion;
	      final ImageView smallshi;
	      final TextView rating;
	      final ImageView vermapa;
	      final TextView distancia;
	      final RelativeLayout relative_distancia;

	      /**
	       * The parameter order differs from the field order, and several parameters share a type,
	       * so callers must pass the views in exactly this order.
	       */
	      private ViewHolder(TextView text, ImageView imagen, TextView direccion, ImageView imageView, TextView rating, ImageView vermapa, RelativeLayout relative_distancia, TextView distancia) {
	        this.textonombre = text;
	        this.imagen = imagen;
	        this.direccion = direccion;
	        this.smallshi = imageView;
	        this.rating = rating;
	        this.vermapa = vermapa;
	        this.distancia = distancia;
	        this.relative_distancia = relative_distancia;
	      }
	    }
	  }
	
	
	/**
	 * Row for the experiencias_fila_promo layout. The badge depends on tipo, and the background
	 * image comes from the item's image URL.
	 */
	public class PromocionesAdapter implements Row{
		private final AroundMeObject cDatos;
		private final LayoutInflater inflater;
		int droidWhite = Color.parseColor("#FFFFFF");
		int droidGrey = Color.parseColor("#CCCCCC");
		public PromocionesAdapter(LayoutInflater inflater, AroundMeObject cDatos) {
	      this.cDatos = cDatos;
	      this.inflater = inflater;
	    }
		
		@Override
		public int getViewType() {
	      return RowType.PROMO_ROW.ordinal();
	    }
		
		@Override
		public View getView(View convertView2) {
			View view;
		    ViewHolder0 cCuadro;
		    if (convertView2 == null) {
		        view = inflater.inflate(R.layout.experiencias_fila_promo, null);
		        // Cache views for faster access
		        cCuadro = new ViewHolder0(
		          (TextView) view.findViewById(R.id.titulo),
		          (TextView) view.findViewById(R.id.descripcion),
		          (TextView) view.findViewById(R.id.fecha),
		          (ImageView) view.findViewById(R.id.tipo),
		          (RelativeLayout) view.findViewById(R.id.todo),
		          (ImageView) view.findViewById(R.id.fondo),
		          (ImageView) view.findViewById(R.id.vermapa),
		          (TextView) view.findViewById(R.id.distancia),
		          (TextView) view.findViewById(R.id.nombre_sitio)
		        );
		        view.setTag(cCuadro);
		      } else {
		        view = convertView2;
		        cCuadro = (ViewHolder0) convertView2.getTag();
		      }
		      // Rebinds every time, whether the view is new or recycled.
		      crear_cuadro(cCuadro,cDatos);
		      return view;
		 }

		public void crear_cuadro(ViewHolder0 cCuadro, AroundMeObject cDatos) {
				if(cDatos.getTitulo() != null){
					cCuadro.titulo.setText(cDatos.getTitulo());
				}
				if(cDatos.getDescripcion() != null){
					cCuadro.descripcion.setText(cDatos.getDescripcion());	
				}
				if(cDatos.getNombreSitio() != null){
					cCuadro.nombre_sitio.setText(cDatos.getNombreSitio());
				}
				
				// A tipo of 1 shows the boton_2x1 badge; any other value shows the discount badge.
				if(cDatos.getTipo() == 1){
					cCuadro.tipo.setBackgroundResource(R.drawable.boton_2x1);
				}
				else{
					cCuadro.tipo.setBackgroundResource(R.drawable.boton_descuento);
				}
				// Distance text is set only when above 0; otherwise a recycled view keeps the text
				// it had.
				if(cDatos.getDistancia() > 0){
					cCuadro.distancia.setText("Distancia: "+cDatos.getDistancia()+" km");
				}
				
				if(cDatos.getImagen() != null){
					AQuery aq = new AQuery(context);
					aq.id(cCuadro.fondo).image(cDatos.getImagen(), true, true, 200, 0); 
				}
			// Fonts and the map button are set on each bind; the button changes only for
			// municipality "21".
			TipoLetra obj = new TipoLetra();
			cCuadro.titulo.setTypeface(obj.sansation_bold(context));
			cCuadro.descripcion.setTypeface(obj.sansation_regular(context));
			cCuadro.fecha.setTypeface(obj.sansation_regular(context));
			CPreferencias cp = new CPreferencias(ListadoSitios.this,MisPreferencias.NOMBREPREFERENCIAS);
			if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
				cCuadro.vermapa.setBackgroundResource(R.drawable.btn_sitios_cercanos_descubre_verde);
			}
		  }

		private class ViewHolder0 {
		      final TextView titulo;
		      final TextView descripcion;
		      final ImageView tipo;
		      final RelativeLayout todo;
		      final TextView fecha;
		      final ImageView fondo;
		      final ImageView vermapa;
		      final TextView distancia;
		      final TextView nombre_sitio;

		      /**
		       * Argument order here must match the call in getView, which passes fecha before
		       * tipo.
		       */
		      private ViewHolder0(TextView titulo, TextView descripcion,TextView fecha, ImageView tipo, RelativeLayout todo, 
		    		  ImageView fondo, ImageView vermapa, TextView distancia, TextView nombre_sitio) {
		        this.titulo = titulo;
		        this.descripcion = descripcion;
		        this.tipo = tipo;
		        this.todo = todo;
		        this.fecha = fecha;
		        this.fondo = fondo;
		        this.vermapa = vermapa;
		        this.distancia = distancia;
		        this.nombre_sitio = nombre_sitio;
		      }
		    }
		
		}
	
	/**
	 * Adds a marker for each item with usable coordinates and records its item in extraMarkerInfo.
	 * Clustering, the info window adapter and the click handler are installed again on every call.
	 */
	public void mapa_anadir(ArrayList<AroundMeObject> item_re){
		
		// Five copies of the same cluster icon are handed to DemoClusterOptionsProvider.
		int[] res = { imagenMapa,
                imagenMapa,imagenMapa,imagenMapa, imagenMapa
        };
        ClusteringSettings settings = new ClusteringSettings();
        
        settings.clusterOptionsProvider(new DemoClusterOptionsProvider(this, res));
        
        map.setClustering(settings);
        ArrayList<Marker> lista_markers = new ArrayList<Marker>();
      for(int i=0;i<item_re.size();i++){
      	if(item_re.get(i) != null && item_re.get(i).getLatitud() != null && item_re.get(i).getLongitud()!= null){
      		// Items whose coordinates are null, "null", "no" or "" get no marker.
      		if(!item_re.get(i).getLatitud().equalsIgnoreCase("null") && !item_re.get(i).getLongitud().equalsIgnoreCase("null") && !item_re.get(i).getLatitud().equalsIgnoreCase("") && !item_re.get(i).getLongitud().equalsIgnoreCase("") && !item_re.get(i).getLatitud().equalsIgnoreCase("no") && !item_re.get(i).getLongitud().equalsIgnoreCase("no")){
      			// Items from aroundMapa already passed calcular_distancia, which parses the same
      			// strings whenever neither of our coordinates is 255. Any other non-numeric text
      			// makes parseDouble throw here, and this method does not catch it.
      			double lati = Double.parseDouble(item_re.get(i).getLatitud());
      			double longi = Double.parseDouble(item_re.get(i).getLongitud());
	      		LatLng position = new LatLng( lati,longi );
		        int imagen;
		        // Marker icon: the green variant for municipality "21", otherwise the default one.
		        if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
		        	imagen = R.drawable.mapa_comprar_verde;
		        }
		        else{
		        	imagen = R.drawable.mapa_comprar;
		        }
		        
		        Hashtable<String, String> data = new Hashtable<String, String>();
		        if(map != null){
		        	
		        	Marker marker = map.addMarker(new MarkerOptions()
				        .position(position)
				        .title(item_re.get(i).getTitulo())
				        .snippet(item_re.get(i).getDireccion())    
				        .icon(BitmapDescriptorFactory.fromResource(imagen)));
		        	
		        	lista_markers.add(marker);
		        	HashMap<String, AroundMeObject> data2 = new HashMap<String, AroundMeObject>();
		            data2.put("sitio", item_re.get(i));
		            // Keyed by the marker id so the info window adapter and the click handler can
		            // find the item.
		            extraMarkerInfo.put(marker.getId(), item_re.get(i));
		        }
	        }
        }
      }
      
      
    // coordenadas is read now, by value, so a later answer to the dialog applies from the next
    // load on.
    map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this,extraMarkerInfo,coordenadas));
    
    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

	      @Override
	    	  public void onInfoWindowClick(Marker marker) {
	    	  AroundMeObject obj = (extraMarkerInfo.get(marker.getId()));
	    	  pulsarElemento(obj);
	      }
    });
      
  }
	
	
	/**
	 * Registers for GPS updates no more often than every 10000 ms or 1 m of movement. The listener
	 * only logs provider changes and does not update latitud, longitud or latLng_mia.
	 */
	private void cargaLocationManager() { 
	
		//Se obtiene una referencia al LocationManager 
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		
		//Me subscribo para recibir actualizaciones de posición 
		locListener = new LocationListenerImpl();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, locListener);
		} 
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener from cargaLocationManager so updates stop with the activity.
		if(locListener != null){
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null)
				locationManager.removeUpdates(locListener);
		}
		super.onDestroy();
	}
	
	/**
	 * Returns the last known GPS fix, falling back to the network provider. It returns null when
	 * neither has a fix or there is no LocationManager, and it does not wait for a new fix.
	 */
	public static LatLng getPosicionActual(Context context) {
		//Se obtiene una referencia al LocationManager 
		LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(miPosicion == null)
			return null;
		//Se obtiene la última posición conocida
		Location location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location == null) 
			location = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location != null){
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			return new LatLng(lat, lng);
		}
		else
			return null;
	}
	
	//Clase para recibir las actualizaciones de localización del LocationManager.

	public class LocationListenerImpl implements LocationListener 
	{ 
	
	public LocationListenerImpl() { } 
	
	/**
	 * Empty, so position changes after start do not reach the distance or map code.
	 */
	public void onLocationChanged(Location location) 
		{ 
		 
		}
	
	public void onProviderDisabled(String location) 
		{
		Log.d("ListadoSitios", "Proveedor deshabilidato: "); 
		} 
	
	public void onProviderEnabled(String location) 
		{
		Log.d("ListadoSitios", "Se habilita un proveedor."); 
		} 
	
	public void onStatusChanged(String proveedor, int estado, Bundle extras) 
		{
		Log.d("ListadoSitios", "Se cambia el estado del proveedor."); 
		} 
	}  
	
	
	
	/**
	 * Takes the extended map from the fragment with id map, which must exist in the layout. It
	 * then starts location updates and, when a last position is known, marks that position and
	 * zooms there.
	 */
	private void cosas_mapa() {
        FragmentManager fm = getSupportFragmentManager();

        SupportMapFragment f = (SupportMapFragment) fm.findFragmentById(R.id.map);

        map = f.getExtendedMap();
        
        cargaLocationManager();
        // This is where the field used by calcular_distancia and by the cercania request is set.
        latLng_mia = getPosicionActual(context);
        if(latLng_mia != null){
	    	
        	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    	
	    	Marker alcalde_bat = map.addMarker(new MarkerOptions()
	        .position(latLng_mia)
	        .title("dsfsdf2")
	        .snippet("fsdsfsdf")    
	        .icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul)));
	    	
	        if(latLng_mia != null){
	        // Jumps to zoom 10 on our position, then animates to zoom 16 over 2000 ms.
	        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_mia, 10));
	        map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
           }
        }
	}
	
	
	/**
	 * Great-circle distance in km by the haversine formula, with an Earth radius of 6371 km and
	 * parameters in the order lat1, lat2, lon1, lon2. For example, (0,0) to (0,1) gives a of about
	 * 7.615e-5 and c of about 0.017453 rad, so about 111.19 km.
	 */
	public double distancia(double lat1, double lat2, double lon1, double lon2) {
		float Radio=6371;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = Radio * c;
		return d;
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so rounding acts on that value.
	 * 111.1949 with precision 2 and ROUND_HALF_UP gives 111.19, while 1.005, held as
	 * 1.00499999..., gives 1.0.
	 */
	public static double round(double unrounded,int precision,int roundingMode){
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision,roundingMode);
		return rounded.doubleValue();
	}
	
	/**
	 * Copies our position into latitud and longitud, which requests and distances use. When
	 * online, it then asks in a dialog that cannot be dismissed without a choice, and the answer
	 * only sets coordenadas.
	 */
	private void obtener_mi_latitud(LatLng latLng_mia) {
		latitud = latLng_mia.latitude;
		longitud = latLng_mia.longitude;
		Utils objAccceso = new Utils();
		if(objAccceso.ComprobarConexion(this)){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.desea_coordenadas))
	        .setCancelable(false)
	        .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		coordenadas = true;
	        		dialog.cancel();
	        	}
	        })
	        .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        	coordenadas = false;
	        		dialog.cancel();
	        	}
	        });
	    	AlertDialog alert = builder.create();
	    	alert.show();
		}
		else{
			acceso.mostrarMensaje(this, "comprobar_conexion");
		}
	}
	// Menu
			@Override
		    public boolean onCreateOptionsMenu(Menu menu1) {
				// The menu resource depends on the municipality, and both variants must contain
				// action_search, whose action view is the SearchView, and ocultarverlista.
				if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21"))
					getMenuInflater().inflate(R.menu.activity_main_actions_verde,
			                menu1);
				else
					getMenuInflater().inflate(R.menu.activity_main_actions,
						menu1);
		        MenuItem item = menu1.findItem(R.id.action_search);
		        mSearchView = (SearchView)item.getActionView();
		        mSearchView.setQueryHint("Search...");
		        // This activity receives the text changes and submits.
		        mSearchView.setOnQueryTextListener(this);
		        setSearchTextColour(mSearchView);
		        return true;
		    }


		    @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        // Handle presses on the action bar items
		        switch (item.getItemId()) {
			        // Toggles the list pane. The icon set afterwards shows the other mode; for
			        // example, hiding the list shows the listado icon.
			        case R.id.ocultarverlista:
			        	if(listaBuscarvisible){
			        		ocultarListaBuscar();
			        		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21"))
			        			item.setIcon(R.drawable.listado_listado_verde);
							else
								item.setIcon(R.drawable.listado_listado);
			        		listaBuscarvisible = false;
			        	}
			        	else{
			        		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21"))
			        			item.setIcon(R.drawable.mapa_listado_verde);
							else
				        		item.setIcon(R.drawable.mapa_listado);
			        		mostrarListaBuscar();
			        		listaBuscarvisible = true;
			        	}
			            return true;
			        	
		            default:
		                // Other items are left to default handling.
		                return false ;
		        }
		    }
		    
		    
		  //======================Searchview===========================
			public boolean onQueryTextChange(String newText) 
			{
		        // Only stored: the next request picks it up, but no reload starts until submit.
		        // Returning false lets the SearchView run its default behavior.
		        texto_enviar = newText;
		        
		        return false;
		    }
		 
			public boolean onQueryTextSubmit(String text) {
		        texto_enviar = text;
		        
		        // Hidden until onPostExecute shows it again; without a connection no load runs.
		        if(acceso.ComprobarConexion(context))
		        	mSearchView.setVisibility(View.INVISIBLE);
		        // Restarts at page 1 so the results replace the list instead of being appended to
		        // it.
		        limpiar_pantalla();
		        return true;
		    }
			
			/**
			 * Shows the list with weight 1 and an upward animation. The map pane stays visible, so
			 * both share the screen.
			 */
			protected void mostrarListaBuscar(){
				Animation subirAvanzado = AnimationUtils.loadAnimation(this,R.anim.subir_lista);
				listarelative.setAnimation(subirAvanzado);
				listarelative.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			    listarelative.setLayoutParams(param);
			}
			
			/**
			 * Hides the list and shows the map pane, so the map takes the space.
			 */
			protected void ocultarListaBuscar(){
				Animation bajarAvanzado = AnimationUtils.loadAnimation(this, R.anim.bajar_lista);
				listarelative.setAnimation(bajarAvanzado);
				listarelative.setVisibility(View.GONE);
				relative_mapa.setVisibility(View.VISIBLE);
			}
			
			/**
			 * Returns the chosen site's idSitio and nombreSitio with RESULT_OK and closes. The
			 * caller receives them only if it started this activity for a result.
			 */
			protected void guardarIdNombreSitio(String idSitio, String nombreSitio){
				Intent data = new Intent();
				Bundle b = new Bundle();
		    	b.putString("idSitio", idSitio);
		    	b.putString("nombreSitio", nombreSitio);
		    	data.putExtras(b);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.v("ListadoSitios, resultCOde",String.valueOf(resultCode));
			    if(resultCode == RESULT_OK){
			    	// A successful REQUEST_RESERVAS result closes this screen too, passing
			    	// RESULT_OK with an empty intent up to its own caller.
			    	if(requestCode == Enumerados.REQUEST_RESERVAS){
			    		Intent data1 = new Intent();
			    		setResult(RESULT_OK, data1);
						finish();
			    	}
			    }
			}
			
}
