package com.dradaren.edialoglibs.UtilseDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Botón flotante redondo de los layouts: su fondo es la vista pública imagen, que el código pinta
 * con setBackgroundResource.
 */
public class Boton_Flotante extends RelativeLayout {

	public View imagen;

	public Boton_Flotante(Context context, AttributeSet attrs) {
		super(context, attrs);
		imagen = new View(context);
		addView(imagen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setClickable(true);
	}
}
