package com.dradaren.sitiosmallshi.objetos;

/**
 * An entry shown in a list: an event of a site, a comment (titulo = author, descripcion = text,
 * imagen = avatar) or a catalogue section (inicio = "tienehijos", checked = the selected tab).
 * The wall's item (smallshilibs) under the name these screens import, plus what only they use.
 */
public class ObjMuro extends com.dradaren.smallshilibs.objetos.ObjMuro {

	private static final long serialVersionUID = 1L;

	private String inicio;
	private int tipo_entero;
	private boolean checked;

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	public int getTipo_entero() {
		return tipo_entero;
	}

	public void setTipo_entero(int tipo_entero) {
		this.tipo_entero = tipo_entero;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
