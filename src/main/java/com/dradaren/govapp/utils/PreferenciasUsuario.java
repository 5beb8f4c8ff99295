package com.dradaren.govapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Datos del usuario logeado en Govapps, guardados en las SharedPreferences "GovAppsPreferencias".
 * Login los crea, Perfil los modifica (setters + grabaPreferencias) y el cierre de sesión los borra.
 * La marca de la ayuda inicial va en un fichero aparte, para que no se borre al cerrar sesión.
 */
public class PreferenciasUsuario {

	private static final String FICHERO = "GovAppsPreferencias";
	private static final String FICHERO_INFO = "GovAppsInfoInicial";

	private SharedPreferences prefs;

	private String nick, contrasena, numcedula, direccion, localidad, fax, pais, apellidos, telefono, provincia,
			codigoPostal, movil, nombre, email, GMcode, IP_Govapps, IP_Participa, escudo, nombreMunicipio;
	private int idLocalidad, pin, idPais, idProvincia, idGovappsMuni, idUserParticipa;
	private boolean library;

	public PreferenciasUsuario(Context context) {
		prefs = context.getSharedPreferences(FICHERO, Context.MODE_PRIVATE);
		nick = prefs.getString("nick", "");
		contrasena = prefs.getString("contrasena", "");
		numcedula = prefs.getString("numcedula", "");
		direccion = prefs.getString("direccion", "");
		localidad = prefs.getString("localidad", "");
		fax = prefs.getString("fax", "");
		pais = prefs.getString("pais", "");
		apellidos = prefs.getString("apellidos", "");
		telefono = prefs.getString("telefono", "");
		provincia = prefs.getString("provincia", "");
		codigoPostal = prefs.getString("codpostal", "");
		movil = prefs.getString("movil", "");
		nombre = prefs.getString("nombre", "");
		email = prefs.getString("email", "");
		GMcode = prefs.getString("gmcode", "");
		IP_Govapps = prefs.getString("ipGovapps", "");
		IP_Participa = prefs.getString("ipParticipa", "");
		escudo = prefs.getString("escudo", "");
		nombreMunicipio = prefs.getString("nombreMunicipio", "");
		idLocalidad = prefs.getInt("localidadid", -1);
		pin = prefs.getInt("pin", -1);
		idPais = prefs.getInt("paisid", -1);
		idProvincia = prefs.getInt("provinciaid", -1);
		idGovappsMuni = prefs.getInt("idGovappsMuni", -1);
		idUserParticipa = prefs.getInt("idUserParticipa", 0);
		library = prefs.getBoolean("isLibrary", false);
	}

	public void crearPreferencias(String nick, String contrasena, String numcedula, String direccion, String localidad,
			String fax, String pais, String apellidos, String telefono, String provincia, String codpostal, String movil,
			String nombre, int localidadid, int pin, String email, int paisid, int provinciaid, String gmcode,
			String ipGovapps, String ipParticipa, int idGovappsMuni, String escudo, String nombreMunicipio,
			int idUserParticipa, boolean isLibrary) {
		this.nick = nick;
		this.contrasena = contrasena;
		this.numcedula = numcedula;
		this.direccion = direccion;
		this.localidad = localidad;
		this.fax = fax;
		this.pais = pais;
		this.apellidos = apellidos;
		this.telefono = telefono;
		this.provincia = provincia;
		this.codigoPostal = codpostal;
		this.movil = movil;
		this.nombre = nombre;
		this.idLocalidad = localidadid;
		this.pin = pin;
		this.email = email;
		this.idPais = paisid;
		this.idProvincia = provinciaid;
		this.GMcode = gmcode;
		this.IP_Govapps = ipGovapps;
		this.IP_Participa = ipParticipa;
		this.idGovappsMuni = idGovappsMuni;
		this.escudo = escudo;
		this.nombreMunicipio = nombreMunicipio;
		this.idUserParticipa = idUserParticipa;
		this.library = isLibrary;
		grabaPreferencias();
	}

	/** Escribe todos los datos actuales. */
	public void grabaPreferencias() {
		prefs.edit().putString("nick", nick).putString("contrasena", contrasena).putString("numcedula", numcedula)
				.putString("direccion", direccion).putString("localidad", localidad).putString("fax", fax)
				.putString("pais", pais).putString("apellidos", apellidos).putString("telefono", telefono)
				.putString("provincia", provincia).putString("codpostal", codigoPostal).putString("movil", movil)
				.putString("nombre", nombre).putString("email", email).putString("gmcode", GMcode)
				.putString("ipGovapps", IP_Govapps).putString("ipParticipa", IP_Participa).putString("escudo", escudo)
				.putString("nombreMunicipio", nombreMunicipio).putInt("localidadid", idLocalidad).putInt("pin", pin)
				.putInt("paisid", idPais).putInt("provinciaid", idProvincia).putInt("idGovappsMuni", idGovappsMuni)
				.putInt("idUserParticipa", idUserParticipa).putBoolean("isLibrary", library).commit();
	}

	public void borrarPreferencias() {
		prefs.edit().clear().commit();
	}

	/** Hay un usuario logeado cuando hay un nick guardado. */
	public boolean usuarioLogeado() {
		return !prefs.getString("nick", "").equals("");
	}

	/** true cuando ya se mostró la ayuda inicial (InfoGovapps). */
	public static boolean checkInfoInicial(Context context) {
		return context.getSharedPreferences(FICHERO_INFO, Context.MODE_PRIVATE).getBoolean("infoInicial", false);
	}

	public static void setInfoInicial(Context context) {
		context.getSharedPreferences(FICHERO_INFO, Context.MODE_PRIVATE).edit().putBoolean("infoInicial", true).commit();
	}

	public String getNick() { return nick; }
	public String getContrasena() { return contrasena; }
	public String getNumcedula() { return numcedula; }
	public String getDireccion() { return direccion; }
	public String getLocalidad() { return localidad; }
	public String getFax() { return fax; }
	public String getApellidos() { return apellidos; }
	public String getTelefono() { return telefono; }
	public String getProvincia() { return provincia; }
	public String getCodigoPostal() { return codigoPostal; }
	public String getMovil() { return movil; }
	public String getNombre() { return nombre; }
	public String getEmail() { return email; }
	public String getGMcode() { return GMcode; }
	public String getIP_Govapps() { return IP_Govapps; }
	public String getIP_Participa() { return IP_Participa; }
	public String getEscudo() { return escudo; }
	public String getNombreMunicipio() { return nombreMunicipio; }
	public int getPin() { return pin; }
	public int getIdGovappsMuni() { return idGovappsMuni; }
	public int getIdUserParticipa() { return idUserParticipa; }
	public boolean isLibrary() { return library; }

	public void setContrasena(String contrasena) { this.contrasena = contrasena; }
	public void setDireccion(String direccion) { this.direccion = direccion; }
	public void setLocalidad(String localidad) { this.localidad = localidad; }
	public void setFax(String fax) { this.fax = fax; }
	public void setTelefono(String telefono) { this.telefono = telefono; }
	public void setProvincia(String provincia) { this.provincia = provincia; }
	public void setCodigoPostal(String codigoPostal) { this.codigoPostal = codigoPostal; }
	public void setMovil(String movil) { this.movil = movil; }
	public void setEmail(String email) { this.email = email; }
	public void setIdLocalidad(int idLocalidad) { this.idLocalidad = idLocalidad; }
	public void setIdProvincia(int idProvincia) { this.idProvincia = idProvincia; }
	public void setPin(int pin) { this.pin = pin; }
}
