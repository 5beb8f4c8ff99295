package com.dradaren.utils.herramientasImagenes;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import android.graphics.Bitmap;

/**
 * Weak references to the screens' bitmaps, left to the garbage collector.
 */
public class CReferencias {

	public void RegristrarReferenciaDebilBitmap(Bitmap img,
			WeakHashMap<Bitmap, WeakReference<Bitmap>> referencias) {
		referencias.put(img, new WeakReference<Bitmap>(img));
	}
}
