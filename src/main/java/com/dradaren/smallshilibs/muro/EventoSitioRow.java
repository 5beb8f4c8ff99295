/*
 * Builds one timeline row for an event held at a venue. The row inflates or reuses the row layout,
 * fills in the title, description, date and venue, and shows the event's pictures either in a
 * swipeable gallery or as a single photo or default picture. It also paints the like state and
 * count, and wires taps for comments, like, share and opening the event. getView looks up the
 * cached view holder and then calls crear_cuadro, which copies the image list into mThumbIds; the
 * inner ImageAdapter reads that field, so it must be set before the gallery gets its adapter.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.content.Context;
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
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

/**
 * Holds the event data and host objects for a single row. It also registers itself as the
 * gallery's selection listener, though selection changes do nothing.
 */
public class EventoSitioRow implements Row, AdapterView.OnItemSelectedListener{
	
	/**
	 * Event data shown by this row; set once in the constructor and captured by every click
	 * listener.
	 */
	private final ObjMuro cDatos;
	private final LayoutInflater inflater;
	Utils acceso;
	String id_usuario;
	String action;
	ArrayList<String> mThumbIds ;
	/**
	 * Preferences store opened in the constructor; read on each bind for user and municipality
	 * ids, and read again in the like and share handlers.
	 */
	CPreferencias cp;
	String id_municipio;
	Cnavegar objCnavegar = new Cnavegar();
	Activity activity;
	FragmentManager fragment_manager;
	int position;
	ViewGroup viewGroup;
	int posicion;
    private GestureDetector detector_imagenes;
	
	/**
	 * posicion is handed unchanged to the event screen when the row body is tapped.
	 */
	public EventoSitioRow(LayoutInflater inflater,ObjMuro cDatos, Activity activity,
			FragmentManager fragment_manager,int posicion) {
		acceso= new Utils();
		this.cDatos = cDatos;
		this.inflater = inflater;
		this.activity = activity;
		this.fragment_manager = fragment_manager;
		this.posicion = posicion;
		cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
		
		
	}

	/**
	 * A non-null convertView must come from an earlier call to this method, because its tag is
	 * cast to ViewHolder; the view type returned by getViewType is what keeps rows of other
	 * layouts from arriving here.
	 */
	@Override
	public View getView(View convertView) {
		ViewHolder cCuadro;
		View view;
		if (convertView == null) {
			// The holder is built once per inflated layout and stored as the tag, so recycled
			// views skip the lookups.
			viewGroup = (ViewGroup) inflater.inflate(
					R.layout.fila_timeline_muro, null);
			cCuadro = new ViewHolder((TextView)viewGroup.
					findViewById(R.id.titulo), (TextView)viewGroup.findViewById(R.id.texto),
					(TextView)viewGroup.findViewById(R.id.fecha),
					(Gallery)viewGroup.findViewById(R.id.gallery),
					(ImageView)viewGroup.findViewById(R.id.fotito) ,
					(ImageView)viewGroup.findViewById(R.id.avatar),
					(RelativeLayout)viewGroup.findViewById(R.id.relative_avatar),
					(TextView)viewGroup.findViewById(R.id.letra),
					(RelativeLayout)viewGroup.findViewById(R.id.relative_edialog),
					(RelativeLayout)viewGroup.findViewById(R.id.compartir),
					(RelativeLayout)viewGroup.findViewById(R.id.comentarios),
					(RelativeLayout)viewGroup.findViewById(R.id.megusta),
					(RelativeLayout)viewGroup.findViewById(R.id.marco2),
					(ImageView)viewGroup.findViewById(R.id.puntos),
					(RelativeLayout)viewGroup.findViewById(R.id.linea_abajo),
					(TextView)viewGroup.findViewById(R.id.ngusta),
					(ImageView)viewGroup.findViewById(R.id.icono_megusta),
					(ImageView)viewGroup.findViewById(R.id.icono_comentario),
					(ImageView)viewGroup.findViewById(R.id.icono_compartir),
					(TextView)viewGroup.findViewById(R.id.texto_megusta),
					(ProgressBar)viewGroup.findViewById(R.id.cargando));
			
			viewGroup.setTag(cCuadro);
			view = viewGroup;

		} else {
			view = convertView;
			cCuadro = (ViewHolder) convertView.getTag();

		}
		// Ids are read on every bind rather than in the constructor, so the like handler sends the
		// user id stored at the time the row was last shown.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		crear_cuadro(cCuadro,cDatos);
		
		return view;
	}

