/*
 * Lists the comments attached to one object and lets the user post a new one. onCreate reads the
 * object's id, type, title, subtitle and image from the intent extras, binds the views, wires the
 * listeners and starts the first load. Traer_Comentarios posts the user id, type and object id to
 * a web service, turns the "tuplas" array into ObjMuro rows and shows them through
 * ComentariosAdapter, scrolled to the last row. EnviarComentario posts the typed text and, on
 * success, clears the field, sets the COMENTARIO preference and reloads. onResume consumes that
 * preference to reload once, and onStop cancels a load that is still running.
 */
package com.dradaren.sitiosmallshi.herramientas;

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
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Comentarios extends Activity {

	public static final String TAB_WORDS = "words";
	/**
	 * Sent as "tipo" to both web services, and picks the default header image when no image URL
	 * was passed.
	 */
	public int tipo_comentario;
	/**
	 * Sent as "id" when listing and as "contentid" when posting.
	 */
	public String id_obj;
	// Atributos
	private static final String TAG = null;
	/**
	 * The latest load task. onStop cancels it while it runs, and onResume starts a new one if it
	 * was cancelled.
	 */
	public Traer_Comentarios tarea;

	/**
	 * Recreated at the start of each load, so a reload replaces the rows instead of appending to
	 * them. The same list is passed to onPostExecute.
	 */
	ArrayList<ObjMuro> comentarios_descargados;

	TextView titulo, subtitulo;
	String tipo, subtitulo_text, id_usuario, imagen_img,
			url_descarga;
	ImageView imagen;
	// Variables
	int contador = 0;
	/**
	 * Set to true when a load finishes and on a resume that reloads, and set to false on any other
	 * resume.
	 */
	public boolean actualizar = false;
	CPreferencias cp;

	EditText comentar, texto;
	Button enviar;
	ProgressDialog dialog_ce;
	ComentariosAdapter comentariosAdapter;
	Context context;
	EncabezadoSmallshi encabezado;
	public int tipo_contacta;
	ListView listView;
	TextView existen;
	EnviarComentario enviarcomentario;
	String tituloEncabezado;

	boolean sepuedecomentar = true;
	Utils acceso = new Utils();

	/**
	 * True while the field is empty. It makes the send button animate only when the field goes
	 * from empty to having text.
	 */
	boolean sinTexto = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sitiosmallshi_comentarios);
		obtener_bundle();
		declarar_variables();

		escuchadores();
		StartProgress();

	}

	private void obtener_bundle() {
		Bundle bundle = this.getIntent().getExtras();
		tipo_comentario = bundle.getInt("tipo_comentario");
		id_obj = bundle.getString("id_obj");
		tituloEncabezado = bundle.getString("tituloEncabezado");
		subtitulo_text = bundle.getString("subtitulo");
		imagen_img = bundle.getString("imagen");
	}

	private void declarar_variables() {
		context = this;
		listView = (ListView) findViewById(R.id.lista_amigos);
		existen = (TextView) findViewById(R.id.existen);
		enviar = (Button) findViewById(R.id.enviar_evento);
		comentar = (EditText) findViewById(R.id.comentario);

		titulo = (TextView) findViewById(R.id.titulo);
		subtitulo = (TextView) findViewById(R.id.subtitulo);
		imagen = (ImageView) findViewById(R.id.imagen);
		dialog_ce = new ProgressDialog(context);
		dialog_ce.setMessage(this.getResources().getString(R.string.cargando));
		dialog_ce.setIndeterminate(true);
		dialog_ce.setCancelable(true);

		// These preferences hold the user id, the server base URL used by both tasks, and the
		// COMENTARIO flag.
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.comentarios));
		titulo.setText(tituloEncabezado);

		subtitulo.setText(subtitulo_text);

		AQuery aq = new AQuery(this);
		// A URL is loaded unless it is null or "no" in any case. Otherwise the default image
		// depends on the type: promotion, agenda, or the generic image.
		if (imagen_img != null && !imagen_img.equalsIgnoreCase("no"))
			aq.id(imagen).image(imagen_img, true, true, 0, 0, null, AQuery.FADE_IN);
		else {
			
			if(tipo_comentario == Enumerados.COMENTARIO_PROMOCION)
				aq.id(imagen).image(R.drawable.promo_predefinida);
			
			else if(tipo_comentario == Enumerados.COMENTARIO_AGENDA)
				aq.id(imagen).image(R.drawable.img_evento_cultura_pre);
			
			else
				aq.id(imagen).image(R.drawable.img_no_disponible);
		}
	}

	public void escuchadores() {
		comentar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The button is shown and animated only while sinTexto still records an empty
				// field. Typing "a" animates it, and typing "b" next does not animate it again.
				if (!comentar.toString().equalsIgnoreCase("") && sinTexto) {
					enviar.setVisibility(View.VISIBLE);

					enviar.startAnimation(AnimationUtils.loadAnimation(context,
							R.anim.scale_comentario));
				}
				// Emptying the field, including the setText("") after a successful post, hides the
				// button and re-arms the animation.
				if (comentar.getText().length() > 0)
					sinTexto = false;
				else {
					enviar.setVisibility(View.INVISIBLE);
					sinTexto = true;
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

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	
		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is refused. Text made only of spaces is still
				// sent.
				if (!comentar.getText().toString().matches("")) {

					Utils objAcceso = new Utils();
					// Each send checks connectivity first. Without a connection, only a message is
					// shown and the text stays in the field.
					if (objAcceso.ComprobarConexion(context)) {
						enviarcomentario = new EnviarComentario();
						enviarcomentario.execute(context);

					} else {

						acceso.mostrarMensaje(context, "comprobar_conexion");

					}
				} else

					acceso.mostrarMensaje(context, "comentario_vacio");
			}
		});

	}

	/**
	 * A new task is created on every call because an AsyncTask can run only once. When there is no
	 * connection, the list keeps whatever it already shows.
	 */
	public void StartProgress() {
		Utils objAcceso = new Utils();
		if (objAcceso.ComprobarConexion(context)) {
			tarea = new Traer_Comentarios();
			tarea.execute();

		} else {

			acceso.mostrarMensaje(context, "comprobar_conexion");

		}

	}

	public class Traer_Comentarios extends
			AsyncTask<String, Void, ArrayList<ObjMuro>> {

		@Override
		protected void onPreExecute() {
			dialog_ce.show();
		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(String... params) {
			comentarios_descargados = new ArrayList<ObjMuro>();
			ObjMuro comentario;

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userid", id_usuario));
			data.add(new BasicNameValuePair("tipo", tipo_comentario + ""));
			data.add(new BasicNameValuePair("id", id_obj));
			// The URL is built from the stored base URL, then Enumerados.IpPcSmallshiPanama, then
			// the script path.
			String aux = CallsWebServices.getInstance().postTOString(cp
					.getString(MisPreferencias.URLEncabezado)
					+ Enumerados.IpPcSmallshiPanama
					+ "comentarios/"
					+ "listar_comentarios.php", data);

			// Each row must have autor, avatar, comentario and an int fecha. A parse error ends
			// the loop but keeps the rows already added, so if the third row lacks "fecha", two
			// comments are shown.
			try {
				JSONObject json_data = new JSONObject(aux);
				JSONArray tuplas = json_data.getJSONArray("tuplas");
				for (int i = 0; i < tuplas.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);
					map.put("id", String.valueOf(i));
					comentario = new ObjMuro();

					// The author goes into titulo and the text into descripcion. The adapter shows
					// them the other way round: descripcion in its titulo view and titulo in its
					// autor view.
					comentario.setTitulo(e.getString("autor"));
					comentario.setImagen(e.getString("avatar"));
					comentario.setDescripcion(e.getString("comentario"));
					comentario.setFecha(e.getInt("fecha"));

					comentarios_descargados.add(comentario);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

			return comentarios_descargados;

		}

		protected void onPostExecute(ArrayList<ObjMuro> item_re) {
			dialog_ce.dismiss();

			// An empty result shows the "no comments" view and leaves any earlier adapter in the
			// list.
			if (item_re.size() == 0) {

				existen.setVisibility(View.VISIBLE);

			} else {

				comentariosAdapter = new ComentariosAdapter(item_re, Comentarios.this);

				listView.setAdapter(comentariosAdapter);

				existen.setVisibility(View.GONE);

				// Runs only when there are rows, so comentariosAdapter is set and the count is at
				// least 1.
				scrollMyListViewToBottom();

			}
			actualizar = true;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// COMENTARIO is set by EnviarComentario after a successful post. Removing it here means
		// the reload happens only once per post.
		String aux = cp.getString(MisPreferencias.COMENTARIO);

		if (aux != null) {

			actualizar = true;
			cp.eliminarPref(MisPreferencias.COMENTARIO);
			StartProgress();
		} else {
			actualizar = false;
			// A load that onStop cancelled is started again when the user comes back.
			if (tarea != null && tarea.isCancelled())
				StartProgress();
		}
	}

	private void scrollMyListViewToBottom() {
		// Posting delays the scroll until the list has taken the new adapter. With 5 comments, it
		// scrolls to position 4.
		listView.post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				listView.smoothScrollToPosition(comentariosAdapter.getCount() - 1);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a running load task is cancelled, and its dialog dismissed; onResume starts it
		// again. A comment being sent is left to finish.
		if (tarea != null) {

			if (tarea.getStatus() == AsyncTask.Status.RUNNING) {
				tarea.cancel(true);
				dialog_ce.dismiss();
			}
		}

	}

	/**
	 * Posts the text from the field. The response is discarded. If the post throws, the text is
	 * kept and a message is shown instead of reloading.
	 */
	private class EnviarComentario extends
			AsyncTask<Context, Void, ArrayList<ClipData.Item>> implements
			DialogInterface.OnDismissListener {

		/**
		 * Set when posting throws. onPostExecute then keeps the text and shows the connection
		 * message.
		 */
		boolean fallo = false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<ClipData.Item> doInBackground(Context... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userid", id_usuario));
			data.add(new BasicNameValuePair("contentid", id_obj));
			data.add(new BasicNameValuePair("tipo", tipo_comentario+ ""));
			data.add(new BasicNameValuePair("comentario", comentar.getText()
					.toString()));
			try {

				// The result is only converted with toString, so a null response also ends in the
				// catch and counts as a failure.
				CallsWebServices.getInstance().postTOString(
						cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.IpPcSmallshiPanama
								+ "comentarios/" + "postear_comentario.php",
						data).toString();

				return null;

			} catch (Exception e) {
				fallo = true;
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<ClipData.Item> item_re) {
			if (fallo) {
				acceso.mostrarMensaje(context, "comprobar_conexion");
				return;
			}
			// Clearing the field hides the send button through the TextWatcher. The flag set next
			// also causes one more reload on the next onResume.
			comentar.setText("");
			cp.setString(MisPreferencias.COMENTARIO, "si");
			Utils acceso = new Utils();
			acceso.OcultarTeclado(context, comentar);
			StartProgress();

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Cancels this send when the task is used as a dialog's dismiss listener.
			cancel(true);
		}
	}

	

}
