/*
 * Builds one timeline row for a single post and fills it from that post's data. getView inflates
 * the row layout only when no recycled view is given, and keeps the child views in a ViewHolder0
 * stored as the view's tag. crear_cuadro then writes the title, description, date and avatar into
 * those cached views. The author text color depends on the municipality id saved in preferences.
 * The avatar is either loaded from its address or replaced by a default image.
 */
package com.dradaren.edialoglibs.UtilseDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.Random;

public class PostRow implements Row {

	Context context;
	Random random = new Random();
	int randomType = random.nextInt(4);
	private final int droidRed = Color.parseColor("#B40404");
	private final int droidGreen = Color.parseColor("#0B3B17");
	private final int droidLila = Color.parseColor("#A901DB");
	private final int droidYellow = Color.parseColor("#FFBF00");
	private final int droidBlue = Color.parseColor("#5882FA");
	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	

	public PostRow( LayoutInflater inflater,  ObjMuro cDatos, Context contexto) {
		this.cDatos = cDatos;
		this.inflater = inflater;
		context = contexto;
	}

	/**
	 * A convertView passed in must be one this class inflated, because its tag is cast to
	 * ViewHolder0; a view from another row kind would throw ClassCastException. Data is bound
	 * again on every call, so a reused view shows this post.
	 */
	@Override
	public View getView(View convertView) {

		ViewHolder0 cCuadro;

		View view;
		if (convertView == null) {	
			// Rellenar estructura
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.edialoglibs_fila_timeline_post,
					null);
			
			// The arguments follow the ViewHolder0 constructor order, where the avatar comes
			// second and the direccion view fills the sitio field.
			cCuadro = new ViewHolder0((TextView) viewGroup.findViewById(R.id.titulo),
					(ImageView) viewGroup.findViewById(R.id.avatar),
					(TextView) viewGroup.findViewById(R.id.letra),
					(ProgressBar) viewGroup.findViewById(R.id.cargar_avatar),
					(TextView) viewGroup.findViewById(R.id.fecha),
					(TextView) viewGroup.findViewById(R.id.direccion),
					(RelativeLayout) viewGroup.findViewById(R.id.layoutnormal),
					(TextView) viewGroup.findViewById(R.id.autor),
					(ImageView) viewGroup.findViewById(R.id.localizacion));

			viewGroup.setTag(cCuadro);
			view = viewGroup;
		} else {
			view = convertView;
			cCuadro = (ViewHolder0) convertView.getTag();
		}
		
		crear_cuadro(cCuadro, cDatos);
		
		
		return view;
	}

	
/**
 * Every shown text is overwritten, so nothing from an earlier post stays in a recycled row. The
 * autor view gets the post's title and the titulo view gets its description.
 */
@SuppressLint("DefaultLocale")
public void crear_cuadro(ViewHolder0 cCuadro, ObjMuro cDatos){
		
		// A null title or description clears the view, so a recycled row shows no text from an
		// earlier post.
		if (cDatos.getTitulo() != null) {
			cCuadro.autor.setText(cDatos.getTitulo());
		
		} else {
			cCuadro.autor.setText("");
		}
		if (cDatos.getDescripcion() != null) {
			cCuadro.titulo.setText(cDatos.getDescripcion());
		} else {
			cCuadro.titulo.setText("");
		}
		
		AccesoBd acceso = new AccesoBd();
		cCuadro.fecha.setText(acceso.obtener_fecha_fecha_hora(cDatos.getFecha()));
		
		cCuadro.fecha.setText(FechasUtils.obtenerFechaConHora(cDatos.getFecha()));

		// Only municipality ids "21" and "20" change the author color; for any other id the
		// layout's own color is kept.
		CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			cCuadro.autor.setTextColor(context.getResources().getColor(R.color.verde_quilicura));
		}
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			cCuadro.autor.setTextColor(context.getResources().getColor(R.color.azul_cohesal));
		}
		
	
		//Revisa si la imagen del avatar es 'NO' y depende de ello muestra imagen por defecto
		if (cDatos.getImagen() != null) {
			
			// Any value other than "no", in any letter case, is taken as an image address and
			// loaded through AQuery with memory and file caching and a target width of 200.
			if (!cDatos.getImagen().equalsIgnoreCase("no")) {
				
					cCuadro.avatar.setVisibility(View.VISIBLE);
					 AQuery aq = new AQuery(context);
				    (aq.id(cCuadro.avatar)).image(cDatos.getImagen(), true, true, 200, 0);
					
				} else {
					cCuadro.avatar
							.setImageResource(R.drawable.edialoglibs_img_no_disponible);
				}
		} else {
			cCuadro.avatar.setImageResource(R.drawable.edialoglibs_img_no_disponible);
		}
		
	}

	/**
	 * Returns 1, the ordinal of DESCRIPTION_ROW, so an adapter that mixes row kinds can hand back
	 * a matching recycled view.
	 */
	@Override
	public int getViewType() {
		return RowType.DESCRIPTION_ROW.ordinal();
	}

	/**
	 * Holds the row's child views so a recycled row can be bound again without new findViewById
	 * lookups.
	 */
	private class ViewHolder0 {

		final TextView titulo;
		final TextView letra;
		final ImageView avatar;
		final ProgressBar cargar_avatar;
		final TextView fecha;
		final TextView sitio;
		final RelativeLayout layoutnormal;
		final TextView autor;
		final ImageView localizacion;
		

		private ViewHolder0(TextView titulo, ImageView avatar, TextView letra,
				ProgressBar cargar_avatar, TextView fecha, TextView sitio,
				RelativeLayout layoutnormal, TextView autor,
				ImageView localizacion ) {
			this.titulo = titulo;
			this.letra = letra;
			this.avatar = avatar;
			this.cargar_avatar = cargar_avatar;
			this.fecha = fecha;
			this.sitio = sitio;
			this.layoutnormal = layoutnormal;
			this.autor = autor;
			this.localizacion = localizacion;
		}
	}

}
