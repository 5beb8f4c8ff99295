/*
 * Names the preferences file and the keys stored in it, as public static strings shared by writers
 * and readers. Utils copies the user's data into the file named by NOMBREPREFERENCIAS under
 * ID_USUARIO, EMAIL, ID_MUNICIPIO, NOMBRE_USUARIO, TELEFONO, DIRECCION and URLEncabezado. The
 * fields are not final, so reassigning one at runtime would make later reads and writes use a
 * different key than earlier ones.
 */
package com.dradaren.belleza.utils;

public class MisPreferencias {


    /**
     * Utils opens CPreferencias under this name, so code reading those values must use the same
     * name.
     */
    public static String NOMBREPREFERENCIAS = "PreferenciasBelleza";
    public static String PRIMERAVEZ = "first";
    public static String ONLINE = "onLine";
    public static String LOGIN = "login";
    public static String ID_GOOGLE = "idgoogle";
    public static String CONTRASENA = "contrasena";
    public static String EMAIL = "email";
    public static String ID_USUARIO = "id_usuario";
    public static String NOMBRE_USUARIO = "nombre";
    public static String AVATAR = "avatar";
    public static String TELEFONO = "telefono";
    public static String DIRECCION = "direccion";
    public static String ID_MUNICIPIO = "id_municipio";
    public static String MUNICIPIO = "municipio";
    public static String MI_QR = "mi_qr";
    public static String COMENTARIO = "comentario";
    public static String STATUS = "status";
    public static String FECHA_PUBLICIDAD = "fecha_publicidad";
    public static String ENVIO_COORDENADAS = "coordenadas";
    public static String TOKEN = "token";
    public static String UNIVERSIDAD = "id_universidad";
    public static String NOT_PRO = "notpro";
    public static String NOT_RES = "notres";
    public static String NOT_PED = "notped";
    public static String NOT_CON = "notcon";
    public static String NOT_QUE = "notque";
    public static String NOT_AMI = "notami";
    public static String NUMAGENDA = "numeroagenda";
    public static String AGENDA = "agenda";
    public static String DIRECCION_ALERTA = "direccion_alerta";
    public static String LATITUD_ALERTA = "latitud_alerta";
    public static String LONGITUD_ALERTA = "longitud_alerta";
    public static String ACTUALIZARLISTADO = "actualizarListado";
    public static String CAMBIOS_TIMELINE = "cambios_timeline";
    public static String RADIO_ENCENDIDA = "radio_encendida";
    public static String NOMBRE_RADIO = "nombre_radio";
    public static String DIRE_RADIO = "dire_radio";

    public static String ID_SITIO = "id_sitio";
    public static String TIPO_EXPERIENCIA = "tipo_experiencia";
    public static String NOMBRE_SITIO = "nombre_sitio";

    /**
     * No host writes these two keys; Utils copies the host's URLEncabezado instead.
     */
    public static String URLAplicacion = "urlaplicacion";
    public static String URLAplicacionBusiness = "urlaplicacionbusiness";

    /**
     * Utils reads this same key from the host's preference map and writes it here, so the key
     * string has to match on both sides.
     */
    public static String URLEncabezado = "urlencabezado";

    public static String fechaSpa = "fechaSpa";
    public static String servicioSpa = "servicioSpa";


}
