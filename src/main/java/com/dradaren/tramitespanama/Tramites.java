/*
 * Activity that shows the saved cédula, email and name and offers a vehicle button that opens
 * ListadoVehiculos. It slides in with the left-transition animations and leaves through salir(),
 * reached from both the on-screen back button and the system back key, which finishes it with the
 * right-transition animations.
 */
package com.dradaren.tramitespanama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.tramitespanama.utils.Enumerados;
import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.tramitespanama.vehiculo.ListadoVehiculos;
import com.dradaren.utils.preferencias.CPreferencias;

public class Tramites extends Activity {
	private Button btn_atras;
	private Button btn_vehiculos;
	private Button btn_permisos;
	private Button btn_estadoCuenta;
	private Button btn_boletos;
	private CPreferencias preferencias;
	private TextView tv_cedula;
	private TextView tv_email;
	private TextView tv_nombre;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called in onCreate so the left-side animations replace the default opening transition of
		// this activity.
		overridePendingTransition(R.anim.transi_izquierda_in,  R.anim.transi_izquierda_out);
		setContentView(R.layout.tramitespanama_tramites);
		// Created before variables(), which reads the cédula, email and name written by
		// LoginFragment into the same MisPreferencias.NOMBREPREFERENCIAS store.
		preferencias=new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		variables();
		escuchadores();
	}

	private void variables(){
		btn_atras=(Button) findViewById(R.id.bto_atras);
		tv_cedula=(TextView) findViewById(R.id.tv_cedula);
		tv_email=(TextView) findViewById(R.id.tv_email);
		tv_nombre=(TextView) findViewById(R.id.tv_nombre);
		btn_boletos=(Button) findViewById(R.id.btn_boletos);
		btn_estadoCuenta=(Button) findViewById(R.id.btn_estadoCuenta);
		btn_permisos=(Button) findViewById(R.id.btn_permisos);
		btn_vehiculos=(Button) findViewById(R.id.btn_vehiculos);
		
		tv_cedula.setText(preferencias.getString(MisPreferencias.NUMERO_CEDULA));
		tv_email.setText(preferencias.getString(MisPreferencias.EMAIL));
		tv_nombre.setText(preferencias.getString(MisPreferencias.NOMBRE));
	}
	////////////////////////////////
	/////ESCUCHADORES///////////////
	///////////////////////////////
	private void escuchadores(){
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		btn_vehiculos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// tipoCert DETALLES (4): the list titled "Detalles", whose detail screen starts no
				// procedure.
				Intent goListaVehiculos = new Intent(Tramites.this,ListadoVehiculos.class);  
				goListaVehiculos.putExtra("tipoCert", Enumerados.DETALLES);
				startActivity(goListaVehiculos);  
			}
		});
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	public void salir(){
		finish();
		// Must follow finish(); the pair of right-side animations then applies to this activity's
		// closing transition.
		overridePendingTransition(R.anim.transi_derecha_in,  R.anim.transi_derecha_out);
	}
}
