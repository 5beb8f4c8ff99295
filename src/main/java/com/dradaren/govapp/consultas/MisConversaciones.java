/*
 * Shows the signed-in user's conversations for one department, and from them opens a conversation
 * or the creation form. onCreate reads the server base address and the department id from the
 * launching Intent. It then starts TraeConversaciones, but only when a connection is available.
 * That task posts the user and department ids, parses the "tuplas" array into listaConver and
 * binds an AdapterMisConversaciones over that list. Tapping a row opens MensajesConversacion with
 * that row's thread id. The new button opens NuevaConversacion for a result, and a RESULT_OK reply
 * with request code NUEVO clears the list and fetches it again.
 */
package com.dradaren.govapp.consultas;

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

public class MisConversaciones extends Activity {

	// Varables de la clase
	private ListView lv_conversaciones;
	/**
	 * Rebuilt on each successful fetch over the same listaConver instance, so list positions and
	 * adapter rows stay aligned.
	 */
	private AdapterMisConversaciones adapter;

	private Button btn_nuevo;
	private Button bto_atras;
	private TextView tv_tituloVentana;

	/**
	 * Department id from the launching Intent; it is -1 when the "id" extra is absent and is
	 * passed on unchecked, both to the server and to NuevaConversacion.
	 */
	private int idDepartamento;

	// Lista de las conversaciones del usuario
	private ArrayList<ObjMisConversaciones> listaConver = new ArrayList<ObjMisConversaciones>();

	// Url del Sercidor
	private String IP_Participa;

	// Requestid para detectar si se ha creado una nueva conversación
	protected static final int NUEVO = 0; // Constante para hacer distinción en
											// el onActivityResult().

	// Variables preferencias compartidas
	private PreferenciasUsuario pref;

