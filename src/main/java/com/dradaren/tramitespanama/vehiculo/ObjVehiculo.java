/*
 * Holds one vehicle record as built by ListadoVehiculos.parserVehicles, keeping each of the twelve
 * JSON fields as an unconverted string. Because it is Serializable, the object can travel as the
 * "vehiculo" Intent extra and be read back in RetiroPlaca with getSerializableExtra. The class has
 * no behaviour beyond storing values and exposing a getter and setter per field.
 */
package com.dradaren.tramitespanama.vehiculo;

import java.io.Serializable;

public class ObjVehiculo implements Serializable{
	

	private String articleIdDoc;
	/**
	 * RetiroPlaca sends this value as "vehicleNumber" when submitting a plate-removal request, so
	 * changing how it is filled changes what the server receives.
	 */
	private String articleIntId;
	private String typeArticlePublicStatus;
	private String vehicleBodySerial;
	private String vehicleBrandName;
	private String vehicleColor;
	private String vehicleEngineSerial;
	private String vehicleModelName;
	/**
	 * The month and the two year fields are kept as text, for example "2015", and nothing in this
	 * class checks or converts them as numbers.
	 */
	private String vehicleMonthPlate;
	private String vehiclePlateNumber;
	private String vehicleYear;
	private String vehicleYearPlate;
	
	/**
	 * Takes twelve String parameters in the same order as the keys read in parserVehicles. Because
	 * every type is String, swapping two arguments compiles and silently stores the values in the
	 * wrong fields. The arguments are assigned directly, so any null or empty value read from JSON
	 * is kept as it is.
	 */
	public ObjVehiculo(String articleIdDoc, String articleIntId,
			String typeArticlePublicStatus, String vehicleBodySerial,
			String vehicleBrandName, String vehicleColor,
			String vehicleEngineSerial, String vehicleModelName,
			String vehicleMonthPlate, String vehiclePlateNumber,
			String vehicleYear, String vehicleYearPlate) {
		super();
		this.articleIdDoc = articleIdDoc;
		this.articleIntId = articleIntId;
		this.typeArticlePublicStatus = typeArticlePublicStatus;
		this.vehicleBodySerial = vehicleBodySerial;
		this.vehicleBrandName = vehicleBrandName;
		this.vehicleColor = vehicleColor;
		this.vehicleEngineSerial = vehicleEngineSerial;
		this.vehicleModelName = vehicleModelName;
		this.vehicleMonthPlate = vehicleMonthPlate;
		this.vehiclePlateNumber = vehiclePlateNumber;
		this.vehicleYear = vehicleYear;
		this.vehicleYearPlate = vehicleYearPlate;
	}
	
	public String getArticleIdDoc() {
		return articleIdDoc;
	}
	public void setArticleIdDoc(String articleIdDoc) {
		this.articleIdDoc = articleIdDoc;
	}
	public String getArticleIntId() {
		return articleIntId;
	}
	public void setArticleIntId(String articleIntId) {
		this.articleIntId = articleIntId;
	}
	public String getTypeArticlePublicStatus() {
		return typeArticlePublicStatus;
	}
	public void setTypeArticlePublicStatus(String typeArticlePublicStatus) {
		this.typeArticlePublicStatus = typeArticlePublicStatus;
	}
	public String getVehicleBodySerial() {
		return vehicleBodySerial;
	}
	public void setVehicleBodySerial(String vehicleBodySerial) {
		this.vehicleBodySerial = vehicleBodySerial;
	}
	public String getVehicleBrandName() {
		return vehicleBrandName;
	}
	public void setVehicleBrandName(String vehicleBrandName) {
		this.vehicleBrandName = vehicleBrandName;
	}
	public String getVehicleColor() {
		return vehicleColor;
	}
	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}
	public String getVehicleEngineSerial() {
		return vehicleEngineSerial;
	}
	public void setVehicleEngineSerial(String vehicleEngineSerial) {
		this.vehicleEngineSerial = vehicleEngineSerial;
	}
	public String getVehicleModelName() {
		return vehicleModelName;
	}
	public void setVehicleModelName(String vehicleModelName) {
		this.vehicleModelName = vehicleModelName;
	}
	public String getVehicleMonthPlate() {
		return vehicleMonthPlate;
	}
	public void setVehicleMonthPlate(String vehicleMonthPlate) {
		this.vehicleMonthPlate = vehicleMonthPlate;
	}
	public String getVehiclePlateNumber() {
		return vehiclePlateNumber;
	}
	public void setVehiclePlateNumber(String vehiclePlateNumber) {
		this.vehiclePlateNumber = vehiclePlateNumber;
	}
	public String getVehicleYear() {
		return vehicleYear;
	}
	public void setVehicleYear(String vehicleYear) {
		this.vehicleYear = vehicleYear;
	}
	public String getVehicleYearPlate() {
		return vehicleYearPlate;
	}
	public void setVehicleYearPlate(String vehicleYearPlate) {
		this.vehicleYearPlate = vehicleYearPlate;
	}
	
	

}
