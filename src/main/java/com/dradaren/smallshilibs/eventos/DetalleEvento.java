/*
 * Shows the detail screen for one wall event that arrives in the launching intent: title, place,
 * dates, images, description, and buttons for likes, comments, sharing, map, tickets and a
 * calendar reminder. onCreate binds the views, reads the event from the extras, fills the views
 * and wires the listeners. It then asks MeGustaController for the current like state and registers
 * a "NotiMeGusta" receiver that writes like data back into the event and the wall list. When there
 * are two or more images they go into a ViewFlipper. It pages every eight seconds through a
 * sleeping thread that posts to a main-thread Handler, and can be swiped. onStop halts that cycle
 * and onRestart resumes it.
 */
package com.dradaren.smallshilibs.eventos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.smallshilibs.EscuchaAlarma;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.agenda.Agenda;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Evento;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.CuadroFlipperImagenes;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.views.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("ValidFragment")
public class DetalleEvento extends Activity {
	Context context;
	Activity activity;
	FragmentManager fragment_manager;
	/**
	 * The event being shown. It is read from the intent extras and shared by every listener, which
	 * read it at click time. The like receiver updates its ilike and ngusta values.
	 */
	ObjMuro evento;
	TextView titulo,direccion,dia,mes,fin,anio,info,localizacion;
	HorizontalListView listview;
	ImageView avatar;
	ProgressBar cargando;
	String id_evento, url,id_usuario;
	RelativeLayout recomendar_boton;
	RelativeLayout comentar, megusta,relative_foto,marco2;
	Button relative_comprar;
	RelativeLayout relative_agenda;
	ImageView imagenproducto,icono_megusta;
	TextView ngusta_text,texto_megusta;
	TextView ngusta;
	/**
	 * posicion is the event's index in the wall list, handed back with the updated event.
	 * tipo_evento is the event's subtype and picks the avatar background.
	 */
	int posicion,tipo_evento;
	BroadcastReceiver objBroadcast;
	/**
	 * Latest paging thread, kept so onStop can interrupt it.
	 */
	Thread t;
	String action;
	CPreferencias cp;
	// FUNCIONALIDAD SWIPE
	int gris = Color.parseColor("#808080");
	int naranja = Color.parseColor("#FFA800");
	/**
	 * A swipe changes image only with at least this much horizontal travel in pixels and this much
	 * horizontal speed in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Feeds MovimientoPromos, which pages the flipper on flings and opens images on single taps.
	 */
	private final GestureDetector detector_imagenes = new GestureDetector(new MovimientoPromos());
	ViewFlipper imagenes_flipper;
	boolean bandera = false;
	/**
	 * Created with the activity on the main thread. Runnables posted from the paging thread
	 * therefore run where views may be changed.
	 */
	final Handler mHandler = new Handler();
	FotoAdapter foto_adapter;
	private String TAG = "DetalleEvento";
	ProgressDialog dialog_ce;
	Utils acceso = new Utils();
	
	
	/**
	 * Metodo on create para llamar a todas las funciones que se necesitan
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. Views must be bound before obtener_bundle, which sets the visibility
		// of the agenda button. evento must be loaded before declarar_eventos and the like request
		// read it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_evento);
		context = this;
		activity = this;
		
		
		//Declaro todos los elementos del layout
		declarar_variables();
		
		// YA TENGO LOS DATOS QUE VIENEN
		obtener_bundle();
	
		// The user id comes from the app preferences. Both the initial like request and every like
		// click send it with the event id.
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		
		escuchadores();
		
        	//Relleno los datos del evento
        	declarar_eventos(evento);
        	
        	
        	// CREO LA PETICION DE ME GUSTA PARA EL EVENTO
        	
        	////////////////// ME GUSTA ////////////////////////////////////////
			
        	int tipoMegusta = 0;
			
			// The like type stays 0 unless the wall type is 1 or 9. For example, wall type 4 sends
			// "0" and wall type 9 sends "9".
			if(evento.getTipoMuro() == 1){
				tipoMegusta = 1;
			}
			if(evento.getTipoMuro() == 9){
				tipoMegusta = 9;
			}

			Log.v("DetalleEvento, id", String.valueOf(evento.getId()));
			
			/**
			 * Constructor de mi gusta 
			 * @param activity
			 * @param id_me_gusta Id del megusta
			 * @param id_usuario Id del usuario
			 * @param id_tipo_me_gusta Id del tipo de megusta DEL EVENTO
			 * @param url_me_gusta Url del me gusta 
			 * @param naranja Color de me gusta si si se tiene
			 * @param gris Color de me gusta si no se ha dado 
			 */
			
