/*
 * Lists the events of one site, named by the "id_sitio" and "nombre_sitio" extras. onCreate must
 * create cp before declararVariables, which reads the site name from preferences for the header.
 * obtener_bundle must run before it too, since nombre_sitio fills the site header.
 * declararVariables also sets context, which the connection check uses. Obtener_Timeline asks the
 * events script for the site and user, turns each entry into an ObjMuro, and onPostExecute shows
 * an error message, an empty-list label or a TimelineAdapter over EventoSitioRow rows.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.EventoSitioRow;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Row;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EventosSitios extends FragmentActivity{

	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	/**
	 * Replaced by the extra in obtener_bundle; it labels the site header and is copied into every
	 * event.
	 */
	String nombre_sitio ="";
	int contador=0;
	Utils acceso = new Utils();
	String id_usuario;
	ArrayList<ObjMuro> eventosDescargados;
	Context context;
	CPreferencias cp;
	Bundle bundle;
	ProgressBar cargar_timeline;
	Obtener_Timeline obtener_timeline;
	ListView listView;
	RelativeLayout arriba;
	TextView existen;
	String id_sitio;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_eventos_sitios);

		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		obtener_bundle();
		declararVariables();
		escuchadores();

		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		// context was set in declararVariables just above, which is why that call must come first.
		if (acceso.ComprobarConexion(context)) {

			obtener_timeline = new Obtener_Timeline();
			obtener_timeline.execute(context);
			// The CAMBIOS_TIMELINE preference is removed once a fetch has started, and only when
			// the device is online.
			cp.eliminarPref(MisPreferencias.CAMBIOS_TIMELINE);
		} else {
			acceso.mostrarMensaje(EventosSitios.this, "comprobar_conexion");
		}

	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	private void declararVariables() {
		arriba = (RelativeLayout) findViewById(R.id.arriba);
		context = this;
		listView = (ListView) findViewById(R.id.lista_amigos); 
		existen = (TextView) findViewById(R.id.existen);
		cargar_timeline = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		// The header title uses the site name stored in preferences, while the site header uses
		// the name from the intent extra.
		encabezado.titulo.setText(getString(R.string.eventos) + " de " + cp.getString(MisPreferencias.NOMBRE_SITIO));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.eventos));
	}

	private void obtener_bundle() {
		Bundle bundle = getIntent().getExtras();
		nombre_sitio = bundle.getString("nombre_sitio");
		id_sitio= bundle.getString("id_sitio");
		Log.d("Id Sitio",id_sitio);

	}

	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onStop(){
		super.onStop();
	}

	private class Obtener_Timeline extends AsyncTask<Context,Void,ArrayList<ObjMuro>> {

		@Override
		protected void onPreExecute() {
			cargar_timeline.setVisibility(View.VISIBLE);
		}

		protected ArrayList<ObjMuro> doInBackground(Context... ctx) {                 


			// A new list on each run, so an earlier adapter keeps its own rows and the result
			// never mixes two fetches.
			eventosDescargados = new ArrayList<ObjMuro>();
			eventosDescargados.clear();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("idsitio", id_sitio));
			data.add(new BasicNameValuePair("userid", id_usuario));
			CallsWebServices.getInstance();

			String res = CallsWebServices.getToStringWhithData(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+"eventos/list_eventos.php", data);		

			try {						 
				JSONObject json = new JSONObject(res);

				if(json != null){

					JSONArray tuplas = json.getJSONArray("tuplas");
					for(int i = 0; i < tuplas.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = tuplas.getJSONObject(i);

						String aux_imagen;
						map.put("id", String.valueOf(i));
						ObjMuro item1 = new ObjMuro();
						item1.setTitulo(e.getString("titulo"));
						item1.setId(e.getInt("id"));
						item1.setDescripcion(e.getString("texto"));	
						item1.setTipo_entero(9);
						// The "inicio" integer is stored as the event date.
						item1.setFecha(e.getInt("inicio"));
						item1.setSitio(nombre_sitio);
						item1.setIlike(e.getInt("ilike"));
						item1.setNgusta(e.getInt("ngusta"));
						item1.setInfo(e.getString("info"));
						aux_imagen = "";

						ArrayList<String> imagenes = new ArrayList<String>();
						// "imageng" may be missing. The exception is swallowed, so the event keeps
						// no image list and an empty cover image. With ["a","b"], both are stored
						// and "a" becomes the cover.
						try{
							JSONArray matrizava = e.getJSONArray("imageng");
							if (matrizava != null) {
								int len = matrizava.length();
								for (int j=0;j<len;j++){
									imagenes.add(matrizava.get(j).toString());
								}
							}
							item1.setImagenes(imagenes);
							if(imagenes.size()>0)
								aux_imagen = imagenes.get(0);
						}
						catch(Exception ex){
						}
						item1.setImagen(aux_imagen);
						eventosDescargados.add(item1);

					}
				}else{
					eventosDescargados = null;
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data "+e.toString());
				// Returning null, not an empty list, lets onPostExecute tell a parse failure
				// (error message) from a site with no events (the "existen" label).
				eventosDescargados = null;
			}
			return eventosDescargados;
		}

		protected void onPostExecute(ArrayList<ObjMuro> cDatos_re) {
			cargar_timeline.setVisibility(View.GONE);
			if(cDatos_re == null)
				acceso.mostrarMensaje(context, "error");
			else if (cDatos_re.size() == 0){
				existen.setVisibility(View.VISIBLE);
			}else{
				TimelineAdapter eventosAdapter = new TimelineAdapter(cDatos_re);
				listView.setAdapter(eventosAdapter);
			}
		}
	}

	/**
	 * Builds every row up front in the constructor, so getView only asks the matching row to fill
	 * or reuse convertView.
	 */
	public class  TimelineAdapter extends BaseAdapter {

		final List<Row> rows = new ArrayList<Row>();

		TimelineAdapter(ArrayList<ObjMuro> cDatoss) {

			for (int i = 0; i < cDatoss.size(); i++) {
				ObjMuro cDatos=  cDatoss.get(i);
				
					rows.add(new EventoSitioRow(LayoutInflater.from(EventosSitios.this), cDatos,EventosSitios.this,getSupportFragmentManager(), null));
			}
		}
		@Override
		public int getViewTypeCount() {
			// One view type per RowType value, so the ListView only hands a row a recycled view of
			// its own type.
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
			// Returns the position rather than the event, so callers of getItem get an Integer.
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



}
