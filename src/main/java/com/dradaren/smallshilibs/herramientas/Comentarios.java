/*
 * Shows the comments on one object and lets the signed-in user post a new one. onCreate reads the
 * object id, the comment type and the header text from the launching intent, then wires the views
 * and starts Traer_Comentarios. That task sends the user id, type and id to the listing script,
 * parses the "tuplas" array into ObjMuro items and hands them to ComentariosAdapter.
 * EnviarComentario posts the typed text and, on success, clears the field and starts a new load.
 * Both tasks read the shared fields cp, id_usuario, id_obj and tipo_comentario, and a flag in
 * preferences makes onResume reload once more after a post.
 */
package com.dradaren.smallshilibs.herramientas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Comentarios extends Activity{

	public static final String TAB_WORDS = "words";

	private static final String TAG = null;

	//clase que contiene la lista
	ListView listView;
	//clase que ocntiene los datos de la lista
	ComentariosAdapter comentariosAdapter;

	/**
	 * Holds the latest listing task; onStop cancels it while it runs, and onResume starts a new
	 * load when it finds it cancelled.
	 */
	public Traer_Comentarios tarea;

	ProgressDialog dialog_ce;

	EditText comentar;
	Button enviar;

	TextView existen;

	EnviarComentario enviarcomentario;

	CPreferencias cp;	
	Context context;

	int contador=0;

	public boolean actualizar=false;

	public int tipo_contacta;
	public int tipo_comentario;
	public String id_obj;
	TextView titulo;
	TextView subtitulo;
	ImageView imagen;
	String tituloEncabezado;
	String subtitulo_text;
	String imagen_img;
	String id_usuario;

	boolean sepuedecomentar=true;

	EncabezadoSmallshi encabezado;

	/**
	 * Replaced with a new list at the start of every load and filled on the worker thread; this
	 * same list is what the adapter receives.
	 */
	ArrayList<ObjMuro> comentarios_descargados;
	Utils acceso=new Utils();

	String tipo;
	String url_descarga;

	/**
	 * True while the comment field is empty, so onTextChanged animates the send button only when
	 * the field goes from empty to having text.
	 */
	boolean sinTexto=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comentarios);
		// Order matters: the extras must be read before declarar_variables copies them into the
		// header views, and the views, dialog and preferences must exist before listeners are
		// attached and the first load starts.
		obtener_bundle();
		declarar_variables();
		escuchadores();
		StartProgress();
	}
	private void obtener_bundle() {
		// The bundle is used without a null check, so the activity must be started with extras; a
		// missing string extra comes back null and a missing tipo_comentario comes back 0.
		Bundle bundle = getIntent().getExtras();
		tipo_comentario = bundle.getInt("tipo_comentario");
		id_obj = bundle.getString("id_obj");
		tituloEncabezado=bundle.getString("tituloEncabezado");
		subtitulo_text=bundle.getString("subtitulo");
		imagen_img=bundle.getString("imagen");

	}
	private void declarar_variables() {
		context=this;

		listView = (ListView) findViewById(R.id.lista_amigos);

		existen = (TextView) findViewById(R.id.existen);
		enviar = (Button) findViewById(R.id.enviar_evento);

		comentar = (EditText) findViewById(R.id.comentario);

		titulo = (TextView) findViewById(R.id.titulo);
		subtitulo = (TextView) findViewById(R.id.subtitulo);
		imagen = (ImageView) findViewById(R.id.imagen);

		dialog_ce = new ProgressDialog(context);
		dialog_ce.setMessage(getResources().getString(R.string.cargando));
		dialog_ce.setIndeterminate(true);
		dialog_ce.setCancelable(true);

		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		// This stored user id is sent with both the listing request and the posting request.
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);

		encabezado= (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.comentarios));

		titulo.setText(tituloEncabezado);
		subtitulo.setText(subtitulo_text);

		AQuery aq=new AQuery(this);
		// A null, empty or "no" image falls back to the bundled placeholder; any other value is
		// loaded as a URL with memory and file caching and a fade-in.
		if (imagen_img==null||imagen_img.equalsIgnoreCase("no")||imagen_img.equalsIgnoreCase("")){
			aq.id(imagen).image(R.drawable.img_amarillo);

		} else {
			aq.id(imagen).image(imagen_img, true, true, 0, 0, null, AQuery.FADE_IN);
		}




	}
	public void escuchadores() {

		comentar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!comentar.toString().equalsIgnoreCase("")) {
					if (sinTexto) {
						enviar.setVisibility(View.VISIBLE);
						enviar.startAnimation(AnimationUtils.loadAnimation(context,
								R.anim.scale_comentario));
					}
					
				} 
				// Runs after the visibility check above, so that check still sees the state from
				// before this edit; typing "a" into an empty field shows and animates the button,
				// typing "b" next does nothing, and deleting back to empty hides the button and
				// resets the flag.
				if (comentar.getText().length()>0) {
					sinTexto=false;
				} else{
					enviar.setVisibility(View.INVISIBLE);
					sinTexto=true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		enviar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// matches("") succeeds only for the empty string, so whitespace-only text still
				// counts as a comment; the connection is checked before a posting task is created.
				if (!comentar.getText().toString().matches("")) {

					Utils objAcceso = new Utils();
					if (objAcceso.comprobarConexion(context)) {	
						enviarcomentario=new EnviarComentario();
						enviarcomentario.execute(context);
					} else {
						acceso.mostrarMensaje(context,"comprobar_conexion");
					}

				} else {
					acceso.mostrarMensaje(context,"comentario_vacio");
				}
			}
		});
	} 


	public void StartProgress()
	{

		Utils objAcceso = new Utils();
		// Without a connection only a message is shown, no dialog appears and tarea keeps its
		// previous task.
		if (objAcceso.comprobarConexion(context)) {

			tarea = new Traer_Comentarios();
			tarea.execute ();

		} else {
			acceso.mostrarMensaje(context,"comprobar_conexion");
		}

	}

	@Override
	public void onResume() {

		super.onResume();


		String aux;
		// A non-null COMENTARIO value is the flag stored after a successful post; it is removed
		// before reloading so it triggers only one extra load.
		aux = cp.getString(MisPreferencias.COMENTARIO);
		if (aux != null)
		{
			actualizar = true;

			cp.eliminarPref(MisPreferencias.COMENTARIO);
			StartProgress();
		} else {
			actualizar = false;
			// Pairs with onStop: a load cancelled when the activity stopped is started again on
			// return.
			if (tarea != null && tarea.isCancelled()) {
				StartProgress();
			}
		}

	}
	private void scrollMyListViewToBottom() {
		// Posting delays the scroll until the list has handled the adapter just set; the target
		// row is the adapter's last position.
		listView.post(new Runnable() {
			@Override
			@SuppressLint("NewApi")
			public void run() {
				// Scroll to the last row
				listView.smoothScrollToPosition(comentariosAdapter.getCount() - 1);

			}
		});
	} 
	
	@Override
	public void onStop() {
		super.onStop();
		if (tarea != null && tarea.getStatus()==AsyncTask.Status.RUNNING)
		{
			// A cancelled AsyncTask does not run onPostExecute, so the loading dialog has to be
			// dismissed here or it would stay on screen.
			tarea.cancel(true);
			dialog_ce.dismiss();
		}
	}

	/**
	 * Posts the typed comment. The server response is not read. If the post throws, the text is
	 * kept and a message is shown instead of reloading.
	 */
	private class EnviarComentario extends AsyncTask<Context, Void,ArrayList<ClipData.Item>> implements DialogInterface.OnDismissListener {

		/**
		 * Set only when the HTTP post throws; onPostExecute reads it to choose between an error
		 * message and a reload.
		 */
		boolean fallo=false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<ClipData.Item> doInBackground(Context... params) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			postParameters.add(new BasicNameValuePair("contentid", id_obj));
			postParameters.add(new BasicNameValuePair("tipo",	String.valueOf( tipo_comentario)));
			// The text is read here on the worker thread; the success path later clears this same
			// field.
			postParameters.add(new BasicNameValuePair("comentario",	comentar.getText().toString()));

			try {
				Utils acceso=new Utils();
				String response =Dame_JSON.executeHttpPost(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"comentarios/postear_comentario.php",postParameters).toString();
			} 
			catch (Exception e) {
				fallo=true;
			}
			// Always returns null; the outcome travels through fallo instead.
			return null;
		}


		@Override
		protected void onPostExecute(final ArrayList<ClipData.Item> item_re) {
			if (fallo) {
				acceso.mostrarMensaje(context,"comprobar_conexion");
				return;
			}

			if (Comentarios.this != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						comentar.setText("");
						// Sets the flag that onResume consumes, so the next resume reloads the
						// list again in addition to the StartProgress call below.
						cp.setString(MisPreferencias.COMENTARIO, "si");
						Utils acceso = new Utils();
						acceso.OcultarTeclado(context,comentar);
						StartProgress();

					}
				});
			}

		}

		@Override
		public void onDismiss(DialogInterface dialog) {

		}
	}

	public class Traer_Comentarios extends AsyncTask<String, Void,ArrayList<ObjMuro>> {

		@Override
		protected void onPreExecute() {
			dialog_ce.show();
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(String... params) {

			// A fresh list per run, so a reload never appends to the items of an earlier load.
			comentarios_descargados = new ArrayList<ObjMuro>();
			Dame_JSON dame = new Dame_JSON();
			dame.anadir_parametros("userid", id_usuario);
			dame.anadir_parametros("tipo", String.valueOf(tipo_comentario));
			dame.anadir_parametros("id", id_obj);

			// The endpoint is the preference base URL, then the Enumerados prefix, then the script
			// path; the reply is expected to be a JSON object with a "tuplas" array.
			String aux = dame.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"comentarios/listar_comentarios.php");

			try {
				JSONObject jObject = new JSONObject(aux);
				JSONArray tuplas = jObject.getJSONArray ("tuplas");
				for (int i = 0;i  < tuplas.length();i ++ ) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);
					map.put("id", String.valueOf(i));

					ObjMuro item = new ObjMuro();

					// Each tuple maps autor to the title, avatar to the image, comentario to the
					// description and fecha, read as an int, to the date the adapter formats.
					item.setTitulo(e.getString("autor"));
					item.setImagen(e.getString("avatar"));
					item.setDescripcion(e.getString("comentario"));
					item.setFecha(e.getInt("fecha"));
					
					

					comentarios_descargados.add(item);
				}
			} catch(JSONException e) {
				// On a parse error the items parsed before it are kept and returned, so a failed
				// load with no items shows the empty-state text.
				Log.e("log_tag", "Error parsing data "+e.toString());
			}

			return comentarios_descargados;
		}


		@Override
		protected void onPostExecute(final ArrayList<ObjMuro> item_re) {
			if (Comentarios.this != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce.dismiss();
						// With no items only the empty-state text is shown, and any adapter
						// already on the list is left in place.
						if (item_re.size()==0)
						{
							existen.setVisibility(View.VISIBLE);
						} else {

							comentariosAdapter = new ComentariosAdapter(item_re,Comentarios.this);
							listView.setAdapter(comentariosAdapter);
							existen.setVisibility(View.GONE);
							scrollMyListViewToBottom();
						}
						actualizar=true;
					}
				});
			}
		}

	}


}
