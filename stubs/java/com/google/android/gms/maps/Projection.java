// Stand-in for Google Play Services maps v2 (maps.Projection), which is not served here: Web
// Mercator between coordinates and the map view's pixels for the camera at the time it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final double centroX, centroY, escala;
	private final int ancho, alto;

	Projection(CameraPosition camara, int ancho, int alto, float densidad) {
		centroX = x(camara.target.longitude);
		centroY = y(camara.target.latitude);
		escala = 256 * densidad * Math.pow(2, camara.zoom);
		this.ancho = ancho;
		this.alto = alto;
	}

	public Point toScreenLocation(LatLng punto) {
		double dx = x(punto.longitude) - centroX;
		dx -= Math.floor(dx + 0.5); // the nearer copy of the world
		return new Point((int) Math.round(ancho / 2.0 + dx * escala),
				(int) Math.round(alto / 2.0 + (y(punto.latitude) - centroY) * escala));
	}

	public LatLng fromScreenLocation(Point punto) {
		return new LatLng(latitud(centroY + (punto.y - alto / 2.0) / escala),
				longitud(centroX + (punto.x - ancho / 2.0) / escala));
	}

	/** Longitude to Mercator x in [0, 1). */
	static double x(double longitud) {
		return (longitud + 180) / 360;
	}

	/** Latitude to Mercator y, 0 at the top. */
	static double y(double latitud) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitud))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double longitud(double x) {
		return x * 360 - 180;
	}

	static double latitud(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
