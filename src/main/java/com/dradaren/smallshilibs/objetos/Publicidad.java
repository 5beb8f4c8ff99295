package com.dradaren.smallshilibs.objetos;

import android.graphics.Bitmap;

/**
 * An advert: its id, link and downloaded image.
 */
public class Publicidad {
	private String id;
	private String enlace;
	private Bitmap bitmap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnlace() {
		return enlace;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
