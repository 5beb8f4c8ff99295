/*
 * Lists stored bookings, one row each with service, price plus currency, date and hour, and
 * employee, and a delete button. Delete opens a DialogoAceptar confirmation; on accept the dialog
 * is dismissed, the booking is removed from the database by its id through DataBaseWorker, and the
 * parent ResumenReservasBelleza rebuilds its list with rellenarLista. The adapter does not take
 * the item out of its own list, so the row only goes away through that parent refresh.
 */
package com.dradaren.belleza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.database.ReservaDBrow;
import com.dradaren.belleza.utils.DialogoAceptar;

import java.util.List;

public class AdapterReserva extends BaseAdapter{


	private Context context;
	private List<ReservaDBrow> listaReservas;
	
	private ResumenReservasBelleza clasePadre;

	public AdapterReserva(Context context, List<ReservaDBrow> listaReservas, ResumenReservasBelleza clasePadre)
	{
		this.context= context;
		this.listaReservas=listaReservas;
		this.clasePadre=clasePadre;
	}



	@Override
	public int getCount() {

		return listaReservas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listaReservas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<ReservaDBrow> getListaReservas() {
		return listaReservas;
	}


	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {


		Elementos elementoFila;
		View fila= convertView;


		if(fila==null)
		{
			LayoutInflater v = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fila = v.inflate(R.layout.belleza_item_lista_reserva, null);
		
			
			elementoFila= new Elementos();
			
			elementoFila.tv_servicio=(TextView)fila.findViewById(R.id.tv_servicio);
			elementoFila.tv_precio= (TextView)fila.findViewById(R.id.tv_precio);
			elementoFila.tv_fecha= (TextView)fila.findViewById(R.id.tv_fecha);		
			elementoFila.tv_empleado=(TextView)fila.findViewById(R.id.tv_empleado);	
			elementoFila.btn_eliminar= (Button)fila.findViewById(R.id.btn_eliminar);
	
				
			
			
			fila.setTag(elementoFila);			

		}
		else
		{
			elementoFila= (Elementos)fila.getTag();
		}

               elementoFila.tv_servicio.setText(listaReservas.get(position).getServicio());
		       // Price, a space and the currency string, e.g. price 20 gives "20 " followed by the
		       // moneda text.
		       elementoFila.tv_precio.setText(listaReservas.get(position).getPrecio() + " "+ context.getResources().getString(R.string.moneda));
			   // Shown as date, " -- ", then hour.
			   elementoFila.tv_fecha.setText(listaReservas.get(position).getFecha() + " -- "+ listaReservas.get(position).getHora());			   
			   elementoFila.tv_empleado.setText(listaReservas.get(position).getEmpleado());
			   
		      //ELIMINAR RESERVA ==> se borra de la base de datos y se refresca la lista de la clase padre
			   elementoFila.btn_eliminar.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						
						// A new dialog is made on each click, and the accept listener is attached
						// after muestraDialog, replacing any listener that button had.
						final DialogoAceptar dialog= new DialogoAceptar(context, context.getResources().getString(R.string.titutlo_eliminarReserva),context.getResources().getString(R.string.mensaje_eliminarReserva) );
						dialog.muestraDialog();
						
						Button aceptarButon=dialog.getBtn_aceptar();
						
						aceptarButon.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								dialog.dialog.dismiss();
								// position was captured when this row was bound; the booking's own
								// id, not the position, selects the database row to delete.
								new DataBaseWorker().deleteReservaByID(context, listaReservas.get(position).getId());
					            // The parent reloads the bookings so the deleted one disappears
					            // from the screen.
					            clasePadre.rellenarLista();
								
							}
						});
						
					}

				});
		
		return fila;
	}



	/**
	 * View holder for one booking row, kept in the row's tag.
	 */
	private class Elementos
	{
		TextView tv_servicio;
		TextView tv_precio;
		TextView tv_fecha;
		TextView tv_empleado;
		
		
		Button btn_eliminar;

	}




}
