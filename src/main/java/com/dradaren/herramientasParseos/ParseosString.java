package com.dradaren.herramientasParseos;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Conversiones de texto de las respuestas del servidor.
 */
public class ParseosString {

	/** El cuerpo de una noticia llega en Base64 (HTML en UTF-8); devuelve el HTML. */
	public static String base64toString(String base64) {
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
