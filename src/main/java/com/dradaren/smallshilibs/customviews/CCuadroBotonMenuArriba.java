/*
 * Compound button view for the top menu. It inflates a layout holding an image and a text label
 * into itself, then keeps references to both in public fields so callers can set the icon and
 * caption directly.
 */
package com.dradaren.smallshilibs.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;

public class CCuadroBotonMenuArriba extends LinearLayout{
	
	public ImageView imgImagen;
	public TextView txtTexto;
	
	public CCuadroBotonMenuArriba(Context context) {
		super(context);
		iniciar_cuadro();
	}
	
	public CCuadroBotonMenuArriba(Context context, AttributeSet attrs){
		super(context,attrs);
		iniciar_cuadro();
	}

	@SuppressLint("NewApi")
	public CCuadroBotonMenuArriba(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}
	
	private void iniciar_cuadro ()
	{
	    String infService = Context.LAYOUT_INFLATER_SERVICE;
	    LayoutInflater li;
	    li = (LayoutInflater)getContext().getSystemService(infService);
	    // The inflation must come first: both fields are found by id inside the content it
	    // attaches here.
	    li.inflate(R.layout.botones_menu_arriba, this,true);
	    AsignarElemetos ();
	}
	 
	private void AsignarElemetos ()
	{
		// The id names are specific to this layout, so renaming them in the XML also means
		// changing these lookups.
		imgImagen = (ImageView) findViewById(R.id.imgBotonMenuArribaImagen);
		txtTexto = (TextView) findViewById(R.id.txtBotonMenuArribaTexto);
	}

}
