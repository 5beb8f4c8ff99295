/*
 * Shows a list of store sections and lets the user move down through them. Tapping a section that
 * has children fetches those children and replaces the current fragment with a new instance of
 * this class listing them. Tapping a section without children fetches its products and replaces
 * the fragment with a Productos list. A click first stores the tapped section's id in id_padre,
 * then hands this instance and the name of obtenerSeccion or obtenerProductos to
 * CallsWebServices.generarCookieThread; each of those methods starts an AsyncTask whose background
 * step calls the web service and whose post step navigates. The site id, fragment manager, title
 * and handler given to the constructor are passed on to every next fragment, and both tasks share
 * the dialog_ce progress dialog field.
 */
package com.dradaren.sitiosmallshi.tienda;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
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

/**
 * Lint is silenced because the data arrives through a non-default constructor; when Android
 * recreates the fragment with the empty constructor, secciones is null and recargar_secciones
 * shows an empty list.
 */
@SuppressLint("ValidFragment")
public class Secciones_Padre extends Fragment {

    /**
     * Set in onCreateView before recargar_secciones is called, since that method sets the adapter
     * on it.
     */
    ListView MyGrid;

	SeccionAdapter_Una seccion_adapter_una;
	/**
	 * Replaced with a new list at the start of every products request.
	 */
	ArrayList<Producto> productos = new ArrayList<Producto>();
    ProgressDialog dialog_ce;
    Utils acceso = new Utils();
    /**
     * Id of the last tapped section, sent as idcate for products or idpadre for child sections.
     */
    String id_padre;
    /**
     * Filled by Obtener_Seccion on the background thread and read again in its onPostExecute to
     * build the next fragment.
     */
    ArrayList<ObjMuro> seccion;
    ArrayList<ObjetoPromo> promos=new ArrayList<ObjetoPromo>();
    String tituloSeleccionado, idSeleccionado, id_usuario;
    /**
     * Rows are added in this list's order, so a clicked row position indexes straight into it.
     */
    ArrayList<ObjMuro> secciones;
    String id_sitio;
    FragmentManager fragment_manager;
    String titulo, idListadoProductos;
    Handler msgHandler;
    FragmentManager frmManager;

    public Secciones_Padre()
    {
    }

