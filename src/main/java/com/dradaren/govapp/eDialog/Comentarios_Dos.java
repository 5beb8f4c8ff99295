package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.AccesoBd;
import com.dradaren.govapp.UtilseDialog.Boton_Flotante;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;
import com.dradaren.govapp.UtilseDialog.ObjMuro;
import com.dradaren.govapp.UtilseDialog.PostRow;
import com.dradaren.govapp.UtilseDialog.Row;
import com.dradaren.govapp.UtilseDialog.RowType;
import com.dradaren.govapp.consultas.NuevoMensajeConversacion;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Comentarios_Dos extends Fragment {

	public static final String TAB_WORDS = "words";

	ListView listView;

	private final static String TAG = null;
	Context context;
	View view;

	/** Lista de objetos (ObjMuro) */
	ArrayList<ObjMuro> comentarios_descargados;

	Handler mHandler;
	FragmentManager fragment_manager;

	private Button btn_comentar;
	ComentariosAdapter comentariosAdapter;
	int contador = 0;
	ProgressDialog dialog_ce;
	TextView existen;
	public boolean actualizar = false;
	boolean sepuedecomentar = true;
	ObjAlcaldia obj;
	EditText texto;

	String id_usuario, id_sitio, id_conversacion;

	Boton_Flotante flotante;

	private PreferenciasUsuario pref;
	private String IP_Participa;

	/** Barra de carga */
	private ProgressBar mRefreshViewProgress;

	public Comentarios_Dos() {

	}

	/**
	 * Use this constructor. The no-argument one, used when the system recreates the page, leaves
	 * obj null, and onCreateView then shows an empty page.
	 */
	@SuppressLint("ValidFragment")
	public Comentarios_Dos(Handler handler, ObjAlcaldia obj,
			FragmentManager fragment_manager) {

		this.obj = obj;

		mHandler = handler;

		this.fragment_manager = fragment_manager;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.govapps_comentarios_edialogs,
				container, false);

		context = getActivity();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		listView = (ListView) view.findViewById(R.id.lista_amigos);

		existen = (TextView) view.findViewById(R.id.existen);

		flotante = (Boton_Flotante) view.findViewById(R.id.flotante1);

		/** Para pintar de un color la imagen del boton flotante */
		flotante.imagen.setBackgroundResource(R.drawable.govapps_flotante_nuevo_gris);

		btn_comentar = (Button) view.findViewById(R.id.btn_comentar);

		// Created here but shown only by Traer_Comentarios.onPreExecute, so loading must not start
		// before onCreateView.
		dialog_ce = new ProgressDialog(context);
		dialog_ce.setMessage("Cargando comentarios...");
		dialog_ce.setIndeterminate(true);
		dialog_ce.setCancelable(true);

		mRefreshViewProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);

		// A page the system recreates (the screen turned) has no proposal, and stays empty until
		// EDialog puts the list back.
		if (obj == null) {
			return view;
		}
		id_conversacion = obj.getId();

		pref = new PreferenciasUsuario(context);
		id_usuario = String.valueOf(pref.getIdUserParticipa());
		IP_Participa = pref.getIP_Participa();


		escuchadores();

		// Commenting is allowed only when estado is 2. Any other value shows the warning and hides
		// both the floating button and the comment button.
		if (obj.getEstado() != 2) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());

			// Configuramos el mensaje y añadimos botones
			builder.setTitle("!AVISO¡");
			builder.setMessage("El período de comentar ha expirado")
					.setPositiveButton("Aceptar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// cancel current dialog
									dialog.dismiss();
								}
							});

			AlertDialog dialog = builder.create();

			dialog.show();

			/**
			 * Si no se puede comentar, se ocultan los botones de comentar
			 * y de nuevo mensaje
			 */
			flotante.setVisibility(View.GONE);
			btn_comentar.setVisibility(View.GONE);
		}

		return view;
	}

	public void escuchadores() {

		flotante.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putString("id_usuario", id_usuario);
				b.putString("id_conversacion", obj.getId());
				// 7 matches the tipo=7 used when listing comments.
				b.putInt("tipo_comentarios", 7);

				getActivity().overridePendingTransition(R.anim.slide_up,
						R.anim.slide_down);
				Intent intent = new Intent(getActivity(),
						EscribirComentario.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		btn_comentar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putString("id_usuario", id_usuario);
				b.putString("id_conversacion", obj.getId());
				b.putInt("tipo_comentarios", 7);
				// Differs from the floating button only by the extra "tipo" 1 and the target
				// activity.
				b.putInt("tipo", 1);

				Intent intent = new Intent(getActivity(),
						NuevoMensajeConversacion.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});
	}

	/**
	 * 
	 * Llama a AsyncTask
	 * 
	 */

	public void StartProgress() {

		// Comprobacion de conexion a la red
		AccesoBd objAcceso = new AccesoBd();

		// Without a connection, only a toast is shown and no request is made.
		if (objAcceso.ComprobarConexion(context)) {

			tarea = new Traer_Comentarios();
			// A timeout after 5000 ms cancels the task, closes the loading dialog and shows a
			// toast. Interruption or execution errors are only logged.
			tarea.execute(getActivity());
			final Traer_Comentarios enCurso = tarea;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Si la peticion dura mas de 5 segundos, se considera que el
						// servidor no responde. Se lanza el timeout.
						enCurso.get(5000, TimeUnit.MILLISECONDS);

					} catch (InterruptedException e) {
						e.printStackTrace();

					} catch (ExecutionException e) {
						e.printStackTrace();

					} catch (CancellationException e) {
						e.printStackTrace();

					} catch (TimeoutException e) { // si salta el timeout

						// cancela tarea
						enCurso.cancel(true);
						listView.post(new Runnable() {
							@Override
							public void run() {
								if (tarea != null)
									dialog_ce.dismiss();

								Toast.makeText(context.getApplicationContext(),
										"No se ha podido conectar al servidor",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			}).start();
		} else {

			Toast.makeText(context.getApplicationContext(),
					"Comprueba tu conexión de internet", Toast.LENGTH_SHORT)
					.show();

		}

	}

	/**
	 * Cuando se ha marcado en las preferencias que se ha comentado, se
	 * restablece la marca y se vuelve a descargar la lista de comentarios.
	 */

	@Override
	public void onResume() {

		super.onResume();
		SharedPreferences prefs = context.getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);

		// Only a stored "si" (in any case) triggers a reload. The flag is reset to "no" before
		// reloading, so each mark causes exactly one download.
		String prueba = prefs.getString("comentario", "no");

		if (prueba.equalsIgnoreCase("si")) {

			actualizar = true;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("comentario", "no");
			editor.commit();

			StartProgress();

		} else {

			actualizar = false;

		}
	}

	/**
	 * Listener utilizado para que la lista se quede posicionada en el ultimo
	 * comentario.
	 * */
	private void scrollMyListViewToBottom() {
		// Posted so the scroll runs after the list has taken the new adapter. It is only called
		// with a non-empty adapter, so getCount() - 1 is at least 0.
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
		// Only a task that is still running is cancelled.
		if (tarea != null) {
			if (tarea.getStatus() == AsyncTask.Status.RUNNING) {
				tarea.cancel(true);
				dialog_ce.dismiss();
			}
		}

	}

	public Traer_Comentarios tarea;

	/**
	 * 
	 * Se usa para traer los comentarios de la conversacion.
	 * 
	 */
	public class Traer_Comentarios extends
			AsyncTask<Context, Void, ArrayList<ObjMuro>> {

		/**
		 * Se usa para mostrar el loading antes de hacer la consulta.
		 * 
		 */
		@Override
		protected void onPreExecute() {
			dialog_ce.show();

		}

		/**
		 * 
		 * Construye un objeto json a partir de la respuesta de webservices y
		 * recorre el array "tuplas" extrayendo atributo por atributo. Cada
		 * iteracion representa un comentario.
		 * 
		 */
		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params) {

			// Rebuilt on every run, so the field holds only the latest download.
			comentarios_descargados = new ArrayList<ObjMuro>();

			// Example query: "?id=<id_conversacion>&userid=<id_usuario>&tipo=7". The values are
			// appended without encoding.
			JSONObject json = WebServices.getJSONfromURL(IP_Participa
					+ URLs.URL_listarComentarios + "?id=" + id_conversacion
					+ "&userid=" + id_usuario + "&tipo=7");

			Log.v("Lista comentario", id_conversacion);

			// Getting JSON Array
			try {
				JSONArray tuplas = json.getJSONArray("tuplas");
				for (int i = 0; i < tuplas.length(); i++) {

					HashMap<String, String> item = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);

					/** El contador se pone igual q iterador */
					item.put("id", String.valueOf(i));

					ObjMuro comentario = new ObjMuro();

					comentario.setTitulo(e.getString("autor"));

					comentario.setDescripcion(e.getString("comentario"));

					comentario.setFecha(Integer.valueOf(e.getString("fecha")));

					comentarios_descargados.add(comentario);

				}

			} catch (JSONException e) {
				// On a parse error, the comments parsed before the failure are still returned, so
				// a partial list can be shown.
				Log.e("log_tag", "Error parsing data " + e.toString());

			}

			return comentarios_descargados;

		}

		/**
		 * Muestra los comentarios descargados o el aviso de que no existen.
		 * 
		 */
		@Override
		protected void onPostExecute(ArrayList<ObjMuro> item_re) {

			dialog_ce.dismiss();

			// With no comments, the current adapter is left in place and only the "existen" notice
			// is shown.
			if (item_re.size() == 0) {
				existen.setVisibility(View.VISIBLE);

			} else {

				comentariosAdapter = new ComentariosAdapter(item_re);
				listView.setAdapter(comentariosAdapter);
				existen.setVisibility(View.GONE);

				scrollMyListViewToBottom();

			}

			// Set after every completed load, even an empty one.
			actualizar = true;

		}
	}

	/**
	 * Adaptador que muestra cada comentario como un PostRow.
	 */

	private class ComentariosAdapter extends BaseAdapter {

		final List<Row> rows = new ArrayList<Row>();

		ComentariosAdapter(ArrayList<ObjMuro> items) {
			// Para crear un ArrayList de PostRow
			for (ObjMuro item : items) {
				rows.add(new PostRow((LayoutInflater.from(context)), item,
						context));
			}
		}

		@Override
		public int getViewTypeCount() {
			// The count comes from RowType, so each getViewType() value stays within range.
			return RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position).getViewType();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return rows.get(position).getView(convertView);
		}
	};

}
