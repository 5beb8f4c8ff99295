// Stand-in for Google Play Services maps v2 (model.Marker), which is not served here: a marker kept
// by the stand-in GoogleMap; its info window is built by the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap mapa;
	private final String id;
	private LatLng position;
	private String title, snippet;
	private BitmapDescriptor icon;
	private boolean visible = true;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap mapa, String id, MarkerOptions opciones) {
		this.mapa = mapa;
		this.id = id;
		this.position = opciones.getPosition();
		this.title = opciones.getTitle();
		this.snippet = opciones.getSnippet();
		this.icon = opciones.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		mapa.redibujar();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) hideInfoWindow();
		mapa.redibujar();
	}

	public void showInfoWindow() {
		mapa.mostrarVentana(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) mapa.mostrarVentana(null);
	}

	public boolean isInfoWindowShown() {
		return mapa.getMarcadorConVentana() == this;
	}

	public void remove() {
		mapa.quitar(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Marker && ((Marker) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
