// Stand-in for pl.mg6 android-maps-extensions (Marker), which is not served here: a marker of the
// Google Maps stand-in, or a cluster of markers shown as one.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Marker {
	final com.google.android.gms.maps.model.Marker base;
	private final List<Marker> agrupados;

	Marker(com.google.android.gms.maps.model.Marker base, List<Marker> agrupados) {
		this.base = base;
		this.agrupados = agrupados;
	}

	public String getId() {
		return base.getId();
	}

	public LatLng getPosition() {
		return base.getPosition();
	}

	public String getTitle() {
		return base.getTitle();
	}

	public String getSnippet() {
		return base.getSnippet();
	}

	public void showInfoWindow() {
		base.showInfoWindow();
	}

	public void hideInfoWindow() {
		base.hideInfoWindow();
	}

	public boolean isInfoWindowShown() {
		return base.isInfoWindowShown();
	}

	public boolean isCluster() {
		return agrupados != null;
	}

	/** The markers of a cluster (empty for a plain marker). */
	public List<Marker> getMarkers() {
		return agrupados != null ? agrupados : Collections.<Marker>emptyList();
	}
}
