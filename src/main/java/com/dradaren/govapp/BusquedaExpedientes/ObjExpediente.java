/*
 * Holds one search result as five strings, filled in Expedientes.parseoListaExpedientes from the
 * JSON keys of the same names. Its number is what a row tap passes to the detail screen.
 */
package com.dradaren.govapp.BusquedaExpedientes;

public class ObjExpediente {
	
	private String processDes; // proceso
	private String numExpediente; // numero expediente
	private String numRegistro; // numero registro
	private String fechaInicio; // fecha inicio
	private String fechaFin; // fecha fin
	
	/**
	 * Argument order follows the order in which the JSON keys are read: description, number,
	 * registry number, start date, end date.
	 */
	public ObjExpediente (String processDes, String numExpediente, String numRegistro, String fechaInicio, String fechaFin){
		this.processDes = processDes;
		this.numExpediente = numExpediente;
		this.numRegistro = numRegistro;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
	}

	public String getProcessDes() {
		return processDes;
	}

	public void setProcessDes(String processDes) {
		this.processDes = processDes;
	}

	public String getNumExpediente() {
		return numExpediente;
	}

	public void setNumExpediente(String numExpediente) {
		this.numExpediente = numExpediente;
	}

	public String getNumRegistro() {
		return numRegistro;
	}

	public void setNumRegistro(String numRegistro) {
		this.numRegistro = numRegistro;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public String getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}
}
