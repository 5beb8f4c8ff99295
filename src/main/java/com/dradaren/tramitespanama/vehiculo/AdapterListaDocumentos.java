/*
 * Binds a list of ObjDocumento records to list-view rows. Each row shows the document type with
 * its number, plus its creation, end and expiration date strings with the T separator turned into
 * a space. getView reuses recycled rows through a holder kept in the view's tag, so the four
 * TextViews are looked up only when a row is first inflated.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;

import java.util.ArrayList;

public class AdapterListaDocumentos extends BaseAdapter {

	
	/**
	 * Read by index on every call, so getCount and getView rely on positions staying within its
	 * size.
	 */
	private ArrayList<ObjDocumento> listaDocumentos;
	private Context context; // actividad en donde despliegas la lista
			
	
	public AdapterListaDocumentos (ArrayList<ObjDocumento>listaDocumentos,Context contexto){
		this.listaDocumentos = listaDocumentos;
		this.context = contexto;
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
		
		// Row ids are just positions, so an id does not stay tied to a document when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		
		Elementos elementoFila;
		
		// A null view means no recycled row is available. The layout is then inflated, and its
		// TextViews are looked up once and stored in a new holder.
		if(view == null ){
			//crear el elemento fila inflando el layout
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate( R.layout.tramitespanama_item_lista_documentos, null);
			
			
			//crear el objeto elementoFila
			elementoFila = new Elementos();
			
			//variables del item fila
			elementoFila.tv_type = (TextView)view.findViewById(R.id.tv_type);
			elementoFila.tv_creation = (TextView)view.findViewById(R.id.tv_creation);
			elementoFila.tv_end = (TextView)view.findViewById(R.id.tv_end);
			elementoFila.tv_expiration = (TextView)view.findViewById(R.id.tv_expiration);
			
			// The holder stays with the row view, so later reuse of this row skips findViewById.
			view.setTag(elementoFila);
			
			
		}
		else
		{	//recuperar el objeto elementoFila
			elementoFila = (Elementos) view.getTag();
		
		}
		
		

		//meter datos en cada item de la lista
		elementoFila.tv_type.setText(listaDocumentos.get(position).getTypePrceedingName()+ " - "+ listaDocumentos.get(position).getProceedingNumber());
		// replace swaps every T for a space, so a date-T-time string is shown as date and time
		// separated by a space.
		elementoFila.tv_creation.setText(listaDocumentos.get(position).getProceedingCreateString().replace("T", " "));
		// A missing value arrives as the text null, in any case. The field is cleared explicitly
		// because a recycled row would otherwise keep the previous row's date.
		if(!listaDocumentos.get(position).getProceedingEndDate().equalsIgnoreCase("null")){
			elementoFila.tv_end.setText(listaDocumentos.get(position).getProceedingEndDate().replace("T", " "));
		}else{
			elementoFila.tv_end.setText("");
		}
		
		if(!listaDocumentos.get(position).getProceedingExpirationDate().equalsIgnoreCase("null")){
			elementoFila.tv_expiration.setText(listaDocumentos.get(position).getProceedingExpirationDate().replace("T", " "));
		}else{
			elementoFila.tv_expiration.setText("");
		}
		
		
		
		return view;
	}
	
	
	
	
	// Clase con los elementos de cada fila de la lista
		private class Elementos{
			
			TextView tv_type;
			TextView tv_creation;
			TextView tv_end;
			TextView tv_expiration;
			
		}
	

	
}
