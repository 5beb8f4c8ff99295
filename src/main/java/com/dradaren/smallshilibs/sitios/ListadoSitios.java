/*
 * Shows places and promotions fetched page by page from a web service, both in a list and as
 * clustered markers on a Google map, and acts on whichever item the user taps. onCreate reads the
 * filters from the intent extras, finds the views, takes the last known location and asks whether
 * to show coordinates, then requests page 1. Each load goes through recargarDatos, which cancels a
 * running Buscar and hands buscaSitios to CallsWebServices. Buscar posts the date, diners, search
 * text, order, filter flags and page number, and parses sites and promotions. On the UI thread it
 * appends them to aroundListado and aroundMapa, then rebuilds the list adapter and redraws every
 * marker. A spinner change or a submitted search clears both lists and restarts at page 1, while
 * drawing the last row asks for the next page.
 */
package com.dradaren.smallshilibs.sitios;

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
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.sitiosmallshi.Dame_Sitio;
import com.dradaren.sitiosmallshi.herramientas.Row;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.CustomInfoWindowAdapter;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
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
import pl.mg6.android.maps.extensions.SupportMapFragment;
import pl.mg6.android.maps.extensions.dradaren.DemoClusterOptionsProvider;

public class ListadoSitios extends FragmentActivity implements SearchView.OnQueryTextListener {

