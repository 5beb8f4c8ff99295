/*
 * Renders one ObjMuro event as a timeline row and wires up its buttons. getView inflates the
 * layout or reuses a recycled view, keeping child views in a ViewHolder0 tag. It then reads
 * ID_USUARIO and ID_MUNICIPIO from preferences and hands the holder and the event to crear_cuadro.
 * crear_cuadro fills the title, the description, a date line with the site in bold, and a photo, a
 * default drawable or a gallery backed by ImageAdapter and mThumbIds. It also sets the like
 * colours and count, and attaches listeners that open comments, toggle likes through
 * MeGustaController, open DetalleEvento and share through Recomendar.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.GestureDetector;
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
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
import com.dradaren.sitiosmallshi.sitios.DetalleEvento;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

/**
 * Implements Row so it can sit in a list with mixed row types, and OnItemSelectedListener so it
 * can serve as its own gallery's listener.
 */
public class EventoSitioRow implements Row, AdapterView.OnItemSelectedListener{
	/**
	 * Each row object wraps one ObjMuro. The like handler writes the new state back into it, so
	 * the state survives a rebind.
	 */
	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	private final Activity activity;
	ViewGroup viewGroup2;
	int position;
	private GestureDetector detector_imagenes;
	Cnavegar objCnavegar = new Cnavegar();
	/**
	 * crear_cuadro declares its own local Utils, so the click listeners use that one and not this
	 * field.
	 */
	Utils acceso = new Utils();
	FragmentManager fragment_manager;

	CPreferencias cp;
	Handler handler;

	/**
	 * Refreshed from preferences on every getView. The like listener reads the field when clicked,
	 * so it gets the value from the latest bind.
	 */
	String id_usuario,id_municipio;
	/**
	 * Colours for the like-off and like-on states. MeGustaController gets its colours from
	 * resources instead.
	 */
	int gris = Color.parseColor("#808080");
	int naranja = Color.parseColor("#FFA800");
	String action;
	/**
	 * Filled only when the event has more than one image. ImageAdapter reads it, so it must be set
	 * before the gallery asks for a count.
	 */
	ArrayList<String> mThumbIds;


	public EventoSitioRow(LayoutInflater inflater, ObjMuro cDatos,
								   Activity activity, FragmentManager fragment_manager, Handler handler) {
		this.cDatos = cDatos;
		this.inflater = inflater;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
		this.handler = handler;
		cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
	}

	@Override
	public View getView(View convertView2) {
		ViewHolder0 cCuadro;
		View view = convertView2;

		// Inflated without a parent. The children are found once and stored in the ViewHolder0
		// tag, so reused views skip the lookups.
		if (convertView2 == null) {

			viewGroup2 = (ViewGroup) inflater.inflate(
					R.layout.sitiosmallshi_fila_timeline_muro, null);
			cCuadro = new ViewHolder0(
					(TextView) viewGroup2.findViewById(R.id.titulo),
					(TextView) viewGroup2.findViewById(R.id.texto),
					(TextView) viewGroup2.findViewById(R.id.fecha),
					(Gallery) viewGroup2.findViewById(R.id.gallery),
					(ImageView) viewGroup2.findViewById(R.id.fotito),
					(ImageView) viewGroup2.findViewById(R.id.avatar),
					(RelativeLayout) viewGroup2.findViewById(R.id.relative_avatar),
					(TextView) viewGroup2.findViewById(R.id.letra),
					(RelativeLayout) viewGroup2.findViewById(R.id.relative_edialog),
					(RelativeLayout) viewGroup2.findViewById(R.id.compartir),
					(RelativeLayout) viewGroup2.findViewById(R.id.comentarios),
					(RelativeLayout) viewGroup2.findViewById(R.id.megusta),
					(RelativeLayout) viewGroup2.findViewById(R.id.marco2),
					(ImageView) viewGroup2.findViewById(R.id.puntos),
					(RelativeLayout) viewGroup2.findViewById(R.id.linea_abajo),
					(TextView) viewGroup2.findViewById(R.id.ngusta),
					(ImageView) viewGroup2.findViewById(R.id.icono_megusta),
					(ImageView) viewGroup2.findViewById(R.id.icono_comentario),
					(ImageView) viewGroup2.findViewById(R.id.icono_compartir),
					(TextView) viewGroup2.findViewById(R.id.texto_megusta),
					(ProgressBar) viewGroup2.findViewById(R.id.cargando)
			);
			viewGroup2.setTag(cCuadro);
			view = viewGroup2;
		}
		else {
			// A reused view must come from this row type, because its tag is cast to ViewHolder0.
			// This depends on the list matching views by getViewType.
			cCuadro = (ViewHolder0) convertView2.getTag();
		}
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);

