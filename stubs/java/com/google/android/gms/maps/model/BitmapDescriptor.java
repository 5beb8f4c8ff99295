// Stand-in for Google Play Services maps v2 (model.BitmapDescriptor), which is not served here:
// the marker image, kept as a drawable id or a Bitmap.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int recurso;
	private Bitmap bitmap;

	BitmapDescriptor(int recurso, Bitmap bitmap) {
		this.recurso = recurso;
		this.bitmap = bitmap;
	}

	/** Stand-in only: the image to draw, or null when it can't be decoded. */
	public Bitmap dameBitmap(Resources res) {
		if (bitmap == null) bitmap = BitmapFactory.decodeResource(res, recurso);
		return bitmap;
	}
}
