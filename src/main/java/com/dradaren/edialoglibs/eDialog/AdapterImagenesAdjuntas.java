package com.dradaren.edialoglibs.eDialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Miniaturas de las imágenes de un E-Dialog (URLs), para el GridView de ImagenesAdjuntas.
 */
public class AdapterImagenesAdjuntas extends BaseAdapter {

	private Context context;
	private ArrayList<String> imagenes;

	public AdapterImagenesAdjuntas(Context context, ArrayList<String> imagenes) {
		this.context = context;
		this.imagenes = imagenes;
	}

	@Override
	public int getCount() {
		return imagenes.size();
	}

	@Override
	public Object getItem(int position) {
		return imagenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imagen = (ImageView) convertView;
		if (imagen == null) {
			imagen = new ImageView(context);
			int alto = (int) (120 * context.getResources().getDisplayMetrics().density);
			imagen.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, alto));
			imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		new AQuery(context).id(imagen).image(imagenes.get(position), true, true, 200, 0);
		return imagen;
	}
}
