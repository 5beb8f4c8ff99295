/*
 * Plain holder for one document record: identifier, its description, file name and document uuid,
 * all strings stored as given through the constructor or setters, with no validation.
 */
package com.dradaren.govapp;

public class DocumentosUnicos {
    private String identificador;
    private String fileName;
    private String documentUuid;
    private String dsIdentificador;
   
    public DocumentosUnicos(String identificador, String fileName,String documentUuid, String dsIdentificador) {
	super();
	this.identificador = identificador;
	this.fileName = fileName;
	this.documentUuid = documentUuid;
	this.dsIdentificador = dsIdentificador;
    }
    public String getIdentificador() {
	return identificador;
    }
    public void setIdentificador(String identificador) {
	this.identificador = identificador;
    }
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
    public String getDsIdentificador() {
	return dsIdentificador;
    }
    public void setDsIdentificador(String dsIdentificador) {
	this.dsIdentificador = dsIdentificador;
    }
    

}
