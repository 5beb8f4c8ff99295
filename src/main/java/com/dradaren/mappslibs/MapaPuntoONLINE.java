/*
 * Activity that shows a single site on a map. onCreate reads the ObjSitioZona from the "sitio"
 * intent extra before variables() uses it to place one marker, register the marker-to-site map
 * with the info-window adapter and centre the camera. escuchadores() then wires the on-screen back
 * button; it and the system back key both go through salir, so every exit uses the same
 * slide-right transition.
 */
package com.dradaren.mappslibs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.mappslibs.mapas.CustomInfoWindowAdapter;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.mapas.MapWrapperLayout;

import java.util.HashMap;

public class MapaPuntoONLINE extends Activity {
	private String TAG = "Class MapaSitios";
	private ObjSitioZona sitio;
	
	private MapWrapperLayout contenedorMapa;
	private HashMap<String, ObjSitioZona> listaSitioMarker;
	private GoogleMap mapa;
	
	private TextView tv_tituloVentana;
	
	private ImageButton btn_atras;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the opening transition applies to this activity's entry.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.mappslibs_mapa_punto_online);
		// The extra must be present; variables() dereferences sitio with no null check.
		sitio =  (ObjSitioZona)getIntent().getSerializableExtra("sitio");
		variables();
		escuchadores();
	}
	
	
	
	private void variables(){
		tv_tituloVentana = (TextView)findViewById(R.id.tv_tituloVentana);
		btn_atras = (ImageButton)findViewById(R.id.btn_atras);
		
		contenedorMapa = (MapWrapperLayout)findViewById(R.id.contenedorMapa);
		
		mapa = ((MapFragment)getFragmentManager().findFragmentById(R.id.mapaGoogle)).getMap();
		mapa.getUiSettings().setZoomControlsEnabled(false);
				
		
		
		Marker punto = mapa.addMarker(new MarkerOptions()
		.position(Utils.geoPointToLatLng(sitio.getGeoPoint()))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_punto)));
		
		
		
		// The map links the marker's id to the site and is handed to CustomInfoWindowAdapter
		// below.
		listaSitioMarker = new HashMap<String, ObjSitioZona>();
		listaSitioMarker.put(punto.getId(), sitio);
		
		
		contenedorMapa.init(mapa, Utils.getPixelsFromDp(this, 49));
		mapa.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, listaSitioMarker, null, mapa, contenedorMapa, 0, null, null));
		
		// The E6 values are microdegrees, so a latitude of 40416775 becomes 40.416775 degrees; the
		// camera opens at zoom level 16 on that point.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sitio.getGeoPoint().getLatitudeE6()/1E6, sitio.getGeoPoint().getLongitudeE6()/1E6),16));
	}
	
	private void escuchadores(){
		btn_atras.setOnClickListener(new View.OnClickListener() {
			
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
	
	/**
	 * overridePendingTransition must follow finish for the exit animation to replace the default
	 * one.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}

}
