package com.dradaren.govapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.govapp.consultas.Consultas;
import com.dradaren.govapp.mensajes.ListaMensajes;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;

/**
 * 
 * Esta clase <b>informativa</b> permite al usuario ir a las Consultas para
 * enviar a la Gobernación o ver la lista de mensajes.
 */

public class Contacta extends Activity {

    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_tituloVentana;
    private Button bto_atras;
    private PreferenciasUsuario pref;
    private Button btn_consulta;
    private Button btn_mensajes;
    @SuppressWarnings("unused")
    private String TAG = "Clase Contacta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The entry animation slides in from the left; salir plays the matching right-side animation
	// on exit.
	overridePendingTransition(R.anim.transi_izquierda_in,
		R.anim.transi_izquierda_out);
	setContentView(R.layout.govapps_contacta);

	pref = new PreferenciasUsuario(this);

	// definirVariables must run before escuchadore, which sets listeners on the buttons it looks
	// up.
	definirVariables();
	escuchadore();
    }

    /**
     * Se definen las variables y se le pone tipo de letra Metodo Llamado en
     * onCreate.
     */
    private void definirVariables() {
	TipoLetra fuente = new TipoLetra(this);

	bto_atras = (Button) findViewById(R.id.bto_atras);

	tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
	tv_tituloVentana.setTypeface(fuente.sansation_bold());

	tv_info1 = (TextView) findViewById(R.id.tv_info1);
	tv_info1.setTypeface(fuente.sansation_bold());

	tv_info2 = (TextView) findViewById(R.id.tv_info2);
	tv_info2.setTypeface(fuente.sansation_bold());

	btn_consulta = (Button) findViewById(R.id.btn_consultas);
	btn_consulta.setTypeface(fuente.sansation_bold());
	btn_mensajes = (Button) findViewById(R.id.btn_mensajes);
	btn_mensajes.setTypeface(fuente.sansation_bold());
    }

    /**
     * Se le colca onclick a todos los botones
     */
    private void escuchadore() {
	// si el usuario selecciona el boton regresar llama al metodo salir
	bto_atras.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		salir();
	    }
	});

	// si el usuario selecciona mensajes inicia la actividad ListaMensajes
	btn_mensajes.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Opened on top of this screen, so back from ListaMensajes returns here.
		Intent goMensajes = new Intent(Contacta.this, ListaMensajes.class);
		startActivity(goMensajes);

	    }
	});

	// si el usuario le da a contactar e informar le lleva a la clase
	// Consultas
	btn_consulta.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {

		// go to Consulta
		Intent goContacta = new Intent(Contacta.this, Consultas.class);
		startActivity(goContacta);
	    }
	});
    }

    /**
     * Si el usuario presiona la flecha o el boton de la aplicacion Llama a la
     * funcion salir
     */
    @Override
    public void onBackPressed() {
	// Does not call super, so back always goes through salir and its exit animation.
	salir();
    }

    /**
     * Funcion Salir Cierra la transicion y sale de la Actiividad
     */
    public void salir() {
	finish();
	// Must come right after finish() so this transition replaces the default exit animation.
	overridePendingTransition(R.anim.transi_derecha_in,
		R.anim.transi_derecha_out);
    }
}
