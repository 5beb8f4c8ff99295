package com.dradaren.edialoglibs.eDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Los documentos (enlaces y nombres, en el mismo orden) o las imágenes de un E-Dialog, pasados
 * como extra a FicherosAdjuntos e ImagenesAdjuntas.
 */
public class ObjAdjuntos implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> ficheros;
	private ArrayList<String> ficherosName;
	private ArrayList<String> imagenes;

	public ArrayList<String> getFicheros() {
		return ficheros;
	}

	public void setFicheros(ArrayList<String> ficheros) {
		this.ficheros = ficheros;
	}

	public ArrayList<String> getFicherosName() {
		return ficherosName;
	}

	public void setFicherosName(ArrayList<String> ficherosName) {
		this.ficherosName = ficherosName;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}
}
