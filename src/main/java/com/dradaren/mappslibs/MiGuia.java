/*
 * Activity that lists the sites of one zone whose category is 0 and opens a detail screen for the
 * tapped one. It reads the zone from the "zona" extra, filters the static
 * MapaSitiosONLINE.listaSitios, which must already be filled, shows the result with AdapterGuia
 * and titles the header with the zone name. A tap starts FichaRecurso with the chosen site under
 * the "sitio" extra.
 */
package com.dradaren.mappslibs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.utils.customViews.EncabezadoSmallshi;

import java.io.Serializable;
import java.util.ArrayList;

public class MiGuia extends Activity {
	private String TAG = "Clase MiGuia";
	
	private ObjZonas zona;
	private ArrayList<ObjSitioZona> listaRecursosT = new ArrayList<ObjSitioZona>();
	
	
	private EncabezadoSmallshi encabezado;
	private ListView lv_sitios;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappslibs_mi_guia);
		zona = (ObjZonas)getIntent().getSerializableExtra("zona");
		// The list is filtered before variables() builds the adapter, so AdapterGuia numbers only
		// the kept sites and the alternating rows follow their filtered order.
		cargarLista(MapaSitiosONLINE.listaSitios);
		variables();
		escuchadores();
	}
	
	
	private void cargarLista(ArrayList<ObjSitioZona> listaSitios){
		for(int i =0; i<listaSitios.size(); i++){
			// Only category 0 is kept: with categories [0, 2, 0] the first and third sites are
			// listed.
			if(listaSitios.get(i).getCategoria() == 0){
				listaRecursosT.add(listaSitios.get(i));
			}
		}
	}
	
	
	
	private void variables(){
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezado);
		
		lv_sitios = (ListView)findViewById(R.id.lv_sitios);
		
		AdapterGuia adapter = new AdapterGuia(listaRecursosT, this);
		lv_sitios.setAdapter(adapter);
		
		//titulo encabezado
		encabezado.titulo.setText(zona.getNombre());
	}
	
	private void escuchadores(){
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		lv_sitios.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// Every listed site already passed the category-0 filter, so this test always
				// holds.
				if(listaRecursosT.get(arg2).getCategoria() ==0){
					// SELECT INFORMACION
					Intent goFichaRecurso = new Intent(MiGuia.this, FichaRecurso.class);
					// The cast needs ObjSitioZona to implement Serializable; the detail screen
					// reads it back under the same "sitio" key.
					goFichaRecurso.putExtra("sitio", (Serializable) listaRecursosT.get(arg2));
					startActivity(goFichaRecurso);
				}
				
				
				
			}
		});
	}



	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * Leaves with the default transition; no custom animation is set here.
	 */
	public void salir(){
		
		finish();
		
	}

}
