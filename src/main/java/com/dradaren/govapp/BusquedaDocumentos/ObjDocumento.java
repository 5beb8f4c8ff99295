/*
 * Holds the seven text fields of one search result. Documentos builds one from each element of the
 * server's listDocumentos array. AdapterDocumentos reads it for display, and the item click
 * handler reads it to find or fetch the file.
 */
package com.dradaren.govapp.BusquedaDocumentos;

public class ObjDocumento {
	
	private String processDes;
	private String numExpediente;
	private String numRegistro;
	private String fechaInicio;
	private String nombreDocumento;
	private String fileName;
	private String documentUuid;
	
	/**
	 * All seven arguments are Strings in a fixed order, so swapped arguments still compile;
	 * Documentos passes the server's fechaCreacion as fechaInicio.
	 */
	public ObjDocumento(String processDes, String numExpediente,
			String numRegistro, String fechaInicio, String nombreDocumento,
			String fileName, String documentUuid) {
		super();
		this.processDes = processDes;
		this.numExpediente = numExpediente;
		this.numRegistro = numRegistro;
		this.fechaInicio = fechaInicio;
		this.nombreDocumento = nombreDocumento;
		this.fileName = fileName;
		this.documentUuid = documentUuid;
	}
	/**
	 * fileName and documentUuid are used together as the key for the local copy of the document.
	 */
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDocumentUuid() {
		return documentUuid;
	}
	public void setDocumentUuid(String documentUuid) {
		this.documentUuid = documentUuid;
	}
	public String getNombreDocumento() {
		return nombreDocumento;
	}
	public void setNombreDocumento(String nombreDocumento) {
		this.nombreDocumento = nombreDocumento;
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
}
