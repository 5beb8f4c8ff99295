package com.dradaren.govapp.eDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Ficheros (enlace y nombre, alineados por posición) o imágenes de una propuesta, para pasarlos en un Intent. */
public class ObjAdjuntos implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> ficheros;
	private List<String> ficherosName;
	private ArrayList<String> imagenes;

	public List<String> getFicheros() { return ficheros; }
	public void setFicheros(List<String> ficheros) { this.ficheros = ficheros; }
	public List<String> getFicherosName() { return ficherosName; }
	public void setFicherosName(List<String> ficherosName) { this.ficherosName = ficherosName; }
	public ArrayList<String> getImagenes() { return imagenes; }
	public void setImagenes(ArrayList<String> imagenes) { this.imagenes = imagenes; }
}
