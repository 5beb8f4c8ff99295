/*
 * Asks the user to confirm or cancel a procedure payment; confirming opens PagoFinal and both
 * buttons close this screen.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class PagoTramite extends Activity{
	
	RelativeLayout confirmar, cancelar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_pagotramite);
		
		declarar_variables();
		escuchadores();
	}
	private void declarar_variables(){
		cancelar = (RelativeLayout) findViewById(R.id.cancelar);
		confirmar = (RelativeLayout) findViewById(R.id.confirmar);
	}
	private void escuchadores(){
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PagoFinal is started with tipo "2" and an empty id_pedido, so its confirmation
				// only closes it without contacting the server, and startActivity means no result
				// comes back here.
				Intent intent = new Intent (PagoTramite.this, PagoFinal.class);
				Bundle b = new Bundle();
				b.putString("id_pedido", "");
				b.putString("tipo", "2");
				intent.putExtras(b);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so going back from
				// PagoFinal skips it.
				finish();
			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
