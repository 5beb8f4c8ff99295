/*
 * Supplies ListView rows for a list of ObjTarea items, one row per list entry. Each row is a
 * task-detail layout, inflated only when no recycled view is offered. It is filled with the task's
 * description, state and start and end dates. Label and value views come in pairs. All are styled
 * with TipoLetra fonts, and only the value views receive item text.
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

public class AdapterTareas extends BaseAdapter {
	
	/**
	 * Shared by reference with the caller, so rows appended to it elsewhere appear here. Positions
	 * index into it directly.
	 */
	private ArrayList<ObjTarea> listaTareas;
	private Context context;
	
	public AdapterTareas(ArrayList<ObjTarea> listaTareas, Context context) {
		super();
		this.listaTareas = listaTareas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaTareas.size();
	}

	@Override
	public Object getItem(int position) {
		return listaTareas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated views. Each value view is overwritten below, so old
		// text from another task does not remain.
		if(convertView == null){
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_detalle_tareas, null);
		}
		
		TextView tv_descripcion1 = (TextView)convertView.findViewById(R.id.tv_descripcion1);
		
		TextView tv_descripcion2 = (TextView)convertView.findViewById(R.id.tv_descripcion2);
		TextView tv_estado1 = (TextView)convertView.findViewById(R.id.tv_estado1);
		
		TextView tv_estado2 = (TextView)convertView.findViewById(R.id.tv_estado2);
		TextView tv_fechainicio1 = (TextView)convertView.findViewById(R.id.tv_fechaInicio1);
		
		TextView tv_fechaInicio2 = (TextView)convertView.findViewById(R.id.tv_fechaInicio2);
		TextView tv_fechaFin1 = (TextView)convertView.findViewById(R.id.tv_fechaFin1);
		
		TextView tv_fechaFin2 = (TextView)convertView.findViewById(R.id.tv_fechaFin2);
		

		TipoLetra fuente = new TipoLetra(context);
		
		tv_descripcion1.setTypeface(fuente.sansation_bold());
		tv_descripcion2.setTypeface(fuente.sansation_bold());
		tv_estado1.setTypeface(fuente.sansation_bold());
		// Description and state values use the bold font, while the two date values below use the
		// light one.
		tv_estado2.setTypeface(fuente.sansation_bold());
		tv_fechainicio1.setTypeface(fuente.sansation_bold());
		tv_fechaInicio2.setTypeface(fuente.sansation_light());
		tv_fechaFin1.setTypeface(fuente.sansation_bold());
		tv_fechaFin2.setTypeface(fuente.sansation_light());

		// The getter name getDescriocion is used exactly as ObjTarea declares it.
		tv_descripcion2.setText(listaTareas.get(position).getDescriocion());
		tv_estado2.setText(listaTareas.get(position).getEstado());
		tv_fechaInicio2.setText(listaTareas.get(position).getFechaInicio());
		tv_fechaFin2.setText(listaTareas.get(position).getFechaFin());
		

		return convertView;
	}

}
