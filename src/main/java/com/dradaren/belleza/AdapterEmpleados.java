/*
 * Fills a list in which each row shows one employee's name, avatar and a non-scrolling grid of
 * time slots, and turns a tap on a free slot into a stored booking. getView builds each row around
 * a holder kept in the row's tag and gives its grid a fresh AdapterGridViewHoras over that
 * employee's slots. A tap on a slot whose state is neither 1 nor 2 inserts a ReservaDBrow through
 * DataBaseWorker, asks the parent ReservasBelleza to refresh its booking count, sets the slot to
 * "2" and redraws the list, so the grid colours that cell. Slot states are strings that must parse
 * as integers.
 */
package com.dradaren.belleza;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.utils.customViews.NonScrollableGridView;

import java.util.ArrayList;

public class AdapterEmpleados extends BaseAdapter{
	

	
	private Context context;
	/**
	 * Held by reference, so the state changes made on a slot tap land in the caller's own slot
	 * objects.
	 */
	private ArrayList<ObjEmpleadoHora> listaEmpleados;
	
	/**
	 * Told to update its booking count after each insert.
	 */
	private ReservasBelleza clasePadre;
	

	
	public AdapterEmpleados(Context context, ArrayList<ObjEmpleadoHora> listaEmpleadoss, ReservasBelleza clasePadre)
	{
		this.context= context;
		this.listaEmpleados=listaEmpleadoss;
		this.clasePadre=clasePadre;
	}