    /**
     * Keeps references to the given list and objects; nothing is copied.
     */
    public Secciones_Padre(ArrayList<ObjMuro> sec, String id_sit, FragmentManager frag_man, String titu, Handler msgHandl)
    {
    	secciones = sec;
    	id_sitio = id_sit;
    	fragment_manager = frag_man;
    	titulo = titu;
    	msgHandler = msgHandl;
    }
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.sitiosmallshi_seccion_padre, container, false);

        MyGrid = (ListView)v.findViewById(R.id.MyGrid);
        recargar_secciones();

        MyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

				ObjMuro n = secciones.get(position);
				tituloSeleccionado = n.getTitulo();
				idSeleccionado = String.valueOf(n.getId());
				//si es uno de los padres y tiene hijos entra de nuevo en este fragment
				if(!n.getInicio().equalsIgnoreCase("0"))
				{
					//buscar los hijos
					id_padre = String.valueOf(n.getId());
					// The connection is checked before each request; without one only the
					// "comprobar_conexion" message is shown.
					if(acceso.ComprobarConexion(getActivity()))
					{
						CallsWebServices.generarCookieThread(getActivity(),
								"com.dradaren.sitiosmallshi.tienda.Secciones_Padre",
								"obtenerSeccion", Secciones_Padre.this);
					}
					else
					{
						acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
					}
				}
				else
				{
					if(n.getInicio().equalsIgnoreCase("0"))
					{
						// Passes the row position plus one, so the first row (position 0) is
						// reported as 1.
						Secciones_Fragment.actualizarSeccionMarcada(position + 1);
					}
					//si hasta aqui llego es porque no tiene hijos por lo tanto voy a buscar los productos
					id_padre = String.valueOf(n.getId());

					if(acceso.ComprobarConexion(getActivity()))
					{
						CallsWebServices.generarCookieThread(getActivity(),
								"com.dradaren.sitiosmallshi.tienda.Secciones_Padre",
								"obtenerProductos", Secciones_Padre.this);
					}
					else
					{
						acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
					}
				}
			}
        });

        return v;
    }

    // llamo al asynctask para obtener los productos
	public void obtenerProductos(){
		// A new task is created per call because an AsyncTask instance can be executed only once.
		ObtenerProductos obtener_productos = new ObtenerProductos();
		obtener_productos.execute(getActivity());
	}

	private class ObtenerProductos extends AsyncTask<Context, Void, ArrayList<Producto>> {
		protected void onPreExecute()
		{
			// Without an attached activity no dialog is created, and onPostExecute skips the
			// dismiss.
			if(getActivity() != null)
			{
				// onPreExecute already runs on the UI thread, so runOnUiThread runs this block
				// immediately.
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(getActivity());
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						// Cancelable lets the user close the dialog with back, but the task keeps
						// running and still navigates when it finishes.
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected ArrayList<Producto> doInBackground(Context... params) {

			CallsWebServices callsWebServices;
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idcate", id_padre));
			Log.v("Productos,idcategoria", id_padre);
			data.add(new BasicNameValuePair("id_usuario", id_usuario));
			
			productos = new ArrayList<Producto>();

			//Recuperamos la URL de las preferencias
			CPreferencias cp = new CPreferencias(getActivity(),
	                MisPreferencias.NOMBREPREFERENCIAS);

			callsWebServices = CallsWebServices.getInstance();
			// The address is the stored URL header plus Enumerados.urlCodeIgniter plus the
			// endpoint path; a null array sends null to onPostExecute, which shows the "error"
			// message.
			JSONArray jsonArray = callsWebServices.postTOjsonCodeIgniter(getActivity(),
					cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter + "/productos/getProxCat", data);

			if (jsonArray != null) {
				// The try wraps the whole loop, so a JSONException stops parsing at that product:
				// if the third product lacks "precio", the first two are still returned.
				try {
					for (int i = 0; i < jsonArray.length(); i++) {

						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject e = jsonArray.getJSONObject(i);

						ArrayList<Talla> tallas = null;
						map = new HashMap<String, String>();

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

						// A fresh list per product keeps each product's promotions separate.
						promos = new ArrayList<ObjetoPromo>();

						// A missing "promociones" or "tallas" array is read as empty, so the
						// product is still kept.
						JSONArray matrizPromociones = e.optJSONArray("promociones");
						if (matrizPromociones == null)
							matrizPromociones = new JSONArray();

						for (int ii = 0; ii < matrizPromociones.length(); ii++) {

							ObjetoPromo item_pro = new ObjetoPromo();
							JSONObject ee = matrizPromociones.getJSONObject(ii);

						    // The promotion takes its id from the enclosing product, parsed as an
						    // int, not from the promotion object.
						    item_pro.setId(Integer.parseInt(e.getString("id")));

							item_pro.setTitulo(ee.getString("titulo"));
							item_pro.setDescripcion(ee.getString("descripcion"));
							item_pro.setImagen(ee.getString("imagen"));
							item_pro.setInicio(ee.getString("inicio"));
							item_pro.setFin(ee.getString("fin"));
							item_pro.setCcompra(ee.getString("ccompra"));
							item_pro.setCregalo(ee.getString("cregalo"));
							item_pro.setIdregalo(ee.getString("idpregalo"));
							// An empty gift name falls back to the product's own title.
							if(ee.getString("nomproreg").equalsIgnoreCase(""))
								item_pro.setNombreRegalo(item.getTitulo());
							else
								item_pro.setNombreRegalo(ee.getString("nomproreg"));
							item_pro.setTipoPromo(ee.getString("tipo_promo"));
							item_pro.setDescuento(ee.getString("descuento"));

							//Añadimos la promoción
							promos.add(item_pro);
						}
						item.setPromociones(promos);

						tallas = new ArrayList<Talla>();

						JSONArray matrizTallas = e.optJSONArray("tallas");
						if (matrizTallas == null)
							matrizTallas = new JSONArray();

						for (int ii = 0; ii < matrizTallas.length(); ii++) {
							Talla sub_item = new Talla();

							JSONObject ee = matrizTallas.getJSONObject(ii);

							sub_item.setIdtalla(ee.getString("idtalla"));
							sub_item.setTalla(ee.getString("talla"));
							sub_item.setStock(ee.getString("stock"));

							tallas.add(sub_item);
						}
						item.setTallas(tallas);

						productos.add(item);

					}
				} catch (JSONException exe) {

					Log.e("log_tag", "Error parsing data "+exe.toString());

				}

				// Reached after a parse error too, returning the products parsed so far.
				return productos;
			}
			else
			{
				return null;
			}
		}

		protected void onPostExecute(ArrayList<Producto> item_re) {
			// The null check covers the case where no activity was attached and no dialog was
			// made.
			if (dialog_ce != null)
				dialog_ce.dismiss();

			if (item_re != null)
			{

				Cnavegar objNavegar = new Cnavegar();
				// The tapped section's id and title become the product list's identity.
				Productos afrm = new Productos(item_re, idSeleccionado, id_sitio, tituloSeleccionado, fragment_manager, msgHandler);
				// The product list replaces whatever is in R.id.contenedor, tagged "Productos".
				objNavegar.CambiarFragmento(R.id.contenedor, afrm, "Productos", fragment_manager);
			} 
			else 
			{
				acceso.mostrarMensaje(getActivity(), "error");
			}
		}
	}

	// llamo al asynctask para obtener las secciones hijas
	public void obtenerSeccion() {
		Obtener_Seccion obtener_seccion = new Obtener_Seccion();
		obtener_seccion.execute(getActivity());
	}

	private class Obtener_Seccion extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {
		protected void onPreExecute() 
		{
			
			if(getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable(){
				    @Override
				    public void run() {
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
		protected ArrayList<ObjMuro> doInBackground(Context... params) 
		{
			// Reset on every call so one request's sections never mix with another's.
			seccion = new  ArrayList<ObjMuro>();
			CallsWebServices callsWebServices;
			
			//Recuperamos la URL de las preferencias
			CPreferencias cp = new CPreferencias(getActivity(),
	                MisPreferencias.NOMBREPREFERENCIAS);
			
			
		    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idtienda", id_sitio));
			data.add(new BasicNameValuePair("idpadre", id_padre));
			callsWebServices = CallsWebServices.getInstance();
			// The address is the stored URL header plus Enumerados.IpPcSmallshiRestaurante plus
			// damecategorias.php, with the store id and parent id as data.
			String responde =  callsWebServices.getToStringWhithData(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+ "damecategorias.php", data);
			Log.v("SeccionesPadre, categorias", responde);
			try {
				// The reply must be an object whose "tuplas" array holds entries with id, nombre,
				// imagen and tienehijos.
				JSONObject android = new JSONObject(responde);
				
				JSONArray tuplas = android.getJSONArray("tuplas");

				for (int i = 0; i < tuplas.length(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject e = tuplas.getJSONObject(i);

					map = new HashMap<String, String>();

					map.put("id", String.valueOf(i));
					ObjMuro item = new ObjMuro();
					item.setId(Integer.parseInt(e.getString("id")));
					item.setTitulo(e.getString("nombre"));
					item.setImagen(e.getString("imagen"));
					// tienehijos is stored as inicio; the click handler treats "0" as a section
					// without children.
					item.setInicio(e.getString("tienehijos"));
					item.setChecked(false);
					seccion.add(item);
					
				}

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data "+e.toString());
				// Any parse error yields null, unlike the products task, which keeps a partial
				// list.
				return null;
			}
			
			return seccion;    	
		}
		
		protected void onPostExecute(ArrayList<ObjMuro> item_re) {
			// Navigation happens for any parsed result, including an empty list; a parse error
			// shows the "error" message.
			if (dialog_ce != null)
				dialog_ce.cancel();
			if (item_re == null)
			{
				acceso.mostrarMensaje(getActivity(), "error");
				return;
			}
				
			Cnavegar objNavegar = new Cnavegar();
			// The field seccion is the same list returned as item_re, so the new fragment lists
			// the children just fetched.
			Secciones_Padre afrm = new Secciones_Padre(seccion, id_sitio, fragment_manager, titulo, msgHandler);
			objNavegar.CambiarFragmento(R.id.contenedor, afrm, "Secciones_Padre", fragment_manager);
		}
	}

	public void recargar_secciones()
	{
		// This local list shadows the field and backs the adapter, so adding rows fills it and
		// leaves secciones unchanged.
		ArrayList<ObjMuro> seccion = new ArrayList<ObjMuro> ();
		// getView inflates its own row layout, so the resource id passed here is not used for
		// rows.
		seccion_adapter_una = new SeccionAdapter_Una(getActivity(),R.layout.sitiosmallshi_fila_amigo, seccion);

		if(secciones != null)
		{
			for (ObjMuro n : secciones) {
				seccion_adapter_una.add(n);
			}
		}
		MyGrid.setAdapter(seccion_adapter_una);
	}

	public class SeccionAdapter_Una extends ArrayAdapter<ObjMuro>{

		String nota, link, fecha, fecha_v;
		/**
		 * Same list given to super, so items added through the adapter appear here and getView can
		 * index it by position.
		 */
		ArrayList<ObjMuro> items;
		/**
		 * Overwritten on each getView call with the row being drawn.
		 */
		ObjMuro item;
		Context context;

		public SeccionAdapter_Una(Context context, int textViewResourceId,ArrayList<ObjMuro> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A recycled row view is reused as is and only its text and image are refreshed.
			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_seccion_dos, null);
			}

			item = items.get(position);

			TextView nombre = (TextView) v.findViewById(R.id.titulo);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);

			nombre.setText(item.getTitulo());

			AQuery aq = new AQuery(getActivity());

			if(item.getImagen()!=null) {
				// The section id is stored as the image view's tag.
				iv.setTag(item.getId());
				// AQuery loads the image with memory and file caching, scales it to 200 pixels
				// wide, and uses 0 as the fallback resource.
				aq.id(iv).image(item.getImagen(), true, true, 200, 0);
			}

			return v;
		}
	}
}
