/*
 * Holds the data of one Producto as a serializable bean: String fields plus lists of Talla and
 * ObjetoPromo objects, each reachable through a getter and setter. The no-argument constructor
 * sets seventeen text fields to empty strings. The eighteen-argument constructor assigns caller
 * values in its own parameter order. Both keep the empty tallas list created by the field
 * initializer. Nothing here parses or checks any value; prices, percentages and counts alike are
 * stored as String.
 */
package com.dradaren.sitiosmallshi.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also serializes its tallas and promociones lists, which succeeds only if
 * the Talla and ObjetoPromo elements they hold are themselves serializable.
 */
public class Producto implements Serializable{

    public String getTipoSitio() {
        return tipoSitio;
    }

    public void setTipoSitio(String tipoSitio) {
        this.tipoSitio = tipoSitio;
    }

    /**
     * tipoSitio and categoria, like tipo, nombrepromocion, tienepromo and promociones, are
     * assigned by no constructor and read null until their setters run.
     */
    String tipoSitio;
    String categoria;
    String id;
    String titulo;
    String precio;
    /**
     * The initializer runs before either constructor body, so every new Producto starts with its
     * own empty list and getTallas returns null only after setTallas(null).
     */
    ArrayList<Talla> tallas = new ArrayList<Talla>();
    ArrayList<ObjetoPromo> promociones;
    String descripcion;
    String numerogusta;
    String totalcomentarios;
    String imagen;
    /**
     * The no-argument constructor skips this field, so on a default Producto getMegustaami returns
     * null while the neighbouring getters return empty strings.
     */
    String megustaami;
    String nombreporcentaje;
    String porcentaje;
    String id_iva;
    /**
     * Its accessors are getTipoPromo and setTipoPromo, so bean-style property lookups see it as
     * tipoPromo rather than tipo_promo.
     */
    String tipo_promo;
    String nombreiva;
    String descuento;
    String cantidadpagar;
    String cantidadregalo;
    String idregalo;
    String nombreregalo;


    String tipo;

    /**
     * Returns null until setPromociones is called, because no constructor creates this list.
     */
    public ArrayList<ObjetoPromo> getPromociones() {
        return promociones;
    }

    public void setPromociones(ArrayList<ObjetoPromo> promociones) {
        this.promociones = promociones;
    }

    public String getTipo() {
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

    public String getNombrepromocion() {
        return nombrepromocion;
    }

    public void setNombrepromocion(String nombrepromocion) {
        this.nombrepromocion = nombrepromocion;
    }

    String nombrepromocion;

    String tienepromo;

    public String getTienepromo() {
        return tienepromo;
    }

    public void setTienepromo(String tienepromo) {
        this.tienepromo = tienepromo;
    }

    public String getNombreregalo() {
        return nombreregalo;
    }

    public void setNombreregalo(String nombreregalo) {
        this.nombreregalo = nombreregalo;
    }

    public String getIdregalo() {
        return idregalo;
    }

    public void setIdregalo(String idregalo) {
        this.idregalo = idregalo;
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
     * Returns the live list, so sizes added or removed through the result change this Producto
     * directly.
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
     * Replaces the list reference, discarding the initial empty list; null is accepted and stored.
     */
    public void setTallas(ArrayList<Talla> tallas) {
        this.tallas = tallas;
    }
    /**
     * Leaves megustaami and the six fields noted above null, so code reading a default Producto
     * must still allow for null there.
     */
    public Producto(){
        this.id="";
        this.titulo="";
        this.precio="";
        this.descripcion="";
        this.numerogusta="";
        this.totalcomentarios="";
        this.imagen="";
        this.nombreporcentaje="";
        this.porcentaje="";
        this.id_iva="";
        this.tipo_promo="";
        this.nombreiva="";
        this.descuento="";
        this.cantidadpagar="";
        this.cantidadregalo="";
        this.idregalo="";
        this.nombreregalo="";
    }


    /**
     * Parameter order differs from the field declarations (imagen before descripcion, megustaami
     * before numerogusta), and ccompra and cregalo land in cantidadpagar and cantidadregalo.
     * Positional callers must therefore follow this list exactly, since every argument is a String
     * and a swap still compiles. Each value, null included, is stored as given, and no argument
     * reaches tipoSitio, categoria, tipo, nombrepromocion, tienepromo or promociones.
     */
    public Producto(String id, String titulo, String precio,String imagen ,String descripcion, String megustaami,String numerogusta,String totalcomentarios,String nombreporcentaje,String porcentaje,String id_iva,String tipo_promo,String nombreiva,String descuento,String ccompra,String cregalo,String idregalo,String nombreregalo){
        this.id=id;
        this.titulo=titulo;
        this.precio=precio;
        this.imagen=imagen;
        this.descripcion=descripcion;
        this.megustaami = megustaami;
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


}
