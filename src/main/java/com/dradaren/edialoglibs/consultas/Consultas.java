/*
 * Screen that lists consultation categories for the municipality stored in preferences and opens
 * the conversations of the category the user taps. onCreate reads the server address and wires up
 * the list and header. When a connection is available it starts TraeCateConsultas, which posts the
 * municipality id, parses the JSON reply into listaCateCOnsultas and only then attaches the
 * adapter. Tapping a row passes that category's id to MisConversaciones. Leaving through back or
 * the header button finishes the screen with its own transition, and onDestroy cancels the task
 * and closes its progress dialog.
 */
package com.dradaren.edialoglibs.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultas extends Activity{
	//Variables
		private EncabezadoSmallshi encabezado;
		private String TAG = "Clase Consultas";
		
		private ListView lv_cateConsultas;
		ArrayList<ObjCateConsultas> listaCateCOnsultas = new ArrayList<ObjCateConsultas>();
		
		
		//Instancia la clase Preferencias
		private CPreferencias pref;
		/**
		 * Base server address, placed in front of the category path in the request.
		 */
		private String IP_Participa; 
		private TraeCateConsultas tarea;

			
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			overridePendingTransition(R.anim.transi_izquierda_in,R.anim.transi_izquierda_out);
			setContentView(R.layout.edialoglibs_consultas);
		
			pref = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
			IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
			
			definirVariables();
			escuchadore();
		
			// Without a connection no request is made and the list stays empty.
			if (ConexionUtils.comprobarConexion(Consultas.this)) {
				tarea = new TraeCateConsultas();
				tarea.execute();
			} else {
				Toast.makeText(
						this,"Debe tener conexi\u00f3n a internet para mostrar las categorias de las consultas.",Toast.LENGTH_LONG).show();
			}

			CPreferencias cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
			// The header color and icon change only for ids "21" and "20".
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
				encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
				encabezado	.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
			}
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
				encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
				encabezado.icono.setBackgroundResource(R.drawable.asistente);	
			}
		}
		
		private void definirVariables() {
			
			lv_cateConsultas = (ListView) findViewById(R.id.lv_catConsultas);
			
			encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
			encabezado.titulo.setText("Consultas");
		}
		
		private void escuchadore() {
		
			// The position indexes listaCateCOnsultas directly, which matches the rows because the
			// adapter wraps the same list.
			lv_cateConsultas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view, int position,
					long id) 
			{
				Intent goConversaciones = new Intent(Consultas.this,MisConversaciones.class);
				goConversaciones.putExtra("id", listaCateCOnsultas.get(position).getId());
				startActivity(goConversaciones);
			}
			});
			
			encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					salir();
				}
			});
		}
		
			//PARSEA LA LISTA DE CATEGORIAS DE CONSULTAS
		public void parseaCateConsultas(JSONArray arrayDatos) {
			
			// Appends one category per element, and each element needs an integer "id" and a
			// string "denominacion". A missing or wrong field ends the loop, and the categories
			// parsed before it are kept.
			try {
			
				for (int i = 0; i < arrayDatos.length(); i++) {
					
					JSONObject item = arrayDatos.getJSONObject(i);
					ObjCateConsultas cateConsultas = new ObjCateConsultas(item.getInt("id"),item.getString("denominacion"));
					listaCateCOnsultas.add(cateConsultas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG,"Error en el parseo de las noticias JSON");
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
		// A cancelled task never reaches onPostExecute, so the dialog from onPreExecute would stay
		// open unless it is dismissed here. A dialog still showing when the activity is destroyed
		// leaks its window.
		if (tarea != null)
		{
			tarea.cancel(true);
			if (tarea.progresDialog != null && tarea.progresDialog.isShowing())
				tarea.progresDialog.dismiss();
		}
		super.onDestroy();
	}
		
	//METODO SALIR
	public void salir() 
	{
		this.finish();
		// Called after finish, so these animations apply to this activity closing instead of the
		// default ones.
		overridePendingTransition(R.anim.transi_derecha_in,R.anim.transi_derecha_out);
	}


			//--------------------------------*-----------------------------------------------------------//
			//-----------------------------WEBSERVICE*----------------------------------------------------//
			//-------------------------------------------------------------------------------------------//
		private class TraeCateConsultas extends AsyncTask<Void, Void, String> 
		{
			ProgressDialog progresDialog;

			@Override
			protected void onPreExecute() 
			{				
				// The dialog covers the screen until the reply is handled, and is dismissed in
				// onPostExecute or onDestroy.
				progresDialog = ProgressDialog.show(Consultas.this, "","Cargando categorias de consultas.");		
			}

			@Override
			protected String doInBackground(Void... params) 
			{
				ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
				// Sends the saved municipality id as the form field munid.
				datos.add(new BasicNameValuePair("munid", pref.getString(MisPreferencias.ID_MUNICIPIO)));
				return CallsWebServices.postTOString(IP_Participa+ URLs.URL_listaCateConsultas, datos);
			}

			@Override
			protected void onPostExecute(final String respuesta) 
			{
				if(Consultas.this != null)
				{
					// onPostExecute already runs on the UI thread, so this runnable runs at once.
					Consultas.this.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							progresDialog.dismiss();
							Log.v(TAG,"respuesta tramites "+respuesta);
							
							try {
								// The response must be a JSON object with a "tuplas" array.
								// Anything else throws JSONException, which is logged and
								// shown in a toast, leaving the list empty.
								JSONObject json_respuesta = new JSONObject(respuesta);
								JSONArray arrayDatos = json_respuesta.getJSONArray("tuplas");
								
								// An empty "tuplas" array shows a notice and attaches no adapter.
								if(arrayDatos.length() > 0)
								{
									parseaCateConsultas(arrayDatos);
									
									AdapterCateConsultas adapter = new AdapterCateConsultas(listaCateCOnsultas, Consultas.this);
									lv_cateConsultas.setAdapter(adapter);
								}
								else
									Toast.makeText(Consultas.this,"No hay categor\u00edas actualmente.",Toast.LENGTH_LONG).show();
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.v(TAG,"Error en el parseo de la respuesta de WS");
								Toast.makeText(Consultas.this,"No se pudieron cargar las categor\u00edas. Int\u00e9ntelo de nuevo m\u00e1s tarde.",Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		}
		
	
}