	@Override
	public int getCount() {

		return listaEmpleados.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listaEmpleados.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	
	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
		
		
		Elementos elementoFila;
		View fila= convertView;
		
		
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row view.
		if(fila==null)
		{
			LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fila = v.inflate(R.layout.belleza_item_lista_empleados, null);
				
			elementoFila= new Elementos();
			   
			elementoFila.tv_nombre= (TextView)fila.findViewById(R.id.tv_nombre);
			elementoFila.img_avatar= (ImageView)fila.findViewById(R.id.img_avatar);
			elementoFila.ncgv_horas=(NonScrollableGridView)fila.findViewById(R.id.ncgv_horas);
		
			fila.setTag(elementoFila);			
			    			
		}
		else
		{
			elementoFila= (Elementos)fila.getTag();
		}
		
	
		elementoFila.tv_nombre.setText(listaEmpleados.get(position).getNombre());
		
		
		
		// A null avatar or "no" (any case) means no picture; clearing the image stops a recycled
		// row from keeping the previous employee's avatar.
		if(listaEmpleados.get(position).getAvatar()!=null && !listaEmpleados.get(position).getAvatar().equalsIgnoreCase("no"))
		{
			
			AQuery aq= new AQuery(context);
			// AQuery loads the URL with memory and file caching on, scaled to a target width of
			// 200, with 0 as the fallback resource.
			aq.id(elementoFila.img_avatar).image(listaEmpleados.get(position).getAvatar(),true,true,200,0);
			
		}
		else
		{
			new AQuery(context).id(elementoFila.img_avatar).clear();
		}
		// A new grid adapter and a new click listener are set on every bind, so the captured
		// position always matches the employee now shown in this row.
		AdapterGridViewHoras adapterGridHoras= new AdapterGridViewHoras(context,listaEmpleados.get(position).getHoras());
		elementoFila.ncgv_horas.setAdapter(adapterGridHoras);
		
		
		elementoFila.ncgv_horas.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		

				// position is the outer row index captured at bind time; arg2 is the tapped cell's
				// index in that employee's slot list.
				ObjEmpleadoHora  selectedEmpleadoHora = listaEmpleados.get(position);
				ObjHoras selectedHora = (ObjHoras) arg0.getItemAtPosition(arg2);
				// Integer.valueOf throws NumberFormatException on a non-numeric state. A slot with
				// "0" goes on to be booked; one with "1" or "2" is taken, so the tap does nothing.
				int estadoActual = Integer.valueOf(selectedHora.getEstado());
				if(estadoActual==1 || estadoActual==2)
				{
					return;
				}
				
				//De aqui, sacamos los datos para guardarlos en la reserva
				
				ReservaDBrow reservaDB= new ReservaDBrow(
						selectedEmpleadoHora.getFecha(),
						selectedHora.getHora(),
						selectedEmpleadoHora.getServicio().getTitulo(),
						Integer.valueOf(selectedEmpleadoHora.getServicio().getId()),
						selectedEmpleadoHora.getServicio().getTiempo(),
						selectedEmpleadoHora.getServicio().getPrecio(),
						selectedEmpleadoHora.getNombre(),
						Integer.valueOf(selectedEmpleadoHora.getTrabajadorID()));
			
				// The booking is stored first, then the parent count is refreshed, then the slot
				// is marked "2" so a second tap on the same cell returns early.
				new DataBaseWorker().insertar(reservaDB, context);
				
				clasePadre.actualizaNumeroReservas();
				
				//Ahora pintamos de color naranja la reserva
				listaEmpleados.get(position).getHoras().get(arg2).setEstado("2");
				
				
				// Rebinding rebuilds each grid adapter from the slot lists, which now hold state
				// "2" for the tapped cell, so ponerColor gives it the state-2 background.
				AdapterEmpleados.this.notifyDataSetChanged();
			}
			
		});

		return fila;
	}

	

	
	/**
	 * View holder for one employee row, stored as the row's tag.
	 */
	private class Elementos
	{
		TextView tv_nombre;
		ImageView img_avatar;
		NonScrollableGridView ncgv_horas;
		
	}
	
	
	
	
	/**
	 * Grid adapter over one employee's slots; it reads the same slot objects the outer adapter
	 * changes on tap.
	 */
	private class AdapterGridViewHoras extends BaseAdapter{

		private Context context;
		private ArrayList<ObjHoras> listaHoras;
		
		public AdapterGridViewHoras(Context context, ArrayList<ObjHoras> listaHoras)
		{
			this.context=context;
			this.listaHoras=listaHoras;
		}
		
		@Override
		public int getCount() {
			
			return listaHoras.size();
		}

		@Override
		public Object getItem(int position) {
			return  listaHoras.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position , View convertViewGrid, ViewGroup parent) {
			ElementosGrid elementoGrid;
			View fila= convertViewGrid;
			if(fila==null)
			{
			
		
				LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				fila = v.inflate(R.layout.belleza_item_gidview_horas, null);
					
				elementoGrid= new ElementosGrid();
				   
				elementoGrid.tv_hora=(TextView)fila.findViewById(R.id.tv_hora);
				elementoGrid.ll_fondo= (LinearLayout)fila.findViewById(R.id.ll_fondo);
				
				fila.setTag(elementoGrid);			
				    			
			}
			else
			{
				elementoGrid= (ElementosGrid)fila.getTag();
			}
			
			// Background is set before the text; ponerColor only sets a colour for states 1 and 2.
			ponerColor(position,elementoGrid);			
		       elementoGrid.tv_hora.setText(listaHoras.get(position).getHora());
			
			
			return fila;
			
		}
		
		
		private class ElementosGrid{
			
			TextView tv_hora;
			LinearLayout ll_fondo;
		}
		
		
		/**
		 * Maps the slot's parsed state to a background: 1 and 2 get fixed colours, and any other
		 * value sets no background here.
		 */
		private void ponerColor(int position, ElementosGrid elementoGrid ){
			
			
			int estado=   Integer.valueOf(listaHoras.get(position).getEstado());
			
			 
			switch (estado) {
			case 1: //Reservado
				
				elementoGrid.ll_fondo.setBackgroundColor(Color.parseColor("#DF0101"));
				break;
			case 2: //Temporal
				elementoGrid.ll_fondo.setBackgroundColor(Color.parseColor("#FFA800"));
				break;
			default:
				break;
			}
		   
			
		   
			
		}
			
		
		
		
		
		
		
		
		
	}
	
}
