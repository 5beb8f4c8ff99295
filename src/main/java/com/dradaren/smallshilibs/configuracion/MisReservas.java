package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Reserva;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation allows the extra constructor; when Android recreates this fragment it uses the
 * no-argument one, which leaves fragment_manager null.
 */
@SuppressLint("ValidFragment")
public class MisReservas extends Fragment{

	ListView lista;
	TextView existen;
	ArrayList<Reserva> reservas;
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

	public MisReservas() {
		acceso = new Utils();
	}
	
	public MisReservas(FragmentManager fragment_manager) {
		acceso = new Utils();
		this.fragment_manager = fragment_manager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.pedidos, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.context = getActivity();		
		this.cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		
		reservas 	= 	new ArrayList<Reserva>();
		// Must run after the inflation above, since it looks the views up in this.view.
		declarar_variables();
		this.id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		// The callback is named by class and method strings, so renaming traemeReservas or moving
		// this class means changing these literals too.
		CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.configuracion.MisReservas", "traemeReservas", this);
		
		return view;
	}
	
	/**
	 * Traeme las reservas del usuario logueado
	 */
	public void traemeReservas(){	
		// Without a connection no task runs and the list keeps whatever it showed before.
		if(acceso.comprobarConexion(context)){
			Traeme_Reservas traeme = new Traeme_Reservas();
			traeme.execute();			
		}else
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Seteo las variables que necesito
	 */
	public void declarar_variables(){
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
		onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * resetear el listado de reservas y volver a traerlas
	 */
	protected void resetear_reservas() {
		// Clearing is needed because the task appends to this same list; without it every
		// reservation would appear twice after the reload.
		if(reservas!= null){
			reservas.clear();
			((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
			lista.setAdapter(null);
			traemeReservas();
		}		
	}
	
	
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//ADAPTER DE RESERVAS
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//********************************************************************************************************************************************

	public class ReservarAdapter extends BaseAdapter {

		private ArrayList<Reserva> listaReserva;
		private Context        	   context;
	
		public ReservarAdapter(ArrayList<Reserva> listaReservas, Context context) {
			this.listaReserva  = listaReservas;
			this.context       = context;
		}
	
		/**
		 * Devuenlve el número total de elementos del ListView en este caso la lista de reservas
		 */
		@Override
		public int getCount() {
			return listaReserva.size();
		}
	
		/**
		 * Devuelve un elemento determinado de la posición especificada
		 * 
		 * @param position	:Posición del elemento en el ListView que queremos recuperar
		 */
		@Override
		public Object getItem(int position) {
			return listaReserva.get(position);
		}
	
		/**
		 * Devuelve el identificador de la posición del elemento
		 * 
		 * @param position	:Posición del elemento en el ListView
		 */
		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not stay attached to a reservation across a reload.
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
			Reserva reser = listaReserva.get(position);
			
			fecha.setText(FechasUtils.obtenerFechaEvento(reser.getFecha()));
			// A comensales value of "-1" hides the diner count; both branches set visibility
			// because rows are recycled and may carry the previous state.
			if(!reser.getComensales().equalsIgnoreCase("-1")){
				total.setText(reser.getComensales()	+" "+getString(R.string.comensales));
				total.setVisibility(View.VISIBLE);
			}else{
				total.setVisibility(View.GONE);
			}
			
			AQuery aq = new AQuery(context);
			// An empty image URL shows the placeholder drawable; otherwise AQuery loads the URL
			// with memory and file cache at a target width of 200 px.
			if(!reser.getImagen_tienda().equalsIgnoreCase("")){
				aq.id(imagen_t).image(reser.getImagen_tienda(),true,true,200,0);
			}else{
				aq.id(imagen_t).image(R.drawable.img_amarillo);
			}
			
			nombre.setText(reser.getNombre_tienda());
			estado.setText(reser.getEstado_String());

			return view;
		}
	}

	//********************************************************************************************************************************************
	
	// Clase que recupera el JSON del servidor mediante ASyncTask
	private class Traeme_Reservas extends AsyncTask<Void, Void, ArrayList<Reserva>> {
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
		 * @return	Si el servidor responde, la lista de reservas,
		 * 			en otro caso, null
		 */
		@SuppressWarnings("unused")
		@Override
		protected ArrayList<Reserva> doInBackground(Void... params) {
			
			CallsWebServices cs = CallsWebServices.getInstance();

			JSONArray result = null;
			// No parameters are posted. A null result skips parsing and makes onPostExecute show
			// nothing, not even the empty-list message.
			result = cs.postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/business/getListReserva", null);
			
			if(result!=null){
			
				try {
					
					for (int i = 0; i < result.length(); i++) {
						
						JSONObject json 	= result.getJSONObject(i);	
						Reserva reserva 	= new Reserva();
						reserva.setIdReserva(json.getString("id"));	
						reserva.setIdSitio(json.getString("sitioid"));
						// fecha must be a JSON number; a missing key or a non-numeric value throws
						// JSONException, which ends the loop and keeps the reservations added so
						// far.
						reserva.setFecha(json.getInt("fecha"));
						reserva.setComensales(json.getString("comensales"));
						reserva.setNombre_tienda(json.getString("nombre"));
						reserva.setImagen_tienda(json.getString("imagen"));
						reserva.setEstado_String(json.getString("estado"));
						reserva.setTipoPadre(json.getString("tipoSitioPadre"));
						// Rows go into the shared reservas field and that same list is returned,
						// so reservasList and reservas are one object. Nothing clears it here, so
						// each run appends to what is already there.
						reservas.add(reserva);
					}
					
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				
				return reservas;	
		    	
			}else{
				return null;
			}
		}

		/**
		 * Después de ejecutar el ASyncTask
		 * 
		 * @param reservasList
		 *            : Todas las reservas con sus datos
		 * */
		@Override
		protected void onPostExecute(final ArrayList<Reserva> reservasList) {
			// The fragment may be detached by the time the request finishes; the result is then
			// dropped and nothing is drawn.
			if (getActivity() != null) {

				// Reemplaza el ListView con datos del JSON
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						
						if(reservasList!=null){
							
							// Si no existen reservas, muestra un mensaje indicándoselo al usuario
							if (reservasList.size() == 0) {
								existen.setVisibility(View.VISIBLE);
								existen.setText(getString(R.string.noxisten_reservas));
							} else {
								// Proporciona los datos a la vista
								ReservarAdapter reserva_adapter = new ReservarAdapter(reservasList, context);
								lista.setAdapter(reserva_adapter);
								
								// Objeto que sirve para escuchar lo que sucede cuando se hace click en un elemento del listView
								lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
									{
										// Indexing reservas matches the tapped row because it is
										// the very list the adapter was built from.
										Reserva reserva = reservas.get(position);
										
										// Parent type 10 opens the site through abrirBelleza; any
										// other number shows MiQrReserva in R.id.contenedor. A
										// non-numeric tipoSitioPadre throws NumberFormatException
										// here.
										if(Integer.parseInt(reserva.getTipoPadre()) == Enumerados.RESERVAS_TIPO_PADRE_SPA){
											Utils utils = new Utils();
											utils.abrirBelleza(getActivity(), reserva.getIdSitio(), 0,reserva.getIdReserva());
										}else{
											Cnavegar objCnavegar = new Cnavegar();
											if (fragment_manager == null) fragment_manager = getFragmentManager();
											MiQrReserva afrm = new MiQrReserva (reserva, fragment_manager);
											objCnavegar.CambiarFragmento(R.id.contenedor, afrm, "MiQrReserva", fragment_manager);
										}
									}
								});
							}
						}
					}
				});
			}
		}
	}	
}
