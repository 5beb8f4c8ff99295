/*
 * Shows the signed-in user's profile header (name, status, avatar, QR image) from stored
 * preferences, then downloads the user's wall and lists its entries. onCreateView reads the
 * preferences, binds the views and fills the header. If a connection is available, it asks
 * CallsWebServices to create the session cookie, and that service then calls obtenerMiTimeline by
 * name on this fragment. That method runs TraerMiMuro, which turns the server's JSON array into
 * ObjMuro items in the background. On the UI thread, TimelineAdapter then maps each item by its
 * tipoMuro to a MuroRow or an ExperienciaRow.
 */
package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.muro.ExperienciaRow;
import com.dradaren.smallshilibs.muro.MuroRow;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************
 *									   *
 *	Clase que genera el timeline	   *
 *									   *
 ***************************************/

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MiMuro extends Fragment {

	Context context;
	
	/**
	 * Stored by the three-argument constructor.
	 */
	ControlMuro control;

	View view;

	ListView listView;

	/**
	 * Handed to every MuroRow the adapter builds.
	 */
	FragmentManager frmManager;

	CPreferencias cp;

	Utils acceso = new Utils();

	/**
	 * Filled by the background task and returned as its result.
	 */
	ArrayList<ObjMuro> objetosDescargados;

	TraerMiMuro obtener_timeline;

	ProgressBar cargar_timeline;

	String id_usuario;

	String id_municipio;

	ImageView qr;

	String minombre;

	String mistatus;

	String miavatar;

	String miqr;

	TextView nombre;

	TextView status;

	ImageView avatar;

	Handler mHandler;


	public MiMuro(){

	}

	/**
	 * Fields set here exist only on an instance built with this constructor; the no-argument one
	 * leaves them null.
	 */
	public MiMuro(Handler rHandler, FragmentManager frmManager,ControlMuro control){

		this.mHandler = rHandler;

		this.frmManager = frmManager;
		
		this.control = control;

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle b) {

		view = inflater.inflate(R.layout.mi_muro, container, false);

		// Keeps the soft keyboard hidden while this screen is shown.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		context = getActivity();

		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);

		// Each value is read as a string; status and avatar use the text "no" for "not set", which
		// rellenar_variables checks.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);

		minombre = cp.getString(MisPreferencias.NOMBRE_USUARIO);

		mistatus = cp.getString(MisPreferencias.STATUS);

		miavatar = cp.getString(MisPreferencias.AVATAR);

		miqr = cp.getString(MisPreferencias.MI_QR);

		// Must run before rellenar_variables, which writes into the views found here.
		declarar_variables();

		rellenar_variables();

		// Si apretamos sobre el qr, se nos cargara la imagen a tamaño real
		qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ImagenGrande.class);
				Bundle b = new Bundle();
				// The full-size viewer gets the same QR address that is shown in the header.
				b.putString("imagen", miqr);
				intent.putExtras(b);
				getActivity().startActivity(intent);

			}
		});

		// Without a connection, only the "comprobar_conexion" message is shown and the list stays
		// empty.
		if (acceso.comprobarConexion(getActivity())) {
			// The class name and the method name are passed as strings, so renaming
			// obtenerMiTimeline or moving this class breaks the call.
			CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.configuracion.MiMuro", "obtenerMiTimeline", this);
		} else {
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
		}

		return view;

	}// /Fin onCreateView/

	/***	
	 * 
	 * Funcion publica que es llamada por reflection para generar la cookie antes de todo
	 * 
	 */

	public void obtenerMiTimeline() {
		obtener_timeline = new TraerMiMuro();
		// The context is passed along, but doInBackground reads getActivity() and the cp field
		// instead of its parameters.
		obtener_timeline.execute(new Context[] { context });
	}

	/****************************************************************************
	 ****************************************************************************
	 *
	 * Funcion que declara todas las variables que se usaran en esta actividad
	 *
	 */

	private void declarar_variables(){

		listView = (ListView) view.findViewById(R.id.lista_amigos);

		qr = (ImageView) view.findViewById(R.id.qr);

		nombre = (TextView) view.findViewById(R.id.nombre);

		status = (TextView) view.findViewById(R.id.status);

		avatar = (ImageView) view.findViewById(R.id.avatar);

		cargar_timeline = (ProgressBar) view.findViewById(R.id.cargar_timeline_arriba);

	}

	/****************************************************************************
	 ****************************************************************************
	 *
	 * Funcion que rellena todas las variables necesarias
	 *
	 */

	private void rellenar_variables() {

		AQuery aq = new AQuery(getActivity());

		// The comparison ignores case, so "No" also hides the status line.
		if(mistatus.equalsIgnoreCase("no")){

			status.setVisibility(View.GONE);

		}else{

			status.setVisibility(View.VISIBLE);

			aq.id(status).text(mistatus);

		}

		aq.id(nombre).text(minombre);

		if(!miavatar.equalsIgnoreCase("no")){

			// A real avatar address is loaded with memory and file caching off, a target width of
			// 200 and fallback 0; otherwise the bundled default picture is shown.
			aq.id(avatar).image(miavatar, false, false, 200, 0);

		}else{

			aq.id(avatar).image(R.drawable.foto);

		}

		// The QR is loaded with both caches on, since it is the same image each time.
		aq.id(qr).image(miqr, true, true, 200, 0);
	}

	/****************************************************************************
	 ****************************************************************************
	 *
	 * Adaptador que genera las filas del muro
	 *
	 */

	public class TimelineAdapter extends BaseAdapter {

		private View view;

		private ViewGroup parent;

		final List<Row> rows = new ArrayList<Row>();

		/**
		 * Rows are built once, here, in list order; getView only reads them later.
		 */
		TimelineAdapter(ArrayList<ObjMuro> cDatoss) {

			// Coger todos los recursos
			if (cDatoss != null) {

				for (int i = 0; i < cDatoss.size(); i++) {

					ObjMuro cDatos = cDatoss.get(i);

					// Any type other than the two handled constants adds no row, so the list can
					// have fewer rows than downloaded items.
					switch (cDatos.getTipoMuro()) {

					case Enumerados.MURO_ELEMENTO_QUEDADA:

						// Actividad

						rows.add(new MuroRow(LayoutInflater.from(getActivity()), cDatos, getActivity(), frmManager, i, true, 0));

						break;

					case Enumerados.MURO_ELEMENTO_EXPERIENCIAS:

						// Experiencia

						rows.add(new ExperienciaRow(LayoutInflater.from(context), cDatos, getActivity(),id_usuario));

						break;

					default:

						break;

					}

				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// ListView needs every value from getViewType to be between 0 and this count minus
			// one.
			return Row.RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			// The type decides which recycled views ListView will offer this row.
			return rows.get(position).getViewType();
		}

		/***************************************************************************
		 * 
		 *  Get Count nos dice cuantas filas hay en el listview
		 * 
		 * */

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ObjMuro, so callers cannot get the data from here.
			return position;
		}

		/***************************************************************************
		 * 
		 *  Id del objeto del listview(no se usa)
		 * 
		 * */

		@Override
		public long getItemId(int position) {
			return position;
		}

		/***************************************************************************
		 * 
		 *  Get Use View va recorriendo los objetos del listview
		 * 
		 * */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row inflates or reuses convertView itself; the parent argument is not used.
			return rows.get(position).getView(convertView);
		}
	}





	/***************************************************************************
	 * 
	 * Descarga el muro del usuario
	 * 
	 * */

	private class TraerMiMuro extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {

		@Override
		protected void onPreExecute() {

			// The guard skips the UI work when the fragment is no longer attached to an activity.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						cargar_timeline.setVisibility(View.VISIBLE);

					}
				});
			}

		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params) {

			// Each run starts a new list, so a later download replaces the earlier result.
			objetosDescargados = new ArrayList<ObjMuro>();

			objetosDescargados.clear();

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			// The wall asked for is that of the user's own id from preferences.
			data.add(new BasicNameValuePair("useridto",id_usuario));

			// The URL is the URLEncabezado preference, followed by
			// Enumerados.UrlApiCodeIgniterSmallshi, followed by "/usuario/getMuro".
			JSONArray json_data = CallsWebServices.getInstance().postTOjsonCodeIgniter(
					getActivity(),cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/usuario/getMuro",data);

			try {
				// A null response makes the result null, so onPostExecute sets no adapter.
				if (json_data != null) {

					// getInt and getString throw JSONException on a missing key, which ends the
					// loop. The items parsed up to that point are still returned.
					for (int i = 0; i < json_data.length(); i++) {

						// Pestana para guardar los datos del JSON

						HashMap<String, String> map = new HashMap<String, String>();

						// Cogemos el objeto
						JSONObject e = json_data.getJSONObject(i);

						// Almacena la posicion
						map.put("id", String.valueOf(i));

						/*********************************************************************************
						 **********************************************************************************
						 ** 	Para cada tipo de objeto tenemos que distribuir las variables    *
						 **									de cada uno                       		 *
						 ***********************************************************************************
						 * **/

						/**** Cargamos los objetos que vienen del JSON en el ArrayList ****/

						// Variables ObjMURO
						ObjMuro item1 = new ObjMuro();
						// no image list: the rows then show the single image (foto / imagen)
						item1.setImagenes(null);
						// id de la actividad
						item1.setId(e.getInt("id"));
						// El objeto es una actividad? entonces ponemos los codigos del 
						// JSON correspondiente a las actividades
						if (e.getInt("tipoMuro") == Enumerados.MURO_ELEMENTO_QUEDADA) {
							// Activity entries map calle to address, ncreador to title, reunion to
							// description, foto to image and inicio to the date text.
							item1.setDireccion(e.getString("calle"));
							item1.setTitulo(e.getString("ncreador"));
							item1.setDescripcion(e.getString("reunion"));
							item1.setImagen(e.getString("foto"));
							item1.setFecha_string(e.getString("inicio"));
						}
						
						if (e.getInt("tipoMuro") == Enumerados.MURO_ELEMENTO_EXPERIENCIAS) {
							// For experiences, ncreador goes to the author instead of the title.
							// idrecurso arrives as a string and is parsed to an int.
							item1.setTitulo(e.getString("titulo"));
							item1.setDescripcion(e.getString("texto"));
							item1.setImagen(e.getString("imagen"));
							item1.setRating(e.getInt("stars"));
							item1.setAutor(e.getString("ncreador"));
							item1.setSitio(e.getString("sitio"));
							item1.setIdsitio(Integer.parseInt(e.getString("idrecurso")));
						}

						// These keys are read for every type, after the type-specific ones.
						item1.setFecha(e.getInt("created"));
						
						item1.setNgusta(e.getInt("ngusta"));
						
						// The adapter's switch uses this value to choose the row class.
						item1.setTipoMuro(e.getInt("tipoMuro"));
						
						item1.setAvatar(e.getString("avatar"));
						
						objetosDescargados.add(item1);

					}

				} else {
					objetosDescargados = null;

				}

			} catch (JSONException e) {
				// The error is only logged; the partial or empty list is still returned below.
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return objetosDescargados;
		}

		/***************************************************************************
		 * 
		 * Esta funcion se usa una vez recibido el resultado
		 * 
		 * */

		@Override
		protected void onPostExecute(ArrayList<ObjMuro> cDatos_re) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The progress bar is hidden whatever the result.
						cargar_timeline.setVisibility(View.GONE);


						final ArrayList<ObjMuro> info = cDatos_re;


						/**
						 * Aqui se procesan los objetos,objetosDescargados es un Arraylist con todas las variables de cada objeto
						 * 
						 * El adaptador se encarga de filtrar los datos.
						 */


						if (info == null || info.size() == 0) {

						} else {

							// Only a non-empty result sets an adapter; otherwise the list keeps
							// whatever it showed before.
							TimelineAdapter adapter = new TimelineAdapter(info);

							listView.setAdapter(adapter);

						}

						// The listener has an empty body, so tapping a row triggers nothing here.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							/**
							 * Los click sobre los elementos no hacen nada
							 */

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

							}
						});

					}
				});
			}

		}// Fin del postexecute

	}


}
