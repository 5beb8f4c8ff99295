/*
 * Lists the news for the user's municipality. onCreate binds the views and listeners. If a
 * connection is available, TraeNoticias posts the municipality id from PreferenciasUsuario to the
 * news web service. It then parses the "tuplas" array into listaNoticias through parseaNotiocias
 * and attaches an AdapterNoticias over that list. Tapping a row opens DetalleNoticia with that
 * item's id as the "idNoticia" extra. The parser, the adapter and the click listener share
 * listaNoticias, so a row position indexes the same list everywhere. The screen button and the
 * system back key both leave through salir.
 */
package com.dradaren.govapp.noticias;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Noticias extends Activity {

	private String TAG="Clase Noticias";
	
	private Button bto_atras;
	private TextView tv_tituloVentana;
	private ListView lv_noticias;
	private PreferenciasUsuario pref;
	/**
	 * Starts empty and is only appended to, never cleared; the adapter receives this same
	 * instance.
	 */
	ArrayList<ObjNoticias> listaNoticias=new ArrayList<ObjNoticias>();
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out); 
		setContentView(R.layout.govapps_noticias);

		pref=new PreferenciasUsuario(this);
		// Kept so the inner task can pass the activity to toasts and the adapter.
		context=this;
		
		definirVariables();
		escuchadore();
		
		if (Utils.checkInternetConnection(this)) {
			new TraeNoticias().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar las noticias.", Toast.LENGTH_LONG).show();
		}
	}
	
	private void definirVariables() {
		TipoLetra fuente= new TipoLetra(this);
		bto_atras=(Button)findViewById(R.id.bto_atras);
		tv_tituloVentana=(TextView)findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		lv_noticias=(ListView)findViewById(R.id.lv_noticias);
	}
	
	private void escuchadore() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});		
		
		// Set before any adapter exists; no rows, and so no clicks, come until the load succeeds.
		lv_noticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {				
				// position is the row position, which indexes this list. The adapter's item id is also
				// the position, so the news id comes from the list item.
				int idNoticia=listaNoticias.get(position).getId();
				
				Intent goDetalle= new Intent(Noticias.this, DetalleNoticia.class);
				goDetalle.putExtra("idNoticia", idNoticia);
				startActivity(goDetalle);
			}
		});
	}

	private class TraeNoticias extends AsyncTask<Void, Void, String> {	
		ProgressDialog progresDialog; 
		
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request starts; onPostExecute closes it.
			progresDialog = ProgressDialog.show(Noticias.this, "", "Carganto noticias.");
		}
		
		@Override
		protected String doInBackground(Void... params) {			
			ArrayList<NameValuePair> datos= new ArrayList<NameValuePair>();
			// The service reads the municipality id from the field "munid".
			datos.add(new BasicNameValuePair("munid", String.valueOf(pref.getIdGovappsMuni())));	

			return WebServices.callWSPost(URLs.URL_noticias, datos);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			// Dismissed first, so the dialog closes even if parsing throws.
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			 try {
	    			JSONObject jobj = new JSONObject(respuesta);
	    			JSONArray arrayDatos = jobj.getJSONArray("tuplas");
					// The adapter is only created when there is at least one tuple. With an empty
					// array the list gets no adapter, and only the toast is shown.
					if(arrayDatos.length()>0){
						parseaNotiocias(arrayDatos);	
						// Created after parsing, so getCount sees the full list at once. Items
						// that failed to parse are absent, which shifts later positions down.
						AdapterNoticias adapter=new AdapterNoticias(listaNoticias, context);
						lv_noticias.setAdapter(adapter);
					}else{
						Toast.makeText(context, "No hay noticias actualmente.", Toast.LENGTH_LONG).show();
					}
		    	 }catch (JSONException e) {
		    			e.printStackTrace();
		    			Log.v(TAG, "Error en el parseo de la respuesta de WS");
		    			Toast.makeText(context, "No se pudieron cargar las noticias.", Toast.LENGTH_LONG).show();
		    	 }
		}
	}
	
	/**
	 * A JSONException skips the failing item; the remaining items are still parsed.
	 */
	public void parseaNotiocias(JSONArray arrayDatos) {
		// The flag gathers every failure into a single toast. For example, with 2 bad items out of
		// 5, three rows show and one toast appears.
		boolean errorParseo=false;
		for (int i=0; i<arrayDatos.length(); i++) {
			try{
				JSONObject item=arrayDatos.getJSONObject(i);
				// The list reply supplies "descripcion" and "tipo"; any missing key throws and
				// skips only this item.
				ObjNoticias noticia=new ObjNoticias(item.getString("titulo"), item.getString("descripcion"), item.getString("imagen"), item.getInt("tipo"), item.getInt("id"), item.getString("fecha"));
				listaNoticias.add(noticia);
			}catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de las noticias JSON");
				errorParseo=true;
			}
		}
		if(errorParseo){
			// Safe to show here because this runs from onPostExecute on the UI thread.
			Toast.makeText(context, "Algunas noticias no se pudieron cargar.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		// Called right after finish so the right-hand animation applies to this exit.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);  
	}
}
