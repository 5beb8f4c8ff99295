/*
 * Feeds a ListView with consultation categories: each row shows one ObjCateConsultas's
 * denominacion in the bold typeface from TipoLetra. The adapter reads the caller's list directly,
 * so rows follow whatever that list holds when the view is redrawn.
 */
package com.dradaren.govapp.consultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

public class AdapterCateConsultas extends BaseAdapter 
{
    Context context;
    ArrayList<ObjCateConsultas> listaCate;

    public AdapterCateConsultas(ArrayList<ObjCateConsultas> listaCate,Context context) 
    {
        this.listaCate = listaCate;
        this.context=context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// A row is inflated only when the list has none to recycle; a recycled view already has
    	// the layout, so only the typeface and text are set again.
    	if( convertView == null )
		{
    		LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = v.inflate(R.layout.govapps_item_lista_cate_consultas, null);
		}
		
		TipoLetra fuente = new TipoLetra(context);
		
        TextView tv_titulo = (TextView) convertView.findViewById(R.id.tv_denomi);
		tv_titulo.setTypeface(fuente.sansation_bold());
		tv_titulo.setText(listaCate.get(position).getDenominacion());
		
        return convertView;
    }

}
