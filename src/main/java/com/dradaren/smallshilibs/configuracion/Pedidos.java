/*
 * Shows the logged-in user's orders as a list. onCreateView inflates the layout, reads the user id
 * from preferences and, only when a connection is available, starts Traeme_Pedido. Its
 * doInBackground posts that id to the orders endpoint, turns each entry of the tuplas array into a
 * Pedido, appends it to the shared pedidos field and returns that same list, or null when the
 * answer can't be parsed. onPostExecute then shows an error, the empty-list message, or a
 * PedidosAdapter over the list whose rows open PedidoDetalle with the tapped Pedido. The task
 * reads context, lista, existen, cp and id_usuario, so these must be set before it runs.
 */
package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.sitiosmallshi.pedido.PedidoDetalle;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Pedidos extends Fragment{

	private static final String TAG = null;
	private Handler mHandler;
	private static final String[] fields2 = new String[] { "productos", "nombres", "cantidades", "total_pvp", "total_tmp","id_cabecera","fecha","id_usuario", BaseColumns._ID };

	ListView lista;
	PedidosAdapter pedidos_adapter;
	TextView existen;
	ArrayList<Pedido> pedidos;
	Utils acceso;
	Context context;
	ProgressDialog dialog_ce;
	String nombres;
	String productos;
	String cantidades;
	String total_pvp;
	String total_tmp;
	String id_usuario;
	Cursor data;
	CPreferencias cp;
	View view;
	SQLiteDatabase database;

	FragmentManager fragment_manager;
	
	public Pedidos() {
		acceso = new Utils();
	}
	
	/**
	 * Keeps the given manager in fragment_manager; the no-argument constructor leaves both
	 * fragment_manager and mHandler null.
	 */
	public Pedidos(Handler rHandler,FragmentManager fragment_manager) {
		mHandler = rHandler;
		acceso = new Utils();
		this.fragment_manager = fragment_manager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sin conexión no se devuelve ninguna vista
		View view = null;
		// The layout is always inflated into the field so declarar_variables can find its widgets,
		// but the local view stays null, and so does the returned view, unless the connection
		// check below passes.
		this.view = inflater.inflate(R.layout.pedidos, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		pedidos 	= 	new ArrayList<Pedido>();
		cp 			=	new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		// Must follow the inflation above, because it calls findViewById on this.view; it also
		// sets context, which the task and the adapter use later.
		declarar_variables();
		// Read before the task starts, because doInBackground sends this value as the id parameter
		// of the request.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		// Without a connection no task starts and only a message is shown, so the list is never
		// filled and no view is returned.
		if(acceso.comprobarConexion(getActivity())){			
			Traeme_Pedido traeme = new Traeme_Pedido();
			traeme.execute();			
			view = this.view;
		}else
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
	
		
		return view;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void declarar_variables(){
		// getActivity() is non-null here because this is called from onCreateView, while the
		// fragment is attached.
		context = getActivity();
		lista = (ListView) view.findViewById(R.id.listView1);
		existen = (TextView) view.findViewById(R.id.existen);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		MenuInflater inflater		=	getActivity().getMenuInflater();
		AdapterContextMenuInfo info =	(AdapterContextMenuInfo)menuInfo;
		// Plantilla del menu
		inflater.inflate(R.menu.menu_ctx_etiqueta, menu);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the BigDecimal from the double's exact binary value, so rounding follows that value:
	 * 1.005 is stored slightly below 1.005, so with two digits and half-up rounding the result is
	 * 1.0, not 1.01.
	 */
	public static double round(double unrounded, int precision, int roundingMode) {
		BigDecimal bd 				= 	new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}

/**
 * Pairs a tax name with an amount; a new instance built with no arguments has an empty name and an
 * amount of 0.
 */
public class Objecto_Iva {
        
        
        String nombre="";
        double cantidad=0;

        public Objecto_Iva() {
        }
        public Objecto_Iva(String nombre,double cantidad) {
        	this.nombre =nombre;
        	this.cantidad=cantidad;
        	
        }
        public String getNombre() {
        	return nombre;
        }
        public void setNombre(String nombre) {
        	this.nombre = nombre;
        }
        public double getCantidad() {
			return cantidad;
		}
        public void setCantidad(double cantidad) {
			this.cantidad = cantidad;
		}
}

	/**
	 * Of these tax fields, only idiva is written in the shown code, by doInBackground; its
	 * nombresiva is a local variable of the same name, so the field is left untouched.
	 */
	ArrayList<Objecto_Iva> impuestos;
	String nombresiva;
	boolean nuevo_tipo 		= false;
	String tiposiva ="";
	String idiva;
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//ADAPTER DE PEDIDOS
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************

	/**
	 * Adaptador para los pedidos que se muestran en la lista
	 * 
	 * 
	 */
	public class PedidosAdapter extends BaseAdapter {

		/**
		 * Held by reference: with the list passed from onPostExecute, this is the same pedidos
		 * field that doInBackground appends to.
		 */
		private ArrayList<Pedido> listapedido;
		private Context        	   context;
	
		public PedidosAdapter(ArrayList<Pedido> listaPedido, Context context) {
			this.listapedido  = listaPedido;
			this.context       = context;
		}
	
		public ArrayList<Pedido> getListaPedido() {
			return listapedido;
		}

		/**
		 * Swaps the backing list without calling notifyDataSetChanged, so the caller must call it
		 * for the ListView to redraw.
		 */
		public void setListaSitios(ArrayList<Pedido> listaSitios) {
			this.listapedido = listaSitios;
		}

		public Context getContext() {
			return context;
	}

		public void setContext(Context context) {
			this.context = context;
		}
	
		/**
		 * Devuenlve el número total de elementos del ListView en este caso la lista de pedidos
		 */
		@Override
		public int getCount() {
			return listapedido.size();
		}
	
		/**
		 * Devuelve un elemento determinado de la posición especificada
		 * 
		 * @param position	:Posición del elemento en el ListView que queremos recuperar
		 */
		@Override
		public Object getItem(int position) {
			return listapedido.get(position);
		}
	
		/**
		 * Devuelve el identificador de la posición del elemento
		 * 
		 * @param position	:Posición del elemento en el ListView
		 */
		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so an id follows the position, not the order,
			// when the list changes.
			return position;
		}
	
		/**
		 * Mostrar en la fila de cada uno de los elementos en el Label y al tipo de elemento al que pertenece
		 * 
		 * @param position	:Posicion del elemento en el que se encuentra en el ListView
		 * @param convertView
		 * @param parent
		 */
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView offers one and inflates fila_reserva_perfil
			// only when convertView is null.
			View view = convertView;
			if (view == null) {
				// Infla la vista desde el layout xml
				view = LayoutInflater.from(context).inflate(R.layout.fila_reserva_perfil,parent, false);
			}
	
			TextView nombre 	= (TextView) view.findViewById(R.id.nombre);
			TextView estado 	= (TextView) view.findViewById(R.id.estado);
			TextView fecha  	= (TextView) view.findViewById(R.id.txtAdapterPedidosFecha);
			TextView total  	= (TextView) view.findViewById(R.id.txtAdapterPedidosTotal);
			ImageView imagen_t  = (ImageView) view.findViewById(R.id.imagen);
			ImageView imagen_e  = (ImageView) view.findViewById(R.id.imagenEstado);
	
	
			// Actualizar las referencias de los Views
			Pedido ped = listapedido.get(position);
			total.setText(ped.getTotal_string());
			fecha.setText(ped.getFecha());
			
			AQuery aq = new AQuery(context);
			// An empty image URL shows the img_amarillo drawable; otherwise AQuery loads the URL
			// with memory and file caching, a target width of 200 and no fallback image (0).
			if(!ped.getImagentienda().equalsIgnoreCase("")){
				aq.id(imagen_t).image(ped.getImagentienda(),true,true,200,0);
			}else{
				aq.id(imagen_t).image(R.drawable.img_amarillo);
			}
			nombre.setText(ped.getNombre_sitio());
				
			// estado must be a decimal integer string, or parseInt throws NumberFormatException;
			// codes 1 to 4 each set a label and a status background, and any other code sets
			// neither.
			switch (Integer.parseInt(ped.getEstado())) {
			case 1:
				estado.setText(R.string.solicitado);
				imagen_e.setBackgroundResource(R.drawable.btn_solicitada_reservas);
				break;

			case 2:
				estado.setText(R.string.incompleto);
				imagen_e.setBackgroundResource(R.drawable.btn_cancelada_reservas);
				break;
				
			case 3:
				estado.setText(R.string.en_proceso);
				imagen_e.setBackgroundResource(R.drawable.btn_proceso_reservas);
				break;
				
			case 4:
				estado.setText(R.string.entregado);
				imagen_e.setBackgroundResource(R.drawable.btn_realizada_reservas);
				break;
			default:
				break;
		}		
	
			return view;
		}
	}

	//********************************************************************************************************************************************
	
	
	// Clase que recupera el JSON del servidor mediante ASyncTask
	private class Traeme_Pedido extends AsyncTask<Void, Void, ArrayList<Pedido>> {
		/**
		 * Antes de ejecutar el ASyncTask
		 */
		@Override
		protected void onPreExecute() {

		}

		/**
		 * Nada más ejecutar el ASyncTask
		 * 
		 * @param params
		 * @return La lista de pedidos recuperados
		 */
		@Override
		protected ArrayList<Pedido> doInBackground(Void... params) {
			// Sends one parameter, id, set to the user id; the URL is the URLEncabezado preference
			// followed by Enumerados.IpPcSmallshiRestaurante and mispedidos.php.
			Dame_JSON par = new Dame_JSON();
			par.anadir_parametros("id",id_usuario);
			String respuesta = par.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+"mispedidos.php");// nos sirve para obtener un json object

			try {
				// The answer must be a JSON object holding a tuplas array; anything else throws
				// JSONException, and the method returns null.
				JSONObject json 	= 	new JSONObject(respuesta);
				JSONArray tuplas = json.getJSONArray("tuplas");
				
				for (int i = 0; i < tuplas.length(); i++) {
					
					HashMap<String, String> map										= 	new HashMap<String, String>();					
					JSONObject e 													= 	tuplas.getJSONObject(i);
					ArrayList<String> productos										=	new ArrayList<String>();
					ArrayList<String> nombres_productos								=	new ArrayList<String>();
					ArrayList<Integer> cantidades									=	new ArrayList<Integer>();
					ArrayList<Double>precios										=	new ArrayList<Double>();
					String nombresiva		=""	;
					String sumasiva="";
					// idiva is a fragment field, so it is reset for every order to keep one
					// order's tax ids out of the next order's string.
					idiva="";
					ArrayList<String> porcentajeiva=	new ArrayList<String>();
					map.put("id", String.valueOf(i));

					Pedido pedido 													= 	new Pedido();
					// org.json's getString throws JSONException when a key is missing, so one
					// incomplete order ends the whole parse with null, not just that entry.
					pedido.setId(e.getString("id"));
					pedido.setEstado(e.getString("estado"));
					pedido.setFecha(e.getString("fecha"));
					pedido.setTotal_string(e.getString("total"));
					pedido.setNombre_sitio(e.getString("nombretienda"));
					pedido.setImagentienda(e.getString("imagentienda"));
					pedido.setForma_entrega(e.getString("formae"));
					pedido.setForma_pago(e.getString("formap"));
					pedido.setDireccion(e.getString("domicilio"));
					
					// getJSONArray throws when the key is missing or is not an array. The names
					// are joined, each with a leading dash, so ["IVA","RE"] gives "-IVA-RE" and an
					// empty array gives "".
					JSONArray matriznombreiva=e.getJSONArray("impnombre");
					if(matriznombreiva!=null){
						int len = matriznombreiva.length();
						for (int j = 0; j < len; j++) {
							nombresiva+="-"+matriznombreiva.get(j).toString();
						}
					}
					pedido.setNombresiva(nombresiva);
					JSONArray matrizsumaiva=e.getJSONArray("impsuma");
					if(matrizsumaiva!=null){
						int len = matrizsumaiva.length();
						for (int j = 0; j < len; j++) {
							sumasiva+="-"+matrizsumaiva.get(j).toString();
						}
					}
					pedido.setSumaiva(sumasiva);
					
					// Unlike the dash-joined strings above and below, the percentages are kept as
					// a list with one string per element.
					JSONArray matrizivitas=e.getJSONArray("imporcentaje");
					if(matrizivitas!=null){
						int len = matrizivitas.length();
						for (int j = 0; j < len; j++) {
							porcentajeiva.add(matrizivitas.get(j).toString());
						}
					}
					pedido.setPorcentajeiva(porcentajeiva);
					
					
					JSONArray matrizidiva=e.getJSONArray("impid");
					if(matrizidiva!=null){
						int len = matrizidiva.length();
						for (int j = 0; j < len; j++) {
							idiva+="-"+matrizidiva.get(j).toString();
						}
					}
					pedido.setTiposiva(idiva);
					
					JSONArray matrizproducto=e.getJSONArray("productos");
					if(matrizproducto!=null){
						int len = matrizproducto.length();
						for (int j = 0; j < len; j++) {
							productos.add(matrizproducto.get(j).toString());
						}
					}
					pedido.setIdproductos(productos);
					
					JSONArray matriznombreproducto=e.getJSONArray("nproductos");
					if(matriznombreproducto!=null){
						int len = matriznombreproducto.length();
						for (int j = 0; j < len; j++) {
							nombres_productos.add(matriznombreproducto.get(j).toString());
						}
					}
					pedido.setNombresproductos(nombres_productos);
					
					JSONArray matrizcantidad=e.getJSONArray("cantidad");
					if(matrizcantidad!=null){
						int len = matrizcantidad.length();
						for (int j = 0; j < len; j++) {
							// Each element goes through toString before parsing, so both 2 and "2"
							// become 2, while "2.5" makes parseInt throw NumberFormatException.
							cantidades.add(Integer.parseInt(matrizcantidad.get(j).toString()));
						}
					}
					pedido.setCantidades_array(cantidades);
					
					JSONArray matrizprecio=e.getJSONArray("precio");
					if(matrizprecio!=null){
						int len = matrizprecio.length();
						for (int j = 0; j < len; j++) {
							// Parsed the same way as the quantities, so both 3.5 and "3.50" become
							// 3.5; prices are kept as a list parallel to the product ids, names
							// and quantities.
							precios.add(Double.parseDouble(matrizprecio.get(j).toString()));
						}
					}
					pedido.setPrecios(precios);
					pedido.setTipo_pedido(0);
					// Appends to the fragment's own list, not a fresh one, so the list returned
					// below is this same pedidos field.
					pedidos.add(pedido);
					
					
					
				}

			} 	catch (JSONException e) {
			
				Log.e("log_tag", "Error parsing data " + e.toString());
				// An answer that can't be read (an error page, a malformed order) is an error,
				// not an empty or shorter list.
				return null;
			}
			return pedidos;
		}

		/**
		 * Después de ejecutar el ASyncTask
		 * 
		 * @param pedidosList
		 *            : Todos los pedidos con sus datos
		 * */
		@Override
		protected void onPostExecute(final ArrayList<Pedido> pedidosList) {
			// Skips all UI work once the fragment is detached, because getActivity() then returns
			// null and getString would throw.
			if (getActivity() != null) {

				// Reemplaza el ListView con datos del JSON
				getActivity().runOnUiThread(new Runnable() {
					// onPostExecute already runs on the main thread, so runOnUiThread runs this
					// Runnable right away, not later.
					public void run() {
						// Si no existen pedidos, muestra un mensaje indicándoselo al usuario
						
						if (pedidosList == null) {
							// null means the answer could not be parsed, so the generic error
							// message is shown instead of the empty-list text.
							acceso.mostrarMensaje(context, "error");
						} else if (pedidosList.size() == 0) {
							existen.setVisibility(View.VISIBLE);
							existen.setText(getString(R.string.noexisten_pedidos));
						} else {
							// Proporciona los datos a la vista
							pedidos_adapter = new PedidosAdapter(pedidosList, context);
							// The adapter and click listener are set only when orders exist; after
							// an empty or failed result, no adapter is set here.
							lista.setAdapter(pedidos_adapter);
							
							// Objeto que sirve para escuchar lo que sucede cuando se hace click en un elemento del listView
							lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
								{
									// Oir cuando se hace click en un elemento del ListView
									
									Pedido pedidoso=pedidosList.get(position);
									Intent intent = new Intent(getActivity(), PedidoDetalle.class);
									// Sends the whole tapped Pedido as an extra under the key
									// pedido, which compiles only if Pedido is Serializable or
									// Parcelable.
									intent.putExtra("pedido", pedidoso);
									context.startActivity(intent);									
								}
							});
						}
					}
				});
			}
		}
	}
}
