/*
 * Supplies a ListView with one row per thread (ObjHiloFotoD). Each row shows the author, denuncia
 * text, formatted date and address in bold type. It also shows a photo loaded with AQuery, or
 * hides the photo and its border when foto is "NO". The views are looked up with findViewById on
 * every getView call, and every row field is set again, so a recycled row keeps nothing from its
 * earlier position.
 */
package com.dradaren.govapp.Fotodenuncia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.Utils;

import java.util.ArrayList;

public class AdapterHiloFotoD extends BaseAdapter{
	//propieades de Adapter
	ArrayList <ObjHiloFotoD> listaH;	//lista de hilos
	Context context;					//instance of context view
	
	/**
	 * Keeps a reference to the caller's list, not a copy.
	 */
	public AdapterHiloFotoD(ArrayList <ObjHiloFotoD> listaH, Context context) {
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
		// The row id is simply the position in listaH.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation happens only when there is no recycled row to reuse.
		if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.govapps_item_lista_hilo_fotode, null);
        }
		
		//DEFINICION DE VARIABLES-------------------------------------------------------------------
		TipoLetra fuente = new TipoLetra(context);
		TextView tv_autor, tv_fecha, tv_direccion, tv_titulo;
		ImageView img_fotoD;
		RelativeLayout rl_borde;
		
		//SET VARIABLES-----------------------------------------------------------------------------
		
		tv_autor = (TextView) convertView.findViewById(R.id.autor);				//textview autor del hilo
		tv_autor.setTypeface(fuente.sansation_bold());							//tipo letra negrita
		tv_fecha = (TextView) convertView.findViewById(R.id.fecha);				//textview de fecha
		tv_fecha.setTypeface(fuente.sansation_bold());							//tipo letra negrita
		tv_direccion = (TextView) convertView.findViewById(R.id.direccion);		//textview direccion
		tv_direccion.setTypeface(fuente.sansation_bold());						//tipo letra negrita
		
		//Bloque item-------------------------------------------------------------------------------
		tv_titulo = (TextView) convertView.findViewById(R.id.titulo);			//textviewt de comentario de la foto
		tv_titulo.setTypeface(fuente.sansation_bold());							//tipo letra negrita
		img_fotoD = (ImageView) convertView.findViewById(R.id.fotito);			//imagen
		rl_borde = (RelativeLayout) convertView.findViewById(R.id.borde);		//borde
		
		//SETEAR VALORES
		//Bloque--------------------------------------------------------------------------------
		tv_autor.setText(listaH.get(position).getAutor());
		tv_titulo.setText(listaH.get(position).getDenuncia());
		// fecha must hold a decimal integer that fits in an int, such as "1400000000", before
		// Utils.obtener_fecha_fecha_hora turns it into the shown text. Otherwise Integer.valueOf
		// throws NumberFormatException and the row cannot be drawn.
		tv_fecha.setText(Utils.obtener_fecha_fecha_hora(Integer.valueOf(listaH.get(position).getFecha())));
		tv_direccion.setText(listaH.get(position).getDireccion());
		
		//IMG-----------------------------------------------------------------------------------
		if(listaH.get(position).getFoto().equalsIgnoreCase("NO")){
			// The check ignores case, so "no" also hides the photo. GONE, unlike INVISIBLE, takes
			// away the space the photo and border would use.
			img_fotoD.setVisibility(View.GONE);		//GONE para evitar el borde
			rl_borde.setVisibility(View.GONE);	
		}else{
			// Visibility must be set back explicitly, because a recycled row may have been hidden
			// by an earlier "NO" item.
			img_fotoD.setVisibility(View.VISIBLE);
			rl_borde.setVisibility(View.VISIBLE);
			// A new AQuery is bound to this row's view on every call.
			AQuery aq = new AQuery(convertView);	//para la carga directa de la iamgen
	        // The photo is loaded from foto with both memory and file caching enabled. It is
	        // scaled to a target width of 200, and fallback resource id 0 is used.
	        aq.id(img_fotoD).image(listaH.get(position).getFoto(), true, true, 200, 0);
		}
			
		return convertView;
	}
}
