package com.dradaren.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.utils.R;

/**
 * The screens' header: back button (with the municipality's icon) and title.
 */
public class EncabezadoSmallshi extends LinearLayout {

	public TextView titulo;
	public LinearLayout botonEncabezado;
	public ImageView icono;

	public EncabezadoSmallshi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	public EncabezadoSmallshi(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public EncabezadoSmallshi(Context context) {
		super(context);
		iniciar();
	}

	private void iniciar() {
		LayoutInflater.from(getContext()).inflate(R.layout.utils_encabezado_smallshi, this, true);
		titulo = (TextView) findViewById(R.id.utils_titulo_encabezado);
		botonEncabezado = (LinearLayout) findViewById(R.id.utils_boton_encabezado);
		icono = (ImageView) findViewById(R.id.utils_icono_encabezado);
	}
}
