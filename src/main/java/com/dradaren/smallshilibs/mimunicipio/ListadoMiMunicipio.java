/*
 * Shows the category list of the municipality section, fetched from a web service, and opens
 * ListadoMiMunicipioDos for the category the user taps. onCreate checks connectivity and asks
 * CallsWebServices.generarCookieThread to call traerListado on this activity by class and method
 * name. traerListado starts an AsyncTask that posts to the getCategorias endpoint and turns each
 * JSON object into an ObjMuro appended to the shared recursos list. onPostExecute then hides the
 * progress bar, builds the adapter over that list and installs the click handler, which reads
 * recursos directly.
 */
package com.dradaren.smallshilibs.mimunicipio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.CustomImageView;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListadoMiMunicipio extends Activity {
	Dialog dialog_tipo;
	String nombre1, mini1, id1;
	String nombre2, mini2, id2;
	ListView gridView1;
	AlphaAnimation alpha;
	String id_municipio;
	ArrayList<ObjMuro> recursos;
	ProgressBar cargar_timeline_arriba;
	Context context;
	EncabezadoSmallshi encabezado;
	FragmentManager fragment_manager;
	/**
	 * Shared helper used for the connectivity check and for showing messages by key.
	 */
	Utils acceso = new Utils();
	CPreferencias cp;
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_mimunicipio);
		recursos = new ArrayList<ObjMuro>();
		context = this;
		declarar_variables();
		escuchadores();
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		alpha = new AlphaAnimation(0.6F, 0.6F);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation ends
		encabezado.titulo.setText(getString(R.string.alcaldia));
		// Without a connection, no request is made, the list stays empty and only the
		// comprobar_conexion message appears.
		if (acceso.comprobarConexion(context)) {
			CallsWebServices.generarCookieThread(this,
					"com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipio",
					"traerListado", this);
		} else {
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}
	}

	/**
	 * Public because generarCookieThread invokes it by name; it creates a new task on each call
	 * because an AsyncTask instance can run only once.
	 */
	public void traerListado() {
		TraerListadoCategorias obtener = new TraerListadoCategorias();
		obtener.execute();
	}

	public void declarar_variables() {
		gridView1 = (ListView) findViewById(R.id.lista);
		cargar_timeline_arriba = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
	}

	public void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListadoMiMunicipio.this.finish();
			}
		});
	}

	/**
	 * Adapter over a list of ObjMuro whose rows show title, description and image. The constructor
	 * numbers the items, but setListaSitios does not renumber a replacement list.
	 */
	public class MiMunicipioAdapter extends BaseAdapter {
		private ArrayList<ObjMuro> listaRecursos;
		private Context context;

		public MiMunicipioAdapter(ArrayList<ObjMuro> listaSitios,
				Context context) {
			super();
			this.listaRecursos = listaSitios;
			this.context = context;
			// Writes each item's 1-based position into it, so a list of three items gets 1, 2 and
			// 3; this changes the shared ObjMuro objects themselves.
			setearNforAdapter();
		}

		public ArrayList<ObjMuro> getListaSitios() {
			return listaRecursos;
		}

		public void setListaSitios(ArrayList<ObjMuro> listaSitios) {
			this.listaRecursos = listaSitios;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.listaRecursos.size();
		}

		@Override
		public Object getItem(int position) {
			return listaRecursos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, matching how the click handler looks items up.
			return position;
		}

		private void setearNforAdapter() {
			for (int i = 0; i < listaRecursos.size(); i++) {
				listaRecursos.get(i).setnForAdapter(i + 1);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View hileraView;
			RelativeLayout marco2;
			TextView texto;
			TextView titulo;
			CustomImageView fotito;
			Animation a;
			// Both branches inflate a new row and look up its views the same way; only the first
			// also stores the child views as tags on the row.
			if (convertView == null) {
				hileraView = LayoutInflater.from(context).inflate(
						R.layout.fila_mimunicipio_dos, parent, false);
				a = AnimationUtils.loadAnimation(context,
						R.anim.bajar_buscar_avan);
				titulo = (TextView) hileraView.findViewById(R.id.titulo_boletin);
				texto = (TextView) hileraView.findViewById(R.id.texto);
				marco2 = (RelativeLayout) hileraView.findViewById(R.id.marco2);
				fotito = (CustomImageView) hileraView.findViewById(R.id.fotito);
				hileraView.setTag(R.id.titulo, titulo);
				hileraView.setTag(R.id.texto, texto);
				hileraView.setTag(R.id.fotito, fotito);
			} else {
				hileraView = LayoutInflater.from(context).inflate(
						R.layout.fila_mimunicipio_dos, parent, false);
				a = AnimationUtils.loadAnimation(context,
						R.anim.bajar_buscar_avan);
				titulo = (TextView) hileraView.findViewById(R.id.titulo_boletin);
				texto = (TextView) hileraView.findViewById(R.id.texto);
				marco2 = (RelativeLayout) hileraView.findViewById(R.id.marco2);
				fotito = (CustomImageView) hileraView.findViewById(R.id.fotito);
			}
			titulo.setText(listaRecursos.get(position).getTitulo());
			texto.setText(listaRecursos.get(position).getDescripcion());
			AQuery aq = new AQuery(hileraView);
			aq.id(fotito).image(listaRecursos.get(position).getImagen(), true,
					true, 200, 0);
			// setAnimation schedules bajar_buscar_avan to play when the row is next drawn, so
			// every row built here animates in.
			marco2.setAnimation(a);
			return hileraView;
		}
	}

	private class TraerListadoCategorias extends
			AsyncTask<Void, Void, ArrayList<ObjMuro>> {
		Boolean ok;

		@Override
		protected void onPreExecute() {
			// traerListado runs on generarCookieThread's thread: the view is shown on the main one.
			ListadoMiMunicipio.this.runOnUiThread(new Runnable() { @Override public void run() { cargar_timeline_arriba.setVisibility(View.VISIBLE); } });
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Void... params) {
			CallsWebServices.getInstance();
			// The address combines the header URL saved in preferences, the Enumerados API prefix
			// and the category path; the request sends no parameters. A null response leaves
			// recursos unchanged.
			JSONArray respuesta_array = CallsWebServices.postTOjsonCodeIgniter(
					ListadoMiMunicipio.this,
					cp.getString(MisPreferencias.URLEncabezado)
							+ Enumerados.UrlApiCodeIgniterSmallshi
							+ "/mimunicipio/getCategorias", null);
			if (respuesta_array != null) {
				try {
					// Each element gives an int "id", a "descripcion" stored as the title and an
					// "imagen" URL. A JSONException stops parsing but keeps the items already
					// added.
					for (int i = 0; i < respuesta_array.length(); i++) {
						JSONObject data_dos = respuesta_array.getJSONObject(i);
						ObjMuro item = new ObjMuro();
						item.setId(data_dos.getInt("id"));
						item.setTitulo(data_dos.getString("descripcion"));
						item.setImagen(data_dos.getString("imagen"));
						// Items go into the activity's recursos field, so another run of the task
						// appends to the items already there instead of replacing them.
						recursos.add(item);
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}
			// Returns the same recursos list, so the adapter and the click handler work on one
			// list.
			return recursos;
		}

		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> respuesta) {
			if (ListadoMiMunicipio.this != null)
				ListadoMiMunicipio.this.runOnUiThread(new Runnable() {
					public void run() {
						cargar_timeline_arriba.setVisibility(View.GONE);
						if (respuesta != null) {
							MiMunicipioAdapter adapter = new MiMunicipioAdapter(
									respuesta, context);
							gridView1.setAdapter(adapter);
							gridView1
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Because the adapter wraps this same list, the tapped
											// position selects the item shown in that row.
											ObjMuro n = recursos.get(position);
											Bundle b = new Bundle();
											// ListadoMiMunicipioDos receives the category id as a
											// string under "id_categoria" and its title under
											// "nombre_categoria".
											b.putString("id_categoria",
													String.valueOf(n.getId()));
											b.putString("nombre_categoria",
													n.getTitulo());
											Intent intent = new Intent(
													ListadoMiMunicipio.this,
													ListadoMiMunicipioDos.class);
											intent.putExtras(b);
											startActivity(intent);
										}
									});
						}
					}
				});
		}
	}
}
