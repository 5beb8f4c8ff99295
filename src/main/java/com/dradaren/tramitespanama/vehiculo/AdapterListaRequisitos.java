package com.dradaren.tramitespanama.vehiculo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;

import java.util.ArrayList;

/**
 * Shows each ObjRequisito's name in a single TextView per row.
 */
public class AdapterListaRequisitos extends BaseAdapter {

	
	private ArrayList<ObjRequisito> listaRequisitos;
	private Context context; // actividad en donde despliegas la lista
			
	
	public AdapterListaRequisitos (ArrayList<ObjRequisito>listaRequisitos, Context contexto){
		this.listaRequisitos= listaRequisitos;
		this.context = contexto;
	}
	
	
	
	@Override
	public int getCount() {
		
		// The list must not be null. CreaListarequisitos.getListaRequisitos returns null for an
		// unknown tipo, and size() would then throw.
		return listaRequisitos.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listaRequisitos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		
		Elementos elementoFila;
		
		// New rows are inflated and tagged with their holder, and recycled rows reuse it. With a
		// null parent, the root layout_* attributes of the row layout are not applied.
		if(view == null ){
			//crear el elemento fila inflando el layout
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate( R.layout.tramitespanama_item_lista_requisitos, null);
			
			
			//crear el objeto elementoFila
			elementoFila = new Elementos();
			
			//variables del item fila
			elementoFila.tv_texto = (TextView)view.findViewById(R.id.tv_texto);
		
			
			view.setTag(elementoFila);
			
		}
		else
		{	//recuperar el objeto elementoFila
			elementoFila = (Elementos) view.getTag();
		}
		
		
		

		//meter datos en cada item de la lista
		elementoFila.tv_texto.setText(listaRequisitos.get(position).getNombre());
		
		
		return view;
	}
	
	
	
	
	// Clase con los elementos de cada fila de la lista
		private class Elementos{
			
			TextView tv_texto;
			
		}
	

	
}
