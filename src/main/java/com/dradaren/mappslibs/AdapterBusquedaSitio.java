/*
 * Backs a ListView of search results, one row per ObjSitioZona in a list held by reference,
 * showing title, text and an image fetched by AQuery. Positions double as item ids. After
 * setListaSitios the caller must still call notifyDataSetChanged for the list to redraw.
 */
package com.dradaren.mappslibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class AdapterBusquedaSitio extends BaseAdapter {
	private ArrayList<ObjSitioZona> listaSitios;
	private Context context;
	
	
	public AdapterBusquedaSitio(ArrayList<ObjSitioZona> listaSitios, Context context) {
		super();
		this.listaSitios = listaSitios;
		this.context = context;
	}

	
	public ArrayList<ObjSitioZona> getListaSitios() {
		return listaSitios;
	}


	public void setListaSitios(ArrayList<ObjSitioZona> listaSitios) {
		this.listaSitios = listaSitios;
	}


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	@Override
	public int getCount() {
		return listaSitios.size();
	}

	@Override
	public Object getItem(int position) {
		return listaSitios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused as is and only a null convertView is inflated; the three child
	 * views are looked up again on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the layout parameters set on the row's root in
            // its XML.
            convertView = v.inflate(R.layout.mappslibs_item_lista_busqueda_sitios, null);
		}
		
		
		TextView tv_titulo = (TextView)convertView.findViewById(R.id.tv_titulo);
		TextView tv_texto = (TextView)convertView.findViewById(R.id.tv_texto);
		ImageView img_foto = (ImageView)convertView.findViewById(R.id.img_foto);
		
		
		
		tv_titulo.setText(listaSitios.get(position).getTitulo());
		tv_texto.setText(listaSitios.get(position).getTexto());
		
		//CARGAR LA IMAGE
		
		AQuery aq = new AQuery(convertView);
		// AQuery's image arguments turn on the memory and file caches, ask for a target width of
		// 200 pixels and give 0, meaning no fallback image.
		aq.id(img_foto).image(listaSitios.get(position).getImage(), true, true, 200, 0);
		
		
		
		
		return convertView;
	}

}
