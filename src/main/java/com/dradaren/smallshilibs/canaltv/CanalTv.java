/*
 * Shows a list of videos fetched from a web service and opens the tapped one in
 * VideoPantallaCompleta. onCreate puts the stored municipality name into the header, then, if
 * there is a connection, hands off to CallsWebServices.generarCookieThread naming traerListado.
 * traerListado runs TraerListado: its background step parses the JSON array into ObjMuro items,
 * and its post step either shows the "no videos" text or calls rellenar_datos. rellenar_datos
 * fills a VideoAdapter and makes each tap start the player with the item's link. The background
 * task and the UI share the result through the listadoDescargado field.
 */
package com.dradaren.smallshilibs.canaltv;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CanalTv extends Activity {
	
	TextView existen;
	
	Context context;
	
	VideoAdapter videoAdapter;   
	
	/**
	 * Replaced by a new list on each TraerListado run, filled on the background thread, then
	 * handed to onPostExecute as the task result.
	 */
	ArrayList<ObjMuro> listadoDescargado;
	
	Utils acceso = new Utils();
	
	CPreferencias cp;
	
	String id_municipio;
	
	ListView lista;
	
	EncabezadoSmallshi encabezado;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_canal_tv);
		
		context = this;
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);		
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);		
		
		lista = (ListView) findViewById(R.id.lista);		
		existen = (TextView) findViewById(R.id.existen);
		
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);	
		encabezado.titulo.setText(cp.getString(MisPreferencias.MUNICIPIO) + " Tv"); 	
		
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});			

		if (acceso.comprobarConexion(context)) {		
			// Passes this class's name and the string "traerListado". No shown code calls
			// traerListado directly, so the download starts only through this call.
			CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.canaltv.CanalTv", "traerListado", this);					
		} else {
			// Without a connection only a message appears; no task runs and the list stays empty.
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}
	}
	
	
	public void traerListado(){		
		TraerListado listado = new TraerListado();		
		listado.execute(context);
	}	
	
	private class TraerListado extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {
		
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			if (CanalTv.this != null){
				CanalTv.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog is created here and dismissed in onPostExecute, so both steps
						// must run for it to close.
						dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});					
			}
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params){
			// Stays null when the request returns no array; onPostExecute then only closes the
			// dialog and shows neither the list nor the empty text.
			ArrayList<ObjMuro> list = null;
			listadoDescargado =  new ArrayList<ObjMuro>();
			CallsWebServices conn = CallsWebServices.getInstance();			
			JSONArray jArray = conn.postTOjsonCodeIgniter(CanalTv.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/canaltv/getList", null);						
			if (jArray != null){				
				// An entry that fails to parse is skipped; the other items are still
				// returned.
				for (int i = 0; i < jArray.length(); i++) {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json_data = jArray.getJSONObject(i);	
						map.put("id", String.valueOf(i));		
						ObjMuro item = new ObjMuro();						
						// titulo, mini, video and fecha must all be present, because getString and
						// getInt throw on a missing key. mini is used as the thumbnail URL and
						// video as the link passed on tap.
						item.setTitulo(json_data.getString("titulo"));
						item.setImagen(json_data.getString("mini"));	
						item.setEnlace(json_data.getString("video"));
						item.setFecha(json_data.getInt("fecha"));						
						listadoDescargado.add(item);				
					} catch (Exception e) {
						Log.w("CanalTv", "Entry " + i + " could not be parsed", e);
					}
				}					
				list = listadoDescargado;
			}			
			return list;			
		}

		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> item_re) {
			if (CanalTv.this != null){
				CanalTv.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce.dismiss();
						if (item_re != null) {
							// A non-null but empty list means the server sent an array with no
							// entries that parsed, so the "no videos" text is shown instead of the
							// list.
							if (item_re.size() == 0) {
								existen.setText(getString(R.string.noexisten_videos));
								existen.setVisibility(View.VISIBLE);
							} else {
								rellenar_datos(item_re);
							}
						}
					}
				});					
			}
		}
	}
	
	
	/**
	 * The adapter gets its own list holding the same objects in the same order as item_re. That is
	 * why the click handler can index item_re by the row position.
	 */
	private void rellenar_datos(final ArrayList<ObjMuro> item_re) {
		// Mostramos la lista a través del adaptador
		ArrayList<ObjMuro> items = new ArrayList<ObjMuro>();
		videoAdapter = new VideoAdapter(context,R.layout.fila_amigo, items);
		for (ObjMuro m : item_re) {
			videoAdapter.add(m);
		}
		lista.setAdapter(videoAdapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				ObjMuro obj = item_re.get(position);
		   		Bundle b = new Bundle();
	    		// The player reads the URL from the "link" extra.
	    		b.putString("link", obj.getEnlace());
	    		Log.v("CanalTv.enlace", obj.getEnlace());
	    		Intent intent = new Intent(CanalTv.this.context, VideoPantallaCompleta.class);
	    		intent.putExtras(b);
	    		startActivity(intent);
	    		
			}
		});
	}	
	
	
	/**
	 * Renders each ObjMuro into a fila_canaltv row. The layout id given to the constructor only
	 * reaches ArrayAdapter, because getView inflates its own layout.
	 */
	public class VideoAdapter extends ArrayAdapter<ObjMuro> {
		ArrayList<ObjMuro> items;
		Context context;
		String fecha;
		String link;
		String fecha_v;
		String nota;
		/**
		 * Overwritten on every getView call with the item for the row being drawn.
		 */
		ObjMuro item;


		public VideoAdapter(Context context, int textViewResourceId,ArrayList<ObjMuro> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// A row is inflated only when the ListView has none to recycle; otherwise the old
			// row's views are reused.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.fila_canaltv, null);
			}

			item = items.get(position);			
			
			TextView titulo = (TextView) v.findViewById(R.id.titulo);			
			TextView fecha = (TextView) v.findViewById(R.id.fecha);
			ImageView imagen = (ImageView) v.findViewById(R.id.imagen);
	
			if (item.getTitulo() != null) {		
				titulo.setText(item.getTitulo());
			} 			
			if (item.getImagen() != null) {
				AQuery aq = new AQuery(context);
				// AQuery loads the thumbnail URL into imagen with memory and file caching on, a
				// target width of 200 and no fallback image (0).
				aq.id(imagen).image(item.getImagen(), true, true, 200, 0);	
			}
			// A fecha of zero or less leaves the date text unset. A positive value is the integer
			// timestamp that FechasUtils formats.
			if (item.getFecha() > 0) {
				fecha.setText(FechasUtils.obtenerFechaFormatoEntero(item.getFecha()));
			} 
			
			return v;
		}
	}	

}
