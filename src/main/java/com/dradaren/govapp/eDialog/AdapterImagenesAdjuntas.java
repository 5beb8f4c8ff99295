package com.dradaren.govapp.eDialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/** Las imágenes de una propuesta en la rejilla, cargadas de sus URL. */
public class AdapterImagenesAdjuntas extends BaseAdapter {

	private Context context;
	private ArrayList<String> urls;

	public AdapterImagenesAdjuntas(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imagen = convertView == null ? new ImageView(context) : (ImageView) convertView;
		int lado = (int) (100 * context.getResources().getDisplayMetrics().density);
		imagen.setLayoutParams(new AbsListView.LayoutParams(lado, lado));
		imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		new AQuery(context).id(imagen).image(urls.get(position), true, true, 200, 0);
		return imagen;
	}
}
