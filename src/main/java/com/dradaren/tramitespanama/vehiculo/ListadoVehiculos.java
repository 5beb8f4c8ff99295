/*
 * Shows the vehicles registered to the signed-in user's ID number and lets the user pick one to
 * continue a certification procedure. onCreate reads the certification kind from the launching
 * Intent and uses it, with the stored name, to fill the header and the prompt. If a connection is
 * available, cargarListado fetches the list on a background thread and hands the result to the
 * datosOK Handler. That Handler dismisses the progress dialog and binds an AdapterListaVehiculos
 * built by parserVehicles. Tapping a row sends the chosen ObjVehiculo and the same tipoCert on to
 * DetalleVehiculo.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class ListadoVehiculos extends Activity {

	private Encabezado encabezado;
	private TextView tv_textoVeh;
	private ListView lv_listaVehiculos;
	
	/**
	 * Index into arrayCerti, read from the "tipoCert" extra. For example, 3 selects "Retiro de
	 * Placa" for both the title and the prompt, and the value is passed on unchanged to
	 * DetalleVehiculo.
	 */
	private int tipoCert = -1;
	/**
	 * Order matters: positions 0 to 4 are the values tipoCert is expected to hold.
	 */
	private String[] arrayCerti = { "Certificación Corta", "Certificación Larga", 
							"Certificación Zarpe", "Retiro de Placa","Detalles"};
	private CPreferencias preferencias;
	private ProgressDialog progresDialog;
	/**
	 * Written by the worker thread in cargarListado and read by datosOK on the UI thread once the
	 * message arrives.
	 */
	private JSONArray datosVehicles;
	private Handler datosOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.transi_izquierda_in,R.anim.transi_izquierda_out );
		setContentView(R.layout.tramitespanama_listado_vehiculos);

		tipoCert = getIntent().getIntExtra("tipoCert", -1);
		preferencias = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);

		// variables must run before escuchadores, because escuchadores attaches listeners to the
		// views that variables looks up.
		variables();
		escuchadores();

		// Without a connection only a toast is shown and the list stays empty.
		if (Utils.checkInternetConnection(this)) {
			cargarListado();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet.",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText(arrayCerti[tipoCert]);
		tv_textoVeh = (TextView) findViewById(R.id.tv_textoVeh);
		tv_textoVeh.setText(preferencias.getString(MisPreferencias.NOMBRE)+
				", seleccione el vehículo que desea para realizar la operación de "+
				arrayCerti[tipoCert]);
		lv_listaVehiculos = (ListView) findViewById(R.id.lv_listaVehicles);
	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salir();

			}
		});
		lv_listaVehiculos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Al seleccionar un vehiculo, pasa a la siguiente vista para
				// seleccionar el tramite de la certificación
				Intent goDetalle = new Intent(ListadoVehiculos.this, DetalleVehiculo.class);
				// The cast assumes the adapter returns the ObjVehiculo items that parserVehicles
				// supplied; putting it in the Intent relies on ObjVehiculo being Serializable.
				goDetalle.putExtra("vehiculo", (ObjVehiculo) arg0.getItemAtPosition(arg2));
				goDetalle.putExtra("tipoCert", tipoCert);
				startActivity(goDetalle);

			}
		});

	}

	private void cargarListado() {
		progresDialog = ProgressDialog.show(this, "", "Conectando con el servidor externo.");
		Thread hilo = new Thread(new Runnable() {

			@Override
			public void run() {
				// The stored ID number is sent as the "accountNumber" parameter to the
				// getVehicleByAccountName service.
				String cedula = preferencias.getString(MisPreferencias.NUMERO_CEDULA);
				ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
				datosWS.add(new BasicNameValuePair("accountNumber",cedula));
				ConexionWS conexion = new ConexionWS(ListadoVehiculos.this, URLs.getVehicleByAccountName);
				datosVehicles = conexion.conectarWithData(datosWS);
				// Posting to datosOK moves the result back to the UI thread, since views may only
				// be touched there.
				Message msg = new Message();
				msg.setTarget(datosOK);
				msg.sendToTarget();
			}
		});
		// The handler is created once and reused by later calls. It is assigned before hilo.start,
		// so the worker never sends to a null target. The no-argument Handler binds to the calling
		// thread's Looper, which here is the main thread.
		if (datosOK == null) {
			datosOK = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progresDialog.dismiss();
					// A null or empty response only closes the dialog and leaves the list without
					// an adapter.
					if (datosVehicles != null && datosVehicles.length() > 0) {
						AdapterListaVehiculos adapterVehiculos = new AdapterListaVehiculos(
								parserVehicles(datosVehicles),ListadoVehiculos.this);
						lv_listaVehiculos.setAdapter(adapterVehiculos);
					}
				}
			};
		}
		hilo.start();
	}
	
	/**
	 * Turns each JSON object into an ObjVehiculo, reading all twelve keys as strings. Returns null
	 * for null or empty input, and also when any item lacks a key. With one bad entry out of
	 * three, the two entries already parsed are discarded as well.
	 */
	private ArrayList<ObjVehiculo> parserVehicles(JSONArray datos){
		if(datos != null){
			if(datos.length()>0){
				ArrayList<ObjVehiculo> result= new ArrayList<ObjVehiculo>();
				for(int i=0;i<datos.length();i++){
					try {
						JSONObject item = datos.getJSONObject(i);
						ObjVehiculo vehicle= new ObjVehiculo(
								item.getString("articleIdDoc"), 
								item.getString("articleIntId"), 
								item.getString("typeArticlePublicStatus"), 
								item.getString("vehicleBodySerial"), 
								item.getString("vehicleBrandName"), 
								item.getString("vehicleColor"), 
								item.getString("vehicleEngineSerial"), 
								item.getString("vehicleModelName"), 
								item.getString("vehicleMonthPlate"), 
								item.getString("vehiclePlateNumber"), 
								item.getString("vehicleYear"), 
								item.getString("vehicleYearPlate"));
						result.add(vehicle);
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				}
				return result;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Calling overridePendingTransition right after finish sets the right-slide animation for
	 * leaving, the reverse of the left-slide used on entry.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}
}
