/*
 * Builds the list row for one widget entry, showing its title and description and reusing a
 * recycled view through a ViewHolder tag. The click listener turns the numeric tipo into a
 * destination. News replaces the fragment in R.id.contenedor through Cnavegar, events are fetched
 * through Dame_Evento, and tourist sites and the restaurant, spa, shop and delivery places open
 * through Utils. Like SocialRow, each instance serves the single ObjMuro given to its constructor.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.noticias.NoticiaDetalle;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Evento;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

/** Clase representante de un Row de tipo Widget */
public class WidgetRow implements Row {

	/**
	 * The ObjMuro passed here is the one every bind and every click reads.
	 */
	public WidgetRow(LayoutInflater inflater, ObjMuro cDatos, Activity activity, FragmentManager fragment_manager) {
		super();
		this.inflater = inflater;
		this.cDatos = cDatos;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
	}

	CPreferencias cp;
	String  id_usuario, action;
	Utils objAcceso = new Utils();
	private final LayoutInflater inflater;
	ObjMuro cDatos;
	Activity activity;
	FragmentManager fragment_manager;
	Handler handler;
	ViewHolder cCuadro;
	Cnavegar objCnavegar = new Cnavegar();

	@Override
	public int getViewType() {
		// The ordinal separates widget rows from other row types for view recycling.
		return RowType.WIDGET_ROW.ordinal();
	}

	/**
	 * Immutable holder for the three views that are bound, filled once when the row is inflated.
	 */
	private class ViewHolder {

		final TextView descripcion, titulo;
		final LinearLayout marco2;

		private ViewHolder(TextView descripcion, TextView titulo, LinearLayout marco2) {
			super();
			this.descripcion = descripcion;
			this.titulo = titulo;
			this.marco2 = marco2;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(View convertView) {

		if (convertView == null) {
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.fila_timeline_widget, null);

			cCuadro = new ViewHolder((TextView) row.findViewById(R.id.descripcion), (TextView) row.findViewById(R.id.titulo), (LinearLayout) row.findViewById(R.id.marco2));

			// The holder is stored in the tag, so a recycled convertView must come from this class
			// for the cast below to work.
			row.setTag(cCuadro);
			convertView = row;
		} else {
			cCuadro = (ViewHolder) convertView.getTag();
		}

		cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

		cCuadro.descripcion.setText(cDatos.getDescripcion());
		cCuadro.titulo.setText(cDatos.getTitulo());

		// Replaced on each bind, so the click acts on the entry bound last to this view.
		cCuadro.marco2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Utils utils= new Utils();

				// Abre el detalle según el tipo de origen del elemento
				switch (Integer.parseInt(cDatos.getTipo())) {
				case Enumerados.WIDGET_NOTICIAS:
					NoticiaDetalle noticiaDetalle = new NoticiaDetalle(cDatos.getId(), 0, null);
					// The detail fragment replaces whatever is in R.id.contenedor, under the tag
					// "NoticiaDetalle".
					objCnavegar.CambiarFragmento(R.id.contenedor, noticiaDetalle, "NoticiaDetalle", fragment_manager);
					break;

				case Enumerados.WIDGET_EVENTOS:
					 // The event id is passed as a string, and obtenerDetalle starts fetching the
					 // detail.
					 Dame_Evento dame = new Dame_Evento(activity, String.valueOf(cDatos.getId()), 0);
                     dame.obtenerDetalle();
					break;

				case Enumerados.WIDGET_TURISMO:
					 utils.abrirSitioTuristico (activity, cDatos.getId());
					break;

				case Enumerados.WIDGET_RESTAURANTE:
				case Enumerados.WIDGET_SPA:
				case Enumerados.WIDGET_TIENDA:
				case Enumerados.WIDGET_DELIVERY:
					 // All four place types share one path, differing only by id, with
					 // DAMESITIO_SITIO as the lookup kind.
					 utils.abrirSitio(activity, cDatos.getId(), Enumerados.DAMESITIO_SITIO);
					break;
				}
			}
		});
		return (convertView);
	}
}
