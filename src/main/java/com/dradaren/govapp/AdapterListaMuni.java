package com.dradaren.govapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

/** Lista de municipios del diálogo de selección de Login y Registro. */
public class AdapterListaMuni extends BaseAdapter {

	private Context context;
	private ArrayList<ObjGovappsMuniLista> listaMuni;

	public AdapterListaMuni(Context context, ArrayList<ObjGovappsMuniLista> listaMuni) {
		this.context = context;
		this.listaMuni = listaMuni;
	}

	@Override
	public int getCount() {
		return listaMuni.size();
	}

	@Override
	public Object getItem(int position) {
		return listaMuni.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.govapps_item_lista_muni, null);
		}
		TextView tv_municipio = (TextView) convertView.findViewById(R.id.tv_municipio);
		tv_municipio.setTypeface(new TipoLetra(context).sansation_bold());
		tv_municipio.setText(listaMuni.get(position).getItem());
		return convertView;
	}
}
