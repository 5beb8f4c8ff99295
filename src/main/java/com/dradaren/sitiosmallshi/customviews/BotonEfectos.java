/*
 * Compound view that inflates its own layout into itself and exposes the inflated image, container
 * and title views as public fields for callers to fill in. All three constructors run the same
 * setup, so it works from code and from XML.
 */
package com.dradaren.sitiosmallshi.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;

public class BotonEfectos extends LinearLayout{

     public ImageView imagen;
	 public RelativeLayout todo;
	 public TextView titulo;

	
	public BotonEfectos(Context context) {
		super(context);
		iniciar_cuadro();
		 }


	public BotonEfectos(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar_cuadro();
		 }


	@SuppressLint("NewApi")
	public BotonEfectos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}


	/**
	 * Inflating with attachToRoot true makes the layout's children children of this view, which
	 * the lookups after it rely on.
	 */
	private void iniciar_cuadro(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
	    li.inflate(R.layout.sitiosmallshi_boton_efectos_sitios, this, true);
	    
	  AsignarElemetos();
	}
	
	private void AsignarElemetos() {
		this.imagen = (ImageView) findViewById(R.id.imagen);
		this.todo = (RelativeLayout) findViewById(R.id.todo);
		this.titulo = (TextView) findViewById(R.id.titulo);
		
	}
	}
