/*
 * Compound view: a LinearLayout that fills itself from the belleza_cuadro_flipper_imagenes layout
 * and exposes the inflated ImageView through the public imagen field. Every constructor ends in
 * iniciar_cuadro, so imagen is set as soon as the view exists, whether it is built in code or from
 * XML.
 */
package com.dradaren.belleza.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.belleza.R;

public class CuadroFlipperImagenes extends LinearLayout {

	public ImageView imagen;
	public TextView titulo;

	public CuadroFlipperImagenes(Context contexto) {
		super(contexto);
		iniciar_cuadro();

	}

	public CuadroFlipperImagenes(Context contexto, AttributeSet attrs) {
		super(contexto, attrs);
		iniciar_cuadro();
	}

	@SuppressLint("NewApi")
	public CuadroFlipperImagenes(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();

	}

	private void iniciar_cuadro() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById below can find them.
		li.inflate(R.layout.belleza_cuadro_flipper_imagenes, this, true);
		AsignarElemetos();
	}

	private void AsignarElemetos() {
		imagen = (ImageView) findViewById(R.id.imagen);

	}

}
