/*
 * List adapter that shows ObjMuro items in rows whose layout and slide-in direction alternate. The
 * constructor numbers every item from 1. getView then reads that number's parity to pick between
 * two row layouts and their matching animations, sets the title and description, and loads the
 * image through AQuery or shows a placeholder. Row layouts depend on the item and not on the view
 * being recycled.
 */
package com.dradaren.smallshilibs.herramientas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.CustomImageView;

import java.util.ArrayList;

public class AdapterListadosAnimacion extends BaseAdapter{
	private ArrayList<ObjMuro> listaRecursos;
	private Context context;
	Utils utils;
	
	public AdapterListadosAnimacion(ArrayList<ObjMuro> listaSitios,Context context){
		this.listaRecursos = listaSitios;
		this.context = context;
		utils = new Utils();
		// The numbering writes into the ObjMuro objects themselves. A list set later through
		// setListaSitios is not renumbered, so its items keep whatever numbers they already carry.
		setearNforAdapter();
	}
	
	public ArrayList<ObjMuro> getListaSitios() {
		return listaRecursos;
	}

	public void setListaSitios(ArrayList<ObjMuro> listaSitios) {
		this.listaRecursos = listaSitios;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return listaRecursos.size();
	}

	@Override
	public Object getItem(int position) {
		return listaRecursos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Numera los elementos desde 1 para alternar el diseño de cada fila
	private void setearNforAdapter(){
		// Example: positions 0, 1, 2 get the numbers 1, 2, 3. Position 1 is therefore the first
		// even row. An empty list leaves the loop without any work.
		for(int i=0;i<listaRecursos.size();i++){
			listaRecursos.get(i).setnForAdapter(i+1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		Animation animacion = null;
		TextView  tv_titulo = null;
		TextView  tv_texto = null;
		CustomImageView img_foto = null;
		LinearLayout ll_contenedor = null;
		
		if(view == null)
		{
			// Even numbers use item_lista_guia_1 with the right-side transition, and odd numbers
			// use item_lista_guia_2 with the left-side one. Position 0, numbered 1, gets guia_2.
			if(listaRecursos.get(position).getnForAdapter()%2==0){
				view 	= LayoutInflater.from(context).inflate(R.layout.item_lista_guia_1, parent,false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_derecha_in);
			}else{
				view 	= LayoutInflater.from(context).inflate(R.layout.item_lista_guia_2, parent,false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_izquierda_in);
			}
			
			tv_titulo    		= (TextView) view.findViewById(R.id.tv_titulo);
			tv_texto 			= (TextView) view.findViewById(R.id.tv_texto);
			img_foto 			= (CustomImageView) view.findViewById(R.id.img_foto);				
			ll_contenedor		= (LinearLayout) view.findViewById(R.id.ll_contenedor);
			
			//Para almacenar en caché las vistas en la fila
			view.setTag(R.id.tv_titulo,tv_titulo);
			view.setTag(R.id.tv_texto,tv_texto);
			view.setTag(R.id.img_foto,img_foto);

		}
		else
		{
			// A recycled row is not reused as it is. A new row of the right parity is inflated,
			// because the old view may hold the other layout.
			if(listaRecursos.get(position).getnForAdapter()%2==0){
				view 	= LayoutInflater.from(context).inflate(R.layout.item_lista_guia_1, parent,false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_derecha_in);
			}else{
				view 	= LayoutInflater.from(context).inflate(R.layout.item_lista_guia_2, parent,false);
				animacion = AnimationUtils.loadAnimation(context, R.anim.transi_izquierda_in);
			}
			
			tv_titulo    		= (TextView) view.findViewById(R.id.tv_titulo);
			tv_texto 			= (TextView) view.findViewById(R.id.tv_texto);
			img_foto 			= (CustomImageView) view.findViewById(R.id.img_foto);				
			ll_contenedor		= (LinearLayout) view.findViewById(R.id.ll_contenedor);		
		}
		
		tv_titulo.setText(listaRecursos.get(position).getTitulo());
		tv_texto.setText(listaRecursos.get(position).getDescripcion());
				
		// Each bind builds its own AQuery bound to the row just returned.
		AQuery aq = new AQuery(view);
		// A missing address, or the text "no" in any letter case, shows the unavailable-image
		// drawable instead of starting a download.
		if(listaRecursos.get(position).getImagen()==null || listaRecursos.get(position).getImagen().equalsIgnoreCase("no")){
			img_foto.setBackgroundResource(R.drawable.img_no_disponible);
		}else{
			aq.id(img_foto).image(listaRecursos.get(position).getImagen(), true, true, 200, 0);
		}
				
		//Asignamos animacion a la vista
		ll_contenedor.setAnimation(animacion);
		return view;
	}

	
}
