/*
 * Holds one order's data as a serializable bean of plain fields, each with a getter and setter
 * that read or overwrite exactly that one field. Two constructors fill it. The no-argument one
 * gives most text fields empty strings and the product lists fresh empty instances. The
 * seventeen-argument one stores caller values and list references as given. No method computes,
 * converts or cross-checks anything, so totals, quantities and tax data held in several String,
 * double and list forms are only as consistent as the callers keep them.
 */
package com.dradaren.sitiosmallshi.objetos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization works for every field type declared here: each is a String, an int or double, or
 * an ArrayList of String, Double or Integer.
 */
public class Pedido implements Serializable {


    /**
     * Neither constructor assigns the fields from here down to idiva, so after construction the
     * int fields read 0 and the others null until their setters run.
     */
    int tipo_pedido;
    String nombre_sitio;
    /**
     * Kept apart from the double total and from total_pvp and total_tmp; setting any one of them
     * never updates the others.
     */
    String total_string;
    int numero_productos;
    String tiposiva;
    int id_cabecera;
    String ntarjeta;
    String caducidad;
    String cseguridad;
    String id_sitio;
    String cadena_productos;
    String cadena_impuestos;
    ArrayList<Double> dtos;
    ArrayList<String> porcentajeiva;
    String idiva;

    public int getTipo_pedido() {
        return tipo_pedido;
    }

    public void setTipo_pedido(int tipo_pedido) {
        this.tipo_pedido = tipo_pedido;
    }

    public String getNombre_sitio() {
        return nombre_sitio;
    }

    public void setNombre_sitio(String nombre_sitio) {
        this.nombre_sitio = nombre_sitio;
    }

    public String getTotal_string() {
        return total_string;
    }

    public void setTotal_string(String total_string) {
        this.total_string = total_string;
    }

    public int getNumero_productos() {
        return numero_productos;
    }

    public void setNumero_productos(int numero_productos) {
        this.numero_productos = numero_productos;
    }

    public String getTiposiva() {
        return tiposiva;
    }

    public void setTiposiva(String tiposiva) {
        this.tiposiva = tiposiva;
    }

    public int getId_cabecera() {
        return id_cabecera;
    }

    public void setId_cabecera(int id_cabecera) {
        this.id_cabecera = id_cabecera;
    }

    public String getNtarjeta() {
        return ntarjeta;
    }

    public void setNtarjeta(String ntarjeta) {
        this.ntarjeta = ntarjeta;
    }

    public String getCaducidad() {
        return caducidad;
    }

    public void setCaducidad(String caducidad) {
        this.caducidad = caducidad;
    }

    public String getCseguridad() {
        return cseguridad;
    }

    public void setCseguridad(String cseguridad) {
        this.cseguridad = cseguridad;
    }

    public String getId_sitio() {
        return id_sitio;
    }

    public void setId_sitio(String id_sitio) {
        this.id_sitio = id_sitio;
    }

    public String getCadena_productos() {
        return cadena_productos;
    }

    public void setCadena_productos(String cadena_productos) {
        this.cadena_productos = cadena_productos;
    }

    public String getCadena_impuestos() {
        return cadena_impuestos;
    }

    public void setCadena_impuestos(String cadena_impuestos) {
        this.cadena_impuestos = cadena_impuestos;
    }

    /**
     * Returns the stored list itself, not a copy, and null unless setDtos has been called, since
     * no constructor creates this list.
     */
    public ArrayList<Double> getDtos() {
        return dtos;
    }

    /**
     * Stores the caller's list object, so later changes the caller makes to it show through
     * getDtos, and the reverse.
     */
    public void setDtos(ArrayList<Double> dtos) {
        this.dtos = dtos;
    }

    public ArrayList<String> getPorcentajeiva() {
        return porcentajeiva;
    }

    public void setPorcentajeiva(ArrayList<String> porcentajeiva) {
        this.porcentajeiva = porcentajeiva;
    }

    public String getIdiva() {
        return idiva;
    }

    public void setIdiva(String idiva) {
        this.idiva = idiva;
    }

    String id;
    /**
     * Starts at 0.0 from the no-argument constructor; it is a plain double with no link to the
     * String total fields.
     */
    double total;
    String fecha;
    String estado;
    String nombretienda;
    /**
     * Public as well as reachable through getIdproductos and setIdproductos, so code in any
     * package can read or replace this list directly without going through the accessors.
     */
    public ArrayList<String> idproductos;
    ArrayList<String> nombresproductos;
    /**
     * Nothing in this class checks that idproductos, nombresproductos, cantidades_array and
     * precios have the same length or line up by position.
     */
    ArrayList<Integer> cantidades_array;
    ArrayList<Double> precios;
    String nombresiva;
    String sumaiva;
    String total_pvp;
    String total_tmp;
    String forma_entrega;
    String forma_pago;
    String direccion;
    String imagentienda;

    /**
     * Gives each field it names a non-null value, so their getters can be used without null checks
     * right after construction. total_pvp and total_tmp start as a single space rather than an
     * empty string, so an isEmpty() test on them is false for a fresh Pedido.
     */
    public Pedido(){
        id="";
        total=0.0;
        fecha="";
        estado="";
        nombretienda="";
        idproductos = new ArrayList<>();
        nombresproductos = new ArrayList<>();
        cantidades_array = new ArrayList<>();
        precios = new ArrayList<>();
        nombresiva="";
        sumaiva="";
        total_pvp=" ";
        total_tmp=" ";
        forma_entrega="";
        forma_pago="";
        direccion="";
        imagentienda="";
    }


