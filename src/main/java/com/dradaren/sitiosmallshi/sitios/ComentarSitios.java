/*
 * Shows the comments of one post and lets the user add one. onCreate binds the views, reads the
 * "id_post" extra and loads the stored user id, all before the send listener and the first fetch,
 * because both tasks read id_post, id_usuario and cp. Traerme_Comentarios fetches the comments and
 * a total count, then fills comentariosDescargados and the count label. The send button runs
 * Publicar_Comentario, and a successful post clears the box and starts Traerme_Comentarios again.
 * comentariosDescargados is one list shared by the activity and ComentariosAdapter, so a change to
 * it shows up in the ListView once the adapter is notified.
 */
package com.dradaren.sitiosmallshi.sitios;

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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComentarSitios extends Activity{
	
	ListView listView;
	CPreferencias cp;
	String id_usuario,id_post;
	Button enviar;
	String numerocomentarios,avatar,titulo,ncomentarios,fecha,mensaje;
	TextView titulo_caja,fecha_caja,contador,mensaje_caja,letra;
	JSONObject json;
	Utils acceso = new Utils();
	boolean ok = false;
	/**
	 * Stays null until the first fetch returns a non-empty result, so every use checks for null
	 * first.
	 */
	ComentariosAdapter comentariosAdapter;
	EditText editText1;
	/**
	 * Created once in rellenar_cuadros and never replaced, only cleared and refilled, so any
	 * adapter built over it sees the same contents.
	 */
	ArrayList<ObjMuro> comentariosDescargados;
	/**
	 * Written by the download task and read by its onPostExecute to build the count label.
	 */
	String total_comentarios;
	ProgressBar cargar;
	ArrayList<String> van;
	ArrayList<String> autores,avatares,comentarios;
	RelativeLayout image,arriba;
	Context context;
	private static final String TAG = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_comentar_galeria);
		declarar_variables();
		obtener_bundle();
		rellenar_cuadros();
		escuchadores();
		// Keeps the soft keyboard open while this screen is shown, so the comment box is ready for
		// typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				
		// With no connection nothing is fetched, and the list and count label stay as the layout
		// defines them.
		if (acceso.ComprobarConexion(this)) {
			new Traerme_Comentarios().execute(this);
		} else {
			acceso.mostrarMensaje(this, "comprobar_conexion");
		}
	}
	
	void declarar_variables(){
		titulo_caja = (TextView) findViewById(R.id.titulo);
		fecha_caja = (TextView) findViewById(R.id.fecha);
		contador = (TextView) findViewById(R.id.contador);
		letra = (TextView) findViewById(R.id.letra);
		image = (RelativeLayout) findViewById(R.id.avatar);
		listView = (ListView) findViewById(R.id.ListView01);
		editText1 = (EditText) findViewById(R.id.editText1);
		enviar = (Button) findViewById(R.id.enviar);
		arriba = (RelativeLayout) findViewById(R.id.arriba);
	}
	
	void obtener_bundle(){
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// A missing extras bundle makes getExtras return null, and this line then fails, so
		// callers must always pass "id_post".
		id_post = extras.getString("id_post");
	}
	
	void rellenar_cuadros(){
		context = this;
		// The preferences object is kept in cp because both tasks read the server address prefix
		// from it on every call.
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		comentariosDescargados = new ArrayList<ObjMuro>();
	}
	
	
	void escuchadores(){
		enviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// matches("") is true only for a string of length zero, so text made only of
            	// spaces is still sent.
            	if(editText1.getText().toString().matches("")){
            		acceso.mostrarMensaje(context, "post_vacio");
            	}else{
            		if (acceso.ComprobarConexion(ComentarSitios.this)) {
        				new Publicar_Comentario().execute(ComentarSitios.this);
        			}else 
        				acceso.mostrarMensaje(ComentarSitios.this, "comprobar_conexion");
            	}
            };
        });

	}
	
	/**
	 * Downloads the comments and the total count into a new list. onPostExecute copies it into
	 * comentariosDescargados on the UI thread.
	 */
	private class Traerme_Comentarios extends AsyncTask<Context,Void,ArrayList<ObjMuro>> {
		/**
		 * Shown in onPreExecute and dismissed at the end of onPostExecute, so it covers the whole
		 * fetch.
		 */
		ProgressDialog dialog_ce;
		
		@Override
		protected void onPreExecute() {
		    dialog_ce = new ProgressDialog(ComentarSitios.this);
		    dialog_ce.setMessage(getString(R.string.cargando));
		    dialog_ce.setIndeterminate(true);
		    dialog_ce.setCancelable(true);
		    dialog_ce.show();
		}
		
        protected ArrayList<ObjMuro> doInBackground(Context... ctx) {                 
        	
        	 // The post is sent as "id" here but as "recid" when a comment is published.
        	 ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        	 data.add(new BasicNameValuePair("userid", id_usuario));
        	 data.add(new BasicNameValuePair("id", id_post));
        	 CallsWebServices.getInstance();
        	 // The URL is the stored prefix, then the Enumerados constant, then the script path,
        	 // and the two pairs go with the request.
        	 String res = CallsWebServices.getToStringWhithData(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+"comentarios/traer_comentarios.php", data);
        	 ArrayList<ObjMuro> descargados = new ArrayList<ObjMuro>();
        	 try {						 
		    	    JSONObject json = new JSONObject(res);
		    	    JSONArray tuplas = json.getJSONArray("tuplas");
		    	    // Each element of "tuplas" becomes one ObjMuro: "nombre" goes to the title,
		    	    // "avatar" to the image, "msg" to the description and "fecha" to the date
		    	    // string.
		    	    for(int i = 0; i < tuplas.length(); i++){
						 HashMap<String, String> map = new HashMap<String, String>();
						 JSONObject e = tuplas.getJSONObject(i);
					     map.put("id", String.valueOf(i));
					     ObjMuro comentario = new ObjMuro();
					     comentario.setTitulo(e.getString("nombre"));
					     comentario.setImagen(e.getString("avatar"));
					     comentario.setDescripcion(e.getString("msg"));
					     comentario.setFecha_string(e.getString("fecha"));
					     descargados.add(comentario);
		    	    }
		    	    
		    	    // If "tuplas2" has several entries, the last "total" wins. For totals 5 and
		    	    // then 7, the label reads 7. A JSONException at any point keeps the comments
		    	    // parsed so far and returns them.
		    	    JSONArray tuplas2 = json.getJSONArray("tuplas2");
		    	    for(int i = 0; i < tuplas2.length(); i++){
						 HashMap<String, String> map = new HashMap<String, String>();
						 JSONObject e = tuplas2.getJSONObject(i);
					     map.put("id", String.valueOf(i));
					     total_comentarios = e.getString("total");
		    	    }
					 
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data "+e.toString());
				}
        	
			return descargados;
        }

        protected void onPostExecute(ArrayList<ObjMuro> item_re) {
        	// The shared list is cleared and refilled in place rather than replaced, so an adapter
        	// already attached still points at current data.
        	comentariosDescargados.clear();
        	comentariosDescargados.addAll(item_re);
        	if (comentariosAdapter != null)
        		comentariosAdapter.notifyDataSetChanged();
        	// For a non-empty result a new adapter is attached each time. The label shows the
        	// server's total, not the list size, so the two can differ.
        	if(item_re.size() != 0){
        		comentariosAdapter = new ComentariosAdapter(comentariosDescargados,ComentarSitios.this);
        		listView.setAdapter(comentariosAdapter);
        		contador.setText(total_comentarios + " "+ getString(R.string.personas_comentarios));
        	}else{
        		// An empty result keeps any old adapter, which now has no rows, and the label
        		// reads zero.
        		contador.setText("0 "+ getString(R.string.personas_comentarios));
        	}
        	dialog_ce.dismiss();
        }
	}
	
	private class Publicar_Comentario extends AsyncTask<Context,Void,String> {
        
		String res;
		
		@Override
		protected void onPreExecute() {

		}
		
        /**
         * The comment text is read from the box when the task runs, so edits made after tapping
         * send do not count.
         */
        protected String doInBackground(Context... ctx) {                 
        	
        	
        	ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        	 data.add(new BasicNameValuePair("userid", id_usuario));
        	 data.add(new BasicNameValuePair("recid", id_post));
        	 // Always sent as "0", together with the post id as "recid" and the typed text as
        	 // "coment".
        	 data.add(new BasicNameValuePair("tipo", "0"));
        	 data.add(new BasicNameValuePair("coment", editText1.getText().toString()));
        	 try {
 				// Any exception leaves res null, so onPostExecute shows a message and the typed
 				// text stays in the box.
 				res = CallsWebServices.postTOString(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+"comentarios/newcoment.php", data).toString();
 				
 			} catch (Exception e2) {
 			}
        	
			return res;
        }

        protected void onPostExecute(String res) {
        	// Any non-null reply counts as success, whatever its content.
        	if(res != null){
        		editText1.setText("");
        		scrollMyListViewToBottom();
        		// The list is emptied while the refetch runs, and the adapter is told so its rows
        		// match the list.
        		comentariosDescargados.clear();
        		if (comentariosAdapter != null)
        			comentariosAdapter.notifyDataSetChanged();
        		// The refetch shows its own progress dialog and rebuilds the count, so the new
        		// comment appears with the rest.
        		new Traerme_Comentarios().execute(ComentarSitios.this);
        	}else{
        		acceso.mostrarMensaje(ComentarSitios.this, "comprobar_conexion");
        	}
        }
	}
	
	private void scrollMyListViewToBottom() {
	    listView.post(new Runnable() {
	        @Override
	        public void run() {
	        }
	    });
	}
	
	/**
	 * Shows ObjMuro entries in the comment row layout. It reads the list passed to its constructor
	 * directly, so calls to notifyDataSetChanged after changes to that list are enough.
	 */
	public class ComentariosAdapter extends BaseAdapter{
	    
	    private ArrayList<ObjMuro> listaRecursos;
	    private Context context;
	    
	    public ComentariosAdapter(ArrayList<ObjMuro> listaSitios,Context context){
	        this.listaRecursos = listaSitios;
	        this.context = context;
	    }
	    
	    public ArrayList<ObjMuro> getListaSitios(){
	        return this.listaRecursos;
	    }
	    
	    /**
	     * Replaces the backing list without notifying the ListView, so callers must call
	     * notifyDataSetChanged afterwards.
	     */
	    public void setListaSitios(ArrayList<ObjMuro> listaSitios){
	        this.listaRecursos = listaSitios;
	    }
	    
	    public Context getContext() {
	        return context;
	    }
	    
	    public void setContext(Context context) {
	        this.context = context;
	    }

	    @Override
	    public int getCount() {
	        return listaRecursos.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return listaRecursos.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // Row position serves as the id, so ids change whenever the list is refilled.
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A recycled row is reused as it is, and only the text and image set below change. A
	        // field that is null keeps whatever the recycled row last showed.
	        if (convertView == null) {
	            LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.sitiosmallshi_fila_comentarios_sitios, parent, false);
	            
	        }
	        
	         TextView autor = (TextView) convertView.findViewById(R.id.autor);

	         ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
	         TextView comentario = (TextView) convertView.findViewById(R.id.comentario);
	         Button megusta = (Button) convertView.findViewById(R.id.megusta);
			 TextView numerosgusta = (TextView) convertView.findViewById(R.id.numerosgusta);
		
	          ObjMuro obj = listaRecursos.get(position);
	         
	          if(obj.getTitulo() != null)
	        	  autor.setText(obj.getTitulo());
	          if(obj.getDescripcion() != null)
	        	  comentario.setText(obj.getDescripcion());
	          if(obj.getAvatar() !=null){
	        	  AQuery aq = new AQuery(ComentarSitios.this);
                 // AQuery loads the avatar URL with memory and file caching, scaled to a width of
                 // 200 pixels.
                 aq.id(avatar).image(obj.getAvatar(),true,true,200,0);
	          }else
	        	  avatar.setBackgroundResource(R.drawable.foto);
	          // Every comment row hides the like button and its counter.
	          megusta.setVisibility(View.GONE);
	          numerosgusta.setVisibility(View.GONE);
	          	       
	        return convertView;
	    }
	}
}
