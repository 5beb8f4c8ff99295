/*
 * Lists the procedure documents for the vehicle in the "vehiculo" extra, fetched from the
 * getProceeding web service. The request runs on a worker thread that stores the JSON array in
 * arrayDocum. It then messages a Handler on the UI thread, which dismisses the progress dialog and
 * either fills the list or shows the no-data text. Tapping a document opens its getDocument URL by
 * proceeding number. Without a connection, only a toast is shown and no request is made.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.tramitespanama.R;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.tramitespanama.utils.ConexionWS;
import com.dradaren.tramitespanama.utils.Encabezado;
import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.tramitespanama.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaDocumentos extends Activity {
	private ProgressDialog progresDialog;
	private ListView lv_listaDocumentos;
	private TextView tv_noData;
	private Handler datosOK;
	private ObjVehiculo vehiculo;
	/**
	 * Written by the worker thread and read by the handler. The write happens before the message
	 * is sent, so the handler sees the finished result.
	 */
	private JSONArray arrayDocum;
	private CPreferencias preferencias;
	private Encabezado encabezado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.tramitespanama_lista_documentos);

		vehiculo = (ObjVehiculo) getIntent().getSerializableExtra("vehiculo");

		variables();
		escuchadores();
		preferencias = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		if (Utils.checkInternetConnection(this))
			cargarListado();
		else
			Toast.makeText(this, "Debe tener conexión a internet.", Toast.LENGTH_SHORT).show();
	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Sus Documentos");

		lv_listaDocumentos = (ListView) findViewById(R.id.lv_listaDocumentos);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {salir();}
		});
		lv_listaDocumentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(Intent.ACTION_VIEW); 
				// The cast relies on AdapterListaDocumentos returning ObjDocumento from getItem
				// for the tapped position.
				i.setData(Uri.parse(URLs.getDocument+"?proceedingNumber="+((ObjDocumento)parent.getItemAtPosition(position)).getProceedingNumber()));
				startActivity(i);
			}
		});
	}


	/* ********************************************************** */
	/* ************************** DATA ************************** */
	/* ********************************************************** */
	private void cargarListado() {
		// Shown before the thread starts. The handler is the only place it is dismissed, so every
		// request must end by sending the message.
		progresDialog = ProgressDialog.show(this, "", "Conectando con el servidor externo.");
		
        // The handler must exist before the worker thread posts its message
        if (datosOK == null) {
        	// The no-argument Handler binds to the looper of the thread creating it, here the UI
        	// thread, since cargarListado is called from onCreate. That is what lets handleMessage
        	// touch views. A later call reuses the same handler.
        	datosOK = new Handler() {
        		@Override
				public void handleMessage(Message msg) {
        			progresDialog.dismiss();
        			
        			// An empty or null response takes the no-data branch, so the list keeps
        			// whatever adapter it had.
        			if(arrayDocum != null && arrayDocum.length() > 0) {
        				tv_noData.setVisibility(View.GONE);
                		AdapterListaDocumentos adapterDocumentos = new AdapterListaDocumentos(parserDocumentos(arrayDocum), ListaDocumentos.this);
                		lv_listaDocumentos.setAdapter(adapterDocumentos);
        			} else {
        				tv_noData.setVisibility(View.VISIBLE);
        			}
				}
			};
        }
        new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
				datosWS.add(new BasicNameValuePair("articleIntId",vehiculo.getArticleIntId()));
				ConexionWS conexion = new ConexionWS(ListaDocumentos.this, URLs.getProceeding);
				arrayDocum = conexion.conectarWithData(datosWS);
				
				Message msg = new Message();
				msg.setTarget(datosOK);
				// The message carries no data; it only signals that arrayDocum is ready.
				msg.sendToTarget();
			}
        }).start();
	}
	
	/**
	 * Builds one ObjDocumento per JSON object, passing the five string fields in constructor
	 * order. It returns null for a null or empty array. One object missing any of the keys makes
	 * getString throw, and the whole list becomes null, not just that row.
	 */
	private ArrayList<ObjDocumento> parserDocumentos(JSONArray datos) {
		if(datos!= null && datos.length() > 0) {
			ArrayList<ObjDocumento> result = new ArrayList<ObjDocumento>();
			try {
				for (int i = 0; i < datos.length(); i++) {
					JSONObject item = datos.getJSONObject(i);
					ObjDocumento documento = new ObjDocumento(
							item.getString("proceedingCreateDate"),
							item.getString("proceedingEndDate"),
							item.getString("proceedingExpirationDate"),
							item.getString("proceedingNumber"),
							item.getString("typeProceedingName")
					);
					result.add(documento);
				}
			} catch (JSONException e) {e.printStackTrace();return null;}
			
			return result;
		} else {
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
