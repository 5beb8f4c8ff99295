package com.dradaren.govapp.UtilseDialog;

/**
 * The e-Dialog screens' AccesoBd: the same class as mappslibs' (ComprobarConexion and the rest),
 * under the name these screens import.
 */
public class AccesoBd extends com.dradaren.mappslibs.utils.AccesoBd {
}
