/*
 * Hosts the steps for creating an experience about a site. It reads the site, experience type,
 * header URL and optional user data from the launching intent, stores them in preferences and
 * static fields, sets up the header, and places a CrearExperienciaSitios fragment in the
 * container. The static fields let anadirFragmento and the static setters work without an
 * instance, and every run of onCreate overwrites them. Photo and site-picker results come back to
 * onActivityResult, which forwards them to the fragment that handles them.
 */
package com.dradaren.experiencias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

public class CrearExperienciaFragment extends FragmentActivity{
	
	CPreferencias cp;
	static FragmentManager fragment_manager;
	EncabezadoSmallshi encabezado;
	String url;
	private static final int REQUEST_SELECT_PHOTO = 0;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_SITIO = 2;
	static CrearExperienciaSitios crear;
	static Activity activity;
	static String id_sitio,nombre_sitio,tipo_experiencia,rating;
	static DatosUsuario datosUsuario;
	static Uri imageUri;
	static Bitmap bitmapImagen;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// requestWindowFeature must run before setContentView, because it throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.experiencias_crear_experiencia_fragment);
		activity=this;
		cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		Bundle bundle=getIntent().getExtras();
		// getExtras must be non-null, so the launching intent has to carry extras; the site id is
		// read from the "tipo" key.
		id_sitio=bundle.getString("tipo");
		nombre_sitio=bundle.getString("nombre_sitio");
		
		if (bundle.getSerializable("datosUsuario")!=null) {
			datosUsuario= (DatosUsuario) bundle.getSerializable("datosUsuario");
			Utils.guardarPreferencias(CrearExperienciaFragment.this, datosUsuario);
		}
		// stored after guardarPreferencias, which keeps the host's URLllamadasPHP (base + aroundMe here)
		cp.setString(MisPreferencias.URLEncabezado, bundle.getString("url"));
		tipo_experiencia=bundle.getString("tipo_experiencia");
		fragment_manager = getSupportFragmentManager();
		
		declararVariables();
		escuchadores();
		anadirFragmento();
		// When the stored municipality id equals "21", the header title and home icon switch to
		// the green resources.
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		
	}
	
	private void escuchadores(){
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// La peticion POST con los datos la hace el ultimo paso, CrearExperienciaSitiosTres
	public void crearExperiencia(){
		}
	
	private void declararVariables(){
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.experiencias));
	}
	
	/**
	 * This reads only the static fields, so it must run after onCreate has filled them.
	 */
	private static void anadirFragmento(){
		crear = new CrearExperienciaSitios(id_sitio,nombre_sitio,datosUsuario,tipo_experiencia,fragment_manager);
		Cnavegar objNavegar = new Cnavegar();
		objNavegar.RemplazarFragmento(R.id.contenedor, crear, "CrearExperienciaSitios", fragment_manager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_SELECT_PHOTO:
				if(crear!=null){
					crear.fotoGaleria(data,this);
				}
				break;
			case REQUEST_CAMERA:
				if(resultCode == RESULT_OK){
					if(crear!=null){
						// The camera result ignores data and passes imageUri instead, so imageUri
						// has to be set through actualizarImageUri before the camera returns.
						crear.fotoCamara(imageUri,this);
					}
				}
				break;
			case REQUEST_SITIO:
				// The site-picker result goes to the fragment registered under the tag
				// "CrearExperienciaSitiosDos", and only if the fragment manager finds one.
				CrearExperienciaSitiosTres crearTres = (CrearExperienciaSitiosTres) fragment_manager.findFragmentByTag("CrearExperienciaSitiosDos");
				if(crearTres!=null){
					crearTres.poneSitio(data);
				}
				break;
			default:
				break;
			}
		}
	} 
	

	public static void actualizarBitmap(Bitmap bitmapParametro){
		bitmapImagen=bitmapParametro;
		
	}
	
	public static void actualizarImageUri(Uri uri){
		imageUri=uri;
	}
}
