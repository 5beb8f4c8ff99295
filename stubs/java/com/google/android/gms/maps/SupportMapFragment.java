// Stand-in for Google Play Services maps v2 (maps.SupportMapFragment), which is not served here:
// the support-library twin of MapFragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap mapa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapaView(inflater.getContext(), getMap());
	}

	public final GoogleMap getMap() {
		if (mapa == null) mapa = new GoogleMap();
		return mapa;
	}
}
