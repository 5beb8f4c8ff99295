package com.dradaren.utils.fragmentos;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions of the libraries. Every fragment is put under its tag, so screens
 * can find it later with findFragmentByTag.
 * Cambiar: replaces the content and keeps the previous screen on the back stack.
 * Remplazar / CambiarFragmentoNorm: replace the content without a way back.
 */
public class Cnavegar {

	public void CambiarFragmento(int contenedor, Fragment fragmento, String tag, FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(contenedor, fragmento, tag);
		ft.addToBackStack(tag);
		ft.commit();
	}

	public void CambiarFragmentoNorm(int contenedor, Fragment fragmento, String tag, FragmentManager fm) {
		fm.beginTransaction().replace(contenedor, fragmento, tag).commit();
	}

	public void RemplazarFragmento(int contenedor, Fragment fragmento, String tag, FragmentManager fm) {
		fm.beginTransaction().replace(contenedor, fragmento, tag).commit();
	}

	public void RemplazarFragmentoAnimacion(int contenedor, Fragment fragmento, String tag,
			FragmentManager fm, int animEntrada, int animSalida) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(animEntrada, animSalida);
		ft.replace(contenedor, fragmento, tag);
		ft.commit();
	}

	/** Callers remove a fragment from onStop too, so the state loss is allowed. */
	public void EliminarFragmento(Fragment fragmento, FragmentManager fm) {
		if (fragmento != null)
			fm.beginTransaction().remove(fragmento).commitAllowingStateLoss();
	}
}
