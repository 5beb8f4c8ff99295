package com.dradaren.govapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

/** Lista de los trámites municipales; cada fila lleva el nombre del trámite y una flecha. */
public class AdapterListaTramitesMunicipios extends BaseAdapter {

	private ArrayList<ObjtramitesMunicipales> listaTramites;
	private Context context;

	public AdapterListaTramitesMunicipios(ArrayList<ObjtramitesMunicipales> listaTramites, Context context) {
		this.listaTramites = listaTramites;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaTramites.size();
	}

	@Override
	public Object getItem(int position) {
		return listaTramites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.govapps_item_lista_tramites_municipios, null);
		}
		TextView tv_titulo = (TextView) convertView.findViewById(R.id.tv_titulo);
		tv_titulo.setTypeface(new TipoLetra(context).sansation_bold());
		tv_titulo.setText(listaTramites.get(position).getLabel());
		((ImageView) convertView.findViewById(R.id.img_flecha)).setImageResource(R.drawable.govapps_flecha_drc);
		return convertView;
	}
}