		crear_cuadro(cCuadro, cDatos);
		return (view);
	}

	/**
	 * Binds every field of the row and attaches new listeners on each call, replacing any left
	 * from a previous item.
	 */
	public void crear_cuadro(final ViewHolder0 cMuro, final ObjMuro cDatos) {

		AQuery aq = new AQuery(activity);
		aq.id(cMuro.titulo).text(cDatos.getTitulo());
		aq.id(cMuro.texto).text(cDatos.getDescripcion());
		final Utils acceso = new Utils();

		aq.id(cMuro.fecha).text(FechasUtils.obtenerFechaConHora(cDatos.getFecha()));


		cMuro.relative_edialog.setVisibility(View.GONE);
		String tmp_fecha;

		// A value of 1 marks an all-day event and gives the date without the time. Any other value
		// goes through obtenerFechaFormatoEntero.
		if (cDatos.getIstodoeldia()==1) {
			tmp_fecha = FechasUtils.obtenerFechaSinHora(cDatos.getFecha());
		}else{
			tmp_fecha = FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha());
		}

		// cMuro.avatar is the relative_avatar layout, because the constructor call passes that
		// layout in the avatar position.
		cMuro.avatar.setBackgroundResource(R.drawable.img_desc_evento);
		// With a date string D and site S the markup is "D en <b>S</b>", so only the site name is
		// bold. The SPANNABLE buffer keeps that styling.
		String html = tmp_fecha+" en "+"<b>"+cDatos.getSitio()+"</b>";
		cMuro.fecha.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

		cMuro.letra.setVisibility(View.GONE);

		// More than one image shows the gallery and the dots. Exactly one image loads getImagen()
		// into the single photo. No images, or a null list, falls back to a drawable chosen by
		// subtipo.
		if (cDatos.getImagenes() != null && cDatos.getImagenes().size() > 1){

			// A copy, so ImageAdapter's count does not follow later changes to the event's list. A
			// new adapter is built on every bind.
			mThumbIds = new ArrayList<String>(cDatos.getImagenes());
			cMuro.foto.setVisibility(View.GONE);
			cMuro.puntos.setVisibility(View.VISIBLE);
			cMuro.gallery.setVisibility(View.VISIBLE);

			cMuro.gallery.setAdapter(new ImageAdapter(activity));
			cMuro.gallery.setOnItemSelectedListener(this);

		}else{
			cMuro.puntos.setVisibility(View.GONE);
			cMuro.foto.setVisibility(View.VISIBLE);
			cMuro.gallery.setVisibility(View.GONE);
			if (cDatos.getImagenes() != null && cDatos.getImagenes().size() == 1) {

				aq.id(cMuro.foto).image(cDatos.getImagen(), true, true, 500, 0);

			} else {
				// Subtypes 0 and 1 use the same drawable. A subtype outside 0 to 3 sets no image
				// here.
				if (cDatos.getSubtipo() == 0) {

					aq.id(cMuro.foto).image(R.drawable.img_evento_cultura_pre);

				}

				if (cDatos.getSubtipo() == 1) {

					aq.id(cMuro.foto).image(R.drawable.img_evento_cultura_pre);
				}

				if (cDatos.getSubtipo() == 2) {

					aq.id(cMuro.foto).image(R.drawable.img_evento_deporte_pre);
				}

				if (cDatos.getSubtipo() == 3) {

					aq.id(cMuro.foto).image(R.drawable.img_evento_ocio_pre);
				}
			}
		}

		cMuro.comentarios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Comments open only when getTipo_entero() is 9. The first entry of getImagenes()
				// is passed; with no images "no" is passed, and Comentarios shows its placeholder.
				if (cDatos.getTipo_entero() == 9) {
					String primera_imagen = (cDatos.getImagenes() != null && !cDatos.getImagenes().isEmpty()) ? cDatos.getImagenes().get(0) : "no";
					acceso.abrir_comentarios(activity, String.valueOf(cDatos.getId()), Enumerados.COMENTARIO_AGENDA, activity.getString(R.string.evento_agenda), cDatos.getTitulo(), primera_imagen);
				}

			}
		});

		// The colour and icon follow getIlike: 0 gives grey and any other value gives orange.
		if (cDatos.getIlike() == 0) {

			cMuro.ngusta.setTextColor(gris);
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
			cMuro.texto_megusta.setTextColor(gris);

		} else {

			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
			cMuro.ngusta.setTextColor(naranja);
			cMuro.texto_megusta.setTextColor(naranja);

		}

		// A count of 3 shows "(3)". A count of zero or less hides the text, but INVISIBLE keeps
		// its space in the layout.
		if (cDatos.getNgusta() > 0) {
			cMuro.ngusta.setText("("+cDatos.getNgusta()+")");
			cMuro.ngusta.setVisibility(View.VISIBLE);
		} else {
			cMuro.ngusta.setVisibility(View.INVISIBLE);
		}

		cMuro.megusta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The state flips on the ObjMuro and on screen before any request is made. It
				// stays flipped even when there is no connection.
				if (cDatos.getIlike() == 0) {

					cMuro.texto_megusta.setTextColor(naranja);
					cMuro.ngusta.setTextColor(naranja);
					action ="newMegusta";
					cDatos.setIlike(1);
					cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);

				} else {

					cMuro.texto_megusta.setTextColor(gris);
					cMuro.ngusta.setTextColor(gris);
					action ="delMegusta";
					cDatos.setIlike(0);
					cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
				}

				if (acceso.ComprobarConexion(activity)) {

					// The URL is the URLEncabezado preference followed by
					// "admin/apirest/like/update". The controller also receives the count, label,
					// icon and progress views, plus both colours and both drawables.
					MeGustaController meGustaController = new MeGustaController(activity,cMuro.ngusta, cMuro.texto_megusta, cMuro.icono_megusta, cMuro.cargando,
							id_usuario, String.valueOf(cDatos.getId()), String.valueOf(Enumerados.MEGUSTA_EVENTOS_NEGOCIO), cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlMegusta,
							activity.getResources().getColor(R.color.naranja_smallshi),activity.getResources().getColor(R.color.gris_smallshi),
							R.drawable.btn_icono_me_gusta_naranja,R.drawable.btn_icono_me_gusta_gris);

					meGustaController.llamarMegustaController();
				} else {
					acceso.mostrarMensaje(activity,
							"comprobar_conexion");
				}
			}
		});

		cMuro.marco2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The whole ObjMuro is sent as an extra, so it must be Serializable or Parcelable.
				// The result comes back to the activity with request code 1.
				Intent intent1 = new Intent(activity, DetalleEvento.class);
				intent1.putExtra("evento", cDatos);
				intent1.putExtra("tipo_megusta", Enumerados.MEGUSTA_EVENTOS_NEGOCIO);
				activity.startActivityForResult(intent1, 1);

			}
		});

		cMuro.compartir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				DatosUsuario datosUsuario = new DatosUsuario();
				datosUsuario.setAllPreferences(cp.getAllPreferences());

				// The share text reads, for example, "Concert en Plaza el <date and time>", built
				// from the title, the site and the formatted date.
				new Recomendar(
						activity,
						cDatos.getTitulo(),
						cDatos.getTitulo() + " en " + cDatos.getSitio()
								+ " el "
								+ FechasUtils.obtenerFechaConHora(cDatos.getFecha()),
						cDatos.getImagen(), String.valueOf(cDatos.getId()),
						datosUsuario,cp.getString(MisPreferencias.URLEncabezado));
			}
		});



	}

	/**
	 * The RowType ordinal tells the list which recycled views belong to this layout, so reordering
	 * RowType changes this number.
	 */
	@Override
	public int getViewType() {
		return RowType.EVENTOS_SITIO_ROW.ordinal();
	}

	/**
	 * Selecting a gallery item triggers nothing, since both callbacks are empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class ViewHolder0 {
		final TextView titulo, texto, fecha, letra, ngusta,texto_megusta;
		final Gallery gallery;
		final ImageView  avatar_foto, foto,puntos,icono_megusta,icono_comentario,icono_compartir;
		final RelativeLayout avatar, relative_edialog, compartir, comentarios,megusta,marco2,linea_abajo;
		final ProgressBar cargando;

		private ViewHolder0(TextView titulo, TextView texto, TextView fecha,
							Gallery gallery, ImageView foto,ImageView avatar_foto, RelativeLayout avatar,
							TextView letra, RelativeLayout relative_edialog,
							RelativeLayout compartir, RelativeLayout comentarios,RelativeLayout megusta,
							RelativeLayout marco2,ImageView puntos,RelativeLayout linea_abajo,TextView ngusta,ImageView icono_megusta,
							ImageView icono_comentario,ImageView icono_compartir,TextView texto_megusta,ProgressBar cargando) {
			super();

			this.cargando = cargando;
			this.icono_compartir = icono_compartir;
			this.texto_megusta = texto_megusta;
			this.icono_comentario = icono_comentario;
			this.icono_megusta = icono_megusta;
			this.titulo = titulo;
			this.texto = texto;
			this.fecha = fecha;
			this.gallery = gallery;
			this.foto = foto;
			this.avatar_foto = avatar_foto;
			this.avatar = avatar;
			this.letra = letra;
			this.relative_edialog = relative_edialog;
			this.compartir = compartir;
			this.comentarios = comentarios;
			this.megusta = megusta;
			this.marco2 = marco2;
			this.puntos = puntos;
			this.linea_abajo = linea_abajo;
			this.ngusta = ngusta;

		}

	}

	/**
	 * Supplies mThumbIds to the gallery. getItem and getItemId both return the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mThumbIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			// Builds a new ImageView on every call, ignoring convertView. The image loads with
			// caching at a target width of 200 and is cropped to fill its gallery cell.
			ImageView i = new ImageView(mContext);

			AQuery aq = new AQuery(mContext);

			aq.id(i).image(mThumbIds.get(position), true, true, 200, 0);

			i.setAdjustViewBounds(true);

			i.setScaleType(ImageView.ScaleType.CENTER_CROP);
			i.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			return i;

		}
	}
}
