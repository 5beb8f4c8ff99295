/*
 * Row view with a name and a price text view, inflated from its own layout into itself by every
 * constructor and exposed as public fields for the caller to set.
 */
package com.dradaren.sitiosmallshi.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;

public class BotonIva extends RelativeLayout{

     public TextView  nombre,precio;
    
	
	public BotonIva(Context context) {
		super(context);
		iniciar_cuadro();
		 }


	public BotonIva(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar_cuadro();
		 }


	public BotonIva(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}

	/**
	 * Children are attached before AsignarElemetos looks them up, so both fields are set once
	 * construction returns.
	 */
	private void iniciar_cuadro(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
	    li.inflate(R.layout.sitiosmallshi_fila_iva, this, true);
	    
	  AsignarElemetos();
	}
	
	private void AsignarElemetos() {
		this.nombre = (TextView) findViewById(R.id.nombre);
		this.precio = (TextView) findViewById(R.id.precio);
}
	}
