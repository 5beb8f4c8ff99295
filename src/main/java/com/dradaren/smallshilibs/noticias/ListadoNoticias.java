/*
 * Shows a list of news items fetched from a web service and opens a paged detail screen when one
 * is tapped. onCreate reads an optional bulletin id and a type from the launching intent. If a
 * connection is available, it passes the method name traerListado to
 * CallsWebServices.generarCookieThread, and traerListado starts the Descarga_Listado task. That
 * task posts to one of two endpoints off the UI thread and parses the JSON array into
 * listadoDescargado plus a parallel id list aux. Back on the UI thread it either shows the
 * empty-state text or hands the list to rellenar_datos. NoticiasAdapter renders each item and
 * gives the first row its own layout.
 */
package com.dradaren.smallshilibs.noticias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Noticia;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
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
public class ListadoNoticias extends Activity {
	ListView lista;
	TextView existen;
	
	Utils acceso = new Utils();
	Context context;

	/**
	 * Read by Descarga_Listado to choose the endpoint; it stays 0 unless the intent carries a
	 * positive value.
	 */
	int tipo = 0;
	
	Descarga_Listado listado;
	CPreferencias cp;
	String id_municipio;	
	/**
	 * Sent as boletinid only when not null; with no such extra the request carries no parameters
	 * at all.
	 */
	String id_boletin;
	
	EncabezadoSmallshi encabezado;
	
