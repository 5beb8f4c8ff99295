/*
 * Binds a list of ObjNoticias to ListView rows. Each row shows the title, a formatted date and the
 * description in one bold typeface. Unless the item's image field is "NO", it also shows an image
 * loaded by URL through AQuery, inside a border frame. The list is kept by reference, and all
 * three lookups index straight into it.
 */
package com.dradaren.govapp.noticias;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.Utils;

import java.util.ArrayList;

public class AdapterNoticias extends BaseAdapter{
	
	/**
	 * This is the caller's list itself; getCount, getItem and getView all read it, so a row
	 * position must stay below its size.
	 */
	ArrayList<ObjNoticias> listaNoticias=null;
	Context context=null;
	
	public AdapterNoticias(ArrayList<ObjNoticias> listaNoticias, Context context) {
		this.listaNoticias=listaNoticias;
		this.context=context;
	}

	@Override
	public int getCount() {
		return listaNoticias.size();
	}

	@Override
	public Object getItem(int position) {
		return listaNoticias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// A new row is inflated only when the ListView has no recycled row to reuse. Every view is
		// then set again below, so a field left unset would show a previous item's value.
		if(convertView==null){
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_lista_noticias, null);
		}
		
		TipoLetra fuente=new TipoLetra(context);
		TextView tv_titulo=(TextView)convertView.findViewById(R.id.tv_titulo);
		tv_titulo.setTypeface(fuente.sansation_bold());
		TextView tv_fecha=(TextView)convertView.findViewById(R.id.tv_fecha);
		tv_fecha.setTypeface(fuente.sansation_bold());
		TextView tv_descripcion=(TextView)convertView.findViewById(R.id.tv_descripcion);
		tv_descripcion.setTypeface(fuente.sansation_bold());
		ImageView img_noticia=(ImageView)convertView.findViewById(R.id.img_noticia);
		RelativeLayout rl_borde=(RelativeLayout)convertView.findViewById(R.id.rl_borde);
		
		tv_titulo.setText(listaNoticias.get(position).getTitulo());
		// fecha is held as a string and must parse as a decimal int, or Integer.valueOf throws
		// NumberFormatException.
		tv_fecha.setText(Utils.obtener_fecha_fecha_hora(Integer.valueOf(listaNoticias.get(position).getFecha())));
		tv_descripcion.setText(listaNoticias.get(position).getDescripcion());
		
		// The match ignores case, so "no" or "No" also hide both the image and its border.
		if(listaNoticias.get(position).getImagen().equalsIgnoreCase("NO")){
			img_noticia.setVisibility(View.GONE);
			rl_borde.setVisibility(View.GONE);
		}else{
			// a recycled row may have had the image hidden
			img_noticia.setVisibility(View.VISIBLE);
			rl_borde.setVisibility(View.VISIBLE);
			AQuery aq= new AQuery(convertView);
			// The AQuery arguments enable the memory and file caches, downsample to a target width
			// of 200 and set no fallback image.
			aq.id(img_noticia).image(listaNoticias.get(position).getImagen(), true, true, 200, 0);
		}		
		
		return convertView;
	}

}
