package com.dradaren.utils.preferencias;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file of the application.
 * getString returns null for a key that was never stored.
 */
public class CPreferencias {

	private SharedPreferences preferencias;

	public CPreferencias(Context context, String nombreFichero) {
		preferencias = context.getSharedPreferences(nombreFichero, Context.MODE_PRIVATE);
	}

	public String getString(String clave) {
		return preferencias.getString(clave, null);
	}

	public void setString(String clave, String valor) {
		preferencias.edit().putString(clave, valor).commit();
	}

	public int getInt(String clave) {
		return preferencias.getInt(clave, 0);
	}

	public void setInt(String clave, int valor) {
		preferencias.edit().putInt(clave, valor).commit();
	}

	public boolean getBoolean(String clave) {
		return preferencias.getBoolean(clave, false);
	}

	public void setBoolean(String clave, boolean valor) {
		preferencias.edit().putBoolean(clave, valor).commit();
	}

	public void eliminarPref(String clave) {
		preferencias.edit().remove(clave).commit();
	}

	public void eliminarPrefALL() {
		preferencias.edit().clear().commit();
	}

	public Map<String, ?> getAllPreferences() {
		return preferencias.getAll();
	}
}
