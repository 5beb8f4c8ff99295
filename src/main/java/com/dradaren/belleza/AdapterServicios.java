/*
 * Shows a read-only list of services, each row with title, duration, price and description built
 * from string resources. getView reuses recycled rows through a holder kept in the row tag and
 * rebinds all four text fields on every call; the adapter has no click handling.
 */
package com.dradaren.belleza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterServicios  extends BaseAdapter{


	private Context context;
	private ArrayList<ObjServicio> listaServicios;

	public AdapterServicios(Context context, ArrayList<ObjServicio> listaServicios)
	{
		this.context= context;
		this.listaServicios=listaServicios;
	}



	@Override
	public int getCount() {

		return listaServicios.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listaServicios.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}



	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {


		Elementos elementoFila;
		View fila= convertView;


		// Only a new row is inflated and has its views looked up; recycled rows reuse the cached
		// holder.
		if(fila==null)
		{
			LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fila = v.inflate(R.layout.belleza_item_lista_servicios, null);


			elementoFila= new Elementos();

			elementoFila.tv_titulo=(TextView)fila.findViewById(R.id.tv_titulo);
			elementoFila.tv_tiempo= (TextView)fila.findViewById(R.id.tv_tiempo);
			elementoFila.tv_precio= (TextView)fila.findViewById(R.id.tv_precio);			
			elementoFila.tv_descripcion= (TextView)fila.findViewById(R.id.tv_descripcion);



			fila.setTag(elementoFila);			

		}
		else
		{
			elementoFila= (Elementos)fila.getTag();
		}


		elementoFila.tv_titulo.setText(listaServicios.get(position).getTitulo());


		// Label, value and unit joined with spaces, e.g. tiempo 30 gives the duracion text, " 30
		// ", then the minutos text.
		elementoFila.tv_tiempo.setText(context.getResources().getString(R.string.duracion)+" "+ listaServicios.get(position).getTiempo()+" "+context.getResources().getString(R.string.minutos));
        // Same pattern for price: precio label, value, then the moneda text.
        elementoFila.tv_precio.setText(context.getResources().getString(R.string.precio)+" "+ listaServicios.get(position).getPrecio() +" " +context.getResources().getString(R.string.moneda));
        elementoFila.tv_descripcion.setText(listaServicios.get(position).getDescripcion());

	


		
		
		return fila;
	}



	/**
	 * View holder for one service row.
	 */
	private class Elementos
	{
		TextView tv_titulo;
		TextView tv_tiempo;
		TextView tv_precio;

		TextView tv_descripcion;

	}




}
