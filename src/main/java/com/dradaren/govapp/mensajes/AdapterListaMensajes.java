/*
 * Renders each ObjMensajes as one list row. The row shows two bold titles, the process description
 * and the case number, and an envelope icon picked from the message state. Views are recycled
 * through convertView, and fonts and texts are reapplied on every call.
 */
package com.dradaren.govapp.mensajes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;

import java.util.ArrayList;

public class AdapterListaMensajes extends BaseAdapter {

	private ArrayList<ObjMensajes> listaMensajes;
	private Context context;

	public AdapterListaMensajes(ArrayList<ObjMensajes> listaMensajes,
			Context context) {
		this.listaMensajes = listaMensajes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaMensajes.size();
	}

	@Override
	public Object getItem(int position) {
		return listaMensajes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater v = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v
					.inflate(R.layout.govapps_item_lista_mensajes, null);
		}
		TipoLetra fuente = new TipoLetra(context);
		TextView titulo1 = (TextView) convertView.findViewById(R.id.tv_titulo1);
		titulo1.setTypeface(fuente.sansation_bold());

		TextView titulo2 = (TextView) convertView.findViewById(R.id.tv_titulo2);
		titulo2.setTypeface(fuente.sansation_bold());

		titulo1.setText(listaMensajes.get(position).getDsProcess());
		titulo2.setText(listaMensajes.get(position).getNumExpediente());

		ImageView img_mensaje = (ImageView) convertView
				.findViewById(R.id.img_mensaje);

		// The comparison ignores case, so "new" and "NEW" both get the closed envelope. Any other
		// state gets the open one.
		if (listaMensajes.get(position).getEstadoMensaje()
				.equalsIgnoreCase("new")) {
			img_mensaje
					.setImageResource(R.drawable.govapps_img_sobre_cerrado);
		} else {
			img_mensaje
					.setImageResource(R.drawable.govapps_img_sobre_abierto);
		}
		return convertView;
	}
}
