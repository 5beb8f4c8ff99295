// Stand-in for pl.mg6 android-maps-extensions (MarkerOptions), which is not served here: the same
// options as the Google Maps stand-in's.
package pl.mg6.android.maps.extensions;

public class MarkerOptions extends com.google.android.gms.maps.model.MarkerOptions {
}
