/*
 * Writes a fixed user id into the shared preferences store named by MisPreferencias, under its
 * ID_USUARIO key.
 */
package com.dradaren.mappslibs;

import android.content.Context;

import com.dradaren.mappslibs.utils.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;

public class BORRAR {
	
	public static void crearPref(Context context){
		CPreferencias misPreferencias = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		misPreferencias.setString(MisPreferencias.ID_USUARIO, "248");
	}

}
