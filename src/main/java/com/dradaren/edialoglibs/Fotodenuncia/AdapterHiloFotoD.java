/*
 * Turns ObjHiloFotoD items into list rows with author, title, a date-and-address line and an
 * optional photo loaded by AQuery. getView reuses recycled rows, so each call rewrites every field
 * it shows, including photo visibility. The author colour depends on a municipality id read from
 * preferences.
 */
package com.dradaren.edialoglibs.Fotodenuncia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class AdapterHiloFotoD extends BaseAdapter {

	Context context;
	ArrayList<ObjHiloFotoD> listaH;

	public AdapterHiloFotoD(ArrayList<ObjHiloFotoD> listaH, Context context) {
		this.listaH = listaH;
		this.context = context;

	}

	@Override
	public int getCount() {
		return listaH.size();
	}

	@Override
	public Object getItem(int position) {
		return listaH.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.edialoglibs_item_lista_hilo_fotode, null);
		}
		TipoLetra fuente=new TipoLetra();
		TextView tv_autor = (TextView) view.findViewById(R.id.autor);
		TextView tv_fecha = (TextView) view.findViewById(R.id.fecha);
		TextView tv_titulo = (TextView) view.findViewById(R.id.titulo);
		ImageView img_fotoD = (ImageView) view.findViewById(R.id.fotito);
		RelativeLayout rl_borde=(RelativeLayout)view.findViewById(R.id.borde);
		tv_autor.setText(listaH.get(position).getAutor());
		tv_titulo.setText(listaH.get(position).getDenuncia());
		// getFecha must hold a decimal integer, or Integer.valueOf throws NumberFormatException;
		// the formatted date is then joined to the address with " en ".
		tv_fecha.setText(FechasUtils.obtenerFechaConHora(Integer.valueOf(listaH.get(position).getFecha())) + " en " + listaH.get(position).getDireccion());

		// A photo value of "NO", in any letter case, hides both image and border; any other value
		// is passed to AQuery as the image URL.
		if (listaH.get(position).getFoto().equalsIgnoreCase("NO")) {
			img_fotoD.setVisibility(View.GONE);
			rl_borde.setVisibility(View.GONE);

		} else {

			// Visibility is reset here because a recycled row may have been hidden by an earlier
			// item without a photo.
			img_fotoD.setVisibility(View.VISIBLE);
			rl_borde.setVisibility(View.VISIBLE);
			AQuery aq = new AQuery(view);
			aq.id(img_fotoD).image(listaH.get(position).getFoto(), true, true, 200, 0);

		}
		//cambios por municipio
		CPreferencias cp=new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		// Only ids "21" and "20" change the author colour; any other id leaves the row's existing
		// colour.
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			tv_autor.setTextColor(context.getResources().getColor(R.color.verde_quilicura));
		}
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")){
			tv_autor.setTextColor(context.getResources().getColor(R.color.azul_cohesal));

		}


		return view;
	}

}
