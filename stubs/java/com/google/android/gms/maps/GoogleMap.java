// Stand-in for Google Play Services maps v2 (maps.GoogleMap), which is not served here. It keeps the
// markers, polylines, camera, map type and UI settings in memory and returns them, calls the
// listeners and the InfoWindowAdapter the code sets, and redraws its MapaView. pulsarMarcador,
// pulsarInfoWindow and pulsarMapa are stand-in members: they do what a tap on the map does (the
// MapaView calls them on touch; tests may call them directly).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.location.Location;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> marcadores = new ArrayList<Marker>();
	private final List<Polyline> polilineas = new ArrayList<Polyline>();
	private final UiSettings ajustes = new UiSettings();
	private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2);
	private int tipo = MAP_TYPE_NORMAL;
	private int siguienteId;
	private InfoWindowAdapter adaptador;
	private OnInfoWindowClickListener alPulsarVentana;
	private OnMarkerClickListener alPulsarMarcador;
	private OnMapClickListener alPulsarMapa;
	private OnMyLocationChangeListener alCambiarPosicion;
	private OnCameraChangeListener alMoverCamara;
	private Marker conVentana;
	private View ventana;
	private boolean construyendoVentana;
	View vista;

	GoogleMap() {
	}

	public final Marker addMarker(MarkerOptions opciones) {
		Marker m = new Marker(this, "m" + siguienteId++, opciones);
		marcadores.add(m);
		redibujar();
		return m;
	}

	public final Polyline addPolyline(PolylineOptions opciones) {
		Polyline p = new Polyline(opciones);
		polilineas.add(p);
		redibujar();
		return p;
	}

	public final void clear() {
		marcadores.clear();
		polilineas.clear();
		conVentana = null;
		ventana = null;
		redibujar();
	}

	public final void moveCamera(CameraUpdate update) {
		camara = update.aplicar(camara, ancho(), alto(), densidad());
		redibujar();
		if (alMoverCamara != null) alMoverCamara.onCameraChange(camara);
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) callback.onFinish();
	}

	public final CameraPosition getCameraPosition() {
		return camara;
	}

	public final void setMapType(int type) {
		tipo = type;
		redibujar();
	}

	public final int getMapType() {
		return tipo;
	}

	public final UiSettings getUiSettings() {
		return ajustes;
	}

	public final Projection getProjection() {
		return new Projection(camara, ancho(), alto(), densidad());
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		adaptador = adapter;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		alPulsarVentana = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		alPulsarMarcador = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		alPulsarMapa = listener;
	}

	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		alCambiarPosicion = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		alMoverCamara = listener;
	}

	/** Stand-in: the markers on the map, in the order added. */
	public final List<Marker> getMarkers() {
		return new ArrayList<Marker>(marcadores);
	}

	/** Stand-in: the polylines on the map. */
	public final List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polilineas);
	}

	/** Stand-in: a tap on a marker (the listener, else the info window, as the real map does). */
	public final void pulsarMarcador(Marker marker) {
		if (alPulsarMarcador != null && alPulsarMarcador.onMarkerClick(marker)) return;
		camara = new CameraPosition(marker.getPosition(), camara.zoom);
		marker.showInfoWindow();
	}

	/** Stand-in: a tap on the info window of a marker. */
	public final void pulsarInfoWindow(Marker marker) {
		if (alPulsarVentana != null) alPulsarVentana.onInfoWindowClick(marker);
	}

	/** Stand-in: a tap on the map outside markers and info window. */
	public final void pulsarMapa(LatLng punto) {
		mostrarVentana(null);
		if (alPulsarMapa != null) alPulsarMapa.onMapClick(punto);
	}

	/** Stand-in: the device position changed (sent to the OnMyLocationChangeListener). */
	public final void cambiarPosicion(Location location) {
		if (alCambiarPosicion != null) alCambiarPosicion.onMyLocationChange(location);
	}

	/** Stand-in: the marker whose info window is shown, and that window's view. */
	public final Marker getMarcadorConVentana() {
		return conVentana;
	}

	public final View getVentana() {
		return ventana;
	}

	/** Stand-in: builds the info window of the marker through the adapter (null hides it). */
	public final void mostrarVentana(Marker marker) {
		if (construyendoVentana) { // an adapter asking for a refresh while it builds the window
			conVentana = marker;
			return;
		}
		View v = null;
		if (marker != null) {
			construyendoVentana = true;
			try {
				v = adaptador != null ? adaptador.getInfoWindow(marker) : null;
				if (v == null && adaptador != null) v = adaptador.getInfoContents(marker);
			} finally {
				construyendoVentana = false;
			}
			if (v == null && vista != null && marker.getTitle() != null) {
				TextView t = new TextView(vista.getContext());
				t.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
				t.setPadding(16, 8, 16, 8);
				v = t;
			}
			if (v != null) {
				int libre = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(libre, libre);
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			}
		}
		conVentana = marker;
		ventana = v;
		redibujar();
	}

	/** Stand-in: removes a marker (Marker.remove). */
	public final void quitar(Marker marker) {
		marcadores.remove(marker);
		if (conVentana == marker) mostrarVentana(null);
		redibujar();
	}

	public final void redibujar() {
		if (vista != null) vista.postInvalidate();
	}

	private int ancho() {
		return vista != null && vista.getWidth() > 0 ? vista.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	private int alto() {
		return vista != null && vista.getHeight() > 0 ? vista.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	private float densidad() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
