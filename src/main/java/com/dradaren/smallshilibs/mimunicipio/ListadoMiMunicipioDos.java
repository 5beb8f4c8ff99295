/*
 * Shows a list of entries for one category, fetched from a web service, and opens a detail screen
 * when an entry is tapped. onCreate reads the category id and title from the launching intent and
 * wires the header button to close the screen. When a connection is available, it hands
 * generarCookieThread this class and the method name meter_obj_lista. That method starts
 * TraerListadoMiMunicipio, whose background step posts the category id and parses the JSON array
 * into ObjMuro items in the listado field. Its post step hides the progress bar, then fills the
 * ListView, shows the empty-list text or shows an error message.
 */
package com.dradaren.smallshilibs.mimunicipio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.AdapterListadosAnimacion;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListadoMiMunicipioDos extends Activity {	
	
	/**
	 * Static so the task can check it from onPostExecute; onCreate sets it, and the task only
	 * touches the views when it is non-null.
	 */
	static Activity activity;
	ListView lista;
	Context context;
	CPreferencias cp;		
	/**
	 * Stays null when the intent has no extras, and is then sent to the server as a null catid.
	 */
	public String id_categoria;	
	TextView existen;
	EncabezadoSmallshi encabezado;
	ProgressBar cargar_timeline_arriba;
	/**
	 * The task fills this list in place and returns it, so the adapter and the click handler share
	 * the same list; it is only ever added to, so a second run appends after the first run's
	 * items.
	 */
	ArrayList<ObjMuro> listado = new ArrayList<ObjMuro>();
	String id_usuario,cedula, apellidos, telefono, email, municipio, domicilio, provincia;
    String username, password;

	Utils acceso = new Utils();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_mimunicipio_dos);		
		declarar_variables();	
		activity = this;
		
		if(this.getIntent().getExtras() != null){
			Bundle bundle = this.getIntent().getExtras();
			id_categoria = bundle.getString("id_categoria");
			encabezado.titulo.setText(bundle.getString("nombre_categoria"));
		}				
		context=this;
		
		// Preferencias en el objeto
		cp= new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		escuchadores();
		
		// The connection is checked here and again in meter_obj_lista; without one, only the
		// message is shown and nothing is loaded.
		if (acceso.comprobarConexion(context)) {
			CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipioDos", "meter_obj_lista", this);
			
		}
		else{				
			acceso.mostrarMensaje(context, "comprobar_conexion");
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
    
	public void declarar_variables(){
		lista = (ListView) findViewById(R.id.lista);	
		existen = (TextView) findViewById(R.id.existen);            
		cargar_timeline_arriba = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);	
		encabezado= (EncabezadoSmallshi) findViewById(R.id.encabezado); 
	}

	public void meter_obj_lista() {

	  Utils objAcceso = new Utils();

	  if (objAcceso.comprobarConexion(context)) {

		TraerListadoMiMunicipio dameProc = new TraerListadoMiMunicipio();
		dameProc.execute();

	  }else{				
		acceso.mostrarMensaje(context, "comprobar_conexion");
	  } 
    }

	private class TraerListadoMiMunicipio extends AsyncTask<Void, Void, ArrayList<ObjMuro>>  {
		
		Boolean ok;
		
		@Override
		protected void onPreExecute() {

			// meter_obj_lista runs on generarCookieThread's thread: the view is shown on the main one.
			ListadoMiMunicipioDos.this.runOnUiThread(new Runnable() { @Override public void run() { cargar_timeline_arriba.setVisibility(View.VISIBLE); } });

		}	
	
		@Override  
	protected ArrayList<ObjMuro> doInBackground( Void ... args) {			
			
			// The request carries a single parameter, catid, which holds the category id taken
			// from the intent.
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("catid",id_categoria));    

			CallsWebServices j = CallsWebServices.getInstance();			
			// A null response skips parsing and returns null, which shows the error message; an
			// empty list shows the "existen" message.
			JSONArray muro = j.postTOjsonCodeIgniter(ListadoMiMunicipioDos.this,cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/mimunicipio/getFichas", data); 
				
				if (muro != null) {

					try {				
						
						JSONObject fichas;

						// A missing key or wrong type throws out of the whole loop, and the task
						// returns null.
						for (int i = 0; i < muro.length(); i++) {
				
							ArrayList<String> imagenes = new ArrayList<String>();
							fichas = muro.getJSONObject(i);

							ObjMuro objMiMunicipio = new ObjMuro();
							objMiMunicipio.setId(fichas.getInt("id"));
							objMiMunicipio.setDescripcion(fichas.getString("introduccion"));
							objMiMunicipio.setTitulo(fichas.getString("titulo"));
							objMiMunicipio.setDescripcion_dialog(fichas.getString("descripcion"));
							// A 1-based position, so the first entry gets 1 and the third gets 3.
							objMiMunicipio.setnForAdapter(i+1);
							
							//IMAGENES
							JSONArray matrizava = fichas.getJSONArray("imagenes");    
							if (matrizava != null) {
								int lon = matrizava.length();
								for(int j2=0;j2<lon;j2++){
									// Only each image's "mini" value is kept, in the order the
									// server sent them.
									imagenes.add(matrizava.getJSONObject(j2).getString("mini"));							
								}//for
							}	

							// For images [{"mini":"a.jpg"},{"mini":"b.jpg"}] the item keeps both
							// and uses "a.jpg" as its main image; with no images, neither setter
							// is called.
							if (imagenes.size() > 0) {
								objMiMunicipio.setImagenes(imagenes);
								objMiMunicipio.setImagen(imagenes.get(0));
							}
							
							//VIDEOS
							objMiMunicipio.setVideo(fichas.getString("video"));
							listado.add(objMiMunicipio);

						}

						ok = true;
						
					} catch (Exception e) { return null; }
				}

				// Returns the shared field itself, so items added before a parse failure stay in
				// it even though the catch returns null.
				return muro != null ? listado : null;
			}
			
			@Override
			protected void onPostExecute(final ArrayList<ObjMuro> listado) {
				if (activity != null) {
					// The views are changed through runOnUiThread so the updates run on the main
					// thread.
					runOnUiThread(new Runnable() {
						
						public void run() {
		
							cargar_timeline_arriba.setVisibility(View.GONE);
		
				            //Comprobamos si ha habido respuesta correcta del servidor
				            if (listado != null) {
		
				                if (listado.size()>0) {
				             // Creando el adaptador
			                	AdapterListadosAnimacion adapter_recurso = new AdapterListadosAnimacion(listado, context);
									lista.setAdapter(adapter_recurso);
									lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
											// position indexes the same list that was given to the
											// adapter, so the tapped row and the item line up.
											ObjMuro cmu = listado.get(position);
											Intent intent1 = new Intent(context,FichaMiMunicipio.class);
											// Passing ObjMuro as an extra needs it to be
											// Serializable or Parcelable; the item goes under the
											// key "municipio".
											intent1.putExtra("municipio", cmu);
											startActivity(intent1);										
										}
									});					
				            }
				                else{//Mostrar mensaje de que no hay registros para mostrar.
				                	existen.setVisibility(View.VISIBLE);
				                } 
							}
							else{
								acceso.mostrarMensaje(context, "error");
				            }
						}
		            });
				}
			}
		}
}
