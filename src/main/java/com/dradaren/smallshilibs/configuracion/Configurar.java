/*
 * Lets a signed-in user edit their account: name, phone, address, about text, password,
 * verification PIN, profile photo and push notification preferences, with shortcuts to card
 * payments, profile choice and sign-out. onCreate loads the stored values from CPreferencias into
 * fields, fills the form from them and only then attaches listeners. Each server exchange runs in
 * an inner AsyncTask that reads activity fields set by the UI (notid, pin_nuevo, pin_antiguo, bt,
 * id_usuario) and reports back on the UI thread, writing confirmed values into the same
 * preferences. Saving the form first passes comprobar_envio, then starts ComprobarListado and
 * UpdatePerfil; a successful update stores the form locally and logs in again with the saved
 * credentials.
 */
package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.smallshilibs.Cerrar_Sesion;
import com.dradaren.smallshilibs.ComprobarContrasena;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.herramientasImagenes.Base64;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every widget and loaded value is kept as a field, so the listeners and the inner tasks share
 * state by reading and writing these fields directly rather than through parameters.
 */
@SuppressLint("ValidFragment")
public class Configurar extends Activity {

		Context context;
		ImageView avatar;
		
		TextView correo,municipio_edit,perfil_edit;
		EditText nombre_usuario,telefono_relative,actual,nueva,nueva2,direccion_relative,status_relative;	
		RelativeLayout guardar,avatar_relative,relative_tarjetas;
		
		EditText pin_antiguo_relative,pin_nuevo_uno_relative,pin_nuevo_dos_relative;
			
		Button pin,municipio,perfil,cerrarsesion;
		/**
		 * Profile name shown in perfil_edit; actualizar_cambios reloads it from preferences, and
		 * onActivityResult re-reads it after ListaPerfil returns.
		 */
		String my_profile;
		/**
		 * valor gets "1" or "0" from the checkbox listeners; tipo_envio is "1" when both password
		 * fields are empty and "2" when both are filled, and comprobar_envio leaves it unchanged
		 * otherwise.
		 */
		String valor,tipo_envio;
		/**
		 * Set only by comprobar_pin once all PIN checks pass, then read by Enviar_Pin in the
		 * background.
		 */
		String pin_nuevo,pin_antiguo;
		/**
		 * Stored push flags loaded by traer_datos_txt; only the value 1 checks the matching
		 * checkbox, any other value leaves it unchecked.
		 */
		int notpro,notres,notped,notcon,notque,notami;
		
		String status,email,contrasenia;
		String telefono,direccion,coordenadas;
		
		String id_usuario;
		/**
		 * mi_avatar is either "no" for no photo or the avatar address; EnviarFoto overwrites it
		 * from its background thread.
		 */
		String mi_avatar,minombre;	
		LinearLayout LinearLayout01;
		
		boolean comprobar=false;
		Utils acceso = new Utils();
		CheckBox checkpro,checkres,checkped,checkcon,checkque,checkami,checkBox1;
		/**
		 * notid holds the key of the checkbox changed last, e.g. "notami"; ActualizarPerfil copies
		 * it and uses it both to choose the push type and as the preference key for the reply.
		 */
		String idMunicipio,nombreMunicipio,notid;
		Button btnAtras,fotoperfil,botonarriba;
		
		int tipo;
		
		private String TAG = "Configurar";
		
		/**
		 * Request codes for startActivityForResult; the photo requests use the literal codes 13
		 * (camera) and 14 (gallery) instead.
		 */
		private int LISTAR_MUNICIPIOS=1;
		private int LISTAR_PERFIL=2;
		
		Drawable mi_avatar_drawable;
		
		Dialog dialog_tipo;
		
