/*
 * Single frame for an image slideshow: each constructor inflates the frame layout into this view
 * and binds its ImageView to the public imagen field, which callers such as the detail screen load
 * and tag.
 */
package com.dradaren.sitiosmallshi.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;

public class CuadroFlipperImagenes extends LinearLayout{ 

	 public TextView titulo;
	public ImageView imagen;
	
	
	@SuppressLint("NewApi")
	public CuadroFlipperImagenes(Context context, AttributeSet attrs,
			int defStyle) {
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


	/**
	 * Inflation must come first, since findViewById searches only this view's own children.
	 */
	private void iniciar_cuadro(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
	    li.inflate(R.layout.sitiosmallshi_cuadro_flipper_imagenes, this, true);
	    
	  AsignarElemetos();
	}
	
	private void AsignarElemetos() {
		this.imagen = (ImageView) findViewById(R.id.imagen);
		
	}
}
