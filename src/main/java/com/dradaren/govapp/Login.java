/*
 * Signs a user in against the server of a municipality, then sends the device's stored code to two
 * servers, saves the user's profile and opens the next screen. On start it loads the municipality
 * list in the background, and the user picks one from a dialog. When the start intent carries a
 * "DatosUser" extra, the municipality id and name come from that bundle and the picker is locked;
 * the matching server addresses are then filled in once the list arrives. Pressing the login
 * button chains three background tasks, each started from the previous one's success branch:
 * LoginUser, then MandarCodeGoogle, then GuardaCodeGoogleParticipa. They share datosWS, datosUser,
 * codeIn and the two server addresses, which earlier steps fill and later steps read.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.notificaciones.Notificaciones;
import com.dradaren.govapp.utils.MisPreferencias;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	// Variable para el LOG
	private String TAG = "Clase Login";

	/**
	 * -1 means no municipality is chosen yet; the login button refuses to continue while it stays
	 * -1.
	 */
	private int idMunicipioGovapps = -1;

	private Button btn_govappsMuni;
	private Button bto_acceder;
	private Button bto_perfil;
	private Button bto_registrarIR;

	private EditText et_usuario;
	private EditText et_contrasena;

	private TextView tv_tituloVentana;
	private TextView tv_bienvenido;

	/**
	 * Form pairs for the first login request only. They are cleared and refilled on each press so
	 * repeated presses don't pile up pairs; the later tasks build their own lists.
	 */
	private ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();

	private PreferenciasUsuario preferencias;

	/**
	 * Set in LoginUser.onPostExecute from preferences and copied by both later tasks in their
	 * onPreExecute.
	 */
	private String codeIn = "";

	/**
	 * Replaced by CargaGovappsMuni with the parser's result, so it becomes null if parsing fails;
	 * the dialog's click handler indexes into it by position.
	 */
	private ArrayList<ObjGovappsMuniLista> datosGovappsMuni = new ArrayList<ObjGovappsMuniLista>();

	/**
	 * Built from a list item's ip: an ip of "h" gives "h:6080/" here and "h/" in IP_Participa;
	 * each request URL is one of these plus a path from URLs.
	 */
	private String IP_Govapps;
	private String IP_Participa;
	private String escudo;
	private String nombreMunicipio;
	/**
	 * True only when the start intent carried a non-null "DatosUser" extra.
	 */
	private boolean isLibrary = false;
	
	/**
	 * JSON body of the successful login response; GuardaCodeGoogleParticipa reads the name and
	 * profile fields from it, which is safe only because that task runs after LoginUser has set
	 * it.
	 */
	JSONObject datosUser;

	private DatosUsuario datosUsuario;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govapps_login);

		// LoginUser later stops with a "not registered yet" message while the code read from
		// preferences is still empty, so the user must retry after this registration has produced
		// one.
		Notificaciones.registrar(this);
		
		preferencias = new PreferenciasUsuario(Login.this);
		/**
		 * Obtengo si es una libreria y los datos que se pasan desde el Bundle
		 * de la libreria
		 */
		Bundle dataIN = getIntent().getExtras();

		if (dataIN != null) {
			if (dataIN.getSerializable("DatosUser") != null && !dataIN.getSerializable("DatosUser").equals("null")) {
				datosUsuario = (DatosUsuario) dataIN.getSerializable("DatosUser");
				Map<String, ?> datosUsuarioMap = datosUsuario.getAllPreferences();
				// The id arrives as a String in the map and is converted, e.g. "12" becomes 12;
				// non-numeric text would throw here.
				idMunicipioGovapps = Integer.valueOf((String) datosUsuarioMap.get(MisPreferencias.ID_MUNICIPIO));
				nombreMunicipio = (String) datosUsuarioMap.get(MisPreferencias.MUNICIPIO);
				isLibrary = true;
			} 
		}

		Log.v(TAG, "Login Govapp - isLibrary " + String.valueOf(isLibrary));
		
		// The bundle must be read first because definirVariables checks isLibrary, and
		// definirVariables must run before escuchadores, which attaches listeners to the views it
		// looks up.
		definirVariables();
		escuchadores();
		// Se cargan los municipios disponibles.
		if(Utils.checkInternetConnection(this)){
			new CargaGovappsMuni().execute();
		}else{
			Toast.makeText(this, "Debe tener conexi\u00f3n a internet para cargar los datos de login.", Toast.LENGTH_LONG).show();
		}
			
	}

	private void definirVariables() {
		TipoLetra fuente = new TipoLetra(Login.this);

		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());

		tv_bienvenido = (TextView) findViewById(R.id.tv_bienvenido);
		tv_bienvenido.setTypeface(fuente.sansation_bold());

		bto_perfil = (Button) findViewById(R.id.bto_perfil);
		bto_acceder = (Button) findViewById(R.id.bto_acceder);
		bto_acceder.setTypeface(fuente.sansation_bold());
		bto_registrarIR = (Button) findViewById(R.id.bto_registroIR);
		bto_registrarIR.setTypeface(fuente.sansation_light());

		btn_govappsMuni = (Button) findViewById(R.id.btn_govappsMuni);
		btn_govappsMuni.setTypeface(fuente.sansation_light());

		et_contrasena = (EditText) findViewById(R.id.et_contrasena);
		et_contrasena.setTypeface(fuente.sansation_light());
		et_usuario = (EditText) findViewById(R.id.et_usuario);
		et_usuario.setTypeface(fuente.sansation_light());
		
		// In library mode the button shows the bundle's municipality name and stops responding to
		// clicks.
		if(isLibrary){
			btn_govappsMuni.setText(nombreMunicipio);
			btn_govappsMuni.setClickable(false);
		}
	}

	private void escuchadores() {
		bto_perfil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		bto_acceder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Utils.checkInternetConnection(Login.this)){
					// Both checks are needed: in library mode the id is already set from the
					// bundle, but IP_Govapps only appears once the list has loaded and a matching
					// id was found.
					if(idMunicipioGovapps != -1 && IP_Govapps != null){
						if (!et_usuario.getText().toString().equals("") && !et_contrasena.getText().toString().equals("")) {
							datosWS.clear();
							// The user name is lowercased for this request only; the two later
							// tasks send the field text as typed.
							datosWS.add(new BasicNameValuePair("user", et_usuario.getText().toString().toLowerCase()));
							datosWS.add(new BasicNameValuePair("password", et_contrasena.getText().toString()));
							new LoginUser().execute();
						} else {
							Toast.makeText(Login.this, "Debe rellenar los campos.", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(Login.this, "Debe tener seleccionado un Municipio.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(Login.this, "Debe tener conexi\u00f3n a internet para acceder.", Toast.LENGTH_LONG).show();
				}
			}
		});

		bto_registrarIR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent goRegistrar = new Intent(Login.this, Registro.class);
				goRegistrar.putExtra("isLibrary", isLibrary);
				if(isLibrary){
					goRegistrar.putExtra("DatosUser", datosUsuario);
					goRegistrar.putExtra("IP_Govapps", IP_Govapps);
					goRegistrar.putExtra("IP_Participa", IP_Participa);
				}
				startActivity(goRegistrar);
			}
		});
		
		btn_govappsMuni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only outside library mode, where the municipality is fixed by
				// the bundle.
				if(!isLibrary){
					dialogoGovappsMuni(datosGovappsMuni);
				}
			}
		});
	}

	/**
	 * Metodo que crea un dialogo para que el usuario seleccione que Municipio
	 * va a utilizar
	 */
	public void dialogoGovappsMuni(ArrayList<ObjGovappsMuniLista> listaMuni) {
		final Dialog dialog = new Dialog(this);
		// The dialog can't be dismissed by tapping outside it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Para quitar el
																// titulo
		dialog.setContentView(R.layout.govapps_dialogo_govapps_muni);
		ListView lv_muni = (ListView) dialog.findViewById(R.id.lv_muni);
		TextView tv_textINFO = (TextView) dialog.findViewById(R.id.tv_textINFO);
		TipoLetra fuente = new TipoLetra(Login.this);
		tv_textINFO.setTypeface(fuente.sansation_bold());
		
		AdapterListaMuni adapter = new AdapterListaMuni(this,listaMuni);
		lv_muni.setAdapter(adapter);
		lv_muni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is looked up in the datosGovappsMuni field, which is the
				// same list the button listener passes in as listaMuni.
				dialog.dismiss();
				btn_govappsMuni.setText(datosGovappsMuni.get(position).getItem());
				idMunicipioGovapps = datosGovappsMuni.get(position).getId();
				// Both addresses come from the same ip; only the Govapps one gets the ":6080"
				// port.
				IP_Govapps = datosGovappsMuni.get(position).getIP() + ":6080/";
				IP_Participa = datosGovappsMuni.get(position).getIP() + "/";
				escudo = datosGovappsMuni.get(position).getEscudo();
				nombreMunicipio = datosGovappsMuni.get(position).getItem();
				Log.v("Municipio Seleccionado: ", IP_Govapps);
			}
		});
		dialog.show();
	}

	/**
	 * Parser de la lista de municipios
	 * 
	 * @param jSon
	 */
	public ArrayList<ObjGovappsMuniLista> parserGovappMuni(String jSon) {
		// Expects an object with an array "tuplas" whose items each have "municipio", "id", "ip"
		// and "escudo". An empty array gives an empty list; any JSON error, such as one item
		// missing a key, returns null and drops the items already read.
		ArrayList<ObjGovappsMuniLista> result = new ArrayList<ObjGovappsMuniLista>();
		try {
			JSONObject json2 = new JSONObject(jSon);
			JSONArray arrayData = json2.getJSONArray("tuplas");
			
			if (arrayData.length() > 0) {
				for (int j = 0; j < arrayData.length(); j++) {
					JSONObject itemJson = arrayData.getJSONObject(j);
					ObjGovappsMuniLista item = new ObjGovappsMuniLista(itemJson.getString("municipio"),itemJson.getInt("id"), itemJson.getString("ip"), itemJson.getString("escudo"));
					result.add(item);
				}
				return result;
			} else
				return result;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "error parseando JSON de GovappsMuni");
			return null;
		}

	}

	/**
	 * Downloads the municipality list with a GET while a progress dialog is shown, then stores the
	 * parsed list.
	 */
	private class CargaGovappsMuni extends AsyncTask<String, Void, String> {

		ProgressDialog progresDialog;

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Login.this, "", "Cargando datos de Login.");
		}

		protected String doInBackground(String... params) {
			return WebServices.callWSGET(URLs.URL_govappsMuni);
		}

		protected void onPostExecute(String data) {
			progresDialog.dismiss();
			Login.this.datosGovappsMuni = parserGovappMuni(data);
			// In library mode, the first item whose id equals the bundle's id supplies the
			// addresses and escudo; if none matches they stay unset and login stays blocked.
			if(datosGovappsMuni != null && isLibrary){
				for (int i = 0; i < datosGovappsMuni.size(); i++) {
					if(datosGovappsMuni.get(i).getId()==idMunicipioGovapps){
						IP_Govapps = datosGovappsMuni.get(i).getIP() + ":6080/";
						IP_Participa = datosGovappsMuni.get(i).getIP() + "/";
						escudo = datosGovappsMuni.get(i).getEscudo();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Posts the credentials to the chosen server; on "ok" it checks the stored device code and
	 * starts MandarCodeGoogle.
	 */
	private class LoginUser extends AsyncTask<Void, Void, String> {
		
		private ProgressDialog progresDialog;
		
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Login.this, "", "Logeando");
		}

		@Override
		protected String doInBackground(Void... params) {
			return WebServices.callWSPost(IP_Govapps+URLs.URL_login, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			try {
				// A response that is not JSON, or lacks "resultado", lands in the catch block and
				// shows the connection message.
				datosUser = new JSONObject(respuesta);
				Log.v(TAG, respuesta);
				String resultado = (String) datosUser.get("resultado");
				if (resultado.equals("ok")) {
					
					// An empty "codeGoogle" value means the device has no code yet; the chain
					// stops here and nothing is saved.
					SharedPreferences prefs = Login.this.getSharedPreferences("GovAppsCodeGoogle", MODE_PRIVATE);
					codeIn = prefs.getString("codeGoogle", "");
					if (codeIn.equals("")) {
						Toast.makeText(Login.this, "El dispositivo a\u00fan no est\u00e1 registrado. Vuelva a intentarlo en unos momentos.", Toast.LENGTH_LONG).show();
						return;
					}
					
					new MandarCodeGoogle().execute();
				} else {
					Toast.makeText(Login.this, "Usuario o contrase\u00f1a incorrectos !!", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta del server");
				Toast.makeText(Login.this, "Problemas de conexi\u00f3n. Revise su conexi\u00f3n a internet o vuelva a intentarlo m\u00e1s tarde.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Posts the credentials and the device code to the Govapps server, and on "ok" starts
	 * GuardaCodeGoogleParticipa.
	 */
	private class MandarCodeGoogle extends AsyncTask<Void, Void, String> {
		
		private ProgressDialog progresDialog;
		String nick;
		String contrasena;
		String code;
		

		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Login.this, "", "Logeando");
			// The fields and codeIn are copied on the UI thread here because doInBackground runs
			// on a worker thread.
			nick = et_usuario.getText().toString();
			contrasena = et_contrasena.getText().toString();
			code = codeIn;
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", nick));
			datosWS.add(new BasicNameValuePair("password", contrasena));
			// The code is sent with "2" put in front of it.
			datosWS.add(new BasicNameValuePair("smallshiuser", "2"+code));
			return WebServices.callWSPost(IP_Govapps+URLs.URL_guardarUserMovilCode, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Respuesta guardar code " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if (resultado.equals("ok")) {
					// The Participa step stores the user's data with the Participa user id and
					// opens the next screen.
					new GuardaCodeGoogleParticipa().execute();
				} else {
					Toast.makeText(Login.this, "Registro de code incorrecto.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta del server");
				Toast.makeText(Login.this, "Problemas de conexi\u00f3n. Revise su conexi\u00f3n a internet o vuelva a intentarlo m\u00e1s tarde.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Turns a profile field into an int: "" gives -1 and "15" gives 15; any other non-numeric text
	 * throws NumberFormatException, which its callers do not catch.
	 */
	public int parserInt(String numero){
		if(!numero.equals(""))
			return Integer.parseInt(numero);
		else
			return -1;
		
	}
	
	
	/**
	 * Posts the credentials, device code, municipality id and user name to the Participa server.
	 * On "ok" it saves the full profile with the returned id, then opens the next screen.
	 */
	private class GuardaCodeGoogleParticipa extends AsyncTask<Void, Void, String> {

		private ProgressDialog progresDialog;
		String nick;
		String contrasena;
		String code;
		
		
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Login.this, "", "Logeando");
			nick = et_usuario.getText().toString();
			contrasena = et_contrasena.getText().toString();
			code = codeIn;
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("username", nick));
			datosWS.add(new BasicNameValuePair("password", contrasena));
			datosWS.add(new BasicNameValuePair("gmcode", code));
			// The chosen municipality id is sent as text, e.g. 12 becomes "12".
			datosWS.add(new BasicNameValuePair("munid", String.valueOf(idMunicipioGovapps)));
			datosWS.add(new BasicNameValuePair("tipo", "1")); 
			
			try {
				// If the login response had no "nombre", the error is printed and the request is
				// sent without the name pair.
				datosWS.add(new BasicNameValuePair("name", datosUser.getString("nombre")));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

			return WebServices.callWSPost(IP_Participa+URLs.URL_updateGMCode, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Respuesta guardar code participa " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok")) {

					// The returned id is stored in the preferences together with the profile from
					// datosUser.
					int idUserParticipa = datos.getInt("id");
					
					/* Guardo los datos del usuario en las preferencias. */
					preferencias.crearPreferencias(et_usuario.getText().toString(),
												et_contrasena.getText().toString(),
												(String) datosUser.get("numcedula"),
												(String) datosUser.get("direccion"),
												(String) datosUser.get("localidad"),
												(String) datosUser.get("fax"),
												(String) datosUser.get("pais"), 
												(String) datosUser.get("apellidos"), 
												(String) datosUser.get("telefono"),
												(String) datosUser.get("provincia"),
												(String) datosUser.get("codpostal"),
												(String) datosUser.get("movil"),
												(String) datosUser.get("nombre"),
												parserInt((String)datosUser.get("localidadid")),
												parserInt((String)datosUser.get("pin")),
												(String) datosUser.get("email"),
												parserInt((String)datosUser.get("paisid")),
												parserInt((String)datosUser.get("provinciaid")),	
												codeIn,
												IP_Govapps,
												IP_Participa,
												idMunicipioGovapps,
												escudo,
												nombreMunicipio,
												idUserParticipa,
												isLibrary);
			 
					// Whether the saved state shows the introduction was already seen decides
					// between the main screen and the help screen; both branches call finish() so
					// Back doesn't return to the login screen.
					if (PreferenciasUsuario.checkInfoInicial(Login.this)) {
						Intent goPrincipal = new Intent(Login.this,	Principal.class);
						if (isLibrary) {
							goPrincipal.putExtra("DatosUser", datosUsuario);
						} 
						goPrincipal.putExtra("isLibrary", isLibrary);
						startActivity(goPrincipal);
						finish();
					} else { // Si no esta mostramos la ventana de
								// ayuda.
						Intent goAyudaGovapps = new Intent(Login.this,InfoGovapps.class);
						goAyudaGovapps.putExtra("isLibrary", isLibrary);
						// Unlike the main-screen branch, DatosUser is put here in both modes, and
						// it is null outside library mode.
						goAyudaGovapps.putExtra("DatosUser", datosUsuario);
						startActivity(goAyudaGovapps);
						finish();
					}
				} else {
					Toast.makeText(Login.this, "Registro de code incorrecto.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta del server");
				Toast.makeText(Login.this, "Login  Incorrecto - Registro de code incorrecto en Participaci\u00f3n Ciudadana.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
