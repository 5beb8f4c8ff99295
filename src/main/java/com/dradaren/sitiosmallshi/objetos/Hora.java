package com.dradaren.sitiosmallshi.objetos;

/**
 * A booking hour of a restaurant: disponible is the server's "ocuado" (1 taken, 0 free), checked
 * the hour the user picked.
 */
public class Hora {

	private int id;
	private String hora;
	private String labeldia;
	private int disponible;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getLabeldia() {
		return labeldia;
	}

	public void setLabeldia(String labeldia) {
		this.labeldia = labeldia;
	}

	public int getDisponible() {
		return disponible;
	}

	public void setDisponible(int disponible) {
		this.disponible = disponible;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
