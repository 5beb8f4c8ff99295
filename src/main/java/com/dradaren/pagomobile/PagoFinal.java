/*
 * Collects card details for an order, optionally prefilled from stored preferences, and after the
 * user confirms posts a payment confirmation to a web service. onCreate reads id_pedido and tipo
 * from the launching intent, binds the views, offers the stored-card dialog and attaches
 * listeners, in that order because the later steps use the bound fields. Confirming checks
 * connectivity, then for tipo "1" runs the field checks in comprobar and the background
 * PagarTramite task, whose result leads either to a success dialog that returns RESULT_OK or to an
 * error toast.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.validaciontarjetas.CValidacionTarjeta;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PagoFinal extends Activity{

	/**
	 * nombre holds the card number, not a name; mes, anio and codigo hold expiry month, expiry
	 * year and security code, as the validation messages and stored keys show.
	 */
	EditText nombre, mes, anio, codigo;
	ImageView tarjeta_imagen;
	RelativeLayout confirmar;
	Utils objAcceso = new Utils();
	CPreferencias cp;
	/**
	 * id_pedido is sent to the server as idfila; tipo decides whether confirming pays ("1") or
	 * only closes the screen.
	 */
	String id_pedido, tipo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_pagofinal);
		
		Bundle bundle = getIntent().getExtras();
		id_pedido = bundle.getString("id_pedido");
		tipo = bundle.getString("tipo");
		
		cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		
		// Views must be bound first, since the stored-card dialog and the listeners both write to
		// or read these fields.
		declarar_variables();
		crear_alerta_tarjeta();
		escuchadores();
	}
	
	private void escuchadores(){
		nombre.addTextChangedListener(new TextWatcher() {
			
			//Muestra el icono de la marca de la tarjeta según el número introducido
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Reads the whole field rather than the changed slice; the entry is parsed as a
				// long and tipoTarjeta's result code 3, 4, 5 or 6 picks a brand image, any other
				// code the generic card image.
				String valor = nombre.getText().toString();
				CValidacionTarjeta vali = new CValidacionTarjeta();
				// When the field is emptied the image is left as it was, so the last brand shown
				// stays visible.
				if (valor.length()>0){
					long aux = Long.parseLong(valor);
					switch (vali.tipoTarjeta(aux,1)) {
					case 3: tarjeta_imagen.setBackgroundResource(R.drawable.americanexprss);
					         break;
					case 4: tarjeta_imagen.setBackgroundResource(R.drawable.visacard);
	                         break;
					case 5: tarjeta_imagen.setBackgroundResource(R.drawable.mastercard);
	                         break;
					case 6: tarjeta_imagen.setBackgroundResource(R.drawable.discover);
	                         break;
					default: tarjeta_imagen.setBackgroundResource(R.drawable.tarjeta);
		                         break;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				crear_alerta_pago();
			}
		});
	}
	
	/*************************************************************************************************/
	//ALERTA DE PREGUNTA
	protected void crear_alerta_pago(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle ("Pedido");
		alert.setMessage("¿Desea confirmar el pago?");
		
		alert.setPositiveButton("Sí",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Connectivity is checked first, so without a connection even a non-paying tipo
				// stays on screen and only the message is shown.
				if(objAcceso.ComprobarConexion(PagoFinal.this)){
					
					if (tipo.equalsIgnoreCase("1")) {
						if (comprobar()) {
							PagarTramite pagar = new PagarTramite();
							// A new task is built on each confirmation because an AsyncTask
							// instance can be executed only once; the post runs off the UI thread.
							pagar.execute();
						}
					}else{
						// Any other tipo, such as the "2" PagoTramite sends with an empty
						// id_pedido, closes the screen without validating, calling the server or
						// setting a result.
						finish();
					}	
				}
				else{
					objAcceso.mostrarMensaje(PagoFinal.this, "comprobar_conexion");
				}
			}
		});
		
		alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alert.show();
	}
	/**
	 * Checks stop at the first failure and show one toast: card number passes the Mod 10 check,
	 * contains only digits and is non-empty, then month, year and security code are non-empty;
	 * month and year values are not range-checked.
	 */
	private boolean comprobar(){
		String regexStr = "^[0-9]*$";
		CValidacionTarjeta vali = new CValidacionTarjeta();
		if(vali.validarTarjetaCreditoMod10Check(nombre.getText().toString()) == false){
			Toast.makeText(PagoFinal.this, "Formato de tarjeta incorrecto", Toast.LENGTH_SHORT).show();
			return false;
		}else if(nombre.getText().toString().matches(regexStr) == false){
			Toast.makeText(PagoFinal.this, "Formato de tarjeta incorrecto", Toast.LENGTH_SHORT).show();
			return false;
		}else if(nombre.getText().toString().matches("")){
			Toast.makeText(PagoFinal.this, "Debe indicar un número de tarjeta", Toast.LENGTH_SHORT).show();
			return false;
		}else if(mes.getText().toString().matches("")){
			Toast.makeText(PagoFinal.this, "Debe indicar el mes de caducidad", Toast.LENGTH_SHORT).show();
			return false;
		}else if(anio.getText().toString().matches("")){
			Toast.makeText(PagoFinal.this, "Debe indicar el año de caducidad", Toast.LENGTH_SHORT).show();
			return false;
		}else if(codigo.getText().toString().matches("")){
			Toast.makeText(PagoFinal.this, "Debe indicar el código de seguridad", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private void declarar_variables(){
		tarjeta_imagen = (ImageView) findViewById(R.id.tarjeta_imagen);
		nombre = (EditText)findViewById(R.id.nombre);
		mes = (EditText) findViewById(R.id.mes);
		anio = (EditText) findViewById(R.id.anio);
		codigo = (EditText) findViewById(R.id.codigo);
		confirmar = (RelativeLayout) findViewById(R.id.confirmar);
	}
	
	/*************************************************************************************************/
	//ALERT DIALOG
	protected void crear_alerta_tarjeta(){
		AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
		myDialog.setMessage("¿Utilizar Tarjetas Almacenadas?");
		myDialog.setPositiveButton("SÍ", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copies the four stored card values into the fields; the TextWatcher is already
				// attached when the user answers, so filling nombre also updates the brand image.
				nombre.setText(cp.getString(MisPreferencias.NUM_TARJETA));
				mes.setText(cp.getString(MisPreferencias.MES_TARJETA));
				anio.setText(cp.getString(MisPreferencias.ANIO_TARJETA));
				codigo.setText(cp.getString(MisPreferencias.CVC_TARJETA));
			}
		});
		
		myDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		myDialog.show();
	}
	public void crear_dialog_pago_confirmado(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle ("Pedido");
		alert.setMessage("Pago Confirmado");
		alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent data = new Intent();
				// RESULT_OK with an empty intent lets an activity that started this one for a
				// result see the payment succeeded; this is the only place a result is set.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		alert.show();
	}
	
	/*************************************************************************************************/
	//CLASE ASINCRONA PAGAR TRAMITE
	private class PagarTramite extends AsyncTask<Context, Void, Boolean> {
		boolean ok = false;
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Boolean doInBackground(Context... arg0) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("estado", "1"));
			data.add(new BasicNameValuePair("idfila", id_pedido));
			// The endpoint is the base URL stored under URLEncabezado plus a fixed path, with
			// estado 1 and idfila naming the order; any non-null reply counts as success and its
			// content is not inspected.
			String respuesta = CallsWebServices.postTOString(cp.getString(MisPreferencias.URLEncabezado)+ "/business/api/phpPabloSincro/pagoMobile/confirmarPago.php",data);
			if(respuesta!=null){
				ok=true;
			}
			return ok;
		}
		@Override
		protected void onPostExecute(Boolean respuesta) {
			// onPostExecute runs on the UI thread, so showing the dialog or toast here is allowed.
			if(respuesta){
				crear_dialog_pago_confirmado();
			}else{
				Toast.makeText(PagoFinal.this, "No se pudo confirmar el pago", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*************************************************************************************************/
}
