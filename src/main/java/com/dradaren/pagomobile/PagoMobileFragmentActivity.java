/*
 * Title-less host activity that reads the DatosUsuario object passed serialized under
 * "datos_usuario" and inflates its layout before calling crearPrincipal.
 */
package com.dradaren.pagomobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dradaren.utils.interfacetoapps.DatosUsuario;

public class PagoMobileFragmentActivity extends FragmentActivity {
	DatosUsuario datosUsuario;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		datosUsuario = (DatosUsuario) getIntent().getExtras().getSerializable("datos_usuario");
		setContentView(R.layout.pgmobile_pagomobilefragmentactivity);
		crearPrincipal();
	 }

	private void crearPrincipal(){
		
	}
}
