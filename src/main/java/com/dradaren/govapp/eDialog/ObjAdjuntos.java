package com.dradaren.govapp.eDialog;

/** Ficheros o imágenes de una propuesta para un Intent: la misma clase que la de edialoglibs, con el nombre que importa govapp. */
public class ObjAdjuntos extends com.dradaren.edialoglibs.eDialog.ObjAdjuntos {

	private static final long serialVersionUID = 1L;
}
