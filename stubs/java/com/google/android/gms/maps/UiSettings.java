// Stand-in for Google Play Services maps v2 (maps.UiSettings), which is not served here: the
// settings are kept and returned.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControls = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}
}
