// Stand-in for Google Play Services maps v2 (com.google.android.gms.maps.model.LatLng), which is not
// served here: a point in degrees, latitude clamped to [-90, 90], longitude wrapped to [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		this.longitude = (-180.0 <= longitude && longitude < 180.0) ? longitude
				: ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) return false;
		LatLng p = (LatLng) o;
		return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
