// Stand-in for pl.mg6 android-maps-extensions (SupportMapFragment), which is not served here: the
// Google Maps stand-in's fragment, with the extended map over its GoogleMap.
package pl.mg6.android.maps.extensions;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {
	private GoogleMap extendido;

	public GoogleMap getExtendedMap() {
		if (extendido == null) extendido = new GoogleMap(getMap());
		return extendido;
	}
}