			MeGustaController meGusta_controller=new MeGustaController(activity, ngusta, texto_megusta, icono_megusta, cargando,
					id_usuario ,String.valueOf(evento.getId()), String.valueOf(tipoMegusta),
					cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlDameMegusta,activity.getResources().getColor(R.color.naranja_smallshi),
					activity.getResources().getColor(R.color.gris_smallshi),R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
			// This request uses the UrlDameMegusta endpoint with the type derived from the wall
			// type. A click on the like button instead builds a new controller with UrlMegusta and
			// a fixed type of 1.
			meGusta_controller.llamarMegustaController();
				
			///////////////// FIN - ME GUSTA //////////////////////////////////

       
       
        // Lo que hago en cada subtipo de evento
        Log.v("DetalleEveto.tipo_evento", String.valueOf(tipo_evento));
        // Avatar background by subtype: 1 uses img_evento1 and 2 uses img_evento. Subtype 3,
        // subtype 4 and any other value all use img_evento2.
        switch (tipo_evento) {
		case 1:
			avatar.setBackgroundResource(R.drawable.img_evento1);
			break;
		case 2:
			avatar.setBackgroundResource(R.drawable.img_evento);
			break;
		case 3:
			avatar.setBackgroundResource(R.drawable.img_evento2);
			break;
		case 4:
			avatar.setBackgroundResource(R.drawable.img_evento2);
			break;
		default:
			avatar.setBackgroundResource(R.drawable.img_evento2);
			break;
		}
      
		//Recibo los eventos.
		recibir_eventos();
       
	}// Fin OnCreate
	
	@Override
	protected void onDestroy() {
	  // Releases the receiver that recibir_eventos registered, so it stops receiving once the
	  // activity is gone.
	  super.onDestroy();
	  // Interrumpir el receptor
	  if (objBroadcast != null) {
		registerReceiver(objBroadcast,new IntentFilter("NotiMeGusta"));
	    unregisterReceiver(objBroadcast);
	  }
	}
	
	/**
	 * Funcion para obtener los datos que vienen del intent
	 */
	private void obtener_bundle() {
		// recojo el modelo del objeto a partir del bundle
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.getSerializable("evento") == null){
			finish();
			}
		evento = (ObjMuro) bundle.getSerializable("evento");
		// getInt returns 0 when a key is missing.
		posicion = bundle.getInt("posicion");
		tipo_evento = evento.getSubtipo();
		id_evento = String.valueOf(evento.getId());
		int tipo = bundle.getInt("tipo_agenda_muro");
		
