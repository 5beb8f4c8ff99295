/*
 * Collects the data for a plate-removal request for one vehicle and submits it. onCreate takes the
 * ObjVehiculo from the "vehiculo" extra and, when online, cargarTalleres loads the workshop list
 * in the background into listaTalleres through the datosTaller Handler. Tapping the workshop field
 * opens ElegirTaller with that list, and onActivityResult stores the chosen index. The accept
 * button validates the form, shows a summary dialog and, on confirmation, mandarTramite posts the
 * user, revision and workshop data. parserRespuestaTramite then opens FinTramite with success or
 * error details and closes this screen.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.tramitespanama.DialogoResumen;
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

public class RetiroPlaca extends Activity {
	
	private static final String TAG = "Clase RetiroPlaca.java";
	private EditText et_anioRevisad, et_numeroRevisado;
	private TextView et_tallerRevisado;
	private Button btn_aceptar;
	private ProgressDialog progresDialog;
	private ArrayList<ObjTaller> listaTalleres;
	/**
	 * -1 means no workshop has been chosen yet; any other value is an index into listaTalleres,
	 * set in onActivityResult and read in mandarTramite.
	 */
	private int selectedTaller = -1;
	private CPreferencias prefereancias;
	private ObjVehiculo vehiculo;
	private Encabezado encabezado;
	/**
	 * Each Handler pairs with one background call: datosTaller with cargarTalleres and
	 * datosTramite with mandarTramite. Both are created lazily on the UI thread.
	 */
	private Handler datosTaller;
	private Handler datosTramite;
	/**
	 * Filled by worker threads and read only after the matching Handler message has arrived.
	 */
	private JSONArray arrayTalleres, respTramite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.transi_izquierda_in,R.anim.transi_izquierda_out );
		setContentView(R.layout.tramitespanama_retiro_placa);
	
		prefereancias = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		vehiculo = (ObjVehiculo) getIntent().getSerializableExtra("vehiculo");
		
		variables();
		escuchadores();
		
		if (Utils.checkInternetConnection(this)) {
			cargarTalleres();
		} else {
			Toast.makeText(this, "Debe tener conexión a internet.",Toast.LENGTH_SHORT).show();
		}
		
	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Retiro de Placa");
		et_anioRevisad = (EditText) findViewById(R.id.et_anioRevisado);
		et_numeroRevisado = (EditText) findViewById(R.id.et_numeroRevisado);
		et_tallerRevisado = (TextView) findViewById(R.id.et_tallerRevisado);
		btn_aceptar = (Button) findViewById(R.id.btn_aceptar);
	}
	
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		et_tallerRevisado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goEligirTaller = new Intent(RetiroPlaca.this, ElegirTaller.class);
	            // Both ArrayList and ObjTaller are Serializable, so the list goes as a
	            // Serializable extra. Request code 1 is the code onActivityResult checks.
	            goEligirTaller.putExtra("lista", listaTalleres);
	            startActivityForResult(goEligirTaller, 1);
			}
		});
		
		btn_aceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validarCampos()){
					crearDialog();
				}
			}
		});
	}
	
	//el anio debe tener exactamente 4 cifras
	private boolean validarCampos(){
		if(!et_anioRevisad.getText().toString().equalsIgnoreCase("") &&
				!et_numeroRevisado.getText().toString().equalsIgnoreCase("") &&
				selectedTaller != -1){
			if(et_anioRevisad.getText().toString().length() !=4){
				Toast.makeText(RetiroPlaca.this, "El año de revisado debe tener cuatro cifras.", Toast.LENGTH_SHORT).show();
			}else{
				return true;
			}
			
		}else{
			Toast.makeText(RetiroPlaca.this, "Debe rellenar todos los campos.", 
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private void crearDialog() {
		// The summary shows the three entered values on separate lines; the workshop line uses the
		// name currently shown in et_tallerRevisado.
		DialogoResumen dialogo = new DialogoResumen(RetiroPlaca.this,
				"Resumen Retiro Placa", "Año: "+et_anioRevisad.getText().toString()+
						"\nNumero: "+et_numeroRevisado.getText().toString()+
						"\nTaller: "+et_tallerRevisado.getText().toString());
        dialogo.muestraDialogo();
        //declaro los botones y el dialog del DialogoResumen, para poder darle
        //los escuchadores
        Button btn_d_aceptar = dialogo.getBto_aceptar();
        Button btn_d_cancelar = dialogo.getBto_cancelar();
        final Dialog dialogo_d = dialogo.getDialog();
        btn_d_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog closes before the connection check, so if the check fails the user
            	// stays on the form with the entered data kept.
            	dialogo_d.dismiss();
            	if (Utils.checkInternetConnection(RetiroPlaca.this)) {
					mandarTramite();
				} else {
					Toast.makeText(RetiroPlaca.this, "Debe tener conexión a internet.", Toast.LENGTH_SHORT).show();
				}
            }
        });

        btn_d_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogo_d.dismiss();
            }
        });
		
	}
	
	private void mandarTramite() {
		progresDialog = ProgressDialog.show(this, "",
				"Mandando datos al servidor externo.");
		Thread hilo = new Thread(new Runnable() {

			@Override
			public void run() {
				// selectedTaller is read when the thread runs; validarCampos has already required
				// it to be something other than -1.
				ObjTaller tallerSelected= listaTalleres.get(selectedTaller);
				ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
				// Sends nine parameters: four user fields from preferences, the two revision
				// values, the workshop's name and id, and the vehicle's articleIntId.
				datosWS.add(new BasicNameValuePair("userName", prefereancias.getString(MisPreferencias.NOMBRE)));
				datosWS.add(new BasicNameValuePair("userLastName", prefereancias.getString(MisPreferencias.APELLIDOS)));
				datosWS.add(new BasicNameValuePair("userEmail",prefereancias.getString(MisPreferencias.EMAIL)));
				datosWS.add(new BasicNameValuePair("userIdCard", prefereancias.getString(MisPreferencias.NUMERO_CEDULA)));
				datosWS.add(new BasicNameValuePair("revisionYear",et_anioRevisad.getText().toString()));
				datosWS.add(new BasicNameValuePair("revisionNumber",et_numeroRevisado.getText().toString()));
				datosWS.add(new BasicNameValuePair("workShopName",tallerSelected.getLicCommercialName()));
				datosWS.add(new BasicNameValuePair("workShopId", tallerSelected.getArticleIntId()));
				datosWS.add(new BasicNameValuePair("vehicleNumber", vehiculo.getArticleIntId()));
				ConexionWS conexion = new ConexionWS(RetiroPlaca.this, URLs.retiroPlaca);
				respTramite = conexion.conectarWithData(datosWS);
				Message msg = new Message();
				msg.setTarget(datosTramite);
				msg.sendToTarget();
			}
		});
		// Created once, like datosTaller, and assigned before hilo.start so the worker never sends
		// to a null target.
		if (datosTramite == null) {
			datosTramite = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progresDialog.dismiss();
					// A null response only closes the progress dialog; the form stays open.
					if (respTramite != null) {
						parserRespuestaTramite(respTramite);
					}
				}
			};
		}
		hilo.start();
	}
	
	private void parserRespuestaTramite(JSONArray respueta) {
		Intent goFinTramite= new Intent(this, FinTramite.class);
		try {
			// Only the first object in the array is read. For example, errors "" leads to
			// errors=false plus invoiceNumber, proceedingNumber and a success msg; errors "X"
			// leads to errors=true and msg "X".
			String errors= respueta.getJSONObject(0).getString("errors"); 
			if(errors.equalsIgnoreCase("")){
				goFinTramite.putExtra("errors", false);
				goFinTramite.putExtra("invoiceNumber", respueta.getJSONObject(0).getString("invoiceNumber"));
				goFinTramite.putExtra("proceedingNumber", respueta.getJSONObject(0).getString("proceedingNumber"));
				goFinTramite.putExtra("msg", "Se ha creado exitósamente el trámite " +
										respueta.getJSONObject(0).getString("proceedingNumber"));
			}else{
				goFinTramite.putExtra("errors", true);
				goFinTramite.putExtra("msg", errors);
			}
			// The same "tipo" value, 0, is sent for both outcomes.
			goFinTramite.putExtra("tipo", 0);
			startActivity(goFinTramite);
			// finish closes this form once FinTramite has been started, whichever outcome was
			// reported.
			finish();
		} catch (JSONException e) {
			// On a malformed response a toast tells the user and the form stays open.
			Log.v(TAG, "Error recibiendo datos tramite "+e.toString());
			Toast.makeText(this, "Error al recibir la respuesta del servidor.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void cargarTalleres() {
		progresDialog = ProgressDialog.show(this, "",
				"Conectando con el servidor externo.");
		Thread hilo = new Thread(new Runnable() {

			@Override
			public void run() {
				ConexionWS conexion = new ConexionWS(RetiroPlaca.this, URLs.getListaTaller);
				// conectar is called without parameters, unlike the conectarWithData calls
				// elsewhere in this class.
				arrayTalleres = conexion.conectar();
				Message msg = new Message();
				msg.setTarget(datosTaller);
				msg.sendToTarget();
			}
		});
		if (datosTaller == null) {
			datosTaller = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progresDialog.dismiss();
					if (arrayTalleres != null&& arrayTalleres.length() > 0) {
						parserTalleres(arrayTalleres);
					}
				}
			};
		}
		hilo.start();
	}

	/**
	 * Replaces listaTalleres on every call. On a JSONException the loop stops, but items parsed
	 * before it stay in the list, so a bad third entry leaves two selectable workshops.
	 */
	private void parserTalleres(JSONArray arrayTalleres) {
		listaTalleres= new ArrayList<ObjTaller>();
		try {
			for(int i=0;i<arrayTalleres.length();i++){
				JSONObject item = arrayTalleres.getJSONObject(i);
				ObjTaller taller= new ObjTaller(item.getString("articleIntId"), 
									item.getString("licCommercialName"), 
									item.getString("workShopCode"));
				listaTalleres.add(taller);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG,"Error parseando lista talleres "+e.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only RESULT_OK with request code 1; a cancelled pick leaves the earlier
		// selection and text unchanged.
		if (resultCode == RESULT_OK) {// Eligió taller
			if (requestCode == 1) {
				// The "result" extra is an index into the same listaTalleres that was sent to
				// ElegirTaller, and is -1 when the extra is missing.
				selectedTaller=data.getIntExtra("result", -1);
				if(selectedTaller>-1){
					et_tallerRevisado.setText(listaTalleres.get(selectedTaller).getLicCommercialName());
				}else{
					Toast.makeText(RetiroPlaca.this, "No existe el Taller seleccionado.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Uses the same finish-then-animation order as ListadoVehiculos.salir, so leaving slides to
	 * the right.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,R.anim.transi_derecha_out);
	}

}
