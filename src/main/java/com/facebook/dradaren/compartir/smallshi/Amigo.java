package com.facebook.dradaren.compartir.smallshi;

/**
 * A friend offered in Recomendar's friend list (amigo/findAmigos: userid, nombre, avatar, status):
 * smallshilibs' Amigo under the name Recomendar imports, plus sobremi.
 */
public class Amigo extends com.dradaren.smallshilibs.objetos.Amigo {

	private static final long serialVersionUID = 1L;

	private String sobremi;

	public void setSobremi(String sobremi) {
		this.sobremi = sobremi;
	}
}
