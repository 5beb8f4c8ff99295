package com.dradaren.govapp.utils;

//aqui se encuentran todas las URLS, para acceder a cualquier servicio que brinde el WEBSERVICES Govapps

public class URLs {
	
	//todas las subrutas para los servidos 
	
	
	public static String URL_govappsMuni =System.getProperty("servidor", "http://203.0.113.10/") + "api/municipio_list.php";
	public static String URL_provincias =System.getProperty("servidor", "http://registro.portal-municipal.example/") + "api/promun.php";

	//registro y login de usuario
	public static String URL_validaUsuario = "govapps/console/validaUsuarioServlet";
	public static String URL_resgistro = "govapps/console/instanceProcessAppsServlet";
	public static String URL_login = "govapps/console/loginGovappsServlet";
	
	//lista de procedimientos
	public static String URL_listatramites = "govapps/console/processListServlet";
	public static String URL_instanciacionProcedimiento = "govapps/console/instanceProcessAppsServlet";
	
	//mis tramites y expedientes
	public static String URL_listaMisTramites = "govapps/console/taskUserListServlet";
	public static String URL_informacion_formulario =  "govapps/console/taskDataServlet";
	public static String URL_ejecucionTarea =  "govapps/console/executeActivityServlet";
	public static String URL_validarPIN = "govapps/console/validaUsuarioPinServlet";
	
	//descarga el Documento en pdf
	public static String URL_getDocumento = "govapps/console/getDocumentServlet";
	public static String URL_getDocumentoUnico = "govapps/console/getDocumentoUnicoServlet";
	
	//webservices mensajeria
	public static String URL_getMensajes = "govapps/console/consultaMensajeriaServlet";
	public static String URL_getHilera = "govapps/console/obtenerHileraMensajesServlet";
	public static String URL_enviarMensaje = "govapps/console/enviarMensajeServlet";
	
	//envio de ficheros
	public static String URL_enviaFichero = "govapps/console/sendDocumentServlet";

	
	//Modificar datos del usuario
	public static String URL_modificarusuario ="govapps/console/modificarUsuarioServlet";
	
	
	//Guardar datos del usuario movil
	public static String URL_guardarUserMovilCode ="govapps/console/saveMobileUserDataServlet";
	
	
	
	//buscar expedientes
	public static String URL_buscarExpediente ="govapps/console/consultaExpedientesServlet";
	
	//buscar documentos
	public static String URL_buscarDocumento ="govapps/console/consultaDocumentosServlet";
	
	//detalle Expediente
	public static String URL_detalleExpediente ="govapps/console/detalleExpedientesServlet";
	
	

	///WEBSERVICES PARTICIPA COMUNICACION
	
	//Crear Usuario
	public static String URL_registroParticipa = "participacion/api/registro.php";
	
	//Delete Usuario
	public static String URL_borrarNewUser = "participacion/api/delete_user.php";
	
	//actualizar datos del usuario
	public static String URL_updateGMCode = "participacion/api/update_user.php";
	
	
	//FOTODENUNCIA
	//1-obtener la lista de categoria
	public static String URL_listaCateFotoD = "participacion/api/fotodenuncia/listacate.php";
	
	//2-obtener el listado de fotodenuncia del usuario
	public static String URL_listadoFotoDeUser = "participacion/api/fotodenuncia/listado.php";
	
	//3-crear una nueva fotodenuncia
	public static String URL_creaFotodenuncia = "participacion/api/fotodenuncia/new.php"; 
	
	
	
	//CONTACTAR CON EL AYUNTAMIENTO
	
	//1- obtener la lista de categoria
	public static String URL_listaCateConsultas = "participacion/api/contacta/lista.php";
	
	//2- Crear una nueva consulta al ayuntamiento
	public static String URL_crearNuevaCanversacion = "participacion/api/contacta/newconver.php";
	
	//3- Obtener el listado de las conversaciones del usuario
	public static String URL_listaConversaciones = "participacion/api/contacta/misconversaciones.php";
		
	//4- Obtener lista de mensaje de uno de las conversaciones
	public static String URL_listaMensajesConversacion = "participacion/api/contacta/mismsg.php";
	
	//5- Crear Nuevo Mensaje a una de las conversaciones
	public static String URL_crearNuevoMensaje = "participacion/api/contacta/newmensaje.php";
	
	
	//FALCALDIA
	
	//Lista Propuestas Cerradas
	public static String URL_listaCerrados = "participacion/api/falcaldia/listacerrados.php";
	
	//Lista Comentarios de una propuesta
	public static String URL_listarComentarios = "participacion/api/comentarios/listar_comentarios.php";
	
	//Enviar Votacion de la propuesta
	public static String URL_votacion = "participacion/api/falcaldia/votacion.php";
	
	//crear comentario de una propuesta
	public static String URL_postearComentario = "participacion/api/comentarios/postear_comentario.php";
	
	//obtener las noticias del miniciplio
	
	public static String URL_noticias = System.getProperty("servidor", "http://portal-municipal.example/") + "portal/api/boletin/get_boletin.php";
	
	//obtener el detalle de una noticias del municipio
	public static String URL_detalleNoticia = System.getProperty("servidor", "http://portal-municipal.example/") + "portal/api/actualidad/get_noticia.php";
}
