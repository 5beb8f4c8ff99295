/*
 * Binds one VIP promotion entry of the timeline to its own row layout and wires its taps. getView
 * inflates that layout only when no reusable view is passed and caches the children in a
 * ViewHolder kept as the view tag. It then calls crear_cuadro to fill the views from the
 * constructor's ObjMuro, followed by escuchadores to attach the handlers. Compared with PromoRow,
 * it shows a description and a plain date, has no slanted label or comment action, and its frame
 * tap depends on the entry's wall type.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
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

public class PromoVipRow implements Row {
    /**
     * Helper the handlers use to check connectivity, show messages and open sites.
     */
    Utils acceso=new Utils();
    private final LayoutInflater inflater;
    private final ObjMuro cDatos; 
	private final Activity activity;
	String id_usuario;
	
   CPreferencias cp;

   String action;
    public PromoVipRow(LayoutInflater inflater, ObjMuro cDatos, 
    		Activity activity) {
        this.cDatos = cDatos;
        this.inflater = inflater;
        this.activity = activity;
        // Read later for the server URL prefix and for the full preference set given to sharing.
        cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
    }

    @Override
    public View getView(View convertView) {
        View view;
        ViewHolder cCuadro;
        // A reused view must have come from this class, since its tag is cast to this private
        // ViewHolder.
        if(convertView==null)
        {
            view = inflater.inflate(R.layout.fila_timeline_promo_vip, null);
            // Arguments are positional and must match the ViewHolder constructor order, where
            // marco2 precedes sitio and descripcion; many share a type, so a swap compiles but
            // binds the wrong view.
            cCuadro = new ViewHolder
            		(
            		(TextView) view.findViewById(R.id.titulo),
            		(TextView) view.findViewById(R.id.fecha), 
                    (ImageView) view.findViewById(R.id.fotito),
                    (RelativeLayout) view.findViewById(R.id.relative_avatar),
                    (RelativeLayout) view.findViewById(R.id.compartir),
                    (RelativeLayout) view.findViewById(R.id.marco2),
                    (TextView) view.findViewById(R.id.sitio),
                    (TextView) view.findViewById(R.id.descripcion),
                    (RelativeLayout) view.findViewById(R.id.megusta),
                    (TextView) view.findViewById(R.id.ngusta),
                    (ImageView) view.findViewById(R.id.icono_megusta),
                    (TextView) view.findViewById(R.id.texto_megusta),
                    (ProgressBar) view.findViewById(R.id.cargando)
            );
          
            view.setTag(cCuadro);
        }else{
            view=convertView;
            cCuadro=(ViewHolder)convertView.getTag();
        }

        // Content is filled first, then the handlers; both run on every bind, so a reused view
        // shows this entry and acts on it only.
        crear_cuadro(cCuadro,cDatos);

        escuchadores(cCuadro);

        return view;
    }
   

    public void crear_cuadro(ViewHolder cMuro,final ObjMuro cDatos)
    {
    	 AQuery aq = new AQuery(activity);

		// Only the first image is used. An empty list, or a null or "no" in any case, falls back
		// to the VIP default drawable.
		if(cDatos.getImagenes().size()>0 && cDatos.getImagenes().get(0)!=null && !cDatos.getImagenes().get(0).equalsIgnoreCase("no"))
		{
			// Loaded with memory and file caching and a fade-in, with no target width or fallback.
			aq.id(cMuro.foto).image(cDatos.getImagenes().get(0),true,true, 0, 0, null, AQuery.FADE_IN);
		}else{
			aq.id(cMuro.foto).image(R.drawable.promo_vip_defecto);
		}

		SpannableString content = new SpannableString(cDatos.getSitio());
		// make the span to underline the text
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		// set the text
		cMuro.sitio.setText(content);
		
		// Colors are looked up from resources on each bind; any nonzero ilike value means liked.
		if(cDatos.getIlike()==0)
		{
			cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));
		}else{
			cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));
		}
		// Example: 12 likes shows (12); zero or below hides the counter but keeps its space.
		if(cDatos.getNgusta()>0)
		{
			cMuro.ngusta.setText("("+cDatos.getNgusta()+")");
			cMuro.ngusta.setVisibility(View.VISIBLE);
		}else{
			cMuro.ngusta.setVisibility(View.INVISIBLE);
		}

		// A null description is set to empty, so a reused view does not keep the previous entry's
		// text.
		if(cDatos.getDescripcion()!=null) {
			cMuro.descripcion.setText(cDatos.getDescripcion());
		}else{
			cMuro.descripcion.setText("");
		}

		aq.id(cMuro.titulo).text(cDatos.getTitulo());

		// Unlike PromoRow, the date is shown alone, without the site name or HTML.
		cMuro.fecha.setText(FechasUtils.obtenerFechaConHora(cDatos.getFecha()));
    }

    private void escuchadores(final ViewHolder cMuro)
    {
		// The whole frame is the tap target.
		cMuro.marco2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// tipo de muro 7 abre el sitio; los demás abren la propia entrada
				if (cDatos.getTipoMuro() == Enumerados.MURO_ELEMENTO_PROMOS_VIP) {
					acceso.abrirSitio(activity, cDatos.getIdsitio(), Enumerados.DAMESITIO_SITIO);
				} else {
					acceso.abrirSitio(activity, cDatos.getId(), Enumerados.DAMESITIO_PROMO);
				}
			}
		});


    	cMuro.megusta.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No request is made without a connection; the message keyed comprobar_conexion is
				// shown instead.
				if(acceso.comprobarConexion(activity))
				{
				// Same like flow as PromoRow, but the request carries the VIP promotion like type
				// instead of the regular one.
				MeGustaController meGustaController=new MeGustaController(activity,cMuro.ngusta,cMuro.texto_megusta,
						cMuro.icono_megusta,cMuro.cargando,id_usuario,String.valueOf(cDatos.getId()),
						String.valueOf(Enumerados.MEGUSTA_PROMOCIONES_VIP),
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
				// Opens the place by its site id, whatever the wall type.
				acceso.abrirSitio(activity,cDatos.getIdsitio() , Enumerados.DAMESITIO_SITIO);
				
			}
		});
    	
    	cMuro.compartir.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DatosUsuario datos = new DatosUsuario ();
				datos.setAllPreferences(cp.getAllPreferences());

				// Same share text as PromoRow: Me gusta la promo T en S el D for title T, site S
				// and date D.
				new Recomendar(activity, cDatos.getTitulo(),
						"Me gusta la promo " 
				+cDatos.getTitulo() +" en " +cDatos.getSitio() + 
												" el " + FechasUtils.obtenerFechaConHora(cDatos.getFecha()),
									cDatos.getImagen(),String.valueOf(cDatos.getId()), datos,
												cp.getString(MisPreferencias.URLEncabezado));

			
				
			}
		});
    	
    }
    @Override
    public int getViewType() {
        // Ordinal of PROMO_VIP_ROW, which differs from PROMO_ROW's as enum ordinals do; reordering
        // RowType changes it.
        return RowType.PROMO_VIP_ROW.ordinal();
    }

    /**
     * Holds the child views of one VIP layout so rebinds need no lookups.
     */
    private class ViewHolder {
        final TextView titulo;
        final TextView fecha;
        final ImageView foto;
        final TextView sitio;
        final RelativeLayout compartir;
        final RelativeLayout marco2;
        final TextView descripcion;
        final RelativeLayout megusta;
        final TextView ngusta;
        final TextView texto_megusta;
        final ImageView icono_megusta;
        final ProgressBar cargando;
        
        private ViewHolder(
        		TextView titulo, TextView fecha,
        		ImageView foto,RelativeLayout avatar
        		,RelativeLayout compartir,
        		RelativeLayout marco2,TextView sitio,TextView descripcion,
        		RelativeLayout megusta,TextView ngusta,
        		ImageView icono_megusta,TextView texto_megusta,
        		ProgressBar cargando) {
            this.titulo = titulo;
            this.fecha = fecha;
            this.foto = foto;
            this.sitio=sitio;
            this.compartir=compartir;
            this.marco2=marco2;
            this.descripcion=descripcion;
            this.megusta=megusta;
            this.ngusta=ngusta;
            this.texto_megusta=texto_megusta;
            this.icono_megusta=icono_megusta;
            this.cargando=cargando;
        }
        
    }
   
}
