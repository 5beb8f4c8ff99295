package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;

/**
 * A push or listed notification (notificacion/get); it travels to Portada as the
 * extra "notificacion". tipo is the notification code (Enumerados.NOTIFICACION_*).
 */
public class Notificacion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tipo;
	private String id;
	private String message;
	private String descripcion;
	private int fecha;
	private int idnotificacion;
	private String idusuario;
	private String avatar;
	private String idrecurso;
	private int leido;
	private String autor;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public int getIdnotificacion() {
		return idnotificacion;
	}

	public void setIdnotificacion(int idnotificacion) {
		this.idnotificacion = idnotificacion;
	}

	public String getIdusuario() {
		return idusuario;
	}

	public void setIdusuario(String idusuario) {
		this.idusuario = idusuario;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIdrecurso() {
		return idrecurso;
	}

	public void setIdrecurso(String idrecurso) {
		this.idrecurso = idrecurso;
	}

	public int getLeido() {
		return leido;
	}

	public void setLeido(int leido) {
		this.leido = leido;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}
}
