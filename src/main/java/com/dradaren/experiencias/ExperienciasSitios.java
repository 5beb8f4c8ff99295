/*
 * Lists the experiences of one site in a grid and lets the user open one or create a new one.
 * onCreate reads the site id, type, base URL and DatosUsuario from the extras and copies the user
 * data into preferences. When a connection exists, it starts TraerExperiencias, which posts tipo
 * and recursoid to the experiences endpoint, parses the "tuplas" array into Experiencia objects
 * and fills ExperienciasAdapter. experienciasDescargadas is shared between the background task and
 * the grid click listener, which indexes it by position. onStop cancels a running fetch, and
 * onResume starts a new one only if the previous one was cancelled.
 */
package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "InlinedApi" })
public class ExperienciasSitios extends Activity {

	private static final String PACKAGE_NAME = "com.dradaren.utils.herramientasImagenes";
	String nombre_sitio = "", tipo_experiencia, id_sitio;
	String id_usuario;
	EncabezadoSmallshi encabezado;
	public RelativeLayout menuarriba;
	static Bitmap bitmap;
	Bundle bundle;
	public RelativeLayout menuizquierda;
	LinearLayout tomartexto;
	DatosUsuario datosUsuario;
	JSONArray tuplas;
	JSONArray tuplas2;
	ArrayList<Experiencia> experienciasDescargadas;
	FragmentManager frmManager;
	Context context;
	CPreferencias cp;
	Uri imageUri;
	Button publicar, foto, crear;
	ProgressBar cargar_timeline;
	GridView listaExperiencias;
	String url, valor, valor_check;
	String id_post, photoPath;
	TextView existen;
	Handler mHandler;
	String conjunto;
	boolean banderita = false;
	boolean filtro_tendencias = true;
	int contador = 0;
	TraerExperiencias traer;
	Button recargar;
	// Supplies the connection check and the message shown when there is no connection.
	Utils acceso = new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experiencias_experiencias_sitio);
		declararVariables();
		obtener_bundle();
		escuchadores();

		// Must follow declararVariables, which sets context, and obtener_bundle, which sets
		// datosUsuario and url; this call uses all three.
		guardarPreferencias(datosUsuario);

		

		if (acceso.ComprobarConexion(this)) {

			// En esta parte se obtiene el listado de experiencias disponibles por primera vez
			cp.eliminarPref(MisPreferencias.CAMBIOS_TIMELINE);
			traer = new TraerExperiencias();
			traer.execute(context);
		} else {
			acceso.mostrarMensaje(this, "comprobar_conexion");
		}
		
		//Realizamos el cambio de colores a verde para el municipio 21
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21"))
		{
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
			crear.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
		}
		
	}

	// Copies five profile values from the DatosUsuario preference map into this module's
	// preferences, plus the url extra. That URL later prefixes the request in TraerExperiencias
	// and is forwarded to the creation screen. Each of the five keys must be present in the map,
	// since toString is called on every value.
	private void guardarPreferencias(DatosUsuario datos_usuario) {

		CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);

		// Creando Preferencias
		Map<String, ?> allPref = datos_usuario.getAllPreferences();

		cp.setString(MisPreferencias.ID_USUARIO,	allPref.get(MisPreferencias.ID_USUARIO).toString());
		cp.setString(MisPreferencias.ID_MUNICIPIO,	allPref.get(MisPreferencias.ID_MUNICIPIO).toString());
		cp.setString(MisPreferencias.NOMBRE_USUARIO,	allPref.get(MisPreferencias.NOMBRE_USUARIO).toString());
		cp.setString(MisPreferencias.TELEFONO,		allPref.get(MisPreferencias.TELEFONO).toString());
		cp.setString(MisPreferencias.DIRECCION,	allPref.get(MisPreferencias.DIRECCION).toString());
		cp.setString(MisPreferencias.URLEncabezado,	url);

		cp.setBoolean(MisPreferencias.CAMBIOS_TIMELINE, true);

	}

	

	@SuppressLint("NewApi")
	private void declararVariables() {
		context = this;
		listaExperiencias = (GridView) findViewById(R.id.lista_experiencias);
		crear = (Button) findViewById(R.id.crear);

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.experiencias));
		
		cargar_timeline = (ProgressBar) findViewById(R.id.cargar_timeline_arriba);

		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		// Read before guardarPreferencias runs, so this holds whatever user id was stored earlier,
		// not the one in this Intent.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		existen = (TextView) findViewById(R.id.existen);
	}

	// The Bundle is used without a null check, so this screen needs extras; tipo_experiencia and
	// id_sitio are later logged and posted.
	private void obtener_bundle() {
		Bundle bundle = this.getIntent().getExtras();
		nombre_sitio = bundle.getString("nombre_sitio");
		id_sitio = bundle.getString("id_sitio");
		url = bundle.getString("url");
		datosUsuario = (DatosUsuario) bundle.getSerializable("datosUsuario");
		tipo_experiencia = bundle.getString("tipo_experiencia");
	}

	private void escuchadores() {

		listaExperiencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// Positions line up with experienciasDescargadas because the adapter was
					// filled from the same list in the same order.
					Experiencia exp = experienciasDescargadas.get(position);
					Intent intent = new Intent(ExperienciasSitios.this, DetalleExperiencia.class);
					intent.putExtra("experiencia", exp);
					startActivity(intent);
			}
		});

		crear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				Log.d("Tipo experiencia sitio",tipo_experiencia);
				
				// The site id goes under the key "tipo". The URL comes from preferences, where
				// guardarPreferencias stored the url extra.
				Intent intent = new Intent(context, CrearExperienciaFragment.class);
				Bundle b = new Bundle();
				b.putString("tipo", id_sitio);
				b.putString("nombre_sitio", nombre_sitio);
				b.putString("tipo_experiencia", tipo_experiencia);
				b.putString("url", cp.getString(MisPreferencias.URLEncabezado));
				b.putSerializable("datosUsuario", datosUsuario);

				intent.putExtras(b);
				startActivityForResult(intent, Enumerados.REQUEST_EXPERIENCIAS);

			}
		});

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a fetch cancelled by onStop is restarted; a finished task is not run again, so
		// returning keeps the list already shown.
		if (traer != null && traer.isCancelled()) {
			traer = new TraerExperiencias();
			traer.execute(context);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancelling skips onPostExecute. onResume restarts a cancelled fetch on return.
		if (traer != null && traer.getStatus() == AsyncTask.Status.RUNNING) {
			traer.cancel(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out of the creation screen, leaves this
		// screen open with its current list.
		if(resultCode == RESULT_OK && requestCode == Enumerados.REQUEST_EXPERIENCIAS)
		{
			// Passes RESULT_OK with an empty Intent to the screen that started this one, then
			// closes, so a successful creation unwinds both screens.
			Intent data1 = new Intent();
		    setResult(Activity.RESULT_OK, data1);
		    finish();
		}
	}
	

	// Clase Lista
	public class ExperienciasAdapter extends ArrayAdapter<Experiencia> 
	{
		static final String TAG = "Productores";
		ArrayList<Experiencia> items;
		Experiencia item;
		Context context;
		String nota, link, fecha, fecha_v;

		//---------- CONSTRUCTOR ----------
		public ExperienciasAdapter(Context context, int textViewResourceId, ArrayList<Experiencia> items) 
		{
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

	
		/**
		 * Reuses convertView when given and inflates the row layout only otherwise. The image rule
		 * matches the detail screen: a null image or "no" shows the placeholder drawable.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.experiencias_fila_listado_experiencia, null);
			}
		
			item = items.get(position);
			
			ImageView imagen = (ImageView) v.findViewById(R.id.imagen);
			RatingBar ratin1 = (RatingBar) v.findViewById(R.id.ratingBar1);
			AQuery aq=new AQuery(context);
									// Same int parse as the detail screen: "4" gives four stars,
									// and a decimal string throws NumberFormatException.
									if(item.getRating()!=null) ratin1.setRating(Integer.parseInt(item.getRating()));
					if (item.getImagen() != null
							&& !item.getImagen().equalsIgnoreCase("no")) {
						imagen.setVisibility(View.VISIBLE);
						aq.id(imagen).image(item.getImagen(), true, true, 0, 0,null, AQuery.FADE_IN);
					}else
					{
						aq.id(imagen).image(R.drawable.img_experiencia_pre_baja);
					}

			return v;
		}
	}

	

	/** AsyncTask que maneja el traer experiencias */
	private class TraerExperiencias extends
			AsyncTask<Context, Void, ArrayList<Experiencia>> {

		@Override
		protected void onPreExecute() {
			cargar_timeline.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs off the UI thread and replaces experienciasDescargadas, which the item click
		 * listener later indexes. Every tuple needs all seven fields: a missing key throws
		 * JSONException, which ends the loop, and null is returned.
		 */
		@Override
		protected ArrayList<Experiencia> doInBackground(Context... params) {

			experienciasDescargadas = new ArrayList<Experiencia>();
			experienciasDescargadas.clear();

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			Log.v("ExperienciasSitios,tipo",tipo_experiencia);
			Log.v("ExperienciasSitios,RECURSOID",id_sitio);
			data.add(new BasicNameValuePair("tipo", tipo_experiencia));
			data.add(new BasicNameValuePair("recursoid", id_sitio));

			CallsWebServices callWebService = CallsWebServices.getInstance();
			// The URL is the stored base URL, then "business/api/", then the endpoint file, with
			// nothing inserted between them, so the base must end with a slash.
			String res = callWebService.getToStringWhithData(cp.getString(MisPreferencias.URLEncabezado)+ Enumerados.IpPcSmallshiRestaurante+ "experiencias/get_experiencias.php",data);

			// Parseamos el JSON que nos llega en la respuesta de la consulta
			try {
				// A response that is not a JSON object throws JSONException here, and the catch
				// returns null.
				JSONObject json = new JSONObject(res);

				if (json != null) {

					JSONArray tuplas = json.getJSONArray("tuplas");

					for (int i = 0; i < tuplas.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject e = tuplas.getJSONObject(i);

						map.put("id", String.valueOf(i));

						Experiencia item = new Experiencia();

						item.setTitulo(e.getString("titulo"));
						item.setAutor(e.getString("autor"));
						item.setAvatar(e.getString("avatar"));
						item.setFecha(e.getInt("fecha"));
						item.setRating(e.getString("stars"));
						item.setTexto(e.getString("texto"));
						item.setImagen(e.getString("imagen"));

						
						experienciasDescargadas.add(item);
					}
				} else {
					experienciasDescargadas = null;
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
				return null;
			}

			return experienciasDescargadas;
		}

		@Override
		protected void onPostExecute(ArrayList<Experiencia> cDatos_re) {

			cargar_timeline.setVisibility(View.GONE);
			// null means the request or parsing failed. An empty list instead reveals the
			// "existen" label and leaves the grid without an adapter.
			if (cDatos_re == null) {
				Toast.makeText(context.getApplicationContext(),
						"Error al conectar al servidor", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (cDatos_re.size() == 0) {
					Toast.makeText(context.getApplicationContext(),
							"No hay contenido en el muro", Toast.LENGTH_SHORT)
							.show();

					existen.setVisibility(View.VISIBLE);

				} else {


					// The adapter gets a fresh backing list filled by add, so later changes to
					// cDatos_re do not reach it; click positions still match because the order is
					// kept.
					ArrayList<Experiencia> items = new ArrayList<Experiencia>();
					final ExperienciasAdapter adapter = new ExperienciasAdapter(
							context, R.layout.experiencias_fila_amigo, items);

					for (Experiencia n : cDatos_re) {
						adapter.add(n);
					}
					listaExperiencias.setAdapter(adapter);


				}

			}

		}

	}

}
