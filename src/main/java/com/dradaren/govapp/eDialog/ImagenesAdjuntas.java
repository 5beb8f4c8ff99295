/*
 * Shows a grid of the images attached to one item, read from the serializable ObjAdjuntos that
 * Informando_Uno puts under the "imagenes" extra. onCreate reads that object before
 * definirVeriables builds the adapter from its image list, and escuchadores wires the back button.
 * Both the on-screen back button and the system back key leave through salir, which closes the
 * screen with the right-hand slide animation.
 */
package com.dradaren.govapp.eDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

public class ImagenesAdjuntas extends Activity {
	
	private String TAG = "Clase Imagenes Adjuntos";
	
	
    private Button bto_atras;
    private Button bto_perfil;
    private GridView gv_imagenes;
    private TextView tv_tituloVentana;
    
	private ObjAdjuntos imagenes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The left-hand slide played on entry is mirrored by the right-hand slide in salir.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out); 
		setContentView(R.layout.govapps_imagenes_adjuntas);

		// The key must match the one used by the sender; Informando_Uno puts an ObjAdjuntos under
		// "imagenes".
		imagenes = (ObjAdjuntos) getIntent().getSerializableExtra("imagenes");

		definirVeriables();
		escuchadores();

	}
	
	
	 private void definirVeriables() {
		 
		 tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		 bto_atras = (Button) findViewById(R.id.bto_atras);
		 bto_perfil = (Button) findViewById(R.id.bto_perfil);
		 gv_imagenes = (GridView) findViewById(R.id.gv_imagenes);
		 
		 TipoLetra fuente = new TipoLetra(this);        		
		 tv_tituloVentana.setTypeface(fuente.sansation_bold());

		 // The adapter is built from imagenes, so onCreate must read the extra before this method
		 // runs.
		 AdapterImagenesAdjuntas adapter = new AdapterImagenesAdjuntas(this, this.imagenes.getImagenes());

		 gv_imagenes.setAdapter(adapter);
		
	}
	 

	 /**
	     * Establece la funcionalidad a los botones
	     */
	    private void escuchadores() {

	        bto_atras.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                salir();
	            }
	        });


	    }
	    
	    @Override
	    public void onBackPressed() {
	        salir();
	    }
	    
	    public void salir(){

			this.finish();
			// Called after finish so the exit animation replaces the default one for this closing
			// screen.
			overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out); 
	    	
	    }

}
