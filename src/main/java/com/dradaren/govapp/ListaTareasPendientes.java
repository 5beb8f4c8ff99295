/*
 * Shows the user's pending tasks as an expandable list, reloaded from a web service each time the
 * screen resumes. onResume empties the list and starts an AsyncTask that posts the stored user and
 * password, parses the "listTasks" array into task objects and installs a fresh adapter. The
 * expand and click listeners keep one group open at a time and mirror its state in each item's
 * desplegado flag. They share previousGroup, which is reset whenever the adapter changes. When the
 * screen was started with extras, the first successful load also opens the detail of the task
 * whose process id matches the passed "processUuid".
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.utils.MensajesERROR;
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

public class ListaTareasPendientes extends Activity {

	private String TAG = "Clase ListaMisTraminte";
	private Context context;

	private Button bto_atras, bto_perfil;
	private ExpandableListView lv_listaMisTramites;
	private PreferenciasUsuario pref;
	private String IP_Govapps;

	private ArrayList<ObjMisTramites> listaMisTramites = new ArrayList<ObjMisTramites>();
	private AdapterListaMisTramites adapterMisTramites;
	
	private TextView tv_tituloVentana, tv_noTramites;

	String nuevoProcessUuid;
	/**
	 * Position of the last expanded group, or -1 when none; positions are valid only for the
	 * current adapter.
	 */
	int previousGroup = -1;

	/**
	 * Set in onCreate when any extras arrive, and cleared on first use so later resumes do not
	 * reopen the detail screen.
	 */
	boolean lanzarAdjuntarDoc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_lista_mis_tramites);
		pref = new PreferenciasUsuario(this);
		IP_Govapps = pref.getIP_Govapps();
		context = this;

		Bundle dataIn = getIntent().getExtras();
		if (dataIn != null) {
			nuevoProcessUuid = dataIn.getString("processUuid");
			lanzarAdjuntarDoc = true;
		}

		definirVariables();
		escuchadore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so returning from a detail screen shows fresh data.
		// The old adapter is removed here, and a new one is set only when the response is "ok".
		listaMisTramites.clear();
		lv_listaMisTramites.setAdapter((ExpandableListAdapter) null);
		
		//Consumir el metodo que me devuelve una lsita con la bandeja de tramites de la persona
		if(Utils.checkInternetConnection(ListaTareasPendientes.this)){
			new RellenaListaMisTramites().execute();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet para mostrar los datos.", Toast.LENGTH_LONG).show();
		}
	}

	private void definirVariables() {
		TipoLetra fuente = new TipoLetra(ListaTareasPendientes.this);
		
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		
		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		
		lv_listaMisTramites = (ExpandableListView)findViewById(R.id.lv_listaMisTramites);
		
		tv_noTramites = (TextView)findViewById(R.id.tv_noTramites);
		tv_noTramites.setTypeface(fuente.sansation_bold());
	}

	private void escuchadore() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
        
        //si se toca un grupo ya desplegado que se recoja
        lv_listaMisTramites.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int groupPosition, long arg3) {
				// Clearing the flag before the list's own collapse runs keeps the item state in
				// step when an open group is tapped closed; returning false lets
				// ExpandableListView do its normal expand or collapse.
				if(listaMisTramites.get(groupPosition).isDesplegado()){
					listaMisTramites.get(groupPosition).setDesplegado(false);
				}	
				return false;
			}
		});

        //al desplegar un elemento se guardara la posicion de cada item
        lv_listaMisTramites.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				
				// Example: with group 1 open and group 3 expanded, group 1 is collapsed and its
				// flag cleared, then group 3 is flagged and previousGroup becomes 3.
				if (groupPosition != previousGroup) {
					
					if(previousGroup >-1){
						lv_listaMisTramites.collapseGroup(previousGroup);
						listaMisTramites.get(previousGroup).setDesplegado(false);
					}
						
					listaMisTramites.get(groupPosition).setDesplegado(true);
					
				} else {
					// Expanding the same group again after it was collapsed toggles its flag
					// rather than forcing it true.
					if(listaMisTramites.get(groupPosition).isDesplegado()){
						listaMisTramites.get(groupPosition).setDesplegado(false);
					} else {
						listaMisTramites.get(groupPosition).setDesplegado(true);
					}
				}

				previousGroup = groupPosition;
			}
		});
	}

	private class RellenaListaMisTramites extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request, and dismissed first thing in
			// onPostExecute whichever branch follows.
			progresDialog = ProgressDialog.show(ListaTareasPendientes.this, "", "Carganto bandeja de entrada.");
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
			datosWS.add(new BasicNameValuePair("user", pref.getNick()));
	        datosWS.add(new BasicNameValuePair("password", pref.getContrasena()));
			
			// Runs off the UI thread; the raw response string goes unchanged to onPostExecute.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_listaMisTramites, datosWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			
			try {
				JSONObject datos = new JSONObject(respuesta);
				String resultado = (String) datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					// Replaces the list object that onResume cleared, so the listeners read the
					// new items from here on.
					listaMisTramites = parserTramites(datos.getJSONArray("listTasks"));
					
					adapterMisTramites = new AdapterListaMisTramites(context, listaMisTramites);
			        lv_listaMisTramites.setAdapter(adapterMisTramites);
			        // Group positions from the old adapter no longer apply, so open-group tracking
			        // starts over.
			        previousGroup = -1;
			        
			        if(lanzarAdjuntarDoc == true){
			        	lanzarAdjuntarDoc = false;
						goAdjuntarDoc();
					}	
				} else {
					// Any result other than "ok", compared ignoring case, goes to the error
					// helper; the list then stays empty with no adapter.
					MensajesERROR.mostrarError(ListaTareasPendientes.this, resultado);
				}
				
			} catch (JSONException e) {
				// A response that is not JSON, or that lacks "resultado" or "listTasks", ends here
				// with a toast instead of a list.
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(ListaTareasPendientes.this, "No se pudieron cargar los datos.", Toast.LENGTH_LONG).show();
			}
		}	
	}
	
	public ArrayList<ObjMisTramites> parserTramites(JSONArray arrayDatos){
		ArrayList<ObjMisTramites> result = new ArrayList<ObjMisTramites>();
		try {
			// Recorrer el array completamente
			if(arrayDatos.length()<1){
				// An empty array shows the no-tasks label and returns an empty list.
				tv_noTramites.setVisibility(View.VISIBLE);
			} else {
				tv_noTramites.setVisibility(View.INVISIBLE);
				for (int i = 0; i < arrayDatos.length(); i++) {
					JSONObject jsonItem = arrayDatos.getJSONObject(i);
					
					ObjMisTramites item = new ObjMisTramites(jsonItem.getString("activityUuid"), 
															 jsonItem.getString("dsProcess"), 
															 jsonItem.getString("activityLabel"), 
															 jsonItem.getString("actDate"), 
															 jsonItem.getString("processUuid"),		
															 jsonItem.getString("actState"));
					// Solo se asigna numRef si la actividad no es de adjuntado de documentos
					if (jsonItem.getString("activityUuid").indexOf("Adjuntado_de_Documentos")==-1) {
						item.setNumRef(jsonItem.getString("numRef"));
					}
					
					result.add(item);
				}
			}
		} catch (JSONException e) {
			// On a parse error the items built before the failing one are still returned, so the
			// list can be partial.
			e.printStackTrace();
			Log.v(TAG, "Fallo parseando respuesta del WS al rellenar lista de Mis tramites");
		}
		return result;
	}
	
	public void goAdjuntarDoc() {
		// Ubicacion del tramite en la lista de mis trámites
		for (int i = 0; i < listaMisTramites.size(); i++) {
			// Every item whose process id matches opens a detail screen. If none match, including
			// when no "processUuid" extra was passed, nothing happens.
			if (listaMisTramites.get(i).getProcessUuid().equals(nuevoProcessUuid)) {
				AdapterListaMisTramites.goDetalleTramite(listaMisTramites.get(i).getActivityUuid(), listaMisTramites.get(i).getProcessUuid(), listaMisTramites.get(i).getActState(), listaMisTramites.get(i).getDsProcess(), ListaTareasPendientes.this);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		finish();
		// The slide-out animation is set right after finish, so the exit uses the rightward
		// transition.
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
}
