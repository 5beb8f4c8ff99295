/*
 * Holds one workshop as read from the getListaTaller response in RetiroPlaca.parserTalleres: its
 * internal id, commercial name and code, all as strings. It is Serializable so RetiroPlaca can
 * pass a whole list of workshops to ElegirTaller as an Intent extra.
 */
package com.dradaren.tramitespanama.vehiculo;

import java.io.Serializable;

public class ObjTaller implements Serializable{
	
	private String articleIntId;
	private String licCommercialName;
	private String workShopCode;
	
	public ObjTaller(String articleIntId, String licCommercialName,
			String workShopCode) {
		super();
		this.articleIntId = articleIntId;
		this.licCommercialName = licCommercialName;
		this.workShopCode = workShopCode;
	}
	
	public String getArticleIntId() {
		return articleIntId;
	}
	public void setArticleIntId(String articleIntId) {
		this.articleIntId = articleIntId;
	}
	public String getLicCommercialName() {
		return licCommercialName;
	}
	public void setLicCommercialName(String licCommercialName) {
		this.licCommercialName = licCommercialName;
	}
	public String getWorkShopCode() {
		return workShopCode;
	}
	public void setWorkShopCode(String workShopCode) {
		this.workShopCode = workShopCode;
	}

}
