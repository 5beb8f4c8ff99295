package com.dradaren.edialoglibs.UtilseDialog;

/**
 * The e-dialog screens' Cnavegar: the libraries' fragment navigator (RemplazarFragmento,
 * EliminarFragmento), under the name these screens import.
 */
public class Cnavegar extends com.dradaren.utils.fragmentos.Cnavegar {
}
