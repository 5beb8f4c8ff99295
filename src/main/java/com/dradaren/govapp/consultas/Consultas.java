/*
 * Lists the consultation categories of the user's municipality and opens MisConversaciones for the
 * tapped one. onCreate reads the server address from PreferenciasUsuario, binds views and
 * listeners, then starts TraeCateConsultas only when a connection is available. The task posts the
 * municipality id. On the UI thread it parses the "tuplas" array into listaCateCOnsultas before
 * attaching the adapter, so the item listener can index that list by position. onDestroy cancels a
 * running task and closes its dialog.
 */
package com.dradaren.govapp.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class Consultas extends Activity
{
	private String TAG = "Clase Consultas";
	
	private ListView lv_cateConsultas;
	ArrayList<ObjCateConsultas> listaCateCOnsultas = new ArrayList<ObjCateConsultas>();
	private TextView tv_tituloVentana;
	private Button bto_atras;
	
	private PreferenciasUsuario pref;
	private String IP_Participa;
	/**
	 * Kept so onDestroy can cancel the request and close its progress dialog.
	 */
	private TraeCateConsultas tarea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Slide-in animation; salir plays the matching reverse pair on exit.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_consultas);
		
		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();
		
		definirVariables();
		escuchadore();
		
		if( Utils.checkInternetConnection(this) )
		{
			tarea = new TraeCateConsultas();
			tarea.execute();
		}
		else
			Toast.makeText(this, "Debe tener conexión a internet para mostrar las categorias de las consultas.", Toast.LENGTH_LONG).show();
		
	}
	
	private void definirVariables()
	{
		TipoLetra fuente = new TipoLetra(this);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		
		lv_cateConsultas = (ListView) findViewById(R.id.lv_catConsultas);
	}
	
	private void escuchadore()
	{
		bto_atras.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				salir();
			}
		});
		
		lv_cateConsultas.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent goConversaciones = new Intent(Consultas.this, MisConversaciones.class);
				// Only the category id travels to the next screen, under the key "id".
				goConversaciones.putExtra("id", listaCateCOnsultas.get(position).getId() );
				startActivity(goConversaciones);
			}
			
		});
	}
	
	
	/**
	 * Appends to the list without clearing it; the task runs once per onCreate, so the list is not
	 * filled twice. A JSONException stops the loop and leaves earlier categories in place.
	 */
	public void parseaCateConsultas(JSONArray arrayDatos)
	{
		try
		{
			for (int i = 0; i < arrayDatos.length(); i++)
			{
				JSONObject item = arrayDatos.getJSONObject(i);
				ObjCateConsultas cateConsultas = new ObjCateConsultas(item.getInt("id"), item.getString("denominacion"));

				listaCateCOnsultas.add(cateConsultas);

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las noticias JSON");
		}

	}
	
	@SuppressWarnings("deprecation")
	private class TraeCateConsultas extends AsyncTask<Void, Void, String>
	{
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute()
		{
			progresDialog = ProgressDialog.show(Consultas.this, "", "Carganto categorias de consultas.");
		}

		@Override
		protected String doInBackground(Void... params)
		{
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			// The municipality id from preferences selects which categories the server returns.
			datos.add(new BasicNameValuePair("munid", String.valueOf(pref.getIdGovappsMuni())) );
			
			// Runs off the UI thread; the returned string is handed to onPostExecute.
			return WebServices.callWSPost(IP_Participa + URLs.URL_listaCateConsultas, datos);
		}

		@Override
		protected void onPostExecute(String respuesta)
		{
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);

			try
			{
				JSONObject obj = new JSONObject(respuesta);
				JSONArray arrayDatos = obj.getJSONArray("tuplas");

				// An empty "tuplas" array leaves the list without an adapter and shows a message
				// instead.
				if (arrayDatos.length() > 0)
				{
					parseaCateConsultas(arrayDatos);

					AdapterCateConsultas adapter = new AdapterCateConsultas(listaCateCOnsultas, Consultas.this);
					lv_cateConsultas.setAdapter(adapter);
				}else{
					Toast.makeText(Consultas.this, "No hay categorías actualmente.", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e)
			{
				// Reached when the response is not a JSON object or lacks "tuplas"; the list stays
				// empty.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Consultas.this, "No se pudieron cargar las categorías. Inténtelo de nuevo más tarde.", Toast.LENGTH_LONG).show();
			}

		}
	}
	
	@Override
	public void onBackPressed() 
	{
		salir();
	}
	
	@Override
	protected void onDestroy()
	{
		if (tarea != null)
		{
			// cancel(true) interrupts the background call and keeps onPostExecute from running, so
			// the dialog has to be dismissed here instead.
			tarea.cancel(true);
			if (tarea.progresDialog != null && tarea.progresDialog.isShowing())
				tarea.progresDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public void salir()
	{
		finish();
		// overridePendingTransition must follow finish immediately to replace the default exit
		// animation.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
}
