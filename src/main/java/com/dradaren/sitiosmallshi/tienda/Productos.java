/*
 * Lists a category's products in a one-column grid, lets each row add its product to the cart, and
 * opens a DetalleProducto screen when a row is tapped. onCreateView binds the title and grid,
 * builds the adapter and reads the stored user id in rellenar_cuadros, then copies the given
 * products into the adapter through pintame_secciones. The adapter's backing list is the items
 * field, so the grid's click listener and each row's add listener read the product at a position
 * from that same list. Cart actions go to Utils as on the detail screen, except that no promotion
 * is preselected here.
 */
package com.dradaren.sitiosmallshi.tienda;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Productos extends Fragment {

	View v;
	GridView MyGrid;
	int id_cabecera = 0;
	Producto item;
	
	TextView titulo_relative;
	ArrayList<Producto> items;
	ArrayList<Producto> productos;
	ArrayList<Producto> seccion;
	ProgressDialog dialog_ce;
	Dialog dialog_talla;
	ProductosAdapterUna seccion_adapter;
	String id_sitio;
	String id_producto;
	String categoria;
	int npedidos = 0;
	final int droidOrange = Color.parseColor("#FE642E");
	final int droidBlack = Color.parseColor("#000000");
	ArrayList<String> todas_imagenes = new ArrayList<String>();
	ArrayList<Talla> tallas = new ArrayList<Talla>();
	int cantidad_tmp = 1;
	DatabaseHelper helper;
	SQLiteDatabase database;
	Cursor data;
	Utils acceso = new Utils();
	String idtalla;
	FragmentManager fragment_manager;
	Handler msgHandler;
	CPreferencias cp;
	String id_usuario;
	
	/**
	 * No-argument constructor for Fragment recreation; with it, productos stays null and
	 * onCreateView only shows the error message.
	 */
	public Productos() {
	}
	
	public Productos (ArrayList<Producto> productos, String id_producto, String id_sitio, 
			String categoria, FragmentManager fragment_manager, Handler msgHandler){
		
		this.productos = productos;
		this.id_sitio = id_sitio;
		this.id_producto = id_producto;
		this.categoria = categoria;
		// The manager and handler are kept only to pass on: the manager to the navigation call on
		// a row tap, and the handler to each Utils cart call and to the detail fragment.
		this.fragment_manager = fragment_manager;
		this.msgHandler = msgHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.sitiosmallshi_productos, container,
				false);

		titulo_relative = (TextView) v.findViewById(R.id.titulo);

		MyGrid = (GridView) v.findViewById(R.id.MyGrid);

		// Must run before pintame_secciones, which adds into the adapter created here.
		rellenar_cuadros();
		
		if(categoria != null){
			titulo_relative.setText(categoria);			
		}

		// With a null list nothing is added and the grid gets neither an adapter nor a click
		// listener; an empty list skips the adapter but still sets the listener.
		if(productos != null){
			pintame_secciones(productos);
		}else{
			acceso.mostrarMensaje(getActivity(), "error");
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void rellenar_cuadros() {
		seccion = new ArrayList<Producto>();
		items = new ArrayList<Producto>();
		// The adapter is given items as its backing list, so adapter.add in pintame_secciones
		// appends to items, and later items.get(position) calls see the same products.
		seccion_adapter = new ProductosAdapterUna(getActivity(),
				R.layout.sitiosmallshi_fila_amigo, items);
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
	}
	
	/******************************************************************************************************/
	/*********************************************** ADAPTADOR ********************************************/
	/******************************************************************************************************/

	public class ProductosAdapterUna extends ArrayAdapter<Producto> {

		/**
		 * The same list object as the outer items field.
		 */
		ArrayList<Producto> items;
		Context context;
		/**
		 * Shared by all rows and overwritten by each getView call, so it only holds the last bound
		 * row.
		 */
		Producto item;
		static final String TAG = "Productores";
		String nota;
		String fecha;
		String fecha_v;
		String link;

		public ProductosAdapterUna(Context context, int textViewResourceId,
				ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Inflates a row only when the grid has no recycled view; a recycled row keeps its
			// child views and is rebound below.
			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_producto_tienda, null);
			}

			item = items.get(position);
			TextView titulo_relative = (TextView) v.findViewById(R.id.titulo);
			TextView precio = (TextView) v.findViewById(R.id.precio);
			ImageView imagen = (ImageView) v.findViewById(R.id.image);
			RelativeLayout anadir = (RelativeLayout) v.findViewById(R.id.anadir);
			

			// A new listener is set on every bind, so a recycled row's button follows its current
			// position rather than the one it was first shown for.
			anadir.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Reads the product again from position instead of using the item field, which
					// later getView calls may have replaced by then.
					item = items.get(position);
					tallas = new ArrayList<Talla>();
					tallas = item.getTallas();
					// Sizes come first, then promotions, then a plain add; unlike the detail
					// screen, a product with promotions always opens the promotion dialog, since
					// no promotion is preselected here.
					if (tallas != null && tallas.size() > 0) {
						acceso.crear_dialog_talla(item, msgHandler,
								getActivity(), id_cabecera, id_sitio, id_usuario,
								cantidad_tmp, categoria, null, null);
					} else if (item.getPromociones() != null && item.getPromociones().size() > 0) {
						acceso.dialog_conpromocion(item, msgHandler,
								getActivity(), id_cabecera, id_sitio, id_usuario,
								cantidad_tmp, categoria, idtalla);
					}else{
						ObjetoPromo promo = acceso.sinPromocion(item);
						acceso.anadir_carro(msgHandler, getActivity(),
								id_cabecera, id_sitio, id_usuario,
								cantidad_tmp, categoria, idtalla,
								item, promo);
					}
				}
			});

			// Each field is reset to empty when its value is missing, so a recycled row doesn't
			// keep the previous product's price, title or image.
			if(item.getPrecio() != null){
				precio.setText("$"+item.getPrecio());
			} else {
				precio.setText("");
			}

			if (item.getTitulo() != null) {
				titulo_relative.setText(item.getTitulo());
			} else {
				titulo_relative.setText("");
			}

			if (item.getImagen() != null) {
				// AQuery is bound to the row view and uses the same caching and width of 200 as
				// the detail image.
				AQuery aq = new AQuery(v);
				aq.id(imagen).image(item.getImagen(), true, true, 200, 0);

			} else {
				imagen.setImageDrawable(null);
			}

			return v;
		}
	}

	void pintame_secciones(ArrayList<Producto> viene) {
		
		// Adding one by one through the adapter fills items; with 3 products, for example, the
		// grid gets positions 0 to 2.
		if (viene.size() != 0) {
			for (Producto n : viene) {
					seccion_adapter.add(n);
			}
			
			MyGrid.setAdapter(seccion_adapter);

			// A single column makes the grid behave as a vertical list.
			MyGrid.setNumColumns(1);
		}
		
		MyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				
				// Position indexes items, the adapter's list, which matches the rows shown.
				item = items.get(position);
				
				Cnavegar objNavegar = new Cnavegar();
				// Opens the detail for the tapped product without a preselected promotion, so its
				// add button follows the same choice order as the rows here; the fragment goes
				// into R.id.contenedor under the tag DetalleProducto.
				DetalleProducto det = new DetalleProducto(item, categoria, id_sitio, msgHandler);
				objNavegar.CambiarFragmento(R.id.contenedor, det,"DetalleProducto", fragment_manager);
				
			}
		});
		
	}


	
	
}
