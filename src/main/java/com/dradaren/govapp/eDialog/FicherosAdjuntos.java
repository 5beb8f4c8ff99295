/*
 * Lists the files attached to an item by name and opens the tapped one with ACTION_VIEW. The
 * ObjAdjuntos arrives as the serializable extra "ficheros". Its names fill the list, and the same
 * position indexes getFicheros for the address. Both lists must therefore share order and length.
 * The on-screen back button and the hardware back key both close with the rightward animation.
 */
package com.dradaren.govapp.eDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

public class FicherosAdjuntos extends Activity {
	
	private String TAG = "Clase Ficheros Adjuntos";
	private TextView tv_tituloVentana;
	private Button bto_atras;
	private Button bto_perfil;
	private ListView lv_documentos;
	private ObjAdjuntos ficheros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(
				R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_ficheros_adjuntos);
		
		// Read before definirVeriables because the adapter is built from it.
		ficheros = (ObjAdjuntos) getIntent().getSerializableExtra("ficheros");
		
				
		definirVeriables();
		escuchadores();
	}
	
	private void definirVeriables(){
		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		bto_atras = (Button)findViewById(R.id.bto_atras);
		bto_perfil = (Button)findViewById(R.id.bto_perfil);
		lv_documentos = (ListView)findViewById(R.id.lv_documentos);
		
		TipoLetra fuente = new TipoLetra(this);
		
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		// Position n in this list shows the name whose address is entry n of getFicheros.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, ficheros.getFicherosName());
		lv_documentos.setAdapter(adapter);
		
	}
	
	private void escuchadores(){
		
		bto_atras.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				salir();
			}
		});
		
	    lv_documentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	
				// The address string is parsed as a Uri; if no installed app can view it,
				// startActivity throws ActivityNotFoundException.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ficheros.getFicheros().get(position)));
				startActivity(myIntent);
	        }});
		
	}
	
	/*=======================================================================
	 * Manejo del botón atrás
	=========================================================================*/
	
	@Override
	public void onBackPressed() {
		salir();			
	}
	
	public void salir(){
			// finish comes first so the following transition sets the exit animation.
			finish();
			overridePendingTransition(
					R.anim.transi_derecha_in, R.anim.transi_derecha_out);
			
		}
}
