package com.dradaren.govapp.Fotodenuncia;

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

/**
 * Categorías de fotodenuncia del municipio. Al pulsar una se abre DetalleCategoriaFotoD con su id y
 * su denominación.
 */
public class Fotodenuncia extends Activity {

	private String TAG = "Clase Fotodenuncia";
	private ListView lv_cateFotoD;
	private TextView tv_tituloVentana;
	private Button bto_atras;
	private PreferenciasUsuario pref;
	private String IP_Participa;
	ArrayList<ObjCategoriaFotoD> listaCategorias = new ArrayList<ObjCategoriaFotoD>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_fotodenuncia);

		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();

		TipoLetra fuente = new TipoLetra(this);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		lv_cateFotoD = (ListView) findViewById(R.id.lv_cateFotoD);

		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		lv_cateFotoD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent goDetalle = new Intent(Fotodenuncia.this, DetalleCategoriaFotoD.class);
				goDetalle.putExtra("idCate", listaCategorias.get(position).getId());
				goDetalle.putExtra("denomi", listaCategorias.get(position).getDenominacion());
				startActivity(goDetalle);
			}
		});

		if (Utils.checkInternetConnection(this)) {
			new TraeCategorias().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar las categorías de fotodenuncia.", Toast.LENGTH_LONG).show();
		}
	}

	private class TraeCategorias extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Fotodenuncia.this, "", "Cargando categorías de fotodenuncia.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("munid", String.valueOf(pref.getIdGovappsMuni())));
			return WebServices.callWSPost(IP_Participa + URLs.URL_listaCateFotoD, datos);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			try {
				JSONArray arrayDatos = new JSONObject(respuesta).getJSONArray("tuplas");
				if (arrayDatos.length() > 0) {
					for (int i = 0; i < arrayDatos.length(); i++) {
						JSONObject item = arrayDatos.getJSONObject(i);
						listaCategorias.add(new ObjCategoriaFotoD(item.getInt("id"), item.getString("denominacion")));
					}
					lv_cateFotoD.setAdapter(new AdapterCategoriasFotoD(listaCategorias, Fotodenuncia.this));
				} else {
					Toast.makeText(Fotodenuncia.this, "No hay categorías actualmente.", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Fotodenuncia.this, "No se pudieron cargar las categorías de fotodenuncia.", Toast.LENGTH_LONG).show();
			}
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
}
