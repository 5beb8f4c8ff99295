/*
 * Shows a screen where the user types a comment and posts it to a web service. The user id,
 * conversation id and comment type come from the launching intent, and the service base address
 * comes from preferences. Each click on send checks for empty text, then checks the connection,
 * then starts one of two background tasks chosen by the comment type. Both tasks show a progress
 * dialog while posting. On success they clear the box, write the "comentario" = "si" flag and
 * close the activity; on failure they show a toast and stay open.
 */
package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.AccesoBd;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class EscribirComentario extends Activity {

	/**
	 * A new task object is created on every click, because an AsyncTask instance can be executed
	 * only once.
	 */
	EnviarComentario enviarcomentario;
	EnviarComentarioContacta enviarcomentariocontacta;

	// Variables intercambio información con Fragment Participa
	int tipo_comentarios;
	/**
	 * id_usuario and id_conversacion are filled by obtener_bundle and sent by both tasks, under
	 * different parameter names.
	 */
	String id_usuario;
	int id_sitio;
	String id_conversacion;

	// Variables propias
	EditText comentar; // Caja de texto donde se añade el comentario
	Button enviar; // Botón para enviar el comentario
	Context context;

	// Variables de Webservices
	private String IP_Participa;

	// Clase acceso bases datos
	AccesoBd acceso = new AccesoBd();

	/**
	 * Preferences wrapper; onCreate uses it only to read the base address of the web service.
	 */
	private CPreferencias pref;

	// Metodo que se ejecuta cuando se carga la páginas
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ediloglibs_escribircomentario);

		// The launching intent must carry extras: with none, getExtras returns null and
		// obtener_bundle throws on its first read.
		obtener_bundle(); // Obtiene bundles
		context = this;

		pref = new CPreferencias(context,
				MisPreferencias.NOMBREPREFERENCIAS);
		// Read once at creation; both tasks put it in front of an endpoint path from URLs to build
		// the full address.
		IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);

		// Has to run before the listener is attached, since enviar and comentar stay null until
		// the views are looked up.
		declarar_variable();

		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// matches("") is true only for exactly empty text, so a comment made only of
				// spaces passes this check and is sent.
				if (comentar.getText().toString().matches("")) {

					Toast.makeText(context.getApplicationContext(),
							"No puede enviar un comentario vacío",
							Toast.LENGTH_SHORT).show();
				} else {

					AccesoBd objAcceso = new AccesoBd();
					if (objAcceso.ComprobarConexion(EscribirComentario.this.context)) {

						// A type of 0 sends a thread message through EnviarComentarioContacta, and
						// any other value posts a comment. Because getInt returns 0 for a missing
						// key, an intent without "tipo_comentarios" also takes the message path.
						if (tipo_comentarios == 0) {
							enviarcomentariocontacta = new EnviarComentarioContacta();
							enviarcomentariocontacta.execute();
							Log.v("En clase EscribirComentario de eDialogs",
									"Mandamos mensaje a Contacta");

						} else {

							enviarcomentario = new EnviarComentario();
							enviarcomentario.execute(context);
							Log.v("En clase EscribirComentario de eDialogs",
									"Mandamos mensaje a Comentario");
						}

					} else {
						Toast.makeText(EscribirComentario.this.context,
								"Comprueba tu conexión a internet",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		
		
		CPreferencias cp = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// The municipality id picks the button colour: "21" gives green and "20" gives blue. Any
		// other id keeps the layout's colour.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			enviar.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
		}
		
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			enviar.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
		}

	}

	// Metodo opbtiene los bundles
	private void obtener_bundle() {
		Bundle bundle = this.getIntent().getExtras();
		id_usuario = bundle.getString("id_usuario");
		id_conversacion = bundle.getString("id_conversacion");
		// Defaults to 0 when the key is absent, which selects the Contacta branch in the click
		// handler.
		tipo_comentarios = bundle.getInt("tipo_comentarios");

	}

	// Metodo que declara variables
	private void declarar_variable() {

		enviar = (Button) findViewById(R.id.enviar_evento);
		comentar = (EditText) findViewById(R.id.comentario);

	}

	// Clase que publica comentario
	private class EnviarComentario extends
			AsyncTask<Context, Void, ArrayList<ClipData.Item>> implements
			DialogInterface.OnDismissListener {

		ProgressDialog dialog_ce;

		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage("Enviando comentario...");
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			texto = comentar.getText().toString();
			dialog_ce.show();
		}

		String texto;
		/**
		 * Starts out false and is set to true only when the post returns without throwing;
		 * onPostExecute reads it to choose between the toast and closing.
		 */
		boolean enviado;

		@Override
		protected ArrayList<ClipData.Item> doInBackground(Context... params) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			postParameters.add(new BasicNameValuePair("contentid",
					id_conversacion));
			// The numeric type is sent as its decimal text, for example 2 becomes "2".
			postParameters.add(new BasicNameValuePair("tipo", String
					.valueOf(tipo_comentarios)));
			// The comment text is read from the EditText before the task starts.
			postParameters.add(new BasicNameValuePair("comentario", texto));

			// Any exception from the post is caught and the task returns null either way;
			// enviado records whether the post succeeded.
			try {
				// The response text is only logged, so any reply counts as success as long as
				// postTOString and toString do not throw.
				String res = CallsWebServices.postTOString(IP_Participa
						+ URLs.URL_postearComentario, postParameters)
						.toString();
				Log.v("Comentario-----", res);
				enviado = true;

			} catch (Exception ex) {

			}

			// The outcome travels through the enviado field and not through the return value,
			// which is always null.
			return null;
		}

		protected void onPostExecute(ArrayList<ClipData.Item> item_re) {
			if (EscribirComentario.this != null) {
				EscribirComentario.this.runOnUiThread(new Runnable() {
					public void run() {
						// The dialog is dismissed before the outcome is checked, so it closes on
						// both success and failure.
						dialog_ce.dismiss();
						if (!enviado) {
							Toast.makeText(context, "No se pudo enviar el comentario",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Finaliza el activity
						comentar.setText("");

						// The "comentario" = "si" flag is written to the preferences file
						// literally named "MisPreferencias", only after the post succeeded.
						final SharedPreferences prefs = EscribirComentario.this.context
								.getSharedPreferences("MisPreferencias",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("comentario", "si");
						// commit writes the flag to storage synchronously, before finish closes
						// the activity.
						editor.commit();

						finish();

					}
				});
			}

		}

		@Override
		public void onDismiss(DialogInterface arg0) {

		}

	}

	// Clase que envia comentario a Contacta
	private class EnviarComentarioContacta extends
			AsyncTask<Void, Void, Boolean> {

		ProgressDialog dialog_ce;
		/**
		 * Set on both paths of doInBackground, so it holds a value by the time onPostExecute
		 * unboxes it.
		 */
		Boolean ok;

		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage("Enviando comentario...");
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();

			postParameters2.add(new BasicNameValuePair("idusu", id_usuario));

			postParameters2
					.add(new BasicNameValuePair("idhilo", id_conversacion));
			// Unlike EnviarComentario, which copies the text in onPreExecute, this task reads it
			// from the EditText while doInBackground runs.
			postParameters2.add(new BasicNameValuePair("mensaje", comentar
					.getText().toString()));

			String res;
			try {
				res = CallsWebServices
						.postTOString(
								IP_Participa + URLs.URL_crearNuevoMensaje,
								postParameters2).toString()
						.replaceAll("\\s+", "");
				Log.d("Contacta", "Enviando mensaje " + res);
				ok = true;
			} catch (Exception e) {
				ok = false;
			}

			// ok is false when the post threw.

			return ok;
		}

		protected void onPostExecute(Boolean result) {
			if (EscribirComentario.this != null) {
				EscribirComentario.this.runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce.dismiss();
						// Checks the ok field, which holds the same value that was passed in as
						// result.
						if (!ok) {
							Toast.makeText(context, "No se pudo enviar el mensaje",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Finaliza el activity
						comentar.setText("");

						final SharedPreferences prefs = EscribirComentario.this.context
								.getSharedPreferences("MisPreferencias",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("comentario", "si");
						editor.commit();

						finish();

					}
				});
			}

		}

	}

}
