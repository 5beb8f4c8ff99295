/*
 * Backs the zones ListView: each row shows an ObjZonas name on a box whose background drawable
 * Utils.getIMGPrincipal chooses from the zone's type. Rows are recycled through convertView, and
 * the slide-up animation restarts every time a row is bound.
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

import com.dradaren.mappslibs.utils.Utils;

import java.util.ArrayList;

public class AdapterZonas extends BaseAdapter {
	private ArrayList<ObjZonas> listaZoanas;
	private Context context;
	
	
	public AdapterZonas(ArrayList<ObjZonas> listaZoanas, Context context) {
		super();
		this.listaZoanas = listaZoanas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaZoanas.size();
	}

	@Override
	public Object getItem(int position) {
		return listaZoanas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = v.inflate(R.layout.mappslibs_item_lista_zonas, null);
		}
		
		// A new animation is loaded and started on each call, so a recycled row scrolled back into
		// view slides up again.
		Animation animacion = AnimationUtils.loadAnimation(context, R.anim.transi_abajo_in);
		LinearLayout cuadroll = (LinearLayout)convertView.findViewById(R.id.ll_cuadro);
		cuadroll.startAnimation(animacion);
		
		TextView tv_nombre = (TextView)convertView.findViewById(R.id.tv_nombre);
		tv_nombre.setText(listaZoanas.get(position).getNombre());
		
		// Same view id as cuadroll above, so both variables refer to one view: it is animated and
		// given its background.
		LinearLayout ll_cuadro = (LinearLayout)convertView.findViewById(R.id.ll_cuadro);
		ll_cuadro.setBackgroundResource(Utils.getIMGPrincipal(listaZoanas.get(position).getTipo()));
		
		return convertView;
	}

}
