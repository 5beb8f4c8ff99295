/*
 * Lets the user pick a municipality from a list downloaded from the server and returns the choice
 * to the calling activity. onCreate binds the views, creates an empty adapter and, if a connection
 * is available, starts DescargarListado. That task shows a progress dialog and fetches the
 * "tuplas" JSON in the background, turning each entry into a Municipio. Back on the UI thread, it
 * fills the adapter or shows a "none found" text. Tapping a row sends its id and name back through
 * setResult and closes the activity.
 */
package com.dradaren.smallshilibs;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Municipio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListadoMunicipios extends Activity{
	/**
	 * id_municipio and nombre_municipio hold the tapped row's values just before they are put into
	 * the result.
	 */
	String id_usuario,id_municipio,nombre_municipio;
	Context context;
	DescargarListado tarea;
	Utils acceso=new Utils();
	ListView lista;
	TextView existen;
	Municipio_Adapter municipio_adapter;
	ArrayList<Municipio> objDescargados;
	CPreferencias cp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listamunicipios);

		// Must run first: it sets context, which the connection check and the task below use.
		declarar_variables();
		
		cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		if(acceso.comprobarConexion(context)){
			tarea = new DescargarListado();
			tarea.execute(context);
				
		}else{
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}
	}

	private void declarar_variables() {

		context= this;
		existen=(TextView) findViewById(R.id.existen);
		lista=(ListView) findViewById(R.id.lista);
		final ArrayList<Municipio> items = new ArrayList<Municipio>();
		// The adapter starts empty and is filled only in onPostExecute; the layout id passed here
		// is not used by getView, which inflates its own row layout.
		municipio_adapter = new Municipio_Adapter(context, R.layout.fila_amigo, items);
	}

	/**
	 * Shows each Municipio's name in a fila_listado_municipio row, reusing convertView when the
	 * list supplies one.
	 */
	public class Municipio_Adapter extends ArrayAdapter<Municipio>{

		String fecha,fecha_v,nota,link;
		Municipio item;
		Context context;
		ArrayList<Municipio> items;

		public Municipio_Adapter(Context context, int textViewResourceId,
				ArrayList<Municipio> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// first check to see if the view is null. if so, we have to inflate it.
			// to inflate it basically means to render, or show, the view.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				// Inflating with a null parent means the row's root layout parameters from XML are
				// not applied.
				v = li.inflate(R.layout.fila_listado_municipio, null);
			}

            /*
             * Recuperamos el municipio de nuestra lista ayudandonos de la posición de cada item.
             */
			item = items.get(position);

			TextView titulo = (TextView) v.findViewById(R.id.titulo);
			titulo.setText(item.getMunicipio());

			return v;
		}

	}
	
	
	private class DescargarListado extends AsyncTask<Context, Void, ArrayList<Municipio>>{

		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			dialog_ce=new ProgressDialog(context);
			dialog_ce.setMessage(context.getResources().getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			// Cancelling only closes the dialog; the download keeps running and onPostExecute
			// still fills the list.
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected ArrayList<Municipio> doInBackground(Context... params1){

			// Replaced on each run, so the field always holds the list from the latest download,
			// which is also the returned value.
			objDescargados = new ArrayList<Municipio>();
			JSONObject json;
			
			CallsWebServices rws = CallsWebServices.getInstance();

			// The URL is the stored URLEncabezado prefix, then Enumerados.IpPcSmallshiPanama, then
			// the script path; a null response returns the empty list, which later shows the "none
			// found" message.
			json = rws.getTOjson(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"municipios/getMunicipios.php");
			if (json == null) return objDescargados;
			try {
				// Expects {"tuplas":[{"id","municipio","latitud","longitud"}, ...]}; a
				// JSONException stops the loop but keeps entries already added, e.g. if the third
				// entry lacks "latitud", the first two are still shown.
				JSONArray tuplas = json.getJSONArray("tuplas");
				for (int i = 0; i < tuplas.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);

					map.put("id",  String.valueOf(i));
					Municipio obj =new Municipio();

					obj.setId(e.getString("id"));
					obj.setMunicipio(e.getString("municipio"));
					obj.setLatitud(e.getString("latitud"));
					obj.setLongitud(e.getString("longitud"));

					objDescargados.add(obj);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error0 parsing data "+e.toString()); 
			}

			return objDescargados;
		}

		@Override
		protected void onPostExecute(final ArrayList<Municipio> item_re){
			if(ListadoMunicipios.this != null){
			      runOnUiThread(new Runnable() {
			          public void run() {
			        	  
			        	  // The dialog is dismissed first, so it closes whether or not any rows
			        	  // arrived.
			        	  dialog_ce.dismiss();			        	  
			 			 if(item_re.size() != 0){
								for (Municipio m: item_re){
									municipio_adapter.add(m);
								}

								// The adapter is attached only when there are results; otherwise
								// the list stays without one and the empty text is shown.
								lista.setAdapter(municipio_adapter);
								existen.setVisibility(View.GONE);
			 			 }else{
								existen.setText(getString(R.string.noexisten_mimunicipio));
								existen.setVisibility(View.VISIBLE);
			 			 }
			 			 
			 			// The position indexes item_re directly; this matches the rows because the
			 			// adapter started empty and received item_re in the same order.
			 			lista.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			 				@Override
			 				public void onItemClick(AdapterView<?> arg0, View arg1, int posicion, long id) {
			 					
			 					Municipio mun = item_re.get(posicion);
			 					
			 					id_municipio=mun.getId();
			 					nombre_municipio=mun.getMunicipio();
			 					
			 	                Intent data = new Intent();
			 	                Bundle b = new Bundle();
			 	                b.putString("idMunicipio", id_municipio);
			 	                b.putString("nombreMunicipio", nombre_municipio);

			 	                data.putExtras(b);
			 	                // The caller gets RESULT_OK with extras "idMunicipio" and
			 	                // "nombreMunicipio" in its onActivityResult; leaving without a tap
			 	                // sets no result.
			 	                setResult(RESULT_OK, data);
			 					finish();
			 					
			 					
			 				}
			 				
			 			});
			        	  
			          }
			      });
			}

		}

	}	

}
