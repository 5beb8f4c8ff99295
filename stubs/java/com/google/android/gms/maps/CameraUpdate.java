// Stand-in for Google Play Services maps v2 (maps.CameraUpdate), which is not served here: a camera
// move made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final LatLng destino;
	private final Float zoom;
	private final LatLngBounds limites;
	private final int relleno;

	CameraUpdate(LatLng destino, Float zoom, LatLngBounds limites, int relleno) {
		this.destino = destino;
		this.zoom = zoom;
		this.limites = limites;
		this.relleno = relleno;
	}

	/** The camera after this update, for a map view of the given size in pixels. */
	CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
		if (limites == null) {
			return new CameraPosition(destino != null ? destino : actual.target,
					zoom != null ? Math.max(2f, Math.min(21f, zoom)) : actual.zoom);
		}
		// Fit the bounds (in Mercator units) inside the view less the padding on each side.
		double oeste = Projection.x(limites.southwest.longitude), este = Projection.x(limites.northeast.longitude);
		if (este < oeste) este += 1;
		double norte = Projection.y(limites.northeast.latitude), sur = Projection.y(limites.southwest.latitude);
		double escalaX = (ancho - 2.0 * relleno) / ((este - oeste) * 256 * densidad);
		double escalaY = (alto - 2.0 * relleno) / ((sur - norte) * 256 * densidad);
		float z = (float) (Math.log(Math.min(escalaX, escalaY)) / Math.log(2));
		LatLng centro = new LatLng(Projection.latitud((norte + sur) / 2), Projection.longitud((oeste + este) / 2));
		return new CameraPosition(centro, Float.isNaN(z) ? 21f : Math.max(2f, Math.min(21f, z)));
	}
}
