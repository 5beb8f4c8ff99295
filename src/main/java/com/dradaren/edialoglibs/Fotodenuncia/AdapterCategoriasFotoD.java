/*
 * Supplies rows to an AdapterView from ObjCategoriaFotoD items, showing each one's denominacion in
 * the sansation_bold typeface. The adapter keeps the caller's list itself, not a copy, so count
 * and rows follow later changes to that list once the widget refreshes.
 */
package com.dradaren.edialoglibs.Fotodenuncia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.edialoglibs.R;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class AdapterCategoriasFotoD extends BaseAdapter {

	Context context;
	ArrayList<ObjCategoriaFotoD> listaCate;

	public AdapterCategoriasFotoD(ArrayList<ObjCategoriaFotoD> listaCate, Context context) {
		this.listaCate = listaCate;
		this.context = context;

	}

	@Override
	public int getCount() {
		return listaCate.size();
	}

	@Override
	public Object getItem(int position) {
		return listaCate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent only when no recycled view is given; text and font are set
			// on every call so a reused row shows the current item.
			view = inflater.inflate(R.layout.edialoglibs_item_lista_cate_fotode, null);
		}
		
		TipoLetra fuente=new TipoLetra();
		TextView tv_titulo= (TextView)view.findViewById(R.id.titulo);
		tv_titulo.setTypeface(fuente.sansation_bold(context));
		tv_titulo.setText(listaCate.get(position).getDenominacion());
	
		return view;
	}

}
