package com.dradaren.govapp.BusquedaExpedientes;

/** Una tarea del detalle de un expediente. */
public class ObjTarea {

	private String estado;
	private String descripcion;
	private String fechaFin;
	private String fechaInicio;

	public ObjTarea(String estado, String descripcion, String fechaFin, String fechaInicio) {
		this.estado = estado;
		this.descripcion = descripcion;
		this.fechaFin = fechaFin;
		this.fechaInicio = fechaInicio;
	}

	public String getEstado() {
		return estado;
	}

	public String getDescriocion() {
		return descripcion;
	}

	public String getFechaFin() {
		return fechaFin;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

}
