/*
 * Shows and edits the signed-in user's profile. The form fields start from the stored preferences,
 * and a web service supplies the provinces and municipalities for two linked spinners. Two
 * optional dialogs collect a new PIN or password into fields that stay null until accepted. On
 * save, required fields are checked and a background task builds and posts the parameters. On an
 * "ok" reply the sent values are copied back into the preferences and control returns to the main
 * screen. The spinner listeners, the dialogs and the save path share the selected names, the
 * location ids and the pending PIN and password through the activity's fields.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.notificaciones.Notificaciones;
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

/** Cargará el perfil del usuario activo
 *
 */
public class Perfil extends Activity {

	private Spinner sp_provincias, sp_municipios;
	private Button bto_atras, bto_cancelar, bto_guardar, bto_cambiarContrasena, bto_cambiarPIN;
	private TextView tv_textPIN, tv_tituloVentana;
	private EditText et_nombreUsu, et_contrasena, et_pin1, et_pin2, et_pin3, et_pin4, et_pin5, et_pin6,
	et_nombre, et_apellidos, et_cedula, et_mail, et_telefono, et_movil, et_fax, et_direccion, et_codigoPostal;	
	private Dialog dialogPIN, dialogContrasena;
	private PreferenciasUsuario pref;
	/**
	 * provinciaSelec and municipioSelec hold the names of the current location, seeded from the
	 * preferences; cargaDatos compares them with the stored names to decide whether location ids
	 * are sent. newPIN and newContrasena stay null until the matching dialog is accepted.
	 */
	private String TAG="Registro de usuario", IP_Govapps, provinciaSelec, newPIN, municipioSelec, newContrasena;
	/**
	 * Parsed provinces, each carrying its own municipalities; set when the province request
	 * finishes, and null if that JSON could not be parsed.
	 */
	private ArrayList<DatosSpiners> datosSpinner;
	/**
	 * Ids sent as provinciaid and localidadid; they are written only by the spinner code, so they
	 * keep their default of 0 if the province list never loads.
	 */
	private int idProv, idMuni;
	/**
	 * Last parameter list posted by ActualizaPerfil; after an "ok" reply
	 * actualizarPreferenciasUsuario reads it back, so the preferences take exactly the values that
	 * were sent.
	 */
	private ArrayList<NameValuePair> nuevosDatos = new ArrayList<NameValuePair>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_arriba_in,R.anim.transi_arriba_out);
		setContentView(R.layout.govapps_perfil);

		// pref has to exist before variables(), which fills the form and the two selection names
		// from it.
		pref=new PreferenciasUsuario(this);
		IP_Govapps=pref.getIP_Govapps();

		variables();
		escuchadores();
			
			// Without a connection the province list is never requested, so both spinners stay
			// empty and the location ids keep their defaults.
			if (Utils.checkInternetConnection(Perfil.this)){
				new CargaProvincias().execute();
			}else {
				Toast.makeText(this, "Necesita conexión a internet para cargar datos personales.",Toast.LENGTH_LONG).show();
			}

	}


	/**
	 * Binds the layout views, applies the same typeface to the labels, buttons and editable
	 * profile fields, and copies the stored profile into them.
	 */
	private void variables() {
		sp_provincias = (Spinner) findViewById(R.id.sp_provincias);
		sp_municipios = (Spinner) findViewById(R.id.sp_municipios);
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		// The save button is bound from the view whose id is bto_enviar.
		bto_guardar = (Button) findViewById(R.id.bto_enviar);
		bto_cambiarContrasena = (Button) findViewById(R.id.bto_cambiarContrasena);
		bto_cambiarPIN = (Button) findViewById(R.id.bto_cambiarPIN);
		et_nombreUsu = (EditText) findViewById(R.id.et_nombreUsu);
		et_contrasena = (EditText) findViewById(R.id.et_contrasena);
		tv_textPIN = (TextView) findViewById(R.id.tv_textPIN);
		et_pin1 = (EditText) findViewById(R.id.et_pin1);
		et_pin2 = (EditText) findViewById(R.id.et_pin2);
		et_pin3 = (EditText) findViewById(R.id.et_pin3);
		et_pin4 = (EditText) findViewById(R.id.et_pin4);
		et_pin5 = (EditText) findViewById(R.id.et_pin5);
		et_pin6 = (EditText) findViewById(R.id.et_pin6);
		et_nombre = (EditText) findViewById(R.id.et_nombre);
		et_apellidos = (EditText) findViewById(R.id.et_apellidos);
		et_cedula = (EditText) findViewById(R.id.et_cedula);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_telefono = (EditText) findViewById(R.id.et_telefono);
		et_movil = (EditText) findViewById(R.id.et_movil);
		et_fax = (EditText) findViewById(R.id.et_fax);
		et_direccion = (EditText) findViewById(R.id.et_direccion);
		et_codigoPostal = (EditText) findViewById(R.id.et_codigoPostal);
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);

		TipoLetra fuente = new TipoLetra(Perfil.this);
		bto_cambiarContrasena.setTypeface(fuente.sansation_bold());
		bto_cambiarPIN.setTypeface(fuente.sansation_bold());
		et_nombreUsu.setTypeface(fuente.sansation_bold());
		et_nombre.setTypeface(fuente.sansation_bold());
		et_apellidos.setTypeface(fuente.sansation_bold());
		et_cedula.setTypeface(fuente.sansation_bold());
		et_mail.setTypeface(fuente.sansation_bold());
		et_telefono.setTypeface(fuente.sansation_bold());
		et_movil.setTypeface(fuente.sansation_bold());
		et_fax.setTypeface(fuente.sansation_bold());
		et_direccion.setTypeface(fuente.sansation_bold());
		et_codigoPostal.setTypeface(fuente.sansation_bold());
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		bto_cambiarContrasena.setTypeface(fuente.sansation_bold());
		bto_cambiarPIN.setTypeface(fuente.sansation_bold());
		
		// Only the profile text fields get text here; the password and PIN views bound above are
		// left as the layout defines them.
		et_nombreUsu.setText(pref.getNick());
		et_nombre.setText(pref.getNombre());
		et_apellidos.setText(pref.getApellidos());
		et_cedula.setText(pref.getNumcedula());
		et_mail.setText(pref.getEmail());
		et_telefono.setText(pref.getTelefono());
		et_movil.setText(pref.getMovil());
		et_fax.setText(pref.getFax());
		et_direccion.setText(pref.getDireccion());
		et_codigoPostal.setText(pref.getCodigoPostal());
		// These stored names are what CargaProvincias later looks for when positioning the
		// spinners.
		municipioSelec=pref.getLocalidad();
		provinciaSelec=pref.getProvincia();
	}

	/**
	 * Back and cancel both go through salir, as the system back key does, so leaving this screen
	 * always restarts the main screen with this activity's extras.
	 */
	private void escuchadores() {
		bto_atras.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		bto_cancelar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		bto_guardar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The update request is only started when the three required fields are filled.
				if(validarDatos()){
					new ActualizaPerfil().execute();
				}
			}
		});
		bto_cambiarContrasena.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cambiarContrasena();
			}
		});
		bto_cambiarPIN.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cambiarPIN();
			}
		});
	}

	/**
	 * Builds a new dialog on every call, with three rows of six boxes: the current PIN, the new
	 * PIN and its repeat.
	 */
	protected void cambiarPIN() {
		dialogPIN = new Dialog(Perfil.this);
		dialogPIN.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPIN.setContentView(R.layout.govapps_dialogo_cambiar_pin);
		//cargamos variables
		TextView tv_titulo = (TextView) dialogPIN.findViewById(R.id.tv_titulo),
				tv_text1 = (TextView) dialogPIN.findViewById(R.id.tv_text1),
				tv_text2 = (TextView) dialogPIN.findViewById(R.id.tv_text2),
				tv_text3 = (TextView) dialogPIN.findViewById(R.id.tv_text3);
		TipoLetra fuente = new TipoLetra(Perfil.this);
		tv_titulo.setTypeface(fuente.sansation_bold());
		tv_text1.setTypeface(fuente.sansation_bold());
		tv_text2.setTypeface(fuente.sansation_bold());
		tv_text3.setTypeface(fuente.sansation_bold());
		// These final locals share names with the activity fields et_pin1 to et_pin6, and they
		// hide them here, so every watcher and the accept handler below work on the dialog's
		// boxes.
		final EditText et_pin1 = (EditText) dialogPIN.findViewById(R.id.et_pin1),
				et_pin2 = (EditText) dialogPIN.findViewById(R.id.et_pin2),
				et_pin3 = (EditText) dialogPIN.findViewById(R.id.et_pin3),
				et_pin4 = (EditText) dialogPIN.findViewById(R.id.et_pin4),
				et_pin5 = (EditText) dialogPIN.findViewById(R.id.et_pin5),
				et_pin6 = (EditText) dialogPIN.findViewById(R.id.et_pin6),
				et_new1_pin1=(EditText) dialogPIN.findViewById(R.id.et_new1_pin1),
				et_new1_pin2=(EditText) dialogPIN.findViewById(R.id.et_new1_pin2),
				et_new1_pin3=(EditText) dialogPIN.findViewById(R.id.et_new1_pin3),
				et_new1_pin4=(EditText) dialogPIN.findViewById(R.id.et_new1_pin4),
				et_new1_pin5=(EditText) dialogPIN.findViewById(R.id.et_new1_pin5),
				et_new1_pin6=(EditText) dialogPIN.findViewById(R.id.et_new1_pin6),
				et_new2_pin1=(EditText) dialogPIN.findViewById(R.id.et_new2_pin1),
				et_new2_pin2=(EditText) dialogPIN.findViewById(R.id.et_new2_pin2),
				et_new2_pin3=(EditText) dialogPIN.findViewById(R.id.et_new2_pin3),
				et_new2_pin4=(EditText) dialogPIN.findViewById(R.id.et_new2_pin4),
				et_new2_pin5=(EditText) dialogPIN.findViewById(R.id.et_new2_pin5),
				et_new2_pin6=(EditText) dialogPIN.findViewById(R.id.et_new2_pin6);
	 		
		// Each watcher moves focus to the next box after any change to its text, chaining the rows
		// in order: the sixth current box hands off to the first new box, and the sixth new box to
		// the first repeat box. The last repeat box has no watcher, so focus stays there.
		et_pin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin2.requestFocus();
			}
		});
		et_pin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin3.requestFocus();
			}
		});
		et_pin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin4.requestFocus();
			}
		});
		et_pin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin5.requestFocus();
			}
		});
		et_pin5.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_pin6.requestFocus();
			}
		});
		et_pin6.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_new1_pin1.requestFocus();
			}
		});
		et_new1_pin1.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new1_pin2.requestFocus();
				}
		});
		et_new1_pin2.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new1_pin3.requestFocus();
				}
		});
		et_new1_pin3.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new1_pin4.requestFocus();
				}
		});
		et_new1_pin4.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new1_pin5.requestFocus();
				}
		});
		et_new1_pin5.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new1_pin6.requestFocus();
				}
		});
		et_new1_pin6.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin1.requestFocus();
				}
		});
		et_new2_pin1.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin2.requestFocus();
				}
		});
		et_new2_pin2.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin3.requestFocus();
				}
		});
		et_new2_pin3.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin4.requestFocus();
				}
		});
		et_new2_pin4.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin5.requestFocus();
				}
		});
		et_new2_pin5.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						et_new2_pin6.requestFocus();
				}
		});
		Button bto_aceptar = (Button) dialogPIN.findViewById(R.id.bto_aceptar);
		bto_aceptar.setTypeface(fuente.sansation_bold());
		bto_aceptar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row's PIN is the six box texts joined in order, and an empty box simply
				// shortens the string. For example, boxes 1, 2, empty, 4, 5, 6 give "12456".
				String codigoPINactual=et_pin1.getText().toString()+et_pin2.getText().toString()
						+et_pin3.getText().toString()+et_pin4.getText().toString()+et_pin5.getText().toString()
						+et_pin6.getText().toString(),
						codigoPINnew1=et_new1_pin1.getText().toString()+et_new1_pin2.getText().toString()
						+et_new1_pin3.getText().toString()+et_new1_pin4.getText().toString()+et_new1_pin5.getText().toString()
						+et_new1_pin6.getText().toString(),
						codigoPINnew2=et_new2_pin1.getText().toString()+et_new2_pin2.getText().toString()
									+et_new2_pin3.getText().toString()+et_new2_pin4.getText().toString()+et_new2_pin5.getText().toString()
									+et_new2_pin6.getText().toString();
				// The two new rows must be equal and non-empty; otherwise both new rows are
				// cleared and the current row is kept.
				if(codigoPINnew1.equals(codigoPINnew2)&&!codigoPINnew1.equals("")&&!codigoPINnew2.equals("")){
					// The regex check keeps parseInt from seeing empty or non-digit text. The
					// comparison is numeric, so leading zeros drop out: "001234" parses to 1234
					// and matches a stored pin of 1234.
					if(codigoPINactual.matches("[0-9]+")&&Integer.parseInt(codigoPINactual)==pref.getPin()){
						// The new PIN is kept as the typed string and is only sent on the next
						// save; the preferences receive it as an int after the server accepts it.
						newPIN=codigoPINnew1;
						dialogPIN.dismiss();
					}else{
						// A wrong current PIN clears only the current row and leaves the new rows
						// as typed.
						Toast.makeText(Perfil.this, "Debe introducir el PIN actual correcto.", Toast.LENGTH_SHORT).show();
						et_pin1.setText("");
						et_pin2.setText("");
						et_pin3.setText("");
						et_pin4.setText("");
						et_pin5.setText("");
						et_pin6.setText("");
					}
				}else{
					Toast.makeText(Perfil.this, "El nuevo PIN debe coincidir", Toast.LENGTH_SHORT).show();
					et_new1_pin1.setText("");
					et_new1_pin2.setText("");
					et_new1_pin3.setText("");
					et_new1_pin4.setText("");
					et_new1_pin5.setText("");
					et_new1_pin6.setText("");
					et_new2_pin1.setText("");
					et_new2_pin2.setText("");
					et_new2_pin3.setText("");
					et_new2_pin4.setText("");
					et_new2_pin5.setText("");
					et_new2_pin6.setText("");
				}
			}
		});
		dialogPIN.show();
		
	}

	/**
	 * Builds a new password dialog on every call, with fields for the current password and the new
	 * one typed twice.
	 */
	protected void cambiarContrasena() {
		dialogContrasena = new Dialog(Perfil.this);
		dialogContrasena.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogContrasena.setContentView(R.layout.govapps_dialogo_cambiar_contrasena);
		//cargamos variables
		TextView tv_titulo = (TextView) dialogContrasena.findViewById(R.id.tv_titulo),
				tv_text1 = (TextView) dialogContrasena.findViewById(R.id.tv_text1),
				tv_text2 = (TextView) dialogContrasena.findViewById(R.id.tv_text2),
				tv_text3 = (TextView) dialogContrasena.findViewById(R.id.tv_text3);
		TipoLetra fuente = new TipoLetra(Perfil.this);
		tv_titulo.setTypeface(fuente.sansation_bold());
		tv_text1.setTypeface(fuente.sansation_bold());
		tv_text2.setTypeface(fuente.sansation_bold());
		tv_text3.setTypeface(fuente.sansation_bold());
		final EditText et_c_actual = (EditText) dialogContrasena.findViewById(R.id.et_c_actual),
				et_c_new1=(EditText) dialogContrasena.findViewById(R.id.et_c_new1),
				et_c_new2=(EditText) dialogContrasena.findViewById(R.id.et_c_new2);
		
		Button bto_aceptar = (Button) dialogContrasena.findViewById(R.id.bto_aceptar);
		bto_aceptar.setTypeface(fuente.sansation_bold());
		bto_aceptar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both new entries must be non-empty and identical, compared with case-sensitive
				// String.equals; the dialog fields are never cleared on failure.
				if(et_c_new1.getText().toString().equals(et_c_new2.getText().toString())&&
						!et_c_new1.getText().toString().equals("")&&!et_c_new2.getText().toString().equals("")){
					// The current password must match the stored one exactly before the new value
					// is accepted.
					if(et_c_actual.getText().toString().equals(pref.getContrasena())){
						// The new password is only held here; cargaDatos sends it as newpassword,
						// while still sending the stored password for authentication.
						newContrasena=et_c_new1.getText().toString();
						dialogContrasena.dismiss();
					}else{
						Toast.makeText(Perfil.this, "Debe introducir la contraseña actual correcta.", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Perfil.this, "La nueva contraseña debe coincidir",Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialogContrasena.show();
		
	}

	
 
	 /**
	  * Checks email, phone and address in that order and shows a toast for the first empty one
	  * only. The test is against "" alone, so a value made only of spaces passes.
	  */
	 protected boolean validarDatos() {
		 boolean val=false;
		 if(et_mail.getText().toString().equals("")){
			 Toast.makeText(Perfil.this, "El campo e-mail es obligatorio", Toast.LENGTH_SHORT).show();
		 }else{
			 if(et_telefono.getText().toString().equals("")){
				 Toast.makeText(Perfil.this, "El campo Teléfono es obligatorio", Toast.LENGTH_SHORT).show();
			 }else{
				 if(et_direccion.getText().toString().equals("")){
					 Toast.makeText(Perfil.this, "El campo dirección es obligatorio", Toast.LENGTH_SHORT).show();
				 }else {
					 val=true;
				 }
			 }
		 }
		 return val;
	}



	/**
	 * Builds the POST parameters for the profile update. The credentials always come from the
	 * preferences, never from the form. This runs inside the update task's doInBackground.
	 */
	private ArrayList<NameValuePair> cargaDatos() {
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user", pref.getNick()));
		param.add(new BasicNameValuePair("password", pref.getContrasena()));
		param.add(new BasicNameValuePair("devicetype", "1"));
		// newpassword is present only after the password dialog was accepted during this visit to
		// the screen.
		if (newContrasena!=null){
			param.add(new BasicNameValuePair("newpassword", newContrasena));
		}
		// Address, email and phone are always sent; mobile, fax and postal code are sent only when
		// non-empty, so an emptied field is left out of the request.
		param.add(new BasicNameValuePair("direccion", et_direccion.getText().toString()));
		param.add(new BasicNameValuePair("email", et_mail.getText().toString()));
		param.add(new BasicNameValuePair("telefono", et_telefono.getText().toString()));
		if(!et_movil.getText().toString().equals("")){
			param.add(new BasicNameValuePair("movil", et_movil.getText().toString()));
		}
		if(!et_fax.getText().toString().equals("")){
			param.add(new BasicNameValuePair("fax", et_fax.getText().toString()));
		}
		// Location ids are added when either selected name differs from the stored one, ignoring
		// case. If stored and selected are both "Madrid"/"Madrid", neither provinciaid nor
		// localidadid is sent.
		if(!municipioSelec.equalsIgnoreCase(pref.getLocalidad())||!provinciaSelec.equalsIgnoreCase(pref.getProvincia())){
			param.add(new BasicNameValuePair("provinciaid", String.valueOf(idProv)));
			param.add(new BasicNameValuePair("localidadid", String.valueOf(idMuni)));
		}
		if(!et_codigoPostal.getText().toString().equals("")){
			param.add(new BasicNameValuePair("codpostal", et_codigoPostal.getText().toString()));
		}
		// pin is present only after the PIN dialog was accepted.
		if(newPIN!=null){
			param.add(new BasicNameValuePair("pin", newPIN));
		}
		Log.v("pro: ", String.valueOf(idProv));
		Log.v("muni: ", String.valueOf(idMuni));
		return param;
		
	}
	/** actualiza las preferencias del usuario
	 * 
	 */
	public void actualizarPreferenciasUsuario(){
		// Walks the posted parameters and copies each recognized name into the preferences.
		// Entries it does not test for, such as user, password and devicetype, are skipped.
		for (int i = 0; i < nuevosDatos.size(); i++) {
			if (nuevosDatos.get(i).getName().equals("newpassword")) {
				pref.setContrasena(nuevosDatos.get(i).getValue());
			}
			if (nuevosDatos.get(i).getName().equals("direccion")) {
				pref.setDireccion(nuevosDatos.get(i).getValue());
			}
			// For the location, the stored name comes from the current selection and the stored id
			// is parsed from the value that was sent.
			if (nuevosDatos.get(i).getName().equals("localidadid")) {
				pref.setLocalidad(municipioSelec);
				pref.setIdLocalidad(Integer.parseInt(nuevosDatos.get(i).getValue()));
			}
			if (nuevosDatos.get(i).getName().equals("fax")) {
				pref.setFax(nuevosDatos.get(i).getValue());
			}
			if (nuevosDatos.get(i).getName().equals("telefono")) {
				pref.setTelefono(nuevosDatos.get(i).getValue());
			}
			if (nuevosDatos.get(i).getName().equals("provinciaid")) {
				pref.setProvincia(provinciaSelec);
				pref.setIdProvincia(Integer.parseInt(nuevosDatos.get(i).getValue()));
			}
			if (nuevosDatos.get(i).getName().equals("codpostal")) {
				pref.setCodigoPostal(nuevosDatos.get(i).getValue());
			}
			if (nuevosDatos.get(i).getName().equals("movil")) {
				pref.setMovil(nuevosDatos.get(i).getValue());
			}
			// The PIN string kept by the dialog is converted to an int here before it is stored.
			if (nuevosDatos.get(i).getName().equals("pin")) {
				pref.setPin(Integer.parseInt(nuevosDatos.get(i).getValue()));
			}
			if (nuevosDatos.get(i).getName().equals("email")) {
				pref.setEmail(nuevosDatos.get(i).getValue());
			}
			// grabaPreferencias runs inside the loop, once for each parameter, not once at the
			// end.
			pref.grabaPreferencias();
		}
	}

	/** Obtiene las provincias con sus municipios del JSON recibido; devuelve null si no se puede parsear
	 * @param respuesta JSON
	 */
	public ArrayList<DatosSpiners> parseaJSON(String respuesta) {

		// Expects an object holding two arrays: "tuplas" with province entries (nombre, id) and
		// "tuplas2" with municipality entries (nombre, idpro, id).
		ArrayList<DatosSpiners> dataSpiner = new ArrayList<DatosSpiners>();
		JSONObject dataItemsJSON;
		try {
			dataItemsJSON = new JSONObject(respuesta);
			JSONArray arrayDataSpi = dataItemsJSON.getJSONArray("tuplas");
			JSONArray arrayDataItem = dataItemsJSON.getJSONArray("tuplas2");
			
			// Municipalities are read into one flat list first, so they can be grouped under
			// provinces afterwards.
			ArrayList<DatosItems> itemList = new ArrayList<DatosItems>();
			if ( arrayDataItem.length() > 0){
				for(int j = 0; j < arrayDataItem.length(); j++){
					DatosItems item = new DatosItems();
					JSONObject itemJSON2 = arrayDataItem.getJSONObject(j);
					item.setItem(itemJSON2.getString("nombre"));
					item.setIdPadre(itemJSON2.getInt("idpro"));
					item.setId(itemJSON2.getInt("id"));
					itemList.add(item);
				}
			}
			if ( arrayDataSpi.length() > 0){
				for (int i = 0; i < arrayDataSpi.length(); i++) {
					JSONObject itemJSON = arrayDataSpi.getJSONObject(i);
					DatosSpiners itemSpi = new DatosSpiners();
					itemSpi.setHead(itemJSON.getString("nombre"));
					itemSpi.setId(itemJSON.getInt("id"));
					ArrayList<DatosItems> itemList2 = new ArrayList<DatosItems>();
					// Each province scans the whole flat list and keeps the entries whose idpro
					// equals its id. A municipality whose idpro matches no province is not
					// attached to any.
					for(int j = 0; j < itemList.size(); j++){
						if(itemList.get(j).getIdPadre()==itemSpi.getId()){
							itemList2.add(itemList.get(j));
						}
					}
					itemSpi.setItems(itemList2);
					dataSpiner.add(itemSpi);
				}
				// An empty "tuplas" array gives an empty list, not null; null is returned only
				// from the exception branch below.
				return dataSpiner;
			}else{
				return dataSpiner;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "error parseando JSON");
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Restarts Principal with this activity's intent extras, then finishes this activity; the
	 * closing transition is set after finish.
	 */
	public void salir(){
		Intent goPrincipal=new Intent(this, Principal.class);
		goPrincipal.putExtras(getIntent());
		startActivity(goPrincipal);
		finish();
		overridePendingTransition(R.anim.transi_abajo_in,R.anim.transi_abajo_out);
	}
	
	
	/**
	 * Fetches the province and municipality JSON with a GET, then fills and links the two spinners
	 * on the UI thread.
	 */
	private class CargaProvincias extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The province URL is used as it stands, while the update request below prefixes its
			// URL with IP_Govapps.
			return WebServices.callWSGET(URLs.URL_provincias);
		}

		@Override
		protected void onPostExecute(String data) {
			// cargamos los spinners con provincias y municipios
			datosSpinner = parseaJSON(data);
			// When parsing failed the spinners are left without adapters.
			if (datosSpinner != null) {
				final ArrayList<String> provincias = new ArrayList<String>();
				for (int i = 0; i < datosSpinner.size(); i++) {
					provincias.add(datosSpinner.get(i).getHead());
				}
				AdapterSpinner adapter1 = new AdapterSpinner(Perfil.this,
						R.layout.govapps_spinner_head,
						R.layout.govapps_spinner_item, provincias);
				sp_provincias.setAdapter(adapter1);
				final ArrayList<String> municipios = new ArrayList<String>();
				// The municipality spinner first lists the municipalities of the province at index
				// 0, whatever province is stored.
				for (int j = 0; j < datosSpinner.get(0).getItems().size(); j++) {
					municipios.add(datosSpinner.get(0).getItems().get(j).item);
				}
				AdapterSpinner adapter2 = new AdapterSpinner(Perfil.this,
						R.layout.govapps_spinner_head,
						R.layout.govapps_spinner_item, municipios);
				sp_municipios.setAdapter(adapter2);
				//posicionamos los  spiner en la provincia actual
				for(int i=0;i<provincias.size();i++){
					if(provincias.get(i).equals(provinciaSelec)){
						sp_provincias.setSelection(i);
						// Here idProv is the list position plus one, not the parsed id. For
						// example, a stored province found at position 2 gives idProv 3.
						idProv=i+1;
						break;
					}
				}
				// The stored municipality is searched in the index-0 province's list, and idMuni
				// is likewise its position plus one.
				for(int i=0;i<municipios.size();i++){
					if(municipios.get(i).equals(municipioSelec)){
						sp_municipios.setSelection(i);
						idMuni=i+1;
						break;
					}
				}
				// Choosing a province rebuilds the municipality list from that province and resets
				// idProv and idMuni to parsed server ids.
				sp_provincias.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						Log.v(TAG,"iten seleccionado " + String.valueOf(position));
						municipios.clear();
						int i;
						for (i = 0; i < datosSpinner.size(); i++) {
							if (provincias.get(position).equalsIgnoreCase(datosSpinner.get(i).getHead())) {
								// The chosen province's index is kept in the task field head, so
								// the municipality listener reads from the same province.
								head = i;
								idProv=datosSpinner.get(i).getId();
								// idMuni defaults to the first municipality of the chosen province
								// until a better match is found below.
								idMuni=datosSpinner.get(i).getItems().get(0).getId();
								break;
							}
						}
						for (i = 0; i < datosSpinner.get(head).getItems().size(); i++) {
							municipios.add(datosSpinner.get(head).getItems().get(i).item);
						}
						AdapterSpinner adapter2 = new AdapterSpinner(Perfil.this,
								R.layout.govapps_spinner_head,
								R.layout.govapps_spinner_item, municipios);
						sp_municipios.setAdapter(adapter2);
						// If the previously selected municipality name also exists in the new
						// province, it is reselected and its id is used.
						int pos=municipios.indexOf(municipioSelec);
						if(pos>=0){
							sp_municipios.setSelection(pos);
							idMuni=datosSpinner.get(head).getItems().get(pos).getId();
						}
						// Both names are refreshed from the spinner positions, and cargaDatos
						// compares these against the preferences.
						provinciaSelec=provincias.get(sp_provincias.getSelectedItemPosition());
						municipioSelec=municipios.get(sp_municipios.getSelectedItemPosition());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
				sp_municipios.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) {
						// Looks up the id of the chosen municipality by name in the province at
						// head. The loop does not stop at the first match, so with duplicate names
						// the last one wins.
						municipioSelec=municipios.get(sp_municipios.getSelectedItemPosition());
						for(int i=0;i<datosSpinner.get(head).getItems().size();i++){
							if(datosSpinner.get(head).getItems().get(i).getItem().equals(municipioSelec)){
								idMuni=datosSpinner.get(head).getItems().get(i).getId();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
			}
		}

		/**
		 * Index in datosSpinner of the currently chosen province; shared by both listeners and 0
		 * until a province is picked.
		 */
		int head;
	}

	/**
	 * Clase para almacenar los datos de los spiners
	 * 
	 */
	private class DatosSpiners {
		/**
		 * head is the province name shown in the spinner, id its server id, and items its
		 * municipalities as grouped by parseaJSON.
		 */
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

		public void setItems(ArrayList<DatosItems> items) {
			this.items = items;
		}

	}

	/**
	 * Clase para almacenar la información de los Items de la lista
	 * 
	 */
	private class DatosItems {

		/**
		 * item is the municipality name, id its server id, and idPadre the id of the province it
		 * was grouped under.
		 */
		private String item;
		private int id;
		private int idPadre;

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
     * Shows a progress dialog, builds and posts the update in the background, and then applies or
     * rejects it based on the reply.
     */
    private class ActualizaPerfil extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
                progresDialog = ProgressDialog.show(Perfil.this, "","Actualizando Perfil.");
        }

        @Override
        protected String doInBackground(Void... params) {
        	// The parameters go into nuevosDatos as well as into the request, so that after
        	// success the preferences are updated from exactly what was sent.
        	nuevosDatos= cargaDatos();
            return WebServices.callWSPost(IP_Govapps + URLs.URL_modificarusuario, nuevosDatos);
        }

        ProgressDialog progresDialog;
        @Override
        protected void onPostExecute(String respuesta) {
                // The progress dialog is dismissed first, so it closes on every outcome of the
                // reply handling below.
                progresDialog.dismiss();
                Log.v(TAG,"respuesta servlet " + respuesta);

                try {
                    // The reply must be a JSON object whose "resultado" is a string. "ok" in any
                    // letter case saves the data and leaves; any other value keeps the user on the
                    // screen with a toast.
                    JSONObject jRespuesta = new JSONObject(respuesta);
                    String aux = (String)jRespuesta.get("resultado");
                    if( aux.equalsIgnoreCase("ok")){
                    	actualizarPreferenciasUsuario();
                    	salir();
                	}else{
                    	Toast.makeText(Perfil.this,"No se han actualizado los datos!!\nCierre sesión y consúltelos en la web.",Toast.LENGTH_SHORT).show();
                		}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.v(TAG,"Error en el parseo de la respuesta de WS");
					Toast.makeText(Perfil.this,"No se han podido actualizar los datos.",Toast.LENGTH_SHORT).show();
				}
        }
    }

    /**
     * Posts the stored nick and password with an empty "smallshiuser" value. On "ok" it clears the
     * stored Google code, erases the user preferences, logs out of notifications and opens Login.
     */
    private class MandarCodeGoogle extends AsyncTask<Void, Void, String> {


        String nick;
        String contrasena;
        
		protected void onPreExecute() {
                progresDialog = ProgressDialog.show(Perfil.this,"","Saliendo ...");
                // This local pref hides the activity field and is used only to read the
                // credentials before the background call; the clearing below uses the activity's
                // pref.
                PreferenciasUsuario pref = new PreferenciasUsuario(Perfil.this);
                nick = pref.getNick();
                contrasena = pref.getContrasena();
        }
		private ProgressDialog progresDialog;
	
        @Override
        protected String doInBackground(Void... params) {

                ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
                datosWS.add(new BasicNameValuePair("user", nick));
                datosWS.add(new BasicNameValuePair("password", contrasena));
                datosWS.add(new BasicNameValuePair("smallshiuser", ""));
        
                return WebServices.callWSPost(IP_Govapps + URLs.URL_guardarUserMovilCode,datosWS);
        }



        @Override
        protected void onPostExecute(String respuesta) {
                progresDialog.dismiss();
                Log.v(TAG, "Respuesta guardar code " + respuesta);
                try {
                        JSONObject jRespuesta = new JSONObject(respuesta);
                        String aux = (String)jRespuesta.get("resultado");
                        // Unlike the profile update, this comparison with "ok" is case sensitive.
                        if( aux.equals("ok") ){
                        	// The "codeGoogle" entry is overwritten with an empty string in its
                        	// own preferences file, and commit writes it synchronously before the
                        	// user data is erased.
                        	SharedPreferences prefs = 
        			                getSharedPreferences("GovAppsCodeGoogle", Context.MODE_PRIVATE);
        					SharedPreferences.Editor editor = prefs.edit();
        			        editor.putString("codeGoogle", "");
        			        editor.commit();
                        	pref.borrarPreferencias();
                        	Notificaciones.logOut(Perfil.this);
                        	Intent goLogin = new Intent(Perfil.this,Login.class);
            				startActivity(goLogin);
            				finish();
                        }else{
                        	Toast.makeText(Perfil.this, "Registro de code incorrecto.", Toast.LENGTH_SHORT).show();
                        }
                } catch (JSONException e) {
					// A parse failure is only logged; the progress dialog is already gone and the
					// user stays on this screen.
					e.printStackTrace();
					Log.v(TAG,"Error en el parseo de la respuesta del server");
				}

        }
}

	
}