	/**
	 * Written by doInBackground and read on the UI thread in onPostExecute, then passed whole to
	 * NoticiaPaginacion on a tap. It is null after a parse error and empty when the service
	 * returned no array.
	 */
	ArrayList<Noticia> listadoDescargado;
	/**
	 * Ids of the items in listadoDescargado, in the same order, so one tapped position indexes
	 * both lists.
	 */
	ArrayList<Integer> aux;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_noticias);
		
		if (getIntent().getExtras()!=null){
			Bundle parametros=getIntent().getExtras();
			if (parametros.getString("id_boletin")!=null){
				id_boletin=parametros.getString("id_boletin");
			}
			
			// getInt returns 0 when the key is absent, so only a positive value replaces the
			// default.
			if(parametros.getInt("tipo")>0){
				tipo=parametros.getInt("tipo");
			}
		}
		
		
		context=ListadoNoticias.this;
		lista = (ListView) findViewById(R.id.lista);
		existen=(TextView) findViewById(R.id.existen);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.noticias));
		
		// Descarga_Listado also reads the base URL through cp, so cp has to be set here before
		// traerListado can run.
		cp=new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_municipio=cp.getString(MisPreferencias.ID_MUNICIPIO);
		
		//Vuelve para atrás activity
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
		// Without a connection no request is made, and the list stays empty apart from the message
		// shown.
		if(acceso.comprobarConexion(context)==true){
			
			// The method to run is given as a string, so traerListado has to stay public and keep
			// the name written here.
			CallsWebServices.generarCookieThread(ListadoNoticias.this, "com.dradaren.smallshilibs.noticias.ListadoNoticias", "traerListado", ListadoNoticias.this);
		}
		else{
			
			acceso.mostrarMensaje(context, "comprobar_conexion");
		
		}		
	}
	
	/**
	 * Metodo que obtiene el listado de noticias
	 */
	public void traerListado() {
		// A new task is built on each call, because an AsyncTask instance can only be executed
		// once.
		listado = new Descarga_Listado();
		listado.execute(context);
	}

	//Metodo que rellena la lista
	private void rellenar_datos(ArrayList<Noticia> item_re)
	{
	
		// The adapter renumbers the items from 1 on construction, and that number decides which
		// row layout each item gets.
		NoticiasAdapter adapter_noticia= new NoticiasAdapter(item_re, context);
		lista.setAdapter(adapter_noticia);
		Animation animacion = AnimationUtils.loadAnimation(context,R.anim.bajar_buscar_avan);
		lista.setAnimation(animacion);
						
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent= new Intent(ListadoNoticias.this, NoticiaPaginacion.class);
				Bundle b=new Bundle();
				// Sends the full list, the parallel id list and the tapped position;
				// NoticiaPaginacion builds one page per id and opens at that position. For
				// example, tapping the third row sends posicion 2.
				b.putParcelableArrayList("noticias", listadoDescargado);
				b.putIntegerArrayList("ides", aux);
				b.putInt("posicion", position);
				intent.putExtras(b);
				startActivity(intent);									
			}
		});
	}
	

	private class Descarga_Listado extends AsyncTask<Context, Void, ArrayList<Noticia>>
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so it only exists while the task
		 * runs.
		 */
		ProgressDialog dialog_ce;

		// antes de ejecutar la llamada
		@Override
		protected void onPreExecute() {
			if(ListadoNoticias.this!=null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage(context.getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}	
		}

		// llamada
		@Override
		protected ArrayList<Noticia> doInBackground(Context... arg0){
						
			// Reset to an empty list before the request, so a null response leaves it empty and
			// onPostExecute shows the empty-state text.
			listadoDescargado = new ArrayList<Noticia>();	
			
			try {				
				//CABECERAS
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
											
				//PARAMETROS
				if (id_boletin!=null)
					postParameters.add(new BasicNameValuePair("boletinid", id_boletin));
				
				JSONArray listado=null;
				
				// tipo 1 calls getListPortal and any other value calls getNoticiasBoletin; both
				// use the base URL from preferences and the same parameters.
				if(tipo == 1){
					CallsWebServices.getInstance();
					listado = CallsWebServices.postTOjsonCodeIgniter(
							ListadoNoticias.this, 
							cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/noticia/getListPortal", 
							postParameters);									
				}
				else
				{
					CallsWebServices.getInstance();
					listado = CallsWebServices.postTOjsonCodeIgniter(
							ListadoNoticias.this, 
							cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/noticia/getNoticiasBoletin", 
							postParameters);									
				}	
					
				if(listado != null)
				{
					// Recreated only when an array arrived; with a null response aux keeps
					// whatever value it had before.
					aux = new ArrayList<Integer>();
					for (int i = 0; i < listado.length(); i++)
					{
						HashMap<String, String> seleccionados = new HashMap<String, String>();
						JSONObject resultsobj;
						resultsobj = listado.getJSONObject(i);
						seleccionados.put("id", String.valueOf(i));

						Noticia item = new Noticia();
						item.setTitulo(resultsobj.getString("titulo"));
						item.setId(resultsobj.getInt("id"));
						item.setDescripcion(resultsobj.getString("descripcion"));
						// publish_up arrives as a string and is stored as an int; the adapter
						// later turns it into relative-time text with getDaysAgo.
						item.setFecha(Integer.parseInt(resultsobj.getString("publish_up")));
						item.setImagen(resultsobj.getString("imagen"));
						item.setDescripcion_dialog(resultsobj.getString("texto"));
						// aux is filled in the same iteration as listadoDescargado and after every
						// field has parsed. A JSONException part-way through sets both lists to
						// null, so nothing is shown.
						aux.add(Integer.parseInt(resultsobj.getString("id")));
						// Stores a 1-based position, the same numbering the adapter writes again
						// in its constructor.
						item.setnForAdapter(i+1);
	
						listadoDescargado.add(item);
					}
				}						
			} catch (JSONException e) {				
				Log.e("log_tag", "Error parsing data " + e.toString());
				listadoDescargado = null;
				aux = null;
			}
			return listadoDescargado;
		}


		// ejecucion posterior
		@Override
		protected void onPostExecute(final ArrayList<Noticia> item_re){
			if(ListadoNoticias.this!=null){
				runOnUiThread(new Runnable(){
					@Override
					public void run() {	
					
						// Dismissed before any check, so the dialog closes in every outcome,
						// including a parse error.
						dialog_ce.dismiss();					
						
						// Null means a parse error, and then neither rows nor the empty-state text
						// appear. An empty list shows existen.
						if (listadoDescargado!=null){
							if (listadoDescargado.size()==0){
								existen.setVisibility(View.VISIBLE);
							}
							else{
								// item_re is the list doInBackground returned, which is the same
								// object as listadoDescargado.
								rellenar_datos(item_re);
							}
						}
						
					}
				});
			}
		}		
	}
	
	
	/************************************************************************************
	 * Array lista noticias
	 ***********************************************************************************/
	public class NoticiasAdapter extends BaseAdapter {
		private ArrayList<Noticia> listaRecursos; // Noticias
		private Context context; // Contexto actual
		
		/**
		 * Keeps the caller's list, so the numbering set here is written into the same Noticia
		 * objects the activity later passes on.
		 */
		public NoticiasAdapter(ArrayList<Noticia> listaSitios, Context context) {
			this.listaRecursos = listaSitios;
			this.context = context;
			setearNforAdapter();
		}
		
		

		public ArrayList<Noticia> getListaSitios() {
			return listaRecursos;
		}



		public void setListaSitios(ArrayList<Noticia> listaSitios) {
			this.listaRecursos = listaSitios;
		}



		public Context getContext() {
			return context;
		}



		public void setContext(Context context) {
			this.context = context;
		}



		public int getCount() {
			return listaRecursos.size();
		}

		public Object getItem(int position) {
			return listaRecursos.get(position);
		}

		/**
		 * Returns the row position as the id, not the news id.
		 */
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Numbers the items 1, 2, 3 and so on in list order; getView only tests for the value 1,
		 * to give the first row its own layout.
		 */
		private void setearNforAdapter()
		{
			for (int i = 0; i < listaRecursos.size(); i++)
			{
				listaRecursos.get(i).setnForAdapter(i+1);
			}
		}
		
		/**
		 * For a three-item list, position 0 (nForAdapter 1) gets fila_noticia_boletin, while
		 * positions 1 and 2 get fila_noticia_boletin_dos.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			
			View view = convertView;
			
			TextView titulo, texto, fecha;
			ImageView foto, flecha;
			Animation animacion;			
			RelativeLayout marco2;
			
			// Both branches inflate a fresh row and never reuse convertView, so a photo hidden on
			// one row cannot carry its visibility into another item.
			if (view == null) {				
				if(listaRecursos.get(position).getnForAdapter() == 1)
				{
					view = LayoutInflater.from(context).inflate(R.layout.fila_noticia_boletin, parent, false);					
					animacion = AnimationUtils.loadAnimation(context, R.anim.bajar_buscar_avan);
				}
				else
				{
					view = LayoutInflater.from(context).inflate(R.layout.fila_noticia_boletin_dos, parent, false);					
					animacion = AnimationUtils.loadAnimation(context, R.anim.bajar_buscar_avan);
				}

				titulo = (TextView) view.findViewById(R.id.titulo_boletin);
				texto = (TextView) view.findViewById(R.id.texto);
				fecha = (TextView) view.findViewById(R.id.fecha_boletin);
				foto = (ImageView) view.findViewById(R.id.fotito);
				flecha = (ImageView) view.findViewById(R.id.flecha);
				marco2 = (RelativeLayout) view.findViewById(R.id.marco2);				
	
				view.setTag(R.id.titulo, titulo);
				view.setTag(R.id.texto, texto);
				view.setTag(R.id.fecha, fecha);
				
				view.setTag(R.id.fotito, foto);
			} else {
	
				// La fila se vuelve a inflar siempre, segun sea la primera o no
				if(listaRecursos.get(position).getnForAdapter() == 1)
				{
					view = LayoutInflater.from(context).inflate(R.layout.fila_noticia_boletin, parent, false);					
					animacion = AnimationUtils.loadAnimation(context, R.anim.bajar_buscar_avan);
				}
				else
				{
					view = LayoutInflater.from(context).inflate(R.layout.fila_noticia_boletin_dos, parent, false);					
					animacion = AnimationUtils.loadAnimation(context, R.anim.bajar_buscar_avan);
				}
				titulo = (TextView) view.findViewById(R.id.titulo_boletin);
				texto = (TextView) view.findViewById(R.id.texto);
				foto = (ImageView) view.findViewById(R.id.fotito);
				fecha = (TextView) view.findViewById(R.id.fecha_boletin);
				marco2 = (RelativeLayout) view.findViewById(R.id.marco2);				
				flecha = (ImageView) view.findViewById(R.id.flecha);
				
			}
			
			titulo.setText(listaRecursos.get(position).getTitulo());
			texto.setText(listaRecursos.get(position).getDescripcion());
			fecha.setText(acceso.getDaysAgo(listaRecursos.get(position).getFecha()));
			// The arrow is hidden on every row.
			flecha.setVisibility(View.GONE);
			
			// An empty string or "no", in any letter case, hides the photo. Any other value is
			// loaded through AQuery as an image URL, with memory and file caching and a target
			// width of 200.
			if(listaRecursos.get(position).getImagen().equalsIgnoreCase(""))
			{
				foto.setVisibility(View.GONE);
			}
			else if(listaRecursos.get(position).getImagen().equalsIgnoreCase("no"))
			{
				foto.setVisibility(View.GONE);
			}			
			else
			{
				AQuery aq=new AQuery(view);
				aq.id(foto).image(listaRecursos.get(position).getImagen(), true, true, 200, 0);
			}
			
			// Each newly built row gets its own animation on the marco2 frame.
			marco2.setAnimation(animacion);
			
			return view;
		}
	} // fin clase adapter
}
