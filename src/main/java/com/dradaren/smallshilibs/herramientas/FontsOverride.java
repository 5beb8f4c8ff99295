package com.dradaren.smallshilibs.herramientas;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Cambia una de las fuentes por defecto de Typeface (DEFAULT, MONOSPACE, SANS_SERIF...) por una
 * fuente de assets, para toda la aplicación.
 */
public class FontsOverride {

	public static void setDefaultFont(Context context, String nombreCampo, String fuenteAssets) {
		final Typeface fuente = Typeface.createFromAsset(context.getAssets(), fuenteAssets);
		try {
			Field campo = Typeface.class.getDeclaredField(nombreCampo);
			campo.setAccessible(true);
			campo.set(null, fuente);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			// los campos static final no se pueden cambiar en todas las plataformas
			e.printStackTrace();
		}
	}
}
