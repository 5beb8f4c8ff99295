// Stand-in for pl.mg6 android-maps-extensions (ClusterOptionsProvider), which is not served here.
package pl.mg6.android.maps.extensions;

import java.util.List;

public interface ClusterOptionsProvider {
	ClusterOptions getClusterOptions(List<Marker> markers);
}
