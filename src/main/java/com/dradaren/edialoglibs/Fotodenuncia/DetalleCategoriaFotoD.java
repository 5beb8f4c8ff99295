/*
 * Lists the photo reports of one category for the stored user and opens CreaNuevoFotoD to add a
 * new one. onCreate reads idCate and denomi from the launching intent, sets up the header and
 * button, and starts TraeHilos only when a connection is available. TraeHilos posts idcate and
 * userid, reads the "tuplas" array, fills listaHilos through parseaHilos and binds a fresh
 * AdapterHiloFotoD. Coming back from the creation screen clears the list and fetches it again.
 */
package com.dradaren.edialoglibs.Fotodenuncia;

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

public class DetalleCategoriaFotoD extends Activity {
	
	private String TAG = "Clase DetalleFotoDenuncia";
	private int idCate;
	private String denomi; 
	private EncabezadoSmallshi encabezado;
	protected static final int NUEVO = 0;
	private Button btn_nuevoHilo;
	private String IP_Participa;
	private CPreferencias pref;
	
	private ListView lv_listaHilos;
	AdapterHiloFotoD adapter;
	private Context context;
	
	ArrayList<ObjHiloFotoD> listaHilos = new ArrayList<ObjHiloFotoD>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_detalle_categoria_foto_d);
		// The field cp must be set here, before TraeHilos.onPreExecute reads it; the local cp
		// further down is a separate object.
		this.cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		pref = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		this.IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
		
		Bundle dataIn = getIntent().getExtras();
		idCate = dataIn.getInt("idCate");
		denomi  = dataIn.getString("denomi");
		context = this;
		
		definirVariables(); 
		
		escuchadore();
		
		// With no connection the list stays empty and only a toast is shown; there is no retry.
		if(ConexionUtils.comprobarConexion(this)){
			new TraeHilos().execute();
			}else{
				if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
				Toast.makeText(this, "Debe tener conexión a internet para mostrar las distintas FotoAyuda.", Toast.LENGTH_LONG).show();
				}else{
				Toast.makeText(this, "Debe tener conexión a internet para mostrar las distintas fotoDenuncias.", Toast.LENGTH_LONG).show(); 
				}
		}
		
		Log.v(TAG, String.valueOf(pref.getString(MisPreferencias.IP_EDIALOG)));
		
		CPreferencias cp= new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
		   btn_nuevoHilo.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
		   encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
		   encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		   btn_nuevoHilo.setText(getString(R.string.anadir_fotoayuda));
			}
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			btn_nuevoHilo.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
			btn_nuevoHilo.setText(getString(R.string.anadir_fotodenuncia));
			}
		
	}
	
	private void definirVariables() {
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezadoSmallshi1);
		btn_nuevoHilo = (Button)findViewById(R.id.btn_nuevoHilo);
		// denomi must already be read from the intent, because it becomes the header title.
		encabezado.titulo.setText(denomi);
		lv_listaHilos = (ListView)findViewById(R.id.lv_listaHilos);
	}
	
	CPreferencias cp;
	
	private void escuchadore() {
		this.encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		btn_nuevoHilo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goNuevoHilo = new Intent(DetalleCategoriaFotoD.this,CreaNuevoFotoD.class);
				goNuevoHilo.putExtra("idCate", idCate);
				// The category id is passed on so the new report is created in the same category.
				startActivityForResult(goNuevoHilo, NUEVO);
			}
		});
		
		// Tapping an item does nothing.
		lv_listaHilos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because of the OR, any return from the NUEVO request triggers a reload, including a
		// cancelled one.
		if(resultCode == RESULT_OK || requestCode == NUEVO){
			// Clearing first stops parseaHilos from appending duplicates to the earlier items.
			listaHilos.clear();
			if(adapter != null){
				lv_listaHilos.setAdapter(adapter);
			}
			new TraeHilos().execute();
		}
	}

	
	/**
	 * Trae las fotodenuncias de la categoría para el usuario <br>
	 *
	 */
	private class TraeHilos extends AsyncTask<Void, Void, String> {
		
		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			progresDialog = ProgressDialog.show(DetalleCategoriaFotoD.this, "","Carganto FotoAyudas.");
			}else{
			progresDialog = ProgressDialog.show(DetalleCategoriaFotoD.this, "","Carganto FotoDenuncias.");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();

			datos.add(new BasicNameValuePair("idcate", String.valueOf(idCate)));
			datos.add(new BasicNameValuePair("userid",pref.getString(MisPreferencias.ID_USUARIO)));
			
			// The server filters by category and user; the reply is expected to be JSON text.
			String respuesta = CallsWebServices.postTOString(IP_Participa+URLs.URL_listadoFotoDeUser, datos);
		
			Log.v("DetalleCategoriaFotoD, url",respuesta);
			return respuesta;
		}

		@Override
		protected void onPostExecute(final String respuesta) {
			try {
				if(progresDialog != null){
				progresDialog.dismiss();
				}
             // The response must be a JSON object holding a "tuplas" array. A non-JSON reply, such
             // as an error string, ends up in the catch block, which logs it and shows a toast.
             JSONArray arrayDatos = new JSONObject(respuesta).getJSONArray("tuplas");
				// An empty array only shows a toast and leaves the current adapter in place.
				if(arrayDatos.length() > 0){
					parseaHilos(arrayDatos);
                   // A new adapter is built on each successful load.
                   adapter = new AdapterHiloFotoD(listaHilos,context);
                    lv_listaHilos.setAdapter(adapter);
				}else{
					Toast.makeText(context, "No existe contenido actualmente.", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(context, "No se pudo cargar el contenido. Intente nuevamente.", Toast.LENGTH_LONG).show();
			}
        }
	}
		
	public void parseaHilos(JSONArray arrayDatos) {
		try {
			// A missing or mistyped key stops the loop; items parsed up to that point are kept and
			// still shown.
			for (int i = 0; i < arrayDatos.length(); i++) {
				JSONObject item = arrayDatos.getJSONObject(i);
				
				ObjHiloFotoD hilo = new ObjHiloFotoD(
						item.getInt("id"),
						item.getString("autor"),
						item.getString("denuncia"),
						item.getString("respuesta"),
						item.getInt("estado"),
						item.getString("direccion"),
						item.getString("foto"),
						item.getString("mini"),
						item.getString("fecha"));
				
				listaHilos.add(hilo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las categorias JSON");
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * The exit animation is set after finish so it applies to this screen leaving.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
