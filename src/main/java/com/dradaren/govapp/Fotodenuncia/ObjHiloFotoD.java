package com.dradaren.govapp.Fotodenuncia;

/**
 * Una fotodenuncia del usuario (listado.php). fecha es la fecha unix en segundos, como texto; foto
 * es "NO" cuando no hay imagen.
 */
public class ObjHiloFotoD {

	private int id;
	private String autor;
	private String denuncia;
	private String respuesta;
	private int estado;
	private String direccion;
	private String foto;
	private String mini;
	private String fecha;

	public ObjHiloFotoD(int id, String autor, String denuncia, String respuesta, int estado, String direccion, String foto, String mini, String fecha) {
		this.id = id;
		this.autor = autor;
		this.denuncia = denuncia;
		this.respuesta = respuesta;
		this.estado = estado;
		this.direccion = direccion;
		this.foto = foto;
		this.mini = mini;
		this.fecha = fecha;
	}

	public int getId() {
		return id;
	}

	public String getAutor() {
		return autor;
	}

	public String getDenuncia() {
		return denuncia;
	}

	public String getRespuesta() {
		return respuesta;
	}

	public int getEstado() {
		return estado;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getFoto() {
		return foto;
	}

	public String getMini() {
		return mini;
	}

	public String getFecha() {
		return fecha;
	}

}
