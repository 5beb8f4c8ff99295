/*
 * Shows a scrolling wall of items downloaded page by page from a web service, narrowed by a day
 * chosen in spinner and a category chosen in spinner2. Picking a day or a category clears the
 * shared list objetos_descargados. TraerWidget then fetches one widget item and appends it, and
 * its callback calls recargarDatos, which hands the name of traerMuro to
 * CallsWebServices.generarCookieThread. TraerTimeline posts fecha_php, pagina and filtro, parses
 * each answer item by its tipo, and appends the page on the UI thread, where rellenar_datos
 * rebuilds a TimelineAdapter over the whole list. The adapter asks for the next page when its last
 * row is drawn, and the counters limpiezas and pedida drop answers that were asked for before the
 * list was cleared.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.dradaren.experiencias.CrearExperienciaFragment;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wall screen whose state is shared by the spinners, both AsyncTasks and the adapter. When Android
 * recreates the fragment through the no-argument constructor, fragment_manager, handler and
 * controlmuro stay null, so the rows built in TimelineAdapter receive null for them, and
 * rellenar_datos skips crear_menus.
 */
@SuppressLint("ValidFragment")
public class MuroFragment extends Fragment {

	Button escanear, cargar;
	ListView listView;
	Spinner spinner, spinner2;
	Utils objAcceso = new Utils();
	/**
	 * fecha_php is the selected day's start as a Unix-seconds string taken from dias. filtro is
	 * the comma-separated list of item types sent as "filtro", and it stays null until spinner2
	 * reports a selection.
	 */
	String fecha_php, filtro, id_municipio, id_usuario;
	/**
	 * objetos_descargados is the one list that pages accumulate into. Each per-day array receives
	 * a copy of that list in rellenar_datos while its day is selected.
	 */
	ArrayList<ObjMuro> objetos_descargados, anteriores_array = new ArrayList<ObjMuro>(),
			hoy_array = new ArrayList<ObjMuro>(), manana_array = new ArrayList<ObjMuro>(),
			dia1_array = new ArrayList<ObjMuro>(), dia2_array = new ArrayList<ObjMuro>(),
			dia3_array = new ArrayList<ObjMuro>();
	/**
	 * Request code passed with the scanner intent in abrirScan.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	/**
	 * Static so that the static abrirScan and isCameraAvailable can reach it. It is set in
	 * onCreateView and again in declarar_variables, and it is null until then.
	 */
	static Activity activity;
	TimelineAdapter adapter;
	/**
	 * pagina is the next page to request and grows by one per accepted answer. n_nuevos_items is
	 * the size of the last page, and zero stops the adapter from asking for more. posicion is the
	 * row to reselect after a scroll-triggered load. hora_actual is the hour of day that
	 * calcular_dias reads and TraerWidget sends.
	 */
	int pagina = 1, n_nuevos_items = 0, posicion = 0, hora_actual = 0;
	EditText pasando;
	/**
	 * The most recent TraerTimeline, kept so that onStop and onDestroy can cancel it while it
	 * runs.
	 */
	public TraerTimeline obtener_timeline;
	LinearLayout linear_filtros;
	AQuery aq;
	Utils acceso = new Utils();
	ProgressBar cargar_timeline, cargar_timeline_arriba;
	/**
	 * Set to true each time a timeline answer reaches the UI thread, including dropped ones.
	 */
	public boolean actualizar = false;
	/**
	 * Progress dialog opened by TraerWidget and dismissed when the timeline answer arrives or when
	 * there is no connection.
	 */
	ProgressDialog dialog_ce;
	CPreferencias cp;
	/**
	 * Last widget item parsed by TraerWidget. It is a field, so a failed fetch leaves the previous
	 * item in place.
	 */
	ObjMuro sitio;

