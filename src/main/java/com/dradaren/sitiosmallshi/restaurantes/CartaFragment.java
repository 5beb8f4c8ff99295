/*
 * Shows one restaurant's menu: category tiles in a horizontal list, with category or
 * product-detail fragments opened in a container below, and a badge counting this restaurant's
 * items in the local cart. onCreate reads the launch extras, binds views, and, only when a
 * connection exists, counts the cart from SQLite and hands the cookie helper this class and the
 * method name obtenerCarta, which starts the category download. Obtener_Carta then fills the list
 * and, depending on the quecarga extra, opens the first category or a product detail. The
 * fragments get msgHandler so they can ask for a cart recount.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Categoria;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.sitiosmallshi.sitios.CarritoPedido;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.views.BadgeView;
import com.dradaren.utils.views.TwoWayView;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartaFragment extends FragmentActivity {

	Handler msgHandler;
	FragmentManager fragment_manager = getSupportFragmentManager();

	CartaAdapter carta_adapter;

	String id_padre, id_restaurante, quecarga, nombre_sitio, id_usuario;
	/**
	 * delivery comes from the extras, and zero hides the buy button; npedidos is the summed
	 * quantity of cart rows whose header belongs to this restaurant.
	 */
	int delivery, npedidos;

	int tipo;
	int id_cabecera = 0;

	// variable carrito
	int contador_carro = 0, cantidad_tmp = 1;

	// objetos
	EncabezadoSmallshi encabezado;
	RelativeLayout relative_sitio, comprar;
	TwoWayView listview;
	ImageView anadir;

	ArrayList<Talla> tallas;
	ProgressDialog dialog_ce;

	boolean primera = true;

	/**
	 * Column order matters: actualizar_bd reads index 4 (cantidad) and index 5 (id_cabecera) by
	 * position.
	 */
	private static final String fields[] = { "id_producto", "nombre",
			"precio", "foto", "cantidad", "id_cabecera", "_id" };
	CPreferencias cp;

	String categoria, nombrecategoria;
	ArrayList<Categoria> categorias;
	String id_producto, idtalla;
	DatabaseHelper helper;
	SQLiteDatabase database;
	BadgeView badge_carro;
	Cargar_Producto cargar_pr;
	Producto productoSeleccionado;
	ObjetoPromo promoSeleccionada;
	Utils acceso = new Utils();
	String contents, texto, titulo, foto;
	// The code onActivityResult checks, so the menu closes (and drops its cart count) once the order is placed.
	int REQUEST_PEDIDO = Enumerados.REQUEST_PEDIDOS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_carta_fragment);
		// obtener_bundle must run before rellenar_cuadros, which reads delivery, and
		// declarar_variables must run before it too, because the badge attaches to anadir and
		// comprar is hidden there.
		obtener_bundle();
		declarar_variables();
		rellenar_cuadros();
		escuchadores();

		if (acceso.ComprobarConexion(this)) {
			actualizar_bd();
			CallsWebServices.generarCookieThread(this,
					"com.dradaren.sitiosmallshi.restaurantes.CartaFragment",
					"obtenerCarta", CartaFragment.this);
			if (msgHandler == null) {
				// A "carro" message zeroes npedidos before recounting, because actualizar_bd adds
				// onto the current total rather than replacing it.
				msgHandler = new Handler() {
					@SuppressLint("HandlerLeak")
					@Override
					public void handleMessage(Message msg) {
						if (((String) msg.obj) == "carro") {
							npedidos = 0;
							actualizar_bd();
						}
					}
				};
			}
		} else {
			acceso.mostrarMensaje(this, "comprobar_conexion");
		}
	}

	/**
	 * Named by string in onCreate; starts the category download whose result drives the first
	 * navigation.
	 */
	public void obtenerCarta() {
		Obtener_Carta obtener_Carta = new Obtener_Carta();
		obtener_Carta.execute(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void declarar_variables() {
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		listview = (TwoWayView) findViewById(R.id.listview);
		anadir = (ImageView) findViewById(R.id.anadir);
		comprar = (RelativeLayout) findViewById(R.id.comprar);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		relative_sitio = (RelativeLayout) findViewById(R.id.relative_sitio);
		encabezado.titulo.setText(getString(R.string.carta) + " de "
				+ cp.getString(MisPreferencias.NOMBRE_SITIO));
		listview.setVerticalScrollBarEnabled(false);
		listview.setHorizontalScrollBarEnabled(false);

	}

	/**
	 * The adapter gets its own empty list, separate from categorias, which Obtener_Carta fills;
	 * pintame_categorias later copies categories into the adapter.
	 */
	void rellenar_cuadros() {
		categorias = new ArrayList<Categoria>();
		ArrayList<Categoria> items = new ArrayList<Categoria>();
		badge_carro = new BadgeView(this, anadir);
		carta_adapter = new CartaAdapter(this,
				R.layout.sitiosmallshi_fila_categoria_restaurante, items);
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		// A missing "delivery" extra reads as 0 through Bundle.getInt, so the buy button is hidden
		// unless the caller passes a nonzero value.
		if (delivery == 0) {
			comprar.setVisibility(View.GONE);
		}
	}

	void obtener_bundle() {
		Bundle bundle = this.getIntent().getExtras();
		id_restaurante = bundle.getString("id_restaurante");
		id_padre = bundle.getString("id_padre");
		nombre_sitio = bundle.getString("nombre_sitio");
		quecarga = bundle.getString("quecarga");
		id_producto = bundle.getString("id_producto");
		delivery = bundle.getInt("delivery");

		// promo and producto are optional and are read only on the "detalle" path of
		// Obtener_Carta.
		if (bundle.getSerializable("promo") != null) {
			promoSeleccionada = (ObjetoPromo) bundle.getSerializable("promo");
		}
		if (bundle.getSerializable("producto") != null) {
			productoSeleccionado = (Producto) bundle
					.getSerializable("producto");
		}

	}

	/**
	 * Adds each downloaded category to the adapter, then maps a tap back through viene by
	 * position, so the list order must match viene's order.
	 */
	void pintame_categorias(final ArrayList<Categoria> viene) {

		if (viene.size() != 0) {
			for (Categoria n : viene) {
				carta_adapter.add(n);
			}
			listview.setAdapter(carta_adapter);
		}

		// The click listener is set even when viene is empty, since nothing then can be tapped.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Tapping position 2, for example, opens a Carta fragment for viene.get(2)'s id
				// and name, sharing msgHandler and this activity's fragment manager.
				Categoria n = viene.get(position);
				categoria = n.getId();
				nombrecategoria = n.getNombre();
				Cnavegar objNavegar = new Cnavegar();
				Carta carta = new Carta(categoria, msgHandler,
						fragment_manager, id_restaurante, nombrecategoria,
						delivery);
				objNavegar.CambiarFragmentoNorm(R.id.contenedor, carta,
						"Carta", fragment_manager);
			}
		});

	}

	void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		relative_sitio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// id_restaurante must be numeric here; Integer.parseInt throws
				// NumberFormatException otherwise.
				acceso.abrir_sitio(CartaFragment.this,
						Integer.parseInt(id_restaurante), Enumerados.DAMESITIO_SITIO);
			}
		});
		comprar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				abre_carro();
			}
		});
	}

	/**
	 * Opens the order cart for this restaurant and waits for its result under REQUEST_PEDIDO,
	 * handled in onActivityResult.
	 */
	public void abre_carro() {
		String tipo = "restaurante";
		Bundle b = new Bundle();
		b.putString("id_restaurante", id_restaurante);
		b.putString("tipo", tipo);
		b.putString("nombre_sitio", nombre_sitio);
		Intent intent = new Intent(this, CarritoPedido.class);
		intent.putExtras(b);
		startActivityForResult(intent, REQUEST_PEDIDO);
	}

	/**
	 * Downloads the product named by the id_producto extra and opens its detail fragment when it
	 * arrives.
	 */
	public void cargaProducto() {
		cargar_pr = new Cargar_Producto();
		cargar_pr.execute(this);
	}

	/**
	 * Renders each Categoria as a row with its name and, when present, a remote image.
	 */
	public class CartaAdapter extends ArrayAdapter<Categoria> {

		static final String TAG = "Productores";
		Categoria item;
		ArrayList<Categoria> items;
		Context context;
		String nota, link, fecha, fecha_v;

		public CartaAdapter(Context context, int textViewResourceId,
				ArrayList<Categoria> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_categoria_restaurante, null);
			}

			item = items.get(position);
			TextView nombre = (TextView) v.findViewById(R.id.title);
			ImageView image = (ImageView) v.findViewById(R.id.image);

			if (item.getNombre() != null) {
				nombre.setText(item.getNombre());
			}

			// The value "no" marks a category without an image; otherwise AQuery loads the URL
			// with memory and file caching, target width 100 and no fallback resource.
			if (!item.getImagen().equals("no") && item.getImagen() != null) {
				AQuery aq = new AQuery(context);
				aq.id(image).image(item.getImagen(), true, true, 100, 0);
			}
			return v;
		}

	}

	public boolean isCameraAvailable() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Posts idpro to the getProxId endpoint and builds one Producto; every JSON element overwrites
	 * the same object, so the last element's fields win.
	 */
	private class Cargar_Producto extends AsyncTask<Context, Void, Producto> {

		Producto producto;

		/**
		 * dialog_ce is shared with Obtener_Carta; whichever task ran last owns it, and its
		 * onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			// para el progress dialog
			if (CartaFragment.this != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(CartaFragment.this);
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
		protected Producto doInBackground(Context... context) {

			ArrayList<String> imagenes = new ArrayList<String>();
			producto = new Producto();
			// tallas is an activity field, reset on each run and then handed to the product.
			tallas = new ArrayList<Talla>();

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idpro", id_producto));
			JSONArray jsonArray = CallsWebServices.getInstance()
					.postTOjsonCodeIgniter(
							CartaFragment.this,
							cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.urlCodeIgniter
									+ "/productos/getProxId", data);

			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();

					// Any parse failure in an element is swallowed, leaving producto with whatever
					// fields were set before the failing key.
					try {
						JSONObject e = jsonArray.getJSONObject(i);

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
						producto.setCantidadpagar(e.getString("ccompra"));
						producto.setCantidadregalo(e.getString("cregalo"));
						producto.setTienepromo(e.getString("tienepromo"));
						producto.setNombreregalo(e.getString("nomproreg"));
						producto.setNombrepromocion(e.getString("promoDesc"));
						producto.setTipoPromo(e.getString("tipo_promo"));
						producto.setDescuento(e.getString("dto"));

						producto.setCategoria(e.getString("nombrecategoria"));

						JSONArray matrizava = e.getJSONArray("imagen");
						int i1, len1 = 0;
						if (matrizava != null) {
							len1 = matrizava.length();
							for (i1 = 0; i1 < len1; i1++) {
								imagenes.add(matrizava.get(i1).toString());
							}
						}

						// imagenes accumulates across elements, so index 0 is the first image of
						// the first element that had any.
						if (imagenes.size() > 0) {
							producto.setImagen(imagenes.get(0));
						}

						// Sizes from every element are appended to the same list.
						JSONArray matrizTallas = e.getJSONArray("tallas");
						for (i1 = 0; i1 < matrizTallas.length(); i1++) {
							Talla talla = new Talla();
							JSONObject jsonTalla = matrizTallas.getJSONObject(i1);
							talla.setIdtalla(jsonTalla.getString("idtalla"));
							talla.setTalla(jsonTalla.getString("talla"));
							talla.setStock(jsonTalla.getString("stock"));
							tallas.add(talla);
						}
						producto.setTallas(tallas);
					} catch (Exception ex) {
					}

				}
				// A non-null response always yields a Producto, possibly empty; only a null
				// response returns null, and then onPostExecute just closes the dialog.
				return producto;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Producto item_venio) {
			// para el progress dialog
			dialog_ce.dismiss();
			if (item_venio != null) {
				Cnavegar objNavegar = new Cnavegar();
				FichaCarta fichacarta = new FichaCarta(id_restaurante,
						item_venio.getCategoria(), item_venio, msgHandler,
						delivery);
				objNavegar.RemplazarFragmento(R.id.contenedor, fichacarta,
						"FichaCarta", fragment_manager);
			}

		}

	}

	/**
	 * Posts idtienda and idpadre to the getCategorias endpoint and turns each element's id, nombre
	 * and imagen into a Categoria appended to the activity's categorias list.
	 */
	private class Obtener_Carta extends
			AsyncTask<Context, Void, ArrayList<Categoria>> {

		protected void onPreExecute() {
			// para el progress dialog
			if (CartaFragment.this != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(CartaFragment.this);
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
		protected ArrayList<Categoria> doInBackground(Context... context) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			Log.v("CartaFragment,idtienda", id_restaurante);
			data.add(new BasicNameValuePair("idtienda", id_restaurante));
			data.add(new BasicNameValuePair("idpadre", id_padre));
			JSONArray jsonArray = CallsWebServices.getInstance()
					.postTOjsonCodeIgniter(
							CartaFragment.this,
							cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.urlCodeIgniter
									+ "/productos/getCategorias", data, false);

			if (jsonArray != null) {
				JSONObject e = null;
				try {

					int i;
					for (i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						e = jsonArray.getJSONObject(i);
						map.put("id", String.valueOf(i));
						Categoria item = new Categoria();
						item.setId(e.getString("id"));
						item.setNombre(e.getString("nombre"));
						item.setImagen(e.getString("imagen"));
						categorias.add(item);
					}

				} catch (JSONException f) {
					// A JSON error stops the loop, and the categories parsed before it are still
					// returned.
					Log.e("log_tag", "Error parsing data " + f.toString());
				}

				return (categorias);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Categoria> item_re) {
			// para el progress dialog
			dialog_ce.dismiss();
			// On a non-empty result the tiles are drawn first, then quecarga chooses the first
			// screen, case-insensitively: "catalogo" opens the first category, "detalle" opens
			// productoSeleccionado, and any other value shows only the tiles.
			if (item_re != null && item_re.size() > 0) {
				pintame_categorias(item_re);
				categoria = item_re.get(0).getNombre();
				Cnavegar objNavegar = new Cnavegar();
				if (quecarga.equalsIgnoreCase("catalogo")) {
					Carta carta = new Carta(item_re.get(0).getId(), msgHandler,
							fragment_manager, id_restaurante, item_re.get(0)
									.getNombre(), delivery);
					objNavegar.CambiarFragmentoNorm(R.id.contenedor, carta,
							"Carta", fragment_manager);
				}
				if (quecarga.equalsIgnoreCase("detalle")) {
					FichaCarta fichacarta;
					// When a promo extra was passed, the detail fragment also receives it.
					if (promoSeleccionada != null) {
						fichacarta = new FichaCarta(id_restaurante,
								productoSeleccionado.getCategoria(),
								productoSeleccionado, msgHandler, delivery,
								promoSeleccionada);
					} else {
						fichacarta = new FichaCarta(id_restaurante,
								productoSeleccionado.getCategoria(),
								productoSeleccionado, msgHandler, delivery);
					}

					objNavegar.RemplazarFragmento(R.id.contenedor, fichacarta,
							"FichaCarta", fragment_manager);
				}
			} else {
				// Both a failed request and an empty category list end here.
				Toast.makeText(getApplicationContext(),
						"No hay platos en la carta", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shows npedidos on the badge over anadir when positive; zero or negative hides it but keeps
	 * its layout space.
	 */
	public void actualizar_carro() {
		if (npedidos > 0) {
			badge_carro.setText(String.valueOf(npedidos));
			badge_carro.setBadgeBackgroundColor(getResources().getColor(
					R.color.blanco));
			badge_carro.setBadgePosition(6);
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
	 * Counts this restaurant's cart items: each carrito row's header id is looked up, and its
	 * cantidad is added when the header belongs to id_restaurante. For example, rows of 2 and 3
	 * under this restaurant and 1 under another add 5.
	 */
	private void actualizar_bd() {
		DatabaseHelper helper = new DatabaseHelper(this);
		database = helper.getWritableDatabase();
		String id_bd;
		Cursor data = database.query("carrito", fields, null, null, null, null,
				null);
		if (data.moveToFirst()) {
			do {
				// buscame_restaurante queries through the database field, so the database must
				// stay open until the loop ends.
				id_bd = buscame_restaurante(data.getString(5));
				if (id_bd.equalsIgnoreCase(id_restaurante)) {
					npedidos += data.getInt(4);
				}
			} while (data.moveToNext());
		}
		data.close();
		database.close();
		actualizar_carro();
	}

	/**
	 * Returns the restaurant id of a cart header owned by the current user, or an empty string
	 * when no such header exists, which never matches a non-empty id_restaurante.
	 */
	String buscame_restaurante(String entra) {
		String sql = "SELECT id_restaurante FROM cabecera_restaurante WHERE id= ?"
				+ " AND id_usuario= ?";

		String id_retorno = "";
		// String.valueOf turns a null id_usuario into the text "null", so the query then finds no
		// header.
		Cursor c = database.rawQuery(sql, new String[] {
				String.valueOf(entra), String.valueOf(id_usuario) });
		if (c.moveToFirst()) {
			id_retorno = c.getString(0);
		}
		c.close();
		return id_retorno;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the cart being closed without RESULT_OK, leaves this screen
		// open; on success RESULT_OK passes back to whoever opened this activity.
		if (resultCode == RESULT_OK && requestCode == REQUEST_PEDIDO) {
			Intent data1 = new Intent();
			setResult(RESULT_OK, data1);
			finish();
		}
	}

}
