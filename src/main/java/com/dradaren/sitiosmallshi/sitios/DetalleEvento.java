/*
 * Displays one event, passed in as a serialized ObjMuro extra, with its date, title, info text,
 * images and buttons for agenda, likes, comments, sharing and tickets. onCreate binds the views,
 * reads the extras, wires the listeners, fills the views and asks MeGustaController for the
 * current like state. With more than one image, a background thread sleeps eight seconds and posts
 * ejecutarPromos to the main-thread handler, which advances the ViewFlipper and starts the next
 * thread, giving a slideshow loop. onStop cancels that loop and onRestart starts it again.
 * Pressing back after a like sends an "actualizarMegusta" broadcast before finishing.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.dradaren.sitiosmallshi.EscuchaAlarma;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjMuro;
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
	
	CPreferencias cp;
	/**
	 * id_usuario comes from the stored preferences; id_evento is the event id as text and also
	 * seeds the alarm's request code.
	 */
	String id_usuario,id_evento;
	Activity activity;
	Context context;
	ObjMuro evento;
	
	TextView titulo;
	TextView info,fin,ngusta_text;
	TextView dia;
	TextView mes;
	TextView anio;
	TextView hora;
	RelativeLayout relative_foto,comentar,megusta,marco2,
						relative_agenda,recomendar_boton;
	Button relative_comprar;
	ViewFlipper imagenes_flipper;
	ImageView imagenproducto,avatar,icono_megusta;
	String action;
	String url;
	HorizontalListView listview;
	FotoAdapter foto_adapter;
	ProgressDialog dialog_ce;
	/**
	 * Holds only the most recent slideshow thread, the one onStop interrupts; each slideshow step
	 * replaces it.
	 */
	Thread t;
	Utils acceso=new Utils();
	FragmentManager fragment_manager;
	/**
	 * tipoMegusta stays 0 unless the "tipo_megusta" extra is positive; tipo_evento is the event
	 * subtype, sent with the alarm.
	 */
	int tipoMegusta,tipo_evento;
	TextView ngusta;
	TextView texto_megusta;
	ProgressBar cargando;
	int lineCount;
	int gris=Color.parseColor("#808080");
	int naranja=Color.parseColor("#FFA800");
	boolean bandera=false;
	/**
	 * Built when the activity object is created, before onCreate, and fed flipper touches only
	 * when the event has two or more images.
	 */
	private final GestureDetector detector_imagenes = new GestureDetector(new MovimientoPromos());
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_detalle_evento);
		context=this;
		activity=this;
		
		
		
		// Order matters: obtener_bundle sets relative_agenda's visibility, so views must be bound
		// first, and escuchadores and declarar_eventos both read the evento that obtener_bundle
		// loads.
		declarar_variables();
		
		obtener_bundle();
		cp=new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
		escuchadores();
		declarar_eventos(evento);
		// The first like query passes the count, label, icon and progress views, orange and gray
		// colors and icons, and a URL made of the stored prefix plus UrlDameMegusta.
		MeGustaController meGustaController = new MeGustaController(activity,ngusta,texto_megusta,icono_megusta,cargando, 
				  id_usuario, String.valueOf(evento.getId()), String.valueOf(tipoMegusta), 
				  cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlDameMegusta,
				  activity.getResources().getColor(R.color.naranja_smallshi), 
				  activity.getResources().getColor(R.color.gris_smallshi),
				  R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
		meGustaController.llamarMegustaController();
	}
	/**
	 * Set only after a like tap that passes the connection check; onBackPressed reads it to decide
	 * on the broadcast.
	 */
	boolean actualizadoMegusta=false;
	/**
	 * Expects the launching intent to carry extras with a serialized ObjMuro under "evento"; no
	 * step here checks that they exist.
	 */
	private void obtener_bundle() {
		Bundle bundle=this.getIntent().getExtras();
		evento=(ObjMuro)bundle.getSerializable("evento");
		tipo_evento=evento.getSubtipo();
		id_evento=String.valueOf(evento.getId());
		int tipo=bundle.getInt("tipo_agenda_muro");
		// getInt returns 0 for a missing key, so the agenda button shows unless the caller passes
		// a nonzero "tipo_agenda_muro".
		relative_agenda.setVisibility(tipo==0? View.VISIBLE : View.GONE);
		if(bundle.getInt("tipo_megusta")>0){
			tipoMegusta=bundle.getInt("tipo_megusta");
		}
	}
	
	/**
	 * Adds one flipper cell per image URL, tagged with its index as text, and loads it through
	 * AQuery with memory and file caching at a target width of 400 and no fallback image.
	 */
	public void crear_imagenes() {
		for(int i=0;i<evento.getImagenes().size();i++){
			CuadroFlipperImagenes cuadro=new CuadroFlipperImagenes(context);
			cuadro.imagen.setTag(String.valueOf(i));
			AQuery aq = new AQuery(context);
			aq.id(cuadro.imagen).image(evento.getImagenes().get(i), true, true, 400, 0);
			imagenes_flipper.addView(cuadro);
		}
		// The slideshow loop starts only when there is something to flip to.
		if(evento.getImagenes().size()>1)miHilo("2");
	}
	/**
	 * The thread sleeps off the main thread and then posts to mHandler, because views may only be
	 * changed on the UI thread. An interrupt during the sleep returns without posting, which is
	 * how onStop ends the loop.
	 */
	protected void miHilo(String tipo_param) {
		t=new Thread(){
	        @Override
	        public void run() {
	            try {
	                Thread.sleep(8000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	                return;
	            }
	            mHandler.post(ejecutarPromos);
	        }
	     };
	     t.start();                            
	    
	}
	/**
	 * Opens an untitled dialog listing every event image in a horizontal list. Tapping one opens
	 * ImagenGrande for that URL. The address view is hidden, and the header shows the event title.
	 */
	public void crear_dialog_imagenes() {
		
		final Dialog dialog_tipo = new Dialog(context);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_info_dos);
		TextView descripcion_dialog=(TextView)dialog_tipo.findViewById(R.id.descripcion);
		TextView info_dialog=(TextView)dialog_tipo.findViewById(R.id.info);
		TextView direccion=(TextView)dialog_tipo.findViewById(R.id.direccion);
		direccion.setVisibility(View.GONE);
		Button cerrar=(Button)dialog_tipo.findViewById(R.id.relativeboton1);
		RelativeLayout layout1=(RelativeLayout)dialog_tipo.findViewById(R.id.encabezado);
		listview = (HorizontalListView) dialog_tipo.findViewById(R.id.listview);	
		// Each image URL is wrapped in an ObjMuro so FotoAdapter can render it. The event subtype
		// goes into subtipo, which the adapter reads only when the image is null or "no".
		ArrayList<ObjMuro> viene=new ArrayList<ObjMuro>();
		ArrayList<ObjMuro> items_general=new ArrayList<ObjMuro>();
		foto_adapter=new FotoAdapter(context,R.layout.sitiosmallshi_fila_amigo,items_general);
		viene=new ArrayList<ObjMuro>();
		ArrayList<String> imagenes=new ArrayList<String>(evento.getImagenes());
		for(String n:imagenes){
			ObjMuro item = new ObjMuro();
			item.setImagen(n);
			item.setSubtipo(evento.getSubtipo());
			viene.add(item);
		}
		for(ObjMuro n:viene){
			foto_adapter.add(n);
		}
		listview.setAdapter(foto_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
					Intent intent=new Intent(context, ImagenGrande.class);
					Bundle b=new Bundle();
					
					// Sent to ImagenGrande along with the URL. The URL is taken by list position
					// from evento's images, which lines up because the adapter got its items in
					// that same order.
					int arrayImagenes[] = {R.drawable.img_evento_cultura_pre, R.drawable.img_evento_deporte_pre, R.drawable.img_evento_ocio_pre, R.drawable.img_experiencia_pre_baja};
					b.putIntArray("arrayImagenes", arrayImagenes);
					b.putString("imagen", evento.getImagenes().get(position));
					intent.putExtras(b);
					startActivity(intent);
			}
		});
		info_dialog.setText(evento.getTitulo());
		descripcion_dialog.setText(getString(R.string.imagenes));
		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
			}
		});
		dialog_tipo.show();
		
	}
	
	
	/**
	 * Wires the click and touch listeners. Every handler reads the evento field, so this must run
	 * after obtener_bundle.
	 */
	private void escuchadores() {
		relative_agenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Event times are Unix seconds, as the *1000L in declarar_eventos shows, so the
				// current time is also cut to seconds before comparing.
				long inicio = evento.getFecha();
				long ahora = System.currentTimeMillis() / 1000L;
				// Aviso dos horas antes del inicio del evento
				if (ahora < inicio-(2*3600)) {
					Calendar calendario_actual = Calendar
							.getInstance(TimeZone
									.getTimeZone("Europe/Madrid"));
					Date hora_act = calendario_actual.getTime();

					long tiempo = (hora_act.getTime() / 1000L);
					Intent intent = new Intent(context,
							EscuchaAlarma.class);
					Bundle b = new Bundle();

					b.putString("id_evento",
							String.valueOf(evento.getId()));
					b.putString("nombre_evento", evento.getTitulo());
					b.putString("tipo_evento",
							String.valueOf(tipo_evento));
					b.putSerializable("evento", evento);
					intent.putExtras(b);
					// The request code comes from id_evento's hash and FLAG_UPDATE_CURRENT is set,
					// so tapping again for the same event updates one pending alarm instead of
					// adding a second. Example: a start of 1700007200 gives a trigger of
					// (1700007200-7200)*1000 = 1700000000000 ms.
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(context, id_evento.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					alarmManager
							.set(AlarmManager.RTC_WAKEUP, (inicio-(2*3600)) * 1000,
									pendingIntent);
				}
				// The agenda update runs whether or not an alarm was set, so events starting
				// within two hours are still added.
				Agenda agenda=new Agenda(activity, String.valueOf(evento.getId()), 9);
				agenda.actualizar_agenda();
				
			}
		});
		
		
		
		
		
		
		// declarar_eventos runs after this method and sets its own listener on info, which
		// replaces this one; both open the description dialog. getDescripcion must not be null.
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(!evento.getDescripcion().equalsIgnoreCase("")){
					
					crear_dialog_dos(evento.getDescripcion());
					
				}
				
				
			} 
		});
		
		
		megusta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a connection only a message is shown, and actualizadoMegusta stays as it
				// was.
				if(acceso.ComprobarConexion(DetalleEvento.this)){
					actualizadoMegusta=true;
					MeGustaController meGustaController = new MeGustaController(DetalleEvento.this,ngusta,texto_megusta,icono_megusta,cargando, 
						  id_usuario, String.valueOf(id_evento), String.valueOf(Enumerados.MEGUSTA_EVENTOS), 
						  cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlMegusta,
						  getResources().getColor(R.color.naranja_smallshi), 
						  getResources().getColor(R.color.gris_smallshi),
						  R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
					meGustaController.llamarMegustaController();
				} else {
					acceso.mostrarMensaje(DetalleEvento.this,"comprobar_conexion");
				}
			}
		});
		relative_comprar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				crear_dialog_boleto();
				
			}
		});
		// Always returns true, so the flipper consumes every touch; with zero or one image the
		// gestures are not passed to the detector.
		imagenes_flipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if(evento.getImagenes()!=null && evento.getImagenes().size()>1){
					detector_imagenes.onTouchEvent(event);
				}
				return true;
			}
		});
		imagenproducto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no images, the subtype number goes as text under "imagen", e.g. subtype 2
				// becomes "2". With one image, its URL goes. Two or more open the list dialog.
				if(evento.getImagenes()!=null){
					if(evento.getImagenes().size()<2){
						Intent intent=new Intent(context, ImagenGrande.class);

						Bundle b=new Bundle();
						if(evento.getImagenes().size()==0){
							b.putString("imagen", String.valueOf(evento.getSubtipo()));	
						}
						if(evento.getImagenes().size()==1){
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
				// "no" stands in for a missing image, the same marker FotoAdapter tests for.
				acceso.abrir_comentarios(context, id_evento,Enumerados.COMENTARIO_AGENDA,getString(R.string.evento_agenda), evento.getTitulo(),evento.getImagenes().isEmpty() ? "no" : evento.getImagenes().get(0));
				
			}
		});
		recomendar_boton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(evento.getTitulo()!=null) {
					DatosUsuario datosUsuario = new DatosUsuario();
					datosUsuario.setAllPreferences(cp.getAllPreferences());
					// The share text joins the title, the place and the date from
					// FechasUtils.fechaSolo; the first image, or "no", goes with it.
					new Recomendar(activity, evento.getTitulo(), "Quiero ir a "+evento.getTitulo()+" en "+evento.getSitio()+" el "+FechasUtils.fechaSolo(evento.getFecha()), evento.getImagenes().isEmpty() ? "no" : evento.getImagenes().get(0), String.valueOf(evento.getId()),datosUsuario,cp.getString(MisPreferencias.URLEncabezado));
				}
				
			}
		});
		
	}
	/**
	 * Shows the ticket layout in an untitled dialog on a transparent background; tapping the
	 * ticket image dismisses it.
	 */
	protected void crear_dialog_boleto() {
		final Dialog dialog_boleto = new Dialog(context);
		dialog_boleto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//fondo transparente
		dialog_boleto.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog_boleto.setContentView(R.layout.sitiosmallshi_dialog_boleto);
		ImageView imagenBoleto=(ImageView)dialog_boleto.findViewById(R.id.imagenBoleto);
		
		imagenBoleto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_boleto.dismiss();
				
			}
		});
		dialog_boleto.show();
		
	}
	/**
	 * Binds every view from the layout; ngusta_text and ngusta both point to R.id.ngusta.
	 */
	private void declarar_variables() {
		titulo=(TextView)findViewById(R.id.titulo);
	    dia=(TextView)findViewById(R.id.dia);
	    mes=(TextView)findViewById(R.id.mes);
	    fin=(TextView)findViewById(R.id.fin);
	    anio=(TextView)findViewById(R.id.anio);
	    hora=(TextView)findViewById(R.id.hora);
	    imagenes_flipper=(ViewFlipper)findViewById(R.id.imagenes);
	    imagenproducto=(ImageView)findViewById(R.id.fotoproducto);
	    avatar=(ImageView)findViewById(R.id.avatar);
	    marco2=(RelativeLayout)findViewById(R.id.marco2);
	    info=(TextView)findViewById(R.id.informacion);
	    recomendar_boton=(RelativeLayout)findViewById(R.id.compartir);
	    comentar=(RelativeLayout)findViewById(R.id.comentarios);
	    relative_agenda=(RelativeLayout)findViewById(R.id.relative_agenda);
	    megusta=(RelativeLayout)findViewById(R.id.megusta);
	    relative_comprar=(Button)findViewById(R.id.relative_comprar);
	    ngusta_text=(TextView)findViewById(R.id.ngusta);
	    relative_foto=(RelativeLayout)findViewById(R.id.relative_foto);
	    icono_megusta=(ImageView)findViewById(R.id.icono_megusta);
	    texto_megusta=(TextView)findViewById(R.id.texto_megusta);
	    ngusta=(TextView)findViewById(R.id.ngusta);
	    cargando=(ProgressBar)findViewById(R.id.cargando);
	}
	
	/**
	 * Fills the date, end, title, info and image views from the event. A date of zero or less
	 * leaves the default texts in the layout.
	 */
	public void declarar_eventos(final ObjMuro eventoDetalle){
		if(eventoDetalle.getFin()>0){
			fin.setText("Finaliza el "+FechasUtils.fechaSolo(eventoDetalle.getFin()));
		}
		
		if(eventoDetalle.getFecha()>0){
			TipoLetra tipo=new TipoLetra();
			// Seconds become milliseconds and are formatted in the device's time zone. Example:
			// 1700000000 gives a Date at 1700000000000 ms, split into day, full month name with a
			// trailing space, year and 24-hour time.
			Date theDate = new Date(eventoDetalle.getFecha() * 1000L);
			dia.setText(DateFormat.format("dd", theDate).toString());
			mes.setText(DateFormat.format("MMMM", theDate).toString()+" ");
			anio.setText(DateFormat.format("yyyy", theDate).toString());
			hora.setText(DateFormat.format("HH:mm", theDate).toString());
			Typeface tf=tipo.pacifico(context);
			dia.setTypeface(tf);
			mes.setTypeface(tf);
			anio.setTypeface(tf);
			hora.setTypeface(tf);
		}
		if(eventoDetalle!=null){
			titulo.setText(eventoDetalle.getTitulo());
			
			if(eventoDetalle.getInfo()!=null){
				// Empty info hides the view but keeps its space. Null info leaves whatever text
				// the layout has.
				if(eventoDetalle.getInfo().equalsIgnoreCase("")){
					info.setVisibility(View.INVISIBLE);
				}else{
					info.setText(eventoDetalle.getInfo());	
				}	
					
			}
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(!eventoDetalle.getDescripcion().equalsIgnoreCase("")){
						
						crear_dialog_dos(eventoDetalle.getDescripcion());
						
					}
					
					
					
				} 
			});
			
			AQuery aq = new AQuery(context);
			// More than one image hides the single image view and fills the flipper. Exactly one
			// loads into imagenproducto. None shows the placeholder for subtypes 1 to 3, and any
			// other subtype leaves the view unset. A null list does nothing.
			if(eventoDetalle.getImagenes()!=null){
				if(eventoDetalle.getImagenes().size()>0){
					if(eventoDetalle.getImagenes().size()>1){
						imagenproducto.setVisibility(View.GONE);
						crear_imagenes();
					}else{
						
						aq.id(imagenproducto).image(eventoDetalle.getImagenes().get(0), true, true, 400, 0);
					}
				}else{
					if(eventoDetalle.getSubtipo()==1){
						aq.id(imagenproducto).image(R.drawable.img_evento_cultura_pre);	
					}
					if(eventoDetalle.getSubtipo()==2){
						aq.id(imagenproducto).image(R.drawable.img_evento_deporte_pre);	
					}
					if(eventoDetalle.getSubtipo()==3){
						aq.id(imagenproducto).image(R.drawable.img_evento_ocio_pre);	
					}
					
				}	
			}
			
		}
		
	}
	
	
	/**
	 * Inner class, so it can use the activity's getLayoutInflater; it renders each ObjMuro's image
	 * URL, or a subtype placeholder, in one list cell.
	 */
	public class FotoAdapter extends ArrayAdapter<ObjMuro> {

		ArrayList<ObjMuro> items;
		ObjMuro item;
		static final String TAG = "Productores";

		String nota, link, fecha_v, fecha;

		Context context;

		public FotoAdapter(Context context, int textViewResourceId,
				ArrayList<ObjMuro> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Reuses the recycled row when the list supplies one and inflates only when it is
			// null.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_foto, null);
			}

			AQuery aq = new AQuery(context);

			// The item field is overwritten on every call, so it only holds the most recently
			// drawn row.
			item = items.get(position);

			ImageView image = (ImageView) v.findViewById(R.id.image);

			// URLs load at a target width of 200. Null or "no" falls back to the subtype
			// placeholders, and subtypes other than 1 to 3 leave the view as recycled.
			if (item.getImagen() != null && !item.getImagen().equals("no")) {
				aq.id(image).image(item.getImagen(), true, true, 200, 0);
			}else{
				if(item.getSubtipo()==1){
					aq.id(image).image(R.drawable.img_evento_cultura_pre);	
				}
				if(item.getSubtipo()==2){
					aq.id(image).image(R.drawable.img_evento_deporte_pre);	
				}
				if(item.getSubtipo()==3){
					aq.id(image).image(R.drawable.img_evento_ocio_pre);	
				}
				
			}
			return v;

		}
	}
	
	/**
	 * Shows the description text in an untitled full-screen dialog on a transparent background.
	 * The current window attributes are copied first so that only the width and height change to
	 * MATCH_PARENT. A null description keeps the layout's default text.
	 */
	public void crear_dialog_dos(String descripcion_dos) {
		final Dialog dialog_tipo = new Dialog(context);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_info_recurso);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(lp);
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//fondo transparente
		
		TextView descripcion_dialog=(TextView)dialog_tipo.findViewById(R.id.descripcion);
		Button cerrar=(Button)dialog_tipo.findViewById(R.id.relativeboton1);
		LinearLayout layout1=(LinearLayout)dialog_tipo.findViewById(R.id.encabezado);
		if(descripcion_dos!=null){
			descripcion_dialog.setText(descripcion_dos);
		}
		
		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
			}
		});
		
		dialog_tipo.show();
	}
	
	
	/**
	 * Maps Calendar's DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday, to Spanish day
	 * names; any other value returns an empty string.
	 */
	public String calcular_dia(int dayOfWeek){
		String dia="";  
		switch (dayOfWeek) 
		{
		case 1: dia="Domingo";break;
		case 2: dia="Lunes";break;
		case 3: dia="Martes";break;
		case 4: dia="Miércoles";break;
		case 5: dia="Jueves";break;
		case 6: dia="Viernes";break;
		case 7: dia="Sabado";break;
		}
		return dia;
	}
	
	
	
	@Override
	public void onStop(){
		super.onStop();
		// Both steps are needed: the interrupt stops a thread still sleeping, and removeCallbacks
		// drops a step that was already posted but has not run yet.
		if(t!=null){
			t.interrupt();
		}
		mHandler.removeCallbacks(ejecutarPromos);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// onStop ended the loop, so coming back restarts it under the same two-or-more-images
		// rule.
		if(evento.getImagenes()!=null && evento.getImagenes().size()>1)miHilo("2");
	}
	
	
	/**
	 * Created on the thread that builds the activity, the main thread, so posted runnables run
	 * where views may be changed.
	 */
	final Handler mHandler = new Handler();
	private String TAG="DetalleEvento";
	/**
	 * Each step advances the flipper with left animations and then schedules the next one, giving
	 * an eight-second cycle. The cycle stops when the flipper is not visible or when an exception
	 * skips miHilo.
	 */
	final Runnable ejecutarPromos = new Runnable() {
		public void run() {
			try{
				if(imagenes_flipper.getVisibility()==View.VISIBLE){
					imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.left_in));
		            imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.left_out));
		            imagenes_flipper.showNext();
		            miHilo("2");
				}
			}catch(Exception e){
				
			}
            
            
        }
	};
	
	
	
	
	
	
	
	
	
	
	/**
	 * Turns gestures on the flipper into actions: a confirmed single tap opens the image view or
	 * the list dialog, and a horizontal fling steps the flipper.
	 */
	class MovimientoPromos extends GestureDetector.SimpleOnGestureListener {  
	    @Override  
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	// Same choice as the imagenproducto click handler: ImagenGrande for zero or one image,
	    	// the list dialog for more.
	    	if(evento.getImagenes().size()<2){
        		Intent intent=new Intent(context, ImagenGrande.class);
				Bundle b=new Bundle();
				if(evento.getImagenes().size()==0){
					b.putString("imagen", String.valueOf(evento.getSubtipo()));	
				}
				if(evento.getImagenes().size()==1){
					b.putString("imagen", evento.getImagenes().get(0));	
				}
				intent.putExtras(b);
				startActivity(intent);
				
        	}else{
        		crear_dialog_imagenes();
        	}
	    	return super.onSingleTapConfirmed(e);
	    }

	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	        try {  
	            // Example: a fling from x=500 to x=300 is 200 px, more than 120, and at -800 px/s
	            // its speed is over 200, so it goes to the next image. The mirrored gesture goes
	            // to the previous one.
	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE  
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
	                //MOVIMIENTO DE DER A IZQ  
	            	imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
	    		            context,R.anim.left_in));
	    		        imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
	    		            context,R.anim.left_out));
	    		        imagenes_flipper.showNext();
	            	return true;  
	            }else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE  
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
	            	imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
	    		            context,R.anim.right_in));
	    		        imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
	    		            context,R.anim.right_out));
	    		        imagenes_flipper.showPrevious();  
	                //MOVIMIENTO DE IZQ A DER  
	            	return true;  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        // Returned when neither direction passes both thresholds, leaving the event
	        // unconsumed.
	        return false;  
	    }  
	}
	/**
	 * Distance is in pixels between the fling's start and end points; the velocity threshold is in
	 * pixels per second, as GestureDetector reports it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Only after a like tap does it broadcast "actualizarMegusta", so listeners can refresh like
	 * counts; the activity finishes in both cases.
	 */
	@Override
	public void onBackPressed() {
		if(actualizadoMegusta){
			Intent intent1=new Intent("actualizarMegusta");
			sendBroadcast(intent1);
			finish();
		}else{
			finish();
		}
	}
}
