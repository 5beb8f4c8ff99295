package com.dradaren.sitiosmallshi.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An entry shown in a list: an event of a site, a comment (titulo = author, descripcion = text,
 * imagen = avatar) or a catalogue section (inicio = "tienehijos", checked = the selected tab).
 */
public class ObjMuro implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String titulo;
	private String descripcion;
	private String imagen;
	private ArrayList<String> imagenes;
	private int fecha;
	private String fecha_string;
	private int fin;
	private String inicio;
	private int istodoeldia;
	private int ilike;
	private int ngusta;
	private String info;
	private String sitio;
	private int idsitio;
	private String avatar;
	private int tipo_entero;
	private int subtipo;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public void setFecha_string(String fecha_string) {
		this.fecha_string = fecha_string;
	}

	public int getFin() {
		return fin;
	}

	public void setFin(int fin) {
		this.fin = fin;
	}

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public int getIstodoeldia() {
		return istodoeldia;
	}

	public void setIstodoeldia(int istodoeldia) {
		this.istodoeldia = istodoeldia;
	}

	public int getIlike() {
		return ilike;
	}

	public void setIlike(int ilike) {
		this.ilike = ilike;
	}

	public int getNgusta() {
		return ngusta;
	}

	public void setNgusta(int ngusta) {
		this.ngusta = ngusta;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getSitio() {
		return sitio;
	}

	public void setSitio(String sitio) {
		this.sitio = sitio;
	}

	public int getIdsitio() {
		return idsitio;
	}

	public void setIdsitio(int idsitio) {
		this.idsitio = idsitio;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTipo_entero() {
		return tipo_entero;
	}

	public void setTipo_entero(int tipo_entero) {
		this.tipo_entero = tipo_entero;
	}

	public int getSubtipo() {
		return subtipo;
	}

	public void setSubtipo(int subtipo) {
		this.subtipo = subtipo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
