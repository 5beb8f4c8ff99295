/*
 * Backs the guide ListView, alternating two row layouts and two slide-in animations down the list.
 * The constructor numbers the given ObjSitioZona objects 1 to n in place, and getView picks a row
 * by that number's parity. Every call inflates a new row, so convertView is never reused and each
 * row plays its entry animation when first drawn.
 */
package com.dradaren.mappslibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.utils.customViews.CustomImageView;

import java.util.ArrayList;

public class AdapterGuia extends BaseAdapter {
	private ArrayList<ObjSitioZona> listaSitios;
	private Context context;
	
	
	public AdapterGuia(ArrayList<ObjSitioZona> listaSitios, Context context) {
		super();
		this.listaSitios = listaSitios;
		this.context = context;
		// Numbering happens only here; setListaSitios does not renumber, so a list passed later
		// keeps whatever numbers its items already hold.
		setearNforAdapter();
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
	 * Writes i + 1 into the caller's own objects, so with three items they get 1, 2 and 3 and keep
	 * them after the adapter is gone.
	 */
	private void setearNforAdapter(){
		for(int i = 0; i<listaSitios.size(); i++){
			listaSitios.get(i).setnForAdapter(i+1);
		}
	}

	/**
	 * Both branches inflate a fresh row the same way; only the first also stores the child views
	 * as tags, which nothing in this class reads.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Animation animacion;
		View fila = null;
		TextView tv_titulo;
		TextView tv_texto;
		CustomImageView img_foto;
		LinearLayout ll_contenedor;
		if(convertView == null){
			
			// Parity example: the first item has number 1, which is odd, so it gets the second
			// layout sliding in from the left; the second item, number 2, gets the first layout
			// sliding in from the right.
			if(listaSitios.get(position).getnForAdapter()%2 == 0){
				fila = LayoutInflater.from(context).inflate(R.layout.mappslibs_item_lista_guia_1, parent, false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_derecha_in);
			}else{
				fila = LayoutInflater.from(context).inflate(R.layout.mappslibs_item_lista_guia_2, parent, false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_izquierda_in);
			}
			
			tv_titulo = (TextView)fila.findViewById(R.id.tv_titulo);
			tv_texto = (TextView)fila.findViewById(R.id.tv_texto);
			img_foto = (CustomImageView)fila.findViewById(R.id.img_foto);
			ll_contenedor = (LinearLayout)fila.findViewById(R.id.ll_contenedor);
			
	        
	        fila.setTag(R.id.tv_titulo, tv_titulo);
	        fila.setTag(R.id.tv_texto, tv_texto);
	        fila.setTag(R.id.img_foto, img_foto);
		}else{
			
			if(listaSitios.get(position).getnForAdapter()%2 == 0){
				fila = LayoutInflater.from(context).inflate(R.layout.mappslibs_item_lista_guia_1, parent, false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_derecha_in);
			}else{
				fila = LayoutInflater.from(context).inflate(R.layout.mappslibs_item_lista_guia_2, parent, false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_izquierda_in);
			}
			
			tv_titulo = (TextView)fila.findViewById(R.id.tv_titulo);
			tv_texto = (TextView)fila.findViewById(R.id.tv_texto);
			img_foto = (CustomImageView)fila.findViewById(R.id.img_foto);
			ll_contenedor = (LinearLayout)fila.findViewById(R.id.ll_contenedor);
			
			
		}

		
		tv_titulo.setText(listaSitios.get(position).getTitulo());
		tv_texto.setText(listaSitios.get(position).getTexto());
		
		//CARGAR LA IMAGE
		
		AQuery aq = new AQuery(fila);
		// Same AQuery call as in the search adapter: both caches on, 200-pixel target width, no
		// fallback image.
		aq.id(img_foto).image(listaSitios.get(position).getImage(), true, true, 200, 0);
		
		// setAnimation attaches an animation with no start time, so it plays when the new row is
		// first drawn.
		ll_contenedor.setAnimation(animacion);
		
		
		return fila;
	}
	
	

}
