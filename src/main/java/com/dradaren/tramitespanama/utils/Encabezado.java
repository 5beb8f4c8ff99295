/*
 * Header view that inflates its layout into itself and exposes the title text and the clickable
 * header area as public fields, so activities set the title and attach the close listener
 * directly.
 */
package com.dradaren.tramitespanama.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;

public class Encabezado extends  LinearLayout {
	
	public TextView titulo;
	public LinearLayout botonEncabezado;
	/**
	 * All three constructors end in iniciar_cuadro, so the fields are set whether the view is
	 * built from XML or in code.
	 */
	@SuppressLint("NewApi")
	public Encabezado(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}
	
	public Encabezado(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar_cuadro();
	}
	
	public Encabezado(Context context) {
		super(context);
		iniciar_cuadro();
	}
	
	

	private void iniciar_cuadro() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as children of this LinearLayout, which lets
		// AsignarElemetos find them with findViewById.
		li.inflate(R.layout.tramitespanama_encabezado, this, true);
		
		AsignarElemetos();
	}

	private void AsignarElemetos() {
		
		titulo = (TextView) findViewById(R.id.titulo_encabezado);
		botonEncabezado = (LinearLayout) findViewById(R.id.boton_encabezado);
	}

}
