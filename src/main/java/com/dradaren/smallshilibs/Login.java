/*
 * Runs the login screen: it checks that email and password are filled in, then hands them to
 * ComprobarContrasena together with the device ANDROID_ID, the stored Google id, the stored
 * advertising date and the app id. It also opens Registrar and offers a password-reminder dialog,
 * whose EnviarRecuperar task posts the email and turns the JSON reply into a result dialog. A
 * scanner result arrives in onActivityResult, which stores the text and raises comprobar. onResume
 * then parses that text and may open Registrar with the scanned id. rellenar_datos_usuario copies
 * the profile fields into preferences and marks the user as logged in, and abrir_muro replaces
 * this screen with ControlMuro.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Publicidad;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	EditText txtEmail, txtContrasena;
	Button login, registrar, recordar;
	CPreferencias cp;
	SQLiteDatabase db;
	/**
	 * Profile values that rellenar_datos_usuario writes to preferences; fecha_nueva must hold a
	 * decimal integer string by then, because it is parsed with Integer.parseInt.
	 */
	String email, token, fecha_nueva, contrasenia, id_usuario, minombre,
			direccion, telefono, avatar, qr, sobremi, id_municipio,
			nombre_municipio, idGoogle, contents;
	/**
	 * Set by onActivityResult after a successful scan and reset by onResume once contents has been
	 * handled, so each scan is processed once.
	 */
	boolean comprobar = false;
	int fecha;
	Context context = this;
    private String TAG = Login.class.getSimpleName();

	int id_universidad, notpro, notres, notped, notcon, notque, notami;
	/**
	 * Request code that onActivityResult must see before it accepts a scan result.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	Utils acceso = new Utils();
	ProgressDialog dialog_comprobar, dialog_publicidad;

	ArrayList<Publicidad> listado_publicidad;

	LinearLayout caja_accion;

	private SQLiteDatabase database;

	/**
	 * Static so that the static ocultar() can reach it; it holds the view from the Login instance
	 * that last ran declarar_variables.
	 */
	static RelativeLayout ocultar;

	String color_tienda;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_smallshi);
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		// declarar_variables must run before escuchadores and subrayar_texto, because both
		// dereference the buttons it looks up.
		crear_tabla();
		declarar_variables();
		escuchadores();
		subrayar_texto();

	}

	private void subrayar_texto() {
		SpannableString content = new SpannableString(
				context.getString(R.string.recordar_contrasena));
		// Underlines the whole string, from index 0 to its length, with no extra span flags.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		recordar.setText(content);

		SpannableString content1 = new SpannableString(
				context.getString(R.string.registrar));
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		registrar.setText(content1);
	}

	private void crear_tabla() {
		db = openOrCreateDatabase("FavoritosBD", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every launch run this statement without failing once the table
		// exists; the handle is closed straight after.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "publicidad"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,idpublicidad INTEGER,imagen BLOB,enlace VARCHAR,tipo INTEGER);");
		db.close();

	}

	private void escuchadores() {

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				email = txtEmail.getText().toString();
				contrasenia = txtContrasena.getText().toString();

				// The check uses trimmed text, but the untrimmed values are sent, so "  a " passes
				// and goes out with its spaces; a whitespace-only field is rejected.
				if (email.trim().length() > 0 && contrasenia.trim().length() > 0) {

					idGoogle = cp.getString(MisPreferencias.ID_GOOGLE);
					fecha = cp.getInt(MisPreferencias.FECHA_PUBLICIDAD);
					// Passes 0 in the sixth position, where Portada passes 1 for its automatic
					// check of stored credentials.
					ComprobarContrasena comp = new ComprobarContrasena(
							Login.this, email, contrasenia, token, idGoogle,
							fecha, 0, cp.getString(MisPreferencias.APPID));
					comp.comprobarContrasena();
				} else {
					acceso.mostrarMensaje(Login.this, "campos_vacios");
				}

			}
		});

		registrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Login.this, Registrar.class);
				Bundle b = new Bundle();
				// An empty qr marks a manual registration; onResume passes the scanned id under
				// the same key instead.
				b.putString("qr", "");
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		recordar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				crear_dialog_recordar();
			}
		});

	}

	private void crear_dialog_recordar() {
		final Dialog dialog_recordar = new Dialog(context);
		dialog_recordar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_recordar.setContentView(R.layout.dialog_recordar);
		dialog_recordar.show();
		final EditText correo = (EditText) dialog_recordar
				.findViewById(R.id.correo);
		Button enviar = (Button) dialog_recordar.findViewById(R.id.enviar);
		Button cancelar = (Button) dialog_recordar.findViewById(R.id.cancelar);

		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// matches("") is true only for empty text, so a whitespace-only address is still
				// sent.
				if (correo.getText().toString().matches("")) {
					acceso.mostrarMensaje(Login.this, "email_vacio");
				} else {
					Utils objAcceso = new Utils();
					// The connection is checked before dismissing, so when offline the dialog
					// stays open and a message is shown.
					if (objAcceso.comprobarConexion(Login.this)) {
						dialog_recordar.dismiss();
						EnviarRecuperar enviar = new EnviarRecuperar();
						enviar.execute(correo.getText().toString());
					} else {
						acceso.mostrarMensaje(Login.this, "comprobar_conexion");
					}
				}
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_recordar.cancel();
			}
		});
		dialog_recordar.show();
	}

	public void onResume() {
		super.onResume();

		if (comprobar == true) {
			comprobar = false;
			// Example: for the stored URL prefix plus "api/qr/index.php?tipo=2&id=57", splitting
			// on "tipo=" then "&" gives tipo "2", and splitting on "id=" gives "57", so Registrar
			// opens with qr "57". Any other tipo does nothing.
			if (Login.this.contents.startsWith(cp
					.getString(MisPreferencias.URLEncabezado)
					+ "api/qr/index.php?tipo=")) {
				String aux, tipo, id_dequeviene;
				String[] separated = null;
				String[] separated2 = null;

				String[] aux2;

				separated2 = contents.split("tipo=");
				aux = separated2[1];

				aux2 = aux.split("&");
				tipo = aux2[0];

				separated = contents.split("id=");
				id_dequeviene = separated[1];

				if (tipo.equalsIgnoreCase("2")) {
					Intent intent = new Intent(Login.this, Registrar.class);
					Bundle b = new Bundle();
					b.putString("qr", id_dequeviene);
					intent.putExtras(b);
					startActivity(intent);
				}

			}

		}

	}

	public boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// onActivityResult runs before onResume when returning from the scanner, so the stored
		// SCAN_RESULT is ready when onResume reads it.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == ZBAR_SCANNER_REQUEST) {
			if (resultCode == RESULT_OK) {
				comprobar = true;
				contents = intent.getStringExtra("SCAN_RESULT");

			} else if (resultCode == RESULT_CANCELED && intent != null) {
				String error = intent.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
					acceso.mostrarMensaje(context, "error");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void declarar_variables() {

		txtEmail = (EditText) findViewById(R.id.email);
		txtContrasena = (EditText) findViewById(R.id.et_pw);
		login = (Button) findViewById(R.id.btn_login);
		registrar = (Button) findViewById(R.id.regtal);
		recordar = (Button) findViewById(R.id.recordar);
		caja_accion = (LinearLayout) findViewById(R.id.caja_accion);

		// The ANDROID_ID serves as the token passed to ComprobarContrasena.
		token = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		ocultar = (RelativeLayout) findViewById(R.id.ocultar);
	}

	public void rellenar_datos_usuario() {
		cp.setString(MisPreferencias.EMAIL, email);
		cp.setString(MisPreferencias.CONTRASENA, contrasenia);
		cp.setString(MisPreferencias.ID_USUARIO, id_usuario);
		cp.setString(MisPreferencias.NOMBRE_USUARIO, minombre);
		cp.setString(MisPreferencias.AVATAR, avatar);
		cp.setString(MisPreferencias.TELEFONO, telefono);
		cp.setString(MisPreferencias.DIRECCION, direccion);
		cp.setString(MisPreferencias.ID_MUNICIPIO, id_municipio);
		cp.setString(MisPreferencias.MUNICIPIO, nombre_municipio);
		cp.setString(MisPreferencias.MI_QR, qr);
		cp.setString(MisPreferencias.COMENTARIO, "no");
		cp.setString(MisPreferencias.STATUS, sobremi);
		cp.setInt(MisPreferencias.NOT_PRO, notpro);
		cp.setInt(MisPreferencias.NOT_RES, notres);
		cp.setInt(MisPreferencias.NOT_PED, notped);
		cp.setInt(MisPreferencias.NOT_CON, notcon);
		cp.setInt(MisPreferencias.NOT_QUE, notque);
		cp.setInt(MisPreferencias.NOT_AMI, notami);
		// If fecha_nueva is null or not numeric, the parse throws here, before LOGIN is set, so
		// the user is not marked as logged in.
		cp.setInt(MisPreferencias.FECHA_PUBLICIDAD,
				Integer.parseInt(fecha_nueva));

		// Portada reads this flag to decide between showing Login and rechecking the stored
		// credentials.
		cp.setBoolean(MisPreferencias.LOGIN, true);

	}

	public void abrir_muro() {
		Intent intent = new Intent(Login.this, ControlMuro.class);
		// CLEAR_TOP together with finish() keeps this screen out of the back stack once the wall
		// is open.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void crear_dialog_bin(int valor) {
		final Dialog dialog_tipo = new Dialog(context);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.dialog_recordar_bin);
		dialog_tipo.show();

		Button ok = (Button) dialog_tipo.findViewById(R.id.ok);

		TextView texto = (TextView) dialog_tipo.findViewById(R.id.texto);

		// valor 0 shows the unknown-email text and 1 shows the reminder-sent text; any other value
		// leaves the layout's own text.
		switch (valor) {
		case 0:
			texto.setText(getResources().getString(
					R.string.error_email_no_existe));
			break;
		case 1:
			texto.setText(getResources().getString(R.string.texto2_recordar));
			break;

		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_tipo.dismiss();
			}
		});

	}

	/**
	 * Works only after some Login has run declarar_variables; before that the static field is
	 * null.
	 */
	public static void ocultar() {
		ocultar.setVisibility(View.GONE);
	}

	private class EnviarRecuperar extends AsyncTask<String, Void, String> {
		String res;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Builds the URL from the stored URLEncabezado, the Enumerados constant and the path;
			// any exception is swallowed and leaves res null.
			String par = params[0];
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("correo", par));
			try {
				res = Dame_JSON.executeHttpPost(
						cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.IpPcSmallshiPanama
								+ "correo/recordar.php", postParameters)
						.toString();

			} catch (Exception e) {
			}
			return res;
		}

		protected void onPostExecute(final String resultado) {
			if (Login.this != null) {
				Login.this.runOnUiThread(new Runnable() {
					public void run() {

						// A null result covers both a failed request and a swallowed exception,
						// and both show the generic error.
						if (resultado == null) {
							acceso.mostrarMensaje(Login.this, "error");
							return;
						}
						try {
							JSONObject jsonresponse = new JSONObject(resultado);

							// A "resultado" equal to OK, in any case, shows dialog 1 and any other
							// value shows dialog 0; a reply without that key throws, which is only
							// logged, so no dialog appears.
							if (jsonresponse.getString("resultado")
									.equalsIgnoreCase("OK")) {
								crear_dialog_bin(1);
							} else {
								crear_dialog_bin(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

		}
	}

}
