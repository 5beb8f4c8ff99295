package com.dradaren.edialoglibs.Fotodenuncia;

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

/**
 * Categorías de FotoDenuncia ("FotoAyuda" en el municipio 21) del municipio guardado. Al tocar una
 * se abre DetalleCategoriaFotoD con sus FotoDenuncias.
 */
public class Fotodenuncia extends Activity {

	private String TAG = "Clase Fotodenuncia";
	private EncabezadoSmallshi encabezado;
	private ListView lv_categorias;
	private ArrayList<ObjCategoriaFotoD> listaCate = new ArrayList<ObjCategoriaFotoD>();
	private CPreferencias pref;
	private String IP_Participa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_fotodenuncia);

		pref = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		lv_categorias = (ListView) findViewById(R.id.lv_categorias);
		boolean fotoAyuda = pref.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21");
		encabezado.titulo.setText(fotoAyuda ? "FotoAyuda" : "FotoDenuncia");

		lv_categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent goDetalle = new Intent(Fotodenuncia.this, DetalleCategoriaFotoD.class);
				goDetalle.putExtra("idCate", listaCate.get(position).getId());
				goDetalle.putExtra("denomi", listaCate.get(position).getDenominacion());
				startActivity(goDetalle);
			}
		});
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});

		if (ConexionUtils.comprobarConexion(this)) {
			new TraeCategorias().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar las categorías.", Toast.LENGTH_LONG).show();
		}

		if (fotoAyuda) {
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if (pref.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

	/** Pide las categorías del municipio: {"tuplas":[{id, denominacion}]}. */
	private class TraeCategorias extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Fotodenuncia.this, "", "Cargando categorías.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("munid", pref.getString(MisPreferencias.ID_MUNICIPIO)));
			return CallsWebServices.postTOString(IP_Participa + URLs.URL_listaCateFotoD, datos);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			try {
				JSONArray arrayDatos = new JSONObject(respuesta).getJSONArray("tuplas");
				if (arrayDatos.length() > 0) {
					for (int i = 0; i < arrayDatos.length(); i++) {
						JSONObject item = arrayDatos.getJSONObject(i);
						listaCate.add(new ObjCategoriaFotoD(item.getInt("id"), item.getString("denominacion")));
					}
					lv_categorias.setAdapter(new AdapterCategoriasFotoD(listaCate, Fotodenuncia.this));
				} else {
					Toast.makeText(Fotodenuncia.this, "No hay categorías actualmente.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Log.v(TAG, "Error en el parseo de la respuesta de WS " + e);
				Toast.makeText(Fotodenuncia.this, "No se pudieron cargar las categorías. Intente nuevamente más tarde.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
