// Stand-in for pl.mg6 android-maps-extensions (GoogleMap), which is not served here: the Google Maps
// stand-in's map with clustering. With ClusteringSettings set, markers closer than the cluster size
// on screen are hidden and shown as one cluster marker whose icon comes from the settings'
// ClusterOptionsProvider; this is done again whenever markers are added or the camera moves.
package pl.mg6.android.maps.extensions;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
	public static final int MAP_TYPE_NONE = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE;
	public static final int MAP_TYPE_NORMAL = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;
	public static final int MAP_TYPE_SATELLITE = com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE;
	public static final int MAP_TYPE_TERRAIN = com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN;
	public static final int MAP_TYPE_HYBRID = com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID;

	public interface InfoWindowAdapter {
		android.view.View getInfoWindow(Marker marker);

		android.view.View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final com.google.android.gms.maps.GoogleMap base;
	private final List<Marker> marcadores = new ArrayList<Marker>();
	private final List<Marker> grupos = new ArrayList<Marker>();
	private final Map<com.google.android.gms.maps.model.Marker, Marker> porBase =
			new HashMap<com.google.android.gms.maps.model.Marker, Marker>();
	private ClusteringSettings agrupacion;

	GoogleMap(com.google.android.gms.maps.GoogleMap base) {
		this.base = base;
		base.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				agrupar();
			}
		});
	}

	public Marker addMarker(com.google.android.gms.maps.model.MarkerOptions opciones) {
		Marker m = new Marker(base.addMarker(opciones), null);
		marcadores.add(m);
		porBase.put(m.base, m);
		agrupar();
		return m;
	}

	public void clear() {
		base.clear();
		marcadores.clear();
		grupos.clear();
		porBase.clear();
	}

	public void moveCamera(CameraUpdate update) {
		base.moveCamera(update);
	}

	public void animateCamera(CameraUpdate update) {
		base.animateCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs,
			com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
		base.animateCamera(update, durationMs, callback);
	}

	public CameraPosition getCameraPosition() {
		return base.getCameraPosition();
	}

	public void setMapType(int type) {
		base.setMapType(type);
	}

	public int getMapType() {
		return base.getMapType();
	}

	public Projection getProjection() {
		return base.getProjection();
	}

	public void setClustering(ClusteringSettings settings) {
		agrupacion = settings;
		agrupar();
	}

	public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
		base.setInfoWindowAdapter(adapter == null ? null : new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
				return adapter.getInfoWindow(porBase.get(marker));
			}

			@Override
			public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
				return adapter.getInfoContents(porBase.get(marker));
			}
		});
	}

	public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
		base.setOnInfoWindowClickListener(listener == null ? null : new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
				listener.onInfoWindowClick(porBase.get(marker));
			}
		});
	}

	/** The markers added (clusters not included). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(marcadores);
	}

	/** The markers as shown: the plain ones not in a cluster, and the clusters. */
	public List<Marker> getDisplayedMarkers() {
		List<Marker> vistos = new ArrayList<Marker>();
		for (Marker m : marcadores) if (m.base.isVisible()) vistos.add(m);
		vistos.addAll(grupos);
		return vistos;
	}

	/** Stand-in: a tap on a marker or cluster (see the Google Maps stand-in's GoogleMap). */
	public void pulsarMarcador(Marker marker) {
		base.pulsarMarcador(marker.base);
	}

	/** Stand-in: a tap on the info window of a marker or cluster. */
	public void pulsarInfoWindow(Marker marker) {
		base.pulsarInfoWindow(marker.base);
	}

	private void agrupar() {
		for (Marker g : grupos) {
			porBase.remove(g.base);
			g.base.remove();
		}
		grupos.clear();
		for (Marker m : marcadores) m.base.setVisible(true);
		if (agrupacion == null || agrupacion.getClusterOptionsProvider() == null) return;
		Projection proyeccion = base.getProjection();
		double tamano = agrupacion.getClusterSize() * Resources.getSystem().getDisplayMetrics().density;
		List<Marker> libres = new ArrayList<Marker>(marcadores);
		while (!libres.isEmpty()) {
			Point centro = proyeccion.toScreenLocation(libres.get(0).getPosition());
			List<Marker> grupo = new ArrayList<Marker>();
			for (Marker m : libres) {
				Point p = proyeccion.toScreenLocation(m.getPosition());
				if (Math.abs(p.x - centro.x) < tamano && Math.abs(p.y - centro.y) < tamano) grupo.add(m);
			}
			libres.removeAll(grupo);
			if (grupo.size() < 2) continue;
			double lat = 0, lng = 0;
			for (Marker m : grupo) {
				m.base.setVisible(false);
				lat += m.getPosition().latitude / grupo.size();
				lng += m.getPosition().longitude / grupo.size();
			}
			ClusterOptions opciones = agrupacion.getClusterOptionsProvider().getClusterOptions(grupo);
			Marker cluster = new Marker(base.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
					.position(new LatLng(lat, lng)).icon(opciones.getIcon())), grupo);
			grupos.add(cluster);
			porBase.put(cluster.base, cluster);
		}
	}
}