    /**
     * Binds event data to a holder and replaces the holder's click listeners. It runs on every
     * getView, so a recycled view always ends up with this row's listeners and images.
     */
    public void crear_cuadro(final ViewHolder cMuro,final ObjMuro cDatos){
    	AQuery aq = new AQuery(activity);
    	aq.id(cMuro.titulo).text(cDatos.getTitulo());
    	aq.id(cMuro.texto).text(cDatos.getDescripcion());
    	Utils acceso = new Utils();
      	// The date set here is replaced below by the formatted date-and-venue text.
      	aq.id(cMuro.fecha).text(FechasUtils.obtenerFechaConHora(cDatos.getFecha()));
    	cMuro.relative_edialog.setVisibility(View.GONE);

    	String tmp_fecha;
    	// When istodoeldia is 1 the event is all-day and only the date is shown; any other value
    	// uses the integer date format.
    	if(cDatos.getIstodoeldia()==1){
    		tmp_fecha =FechasUtils.obtenerFechaSinHora(cDatos.getFecha());;
    	}else{
    		tmp_fecha =FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha());;
    	}
    	
    	cMuro.avatar.setBackgroundResource(R.drawable.img_evento);
  		// The venue is wrapped in bold tags and rendered through Html.fromHtml, giving text like
  		// "date en venue" with the venue in bold.
  		String html = tmp_fecha+" en "+ "<b>"+ cDatos.getSitio() + "</b>" ;
  		cMuro.fecha.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
    	cMuro.letra.setVisibility(View.GONE);
    
    	
  /****************************************************************************************/
  /**********************   A P A R T A D O     D E   I M A G E N E S***********************/
  /****************************************************************************************/
  	
