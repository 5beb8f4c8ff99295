/*
 * Lists the products of one restaurant category and lets the user open a product or add it to the
 * cart. onCreateView inflates the list and prepares an empty PlatosAdapter and the user id. When a
 * connection is available, it hands CallsWebServices the class name, the method name
 * "obtenerCarta" and this fragment; obtenerCarta starts the ObtenerCarta task. That task posts the
 * category id to the server, parses the JSON reply into Producto objects with their promotions,
 * and passes them to pintame_platos, which fills the list. Tapping a row opens FichaCarta, and the
 * cart button routes through Utils depending on the delivery flag and the product's promotions.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Item;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Carta extends Fragment
{
	FragmentManager fragment_manager;
	/**
	 * Fixed values passed to every cart call below: header id 0, quantity 1 and an empty size id.
	 */
	int id_cabecera = 0;
	int contador_carro = 0;
	String id_categoria;
	String id_sitio;
	ArrayList<ObjetoPromo> promos = new ArrayList<ObjetoPromo>();
	int cantidad_tmp = 1; 
	String idtalla = "";	
	Utils acceso = new Utils();
	String nombrecategoria = "";
	
	public Carta(){}
	
	/**
	 * id_restaurante is stored as id_sitio, and delivery decides whether the cart button can add
	 * products (1) or only shows a message.
	 */
	public Carta(String id_categoria, Handler msgHandler,FragmentManager fragment_manager,String id_restaurante,String nombrecategoria, int delivery) 
	{   
		this.id_categoria=id_categoria; 
		this.msHandler=msgHandler;
		this.fragment_manager = fragment_manager;
		this.id_sitio=id_restaurante;
		this.nombrecategoria = nombrecategoria;
		this.delivery = delivery;
	}

	Handler msHandler;
	String texto;
	CPreferencias cp;

	ListView platos;
	View v;

	
	int delivery;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{                  
		super.onCreateView(inflater, container, savedInstanceState);     

		v = inflater.inflate(R.layout.sitiosmallshi_sitiosmallshi_carta, container, false);
		declarar_variables();		
		rellenar_cuadros();
		// Without a connection a message is shown and a null view is returned, so the fragment has
		// no UI and no request is made.
		if (acceso.ComprobarConexion(getActivity()))
		{		
			CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.sitiosmallshi.restaurantes.Carta","obtenerCarta",Carta.this);
		}
		else
		{
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
			return null;
		}
		
		return v;			    	
	}

	public void obtenerCarta()
	{
		ObtenerCarta obtener_Carta;
		obtener_Carta = new ObtenerCarta();
		obtener_Carta.execute(getActivity());
		
	}
	
	public void onResume()
	{    	  
		super.onResume();    			
	}  

	void declarar_variables(){
		platos=  (ListView)v.findViewById(R.id.platos);
 	
	}
	
	void rellenar_cuadros(){	
		items_general_dos = new ArrayList<Producto>();
		// The adapter keeps this list as its backing list, so later clear and add calls on the
		// adapter change the same list that PlatosAdapter.items reads.
		platos_adapter = new PlatosAdapter(getActivity(), R.layout.sitiosmallshi_fila_amigo, items_general_dos);
		cp = new  CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS); 
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
	}

	void pintame_platos(final ArrayList<Producto> arrayList)
	{
		items_general_dos = new ArrayList<Producto>();
		platos_adapter.clear();
		// Copies the products into the adapter in order, so row position n shows arrayList element
		// n, which the click handler below depends on.
		if (arrayList.size()!=0)
		{
			for (Producto n : arrayList) 
			{ platos_adapter.add(n);  }
		} 
		platos.setAdapter(platos_adapter);
		platos_adapter.notifyDataSetChanged();	

		platos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) 
			{
				// Reads from the list that was passed in rather than from the adapter; both hold
				// the same order, so position picks the tapped product.
				Producto item_p = arrayList.get(position);

				Cnavegar objNavegar = new Cnavegar();
				FichaCarta fichacarta = new FichaCarta(id_sitio,nombrecategoria,item_p,msHandler,delivery);		
				objNavegar.CambiarFragmento(R.id.contenedor, fichacarta, "FichaCarta", fragment_manager);  	
			}});
	}	

	String id_padre;	
	public void abre_carro(){
		// Casts the host activity to CartaFragment to read nombre_sitio, so this only works while
		// hosted by that activity.
		acceso.abreCarro(getActivity(), "restaurante", id_sitio, ((CartaFragment) getActivity()).nombre_sitio);
	}
	
	String id_usuario;	

	public void actualizar_timeline(){

	}

	String foto;	
	SQLiteDatabase database;
	DatabaseHelper helper;
	
	/**
	 * Returns id_restaurante for the given header id and the current user, or "" when no row
	 * matches; database must already be open.
	 */
	String buscame_restaurante(String entra)
	{		
		// Returns id_restaurante for the given header id and the current user, or "" when no row
		// matches. The database must already be open.
		String sql = "SELECT id_restaurante FROM cabecera_restaurante WHERE id= ? AND id_usuario= ?"; 	
		String id_retorno = "";
		final Cursor c = database.rawQuery(sql, new String[]{entra, id_usuario});
		if (c.moveToFirst())
		{					
			id_retorno= c.getString(0);
		}
		c.close();
		return id_retorno;
	}

	ProgressDialog dialog_ce;
	
	ArrayList<Item> items_general;	
	CartaAdapter carta_adapter;	

	public class CartaAdapter extends ArrayAdapter<Item> 
	{ static final String TAG = "Productores";
	Item item;
	ArrayList<Item> items;
	Context context;
	String fecha,fecha_v,link,nota;  
	public CartaAdapter(Context context, int textViewResourceId,ArrayList<Item> items) 
	{ super(context, textViewResourceId, items); 
	this.items=items;   
	this.context=context; }

	/**
	 * Reuses convertView when possible. The avatar is loaded unless the link is "no", cached in
	 * memory and on file and scaled to width 200.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{   

		View v = convertView;              
		if (v == null) 
		{  	   LayoutInflater li = getActivity().getLayoutInflater();
		v = li.inflate(R.layout.sitiosmallshi_fila_categoria_restaurante, null);  }  
		item = items.get(position);   
		TextView nombre = (TextView) v.findViewById(R.id.title);  
		ImageView image = (ImageView) v.findViewById(R.id.image);

		if (item.getTitulo() != null) { nombre.setText(item.getTitulo()); }  
		if (!item.getLinkavatar().equals("no") ) 
		{ 	if(item.getLinkavatar() != null ){
			AQuery aq = new AQuery(context);
			aq.id(image).image(item.getLinkavatar(),true,true,200,0); } }
		return v; } }

	int npedidos;
	ArrayList<Producto> items_general_dos;	
	PlatosAdapter platos_adapter;
	
	public class PlatosAdapter extends ArrayAdapter<Producto> {
		static final String TAG = "Productores";
		/**
		 * Shared by all rows and overwritten on every getView call, so it holds whichever row was
		 * drawn last.
		 */
		Producto item;
		ArrayList<Producto> items;
		Context context;
		String fecha,fecha_v,link,nota;  
		public PlatosAdapter(Context context, int textViewResourceId,ArrayList<Producto> items) 
		{ super(context, textViewResourceId, items); 
		this.items=items;
		this.context=context; }

		public View getView(final int position, View convertView, ViewGroup parent) { 
			View v = convertView;              
			if (v == null) 
			{  	   LayoutInflater li = getActivity().getLayoutInflater();
			v = li.inflate(R.layout.sitiosmallshi_fila_plato, null);  }  
			item = items.get(position);   
			TextView titulo = (TextView) v.findViewById(R.id.titulo);  
			TextView precio = (TextView) v.findViewById(R.id.precio);  
			TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
			TextView texto_comprar = (TextView) v.findViewById(R.id.texto_comprar);
			RelativeLayout anadir = (RelativeLayout)v.findViewById(R.id.anadir);
			ImageView image = (ImageView) v.findViewById(R.id.image);
			
			// With delivery 1 the button shows a grey cart and the buy text; otherwise it shows a
			// cart icon and hides the text with INVISIBLE, which keeps its space.
			if(delivery==1){
				anadir.setBackgroundResource(R.drawable.btn_carro_gris);
				texto_comprar.setVisibility(View.VISIBLE);
			}else{
				anadir.setBackgroundResource(R.drawable.icono_carro);
				texto_comprar.setVisibility(View.INVISIBLE);
			}
			

			if (item.getTitulo() != null) 
			{ 
				titulo.setText(item.getTitulo()); 
			}  

			if (item.getDescripcion() != null) { descripcion.setText(item.getDescripcion()); } 
			if (item.getPrecio() != null ) { precio.setText("$"+item.getPrecio());} 
			// A link of "no" means the product has no picture. Otherwise the picture is cached in
			// memory and on file and scaled to width 100.
			if (!item.getImagen().equals("no") && item.getImagen() != null ) 
			{
				AQuery aq = new AQuery(context);
				aq.id(image).image(item.getImagen(),true,true,100,0);
			}
			
			anadir.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Re-reads the product by the captured position because the item field may by
					// now refer to another row.
					item = items.get(position);	
					if(delivery==1){
						// A product with at least one promotion opens the promotion dialog; one
						// without gets a promotion object built by sinPromocion and is added
						// straight to the cart.
						boolean tiene_promociones = (item.getPromociones()!=null)& (item.getPromociones().size()>0);
						if (tiene_promociones)
						{
							acceso.dialog_conpromocion(item,msHandler,getActivity(), id_cabecera, id_sitio, id_usuario,cantidad_tmp, nombrecategoria, idtalla);
						}
						else
						{
							ObjetoPromo sinpromo = null;
							sinpromo = acceso.sinPromocion(item);
			
							acceso.anadir_carro(msHandler,getActivity(), id_cabecera, id_sitio,id_usuario,cantidad_tmp, nombrecategoria, idtalla,item,sinpromo);
						}
					}else{
						acceso.mostrarMensaje(getActivity(), "nodisponible");
					}	
					
				}
			});

			return v; }}

	
	private class ObtenerCarta extends AsyncTask<Context, Void, ArrayList<Producto>>
	{	
		@Override
		protected void onPreExecute()
		{
			// The dialog is only created while the fragment is attached to an activity.
			if (getActivity()!=null)
			{
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(getActivity());			
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);		
						dialog_ce.show(); }  
				});}}	

		@Override
		protected ArrayList<Producto> doInBackground(Context... params)
		{
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idcate", id_categoria));
			JSONArray jArray;

			ArrayList<Producto> platos= new
					ArrayList<Producto>();

			CallsWebServices.getInstance();
			// The URL is the server base stored in preferences, plus Enumerados.urlCodeIgniter and
			// "/productos/getProxCat", posted with the parameter idcate.
			jArray = CallsWebServices.postTOjsonCodeIgniter(
					getActivity(),
					cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter + "/productos/getProxCat", data,false); 
			if (jArray!=null)
			{
				JSONObject json_data;
				try 
				{
					for (int i = 0; i < jArray.length(); i++)
					{
						HashMap<String, String> map = new HashMap<String, String>(); 
						json_data = jArray.getJSONObject(i);							

						map.put("id", String.valueOf(i));
						Producto item = new  Producto();  								
						item.setId(json_data.getString("id"));					
						item.setTitulo(json_data.getString("titulo"));

						item.setPrecio(json_data.getString("precio"));
						item.setImagen(json_data.getString("imagen"));
						item.setTipo(json_data.getString("tipo"));							
						item.setPorcentaje(json_data.getString("porcentaje"));
						item.setId_iva(json_data.getString("id_iva"));
						item.setNombreiva(json_data.getString("nombreporcentajes"));
						
						// A fresh list for each product, so products never share promotion lists.
						promos = new ArrayList<ObjetoPromo>();							
						JSONArray matrizPromociones = json_data.getJSONArray("promociones");
						for (int j = 0; j < matrizPromociones.length(); j++){
							ObjetoPromo promo = new ObjetoPromo();
							JSONObject jsonPromo = matrizPromociones.getJSONObject(j);										
							// Each promotion takes the id of its product, not an id from the
							// promotion object.
							promo.setId(Integer.parseInt(json_data.getString("id")));
							promo.setTitulo(jsonPromo.getString("titulo"));												
							promo.setDescripcion(jsonPromo.getString("descripcion"));
							promo.setImagen(jsonPromo.getString("imagen"));
							promo.setInicio(jsonPromo.getString("inicio"));
							promo.setFin(jsonPromo.getString("fin"));		
							promo.setCcompra(jsonPromo.getString("ccompra"));
							promo.setCregalo(jsonPromo.getString("cregalo"));
							promo.setIdregalo(jsonPromo.getString("idpregalo"));
							
							// An empty gift name falls back to the product's own title, so the
							// gift is the product itself.
							if(jsonPromo.getString("nomproreg").equalsIgnoreCase("")){
								promo.setNombreRegalo(item.getTitulo());
							}else{
								promo.setNombreRegalo(jsonPromo.getString("nomproreg"));	
							}
								
							promo.setTipoPromo(jsonPromo.getString("tipo_promo"));
							promo.setDescuento(jsonPromo.getString("descuento"));
							promos.add(promo);
						}

						item.setPromociones(promos);				
						platos.add(item);
					}
					return platos; 
				} catch (JSONException e) 
				{
					// After a parse error the method returns the products parsed so far. For
					// example, if the third object lacks "precio", only the first two are shown.
					Log.e("log_tag", "Error parsing data "+e.toString());	 
				}
			}
			else{
				// A null reply from the server becomes a null result, which onPostExecute ignores
				// apart from closing the dialog.
				platos = null;
				return platos;
			}
			return platos;}

		protected void onPostExecute(ArrayList<Producto> item_re)
		{


			dialog_ce.dismiss();


			// null means the request failed and shows nothing. An empty list shows the "no_platos"
			// message, and any products fill the list.
			if (item_re != null)
			{	
				if (item_re.size() > 0)
				{
					pintame_platos(item_re);
				}
				else
				{       
					acceso.mostrarMensaje(getActivity(), "no_platos");
				}
			}      		
		}}
}
