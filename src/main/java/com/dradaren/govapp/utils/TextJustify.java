package com.dradaren.govapp.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Justifica el texto de un TextView: reparte las palabras en líneas del ancho dado (en dp) y
 * rellena con espacios entre palabras cada línea que no es la última de su párrafo.
 */
public class TextJustify {

	public static void run(TextView tv, float anchoDp) {
		float ancho = anchoDp * tv.getResources().getDisplayMetrics().density;
		Paint paint = tv.getPaint();
		StringBuilder resultado = new StringBuilder();
		String[] parrafos = tv.getText().toString().split("\n");
		for (int p = 0; p < parrafos.length; p++) {
			String[] palabras = parrafos[p].trim().split("\\s+");
			StringBuilder linea = new StringBuilder();
			for (String palabra : palabras) {
				String prueba = linea.length() == 0 ? palabra : linea + " " + palabra;
				if (linea.length() > 0 && paint.measureText(prueba) > ancho) {
					resultado.append(rellenar(linea.toString(), ancho, paint)).append('\n');
					linea = new StringBuilder(palabra);
				} else {
					linea = new StringBuilder(prueba);
				}
			}
			resultado.append(linea);
			if (p < parrafos.length - 1) {
				resultado.append('\n');
			}
		}
		tv.setText(resultado.toString());
	}

	private static String rellenar(String linea, float ancho, Paint paint) {
		String[] palabras = linea.split(" ");
		if (palabras.length < 2) {
			return linea;
		}
		StringBuilder[] huecos = new StringBuilder[palabras.length - 1];
		for (int i = 0; i < huecos.length; i++) {
			huecos[i] = new StringBuilder(" ");
		}
		for (int i = 0; ; i = (i + 1) % huecos.length) {
			huecos[i].append(' ');
			if (paint.measureText(unir(palabras, huecos)) > ancho) {
				huecos[i].setLength(huecos[i].length() - 1);
				return unir(palabras, huecos);
			}
		}
	}

	private static String unir(String[] palabras, StringBuilder[] huecos) {
		StringBuilder s = new StringBuilder(palabras[0]);
		for (int i = 0; i < huecos.length; i++) {
			s.append(huecos[i]).append(palabras[i + 1]);
		}
		return s.toString();
	}
}
