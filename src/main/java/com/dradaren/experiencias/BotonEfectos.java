/*
 * Compound view that inflates a layout holding an image and a title inside a relative layout into
 * itself, and exposes those three children as public fields for callers to set.
 */
package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
	 * Every constructor calls this, so the children exist however the view is created.
	 */
	private void iniciar_cuadro() {
        LayoutInflater  li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflating with this view as root and attachToRoot set to true adds the layout's views
        // under this LinearLayout. This must happen before AsignarElemetos, or findViewById
        // returns null.
        li.inflate(R.layout.experiencias_boton_efectos_sitios, this, true);
  
        AsignarElemetos();
    }
	
    private void AsignarElemetos() { 
    	imagen = (ImageView) findViewById(R.id.imagen);
    	todo = (RelativeLayout) findViewById(R.id.todo);
    	titulo = (TextView) findViewById(R.id.titulo);

    }

}
