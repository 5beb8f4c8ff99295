/*
 * Feeds a list of ObjMuro comments to a ListView, one row per item in list order. getView builds
 * each row from fila_comentarios, using the description as the comment text, the title as the
 * author, a relative date from getDaysAgo and the avatar image. The list is held by reference and
 * can be swapped with setListaSitios.
 */
package com.dradaren.smallshilibs.herramientas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.objetos.ObjMuro;

import java.util.ArrayList;

public class ComentariosAdapter extends BaseAdapter {

	private ArrayList<ObjMuro> listaRecursos;
	private Context context;
	Elementos elementoFila;	

	public ComentariosAdapter(ArrayList<ObjMuro> listaRecursos, Context context) {
		super();
		this.listaRecursos = listaRecursos;
		this.context = context;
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
		// Row ids are just positions, so they shift if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so no views from an
		// earlier row carry over.
		View v = inflater.inflate(R.layout.fila_comentarios, null);	


		// Overwritten on each call; it only groups this row's views while they are filled.
		elementoFila = new Elementos();

		Utils utils = new Utils();

		elementoFila.titulo = (TextView)  v.findViewById(R.id.titulo);

		elementoFila.autor = (TextView)  v.findViewById(R.id.autor);
		elementoFila.fecha = (TextView)  v.findViewById(R.id.fecha);
		elementoFila.avatar = (ImageView)  v.findViewById(R.id.avatar);

		elementoFila.titulo.setText(listaRecursos.get(position).getDescripcion());

		elementoFila.autor.setText(listaRecursos.get(position).getTitulo());
		// The stored int date is turned into an elapsed-time label by Utils.getDaysAgo.
		elementoFila.fecha.setText(utils.getDaysAgo(listaRecursos.get(position).getFecha()));
		AQuery aq=new AQuery(v);

		// An empty or "no" image shows the placeholder; any other value is loaded as a URL with
		// memory and file caching at a target width of 200 px.
		if (listaRecursos.get(position).getImagen().equalsIgnoreCase("")||listaRecursos.get(position).getImagen().equalsIgnoreCase("no")) {
			aq.id(elementoFila.avatar).image(R.drawable.img_amarillo);
		}else {
			aq.id(elementoFila.avatar).image(listaRecursos.get(position).getImagen(), true, true,200, 0);
		}
	

		return v;
	}
	private class Elementos{
		TextView titulo;
		TextView autor;
		TextView fecha;

		ImageView avatar;

	}

}
