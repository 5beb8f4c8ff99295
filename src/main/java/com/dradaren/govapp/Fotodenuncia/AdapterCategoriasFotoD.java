/*
 * Supplies a ListView with one row per category taken from the list given at construction. Each
 * row shows the category's denominacion as its title in bold type.
 */
package com.dradaren.govapp.Fotodenuncia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

public class AdapterCategoriasFotoD extends BaseAdapter{
	//propieades de Adapter
	ArrayList <ObjCategoriaFotoD> listaCate;
	Context context;
	
	/**
	 * Keeps a reference to the caller's list, not a copy, so getCount, getItem and getView always
	 * read its current contents.
	 */
	public AdapterCategoriasFotoD(ArrayList <ObjCategoriaFotoD> listaCate, Context context) {
		this.listaCate = listaCate;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaCate.size();
	}

	@Override
	public Object getItem(int position) {
		return listaCate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it says nothing about which category the row holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is. The layout is inflated only when the ListView has no
		// spare row to pass in.
		if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent given, the layout parameters of the item layout's root are ignored.
            convertView = inflater.inflate(R.layout.govapps_item_lista_cate_fotode, null);
        }
		
		//DEFINICION DE VARIABLES-------------------------------------------------------------------
		TipoLetra fuente = new TipoLetra(context);
		TextView tv_titulo;
		
		//SET VARIABLES-----------------------------------------------------------------------------
		
		tv_titulo = (TextView) convertView.findViewById(R.id.titulo);
		// A new TipoLetra is built and the font is set again on every call, because the view may
		// have come from recycling.
		tv_titulo.setTypeface(fuente.sansation_bold());//tipo letra negrita
		
		//Bloque item-------------------------------------------------------------------------------
		tv_titulo.setText(listaCate.get(position).getDenominacion());	//setea el titulo
		
				
		return convertView;
	}
}
