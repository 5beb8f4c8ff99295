/*
 * Lists the names of attached documents and opens the one tapped in an external viewer. The list
 * arrives as a serialized ObjAdjuntos under the extra "ficheros". The names come from
 * getFicherosName, and tapping row i opens the address at index i of getFicheros. The header
 * button and the back key both go through salir, which adds the closing slide animation.
 */
package com.dradaren.edialoglibs.eDialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

public class FicherosAdjuntos extends Activity {

	private String TAG = "Clase Ficheros Adjuntos";
	
	private EncabezadoSmallshi encabezado;
	private ListView lv_documentos;
	
	private ObjAdjuntos ficheros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the left-slide pair as this screen opens; salir plays the right-slide pair when it
		// closes.
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_ficheros_adjuntos);

		// Must be read before definirVeriables, since the adapter is built from it; a missing
		// extra leaves it null and the adapter setup throws.
		ficheros = (ObjAdjuntos) getIntent().getSerializableExtra("ficheros");

		definirVeriables();
		
		escuchadores();
		
		CPreferencias cp = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// Municipality "21" gets a green title and home icon, and "20" gets a blue title and the
		// assistant icon; other ids keep the layout defaults.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			encabezado.titulo
			.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono
			.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			encabezado.titulo
			.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono
			.setBackgroundResource(R.drawable.asistente);
		}

	}
	
	private void definirVeriables(){

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		encabezado.titulo.setText("Documentos");

		lv_documentos = (ListView) findViewById(R.id.lv_documentos);
		// Each row shows one name string, so a row's position equals its index in the names list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, ficheros.getFicherosName());
		lv_documentos.setAdapter(adapter);
	}

	private void escuchadores()
	{

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			// Boton de regresar del encabezado
			@Override
			public void onClick(View arg0) {
				salir();
			}
		});
		
		
		lv_documentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		    {
		    	// The tapped position indexes the address list, so both lists must be in the same
		    	// order and the address list must be at least as long as the names list.
		    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ficheros.getFicheros().get(position)));
		    	try {
		    		startActivity(myIntent);
		    	} catch (ActivityNotFoundException e) {
		    		Toast.makeText(FicherosAdjuntos.this,
		    				"No hay una aplicación para abrir este documento",
		    				Toast.LENGTH_LONG).show();
		    	}
		    }
		});
		
	}
	

	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		// The transition is overridden right after finish, so the closing animation is the
		// right-slide pair and not the system default.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}

}
