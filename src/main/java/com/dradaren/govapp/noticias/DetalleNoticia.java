/*
 * Shows one news item. onCreate reads the int extra "idNoticia", binds the views and, if a
 * connection is available, runs TraeDetalleNoticia. That task posts the id to the detail web
 * service on a background thread. Back on the UI thread, it parses the first record of the
 * "tuplas" array into an ObjNoticias and hands it to rellenaCampos. The views are bound before the
 * task starts, so they exist when its result arrives. The screen button and the system back key
 * both leave through salir, so the exit animation always plays.
 */
package com.dradaren.govapp.noticias;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleNoticia extends Activity {

	private String TAG="Clase Detalle Noticia";
	
	private Button bto_atras;
	private TextView tv_tituloVentana, tv_titulo, tv_descripcion, tv_fecha;
	private ImageView img_noticia;
	private PreferenciasUsuario pref;
	private int idNoticia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry uses the left-hand pair of animations, and salir plays the right-hand pair
		// when leaving.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out); 
		setContentView(R.layout.govapps_detalle_noticia);
		
		pref= new PreferenciasUsuario(this);
		// The launching intent must carry extras. If the key is absent, getInt gives 0, and that
		// id is posted as is.
		idNoticia=getIntent().getExtras().getInt("idNoticia");
		
		definirVariables();
		escuchadore();
		// The check runs once with no retry; without a connection the views keep their layout
		// defaults.
		if (Utils.checkInternetConnection(this)) {
			new TraeDetalleNoticia().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar la noticia.", Toast.LENGTH_LONG).show();
		}
	}
	
	private void definirVariables() {
		TipoLetra fuente= new TipoLetra(this);
		bto_atras=(Button)findViewById(R.id.bto_atras);
		tv_tituloVentana=(TextView)findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_descripcion=(TextView)findViewById(R.id.informacion);
		tv_descripcion.setTypeface(fuente.sansation_bold());
		tv_fecha=(TextView)findViewById(R.id.fecha);
		tv_fecha.setTypeface(fuente.sansation_bold());
		tv_titulo=(TextView)findViewById(R.id.titulo);
		tv_titulo.setTypeface(fuente.sansation_bold());
		img_noticia=(ImageView)findViewById(R.id.imageView1);
	}
	
	private void escuchadore() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
	}

	private class TraeDetalleNoticia extends AsyncTask<Void, Void, String> {	
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DetalleNoticia.this, "", "Carganto información de la noticia.");
		}
		
		@Override
		protected String doInBackground(Void... params) {			
			// The service reads the id from the lowercase field "idnoticia".
			ArrayList<NameValuePair> datos= new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("idnoticia", String.valueOf(idNoticia)));	

			// Runs off the UI thread; the returned string reaches onPostExecute unchanged.
			return WebServices.callWSPost(URLs.URL_detalleNoticia, datos);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// Dismissed before parsing, so the dialog closes even when the reply can't be parsed.
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			 try {
	    			JSONObject jobj = new JSONObject(respuesta);
	    			JSONArray arrayDatos = jobj.getJSONArray("tuplas");
					// Only the first tuple is used; any further tuples are ignored.
					if(arrayDatos.length()>0){
						JSONObject item=arrayDatos.getJSONObject(0);
						// Here the body comes from the "texto" key, while the list reply uses
						// "descripcion"; both fill the description field.
						ObjNoticias noticia=new ObjNoticias(item.getString("titulo"), item.getString("texto"), item.getString("imagen"), -1, item.getInt("id"), item.getString("fecha"));
						rellenaCampos(noticia);
					}else{
						Toast.makeText(DetalleNoticia.this, "No hay noticias actualmente.", Toast.LENGTH_LONG).show();
					}
		    	 }catch (JSONException e) {
		    			e.printStackTrace();
		    			Log.v(TAG, "Error en el parseo de la respuesta de WS");
		    			Toast.makeText(DetalleNoticia.this, "No se pudo cargar la noticia.", Toast.LENGTH_LONG).show();
		    	 }
		}
	}
	
	public void rellenaCampos(ObjNoticias noticia) {
		tv_titulo.setText(noticia.getTitulo());
		// fecha must parse as a decimal int for Integer.valueOf.
		tv_fecha.setText(Utils.obtener_fecha_formato_entero(Integer.valueOf(noticia.getFecha())));
		tv_descripcion.setText(noticia.getDescripcion());
		// The image is hidden for "no" in any case or for an empty string.
		if(noticia.getImagen().equalsIgnoreCase("no") || noticia.getImagen().equalsIgnoreCase("")){
			img_noticia.setVisibility(View.GONE);
		}else{		
			// Same AQuery options as the list rows: both caches, width 200, no fallback.
			AQuery aq= new AQuery(this);
			aq.id(img_noticia).image(noticia.getImagen(), true, true, 200, 0);
		}
		
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * overridePendingTransition must follow finish for the right-hand animation to apply to this
	 * exit.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);  
	}
}
