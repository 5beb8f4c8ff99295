/*
 * Plain holder for one comment: a left flag, the text, author and date, plus an optional image.
 * The four-argument constructor leaves imagen null, so readers must handle a missing image.
 */
package com.dradaren.sitiosmallshi.herramientas;

/**
 * Comentario con autor, fecha e imagen opcional
 */
public class OneComment {
	 public boolean left;
     public String comment,autor,fecha,imagen;

     public OneComment(boolean left, String comentario, String autor, String fecha) {
         super();
         this.left = left;
         this.comment = comentario;
         this.autor = autor;
         this.fecha = fecha;
     }
     public OneComment(boolean left, String comentario, String autor, String fecha, String imagen) {
         super();
         this.left = left;
         this.comment = comentario;
         this.autor = autor;
         this.fecha = fecha;
         this.imagen = imagen;
     }
}
