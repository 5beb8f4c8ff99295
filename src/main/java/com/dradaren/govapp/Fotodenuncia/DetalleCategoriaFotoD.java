package com.dradaren.govapp.Fotodenuncia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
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

/**
 * Lists the photo reports of one category for the current user. Opens CreaNuevoFotoD to add one
 * and reloads the list when that screen returns.
 */
public class DetalleCategoriaFotoD extends Activity {
	private Button bto_atras, btn_nuevoHilo;
    private TextView tv_tituloVentana;
    private ListView lv_listaHilos;
	private PreferenciasUsuario pref;
	private String IP_Participa, denomi;
	private Context context;
	private int idCate;
	//Propieades de clase----------------------------------------------------------------------------
	private String TAG = "Clase DetalleFotoDenuncia";
	AdapterHiloFotoD adapter;
	//para clikc de items nueva hilo
	protected static final int NUEVO = 0;
	/**
	 * Shared with the adapter and filled by parseaHilos. It is cleared before each reload so rows
	 * are not added twice.
	 */
	ArrayList <ObjHiloFotoD> listaHilos = new ArrayList<ObjHiloFotoD>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//para el cambio de pantalla
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_detalle_categoria_foto_d);
		
		//preferencias
		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();
		//se recibe el id de la categoria y la denominacion
		Bundle dataIn = getIntent().getExtras();
		idCate = dataIn.getInt("idCate");
		// denomi becomes the window title. idCate is sent with the list request and passed on to
		// the create screen.
		denomi = dataIn.getString("denomi");
        //contexto para el adadpter
        context = this;
		//instanciar varaibles
		definirVariables();
		//escuchadores de las acciones
		escuchadore();
		
		//llamada a traer hilos
		if(Utils.checkInternetConnection(DetalleCategoriaFotoD.this)){
			new TraeHilos().execute();
		}else{
			Toast.makeText(this, "Debe tener conexión a internet para " +
					"mostrar las distintas fotoDenuncias.", Toast.LENGTH_LONG).show();
		}
		
		Log.v(TAG, String.valueOf(pref.getIdUserParticipa()));
	}
	
	private void definirVariables() {
		//DEFINICION DE VARIABLES-------------------------------------------------------------------
		TipoLetra fuente = new TipoLetra(this);						//fuente de texto
				
		//buton ir atras
		bto_atras = (Button) findViewById(R.id.bto_atras);
		//boton para crear un nuevo hilo
		btn_nuevoHilo = (Button) findViewById(R.id.btn_nuevoHilo);
		//text view que indica el titulo de la ventana
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_tituloVentana.setText(denomi);
		//instancia de lista de hilos a mostrar
		lv_listaHilos = (ListView) findViewById(R.id.lv_listaHilos);
	}

	private void escuchadore() {
		//regresar a la pantalla anterior
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				salir();
			}
		});
		
		btn_nuevoHilo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goNuevoHilo = new Intent(DetalleCategoriaFotoD.this, CreaNuevoFotoD.class);
				goNuevoHilo.putExtra("idCate", idCate);
				// The result is handled in onActivityResult, which reloads the list.
				startActivityForResult(goNuevoHilo, NUEVO);
			}
		});
		
		//click hilo
		lv_listaHilos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Clicks on a thread are accepted but do nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Because of the OR, returning from the create screen always reloads the list, even after
		// leaving it with back. The reload runs without the internet check used in onCreate.
		if(resultCode == RESULT_OK || requestCode == NUEVO){
			//se limpia la lista de los hilo
			listaHilos.clear();
			if(adapter != null){
				lv_listaHilos.setAdapter(adapter);
			}
			//se vuelve a cargar el adapter
			//llamada a traer hilos
			new TraeHilos().execute();
		}
	}


	/**
	 * Appends one ObjHiloFotoD per element. Every key must be present, and id and estado must be
	 * integers. At the first JSONException the loop stops, and the threads added so far stay in
	 * the list.
	 */
	public void parseaHilos(JSONArray arrayDatos) {
		
		
		try {
			JSONObject tupla;
			for(int i = 0; i < arrayDatos.length(); i++){
				tupla = arrayDatos.getJSONObject(i);
				
				ObjHiloFotoD hilo = new ObjHiloFotoD(tupla.getInt("id"), tupla.getString("autor"), tupla.getString("denuncia"),
						tupla.getString("respuesta"), tupla.getInt("estado"), tupla.getString("direccion"), tupla.getString("foto"),
						tupla.getString("mini"), tupla.getString("fecha"));
				
				listaHilos.add(hilo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "Error en el parseo de las categorias JSON");
		}
		
	}

	@Override
    public void onBackPressed(){	//acción boton BACK
		salir();
    }	
	
	public void salir(){	//Salida de la página
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);	
	}
	/*
	 * Asincronica para traer los hilos
	 */
	private class TraeHilos extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog = ProgressDialog.show(DetalleCategoriaFotoD.this, "", "Carganto FotoDenuncias.");
		}
		

		@Override
		protected String doInBackground(Void... params) {
			
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			// The request filters by both category and user id.
			datos.add(new BasicNameValuePair("idcate", String.valueOf(idCate)));
			datos.add(new BasicNameValuePair("userid", String.valueOf(pref.getIdUserParticipa())));
			
			//objeto a retornar
			return WebServices.callWSPost(IP_Participa
					+ URLs.URL_listadoFotoDeUser , datos);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			//quitando el cartel de cargando
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				//JSONArray que contiene los hilos
				JSONArray arrayDatos;
				//creacion del objeto JSONObject para lectura de datos JSON
				JSONObject respuestaJSON = new JSONObject(respuesta);
				
				// The reply must be an object with a "tuplas" array. Anything else throws
				// JSONException, and the list is left as it was.
				arrayDatos = respuestaJSON.getJSONArray("tuplas");
				if(arrayDatos.length()>0){
					//se llena la lista
					parseaHilos(arrayDatos);
					//seteando adapter a la lista de fotosdenuncias
					adapter = new AdapterHiloFotoD(listaHilos, context);
					lv_listaHilos.setAdapter(adapter);
					
				}else{
					// An empty array only shows this message.
					Toast.makeText(context, "No hay noticias actualmente.", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(context, "No se pudieron cargar las fotoDenuncias.", Toast.LENGTH_LONG).show();
			}
			
		}
		
	}
}
