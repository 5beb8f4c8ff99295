// Stand-in for Google Play Services maps v2 (model.Polyline), which is not served here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(PolylineOptions opciones) {
		points = new ArrayList<LatLng>(opciones.getPoints());
		width = opciones.getWidth();
		color = opciones.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
