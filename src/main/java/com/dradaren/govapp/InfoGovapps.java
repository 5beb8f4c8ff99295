/*
 * Shows a three-page swipeable introduction and then hands over to the main screen. onCreate fills
 * two parallel lists of drawables, one for the pages and one for the page-indicator dots. The
 * gallery's selection listener keeps the dot image and the continue button in step with the
 * visible page. Pressing continue forwards the incoming extras to Principal, records that the
 * introduction was seen, and closes this screen.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dradaren.govapp.utils.PreferenciasUsuario;

import java.util.ArrayList;

public class InfoGovapps extends Activity{
	/**
	 * Pages shown by the gallery; index i here lines up with index i in listaPuntos.
	 */
	final ArrayList<Integer> listaIMG = new ArrayList<Integer>(); 
	/**
	 * One dot image per page; it needs at least as many entries as listaIMG, since the selected
	 * position indexes it directly.
	 */
	final ArrayList<Integer> listaPuntos = new ArrayList<Integer>(); 
	private Gallery infoGovapps;
	private Button btn_continuar;
    private ImageView puntos;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govapps_info_govapps);
		infoGovapps = (Gallery) findViewById(R.id.gl_ayuda);
		
		listaIMG.add(R.drawable.govapps_info01);
		listaIMG.add(R.drawable.govapps_info02);
		listaIMG.add(R.drawable.govapps_info03);
		
		listaPuntos.add(R.drawable.govapps_punto01);
		listaPuntos.add(R.drawable.govapps_punto02);
		listaPuntos.add(R.drawable.govapps_punto03);
		
		puntos = (ImageView) findViewById(R.id.imagePunto);
		
        AdapterGaleryInfo adapter = new AdapterGaleryInfo(this, listaIMG);
        infoGovapps.setAdapter(adapter);
        
        btn_continuar = (Button) findViewById(R.id.btn_continuar);
        
        infoGovapps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				puntos.setImageResource(listaPuntos.get(position));
				// With three pages only position 2 shows the button, so the user must reach the
				// last page to continue.
				if (position==listaIMG.size()-1) {
					btn_continuar.setVisibility(View.VISIBLE);
				} else {
					btn_continuar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        btn_continuar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goPrincipal = new Intent(InfoGovapps.this, Principal.class);
				// Copies the extras this screen was started with, so Principal receives the same
				// data.
				goPrincipal.putExtras(getIntent());
				startActivity(goPrincipal);
				
				PreferenciasUsuario.setInfoInicial(InfoGovapps.this);
				// Finishing removes this screen from the back stack, so Back from Principal does
				// not return here.
				finish();				
			}
		});
	}
}
