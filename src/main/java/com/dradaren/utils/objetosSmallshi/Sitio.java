package com.dradaren.utils.objetosSmallshi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A site (shop, restaurant, spa...) as the site card shows it.
 */
public class Sitio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String titulo;
	private String descripcion;
	private int megustaami;
	private String numerosgusta;
	private String telefono;
	private String plantilla;
	private String email;
	private int mensajes;
	private int promociones;
	private String latitud;
	private String longitud;
	private String direccion;
	private int megusta;
	private int reserva;
	private int experiencia;
	private int comentarios;
	private int recomendar;
	private int eventos;
	private int catalogo;
	private int notificaciones;
	private int carrito;
	private int delivery;
	private String logo;
	private int tipositio;
	private int tiponegocio;
	private String color;
	private ArrayList<String> imagenes;
	private ArrayList<Sucursal> sucursales;
	private String foto;
	private ArrayList<Resena> resenas;
	private double distancia;
	private int tipoReserva;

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

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getMegustaami() {
		return megustaami;
	}

	public void setMegustaami(int megustaami) {
		this.megustaami = megustaami;
	}

	public String getNumerosgusta() {
		return numerosgusta;
	}

	public void setNumerosgusta(String numerosgusta) {
		this.numerosgusta = numerosgusta;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getMensajes() {
		return mensajes;
	}

	public void setMensajes(int mensajes) {
		this.mensajes = mensajes;
	}

	public int getPromociones() {
		return promociones;
	}

	public void setPromociones(int promociones) {
		this.promociones = promociones;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setMegusta(int megusta) {
		this.megusta = megusta;
	}

	public int getReserva() {
		return reserva;
	}

	public void setReserva(int reserva) {
		this.reserva = reserva;
	}

	public int getExperiencia() {
		return experiencia;
	}

	public void setExperiencia(int experiencia) {
		this.experiencia = experiencia;
	}

	public void setComentarios(int comentarios) {
		this.comentarios = comentarios;
	}

	public void setRecomendar(int recomendar) {
		this.recomendar = recomendar;
	}

	public int getEventos() {
		return eventos;
	}

	public void setEventos(int eventos) {
		this.eventos = eventos;
	}

	public int getCatalogo() {
		return catalogo;
	}

	public void setCatalogo(int catalogo) {
		this.catalogo = catalogo;
	}

	public void setNotificaciones(int notificaciones) {
		this.notificaciones = notificaciones;
	}

	public void setCarrito(int carrito) {
		this.carrito = carrito;
	}

	public int getDelivery() {
		return delivery;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getTipositio() {
		return tipositio;
	}

	public void setTipositio(int tipositio) {
		this.tipositio = tipositio;
	}

	public int getTiponegocio() {
		return tiponegocio;
	}

	public void setTiponegocio(int tiponegocio) {
		this.tiponegocio = tiponegocio;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}

	public ArrayList<Sucursal> getSucursales() {
		return sucursales;
	}

	public void setSucursales(ArrayList<Sucursal> sucursales) {
		this.sucursales = sucursales;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public ArrayList<Resena> getResenas() {
		return resenas;
	}

	public void setResenas(ArrayList<Resena> resenas) {
		this.resenas = resenas;
	}

	public double getDistancia() {
		return distancia;
	}

	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public int getTipoReserva() {
		return tipoReserva;
	}

	public void setTipoReserva(int tipoReserva) {
		this.tipoReserva = tipoReserva;
	}
}
