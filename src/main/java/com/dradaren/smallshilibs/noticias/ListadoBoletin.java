/*
 * Screen that lists news bulletins and opens the news of the one the user taps. onCreate sets up
 * the header and, when there is a connection, asks CallsWebServices to generate the cookie,
 * passing this class and the name of descargarListado as the callback. descargarListado starts
 * Descarga_Listado, which posts to getListBoletin, turns each JSON object into an ObjMuro and
 * hands the list to rellenar_datos on the UI thread. The background task and the UI callback share
 * the listadoDescargado and aux fields.
 */
package com.dradaren.smallshilibs.noticias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListadoBoletin extends Activity {

	Utils acceso = new Utils();
	ListView lista;
	TextView existen;
	Context context;
	ArrayList<ObjMuro> listadoDescargado;
	CPreferencias cp;
	EncabezadoSmallshi encabezado;
	Descarga_Listado listado;
	String id_municipio;
	/**
	 * Holds the ids of the downloaded bulletins in list order, rebuilt on each download.
	 */
	ArrayList<Integer> aux;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_noticias);
		context = this;
		lista = (ListView) findViewById(R.id.lista);
		existen = (TextView) findViewById(R.id.existen);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.boletinnoticias));
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Contacto con el webservice para generar la cookie
		// y una vez que reciba la respuesta del
		// webservice ejecutara el metodo 'descargarListado' de esta clase
		if (acceso.comprobarConexion(context)) {
			// The method-name string must stay equal to descargarListado's real name, since the
			// compiler cannot check it.
			CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.noticias.ListadoBoletin", "descargarListado", this);

		} else {
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}

	}

	/**
	 * Método que descarga el listado de boletines
	 */
	public void descargarListado() {
		// A new task is created on each call because an AsyncTask instance can run only once.
		listado = new Descarga_Listado();
		listado.execute(new Context[] { context });

	}

	/** Descarga del listado de boletines */
	private class Descarga_Listado extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params) {
			// Reset before the request, so the field already holds an empty list if the request
			// fails.
			listadoDescargado = new ArrayList<ObjMuro>();
			try {
				CallsWebServices.getInstance();
				// The URL is the stored URLEncabezado preference plus the CodeIgniter API path
				// plus /noticia/getListBoletin, posted with no parameters.
				JSONArray jArray = CallsWebServices.postTOjsonCodeIgniter(
						ListadoBoletin.this,
						cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.UrlApiCodeIgniterSmallshi
								+ "/noticia/getListBoletin", null);
				// Here the task result is null, but the field stays an empty list, so
				// onPostExecute shows the "existen" view.
				if (jArray == null) {
					return null;
				}
				aux = new ArrayList<Integer>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					ObjMuro item = new ObjMuro();
					item.setTitulo(json_data.getString("titulo"));
					// id and fecha arrive as strings and must be numeric, for example "42" becomes
					// 42.
					item.setId(Integer.parseInt(json_data.getString("id")));
					item.setDescripcion(json_data.getString("texto"));
					item.setFecha(Integer.parseInt(json_data.getString("fecha")));
					item.setImagen(json_data.getString("imagen"));
					aux.add(Integer.parseInt(json_data.getString("id")));
					// Gives a 1-based position, so the first bulletin gets 1.
					item.setnForAdapter(i + 1);
					listadoDescargado.add(item);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
				// A null field makes onPostExecute show neither the list nor the "existen" view.
				listadoDescargado = null;
			}
			return listadoDescargado;
		}

		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> item_re) {

			// Ponemos en el hilo principal (hilo ui, o thread iu...) al ser estos sus datos
			if (ListadoBoletin.this != null) {
				ListadoBoletin.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
							// Tests the field, not item_re, so a null response shows the "existen"
							// view while a parse error shows nothing.
							if (listadoDescargado != null) {
								if (listadoDescargado.size() == 0) {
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
	 * Método que rellena el listado de boletines
	 * 
	 * @param item_re
	 */
	private void rellenar_datos(final ArrayList<ObjMuro> item_re) {

		// The adapter and the click handler use the same list, so a clicked position indexes
		// item_re directly.
		AdapterListadosAnimacion adapter_recurso = new AdapterListadosAnimacion(item_re, context);
		lista.setAdapter(adapter_recurso);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				ObjMuro obj = item_re.get(position);
				Bundle b = new Bundle();
				// The bulletin id is sent as a string under the key "id_boletin" to
				// ListadoNoticias.
				b.putString("id_boletin", String.valueOf(obj.getId()));
				Intent intent = new Intent(ListadoBoletin.this, ListadoNoticias.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

}
