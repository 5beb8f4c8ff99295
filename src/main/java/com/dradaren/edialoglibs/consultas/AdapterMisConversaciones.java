/*
 * Lists the user's conversations, one row each with name, message and date, all in a bold
 * typeface. getView inflates the row layout only when no recycled view is given, then rewrites
 * every field, so a reused row shows the conversation at its position. The date is shown as the
 * raw string it holds, and its color follows the municipality id saved in preferences. Ids are
 * positions.
 */
package com.dradaren.edialoglibs.consultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class AdapterMisConversaciones extends BaseAdapter

{
	//VARIABLES
	Context context;
	ArrayList<ObjMisConversaciones> listaConver;
	
	public AdapterMisConversaciones(ArrayList<ObjMisConversaciones> lista, Context c ) 
	{
		this.listaConver = lista;
		this.context = c;
	}
	
	@Override
	public int getCount() {
		return this.listaConver.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listaConver.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.edialoglibs_item_lista_conversaciones, null);
		}
		
		
		
		TipoLetra fuente = new TipoLetra();
		TextView tv_titulo = (TextView) convertView.findViewById(R.id.titulo);
		tv_titulo.setTypeface(fuente.sansation_bold(context));
		tv_titulo.setText(listaConver.get(position).getNombre());
		
		TextView tv_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
		tv_descripcion.setTypeface(fuente.sansation_bold(context));
		tv_descripcion.setText(listaConver.get(position).getMensaje());
		
		TextView tv_fecha = (TextView) convertView.findViewById(R.id.fecha);
		tv_fecha.setTypeface(fuente.sansation_bold(context));
		// Unlike in the message adapter, the date is not parsed here, so any string is shown as it
		// is.
		tv_fecha.setText(listaConver.get(position).getFecha());
		
		// Only ids "21" and "20" recolor the date; for any other id the layout's color is kept.
		CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			tv_fecha.setTextColor(context.getResources().getColor(R.color.verde_quilicura));
		}
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			tv_fecha.setTextColor(context.getResources().getColor(R.color.azul_cohesal));
		}
		
		return  convertView;
	}

}