  					if(cDatos.getImagenes() != null && !cDatos.getImagenes().isEmpty() && !cDatos.getImagenes().get(0).equals("")){
						// The copy becomes the gallery's data source. A list is shown in the
						// gallery only when it is non-null, non-empty and its first entry is not
						// empty; a single image therefore also goes to the gallery, just without
						// the dots.
						mThumbIds = new ArrayList<String>( cDatos.getImagenes());
						cMuro.foto.setVisibility(View.GONE); // ocultamos el UNICO
						if(cDatos.getImagenes().size()>1){
							// The dots appear only with two or more images, to signal that the
							// gallery can be swiped.
							cMuro.puntos.setVisibility(View.VISIBLE);
						}else{
							cMuro.puntos.setVisibility(View.GONE);
						}
						cMuro.gallery.setVisibility(View.VISIBLE);
			  			cMuro.gallery.setAdapter(new ImageAdapter(activity));
			  			cMuro.gallery.setOnItemSelectedListener(this);
  					}else{
  						cMuro.puntos.setVisibility(View.GONE);
	  					cMuro.foto.setVisibility(View.VISIBLE);
	  					cMuro.gallery.setVisibility(View.GONE); // OCULTAMOS EL GALLERY
	  					
	  					if(cDatos.getImagenes() != null && cDatos.getImagenes().size()==1){
	  						// AQuery loads the URL with memory and file caching, scaled to a 150
	  						// pixel target width, with no fallback drawable.
	  						aq.id(cMuro.foto).image(cDatos.getImagenes().get(0), true, true, 150, 0);
	  					}else{
	  						
					  					// Subtypes 0 and 1 both use the culture picture, 2 the
					  					// sport picture and 3 the leisure picture; any other
					  					// subtype sets no picture.
					  					if(cDatos.getSubtipo()==0) aq.id(cMuro.foto).image(R.drawable.img_evento_cultura_pre);
					  					if(cDatos.getSubtipo()==1) aq.id(cMuro.foto).image(R.drawable.img_evento_cultura_pre);
					  					if(cDatos.getSubtipo()==2) aq.id(cMuro.foto).image(R.drawable.img_evento_deporte_pre);
					  					if(cDatos.getSubtipo()==3) aq.id(cMuro.foto).image(R.drawable.img_evento_ocio_pre);
	  						
	  					}
  					}
  				
  	
/****************************************************************************************/
/**********************FIN     A P A R T A D O     D E   I M A G E N E S****************/
/****************************************************************************************/
  				
  	
  	    cMuro.comentarios.setOnClickListener(new View.OnClickListener() {
  		
  		
  		@Override
  		public void onClick(View v) {
				// Opens comments for this event as COMENTARIO_AGENDA, using the first image as
				// thumbnail, or "no" when there is none, which Comentarios shows as its placeholder.
				acceso.abrir_comentarios(activity, String.valueOf(cDatos.getId()),  Enumerados.COMENTARIO_AGENDA, 
	  	        activity.getString(R.string.evento_agenda),
	  	        cDatos.getTitulo(), cDatos.getImagenes() == null || cDatos.getImagenes().isEmpty() ? "no" : cDatos.getImagenes().get(0));
  			
  		}
  	});
  	    
