package com.dradaren.sitiosmallshi.sitios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Row;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Item;
import com.dradaren.sitiosmallshi.objetos.Objecto_Iva;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.sitiosmallshi.pedido.Pedido_Forma_Entrega;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * Its fields are filled in stages: intent extras and views in onCreate, the cart in
 * TraerProductos, and the order strings and lists in cargar_pedido.
 */
public class CarritoPedido extends Activity {
	boolean nuevo_tipo = false;
	ArrayList<Double> dtos_array;
	Button cancelar;
	CarroAdapter productosAdapter;
	ArrayList<Integer> cantidades_array;
	String tipos;
	String tallas;
	String dto;
	String repromo;
	ProgressDialog dialog_ce;
	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	String nombre_sitio;
	RelativeLayout pagar;
	JSONArray tuplas;
	ArrayList<Objecto_Iva> impuestos;
	TextView total;
	int contador_regalo;
	String tipo;
	Button botonarriba;
	ArrayList<String> nombresproductos_array;
	int numero_productos;
	Button enviar;
	int responseCode = 0;
	TextView ttotal;
	ArrayList<Item> item_descargado;
	DatabaseHelper helper;
	String id_pedido;
	String id_usuario;
	String id_restaurante;
	ArrayList<Double> precios;
	Pedido ped;
	String sumaiva;
	ArrayList<String> porcentajeiva_array;
	String cantidades;
	int id_cabecera;
	private SQLiteDatabase database;
	public ArrayList<String> idproductos_array;
	String tiposiva;
	CPreferencias cp;
	String nombresiva;
	/**
	 * Holds the last amount passed to poner_total_abajo_cero. Row clicks format the row total
	 * first and then the cart total, so after a click it holds the cart total that cargar_pedido
	 * copies into the Pedido.
	 */
	double todo_enviar;
	String total_pvp;
	String total_tmp;
	String productos;
	String nombres;
	/**
	 * Sum of quantity times the per-unit price with IVA, rebuilt from zero on each
	 * actualizar_total_compra call.
	 */
	double total_definitivo = 0;
	ListView lister1;
	ArrayList<Item> productosDescargados;
	/**
	 * Column order matters: doInBackground reads the cursor by index, so 0 is id_producto, 5 is
	 * id_cabecera, 7 is id_iva, 13 is cantidadregalo and 18 is tipo.
	 */
	private static final String fields[] = { "id_producto", "nombre", "precio",
			"foto", "cantidad", "id_cabecera", "iva", "id_iva", "tipo_promo",
			"nombreiva", "categoria", "descuento", "cantidadpagar",
			"cantidadregalo", "idregalo", "nombreregalo", "idtalla",
			"nombrepromocion", "tipo", "_id" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_carritocompra);
		// obtenerBundle must run before declararVariables, because the header shows nombre_sitio.
		obtenerBundle();
		declararVariables();
		escuchadores();
		// id_usuario must be read before TraerProductos starts, because buscame_restaurante puts
		// it into its query.
		cp = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		TraerProductos traer = new TraerProductos();
		traer.execute(this);

	}

	/**
	 * Wires the header back button and the pay button; the row buttons are wired in
	 * DescriptionRow.
	 */
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pagar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens on an empty cart, which also keeps the log call below from
				// reading a missing first product.
				if (productosDescargados.size() != 0) {
					// Order matters: quantities are written to carrito first, cargar_pedido then
					// fills the strings, and guardar_pedido inserts those strings.
					guardar_carro();
					cargar_pedido();
					guardar_pedido();
					Intent intent_pedido = new Intent(CarritoPedido.this,
							Pedido_Forma_Entrega.class);
					intent_pedido.putExtra("pedido", ped);
					Log.v("CarritoPedito.ped", ped.getNombresproductos().get(0));
					startActivityForResult(intent_pedido,
							Enumerados.REQUEST_PEDIDOS);
				}
			}
		});

	}

	/**
	 * Requires the starting intent to carry extras; getExtras returns null otherwise and the first
	 * getString throws.
	 */
	private void obtenerBundle() {
		Bundle recolector = getIntent().getExtras();
		id_restaurante = recolector.getString("id_restaurante");
		tipo = recolector.getString("tipo");
		nombre_sitio = recolector.getString("nombre_sitio");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void declararVariables() {
		total = (TextView) findViewById(R.id.total);
		pagar = (RelativeLayout) findViewById(R.id.pagar);
		lister1 = (ListView) findViewById(R.id.ListView01);
		ttotal = (TextView) findViewById(R.id.ttotal);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		encabezado.titulo.setText(getString(R.string.carro));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.carro));
	}

	 /**
	  * Formats an amount as "$ " plus Double.toString, padding a one-digit fraction with a zero.
	  * For example, 12.5 becomes "$ 12.50", 12.0 becomes "$ 12.00" and 12.25 stays "$ 12.25".
	  */
	 void poner_total_abajo_cero(Double tempo, TextView ti) {
		String prueba = Double.toString(tempo);
		StringTokenizer tokens = new StringTokenizer(prueba, ".");
		tokens.nextToken();
		String second = tokens.nextToken();
		if (second.equalsIgnoreCase("0")) {
			String cero = Double.toString(tempo);
			ti.setText("$ " + cero + "0");
		} else {
			ti.setText("$ " + Double.toString(tempo));
		}
		// This second pass pads any one-digit fraction, so the first branch only affects fractions
		// other than "0".
		prueba = Double.toString(tempo);
		tokens = new StringTokenizer(prueba, ".");
		tokens.nextToken();
		String second2 = tokens.nextToken();
		if (second2.length() == 1) {
			String cero = Double.toString(tempo);
			cero = cero + "0";
			ti.setText("$ " + cero);
		}

		// Side effect that every caller relies on: the cart total kept for the order is whatever
		// was formatted last.
		todo_enviar = tempo;
	}

	/**
	 * precision is the number of decimals kept. new BigDecimal(double) keeps the exact binary
	 * value, so 2.675, stored slightly below, rounds half-up to 2.67.
	 */
	public static double round(double unrounded, int precision, int roundingMode)
	{
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds the order from productosDescargados. It relies on actualizar_total_compra having
	 * already set each item's TotalSinIva and TotalConIva, and it must run before guardar_pedido,
	 * which inserts the strings filled here. The pay button checks the list is not empty first.
	 */
	public void cargar_pedido() {

		impuestos = new ArrayList<Objecto_Iva>();
		tiposiva = "";
		sumaiva = "";
		nombres = "";
		productos = "";
		cantidades = "";
		total_pvp = "";
		total_tmp = "";
		tipos = "";
		nombresiva = "";
		tallas = "";
		dto = "";
		repromo = "";
		idproductos_array= new ArrayList<String>();
		cantidades_array= new ArrayList<Integer>();
		nombresproductos_array= new ArrayList<String>();
		dtos_array= new ArrayList<Double>();
		precios= new ArrayList<Double>();
		porcentajeiva_array= new ArrayList<String>();
		// One Pedido for the whole cart, so the totals of every item add up in it.
		ped = new Pedido();
		// Strings are built by prepending the item and a "-", so they come out in reverse order
		// with a trailing dash. Items A then B give productos "B-A-".
		for (Item n : productosDescargados) {
			idproductos_array.add(n.getId());
			cantidades_array.add(n.getCantidad_imp());
			
			nombresproductos_array.add(n.getTitulo());
			// Each item adds a "-"-separated line total: the price without IVA times the quantity,
			// and the price with IVA times the quantity.
			ped.setTotal_tmp((n.getTotalSinIva() * n.getCantidad_imp()) + "-"
					+ ped.getTotal_tmp());
			ped.setTotal_pvp((n.getTotalConIva() * n.getCantidad_imp()) + "-"
					+ ped.getTotal_pvp());
			ped.setId_cabecera(id_cabecera);
			ped.setId_sitio(id_restaurante);
			ped.setTotal(todo_enviar);
			ped.setNumero_productos(numero_productos);
			ped.setNombre_sitio(nombre_sitio);
			precios.add(Double.parseDouble(n.getPrecio()));
			// Discounts missing or stored as the text "null" are left out of dtos_array, so it can
			// be shorter than precios and its entries may not line up with them by index. The dto
			// string below still keeps "null".
			if (n.getDescuento() != null && !n.getDescuento().equalsIgnoreCase("null")) {
			dtos_array.add(Double.parseDouble(n.getDescuento()));
			}
			porcentajeiva_array.add(String.valueOf(n.getIva()));
			ped.setTipo_pedido(1);
			productos = n.getId() + "-" + productos;
			nombres = n.getTitulo() + "-" + nombres;
			tallas = n.getIdtalla() + "-" + tallas;
			tipos = n.getTipo() + "-" + tipos;
			cantidades = String.valueOf(n.getCantidad_imp()) + "-"
					+ cantidades;
			dto = n.getDescuento() + "-" + dto;
			repromo = String.valueOf(n.getTieneregalo()) + "-" + repromo;
			// Tax amounts are grouped by the item's getContador_regalo value, which holds the
			// id_iva column. An existing group found here gets this item's tax added to it.
			int donde = 0;
			nuevo_tipo = true;
			for (int i = 0; i < impuestos.size(); i++) {
				double aux = Double.parseDouble(impuestos.get(i)
						.getId());
				double aux_dos = (double) n.getContador_regalo();
				if (aux == aux_dos) {
					nuevo_tipo = false;
					donde = i;
					break;
				}
			}

			if (nuevo_tipo) {
				Objecto_Iva obj = new Objecto_Iva();
				obj.setId(String.valueOf(n.getContador_regalo()));
				obj.setNombre(n.getContador());
				double pre = Double.parseDouble(n.getPrecio());
				// Promo type "1" is a percentage discount: price 100 with descuento "10" gives 90.
				if(n.getTipoPromo().equalsIgnoreCase("1"))
				pre = pre - ((Double.parseDouble(n.getDescuento())/100) * pre);
				// With IVA 12, the tax is 0.12 of the discounted price times the quantity. For 2
				// units at 90 that is 21.6, rounded to cents.
				double ivita = n.getIva() / 100;
				double total = (pre * ivita * n.getCantidad_imp());
				obj.setCantidad(round(total, 2, BigDecimal.ROUND_HALF_UP));
				impuestos.add(obj);
			} else {
				Double tmp = (Double) impuestos.get(donde).getCantidad();
				Objecto_Iva obj = impuestos.get(donde);
				double pre = Double.parseDouble(n.getPrecio());
				if(n.getTipoPromo().equalsIgnoreCase("1"))
				pre = pre - ((Double.parseDouble(n.getDescuento())/100) * pre);
				double ivita = n.getIva() / 100;
				// The running group sum is rounded again after each item is added.
				obj.setCantidad(round((tmp + (pre * ivita * n
						.getCantidad_imp())), 2, BigDecimal.ROUND_HALF_UP));
				impuestos.set(donde, obj);
			}
		}
		Log.v("CarritoPedido.Tallas", tallas);
		Log.v("CarritoPedido.Descuento", dto);
		total_tmp = ped.getTotal_tmp();
		total_pvp = ped.getTotal_pvp();
		ped.setProductos(productos);
		ped.setTallas(tallas);
		ped.setTipos(tipos);
		ped.setCantidades(cantidades);
		ped.setDto(dto);
		ped.setRepromo(repromo);
		Log.d("CarritoPedido.total_tmp", ped.getTotal_tmp());
		Log.d("CarritoPedido.total_tvp", ped.getTotal_pvp());
		// Each group is appended after a leading dash, so ids 1 and 2 give tiposiva "-1-2".
		for (Objecto_Iva objito : impuestos) {
			tiposiva = tiposiva + "-" + objito.getId();
			nombresiva = nombresiva + "-" + objito.getNombre();
			sumaiva = sumaiva + "-" + objito.getCantidad();
		}

		ped.setTiposiva(tiposiva);
		ped.setNombresiva(nombresiva);
		ped.setSumaiva(sumaiva);
		ped.setIdproductos(idproductos_array);
		ped.setCantidades_array(cantidades_array);
		ped.setNombresproductos(nombresproductos_array);
		ped.setPrecios(precios);
		ped.setPorcentajeiva(porcentajeiva_array);
		ped.setEstado("1");
		ped.setDtos(dtos_array);
	}

	/**
	 * Returns the site id of a cart header for the current user, or "" when no row matches. It
	 * uses the shared database field, so it must run while TraerProductos has it open.
	 */
	String buscame_restaurante(String entra) {
		String sql = "SELECT id_restaurante FROM cabecera_restaurante WHERE id= "
				+ entra + " AND id_usuario=" + id_usuario;
		String id_retorno = "";

		Cursor c = database.rawQuery(sql, null);
		if (c.moveToFirst()) {
			id_retorno = c.getString(0);
		}
		c.close();
		return id_retorno;
	}

	/**
	 * For each item it stores the discounted price (TotalSinIva) and that price plus IVA, rounded
	 * to cents (TotalConIva), then adds quantity times TotalConIva. Price 10, descuento 20, IVA 12
	 * and quantity 3 give 8, 8.96 and 26.88.
	 */
	public void actualizar_total_compra() {
		total_definitivo = 0;
		for (Item n : item_descargado) {
			Double pre = Double.parseDouble(n.getPrecio());
			if (n.getTipoPromo().equalsIgnoreCase("1")) {
				Double tmp = pre
						* (Double.parseDouble(n.getDescuento()) / 100);
				pre = pre - tmp;
			}
			n.setTotalSinIva(pre);
			Double ivita = pre * ((double) n.getIva() / 100);
			Double totalmasiva = (double) pre + ivita;
			double todo = round(totalmasiva, 2, BigDecimal.ROUND_HALF_UP);
			n.setTotalConIva(todo);
			total_definitivo += n.getCantidad_imp() * todo;
		}
		// The raw sum shown here is replaced right away by the rounded, padded text.
		total.setText(String.valueOf(total_definitivo));
		double todo = round(total_definitivo, 2, BigDecimal.ROUND_HALF_UP);
		poner_total_abajo_cero(todo, total);
	}

	/**
	 * Writes each item's quantity and gift count back to carrito, keyed by id_cabecera and product
	 * id. It does nothing if the cart has not finished loading.
	 */
	public void guardar_carro() {
		DatabaseHelper helper = new DatabaseHelper(
				CarritoPedido.this);
		database = helper.getWritableDatabase();
		if (item_descargado != null) {
			for (Item n : item_descargado) {
				// id_cabecera is the header of the last row loaded, so all updates use it.
				// Integer.parseInt throws on an id that is not numeric.
				String sql2 = "UPDATE carrito set cantidad= "
						+ n.getCantidad_imp() + ",cantidadregalo="
						+ n.getCantidadregalo() + " where id_cabecera= "
						+ id_cabecera + " AND id_producto="
						+ Integer.parseInt(n.getId());
				database.execSQL(sql2);
			}
			database.close();
		}
	}

	/**
	 * Inserts one pedido row from the strings that cargar_pedido built, so it must run after it.
	 * Values are bound to the placeholders in the same order as the column list.
	 */
	public void guardar_pedido() {
		DatabaseHelper helper = new DatabaseHelper(
				CarritoPedido.this);
		database = helper.getWritableDatabase();
		// The date is stored as text such as 05-03-2024 in day-month-year order.
		String fecha = DateFormat.format("dd-MM-yyyy", new Date()).toString();
		database.execSQL("INSERT INTO pedido " + "(" + "productos,"
				+ "nombres, " + "cantidades," + "total_pvp," + "total_tmp, "
				+ "id_cabecera, " + "fecha," + "id_usuario," + "tallas,"
				+ "tipos," + "dto," + "repromo)" + "  " + "Values "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				new Object[] { productos, nombres, cantidades, total_pvp,
						total_tmp, String.valueOf(id_cabecera), fecha,
						String.valueOf(id_usuario), tallas, tipos, dto,
						repromo });
		new Utils().mostrarMensaje(CarritoPedido.this, "pedido_guardado");
		database.close();
	}

	/**
	 * Back saves the edited quantities before closing and consumes the key, so the default back
	 * handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			guardar_carro();
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only a RESULT_OK from the order screen closes the cart and passes OK to its caller; any
	 * other result leaves the cart open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == Enumerados.REQUEST_PEDIDOS) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	/**
	 * @ClassName CLASE PARA RELLENAR LA LIST VIEW
	 */
	private class CarroAdapter extends BaseAdapter {
		/**
		 * Builds one DescriptionRow per item once. notifyDataSetChanged only redraws these rows,
		 * and reloading the cart creates a new adapter.
		 */
		final List<Row> rows = new ArrayList<Row>();

		CarroAdapter(ArrayList<Item> items) {
			for (Item item : items) {
				rows.add(new DescriptionRow(LayoutInflater
						.from(CarritoPedido.this), item));
			}
		}

		/**
		 * Must exceed every value returned by getItemViewType; every row returns the
		 * DESCRIPTION_ROW ordinal, which is within range.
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

		/**
		 * Returns the position rather than the Item; callers that need the Item must look it up
		 * themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return rows.get(position).getView(convertView);

		}
	}

	/**
	 * Dynamic table row, renders description
	 * 
	 */

	public class DescriptionRow implements Row {
		private final Item item;
		RelativeLayout borde3;
		double precio_relativo;
		ArrayList<Item> productos;
		Double pre;
		double parcial;
		Context context;
		int contador;
		String tmp_descuento;
		/**
		 * Refers to the holder of the view this row bound most recently; its handlers update that
		 * holder.
		 */
		ViewHolder holder = null;
		private final LayoutInflater inflater;

		public DescriptionRow(LayoutInflater inflater, Item item) {
			this.item = item;
			this.inflater = inflater;
		}

		/**
		 * Inflates and tags a new view, or reuses the tag of a recycled one, then fills the view
		 * and attaches this row's listeners.
		 */
		@Override
		public View getView(View convertView) {
			View view = null;
			if (convertView == null) {
				try {
					view = (ViewGroup) inflater.inflate(
							R.layout.sitiosmallshi_fila_carrito, null);

					holder = new ViewHolder((ImageView) view
							.findViewById(R.id.item_image),
							(TextView) view.findViewById(R.id.item_title),
							(TextView) view.findViewById(R.id.cantidad),
							(EditText) view.findViewById(R.id.totalito),
							(Button) view.findViewById(R.id.sumar),
							(Button) view.findViewById(R.id.restar),
							(RelativeLayout) view.findViewById(R.id.borrar),
							(TextView) view.findViewById(R.id.item_categoria),
							(Button) view
									.findViewById(R.id.descuento_relative),
							(RelativeLayout) view
									.findViewById(R.id.relativeregalo),
							(TextView) view.findViewById(R.id.tregalo));

					view.setTag(holder);
				} catch (Exception e) {

				}
				// Traigo la cantidad de productos por si la quiero presentar
				// previamente

			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			if (item.getCantidad_imp() > 0) {
				holder.cantidad.setText(String.valueOf(item.getCantidad_imp()));
			}
			// The quantity times the unit price is passed to calcular_iva to show the row total.
			Double pre = (double) item.getCantidad_imp()
					* Double.parseDouble(item.getPrecio());
			controlar_promociones();
			calcular_iva(pre);
			datos_producto();
			escuchadores();
			return view;
		}

		@Override
		public int getViewType() {
			return RowType.DESCRIPTION_ROW.ordinal();

		}

		/**
		 * Listeners are set again on every bind, so they always act on this row's item.
		 */
		protected void escuchadores() {
			holder.sumar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("Entra aqui", "eo");
					actualizar_total_producto("suma");
					numero_productos++;
					actualizar_total_compra();
				}
			});
			holder.restar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked before the change: at quantity 1, minus asks to delete instead, so
					// the count stays the same.
					if (item.getCantidad_imp() > 1) {
						numero_productos--;
					}
					actualizar_total_producto("resta");
					actualizar_total_compra();
				}
			});
			holder.borrar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					borrar_producto();
				}
			});
		}

		/**
		 * Titles longer than 20 characters are cut to their first 19 characters plus "...".
		 */
		protected void datos_producto() {
			if (item.getTitulo() != null) {
				if (item.getTitulo().length() > 20) {
					String titulito = item.getTitulo().substring(0, 19);
					holder.titulo.setText(titulito + "...");
				} else {
					holder.titulo.setText(item.getTitulo());
				}
			}
			if (item.getDescription() != null)
				holder.descripcion.setText(item.getDescription());

			// SETEO LAS IMAGENES
			if (item.getLinkimage() != null) {
				// Loads the image with memory and file caching and a target width of 200.
				AQuery aq = new AQuery(CarritoPedido.this);
				aq.id(holder.img1).image(item.getLinkimage(), true, true, 200,
						0);
			} else {
				holder.img1.setBackgroundResource(R.drawable.carro_gris);
			}
		}

		/**
		 * Row total: quantity 2 at price 10 gives 20; a 20% discount gives 16; IVA 12 gives 17.92,
		 * shown as "$17.92".
		 */
		protected void calcular_iva(Double pre2) {
			if (item.getTipoPromo().equalsIgnoreCase("1"))
				pre2 = pre2 - pre2 * (Double.parseDouble(item.getDescuento()) / 100);
			Double ivita = pre2 * ((double) item.getIva() / 100);
			Double totalmasiva = (double) pre2 + ivita;
			double todo = round(totalmasiva, 2, BigDecimal.ROUND_HALF_UP);
			holder.totalito.setText("$" + todo);
		}

		/**
		 * Promo type "-1" hides both badges, "0" shows the gift line, and "1" shows the discount
		 * badge and hides the gift line. The promotion name is set for any type other than "-1"
		 * when the price is not null.
		 */
		protected void controlar_promociones() {
			if (!item.getTipoPromo().equalsIgnoreCase("-1")) {
				if (item.getPrecio() != null) {
					// Also copies the gift count into the activity's contador_regalo field.
					if (item.getTipoPromo().equalsIgnoreCase("0")) {
						holder.relative_regalo.setVisibility(View.VISIBLE);
						contador_regalo = item.getCantidadregalo();
						String styledText = item.getCantidadregalo()
								+ " <b>"
								+ "''"
								+ item.getNombre_imp()
								+ "''"
								+ "</b>" + " de regalo";
						holder.tregalo.setText(Html.fromHtml(styledText),
								TextView.BufferType.SPANNABLE);
					}
					if (item.getTipoPromo().equalsIgnoreCase("1")) {
						double pre = Double.parseDouble(item.getPrecio());
						Double tmp = pre * (Double.parseDouble(item.getDescuento()) / 100);
						double d = pre-tmp;
						holder.descuento_relative.setVisibility(View.VISIBLE);
						TipoLetra tipo = new TipoLetra();
						holder.descuento_relative.setTypeface(tipo
								.sansation_bold(CarritoPedido.this));
						holder.relative_regalo.setVisibility(View.GONE);
					}
					holder.descuento_relative.setText(item.getNombre_promo());
				}
			} else {
				holder.descuento_relative.setVisibility(View.INVISIBLE);
				holder.relative_regalo.setVisibility(View.GONE);
			}
		}

		/**
		 * Asks for confirmation. On "yes" it deletes every carrito row whose nombre equals this
		 * title, then reloads the cart.
		 */
		public void borrar_producto() {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					CarritoPedido.this);
			alertbox.setMessage(CarritoPedido.this
					.getString(R.string.eliminar_producto_carro));
			alertbox.setPositiveButton(
					CarritoPedido.this.getString(R.string.si),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Borramos en el carrito local
							String[] args = new String[] { item.getTitulo() };
							DatabaseHelper helper = new DatabaseHelper(
									CarritoPedido.this);
							SQLiteDatabase db = helper.getWritableDatabase();
							db.execSQL(
									"DELETE FROM carrito WHERE nombre=?", args);
							db.close();
							// doInBackground does not read its argument, so the value passed here
							// does not matter.
							TraerProductos traer = new TraerProductos();
							traer.execute(context);

						}
					});
			alertbox.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			alertbox.show();
		}

		/**
		 * Plus adds one, and minus subtracts one down to a minimum of 1. The row then shows
		 * quantity times the unit price after discount and IVA, for example 3 at 10 with IVA 12
		 * gives "$ 33.60".
		 */
		public void actualizar_total_producto(String tipo_operacion) {
			precio_relativo = Double.parseDouble(item.getPrecio());
			contador = item.getCantidad_imp();
			int anterior = contador;
			if (tipo_operacion.equalsIgnoreCase("suma")) {
				contador++;
			}
			if (tipo_operacion.equalsIgnoreCase("resta")) {
				if (contador > 1) {
					contador--;
				} else {
					borrar_producto();
				}
			}
			item.setCantidad_imp(contador);
			holder.cantidad.setText(String.valueOf(item.getCantidad_imp()));
			if (item.getTipoPromo().equalsIgnoreCase("1"))
				precio_relativo = precio_relativo - (Double.parseDouble(item.getDescuento()) / 100) * precio_relativo;
			Double ivita = precio_relativo
					* ((double) item.getIva() / 100);
			Double totalmasiva = precio_relativo + ivita;
			parcial = ((double) contador) * totalmasiva;
			parcial = round(parcial, 2, BigDecimal.ROUND_HALF_UP);

			poner_total_abajo_cero(parcial, holder.totalito);

			// For gift promotions, the gift count goes up when the quantity reaches a multiple of
			// getCcompra and down when it drops from one. With getCcompra 3, going from 2 to 3 adds
			// one gift. A getCcompra of 0 throws ArithmeticException when the quantity changes.
			if (item.getTipoPromo().equalsIgnoreCase("0")) {
				if (anterior != contador
						&& Math.max(anterior, contador) % item.getCcompra() == 0) {
					int regalos = item.getCantidadregalo();
					if (tipo_operacion.equalsIgnoreCase("suma")) {
						regalos++;
					}
					if (tipo_operacion.equalsIgnoreCase("resta")) {
						regalos--;
					}

					item.setCantidadregalo(regalos);
					String styledText = item.getCantidadregalo() + " <b>"
							+ "''" + item.getNombre_imp() + "''" + "</b>"
							+ " de regalo";
					holder.tregalo.setText(Html.fromHtml(styledText),
							TextView.BufferType.SPANNABLE);
					item.setTieneregalo(1);
				}
				// Below the purchase threshold the gift line is hidden and the item is marked as
				// having no gift.
				if (item.getCantidad_imp() < item.getCcompra()) {
					holder.relative_regalo.setVisibility(View.INVISIBLE);
					item.setTieneregalo(0);
				}
			}
			// Redraws the rows so the other bound views show current values.
			productosAdapter.notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView img1;
			TextView titulo;
			TextView cantidad;
			EditText totalito;
			Button sumar;
			Button restar;
			RelativeLayout borrar;
			TextView descripcion;
			TextView iva;
			RelativeLayout relative_regalo;
			TextView tregalo;
			Button descuento_relative;

			private ViewHolder(ImageView img1, TextView titulo,
					TextView cantidad, EditText totalito, Button sumar,
					Button restar, RelativeLayout borrar,
					TextView descripcion, Button descuento_relative,
					RelativeLayout relative_regalo, TextView tregalo) {

				this.img1 = img1;
				this.titulo = titulo;
				this.cantidad = cantidad;
				this.totalito = totalito;
				this.sumar = sumar;
				this.restar = restar;
				this.borrar = borrar;
				this.descripcion = descripcion;
				this.descuento_relative = descuento_relative;
				this.relative_regalo = relative_regalo;
				this.tregalo = tregalo;
			}
		}

	}

	/**
	 * Loads the current site's cart items off the UI thread. The activity fields it writes are
	 * read by actualizar_total_compra after onPostExecute.
	 */
	private class TraerProductos extends
			AsyncTask<Context, Void, ArrayList<Item>> {
		Cursor data;

		/**
		 * The cancelable dialog stays up until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			// crea una nueva ventana de dialogo
			dialog_ce = new ProgressDialog(CarritoPedido.this);
			dialog_ce.setMessage(CarritoPedido.this.getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();

		}

		@Override
		protected ArrayList<Item> doInBackground(
				Context... params) {
			// Creo archivo local
			DatabaseHelper helper = new DatabaseHelper(
					CarritoPedido.this);
			database = helper.getWritableDatabase();
			data = database.query("carrito", fields, null, null, null, null,
					null);
			// Reset on each load, so a reload after a delete starts from zero.
			productosDescargados = new ArrayList<Item>();
			numero_productos = 0;
			if (data.moveToFirst()) {
				do {
					String id_bd = CarritoPedido.this
							.buscame_restaurante(data.getString(5));
					// me aseguro de que el producto sea del mismo restaurante
					if (id_bd.equalsIgnoreCase(id_restaurante)) {
						Item item = new Item();
						item.setId(data.getString(0));
						item.setTitulo(data.getString(1));
						item.setPrecio(data.getString(2));
						item.setLinkimage(data.getString(3));
						item.setCantidad_imp(data.getInt(4));
						numero_productos = numero_productos + data.getInt(4);
						// Every kept row overwrites id_cabecera, so it ends as the last row's
						// header.
						id_cabecera = data.getInt(5);
						item.setIva(data.getDouble(6));
						item.setContador_regalo(data.getInt(7));
						item.setTipoPromo(data.getString(8));
						item.setContador(data.getString(9));
						item.setDescription(data.getString(10));
						item.setDescuento(data.getString(11));
						item.setCantidadpagar(data.getInt(12));
						item.setCantidadregalo(data.getInt(13));
						// Any gift count above zero marks the item as having a gift.
						if (data.getInt(13) > 0) {
							item.setTieneregalo(1);
						} else {
							item.setTieneregalo(0);
						}
						item.setNombre_imp(data.getString(15));
						item.setIdtalla(data.getString(16));
						item.setNombre_promo(data.getString(17));
						item.setTipo(data.getString(18));

						// A gift name of a single space is replaced by the product title.
						if (item.getNombre_imp().equalsIgnoreCase(" ")) {
							item.setNombre_imp(data.getString(1));
						}
						productosDescargados.add(item);
					}

				} while (data.moveToNext());
				database.close();
			}

			return productosDescargados;
		}

		/**
		 * Rebuilds the adapter from the loaded list, closes the cursor and database, and then
		 * computes the totals.
		 */
		@Override
		protected void onPostExecute(ArrayList<Item> item_re) {

			item_descargado = item_re;
			productosAdapter = new CarroAdapter(item_descargado);
			lister1.setAdapter(productosAdapter);
			data.close();
			database.close();
			actualizar_total_compra();
			dialog_ce.cancel();

		}

	}

}
