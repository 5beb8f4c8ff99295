package com.dradaren.govapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/** Las imágenes de la ayuda inicial, una por página de la galería. */
@SuppressWarnings("deprecation")
public class AdapterGaleryInfo extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> imagenes;

	public AdapterGaleryInfo(Context context, ArrayList<Integer> imagenes) {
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
		ImageView imagen = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imagen.setImageResource(imagenes.get(position));
		imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imagen.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imagen;
	}
}
