/*
 * Collects the details of a temporary-activity request and sends it as a procedure instance to a
 * web service. onCreate reads the server base and the process extras, then definirVariables fills
 * the form with stored profile data and escuchadores wires the controls. Sending follows a fixed
 * chain: connection check, validarCampos, the PIN dialog, ChequeaPIN, MandaTramiteM, then
 * goAdjuntarDoc. Each step starts the next only on success. The date and time parts chosen in the
 * picker listeners are shared fields, read later by the validation and by doJSON.
 */
package com.dradaren.govapp.tramites_municipales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dradaren.govapp.AdapterSpinner;
import com.dradaren.govapp.ListaTareasPendientes;
import com.dradaren.govapp.R;
import com.dradaren.govapp.dialogos.DialogoInfo;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Tramite_Actividad_Temporal_v1 extends Activity {

	/**
	 * Tag for the Log.v calls in validarCampos and in both background tasks.
	 */
	private String TAG = "Clase tramite actividad temporal.";
	private PreferenciasUsuario pref;
	/**
	 * Holds the PIN dialog built by muestraDialogoPIN; ChequeaPIN dismisses it on a correct PIN,
	 * so it must be set before that task runs.
	 */
	private Dialog dialog;
	private Button bto_atras, bto_cancelar, bto_enviar, bto_info;
	private TextView tv_nombre1, tv_nombre2, tv_apellidos1, tv_apellidos2, tv_cedula1, tv_cedula2, tv_direccion1, tv_direccion2,
			tv_provincia1, tv_provincia2, tv_municipio1, tv_municipio2, tv_email1, tv_email2, tv_telefono1, tv_telefono2,
			tv_expone, tv_solicita, tv_fecha1, tv_hora1, tv_fecha2, tv_hora2, tv_textLugar, tv_tituloVentana;
	private EditText et_pin1, et_pin2, et_pin3, et_pin4, et_pin5, et_pin6;
	private EditText et_expone, et_solicita, et_lugar;
	/**
	 * IP_Govapps is the base prefixed to every URLs path; processUuid and version come from the
	 * launching Intent and are forwarded unchanged by MandaTramiteM.
	 */
	private String IP_Govapps, processUuid, version;
	
	/**
	 * Zero until the pickers set them; monthOfYear stays zero-based, as Calendar expects.
	 */
	int year, monthOfYear, dayOfMonth, hourOfDay, minute;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE = 0;
	private final int TIME = 1;
	private Spinner sp_tipoActividad;
	/**
	 * Backs the spinner; its indexes equal spinner positions, so the selection listener can index
	 * it directly.
	 */
	private ArrayList<String> tipoActividad = new ArrayList<String>();
	private String tipoActividadSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_tramite__actividad__temporal_v1);
				
		// obtenemos los datos de la actividad/usuario
		pref = new PreferenciasUsuario(Tramite_Actividad_Temporal_v1.this);
		IP_Govapps = pref.getIP_Govapps();
		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry these extras; they are only stored here and sent later.
		processUuid = bundle.getString("processUuid");
		version = bundle.getString("version");
		
		// definirVariables must run first, because escuchadores attaches listeners to the views it
		// looks up.
		definirVariables();
		escuchadores();
	
	}

	/*
	 * definimos los casilleros para su uso en el layout
	 */
	private void definirVariables() {
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_nombre1 = (TextView) findViewById(R.id.tv_nmabre1);
		tv_nombre2 = (TextView) findViewById(R.id.tv_nmabre2);
		tv_apellidos1 = (TextView) findViewById(R.id.tv_apellidos1);
		tv_apellidos2 = (TextView) findViewById(R.id.tv_apellidos2);
		tv_cedula1 = (TextView) findViewById(R.id.tv_cedula1);
		tv_cedula2 = (TextView) findViewById(R.id.tv_cedula2);
		tv_direccion1 = (TextView) findViewById(R.id.tv_direccion1);
		tv_direccion2 = (TextView) findViewById(R.id.tv_direccion2);
		tv_provincia1 = (TextView) findViewById(R.id.tv_provincias1);
		tv_provincia2 = (TextView) findViewById(R.id.tv_provincias2);
		tv_municipio1 = (TextView) findViewById(R.id.tv_municipio1);
		tv_municipio2 = (TextView) findViewById(R.id.tv_municipio2);
		tv_email1 = (TextView) findViewById(R.id.tv_email1);
		tv_email2 = (TextView) findViewById(R.id.tv_email2);
		tv_telefono1 = (TextView) findViewById(R.id.tv_telefono1);
		tv_telefono2 = (TextView) findViewById(R.id.tv_telefono2);
		// peticion
		tv_expone = (TextView) findViewById(R.id.tv_expone);
		tv_solicita = (TextView) findViewById(R.id.tv_solicita);
		tv_fecha1 = (TextView) findViewById(R.id.tv_fecha1);
		tv_hora1 = (TextView) findViewById(R.id.tv_hora1);
		tv_fecha2 = (TextView) findViewById(R.id.tv_fecha2);
		tv_hora2 = (TextView) findViewById(R.id.tv_hora2);
		tv_textLugar = (TextView) findViewById(R.id.tv_textLugar);
		// edittext
		et_expone = (EditText) findViewById(R.id.et_expone);
		et_solicita = (EditText) findViewById(R.id.et_solicita);
		et_lugar = (EditText) findViewById(R.id.et_lugar);
		// botones
		bto_atras = (Button) findViewById(R.id.bto_atras);
		bto_info = (Button) findViewById(R.id.bto_info);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_enviar = (Button) findViewById(R.id.bto_enviar);
		// SPINNER
		
		sp_tipoActividad = (Spinner) findViewById(R.id.sp_tipoActividad);
		
		// ponemos la fuente para todos los TextView
		TipoLetra fuente = new TipoLetra(Tramite_Actividad_Temporal_v1.this);
		
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nombre1.setTypeface(fuente.sansation_bold());
		tv_nombre2.setTypeface(fuente.sansation_bold());
		tv_apellidos1.setTypeface(fuente.sansation_bold());
		tv_apellidos2.setTypeface(fuente.sansation_bold());
		tv_cedula1.setTypeface(fuente.sansation_bold());
		tv_cedula2.setTypeface(fuente.sansation_bold());
		tv_direccion1.setTypeface(fuente.sansation_bold());
		tv_direccion2.setTypeface(fuente.sansation_bold());
		tv_provincia1.setTypeface(fuente.sansation_bold());
		tv_provincia2.setTypeface(fuente.sansation_bold());
		tv_municipio1.setTypeface(fuente.sansation_bold());
		tv_municipio2.setTypeface(fuente.sansation_bold());
		tv_email1.setTypeface(fuente.sansation_bold());
		tv_email2.setTypeface(fuente.sansation_bold());
		tv_telefono1.setTypeface(fuente.sansation_bold());
		tv_telefono2.setTypeface(fuente.sansation_bold());
		// peticion
		tv_expone.setTypeface(fuente.sansation_bold());
		tv_solicita.setTypeface(fuente.sansation_bold());
		tv_fecha1.setTypeface(fuente.sansation_bold());
		tv_fecha2.setTypeface(fuente.sansation_bold());
		tv_hora1.setTypeface(fuente.sansation_bold());
		tv_hora2.setTypeface(fuente.sansation_bold());
		tv_textLugar.setTypeface(fuente.sansation_bold());

		et_expone.setTypeface(fuente.sansation_bold());
		et_solicita.setTypeface(fuente.sansation_bold());
		et_lugar.setTypeface(fuente.sansation_bold());
		
		// The second column of labels shows the stored profile; doJSON reads the same values again
		// from pref, not from these views.
		tv_nombre2.setText(pref.getNombre());
		tv_apellidos2.setText(pref.getApellidos());
		tv_cedula2.setText(pref.getNumcedula());
		tv_direccion2.setText(pref.getDireccion());
		tv_provincia2.setText(pref.getProvincia());
		tv_municipio2.setText(pref.getLocalidad());
		tv_email2.setText(pref.getEmail());
		tv_telefono2.setText(pref.getTelefono());
		
		// tipos de actividad - spinner
		tipoActividad.add("Galleras, Bolos, Boliches");
		tipoActividad.add("Bailes y Serenatas");
		tipoActividad.add("Cajas de Actividad");
		AdapterSpinner adapterTipoActividades = new AdapterSpinner(Tramite_Actividad_Temporal_v1.this, R.layout.govapps_spinner_head, R.layout.govapps_spinner_item,
				tipoActividad);
		sp_tipoActividad.setAdapter(adapterTipoActividades);
		// Set here because the selection listener may not have fired yet, so a user who never
		// touches the spinner still sends a value.
		tipoActividadSelected = tipoActividad.get(sp_tipoActividad.getSelectedItemPosition());// la primera por defecto
	}

	/*
	 * escuchadores - listeners de los elementos interactivos
	 */
	private void escuchadores() {
		bto_atras.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goAtras();
			}
		});
		
		bto_cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goAtras();
			}
		});
		
		tv_fecha2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through onCreateDialog; the Activity creates a managed dialog once per id
				// and reuses it, so the picker starts at today's date only the first time.
				showDialog(DATE);
			}
		});
		
		tv_hora2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(TIME);
			}
		});
		
		sp_tipoActividad.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into tipoActividad because that same list was given to
				// the adapter.
				tipoActividadSelected = tipoActividad.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		bto_enviar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// comprobamos la conexion a internet para poder crear un tramite
				if ((Utils.checkInternetConnection(Tramite_Actividad_Temporal_v1.this))){
						
						//si rellenan campos y cumple horario
						if (validarCampos()) {
							muestraDialogoPIN();
						}
										
				}else {
					Toast.makeText(Tramite_Actividad_Temporal_v1.this, "Debe tener conexión a internet para crear el trámite.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bto_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mostramos un dialogo con la informacion del tramite
				DialogoInfo dialogoInfo = new DialogoInfo(Tramite_Actividad_Temporal_v1.this, "Información", getResources()
						.getString(R.string.inicio)
						+ getResources().getString(R.string.infoActividadTemporal));
				dialogoInfo.muestraDialogo();
			}
		});

	}

	/*
	 * comprueba que se hayan rellenado los campos correctamente
	 */
	protected boolean validarCampos() {
		// Stays false unless all five fields have text and the chosen day is at least 6 whole days
		// ahead.
		boolean valido = false;
		// si no se rellena alguno
		if (et_expone.getText().toString().equals("") || 
				et_solicita.getText().toString().equals("")
				|| et_lugar.getText().toString().equals("")
				|| tv_fecha2.getText().toString().equals("")
				|| tv_hora2.getText().toString().equals("")) {
			Toast.makeText(Tramite_Actividad_Temporal_v1.this, "Debe rellenar los campos antes de enviar.", Toast.LENGTH_SHORT)
					.show();
		} else {
			//comprobamos las fechas
			Calendar call = new GregorianCalendar(year, monthOfYear, dayOfMonth);
			Date dateTask = new Date(call.getTimeInMillis());
			Date actual = new Date();
			Long diferencia = dateTask.getTime() - actual.getTime();
			// dias completos (division entera)
			double dias = diferencia / 1000L / 3600L / 24L;
			Log.v(TAG, "dias " + String.valueOf(dias));
			if (dias < 6) {
				Toast.makeText(Tramite_Actividad_Temporal_v1.this, "Debe realizar la petición como mínimo una semana antes.", Toast.LENGTH_SHORT)
				.show();	
			}else {
				valido=true;
			}	
		}
		return valido;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 * creamos los dialogos de fecha y hora para seleccionarlos en la misma aplicacion
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Stays null for any id other than DATE or TIME.
		Dialog dialog= null;
		// obtenemos una referencia al objeto Calendar
		Calendar c = Calendar.getInstance();
		// obtenemos año, mes, dia, hora, min actuales
		int myYear = c.get(Calendar.YEAR);
		int myMonth = c.get(Calendar.MONTH);
		int myDay = c.get(Calendar.DAY_OF_MONTH);
		int myHour = c.get(Calendar.HOUR_OF_DAY);
		int myMin = c.get(Calendar.MINUTE);
		
		switch (id) {
		
			case DATE:
				dialog = new DatePickerDialog(this, myDateSetListener, myYear, myMonth, myDay);
				break;
			case TIME:
				// The last argument selects a 24-hour picker, matching the HH:mm text built in
				// myTimeListener.
				dialog = new TimePickerDialog(this, myTimeListener, myHour, myMin, true);
				break;
		}
		
		return dialog;

	}

	/*
	 * myDateSetListener
	 * Listener DatePickerDialog para obtener el día del mes
	 * del calendario y depositarlo en el casillero de su ocurrencia.
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			/*
			 * Actualizamos nuestros datos cuando el usuario ha terminado
			 * de seleccionar una fecha.
			 */
			year = selectedYear;
			monthOfYear = selectedMonth;
			dayOfMonth = selectedDay;
			// Lo establecemos en nuestro TextView para que lo visualice el usuario
			String auxD="";
			String auxM = "";
  
            if (selectedDay < 10) {  
            	auxD="0";
            }   
            // selectedMonth is zero-based, so below 9 means the shown month (selectedMonth + 1) is
            // a single digit; selectedMonth 8 and day 5 give "05-09-" followed by the year.
            if (selectedMonth < 9) {  
            	auxM="0";
            }
			// Text format is dd-MM-yyyy; doJSON later joins it with the hour into fecha_actividad.
			String date = auxD+String.valueOf(selectedDay) + "-" +auxM+ String.valueOf(selectedMonth + 1) + "-" + String.valueOf(selectedYear);
			tv_fecha2.setText(date);
		}
	};

	/*
	 * myTimeListener
	 * Listener TimePickerDialog para obtener la hora
	 * del calendario y depositarlo en el casillero de su ocurrencia.
	 */
	private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

			/*
			 * Actualizamos nuestros datos cuando el usuario ha terminado
			 * de seleccionar una hora.
			 */
			hourOfDay = selectedHour;
			minute = selectedMinute;
			// Lo establecemos en nuestro TextView para que lo visualice el usuario
			String auxH="";
			String auxM = "";
  
            if (selectedHour < 10) {  
            	auxH="0";
            }  
            if ( selectedMinute < 10) {  
            	auxM="0";
            }
			// Both parts are padded to two digits, e.g. hour 9 and minute 5 give "09:05".
			String time = auxH+String.valueOf(selectedHour) + ":" +auxM+ String.valueOf(selectedMinute);
			tv_hora2.setText(time);
		}
	};

	/**
	 * Back and cancel both end here and discard the form without sending anything.
	 */
	protected void goAtras() {
		salir();
	}

	/*
	 * muestraDialogoPIN
	 * comprobamos que el PIN es correcto
	 */
	public void muestraDialogoPIN() {
		// A new dialog is built on every send, and the et_pin fields are rebound to its views, so
		// ChequeaPIN always reads the latest dialog.
		dialog = new Dialog(Tramite_Actividad_Temporal_v1.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Forces the soft keyboard open so the PIN can be typed at once.
		dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		dialog.setContentView(R.layout.govapps_dialogo_pin);

		// variables para el dialog
		et_pin1 = (EditText) dialog.findViewById(R.id.et_pin1);
		et_pin2 = (EditText) dialog.findViewById(R.id.et_pin2);
		et_pin3 = (EditText) dialog.findViewById(R.id.et_pin3);
		et_pin4 = (EditText) dialog.findViewById(R.id.et_pin4);
		et_pin5 = (EditText) dialog.findViewById(R.id.et_pin5);
		et_pin6 = (EditText) dialog.findViewById(R.id.et_pin6);

		TextView tv_textPIN = (TextView) dialog.findViewById(R.id.tv_textPIN);

		Button bto_aceptar = (Button) dialog.findViewById(R.id.bto_aceptar);

		TipoLetra fuente = new TipoLetra(Tramite_Actividad_Temporal_v1.this);

		et_pin1.setTypeface(fuente.sansation_bold());
		et_pin2.setTypeface(fuente.sansation_bold());
		et_pin3.setTypeface(fuente.sansation_bold());
		et_pin4.setTypeface(fuente.sansation_bold());
		et_pin5.setTypeface(fuente.sansation_bold());
		et_pin6.setTypeface(fuente.sansation_bold());

		tv_textPIN.setTypeface(fuente.sansation_bold());

		bto_aceptar.setTypeface(fuente.sansation_bold());

		bto_aceptar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// comprobamos que el pin sea correcto
				String codigoPIN = et_pin1.getText().toString() + et_pin2.getText().toString() + et_pin3.getText().toString()
						+ et_pin4.getText().toString() + et_pin5.getText().toString() + et_pin6.getText().toString();
				if (!codigoPIN.equals("")) {
					new ChequeaPIN().execute(codigoPIN);
				}
			}
		});

		// Each watcher moves focus to the next box after any change, deletions included. The sixth
		// box has no watcher, so focus stays there.
		et_pin1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et_pin6.requestFocus();

			}
		});

		dialog.show();

	}
	
	/**
	 * Validates the PIN remotely. A correct PIN closes the dialog and starts MandaTramiteM; any
	 * other answer clears the boxes for another try.
	 */
	private class ChequeaPIN extends AsyncTask<String, Void, String> {
		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Tramite_Actividad_Temporal_v1.this, "", "Comprobando PIN.");
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the joined PIN from the accept button.
			String codigoPIN = params[0];
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			// The server checks the PIN against the stored nick, not against the password sent
			// later.
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
			datosWS.add(new BasicNameValuePair("pin", codigoPIN));
			// WS que valida el PIN del usuario
			return WebServices.callWSPost(IP_Govapps + URLs.URL_validarPIN, datosWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				// Expects a string "resultado" in the reply, compared without case. A JSON parse
				// error is only logged and leaves the dialog open.
				if (resultado.equalsIgnoreCase("ok")) {
					// cerramos el dialogo
					dialog.dismiss();
					new MandaTramiteM().execute();
				} else {
					Toast.makeText(Tramite_Actividad_Temporal_v1.this, "PIN incorrecto.", Toast.LENGTH_SHORT).show();
					// ponemos los campos en blanco y enfocamos el primero
					et_pin1.setText("");
					et_pin2.setText("");
					et_pin3.setText("");
					et_pin4.setText("");
					et_pin5.setText("");
					et_pin6.setText("");
					et_pin1.requestFocus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS validando PIN");
			}
		}
	}
	
	/**
	 * Builds the formdata payload from profile data in preferences, the three edit fields, the
	 * spinner choice and the shown date and time. It returns null if any put fails.
	 */
	protected JSONObject doJSON() {

		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm");  
		Date date = new Date(year, monthOfYear, dayOfMonth, hourOfDay, minute);
		String da = tv_fecha2.getText().toString()+" "+tv_hora2.getText().toString();

		JSONObject result = new JSONObject();
		try {
			result.put("ob_nombre", pref.getNombre());
			result.put("ob_apellidos", pref.getApellidos());
			result.put("ob_cedula", pref.getNumcedula());
			result.put("ob_eMail", pref.getEmail());
			result.put("ob_telefono", pref.getTelefono());
			result.put("ob_direccion", pref.getDireccion());
			result.put("ob_localidad", pref.getLocalidad());
			result.put("ob_provincia", pref.getProvincia());
			result.put("expone", et_expone.getText().toString());
			result.put("solicita", et_solicita.getText().toString());
			result.put("actividad", tipoActividadSelected);
			// Taken from the TextView strings, e.g. "05-09-yyyy 09:05", not from the int fields.
			result.put("fecha_actividad", da);
			result.put("lugar_actividad", et_lugar.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error al crear JSON para mandar al WS");
			result = null;
		}
		return result;
	}

	/**
	 * Creates the procedure instance by posting credentials, processUuid, version, device type "1"
	 * and the JSON form.
	 */
	private class MandaTramiteM extends AsyncTask<Void, Void, String> {
		ProgressDialog progresDialog;
		JSONObject dataJSON;
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(Tramite_Actividad_Temporal_v1.this, "", "Enviando trámite.");
			// Built in onPreExecute, on the UI thread, because it reads views; doInBackground only
			// uses the stored object.
			dataJSON = doJSON();
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("user", pref.getNick()));
			dataWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			dataWS.add(new BasicNameValuePair("processUuid", processUuid));
			dataWS.add(new BasicNameValuePair("version", version));
			dataWS.add(new BasicNameValuePair("devicetype", "1"));
			dataWS.add(new BasicNameValuePair("formdata", dataJSON.toString()));
			return WebServices.callWSPost(IP_Govapps + URLs.URL_instanciacionProcedimiento, dataWS);
		}

		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if (resultado.equalsIgnoreCase("ok")) {
					Toast.makeText(Tramite_Actividad_Temporal_v1.this, "Trámite enviado correctamente.", Toast.LENGTH_SHORT).show();
					// Uses the processUuid from the reply, not the field received in the Intent.
					goAdjuntarDoc(datos.getString("processUuid"));
				} else {
					Toast.makeText(Tramite_Actividad_Temporal_v1.this, "Error al gestionar el trámite.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}
	}
	
	/**
	 * Opens the pending-task list with the returned id and closes this screen; salir comes after
	 * startActivity so the new screen appears on top.
	 */
	public void goAdjuntarDoc(String processUuid) {
		Intent goListadoMisTramites = new Intent(Tramite_Actividad_Temporal_v1.this, ListaTareasPendientes.class);
		goListadoMisTramites.putExtra("processUuid", processUuid);
		startActivity(goListadoMisTramites);
		salir();
	}
	
	/**
	 * Back also goes through salir, so it gets the same exit animation as the on-screen buttons.
	 */
	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir() {
		finish();
		// Called right after finish, so the right-side animations replace the default ones and
		// mirror the left-side entry set in onCreate.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

}