	private ActionBar actionBar;
	String dia;
	String mes;
	String anio;
	int comensales;
	int versitio;
	int verpromociones;
	/**
	 * Accumulates every page since the last clear, in arrival order: sites only when versitio is
	 * 1, and promotions always. The list adapter is rebuilt from it, and item clicks index into it
	 * by row position.
	 */
	ArrayList<AroundMeObject> aroundListado;
	/**
	 * Accumulates every site that calcular_distancia did not reject, across all pages; mapa_anadir
	 * redraws all of it after each page.
	 */
	ArrayList<AroundMeObject> aroundMapa;
	/**
	 * Next page to request, sent as pag. onPostExecute advances it once a response has arrived,
	 * and limpiar_pantalla resets it to 1.
	 */
	int pagina = 1;
	ListView listView;
	/**
	 * Number of sites in the last page read. AroundMeAdapter only asks for another page while this
	 * is not zero, so a page with no sites ends paging.
	 */
	int n_nuevos_items = 0;
	int vereventos;
	String titulo;
	int recomendado;
	int delivery;
	/**
	 * Layer filter sent as capas; "-1" means none and is then left out of the request. The filter
	 * spinner sets 1, 3, 10 or 51, the same codes abrirSitio checks as tipoPadreSitio.
	 */
	String capas;
	Context context;
	DatosUsuario datos_usuario;
	GoogleMap map;
	TextWatcher mTextEditorWatcher;
	/**
	 * Row to select after the adapter is rebuilt. It is set two rows above the end when paging
	 * starts, so the list comes back near where the user was.
	 */
	int posicion = 0;
	/**
	 * While true, recargarDatos does nothing. It is set when a finished load leaves the list
	 * empty, and only limpiar_pantalla clears it.
	 */
	boolean finlista = false;
	RelativeLayout listarelative;
	RelativeLayout relative_mapa;
	Utils acceso = new Utils();
	/**
	 * Answer from the dialog in obtener_mi_latitud; every CustomInfoWindowAdapter that mapa_anadir
	 * creates receives it.
	 */
	boolean coordenadas = false;
	public static final int CLUSTERING_DISABLED = 0;
	public static final String EXTRA_CLUSTERING_TYPE = "clusteringType";
	/**
	 * Search text from the SearchView. Each load reads it, so text typed but not submitted is
	 * still sent with the next page or filter change.
	 */
	String texto_enviar;
	Spinner spinner;
	Spinner spinner2;
	private SearchView mSearchView;
	ProgressBar cargar_timeline_arriba, cargar_timeline_abajo;
	/**
	 * Tracks which of list and map the toggle menu item shows. It starts true because onCreate
	 * hides the map and leaves the list visible.
	 */
	boolean listaBuscarvisible = true;
	LatLng latLng_mia;
	/**
	 * Site shown by each marker, keyed by marker id, for the info window adapter and the info
	 * window click handler.
	 */
	HashMap<String, AroundMeObject> extraMarkerInfo = new HashMap<String, AroundMeObject>();
	/**
	 * Own position in degrees. 255 marks it as unknown, a value no real latitude can take since
	 * latitudes stay within ±90.
	 */
	double latitud = 255, longitud = 255;
	/**
	 * Chooses what pulsarElemento does with a tapped item: 0 opens it, 1 returns it to the caller,
	 * 2 opens it through Utils.
	 */
	int tipoAroundMe;
	/**
	 * Latest load task; recargarDatos cancels it if it is still running before starting another.
	 */
	Buscar buscar;
	CPreferencias cp;
	boolean pulsadoTodos = true;
	/**
	 * Set by the filter spinner; while true, each request carries recomendado=1.
	 */
	boolean pulsadoRecomendados = false;
	int tipo_sitio;
	/**
	 * Kept so that onDestroy can unregister it.
	 */
	LocationListener locListener;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_listado_sitios);
		context = this;
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);

		// Must run before declarar_variables, which puts titulo in the action bar, and before
		// addItemsOnSpinner, which reads the filter flags and capas.
		obtenerBundle();
		declarar_variables();
		// This local hides the field of the same name and only feeds latitud and longitud. The
		// field is filled later by cosas_mapa, and calcular_distancia needs both set before it
		// computes a distance.
		LatLng latLng_mia = getPosicionActual(context);

		if (latLng_mia != null) {
			// Stores the position and shows the coordinates dialog without waiting for an answer,
			// so the first load can start before the user replies.
			obtener_mi_latitud(latLng_mia);
		}
		// Needs relative_mapa and listarelative, which declarar_variables looked up.
		ocultarMapa();
		cosas_mapa();
		// The spinners only get their listeners afterwards, in addItemsOnSpinner.
		recargarDatos(true);
		addItemsOnSpinner();
	}

	/**
	 * Fills the order spinner and the filter spinner. Any selection sets the request flags, then
	 * reloads from page 1 through limpiar_pantalla.
	 */
	public void addItemsOnSpinner() {
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.alfabetico));
		list.add(getString(R.string.mas_votados));
		list.add(getString(R.string.cercania));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.sitiosmallshi_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		List<String> list1 = new ArrayList<String>();
		list1.add(getString(R.string.sin_filtros));
		list1.add(getString(R.string.recomendaciones_smallshi));

		// The four layer filters are offered only for a plain site search: sites shown,
		// promotions, events, delivery and recommended all off, and no layer preset.
		if (versitio == 1 && verpromociones == -1 && vereventos == -1 && delivery == 0 && recomendado == 0
				&& capas.equalsIgnoreCase("-1")) {
			list1.add(getString(R.string.tiendasfiltro));
			list1.add(getString(R.string.restaurantes));
			list1.add(getString(R.string.spa));
			list1.add(getString(R.string.hoteles));
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.sitiosmallshi_spinner_item, list1);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter2);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				// Selections are matched by their shown text. Each branch leaves exactly one order
				// flag true, and doInBackground tests them in the order alfabetico, votado,
				// cercania.
				if (spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.alfabetico))) {
					pulsadoalfabetico = true;
					pulsadocercania = false;
					pulsadovotado = false;
				} else if (spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mas_votados))) {
					pulsadovotado = true;
					pulsadoalfabetico = false;
					pulsadocercania = false;
				} else if (spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cercania))) {
					pulsadocercania = true;
					pulsadovotado = false;
					pulsadoalfabetico = false;
				}
				limpiar_pantalla();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				// Recommendations and no filter both reset capas to "-1", and each layer entry
				// clears the recommended flag, so only one filter applies at a time.
				if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.sin_filtros))) {
					pulsadoRecomendados = false;
					capas = "-1";
				} else if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.recomendaciones_smallshi))) {
					pulsadoRecomendados = true;
					capas = "-1";

				} else if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tiendasfiltro))) {
					pulsadoRecomendados = false;
					capas = "1";

				} else if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.restaurantes))) {
					pulsadoRecomendados = false;
					capas = "3";

				}

				else if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.spa))) {
					pulsadoRecomendados = false;
					capas = "10";

				} else if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hoteles))) {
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
	 * With the map gone, the list fills the layout; mostrarListaBuscar later replaces weight 30
	 * with 1.
	 */
	private void ocultarMapa() {
		relative_mapa.setVisibility(View.GONE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 30);
		listarelative.setLayoutParams(param);

	}

	/**
	 * Expects the extras to hold datosEntrada. A missing date string comes back null and that date
	 * field is left out of the request. A missing comensales reads as 0, so rcomensales is not
	 * sent.
	 */
	private void obtenerBundle() {
		Bundle bundle = getIntent().getExtras();
		datos_usuario = (DatosUsuario) bundle.getSerializable("datos_usuario");
		anio = bundle.getString("anio");
		dia = bundle.getString("dia");
		mes = bundle.getString("mes");
		comensales = bundle.getInt("comensales");
		ObjDatosEntradaAroundMe datosEntrada = (ObjDatosEntradaAroundMe) bundle.getSerializable("datosEntrada");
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
	 * Resets the paging state and both lists, empties the list view, and requests page 1 with the
	 * current flags, text and filter.
	 */
	protected void limpiar_pantalla() {
		finlista = false;
		aroundListado.clear();
		aroundMapa.clear();
		// AroundMeAdapter holds its own rows, so without this the old rows would stay on screen
		// until the new answer arrives.
		listView.setAdapter(null);
		pagina = 1;
		recargarDatos(true);

	}

	boolean pulsadovotado;
	boolean pulsadocercania;
	boolean pulsadoalfabetico;

	private void declarar_variables() {
		// The order is alphabetical until the order spinner picks another.
		pulsadoalfabetico = true;
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		aroundListado = new ArrayList<AroundMeObject>();
		aroundMapa = new ArrayList<AroundMeObject>();
		listarelative = (RelativeLayout) findViewById(R.id.listarelative);
		listView = (ListView) findViewById(R.id.ListView01);
		cargar_timeline_arriba = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);
		cargar_timeline_abajo = (ProgressBar) findViewById(R.id.cargar_timeline_abajo);

		relative_mapa = (RelativeLayout) findViewById(R.id.relative_mapa);

		actionBar = getActionBar();
		actionBar.setTitle(titulo);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#EEEEEE"));

		actionBar.setBackgroundDrawable(colorDrawable);
		// getIdentifier returns 0 when the platform has no such id, and the view may also be
		// absent, hence both checks before the title is recoloured.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(getResources().getColor(R.color.naranja_smallshi));
				Log.v("ListadoSitios,titulo", titulo);
				title.setText(titulo);
			}
		}
	}

	/**
	 * Reaches the SearchView's inner text field through its platform id to recolour the text. The
	 * search IME action gives the keyboard a search key that submits the query.
	 */
	private void setSearchTextColour(SearchView searchView) {
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		EditText searchPlate = (EditText) searchView.findViewById(id);
		searchPlate.setTextColor(getResources().getColor(R.color.gris_smallshi));
		searchPlate.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Shows the list again with weight 1 beside the map, which ocultarListaBuscar left visible, so
	 * the two share the screen.
	 */
	protected void mostrarListaBuscar() {
		Animation subirAvanzado = AnimationUtils.loadAnimation(this, R.anim.subir_lista);
		listarelative.setAnimation(subirAvanzado);

		listarelative.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		listarelative.setLayoutParams(param);

	}

	/**
	 * Hides the list and shows the map. From here on the map stays visible for the rest of the
	 * activity.
	 */
	protected void ocultarListaBuscar() {
		Animation bajarAvanzado = AnimationUtils.loadAnimation(this, R.anim.bajar_lista);
		listarelative.setAnimation(bajarAvanzado);
		listarelative.setVisibility(View.GONE);
		relative_mapa.setVisibility(View.VISIBLE);

	}

	/**
	 * Takes the extended map from the layout's map fragment, starts GPS updates and, if a position
	 * is known, marks it and centres the camera on it.
	 */
	private void cosas_mapa() {
		FragmentManager fm = getSupportFragmentManager();

		SupportMapFragment f = (SupportMapFragment) fm.findFragmentById(R.id.map);

		// This must be set before any load finishes, because onPostExecute clears and refills the
		// map.
		map = f.getExtendedMap();

		cargaLocationManager();
		latLng_mia = getPosicionActual(context);
		if (latLng_mia != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// Añadimos un marcador en la posición actual
			map.addMarker(new MarkerOptions().position(latLng_mia).title("dsfsdf2").snippet("fsdsfsdf")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul)));

			// Centramos el mapa
			if (latLng_mia != null) {
				// Jumps to zoom 10 on the position, then animates to zoom 16 over 2000 ms.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_mia, 10));
				map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
			}

		}

	}

	/**
	 * Any other tipoAroundMe value ignores the tap. In case 2 the id must parse as an int.
	 */
	protected void pulsarElemento(AroundMeObject around_sel) {
		if (tipoAroundMe == 0) {
			abrirSitio(around_sel);
		}

		else if (tipoAroundMe == 1) {

			guardarIdNombreSitio(around_sel.getId(), around_sel.getTitulo());
		} else if (tipoAroundMe == 2) {
			acceso.abrirSitio(this, Integer.parseInt(around_sel.getId()), 6);
		}
	}

	/**
	 * Sets the item's distance from the own position, in km rounded to two decimals, and returns
	 * the same object. It returns the item unchanged when the own position is unknown or a
	 * coordinate is null or the text "null", and returns null when parsing throws. Android's
	 * org.json getString turns a JSON null into the text "null", which is why that text is tested.
	 */
	public AroundMeObject calcular_distancia(AroundMeObject item) {

		try {
			// CALCULA DISTANCIAS
			if (latitud != 255 && longitud != 255)
				if (item.getLatitud() != null && item.getLongitud() != null)
					if (!item.getLatitud().equalsIgnoreCase("null") && !item.getLongitud().equalsIgnoreCase("null")) {
						double distancia;
						// Empty or "no" coordinates, or an unknown own position, give distance 0,
						// which both row views treat as unknown and hide. The item's coordinates are
						// parsed even then, so unreadable ones still return null.
						if (!item.getLatitud().equalsIgnoreCase("") && !item.getLongitud().equalsIgnoreCase("")
								&& !item.getLatitud().equalsIgnoreCase("no")
								&& !item.getLongitud().equalsIgnoreCase("no")) {
							double lat = Double.parseDouble(item.getLatitud()), lon = Double.parseDouble(item.getLongitud());
							// Example: own position 40.0, -3.0 and item 41.0, -3.0 give 111.1949
							// from distancia, stored as 111.19.
							distancia = latLng_mia != null ? round(distancia(lat, latitud, lon, longitud), 2, BigDecimal.ROUND_HALF_UP) : 0;
						} else
							distancia = 0;

						item.setDistancia(distancia);
					}
		} catch (Exception e) {
			item = null;
		}

		return item;
	}

	/**
	 * Replaces the list adapter with one built from item_re. Unlike onPostExecute, it neither
	 * restores the selection nor sets the item click listener.
	 */
	public void reloadListaBuscar(ArrayList<AroundMeObject> item_re) {
		AroundMeAdapter adapter = new AroundMeAdapter(item_re);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing once the list has ended. A running task is cancelled first, so only the newest
	 * request can update the lists. Without a connection a message is shown instead; otherwise
	 * this class and the method name buscaSitios go to CallsWebServices.generarCookieThread.
	 */
	public void recargarDatos(boolean comp) {
		if (!finlista) {
			Utils objAcceso = new Utils();
			if (buscar != null && buscar.getStatus() == AsyncTask.Status.RUNNING) {
				buscar.cancel(true);
				if (objAcceso.comprobarConexion(context))
					CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.sitios.ListadoSitios",
							"buscaSitios", this);
				else
					acceso.mostrarMensaje(this, "comprobar_conexion");
			}

			else {
				if (objAcceso.comprobarConexion(context))
					CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.sitios.ListadoSitios",
							"buscaSitios", this);
				else
					acceso.mostrarMensaje(this, "comprobar_conexion");
			}
		}
	}

	/**
	 * Each call replaces the buscar reference, so recargarDatos can only cancel the latest task.
	 */
	public void buscaSitios() {
		buscar = new Buscar();

		buscar.execute(this);
	}

	/**
	 * Adds one marker per item whose coordinates are not "null", empty or "no", titled with the
	 * name and address. It then installs the info window adapter and the click handler. The
	 * clustering settings are replaced on every call.
	 */
	public void mapa_anadir(ArrayList<AroundMeObject> item_re) {
		int[] res = { R.drawable.btn_btn_sitio_ms_cercano_mapa, R.drawable.btn_btn_sitio_ms_cercano_mapa,
				R.drawable.btn_btn_sitio_ms_cercano_mapa, R.drawable.btn_btn_sitio_ms_cercano_mapa,
				R.drawable.btn_btn_sitio_ms_cercano_mapa };

		ClusteringSettings settings = new ClusteringSettings();
		settings.clusterOptionsProvider(new DemoClusterOptionsProvider(this, res));
		map.setClustering(settings);

		ArrayList<Marker> lista_markers = new ArrayList<Marker>();
		for (int i = 0; i < item_re.size(); i++) {
			if (!item_re.get(i).getLatitud().equalsIgnoreCase("null")
					&& !item_re.get(i).getLongitud().equalsIgnoreCase("null")
					&& !item_re.get(i).getLatitud().equalsIgnoreCase("")
					&& !item_re.get(i).getLongitud().equalsIgnoreCase("")
					&& !item_re.get(i).getLatitud().equalsIgnoreCase("no")
					&& !item_re.get(i).getLongitud().equalsIgnoreCase("no")) {
				double lati = Double.parseDouble(item_re.get(i).getLatitud());
				double longi = Double.parseDouble(item_re.get(i).getLongitud());
				LatLng position = new LatLng(lati, longi);
				int imagen = R.drawable.mapa_comprar;
				Marker myMapMarker;
				new Hashtable<String, Object>();
				if (map != null) {
					myMapMarker = map.addMarker(new MarkerOptions().position(position)
							.title(item_re.get(i).getTitulo()).snippet(item_re.get(i).getDireccion())
							.icon(BitmapDescriptorFactory.fromResource(imagen)));
					lista_markers.add(myMapMarker);
					HashMap<String, AroundMeObject> data = new HashMap<String, AroundMeObject>();
					data.put("sitio", item_re.get(i));
					// Keyed by the marker's id, so a click on its info window finds the site
					// again.
					extraMarkerInfo.put(myMapMarker.getId(), item_re.get(i));
				}

			}

		}
		// coordenadas is read at this point, so the dialog's answer takes effect from the next
		// redraw.
		map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, extraMarkerInfo, coordenadas));
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				AroundMeObject obj = extraMarkerInfo.get(marker.getId());

				pulsarElemento(obj);

			}
		});

	}

	/**
	 * Asks for GPS fixes at most every 10 s and after 1 m of movement. The listener ignores them,
	 * so latitud and longitud keep the values read in onCreate.
	 */
	private void cargaLocationManager() {
		// Obtenemos una referencia al LocationManager
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Nos registramos para recibir actualizaciones de la posición
		locListener = new LocationListenerImpl();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, locListener);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so the LocationManager stops calling into a destroyed activity.
		if (locListener != null) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null)
				locationManager.removeUpdates(locListener);
		}
		super.onDestroy();
	}

	/**
	 * Reads the last known fix without waiting for a new one: GPS first, then network, and null
	 * when neither has one.
	 */
	public static LatLng getPosicionActual(Context context) {

		LatLng result = null;
		double latitud;
		double longitud;

		LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (miPosicion == null)
			return null;

		Location location = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (location == null) {
			location = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (location != null) {
			// Si no es nula la última posición conocida
			latitud = location.getLatitude();
			longitud = location.getLongitude();
			result = new LatLng(latitud, longitud);
		}

		return result;
	}

	/**
	 * Haversine distance in km on a sphere of radius 6371. Example: lat1 40, lat2 41, same
	 * longitude: dLat is 0.017453 rad, a is 0.0000762, c is 0.017453, so d is 111.19 km.
	 * calcular_distancia passes the item's coordinates first.
	 */
	public double distancia(double lat1, double lat2, double lon1, double lon2) {
		int Radio = 6371; // radio de la tierra en km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math
				.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = Radio * c;
		return d;
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value before rounding. Example: round(0.125,
	 * 2, ROUND_HALF_UP) gives 0.13, and round(111.1949, 2, ROUND_HALF_UP) gives 111.19.
	 */
	public static double round(double unrounded, int precision, int roundingMode) {
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}

	/**
	 * Stores the own position for distances and for the cercania order. With a connection it then
	 * asks about coordinates; the dialog only closes through a button, and each button only sets
	 * coordenadas.
	 */
	private void obtener_mi_latitud(LatLng latLng_mia) {
		latitud = latLng_mia.latitude;
		longitud = latLng_mia.longitude;
		Utils objAccceso = new Utils();
		if (objAccceso.comprobarConexion(this)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.desea_coordenadas)).setCancelable(false).setPositiveButton(
					getString(R.string.si), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							coordenadas = true;
							dialog.cancel();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							coordenadas = false;
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			acceso.mostrarMensaje(this, "comprobar_conexion");
		}

	}

	/**
	 * Registers this activity as the query listener and applies the text colour and the search key
	 * to the search field.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Search...");
		mSearchView.setOnQueryTextListener(this);
		setSearchTextColour(mSearchView);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each tap swaps between hiding the list (map only) and showing it again beside the map,
		// and swaps the item's icon to match.
		boolean usedEvent = true;
		int id = item.getItemId();
		if (id == R.id.ocultarverlista) {
			if (listaBuscarvisible == true) {
				ocultarListaBuscar();
				item.setIcon(R.drawable.listado_listado);
				listaBuscarvisible = false;
			} else {
				item.setIcon(R.drawable.mapa_listado);
				mostrarListaBuscar();
				listaBuscarvisible = true;
			}

		} else {
			usedEvent = false;
		}

		return usedEvent;
	}

	/**
	 * Returning false leaves the SearchView's default handling of the change in place.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		texto_enviar = newText;
		return false;
	}

	/**
	 * Returning true marks the query as handled; the new text then applies from page 1.
	 */
	@Override
	public boolean onQueryTextSubmit(String text) {

		texto_enviar = text;
		// Stays hidden until onPostExecute shows it again after the load; without a connection
		// no load runs, so it stays shown.
		if (acceso.comprobarConexion(context))
			mSearchView.setVisibility(View.INVISIBLE);
		limpiar_pantalla();
		return true;
	}

	/**
	 * Loads one page on a background thread. onPostExecute appends it to aroundListado and
	 * aroundMapa, then redraws the list and the map from those lists.
	 */
	private class Buscar extends AsyncTask<Context, Void, ArrayList<AroundMeObject>> {
		// Filled off the UI thread and merged into the shared lists in onPostExecute.
		ArrayList<AroundMeObject> nuevosListado = new ArrayList<AroundMeObject>();
		ArrayList<AroundMeObject> nuevosMapa = new ArrayList<AroundMeObject>();
		boolean paginaLeida = false;

		/**
		 * AsyncTask already calls this on the UI thread, so runOnUiThread runs the Runnable at
		 * once. The bottom progress bar stays shown until onPostExecute hides it.
		 */
		protected void onPreExecute() {
			if (ListadoSitios.this != null) {
				ListadoSitios.this.runOnUiThread(new Runnable() {
					public void run() {
						cargar_timeline_abajo.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		/**
		 * Posts the fields built from the activity's current flags to the base URL from
		 * preferences plus Enumerados.UrlAroundMe. In the answer, element 0 holds a sitios array
		 * and, when verpromociones is 1, element 1 holds a promociones array. It returns the
		 * shared aroundListado rather than the new items, so the adapter is built from all pages.
		 */
		protected ArrayList<AroundMeObject> doInBackground(Context... params) {
			try {
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				String orden = "";
				String sin_espacios = "";

				if (dia != null)
					data.add(new BasicNameValuePair("rdia", dia));
				if (mes != null)
					data.add(new BasicNameValuePair("rmes", mes));
				if (anio != null)
					data.add(new BasicNameValuePair("ryear", anio));
				// reservas=1 is sent only when the full date is present.
				if (dia != null && mes != null && anio != null)
					data.add(new BasicNameValuePair("reservas", "1"));
				if (comensales > 0)
					data.add(new BasicNameValuePair("rcomensales", "" + comensales));

				// Spaces become %20, so "la plaza" is sent as "la%20plaza". With no text, an empty
				// texto field is sent.
				if (texto_enviar != null)
					sin_espacios = texto_enviar.replace(" ", "%20");
				if (pulsadoRecomendados)
					data.add(new BasicNameValuePair("recomendado", "1"));
				// Only cercania sends the own coordinates, once known, taken from latitud and longitud.
				if (pulsadoalfabetico) {

					orden = "nombre";
				} else if (pulsadovotado) {
					orden = "votacion";

				} else if (pulsadocercania) {
					orden = "cercania";
					if (latitud != 255 && longitud != 255) {
						data.add(new BasicNameValuePair("latitud", latitud + ""));
						data.add(new BasicNameValuePair("longitud", longitud + ""));
					}

				}

				data.add(new BasicNameValuePair("texto", sin_espacios));
				data.add(new BasicNameValuePair("pag", pagina + ""));
				data.add(new BasicNameValuePair("order", orden + ""));
				if (recomendado == 1)
					data.add(new BasicNameValuePair("recomendado", "1"));
				if (delivery == 1)
					data.add(new BasicNameValuePair("delivery", "1"));
				if (verpromociones == 1)
					data.add(new BasicNameValuePair("promocion", "1"));
				if (!capas.equalsIgnoreCase("-1"))
					data.add(new BasicNameValuePair("capas", capas));
				Log.v("ListadoSitios.URL", cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlAroundMe);
				CallsWebServices.getInstance();
				JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(ListadoSitios.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlAroundMe, data);

				// A load cancelled by a newer one drops its answer: it would otherwise move the page
				// counter and fill the lists limpiar_pantalla has just cleared for the newer one.
				if (jsonArray != null && !isCancelled()) {

					// The page counter advances, in onPostExecute, as soon as any array comes back,
					// before parsing. A JSONException further down still moves on to the next page.
					paginaLeida = true;
					JSONObject posicion_cero = jsonArray.getJSONObject(0);
					JSONArray sitiosArray = posicion_cero.getJSONArray("sitios");
					// Counts sites only; promotions in a page do not keep paging going.
					n_nuevos_items = sitiosArray.length();
					for (int i = 0; i < sitiosArray.length(); i++) {
						JSONObject e = sitiosArray.getJSONObject(i);
						AroundMeObject item = new AroundMeObject();
						item.setId(e.getString("id"));
						item.setTitulo(e.getString("titulo"));
						item.setLatitud(e.getString("latitud"));
						item.setLongitud(e.getString("longitud"));
						item.setDireccion(e.getString("direccion"));
						item.setTelefono(e.getString("telefono"));

						JSONArray matrizava = e.getJSONArray("imagen");
						if (matrizava != null) {
							if (matrizava.length() > 0 && matrizava != null) {
								int longitud_matriz = matrizava.length();

								// Only the first image's mini entry is kept; the length check
								// above makes sure index 0 exists.
								for (int h = 0; h < 1; h++) {
									JSONObject f = matrizava.getJSONObject(h);
									item.setImagen(f.getString("mini"));
								}
							}
						}
						// tipo decides which row class AroundMeAdapter uses for the item.
						item.setTipo(e.getInt("tipo"));
						item.setTipoSitio(e.getInt("tipoSitio"));
						item.setTipoNegocio(e.getInt("tipoNegocio"));
						item.setTipoPadreSitio(e.getInt("tipoPadreSitio"));
						// CALCULA DISTANCIAS

						// Every site whose coordinates calcular_distancia can read goes on the map; one
						// it cannot read is kept without a distance. Into the list only when versitio is 1.
						if (calcular_distancia(item) != null)
							nuevosMapa.add(item);
						if (versitio == 1)
							nuevosListado.add(item);
					}
					// Promotions go only into the list and never onto the map, whatever versitio
					// is.
					if (verpromociones == 1) {
						JSONObject posicion_una = jsonArray.getJSONObject(1);
						JSONArray promociones = posicion_una.getJSONArray("promociones");

						for (int i = 0; i < promociones.length(); i++) {
							AroundMeObject item = new AroundMeObject();
							JSONObject e = promociones.getJSONObject(i);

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
							// calcular_distancia sets the distance on the same object. A promotion
							// it rejects is still listed, just without a distance.
							if (calcular_distancia(item) != null)
								item = calcular_distancia(item);

							nuevosListado.add(item);
						}
					}

				}

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return aroundListado;
		}

		/**
		 * AsyncTask skips onPostExecute for a cancelled task, so only the newest load merges its
		 * items.
		 */
		protected void onPostExecute(final ArrayList<AroundMeObject> item_re) {
			if (ListadoSitios.this != null) {
				ListadoSitios.this.runOnUiThread(new Runnable() {
					public void run() {

						cargar_timeline_abajo.setVisibility(View.GONE);
						if (paginaLeida)
							pagina++;
						// Merging here, on the UI thread, keeps the background thread from
						// changing lists that the adapter and the map read.
						aroundMapa.addAll(nuevosMapa);
						aroundListado.addAll(nuevosListado);
						// the options menu that sets mSearchView may come after the first answer
						if (mSearchView != null) mSearchView.setVisibility(View.VISIBLE);

						if (item_re == null) {
							finlista = true;
							n_nuevos_items = 0;
						}

						// item_re is aroundListado, so this holds whenever the list has any item
						// since the last clear. The adapter is rebuilt from all of them and the
						// map from all of aroundMapa.
						if (item_re.size() > 0) {

							AroundMeAdapter around_adapter = new AroundMeAdapter(item_re);
							listView.setAdapter(around_adapter);
							// clear also removes the own-position marker that cosas_mapa added, so
							// only sites are drawn afterwards.
							map.clear();
							mapa_anadir(aroundMapa);

							// Example: paging started at 20 rows and set posicion to 18, so after
							// page 2 arrives the rebuilt list selects row 18 instead of jumping to
							// the top.
							if (posicion == 0)
								listView.setSelectionAfterHeaderView();
							else
								listView.setSelection(posicion);

							// Evento pulsado elemento
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

									// Row positions match aroundListado because the adapter keeps
									// its order and makes one row for each item whose tipo is 0 or
									// 1.
									AroundMeObject around_sel = aroundListado.get(position);
									pulsarElemento(around_sel);

								}
							});
						} else {
							// Nothing is listed at all, so the end is marked and recargarDatos
							// stops until the next clear.
							finlista = true;
							n_nuevos_items = 0;
						}
					}
				});
			}

		}
	}

	/**
	 * Returns the chosen site's id and name to the starting activity and closes this one.
	 */
	protected void guardarIdNombreSitio(String idSitio, String nombreSitio) {
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putString("idSitio", idSitio);
		b.putString("nombreSitio", nombreSitio);
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();

	}

	/**
	 * tipoSitio 0 opens the item through abrirSitioTuristico. Otherwise tipo 1 sets user type 4.
	 * tipo 0 sets 1 or 2 for parent types 3 and 1 when delivery is on, and 0 in the other cases.
	 * Other parent types or tipo values do nothing. datos_usuario is changed in place before it is
	 * passed on.
	 */
	protected void abrirSitio(AroundMeObject around_sel) {
		int tipo = around_sel.getTipo();
		int tipoSitio = around_sel.getTipoSitio();
		String idSitio = around_sel.getId();
		int tipoPadreSitio = around_sel.getTipoPadreSitio();
		if (tipoSitio == 0) {
			Utils utils = new Utils();

			utils.abrirSitioTuristico(this, Integer.parseInt(around_sel.getId()));

		} else if (tipo == 1) {
			datos_usuario.setTipo(4);
			new Dame_Sitio(this, idSitio, datos_usuario, cp.getString(MisPreferencias.URLEncabezado));

		} else if (tipo == 0) {
			if (tipoPadreSitio == 3) {
				if (delivery == 1)
					datos_usuario.setTipo(1);
				else
					datos_usuario.setTipo(0);
				new Dame_Sitio(this, idSitio, datos_usuario, cp.getString(MisPreferencias.URLEncabezado));
			} else if (tipoPadreSitio == 1) {
				if (delivery == 1)
					datos_usuario.setTipo(2);
				else
					datos_usuario.setTipo(0);
				new Dame_Sitio(this, idSitio, datos_usuario, cp.getString(MisPreferencias.URLEncabezado));
			}

			else if (tipoPadreSitio == 10) {
				datos_usuario.setTipo(0);
				new Dame_Sitio(this, idSitio, datos_usuario, cp.getString(MisPreferencias.URLEncabezado));
			} else if (tipoPadreSitio == 51) {
				datos_usuario.setTipo(0);
				new Dame_Sitio(this, idSitio, datos_usuario, cp.getString(MisPreferencias.URLEncabezado));
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("ListadoSitios, resultCOde", String.valueOf(resultCode));
		// A successful result for REQUEST_RESERVAS is passed on: this activity also finishes with
		// RESULT_OK and an empty intent.
		if (resultCode == RESULT_OK && requestCode == Enumerados.REQUEST_RESERVAS) {
			Intent data1 = new Intent();
			setResult(RESULT_OK, data1);
			finish();
		}
	}

	/**
	 * Only logs provider changes; new fixes are not stored anywhere.
	 */
	public class LocationListenerImpl implements LocationListener {

		public void onLocationChanged(Location location) {
		}

		public void onProviderDisabled(String proveedor) {
			Log.d("ListadoSitios", "Proveedor deshabilidato: ");
		}

		public void onProviderEnabled(String proveedor) {
			Log.d("ListadoSitios", "Se habilita un proveedor.");
		}

		public void onStatusChanged(String proveedor, int estado, Bundle extras) {
			Log.d("ListadoSitios", "Se cambia el estado del proveedor.");
		}
	}

	/**
	 * Row for a promotion (tipo 1). It inflates sitiosmallshi_fila_promo and reuses views through
	 * a holder kept in the view's tag. ListView only hands back recycled views of the same view
	 * type, which is why the tag cast holds.
	 */
	public class PromocionesAdapter implements Row {
		private final LayoutInflater inflater;
		private final AroundMeObject cDatos;
		int droidWhite = Color.parseColor("#FFFFFF");
		int droidGrey = Color.parseColor("#CCCCCC");

		public PromocionesAdapter(LayoutInflater inflater, AroundMeObject cDatos) {
			this.cDatos = cDatos;
			this.inflater = inflater;
		}

		@Override
		public View getView(View convertView2) {

			ViewHolder0 cCuadro;
			View view;
			if (convertView2 == null) {
				ViewGroup viewGroup2 = (ViewGroup) inflater.inflate(R.layout.sitiosmallshi_fila_promo, null);
				cCuadro = new ViewHolder0((TextView) viewGroup2.findViewById(R.id.titulo),
						(TextView) viewGroup2.findViewById(R.id.descripcion),
						(TextView) viewGroup2.findViewById(R.id.fecha), (ImageView) viewGroup2.findViewById(R.id.tipo),
						(RelativeLayout) viewGroup2.findViewById(R.id.todo),
						(ImageView) viewGroup2.findViewById(R.id.fondo),
						(ImageView) viewGroup2.findViewById(R.id.vermapa),
						(TextView) viewGroup2.findViewById(R.id.distancia),
						(TextView) viewGroup2.findViewById(R.id.nombre_sitio));
				viewGroup2.setTag(cCuadro);
				view = viewGroup2;
			} else {
				view = convertView2;
				cCuadro = (ViewHolder0) convertView2.getTag();
			}
			crear_cuadro(cCuadro, cDatos);
			return view;
		}

		public void crear_cuadro(ViewHolder0 cCuadro, AroundMeObject cDatos) {

			if (cDatos.getDescripcion() != null)
				cCuadro.titulo.setText(cDatos.getTitulo());
			if (cDatos.getDescripcion() != null)
				cCuadro.descripcion.setText(cDatos.getDescripcion());
			if (cDatos.getNombreSitio() != null)
				cCuadro.nombre_sitio.setText(cDatos.getNombreSitio());
			if (cDatos.getTipo() == 1)
				cCuadro.tipo.setBackgroundResource(R.drawable.boton_2x1);
			else
				cCuadro.tipo.setBackgroundResource(R.drawable.boton_descuento);
			if (cDatos.getDistancia() > 0)
				cCuadro.distancia.setText("Distancia: " + cDatos.getDistancia() + " km");
			if (cDatos.getImagen() != null) {
				// The two true flags turn on AQuery's memory and file caches, and 200 is the
				// target width.
				AQuery aq = new AQuery(context);
				aq.id(cCuadro.fondo).image(cDatos.getImagen(), true, true, 200, 0);

			}

			TipoLetra obj = new TipoLetra();
			cCuadro.titulo.setTypeface(obj.sansation_bold(context));
			cCuadro.descripcion.setTypeface(obj.sansation_regular(context));
			cCuadro.fecha.setTypeface(obj.sansation_regular(context));
		}

		@Override
		public int getViewType() {
			return Row.RowType.PROMO_ROW.ordinal();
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

			private ViewHolder0(TextView titulo, TextView descripcion, TextView fecha, ImageView tipo,
					RelativeLayout todo, ImageView fondo, ImageView vermapa, TextView distancia, TextView nombre_sitio) {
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
	 * Row for a site (tipo 0), using sitiosmallshi_fila_sitio with the same holder reuse as
	 * PromocionesAdapter.
	 */
	public class SitiosAdapter implements Row {
		private final LayoutInflater inflater;
		private final AroundMeObject item;

		public SitiosAdapter(LayoutInflater inflater, AroundMeObject item) {
			this.item = item;
			this.inflater = inflater;
		}

		@Override
		public View getView(View convertView) {

			ViewHolder holder;
			View view;
			if (convertView == null) {
				ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.sitiosmallshi_fila_sitio, null);
				holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.textonombre),
						(ImageView) viewGroup.findViewById(R.id.imagen),
						(TextView) viewGroup.findViewById(R.id.direccion),
						(ImageView) viewGroup.findViewById(R.id.smallshi),
						(TextView) viewGroup.findViewById(R.id.ratingBar1),
						(ImageView) viewGroup.findViewById(R.id.vermapa),
						(RelativeLayout) viewGroup.findViewById(R.id.relative_distancia),
						(TextView) viewGroup.findViewById(R.id.distancia));
				viewGroup.setTag(holder);
				view = viewGroup;
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			if (item.getTitulo() != null)
				holder.textonombre.setText(item.getTitulo());

			if (item.getDireccion() != null) {
				holder.direccion.setText(item.getDireccion());
				// An empty address or "0" is hidden with INVISIBLE, so its space in the row is
				// kept.
				if (!(item.getDireccion().equalsIgnoreCase("") || item.getDireccion().equalsIgnoreCase("0")))
					holder.direccion.setVisibility(View.VISIBLE);
				else
					holder.direccion.setVisibility(View.INVISIBLE);
			}

			if (item.getDistancia() > 0) {
				// Example: a distance of 1.5 shows as "A 1.5km".
				holder.distancia.setText(String.valueOf("A " + String.valueOf(item.getDistancia()) + "km"));
				holder.relative_distancia.setVisibility(View.VISIBLE);

			} else
				holder.relative_distancia.setVisibility(View.GONE);
			if (item.getImagen() != null) {
				AQuery aq = new AQuery(ListadoSitios.this);

				// "no" marks a site without an image; img_no_disponible is shown instead. Real
				// images load at width 150.
				if (!item.getImagen().equalsIgnoreCase("no")) {
					aq.id(holder.imagen).image(item.getImagen(), true, true, 150, 0);
				} else {
					aq.id(holder.imagen).image(R.drawable.img_no_disponible);
				}
			}

			return view;
		}

		@Override
		public int getViewType() {
			return Row.RowType.DESCRIPTION_ROW.ordinal();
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

			private ViewHolder(TextView textonombre, ImageView imagen, TextView direccion, ImageView smallshi,
					TextView rating, ImageView vermapa, RelativeLayout relative_distancia, TextView distancia) {
				this.textonombre = textonombre;
				this.imagen = imagen;
				this.direccion = direccion;
				this.smallshi = smallshi;
				this.rating = rating;
				this.vermapa = vermapa;
				this.distancia = distancia;
				this.relative_distancia = relative_distancia;
			}
		}
	}

	/**
	 * Wraps a list of items as one Row each, promotion or site by tipo. Items with any other tipo
	 * get no row.
	 */
	private class AroundMeAdapter extends BaseAdapter {
		private final List<Row> rows = new ArrayList<Row>();

		AroundMeAdapter(ArrayList<AroundMeObject> viene) {
			for (AroundMeObject cDatos : viene) {
				// Crear la fila
				if (cDatos.getTipo() == 1) {
					rows.add(new PromocionesAdapter(LayoutInflater.from(context), cDatos));
				}
				if (cDatos.getTipo() == 0) {
					rows.add(new SitiosAdapter(LayoutInflater.from(context), cDatos));

				}
			}
		}

		/**
		 * ListView needs every getItemViewType value below this count, and an enum ordinal always
		 * is.
		 */
		@Override
		public int getViewTypeCount() {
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
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Drawing the last row asks for the next page while the last page had sites, saving
		 * posicion for the rebuilt list. Example: 20 rows after a 20-site page, so row 19 sets
		 * posicion to 18 and calls recargarDatos.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Al llegar a la última fila se pide la siguiente página
			if (position == rows.size() - 1) {
				if (n_nuevos_items != 0) {
					posicion = rows.size() - 2;
					recargarDatos(true);
				}
			}
			return rows.get(position).getView(convertView);
		}

	}
}
