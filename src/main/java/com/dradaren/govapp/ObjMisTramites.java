/*
 * Mutable holder for one entry: string identifiers, a description, a label, a date and a state,
 * plus a display flag and a reference number that are set apart from the constructor.
 */
package com.dradaren.govapp;

public class ObjMisTramites {
	
	private String activityUuid;
	private String dsProcess;
	private String activityLabel;
	private String actDate;
	private String processUuid;
	private String actState;
	/**
	 * Starts false and changes only through setDesplegado.
	 */
	private boolean desplegado = false;
	/**
	 * Not set by the constructor, so it stays null until setNumRef is called.
	 */
	private String numRef;

	/**
	 * Stores the six values as given, with no checks, so nulls are kept as they are.
	 */
	public ObjMisTramites(String activityUuid, String dsProcess, String activityLabel,
			String actDate, String processUuid, String actState) {
		super();
		
		this.activityUuid = activityUuid;
		this.dsProcess = dsProcess;
		this.activityLabel = activityLabel;
		this.actDate = actDate;
		this.processUuid = processUuid;
		this.actState = actState;
	}

	public String getNumRef(){
		return numRef;
	}
	
	public void setNumRef(String numRef){
		this.numRef = numRef;
	}
	
	public boolean isDesplegado(){
		return desplegado;
	}
	
	public void setDesplegado(boolean desplegado){
		this.desplegado = desplegado;
	}
	
	public String getActState() {
		return actState;
	}
	
	public void setActState(String actState) {
		this.actState = actState;
	}
	
	public String getActivityUuid() {
		return activityUuid;
	}

	public void setActivityUuid(String activityUuid) {
		this.activityUuid = activityUuid;
	}

	
	public String getDsProcess() {
		return dsProcess;
	}

	public void setDsProcess(String dsProcess) {
		this.dsProcess = dsProcess;
	}

	public String getActivityLabel() {
		return activityLabel;
	}

	public void setActivityLabel(String activityLabel) {
		this.activityLabel = activityLabel;
	}

	public String getActDate() {
		return actDate;
	}

	public void setActDate(String actDate) {
		this.actDate = actDate;
	}

	public String getProcessUuid() {
		return processUuid;
	}

	public void setProcessUuid(String processUuid) {
		this.processUuid = processUuid;
	}

}
