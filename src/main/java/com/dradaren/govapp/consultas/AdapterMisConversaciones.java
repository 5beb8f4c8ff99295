/*
 * Feeds a ListView of conversations, one ObjMisConversaciones per row, setting its name, message
 * text and date, all in the bold typeface from TipoLetra. Positions index straight into the list
 * passed to the constructor, which is stored by reference rather than copied.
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

public class AdapterMisConversaciones extends BaseAdapter 
{
    Context context;
    ArrayList<ObjMisConversaciones> listaConver;

    public AdapterMisConversaciones(ArrayList<ObjMisConversaciones> listaConver,Context context) 
    {
        this.listaConver = listaConver;
        this.context=context;
    }
    @Override
    public int getCount() {
        return listaConver.size();
    }

    @Override
    public Object getItem(int position) {
        return listaConver.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// Inflation happens only when no view is offered for reuse; every call still rewrites the
    	// three texts because a recycled row carries another conversation's values.
    	if( convertView == null )
		{
    		LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = v.inflate(R.layout.govapps_item_lista_conversaciones, null);
		}
		
		TipoLetra fuente = new TipoLetra(context);
		
        TextView tv_titulo = (TextView) convertView.findViewById(R.id.titulo);
		tv_titulo.setTypeface(fuente.sansation_bold());
		tv_titulo.setText(listaConver.get(position).getNombre());
		
		TextView tv_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
		tv_descripcion.setTypeface(fuente.sansation_bold());
		tv_descripcion.setText(listaConver.get(position).getMensaje());
		
		TextView tv_fecha = (TextView) convertView.findViewById(R.id.fecha);
		tv_fecha.setTypeface(fuente.sansation_bold());
		// getFecha() is shown as the raw string, with no formatting.
		tv_fecha.setText(listaConver.get(position).getFecha());
		
        return convertView;
    }

}
