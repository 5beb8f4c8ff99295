/*
 * Searches documents on the server and opens them. A quick search field or an advanced panel
 * (name, case number, registry number, from and to dates) fills dataWS and starts a
 * BuscarDocumentos task. That task copies the fields, adds the stored user and password, and posts
 * them to the server address read from preferences. On an "ok" reply it refills the list that
 * AdapterDocumentos shows. Tapping a result opens the local PDF if WorkingFile finds it and
 * otherwise hands it to TraePDF, while both date fields share one picker dialog and desdeHasta
 * chooses which field gets the date.
 */
package com.dradaren.govapp.BusquedaDocumentos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.dradaren.govapp.utils.TraePDF;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.govapp.utils.WorkingFile;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Documentos extends Activity {
	
	private String TAG = "Clase Documentos";
	
	private TextView tv_tituloVentana;
	private TextView tv_nombreDoc, tv_nExpediente, tv_nRegistro, tv_fechaDesde1, tv_fechaDesde2, tv_fechaHasta1, tv_fechaHasta2, tv_info1,tv_info2;
	private EditText et_nombreDoc, et_nExpediente, et_nRegistro, et_buscar;
	private Button bto_atras, bto_perfil, bto_buscar, bto_cancelar, bto_avanzado;
	private RelativeLayout rtl_avanzado, rtl_buscar;
	
	/**
	 * Filled by the listeners. Each search clears it and refills it, then the task copies it and
	 * appends the credentials to its copy.
	 */
	private ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
	/**
	 * Shared with adaptador by reference; it is declared first so it is already set when the
	 * adaptador initializer runs.
	 */
	private ArrayList<ObjDocumento> listaDocumentos = new ArrayList<ObjDocumento>();
	private ListView lv_listaDocumentos;
	/**
	 * Built during field initialization, before onCreate; the context is only used later, when
	 * rows are drawn.
	 */
	private AdapterDocumentos adaptador = new AdapterDocumentos(listaDocumentos, Documentos.this);
	
	private Animation bajarAvanzado, subirAvanzado;
	/**
	 * Id passed to showDialog and matched in onCreateDialog, the only id handled there.
	 */
	private final int FECHA = 0;
	/**
	 * true sends the next picked date to the from field, false to the to field; set by whichever
	 * date field was tapped.
	 */
	private boolean desdeHasta;
	int year;
	int monthOfYear;
	int dayOfMonth;
	private PreferenciasUsuario pref;
	/**
	 * Server prefix read once in onCreate; searches use this cached value, while opening a
	 * document reads the preference again.
	 */
	private String IP_Govapps;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_documentos);
		
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		
		// Views must be looked up before the listeners are attached, since escuchadores uses them.
		definirVeriables();
		escuchadores();
	
	}
	
	
	private void definirVeriables(){

		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		tv_nombreDoc = (TextView)findViewById(R.id.tv_nombreDoc);
		tv_nExpediente = (TextView)findViewById(R.id.tv_nExpediente);
		tv_nRegistro = (TextView)findViewById(R.id.tv_nRegistro);
		tv_fechaDesde1 = (TextView)findViewById(R.id.tv_fechaDesde1);
		tv_fechaDesde2 = (TextView)findViewById(R.id.tv_fechaDesde2);
		tv_fechaHasta1 = (TextView)findViewById(R.id.tv_fechaHasta1);
		tv_fechaHasta2 = (TextView)findViewById(R.id.tv_fechaHasta2);
		tv_info1 = (TextView)findViewById(R.id.tv_info1);
		tv_info2 = (TextView)findViewById(R.id.tv_info2);
		et_nExpediente = (EditText)findViewById(R.id.et_nExpediente);
		et_nRegistro = (EditText)findViewById(R.id.et_nRegistro);
		et_nombreDoc = (EditText)findViewById(R.id.et_nombreDoc);
		bto_buscar = (Button)findViewById(R.id.bto_buscar);
		bto_cancelar = (Button)findViewById(R.id.bto_cancelar);
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		lv_listaDocumentos = (ListView)findViewById(R.id.lv_documentos);
		bto_avanzado = (Button)findViewById(R.id.bto_avanzado);
		et_buscar = (EditText)findViewById(R.id.et_buscar);
		rtl_avanzado = (RelativeLayout)findViewById(R.id.rtl_avanzado);
		rtl_buscar = (RelativeLayout)findViewById(R.id.rtl_buscar);
		bajarAvanzado = AnimationUtils.loadAnimation(this, R.anim.bajar_buscar_avan);
		subirAvanzado = AnimationUtils.loadAnimation(this, R.anim.subir_buscar_avan);

		TipoLetra fuente = new TipoLetra(Documentos.this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_nombreDoc.setTypeface(fuente.sansation_bold());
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
		et_nombreDoc.setTypeface(fuente.sansation_bold());
		bto_buscar.setTypeface(fuente.sansation_bold());
		bto_cancelar.setTypeface(fuente.sansation_bold());
		bto_avanzado.setTypeface(fuente.sansation_bold());
		et_buscar.setTypeface(fuente.sansation_light());

	}
	
	private void escuchadores(){
		bto_atras.setOnClickListener(new View.OnClickListener(){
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
				
				// Clearing drops the previous search's fields. Each task copies them and appends the
				// user and password to its copy.
				dataWS.clear();
				dataWS.add(new BasicNameValuePair("nombreDocumento", et_nombreDoc.getText().toString()));
				dataWS.add(new BasicNameValuePair("numExpediente", et_nExpediente.getText().toString()));
				dataWS.add(new BasicNameValuePair("numRegistro", et_nRegistro.getText().toString()));
				dataWS.add(new BasicNameValuePair("fechaDesde", tv_fechaDesde2.getText().toString()));
				dataWS.add(new BasicNameValuePair("fechaHasta", tv_fechaHasta2.getText().toString()));

				// execute() runs onPreExecute on this thread before it returns, so the task has
				// already copied dataWS when the fields are cleared below.
				new BuscarDocumentos().execute();
				
				// Clearing the inputs after each search means the next advanced search starts
				// empty; the task's copy is unaffected.
				et_nombreDoc.setText("");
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
				
				et_nombreDoc.setText("");
				et_nExpediente.setText("");
				et_nRegistro.setText("");
				tv_fechaDesde2.setText("");
				tv_fechaHasta2.setText("");
			}

			}
		);
	
		tv_fechaDesde2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// showDialog only queues the dialog, so desdeHasta is still set before the user
				// can pick a date.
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

				// Opening the advanced panel drops the quick search text and hides the keyboard
				// tied to that field.
				et_buscar.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_buscar.getWindowToken(), 0);				

				rtl_avanzado.setVisibility(View.VISIBLE);
				rtl_avanzado.startAnimation(bajarAvanzado);
			}
			
		});
		
		et_buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// A quick search sends only nombreDocumento; the other advanced keys are left out
				// rather than sent empty.
				dataWS.clear();
		        dataWS.add(new BasicNameValuePair("nombreDocumento", et_buscar.getText().toString()));

		        new BuscarDocumentos().execute();
				// Returning false leaves the event unconsumed, so the default editor action
				// handling still runs.
				return false;
			}
		});
		
		lv_listaDocumentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// position indexes listaDocumentos directly, which matches the rows because the
				// adapter reads the same list.
				ObjDocumento documento = listaDocumentos.get(position);
				
				// fileName and documentUuid together locate the local copy, and both are also
				// passed to TraePDF and getPath.
				if(!WorkingFile.checkFile(documento.getFileName(), documento.getDocumentUuid())){
					
					TraePDF traerFile = new TraePDF(documento.getFileName(), documento.getDocumentUuid(), Documentos.this);
					traerFile.setNick(pref.getNick());
					traerFile.setContasena(pref.getContrasena());
					traerFile.setIP_Govapps(pref.getIP_Govapps());
					traerFile.execute();
					Log.v(TAG, documento.getFileName()+" NO existe en el directorio govapps");
					
				} else {

					WorkingFile.openPDF(WorkingFile.getPath(documento.getFileName(), documento.getDocumentUuid()), Documentos.this);
					Log.v(TAG, documento.getFileName()+" SI existe en el directorio govapps");	
				}
			}
			
		});

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// With showDialog, the Activity calls onCreateDialog once per id and then reuses that
		// dialog, so only its first showing starts on today's date.
		Calendar calendario = Calendar.getInstance();
		int myYear = calendario.get(Calendar.YEAR);
		int myMonth = calendario.get(Calendar.MONTH);
		int myDay = calendario.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog fecha = null;

		switch (id) {
		
		case FECHA:
			fecha = new DatePickerDialog(this,myDateSetListener, myYear,myMonth, myDay);
			break;

		}

		// Any id other than FECHA returns null.
		return fecha;
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Documentos.this.year = year;
			Documentos.this.monthOfYear = monthOfYear;
			Documentos.this.dayOfMonth = dayOfMonth;

			String auxD = "", auxM = "";

			// Pads the day to two digits: day 7 becomes "07".
			if (dayOfMonth < 10) {
				auxD = "0";
			}

			// monthOfYear is 0-based, so below 9 means the shown month (monthOfYear + 1) is below
			// 10: monthOfYear 8 gives "09", and monthOfYear 9 gives "10" with no pad.
			if (monthOfYear < 9) {
				auxM = "0";
			}

			// Format is dd/MM/yyyy, and this text is what the advanced search sends as fechaDesde
			// or fechaHasta.
			String date = auxD+String.valueOf(dayOfMonth)+"/"+auxM+String.valueOf(monthOfYear+1)+"/"+String.valueOf(year);

			if (desdeHasta) {
				tv_fechaDesde2.setText(date);
			} else {
				tv_fechaHasta2.setText(date);
			}
		}
	};
	
	private class BuscarDocumentos extends AsyncTask<Void, Void, String>{
		
		ProgressDialog progresDialog;
		/**
		 * Per-task copy of dataWS, so a later search that clears dataWS cannot change the request
		 * of a task still running.
		 */
		ArrayList<NameValuePair> parametros;
		
		@Override
		protected void onPreExecute() {
			parametros = new ArrayList<NameValuePair>(dataWS);
			progresDialog = ProgressDialog.show(Documentos.this, "", "Buscando ...");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Appended on the background thread to this task's own copy of the search fields.
			parametros.add(new BasicNameValuePair("user", pref.getNick()));
			parametros.add(new BasicNameValuePair("password", pref.getContrasena()));
			
			// The POST runs on the background thread; its String result reaches onPostExecute,
			// which parses it as JSON.
			return WebServices.callWSPost(IP_Govapps + URLs.URL_buscarDocumento, parametros);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {

			progresDialog.dismiss();
			
			Log.v(TAG, "respuesta b\u00fasqueda "+respuesta);
			
			try {
				JSONObject datos = new JSONObject(respuesta);

				// Any resultado other than "ok" (case ignored) is reported as a connection
				// problem, and the previous results stay on screen.
				if(((String) datos.get("resultado")).equalsIgnoreCase("ok")){
					
					// The old results are removed and the adapter notified before parsing, so no
					// row keeps pointing at removed items.
					listaDocumentos.clear();
					adaptador.notifyDataSetChanged();
					parseoListaDocumentos(datos.getJSONArray("listDocumentos"));
				
					// An empty list shows tv_info2; the list view keeps its adapter, which now has
					// no rows.
					if (listaDocumentos.size() <= 0) {
					
						tv_info2.setVisibility(View.VISIBLE);
						
					} else {
						
						tv_info2.setVisibility(View.GONE);
						// Setting the adapter on each non-empty result attaches it the first time;
						// later calls set the same instance again.
						lv_listaDocumentos.setAdapter(adaptador);
						Log.v(TAG, "N\u00ba de documentos: "+String.valueOf(listaDocumentos.size()));
					
					}
				} else {
					
					Toast.makeText(Documentos.this, "Problema de conexi\u00f3n.", Toast.LENGTH_SHORT).show();
				
				}
			} catch (JSONException e) {
				
				// A malformed reply, or a missing resultado or listDocumentos key, ends here with
				// the same message as a refused search.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de la b\u00fasqueda");
				Toast.makeText(Documentos.this, "Problema de conexi\u00f3n.", Toast.LENGTH_SHORT).show();
			
			}
		}
	}

	/**
	 * Appends one ObjDocumento per array element to listaDocumentos, passing the key fechaCreacion
	 * as the fechaInicio argument. A missing key or a non-object element stops the loop but keeps
	 * the items added before it, so the caller sees a shorter list rather than an error.
	 */
	public void parseoListaDocumentos(JSONArray arrayJSON){
		
		try {
			for (int i = 0; i < arrayJSON.length(); i++) {
				
				JSONObject item = arrayJSON.getJSONObject(i);
				ObjDocumento documento = new ObjDocumento(	item.getString("processDes"), 
															item.getString("numExpediente"), 
															item.getString("numRegistro"),
															item.getString("fechaCreacion"), 
															item.getString("nombreDocumento"),
															item.getString("fileName"),
															item.getString("documentUuid"));
				listaDocumentos.add(documento);
			}
		} catch (JSONException e) {
			
			Log.v(TAG, "Problema al crear lista de documentos para pasar al adapter");
			e.printStackTrace();

		}
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * Shared by the back button and the system back key, so both play the right-slide exit
	 * transition after finish().
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
