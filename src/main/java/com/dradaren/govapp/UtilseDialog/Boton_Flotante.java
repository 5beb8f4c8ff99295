package com.dradaren.govapp.UtilseDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradaren.govapp.R;

/** Botón flotante redondo con un "+"; el fondo de su círculo (imagen) lo pone quien lo usa. */
public class Boton_Flotante extends RelativeLayout {

	public View imagen;

	public Boton_Flotante(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.govapps_boton_flotante, this, true);
		imagen = findViewById(R.id.imagen);
	}
}
