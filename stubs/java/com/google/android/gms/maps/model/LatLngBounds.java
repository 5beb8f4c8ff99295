// Stand-in for Google Play Services maps v2 (model.LatLngBounds), which is not served here: a
// latitude/longitude rectangle; the builder grows it by the shorter way round the globe.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng p) {
		return southwest.latitude <= p.latitude && p.latitude <= northeast.latitude
				&& contieneLongitud(southwest.longitude, northeast.longitude, p.longitude);
	}

	public LatLng getCenter() {
		double oeste = southwest.longitude, este = northeast.longitude;
		if (este < oeste) este += 360.0;
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (oeste + este) / 2);
	}

	static boolean contieneLongitud(double oeste, double este, double lng) {
		return oeste <= este ? oeste <= lng && lng <= este : lng >= oeste || lng <= este;
	}

	public static final class Builder {
		private double sur = Double.POSITIVE_INFINITY, norte = Double.NEGATIVE_INFINITY;
		private double oeste = Double.NaN, este = Double.NaN;

		public Builder include(LatLng p) {
			sur = Math.min(sur, p.latitude);
			norte = Math.max(norte, p.latitude);
			if (Double.isNaN(oeste)) {
				oeste = este = p.longitude;
			} else if (!contieneLongitud(oeste, este, p.longitude)) {
				// Extend to the side that leaves the narrower box.
				if ((oeste - p.longitude + 360.0) % 360.0 < (p.longitude - este + 360.0) % 360.0) oeste = p.longitude;
				else este = p.longitude;
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(oeste)) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(sur, oeste), new LatLng(norte, este));
		}
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}
}
