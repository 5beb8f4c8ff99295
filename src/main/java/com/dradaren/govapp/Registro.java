/*
 * Registers a citizen account through two web services in sequence and then closes with a slide
 * animation. Unless it is started in library mode, where the caller supplies the server bases,
 * municipality and user data in the intent, it downloads a municipality list whose choice sets
 * idMunicipioGovapps and the bases IP_Govapps and IP_Participa. Province and municipality spinners
 * are filled from a separate JSON download and keep provinciaSel and municipioSel current. On
 * send, validarCompos must pass, then RegistraUsuarioParticipa creates the account and hands its
 * id to RegitraUsuario, which uploads the full form with an attached document. If that second step
 * fails, BorrarNewUser deletes the first account again.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.MisPreferencias;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registro extends Activity{

	private Spinner sp_provincias,sp_municipios;
	private Button btn_govappsMuni,bto_atras,bto_cancelar,bto_examinar,bto_enviar;
	private EditText et_nombre,et_apellidos,et_cedula,et_mail,et_telefono,et_direccion,et_nombreUsu,et_contrasena
	,et_pin1,et_pin2,et_pin3,et_pin4,et_pin5,et_pin6;
	
	/**
	 * Provinces from parseaJSON, each carrying its own municipality list; set by CargaProvincias
	 * and read by the province listener.
	 */
	private ArrayList<DatosSpiners> datosSpinner;
	private TextView tv_rutaAdjunto,tv_tituloVentana,tv_tramiteInfo,tv_textPIN;	
	
	private String TAG = "Registro de usuario", emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", provinciaSel
			,municipioSel,IP_Govapps ,IP_Participa,nombreMunicipio ;
	
	/**
	 * Flips on every focus change of the username field, so the availability check runs on every
	 * second change, normally when focus leaves after being gained.
	 */
	private boolean focoNombreUsu = false , isLibrary;
	
	/**
	 * FILEDIALOG is the request code matched in onActivityResult. idMunicipioGovapps stays -1
	 * until a municipality is known, and both validarCompos and the username check refuse to go on
	 * while it is -1.
	 */
	private int FILEDIALOG=0,idMunicipioGovapps=-1;
	private DatosUsuario datorUsuario;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState); 
        overridePendingTransition(R.anim.transi_arriba_in, R.anim.transi_arriba_out);
        setContentView(R.layout.govapps_registro);	
        
        // In library mode the municipality and both server bases come from the caller, so the
        // municipality picker is never shown.
        isLibrary = getIntent().getBooleanExtra("isLibrary", false);
        if(isLibrary) {
        	IP_Govapps = getIntent().getStringExtra("IP_Govapps");
        	IP_Participa = getIntent().getStringExtra("IP_Participa");
        	datorUsuario = (DatosUsuario) getIntent().getSerializableExtra("DatosUser");
        	Map<String, ?> datosUsuarioMap = datorUsuario.getAllPreferences();
        	// The map value is expected to be a String; for example "12" becomes 12, and a
        	// non-numeric value throws here.
        	idMunicipioGovapps = Integer.valueOf((String)datosUsuarioMap.get(MisPreferencias.ID_MUNICIPIO));
        	nombreMunicipio = (String) datosUsuarioMap.get(MisPreferencias.MUNICIPIO);
        }
        
        // Views must be bound before listeners are attached to them, and in library mode
        // definirVariables reads datorUsuario, so the intent data above must already be loaded.
        definirVariables();
        escuchadores();
        
        if (Utils.checkInternetConnection(this)) {
        	if(!isLibrary) {
        		// Only the standalone mode needs the municipality list, because that is where the
        		// server bases come from.
        		new CargaGovappsMuni().execute();
        	}
        	
    		new CargaProvincias().execute();
    	    		
    	} else {
    		Toast.makeText(this, "Necesita conexión a internet para cargar datos personales.",Toast.LENGTH_LONG).show();
    	}
    }

	private class CargaProvincias extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the raw response text goes to onPostExecute.
			return WebServices.callWSGET(URLs.URL_provincias);
		}
		
		protected void onPostExecute(String data) {

			// parseaJSON returns null on malformed JSON, in which case the spinners stay empty and
			// no selection listeners are attached.
			datosSpinner = parseaJSON(data);
			if (datosSpinner != null) {
				final ArrayList<String> provincias = new ArrayList<String>();
				
				for (int i = 0; i < datosSpinner.size(); i++) {
					provincias.add(datosSpinner.get(i).getHead());
				}
				
				AdapterSpinner adapter1 = new AdapterSpinner(Registro.this, R.layout.govapps_spinner_head, R.layout.govapps_spinner_item, provincias);
				sp_provincias.setAdapter(adapter1);
				
				final ArrayList<String> municipios = new ArrayList<String>();
				
				// The first municipality list comes from province 0, matching the position the
				// province spinner starts at.
				for (int i = 0; i < datosSpinner.get(0).getItems().size(); i++) {
					municipios.add(datosSpinner.get(0).getItems().get(i).item);
				}
				
				AdapterSpinner adapter2 = new AdapterSpinner(Registro.this, R.layout.govapps_spinner_head, R.layout.govapps_spinner_item, municipios);
				sp_municipios.setAdapter(adapter2);
				
				// Selections are recorded at once, so the form has values even if the user never
				// touches the spinners.
				provinciaSel = provincias.get(sp_provincias.getSelectedItemPosition());
				municipioSel = municipios.get(sp_municipios.getSelectedItemPosition());
				
				sp_provincias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Log.v(TAG, "iten seleccionado " + String.valueOf(position));
						int idProvincia = 0;
						municipios.clear();
						// Finds the province by case-insensitive name match; if none matches,
						// idProvincia stays 0 and the first province's municipalities are shown.
						for (int i = 0; i < datosSpinner.size(); i++) {
							
							if (provincias.get(position).equalsIgnoreCase(datosSpinner.get(i).getHead())) {
								idProvincia = i;
								break;
							}
						}
	
						for (int i = 0; i < datosSpinner.get(idProvincia).getItems().size(); i++) {
							municipios.add(datosSpinner.get(idProvincia).getItems().get(i).item);
						}
						
						// A fresh adapter puts the municipality spinner back at its first entry,
						// which is why municipioSel is recomputed right after.
						AdapterSpinner adapter2 = new AdapterSpinner(Registro.this, R.layout.govapps_spinner_head, R.layout.govapps_spinner_item, municipios);
						sp_municipios.setAdapter(adapter2);
						
						provinciaSel = provincias.get(sp_provincias.getSelectedItemPosition());
						municipioSel = municipios.get(sp_municipios.getSelectedItemPosition());
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				
				sp_municipios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Keeps municipioSel in step with the user's choice; fillJSONform reads it
						// when the form is sent.
						municipioSel = municipios.get(sp_municipios.getSelectedItemPosition());
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});						
			}
		}
	}	

	/**
	 * Binds every view, sets the title font and, in library mode, shows the fixed municipality
	 * name and prefills the known user fields.
	 */
	private void definirVariables() {

		TipoLetra fuente = new TipoLetra(this);		
		
		sp_provincias = (Spinner) findViewById(R.id.sp_provincias);
		sp_municipios = (Spinner) findViewById(R.id.sp_municipios);
		btn_govappsMuni = (Button) findViewById(R.id.btn_govappsMuni);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		bto_examinar = (Button) findViewById(R.id.bto_examinar);
		et_nombre = (EditText) findViewById(R.id.et_nombre);
		// Name, surnames and e-mail get the no-suggestions flag so the keyboard does not offer
		// completions.
		et_nombre.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		et_apellidos = (EditText) findViewById(R.id.et_apellidos);
		et_apellidos.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		et_cedula = (EditText) findViewById(R.id.et_cedula);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_mail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		et_telefono = (EditText) findViewById(R.id.et_telefono);
		et_direccion = (EditText) findViewById(R.id.et_direccion);
		et_nombreUsu = (EditText) findViewById(R.id.et_nombreUsu);
		et_contrasena = (EditText) findViewById(R.id.et_contrasena);
		et_pin1 = (EditText) findViewById(R.id.et_pin1);
		et_pin2 = (EditText) findViewById(R.id.et_pin2);		
		et_pin3 = (EditText) findViewById(R.id.et_pin3);
		et_pin4 = (EditText) findViewById(R.id.et_pin4);		
		et_pin5 = (EditText) findViewById(R.id.et_pin5);
		et_pin6 = (EditText) findViewById(R.id.et_pin6);		
		tv_rutaAdjunto = (TextView) findViewById(R.id.tv_rutaAdjunto);
	    tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
	    tv_tituloVentana.setTypeface(fuente.sansation_bold());
	    tv_tramiteInfo = (TextView) findViewById(R.id.tv_tramiteInfo);     
	    tv_textPIN = (TextView) findViewById(R.id.tv_textPIN);
	    
	    if(isLibrary) {
        	btn_govappsMuni.setText(nombreMunicipio);
        	// The picker listener also checks isLibrary, so in library mode the button never opens
        	// the list.
        	btn_govappsMuni.setClickable(false);
        	readsmallshiPrefData();
	    }
	}

	/**
	 * Copies name, e-mail, phone and address from the caller's preference map; each value is cast
	 * to CharSequence, so it must be a string or null.
	 */
	private void readsmallshiPrefData() {
		Map<String, ?> datosUsuarioMap = datorUsuario.getAllPreferences();
		
		et_nombre.setText((CharSequence)datosUsuarioMap.get(MisPreferencias.NOMBRE_USUARIO));
		et_mail.setText((CharSequence)datosUsuarioMap.get(MisPreferencias.EMAIL));
		et_telefono.setText((CharSequence)datosUsuarioMap.get(MisPreferencias.TELEFONO));
		et_direccion.setText((CharSequence)datosUsuarioMap.get(MisPreferencias.DIRECCION));
		
	}

	private void escuchadores() {
		
		bto_examinar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

		        Intent goFileDialog = new Intent(Registro.this,FileDialog.class);
		        // Only pdf, doc and odt are offered; the chosen path comes back through
		        // onActivityResult under request code FILEDIALOG.
		        String formatos[] = {"pdf","doc","odt"};
		        goFileDialog.putExtra("FORMAT_FILTER",formatos);
		        startActivityForResult(goFileDialog,FILEDIALOG);
			}
		});		
		
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel, the back button and the hardware back key all end in salir.
				salir();
			}
		});
		
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked before validation, and only when both pass does the
				// chain start with the participation account.
				if (Utils.checkInternetConnection(Registro.this)) {
					if (validarCompos()) {
						new RegistraUsuarioParticipa().execute();
					}					
				} else {
					Toast.makeText(Registro.this, "Debe estar conectado a internet para registrarse.",Toast.LENGTH_LONG).show();
				}
			}
		});	
		
		
		et_nombreUsu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The first change only arms the flag; the next one performs the check and resets
				// it, so entering the field does not trigger a lookup.
				if (!focoNombreUsu) {
					focoNombreUsu = true;
				} else {
					Log.v(TAG, "chequearNombre");
					focoNombreUsu = false;					
					if (Utils.checkInternetConnection(Registro.this)) {
						
						// The lookup URL uses IP_Govapps, which is known only after a municipality
						// is set, so the name is cleared when none is chosen.
						if(idMunicipioGovapps != -1) {
							new ValidaUserName().execute(et_nombreUsu.getText().toString().toLowerCase());
						} else {
							Toast.makeText(Registro.this, "Debe seleccionar un Municipio antes de indicar un Nombre de usuario.",Toast.LENGTH_LONG).show();
							et_nombreUsu.setText("");
						}
						
					} else {
						Toast.makeText(Registro.this, "Debe estar conectado a internet para registrarse.",Toast.LENGTH_LONG).show();
						et_nombreUsu.setText("");
					}										
				}				
			}
		});
			
		
		// Each PIN box moves focus to the next after any edit, including a deletion. The sixth box
		// has no watcher, so focus stays there.
		et_pin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin2.requestFocus();
			}
		});
		
		et_pin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin3.requestFocus();
			}
		});
		
		et_pin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin4.requestFocus();
			}
		});
		
		et_pin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin5.requestFocus();
			}
		});
		
		et_pin5.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin6.requestFocus();
			}
		});
		
		btn_govappsMuni.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("click en sp","sp click");
				
			if(!isLibrary) {
				// Reopens the list already downloaded by CargaGovappsMuni without fetching it
				// again.
				dialogoGovappsMuni(datosGovappsMuni);
			}
			
		}
		});

	}	
	

	/**
	 * Second step of registration. It keeps the id returned by the first step so that account can
	 * be removed if this upload fails.
	 */
	private class RegitraUsuario extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;
		String idNewUser;

		public RegitraUsuario(String idNewUser) {
			this.idNewUser = idNewUser;
		}

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(Registro.this, "", "Registrando");
		}

		@Override
		protected String doInBackground(Void... params) {
			// The form JSON is built here on the background thread from the current field and
			// spinner values.
			JSONObject jsonTOws = fillJSONform();
			String respuesta;

			try {

				// The parts carry fixed service credentials, version, device type and process id,
				// the form as UTF-8 JSON under formdata, and the attached file.
				MultipartEntity dataWS = new MultipartEntity();
				dataWS.addPart("user", new StringBody("admin"));
				dataWS.addPart("password", new StringBody("PASSWORD_PLACEHOLDER"));
				dataWS.addPart("version", new StringBody("1.0"));
				dataWS.addPart("devicetype", new StringBody("1"));
				dataWS.addPart("processUuid", new StringBody("Alta_de_Ciudadano--1.0"));
				Charset chars = Charset.forName("UTF-8");
				dataWS.addPart("formdata", new StringBody(jsonTOws.toString(), chars));

				// The path shown in tv_rutaAdjunto is the one returned by the file dialog.
				File doc_cedula = new File(tv_rutaAdjunto.getText().toString());
				dataWS.addPart("doc_cedula", new FileBody(doc_cedula));

				// IP_Govapps already ends with the ":6080/" port suffix set when the municipality
				// was picked.
				respuesta = WebServices.callWSPostFile(IP_Govapps + URLs.URL_resgistro, dataWS);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Error al crear la estrucuta de datos del regitro de usuario");
				// "-1" is not a JSON object, so onPostExecute treats it as a failed registration.
				respuesta = "-1";
			}

			return respuesta;
		}

		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Registrando " + respuesta);

			try {
				// Success needs a JSON object whose "resultado" equals "ok" in any case; any other
				// value or unparseable text leads to the rollback.
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");

				if (resultado.equalsIgnoreCase("ok")) {
					Toast.makeText(Registro.this, "Registrado correctamente.",Toast.LENGTH_SHORT).show();
					muestraDialogo();
				} else {
					Toast.makeText(Registro.this, "Error al realizar el registro.",Toast.LENGTH_SHORT).show();
					new BorrarNewUser(idNewUser).execute();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(Registro.this, "Error al realizar el registro.",Toast.LENGTH_SHORT).show();
				new BorrarNewUser(idNewUser).execute();
			}
		}
	}
	/**
	 * First step: creates the account on the participation server with name, lowercased username,
	 * password, municipality id and type 1.
	 */
	private class RegistraUsuarioParticipa extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(Registro.this, "", "Registrando");
		}

		@Override
		protected String doInBackground(Void... params) {
			
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("name", et_nombre.getText().toString()));
			// Lowercased so it matches the name checked by ValidaUserName and the userName sent
			// later in the form.
			dataWS.add(new BasicNameValuePair("username", et_nombreUsu.getText().toString().toLowerCase()));
			dataWS.add(new BasicNameValuePair("pwd", et_contrasena.getText().toString()));				
			dataWS.add(new BasicNameValuePair("munid", String.valueOf(idMunicipioGovapps)));
			dataWS.add(new BasicNameValuePair("tipo", "1"));

			return WebServices.callWSPost(IP_Participa + URLs.URL_registroParticipa, dataWS);
		}

		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Registrando en participa " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = datos.getString("resultado");

				// On "ok" the new account's "id" is passed on to the second step; a non-JSON reply
				// is only logged, with no message to the user.
				if (resultado.equalsIgnoreCase("ok")) {
					String idNewUser = datos.getString("id");
					new RegitraUsuario(idNewUser).execute();
				} else {
					Toast.makeText(Registro.this, "Error al realizar el registro.",Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}
	/**
	 * Deletes the participation account created by the first step when the second step fails.
	 */
	private class BorrarNewUser extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;
		String idNewUser;

		public BorrarNewUser(String idNewUser) {
			this.idNewUser = idNewUser;
		}

		@Override
		protected void onPreExecute() {

			progresDialog = ProgressDialog.show(Registro.this, "", "Revirtiendo trámite de registro.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();

			dataWS.add(new BasicNameValuePair("userid", idNewUser));
			return WebServices.callWSPost(IP_Participa + URLs.URL_borrarNewUser, dataWS);
		}

		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "Registrando de borrarNewUser " + respuesta);

			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = datos.getString("resultado");

				// The user is told only when the deletion itself does not report ok.
				if (!resultado.equalsIgnoreCase("ok")) {
					Toast.makeText(Registro.this, "Problemas con el registro. Intenlo más tarde.",Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}

	/**
	 * Asks the Govapps server whether a username is taken; the name is kept so the warning message
	 * can show it.
	 */
	private class ValidaUserName extends AsyncTask<String, Void, String> {
		private String usuario;

		@Override
		protected String doInBackground(String... params) {

			usuario = params[0];

			String urlFinal = "?userid=" + usuario;
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();		
			datosWS.add(new BasicNameValuePair("userid", usuario));

			// The name is sent as the userid form field in a POST.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_validaUsuario, datosWS);
		}

		protected void onPostExecute(String respuesta) {

			try {
				JSONObject respueJSON = new JSONObject(respuesta);
				String resultado = (String) respueJSON.get("resultado");

				// Exact, case-sensitive "exists" means taken; any other result leaves the name in
				// place.
				if (resultado.equals("exists")) {
					Toast.makeText(Registro.this,"Debe escoger otro nombre de usuario, -" + usuario + "- no está disponoible.",Toast.LENGTH_LONG).show();
					et_nombreUsu.setText("");
					et_nombreUsu.requestFocus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta del server");
			}
		}
	}

	
	/**
	 * A province: name, id and the municipalities whose idPadre equals that id.
	 */
	private class DatosSpiners {
		private String head;
		private int id;
		private ArrayList<DatosItems> items;
		
		public String getHead() {
			return head;
		}
		public void setHead(String head) {
			this.head = head;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public ArrayList<DatosItems> getItems() {
			return items;
		}
		public void setItems(ArrayList<Registro.DatosItems> items) {
			this.items = items;
		}
	}
	

	/**
	 * A municipality: name, own id and idPadre, the id of its province.
	 */
	private class DatosItems {
		private String item;
		private int idPadre, id;
		public String getItem() {
			return item;
		}
		public void setItem(String item) {
			this.item = item;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getIdPadre() {
			return idPadre;
		}
		public void setIdPadre(int idPadre) {
			this.idPadre = idPadre;
		}
	}
	
	/**
	 * Starts as an empty list and is replaced by the parser result, which is null when the
	 * download cannot be parsed.
	 */
	private ArrayList<ObjGovappsMuniLista> datosGovappsMuni = new ArrayList<ObjGovappsMuniLista>();
	
	/**
	 * Downloads the municipality list with a progress dialog and opens the picker as soon as it is
	 * ready.
	 */
	private class CargaGovappsMuni extends AsyncTask<String, Void, String> {
		ProgressDialog progresDialog;
		
	@Override
	protected void onPreExecute() { 
		progresDialog = ProgressDialog.show(Registro.this, "", "Cargando datos de registro.");	 
	}

		@Override
		protected String doInBackground(String... params) {
			return WebServices.callWSGET(URLs.URL_govappsMuni);
		}
		
		protected void onPostExecute(String data) {
			progresDialog.dismiss(); 
			
			datosGovappsMuni = parserGovappMuni(data);
			
			if (datosGovappsMuni != null) {
				
				dialogoGovappsMuni(datosGovappsMuni);

			}
		}
	}
	
	/**
	 * Shows the municipality list in a title-less dialog that touching outside does not close, so
	 * the user has to pick one.
	 */
	public void dialogoGovappsMuni(ArrayList<ObjGovappsMuniLista> listaMuni) {

		final Dialog dialog = new Dialog(this);		
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.govapps_dialogo_govapps_muni);

		ListView lv_muni = (ListView)dialog.findViewById(R.id.lv_muni);
	    
	    TextView tv_textINFO = (TextView)dialog.findViewById(R.id.tv_textINFO);
	    
	    TipoLetra fuente = new TipoLetra(this);
	    tv_textINFO.setTypeface(fuente.sansation_bold());
	    
	    AdapterListaMuni adapter = new AdapterListaMuni(this, listaMuni);
	    
	    lv_muni.setAdapter(adapter);	    
	    lv_muni.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				dialog.dismiss();
				
				// The position indexes datosGovappsMuni, the same list both callers pass in as
				// listaMuni.
				btn_govappsMuni.setText(datosGovappsMuni.get(position).getItem());
				
				idMunicipioGovapps = datosGovappsMuni.get(position).getId();

				IP_Govapps = datosGovappsMuni.get(position).getIP() + ":6080/";
				IP_Participa = datosGovappsMuni.get(position).getIP() + "/";
				
				Log.v("Municipio Seleccionado: ", IP_Govapps);
			}
		});
	    
		dialog.show();

	}
	
	/**
	 * Expects an object with a "tuplas" array of entries holding municipio, id, ip and escudo. A
	 * missing key or malformed text gives null rather than a partial list, and an empty array
	 * gives an empty list.
	 */
	public ArrayList<ObjGovappsMuniLista> parserGovappMuni(String data) {

		ArrayList<ObjGovappsMuniLista> result = new ArrayList<ObjGovappsMuniLista>();

		try {

			JSONObject dataItemsJSON = new JSONObject(data);
			JSONArray arrayData = dataItemsJSON.getJSONArray("tuplas");

			if (arrayData.length() > 0) {

				for (int j = 0; j < arrayData.length(); j++) {

					JSONObject itemJSON2 = arrayData.getJSONObject(j);
					ObjGovappsMuniLista item = new ObjGovappsMuniLista(itemJSON2.getString("municipio"), itemJSON2.getInt("id"), itemJSON2.getString("ip"), itemJSON2.getString("escudo"));
					result.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "error parseando JSON de GovappsMuni");
			result = null;
		}
		return result;
	}
	
	
	/**
	 * Reads provinces from "tuplas" and municipalities from "tuplas2", then gives each province
	 * the municipalities whose idpro equals its id. With province id 3 and municipalities whose
	 * idpro is 3, 3 and 5, that province gets the first two. Municipalities whose idpro matches no
	 * province are dropped. Any JSON error returns null.
	 */
	public ArrayList<DatosSpiners> parseaJSON(String respuesta) {
		
		ArrayList<DatosSpiners> dataSpiner = new ArrayList<DatosSpiners>();

		try {
			JSONObject dataItemsJSON = new JSONObject(respuesta);
			JSONArray arrayDataSpi = dataItemsJSON.getJSONArray("tuplas");
			JSONArray arrayDataItem = dataItemsJSON.getJSONArray("tuplas2");
			
			ArrayList<DatosItems> itemList = new ArrayList<DatosItems>();

			if (arrayDataItem.length() > 0) {
				
				for (int j = 0; j < arrayDataItem.length(); j++) {					
					DatosItems item = new DatosItems();
					JSONObject itemJSON2 = arrayDataItem.getJSONObject(j);					
					item.setItem(itemJSON2.getString("nombre"));
					item.setIdPadre(itemJSON2.getInt("idpro"));
					item.setId(itemJSON2.getInt("id"));					
					itemList.add(item);
				}
			}

			if (arrayDataSpi.length() > 0) {
				
				for (int i = 0; i < arrayDataSpi.length(); i++) {
					JSONObject itemJSON = arrayDataSpi.getJSONObject(i);
					DatosSpiners itemSpi = new DatosSpiners();					
					itemSpi.setHead(itemJSON.getString("nombre"));
					itemSpi.setId(itemJSON.getInt("id"));
					ArrayList<DatosItems> itemList2 = new ArrayList<DatosItems>();					
					for (int j = 0; j < itemList.size(); j++) {						
						if (itemList.get(j).getIdPadre() == itemSpi.getId()) {							
							itemList2.add(itemList.get(j));
						}						
					}					
					itemSpi.setItems(itemList2);					
					dataSpiner.add(itemSpi);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "error parseando JSON");
			dataSpiner = null;
		}
		return dataSpiner;
	}	
	
	
	/**
	 * Builds the formdata object; if any put throws, it logs and returns null.
	 */
	protected JSONObject fillJSONform() {
		
		JSONObject result = new JSONObject();
		
		try {
			result.put("nombre", et_nombre.getText().toString());
			result.put("apellidos", et_apellidos.getText().toString());
			result.put("cedula", et_cedula.getText().toString());
			result.put("domicilio", et_direccion.getText().toString());
			// Province and municipality are sent by name, taken from the spinners, not by id.
			result.put("localidad", municipioSel);
			result.put("provincia", provinciaSel);
			result.put("telefono", et_telefono.getText().toString());
			result.put("eMail", et_mail.getText().toString());
			result.put("userName", et_nombreUsu.getText().toString().toLowerCase());
			result.put("password", et_contrasena.getText().toString());
			result.put("pin", getPIN());			
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "Error en el fillJSONform");
			return null;
		}

		return result;
	}
	
	/**
	 * Joins the six boxes in order, so "1","2","3","4","5","6" gives "123456"; validarCompos is
	 * what requires every box to be non-empty.
	 */
	private Object getPIN() {

		String result = et_pin1.getText().toString() + et_pin2.getText().toString() + et_pin3.getText().toString() 
						+ et_pin4.getText().toString() + et_pin5.getText().toString() + et_pin6.getText().toString();

		return result;
	}

	/**
	 * Needs a municipality first, then every field and the attachment path non-empty. After that
	 * every format check runs, not just the first failing one, so several messages can appear; any
	 * failure returns false.
	 */
	protected boolean validarCompos() {

		Boolean result = true;
		
		if(idMunicipioGovapps != -1) {
			if (!(et_nombre.getText().toString().equals("") || et_apellidos.getText().toString().equals("")
					|| et_cedula.getText().toString().equals("") || et_mail.getText().toString().equals("")
					|| et_direccion.getText().toString().equals("") || et_telefono.getText().toString().equals("")
					|| et_direccion.getText().toString().equals("") || et_nombreUsu.getText().toString().equals("")
					|| et_contrasena.getText().toString().equals("") || et_pin1.getText().toString().equals("")
					|| et_pin2.getText().toString().equals("") || et_pin3.getText().toString().equals("")
					|| et_pin4.getText().toString().equals("") || et_pin5.getText().toString().equals("")
					|| et_pin6.getText().toString().equals("") || tv_rutaAdjunto.getText().toString().equals(""))) {

				// Only lowercase ASCII letters and digits: "ana2" passes, while "Ana" or "ana_2"
				// fails.
				if (!java.util.regex.Pattern.matches("[a-z0-9]+",	et_nombreUsu.getText().toString())) {
					Toast.makeText(this,"El Nombre de Usuario solo puede contener caractertes en minuscula sin < ñ > y/o números.",Toast.LENGTH_SHORT).show();
					result = false;
				}

				// The extension is whatever follows the last dot: "/sdcard/dni.PDF" gives "PDF"
				// and passes, while a path without a dot compares the whole path and fails.
				String[] terminacion = tv_rutaAdjunto.getText().toString().split("\\.");

				if (!(terminacion[terminacion.length - 1].equalsIgnoreCase("pdf") || terminacion[terminacion.length - 1].equalsIgnoreCase("odt") || terminacion[terminacion.length - 1].equalsIgnoreCase("doc"))) {
					Toast.makeText(this, "Debe adjuntar un fichero que sea pdf, odt o doc",Toast.LENGTH_LONG).show();
					result = false;
				}

				// The address is trimmed before matching, so stray spaces at either end do not
				// fail this check.
				if (!et_mail.getText().toString().trim().matches(emailPattern)) {
					Toast.makeText(this,"El e-mail debe tener una estructura correcta, ejem: nombre@correo.example .",Toast.LENGTH_SHORT).show();
					result = false;
				}

				// Password limited to ASCII letters and digits, so "abc123" passes and "abc 123"
				// fails.
				if (!java.util.regex.Pattern.matches("[a-zA-Z0-9]+",et_contrasena.getText().toString())) {
					Toast.makeText(this,"La contraseña solo puede contener caractertes sin < ñ > y/o números.",Toast.LENGTH_SHORT).show();
					result = false;
				}

			} else {
				Toast.makeText(this,"Debe tener rellenos todos los campos.",Toast.LENGTH_SHORT).show();
				result = false;
			}
		} else {
			Toast.makeText(this,"Debe seleccionar el Municipio con el que usar Govapps.",Toast.LENGTH_SHORT).show();
			result = false;
		}
		
		

		return result;
	}	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the file-dialog request updates the path; a cancelled
		// dialog keeps the previous one.
		if (resultCode == Activity.RESULT_OK && requestCode==FILEDIALOG) {
		      String filePath = data.getStringExtra("RESULT_PATH");
		      tv_rutaAdjunto.setText(filePath);
		}
	}	
	
	/**
	 * Confirms success in a dialog whose accept button closes both the dialog and the activity.
	 */
	public void  muestraDialogo() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.govapps_dialogo_registro);
		dialog.setTitle("Registro completado con éxito.");
				
		final TextView view = (TextView) dialog.findViewById(R.id.tv_dialogTex);		
				
		final Button bto_aceptar = (Button) dialog.findViewById(R.id.bto_aceptar);
		
		bto_aceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				salir();
			}
		});
		dialog.show();
	}

	/**
	 * The hardware back key leaves the same way as the cancel and back buttons, with the exit
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		
		salir();
	}
	
	public void salir() {

		this.finish();
		// Called after finish so the slide-down animation applies to closing this activity.
		overridePendingTransition(R.anim.transi_abajo_in,R.anim.transi_abajo_out);
	}
}
