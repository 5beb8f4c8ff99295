package com.dradaren.govapp.UtilseDialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** Cambia el fragmento que se muestra en un contenedor. */
public class Cnavegar {

	public void RemplazarFragmento(int contenedor, Fragment fragmento, String etiqueta, FragmentManager fragmentManager) {
		fragmentManager.beginTransaction().replace(contenedor, fragmento, etiqueta).commit();
	}

	public void EliminarFragmento(Fragment fragmento, FragmentManager fragmentManager) {
		fragmentManager.beginTransaction().remove(fragmento).commit();
	}
}
