// Stand-in for pl.mg6 android-maps-extensions (ClusteringSettings), which is not served here:
// markers closer than clusterSize dp on screen are shown as one cluster marker.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
	private ClusterOptionsProvider proveedor;
	private double tamano = 180;

	public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
		proveedor = provider;
		return this;
	}

	public ClusterOptionsProvider getClusterOptionsProvider() {
		return proveedor;
	}

	public double getClusterSize() {
		return tamano;
	}
}
