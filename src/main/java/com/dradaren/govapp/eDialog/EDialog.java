/*
 * Hosts the list of eDialogs and handles leaving the screen. onCreate plays the enter animation
 * and places a ListadoEdialogs fragment in rtl_pricipal under the tag "ListadoEdialogs". It then
 * binds the title and back button. Both the hardware back key and the on-screen button go to
 * salir. salir uses that tag to choose between closing the activity and putting the list back.
 */
package com.dradaren.govapp.eDialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.Cnavegar;
import com.dradaren.govapp.utils.TipoLetra;

public class EDialog extends FragmentActivity {
         
	private String TAG = "Clase EDialog";
	private Button bto_atras;
	private TextView tv_tituloVentana;
	
	
	/**
	 * Performs every fragment replacement and removal in this activity.
	 */
	private Cnavegar navegador = new Cnavegar();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out); 
		setContentView(R.layout.govapps_e_dialog);
	
		cargarListadoEdialog();
		definirVariables();
		escuchadore();
	}
	
	private void definirVariables(){
		
		TipoLetra fuente = new TipoLetra(this);
		
		bto_atras=(Button)findViewById(R.id.bto_atras);		
	    tv_tituloVentana=(TextView)findViewById(R.id.tv_tituloVentana);

		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		
	}
	
	private void escuchadore(){
		
		bto_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				salir();
			}
		});
	}
	
	
	/* =========================================================
	 * carga en el fragment el listado de los edialogs
	 * =======================================================*/
	private void cargarListadoEdialog(){
		
		ListadoEdialogs listadoEdialog = new ListadoEdialogs(getSupportFragmentManager());
		// The tag must match the one salir looks up.
		navegador.RemplazarFragmento(R.id.rtl_pricipal, listadoEdialog,"ListadoEdialogs", getSupportFragmentManager());
		
	}
	
	
	/* =========================================================
	 * MANEJO DE BOTON ATRAAAAAS!!!!!
	 * =======================================================*/
	@Override public void onBackPressed() { salir(); }
	
	/**
	 * When a fragment with the list tag exists, the activity finishes and removes it; when none
	 * has that tag, a new list is shown and the activity stays open.
	 */
	public void salir(){
		// Obtengo los posibles fragments que tenga
		ListadoEdialogs afrmlistado =(ListadoEdialogs )getSupportFragmentManager().findFragmentByTag("ListadoEdialogs");
		
		// si los fragments no estan nulos los elimino del task
		if (afrmlistado!=null){
			
			finish();	
			navegador.EliminarFragmento(afrmlistado, getSupportFragmentManager());
			
			// Called after finish so the rightward exit animation replaces the default one.
			overridePendingTransition(
					R.anim.transi_derecha_in, R.anim.transi_derecha_out);
		}else{
			
			ListadoEdialogs listadoEdialog = new ListadoEdialogs(getSupportFragmentManager());
			navegador.RemplazarFragmento(R.id.rtl_pricipal, listadoEdialog,"ListadoEdialogs", getSupportFragmentManager());
		}
	}
}
