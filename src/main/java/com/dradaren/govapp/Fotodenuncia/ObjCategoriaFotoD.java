package com.dradaren.govapp.Fotodenuncia;

/** Una categoría de fotodenuncia (listacate.php): la misma clase que la de edialoglibs, con el nombre que importa govapp. */
public class ObjCategoriaFotoD extends com.dradaren.edialoglibs.Fotodenuncia.ObjCategoriaFotoD {

	public ObjCategoriaFotoD(int id, String denominacion) {
		super(id, denominacion);
	}
}
