/*
 * Loads one thread's messages into an ExpandableListView and lets the user expand each one to see
 * its date and recipient. TraeMensajes posts the thread id, parses the "tuplas" array into
 * listaMensajes on the UI thread and attaches a new adapter over that same list. Tapping a group
 * flips the message's desplegado flag, which the adapter reads to choose what the header shows. A
 * successful send from NuevoMensajeConversacion clears the list and reruns the task.
 */
package com.dradaren.govapp.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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

/**
 * Shows the messages of one thread, whose id comes from the "id" extra. It opens
 * NuevoMensajeConversacion to add one and reloads when it returns RESULT_OK after a send.
 */
public class MensajesConversacion extends Activity
{
	protected static final int NUEVO = 0;
	private String TAG = "Clase Mis Mensajes";
	
	private ExpandableListView lv_mensajes;
	/**
	 * Null until the first non-empty load; group clicks need rows, and rows exist only once this
	 * adapter is set.
	 */
	private AdapterMensajesConversacion adapter;
	private ArrayList<ObjMisConversaciones> listaMensajes = new ArrayList<ObjMisConversaciones>();
	private TextView tv_tituloVentana;
	private Button bto_atras, btn_nuevo;
	
	private PreferenciasUsuario pref;
	private String IP_Participa;
	
	private int idHilo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_mensajes_conversacion);
		
		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();
		
		definirVariables();
		escuchadore();
		
		// Defaults to -1 when the caller sends no "id", and is then posted as "idhilo" unchanged.
		// The listeners above read it only on click, after this assignment.
		idHilo = getIntent().getIntExtra("id", -1);
		
		if( Utils.checkInternetConnection(this) )
			new TraeMensajes().execute();
		else
			Toast.makeText(this, "Debe tener conexión a internet para mostrar los mensajes.", Toast.LENGTH_LONG).show();
		
	}
	
	private void definirVariables()
	{
		TipoLetra fuente = new TipoLetra(this);
		
		bto_atras = (Button) findViewById(R.id.bto_atras);
		btn_nuevo = (Button) findViewById(R.id.bto_nuevaConv);
		
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		
		lv_mensajes = (ExpandableListView) findViewById(R.id.lv_mensajes);
		
		// With no child divider and zero divider height, each expanded detail row sits flush under
		// its header.
		lv_mensajes.setChildDivider(null);
		lv_mensajes.setDividerHeight(0);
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
		
		btn_nuevo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent goNuevaCOnversacion = new Intent(MensajesConversacion.this, NuevoMensajeConversacion.class);
				goNuevaCOnversacion.putExtra("id", idHilo);
				// The thread id and a "tipo" of 0 go to the new-message screen; its result comes
				// back under request code NUEVO.
				goNuevaCOnversacion.putExtra("tipo", 0);
				startActivityForResult(goNuevaCOnversacion, NUEVO);
			}
		});
		
		lv_mensajes.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// Flips the flag so the next redraw of this header swaps between message text and
				// date plus recipient. Example: the first tap on a collapsed message sets it true.
				if( listaMensajes.get(groupPosition).isDesplegado() )
					listaMensajes.get(groupPosition).setDesplegado(false);
				else
					listaMensajes.get(groupPosition).setDesplegado(true);
				
				adapter.notifyDataSetChanged();
				
				// Returning false lets ExpandableListView still expand or collapse the group,
				// keeping its single child row in step with the flag.
				return false;
			}
		});
	}
	
	
	/**
	 * Parses messages into listaMensajes. It appends, so a reload must clear the
	 * list first. On a JSONException the loop stops, keeping the items already added.
	 */
	public void parseaMensajes(JSONArray arrayDatos)
	{
		try
		{
			for (int i = 0; i < arrayDatos.length(); i++)
			{
				JSONObject item = arrayDatos.getJSONObject(i);
				
				ObjMisConversaciones conversacion = new ObjMisConversaciones(item.getInt("id"),
						   													 item.getString("autor"),
						   													 item.getString("comentario"),
						   													 item.getString("fecha"),
						   													 item.getInt("idautor"));

				listaMensajes.add(conversacion);

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las noticias JSON");
		}

	}
	
	@SuppressWarnings("deprecation")
	private class TraeMensajes extends AsyncTask<Void, Void, String>
	{
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute()
		{
			progresDialog = ProgressDialog.show(MensajesConversacion.this, "", "Carganto mensajes.");
		}

		@Override
		protected String doInBackground(Void... params)
		{
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("idhilo", String.valueOf(idHilo)) );
			
			return WebServices.callWSPost(IP_Participa + URLs.URL_listaMensajesConversacion, datos);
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

				// An empty array shows a message and leaves any existing adapter in place; after a
				// reload that cleared the list, the view then shows nothing.
				if (arrayDatos.length() > 0)
				{
					parseaMensajes(arrayDatos);

					// A fresh adapter is built on each load, but it wraps the same listaMensajes,
					// so the group listener's edits and notifyDataSetChanged reach it.
					adapter = new AdapterMensajesConversacion(listaMensajes, MensajesConversacion.this);
					lv_mensajes.setAdapter(adapter);
				}else{
					Toast.makeText(MensajesConversacion.this, "No hay mensajes actualmente.", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e)
			{
				// A malformed response is only logged; no message is shown to the user here.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply to the NUEVO request triggers a reload; backing out of the
		// new-message screen leaves the list as it is.
		if( resultCode == RESULT_OK && requestCode == NUEVO )
		{
			listaMensajes.clear();
			// Notifying right after clear stops the list view from drawing rows for items that no
			// longer exist while the reload runs.
			if( adapter != null )
				adapter.notifyDataSetChanged();
			new TraeMensajes().execute();
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		salir();
	}
	
	public void salir()
	{
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
}
