package com.dradaren.belleza;

/**
 * One hour of a worker as getDispon returns it. estado: "1" booked, "2" chosen here, other free.
 */
public class ObjHoras {

	private String hora;
	private String estado;

	public ObjHoras(String hora, String estado) {
		this.hora = hora;
		this.estado = estado;
	}

	public String getHora() {
		return hora;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
}