    /**
     * These four fields, like productos and cantidades declared further down, are set by no
     * constructor and stay null until their setters run.
     */
    String repromo;
    String dto;
    String tipos;
    String tallas;

    /**
     * productos is a single String unrelated to the idproductos list; setIdproductos never touches
     * it.
     */
    public String getProductos() {
        return productos;
    }

    public void setProductos(String productos) {
        this.productos = productos;
    }

    public String getTallas() {
        return tallas;
    }

    public void setTallas(String tallas) {
        this.tallas = tallas;
    }

    public String getTipos() {
        return tipos;
    }

    public void setTipos(String tipos) {
        this.tipos = tipos;
    }

    public String getDto() {
        return dto;
    }

    public void setDto(String dto) {
        this.dto = dto;
    }

    public String getRepromo() {
        return repromo;
    }

    public void setRepromo(String repromo) {
        this.repromo = repromo;
    }

    String productos;

    public String getTotal_pvp() {
        return total_pvp;
    }

    public void setTotal_pvp(String total_pvp) {
        this.total_pvp = total_pvp;
    }

    public String getTotal_tmp() {
        return total_tmp;
    }

    public void setTotal_tmp(String total_tmp) {
        this.total_tmp = total_tmp;
    }

    public String getForma_entrega() {
        return forma_entrega;
    }

    public void setForma_entrega(String forma_entrega) {
        this.forma_entrega = forma_entrega;
    }

    public String getForma_pago() {
        return forma_pago;
    }

    public void setForma_pago(String forma_pago) {
        this.forma_pago = forma_pago;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getNombretienda() {
        return nombretienda;
    }

    public void setNombretienda(String nombretienda) {
        this.nombretienda = nombretienda;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }


    public String getSumaiva() {
        return sumaiva;
    }

    public void setSumaiva(String sumaiva) {
        this.sumaiva = sumaiva;
    }

    public String getNombresiva() {
        return nombresiva;
    }

    public void setNombresiva(String nombresiva) {
        this.nombresiva = nombresiva;
    }

    /**
     * Assigns each argument to its field in one pass and keeps the four list arguments by
     * reference, so the caller and this Pedido share the same list objects; null arguments are
     * stored as null. estado comes before fecha here, the reverse of their field order, and both
     * are Strings, so swapping them at a call site still compiles. The cantidades argument fills
     * cantidades_array, not the String field cantidades, and every field without a parameter keeps
     * its Java default.
     */
    public Pedido(String id,double total, String estado,String fecha,String nombretienda,ArrayList<String> idproductos,ArrayList<String> nombresproductos, ArrayList<Integer> cantidades,String total_pvp, String total_tmp,String forma_entrega,String forma_pago,String direccion,ArrayList<Double> precios,String nombresiva,String sumaiva,String imagentienda ){
        this.id=id;
        this.total=total;
        this.estado=estado;
        this.fecha=fecha;
        this.nombretienda=nombretienda;
        this.idproductos=idproductos;
        this.nombresproductos=nombresproductos;
        this.cantidades_array=cantidades;
        this.total_pvp=total_pvp;
        this.total_tmp=total_tmp;
        this.forma_entrega=forma_entrega;
        this.forma_pago=forma_pago;
        this.direccion=direccion;
        this.precios=precios;
        this.nombresiva=nombresiva;
        this.sumaiva=sumaiva;
        this.imagentienda=imagentienda;
    }

    /**
     * A String held separately from cantidades_array; neither pair of accessors converts or
     * updates the other.
     */
    String cantidades;

    public String getCantidades() {
        return cantidades;
    }

    public void setCantidades(String cantidades) {
        this.cantidades = cantidades;
    }

    /**
     * Returns the live list, so adding to the result changes this Pedido; it is null only if null
     * was passed in or set.
     */
    public ArrayList<Integer> getCantidades_array() {
        return cantidades_array;
    }

    public void setCantidades_array(ArrayList<Integer> cantidades_array) {
        this.cantidades_array = cantidades_array;
    }

    public String getImagentienda() {
        return imagentienda;
    }

    public void setImagentienda(String imagentienda) {
        this.imagentienda = imagentienda;
    }

    public ArrayList<Double> getPrecios() {
        return precios;
    }

    public void setPrecios(ArrayList<Double> precios) {
        this.precios = precios;
    }

    public ArrayList<String> getIdproductos() {
        return idproductos;
    }

    /**
     * Despite the parameter name, this replaces the idproductos list and leaves the String field
     * productos unchanged.
     */
    public void setIdproductos(ArrayList<String> productos) {
        this.idproductos = productos;
    }

    public ArrayList<String> getNombresproductos() {
        return nombresproductos;
    }

    /**
     * Stores the reference as given; passing null makes getNombresproductos return null even
     * though the no-argument constructor had made the list empty.
     */
    public void setNombresproductos(ArrayList<String> nombresproductos) {
        this.nombresproductos = nombresproductos;
    }
}
