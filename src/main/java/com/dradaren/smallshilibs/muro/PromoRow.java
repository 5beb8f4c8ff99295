/*
 * Binds one promotion entry of a timeline list to a recycled row layout and wires its taps.
 * getView inflates the promo layout only when no view is offered for reuse, caching its child
 * views in a ViewHolder stored as the view tag; otherwise it takes the holder back from the tag.
 * Either way, crear_cuadro then fills the views from the ObjMuro given to the constructor and ends
 * by calling escuchadores to attach the click handlers. The like, share and link actions read the
 * server address and user data from the preferences store opened in the constructor.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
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
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;

public class PromoRow implements Row {
    /**
     * Helper the click handlers use to check connectivity, show messages and open site and comment
     * screens.
     */
    Utils acceso=new Utils();
    private final LayoutInflater inflater;
    /**
     * Entry shown by this row; it is fixed at construction, so each list item needs its own
     * PromoRow.
     */
    private final ObjMuro cDatos; 
	Activity activity;
	/**
	 * User id sent with each like request; the site tap handler replaces it with the value stored
	 * in preferences.
	 */
	String id_usuario;
	
	 FragmentManager fragment_manager;
	 Handler handler;
	 /**
	  * Like colors as ARGB ints, parsed once per row object: gray for not liked, orange for liked.
	  */
	 int gris=Color.parseColor("#808080");
	 int naranja=Color.parseColor("#FFA800");
   CPreferencias cp;
   ControlMuro control;
   String action;
    public PromoRow(LayoutInflater inflater, ObjMuro cDatos, 
    		Activity activity,   FragmentManager fragment_manager,Handler handler,
    		String id_usuario, ControlMuro control) {
        this.cDatos = cDatos;
        this.inflater = inflater;
        this.activity = activity;
        this.fragment_manager = fragment_manager;
        this.handler=handler;
        this.id_usuario=id_usuario;
        this.control=control;
        // Preferences opened under the app's preference name; they are read later for the server
        // URL prefix, the user id and the full set handed to sharing.
        cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
    }

    @Override
    public View getView(View convertView) {
        View view;
        ViewHolder cCuadro;
        // A non-null convertView must have come from this class's getView, because its tag is cast
        // straight to this private ViewHolder; a view from another row class would throw
        // ClassCastException.
        if(convertView==null)
        {
            // Inflated without a parent, so nothing is attached here and no parent layout params
            // are applied.
            view = inflater.inflate(R.layout.fila_timeline_promo, null);
            // Arguments are positional and many share a type, so their order must match the
            // ViewHolder constructor exactly, where sitio comes after marco2; a swap still
            // compiles but binds the wrong view.
            cCuadro = new ViewHolder
            		(
            		(TextView) view.findViewById(R.id.titulo),
            		(TextView) view.findViewById(R.id.fecha), 
                    (ImageView) view.findViewById(R.id.fotito),
                    (RelativeLayout) view.findViewById(R.id.relative_avatar),
                    (TextView) view.findViewById(R.id.letra),
                    (RelativeLayout) view.findViewById(R.id.compartir),
                    (RelativeLayout) view.findViewById(R.id.comentarios),
                    (RelativeLayout) view.findViewById(R.id.marco2),
                    (TextView) view.findViewById(R.id.sitio),
                    (RelativeLayout) view.findViewById(R.id.borde),
                    (RelativeLayout) view.findViewById(R.id.megusta),
                    (TextView) view.findViewById(R.id.ngusta),
                    (ImageView) view.findViewById(R.id.icono_megusta),
                    (TextView) view.findViewById(R.id.texto_megusta),
                    (TextView) view.findViewById(R.id.promocion_chica),
                    (ProgressBar) view.findViewById(R.id.cargando)
            );
          
            // The holder rides on the view, so later binds of a reused view skip the findViewById
            // lookups.
            view.setTag(cCuadro);
        }else{
            view=convertView;
            cCuadro=(ViewHolder)convertView.getTag();
        }
        crear_cuadro(cCuadro,cDatos);
        return view;
    }
   

    public void crear_cuadro(ViewHolder cMuro,final ObjMuro cDatos)
    {
    	RotateAnimation ranim;
    	 // A new AQuery per bind, tied to the activity, loads the image and sets the title.
    	 AQuery aq = new AQuery(activity);
		// Only the first image is used. An empty list, or a null or "no" (any case) first entry,
		// shows the default promotion drawable.
		if(cDatos.getImagenes().size()>0 && cDatos.getImagenes().get(0)!=null && !cDatos.getImagenes().get(0).equalsIgnoreCase("no"))
		{
			// Memory and file caching are on, with no target width, fallback resource or preset
			// bitmap, and the image fades in once loaded.
			aq.id(cMuro.foto).image(cDatos.getImagenes().get(0),true,true, 0, 0, null, AQuery.FADE_IN);
		
		}else{
			aq.id(cMuro.foto).image(R.drawable.img_promocion_predefinida);
		}
		
		aq.id(cMuro.titulo).text(cDatos.getTitulo());
		
		// Example: a formatted date D and site S become the HTML D en <b>S</b>, so only the site
		// name renders bold; SPANNABLE stores the styled result as a Spannable.
		String fecha_cha=FechasUtils.obtenerFechaConHora(cDatos.getFecha());
		String fecha_final=fecha_cha+" en "+"<b>"+cDatos.getSitio()+"</b>";
		cMuro.fecha.setText(Html.fromHtml(fecha_final), TextView.BufferType.SPANNABLE);
		
		// An empty or null promotion text hides both the slanted label and the avatar frame, and
		// clears the small label, which a recycled row may still hold.
		if(cDatos.getPromocion()!=null && !cDatos.getPromocion().equalsIgnoreCase(""))
        {
		cMuro.letra.setText(cDatos.getPromocion());
		cMuro.letra.setVisibility(View.VISIBLE);
		cMuro.avatar.setVisibility(View.VISIBLE);
		cMuro.promocion_chica.setText(cDatos.getPromocion());   
	    // The slanted look comes from the texto_inclinado rotation; setFillAfter keeps the end
	    // rotation once the animation finishes, otherwise the label would snap back upright.
	    ranim = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.texto_inclinado);
        ranim.setFillAfter(true);
        cMuro.letra.setAnimation(ranim);
        }else{
        	// INVISIBLE rather than GONE keeps the space the label and frame take in the layout.
        	cMuro.letra.setVisibility(View.INVISIBLE);
        	cMuro.avatar.setVisibility(View.INVISIBLE);
        	cMuro.promocion_chica.setText("");
        }
		
		// Underlines the whole site name, from index 0 to its length, so it reads as the tappable
		// link.
		SpannableString content = new SpannableString(cDatos.getSitio());
		// make the span to underline the text
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		// set the text
		cMuro.sitio.setText(content);
		
		// Any nonzero ilike value counts as liked and switches the count, icon and label to
		// orange.
		if(cDatos.getIlike()==0)
		{
			cMuro.ngusta.setTextColor(gris);
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
			cMuro.texto_megusta.setTextColor(gris);
		}else{
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
			cMuro.ngusta.setTextColor(naranja);
			cMuro.texto_megusta.setTextColor(naranja);
		}
		// Example: 3 likes shows (3); a count of zero or below hides the counter, which still
		// keeps its space.
		if(cDatos.getNgusta()>0)
		{
			cMuro.ngusta.setText("("+cDatos.getNgusta()+")");
			cMuro.ngusta.setVisibility(View.VISIBLE);
		}else{
			cMuro.ngusta.setVisibility(View.INVISIBLE);
		}
		// Handlers are re-attached on every bind because they close over this row's cDatos;
		// without this, a reused view would act on whichever entry last bound it.
		escuchadores(cMuro);
    }
    private void escuchadores(final ViewHolder cMuro)
    {
    	cMuro.megusta.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection no request is made, and mostrarMensaje is called with the
				// key comprobar_conexion instead.
				if(acceso.comprobarConexion(activity))
				{
				// The controller receives the count, label, icon and progress views, the promotion
				// id with the promotion like type, and the like URL built from the stored server
				// prefix plus UrlMegusta. It also gets the orange and gray color and icon pairs
				// for the two states.
				MeGustaController meGustaController=new MeGustaController(activity,cMuro.ngusta,cMuro.texto_megusta,
						cMuro.icono_megusta,cMuro.cargando,id_usuario,String.valueOf(cDatos.getId()),String.valueOf(Enumerados.MEGUSTA_PROMOCIONES),
						cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlMegusta,
						activity.getResources().getColor(R.color.naranja_smallshi),
						activity.getResources().getColor(R.color.gris_smallshi),
						R.drawable.btn_icono_me_gusta_naranja,
						R.drawable.btn_icono_me_gusta_gris);
				meGustaController.llamarMegustaController();
				}else{
					acceso.mostrarMensaje(activity, "comprobar_conexion");		
				}
				
			}
		});
    	
    	cMuro.sitio.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refreshes id_usuario from preferences, so later like taps on this row send the
				// stored user id rather than the one given to the constructor.
				id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
				// Opens the place by its site id, unlike the border tap below, which opens this
				// promotion by its own id.
				acceso.abrirSitio(activity,cDatos.getIdsitio() , Enumerados.DAMESITIO_SITIO);
				
			}
		});
    	
    	cMuro.comentarios.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Comments are keyed by the promotion id and the promotion comment type, along
				// with the localized promo label, the title and the entry image.
				acceso.abrir_comentarios(activity,String.valueOf(cDatos.getId()),Enumerados.COMENTARIO_PROMOCION,
						
						activity.getString(R.string.promo),cDatos.getTitulo(),
												
						cDatos.getImagen());
				
			}
		});
    	
    	cMuro.compartir.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The user data receives every stored preference.
				DatosUsuario datos = new DatosUsuario ();
				datos.setAllPreferences(cp.getAllPreferences());

				// Example share text: title T at site S on date D gives Me gusta la promo T en S
				// el D; the Recomendar instance is created and not kept.
				new Recomendar(activity, cDatos.getTitulo(), 
						"Me gusta la promo " 
				+cDatos.getTitulo() +" en " +cDatos.getSitio() + 
												" el " + FechasUtils.obtenerFechaConHora(cDatos.getFecha()), 
									cDatos.getImagen(),String.valueOf(cDatos.getId()), datos,
												cp.getString(MisPreferencias.URLEncabezado));

			
				
			}
		});
    	
    	cMuro.borde.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acceso.abrirSitio(activity, cDatos.getId(), Enumerados.DAMESITIO_PROMO);
				
			}
		});
    	
    }
    @Override
    public int getViewType() {
        // Ordinal of PROMO_ROW in RowType, so reordering that enum changes the number this row
        // reports.
        return RowType.PROMO_ROW.ordinal();
    }

    /**
     * Holds the child views of one inflated promo layout; the fields are final because a holder
     * belongs to a single view for its whole life.
     */
    private class ViewHolder {
        final TextView titulo;
        final TextView fecha;
        final ImageView foto;
        final RelativeLayout avatar;
        final TextView letra;
        final TextView sitio;
        final RelativeLayout compartir;
        final RelativeLayout comentarios;
        final RelativeLayout marco2;
        final RelativeLayout borde;
        final RelativeLayout megusta;
        final TextView ngusta;
    	final ImageView icono_megusta;
        final TextView texto_megusta;
        final TextView promocion_chica;
        final ProgressBar cargando;
        
        private ViewHolder(
        		TextView titulo, TextView fecha,
        		ImageView foto,RelativeLayout avatar
        		,TextView letra,
        		RelativeLayout compartir,
        		RelativeLayout comentarios,
        		RelativeLayout marco2,TextView sitio,
        		RelativeLayout borde,RelativeLayout megusta,	TextView ngusta,
        		ImageView icono_megusta,TextView texto_megusta,
        		TextView promocion_chica,ProgressBar cargando) {
            this.titulo = titulo;
            this.fecha = fecha;
            this.foto = foto;
            this.avatar=avatar;
            this.letra=letra;
            this.sitio=sitio;
            this.compartir=compartir;
            this.comentarios=comentarios;
            this.marco2=marco2;
            this.borde=borde;
            this.megusta=megusta;
            this.ngusta=ngusta;
            this.icono_megusta=icono_megusta;
            this.texto_megusta=texto_megusta;
            this.promocion_chica=promocion_chica;
            this.cargando=cargando;
        }
        
    }
   
}
