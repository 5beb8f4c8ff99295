package com.dradaren.govapp.UtilseDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.Utils;

/**
 * Row for one comment. It binds an ObjMuro (author, text, date) into the post layout and reports
 * itself as DESCRIPTION_ROW.
 */
public class PostRow implements Row {

	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	Context context;

	public PostRow(LayoutInflater inflater, ObjMuro cDatos, Context contexto) {
		this.cDatos = cDatos;
		this.inflater = inflater;
		context = contexto;
	}

	@Override
	public View getView(View convertView) {
		View view = convertView;
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.govapps_fila_timeline_post, null);
		}
		((TextView) view.findViewById(R.id.autor)).setText(cDatos.getTitulo());
		((TextView) view.findViewById(R.id.titulo)).setText(cDatos.getDescripcion());
		((TextView) view.findViewById(R.id.fecha)).setText(Utils.obtener_fecha_fecha_hora(cDatos.getFecha()));
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.DESCRIPTION_ROW.ordinal();
	}
}
