package com.dradaren.edialoglibs.UtilseDialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Cambia los fragmentos de una pantalla (sin pila de vuelta: EDialog.salir decide qué mostrar).
 */
public class Cnavegar {

	/** Pone el fragmento en el contenedor, en lugar del que hubiera, con su etiqueta. */
	public void RemplazarFragmento(int contenedor, Fragment fragmento, String etiqueta, FragmentManager fm) {
		fm.beginTransaction().replace(contenedor, fragmento, etiqueta).commitAllowingStateLoss();
	}

	/** Quita el fragmento de la pantalla. */
	public void EliminarFragmento(Fragment fragmento, FragmentManager fm) {
		fm.beginTransaction().remove(fragmento).commitAllowingStateLoss();
	}
}
