package com.dradaren.utils.herramientasImagenes;

import java.io.IOException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

/**
 * A camera photo as a Bitmap of at most about 400000 pixels, and its EXIF rotation
 * (as govapp.utils.Utils does it).
 */
public class UtilsImagenes {

	private static final int MAX_AREA = 400000;

	/** Null when the picture can't be read. */
	public static Bitmap obtenerBitmapCamara(Uri uri, ContentResolver resolver) {
		try {
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// The largest sample size that still leaves more pixels than MAX_AREA.
			int scale = 1;
			while ((double) o.outWidth * o.outHeight / ((scale + 1) * (scale + 1)) > MAX_AREA)
				scale++;

			in = resolver.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (b == null || (double) b.getWidth() * b.getHeight() <= MAX_AREA)
				return b;
			// Scale down to MAX_AREA keeping the proportions.
			double y = Math.sqrt(MAX_AREA / (((double) b.getWidth()) / b.getHeight()));
			double x = (y / b.getHeight()) * b.getWidth();
			Bitmap bitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
			b.recycle();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Degrees to turn a photo by its EXIF orientation ("6" 90, "3" 180, "8" 270). */
	public static float getDegree(String orientacion) {
		if ("6".equals(orientacion))
			return 90;
		if ("3".equals(orientacion))
			return 180;
		if ("8".equals(orientacion))
			return 270;
		return 0;
	}

	public static Bitmap createRotatedBitmap(Bitmap bm, float angulo) {
		Matrix matrix = new Matrix();
		matrix.preRotate(angulo);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
