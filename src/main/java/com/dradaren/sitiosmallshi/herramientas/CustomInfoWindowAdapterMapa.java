/*
 * Fills the info window of the Google Map markers. getInfoWindow returns null, so the map draws
 * its default frame around the view that getInfoContents returns. That view is inflated once in
 * the constructor and refilled for each marker. When clase is 1, the marker id selects an
 * AroundMeObject whose image, title, address and distance are shown, and the button draws a route
 * to it from the current position through MapaSitios.drawRoute. Each call also zooms the camera to
 * the marker and passes the marker and view to mapWrapperLayout.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.sitios.MapaSitios;
import com.dradaren.utils.interfacetoapps.AroundMeObject;
import com.dradaren.utils.mapas.MapWrapperLayout;
import com.dradaren.utils.mapas.OnInfoWindowElemTouchListener;

import java.util.HashMap;

import org.osmdroid.util.GeoPoint;

public class CustomInfoWindowAdapterMapa implements
		 GoogleMap.InfoWindowAdapter {

	private MapaSitios claseMapaONLINE; 
	private HashMap<String, AroundMeObject> listaSitiosMarkers;
	Button  btn_comoLlegar2;
	TextView tv_titulo, tv_direccion,tv_distancia;
	ImageView img_foto;	
	private View view;
	private GoogleMap mapa;
	private Context context;
	private MapWrapperLayout mapWrapperLayout;	
	/**
	 * Only the value 1 stores the marker data and the map screen. Any other value leaves
	 * listaSitiosMarkers null, and the window then shows no site data.
	 */
	private int clase;

	
	/**
	 * Constructor para mapa online
	 * 
	 * @param context
	 * @param extraMarkerInfo
	 * @param mapWrapperLayout
	 */
	public CustomInfoWindowAdapterMapa(Context context,
			HashMap<String, AroundMeObject> extraMarkerInfo,GoogleMap mapa  ,MapWrapperLayout mapWrapperLayout,int clase , MapaSitios mapaAlerta) {
		this.context = context;
		this.mapa=mapa;
		this.mapWrapperLayout = mapWrapperLayout;
		this.clase = clase;

		switch (clase) {
	
		
		case 1:
			this.claseMapaONLINE = mapaAlerta;
			this.listaSitiosMarkers = extraMarkerInfo;
			break;
		default:
			this.claseMapaONLINE = null;
		}
		// The context must be an Activity, or this cast throws ClassCastException. The one view
		// inflated here is reused for every marker.
		view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.sitiosmallshi_custom_info_window, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		// presentar información de Marker en info window
		if (marker != null && marker.getId() != null) {
			Log.d("id",marker.getId());
			tv_titulo = (TextView) view.findViewById(R.id.tv_titulo);
			tv_direccion = (TextView) view.findViewById(R.id.tv_direccion);
			img_foto = (ImageView) view.findViewById(R.id.img_foto);
			tv_distancia=(TextView)view.findViewById(R.id.tv_distancia);

			btn_comoLlegar2 = (Button) view.findViewById(R.id.btn_comoLlegar2);
			
			// A new listener is built each time the window opens. It reads the current position
			// when the button is pressed, not when the window was built.
			OnInfoWindowElemTouchListener listenerBoton = new OnInfoWindowElemTouchListener(
					btn_comoLlegar2, context.getResources()
							.getDrawable(R.drawable.btn_corazon_enabled),
					context.getResources().getDrawable(
							R.drawable.btn_corazon_disabled)) {
				@Override
				protected void onClickConfirmed(View v, Marker marker) {

					Location posAct = Utils.getPosicionActual(context);

					// Without a known position, pressing the button does nothing.
					if (posAct != null) {

						switch (clase) {
						
						case 1:
				

							// obtener coordenadas del objeto donde se dio click
							// en como legar
							AroundMeObject objMarker = listaSitiosMarkers
									.get(marker.getId());
							if (claseMapaONLINE != null) {
								// obtener coordenadas actuales - && origen
																						

								LatLng origen = new LatLng(posAct
										.getLatitude(), posAct.getLongitude());

								//dibujar ruta entre origen y destino
								claseMapaONLINE.drawRoute(origen,
										Utils.geoPointToLatLng(objMarker.getGeoPoint()));

							}

							break;

						default:
							break;

						}

					}

				}
			};
			btn_comoLlegar2.setOnTouchListener(listenerBoton);

			
			
			if (clase == 1)
				setDataSitio(listaSitiosMarkers.get(marker.getId()));	
	
			// Every time the window is built, the camera moves to the marker at zoom level 16.
			mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
					16));
		}		
		mapWrapperLayout.setMarkerWithInfoWindow(marker, view);
		return view;
	}

	/**
	 * Rellena la ventana de información con los datos del sitio.
	 * 
	 * @param aroundMeObject
	 */
	private void setDataSitio(AroundMeObject aroundMeObject) {

		AQuery aq;
		aq = new AQuery(context);
		aq.id(img_foto).image(aroundMeObject.getImagen(), true, true, 150, 0);
		tv_titulo.setText(aroundMeObject.getTitulo());
		tv_direccion.setText(aroundMeObject.getDireccion());

		// The distance is shown as the whole kilometres returned by
		// CalculationByDistanceKILOMETERS, so 3 becomes "3 Km aporx.". Without a known position, a
		// fixed text is shown instead.
		Location posicion = Utils.getPosicionActual(context);

		if(posicion!=null){
		int distancias = Utils.CalculationByDistanceKILOMETERS(new GeoPoint(posicion.getLatitude(), posicion.getLongitude()), aroundMeObject.getGeoPoint());
		tv_distancia.setText(String.valueOf(distancias) + " Km aporx.");
		}else
		tv_distancia.setText("Distancia no disponible.");
		
	}
}
