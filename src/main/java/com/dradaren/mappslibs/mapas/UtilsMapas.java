package com.dradaren.mappslibs.mapas;

import org.osmdroid.util.GeoPoint;

/**
 * Map helpers of the info window.
 */
public class UtilsMapas {

	/**
	 * Great-circle (haversine) distance between the two points on a sphere of 6371 km, rounded to
	 * whole kilometres.
	 */
	public static int CalculationByDistanceKILOMETERS(GeoPoint from, GeoPoint to) {
		double lat1 = Math.toRadians(from.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(to.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((to.getLongitudeE6() - from.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371 * 2 * Math.asin(Math.sqrt(a)));
	}
}
