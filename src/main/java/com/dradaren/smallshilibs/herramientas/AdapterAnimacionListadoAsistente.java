/*
 * List adapter that shows ObjMuro items as animated rows with a title, a description and an image.
 * getView recycles row views through a ViewHolder stored in the view tag. On each bind it starts
 * new animations and fills the image either from a drawable resource or from a remote address
 * through AQuery. The list can be swapped with setListaSitios, and getCount reads its current
 * size.
 */
package com.dradaren.smallshilibs.herramientas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.objetos.ObjMuro;

import java.util.ArrayList;

public class AdapterAnimacionListadoAsistente extends BaseAdapter{

	private ArrayList<ObjMuro> listaRecursos;
	private Context context;
	
	/**
	 * A single AQuery instance, built from the adapter's context, serves the image loads for every
	 * row.
	 */
	AQuery aq ;
	
	public AdapterAnimacionListadoAsistente(ArrayList<ObjMuro> listaSitios,Context context){
		this.listaRecursos = listaSitios;
		this.context = context;
		
		//craamos el objeto aquery
		aq = new AQuery(context); 
		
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
		// The row id is just the position, so it shifts whenever the list changes order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewH= null;
		
		// A new row is inflated only when the list has no recycled view to offer, and its child
		// views are looked up once and cached in the tag.
		if(convertView == null)
		{
			
			viewH 		= new ViewHolder();
			convertView 	= LayoutInflater.from(context).inflate(R.layout.fila_listado_asistente, parent,false);

			viewH.tv_titulo    		= (TextView) convertView.findViewById(R.id.titulo);
			viewH.tv_subtitulo 		= (TextView) convertView.findViewById(R.id.subtitulo);
			viewH.relative_efecto 	= (RelativeLayout) convertView.findViewById(R.id.relative_efecto);
			viewH.imagen 			= (ImageView) convertView.findViewById(R.id.imagen);					
			viewH.superior			= (ImageView) convertView.findViewById(R.id.superior);
			viewH.inferior			= (ImageView) convertView.findViewById(R.id.inferior);
			
			//Para almacenar en caché el ViewHolder en la vista
			convertView.setTag(viewH);

		}
		else
		{
			//Usamos el objeto que se obtiene desde setTag
			viewH = (ViewHolder) convertView.getTag();
		}
		
		//Cargamos las animaciones.	
		Animation animacion = AnimationUtils.loadAnimation(context, R.anim.fade_in_titulo);
		// Animations are loaded again on every bind, so no two rows share one Animation object and
		// its timing state.
		Animation animacion_inferior = AnimationUtils.loadAnimation(context, R.anim.mover_inferior);
		Animation animacion_superior = AnimationUtils.loadAnimation(context, R.anim.mover_superior);
				
		viewH.tv_titulo.setText(listaRecursos.get(position).getTitulo());
		viewH.tv_subtitulo.setText(listaRecursos.get(position).getDescripcion());
		
		//Asignamos animacion a la vista
		viewH.inferior.setAnimation(animacion_inferior);
		viewH.superior.setAnimation(animacion_superior);
		viewH.relative_efecto.setAnimation(animacion);
		
		
		// A positive drawable id wins over the remote image. Clearing the AQuery target first
		// replaces whatever image a recycled row still shows with the local resource.
		if(listaRecursos.get(position).getImagen_int()> 0){
			aq.id(viewH.imagen).clear();
			viewH.imagen.setBackgroundResource(listaRecursos.get(position).getImagen_int());
		}
		else{
			// Resetting the background to 0 removes any resource left by a recycled row before the
			// remote image loads. The load caches in memory and on file, at a target width of 200.
			viewH.imagen.setBackgroundResource(0);
			//obtenemos la imagen
			aq.id(viewH.imagen).image(listaRecursos.get(position).getImagen(), true, true, 200, 0);
		}
				
		return convertView;
	}

	//Clase interna en donde definimos cada una de los atributos de esta vista personalizada
	public class ViewHolder{
		TextView  tv_titulo;
		TextView  tv_subtitulo;
		RelativeLayout relative_efecto;
		ImageView imagen;
		ImageView superior;
		ImageView inferior;
	}
	
	
}
