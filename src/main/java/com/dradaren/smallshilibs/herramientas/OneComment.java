/*
 * Plain holder for one shown comment: text, author, date, an optional image and a left flag set by
 * the caller; the four-argument constructor leaves imagen null.
 */
package com.dradaren.smallshilibs.herramientas;

public class OneComment {
	
	public boolean left;
	public String comment;
	public String autor;
	public String fecha;
	public String imagen;
	
	public OneComment(boolean left, String comment, String autor, String fecha) {
		super();
		this.left = left;
		this.comment = comment;
		this.autor = autor;
		this.fecha = fecha;
		
	}
	
	public OneComment(boolean left, String comment, String autor, String fecha,String imagen) {
		super();
		this.left = left;
		this.comment = comment;
		this.autor = autor;
		this.fecha = fecha;
		this.imagen = imagen;
		
	}
}
