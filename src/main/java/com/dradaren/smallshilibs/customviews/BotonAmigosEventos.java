/*
 * Compound row view that inflates a layout with an image and a title into itself. Callers fill the
 * image and title through the public fields once construction ends.
 */
package com.dradaren.smallshilibs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;

public class BotonAmigosEventos extends LinearLayout{
	
	public ImageView imagen ;
	public TextView titulo ;
	Context context ;
	
	public BotonAmigosEventos(Context context) {
		super(context);
		iniciar_cuadro();
	}
	
	public BotonAmigosEventos(Context context, AttributeSet attrs){
		super(context,attrs);
		iniciar_cuadro();
	}

	public BotonAmigosEventos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar_cuadro();
	}
	
	private void iniciar_cuadro ( ){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
		// Each constructor ends here, and the child views must be attached before the lookups that
		// follow, or those lookups return null.
		li.inflate(R.layout.fila_amigos_eventos, this,true);
		AsignarElemetos ();
	}
	 
	private void AsignarElemetos (){
		// The ids are looked up inside this view's own subtree, so the fields point at this
		// instance's children.
		imagen = (ImageView) findViewById(R.id.imagen);
		titulo = (TextView) findViewById(R.id.item_title);
	}

}
