package com.dradaren.govapp.consultas;

/** Un departamento al que se puede consultar (contacta/lista.php): la misma clase que la de edialoglibs, con el nombre que importa govapp. */
public class ObjCateConsultas extends com.dradaren.edialoglibs.consultas.ObjCateConsultas {

	public ObjCateConsultas(int id, String denominacion) {
		super(id, denominacion);
	}
}
