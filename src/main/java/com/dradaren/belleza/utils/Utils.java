/*
 * Copies seven user values from a DatosUsuario preference map into this package's own preferences,
 * storing each as a string under the same key it had in the map.
 */
package com.dradaren.belleza.utils;

import android.content.Context;

import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.Map;

public class Utils {
    //funcion estatica para guardar las preferencias del usuario
    public static void guardaPreferenciasUsuario(Context contexto, DatosUsuario datos_usuario) {
        CPreferencias cp = new CPreferencias(contexto, MisPreferencias.NOMBREPREFERENCIAS);
        // Values may be of any type; toString stores, for example, an Integer 42 as "42".
        Map<String, ?> allPref = datos_usuario.getAllPreferences();
        // Each key must be present: Map.get returns null for a missing one and toString then
        // throws NullPointerException, leaving the keys after it uncopied.
        cp.setString(MisPreferencias.ID_USUARIO, allPref.get(MisPreferencias.ID_USUARIO).toString());
        cp.setString(MisPreferencias.EMAIL, allPref.get(MisPreferencias.EMAIL).toString());
        cp.setString(MisPreferencias.ID_MUNICIPIO, allPref.get(MisPreferencias.ID_MUNICIPIO).toString());
        cp.setString(MisPreferencias.NOMBRE_USUARIO, allPref.get(MisPreferencias.NOMBRE_USUARIO).toString());
        cp.setString(MisPreferencias.TELEFONO, allPref.get(MisPreferencias.TELEFONO).toString());
        cp.setString(MisPreferencias.DIRECCION, allPref.get(MisPreferencias.DIRECCION).toString());
        // the host keeps its one base URL under urlencabezado, the key this package reads too
        cp.setString(MisPreferencias.URLEncabezado, allPref.get(MisPreferencias.URLEncabezado).toString());

    }

}
