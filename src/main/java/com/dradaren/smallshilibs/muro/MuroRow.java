/*
 * Builds and binds one row of a wall or timeline list for four kinds of entry: agenda event,
 * meetup, news item and e-dialog. getView inflates the row layout or reuses a recycled one through
 * a view holder kept in the view's tag, and reads the user id from preferences. It then calls
 * crear_cuadro, which fills text, like state, date and images according to the entry's getTipoMuro
 * value, and escuchadores, which attaches the click handlers. State shared between these steps
 * lives in fields: tipo_megusta and mThumbIds are set while binding and read later by the like
 * handler and by ImageAdapter, so getView has to run before any click or gallery draw.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.noticias.NoticiaDetalle;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

/**
 * Row implementation for a single ObjMuro entry; it also acts as the gallery's selection listener,
 * whose callbacks do nothing.
 */
public class MuroRow implements Row, AdapterView.OnItemSelectedListener {

	/**
	 * The entry shown by this row, fixed at construction and read again by every click handler at
	 * click time.
	 */
	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	private final Activity activity;
	/**
	 * Image URLs for the gallery, filled only when an agenda entry has more than one image;
	 * ImageAdapter reads its size and items, so the adapter must not be used before this is set.
	 */
	ArrayList<String> mThumbIds;
	AQuery aq;
	FragmentManager fragment_manager;
	String id_usuario, id_municipio;
	/**
	 * position is passed to abrir_evento when the row frame is tapped; tipo_megusta is chosen per
	 * entry type in crear_cuadro and sent with the like request.
	 */
	int position, tipo_megusta;
	Cnavegar objCnavegar = new Cnavegar();
	Utils acceso = new Utils();
	boolean crear_imagen;
	int tipo_agenda_muro;
	CPreferencias cp;

	public MuroRow(LayoutInflater inflater, ObjMuro cDatos, Activity activity,
			FragmentManager fragment_manager, int position, boolean crear_imagen, int tipo_agenda_muro) {
		this.cDatos = cDatos;
		this.inflater = inflater;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
		this.position = position;
		this.crear_imagen = crear_imagen;
		this.tipo_agenda_muro = tipo_agenda_muro;
		// Preferences are opened once per row and later supply the user id and the server URL
		// prefix.
		cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
	}

	@Override
	public View getView(View convertView) {
		View row = convertView;
		final Elementos cMuro;
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child view is looked up once into a holder. Otherwise the holder stored in the tag
		// is reused, which avoids repeated findViewById calls.
		if (row == null) {
			row = (ViewGroup) inflater.inflate(R.layout.fila_timeline_muro,
					null);
			cMuro = new Elementos();
			cMuro.titulo = (TextView) row.findViewById(R.id.titulo);
			cMuro.texto = (TextView) row.findViewById(R.id.texto);
			cMuro.fecha = (TextView) row.findViewById(R.id.fecha);
			cMuro.ngusta = (TextView) row.findViewById(R.id.ngusta);
			cMuro.texto_megusta = (TextView) row
					.findViewById(R.id.texto_megusta);
			cMuro.gallery = (Gallery) row.findViewById(R.id.gallery);
			cMuro.fotito = (ImageView) row.findViewById(R.id.fotito);
			cMuro.avatar = (ImageView) row.findViewById(R.id.avatar);
			cMuro.puntos = (ImageView) row.findViewById(R.id.puntos);
			cMuro.icono_megusta = (ImageView) row
					.findViewById(R.id.icono_megusta);
			cMuro.relative_avatar = (RelativeLayout) row
					.findViewById(R.id.relative_avatar);
			cMuro.relative_edialog = (RelativeLayout) row
					.findViewById(R.id.relative_edialog);
			cMuro.compartir = (RelativeLayout) row.findViewById(R.id.compartir);
			cMuro.comentarios = (RelativeLayout) row
					.findViewById(R.id.comentarios);
			cMuro.megusta = (RelativeLayout) row.findViewById(R.id.megusta);
			cMuro.cargando = (ProgressBar) row.findViewById(R.id.cargando);
			cMuro.estado = (TextView) row.findViewById(R.id.estado);
			cMuro.marco2 = (RelativeLayout) row.findViewById(R.id.marco2);
			// Storing the holder in the tag is what lets the reuse branch below recover it.
			row.setTag(cMuro);
		} else {
			cMuro = (Elementos) row.getTag();
		}
		// Read on every bind so the like handler sends the current user id.
		id_usuario = cp
				.getString(MisPreferencias.ID_USUARIO);
		id_municipio = cp
				.getString(MisPreferencias.ID_MUNICIPIO);

		crear_cuadro(cMuro, cDatos);

		return row;
	}