		Dialog dialog_pin;
		/**
		 * Output file of the camera request, set in onContextItemSelected and read by foto_camara
		 * when request 13 comes back.
		 */
		Uri imageUri;
		CPreferencias cp;
		/**
		 * Current avatar bitmap, set by foto_camara or foto_galeria and compressed again by
		 * EnviarFoto for upload.
		 */
		Bitmap bt;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.configurar);
			context=this;
			
			// The same preferences file is read by traer_datos_txt and written by
			// guardarPreferenciasUsuario and the tasks.
			cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
			
			
			declarar_variables();
			actualizarAvatar();
			traer_datos_txt();
			// the form is filled before the listeners are set: checking the stored push flags
			// must not send them to the server as changes
			rellenar_datos();
			escuchadores();
			
			// When the stored municipality id equals "21" (ignoring case) the cards row is hidden,
			// so its click listener can never be reached.
			if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
				relative_tarjetas.setVisibility(RelativeLayout.GONE);
			}
		}
		
		/**
		 * A stored value of "no" shows the default drawable; any other value is treated as a URL
		 * and downloaded by Bajar_Imagen, which sets the image when it finishes.
		 * actualizar_cambios then refreshes the municipality and profile labels.
		 */
		private void actualizarAvatar() {
			mi_avatar = cp.getString(MisPreferencias.AVATAR);
			if(mi_avatar.equalsIgnoreCase("no")){
				mi_avatar_drawable = context.getResources().getDrawable(R.drawable.foto);
				avatar.setBackgroundDrawable(mi_avatar_drawable);
			}
			else{
				Bajar_Imagen descargar = new Bajar_Imagen();
				descargar.execute(mi_avatar);
			}
			actualizar_cambios();
		}
		
		@Override
		public void onResume (){
			super.onResume();
		}
		
		/*
		 * void <b>declarar_variables</b> ()
		 * <p>Encargada de declarar los componentes del layout en variables
		 * */	
		public void declarar_variables (){
			// Every later method uses these fields, so this must run right after setContentView
			// and before actualizarAvatar, which already touches avatar.
			avatar = (ImageView)findViewById(R.id.avatar);
			nombre =(TextView) findViewById(R.id.nombre);
			correo =(TextView) findViewById(R.id.correo);
			nombre_usuario = (EditText)findViewById(R.id.nuevon);	
			telefono_relative  = (EditText)findViewById(R.id.telefono); 	
			actual = (EditText)findViewById(R.id.actualc);	
			nueva = (EditText)findViewById(R.id.nuevac);
			nueva2 = (EditText)findViewById(R.id.nuevac2);
			direccion_relative  = (EditText)findViewById(R.id.direccion);
			avatar_relative  = (RelativeLayout)findViewById(R.id.avatar_relative);
			status_relative = (EditText)findViewById(R.id.sobre);
			guardar = (RelativeLayout)findViewById(R.id.guardar);	
			pin  = (Button)findViewById(R.id.pin);			
			municipio =(Button)findViewById(R.id.municipio);
			perfil = (Button)findViewById(R.id.perfil);
			cerrarsesion=(Button)findViewById(R.id.cerrarsesion);
			municipio_edit = (TextView)findViewById(R.id.municipio_edit);
			LinearLayout01 = (LinearLayout)findViewById(R.id.LinearLayout01);
			perfil_edit = (TextView)findViewById(R.id.perfil_edit);
			checkBox1 =(CheckBox)findViewById(R.id.checkBox1);
			
			checkpro= (CheckBox)findViewById(R.id.checkpro);
			checkres= (CheckBox)findViewById(R.id.checkres);
			checkped= (CheckBox)findViewById(R.id.checkped);
			checkcon= (CheckBox)findViewById(R.id.checkcon);
			checkque= (CheckBox)findViewById(R.id.checkque);
			checkami= (CheckBox)findViewById(R.id.checkami);
			
			relative_tarjetas=(RelativeLayout)findViewById(R.id.relative_tarjetas);
			
			// LinearLayout01 starts hidden and nothing in this activity shows it again.
			LinearLayout01.setVisibility(LinearLayout.GONE);
		}
		
		/*
		 * void <b>escuchadores</b> ()
		 * <p>Encargada de escuchar las acciones de los usuarios en la pantalla
		 * */	
		public void escuchadores (){
			
			relative_tarjetas.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					acceso.abrirMobilePago(Configurar.this, 12);
				}
			});
			
			cerrarsesion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sign-out receives the email and password loaded by traer_datos_txt, not the
					// values typed in the form.
					new Cerrar_Sesion(email, contrasenia, Configurar.this);
				}
			});
			
			checkami.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each checkbox listener records which flag changed in notid and its new state
					// in valor, then reaches actualizarPerfil through generarCookieThread; the
					// target is named only by the class and method strings, so renaming
					// actualizarPerfil or moving this class requires updating them.
					notid="notami";
					if(checkami.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			checkpro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notid="notpro";
					if(checkpro.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			checkres.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notid="notres";
					if(checkres.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			checkped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notid="notped";
					if(checkped.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			checkcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notid="notcon";
					if(checkcon.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			checkque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notid="notque";
					if(checkque.isChecked()){
						valor="1";
					}
					else{
						valor="0";
					}
					CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "actualizarPerfil", Configurar.this);
				}
			});
			
			avatar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The context menu is registered at click time and opened at once;
					// onCreateContextMenu builds it and onContextItemSelected handles the camera
					// or gallery choice.
					registerForContextMenu(avatar);
    				v.showContextMenu();
				}
			});
			
			municipio.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
				}
			});
			
			perfil.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On return, onActivityResult re-reads MY_PROFILE_NOMBRE from preferences for
					// LISTAR_PERFIL whatever the result code is.
					Intent intent = new Intent(context, ListaPerfil.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent,LISTAR_PERFIL);
				}
			});
			
			pin.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					crear_dialogo_pin();
				}
			});
			
			guardar.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Without a connection nothing is validated or sent. With one, comprobar_envio
					// must pass before ComprobarListado sends the municipality and updatePerfil is
					// reached by name through generarCookieThread, like the checkboxes.
					if (acceso.comprobarConexion(context)) {
						if(comprobar_envio()){							
 							ComprobarListado comprobar = new ComprobarListado();
 							comprobar.execute(context);
 							
 							CallsWebServices.generarCookieThread(Configurar.this, "com.dradaren.smallshilibs.configuracion.Configurar", "updatePerfil", Configurar.this);
						}
					}else{
						acceso.mostrarMensaje(context, "comprobar_conexion");
					}
				}
			});
		}
		
		/**
		 * Reached by name from the checkbox listeners; the task is started without a Context
		 * argument, which ActualizarPerfil never reads.
		 */
		public void actualizarPerfil(){
			ActualizarPerfil actualiza = new ActualizarPerfil();
			actualiza.execute();
		}
		
		/**
		 * Reached by name from the save button; UpdatePerfil reads the form fields directly rather
		 * than its argument.
		 */
		public void updatePerfil(){
			UpdatePerfil cambiarperfil = new UpdatePerfil();
			cambiarperfil.execute(this);
		}
		
		protected void guardarPreferencias(){
			cp.setString(MisPreferencias.ID_MUNICIPIO, idMunicipio);
			cp.setString(MisPreferencias.MUNICIPIO,nombreMunicipio);		
		}
		
		/**
		 * Checks run in order and the first failure shows its message and returns false. Example:
		 * actual "x" with nueva empty fails with rellenar_contrasena_nueva; actual empty with
		 * nueva "y" fails with rellenar_contrasena_antigua; all three password fields empty with
		 * phone "600123" passes.
		 */
		public boolean comprobar_envio(){
			boolean comprobar = false;

			// Accepts digits only, and also the empty string, so a blank phone passes.
			String regexStr = "^[0-9]*$";

			// matches("") is true only for empty text, so these tests check for empty fields. With
			// exactly one of the two fields filled, tipo_envio keeps its previous value.
			if (actual.getText().toString().matches("")
					&& nueva.getText().toString().matches("")) {
				tipo_envio = "1";
			}

			if (!actual.getText().toString().matches("")
					&& !nueva.getText().toString().matches("")) {
				tipo_envio = "2";
			}

			if (!actual.getText().toString().matches("")
					&& nueva.getText().toString().matches("")) {
				acceso.mostrarMensaje(context, "rellenar_contrasena_nueva");
			} else {
				if (!telefono_relative.getText().toString().matches(regexStr)) {
					acceso.mostrarMensaje(context, "formato_movil");
				} else if (actual.getText().toString().matches("")
						&& !nueva.getText().toString().matches("")) {
					acceso.mostrarMensaje(context,
							"rellenar_contrasena_antigua");
				} else if (!nueva.getText().toString().matches("")
						&& nueva2.getText().toString().matches("")) {
					acceso.mostrarMensaje(context,
							"rellenar_repetir_contrasena_antigua");
				} else if (!nueva2
						.getText()
						.toString()
						.equals(
								nueva.getText().toString())) {
					acceso.mostrarMensaje(context,
							"coincidir_contrasenas");
				} else {
					comprobar = true;
				}
			}
			return comprobar;
		}

		/**
		 * Copies every stored value into fields; must run after cp exists and before
		 * rellenar_datos, which only sets widgets whose values are non-null.
		 */
		public void traer_datos_txt(){
			id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
			mi_avatar = cp.getString(MisPreferencias.AVATAR);
			minombre = cp.getString(MisPreferencias.NOMBRE_USUARIO);
			email = cp.getString(MisPreferencias.EMAIL);
			contrasenia = cp.getString(MisPreferencias.CONTRASENA);
			status = cp.getString(MisPreferencias.STATUS);
			telefono = cp.getString(MisPreferencias.TELEFONO);
			direccion = cp.getString(MisPreferencias.DIRECCION);
			coordenadas = cp.getString(MisPreferencias.ENVIO_COORDENADAS);
			notpro  = cp.getInt(MisPreferencias.NOT_PRO);
			notres  = cp.getInt(MisPreferencias.NOT_RES);
			notped  = cp.getInt(MisPreferencias.NOT_PED);
			notcon  = cp.getInt(MisPreferencias.NOT_CON);
			notque  = cp.getInt(MisPreferencias.NOT_QUE);
			notami  = cp.getInt(MisPreferencias.NOT_AMI);
			nombreMunicipio = cp.getString(MisPreferencias.MUNICIPIO);
			idMunicipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
			my_profile=cp.getString(MisPreferencias.MY_PROFILE_NOMBRE);
		}
		
		private void rellenar_check_notificaciones(){
			if(notpro==1){
				checkpro.setChecked(true);
			}
			else
			{
				checkpro.setChecked(false);
			}
			if(notres==1){
				checkres.setChecked(true);
			}
			else
			{
				checkres.setChecked(false);
			}
			if(notped==1){
				checkped.setChecked(true);
			}
			else
			{
				checkped.setChecked(false);
			}
			if(notcon==1){
				checkcon.setChecked(true);
			}
			else
			{
				checkcon.setChecked(false);
			}
			if(notque==1){
				checkque.setChecked(true);
			}
			else
			{
				checkque.setChecked(false);
			}
			if(notami==1){
				checkami.setChecked(true);
			}
			else
			{
				checkami.setChecked(false);
			}	
		}
		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		    super.onCreateContextMenu(menu, v, menuInfo);
		    MenuInflater inflater = this.getMenuInflater();
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    // The same menu_ctx_etiqueta menu serves any registered view, and here only avatar is
		    // registered.
		    inflater.inflate(R.menu.menu_ctx_etiqueta, menu);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Option 1 starts the camera writing to a new file in external storage named
			// System.currentTimeMillis() plus ".jpg", and keeps its Uri in imageUri for
			// foto_camara. Option 2 opens the image picker under request 14. Returning false for
			// other items lets the framework handle them.
			boolean procesado = true;
			if (item.getItemId() == R.id.CtxLblOpc1) {
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				imageUri = Uri.fromFile(photo);
				startActivityForResult(intent,13);
			}
			else if (item.getItemId() == R.id.CtxLblOpc2) {
				Intent ii = new Intent(Intent.ACTION_PICK);
 				ii.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"vnd.android.cursor.dir/image");
 				startActivityForResult(ii,14);
			}
			else
			{
				procesado = false;
			}
			return procesado;
		}
	
		@Override
		public void onPause(){
			super.onPause();
		}
		
		@Override
		public void onStop(){
			super.onStop();
			onDestroy();
		}
		
		@Override
		public void onDestroy(){
			super.onDestroy();
			
		}
		
		public void crear_dialogo_pin(){
			// A new dialog is built each time the PIN button is pressed, and the three EditText
			// fields are reassigned to it, so comprobar_pin always reads the dialog currently
			// open.
			dialog_pin = new Dialog(context);
			dialog_pin.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_pin.setContentView(R.layout.dialog_pin);
			dialog_pin.setTitle("Código Verificación"); 
			
			pin_antiguo_relative = (EditText)dialog_pin.findViewById(R.id.cuadro1);
			pin_nuevo_uno_relative = (EditText)dialog_pin.findViewById(R.id.cuadro2);
			pin_nuevo_dos_relative = (EditText)dialog_pin.findViewById(R.id.cuadro3);
			Button aceptar =(Button)dialog_pin.findViewById(R.id.aceptar);
			
			aceptar.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					if(comprobar_pin()){						
						Utils objAcceso = new Utils();
						if(objAcceso.comprobarConexion(context))
						{
							Enviar_Pin enviar = new Enviar_Pin();
							enviar.execute();
						}
						else
						{
							acceso.mostrarMensaje(context, "comprobar_conexion");
						}
					}
				}
			});
			
			pin_antiguo_relative.requestFocus();
			pin_antiguo_relative.addTextChangedListener(new TextWatcher() {			
				public void afterTextChanged(Editable arg0) {}
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				@SuppressLint("DefaultLocale")	
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {						
					// When the old PIN reaches 4 characters focus moves to the first new-PIN box,
					// and from there to the confirmation box; these watchers only move focus and
					// do not limit the length.
					if(pin_antiguo_relative.length()==4){   
						pin_nuevo_uno_relative.requestFocus();
					}
				}
			});
			
			pin_nuevo_uno_relative.addTextChangedListener(new TextWatcher() {			
				public void afterTextChanged(Editable arg0) {}
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {						
					if (pin_nuevo_uno_relative.length() == 4) {
						pin_nuevo_dos_relative.requestFocus();
					}
				}
			});
			
			dialog_pin.show();
		}
		
		/**
		 * Called only after UpdatePerfil succeeds; copies the form values and mi_avatar into
		 * preferences, and replaces the stored password only when a new one was typed.
		 */
		public void guardarPreferenciasUsuario(){
			cp.setString(MisPreferencias.NOMBRE_USUARIO,nombre_usuario.getText().toString());
			cp.setString(MisPreferencias.STATUS,status_relative.getText().toString());
			cp.setString(MisPreferencias.TELEFONO,telefono_relative.getText().toString());
			cp.setString(MisPreferencias.AVATAR,mi_avatar);		
			cp.setString(MisPreferencias.DIRECCION,direccion_relative.getText().toString());
			// the new password, which the login that follows (ComprobarContrasena) sends
			if(!nueva.getText().toString().equals("")){
				cp.setString(MisPreferencias.CONTRASENA,nueva.getText().toString());
			}
			acceso.mostrarMensaje(context, "cambios_guardados");
		}
		
		/**
		 * Checks in order that old PIN, new PIN and confirmation are non-empty, then that new PIN
		 * equals confirmation ignoring case; only then are pin_nuevo and pin_antiguo set. Example:
		 * old "1234", new "5678", confirmation "5679" shows coincidir_pin and returns false.
		 */
		public boolean comprobar_pin() {
			boolean comprobar = false;
			if (pin_antiguo_relative.getText().toString().matches("")) {
				acceso.mostrarMensaje(context, "rellenar_pin_antiguo");
			} else {
				if (pin_nuevo_uno_relative.getText().toString().matches("")) {
					acceso.mostrarMensaje(context, "rellenar_pin_nuevo_uno");
				} else {
					if (pin_nuevo_dos_relative.getText().toString().matches("")) {
						acceso.mostrarMensaje(context, "rellenar_pin_nuevo_dos");
					} else {
						if (!pin_nuevo_uno_relative.getText().toString()
								.equalsIgnoreCase(pin_nuevo_dos_relative.getText().toString())) {
							acceso.mostrarMensaje(context, "coincidir_pin");
						} else {
							pin_nuevo = pin_nuevo_uno_relative.getText().toString();
							pin_antiguo = pin_antiguo_relative.getText().toString();
							comprobar = true;
						}
					}

				}
			}
			return comprobar;
		}
		
		//Funciones para rellenar el formulario
		TextView nombre;
		/**
		 * Each widget is filled only when its stored value is non-null, so missing values keep the
		 * layout defaults; nombre must already be bound by declarar_variables.
		 */
		public void rellenar_datos(){
			if(minombre!=null){
				nombre_usuario.setText(minombre);
				nombre.setText(minombre);
			}
			if (nombreMunicipio!=null) {
				municipio_edit.setText(nombreMunicipio);
			}
			if(my_profile!=null){
				perfil_edit.setText(my_profile);
			}
			if(email!=null){
				correo.setText(email);
			}
			if(direccion!=null){
				direccion_relative.setText(direccion);
			}
			if(status!=null){
				status_relative.setText(status);
			}
			if(telefono!=null){
				telefono_relative.setText(telefono);
			}
			// checkBox1 only reflects whether stored coordinates exist, not what they are.
			if(coordenadas!=null){
				checkBox1.setChecked(true);
			}
			else
			{
				checkBox1.setChecked(false);
			}
			
			rellenar_check_notificaciones();
		}
		
		//respuestas
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The chosen municipality only updates the fields and labels here; ComprobarListado
			// sends idMunicipio on the next save.
			if(requestCode==LISTAR_MUNICIPIOS){
				if(data!=null){
					Bundle bundle = data.getExtras();
					idMunicipio=bundle.getString("idMunicipio");
					nombreMunicipio=bundle.getString("nombreMunicipio");
					actualizar_cambios();
				}
			}
			if(requestCode==LISTAR_PERFIL){
				perfil_edit.setText(cp.getString(MisPreferencias.MY_PROFILE_NOMBRE));
			}
			// The camera result is used only with RESULT_OK, while the gallery result is used
			// whenever data is non-null.
			if(requestCode==13 && resultCode==RESULT_OK){
				foto_camara();
			}
			else if(requestCode==14){
				if(data!=null){
					foto_galeria(data);
					}
			}
		}
		
		/**
		 * Resolves the picked Uri to a file path through the MediaStore DATA column, decodes it,
		 * copies the file with DuplicarArchivo and decodes the copy. The copy is measured, deleted
		 * and its bitmap becomes bt, which is shown and uploaded.
		 */
		private void foto_galeria(Intent data){
			Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor.moveToFirst()) { 
			String photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			if (photoPath == null) {
			} else {
				File imgFile = new  File(photoPath);
				if(imgFile.exists()){
					Uri selectedImagen = Uri.fromFile(imgFile);
					context.getContentResolver().notifyChange(selectedImagen, null);
					ContentResolver ccontexres =context.getContentResolver();
					Utils objAcceso = new Utils();
					bt = objAcceso.obtenerBitmapCamara(selectedImagen, ccontexres);
					
					Bitmap nuevoBitmap = null;
					File file2 = null;
					try {
						FileInputStream flujo = new FileInputStream(imgFile);				
						String direccion_nueva = objAcceso.DuplicarArchivo(flujo);					
						file2 = new File(direccion_nueva);					
						Uri uri2 = Uri.fromFile(file2);			
						context.getContentResolver().notifyChange(uri2, null);
						ContentResolver conte = context.getContentResolver();	
						nuevoBitmap = objAcceso.obtenerBitmapCamara(uri2, conte);	
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					
					// The limit is 800 * 1024 = 819,200 bytes. Quality drops by 3 before each
					// compress, so passes run at 100, 97, 94 and so on; starting streamLenght at
					// the limit forces at least one pass. A 1,000,000-byte result at 100 triggers
					// another pass at 97. The loop only measures sizes: nuevoBitmap itself is
					// unchanged and EnviarFoto compresses bt again at 90.
					int MAX_IMAGE_SIZE = 800 * 1024;
					int compressQuality = 103;
					int streamLenght = MAX_IMAGE_SIZE;
					FileDescriptor fd = new FileDescriptor();		
					
					// Recomprime bajando la calidad hasta quedar por debajo del tamaño máximo
					while (streamLenght >= MAX_IMAGE_SIZE) {
						ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
						compressQuality -= 3;
						nuevoBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
						byte[] bmpPicByteArray = bmpStream.toByteArray();				
						streamLenght = bmpPicByteArray.length;
						String base64 = Base64.encodeBytes(bmpPicByteArray);	
						try {
							bmpStream.flush();
							bmpStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only the duplicated file is deleted; the picked original stays.
					file2.delete();				
					bt = nuevoBitmap;	
					WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();
					acceso.RegristrarReferenciaDebilBitmap(nuevoBitmap, objReferenciaDebilBitmaps);
					
					avatar.setImageBitmap(bt);
					enviar_foto(objAcceso);
				}
				}
			}
		}
		
		/**
		 * Decodes the camera file, reads its EXIF orientation from the file path and rotates when
		 * getDegree gives a non-zero angle, then shows and uploads the result. EXIF read errors
		 * are only logged, so the unrotated bitmap is still sent; any other exception skips
		 * display and upload.
		 */
		private void foto_camara(){
			Uri selectedImage = imageUri;
			context.getContentResolver().notifyChange(selectedImage, null);
			ContentResolver cr = context.getContentResolver();
			try {
				Utils objAcceso = new Utils();
				bt = objAcceso.obtenerBitmapCamara(selectedImage, cr);
				try {
					ExifInterface exif = new ExifInterface(imageUri.getPath());
					String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		
					if (bt != null && exifOrientation != null) {
						float degree = getDegree(exifOrientation);
						if(degree != 0){
							bt = createRotatedBitmap(bt, degree);				
						}
					}
			    } catch (FileNotFoundException e) {
			        e.printStackTrace();
			    } catch (IOException e) {
			        e.printStackTrace();
				} 
				avatar.setImageBitmap(bt);
				enviar_foto(objAcceso);
				} 
		    catch (Exception e) {
				 Log.e("Camera", e.toString());
			}	
		}
		
		private void enviar_foto(Utils objAcceso){
			if (objAcceso.comprobarConexion(context)) {
				EnviarFoto enviarfoto = new EnviarFoto();
				enviarfoto.execute(context);
			} else {
				acceso.mostrarMensaje(context, "comprobar_conexion");
			}
		}
	
	    /**
	     * Maps the EXIF orientation values "6" to 90, "3" to 180 and "8" to 270 degrees; every
	     * other value, including "1", gives 0.
	     */
	    public static float getDegree(String exifOrientation){
	        float degree = 0;
	        if (exifOrientation.equals("6")) {
	            degree = 90;
	        } else if (exifOrientation.equals("3")) {
	            degree = 180;
	        } else if (exifOrientation.equals("8")) {
	            degree = 270;
	        }
	        return degree;
	    }
	
	    /**
	     * Returns null for degree 0, so callers must pass a non-zero angle, as foto_camara does.
	     * Rotating a 400x300 bitmap by 90 gives a 300x400 one.
	     */
	    public static Bitmap createRotatedBitmap(Bitmap bm, float degree){
	        Bitmap bitmap = null;
	        if(degree != 0){
	            Matrix matrix = new Matrix();
	            matrix.preRotate(degree);
	            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	        }
	        return bitmap;
	    }
	
		/**
		 * Re-creates cp and re-reads the profile name from preferences, while the municipality
		 * label comes from the nombreMunicipio field.
		 */
		public void actualizar_cambios(){
			cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
			my_profile=cp.getString(MisPreferencias.MY_PROFILE_NOMBRE);
			if (nombreMunicipio!=null) {
				municipio_edit.setText(nombreMunicipio);
			}
			if(my_profile!=null){
				perfil_edit.setText(my_profile);
			}
		}
	
		/*
		 ASINCRONOS 
		 CLASS ActualizarPerfil
		 
		 CLASS UpdatePerfil
		 
		 class Enviar_Pin
		 * */
		
		@Override
		public void finish() {
			super.finish();
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so registering it first means the following call always finds it
			// registered.
			if (CallsWebServices.objBroadcast != null) {
				registerReceiver(CallsWebServices.objBroadcast,
						new IntentFilter("RecibirPreferencias"));
				unregisterReceiver(CallsWebServices.objBroadcast);
			}
		}
		
		//CHECKBOCKS		

		private class ActualizarPerfil extends AsyncTask<Context, Void, JSONArray>{
			/**
			 * Copied when the task object is created, so a later toggle that changes the outer
			 * notid does not change what this task sends or stores.
			 */
			String notid = Configurar.this.notid;
			@Override
			protected void onPreExecute() {	

			}
			
			@Override
			protected JSONArray doInBackground(Context... params) {
				
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				try {
					// enviar stays 0 when notid matches none of the keys; only pushid is posted.
					int enviar=0;
					if (notid.equalsIgnoreCase("notami")) {
						enviar=Enumerados.PREFERENCIAS_PUSH_AMISTAD;
					} else if(notid.equalsIgnoreCase("notpro")){
						enviar=Enumerados.PREFERENCIAS_PUSH_PROMOCION;
					} else if(notid.equalsIgnoreCase("notped")){
						enviar=Enumerados.PREFERENCIAS_PUSH_PEDIDOS;
					} else if(notid.equalsIgnoreCase("notres")){
						enviar=Enumerados.PREFERENCIAS_PUSH_RESERVAS;
					} else if(notid.equalsIgnoreCase("notcon")){
						enviar=Enumerados.PREFERENCIAS_PUSH_CONTACTO_ADMIN;
					} else if(notid.equalsIgnoreCase("notque")){
						enviar=Enumerados.PREFERENCIAS_PUSH_QUEDADAS;
					}
					data.add(new BasicNameValuePair("pushid", String.valueOf(enviar)));
				} catch (Exception e) {
				}
				CallsWebServices objllamadas = CallsWebServices.getInstance();
	        	return objllamadas.postTOjsonCodeIgniter(Configurar.this, cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/notificacion/updatePreferenciasPush",data);
			}
			@Override
			protected void onPostExecute(final JSONArray resultado) {	
				if(Configurar.this!=null){
					Configurar.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(resultado!=null){
									// Only the first element is read. A status of "INSERT" stores
									// 1 under the key held in notid and any other status stores 0,
									// so the server reply decides the stored flag; a null reply
									// leaves the preference untouched.
									JSONObject obj = resultado.getJSONObject(0);
									String status= obj.getString("status");
									Log.v(TAG+".status", status);
									int valor=0; 
									if (status.equalsIgnoreCase("INSERT")) {
										valor=1;
									}
									cp.setInt(notid, valor);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		
		private class Bajar_Imagen extends AsyncTask<String, Void, Bitmap> {
			
			Boolean ok;
		
			@Override
			protected void onPreExecute() {				
				
			}
		
			@Override
			protected Bitmap doInBackground(String... params) {	
				Bitmap bmImg = null;
				String url = params[0];
				try {
					URL myFileUrl = new URL(url);
					Log.v("Configurar.url", url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					
					// options is freshly created, so outHeight and outWidth are 0 here, the branch
					// is skipped and inSampleSize is 3. With a 1600 px side the formula would give
					// log(400/1600)/log(0.5) = 2, so scale 2^2 = 4.
					int scale = 3;
					BitmapFactory.Options options = new BitmapFactory.Options();
					if (options.outHeight > 100 || options.outWidth > 100) {
						scale = (int) Math.pow(2,(int) Math.round(Math.log(400/(double) Math.max(options.outHeight,options.outWidth)) / Math.log(0.5)));
					}
					options.inSampleSize = scale;	
					// An IOException is swallowed and leaves bmImg null, which onPostExecute still
					// sets on avatar.
					bmImg = BitmapFactory.decodeStream(is, null, options);		
					is.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					
				}
				return bmImg;
			}
		
			@Override
			protected void onPostExecute(final Bitmap imagen) {
				if(Configurar.this!=null){
					Configurar.this.runOnUiThread(new Runnable() {
						public void run() {
							avatar.setImageBitmap(imagen);
							WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();
							acceso.RegristrarReferenciaDebilBitmap(imagen,objReferenciaDebilBitmaps);
						}
					});
				}
			}
		}
		
		/*
		 * Clase <b>ComprobarListado</b>
		 * <p> Envía al servidor el municipio del usuario y comprueba la respuesta
		 * */ 
		private class ComprobarListado extends AsyncTask< Context, Void , String > {
		        		        		
			String resultado;
			ProgressDialog dialog_ce;
			@Override
		        protected void onPreExecute() {
		        		// A cancelable progress dialog shows while the municipality is sent;
		        		// onPostExecute dismisses it.
		        		dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage(context.getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
		        }
			
			@Override
			protected String doInBackground(Context... params) {						
							
				Dame_JSON par = new Dame_JSON();
				par.anadir_parametros("idusu",id_usuario);
				par.anadir_parametros("idmun",idMunicipio);

				// Sends the user id and municipality id; a null reply returns null, which
				// onPostExecute reports as "error".
				String res=par.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"municipios/changeMuncipio.php");
				
				if(res==null){
					return null;
				}
				Log.v("ListadoMunicipios.municipios",res);
				
				try {
					JSONObject json = new JSONObject(res);
					if(json != null){
						// Each pass reads the same key, so resultado ends as the "resultado"
						// value; a missing key is logged and leaves resultado null.
						for(int i=0;i<json.length();i++){
							resultado = json.getString("resultado");				
						}
					}
				}
				catch (JSONException e) {
					Log.e("log_tag","Error0 parsing data "+e.toString());
				}
				return resultado;
			}
				
		    protected void onPostExecute(final String textoResultado) {		    			    	    	
		    	if(Configurar.this!=null){
					Configurar.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog_ce.dismiss();
							// Only "ok", ignoring case, is silent; any other value, including
							// null, shows the error message.
							if ("ok".equalsIgnoreCase(textoResultado)) {
							} else {
								acceso.mostrarMensaje(context, "error");
					        }
						}
					});
				}
		    }
		}	
		
		private class UpdatePerfil extends AsyncTask<Context, Void, JSONArray> {

			String mensajeServidor;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected JSONArray doInBackground(Context... params) {

				// Passwords are hashed with Utils.convertirMD5 and sent only when typed; name,
				// phone, about text and address are always sent, even when empty.
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

				if (!actual
						.getText()
						.toString()
						.equalsIgnoreCase("")) {
					data.add(new BasicNameValuePair("oldPassword",Utils.convertirMD5(actual.getText().toString())));
				}

				if (!nueva
						.getText()
						.toString()
						.equalsIgnoreCase("")) {
					data.add(new BasicNameValuePair("newPassword",Utils.convertirMD5(nueva.getText().toString())));
				}

				data.add(new BasicNameValuePair("userName",nombre_usuario
						.getText().toString()));
				data.add(new BasicNameValuePair("userPhone",telefono_relative
						.getText().toString()));
				data.add(new BasicNameValuePair("userAboutMe",status_relative
						.getText().toString()));
				data.add(new BasicNameValuePair("userAddress",direccion_relative
						.getText().toString()));

				JSONArray array = null;
				try {
					// Unlike postTOjsonCodeIgniter, this tells a server refusal (its message is
					// shown) from no reply at all (onPostExecute shows "error").
					JSONObject item = CallsWebServices
							.postTOjsonCodeIgniterDataResponse(
									Configurar.this,
									cp.getString(MisPreferencias.URLEncabezado)
											+ Enumerados.UrlApiCodeIgniterSmallshi
											+ "/usuario/updateUserInfo", data);
					if (item != null) {
						// A non-null array signals success; a non-ok result keeps the server
						// message instead. Any exception, including a missing "data" array, leaves
						// both null, which onPostExecute shows as "error".
						if (item.getJSONObject("response").getString("result").equalsIgnoreCase("ok")) {
							array = item.getJSONArray("data");
						} else {
							mensajeServidor = item.getJSONObject("response").getString("message");
						}
					}
				} catch (Exception e) {
				}
				return array;
			}

			protected void onPostExecute(final JSONArray respuesta) {
				if (Configurar.this != null) {
					Configurar.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (respuesta != null) {
								// Preferences are written first, so the login that follows reads
								// the new password and profile values from them.
								guardarPreferenciasUsuario();
								ComprobarContrasena comp = new ComprobarContrasena(
										Configurar.this,
										cp.getString(MisPreferencias.EMAIL),
										cp.getString(MisPreferencias.CONTRASENA),
										cp.getString(MisPreferencias.TOKEN),
										cp.getString(MisPreferencias.ID_GOOGLE),
										cp.getInt(MisPreferencias.FECHA_PUBLICIDAD),
										1,
										cp.getString(MisPreferencias.APPID));
								comp.comprobarContrasena();
							} else if (mensajeServidor != null) {
								// mensajeServidor was set on the background thread in
								// doInBackground and is read here after it completes.
								Toast.makeText(getApplicationContext(), mensajeServidor, Toast.LENGTH_SHORT).show();
							} else {
								acceso.mostrarMensaje(context, "error");
							}
						}
					});
				}
			}
		}

		
private class Enviar_Pin extends AsyncTask< Void, Void, String >{//aqui estoy enviando el pin nuevo cuando se activa el boton del dialog
			
			String res;
			
			@Override
			protected void onPreExecute() {

				}
			@Override
			protected String doInBackground(Void... params) {			
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
				// The PINs go as typed, together with the user id loaded from preferences.
				postParameters.add(new BasicNameValuePair("PINAntiguo",pin_antiguo));
				postParameters.add(new BasicNameValuePair("PINNuevo",pin_nuevo));
				postParameters.add(new BasicNameValuePair("userid",id_usuario));
				
				try{						
					// Any exception, including a null reply before toString, leaves res null,
					// which onPostExecute reports as "error".
					res=Dame_JSON.executeHttpPost(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"cambiarPIN.php",postParameters).toString();
				}
				catch(Exception ex){
					
				}
				return res;
			}
			protected void onPostExecute(final String respuesta){
	        	if (Configurar.this!=null) {
	        		Configurar.this.runOnUiThread(new Runnable() {
						public void run() {
							if (respuesta == null) {
								acceso.mostrarMensaje(context, "error");
								return;
							}
							// Line breaks are removed, so a reply of "1\n" counts as "1". "0"
							// shows pin_incorrecto, "1" shows a dialog whose OK closes the PIN
							// dialog, and any other reply shows nothing.
							String textosin= respuesta.replaceAll("[\n\r]","");
				        	if (textosin.equals("0")) {
				        		acceso.mostrarMensaje(context, "pin_incorrecto");
				        	}
				        	if (textosin.equals("1")) {
				        		AlertDialog.Builder myDialog=new AlertDialog.Builder(context);
				        		myDialog.setTitle("Cambiar Pin");
				        		myDialog.setIcon(R.drawable.icono_smallshi);
				        		myDialog.setMessage("Pin cambiado correctamente");
				        		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        		public void onClick(DialogInterface arg0, int arg1) {
				        		dialog_pin.dismiss();	
				        		}
				        				       		
				        		});
				        		myDialog.show();
				        	}
						}
					});
				}				
			}
		}

		/*
		 * Clase <b>EnviarFoto</b>
		 * <p> Envía la foto de perfil al servidor y recupera la dirección del nuevo avatar.
		 * */		
		private class EnviarFoto extends AsyncTask< Context, Integer , String > implements DialogInterface.OnDismissListener{
		        		
			@Override
		    protected void onPreExecute() {
				
		    }
			
			@Override
			protected String doInBackground(Context... params) {
				String s=null;
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				// bt must be non-null here; foto_camara and foto_galeria set it before calling
				// enviar_foto.
				bt.compress(Bitmap.CompressFormat.JPEG, 90, bao);
				byte[] ba = bao.toByteArray();
				String fotito = Base64.encodeBytes(ba);
				
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("idend",id_usuario));
				postParameters.add(new BasicNameValuePair("photofile",fotito));
				
				try{							
					// After the upload the profile is fetched to learn the new avatar address.
					// mi_avatar is reset to "no" first, so a reply with no rows yields "no", and
					// several rows keep the last one's avatar. Any exception before s is set
					// returns null.
					String response=Dame_JSON.executeHttpPost(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"actualizar3.php",postParameters);			
					Log.v("Configurar.responseFOto",response);
					Dame_JSON par = new Dame_JSON();
					par.anadir_parametros("id",id_usuario);
					String res = par.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"miperfil_android.php");
					JSONObject json = null;
					mi_avatar="no";
					try {
						json = new JSONObject(res);
		        		JSONArray tuplas = json.getJSONArray("tuplas");			
		        		for (int i=0; i<tuplas.length(); i++){
		           			HashMap<String, String> map = new HashMap<String, String>();		
		           			JSONObject e = tuplas.getJSONObject(i);
		           			map.put("id",  String.valueOf(i));		           		
			   	 		    mi_avatar=e.getString("avatar");
		           		}
		       		}	
					catch(JSONException e) {        
						Log.e("log_tag","Error parsing data "+e.toString());
		       		}
					s=mi_avatar;
				}
				catch(Exception ex){}
				return s;
			}		
		    protected void onPostExecute(final String respuesta) {
		    	if(Configurar.this!=null){
					Configurar.this.runOnUiThread(new Runnable() {
						public void run() {
							if (respuesta!=null) {
								Log.v("Configurar.mi_avatar",respuesta);
								// The stored address is what actualizarAvatar downloads the next
								// time this screen opens; a null result leaves the stored avatar
								// unchanged.
								cp.setString(MisPreferencias.AVATAR, respuesta);
								WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();
								acceso.RegristrarReferenciaDebilBitmap(bt,objReferenciaDebilBitmaps);
							}
						}
					});
				}		    	
		    }

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		}
}
