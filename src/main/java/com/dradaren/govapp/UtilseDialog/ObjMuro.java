package com.dradaren.govapp.UtilseDialog;

/** Un comentario de una propuesta: la misma clase que la de edialoglibs, con el nombre que importa govapp. */
public class ObjMuro extends com.dradaren.edialoglibs.UtilseDialog.ObjMuro {
}
