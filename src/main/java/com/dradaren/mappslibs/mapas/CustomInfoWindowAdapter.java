/*
 * Fills the inner content of a Google Map marker's info window with a site's photo, title, address
 * and rough distance, plus a button that draws a route from the device's current position to that
 * site. The constructor keeps one of two marker-id keyed maps, chosen by clase, and inflates a
 * single view that every call reuses. Each getInfoContents call rebinds that view's widgets and
 * fills them from the map entry for the marker's id. It then moves the camera to the marker and
 * passes the marker and view to the MapWrapperLayout before returning the view.
 */
package com.dradaren.mappslibs.mapas;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dradaren.mappslibs.MapaSitiosONLINE;
import com.dradaren.mappslibs.ObjSitioCercano;
import com.dradaren.mappslibs.ObjSitioZona;
import com.dradaren.mappslibs.R;
import com.dradaren.mappslibs.SitiosCercanos;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.mapas.MapWrapperLayout;
import com.dradaren.utils.mapas.OnInfoWindowElemTouchListener;

import java.util.HashMap;

import org.osmdroid.util.GeoPoint;

/**
 * clase para customizar popup con detalle de un sitio
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

	private Context context;
	private View view;
	private GoogleMap mapa;
	private MapWrapperLayout mapWrapperLayout;
	/**
	 * Keyed by Marker.getId(); set for every clase except 2, and null when clase is 2.
	 */
	private HashMap<String, ObjSitioZona> listaSitiosMarkers;
	/**
	 * Keyed by Marker.getId(); only set when clase is 2.
	 */
	private HashMap<String, ObjSitioCercano> listaSitiosCercanosMarkers;
	private MapaSitiosONLINE claseMapaONLINE;
	private SitiosCercanos claseSitiosCercanos;
	/**
	 * Kept so getInfoContents and the button listener branch on the same data source the
	 * constructor chose.
	 */
	private int clase;
	
	/**
	 * clase picks the data source: 1 uses extraMarkerInfo with claseMapaMaps, 2 uses
	 * extraMarkerInfoSitiosCercano with claseSitiosCercanos, and the other arguments are ignored.
	 * Any other value (MapaPuntoONLINE's 0) shows extraMarkerInfo with no route button action.
	 */
	public CustomInfoWindowAdapter(final Context context,  HashMap<String, ObjSitioZona> extraMarkerInfo, 
			HashMap<String, ObjSitioCercano> extraMarkerInfoSitiosCercano,final GoogleMap mapa, MapWrapperLayout wrapper, int clase, MapaSitiosONLINE claseMapaMaps, SitiosCercanos claseSitiosCercanos){
		
		this.context=context;
		this.mapa=mapa;
		this.mapWrapperLayout=wrapper;		
		this.clase=clase;
		switch (clase) {
		case 1:
			this.claseMapaONLINE = claseMapaMaps;
			
			this.listaSitiosMarkers=extraMarkerInfo;	
			listaSitiosCercanosMarkers = null;
			this.claseSitiosCercanos = null;
			break;
		case 2:
			this.claseSitiosCercanos = claseSitiosCercanos;
			
			this.listaSitiosMarkers =  null;	
			this.listaSitiosCercanosMarkers = extraMarkerInfoSitiosCercano;
			claseMapaONLINE = null;
			
			break;
		default:
			
			this.listaSitiosMarkers=extraMarkerInfo;
			this.claseSitiosCercanos = null;
			claseMapaONLINE = null;
			break;
		}
		
		
    	// Inflated once with no parent; getInfoContents rewrites and returns this same view for
    	// every marker, so it only ever holds the last marker's data.
    	view = ((Activity)context).getLayoutInflater().inflate(R.layout.mappslibs_custom_info_window, null);
        
    }
	
	/**
	 * Assigned in getInfoContents before setDataSitio or setDataSitioCercano run, since those
	 * methods write into whatever these fields point at.
	 */
	TextView tv_titulo;
	TextView tv_direccion;
	ImageView img_foto;
	TextView tv_distancia;
	Button btn_comoLlegar2;
	

	@Override
	public View getInfoContents(Marker marker) {
        
		// A null marker or id skips the filling, but the view is still registered and returned
		// below, showing whatever it last held.
		if (marker != null
                && marker.getId() != null){

			final String markerId = marker.getId();
			
			tv_titulo = (TextView)view.findViewById(R.id.tv_titulo);
			tv_direccion = (TextView)view.findViewById(R.id.tv_direccion);
			img_foto = (ImageView)view.findViewById(R.id.img_foto);
			tv_distancia = (TextView)view.findViewById(R.id.tv_distancia);
			btn_comoLlegar2 = (Button) view.findViewById(R.id.btn_comoLlegar2);
			
			// Info windows are drawn as a rendered image, so a plain click listener on the button
			// would not fire; the route logic is attached through this touch listener instead,
			// with the two drawables as its pressed and normal states.
			OnInfoWindowElemTouchListener listenerBoton = new OnInfoWindowElemTouchListener(btn_comoLlegar2,
	                context.getResources().getDrawable(R.drawable.btn_corazon_enabled),
	                context.getResources().getDrawable(R.drawable.btn_corazon_disabled)) {
	                @Override
	                protected void onClickConfirmed(View v, Marker marker) {
	                   // Regla para calcular trayecto
	                	
	                	Location posAct = Utils.getPosicionActual(context);
						// Without a known current position the press does nothing.
						if (posAct != null) {
							
							switch (clase) {
							case 1:
								// Looked up by the markerId captured when the window contents were
								// built.
								ObjSitioZona sitio = listaSitiosMarkers.get(markerId);
								
									LatLng pos = new LatLng(posAct.getLatitude(),
											posAct.getLongitude());

									claseMapaONLINE.drawRoute(pos,
											Utils.geoPointToLatLng(sitio.getGeoPoint()));
								
								break;
							case 2:
								// Here the id comes from the marker given to the listener rather
								// than from the captured markerId.
								ObjSitioCercano sitioCercano = listaSitiosCercanosMarkers.get(marker.getId());
								
								if (claseSitiosCercanos != null) {
									LatLng posOrigen = new LatLng(posAct.getLatitude(),
											posAct.getLongitude());
									claseSitiosCercanos.drawRoute(posOrigen, Utils.geoPointToLatLng(sitioCercano.getGeoPoint()));
								}
								break;

							default:
								break;
							}
															
								
							
						}
	                }
	            };
			
	            btn_comoLlegar2.setOnTouchListener(listenerBoton);
				
				// Every clase except 2 reads listaSitiosMarkers, matching how the constructor
				// stored it.
				if (clase!=2)
				setDataSitio(listaSitiosMarkers.get(marker.getId()));
				else
				setDataSitioCercano(listaSitiosCercanosMarkers.get(marker.getId()));
				
	            // Zoom level 16 recenters on the marker each time its window contents are
	            // requested.
	            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
		}
        mapWrapperLayout.setMarkerWithInfoWindow(marker, view);
        return view;
	}

	/**
	 * Loads the thumbnail through AQuery with memory and file caching at a 150 px target width,
	 * then the name, address and whole-kilometre distance from the current position. Without a
	 * position it shows a fixed unavailable message instead.
	 */
	private void setDataSitioCercano(ObjSitioCercano sitio) {
		
		AQuery aq = new AQuery(context);
		aq.id(img_foto).image(sitio.getImagenMini(), true, true, 150, 0);
		tv_titulo.setText(sitio.getNombre());
		tv_direccion.setText(sitio.getDireccion());
		Location posicion = Utils.getPosicionActual(context);
		if (posicion!=null){
			int distancias = UtilsMapas.CalculationByDistanceKILOMETERS(new GeoPoint(posicion.getLatitude(),posicion.getLongitude()), sitio.getGeoPoint());
			tv_distancia.setText(String.valueOf(distancias) + " Km aporx.");				
		} else {
			tv_distancia.setText("Distancia no disponible.");
		}
		
	}

	/**
	 * Same steps as setDataSitioCercano, but for an ObjSitioZona, whose photo comes from getImage
	 * and whose name comes from getTitulo.
	 */
	private void setDataSitio(ObjSitioZona sitio) {
		
	AQuery aq = new AQuery(context);
	aq.id(img_foto).image(sitio.getImage(), true, true, 150, 0);
	tv_titulo.setText(sitio.getTitulo());
	tv_direccion.setText(sitio.getDireccion());
	
	Location posicion = Utils.getPosicionActual(context);
	if (posicion!=null){
		int distancias = UtilsMapas.CalculationByDistanceKILOMETERS(new GeoPoint(posicion.getLatitude(),posicion.getLongitude()), sitio.getGeoPoint());
		tv_distancia.setText(String.valueOf(distancias) + " Km aporx.");				
	} else {
		tv_distancia.setText("Distancia no disponible.");
	}
		
	}

	/**
	 * Returning null makes the map draw its default window frame and ask getInfoContents for the
	 * inner view.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}


}
