/*
 * Frame for a review slideshow: every constructor inflates the review layout into this view and
 * binds its text and author views to public fields for the caller to fill.
 */
package com.dradaren.sitiosmallshi.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;

public class CuadroFlipperResenas extends RelativeLayout{

     public TextView texto,autor;

	
	public CuadroFlipperResenas(Context context) {
		super(context);
		iniciar_cuadro();
		 }


	public CuadroFlipperResenas(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar_cuadro();
		 }


	public CuadroFlipperResenas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}


	private void iniciar_cuadro(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
	    li.inflate(R.layout.sitiosmallshi_cuadro_flipper_resenas, this, true);
	    
	  AsignarElemetos();
	}
	
	/**
	 * Runs after inflation in iniciar_cuadro; both lookups search only this view's subtree.
	 */
	private void AsignarElemetos() {
		this.texto = (TextView) findViewById(R.id.texto);
		this.autor = (TextView) findViewById(R.id.autor);
	}
	}
