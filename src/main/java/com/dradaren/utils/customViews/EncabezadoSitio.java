package com.dradaren.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.utils.R;

/**
 * The bar under the header of a site's screens: the site's name and the section (tipo).
 */
public class EncabezadoSitio extends LinearLayout {

	public TextView nombre_sitio;
	public TextView tipo;

	public EncabezadoSitio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	public EncabezadoSitio(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public EncabezadoSitio(Context context) {
		super(context);
		iniciar();
	}

	private void iniciar() {
		LayoutInflater.from(getContext()).inflate(R.layout.utils_encabezado_sitio, this, true);
		nombre_sitio = (TextView) findViewById(R.id.utils_nombre_sitio);
		tipo = (TextView) findViewById(R.id.utils_tipo_sitio);
	}
}
