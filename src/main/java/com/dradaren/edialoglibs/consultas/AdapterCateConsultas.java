/*
 * Shows each consultation category as one list row with its name in a bold typeface. getView
 * inflates the row layout only when no recycled view is supplied. It then sets the typeface and
 * text on every call, so a reused row always shows the category at its position. Item ids are
 * positions, and the list given to the constructor is read directly rather than copied.
 */
package com.dradaren.edialoglibs.consultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.edialoglibs.R;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class AdapterCateConsultas  extends BaseAdapter

{
	//VARIABLES
	Context context;
	ArrayList<ObjCateConsultas> listaCate;
	
	public AdapterCateConsultas(ArrayList<ObjCateConsultas> lista, Context c ) 
	{
		this.listaCate = lista;
		this.context = c;
	}
	
	@Override
	public int getCount() {
		return this.listaCate.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listaCate.get(position);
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
			convertView = inflater.inflate(R.layout.edialoglibs_item_lista_cate_consultas, null);
		}
		
		
		
		// Typeface and text are set on every call because a recycled row still holds the values of
		// its previous position.
		TipoLetra fuente = new TipoLetra();
		TextView tv_titulo = (TextView) convertView.findViewById(R.id.tv_denomi);
		tv_titulo.setTypeface(fuente.sansation_bold(context));
		tv_titulo.setText(listaCate.get(position).getDenominacion());
		return  convertView;
	}

}
