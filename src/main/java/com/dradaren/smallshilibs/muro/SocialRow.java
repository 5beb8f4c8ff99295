/*
 * Builds the list row for one social post held in an ObjMuro, reusing a recycled view when the
 * list passes one in. getView fills the title, author, date and description, loads the first post
 * image through AQuery, and picks a Twitter icon when tipo is "4" and a Facebook icon for anything
 * else. It also attaches a click listener that opens the post in the installed app, or sends the
 * user to the Play Store through Utils when the app is missing. launchFacebook only builds the
 * Facebook intent for that listener.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

/** Clase representante de un Row de tipo Social */
public class SocialRow implements Row {

	/**
	 * The ObjMuro given here is the only data getView reads, so each SocialRow stands for exactly
	 * one post.
	 */
	public SocialRow(LayoutInflater inflater, ObjMuro cDatos, Activity activity, FragmentManager fragment_manager) {
		super();
		this.inflater = inflater;
		this.obj = cDatos;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
	}

	CPreferencias cp;
	String  id_usuario, action;
	Utils objAcceso = new Utils();
	private final LayoutInflater inflater;
	ObjMuro obj;
	Activity activity;
	FragmentManager fragment_manager;
	Handler handler;
	/**
	 * Reassigned on every getView call, so it always points at the holder of the view bound last.
	 */
	Elementos elem;
	Cnavegar objCnavegar = new Cnavegar();

	@Override
	public int getViewType() {
		// The ordinal lets the adapter keep social rows apart from other row types when recycling;
		// reordering RowType changes this number.
		return RowType.SOCIAL_ROW.ordinal();
	}

	/** Estructura de los elementos del row */
	private class Elementos {
		/**
		 * View references are looked up once per inflation and kept here, so a recycled row skips
		 * findViewById.
		 */
		TextView titulo, autor, fecha, descripcion;
		ImageView img_fotoPost, img_avatar;
		ImageView img_tipo;
		RelativeLayout marco;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(View convertView) {
		// Creamos el elemento si no existe
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fila_timeline_social, null);
			elem = new Elementos();
			elem.titulo = (TextView) convertView.findViewById(R.id.tv_titulo);
			elem.autor = (TextView) convertView.findViewById(R.id.tv_autor);
			elem.fecha = (TextView) convertView.findViewById(R.id.tv_fecha);
			elem.descripcion = (TextView) convertView.findViewById(R.id.tv_descripcion);
			elem.img_fotoPost = (ImageView) convertView.findViewById(R.id.img_fotoPost);
			elem.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			elem.img_tipo = (ImageView) convertView.findViewById(R.id.img_tipo);
			elem.marco = (RelativeLayout) convertView.findViewById(R.id.marco);
			// The holder travels in the tag, so a convertView handed back later must have been
			// built by this class or the cast in the else branch throws.
			convertView.setTag(elem);
		} else {
			// recojo de memoria
			elem = (Elementos) convertView.getTag();
		}

		// Null fields are set to an empty string so that a recycled view never shows text left
		// over from the previous post.
		if (obj.getTitulo() != null)
			elem.titulo.setText(obj.getTitulo());
		else
			elem.titulo.setText("");
		if (obj.getDescripcion() != null)
			elem.descripcion.setText(obj.getDescripcion());
		else
			elem.descripcion.setText("");
		if (obj.getAutor() != null)
			elem.autor.setText(obj.getAutor());
		else
			elem.autor.setText("");
		// Only a positive fecha is formatted. Zero or less clears the field.
		if (obj.getFecha() > 0) {
			elem.fecha.setText(FechasUtils.obtenerFechaEvento(obj.getFecha()));
		} else {
			elem.fecha.setText("");
		}

		AQuery aq = new AQuery(activity);

		// An empty getImagenes() or a null first entry falls back to the placeholder image.
		if (obj.getImagenes().size() > 0 && obj.getImagenes().get(0) != null) {
			// Loads the first URL with memory and file caching, no target width or fallback image,
			// and a fade-in animation.
			aq.id(elem.img_fotoPost).image(obj.getImagenes().get(0), true, true, 0, 0, null, AQuery.FADE_IN);
		} else {
			aq.id(elem.img_fotoPost).image(R.drawable.img_no_disponible);
		}

		elem.img_avatar.setVisibility(View.GONE); // en social no aparece

		// getTipo must not be null; only "4" (in any case) selects Twitter, and every other value
		// is treated as Facebook.
		if (obj.getTipo().equalsIgnoreCase("4")) {
			aq.id(elem.img_tipo).image(R.drawable.btn_twitter);
		} else {
			aq.id(elem.img_tipo).image(R.drawable.btn_facebook);
		}

		// A new listener replaces the old one on each bind, so a click always opens the post bound
		// last to this view.
		elem.marco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goSocial = null;
				if (obj.getTipo().equalsIgnoreCase("4")) {
					Log.v("SocialRow,id_twitter", obj.getIdTwitter());
					if (Utils.isInstalled("com.twitter.android", activity)) {
						goSocial = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://status?status_id=" + obj.getIdTwitter()));
						activity.startActivity(goSocial);
					} else
						Utils.goGooglePlayStore("com.twitter.android", "Twitter", activity);
				} else {
					if (Utils.isInstalled("com.facebook.katana", activity)) {
						// The link opens the profile from getIdFacebook, not a single post.
						goSocial = launchFacebook(obj);
						activity.startActivity(goSocial);
					} else
						Utils.goGooglePlayStore("com.facebook.katana", "Facebook", activity);
				}
			}
		});

		return (convertView);
	}

	/**
	 * Lanzar facebook con Uri
	 * 
	 * @param post
	 */
	private Intent launchFacebook(ObjMuro post) {
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("fb://profile/" + post.getIdFacebook()));
		} catch (Exception e) {
		}
		return intent;
	}

}
