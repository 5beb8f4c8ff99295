package com.dradaren.edialoglibs.consultas;

/**
 * Clase Objeto de Mis Conversaciones.
 */
public class ObjMisConversaciones {	
	//Atributos
	private int idHilo,idAutor;	
	/**
	 * Only idHilo, nombre, mensaje and fecha are set by both constructors. The remaining fields
	 * keep Java defaults until a setter runs.
	 */
	private String nombre;	
	private String mensaje;	
	private String fecha;	
	/**
	 * Stays null when the four-argument constructor is used.
	 */
	private String avatar;
	/**
	 * Starts false. It holds whether the list row is expanded.
	 */
	private boolean desplegado;
	private int posicion_lista;
	
	/**
	 * Constructor de la clase Mis Conversaciones.
	 * @param idHilo --> ID del Hilo.
	 * @param nombre --> Nombre.
	 * @param mensaje --> Mensaje.
	 * @param fecha --> Fecha.
	 */
	public ObjMisConversaciones(int idHilo, String nombre, String mensaje,
			String fecha) {
		super();
		this.idHilo = idHilo;
		this.nombre = nombre;
		this.mensaje = mensaje;
		this.fecha = fecha;
	}
	/**
	 * Same as the four-argument constructor, plus the avatar string.
	 */
	public ObjMisConversaciones(int idHilo, String nombre, String mensaje,
			String fecha, String avatar) {
		super();
		this.idHilo = idHilo;
		this.nombre = nombre;
		this.mensaje = mensaje;
		this.fecha = fecha;
		this.avatar = avatar;
	}
	
	/**
	 * Métdo que recibe el ID del Hilo. 
	 * @return
	 */
	public int getIdHilo() {
		return idHilo;
	}
	
	/**
	 * Método que envía el ID del Hilo. 
	 * @param idHilo
	 */public void setIdHilo(int idHilo) {
		this.idHilo = idHilo;
	}
	
	/**
	 * Método que recibe el Nombre.
	 * @return
	 */
	public String getNombre() {
		return nombre;
	}
	
	/**
	 * Método que envía el Nombre.
	 * @param nombre
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Método que recibe el mensaje.
	 * @return
	 */
	public String getMensaje() {
		return mensaje;
	}
	
	/**
	 * Método que envía el mensaje
	 * @param mensaje
	 */
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	
	/**
	 * Método que recibe la fecha de la conversación.
	 * @return
	 */
	public String getFecha() {
		return fecha;
	}
	
	/**
	 * Método que envía la fecha de la conversación.
	 * @param fecha
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	public boolean isDesplegado() {
		return desplegado;
	}
	
	public void setDesplegado(boolean desplegado) {
		this.desplegado = desplegado;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Método que envía la posicion de la lista para acceder al objeto después de entrar al detalle
	 * @param n posicion
	 */
	public void setnForAdapter(int n){
		// Stores the list position so the object can be found again after the detail screen.
		// Nothing here keeps it in step with the list, so it must be set again if the order
		// changes.
		this.posicion_lista=n;
	}
	
	/**
	 * Método que recibe la posicion de la lista para acceder al objeto después de entrar al detalle
	 * @return posicion
	 */
	public int getnForAdapter(){
		return this.posicion_lista;
	}
}
