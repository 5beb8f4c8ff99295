/*
 * Holds five string fields that describe one proceeding: creation, end and expiration dates,
 * number and type name, with a getter and setter for each. Values are stored exactly as given,
 * with no parsing or checks. Unlike ObjTaller and ObjVehiculo it does not implement Serializable,
 * so it cannot be put into an Intent as a Serializable extra the way those are.
 */
package com.dradaren.tramitespanama.vehiculo;

public class ObjDocumento {
	
	private String proceedingCreateString;
	private String proceedingEndDate;
	private String proceedingExpirationDate;
	private String proceedingNumber;
	private String typePrceedingName;
	/**
	 * Every parameter is a String, so the argument order must match the field order; swapping two
	 * arguments compiles without error.
	 */
	public ObjDocumento(String proceedingCreateString,
			String proceedingEndDate, String proceedingExpirationDate,
			String proceedingNumber, String typePrceedingName) {
		super();
		this.proceedingCreateString = proceedingCreateString;
		this.proceedingEndDate = proceedingEndDate;
		this.proceedingExpirationDate = proceedingExpirationDate;
		this.proceedingNumber = proceedingNumber;
		this.typePrceedingName = typePrceedingName;
	}
	public String getProceedingCreateString() {
		return proceedingCreateString;
	}
	public void setProceedingCreateString(String proceedingCreateString) {
		this.proceedingCreateString = proceedingCreateString;
	}
	public String getProceedingEndDate() {
		return proceedingEndDate;
	}
	public void setProceedingEndDate(String proceedingEndDate) {
		this.proceedingEndDate = proceedingEndDate;
	}
	public String getProceedingExpirationDate() {
		return proceedingExpirationDate;
	}
	public void setProceedingExpirationDate(String proceedingExpirationDate) {
		this.proceedingExpirationDate = proceedingExpirationDate;
	}
	public String getProceedingNumber() {
		return proceedingNumber;
	}
	public void setProceedingNumber(String proceedingNumber) {
		this.proceedingNumber = proceedingNumber;
	}
	public String getTypePrceedingName() {
		return typePrceedingName;
	}
	public void setTypePrceedingName(String typePrceedingName) {
		this.typePrceedingName = typePrceedingName;
	}
	

}