		// A "tipo_agenda_muro" of 0 shows the agenda button, and so does a missing key. Any other
		// value hides it with GONE.
		if(tipo == 0){
			relative_agenda.setVisibility(View.VISIBLE);
		}else{
			relative_agenda.setVisibility(View.GONE);
		}
	}


	/**
	 * FUNCIONALIDAD SWIPES
	 */
	public void crear_imagenes(){
		// IMAGENES
		for(int j=0; j < evento.getImagenes().size(); j++){
			// Each image URL becomes its own flipper page, tagged with its index as text, e.g.
			// "0", "1", "2" for three images. AQuery loads it with memory and file caching, a
			// target width of 200 and no fallback image.
			CuadroFlipperImagenes cuadro = new CuadroFlipperImagenes(context);
			cuadro.imagen.setTag(String.valueOf(j));
			AQuery aq = new AQuery(context);
			aq.id(cuadro.imagen).image(evento.getImagenes().get(j), true, true, 200, 0);
			imagenes_flipper.addView(cuadro);
		}
		
		// Automatic paging starts only when there is something to page to, i.e. two or more
		// images.
		if(evento.getImagenes().size() > 1){
			miHilo("2");
		}
	}
	/////////////////////////////////////////
	// Pasa a la siguiente imagen del flipper y vuelve a programar el cambio //
	final Runnable ejecutarPromos = new Runnable() {

        // Runs on the main thread via mHandler. It pages only while the flipper is visible, then
        // schedules the next page, so each run keeps the eight-second cycle going. If the flipper
        // is not visible the chain ends until miHilo is called again.
        public void run() 
        {
        	try {
        		if(imagenes_flipper.getVisibility() == View.VISIBLE){
        			imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));
                    imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.left_out));
                    imagenes_flipper.showNext();
                    miHilo("2");
        		}
                
			} catch (Exception e) {
			}         
        }
    };
    
    
    /**
     * Starts a new background thread that sleeps 8000 ms and then posts ejecutarPromos to the main
     * thread. If the thread is interrupted during the sleep, as onStop does, it returns without
     * posting; this is what ends the cycle. Each call replaces t, so t holds only the most recent
     * thread.
     */
    protected void miHilo(String tipo) {

		t = new Thread() {

			public void run() {
				try {
				    sleep(8000);

				} catch (InterruptedException e) {
				    e.printStackTrace();
				    return;
				}
				mHandler.post(ejecutarPromos);
			}
		};

		t.start();

	}
    
    ////////// MOSTRAR DIALOG CON LAS IMAGENES ///////////////////////////
    public void crear_dialog_imagenes(){
    	// Dialog en el que se muestra la información  del mensaje
        final Dialog dialog_tipo = new Dialog(context);
        // Gallery dialog for events with two or more images. It shows one horizontal list row per
        // image, and tapping a row opens that image full screen.
        dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_tipo.setContentView(R.layout.dialog_info_dos);
        TextView descripcion_dialog = (TextView) dialog_tipo.findViewById(R.id.descripcion);
        TextView info_dialog = (TextView) dialog_tipo.findViewById(R.id.info);
        TextView direccion_dialog = (TextView) dialog_tipo.findViewById(R.id.direccion);
        
        direccion_dialog.setVisibility(View.GONE);
        
        Button cerrar = (Button) dialog_tipo.findViewById(R.id.relativeboton1);
        RelativeLayout encabezado_dialog = (RelativeLayout) dialog_tipo.findViewById(R.id.encabezado);
        listview = (HorizontalListView) dialog_tipo.findViewById(R.id.listview);
		
        
		// SE OBTENDRA UNA LISTA DE IMAGENES DE UN EVENTO
        ArrayList<ObjMuro> detalle_imagenes = new ArrayList<ObjMuro>();
        // items_general backs both the ArrayAdapter and FotoAdapter.items. Each add below
        // therefore appends to the same list that getView indexes into.
        ArrayList<ObjMuro> items_general = new ArrayList<ObjMuro>();
       
     // Le damos un listener y obtenemos el adapter y se lo asignamos
        
        foto_adapter = new FotoAdapter(context, R.layout.fila_amigo, items_general );
		
		ArrayList<ObjMuro> viene = new ArrayList<ObjMuro>();
		
		ArrayList<String> imagenes = new ArrayList<String>(evento.getImagenes());
		
		// Each URL is wrapped in an ObjMuro that carries the event's subtype, so a row can fall
		// back to a subtype placeholder. Rows keep the order of evento.getImagenes().
		for (String imagen : imagenes) {
        	final ObjMuro item = new ObjMuro();
        	item.setImagen(imagen);
        	item.setSubtipo(evento.getSubtipo());
        	viene.add(item);
		}
		
		for (final ObjMuro muro : viene) {
			foto_adapter.add(muro);
		}
		
		listview.setAdapter(foto_adapter);
        
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Abrimos el detalle de imagen.
				Intent intent = new Intent(context, ImagenGrande.class);
	        	Bundle b  = new Bundle();
	        	// Añadimos la imagen
	        	int[] arrayImagenes = {
	        			R.drawable.img_evento_cultura_pre,
	        			R.drawable.img_evento_deporte_pre,
	        			R.drawable.img_evento_ocio_pre,
	        			R.drawable.img_experiencia_pre_baja};
	        	b.putIntArray("arrayImagenes", arrayImagenes);
	        	// position maps straight onto evento.getImagenes() because the rows were added in
	        	// that order. The int array sends the placeholder drawables along with the chosen
	        	// URL.
	        	b.putString("imagen", evento.getImagenes().get(position));
	        	// Lanzamos el intent
	            intent.putExtras(b);
	            startActivity(intent);
				
			}
		});
		
		// Ajustamos los textos
		info_dialog.setText(evento.getTitulo());
		descripcion_dialog.setText(getString(R.string.imagenes));
		
		// Al clickar en cerrar, se cierra
		cerrar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog_tipo.dismiss();
				
			}
		});
		// Mostramos el dialogo
		dialog_tipo.show();
    }

	
	/**
	 * Funcion para declarar todos los escuchadores
	 */
	private void escuchadores() {
		// - Obtenemos la decripción al clickar
				info.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the description dialog only for a non-empty description.
						// declarar_eventos runs after this method and sets its own listener on
						// info with the same check, and that later listener is the one kept.
						if(!evento.getDescripcion().equalsIgnoreCase("")){
							crear_dialog_dos(evento.getDescripcion());
						}
					}
				});
				
				relative_agenda.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						long inicio = evento.getFecha();
	    				long unixTime = System.currentTimeMillis() / 1000L;
	    				// getFecha is in Unix seconds, so 7200 is two hours. The reminder is set
	    				// only while now is still before that mark. With a start of 1,000,000 s
	    				// the alarm fires at 992,800 s, passed to AlarmManager as 992,800,000 ms.
	    				// A tap at 993,000 s skips the reminder.
	    				if(unixTime < (inicio - 7200)){        
	    					
	    					// Obtenemos la hora y la fecha actual
	    					Calendar calendario = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
	    					       					
	    					Date date = calendario.getTime();

	    				    long milisegundos_actual = date.getTime();
	    				    
	    				    // Obtenemos el momento actual
	    				    long segundos_actual = milisegundos_actual / 1000;
	    						
	    					// The broadcast for EscuchaAlarma carries the event id, the title, the
	    					// subtype as text and the whole serialized event.
	    					Intent servicio = new Intent(context, EscuchaAlarma.class);
	    					Bundle b  = new Bundle();
	    	            		    					
	    					// Id del evento
	    					b.putString("id_evento", String.valueOf(evento.getId()));
	    					
	    					// Título del evento
	    					b.putString("nombre_evento", evento.getTitulo());
	    					
	    					b.putString("tipo_evento", String.valueOf(tipo_evento));
	    					// the event itself, for the notification EscuchaAlarma posts
	    					b.putSerializable("evento", evento);
	    					
	    					// The event id is the request code and FLAG_UPDATE_CURRENT is set.
	    					// Repeated taps for one event reuse the same PendingIntent with
	    					// refreshed extras, and set() on it replaces the earlier alarm instead
	    					// of adding a second.
	    					servicio.putExtras(b);

	    		            // creo el objeto pending intent
	    		            PendingIntent pending = PendingIntent.getBroadcast(context, evento.getId(), servicio,
	    		                    PendingIntent.FLAG_UPDATE_CURRENT);

	    		    		// obtengo el alarmmanager del contexto
	    		            AlarmManager alarma = (AlarmManager) context.getSystemService(ALARM_SERVICE);
	    		    		// programo la alarma dos horas antes del inicio del evento
	    		            alarma.set(AlarmManager.RTC_WAKEUP, (inicio - 7200) * 1000,
	    		            	pending);
	    				}   
					 
					// The agenda update runs on every tap, whether or not a reminder was
					// scheduled.
					Agenda agenda = new Agenda(activity, String.valueOf(evento.getId()),evento.getTipoMuro());
	 				agenda.actualizar_agenda();
					}
				});
				

				megusta.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// With no connection, only a message is shown. Otherwise a fresh
						// controller sends the like to UrlMegusta with type 1, using the same
						// views, colours and icons as the initial request.
						if (acceso.comprobarConexion(DetalleEvento.this)) {
							
							MeGustaController meGusta_controller=new MeGustaController(DetalleEvento.this, ngusta, texto_megusta, icono_megusta, cargando,
									id_usuario ,String.valueOf(id_evento), String.valueOf(1),
									cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlMegusta,getResources().getColor(R.color.naranja_smallshi),
									getResources().getColor(R.color.gris_smallshi),R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
							meGusta_controller.llamarMegustaController();

						}else{
							acceso.mostrarMensaje(DetalleEvento.this, "comprobar_conexion");
						}
						
					}
				});
				
				
				// MOSTRAMOS EL DIALOG DE COMPRA
				relative_comprar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						crear_dialog_boleto();
						
					}
				});
				
				imagenes_flipper.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Always returns true, so the flipper takes every touch. The detector is
						// fed only with two or more images, so swipes and taps on the flipper act
						// only then.
						if(evento.getImagenes() != null){
							if (evento.getImagenes().size() > 1) {
								detector_imagenes.onTouchEvent(event);
							}
						}
						return true;
					}
				});
				
				localizacion.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A coordinate of exactly 0.0 on either axis counts as absent, and the tap
						// does nothing. MapaEvento receives an Evento with the coordinates as
						// strings, plus the title and place.
						if(evento.getLatitud() != 0.0 && evento.getLongitud() != 0.0){
							Intent intent = new Intent(context, MapaEvento.class);
							// MapaEvento reads an objetos.Evento (coordinates as text), not the ObjMuro
							Evento punto = new Evento();
							punto.setLatitud(String.valueOf(evento.getLatitud()));
							punto.setLongitud(String.valueOf(evento.getLongitud()));
							punto.setTitulo(evento.getTitulo());
							punto.setSitio(evento.getSitio());
							intent.putExtra("evento", punto);
							context.startActivity(intent);
						}
						
					}
				});
				
				imagenproducto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(evento.getImagenes() != null){						
							if(evento.getImagenes().size() < 2){
								// Abrimos  el intent con la clave bundle para imagenes grandes
				            	Intent intent = new Intent(context, ImagenGrande.class);
				            	Bundle b  = new Bundle();
				            	// With no images, the subtype number is sent as "imagen", e.g. "2"
				            	// for subtype 2. With exactly one image, its URL is sent. With two
				            	// or more, the gallery dialog opens instead.
				            	if(evento.getImagenes().size() == 0){
				            		b.putString("imagen", String.valueOf(evento.getSubtipo()));
				            	}
				            	if(evento.getImagenes().size() == 1){
				            		b.putString("imagen", evento.getImagenes().get(0));
				            	}
				                   	                  
				                intent.putExtras(b);
				                startActivity(intent);
							}else{
								crear_dialog_imagenes();
							}
						} 		
					}
				});
				
				comentar.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Sends an empty string as the image when the event has none.
						acceso.abrir_comentarios(context, id_evento,Enumerados.COMENTARIO_AGENDA, getString(R.string.evento_agenda),
								evento.getTitulo(), evento.getImagenes().isEmpty() ? "" : evento.getImagenes().get(0));
					}
				});
				
				recomendar_boton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Acts only when the event has a title. The share text is "Quiero ir a <title>
					// en <place> el <date>", the image is the first URL or "no", and all stored
					// preferences are copied into DatosUsuario.
					if(evento.getTitulo() != null){
						DatosUsuario tipoUser = new DatosUsuario();
						tipoUser.setAllPreferences(cp.getAllPreferences());
												
						final Recomendar recomendar = new Recomendar(activity, evento.getTitulo(),
								"Quiero ir a "+evento.getTitulo()+" en "+evento.getSitio()+" el "+FechasUtils.fechaSolo(evento.getFecha()),
								evento.getImagenes().isEmpty() ? "no" : evento.getImagenes().get(0),String.valueOf(evento.getId()),tipoUser,cp.getString(MisPreferencias.URLEncabezado));
						
					}
				}
			});
		
	}
	
	// MOSTRAR EL DIALOG DE VENTA
	protected void crear_dialog_boleto() {
		// Ticket dialog with a transparent window background, no title and the dialog_boleto
		// layout.
		Dialog dialog_boleto = new Dialog(context);
		 dialog_boleto.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

         dialog_boleto.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog_boleto.setContentView(R.layout.dialog_boleto);
         dialog_boleto.show();
		
	}

	/**
	 * Funcion para declarar todos los elementos del layout
	 */
	@SuppressLint("CutPasteId")
	private void declarar_variables() {
		
		// Binds every view used later. It must run before anything that touches these fields,
		// obtener_bundle included.
		titulo = (TextView) findViewById(R.id.titulo);
		direccion = (TextView) findViewById(R.id.direccion);
		dia = (TextView) findViewById(R.id.dia);
		mes = (TextView) findViewById(R.id.mes);
		fin = (TextView) findViewById(R.id.fin);
		anio = (TextView) findViewById(R.id.anio);
		imagenes_flipper =  (ViewFlipper) findViewById(R.id.imagenes);
		localizacion = (TextView) findViewById(R.id.localizacion);
		imagenproducto = (ImageView) findViewById(R.id.fotoproducto);
		avatar = (ImageView) findViewById(R.id.avatar);
		marco2 = (RelativeLayout) findViewById(R.id.marco2);

		info = (TextView) findViewById(R.id.informacion);
		recomendar_boton = (RelativeLayout) findViewById(R.id.compartir);
		comentar = (RelativeLayout) findViewById(R.id.comentarios);
		relative_agenda = (RelativeLayout) findViewById(R.id.relative_agenda);
		megusta = (RelativeLayout) findViewById(R.id.megusta);
		relative_comprar = (Button) findViewById(R.id.relative_comprar);
		ngusta_text =(TextView) findViewById(R.id.ngusta);
		relative_foto = (RelativeLayout) findViewById(R.id.relative_foto);
		
		icono_megusta=(ImageView) findViewById(R.id.icono_megusta);
		texto_megusta=(TextView) findViewById(R.id.texto_megusta);
		// ngusta_text and ngusta are both bound to R.id.ngusta, hence the CutPasteId suppression.
		// ngusta is the one handed to MeGustaController.
		ngusta=(TextView) findViewById(R.id.ngusta);
		cargando=(ProgressBar) findViewById(R.id.cargando);
		

	}
	/**
	 * Funcion para declarar todos los eventos
	 */
	public void declarar_eventos(final ObjMuro evento2) {
		
		// getFin and getFecha are Unix seconds. A value of 0 or less leaves the end text and the
		// date boxes as the layout has them.
		if(evento2.getFin() > 0){
			fin.setText("Finaliza el "+FechasUtils.fechaSolo(evento2.getFin()));
		}
		
		if(evento2.getFecha() > 0){
			TipoLetra tipo = new TipoLetra();
			// Seconds are multiplied by 1000 for Date. Day, full month name and four-digit year
			// are formatted into three separate views, all in the Pacifico typeface.
			Date tiempo = new Date ((long) evento2.getFecha() * 1000);
			
			dia.setText(DateFormat.format("dd",  tiempo).toString());
			mes.setText(DateFormat.format("MMMM", tiempo).toString());
			anio.setText(DateFormat.format("yyyy", tiempo).toString());
			
			// Cambiamos la fuente por una propia. 
			Typeface pacifico = tipo.pacifico(context);
			dia.setTypeface(pacifico);
			mes.setTypeface(pacifico);
			anio.setTypeface(pacifico);
			
		}
		if(evento2 != null){	
		
			titulo.setText(evento2.getTitulo());
			direccion.setText(evento2.getSitio());
			
			// The place becomes an underlined link only when both coordinates are non-zero and a
			// place is set. Otherwise the link view is removed with GONE.
			if(evento.getLatitud() != 0.0 && evento.getLongitud() != 0.0 && evento.getSitio() != null){					
				SpannableString content = new SpannableString(evento2.getSitio());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				localizacion.setText(content);
			}else{
				localizacion.setVisibility(View.GONE);
			}
				
			
			// Obtenemos el texto informativo
			if(evento2.getInfo() != null){
				// An empty info string hides the view but keeps its space (INVISIBLE). A null one
				// leaves the view as the layout has it.
				if(evento2.getInfo().equalsIgnoreCase("")){
					info.setVisibility(View.INVISIBLE);
				}else{
					info.setText(evento2.getInfo());
				}	
			}
			
			// - Obtenemos la decripción al clickar
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!evento2.getDescripcion().equalsIgnoreCase("")){
						crear_dialog_dos(evento2.getDescripcion());
					}
				}
			});
				
			/**
			 * RELLENO LAS FOTOS
			 */
			
			// OBJETO PARA OBTENER Y CARGAR LAS IMAGENES 
			AQuery aq = new AQuery(context);
					
			if(evento2.getImagenes() != null){
				if(evento2.getImagenes().size() > 0){
					
					// With several images, imagenproducto is hidden and the flipper pages are
					// built. With exactly one, it loads into imagenproducto. An empty list gets a
					// subtype placeholder, where subtype 3 and any unknown subtype both use
					// img_evento_ocio_pre. A null list loads nothing.
					if(evento2.getImagenes().size() > 1){
						imagenproducto.setVisibility(View.GONE);
						crear_imagenes();
					}else{
						aq.id(imagenproducto).image(evento2.getImagenes().get(0), true, true, 200, 0);
					}
				}else{
					
					// METEREMOS SI LA IMAGEN VIENE VACÍA, UNA IMAGEN RELATIVA A CADA TIPO DE PRODUCTO
					if(evento2.getSubtipo() == 1){
						aq.id(imagenproducto).image(R.drawable.img_evento_cultura_pre );
					}else if(evento2.getSubtipo() == 2){
						aq.id(imagenproducto).image(R.drawable.img_evento_deporte_pre);
					}else if(evento2.getSubtipo() == 3){
						aq.id(imagenproducto).image(R.drawable.img_evento_ocio_pre);
					}else{
						aq.id(imagenproducto).image(R.drawable.img_evento_ocio_pre);
					}
					
				}		
				
			}
				
					
			
		}
		
			
	}
	
	

	/////////////// MOSTRAR DETALLE DE DESCRIPCIÓN //////////////////////
	public void crear_dialog_dos(String descripcion_dos) {
		// Dialog en el que se muestra la información  del mensaje
        final Dialog dialog_tipo = new Dialog(context);
        // Full-screen description dialog.
        dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_tipo.setContentView(R.layout.dialog_info_recurso);
		 
		 // The dialog's current window attributes are copied, set to MATCH_PARENT in both
		 // directions, and applied after show().
		 WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(); 
		 wmlp.copyFrom(dialog_tipo.getWindow().getAttributes()); 
		 wmlp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		 wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

         dialog_tipo.show(); 
		 dialog_tipo.getWindow().setAttributes(wmlp);
		 dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
         TextView descripcion_dialog = (TextView) dialog_tipo.findViewById(R.id.descripcion);
         Button cerrar = (Button) dialog_tipo.findViewById(R.id.relativeboton1);
         LinearLayout encabezado_dialog = (LinearLayout) dialog_tipo.findViewById(R.id.encabezado);
         
         // An alpha animation from 0.6 to 0.6 with zero duration and fillAfter keeps the header
         // drawn at 60% opacity.
         AlphaAnimation alpha = new AlphaAnimation(0.6F, 0.6F);
         alpha.setDuration(0);
         alpha.setFillAfter(true);
         encabezado_dialog.startAnimation(alpha);
         
         
         // A null description leaves the layout's own text in place.
         if(descripcion_dos != null){
        	 descripcion_dialog.setText(descripcion_dos);
         }
         // Al clickar en cerrar, se cierra
         cerrar.setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View v) {
                 dialog_tipo.dismiss();
             }
         });
      
         dialog_tipo.show();

		
	}
	
	/**
	 * Función para calcular el día
	 * @param dia
	 * @return
	 */
	public String calcular_dia(int dia){
		// Maps Calendar.DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7, to Spanish day
		// names; e.g. 4 gives "Miércoles". Any other number gives an empty string.
		switch (dia) {
		case 1:
			return "Domingo";
		case 2:
			return "Lunes";
		case 3:
			return "Martes";
		case 4:
			return "Miércoles";
		case 5:
			return "Jueves";
		case 6:
			return "Viernes";
		case 7:
			return "Sabado";

		default:
			return "";
		}
	}
	
	@Override
	public void onStop() {
		// Removing callbacks drops any ejecutarPromos already posted. Interrupting t wakes the
		// sleeping thread, which then returns without posting. Both are needed, since a page
		// change may be queued or still waiting.
		super.onStop();
		
		// Apagamos el handler de los promos
		mHandler.removeCallbacksAndMessages(null);
		if (t != null) {
			t.interrupt();
		}
		
	}
	
	@Override
	protected void onRestart() {
		// Restarts the paging that onStop halted, under the same two-or-more-images rule as
		// crear_imagenes.
		super.onRestart();
		// Reanudamos el paso automatico de imagenes
		if (evento != null && evento.getImagenes() != null && evento.getImagenes().size() > 1) {
			miHilo("2");
		}
	}
	
	
	// RECIBO LOS EVENTOS DEL MEGUSTA
		public void recibir_eventos() {
			// Handles "NotiMeGusta" broadcasts. The extras "ilike" and "ngusta" arrive as text and
			// are parsed to int, so a missing or non-numeric value throws NumberFormatException.
			// The updated event goes with posicion to Enumerados.MURO_FRAGMENT.actualizarDatos.
			objBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					
					if (intent != null) {
						
						Bundle b = intent.getExtras();
						
						// Lo actualizo para que se actualice la query
						evento.setIlike(Integer.parseInt(b.getString("ilike")));
						evento.setNgusta(Integer.parseInt(b.getString("ngusta")));
						
						// Asocio el megusta del adapter
						Enumerados.MURO_FRAGMENT.actualizarDatos(evento, posicion);
						
					}
				
				}
			};
			registerReceiver(objBroadcast,new IntentFilter("NotiMeGusta"));
		}
		
	
	/**
	 * Row adapter for the gallery dialog. Each row shows its ObjMuro's image URL, or a subtype
	 * placeholder when the image is null or "no".
	 */
	public class FotoAdapter extends ArrayAdapter<ObjMuro> {

		static final String TAG = "Productores";
		String fecha_v,nota,fecha,link;

		ArrayList<ObjMuro> items= null;
		Context context;
		ObjMuro item;

		@SuppressWarnings("unchecked")
		public FotoAdapter(Context context, int textViewResourceId,
				ArrayList<ObjMuro> items
				) {
			super(context, textViewResourceId, items);

			this.items = items;
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Recycled rows are reused. New ones are inflated from fila_foto with no parent.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.fila_foto, null);

			}

			AQuery aq = new AQuery(context);

			// item is overwritten on every call and describes only the row being bound.
			item = items.get(position);

			ImageView image = (ImageView) v.findViewById(R.id.image);
			
			// CUADRO FOTO
		
			if(item.getImagen() != null && !item.getImagen().equals("no")){
				aq.id(image).image(item.getImagen(), true, true, 200, 0);
			}else {
				// Subtypes 1, 2 and 3 each map to their own placeholder drawable.
				if(item.getSubtipo() == 1){
					aq.id(image).image(R.drawable.img_evento_cultura_pre);
				}if(item.getSubtipo() == 2){
					aq.id(image).image(R.drawable.img_evento_deporte_pre);
				}if(item.getSubtipo() == 3){
					aq.id(image).image(R.drawable.img_evento_ocio_pre);
				}
			}
			

			return v;

		}

		

	}
	
	// PARA MOVER DE IZQUIERDA A DERECHA LAS IMAGENES
	class MovimientoPromos extends GestureDetector.SimpleOnGestureListener {

		/**
		 * For zero or one image, a confirmed single tap opens the full-screen image, sending the
		 * subtype number or the only URL. For two or more, it opens the gallery dialog.
		 */
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			if(evento.getImagenes().size() < 2){
				// Ir a la panatlla del producto
				Intent intent = new Intent(context, ImagenGrande.class);
	        	Bundle b  = new Bundle();
	        	if(evento.getImagenes().size() == 0){
	        		b.putString("imagen", String.valueOf(evento.getSubtipo()));
	        	}
	        	if(evento.getImagenes().size() == 1){
	        		b.putString("imagen", evento.getImagenes().get(0));
	        	}
	                   	                  
	            intent.putExtras(b);
	            startActivity(intent);
			}else{
				crear_dialog_imagenes();
			}
		      return super.onSingleTapConfirmed(e);
		   }
		/**
		 * MOVIMIENTOS CON LAS PROMOCIONES.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling counts when horizontal travel exceeds 120 px and horizontal speed exceeds
			// 200 px/s. Example: a drag from x=400 to x=250 at -900 px/s gives 150 > 120 and 900 >
			// 200, so left_in/left_out and showNext are used. The mirror case uses the right
			// animations and showPrevious. Anything else returns false.
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
				            context, R.anim.left_in));
					imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
				            context, R.anim.left_out));
					imagenes_flipper.showNext();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
				            context, R.anim.right_in));
					imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
				            context, R.anim.right_out));
					imagenes_flipper.showPrevious();
					return true;
				} 

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
