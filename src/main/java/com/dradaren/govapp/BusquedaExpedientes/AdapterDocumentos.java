/*
 * Supplies ListView rows for a list of ObjDocumento items, one row per list entry. Each row comes
 * from a detail layout that is inflated once and then recycled, and is filled from the item at the
 * requested position. The rows hold label/value pairs of text views. Every view gets a TipoLetra
 * font, but only the second view of each pair receives item data; the first keeps whatever text
 * the layout gives it.
 */
package com.dradaren.govapp.BusquedaExpedientes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

public class AdapterDocumentos extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so entries the caller adds later are seen by getCount,
	 * getItem and getView. Positions map directly to indices of this list.
	 */
	private ArrayList<ObjDocumento> listaDocumentos;
	private Context context;
	
	

	public AdapterDocumentos(ArrayList<ObjDocumento> listaDocumentos,
			Context context) {
		super();
		this.listaDocumentos = listaDocumentos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaDocumentos.size();
	}

	@Override
	public Object getItem(int position) {
		return listaDocumentos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it identifies a row only as long as the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation. The lookups and setText calls below then overwrite the
		// values the previous item left in it.
		if(convertView == null){
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_detalle_documentos, null);
		}
		
		TextView tv_nombre1 = (TextView)convertView.findViewById(R.id.tv_nombre1);
		
		TextView tv_nombre2 = (TextView)convertView.findViewById(R.id.tv_nombre2);
		TextView tv_descripcion1 = (TextView)convertView.findViewById(R.id.tv_descripcion1);
		
		TextView tv_descripcion2 = (TextView)convertView.findViewById(R.id.tv_descripcion2);
		TextView tv_propietario1 = (TextView)convertView.findViewById(R.id.tv_propietario1);
		
		TextView tv_propietario2 = (TextView)convertView.findViewById(R.id.tv_propietario2);
		TextView tv_fecha1 = (TextView)convertView.findViewById(R.id.tv_fecha1);
		
		TextView tv_fecha2 = (TextView)convertView.findViewById(R.id.tv_fecha2);

		TipoLetra fuente = new TipoLetra(context);
		
		tv_nombre1.setTypeface(fuente.sansation_bold());
		tv_nombre2.setTypeface(fuente.sansation_bold());
		tv_descripcion1.setTypeface(fuente.sansation_bold());
		tv_descripcion2.setTypeface(fuente.sansation_bold());
		tv_propietario1.setTypeface(fuente.sansation_bold());
		tv_propietario2.setTypeface(fuente.sansation_light());
		tv_fecha1.setTypeface(fuente.sansation_bold());
		tv_fecha2.setTypeface(fuente.sansation_light());

   
		
		// Four of the document's fields fill the value views, each read from the item at this
		// position.
		tv_descripcion2.setText(listaDocumentos.get(position).getDescripcion());
		tv_nombre2.setText(listaDocumentos.get(position).getNombre());
		tv_propietario2.setText(listaDocumentos.get(position).getPropietario());
		tv_fecha2.setText(listaDocumentos.get(position).getFecha());
		

		return convertView;
	}

}
