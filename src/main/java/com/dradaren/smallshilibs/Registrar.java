/*
 * Runs the sign-up screen: it collects name, password twice, email, phone, taxpayer number, birth
 * date, sex and university, then checks them in a fixed order and stops at the first failure with
 * a message from Utils. When every check passes and a connection is found, it hands this activity
 * and the method name enviarRegistro to CallsWebServices.generarCookieThread. enviarRegistro
 * starts Enviar_Registro, which posts the form to the signUp endpoint, saves the login data to
 * CPreferencias on success and opens Portada. Listeners write the shared fields nacimiento, sexo,
 * id_universidad and id_usu, and the task reads them.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Municipio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Registrar extends Activity {
	EditText un;
	EditText movil;
	CheckBox checkBox1;
	EditText pw;
	EditText txtEmail;
	EditText txtpwRepeticion;
	EditText contribuyente;
	Button registro;
	Button fechaN;
	/**
	 * Shows messages by key and checks connectivity, both in the button handler and after the
	 * request.
	 */
	Utils acceso = new Utils();
	

	Dialog dialog_universidades;
	Context context;
	AsyncTask<Void, Void, Void> mRegisterTask;
	String res;
	String qr;
	TextView titulo;
	CPreferencias cp;
	private static final String TAG = null;
	Button ok;
	RelativeLayout fondo;
	String idGoogle;
	ArrayList<Municipio> municipios;
	String nombre_municipio ;
	ArrayList<Municipio> universidades;
	String nombre_universidad ;
	/**
	 * Sent as univid when no university is picked from the dialog.
	 */
	String id_universidad = "0";
	String id_2;
	Spinner spinner;
	TextView textcondiciones, textprivacidad;
	RelativeLayout linearprivacidad;
	String nacimiento;
	ListView listado_universidades;
	/**
	 * Filled from the server reply on the background thread and stored in preferences once the
	 * task finishes.
	 */
	String id_usu= "";
	/**
	 * Defaults to "H", which matches the first spinner item, until a selection changes it.
	 */
	String sexo = "H";
	Enviar_Registro enviar_registro;
	Button universidad;
	 public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registro);
		cp = new CPreferencias(Registrar.this, MisPreferencias.NOMBREPREFERENCIAS);
		// The launching Intent must carry extras with "qr", which is later sent as qrcid.
		qr = getIntent().getExtras().getString("qr");
		// declarar_variables has to run first, because the three calls after it use context and
		// the views it looks up.
		declarar_variables();
		subrayar_texto();
		escuchadores();
		addItemsOnSpinner();
	}
	 // add items into spinner dynamically
	public void addItemsOnSpinner() {

			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.hombre));
			list.add(getString(R.string.mujer));
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
			dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						
						// Compares case-insensitively against the localized labels, so if neither
						// label matches, sexo keeps its last value.
						if (spinner.getSelectedItem().toString().equalsIgnoreCase(
							getString(R.string.hombre)))
						
							sexo = "H";
						else if (spinner.getSelectedItem().toString().equalsIgnoreCase(
							getString(R.string.mujer)))
			
							sexo = "M";			
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});
	
		}
	
	 private void subrayar_texto() {
			SpannableString content = new SpannableString(context.getString(R.string.texto_condiciones));
			// The underline covers the whole string, from index 0 to its length.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			textcondiciones.setText(content);
	
			SpannableString content1 = new SpannableString(context.getString(R.string.texto_privacidad));
			content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
			textprivacidad.setText(content1);
		}
	public void declarar_variables() {
		un = (EditText) findViewById(R.id.et_un);
		pw = (EditText) findViewById(R.id.et_pw);
		txtEmail = (EditText) findViewById(R.id.et_pw2);
		txtpwRepeticion=(EditText) findViewById(R.id.et_pwRepeticion);
		
		contribuyente = (EditText) findViewById(R.id.contribuyente);
		movil = (EditText) findViewById(R.id.movil);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		context = this;
		ok = (Button) findViewById(R.id.btn_login);
		// ok and registro refer to the same button, and the click handler is attached through ok.
		registro=(Button) findViewById(R.id.btn_login);	
		fondo = (RelativeLayout) findViewById(R.id.fondo);	
		fechaN = (Button) findViewById(R.id.fechaN);
		universidad = (Button) findViewById(R.id.universidad);
		spinner = (Spinner) findViewById(R.id.spinner);
		textcondiciones=(TextView) findViewById(R.id.textcondiciones);
		textprivacidad=(TextView) findViewById(R.id.textprivacidad);
		
		new ArrayList<Municipio>();
		new ArrayList<Municipio>();
		
		// The dialog is built once and reused on every tap, and its list is looked up inside the
		// dialog's own content rather than the activity.
		dialog_universidades = new Dialog(this);
		dialog_universidades.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_universidades.setContentView(R.layout.dialog_listado);
		listado_universidades = (ListView) dialog_universidades.findViewById(R.id.ListView01);
	}

	public void escuchadores() {
		listado_universidades.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The clicked position is used as an index into universidades, so that list must
				// be in the same order as the ListView's adapter.
				Municipio muni = universidades.get(position);
				id_universidad=muni.getId();
				nombre_universidad= muni.getMunicipio();
				dialog_universidades.dismiss();
				universidad.setText(nombre_universidad);
			}
		});
		
		universidad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_universidades.show();				
			}
		});
		textcondiciones.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// CondicionesPrivacidad gets tipo "0" from the conditions link and "1" from the
				// privacy link.
				b.putString("tipo", "0");
				Intent intent = new Intent(Registrar.this,
						CondicionesPrivacidad.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		textprivacidad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("tipo", "1");
				Intent intent = new Intent(Registrar.this,
						CondicionesPrivacidad.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		fechaN.setOnClickListener(datePickerButtonOnClickListener);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Checks run in this order: both passwords present, passwords equal, phone digits
				// only, terms box ticked, email format, name present, email present, birth date
				// chosen. An empty email stops at the format check with "formato_email", since the
				// pattern needs at least one character.
				if(pw.getText().toString().equals("") || txtpwRepeticion.getText().toString().equals("")){
					acceso.mostrarMensaje(Registrar.this, "contrasenas_obligatoria");	
				}else if (pw.getText().toString().equals(txtpwRepeticion.getText().toString())) {
					// The * lets an empty phone pass; "600a" fails.
					String regexStr = "^[0-9]*$";
					
					if(!movil.getText().toString().matches(regexStr)){
						acceso.mostrarMensaje(Registrar.this, "formato_movil");
					}else if(!checkBox1.isChecked()){			
						acceso.mostrarMensaje(Registrar.this, "debe_aceptar");
					}else if(!checkEmail(txtEmail.getText().toString())){
						acceso.mostrarMensaje(Registrar.this, "formato_email");
					}else if(un.getText().toString().matches("")){
						acceso.mostrarMensaje(Registrar.this, "nombre_vacio");	
					}else if(txtEmail.getText().toString().matches("")){
						acceso.mostrarMensaje(Registrar.this, "email_vacio");	
					}else if(nacimiento == null || nacimiento.equals("")){
						acceso.mostrarMensaje(Registrar.this, "nacimiento_vacio");	
					}else{			
					
						// Every check above has already guaranteed these four values are
						// non-empty, so this condition holds whenever the chain reaches it.
						if(!un.getText().toString().matches("") && (!pw.getText().toString().matches("")) 
								&& (!txtEmail.getText().toString().matches("")) && (!nacimiento.equals("")))
							{
							
							if(acceso.comprobarConexion(Registrar.this)){

								// The fully qualified class name and the method name
								// "enviarRegistro" are passed together with this activity.
								CallsWebServices.generarCookieThread(Registrar.this, "com.dradaren.smallshilibs.Registrar", "enviarRegistro", Registrar.this);	
							}else{
								acceso.mostrarMensaje(context, "comprobar_conexion");
							}
						}
				}
				}else{
					acceso.mostrarMensaje(Registrar.this, "contrasenas_iguales");	
				}
			}
		});

	}

	/**
	 * Each call creates a new Enviar_Registro, because an AsyncTask instance can run only once;
	 * the field keeps the latest one.
	 */
	public void enviarRegistro(){
	
		enviar_registro = new Enviar_Registro();
		enviar_registro.execute(this);
	
	}
	
	private boolean checkEmail(String email) {
	    return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	
	
	static final int ID_DATEPICKER = 0;
	private int myYear;
	private int myMonth;
	private int myDay;

	private OnClickListener datePickerButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker starts on today's date, which onCreateDialog reads from these fields.
			Calendar c = Calendar.getInstance();
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			// With managed dialogs, onCreateDialog runs only the first time for an id, and later
			// taps reuse the same dialog with the date it last held.
			showDialog(ID_DATEPICKER);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than ID_DATEPICKER returns null.
		switch (id) {
		case ID_DATEPICKER:

			DatePickerDialog datepicker = new DatePickerDialog(this,
					myDateSetListener, myYear, myMonth, myDay);

			dialog = datepicker;
			break;
		}

		return dialog;
	}

	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String msg = "Year: " + String.valueOf(year) + "\nMonth: "
					+ String.valueOf(monthOfYear + 1) + "\nDay: "
					+ String.valueOf(dayOfMonth);

			// DatePicker months start at zero, hence the +1; 5 March 2000 arrives as monthOfYear 2
			// and becomes "5-3-2000", with no zero padding.
			fechaN.setText(String.valueOf(dayOfMonth) + "-"
					+ String.valueOf(monthOfYear + 1) + "-"
					+ String.valueOf(year));
			// This is the value the button handler checks and the task sends as nacimiento.
			nacimiento =  String.valueOf(dayOfMonth) + "-"
					+ String.valueOf(monthOfYear + 1) + "-"
					+ String.valueOf(year);
		}

	};


	/**
	 * AsyncTask that sends the registration data to the server and, on
	 * success, stores the login data and opens the main screen.
	 */
	private class Enviar_Registro extends AsyncTask<Context, Void, Boolean>{


		ProgressDialog dialog_ce;
		/**
		 * Set only when the server answers with a result other than "ok"; otherwise it stays null.
		 */
		String mensajeServidor;
		
		@Override
		protected void onPreExecute() {
			
			if(Registrar.this != null){
				// onPreExecute already runs on the UI thread, so runOnUiThread runs this block
				// straight away.
				Registrar.this.runOnUiThread(new Runnable() {
				
					public void run() {
					
						dialog_ce = new ProgressDialog(Registrar.this);
						dialog_ce.setMessage(Registrar.this.getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						// Back can dismiss the progress dialog, but the task keeps running.
						dialog_ce.setCancelable(true);
						dialog_ce.show();	
					}
				});
				
			}
			
		}

		@Override
		protected Boolean doInBackground(Context... params) {

		
			Boolean respuesta = false;
			
			// The form views are read on the background thread; perf is always "1", while appid
			// and munid come from preferences.
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("uname", un.getText().toString()));
			data.add(new BasicNameValuePair("pwd", pw.getText().toString()));
			data.add(new BasicNameValuePair("perf", "1"));
			data.add(new BasicNameValuePair("appid", cp.getString(MisPreferencias.APPID)));
			data.add(new BasicNameValuePair("nacimiento", nacimiento));
			data.add(new BasicNameValuePair("email", txtEmail.getText().toString()));
			data.add(new BasicNameValuePair("movil", movil.getText().toString()));
			data.add(new BasicNameValuePair("qrcid", qr));
			data.add(new BasicNameValuePair("munid", cp.getString(MisPreferencias.ID_MUNICIPIO)));
			data.add(new BasicNameValuePair("univid", id_universidad));
			data.add(new BasicNameValuePair("sexo", sexo));
			data.add(new BasicNameValuePair("ncontri", contribuyente.getText().toString()));
			
			try {
		
				// Unlike postTOjsonCodeIgniter, this tells a server refusal (its message is shown)
				// from no reply at all (onPostExecute shows "error").
				JSONObject item = CallsWebServices.postTOjsonCodeIgniterDataResponse(Registrar.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/login/signUp", data);

					// A null reply leaves respuesta false and mensajeServidor null, which leads to
					// the generic "error" message.
					if (item != null){
						if (item.getJSONObject("response").getString("result").equalsIgnoreCase("ok")) {
							// getJSONArray throws when "data" is missing or not an array, and the
							// catch turns that into false, so reaching this line makes respuesta
							// true.
							respuesta = item.getJSONArray("data") != null;
							// An empty data array throws here after respuesta was set true, and
							// the catch resets it to false.
							id_usu = item.getJSONArray("data").getJSONObject(0).getString("userid");
						} else {
							mensajeServidor = item.getJSONObject("response").getString("message");
						}
					}
			
			
			} catch (Exception e) {
				// Any failure while reading the reply ends as false, and a mensajeServidor already
				// read is kept.
				respuesta = false;
				
			}
			
			return respuesta;
		}

		@Override
		protected void onPostExecute(final Boolean respuesta) {

			if(Registrar.this != null){
				Registrar.this.runOnUiThread(new Runnable() {
				
					public void run() {
					
						// The progress dialog is closed before any outcome is handled.
						dialog_ce.dismiss();
						if(respuesta){
							// If the connection is lost by now, "error" is shown and nothing is
							// saved.
							if(acceso.comprobarConexion(context)){
								// The stored LOGIN flag and credentials mark the user as signed in
								// for later screens.
								cp.setBoolean(MisPreferencias.LOGIN, true);
								cp.setString(MisPreferencias.NOMBRE_USUARIO, un.getText().toString());
								cp.setString(MisPreferencias.CONTRASENA, pw.getText().toString());
								cp.setString(MisPreferencias.EMAIL, txtEmail.getText().toString());
								cp.setString(MisPreferencias.ID_USUARIO, id_usu);
							
								Intent intent = new Intent(Registrar.this, Portada.class);
								// CLEAR_TOP and NEW_TASK, together with finish(), keep Back from
								// returning to this form.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle b = new Bundle();
								b.putString("token", cp.getString(MisPreferencias.TOKEN));
								b.putString("idGoogle", cp.getString(MisPreferencias.ID_GOOGLE));
								b.putString("appid", cp.getString(MisPreferencias.APPID));
								b.putString("venimos", "inicio");
								b.putString("idMunicipio", cp.getString(MisPreferencias.ID_MUNICIPIO));
								b.putString("url", cp.getString(MisPreferencias.URLEncabezado));
								intent.putExtras(b);
								startActivity(intent);
								finish();
					
							}else{
								acceso.mostrarMensaje(context, "error");
							}
						}else if(mensajeServidor != null){
							Toast.makeText(getApplicationContext(), mensajeServidor, Toast.LENGTH_SHORT).show();
						}else{
							acceso.mostrarMensaje(context, "error");
						}
			
						}
				});
			}
		
		}
	}
	

	
	

}
