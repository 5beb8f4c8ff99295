package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A meet-up as quedadas/detalle.php returns it; invitados, avatarinvitados,
 * idinvitados and van are parallel lists, one entry per guest.
 */
public class ObjQuedada implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String titulo;
	private String avatar;
	private String avatarcreador;
	private String contador;
	private int fecha;
	private String inicio;
	private String hora;
	private String autor;
	private String descripcion;
	private String direccion;
	private String asistentes;
	private ArrayList<String> invitados = new ArrayList<String>();
	private ArrayList<String> avatarinvitados = new ArrayList<String>();
	private ArrayList<String> idinvitados = new ArrayList<String>();
	private ArrayList<String> van = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarcreador() {
		return avatarcreador;
	}

	public void setAvatarcreador(String avatarcreador) {
		this.avatarcreador = avatarcreador;
	}

	public String getContador() {
		return contador;
	}

	public void setContador(String contador) {
		this.contador = contador;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getAsistentes() {
		return asistentes;
	}

	public void setAsistentes(String asistentes) {
		this.asistentes = asistentes;
	}

	public ArrayList<String> getInvitados() {
		return invitados;
	}

	public void setInvitados(ArrayList<String> invitados) {
		this.invitados = invitados;
	}

	public ArrayList<String> getAvatarinvitados() {
		return avatarinvitados;
	}

	public void setAvatarinvitados(ArrayList<String> avatarinvitados) {
		this.avatarinvitados = avatarinvitados;
	}

	public ArrayList<String> getIdinvitados() {
		return idinvitados;
	}

	public void setIdinvitados(ArrayList<String> idinvitados) {
		this.idinvitados = idinvitados;
	}

	public ArrayList<String> getVan() {
		return van;
	}

	public void setVan(ArrayList<String> van) {
		this.van = van;
	}
}
