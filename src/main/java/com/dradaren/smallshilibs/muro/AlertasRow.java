/*
 * Builds and binds one alert row for a list adapter that works with Row objects. getView inflates
 * the layout once and keeps a ViewHolder in its tag, then reuses that holder when a view is
 * recycled. crear_cuadro fills the title, address, map image and date from the ObjMuro, then calls
 * escuchadores to attach the comment, map and recommend handlers. getViewType returns the
 * ALERTAS_ROW ordinal so the adapter can tell this layout apart from other row types.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.alertas.MapaAlerta;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

public class AlertasRow implements Row {

	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	private final Activity activity;
	ControlMuro control;
	Handler handler;
	/**
	 * Set from the item's coordinates scaled by 1E6, and only when they are positive.
	 */
	Double latitude;
	Double longitude;
	Utils acceso = new Utils();
	ViewGroup itemView;
	FragmentManager fragment_manager;


	public AlertasRow(LayoutInflater inflater, ObjMuro cDatos, Activity activity, FragmentManager fragment_manager) {
		super();
		this.cDatos = cDatos;
		this.inflater = inflater;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
	}

	/*
	Metodo que genera las vistas de cada una de las filas
	*/
	@Override
	public View getView(View convertView) {

		View view;
		ViewHolder holder;

		// With no view to recycle, the layout is inflated and its holder stored in the tag; a
		// recycled view must carry a ViewHolder from this layout, or the cast fails.
		if (convertView == null) {
			itemView = (ViewGroup) inflater.inflate(R.layout.fila_timeline_alertas, null);
			holder = new ViewHolder((TextView) itemView.findViewById(R.id.mensaje), (TextView) itemView.findViewById(R.id.fecha),
					(TextView) itemView.findViewById(R.id.titulo),(ImageView) itemView.findViewById(R.id.mapa),(TextView) itemView.findViewById(R.id.direccion),
					(RelativeLayout) itemView.findViewById(R.id.compartir),(RelativeLayout) itemView.findViewById(R.id.comentarios), (RelativeLayout)itemView.findViewById(R.id.borde2));

			itemView.setTag(holder);
			view = itemView;
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on both paths, because a recycled view still shows the previous row's data.
		crear_cuadro(holder, this.cDatos);

		return view;
	}

	@SuppressLint("DefaultLocale")
	public void crear_cuadro(ViewHolder holder, final ObjMuro cDatos) {
		// A null title skips both branches and leaves the view's previous text in place.
		if (cDatos.getTitulo() != null && cDatos.getTitulo().length() > 0) {
			// Capitalises the first letter, so "incendio" becomes "Incendio". An empty title
			// shows as empty.
			String entero = cDatos.getTitulo().substring(0, 1).toUpperCase();
			entero += cDatos.getTitulo().substring(1);
			holder.titulo.setText(entero);
		} else if (cDatos.getTitulo() != null) {
			holder.titulo.setText("");
		}

		// A null address likewise leaves a recycled view's old text.
		if (cDatos.getSitio() != null) {
			holder.direccion.setText(cDatos.getSitio());
		}

		// Scaling turns degrees into millionths, so 40.4168 becomes 40416800.0. Zero or negative
		// values, such as western longitudes, leave the field at its earlier value or null.
		if (cDatos.getLatitud() > 0) {
			latitude = cDatos.getLatitud();
			latitude = latitude * 1E6;
		} 
		if (cDatos.getLongitud() > 0) {
			longitude = cDatos.getLongitud();
			longitude = longitude * 1E6;			
		} 

		AQuery aq = new AQuery(activity);
		// A non-empty URL is loaded through AQuery with memory and file caching and a fade-in;
		// otherwise the mapa_no_disponible drawable is shown.
		if (cDatos.getImagen()!= null && !cDatos.getImagen().equalsIgnoreCase("")) {
			aq.id(holder.mapa).image(cDatos.getImagen(), true, true, 0, 0, null, AQuery.FADE_IN);
		} else {
			aq.id(holder.mapa).image(R.drawable.mapa_no_disponible);
		} 
		holder.fecha.setText(FechasUtils.obtenerFechaConHora(cDatos.getFecha()));

		// Handlers are set again on every bind, so a recycled view acts on this row's item.
		escuchadores(holder);

	}
	private void escuchadores(ViewHolder holder) {
		holder.comentar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the comments for this alert, passing its id as text along with the
				// COMENTARIO_ALERTA type.
				acceso.abrir_comentarios(activity, String.valueOf(cDatos.getId()), Enumerados.COMENTARIO_ALERTA, activity.getString(R.string.alerta), cDatos.getTitulo(), cDatos.getImagen());			}
		});
		
		holder.borde2.setOnClickListener(new View.OnClickListener() {
		

			@Override
			public void onClick(View v) {
				Cnavegar objNavegar = new Cnavegar();
				// Replaces the fragment in R.id.contenedor with this alert's map, under the tag
				// "MapaAlerta".
				MapaAlerta afrm = new MapaAlerta(cDatos, fragment_manager);
				objNavegar.CambiarFragmento(R.id.contenedor, afrm, "MapaAlerta", fragment_manager);
			}
		});
		
		holder.recomendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPreferencias cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);			
				DatosUsuario datosUsuario = new DatosUsuario();
				datosUsuario.setAllPreferences(cp.getAllPreferences());
				// The shared text joins the raw, uncapitalised title, the place and the formatted
				// date, as in "incendio en Plaza Mayor el " followed by the date; the user's
				// stored preferences go along as DatosUsuario.
				new Recomendar(activity, cDatos.getTitulo(), cDatos.getTitulo()+" en "+cDatos.getSitio()+ " el " +FechasUtils.obtenerFechaConHora(cDatos.getFecha()), cDatos.getImagen(), (cDatos.getId()+""), datosUsuario, cp.getString(MisPreferencias.URLEncabezado));
			}
		});
	}

	@Override
	public int getViewType() {

		return RowType.ALERTAS_ROW.ordinal();
	}

	private class ViewHolder {
		final TextView fecha;
		final TextView titulo;
		final ImageView mapa;
		final TextView direccion;
		final RelativeLayout recomendar;
		final RelativeLayout comentar;
		final RelativeLayout borde2;

		private ViewHolder(TextView comentario, TextView fecha, TextView titulo,
				ImageView mapa, TextView direccion, RelativeLayout recomendar,
				RelativeLayout comentar, RelativeLayout borde2) {
			super();
			this.fecha = fecha;
			this.titulo = titulo;
			this.mapa = mapa;
			this.direccion = direccion;
			this.recomendar = recomendar;
			this.comentar = comentar;
			this.borde2 = borde2;
		}
	}	
}
