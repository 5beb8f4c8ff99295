/*
 * Opens the account statement for the taxpayer number saved in preferences, handing the URL to an
 * external viewer. onCreate sets the slide-in animation, inflates the layout and loads the
 * preferences, then binds the views and attaches listeners. The header button closes the screen
 * with the opposite slide. The view button builds a GET URL from the stored number and fires
 * ACTION_VIEW, but only when a connection is detected; otherwise it shows a toast.
 */
package com.dradaren.tramitespanama.pazSalvo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradaren.tramitespanama.R;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.tramitespanama.utils.Encabezado;
import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.tramitespanama.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;

public class EstadoCuentas extends Activity{

	private Encabezado encabezado;
	private Button btn_verDoc;
	private CPreferencias preferencias;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super.onCreate so the slide applies to this activity's opening
		// transition.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.estado_cuentas);
		preferencias = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		// Must run before escuchadores, because the listeners attach to the fields this call
		// assigns.
		variables();
		escuchadores();
	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Estado de Cuentas");
		
		btn_verDoc = (Button) findViewById(R.id.btn_verDoc);
	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		btn_verDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(Utils.checkInternetConnection(EstadoCuentas.this)) {		
					// The stored number is appended exactly as read, e.g. "8-123" gives
					// getEstadoCuentas?accountNumber=8-123.
					String urlFichero = URLs.getEstadoCuentas + "?accountNumber=" + preferencias.getString(MisPreferencias.NUMERO_CEDULA);
					// Whichever installed app handles ACTION_VIEW for this URI opens the
					// statement.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFichero));
	                startActivity(myIntent);
				}else{
					Toast.makeText(EstadoCuentas.this, "Debe tener conexión a internet.",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	public void salir() {
		finish();
		// Placed after finish() so the right-hand slide applies to this activity closing.
		overridePendingTransition(R.anim.transi_derecha_in,
				  R.anim.transi_derecha_out);
	}
}
