package com.dradaren.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradaren.utils.R;

/**
 * One page of a picture slideshow (ViewFlipper); the caller loads the picture into imagen.
 * As sitiosmallshi.customviews.CuadroFlipperImagenes.
 */
public class CuadroFlipperImagenes extends LinearLayout {

	public ImageView imagen;

	public CuadroFlipperImagenes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}

	public CuadroFlipperImagenes(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar_cuadro();
	}

	public CuadroFlipperImagenes(Context context) {
		super(context);
		iniciar_cuadro();
	}

	private void iniciar_cuadro() {
		LayoutInflater.from(getContext()).inflate(R.layout.utils_cuadro_flipper_imagenes, this, true);
		imagen = (ImageView) findViewById(R.id.utils_imagen_flipper);
	}
}
