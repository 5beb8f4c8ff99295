/*
 * Supplies ListView rows for a list of ObjExpediente items, one row per list entry. Each row is
 * inflated from the case-list layout when no recycled view is offered. It is then filled with the
 * item's procedure description, case number, registry number and start and end dates. Labels and
 * values are paired text views. Only the second of each pair gets item text, and most values use
 * the light font while labels use the bold one.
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

public class AdapterExpedientes extends BaseAdapter{
	/**
	 * Kept by reference, so getCount and getView always reflect the caller's current list
	 * contents. The ListView position is used directly as the index into it.
	 */
	private ArrayList<ObjExpediente> listaExpediente;
	private Context context;

	public AdapterExpedientes(ArrayList<ObjExpediente> listaExpediente,
			Context context) {
		super();
		this.listaExpediente = listaExpediente;
		this.context = context;
	}

	public int getCount() {
		return listaExpediente.size();
	}

	public Object getItem(int position) {
		return listaExpediente.get(position);
	}

	public long getItemId(int position) {
		// The row id equals the position; no field of ObjExpediente is used as an id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows handed back by the ListView are reused as they are. Every value view is rewritten
		// below, so nothing from the previous item survives.
		if(convertView == null){
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_lista_expedientes, null);
		}
		
		TextView tv_procedimiento1 = (TextView)convertView.findViewById(R.id.tv_procedimiento1);
		TextView tv_procedimiento2 = (TextView)convertView.findViewById(R.id.tv_procedimiento2);
		
		TextView tv_nExpediente1 = (TextView)convertView.findViewById(R.id.tv_nExpediente1);
		TextView tv_nExpediente2 = (TextView)convertView.findViewById(R.id.tv_nExpediente2);
		
		TextView tv_nRegistro1 = (TextView)convertView.findViewById(R.id.tv_nRegistro1);
		TextView tv_nRegistro2 = (TextView)convertView.findViewById(R.id.tv_nRegistro2);
		
		TextView tv_fechainicio1 = (TextView)convertView.findViewById(R.id.tv_fechaInicio1);
		TextView tv_fechaInicio2 = (TextView)convertView.findViewById(R.id.tv_fechaInicio2);
		
		TextView tv_fechaFin1 = (TextView)convertView.findViewById(R.id.tv_fechaFin1);
		TextView tv_fechaFin2 = (TextView)convertView.findViewById(R.id.tv_fechaFin2);
		
		
		// Fonts are fetched each time a row is bound, whether the row is new or recycled.
		TipoLetra fuente = new TipoLetra(context);
		
		tv_procedimiento1.setTypeface(fuente.sansation_bold());
		// The procedure value stays bold like the labels, unlike the other four values, which use
		// the light font.
		tv_procedimiento2.setTypeface(fuente.sansation_bold());
		
		tv_nExpediente1.setTypeface(fuente.sansation_bold());
		tv_nExpediente2.setTypeface(fuente.sansation_light());
		
		tv_nRegistro1.setTypeface(fuente.sansation_bold());
		tv_nRegistro2.setTypeface(fuente.sansation_light());
		
		tv_fechainicio1.setTypeface(fuente.sansation_bold());
		tv_fechaInicio2.setTypeface(fuente.sansation_light());
		
		tv_fechaFin1.setTypeface(fuente.sansation_bold());
		tv_fechaFin2.setTypeface(fuente.sansation_light());

		// The value views map to getProcessDes, getNumExpediente, getNumRegistro, getFechaInicio
		// and getFechaFin, in that order.
		tv_procedimiento2.setText(listaExpediente.get(position).getProcessDes());
		tv_nExpediente2.setText(listaExpediente.get(position).getNumExpediente());
		tv_nRegistro2.setText(listaExpediente.get(position).getNumRegistro());
		tv_fechaInicio2.setText(listaExpediente.get(position).getFechaInicio());
		tv_fechaFin2.setText(listaExpediente.get(position).getFechaFin());
		
		return convertView;
	}

}
