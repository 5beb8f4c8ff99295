package com.dradaren.govapp;

/** Un trámite municipal que se puede iniciar (processListServlet). */
public class ObjtramitesMunicipales {

	private String label;
	private String processUuid;
	private String version;

	public ObjtramitesMunicipales(String label, String processUuid, String version) {
		this.label = label;
		this.processUuid = processUuid;
		this.version = version;
	}

	public String getLabel() {
		return label;
	}

	public String getProcessUuid() {
		return processUuid;
	}

	public String getVersion() {
		return version;
	}
}
