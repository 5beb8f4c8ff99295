/*
 * Builds the info window shown above a map marker from one view, inflated once and refilled for
 * each marker. getInfoWindow looks up the marker's AroundMeObject by marker id in the map passed
 * to the constructor, fills image, title, snippet, phone and distance, and remembers the marker.
 * getInfoContents re-shows the remembered marker's window when it is open and always returns null.
 * Any exception while filling makes getInfoWindow return null.
 */
package com.dradaren.experiencias;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.utils.interfacetoapps.AroundMeObject;

import java.util.HashMap;
import java.util.Hashtable;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

/*
 * Objetivo : Clase con los informaciones esenciales y distribuidas en cierto orden en la informacion del
 * globo que se ubica arriba del marcador
 * 
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

	/**
	 * Shared by every marker, so each value set for one marker must be reset or hidden for the
	 * next marker that lacks it.
	 */
	private View view;
	private Marker marker;

	private Activity activity;

	private HashMap<String,AroundMeObject> extraMarkerInfo;

	private Hashtable<String, String> markers;
	
	/**
	 * Fixed per adapter; when false, the distance and arrival rows are hidden for every marker.
	 */
	private boolean coordenadas;

	public CustomInfoWindowAdapter(Activity actividad,
			HashMap<String,AroundMeObject> markersInfo2, boolean coordenadas2) {

		activity = actividad;
		extraMarkerInfo = markersInfo2;
		coordenadas = coordenadas2;

		view = actividad.getLayoutInflater().inflate(R.layout.experiencias_custom_info_window, null);
	}


	//Refreshes the info window of the current marker if it is shown.
	@Override
	public View getInfoContents(Marker marker) {

		// Hiding then showing forces the map to ask for the window again, which redraws it with
		// current content.
		if (this.marker!=null && this.marker.isInfoWindowShown()) {
			this.marker.hideInfoWindow();
			this.marker.showInfoWindow();
		}
		return null;
	}

	//This one to generate the content view of an info window. Returning null indicates that you want to use the default window frame.
	@Override
	public View getInfoWindow(Marker marker) {

		try {
			
			if(marker != null && marker.getId() != null){
			  this.marker     = marker;
			  // If the id has no entry, sitio is null, the next line throws, and the catch returns
			  // null.
			  AroundMeObject sitio = extraMarkerInfo.get(marker.getId());
			  
			  String telefono = sitio.getTelefono();
			  String distancia = String.valueOf(sitio.getDistancia());
			  String url      = sitio.getImagen();
				ImageView image = ((ImageView) view.findViewById(R.id.badge));
				
				Log.v("CustomInfoWindows.imagen",String.valueOf(url));
				  // The strings "null", "no" and "" count as no image and show the placeholder
				  // drawable. Otherwise AQuery loads the URL asynchronously with memory and file
				  // caching, at a target width of 150.
				  if(url != null 
				 	&& !url.equalsIgnoreCase("null")
					&& !url.equalsIgnoreCase("")
					&& !url.equalsIgnoreCase("no")){
					 
					  AQuery aq = new AQuery(activity);
					  aq.id(image).image(url,true,true,150,0);
				 }else{
					 image.setImageResource(R.drawable.img_no_disponible);
				 }
			  
			  String title = marker.getTitle();
			  TextView titleUi = ((TextView) view.findViewById(R.id.title));
			  if (title != null) {
				  titleUi.setText(title);
			  } else {
				  titleUi.setText("");
			  }

			  String snippet = marker.getSnippet();
			  TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
			  if (snippet != null) {
				  snippetUi.setText(snippet);
			  }else{
				  snippetUi.setText("");
			  }
			  
			  TextView telefono_text = ((TextView) view.findViewById(R.id.telefono));
			  if (telefono != null) {
				  telefono_text.setText(telefono);
				  // the view is reused, so it may have been hidden by a previous marker
				  telefono_text.setVisibility(View.VISIBLE);
			  }else{
				  telefono_text.setText("");
				  telefono_text.setVisibility(View.GONE);
			  }
			  
			  TextView distancia_text = ((TextView) view.findViewById(R.id.distancia_a));
			  TextView text_llegando  = ((TextView) view.findViewById(R.id.llegando));
			  
			  
			  
			  LinearLayout llega = (LinearLayout) view.findViewById(R.id.llega);
			  LinearLayout dis   = (LinearLayout) view.findViewById(R.id.dis);
			  
			  if(coordenadas){
				  if (distancia != null ) {
					  distancia_text.setText("a "+distancia+" km");
				  }else{
					  distancia_text.setText("");
					  distancia_text.setVisibility(View.GONE);
				  }
			  }else{
				  
				  dis.setVisibility(View.GONE);
				  llega.setVisibility(View.GONE);
				  
			  }
			  return view;
			}else{
				return view;
			}
		}catch(Exception e){
			// Null here lets the map fall back to its default window frame.
			return null;
		}

	}
}
