// Stand-in for Google Play Services maps v2 (maps.MapFragment), which is not served here: shows the
// stand-in MapaView and hands out its GoogleMap through getMap(), as the old API did.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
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
