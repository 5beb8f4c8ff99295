/*
 * Activity that pages through news details by swiping. From the intent it takes the news list, the
 * list of their ids and the starting position. It builds one NoticiaDetalle per id with control 1,
 * so each page shows its Noticia without downloading, and it puts these pages in a ViewPager
 * linked to an underline page indicator. The header button closes the activity.
 */
package com.dradaren.smallshilibs.noticias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.objetos.Noticia;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.indicadorpagina.UnderlinePageIndicator;
import com.dradaren.utils.indicadorpagina.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class que nos gestiona la paginacion del detalle de las noticias
 * 
 */
@SuppressLint("ValidFragment")
public class NoticiaPaginacion extends FragmentActivity {
	
	ViewPagerAdapter viewPagerAdapter;
	public ViewPager viewPager;
	FragmentManager fragment_manager = getSupportFragmentManager();
	Context context;
	ArrayList<Noticia> noticias;
	ArrayList<Integer> ides;
	String id_usuario,id_municipio;
	int posicion;
	EncabezadoSmallshi encabezado;

	/**
	 * Método principal, donde se gestionan todos lo elementos comunes de la misma 
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detallenoticia);
		
		// declarar_variables reads ides and noticias, so the intent has to carry both; without
		// extras they stay null.
		if (getIntent().getExtras()!=null){
			Bundle parametros=getIntent().getExtras();
			noticias=parametros.getParcelableArrayList("noticias");
			ides=parametros.getIntegerArrayList("ides");
			posicion=parametros.getInt("posicion");			
		}
		
		declarar_variables();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
		
	// Funcion que se encarga de declarar/inicializar las variables
	private void declarar_variables()
	{
		context=NoticiaPaginacion.this;
		
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Both fall back to the string "no" when the key is missing.
		id_usuario = prefs.getString("id", "no");
		id_municipio = prefs.getString("id_municipio", "no");

		viewPager = (ViewPager) findViewById(R.id.pager);
		
  		List<Fragment> fragments = new Vector<Fragment>();
  		
  		// Pairs ids and items by index, so noticias needs at least as many entries as ides;
  		// ListadoNoticias fills both in the same loop.
  		for (int i = 0; i < ides.size(); i++) 
  		{
  			// Control 1 makes each page fill itself from the passed Noticia instead of requesting
  			// it.
  			fragments.add(new NoticiaDetalle(ides.get(i), 1, noticias.get(i)));
		}
  		
        viewPagerAdapter = new ViewPagerAdapter(fragment_manager, fragments);
        
        viewPager.setAdapter(viewPagerAdapter);
        // Opens on the tapped item; for posicion 2 the third fragment shows first.
        viewPager.setCurrentItem(posicion);
        // Keeps one page on each side of the current one alive, so the next or previous item is
        // already built when swiped to.
        viewPager.setOffscreenPageLimit(1);
        
        UnderlinePageIndicator mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
				
		
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.noticias));
		
		//Vuelve para atrás activity
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});	
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	  super.onSaveInstanceState(outState);

	 }	

}
