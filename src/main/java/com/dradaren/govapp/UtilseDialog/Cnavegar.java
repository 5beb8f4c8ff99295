package com.dradaren.govapp.UtilseDialog;

/**
 * The e-Dialog screens' Cnavegar: the libraries' fragment navigator (RemplazarFragmento,
 * EliminarFragmento), under the name these screens import.
 */
public class Cnavegar extends com.dradaren.utils.fragmentos.Cnavegar {
}
