/*
 * Shows a store's catalog: a horizontal strip of category tabs, a container below it that holds a
 * subcategory, product-list or product-detail fragment, and a cart badge with the item count. Data
 * comes from AsyncTasks that post to web service endpoints and parse JSON arrays: Obtener_Seccion
 * for categories, ObtenerProductos for a category's products and Cargar_Producto for one product.
 * Cargar_BD sums the cart quantities stored in SQLite for the current site. Category and product
 * loads are started through CallsWebServices.generarCookieThread, which receives this class name
 * and the name of the public method obtenerSeccion or obtenerProductos, so those method names must
 * match the strings. The fields id_padre, npedidos and dialog_ce carry state between the tab
 * listener, the tasks and the badge, and the badge is also refreshed by an "ActualizarCarro"
 * broadcast and by a "carro" message on msgHandler.
 */
package com.dradaren.sitiosmallshi.tienda;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.views.BadgeView;
import com.dradaren.utils.views.HorizontalListView;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with the extras read in obtener_bundle; quecarga chooses between the catalog
 * flow ("catalogo") and opening one product's detail directly ("detalle").
 */
public class Secciones_Fragment extends FragmentActivity {

	ImageView anadir;
	BadgeView badge_carro;
	/**
	 * id_padre is the category sent with the next request and changes on every tab tap;
	 * id_padre_copy keeps the value from the intent and becomes the id of the leading "all" tab.
	 * id_producto is only read by Cargar_Producto.
	 */
	String id_sitio, id_padre, id_padre_copy, id_usuario, titulo, quecarga, id_producto;
	CPreferencias cp;
	Cargar_BD tarea;
	/**
	 * Cursor over the carrito table, opened and closed inside Cargar_BD.doInBackground.
	 */
	Cursor data;
	/**
	 * Opened by Cargar_BD and also queried by buscame_restaurante, so that method only works while
	 * Cargar_BD holds the database open.
	 */
	private SQLiteDatabase database;
	/**
	 * Set to false after the first successful category load so the tab strip is built once.
	 */
	boolean primera = true;
	/**
	 * Cart count shown on the badge: Cargar_BD adds quantities into it, while the ActualizarCarro
	 * broadcast overwrites it.
	 */
	int npedidos = 0;
	BroadcastReceiver objBroadcast;
	Handler msgHandler;
	Producto productoSeleccionado;
	ObjetoPromo promoSeleccionada;
	/**
	 * Taken when the field is initialized, before onCreate, and handed to every fragment the tasks
	 * create.
	 */
	FragmentManager fragment_manager = getSupportFragmentManager();
	/**
	 * Static so the static actualizarSeccionMarcada can reach it; each Obtener_Seccion run
	 * replaces it with a new list that starts with the "all" tab.
	 */
	static ArrayList<ObjMuro> seccion;
	/**
	 * The same categories as seccion without the leading "all" entry; this is the list
	 * Secciones_Padre receives.
	 */
	ArrayList<ObjMuro> copia;
	/**
	 * One dialog field for all three loader tasks: each onPreExecute replaces it and the matching
	 * onPostExecute closes it.
	 */
	ProgressDialog dialog_ce;
	String idSeleccionado, tituloSeleccionado;
	static LineaSeccion linear_adapter;
	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	ArrayList<Producto> productos;
	RelativeLayout comprar;
	HorizontalListView marcogeneral;
	ArrayList<Talla> tallas = new ArrayList<Talla>();
	Utils acceso = new Utils();
	ArrayList<ObjetoPromo> promos = new ArrayList<ObjetoPromo>();
	Obtener_Seccion obtener_seccion;
	SeccionAdapter_Una seccion_adapter_una;
	Cargar_Producto cargar_pr;
	int tipo;
	/**
	 * Column order matters: Cargar_BD reads index 4 (cantidad) as the quantity and index 5
	 * (id_cabecera) as the cart header id.
	 */
	private static final String[] fields = { "id_producto", "nombre", "precio",
			"foto", "cantidad", "id_cabecera", "_id" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_seccion_fragment);
		// Must run before declarar_variables, which writes titulo into the site header.
		obtener_bundle();
		declarar_variables();
		// Creates the empty adapters that pintame_secciones fills once categories arrive.
		rellenar_cuadros();
		// Registers the ActualizarCarro receiver; finish or onDestroy unregisters it.
		recibir_eventos();
		npedidos = 0;
		// The handler is passed to every fragment this activity shows; a message whose object is
		// the "carro" string starts a new cart count.
		if (msgHandler == null) {
			msgHandler = new Handler() {
				@Override
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					String aResp = (String) msg.obj;
					if (aResp == "carro") {
						// Cleared first because Cargar_BD adds each matching quantity onto
						// npedidos instead of assigning it.
						npedidos = 0;
						tarea = new Cargar_BD();
						tarea.execute(Secciones_Fragment.this);
					}

				}
			};
		}
		// In catalog mode the cart is counted for the badge and the children of id_padre are
		// requested; that result then builds the tab strip and the first Secciones_Padre fragment.
		if (quecarga.equalsIgnoreCase("catalogo")) {
			if (!acceso.ComprobarConexion(Secciones_Fragment.this)) {
				acceso.mostrarMensaje(getApplicationContext(),
						"comprobar_conexion");
				return;
			}
			tarea = new Cargar_BD();
			tarea.execute(Secciones_Fragment.this);
			CallsWebServices.generarCookieThread(Secciones_Fragment.this,
					"com.dradaren.sitiosmallshi.tienda.Secciones_Fragment",
					"obtenerSeccion", Secciones_Fragment.this);
		}
		// In detail mode productoSeleccionado must have been passed, because getCategoria is
		// called on it; the promo form of DetalleProducto is used only when a promo was passed as
		// well.
		if (quecarga.equalsIgnoreCase("detalle")) {
			if (!acceso.ComprobarConexion(Secciones_Fragment.this)) {
				acceso.mostrarMensaje(getApplicationContext(),
						"comprobar_conexion");
				return;
			}
			Cnavegar objNavegar = new Cnavegar();
			DetalleProducto det;
			if (promoSeleccionada != null) {
				det = new DetalleProducto(productoSeleccionado,
						productoSeleccionado.getCategoria(), id_sitio,
						msgHandler, promoSeleccionada);
			} else {
				det = new DetalleProducto(productoSeleccionado,
						productoSeleccionado.getCategoria(), id_sitio,
						msgHandler);
			}
			objNavegar.CambiarFragmentoNorm(R.id.contenedor, det,
					"DetalleProducto", fragment_manager);
		}
		escuchadores();
	}

	/**
	 * Starts Cargar_Producto, which loads id_producto and then opens its detail fragment.
	 */
	public void obtenerProducto() {
		cargar_pr = new Cargar_Producto();
		cargar_pr.execute(Secciones_Fragment.this);
	}

	/**
	 * Starts Obtener_Seccion for the current id_padre; onCreate and the tab listener reach this
	 * method by its name passed as a string.
	 */
	public void obtenerSeccion() {
		obtener_seccion = new Obtener_Seccion();
		obtener_seccion.execute(Secciones_Fragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The header button closes the activity, and the cart area opens the cart for id_sitio and
	 * titulo.
	 */
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		comprar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				abre_carro();
			}
		});
	}

	public void abre_carro() {
		acceso.abreCarro(Secciones_Fragment.this, "1", id_sitio, titulo);
	}

	/**
	 * The badge is anchored to the anadir image. The header title joins the catalog string, " de "
	 * and the site name stored in preferences. id_usuario is read here for buscame_restaurante and
	 * ObtenerProductos.
	 */
	private void declarar_variables() {
		anadir = (ImageView) findViewById(R.id.anadir);
		badge_carro = new BadgeView(Secciones_Fragment.this, anadir);
		cp = new CPreferencias(Secciones_Fragment.this,
				MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		comprar = (RelativeLayout) findViewById(R.id.comprar);
		marcogeneral = (HorizontalListView) findViewById(R.id.marcogeneral1);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		encabezado.titulo
				.setText(getString(R.string.catalogo) + " de "
						+ cp.getString(MisPreferencias.NOMBRE_SITIO));
		encabezado_sitio.nombre_sitio.setText(titulo);
		encabezado_sitio.tipo.setText(getString(R.string.catalogo));
	}

	/**
	 * promo and producto are optional serializables and stay null when they are absent. The extras
	 * bundle itself and quecarga are dereferenced, so the intent must provide both.
	 */
	private void obtener_bundle() {
		Bundle bundle = getIntent().getExtras();

		if (bundle.getSerializable("promo") != null) {
			promoSeleccionada = (ObjetoPromo) bundle.getSerializable("promo");
		}
		if (bundle.getSerializable("producto") != null) {
			productoSeleccionado = (Producto) bundle
					.getSerializable("producto");
		}

		id_sitio = bundle.getString("id_sitio");
		id_padre = bundle.getString("id_padre");
		// The same key is read twice: id_padre changes as tabs are tapped, while the copy keeps
		// the starting category.
		id_padre_copy = bundle.getString("id_padre");
		titulo = bundle.getString("titulo");
		quecarga = bundle.getString("quecarga");
		id_producto = bundle.getString("id_producto");
	}

	/**
	 * Replaces both adapters with new empty ones; the strip keeps showing its old adapter until
	 * pintame_secciones sets linear_adapter on it again.
	 */
	void rellenar_cuadros() {
		ArrayList<ObjMuro> items = new ArrayList<ObjMuro>();
		ArrayList<ObjMuro> items_dos = new ArrayList<ObjMuro>();
		seccion_adapter_una = new SeccionAdapter_Una(this,
				R.layout.sitiosmallshi_fila_amigo, items);
		linear_adapter = new LineaSeccion(this,
				R.layout.sitiosmallshi_boton_timeline, items_dos);
	}

	/**
	 * For example, npedidos 3 shows a badge reading 3, while zero or less hides the badge without
	 * removing it.
	 */
	void actualizar_carro() {
		if (npedidos > 0) {
			badge_carro.setText(String.valueOf(npedidos));
			badge_carro.setBadgeBackgroundColor(getResources().getColor(
					R.color.blanco));
			badge_carro.setBadgePosition(5);
			badge_carro.setTextSize(10);
			badge_carro.setTextColor(getResources().getColor(
					R.color.naranja_smallshi));
			badge_carro.show();
			badge_carro.setVisibility(View.VISIBLE);
		} else {
			badge_carro.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds every category to both adapters and attaches linear_adapter to the strip only when the
	 * list is non-empty; the click listener is attached either way. The listener closes over
	 * viene, so taps always index the list passed in here.
	 */
	void pintame_secciones(final ArrayList<ObjMuro> viene) {
		if (viene.size() != 0) {
			for (ObjMuro n : viene) {
				seccion_adapter_una.add(n);
				linear_adapter.add(n);
			}
			marcogeneral.setAdapter(linear_adapter);
		}
		marcogeneral
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the first tab recreates both adapters and fills them again with the current tabs.
						if (position == 0) {
							rellenar_cuadros();
							pintame_secciones(viene);
						}
						// After the rebuild for position 0, n is still read from viene. That entry
						// is the "all" tab, with inicio "1" and id id_padre_copy, so tapping it
						// always follows the obtenerSeccion branch.
						ObjMuro n = viene.get(position);
						n.setChecked(true);
						// id_padre is what the next task sends as idpadre or idcate; for example,
						// tapping a category with id 12 and inicio "0" requests products with
						// idcate=12.
						id_padre = String.valueOf(n.getId());
						tituloSeleccionado = n.getTitulo();
						idSeleccionado = String.valueOf(n.getId());
						// inicio holds the server's tienehijos value: "0" marks a leaf category,
						// so its products are loaded, and any other value loads its subcategories.
						if (n.getInicio().equalsIgnoreCase("0")) {
							if (!acceso
									.ComprobarConexion(Secciones_Fragment.this)) {
								acceso.mostrarMensaje(Secciones_Fragment.this,
										"comprobar_conexion");
								return;
							}
							CallsWebServices
									.generarCookieThread(
											Secciones_Fragment.this,
											"com.dradaren.sitiosmallshi.tienda.Secciones_Fragment",
											"obtenerProductos",
											Secciones_Fragment.this);
						} else {
							id_padre = String.valueOf(n.getId());
							if (!acceso
									.ComprobarConexion(Secciones_Fragment.this)) {
								acceso.mostrarMensaje(Secciones_Fragment.this,
										"comprobar_conexion");
								return;
							}
							CallsWebServices
									.generarCookieThread(
											Secciones_Fragment.this,
											"com.dradaren.sitiosmallshi.tienda.Secciones_Fragment",
											"obtenerSeccion",
											Secciones_Fragment.this);
						}

						// Only the tapped tab stays checked, and LineaSeccion draws the underline
						// from this flag once notifyDataSetChanged redraws the strip.
						for (int i = 0; i < viene.size(); i++) {
							if (i != position) {
								viene.get(i).setChecked(false);
							}
						}
						linear_adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Starts ObtenerProductos for id_padre; the tab listener reaches this method by its name
	 * passed as a string to generarCookieThread.
	 */
	public void obtenerProductos() {
		ObtenerProductos obtener_productos = new ObtenerProductos();
		obtener_productos.execute(Secciones_Fragment.this);
	}

	/**
	 * Maps a cart header id to its id_restaurante for the current user. Returns "" when either
	 * input is null or no row matches, and needs the database field to be open.
	 */
	String buscame_restaurante(String entra) {
		String id_retorno = "";
		// Sin valores la consulta no puede coincidir con ninguna fila
		if (entra == null || id_usuario == null) {
			return id_retorno;
		}
		String sql = "SELECT id_restaurante FROM cabecera_restaurante WHERE id= ? AND id_usuario= ?";
		// The two values are bound as query arguments rather than concatenated into the SQL text.
		Cursor c = database.rawQuery(sql, new String[] { entra, id_usuario });
		if (c.moveToFirst()) {
			id_retorno = c.getString(0);
		}
		c.close();
		return id_retorno;
	}

	/**
	 * The broadcast's int extra "numero" replaces npedidos rather than adding to it; Bundle.getInt
	 * yields 0 when the key is missing, which hides the badge.
	 */
	public void recibir_eventos() {
		objBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getExtras();
				npedidos = b.getInt("numero");
				actualizar_carro();
			}
		};
		IntentFilter filtro_vr = new IntentFilter("ActualizarCarro");
		registerReceiver(objBroadcast, filtro_vr);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any still-running loader when the activity leaves the screen; a cancelled
		// AsyncTask does not reach onPostExecute.
		if (tarea != null && tarea.getStatus() == AsyncTask.Status.RUNNING) {
			tarea.cancel(true);
		}
		if (obtener_seccion != null
				&& obtener_seccion.getStatus() == AsyncTask.Status.RUNNING) {
			obtener_seccion.cancel(true);
		}
		if (cargar_pr != null
				&& cargar_pr.getStatus() == AsyncTask.Status.RUNNING) {
			cargar_pr.cancel(true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Setting objBroadcast to null keeps onDestroy from unregistering it a second time.
		if (objBroadcast != null) {
			IntentFilter filtro_vr = new IntentFilter("ActualizarCarro");
			registerReceiver(objBroadcast, filtro_vr);
			unregisterReceiver(objBroadcast);
			objBroadcast = null;
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters only if finish has not already done so.
		if (objBroadcast != null) {
			unregisterReceiver(objBroadcast);
			objBroadcast = null;
		}
		super.onDestroy();
	}

	/**
	 * Public static hook that moves the checked tab. posicion must be a valid index of seccion,
	 * and both seccion and linear_adapter must already exist, that is, after rellenar_cuadros and
	 * an Obtener_Seccion run.
	 */
	public static void actualizarSeccionMarcada(int posicion) {
		seccion.get(posicion).setChecked(true);
		for (int i = 0; i < seccion.size(); i++) {
			if (i != posicion) {
				seccion.get(i).setChecked(false);
			}
		}
		linear_adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches one product by id_producto from getProxId and opens DetalleProducto with it, passing
	 * promoSeleccionada, which may be null.
	 */
	private class Cargar_Producto extends AsyncTask<Context, Void, Producto> {
		Producto producto;

		@Override
		protected void onPreExecute() {
			if (Secciones_Fragment.this != null) {
				Secciones_Fragment.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog_ce = new ProgressDialog(Secciones_Fragment.this);
						dialog_ce.setMessage(getResources().getString(
								R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected Producto doInBackground(Context... arg0) {
			// imagenes is shared by all JSON elements, so the product image becomes the first
			// image of the first element that has any.
			ArrayList<String> imagenes = new ArrayList<String>();
			producto = new Producto();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idpro", id_producto));
			CallsWebServices callswebservice = CallsWebServices.getInstance();
			JSONArray json = callswebservice.postTOjsonCodeIgniter(
					Secciones_Fragment.this,
					cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter
							+ "/productos/getProxId", data);

			// Every element writes into the same producto, so the last element wins for scalar
			// fields. An element that throws is abandoned at the failing key without any message.
			// An empty array still returns a blank Producto instead of null.
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					try {
						JSONObject e = json.getJSONObject(i);
						map.put("id", String.valueOf(i));
						producto.setId(e.getString("id"));
						producto.setTitulo(e.getString("titulo"));
						producto.setPrecio(e.getString("precio"));
						producto.setDescripcion(e.getString("descripcion"));
						producto.setNombreporcentaje(e
								.getString("nombreporcentajes"));
						producto.setPorcentaje(e.getString("porcentaje"));
						producto.setId_iva(e.getString("id_iva"));
						producto.setTipo(e.getString("tipo"));
						producto.setNombreiva(e.getString("nombreporcentajes"));
						producto.setCategoria(e.getString("nombrecategoria"));
						JSONArray matrizava = e.getJSONArray("imagen");
						if (matrizava != null) {
							int l = matrizava.length();
							for (int j = 0; j < l; j++) {
								imagenes.add(matrizava.get(j).toString());
							}
						}
						if (imagenes.size() > 0) {
							producto.setImagen(imagenes.get(0));
						}
						// Sizes are appended to the activity's tallas field, which is not cleared
						// before a run.
						JSONArray matrizTallas = e.getJSONArray("tallas");
						for (int j = 0; j < matrizTallas.length(); j++) {
							Talla talla = new Talla();
							JSONObject e1 = matrizTallas.getJSONObject(j);
							talla.setIdtalla(e1.getString("idtalla"));
							talla.setTalla(e1.getString("talla"));
							talla.setStock(e1.getString("stock"));
							tallas.add(talla);
						}
						producto.setTallas(tallas);
					} catch (Exception e) {
					}

				}
				return producto;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Producto item) {
			// item is null only when the request returned no JSON, in which case nothing is
			// opened.
			dialog_ce.dismiss();
			if (item != null) {
				Cnavegar objNavegar = new Cnavegar();
				DetalleProducto det = new DetalleProducto(item,
						item.getCategoria(), id_sitio, msgHandler,
						promoSeleccionada);
				objNavegar.CambiarFragmentoNorm(R.id.contenedor, det,
						"DetalleProducto", fragment_manager);
			}
		}
	}

	/**
	 * Adapter for the horizontal tab strip: each cell shows the category title, plus an underline
	 * view that is visible only for the checked entry. Recycled cells are reused, so both
	 * visibility states are set on every call.
	 */
	public class LineaSeccion extends ArrayAdapter<ObjMuro> {
		Context context;
		ArrayList<ObjMuro> items;
		static final String TAG = "Productores";
		String nota, fecha, fecha_v, link;
		ObjMuro item;

		public LineaSeccion(Context context, int textViewResourceId,
				ArrayList<ObjMuro> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_boton_timeline, null);
			}
			item = items.get(position);

			TextView texto = (TextView) v.findViewById(R.id.texto);
			TextView linea = (TextView) v.findViewById(R.id.linea);
			texto.setText(item.getTitulo());
			if (item.isChecked()) {
				linea.setVisibility(View.VISIBLE);
			} else {
				linea.setVisibility(View.INVISIBLE);
			}
			return (v);
		}

	}

	/**
	 * Posts idcate (the current id_padre) and id_usuario to getProxCat and builds one Producto per
	 * element with its promotions and sizes. It then shows a Productos fragment for the tapped
	 * tab's id and title.
	 */
	private class ObtenerProductos extends
			AsyncTask<Context, Void, ArrayList<Producto>> {
		@Override
		protected void onPreExecute() {
			if (Secciones_Fragment.this != null) {
				Secciones_Fragment.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog_ce = new ProgressDialog(Secciones_Fragment.this);
						dialog_ce.setMessage(getResources().getString(
								R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected ArrayList<Producto> doInBackground(Context... arg0) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idcate", id_padre));
			Log.v("Productos,idcategoria", id_padre);
			data.add(new BasicNameValuePair("id_usuario", id_usuario));
			productos = new ArrayList<Producto>();
			CallsWebServices callswebservice = CallsWebServices.getInstance();
			JSONArray json = callswebservice.postTOjsonCodeIgniter(
					Secciones_Fragment.this,
					cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter
							+ "/productos/getProxCat", data);

			if (json != null) {
				try {
					// A JSONException ends the whole loop, and the products parsed before it are
					// still returned.
					for (int i = 0; i < json.length(); i++) {
						ArrayList<String> imagenes = new ArrayList<String>();
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = json.getJSONObject(i);
						map.put("id", String.valueOf(i));
						Producto item = new Producto();
						item.setId(e.getString("id"));
						item.setTitulo(e.getString("titulo"));
						item.setPrecio(e.getString("precio"));
						item.setImagen(e.getString("imagen"));
						item.setTipo(e.getString("tipo"));
						item.setPorcentaje(e.getString("porcentaje"));
						item.setId_iva(e.getString("id_iva"));
						item.setNombreiva(e.getString("nombreporcentajes"));
						// A new promos list per product keeps one product's promotions out of the
						// next product's list.
						promos = new ArrayList<ObjetoPromo>();
						// A missing "promociones" or "tallas" array is read as empty, so the
						// product is still kept.
						JSONArray matrizPromociones = e
								.optJSONArray("promociones");
						if (matrizPromociones == null) {
							matrizPromociones = new JSONArray();
						}
						for (int j = 0; j < matrizPromociones.length(); j++) {
							ObjetoPromo promo = new ObjetoPromo();
							JSONObject e1 = matrizPromociones.getJSONObject(j);
							// Each promotion's id is taken from the product's "id" field, not from
							// the promotion object.
							promo.setId(Integer.parseInt(e.getString("id")));
							promo.setTitulo(e1.getString("titulo"));
							promo.setDescripcion(e1.getString("descripcion"));
							promo.setImagen(e1.getString("imagen"));
							promo.setInicio(e1.getString("inicio"));
							promo.setFin(e1.getString("fin"));
							promo.setCcompra(e1.getString("ccompra"));
							promo.setCregalo(e1.getString("cregalo"));
							promo.setIdregalo(e1.getString("idpregalo"));
							// An empty nomproreg makes the gift name fall back to the product's
							// own title.
							if (e1.getString("nomproreg").equalsIgnoreCase("")) {
								promo.setNombreRegalo(item.getTitulo());
							} else {
								promo.setNombreRegalo(e1.getString("nomproreg"));
							}
							promo.setTipoPromo(e1.getString("tipo_promo"));
							promo.setDescuento(e1.getString("descuento"));
							promos.add(promo);
						}
						item.setPromociones(promos);
						// A fresh size list is made for each product here, unlike in
						// Cargar_Producto.
						ArrayList<Talla> tallas = new ArrayList<Talla>();
						JSONArray matrizTallas = e.optJSONArray("tallas");
						if (matrizTallas == null) {
							matrizTallas = new JSONArray();
						}
						for (int j = 0; j < matrizTallas.length(); j++) {
							Talla talla = new Talla();
							JSONObject e1 = matrizTallas.getJSONObject(j);
							talla.setIdtalla(e1.getString("idtalla"));
							talla.setTalla(e1.getString("talla"));
							talla.setStock(e1.getString("stock"));
							tallas.add(talla);
						}
						item.setTallas(tallas);
						productos.add(item);
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				// An empty array gives an empty list, which still opens Productos; only a null
				// response shows the error message.
				return productos;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Producto> item_re) {
			dialog_ce.dismiss();
			if (item_re != null) {
				Cnavegar objNavegar = new Cnavegar();
				Productos afrm = new Productos(item_re, idSeleccionado,
						id_sitio, tituloSeleccionado, fragment_manager,
						msgHandler);
				objNavegar.CambiarFragmento(R.id.contenedor, afrm, "Productos",
						fragment_manager);
			} else {
				acceso.mostrarMensaje(Secciones_Fragment.this, "error");
			}
		}
	}

	/**
	 * Row adapter that shows a title and loads the item image with AQuery into the iv layout,
	 * using memory and file caches and a 200-pixel target width. It always inflates
	 * sitiosmallshi_fila_seccion_una, whatever layout id the constructor receives.
	 */
	public class SeccionAdapter_Una extends ArrayAdapter<ObjMuro> {
		Context context;
		ArrayList<ObjMuro> items;
		static final String TAG = "Productores";
		String nota, fecha, fecha_v, link;
		ObjMuro item;

		public SeccionAdapter_Una(Context context, int textViewResourceId,
				ArrayList<ObjMuro> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_seccion_una, null);
			}
			item = items.get(position);

			TextView nombre = (TextView) v.findViewById(R.id.titulo);
			RelativeLayout iv = (RelativeLayout) v.findViewById(R.id.iv);
			nombre.setText(item.getTitulo());
			if (item.getImagen() != null) {
				AQuery aq = new AQuery(Secciones_Fragment.this);
				aq.id(iv).image(item.getImagen(), true, true, 200, 0);
			}

			return (v);
		}

	}

	/**
	 * Posts idtienda and idpadre to getCategorias and turns the reply into the tab list, then
	 * replaces the container with Secciones_Padre.
	 */
	private class Obtener_Seccion extends
			AsyncTask<Context, Void, ArrayList<ObjMuro>> {
		@Override
		protected void onPreExecute() {
			if (Secciones_Fragment.this != null) {
				Secciones_Fragment.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog_ce = new ProgressDialog(Secciones_Fragment.this);
						dialog_ce.setMessage(getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... arg0) {
			// Both lists are replaced, not appended to, on every run.
			seccion = new ArrayList<ObjMuro>();
			copia = new ArrayList<ObjMuro>();
			ObjMuro categoria;
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			Log.v("Secciones_Fragment,idtienda", id_sitio);
			Log.v("Secciones_Fragment,idpadre", id_padre);
			data.add(new BasicNameValuePair("idtienda", id_sitio));
			data.add(new BasicNameValuePair("idpadre", id_padre));
			CallsWebServices callswebservice = CallsWebServices.getInstance();
			JSONArray json = callswebservice.postTOjsonCodeIgniter(
					Secciones_Fragment.this,
					cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter
							+ "/productos/getCategorias", data);
			if (json != null) {
				try {
					// The leading entry is the "all" tab: it reuses the starting category id, has
					// inicio "1" so that tapping it reloads subcategories, and starts checked.
					// id_padre_copy must be numeric, because only JSONException is caught here.
					categoria = new ObjMuro();
					categoria.setId(Integer.parseInt(id_padre_copy));
					categoria.setTitulo(getString(R.string.todo));
					categoria.setInicio("1");
					categoria.setChecked(true);
					seccion.add(categoria);
					for (int i = 0; i < json.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = json.getJSONObject(i);
						map.put("id", String.valueOf(i));
						categoria = new ObjMuro();
						categoria.setId(Integer.parseInt(e.getString("id")));
						categoria.setTitulo(e.getString("nombre"));
						categoria.setImagen(e.getString("imagen"));
						// tienehijos becomes inicio, which the tab listener reads to choose
						// between loading subcategories and loading products.
						categoria.setInicio(e.getString("tienehijos"));
						categoria.setChecked(false);
						copia.add(categoria);
						seccion.add(categoria);
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				return seccion;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ObjMuro> item_re) {
			dialog_ce.cancel();
			if (item_re != null) {
				// Every successful load replaces the container with a Secciones_Padre built over
				// copia, so the "all" entry never appears in that fragment.
				if (primera) {
					pintame_secciones(item_re);
					primera = false;
				}
				Cnavegar objNavegar = new Cnavegar();
				Secciones_Padre afrm = new Secciones_Padre(copia, id_sitio,
						fragment_manager, titulo, msgHandler);
				objNavegar.RemplazarFragmento(R.id.contenedor, afrm,
						"Secciones_Padre", fragment_manager);

			} else {
				acceso.mostrarMensaje(Secciones_Fragment.this, "error");
			}
		}
	}

	/**
	 * Sums the quantities of the cart rows that belong to the current site; for example, rows with
	 * cantidad 2 and 3 whose headers map to id_sitio and to another site add 2 to npedidos.
	 */
	private class Cargar_BD extends AsyncTask<Context, Void, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Context... arg0) {
			// Opens the database into the shared field so that buscame_restaurante can query
			// cabecera_restaurante during the loop.
			DatabaseHelper helper = new DatabaseHelper(Secciones_Fragment.this);
			database = helper.getWritableDatabase();
			data = database.query("carrito", fields, null, null, null, null,
					null);
			if (data.moveToFirst()) {
				do {
					String id_bd = buscame_restaurante(data.getString(5));
					// Only rows whose header resolves to id_sitio count toward the badge.
					if (id_bd.equalsIgnoreCase(id_sitio)) {
						npedidos += data.getInt(4);
					}
				} while (data.moveToNext());
			}
			data.close();
			database.close();
			// The returned value is not used, because onPostExecute reads npedidos directly
			// through actualizar_carro.
			return npedidos;
		}

		@Override
		protected void onPostExecute(Integer pedidos) {
			actualizar_carro();
		}
	}
}
