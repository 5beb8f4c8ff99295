/*
 * Supplies the custom info window for map markers, filling one inflated layout with the
 * AroundMeObject stored under the marker's id. getInfoWindow records the marker, loads its image
 * or a placeholder, and sets the title, snippet, phone and, when coordenadas is true, the
 * distance. getInfoContents re-shows the window of the last recorded marker. The same view is
 * returned for every marker, so each call overwrites the previous marker's contents.
 */
package com.dradaren.smallshilibs.herramientas;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.utils.interfacetoapps.AroundMeObject;

import java.util.HashMap;
import java.util.Hashtable;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private View view;
	private Activity activity;
	private Marker marker;
	/**
	 * Keyed by marker id; a marker with no entry throws while the view is filled, and
	 * getInfoWindow then returns null.
	 */
	private HashMap<String, AroundMeObject> extraMarkerInfo;
	private Hashtable<String, String> markers;
	/**
	 * When false, the distance and arrival rows are hidden.
	 */
	private boolean coordenadas;

	public CustomInfoWindowAdapter(Activity activity,
			HashMap<String, AroundMeObject> extraMarkerInfo_in, boolean coordenadas_in) {
		this.activity = activity;
		extraMarkerInfo =extraMarkerInfo_in;
		coordenadas=coordenadas_in;
		// Inflated once and reused for every marker.
		view = activity.getLayoutInflater().inflate(R.layout.sitiosmallshi_custom_info_window, null);
	}

	@Override
	public View getInfoContents(final Marker marker) {
		// Hiding and showing the last marker's window makes the map request it again, so it is
		// redrawn from the view's current contents; the null return leaves the map's default
		// contents.
		if (this.marker != null && this.marker.isInfoWindowShown()) {
			this.marker.hideInfoWindow();
			this.marker.showInfoWindow();
		}
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View window = null;
		try {
			if (marker != null&&marker.getId() != null) {
				this.marker = marker;
				AroundMeObject sitio = extraMarkerInfo.get(marker.getId());
				String telefono = sitio.getTelefono();
				String distancia = String.valueOf(sitio.getDistancia());

				String url= sitio.getImagen();
				Log.v("CustomInfoWindows.imagen",String.valueOf(url));

				ImageView image=(ImageView)view.findViewById(R.id.badge);



				// The string "null", an empty string and "no" count as no image, the same as a
				// real null, and show the not-available placeholder; any other value loads with
				// caching at a target width of 150 px.
				if (url !=null&&!url.equalsIgnoreCase("null")&&!url.equalsIgnoreCase("")&&!url.equalsIgnoreCase("no")) {	
					AQuery aq=new AQuery(activity);
					aq.id(image).image(url, true, true, 150, 0);
				}else {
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
				final TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
				if (snippet != null) {
					snippetUi.setText(snippet);
				} else {
					snippetUi.setText("");
				}
				final TextView telefono_text = ((TextView) view.findViewById(R.id.telefono));
				// The phone row collapses when there is no phone number.
				if (telefono != null) {
					telefono_text.setText(telefono);
					telefono_text.setVisibility(View.VISIBLE);
				} else {
					telefono_text.setText("");
					telefono_text.setVisibility(View.GONE);
				}
				
				
				final TextView distancia_text = ((TextView) view.findViewById(R.id.distancia_a));
				final TextView llegando_text = ((TextView) view.findViewById(R.id.llegando));
				LinearLayout llega = (LinearLayout) view.findViewById(R.id.llega);
				LinearLayout dis = (LinearLayout) view.findViewById(R.id.dis);
				if (coordenadas) {
					
					if (distancia != null) {
						// A distance of 2.5 shows as "a 2.5 km".
						distancia_text.setText("a "+distancia+" km");
					} else {
						distancia_text.setText("");
						distancia_text.setVisibility(View.GONE);
					}
				}
				else {
					dis.setVisibility(View.GONE);
					llega.setVisibility(View.GONE);

				} 
			}

		} catch (Exception e) {
			// Any exception while filling the view returns null, which under the GoogleMap adapter
			// contract makes the map fall back to getInfoContents.
			return window;
		}
		window = view;
		return window;
	}
}
