/*
 * Shows one received notification. onCreate reads the message and sender text from the launching
 * Intent's extras, binds the views, gives every text view the bold typeface and puts the sender
 * and message on screen. The on-screen back button and the system back key both go through salir,
 * so every exit plays the same closing animation.
 */
package com.dradaren.govapp.notificaciones;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

/**
 * Esta clase se encarga de mostrar el contenido de un mensaje de notificacion.
 */
public class RecibeNotificacion extends Activity {

	private TextView tv_tituloVentana, tv_remitente, tv_info1, tv_info2, tv_mensaje;
	private Button bto_atras;

	// Datos Recibidos
	private String mensaje, remitente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_recibe_notificacion);

		// RECOGIDA DE DATOS DEL MENSAJE
		Bundle dataIn = getIntent().getExtras();

		// Both extras are stored before definirVariables runs, because that method copies them
		// into the text views. A missing key yields null, and the view then shows no text.
		mensaje = dataIn.getString("msg");
		remitente = dataIn.getString("nombre");

		definirVariables();
		escuchadores();
	}

	private void definirVariables() {
		// TEXTVIEW
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_remitente = (TextView) findViewById(R.id.tv_remitente);
		tv_info1 = (TextView) findViewById(R.id.tv_info1);
		tv_info2 = (TextView) findViewById(R.id.tv_info2);
		tv_mensaje = (TextView) findViewById(R.id.tv_mensaje);

		// BOTONES
		bto_atras = (Button) findViewById(R.id.bto_atras);

		// APLICAR TIPOS DE LETRAS
		TipoLetra fuente = new TipoLetra(this);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		tv_remitente.setTypeface(fuente.sansation_bold());
		tv_info1.setTypeface(fuente.sansation_bold());
		tv_info2.setTypeface(fuente.sansation_bold());
		tv_mensaje.setTypeface(fuente.sansation_bold());

		tv_remitente.setText(remitente);
		tv_mensaje.setText(mensaje);

	}

	private void escuchadores() {
		bto_atras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salir();
			}
		});
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Método que cierra la clase.
	 */
	public void salir() {
		// finish comes first and the transition override right after it, so the rightward slide
		// replaces the default closing animation.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
