package com.dradaren.utils.herramientasImagenes;

/**
 * Base64 text of the images the libraries post.
 */
public class Base64 {

	/** Standard Base64 in one line, without line breaks. */
	public static String encodeBytes(byte[] datos) {
		return android.util.Base64.encodeToString(datos, android.util.Base64.NO_WRAP);
	}
}