	private String TAG="Clase Mis Conversaciones"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_mis_conversaciones);

		pref = new PreferenciasUsuario(this);

		IP_Participa = pref.getIP_Participa();

		definirVariables();
		escuchadore();

		// Read after the listeners are registered, which works because the click handlers only
		// read the field when clicked; it must still be set before the fetch below starts, since
		// doInBackground sends it.
		idDepartamento = getIntent().getIntExtra("id", -1);

		// Without a connection nothing is fetched and the list never gets an adapter, so the
		// screen stays empty apart from the toast.
		if (Utils.checkInternetConnection(this))
			new TraeConversaciones().execute();
		else
			
			Toast.makeText(
					this,
					"Debe tener conexión a internet para mostrar las conversaciones.",
					Toast.LENGTH_LONG).show();

	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: definirVariables() -------------------------------------------
	 * ----------------------------------------------------------------------
	 */

	private void definirVariables() {
		TipoLetra fuente = new TipoLetra(this);

		bto_atras = (Button) findViewById(R.id.bto_atras);
		btn_nuevo = (Button) findViewById(R.id.bto_nuevaConv);

		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());

		lv_conversaciones = (ListView) findViewById(R.id.lv_misConversaciones);

	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: escuchadore() -------------------------------------------
	 * ----------------------------------------------------------------------
	 */

	private void escuchadore() {

		// Botón atras.
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		btn_nuevo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goNuevaCOnversacion = new Intent(MisConversaciones.this,
						NuevaConversacion.class);
				goNuevaCOnversacion.putExtra("id", idDepartamento);
				// Request code NUEVO lets onActivityResult recognise this return and reload the
				// list only after a conversation was created.
				startActivityForResult(goNuevaCOnversacion, NUEVO);
			}
		});
		lv_conversaciones
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent goMensajesConver = new Intent(
								MisConversaciones.this,
								MensajesConversacion.class);
						// position is the row position, used as an index into listaConver.
						goMensajesConver.putExtra("id",
								listaConver.get(position).getIdHilo());
						startActivity(goMensajesConver);
					}

				});

	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: parseaConversaciones(JSONArray arrayDatos) Entrada:
	 * JSONArray de conversaciones Salida: void Descripción: Parsea las
	 * conversaciones que el WebServices nos envia en formato JSON y las
	 * guarda en el ArrayList de conversaciones.
	 * -------------------------------------------
	 * ----------------------------------------------------------
	 */

	public void parseaConversaciones(JSONArray arrayDatos) {

		// A JSONException on any item (a missing "idhilo", "nombre", "msg" or "fecha", or a
		// non-integer id) ends the loop at that item; items already added stay in listaConver and
		// are still shown.
		try {

			for (int i = 0; i < arrayDatos.length(); i++) {

				JSONObject item = arrayDatos.getJSONObject(i);

				ObjMisConversaciones conversacion = new ObjMisConversaciones(
						item.getInt("idhilo"), item.getString("nombre"),
						item.getString("msg"), item.getString("fecha"));
				listaConver.add(conversacion);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las noticias JSON");
		}

	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: onActivityResult(int requestCode, int resultCode, Intent data)
	 * ------------------------------- Descripción: al volver de crear una
	 * conversación vacía la lista y vuelve a cargar las conversaciones.
	 * -----------------------------------------------------------------
	 * ------------
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clears before refetching because parseaConversaciones only appends.
		if (resultCode == RESULT_OK && requestCode == NUEVO) {
			listaConver.clear();
			// The list was cleared without notifying the adapter, so detaching it keeps the view
			// from reading the emptied data while the new request runs.
			lv_conversaciones.setAdapter(null);
			new TraeConversaciones().execute();
		}
	}


	/*
	 * -----------------------------------------------------------------------
	 * Método: onBackPressed() Descripción: al pulsar atrás sale de la
	 * pantalla. -----------------
	 * -----------------------------------------------------------------------
	 */

	@Override
	public void onBackPressed() {
		salir();
	}

	/*
	 * -----------------------------------------------------------------------
	 * Método: salir() Descripción: Cierra la pantalla con la animación de
	 * salida.
	 * -------------------------------------------
	 * ----------------------------------------------------------
	 */

	public void salir() {
		// finish runs first, and the override then replaces the default closing animation with the
		// rightward one.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}
	

	
	/*
	 * -----------------------------------------------------------------------
	 * Método: TraeConversaciones() Como: AsyncTask<Parametro, Progreso, Resultado>  -------------------------------------------
	 * ----------------------------------------------------------------------
	 */

	private class TraeConversaciones extends AsyncTask<Void, Void, String> {

		ProgressDialog progresDialog;

		// Se ejecuta al inicio.
		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(MisConversaciones.this, "",
					"Carganto categorias de consultas.");

		}

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();

			// Both ids travel as form fields of a POST to the server base address joined with the
			// list path.
			datos.add(new BasicNameValuePair("idusu", String.valueOf(pref
					.getIdUserParticipa())));
			datos.add(new BasicNameValuePair("iddepartamento", String
					.valueOf(idDepartamento)));

			return WebServices.callWSPost(IP_Participa
					+ URLs.URL_listaConversaciones, datos);

		}

		@Override
		protected void onPostExecute(String respuesta) {

			// Dismissed before any parsing, so the dialog closes whatever the reply holds.
			progresDialog.dismiss();

			Log.v(TAG, "respuesta tramites " + respuesta);

			try {

				// A reply that is not a JSON object, or that lacks "tuplas", ends in the catch
				// below; only a log entry is written and the list stays as it was.
				JSONObject jobj = new JSONObject(respuesta);

				JSONArray arrayDatos = jobj.getJSONArray("tuplas");

				// An empty array shows a toast and leaves the list without an adapter; for example
				// {"tuplas":[]} gives no rows.
				if (arrayDatos.length() > 0) {

					
					parseaConversaciones(arrayDatos);
					adapter = new AdapterMisConversaciones(
							listaConver, MisConversaciones.this);
					lv_conversaciones.setAdapter(adapter);

				} else
					Toast.makeText(MisConversaciones.this,
							"No hay categorías actualmente.", Toast.LENGTH_LONG)
							.show();

			} catch (JSONException e) {

				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}

		}

	}
}