  	    // An ilike of 0 paints the like controls grey; any other value paints them orange.
  	    if (cDatos.getIlike() == 0) {
			cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));
		} else {
			cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
			cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));
			cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));
		}
		
		// A count of 3 shows "(3)". Zero or less hides the text with INVISIBLE, so the layout
		// keeps its space.
		if (cDatos.getNgusta() > 0) {
			cMuro.ngusta.setText("(" + String.valueOf(cDatos.getNgusta()) + ")");
			cMuro.ngusta.setVisibility(View.VISIBLE);
		} else {
			cMuro.ngusta.setVisibility(View.INVISIBLE);
		}
  	    
  	    // cMuro is final so the listener can hand its views to the controller, which updates the
  	    // count, label, icon and spinner in place.
  	    cMuro.megusta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The like request is sent only when a connection is available; otherwise a
				// message is shown for the key "comprobar_conexion".
				if(acceso.comprobarConexion(activity)){
					// The request URL is the stored URL header plus the like endpoint. Both
					// colours and both drawables are passed so the controller can switch between
					// the liked and not-liked looks.
					MeGustaController meGustaController = new MeGustaController(
							activity, cMuro.ngusta, cMuro.texto_megusta, cMuro.icono_megusta,
							cMuro.cargando,
							id_usuario,
							String.valueOf(cDatos.getId()), 
							String.valueOf(Enumerados.MEGUSTA_EVENTOS_NEGOCIO), String.valueOf(cp.getString(MisPreferencias.URLEncabezado)) + Enumerados.UrlMegusta,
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
  	    
  	    cMuro.compartir.setOnClickListener(new View.OnClickListener() {

  	      public void onClick(View v) {
  	    	// All stored preferences are copied into DatosUsuario for the share screen. The share
  	    	// text joins title, venue and date-time, and the single getImagen value is used rather
  	    	// than the image list.
  	    	DatosUsuario datosUsuario = new DatosUsuario();
  	    	datosUsuario.setAllPreferences(cp.getAllPreferences());
  	    	new Recomendar(activity,cDatos.getTitulo(),
  	    	cDatos.getTitulo()+" en "+cDatos.getSitio()+" el "+FechasUtils.obtenerFechaConHora(cDatos.getFecha()),
  	    	cDatos.getImagen(),String.valueOf(cDatos.getId()),datosUsuario,cp.getString(MisPreferencias.URLEncabezado));
  	      }
  	    });

  	  cMuro.marco2.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// Tapping the row body opens the event detail with this row's data and list
				// position.
				acceso.abrir_evento(activity, cDatos, posicion);								
			}
  	  
  	  });   	    
  }
  /*************************************************************************************************/
  /********************A  R C A D I A    D E    I M A G E N E S********************************** */
  /*************************************************************************************************/     

  public class ImageAdapter extends BaseAdapter {
      /**
       * Context used to create the ImageViews and the AQuery loader for each gallery cell.
       */
      private Context mContext;

      public ImageAdapter(Context c) {
          mContext = c;
      }

      /**
       * Reads the mThumbIds of the enclosing row, so the count follows whatever list crear_cuadro
       * last stored.
       */
      public int getCount() {
          return mThumbIds.size();
      }

      /**
       * Returns the position itself, boxed, rather than the image URL.
       */
      public Object getItem(int position) {
          return position;
      }

      public long getItemId(int position) {
          return position;
      }

      /**
       * A new ImageView is made for every call and convertView is not reused. The image loads
       * through AQuery with both caches at a 200 pixel target width, cropped to fill the whole
       * gallery cell.
       */
      public View getView(int position, View convertView, ViewGroup parent) {
          ImageView i = new ImageView(mContext);
          AQuery aq = new AQuery(mContext);
          aq.id(i).image(mThumbIds.get(position), true, true, 200, 0);
          i.setAdjustViewBounds(true);
          i.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
          i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
         
          return i;
         
      }

  }
	
  /*************************************************************************************************/
  /********************F  I N   A R C A D I A  D E  I M A G E N E S********************************* */
  /*************************************************************************************************/     
	private class ViewHolder {

		/**
		 * Each field maps one-to-one onto a view from fila_timeline_muro, as filled by the
		 * constructor call in getView.
		 */
		final TextView titulo;
		final TextView texto;
		final TextView fecha;
		final Gallery gallery;
		final ImageView foto;
		/**
		 * Holds the ImageView with id avatar, while avatar below holds the relative_avatar layout;
		 * crear_cuadro sets the event picture as that layout's background.
		 */
		final ImageView avatar_foto;
		final RelativeLayout avatar;
		final TextView letra;
		final RelativeLayout relative_edialog;
		final RelativeLayout compartir;
		final RelativeLayout comentarios;
		final RelativeLayout megusta, marco2;
		final ImageView puntos ;
		final RelativeLayout linea_abajo;
		final TextView ngusta;
		final ImageView icono_megusta;
		final ImageView icono_comentario;
		final ImageView icono_compartir;
		final TextView texto_megusta;
		final ProgressBar cargando;
		
		private ViewHolder(TextView titulo, TextView texto,
				TextView fecha,  Gallery gallery, ImageView foto, ImageView avatar_foto, RelativeLayout avatar, TextView letra,
				RelativeLayout relative_edialog, RelativeLayout compartir,
				RelativeLayout comentarios, RelativeLayout megusta,RelativeLayout marco2,
				ImageView puntos, RelativeLayout linea_abajo, TextView ngusta, 
				ImageView icono_megusta, ImageView icono_comentario, ImageView icono_compartir, TextView texto_megusta,
				ProgressBar cargando) {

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
			this.icono_megusta = icono_megusta;
			this.icono_comentario = icono_comentario;
			this.icono_compartir = icono_compartir;
			this.texto_megusta = texto_megusta;
			this.cargando = cargando;

		}
	}
	
	/**
	 * Returns the ordinal of EVENTOS_SITIO_ROW as the view-type number, so only views built by
	 * this class come back as convertView.
	 */
	@Override
	public int getViewType() {
		return RowType.EVENTOS_SITIO_ROW.ordinal();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	

}
