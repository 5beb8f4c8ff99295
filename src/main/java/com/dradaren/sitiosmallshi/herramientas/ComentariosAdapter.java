/*
 * Supplies the comment rows: each ObjMuro shows its description as the comment text, its title as
 * the author, its date as relative text from Utils.getDaysAgo, and its avatar. Every getView call
 * inflates a new row and ignores convertView. elementoFila only holds the views of the row built
 * last.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;

import java.util.ArrayList;

public class ComentariosAdapter extends BaseAdapter {

	Elementos elementoFila;
	/**
	 * Holds the caller's list as given. setListaSitios replaces it, but the ListView sees the
	 * change only after notifyDataSetChanged.
	 */
	private ArrayList<ObjMuro> listaRecursos;
	private Context context;

	public ComentariosAdapter(ArrayList<ObjMuro> listaSitios, Context context) {
		this.listaRecursos = listaSitios;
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

	public int getCount() {
		return listaRecursos.size();
	}

	public Object getItem(int position) {
		return listaRecursos.get(position);
	}

	/**
	 * The row id is the position itself.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater v = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View fila = v.inflate(R.layout.sitiosmallshi_fila_comentarios, null);

		elementoFila = new Elementos();

		Utils utils = new Utils();

		//referenciar controles
		elementoFila.titulo = (TextView) fila.findViewById(R.id.titulo);
		elementoFila.autor = (TextView) fila.findViewById(R.id.autor);
		elementoFila.fecha = (TextView) fila.findViewById(R.id.fecha);
		elementoFila.avatar = (ImageView) fila.findViewById(R.id.avatar);

		//settear controles
		elementoFila.titulo.setText(listaRecursos.get(position).getDescripcion());
		elementoFila.autor.setText(listaRecursos.get(position).getTitulo());
		elementoFila.fecha.setText(utils.getDaysAgo(listaRecursos.get(position).getFecha()));

		AQuery aq = new AQuery(fila);
		//poner imagen
		if (!listaRecursos.get(position).getImagen().equalsIgnoreCase("")
				&& !listaRecursos.get(position).getImagen().equalsIgnoreCase("no")) {

			aq.id(elementoFila.avatar).image(listaRecursos.get(position).getImagen(), true, true, 200, 0);

		} else
			aq.id(elementoFila.avatar).image(R.drawable.img_no_disponible);

		//retornar la fila
		return fila;
	}

	/**
	 * Holds the views of one row while getView fills it.
	 */
	private class Elementos {
		TextView titulo,autor,fecha;
		ImageView avatar;

	}

}
