package com.dradaren.edialoglibs.UtilseDialog;

/** Un E-Dialog (falcaldia/listacerrados.php): la misma clase que la de govapp, con el nombre que importan estas pantallas. */
public class ObjAlcaldia extends com.dradaren.govapp.UtilseDialog.ObjAlcaldia {
}
