/*
 * Holds one conversation row: thread id, name, message text, date and an optional author id, plus
 * a desplegado flag that starts false. Each field has a plain get/set pair with no checks.
 */
package com.dradaren.govapp.consultas;

public class ObjMisConversaciones {

	private int idHilo;
	private String mensaje;
	private String fecha;
	private String nombre;
	private boolean desplegado;
	
	/**
	 * Left at 0 by the four-argument constructor, which is the one MisConversaciones uses.
	 */
	private int idAutor;

	public ObjMisConversaciones(int idHilo, String nombre, String mensaje,
			String fecha) {
		this.idHilo = idHilo;
		this.nombre = nombre;
		this.mensaje = mensaje;
		this.fecha = fecha;
	}
	
	
	public ObjMisConversaciones(int idHilo, String nombre, String mensaje,
			String fecha, int idAutor) {
		this.idHilo = idHilo;
		this.nombre = nombre;
		this.mensaje = mensaje;
		this.fecha = fecha;
		this.idAutor=idAutor;
	}


	
	public int getIdHilo() {
		return idHilo;
	}

	public void setIdHilo(int idHilo) {
		this.idHilo = idHilo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}


	public boolean isDesplegado() {
		return desplegado;
	}


	public void setDesplegado(boolean desplegado) {
		this.desplegado = desplegado;
	}


	public int getIdAutor() {
		return idAutor;
	}


	public void setIdAutor(int idAutor) {
		this.idAutor = idAutor;
	}



}
