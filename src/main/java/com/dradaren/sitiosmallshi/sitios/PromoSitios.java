/*
 * Shows one site's promotions in a list and lets the user open a promotion's detail, its products
 * or the cart. onCreate reads the user id from preferences and the site id, site name and cart
 * count from the launching Intent. It then binds the views and starts Obtener_Promos if a
 * connection is available. That task sends the site id to a web service and parses the JSON reply
 * into ObjetoPromo objects, each holding its Producto list. The parsed list feeds both
 * PromoAdapter, which renders one PromoRow per promotion, and the row click handler.
 * crear_dialog_promo lists a promotion's products in a dialog whose rows open the product detail
 * screen.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Row;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.promos.DetallePromo;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.views.BadgeView;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoSitios extends Activity{
	
	ListView listView, lista;
	int id_cabecera = 0;
	String titulo, id_sitio, nombre_sitio;
	/**
	 * contador numbers the promotions in the order they are parsed; npedidos is the cart item
	 * count shown on the badge.
	 */
	int contador = 0, npedidos, droidColor;

	Utils acceso = new Utils();
	Context context;
	ProgressBar cargar_arriba;
	CPreferencias cp;
	EncabezadoSitio encabezado_sitio;
	EncabezadoSmallshi encabezado;
	PromoAdapter promadapter;
	
	/**
	 * Filled by the background task and read again by the row click handler, so row positions
	 * index straight into it.
	 */
	ArrayList<ObjetoPromo> promosdescargadas;
	String id_usuario;
	Obtener_Promos obtener_promos;
	ProductosAdapterUna seccion_adapter;
	final int droidBlack = Color.parseColor("#000000");
	
	RelativeLayout arriba;
	Button anadir;
	BadgeView badge_carro;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_promociones);
		//las preferencias se usan en la descarga de promos
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		// obtener_bundle must run before declarar_variables, because the header text uses
		// nombre_sitio. declarar_variables must run before crear_promos and actualizar_carro,
		// which use context, cargar_arriba and badge_carro set there.
		obtener_bundle();
		declarar_variables();
		crear_promos();
		actualizar_carro();
		
		
		//ir al carro
		anadir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The cart screen receives the site id under the key id_restaurante, with tipo
				// fixed to "tienda".
				Bundle b = new Bundle();
				b.putString("id_restaurante", id_sitio);
				b.putString("tipo", "tienda");
				b.putString("nombre_sitio", nombre_sitio);
				
				Intent intent = new Intent(PromoSitios.this, CarritoPedido.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	
	void obtener_bundle(){
		//obtener bundle
		if(getIntent().hasExtra("id_sitio")){
			id_sitio = getIntent().getExtras().getString("id_sitio");
		}else{
			id_sitio = getIntent().getStringExtra("com.dradaren.smallshi.IDSITIO");
		}
		
		// With no nombre_sitio extra the field stays null.
		if(getIntent().hasExtra("nombre_sitio")){
			nombre_sitio = getIntent().getExtras().getString("nombre_sitio");
		}
		
		//número de pedidos en el carro
		if(getIntent().hasExtra("npedidos")){
			npedidos = getIntent().getExtras().getInt("npedidos");
		}else{
			// In the fallback path the count arrives as a String, and Integer.parseInt throws
			// NumberFormatException if it is not numeric.
			npedidos = Integer.parseInt(getIntent().getStringExtra("com.dradaren.smallshi.NPEDIDOS"));
		}
	}
	
	void declarar_variables(){
		//declarar listview
		listView = (ListView)findViewById(R.id.lista_promociones);
		arriba=(RelativeLayout)findViewById(R.id.arriba);
		anadir = (Button)findViewById(R.id.anadir);
		
		//declarar encabezados
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio)findViewById(R.id.encabezado_sitio);
				
		//título del encabezado
		encabezado.titulo.setText(getString(R.string.promociones) + " de " + nombre_sitio);
		encabezado.titulo.setTextSize(16);
				
		encabezado_sitio.tipo.setText(getString(R.string.promo));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
				
		// Used later by crear_promos, by the row click handler and by PromoRow when it loads
		// typefaces.
		context=this;
		
		// The badge is attached to the cart button and stays hidden until actualizar_carro decides
		// otherwise.
		badge_carro = new BadgeView(this, anadir);
		
		cargar_arriba=(ProgressBar)findViewById(R.id.cargar_timeline_arriba);
	}
	
	void crear_promos(){
		// Without a connection only a message is shown: no task starts, the spinner stays as laid
		// out, and the list stays empty.
		if(acceso.ComprobarConexion(context)){
			obtener_promos=new Obtener_Promos();
			obtener_promos.execute(context);
		}else{
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}
	}
	
	void actualizar_carro(){
		// Only a positive count shows the badge. For example, npedidos 3 shows "3" in orange on
		// white at position 6, while 0 or a negative value hides it.
		if(npedidos>0){
			badge_carro.setText(String.valueOf(npedidos));
			badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.blanco));
			badge_carro.setBadgePosition(6);
			badge_carro.setTextSize(10);
			badge_carro.setTextColor(getResources().getColor(R.color.naranja_smallshi));
			badge_carro.show();
			badge_carro.setVisibility(View.VISIBLE);
		}else{
			badge_carro.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Opens a titleless dialog listing the given products. The adapter starts from an empty list
	 * and is filled in the same order as promosviene.
	 */
	public void crear_dialog_promo(final ArrayList<Producto> promosviene) {
		// custom dialog
		final Dialog dialog_tipo = new Dialog(this);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_promo);
		
		ArrayList<Producto> items = new ArrayList<Producto>();
		seccion_adapter = new ProductosAdapterUna(this,R.layout.sitiosmallshi_fila_amigo, items);
		
		//cargar lista
		TextView titulo_relative = (TextView) dialog_tipo.findViewById(R.id.titulo);
		lista = (ListView) dialog_tipo.findViewById(R.id.lista);
		titulo_relative.setText(getString(R.string.productos));
		
		for (Producto producto : promosviene) {
			seccion_adapter.add(producto);
		}
		
		//listar
		lista.setAdapter(seccion_adapter);
		
		//ir a detalle del producto
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				// The position indexes promosviene directly because the adapter items were added
				// from it one by one in order.
				Producto pr = promosviene.get(position);
				
				Bundle b = new Bundle();
				b.putString("id_sitio", id_sitio);
				// Opens the product detail view with fixed parent "0", mode "detalle" and section
				// type "1"; only the site and product ids vary.
				b.putString("id_padre", "0");
				b.putString("titulo", titulo);
				b.putString("quecarga", "detalle");
				b.putString("id_producto", pr.getId());
				b.putString("tipo_seccion", "1");
				
				Intent intent = new Intent(PromoSitios.this,Secciones_Fragment.class);
				intent.putExtras(b);
				startActivity(intent);
			}
			
		});
		
		dialog_tipo.show();
	}
	
	/**
	 * Row adapter for the dialog that shows only a product's title and image.
	 */
	public class ProductosAdapterUna extends ArrayAdapter<Producto> {
		static final String TAG = "Productores";
		ArrayList<Producto> items;
		Context context;
		Producto item;
		String fecha, fecha_v, nota, link;
		
		public ProductosAdapterUna(Context context, int textViewResourceId,ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
		
			// Inflates only when no recycled view is passed in; otherwise the old view's children
			// are looked up again.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_producto_tienda, null);
			}
				
			item = items.get(position);
			TextView titulo_relative = (TextView) v.findViewById(R.id.titulo);
			TextView precio = (TextView) v.findViewById(R.id.precio);
			TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
			ImageView imagen = (ImageView) v.findViewById(R.id.image);
			RelativeLayout anadir = (RelativeLayout) v.findViewById(R.id.anadir);
			
			// The add button, price and description are hidden, so each row shows only the title
			// and picture.
			anadir.setVisibility(View.INVISIBLE);
			precio.setVisibility(View.INVISIBLE);
			descripcion.setVisibility(View.INVISIBLE);
			
			RelativeLayout rtlonclickclientes = (RelativeLayout) v
					.findViewById(R.id.rtlonclickclientes);
			rtlonclickclientes.setBackgroundColor(Color.WHITE);
											
			if (item.getTitulo() != null) {
				titulo_relative.setText(item.getTitulo());
			}
			
			if (item.getImagen() != null) {
				// AQuery loads the image into the ImageView using its memory and file caches, with
				// a target width of 50 and fallback id 0.
				AQuery aq = new AQuery(convertView);				
				aq.id(imagen).image(item.getImagen(), true, true, 50, 0);
			}
		
			return v;
		}
	}
	
	
	//objetos promos
		private class PromoAdapter extends BaseAdapter{
			final List<Row> rows= new ArrayList<Row>();
			
			PromoAdapter(ArrayList<ObjetoPromo> viene){
				for(ObjetoPromo cDatos: viene){
					rows.add(new PromoRow(LayoutInflater.from(PromoSitios.this), cDatos));
				}
			}
			
			@Override
			public int getViewTypeCount() {
				// The type count equals the number of RowType values, and each row reports its
				// type as an ordinal, which stays below that count.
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
				// Returns the position rather than the promotion; the click handler reads the
				// promotion list itself.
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
	
		//Que cuadro cargar
		public class PromoRow implements Row {
			
			int droidWhite = Color.parseColor("#FFFFFF");
			int droidGrey = Color.parseColor("#CCCCCC");

			private final LayoutInflater inflater;
			private final ObjetoPromo cDatos;

			public PromoRow(LayoutInflater inflater, ObjetoPromo cDatos) {
				
				this.cDatos = cDatos;
				this.inflater = inflater;
			}

			public View getView(View convertView) {
				View view = convertView;
				ViewHolder0 cCuadro;
				
				// A new view gets a ViewHolder0 stored in its tag, and a recycled view reuses its
				// tag, so findViewById runs only on inflation.
				if (view == null) {
					view = inflater.inflate(R.layout.sitiosmallshi_fila_promo, null);
					cCuadro = new ViewHolder0(
							(TextView) view.findViewById(R.id.titulo),
							(TextView) view.findViewById(R.id.descripcion),
							(TextView) view.findViewById(R.id.fecha), 
							(ImageView) view.findViewById(R.id.tipo),
							(RelativeLayout)view.findViewById(R.id.todo), 
							(ImageView) view.findViewById(R.id.fondo), 
							(ImageView) view.findViewById(R.id.vermapa));

					view.setTag(cCuadro);
				} else {
					cCuadro = (ViewHolder0) convertView.getTag();
				}
				
				crear_cuadro(cCuadro, cDatos);
				return view;
			}
		
			public void crear_cuadro(ViewHolder0 cCuadro, final ObjetoPromo cDatos) {
				// The promotion's description is shown in the title field. Each field is cleared
				// in its else branch so a recycled row does not keep the previous promotion's
				// text.
				if (cDatos.getDescripcion() != null) {
					cCuadro.titulo.setText(cDatos.getDescripcion());
				} else {
					cCuadro.titulo.setText("");
				}
				
				// A positive quantity shows, for example, "Cantidad: 5"; zero or less leaves the
				// field blank.
				if(cDatos.getCantidad()>0){
					cCuadro.descripcion.setText("Cantidad: " + cDatos.getCantidad());
				} else {
					cCuadro.descripcion.setText("");
				}
				
				// Type 1 shows the 2x1 badge. Any other value, including whatever default remains
				// when the server sent "null", shows the discount badge.
				if(cDatos.getTipo()==1){
					cCuadro.tipo.setBackgroundResource(R.drawable.boton_2x1);
				}else{
					cCuadro.tipo.setBackgroundResource(R.drawable.boton_descuento);
				}
				
				// Clears the background when there is no image so a recycled row does not show
				// another promotion's picture.
				if (cDatos.getImagen() != null) {
					AQuery aq = new AQuery(PromoSitios.this);	
					aq.id(cCuadro.fondo).image(cDatos.getImagen(), true, true, 200, 0);
				} else {
					cCuadro.fondo.setImageDrawable(null);
				}
				
				// With no QR image the row falls back to the map drawable.
				if (cDatos.getQr() != null) {
					AQuery aq = new AQuery(PromoSitios.this);	
					aq.id(cCuadro.vermapa).image(cDatos.getQr(), true, true, 200, 0);
				} else {
					cCuadro.vermapa.setImageResource(R.drawable.vermapa);
				}
				
				
				// The date is shown as the valida_hasta string followed directly by the raw date
				// text.
				if(cDatos.getFecha()!=null){
					cCuadro.fecha.setText(getString(R.string.valida_hasta) + cDatos.getFecha());
				} else {
					cCuadro.fecha.setText("");
				}
				
				// Typefaces are applied on every bind, whether the row is new or recycled.
				TipoLetra obj = new TipoLetra();
				cCuadro.titulo.setTypeface(obj.sansation_bold(context));
				cCuadro.descripcion.setTypeface(obj.sansation_regular(context));
				cCuadro.fecha.setTypeface(obj.sansation_regular(context));
			}
			
			@Override
			public int getViewType() {
				// Every promotion row reports the same type, so all rows share one layout.
				return RowType.DESCRIPTION_ROW.ordinal();
			}
		}
		
		/**
		 * Caches the child views of one promotion row so rebinding skips the view lookups.
		 */
		class ViewHolder0 {
			
			final TextView titulo,  descripcion,  fecha;
			final ImageView tipo, fondo, vermapa;
			final RelativeLayout todo;

			private ViewHolder0(TextView titulo, TextView descripcion,
				 TextView fecha,  ImageView tipo, RelativeLayout todo, ImageView fondo,ImageView vermapa) {
				
				this.titulo = titulo;
				this.descripcion = descripcion;
				this.tipo = tipo;
				this.todo = todo;
				this.fecha = fecha;
				this.fondo = fondo;
				this.vermapa = vermapa;
			}
		}
		
		//******************************** DESCARGAR INFO
		
		
		//obtener las promociones del sitio
		private class Obtener_Promos extends AsyncTask<Context, Void, ArrayList<ObjetoPromo>>{

			@Override
			protected void onPreExecute() {
				// The top spinner shows while downloading, and onPostExecute hides it again.
				cargar_arriba.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected ArrayList<ObjetoPromo> doInBackground(Context... params) {				
				// A new list replaces the field on each run, so the click handler always reads the
				// list from the latest download.
				promosdescargadas=new ArrayList<ObjetoPromo>();
				//urlData post
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		        data.add(new BasicNameValuePair("idsitio", id_sitio));
				
				//Obtener String del webservice
				CallsWebServices.getInstance();
				// The endpoint URL is a prefix from preferences, then
				// Enumerados.IpPcSmallshiRestaurante, then the promos path; the only parameter
				// sent is idsitio.
				final String result = CallsWebServices.getToStringWhithData(cp.getString(MisPreferencias.URLEncabezado) + Enumerados.IpPcSmallshiRestaurante + "promos/dame_promos2.php", data);
				
				//httpresponse a JSON
				try {
					// On a JSONException the promotions added before the failing entry are kept
					// and the rest are skipped; the list is still returned.
					JSONObject json = new JSONObject(result);
					JSONArray tuplas = json.getJSONArray("tuplas");
					
					for (int i = 0; i < tuplas.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = tuplas.getJSONObject(i);
						new ArrayList<String>();
						map.put("id", String.valueOf(i));
						
						ObjetoPromo promoItem=new ObjetoPromo();
						promoItem.setId(Integer.parseInt(e.getString("id")));
						promoItem.setDescripcion(e.getString("descripcion"));
												
						// The server sends the literal text "null" for a missing value. In that
						// case cantidad and tipo keep ObjetoPromo's defaults.
						if(!e.getString("cantidad").equalsIgnoreCase("null")){
							promoItem.setCantidad(Integer.parseInt(e.getString("cantidad")));
						}
						
						
						if(!e.getString("tipo").equalsIgnoreCase("null"))
							promoItem.setTipo(Integer.parseInt(e.getString("tipo")));
						
						promoItem.setCcompra(e.getString("ccompra"));
						promoItem.setCregalo(e.getString("cregalo"));
						promoItem.setIdregalo(e.getString("idregalo"));
						// Stores the running index: the first promotion gets 0, the second 1, and
						// so on.
						promoItem.setContador(contador);
						promoItem.setImagen(e.getString("imagen"));
						promoItem.setAmbito(Integer.parseInt(e.getString("ambito")));
						promoItem.setFecha(e.getString("fin"));
						promoItem.setQr(e.getString("qrcode"));
						// Each promotion carries a nested array of products, read from idpro,
						// nombrepro and imagen into Producto objects.
						JSONArray matrizProductos = e.getJSONArray("productos");

						int numProductos = matrizProductos.length();
						ArrayList<Producto> productos = new ArrayList<Producto>();
						
						for (int j = 0; j < numProductos; j++) {
							JSONObject productoJson = matrizProductos.getJSONObject(j);
			
							Producto producto = new Producto();
							
							producto.setId(productoJson.getString("idpro"));
							producto.setTitulo(productoJson.getString("nombrepro"));
							producto.setImagen(productoJson.getString("imagen"));
							
							productos.add(producto);
						}
						
						promoItem.setProductos(productos);
						
						contador++;
						promosdescargadas.add(promoItem);
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				
			
				return promosdescargadas;
			}
			
			@Override
			protected void onPostExecute(final ArrayList<ObjetoPromo> viene) {
				cargar_arriba.setVisibility(View.GONE);
				// An empty list gives an empty ListView with no rows.
				if(viene!=null){
					promadapter=new PromoAdapter(viene);
					listView.setAdapter(promadapter);
				}
				
				//onclick a fila
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
						ObjetoPromo promo=promosdescargadas.get(position);
						
						Intent intent=new Intent(context, DetallePromo.class);
						Bundle b=new Bundle();
						// Only the promotion id is passed to DetallePromo, as a String.
						b.putString("id_promocion", String.valueOf(promo.getId()));
						intent.putExtras(b);
						startActivity(intent);
					}
				});
			}
		}

}
