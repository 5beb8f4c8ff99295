package com.facebook.dradaren.compartir.smallshi;

/**
 * A friend offered in Recomendar's friend list (amigo/findAmigos: userid, nombre, avatar, status).
 * checked keeps the row's tick across recycled rows.
 */
public class Amigo {

	private int id;
	private String nombre;
	private String avatar;
	private String sobremi;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSobremi(String sobremi) {
		this.sobremi = sobremi;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