	/*
	 * Aparecerá dependiendo del tipo de cuadro que nos lleguen a la hora de
	 * extraer los datos
	 */

	public void crear_cuadro(Elementos cMuro, ObjMuro cDatos) {
		String html;
		AQuery aq = new AQuery(activity);
		// A missing title and the literal text "null" are treated alike and blanked, so a recycled
		// row never keeps an old title.
		if (cDatos.getTitulo() == null
				|| cDatos.getTitulo().equalsIgnoreCase("null"))
			aq.id(cMuro.titulo).text("");
		else
			aq.id(cMuro.titulo).text(cDatos.getTitulo());

		if (cDatos.getDescripcion() == null
				|| cDatos.getDescripcion().equalsIgnoreCase("null"))
			aq.id(cMuro.texto).text("");
		else
			aq.id(cMuro.texto).text(cDatos.getDescripcion());

		// getIlike 0 paints the icon and both like texts gray; any other value paints them orange.
		if (cDatos.getIlike() == 0) {
			cMuro.ngusta.setTextColor(activity.getResources().getColor(
					R.color.gris_smallshi));
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(
					R.color.gris_smallshi));
		} else {
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
			cMuro.ngusta.setTextColor(activity.getResources().getColor(
					R.color.naranja_smallshi));
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(
					R.color.naranja_smallshi));
		}
		// The count shows only when positive, e.g. 3 becomes "(3)". Zero hides it with INVISIBLE,
		// which keeps its space in the layout.
		if (cDatos.getNgusta() > 0) {
			cMuro.ngusta.setText("(" + cDatos.getNgusta() + ")");
			cMuro.ngusta.setVisibility(View.VISIBLE);
		} else
			cMuro.ngusta.setVisibility(View.INVISIBLE);

		// Listeners are attached before the switch below sets tipo_megusta. This works because the
		// like handler reads the field when clicked, not when attached.
		escuchadores(cMuro);
		String tmp_fecha;
		switch (cDatos.getTipoMuro()) {
		/*
		 * Va dirigido a los eventos de la agenda del municipio
		 */
		case Enumerados.MURO_ELEMENTO_AGENDA:
			cMuro.comentarios.setVisibility(View.VISIBLE);
			tipo_megusta = Enumerados.MEGUSTA_EVENTOS;
			cMuro.relative_edialog.setVisibility(View.GONE);
			cMuro.avatar.setBackgroundResource(R.drawable.img_evento);
			// All-day events (getIstodoeldia equal to 1) show the date without time.
			if (cDatos.getIstodoeldia() == 1)
				tmp_fecha = FechasUtils.obtenerFechaSinHora(cDatos.getFecha());
			else
				tmp_fecha = FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha());
			cMuro.fecha.setText(tmp_fecha);

			if (cDatos.getImagenes() != null
					&& cDatos.getImagenes().size() > 0) {
				// con una sola imagen se muestra directamente; con varias, en la galería
				if (cDatos.getImagenes().size() == 1) {
					// AQuery loads the URL using memory and file caches, down-sampled to a target
					// width of 300, with no fallback image.
					aq.id(cMuro.fotito).image(cDatos.getImagenes().get(0), true, true, 300, 0);
					cMuro.puntos.setVisibility(View.GONE);
					cMuro.fotito.setVisibility(View.VISIBLE);
					cMuro.gallery.setVisibility(View.GONE);
				}
					// With two or more images the gallery replaces the single picture, and the
					// page dots are shown.
					if (cDatos.getImagenes().size() > 1) {
					// Copied into the field that ImageAdapter reads.
					mThumbIds = new ArrayList<String>(cDatos.getImagenes());
					aq.id(cMuro.fotito).image(cDatos.getImagen(), true, true, 200, 0);

					cMuro.fotito.setVisibility(View.GONE);
					cMuro.puntos.setVisibility(View.VISIBLE);
					cMuro.gallery.setVisibility(View.VISIBLE);
					cMuro.gallery.setAdapter(new ImageAdapter(activity));
					cMuro.gallery.setOnItemSelectedListener(this);
				}
			} else {
				cMuro.puntos.setVisibility(View.GONE);
				cMuro.fotito.setVisibility(View.VISIBLE);
				cMuro.gallery.setVisibility(View.GONE);
				// Without images, the placeholder depends on the subtipo: 1, 2 and 3 each pick one
				// image, and any other value falls back to the same one as 3.
				if (cDatos.getSubtipo() == 1)
					aq.id(cMuro.fotito).image(R.drawable.img_evento_cultura_pre);
				else if (cDatos.getSubtipo() == 2)
					aq.id(cMuro.fotito).image(R.drawable.img_evento_deporte_pre);
				else if (cDatos.getSubtipo() == 3)
					aq.id(cMuro.fotito).image(R.drawable.img_evento_ocio_pre);
				else
					aq.id(cMuro.fotito).image(R.drawable.img_evento_ocio_pre);
			}
			break;
		/*
		 * Va dirigido a las quedadas de la agenda del municipio
		 */
		case Enumerados.MURO_ELEMENTO_QUEDADA:
			tipo_megusta = Enumerados.MEGUSTA_QUEDADA;
			cMuro.comentarios.setVisibility(View.VISIBLE);
			cMuro.avatar.setBackgroundResource(R.drawable.img_evento);
			// The address is wrapped in bold tags and the string is parsed by Html.fromHtml, so
			// the date text is set as a spannable.
			html = FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha()) + " en " + "<b>" + cDatos.getDireccion() + "</b>";
			cMuro.fecha.setText(Html.fromHtml(html),
					TextView.BufferType.SPANNABLE);
			cMuro.puntos.setVisibility(View.GONE);
			cMuro.fotito.setVisibility(View.VISIBLE);
			cMuro.gallery.setVisibility(View.GONE);
			// Image fallback order: the first element of the list, then the single getImagen URL,
			// then a placeholder.
			if (cDatos.getImagenes() != null && cDatos.getImagenes().size() > 0)
				aq.id(cMuro.fotito).image(cDatos.getImagenes().get(0), true,
						true, 300, 0);
			else if (cDatos.getImagen() != null)
				aq.id(cMuro.fotito).image(cDatos.getImagen(), true, true, 300, 0);
			else 
				aq.id(cMuro.fotito).image(R.drawable.img_evento_ocio_pre);
			cMuro.relative_edialog.setVisibility(View.GONE);
			break;
			
		/*
		 * Va dirigido a las noticias del muncipio
		 */
		case Enumerados.MURO_ELEMENTO_NOTICIAS:
			tipo_megusta = Enumerados.MEGUSTA_NOTICIAS;
			cMuro.puntos.setVisibility(View.GONE);
			cMuro.fotito.setVisibility(View.VISIBLE);
			cMuro.gallery.setVisibility(View.GONE);
			cMuro.comentarios.setVisibility(View.VISIBLE);
			tmp_fecha = FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha());

			cMuro.fecha.setText(tmp_fecha);
			cMuro.avatar.setBackgroundResource(R.drawable.img_noticias_icono);
			// The first image is skipped if it is null or equals "no" in any letter case; in that
			// case the news placeholder is used.
			if (cDatos.getImagenes() != null && cDatos.getImagenes().size() > 0
					&& cDatos.getImagenes().get(0) != null
					&& !cDatos.getImagenes().get(0).equalsIgnoreCase("no")) {
				aq.id(cMuro.fotito).image(cDatos.getImagenes().get(0), true,
						true, 300, 0);
			} else {
				aq.id(cMuro.fotito).image(R.drawable.img_news_pre);
			}
			cMuro.relative_edialog.setVisibility(View.GONE);
			break;
		// E-dialog entries hide the comments button, always use the same placeholder picture, and
		// show the status panel.
		case Enumerados.MURO_ELEMENTO_EDIALOG:
			tipo_megusta = Enumerados.MEGUSTA_EDIALOGS;
			cMuro.comentarios.setVisibility(View.GONE);
			cMuro.puntos.setVisibility(View.GONE);
			cMuro.fotito.setVisibility(View.VISIBLE);
			cMuro.gallery.setVisibility(View.GONE);
			cMuro.avatar.setBackgroundResource(R.drawable.img_edialogo);
			aq.id(cMuro.fotito).image(R.drawable.img_edialogo_pre);
			cMuro.relative_edialog.setVisibility(View.VISIBLE);
			// States 1 to 4 map to the published, voting, closed and resolved strings. Any other
			// value leaves estado untouched, so a recycled row may still show text from an earlier
			// entry.
			switch (cDatos.getEstado()) {
			case 1:
				cMuro.estado.setText(activity.getString(R.string.publicada));
				break;
			case 2:
				cMuro.estado.setText(activity.getString(R.string.votacion));
				break;
			case 3:
				cMuro.estado.setText(activity.getString(R.string.cerrada));
				break;
			case 4:
				cMuro.estado.setText(activity.getString(R.string.resuelta));
				break;
			default:
				break;
			}
			break;
		// For an unknown type nothing is reset, and tipo_megusta keeps whatever value this row set
		// before.
		default:
			break;
		}
	}

	private void escuchadores(final Elementos cMuro) {
		// The like controller needs a network connection; without one only a message is shown. It
		// receives the row's views, colors and drawables, so it can update the count, icon and
		// progress bar itself, and it posts to the preferences URL prefix joined with UrlMegusta.
		cMuro.megusta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acceso.comprobarConexion(activity)) {
					/*
					 * Controlador para dar megusta
					 */
					MeGustaController meGustaController = new MeGustaController(
							activity, cMuro.ngusta, cMuro.texto_megusta,
							cMuro.icono_megusta, cMuro.cargando,
							id_usuario, String.valueOf(cDatos.getId()),
							String.valueOf(tipo_megusta), cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlMegusta,
							activity.getResources().getColor(
									R.color.naranja_smallshi),
							activity.getResources().getColor(
									R.color.gris_smallshi),
							R.drawable.btn_icono_me_gusta_naranja,
							R.drawable.btn_icono_me_gusta_gris);
					meGustaController.llamarMegustaController();
				} else
					acceso.mostrarMensaje(activity,
							"comprobar_conexion");
			}
		});
		// Tapping the row frame opens the detail view for its type. News opens by swapping a
		// NoticiaDetalle fragment into R.id.contenedor through the fragment manager.
		cMuro.marco2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (cDatos.getTipoMuro()) {
				case Enumerados.MURO_ELEMENTO_AGENDA:
					acceso.abrir_evento(activity,
							cDatos, position);
					break;
				case Enumerados.MURO_ELEMENTO_QUEDADA:
					// The trailing 0 here and the 1 used from the comments button below
					// distinguish the two ways a meetup is opened.
					acceso.abrir_quedada(activity,String.valueOf(cDatos.getId()), 0);
						break;
				case Enumerados.MURO_ELEMENTO_NOTICIAS:
					NoticiaDetalle noticiaDetalle = new NoticiaDetalle(cDatos.getId(), 0, null);
					objCnavegar.CambiarFragmento(R.id.contenedor, noticiaDetalle
							, "NoticiaDetalle", fragment_manager);
					break;
				case Enumerados.MURO_ELEMENTO_EDIALOG:
					acceso.abrirEdialog(activity,cp, 3,cDatos.getId());
					break;
				default:
					break;
				}
			}
		});

		// A gallery tap passes the tapped image index, not the row position, to abrir_evento.
		cMuro.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				acceso.abrir_evento(activity,
						cDatos, itemPosition);

			}

		});
		// Agenda and news entries open comments with their first image URL, or with "" when there
		// are none. Meetups instead open the meetup view with 1, and other types do nothing.
		cMuro.comentarios.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cDatos.getTipoMuro() == Enumerados.MURO_ELEMENTO_AGENDA) {
					// aqui va el codigo para la abertura de los comentarios
					if (cDatos.getImagenes() != null
							&& cDatos.getImagenes().size() > 0)
						acceso
								.abrir_comentarios(
										activity,
										String.valueOf(cDatos.getId()),
										Enumerados.COMENTARIO_AGENDA,
										activity.getString(R.string.evento_agenda),
										cDatos.getTitulo(), cDatos
												.getImagenes().get(0));
					else
						acceso.abrir_comentarios(activity,
								String.valueOf(cDatos.getId()),
								Enumerados.COMENTARIO_AGENDA,
								activity.getString(R.string.evento_agenda),
								cDatos.getTitulo(), "");
				}
				if (cDatos.getTipoMuro() == Enumerados.MURO_ELEMENTO_QUEDADA)
					acceso.abrir_quedada(activity,
							String.valueOf(cDatos.getId()), 1);
				if (cDatos.getTipoMuro() == Enumerados.MURO_ELEMENTO_NOTICIAS) {
					if (cDatos.getImagenes() != null
							&& cDatos.getImagenes().size() > 0)
						acceso.abrir_comentarios(activity,
								String.valueOf(cDatos.getId()),
								Enumerados.COMENTARIO_NOTICIA,
								activity.getString(R.string.noticia),
								cDatos.getTitulo(), cDatos
										.getImagenes().get(0));
					else
						acceso.abrir_comentarios(activity,
								String.valueOf(cDatos.getId()),
								Enumerados.COMENTARIO_NOTICIA,
								activity.getString(R.string.noticia),
								cDatos.getTitulo(), "");
				}
			}
		});
		// The share text is built as title + " en " + place + " el " + date with time, for example
		// "Concert en Plaza el <date>", and is sent with the entry image, the id and all user
		// preferences.
		cMuro.compartir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatosUsuario datosUsuario = new DatosUsuario();
				datosUsuario.setAllPreferences(cp.getAllPreferences());
				new Recomendar(activity,
						cDatos.getTitulo(), cDatos.getTitulo()
								+ " en " + cDatos.getSitio() + " el "
								+ FechasUtils.obtenerFechaConHora(cDatos.getFecha())
								, cDatos.getImagen(),
						String.valueOf(cDatos.getId()), datosUsuario, cp.getString(MisPreferencias.URLEncabezado));
			}
		});
	}

	@Override
	public int getViewType() {
		// Every entry reports the same view type, so the list recycles rows across entry kinds.
		// That is why each branch of crear_cuadro resets the visibilities it depends on.
		return RowType.NOTICIAS_ROW.ordinal();
	}

	/**
	 * View holder stored in the row's tag; it holds one field for every child view that
	 * crear_cuadro and escuchadores touch.
	 */
	private class Elementos {
		TextView titulo, fecha, texto, ngusta, texto_megusta, estado;
		Gallery gallery;
		ImageView fotito, avatar, puntos, icono_megusta;
		RelativeLayout relative_avatar, relative_edialog, compartir,
				comentarios, marco2, megusta;
		ProgressBar cargando;
	}

	/**
	 * Supplies gallery thumbnails from mThumbIds. Item and id are both simply the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call, because convertView is not reused; each
			// image fills the gallery cell and is cropped to it.
			ImageView i = new ImageView(mContext);
			AQuery aq = new AQuery(mContext);
			aq.id(i).image(mThumbIds.get(position), true,
					true, 200, 0);

			i.setAdjustViewBounds(true);
			i.setScaleType(ImageView.ScaleType.CENTER_CROP);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			return i;
		}
	}

	/**
	 * Gallery selection needs no action; these callbacks exist only because the listener interface
	 * requires them.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
