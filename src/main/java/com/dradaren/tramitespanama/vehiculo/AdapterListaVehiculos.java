package com.dradaren.tramitespanama.vehiculo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;

import java.util.ArrayList;

/*
 * clase adaptador para desplegar el item (fila) en la lista
 */
public class AdapterListaVehiculos  extends BaseAdapter{
	
	
	private ArrayList<ObjVehiculo> listaVehiculos;
	private Context context; // actividad en donde despliegas la lista
				
		
	public AdapterListaVehiculos (ArrayList<ObjVehiculo>listaVehiculos, Context contexto){
		this.listaVehiculos = listaVehiculos;
		this.context = contexto;
	}
		
		
		
	@Override
	public int getCount() {
			
		return listaVehiculos.size();
	}

	@Override
	public Object getItem(int position) {
			
		return listaVehiculos.get(position);
	}

	@Override
	public long getItemId(int position) {
			
		// The id is the row position, so it is not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
			
		Elementos elementoFila;
			
		if(view == null ){
			//crear el elemento fila inflando el layout
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate( R.layout.tramitespanama_item_lista_vehiculo, null);
				
				
			//crear el objeto elementoFila
			elementoFila = new Elementos();
				
			//variables del item fila
			elementoFila.tv_articleIdDoc = (TextView)view.findViewById(R.id.tv_articleIdDoc);
			// Field names differ from the layout ids: brand maps to tv_marca, plate to tv_placa,
			// model to tv_modelo and color to tv_color.
			elementoFila.tv_vehicleBrandName = (TextView)view.findViewById(R.id.tv_marca);
			elementoFila.tv_vehiclePlatenumber = (TextView)view.findViewById(R.id.tv_placa);
			elementoFila.tv_vehicleModelName = (TextView)view.findViewById(R.id.tv_modelo);
			elementoFila.tv_vehicleColor = (TextView)view.findViewById(R.id.tv_color);
			
			
			view.setTag(elementoFila);
				
				
		}
		else
		{	//recuperar el objeto elementoFila
			elementoFila = (Elementos) view.getTag();
			
		}
			
			

		//meter datos en cada item de la lista
		elementoFila.tv_articleIdDoc.setText(listaVehiculos.get(position).getArticleIdDoc());
		elementoFila.tv_vehicleBrandName.setText(listaVehiculos.get(position).getVehicleBrandName());
		elementoFila.tv_vehicleColor.setText(listaVehiculos.get(position).getVehicleColor());
		elementoFila.tv_vehicleModelName.setText(listaVehiculos.get(position).getVehicleModelName());
		elementoFila.tv_vehiclePlatenumber.setText(listaVehiculos.get(position).getVehiclePlateNumber());
		
		
		return view;
		}
		
		
		
		
		// Clase con los elementos de cada fila de la lista
		private class Elementos{
				
			TextView tv_articleIdDoc;
			TextView tv_vehicleBrandName;
			TextView tv_vehiclePlatenumber;
			TextView tv_vehicleModelName;
			TextView tv_vehicleColor;
			
				
		}	
			
	

}
