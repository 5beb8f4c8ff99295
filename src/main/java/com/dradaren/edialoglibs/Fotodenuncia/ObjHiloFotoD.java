package com.dradaren.edialoglibs.Fotodenuncia;

/** Una FotoDenuncia del usuario (listado.php): la misma clase que la de govapp, con el nombre que importan estas pantallas. */
public class ObjHiloFotoD extends com.dradaren.govapp.Fotodenuncia.ObjHiloFotoD {

	public ObjHiloFotoD(int id, String autor, String denuncia, String respuesta, int estado,
			String direccion, String foto, String mini, String fecha) {
		super(id, autor, denuncia, respuesta, estado, direccion, foto, mini, fecha);
	}
}
