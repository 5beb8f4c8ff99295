package com.dradaren.pagomobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Primera pagina de DialogBienvenida: presenta el monedero antes de ActivacionPin.
 */
public class PantallaBienvenida extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pgmobile_pantalla_bienvenida, container, false);
	}
}
