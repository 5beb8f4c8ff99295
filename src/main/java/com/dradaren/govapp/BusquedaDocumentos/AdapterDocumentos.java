/*
 * Binds each ObjDocumento in a list to one row of the document search results. getView inflates
 * the row layout only when no recycled view is passed in, looks up the row's ten text views and
 * sets their fonts. It then fills the five value views from the item at that position.
 */
package com.dradaren.govapp.BusquedaDocumentos;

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
	 * Held by reference, not copied, so items the owner adds or clears appear here once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<ObjDocumento> listaDocumentos;
	private Context context;

	
	public AdapterDocumentos( ArrayList<ObjDocumento> listaDocumentos, Context context) {
		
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

		// The id is just the index, so it names a row only until the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row still carries its old text, but every value view is overwritten below for
		// the current position.
		if (convertView == null) {
		
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_lista_documentos, null);

		}

		// Views ending in 1 get only a font here and never text; those ending in 2 get the item's
		// values.
		TextView tv_nombreDoc1 = (TextView) convertView.findViewById(R.id.tv_nombreDoc1);
		TextView tv_nombreDoc2 = (TextView) convertView.findViewById(R.id.tv_nombreDoc2);
		TextView tv_procedimiento1 = (TextView) convertView.findViewById(R.id.tv_procedimiento1);
		TextView tv_procedimiento2 = (TextView) convertView.findViewById(R.id.tv_procedimiento2);
		TextView tv_nExpediente1 = (TextView) convertView.findViewById(R.id.tv_nExpediente1);
		TextView tv_nExpediente2 = (TextView) convertView.findViewById(R.id.tv_nExpediente2);
		TextView tv_nRegistro1 = (TextView) convertView.findViewById(R.id.tv_nRegistro1);
		TextView tv_nRegistro2 = (TextView) convertView.findViewById(R.id.tv_nRegistro2);
		TextView tv_fechainicio1 = (TextView) convertView.findViewById(R.id.tv_fechaInicio1);
		TextView tv_fechaInicio2 = (TextView) convertView.findViewById(R.id.tv_fechaInicio2);
		
		TipoLetra fuente = new TipoLetra(context);
		tv_nombreDoc1.setTypeface(fuente.sansation_bold());
		tv_nombreDoc2.setTypeface(fuente.sansation_bold());
		tv_procedimiento1.setTypeface(fuente.sansation_bold());
		tv_procedimiento2.setTypeface(fuente.sansation_bold());
		tv_nExpediente1.setTypeface(fuente.sansation_bold());
		tv_nExpediente2.setTypeface(fuente.sansation_light());
		tv_nRegistro1.setTypeface(fuente.sansation_bold());
		tv_nRegistro2.setTypeface(fuente.sansation_light());
		tv_fechainicio1.setTypeface(fuente.sansation_bold());
		tv_fechaInicio2.setTypeface(fuente.sansation_light());
		
		// The date shown is fechaInicio, which Documentos fills from the response's fechaCreacion
		// key.
		tv_procedimiento2.setText(listaDocumentos.get(position).getProcessDes());	
		tv_nExpediente2.setText(listaDocumentos.get(position).getNumExpediente());	
		tv_nRegistro2.setText(listaDocumentos.get(position).getNumRegistro());	
		tv_fechaInicio2.setText(listaDocumentos.get(position).getFechaInicio());	
		tv_nombreDoc2.setText(listaDocumentos.get(position).getNombreDocumento());	
		return convertView;
	
	}

}
