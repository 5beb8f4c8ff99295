package com.dradaren.edialoglibs.UtilseDialog;

/**
 * The e-dialog screens' AccesoBd: the same class as mappslibs' (ComprobarConexion,
 * obtener_fecha_fecha_hora and the rest), under the name these screens import.
 */
public class AccesoBd extends com.dradaren.mappslibs.utils.AccesoBd {
}