	// Los dias que se recogerán: anteriores, hoy, mañana, dia+3
	private long[] dias = new long[6];
	/**
	 * Per-day page to resume from, parallel to dias. rellenar_datos stores pagina here, and
	 * limpiar_pantalla and calcular_dias reset every entry to 1.
	 */
	private int[] pag_dias = new int[6];
	RelativeLayout relative_experiencias;
	/**
	 * Spinner labels. Entries 3 to 5 are weekday names from DateFormat, and the spinner listener
	 * matches them again after capitalising their first letter.
	 */
	protected final String[] nombre_dias = new String[6];
	boolean pulsado0 = false, pulsado1 = true, pulsado2 = false, pulsado3 = false,
			pulsado4 = false, pulsado5 = false, pulsadoNuevo = false, nuevoTodo = false, noScroll = true;
	FragmentManager fragment_manager;
	Handler handler;
	ControlMuro controlmuro;
	/**
	 * Used when the framework recreates the fragment; the three collaborators set by the other
	 * constructor stay null.
	 */
	public MuroFragment() {
	}
	/**
	 * Keeps the fragment manager, handler and ControlMuro that the rows and rellenar_datos pass on
	 * or call.
	 */
	@SuppressLint("ValidFragment")
	public MuroFragment(FragmentManager fragment_manager, Handler handler, ControlMuro controlmuro) {
		this.fragment_manager = fragment_manager;
		this.handler = handler;
		this.controlmuro = controlmuro;
	}
	View v;
	/**
	 * The order matters: declarar_variables finds the views and fills dias and nombre_dias before
	 * escuchadores and addItemsOnSpinner use them. Enumerados.MURO_FRAGMENT publishes this
	 * instance in a static field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.murofragment, container, false);
		Enumerados.MURO_FRAGMENT = this;
		objetos_descargados = new ArrayList<ObjMuro>();
		activity = getActivity();
		declarar_variables();
		aq = new AQuery(activity);
		escuchadores();
		addItemsOnSpinner();
		return v;
	}

	/**
	 * We add the items to the combos
	 */
	@SuppressLint("DefaultLocale")
	public void addItemsOnSpinner() {
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.anteriores)); // ayer
		list.add(getString(R.string.hoy)); // Hoy
		list.add(getString(R.string.manana)); // Mañana
		// Capitalises the first letter of the weekday name. The listener below rebuilds exactly
		// this string, so both must change together.
		list.add(nombre_dias[3].substring(0, 1).toUpperCase() + nombre_dias[3].substring(1)); // dia1
		list.add(nombre_dias[4].substring(0, 1).toUpperCase() + nombre_dias[4].substring(1)); // dia2
		list.add(nombre_dias[5].substring(0, 1).toUpperCase() + nombre_dias[5].substring(1)); // dia3
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.sitiosmallshi_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		List<String> list1 = new ArrayList<String>();
		list1.add(getString(R.string.todo));
		list1.add(getString(R.string.eventos));
		list1.add(getString(R.string.alertas));
		list1.add(getString(R.string.noticias));
		list1.add(getString(R.string.municipal));
		list1.add(getString(R.string.social));

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),
				R.layout.sitiosmallshi_spinner_item, list1);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter2);
		// Selects "hoy". No other code in onCreateView starts a load, so the first wall load
		// depends on the spinner reporting this selection to the listener set next.
		spinner.setSelection(1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				// The selection is matched by label text rather than position. Each label leads to
				// its pulsamosN, which clears the list and starts the widget-then-timeline
				// sequence for that day.
				if (spinner.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.anteriores))) pulsamos0();
				if (spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hoy))) pulsamos1();
				if (spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.manana))) pulsamos2();
				if (spinner
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase(
								nombre_dias[3].substring(0, 1).toUpperCase()
										+ nombre_dias[3].substring(1))) pulsamos3();
				if (spinner
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase(
								nombre_dias[4].substring(0, 1).toUpperCase()
										+ nombre_dias[4].substring(1))) pulsamos4();
				if (spinner
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase(
								nombre_dias[5].substring(0, 1).toUpperCase()
										+ nombre_dias[5].substring(1))) pulsamos5();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				if (spinner2.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.todo))) {
					filtro = "0";
					pulsadoNuevo = true;
					if (nuevoTodo) actualizarDatos(fecha_php);
				}
				if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.eventos))) {
					nuevoTodo = true;
					pulsadoNuevo = true;
					// Events send a fixed list of three type codes in one filter string, and
					// "social" sends a list of two. The other categories send a single Enumerados
					// code.
					filtro = String.valueOf("9,1,2");
					// actualizarDatos clears the list and reloads the widget and then the first
					// page, with the current fecha_php field.
					actualizarDatos(fecha_php);
				}
				if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.alertas))) {
					nuevoTodo = true;
					pulsadoNuevo = true;
					filtro = String.valueOf(Enumerados.MURO_ELEMENTO_ALERTAS);
					actualizarDatos(fecha_php);
				}
				if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.noticias))) {
					nuevoTodo = true;
					pulsadoNuevo = true;
					filtro = String.valueOf(Enumerados.MURO_ELEMENTO_NOTICIAS);
					actualizarDatos(fecha_php);
				}
				if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.municipal))) {
					nuevoTodo = true;
					pulsadoNuevo = true;
					filtro = String.valueOf(Enumerados.MURO_ELEMENTO_EDIALOG);
					actualizarDatos(fecha_php);
				}
				if (spinner2.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.social))) {
					nuevoTodo = true;
					pulsadoNuevo = true;
					filtro = String.valueOf("8,11");
					actualizarDatos(fecha_php);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}
	
	private void llamarWidget(){
		// Without a connection only a message is shown, so the list that the caller has just
		// cleared stays empty.
		if (acceso.comprobarConexion(activity)){
			// TraerWidget adds the widget row, then reloads the wall (recargarDatos)
			this.traerWidget();
		}else {
			acceso.mostrarMensaje(activity, "comprobar_conexion");
		}
	}
	
	public void traerWidget(){
		// A new task is created on every call because an AsyncTask instance can execute only once.
		TraerWidget traer = new TraerWidget();
		traer.execute();
	}
	
	public static void abrirScan() {
		if (isCameraAvailable()) {
			// Started from the hosting activity, so the scan result goes to that activity's
			// onActivityResult and not to this fragment. The SCAN_MODES value is passed through to
			// the scanner as is.
			Intent intent = new Intent(activity, ZBarScannerActivity.class);
			intent.putExtra("SCAN_MODES", new int[] { 64 });
			activity.startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
		} else {
			Utils utils = new Utils();
			utils.mostrarMensaje(activity, "error");
		}
	}
	public static boolean isCameraAvailable() {
		// Relies on the static activity set in onCreateView and is only reached from abrirScan.
		PackageManager pm = activity.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	private void escuchadores() {
		// Logging-only scroll callbacks attached through AQuery to the same list view.
		aq.id(R.id.lista).scrolled(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.v("MuroFragment", "cambioScroll");
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				Log.v("MuroFragment", "onScroll");
			}
		});
		// pasando cannot be typed into, because declarar_variables removes its key listener, so a
		// tap on it opens the experience editor. The editor gets a DatosUsuario holding every
		// stored preference, the service URL and fixed "tipo" and "tipo_experiencia" extras, and
		// is started from the activity with request code 1.
		pasando.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
				DatosUsuario datos_usuario = new DatosUsuario();
				datos_usuario.setAllPreferences(cp.getAllPreferences());
				datos_usuario.setURLllamadasPHP(cp.getString(MisPreferencias.URLEncabezado)
						+ Enumerados.UrlAroundMe);
				Intent intent = new Intent(activity, CrearExperienciaFragment.class);
				Bundle b = new Bundle();
				b.putString("tipo", "0");
				b.putString("nombre_sitio", "");
				b.putString("tipo_experiencia", "2");
				b.putString("url", cp.getString(MisPreferencias.URLEncabezado));
				b.putSerializable("datosUsuario", datos_usuario);
				intent.putExtras(b);
				getActivity().startActivityForResult(intent, 1);
			}
		});
		escanear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirScan();
			}
		});
		// Control de scroll arriba o abajo del Redactar experiencia
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Direction is inferred by comparing with the previous callback: a larger first
				// visible index, or the same index with more visible rows, counts as down and
				// hides the compose bar. For example, going from index 2 to 4 hides it, and going
				// from 4 to 3 shows it again. noScroll lets the first downward callback pass
				// without hiding the bar.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					Log.e(this.getClass().toString(), "scrolling down");
					if (!noScroll) relative_experiencias.setVisibility(View.GONE);
					noScroll = false;
				} else if (mLastFirstVisibleItem > firstVisibleItem) {
					Log.e(this.getClass().toString(), "scrolling up");
					relative_experiencias.setVisibility(View.VISIBLE);
				} else if (mLastVisibleItemCount < visibleItemCount) {
					Log.e(this.getClass().toString(), "scrolling down");
					if (!noScroll) relative_experiencias.setVisibility(View.GONE);
					noScroll = false;
				} else if (mLastVisibleItemCount > visibleItemCount) {
					Log.e(this.getClass().toString(), "scrolling up");
					relative_experiencias.setVisibility(View.VISIBLE);
				}
				mLastFirstVisibleItem = firstVisibleItem;
				mLastVisibleItemCount = visibleItemCount;
			}
		});
	}
	/**
	 * Values from the previous scroll callback, both starting at 0.
	 */
	int mLastFirstVisibleItem, mLastVisibleItemCount;
	
	protected void pulsamos5() {
		// The list is cleared first, which sets pag_dias to 1, so pagina read from pag_dias[5] is
		// always 1 here. Every day selection therefore restarts at page 1.
		limpiar_pantalla();
		pulsadoNuevo = true;
		pulsado5 = true;
		pulsado1 = false;
		pulsado2 = false;
		pulsado3 = false;
		pulsado4 = false;
		pulsado0 = false;
		fecha_php = String.valueOf(dias[5]);
		pagina = pag_dias[5];
		llamarWidget();
	}
	/**
	 * Clearing the other flags after llamarWidget is still in time: the widget task's callback
	 * runs later on the UI thread, so TraerTimeline and rellenar_datos read the flags only after
	 * this method returns.
	 */
	protected void pulsamos4() {
		limpiar_pantalla();
		pulsadoNuevo = true;
		pulsado4 = true;
		fecha_php = String.valueOf(dias[4]);
		pagina = pag_dias[4];
		llamarWidget();
		pulsado1 = false;
		pulsado2 = false;
		pulsado3 = false;
		pulsado0 = false;
		pulsado5 = false;
	}
	/**
	 * Same sequence as pulsamos4, for dias[3], the first weekday after tomorrow.
	 */
	protected void pulsamos3() {
		limpiar_pantalla();
		pulsadoNuevo = true;
		pulsado3 = true;
		fecha_php = String.valueOf(dias[3]);
		pagina = pag_dias[3];
		llamarWidget();
		pulsado1 = false;
		pulsado2 = false;
		pulsado0 = false;
		pulsado4 = false;
		pulsado5 = false;
	}
	/**
	 * Same sequence for tomorrow, which is dias[2], midnight plus 86400 seconds.
	 */
	protected void pulsamos2() {
		limpiar_pantalla();
		pulsadoNuevo = true;
		pulsado2 = true;
		fecha_php = String.valueOf(dias[2]);
		pagina = pag_dias[2];
		llamarWidget();
		pulsado1 = false;
		pulsado0 = false;
		pulsado3 = false;
		pulsado4 = false;
		pulsado5 = false;
	}
	/**
	 * Same sequence for today, dias[1]. This is the default day.
	 */
	protected void pulsamos1() {
		limpiar_pantalla();
		pulsadoNuevo = true;
		pulsado1 = true;
		fecha_php = String.valueOf(dias[1]);
		pagina = pag_dias[1];
		llamarWidget();
		pulsado0 = false;
		pulsado2 = false;
		pulsado3 = false;
		pulsado4 = false;
		pulsado5 = false;
	}
	/**
	 * "Anteriores" uses dias[0], one second before today's midnight. Because pulsado0 is true,
	 * TraerTimeline also sends anterior=1 for this day.
	 */
	protected void pulsamos0() {
		pulsadoNuevo = true;
		limpiar_pantalla();
		pulsado0 = true;
		fecha_php = String.valueOf(dias[0]);
		pagina = pag_dias[0];
		llamarWidget();
		pulsado1 = false;
		pulsado2 = false;
		pulsado3 = false;
		pulsado4 = false;
		pulsado5 = false;
	}
	/** Times the list was cleared: a TraerTimeline asked before the last one drops its answer. */
	private volatile int limpiezas = 0;
	/** limpiezas when recargarDatos last asked for a load, which traerMuro then creates on another thread. */
	private volatile int pedida = 0;
	/**
	 * Clears the shared list in place and shows an empty adapter. pagina and every day's resume
	 * page in pag_dias drop to 1: the list no longer holds any day's items, so each reloads from its first.
	 */
	private void limpiar_pantalla() {
		// Bumping the counter makes every TraerTimeline that was requested before now compare
		// unequal and discard its answer.
		limpiezas++;
		Arrays.fill(pag_dias, 1);
		if (objetos_descargados != null) {
			objetos_descargados.clear();
			// The adapter is rebuilt over the same list object, which is now empty, so the
			// ListView shows no rows until the next page is rendered.
			adapter = new TimelineAdapter(objetos_descargados);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pagina = 1;
		}
	}
	private void declarar_variables() {
		// All lookups need v, which onCreateView inflates before calling this method.
		spinner = (Spinner) v.findViewById(R.id.spinner);
		spinner2 = (Spinner) v.findViewById(R.id.spinner2);
		listView = (ListView) v.findViewById(R.id.lista);
		cargar = (Button) v.findViewById(R.id.cargar);
		cargar_timeline = (ProgressBar) v.findViewById(R.id.cargar_timeline);
		cargar_timeline_arriba = (ProgressBar) v.findViewById(R.id.cargar_timeline_arriba);
		linear_filtros = (LinearLayout) v.findViewById(R.id.linear_filtros);
		pasando = (EditText) v.findViewById(R.id.pasando);
		escanear = (Button) v.findViewById(R.id.escanear);
		relative_experiencias = (RelativeLayout) v.findViewById(R.id.relative_experiencias);
		objetos_descargados = new ArrayList<ObjMuro>();
		// Removing the key listener keeps the field from being edited, so it acts only as the tap
		// target set up in escuchadores.
		pasando.setKeyListener(null);
		// Calculamos los dias del combo
		calcular_dias();
		// Today, dias[1], is the default date, so calcular_dias must run before this line and
		// before addItemsOnSpinner reads nombre_dias.
		fecha_php = String.valueOf(dias[1]);
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		// id_usuario is passed to the PromoRow and ExperienciaRow rows.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		activity = getActivity();
	}
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	private void calcular_dias() {
		// Gets today's local midnight in seconds by formatting the current time as dd/MM/yyyy and
		// parsing it back, which drops the time of day. For example, at 15:30 the value of time
		// becomes the same day's 00:00. If parsing fails, time stays 0 and hora_actual is not set.
		long hoy = System.currentTimeMillis() / 1000;
		Date enu = new Date(hoy * 1000);
		String fecha = DateFormat.format("dd/MM/yyyy", enu).toString();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Date date;
		long time = 0, aux = 0;
		try {
			date = format.parse(fecha);
			Calendar calendar = Calendar.getInstance();
			hora_actual = calendar.get(Calendar.HOUR_OF_DAY);
			time = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		aux = time;
		int i = 0;
		// Trace with midnight T: dias[0] is T-1, dias[1] is T, and aux becomes T+86400. Each later
		// day takes aux and then adds 86400, giving T+86400, T+172800, T+259200 and T+345600 for
		// entries 2 to 5. The steps are a fixed 86400 seconds apart.
		for (i = 0; i < 6; i++) {
			pag_dias[i] = 1;
			if (i == 0) dias[0] = time - 1;
			nombre_dias[0] = acceso.getStringResourceByName(getActivity(), "anteriores");
			if (i == 1) {
				dias[1] = time;
				aux = time + 86400;
				nombre_dias[1] = acceso.getStringResourceByName(getActivity(), "hoy");
			}
			if (i > 1) {
				if (i == 2) nombre_dias[2] = acceso.getStringResourceByName(getActivity(), "manana");
				if (i > 2) {
					long aux_date = aux * 1000;
					Date date_semana = new Date(aux_date);
					// Entries 3 to 5 are labelled with the full weekday name of their date in the
					// device locale.
					String dia_semana = DateFormat.format("EEEE", date_semana).toString();
					nombre_dias[i] = dia_semana;
				}
				dias[i] = aux;
				aux += 86400;
			}
		}
	}
	public void scrollRight(final HorizontalScrollView h) {
		// Over three seconds, on each tick of the timer, which asks for a tick every 1 ms, the
		// view is scrolled back to its start position (0, 0).
		new CountDownTimer(3000, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				h.scrollTo(0, 0);
			}
			@Override
			public void onFinish() {
			}
		}.start();
	}
	/**
	 * RELLENAR TIMELINE
	 */
	
	public ObjMuro parserSocial(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setIdTwitter(e.getString("id_twitter"));
		objMuro.setIdFacebook(e.getString("idperfil"));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("description"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setEnlace(e.getString("link"));
		objMuro.setAutor(e.getString("nombreu"));
		objMuro.setTipo(e.getString("redestipo"));
		return objMuro;
	}
	
	/**
	 * A site event carries the site's coordinates and its start and end times, together with the
	 * like counters.
	 */
	public ObjMuro parserEventosSitios(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setIstodoeldia(Integer.parseInt(e.getString("istododia")));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setSitio(e.getString("sitio"));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setLatitud(Double.parseDouble(e.getString("latitude")));
		objMuro.setLongitud(Double.parseDouble(e.getString("longitude")));
		objMuro.setFin(Integer.parseInt(e.getString("fin")));
		objMuro.setInfo(e.getString("info"));
		return objMuro;
	}
	
	/**
	 * Carries only the vote, like and state counters, with no images, text or date.
	 */
	public ObjMuro parserEdialog(ObjMuro objMuro, JSONObject e) throws NumberFormatException, JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		objMuro.setAfavor(Integer.parseInt(e.getString("afavor")));
		objMuro.setEncontra(Integer.parseInt(e.getString("encontra")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setEstado(Integer.parseInt(e.getString("estado")));
		return objMuro;
	}
	
	/**
	 * VIP promotions take their site, site type and like counters from the answer.
	 */
	public ObjMuro parserPromosVip(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setSitio(e.getString("sitio"));
		objMuro.setTipositio(Integer.parseInt(e.getString("tipositio")));
		return objMuro;
	}
	
	
	/**
	 * Experiences add a star rating and the author's name and avatar.
	 */
	public ObjMuro parserExperiencias(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setRating(Integer.parseInt(e.getString("stars")));
		objMuro.setAutor(e.getString("nombreautor"));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setAvatar(e.getString("avatar"));
		return objMuro;
	}
	
	/**
	 * A news item carries only its images, text, date and like counters.
	 */
	public ObjMuro parsearNoticia(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		return objMuro;
	}
	
	public ObjMuro parserAlerta(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		objMuro.setLatitud(Double.parseDouble(e.getString("latitude")));
		objMuro.setLongitud(Double.parseDouble(e.getString("longitude")));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setSitio(e.getString("sitio"));
		// A static map image is built only when both coordinates are non-zero; otherwise the image
		// is an empty string. The "servidor" system property, when set, replaces the default map
		// host.
		if (objMuro.getLatitud() != 0 && objMuro.getLongitud() != 0){
			objMuro.setImagen(System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/staticmap?zoom=17&size=130x125&maptype=roadmap&markers=color:blue%7Clabel:S%7C" + objMuro.getLatitud() + "," + objMuro.getLongitud() + "&sensor=false");
		}else{
			objMuro.setImagen("");
		}
		
		return objMuro;
	}
	
	/**
	 * A promotion's "esvip" string later decides in TimelineAdapter whether it is drawn as a VIP
	 * row.
	 */
	public ObjMuro parsearPromo(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setPromocion(e.getString("descuento"));
		objMuro.setSitio(e.getString("sitio"));
		objMuro.setSubtipo(Integer.parseInt(e.getString("subtipo")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setEsVip(e.getString("esvip"));
		return objMuro;
	}
	
	public ObjMuro parsearAgenda(ObjMuro objMuro, JSONObject e) throws NumberFormatException, JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setSubtipo(Integer.parseInt(e.getString("subtipo")));
		objMuro.setDescripcion(e.getString("descripcion"));
		objMuro.setIstodoeldia(Integer.parseInt(e.getString("istododia")));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		objMuro.setFin(Integer.parseInt(e.getString("fin")));
		objMuro.setInfo(e.getString("info"));
		return objMuro;
	}
	
	/**
	 * A meetup adds a street address and the author's name and avatar.
	 */
	private ObjMuro parsearQuedada(ObjMuro objMuro, JSONObject e) throws JSONException{
		objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
		objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setDireccion(e.getString("calle"));
		objMuro.setAutor(e.getString("autor"));
		objMuro.setAvatar(e.getString("avatar"));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setNgusta((Integer.parseInt(e.getString("ngusta"))));
		objMuro.setIlike((Integer.parseInt(e.getString("ilike"))));
		return objMuro;
	}
	
	/**
	 * Collects the "imagen" value of each element in order. If an element fails to read, the
	 * images gathered up to that point are kept and the rest are dropped. A null array gives an
	 * empty list.
	 */
	public void traerArrayImagenes(ObjMuro obj_muro, JSONArray matrizava) throws JSONException{
		ArrayList<String> imagenes = new ArrayList<String>();
		if (matrizava != null){
			try{
				int len = matrizava.length();
				for (int j = 0; j < len; j++)imagenes.add(matrizava.getJSONObject(j).getString("imagen"));
				}catch(Exception e){}
		}
		obj_muro.setImagenes(imagenes);
		if (imagenes.size() > 0) {
			String primera = imagenes.get(0);
		}
	}
	
	/**
	 * Descarga datos para el scroll down
	 */
	public class TraerTimeline extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {
		/** limpiezas when the load was asked (recargarDatos), not when it starts. */
		private final int limpieza = pedida;
		/**
		 * Shows the top progress bar while a page loads. This step is skipped when the fragment is
		 * no longer attached.
		 */
		@Override
		protected void onPreExecute() {
			if (getActivity() != null){
				getActivity().runOnUiThread(new Runnable() { @Override public void run() { cargar_timeline_arriba.setVisibility(View.VISIBLE); } });
			}
		}
		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params) {
			ArrayList<ObjMuro> objetos_descargados = null;
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// The shared fields are read here, when the background work starts, so a change made
			// between the request and this moment is what gets sent.
			Log.v("MuroFragment.fecha", fecha_php);
			data.add(new BasicNameValuePair("fecha", fecha_php));
			data.add(new BasicNameValuePair("pag", String.valueOf(pagina)));
			data.add(new BasicNameValuePair("filtro", filtro));
			int anterior = 0;
			// Only the "anteriores" entry sends anterior=1, alongside its date of midnight minus
			// one second.
			if (pulsado0) anterior = 1;
			data.add(new BasicNameValuePair("anterior", String.valueOf(anterior)));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			JSONArray matrizava = callsWebServices.postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi + "/muro/getMuro", data, false);
			// A load asked before limpiar_pantalla cleared the list for a new day or filter drops its
			// answer (and its onPostExecute): it would otherwise move the page counter and fill the
			// list cleared for the new selection.
			if (limpieza != limpiezas) cancel(false);
			// A null answer is treated as a failure: pagina does not advance, the page count
			// becomes 0 and null is returned.
			if (matrizava == null) {
				n_nuevos_items = 0;
				objetos_descargados = null;
			} else if (!isCancelled()) {
				ArrayList<ObjMuro> nuevos = new ArrayList<ObjMuro>();
				try {
					// pagina advances before parsing, even for an empty page. For example, a first
					// page of 10 items leaves pagina at 2 and n_nuevos_items at 10, and a later
					// empty page still advances pagina but sets n_nuevos_items to 0, which stops
					// loading on scroll.
					pagina++;
					if (matrizava.length() == 0) {
						n_nuevos_items = 0;
					}
					for (int i = 0; i < matrizava.length(); i++) {
						n_nuevos_items = matrizava.length();
						try {
						JSONObject e = matrizava.getJSONObject(i);
						ObjMuro objMuro = new ObjMuro();
						objMuro.setTipoMuro(Integer.parseInt(e.getString("tipo")));
						objMuro.setTitulo(e.getString("titulo"));
						// An unknown tipo matches no case, and the item is still added with only
						// its type and title. TimelineAdapter then makes no row for it.
						switch (objMuro.getTipoMuro()) {
						case Enumerados.MURO_ELEMENTO_AGENDA: // Agenda
							objMuro = parsearAgenda(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_QUEDADA: // Quedada
							objMuro = parsearQuedada(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_PROMOCION: // Promocion
							objMuro = parsearPromo(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_NOTICIAS: // Noticia
							objMuro = parsearNoticia(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_ALERTAS: // Alertas
							objMuro = parserAlerta(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_EDIALOG://EDialog
							objMuro = parserEdialog(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_PROMOS_VIP://Producto VIP
							objMuro = parserPromosVip(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_EXPERIENCIAS://Experiencias
							objMuro = parserExperiencias(objMuro, e);
							break;	
						case Enumerados.MURO_ELEMENTO_EVENTOS_SITIOS://Evento de un sitio
							objMuro = parserEventosSitios(objMuro, e);
							break;
						case Enumerados.MURO_ELEMENTO_SOCIAL: // Social
							objMuro = parserSocial(objMuro, e);
							break;
						}
						// Collects this page only. onPostExecute appends it to the fragment's
						// shared list on the UI thread, where pages accumulate; limpiar_pantalla
						// is what empties it.
						nuevos.add(objMuro);
						} catch (Exception ex) {
						}
					}
				} catch (Exception e) {
				}
				objetos_descargados = nuevos;
			}
			return objetos_descargados;
		}
		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> objetos_descargados_re) {
			if (getActivity() != null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cargar_timeline_arriba.setVisibility(View.VISIBLE);
						cargar_timeline.setVisibility(View.GONE);
						if (dialog_ce != null) {
							dialog_ce.dismiss();
						}
						cargar_timeline_arriba.setVisibility(View.GONE);
						actualizar = true;
						// This check is repeated because limpiar_pantalla can run on the UI thread
						// after doInBackground has made its own check.
						if (limpieza != limpiezas) return;
						if (objetos_descargados_re != null) objetos_descargados.addAll(objetos_descargados_re);
						// After a failed request the list already held is rendered again if it is
						// not empty.
						if (objetos_descargados_re == null) {
							n_nuevos_items = 0; // Lista vacía
							if (objetos_descargados != null
									& objetos_descargados.size() > 0) {
								rellenar_datos(objetos_descargados);
							}
						} else {
							// Shows the cargar button when nothing at all has been collected. A
							// page that is empty while earlier rows exist is simply rendered
							// again.
							if (objetos_descargados.size() == 0) {
								cargar.setVisibility(View.VISIBLE);
								n_nuevos_items = 0; // Lista vacía
							} else { // Mostramos los datos recibidos
								rellenar_datos(objetos_descargados);
								cargar.setVisibility(View.GONE);
							}
						}
					}
				});				
			}
		}
	}
	
	/**
	 * Descarga Noticias de un nuevo widget
	 */
	public class TraerWidget extends AsyncTask<Void, Void, ObjMuro> {
		String res;
		@Override
		protected ObjMuro doInBackground(Void... arg0) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// The hour of day read in calcular_dias is the only parameter sent.
			data.add(new BasicNameValuePair("hora", String.valueOf(hora_actual)));
			
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			JSONArray matrizava = callsWebServices.postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi + "/widget/getWidget", data, false);
			try {
				if (matrizava != null) {
					// Only the first element is used. An empty array throws a JSONException, which
					// is caught, and in that case the sitio left by an earlier call is returned.
					JSONObject e = matrizava.getJSONObject(0);
					sitio = new ObjMuro();
					sitio.setId(Integer.parseInt(e.getString("id")));
					sitio.setDescripcion(e.getString("frase"));
					Log.v("MuroFragment.descripcion", e.getString("frase"));
					sitio.setTitulo(e.getString("titulo"));
					// Type 12 is the value that TimelineAdapter maps to WidgetRow.
					sitio.setTipoMuro(12);
					sitio.setTipo(e.getString("tipo"));
					sitio.setTiponegocio(Integer.parseInt(e.getString("tipoPadreSitio")));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return sitio;
		}
		@Override
		protected void onPreExecute() {
			if (getActivity() != null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialog_ce != null) dialog_ce.dismiss();
						dialog_ce = new ProgressDialog(getActivity());
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});		
			}
		}
		@Override
		protected void onPostExecute(final ObjMuro respuesta) {
			if (activity != null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (respuesta != null){
							objetos_descargados.add(sitio);
						}
						recargarDatos(true, fecha_php);
					}
				});			
			}			
		}
	}
	/**
	 * FILTRAR DATOS
	 */
	void rellenar_datos(ArrayList<ObjMuro> descar) {
		if (descar != null) {
			if (descar.size() > 0) {
				if (pulsado0) anteriores_array = new ArrayList<ObjMuro>(descar);
				if (pulsado1) hoy_array = new ArrayList<ObjMuro>(descar);
				if (pulsado2) manana_array = new ArrayList<ObjMuro>(descar);
				if (pulsado3) dia1_array = new ArrayList<ObjMuro>(descar);
				if (pulsado4) dia2_array = new ArrayList<ObjMuro>(descar);
				if (pulsado5) dia3_array = new ArrayList<ObjMuro>(descar);
				if (descar != null){
					adapter = new TimelineAdapter(descar);
					listView.setAdapter(adapter);
				}
				if (pulsado0) pag_dias[0] = pagina;
				if (pulsado1) pag_dias[1] = pagina;
				if (pulsado2) pag_dias[2] = pagina;
				if (pulsado3) pag_dias[3] = pagina;
				if (pulsado4) pag_dias[4] = pagina;
				if (pulsado5) pag_dias[5] = pagina;
				// A new day or category jumps to the top. A scroll-triggered page reselects
				// posicion, which getView set to two rows before the old end: with 20 rows, for
				// example, the selection returns to row 18.
				if (pulsadoNuevo){
					listView.setSelectionAfterHeaderView();
					pulsadoNuevo = false;
				}else{
					listView.setSelection(posicion);
				}			
			}
			// crear_menus runs once, on the first render that has a ControlMuro.
			if (unavez && controlmuro != null){
				unavez = false;
				controlmuro.crear_menus();
			}
		}
	}
	boolean unavez = true;
	@Override
	public void onStop() {
		super.onStop();
		// cancel(true) may interrupt the running request, and a cancelled task gets no
		// onPostExecute call.
		if (obtener_timeline != null && obtener_timeline.getStatus() == AsyncTask.Status.RUNNING) obtener_timeline.cancel(true);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same cancellation as in onStop, for the case where the fragment is destroyed without
		// being stopped first.
		if (obtener_timeline != null && obtener_timeline.getStatus() == AsyncTask.Status.RUNNING) obtener_timeline.cancel(true);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Recarga toda la cookie
	 */
	public void recargarDatos(boolean comp, String fecha_php) {
		// Records which clear this load belongs to, so that the TraerTimeline created later
		// compares against the state at request time.
		pedida = limpiezas;
		if (acceso.comprobarConexion(activity)){
			// Passes this fragment and the name of traerMuro to
			// CallsWebServices.generarCookieThread.
			CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.muro.MuroFragment",
					"traerMuro", this);
		} else {
			// Without a connection, the dialog opened by TraerWidget is closed here, because no
			// timeline answer will arrive to close it.
			if (dialog_ce != null) dialog_ce.dismiss();
			acceso.mostrarMensaje(activity, "comprobar_conexion");
		}
	}
	
	public void traerMuro(){
		// A new task is created for each page and kept in obtener_timeline, so that the lifecycle
		// callbacks can cancel it.
		obtener_timeline = new TraerTimeline();
		obtener_timeline.execute(activity);
	}
	
	/**
	 * Clears the list and reloads the widget and first page for the date held in the fecha_php
	 * field.
	 */
	public void actualizarDatos(String fecha_php) {
		limpiar_pantalla();
		llamarWidget();
	}
	
	/**
	 * Replaces one item of the shared list and rebuilds the adapter. posicion is a list index,
	 * which includes the widget item and any items that have no row, and it must be below the list
	 * size.
	 */
	public void actualizarDatos(ObjMuro obj, int posicion){
		if (objetos_descargados != null && objetos_descargados.size() > 0) {
			objetos_descargados.set(posicion, obj);
			adapter = new TimelineAdapter(objetos_descargados);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Adapter con más tipos de rows
	 */
	public class TimelineAdapter extends BaseAdapter {
		/**
		 * Rows are built only once, in the constructor. A changed list needs a new adapter, which
		 * is why callers create one each time.
		 */
		final List<Row> rows = new ArrayList<Row>();

		/**
		 * Makes one Row per item by tipoMuro and passes the list index to the MuroRow and
		 * EventoSitioRow rows. A promotion becomes a PromoVipRow when esVip is "1", a PromoRow for
		 * any other non-null value, and no row when esVip is null; unknown types get no row
		 * either. Because of this, row positions can fall behind list indexes.
		 */
		TimelineAdapter(ArrayList<ObjMuro> cDatoss) {
			if (cDatoss != null){
				for (int i = 0; i < cDatoss.size(); i++) {
					ObjMuro cDatos = cDatoss.get(i);
					switch (cDatos.getTipoMuro()) {
					case Enumerados.MURO_ELEMENTO_AGENDA: // Agenda
					case Enumerados.MURO_ELEMENTO_QUEDADA: // Quedada
					case Enumerados.MURO_ELEMENTO_NOTICIAS: // Noticia
					case Enumerados.MURO_ELEMENTO_EDIALOG: // EDialog
						rows.add(new MuroRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager, i, true, 0));
						break;
					case Enumerados.MURO_ELEMENTO_PROMOCION: // Promoción
						if (cDatos.getEsVip() != null){
							if (cDatos.getEsVip().equalsIgnoreCase("1")){
								rows.add(new PromoVipRow(LayoutInflater.from(activity), cDatos, getActivity()));
							}else{
								rows.add(new PromoRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager, handler, id_usuario, controlmuro));
							}						
						}
						break;
					case Enumerados.MURO_ELEMENTO_ALERTAS: // Alerta
						rows.add(new AlertasRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager));
						break;
					case Enumerados.MURO_ELEMENTO_PROMOS_VIP: //Promocion VIP
						rows.add(new PromoVipRow(LayoutInflater.from(activity), cDatos, getActivity()));
						break;
					case Enumerados.MURO_ELEMENTO_EXPERIENCIAS: //Experiencias
						rows.add(new ExperienciaRow(LayoutInflater.from(activity), cDatos, getActivity(), id_usuario));
						break;
					case Enumerados.MURO_ELEMENTO_EVENTOS_SITIOS: //Eventos de un sitio
						rows.add(new EventoSitioRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager, i));
						break;
					case Enumerados.MURO_ELEMENTO_SOCIAL: //RRSS
						rows.add(new SocialRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager));
						break;
					case 12: //Widget
						rows.add(new WidgetRow(LayoutInflater.from(activity), cDatos, getActivity(), fragment_manager));
						break;
					}
				}
			}			
		}
		/**
		 * Sized by the Row.RowType enum, so every getViewType result must lie between 0 and that
		 * count.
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
			// Returns the position itself rather than the item, and getItemId returns the same
			// value.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		// Descarga más datos si hace scroll hasta la última posición
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Drawing the last row starts the next page when the previous page was not empty, and
			// posicion is set so that rellenar_datos can return near this spot.
			if (position == rows.size() - 1 && n_nuevos_items != 0) {				
				cargar_timeline.setVisibility(View.VISIBLE);
				posicion = rows.size() - 2;
				recargarDatos(true, fecha_php);
			}
			// The row builds or reuses its view from convertView, which the ListView recycles per
			// view type.
			return rows.get(position).getView(convertView);
		}
	}
}
