package com.dradaren.utils.interfacetoapps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The host application's user data handed to each library: its whole preference map,
 * the base URL of the library's calls and the screen to open (tipo).
 */
public class DatosUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> allPreferences = new HashMap<String, Object>();
	private String URLllamadasPHP;
	private int tipo;

	public Map<String, ?> getAllPreferences() {
		return allPreferences;
	}

	public void setAllPreferences(Map<String, ?> preferencias) {
		allPreferences = new HashMap<String, Object>(preferencias);
	}

	public String getURLllamadasPHP() {
		return URLllamadasPHP;
	}

	public void setURLllamadasPHP(String url) {
		URLllamadasPHP = url;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
