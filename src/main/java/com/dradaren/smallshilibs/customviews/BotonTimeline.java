/*
 * Compound view that inflates a layout with two text views into itself and exposes them as the
 * public fields texto and linea. All three constructors share the same inflation step.
 */
package com.dradaren.smallshilibs.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;

public class BotonTimeline extends LinearLayout{
	
	public TextView texto ;
	public TextView  linea ;
	
	public BotonTimeline(Context context) {
		super(context);
		iniciar_cuadro();
	}
	
	public BotonTimeline(Context context, AttributeSet attrs){
		super(context,attrs);
		iniciar_cuadro();
	}

	@SuppressLint("NewApi")
	public BotonTimeline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}
	
	private void iniciar_cuadro ( ){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
		// The children are attached to this view before AsignarElemetos runs, which the id lookups
		// there need in order to find them.
		li.inflate(R.layout.boton_timeline, this,true);
		AsignarElemetos ();
	}
	 
	private void AsignarElemetos (){
		texto = (TextView) findViewById(R.id.texto);
		linea = (TextView) findViewById(R.id.linea);
	}

}
