/*
 * Holds one product's data as a Serializable record. Every value, including price, counts,
 * percentages, VAT and promotion fields, is kept as a String, beside a list of Talla entries. The
 * list is created with each instance, and getTallas hands back that same list, so a caller that
 * adds to it changes this product. The no-argument constructor fills most text fields with empty
 * strings, and the long constructor copies its arguments. Neither constructor sets tienepromo,
 * nombrepromocion, tipo or categoria, which only their setters fill.
 */
package com.dradaren.smallshilibs.objetos;

import java.io.Serializable;
import java.util.ArrayList;

public class Producto implements Serializable {

	String id;
	String titulo;
	String precio;
	/**
	 * Created with every instance, so getTallas returns a non-null list unless setTallas has been
	 * given null.
	 */
	ArrayList<Talla> tallas=new ArrayList<Talla>();
	String descripcion;
	String numerogusta;
	String totalcomentarios;
	String imagen;
	String megustaami;
	String nombreporcentaje;
	String porcentaje;
	String id_iva;
	String tipo_promo;
	String nombreiva;
	String descuento;
	String cantidadpagar;
	String cantidadregalo;
	String idregalo;
	String nombreregalo;
	String tienepromo;
	String nombrepromocion;
	/**
	 * Two fields in one declaration; both start null and are set only through setTipo and
	 * setCategoria.
	 */
	String tipo,categoria;
	/**
	 * Leaves megustaami, tienepromo, nombrepromocion, tipo and categoria null, while the other
	 * text fields start as empty strings, so reading those before a setter runs gives an empty
	 * string rather than null.
	 */
	public Producto() {
	
		id="";
		titulo="";
		precio="";
		descripcion="";
		numerogusta="";
		totalcomentarios="";
		imagen="";
		nombreporcentaje="";
		porcentaje="";
		id_iva="";
		tipo_promo="";
		nombreiva="";
		descuento="";
		cantidadpagar="";
		cantidadregalo="";
		idregalo="";
		nombreregalo="";
	}

	/**
	 * Arguments map by position to fields, except that ccompra goes to cantidadpagar and cregalo
	 * to cantidadregalo. Each String is stored as passed, with no parsing, so a price such as
	 * "12.50" stays text and any numeric check is left to the caller.
	 */
	public Producto(String id, String titulo, String precio, String imagen,String descripcion,String megustaami,
			String numerogusta,String totalcomentarios,String nombreporcentaje,String porcentaje,String id_iva,String tipo_promo,String nombreiva,String descuento,String ccompra,String cregalo,String idregalo,String nombreregalo) {
		
		this.id = id;
		this.titulo = titulo;
		this.precio = precio;
		this.imagen = imagen;
		this.descripcion=descripcion;
		this.megustaami=megustaami;
		this.numerogusta=numerogusta;
		this.totalcomentarios=totalcomentarios;
		this.nombreporcentaje=nombreporcentaje;
		this.porcentaje=porcentaje;
		this.id_iva=id_iva;
		this.tipo_promo=tipo_promo;
		this.nombreiva=nombreiva;
		this.descuento=descuento;
		this.cantidadpagar=ccompra;
		this.cantidadregalo=cregalo;
		this.idregalo=idregalo;
		this.nombreregalo=nombreregalo;

	}

	public String getTipo()
	{
		return tipo;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getNombrepromocion()
	{
		return nombrepromocion;
	}



	public void setNombrepromocion(String nombrepromocion)
	{
		this.nombrepromocion = nombrepromocion;
	}



	public String getTienepromo()
	{
		return tienepromo;
	}
	public void setTienepromo(String tienepromo)
	{
		this.tienepromo = tienepromo;
	}



	public String getNombreregalo() {
		return nombreregalo;
	}
	public void setNombreregalo(String nom) {
		this.nombreregalo = nom;
	}



	public String getIdregalo() {
		return idregalo;
	}
	public void setIdregalo(String idr) {
		this.idregalo = idr;
	}



	public String getDescuento() {
		return descuento;
	}



	public String getCantidadpagar() {
		return cantidadpagar;
	}



	public void setCantidadpagar(String cantidadpagar) {
		this.cantidadpagar = cantidadpagar;
	}



	public String getCantidadregalo() {
		return cantidadregalo;
	}



	public void setCantidadregalo(String cantidadregalo) {
		this.cantidadregalo = cantidadregalo;
	}



	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}



	public String getNombreiva() {
		return nombreiva;
	}



	public void setNombreiva(String nombreiva) {
		this.nombreiva = nombreiva;
	}



	/**
	 * Reads the field tipo_promo; unlike getId_iva, these accessor names drop the underscore.
	 */
	public String getTipoPromo() {
		return tipo_promo;
	}



	public void setTipoPromo(String tipo_promo) {
		this.tipo_promo = tipo_promo;
	}



	public String getId_iva() {
		return id_iva;
	}



	public void setId_iva(String id_iva) {
		this.id_iva = id_iva;
	}



	public String getDescripcion() {
		return descripcion;
	}



	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}



	public String getNombreporcentaje() {
		return nombreporcentaje;
	}



	public void setNombreporcentaje(String nombreporcentaje) {
		this.nombreporcentaje = nombreporcentaje;
	}



	public String getPorcentaje() {
		return porcentaje;
	}



	public void setPorcentaje(String porcentaje) {
		this.porcentaje = porcentaje;
	}



	public String getMegustaami() {
		return megustaami;
	}



	public void setMegustaami(String megustaami) {
		this.megustaami = megustaami;
	}



	public String getNumerogusta() {
		return numerogusta;
	}



	public void setNumerogusta(String numerogusta) {
		this.numerogusta = numerogusta;
	}



	public String getTotalcomentarios() {
		return totalcomentarios;
	}



	public void setTotalcomentarios(String totalcomentarios) {
		this.totalcomentarios = totalcomentarios;
	}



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

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	/**
	 * Returns the list itself, not a copy, so the caller's additions or removals show in this
	 * product.
	 */
	public ArrayList<Talla> getTallas() {
		
		return tallas;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	/**
	 * Stores the reference passed in, not a copy, so later changes the caller makes to that list
	 * also show here.
	 */
	public void setTallas(ArrayList<Talla> tallas) {
		this.tallas = tallas;
	}
	

}
