package com.dradaren.smallshilibs.objetos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item of the portal lists (noticia/getListPortal, noticia/getListBoletin); ListadoNoticias
 * hands the whole list to NoticiaPaginacion as a parcelable list.
 */
public class Noticia implements Parcelable {
	private int id;
	private String titulo;
	private String descripcion;
	private String descripcion_dialog;
	private int fecha;
	private String imagen;
	private int nForAdapter;

	public Noticia() {
	}

	private Noticia(Parcel in) {
		id = in.readInt();
		titulo = in.readString();
		descripcion = in.readString();
		descripcion_dialog = in.readString();
		fecha = in.readInt();
		imagen = in.readString();
		nForAdapter = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(titulo);
		out.writeString(descripcion);
		out.writeString(descripcion_dialog);
		out.writeInt(fecha);
		out.writeString(imagen);
		out.writeInt(nForAdapter);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Noticia> CREATOR = new Parcelable.Creator<Noticia>() {
		public Noticia createFromParcel(Parcel in) {
			return new Noticia(in);
		}

		public Noticia[] newArray(int size) {
			return new Noticia[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion_dialog() {
		return descripcion_dialog;
	}

	public void setDescripcion_dialog(String descripcion_dialog) {
		this.descripcion_dialog = descripcion_dialog;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public int getnForAdapter() {
		return nForAdapter;
	}

	public void setnForAdapter(int nForAdapter) {
		this.nForAdapter = nForAdapter;
	}
}
