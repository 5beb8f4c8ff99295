package com.dradaren.edialoglibs.utils;

	//Clases que tendra todos los direcciones de archivos que estaran en el server 
public class URLs {
	
	//LISTAR CATEGORIAS
	public static String URL_listaCateFotoD="smallshi/api/fotodenuncia/listacate.php";
	//LISTAR LAS DENUNCIAS QUE SE HAN ENVIADO DESDE EL telFONO
	public static String URL_listadoFotoDeUser="smallshi/api/fotodenuncia/listado.php";
	//AQUI SE REATA LA FILA en la BD CON LOS DATOS DE LA FOTODENUNCIA
	public static String URL_creaFotodenuncia="smallshi/api/fotodenuncia/new.php";
	
	/*CONTACTA*/
	
	//OBTENEMOS LA LISTA DE CATEGORIAS DE CONTACTA
	public static String URL_listaCateConsultas="smallshi/api/contacta/lista.php";
	
	//AQUI SE REATA LA FILA en la BD CON LOS DATOS del inicio de conversación
	public static String URL_crearNuevaCanversacion="smallshi/api/contacta/newconver.php";

	//obtenemos la lista de nuestras conversaciones en OUTMUNI
	public static String URL_listaConversaciones="smallshi/api/contacta/misconversaciones.php";
	
	//AQUI OBTENEMOS LA CACHAP de nuetros mensajes de cada conversacion
	public static String URL_listaMensajesConversacion="smallshi/api/contacta/mismsg.php";

	//AQUI REALIZAMOS EL POST DE UN NUEVO MENSAJE en determinada convesación
	public static String URL_crearNuevoMensaje="smallshi/api/contacta/newmensaje.php";
	
	
	
	/*PARTICIPACION CIUDADANA*/
	
	//AQUI OBTENEMOS EL LISTADO DE DENUNCIAS CERRADAS
	public static String URL_listaCerrados="smallshi/api/falcaldia/listacerrados.php";
	
	//AQUI OBTENEMOS LOS COMENTARIOS DE CADA DENUNCIA
	public static String URL_listarComentarios="smallshi/api/comentarios/listar_comentarios.php";
	
	//AQUI HACEMOS LA VOTACION 
	public static String URL_votacion="smallshi/api/falcaldia/votacion.php";
	
	//AQUI POSTEAMOS UN COMENTARIO
	public static String URL_postearComentario="smallshi/api/comentarios/postear_comentario.php";

	//DIRECTORIO DONDE VAN LOS ARCHIVOS CORREOS DE ALCALDIA
		public static String URL_adjuntoalcaldia="/smallshi/adjuntoalcaldia/";
	//DIRECTORIO DONDE SE ENCUENTR LAS IMAGENES GUARDADAS en nuestro server
		public static String URL_imgalcadia="/smallshi/imgalcadia/";
	
}
