/*
 * Lets the user search records through a remote web service, either by a number typed in a quick
 * search box or through an advanced panel with a number, a registry number and a from/to date
 * range. Each search clears and refills the shared dataWS parameter list on the UI thread. A
 * BuscarExpediente task then appends the stored login, posts the list to the server address from
 * preferences, and parses the JSON reply into listaExpedientes. The adapter over that list feeds
 * the ListView, and tapping a row opens DetalleExpediente with that row's number. One date picker
 * dialog serves both date fields, and the desdeHasta flag decides which field receives the chosen
 * date.
 */
package com.dradaren.govapp.BusquedaExpedientes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expedientes extends Activity {
	
	private String TAG = "Clase Expedientes";
	/**
	 * Base server address, read once in onCreate and kept for the life of this activity; the
	 * search path is appended to it in doInBackground.
	 */
	private String IP_Govapps;
	private PreferenciasUsuario pref;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog, where it is the only case.
	 */
	final private int FECHA = 0;
	
	private TextView tv_tituloVentana, tv_nExpediente, tv_nRegistro, tv_fechaDesde1, tv_fechaDesde2;
	private TextView tv_fechaHasta1, tv_fechaHasta2, tv_info1, tv_info2;
	private ListView lv_listaExpedientes;
	private EditText et_nExpediente, et_nRegistro, et_buscar;
	private Button bto_buscar, bto_cancelar, bto_atras, bto_perfil, bto_avanzado;
	private RelativeLayout rtl_avanzado, rtl_buscar;
	private Animation bajarAvanzado, subirAvanzado;
	/**
	 * True when the from-date field opened the picker and false for the to-date field; onDateSet
	 * reads it to route the formatted date.
	 */
	private boolean desdeHasta;
	
	/**
	 * Request parameters for the next search. Each trigger clears and refills the list, and the
	 * background task appends user and password at the end. A quick search therefore sends 3
	 * entries and an advanced one sends 6.
	 */
	private ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
	
	private ArrayList<ObjExpediente> listaExpedientes = new ArrayList<ObjExpediente>();
	/**
	 * The adapter is built over this same list instance, so clearing and refilling
	 * listaExpedientes is what the ListView shows after notifyDataSetChanged or setAdapter.
	 */
	private AdapterExpedientes adaptador = new AdapterExpedientes (listaExpedientes, this);
	
	/**
	 * Last date chosen in the picker, with monthOfYear zero-based as the platform delivers it.
	 */
	int year;
    int monthOfYear;
    int dayOfMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Applied before the layout is set so the screen slides in; salir applies the reverse pair
	    // on exit.
	    overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
	    
	    setContentView (R.layout.govapps_expedientes);
	    
	    pref = new PreferenciasUsuario (this);
	    IP_Govapps = pref.getIP_Govapps();
	    
	    // Views must be looked up before escuchadores attaches listeners to them, otherwise those
	    // fields are still null.
	    definirVeriables();
	    
	    escuchadores();
	}

	private void definirVeriables(){
		tv_tituloVentana = (TextView) findViewById (R.id.tv_tituloVentana);
		tv_nExpediente = (TextView) findViewById(R.id.tv_nExpediente);
		tv_nRegistro = (TextView) findViewById(R.id.tv_nRegistro);
		tv_fechaDesde1 = (TextView) findViewById(R.id.tv_fechaDesde1);
		tv_fechaDesde2 = (TextView) findViewById(R.id.tv_fechaDesde2);
		tv_fechaHasta1 = (TextView) findViewById(R.id.tv_fechaHasta1);
		tv_fechaHasta2 = (TextView) findViewById(R.id.tv_fechaHasta2);
		tv_info1 = (TextView)findViewById(R.id.tv_info1);
		tv_info2 = (TextView)findViewById(R.id.tv_info2);
		et_nExpediente = (EditText) findViewById(R.id.et_nExpediente);
		et_nRegistro = (EditText) findViewById(R.id.et_nRegistro);
		bto_buscar = (Button) findViewById(R.id.bto_buscar);
		bto_cancelar = (Button) findViewById(R.id.bto_cancelar);
		bto_atras = (Button) findViewById (R.id.bto_atras);
		bto_perfil = (Button) findViewById (R.id.bto_perfil);
		lv_listaExpedientes = (ListView)findViewById(R.id.lv_expedientes);
		bto_avanzado = (Button) findViewById(R.id.bto_avanzado);
		et_buscar = (EditText)findViewById(R.id.et_buscar);
		rtl_avanzado = (RelativeLayout)findViewById(R.id.rtl_avanzado);
		rtl_buscar = (RelativeLayout)findViewById(R.id.rtl_buscar);
		bajarAvanzado = AnimationUtils.loadAnimation(this, R.anim.bajar_buscar_avan);
		subirAvanzado = AnimationUtils.loadAnimation(this, R.anim.subir_buscar_avan);
		
		// Labels, fields and buttons get the bold face; only the quick search box gets the light
		// face.
		TipoLetra fuente = new TipoLetra (this);
		
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nExpediente.setTypeface(fuente.sansation_bold());
		tv_nRegistro.setTypeface(fuente.sansation_bold());
		tv_fechaDesde1.setTypeface(fuente.sansation_bold());
		tv_fechaDesde2.setTypeface(fuente.sansation_bold());
		tv_fechaHasta1.setTypeface(fuente.sansation_bold());
		tv_fechaHasta2.setTypeface(fuente.sansation_bold());
		tv_info1.setTypeface(fuente.sansation_bold());
		tv_info2.setTypeface(fuente.sansation_bold());
		et_nExpediente.setTypeface(fuente.sansation_bold());
		et_nRegistro.setTypeface(fuente.sansation_bold());
		bto_buscar.setTypeface(fuente.sansation_bold());
		bto_cancelar.setTypeface(fuente.sansation_bold());
		bto_avanzado.setTypeface(fuente.sansation_bold());
		et_buscar.setTypeface(fuente.sansation_light());
		
	}
	
	private void escuchadores(){
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
				
			}
		});
		
		bto_buscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rtl_avanzado.startAnimation(subirAvanzado);
				rtl_avanzado.setVisibility(View.INVISIBLE);
				
				// Clearing first drops the previous search's parameters and the credentials the
				// last task appended.
				dataWS.clear();
				
				dataWS.add(new BasicNameValuePair ("numExpediente", et_nExpediente.getText().toString()));
				dataWS.add(new BasicNameValuePair ("numRegistro", et_nRegistro.getText().toString()));
				// Dates are sent as the displayed text, which onDateSet writes as dd/MM/yyyy; a
				// field with no chosen date sends its current text.
				dataWS.add(new BasicNameValuePair ("fechaDesde", tv_fechaDesde2.getText().toString()));
				dataWS.add(new BasicNameValuePair ("fechaHasta", tv_fechaHasta2.getText().toString()));
				
				// Resetting the form below does not affect this search, because its values were
				// already copied into dataWS as strings.
				new BuscarExpediente().execute();
				
				et_nExpediente.setText("");
				et_nRegistro.setText("");
				tv_fechaDesde2.setText("");
				tv_fechaHasta2.setText("");
			}
		});
		
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rtl_avanzado.startAnimation(subirAvanzado);
				rtl_avanzado.setVisibility(View.INVISIBLE);
				et_nExpediente.setText("");
				et_nRegistro.setText("");
				tv_fechaDesde2.setText("");
				tv_fechaHasta2.setText("");
			}
		});
		
		tv_fechaDesde2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both date fields open the same dialog. The flag set after showDialog is already
				// in place when the user picks a date, because onDateSet runs later.
				showDialog(FECHA);
				desdeHasta = true;
			}
		});
		
		tv_fechaHasta2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(FECHA);
				desdeHasta = false;
			}
		});
		
		bto_avanzado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_buscar.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the quick search keyboard before the advanced panel slides down.
				imm.hideSoftInputFromWindow(et_buscar.getWindowToken(), 0);
				rtl_avanzado.setVisibility(View.VISIBLE);
				rtl_avanzado.startAnimation(bajarAvanzado);
			}
		});
		
		et_buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
            	
                // Fires on any editor action and sends only the typed number, so an empty box
                // still posts a search with an empty numExpediente.
                dataWS.clear();
                
                dataWS.add(new BasicNameValuePair ("numExpediente", et_buscar.getText().toString()));
                
                new BuscarExpediente().execute();
                
                // Returning false marks the action as not consumed, so its default handling still
                // runs.
                return false;
            }
        });
		
		lv_listaExpedientes.setOnItemClickListener (new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent goDetalle = new Intent (Expedientes.this, DetalleExpediente.class);
				// The row position indexes listaExpedientes directly, and it matches because the
				// adapter is built on that same list.
				goDetalle.putExtra("numExpediente", listaExpedientes.get(position).getNumExpediente());
				startActivity (goDetalle);
				
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogo = null;

		// The dialog opens on today's date. With showDialog the platform keeps the dialog created
		// here, so later openings reuse it.
		final Calendar c = Calendar.getInstance();
	    int myYear = c.get(Calendar.YEAR);
	    int myMonth = c.get(Calendar.MONTH);
	    int myDay = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {
			case FECHA:
				dialogo = new DatePickerDialog (this, myDateSetListener, myYear, myMonth, myDay);
			break;
		}

		return dialogo;
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener (){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
 
            Expedientes.this.year = year;
            Expedientes.this.monthOfYear = monthOfYear;
            Expedientes.this.dayOfMonth = dayOfMonth;
            
            String auxD = "";
            String auxM = "";
            
            // Zero-pads day and month; for example, dayOfMonth 5 and monthOfYear 2 give "05/03/"
            // followed by the year. The month test is < 9 because 8 becomes 9 after the +1, while
            // 9 becomes 10 and needs no pad.
            if (dayOfMonth < 10)
            	auxD = "0";
            
            // monthOfYear empieza en 0
            if (monthOfYear < 9)
            	auxM = "0";
            

            String date =  auxD+String.valueOf (dayOfMonth) +"/"+auxM+ String.valueOf(monthOfYear+1)
            		+ "/"+String.valueOf(year);

            
            // Sends the date to the field that opened the picker, as recorded in desdeHasta.
            if (desdeHasta)
            	tv_fechaDesde2.setText(date);
            else
            	tv_fechaHasta2.setText (date);
        }
	};
	
	/**
	 * Runs one search per execute: it shows a progress dialog, posts dataWS off the main thread,
	 * then rebuilds the list on the main thread.
	 */
	private class BuscarExpediente extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show (Expedientes.this, "", "Buscando ...");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Credentials are appended here, after the trigger has filled dataWS, so they come
			// last in the request.
			dataWS.add (new BasicNameValuePair ("user", pref.getNick ()));
	        dataWS.add (new BasicNameValuePair ("password", pref.getContrasena ()));
	        
	        return WebServices.callWSPost(IP_Govapps+URLs.URL_buscarExpediente, dataWS);
		}
		
		 @Override
	     protected void onPostExecute (String respuesta) {
			 
			// Dismissed before parsing so the dialog closes even when the reply fails to parse.
			progresDialog.dismiss();
				
			Log.v (TAG, "respuesta búsqueda " + respuesta);
			
			try {
				// A reply that is not a JSON object falls to the catch below, leaving the previous
				// list on screen with only a log entry.
				JSONObject datos = new JSONObject (respuesta);
				String resultado = (String) datos.get ("resultado");
				
				// Only a resultado of "ok", in any letter case, refreshes the list; any other
				// value shows a connection toast and keeps the previous results.
				if (resultado.equalsIgnoreCase("ok")){
					// Cleared and notified before parsing so rows from the previous search never
					// mix with the new ones.
					listaExpedientes.clear(); 
					adaptador.notifyDataSetChanged();
					parseoListaExpedientes (datos.getJSONArray("listExpedientes"));
					
					// An empty result shows the tv_info2 message; otherwise the adapter is
					// attached again, which also redraws the rows.
					if (listaExpedientes.size() <= 0)
						tv_info2.setVisibility(View.VISIBLE);
					else{
						tv_info2.setVisibility(View.GONE);
					lv_listaExpedientes.setAdapter (adaptador);
					}
				}
				else{
					Toast.makeText(Expedientes.this, "Problema de conexión.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v (TAG, "Error en el parseo de la respuesta de la búsqueda");
			}
	        
	    }
	}
	
	/**
	 * Appends one ObjExpediente per array element, reading five string keys. A missing key ends
	 * the loop at that element, and the elements already added stay in the list.
	 */
	private void parseoListaExpedientes (JSONArray arrayJSON) {
		ObjExpediente expediente;
		
		try {
			for (int i = 0; i < arrayJSON.length(); i++){
				
				JSONObject item = arrayJSON.getJSONObject(i);
				
				expediente = new ObjExpediente (item.getString("processDes")
						, item.getString("numExpediente"), item.getString("numRegistro"), item.getString("fechaInicio")
						, item.getString("fechaFin"));
				
				listaExpedientes.add(expediente);
			}
				
		} catch (JSONException e) {
			Log.v (TAG, "Problema al crear lista de expediente para pasar al adapter");
			e.printStackTrace();
		}

	}
	
	@Override
	public void onBackPressed() {
		salir ();
	}
	
	/**
	 * Both the on-screen back button and the system back key go through here, so the exit slide
	 * animation plays either way.
	 */
	public void salir(){
		finish();
	    overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
