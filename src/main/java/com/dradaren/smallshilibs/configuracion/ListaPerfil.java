/*
 * Lets the user pick a profile from a server list and saves the choice. onCreate binds the views
 * and, if there is a connection, starts the cookie flow naming traerListado, which runs
 * DescargarListado to fetch /profile/getList into ObjMuro items shown through PerfilAdapter. A tap
 * stores the chosen profile's id and name in preferences, then starts the cookie flow naming
 * enviarId. EnviarIDPerfil posts the stored id to /usuario/putProfile and closes the activity when
 * a response arrives. The two steps are linked through preferences: the post reads the
 * MY_PROFILE_ID value the tap has just written.
 */
package com.dradaren.smallshilibs.configuracion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaPerfil extends Activity {
	
	ArrayList<ObjMuro> objDescargados;	
	
	TextView existen;
	
	TextView contador;
	
	String id_usuario;
	
	ListView lista;
	
	Context context;
	
	Utils acceso = new Utils();
	
	CPreferencias cp;
	
	DescargarListado tarea;
	
	String id_municipio;
	
	String nombre_municipio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listamunicipios);
		
		// Must run before contador.setText and before context is used below, because it sets
		// context and binds the views.
		declarar_variables();
		
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario =  cp.getString(MisPreferencias.ID_USUARIO);		
		contador.setText(getString(R.string.perfiles));		
		if (acceso.comprobarConexion(context)) {		
			CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.configuracion.ListaPerfil", "traerListado", this);					
		} else {
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}	
	}
	
	public void traerListado(){
		tarea = new DescargarListado();
		tarea.execute(context);
	}		

	private void declarar_variables() {
		context = this;
		
		existen = (TextView) findViewById(R.id.existen);
		
		contador = (TextView) findViewById(R.id.contador);
		
		lista = (ListView) findViewById(R.id.lista);
	}
	
	/**
	 * Named as a string in the tap handler's generarCookieThread call; no shown code calls it
	 * directly.
	 */
	public void enviarId(){			
		EnviarIDPerfil enviar_id = new EnviarIDPerfil();		
		enviar_id.execute(context); 
	}
	
	private class EnviarIDPerfil extends AsyncTask<Context, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONArray doInBackground(Context... params){
			objDescargados =  new ArrayList<ObjMuro>();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// The id is read from preferences when the task runs, so it is the value the tap
			// handler stored just before.
			data.add(new BasicNameValuePair("profileid", cp.getString(MisPreferencias.MY_PROFILE_ID)));
			
			CallsWebServices conn = CallsWebServices.getInstance();			
			return conn.postTOjsonCodeIgniter(ListaPerfil.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/usuario/putProfile", data);						
		}

		@Override
		protected void onPostExecute(final JSONArray item_re) {
			if (ListaPerfil.this != null){
				ListaPerfil.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any non-null response, even an empty array, closes the screen. A null
						// response leaves it open with no message.
						if (item_re != null) {
							finish();
						}
					}
				});					
			}
		}
	}		

	
	private class DescargarListado extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {
		
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			if (ListaPerfil.this != null){
				ListaPerfil.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(ListaPerfil.this);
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
			// The task always returns this new list and never null. A failed request therefore
			// yields an empty list, and onPostExecute shows existen.
			objDescargados =  new ArrayList<ObjMuro>();
			CallsWebServices conn = CallsWebServices.getInstance();			
			JSONArray jArray = conn.postTOjsonCodeIgniter(ListaPerfil.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/profile/getList", null);						
			if (jArray != null){				
				// The try wraps the whole loop, so the first bad entry ends parsing and keeps the
				// items read before it. For example, with five entries where entry 2 lacks "tipo",
				// only entries 0 and 1 are shown.
				try {
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json_data = jArray.getJSONObject(i);	
						map.put("id", String.valueOf(i));		
						ObjMuro obj = new ObjMuro();						    								
						// tipo is used as the profile id that the tap handler saves under
						// MY_PROFILE_ID; descripcion becomes the row title.
						obj.setTipo(json_data.getString("tipo"));
						obj.setTitulo(json_data.getString("descripcion"));							
						objDescargados.add(obj);				
					}
				} catch (JSONException e) {
					   Log.e("log_tag", "Error parsing data " + e.toString()); 
				}		
			}			
			return objDescargados;			
		}

		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> item_re) {
			if (ListaPerfil.this != null){
				ListaPerfil.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce.dismiss();
						dialog_ce.dismiss();
						if (item_re != null) {
							
							if (item_re.size() == 0) {
								existen.setVisibility(View.VISIBLE);
							} else {
								PerfilAdapter adapter_perfil = new PerfilAdapter(item_re, context);
								lista.setAdapter(adapter_perfil);
								existen.setVisibility(View.GONE);
							}
							// Positions index item_re, the same list PerfilAdapter displays, so
							// the tapped row maps to the right profile.
							lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									ObjMuro item = item_re.get(position);	
									// Saved before any connection check, so the choice stays
									// stored even when there is no connection or the later post
									// fails.
									cp.setString(MisPreferencias.MY_PROFILE_ID, item.getTipo());
									cp.setString(MisPreferencias.MY_PROFILE_NOMBRE, item.getTitulo());									
									if (acceso.comprobarConexion(context)) {		
										CallsWebServices.generarCookieThread(ListaPerfil.this, "com.dradaren.smallshilibs.configuracion.ListaPerfil", "enviarId", ListaPerfil.this);					
									} else {
										acceso.mostrarMensaje(context, "comprobar_conexion");
									}									 
								}
							});
						} 
					}
				});					
			}
		}
	}	

	/**
	 * Displays the profile list, one title per row. Item ids are the row positions, and getItem
	 * returns the ObjMuro at that position.
	 */
	public class PerfilAdapter extends BaseAdapter{		
		private ArrayList<ObjMuro> listaRecursos;
		private Context context;
		
		public PerfilAdapter(ArrayList<ObjMuro> listaSitios, Context context) {
			this.listaRecursos = listaSitios;
			this.context = context;
		}

		public ArrayList<ObjMuro> getListaSitios() {
			return listaRecursos;
		}

		public void setListaSitios(ArrayList<ObjMuro> listaSitios) {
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
		public Object getItem(int arg0) {
			return listaRecursos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with parent and false, so the row takes the list's layout parameters
				// without being attached twice.
				convertView = LayoutInflater.from(context).inflate(R.layout.fila_listado_municipio, parent, false);
			}				
			
			TextView tv_titulo = (TextView) convertView.findViewById(R.id.titulo);			
			tv_titulo.setText(listaRecursos.get(position).getTitulo());
			
			return convertView;
		}
	}
}
