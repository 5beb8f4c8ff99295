/*
 * Shows the detail sheet for a tourist resource: title, long description, a photo carousel that
 * rotates on a timer and on swipes, and buttons for nearby sites, videos, experiences and sharing
 * a recommendation. onCreate resolves the resource id from the intent. cargarPantalla then reads
 * the stored user id and server base URL, binds views and listeners and, when online, goes through
 * CallsWebServices.generarCookieThread naming traerFicha. traerFicha runs GetFicha, which posts
 * the id to the fichas endpoint and on success calls parserTurismo, rellenar_datos, crear_imagenes
 * and escuchadores, all of which share the activity's fields.
 */
package com.dradaren.mappslibs.recursosTuristicos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.mappslibs.ObjSitioZona;
import com.dradaren.mappslibs.R;
import com.dradaren.mappslibs.SitiosCercanos;
import com.dradaren.mappslibs.utils.MisPreferencias;
import com.dradaren.mappslibs.utils.ParsearDatos;
import com.dradaren.mappslibs.utils.URLs;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.customViews.CuadroFlipperImagenes;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class FichaRecurso extends Activity{
	
	private String TAG = "Clase FichaRecurso";
	  TextView descripcion_relative;
	  ImageView imageView1;
	  ImageView multimedia;
	  ImageView experiencias;
	  ViewFlipper imagenes_flipper;
	  /**
	   * Photo URLs appended by parserTurismo; created empty in onCreate, so it is not null here
	   * and stays empty until GetFicha succeeds.
	   */
	  ArrayList<String> imagenes;
	  /**
	   * Video entries added by parserTurismo; the multimedia button only opens the video list when
	   * this is non-empty.
	   */
	  ArrayList<Video>videos;
	  Handler handler;
		String action;
		String id_usuario;
		String valor;
		String ngusta;
		String megusta_mi;
		String direccion;
		String telefono;
		String descripcion;
		String descripcion_extendida;
		String video;
		String titulo;
		Recurso recurso;
		Context context;
		TextView titulo_encabezado;
		/**
		 * Resource id as a string, sent as detalleid by GetFicha; it is "-1" when the intent
		 * carried no idSitioTuristico.
		 */
		String  id_2;
		LinearLayout linear;
		LinearLayout bordeabajo;
		RelativeLayout megusta;
		ImageView img_gusta;
		LinearLayout boton_encabezado;
		ImageView img_sitios_cercanos;
		ImageView recomendar;
		FragmentManager fragment_manager;
		/**
		 * Kept as the raw JSON strings and parsed only when the nearby-sites button is pressed;
		 * both are null until a ficha has loaded.
		 */
		private String longitud;
		private String latitud;
		private CPreferencias preferencias;
		private String IPconexion;
		/**
		 * Created while the activity is constructed on the main thread, so anything posted to it,
		 * such as cambiarImagen, runs on the UI thread.
		 */
		final Handler mHandler = new Handler();
		/**
		 * Set in onDestroy so cambiarImagen stops scheduling further slides.
		 */
		private boolean destruido;
		private ObjSitioZona sitioIN;

	/**
	 * Receives the flipper's raw touches (see escuchadores) and passes flings to MovimientoPromos.
	 */
	private final GestureDetector detector_imagenes = new GestureDetector(new MovimientoPromos());
	/**
	 * Compared against MotionEvent x positions in pixels and the fling velocity in pixels per
	 * second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	GeoPoint localizacion;
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mappslibs_ficha_recurso_dos);
	     	        
	        
	        imagenes = new ArrayList<String>();
	        videos = new ArrayList<Video>();
	        
			// There are three entry paths: a full ObjSitioZona, an id coming from the nearby-sites
			// screen, or an id plus user data from outside, which is saved to preferences and to
			// the static MisPreferencias.datosUsuario before loading.
			sitioIN = (ObjSitioZona) getIntent().getSerializableExtra("sitio");
			if (sitioIN!=null) {
				
				
				id_2 = String.valueOf(sitioIN.getId());
				cargarPantalla();
			} else {
				if (getIntent().getBooleanExtra("fromSitioCercano", false)) {
					id_2 = String.valueOf(getIntent().getIntExtra("idSitioTuristico", -1));
					cargarPantalla();
				} else {
				
				id_2 = String.valueOf(getIntent().getIntExtra("idSitioTuristico", -1));
				DatosUsuario datosUsuario = (DatosUsuario) getIntent().getSerializableExtra("datosUser");
				// Without a usable id or user data the screen closes at once instead of loading.
				if (id_2.equals("-1")|| datosUsuario == null) {
					Toast.makeText(this, "Imposible abrir el recurso Turístico.", Toast.LENGTH_SHORT).show();
					salir();
				} else {
					Utils.guardarPreferencias(this,datosUsuario);
					MisPreferencias.datosUsuario = datosUsuario;
					cargarPantalla();
				}
				}
			}
		
	        
	    }


		private void cargarPantalla() {
			 // Runs after id_2 is set, and reads the user id and the base URL that prefixes every
			 // request.
			 preferencias = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		     id_usuario = preferencias.getString(MisPreferencias.ID_USUARIO);
			 IPconexion = preferencias.getString(MisPreferencias.UrlEncabezado);
	        
	        context=this;
			declarar_variables();
	        
	        // This first call runs before any data arrives, so imagenes is still empty and the
	        // swipe listener is not attached; GetFicha calls escuchadores again once the photos
	        // are known.
	        escuchadores();
	        
	        if(Utils.checkInternetConnection(this)){
	    		// This class's full name and the method name are passed as string literals, so
	    		// renaming the class or traerFicha means updating them here.
	    		CallsWebServices.generarCookieThread(this, "com.dradaren.mappslibs.recursosTuristicos.FichaRecurso", "traerFicha",this);
	    	}else{
	    		Utils.mensajeNoInternet(this , "Debe tener internet para mostar los detalles de este recurso.");
	    	}

		}


		/**
		 * Public so it can be named from the call in cargarPantalla; it starts the fetch on a
		 * background thread.
		 */
		public void traerFicha() {
			new GetFicha().execute();
		}


	public void declarar_variables()
	    {   
		   
	        descripcion_relative=(TextView)findViewById(R.id.descripcion);
	        imageView1 = (ImageView) findViewById(R.id.foto);
	        bordeabajo=(LinearLayout)findViewById(R.id.bordeabajo);
	        img_sitios_cercanos=(ImageView)findViewById(R.id.img_sitiosCercanos);
	        multimedia=(ImageView)findViewById(R.id.video);
	        experiencias=(ImageView)findViewById(R.id.experiencias);       
	        recomendar=(ImageView)findViewById(R.id.recomendar); 
	        imagenes_flipper=(ViewFlipper)findViewById(R.id.imagenes);
        
	        
	        boton_encabezado=(LinearLayout)findViewById(R.id.boton_encabezado);
	        linear=(LinearLayout)findViewById(R.id.linear);
	        titulo_encabezado=(TextView)findViewById(R.id.titulo_encabezado); 

	    }

	    /**
	     * Adds one CuadroFlipperImagenes per URL, tagged with its index and loaded at a 500 px
	     * target width, and hides the single placeholder photo; with an empty list the placeholder
	     * stays visible. Auto-rotation starts only with two or more photos; for example, three
	     * photos cycle 1, 2, 3, 1 about every 8 seconds, because showNext wraps around.
	     */
	    public void crear_imagenes(){     
	    	AQuery aq = new AQuery(context);
	       	   	
	    	if (imagenes!=null){
	    		if (imagenes.size()>0){
	    			imageView1.setVisibility(View.GONE);
	    			for(int i=0; i<imagenes.size(); i++){
	    				
	    			CuadroFlipperImagenes cuadroFlipper = new CuadroFlipperImagenes(context);
	    			cuadroFlipper.imagen.setTag(String.valueOf(i));
	    			aq.id(cuadroFlipper.imagen).image(imagenes.get(i), true, true, 500, 0);
	    			imagenes_flipper.addView(cuadroFlipper);
	    		}
	    		if (imagenes.size()>1){
	    			miHilo();
	    		}
	    			
	    		} 
	    	} else {
	    		aq.id(imageView1).image(R.drawable.img_no_disponible);
	    	}
	    	}
	    /**
	     * One rotation step: slide to the next photo with left animations, then schedule the next
	     * step unless the activity was destroyed, so the steps chain until destruido is set.
	     */
	    final Runnable cambiarImagen = new Runnable() {
			
			@Override
			public void run() {
				
				imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));
			    imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.left_out));
			    imagenes_flipper.showNext();
			    if (!destruido) miHilo();
			}
		};
	    
		/**
		 * Waits 8000 ms on a new thread so the UI thread is not blocked, then posts cambiarImagen
		 * through mHandler; an interrupt only cuts the wait short.
		 */
		protected void miHilo() {
			
			Thread t = new Thread() {
				public void run() {
					try {
						
						Thread.sleep(8000);
					} 
					
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.post(cambiarImagen);
				}
			};
			t.start();
			
		}
	    
		int gris=Color.parseColor("#808080");
		 int naranja=Color.parseColor("#FFA800");
        
    /**
     * Only overwrites views for non-null values, so a failed parse leaves the layout's default
     * texts.
     */
    public void rellenar_datos(){  

	        if(descripcion_extendida!=null){
	        	descripcion_relative.setText(descripcion_extendida);
	        }
	        if(titulo!=null){
	        	titulo_encabezado.setText(titulo);
	        }
	      
	       
	    }
	     	
    public void escuchadores(){
        boton_encabezado.setOnClickListener(
        		new View.OnClickListener() {
				      public void onClick(View view) {
				      finish();
				      }
				    });

        if(imagenes!=null){
	        	if(imagenes.size()>1) {
	        		// Returning true consumes every touch, so the detector sees the whole gesture.
	        		// The listener is attached only when there are at least two photos to swipe
	        		// between.
	        		imagenes_flipper.setOnTouchListener(new View.OnTouchListener() {
	        			
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) {
	        				detector_imagenes.onTouchEvent(event);
	        				return true;
	        			}
	        		});
        		}
        	} 

        experiencias.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils utils = new Utils(); 				 	
				utils.abrirExperiencias(FichaRecurso.this,titulo,id_2);
				
			}
		});
        img_sitios_cercanos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored until a ficha has supplied coordinates; the strings then go through
				// Double.valueOf, which throws NumberFormatException on a non-numeric value.
				if (latitud == null || longitud == null) return;
				Intent intent = new Intent(context, SitiosCercanos.class);
				Bundle b = new Bundle();
				b.putDouble("latitud", Double.valueOf(latitud));
				b.putDouble("longitud",Double.valueOf(longitud));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
        multimedia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(videos.size()>0){
					Intent intent = new Intent(FichaRecurso.this, ListadoVideosRecurso.class);
					intent.putExtra("recurso", recurso);
					startActivity(intent);
				} else {
					Toast.makeText(context, "No hay contenido multimedia", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        
        recomendar.setOnClickListener(

        		new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                   
	                    String nombre_usuario = preferencias.getString(MisPreferencias.NOMBRE_USUARIO);
	                    String  imagen = null;
                    	// The first photo, if any, is the shared image; otherwise null is passed.
                    	if (imagenes.size() > 0 ) {
							imagen = imagenes.get(0);
                    	}
                    	CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
	                   new Recomendar(FichaRecurso.this, titulo, "El usuario "+nombre_usuario+" le recomienda el sitio turistico "+titulo, imagen, "0", MisPreferencias.datosUsuario, cp.getString(MisPreferencias.UrlEncabezado));

	                }
	            }
        );
    }
		
    
    
    /**
     * Reads only the first object of the array. A missing key or an empty array throws
     * JSONException, which is logged: fields read before the failure stay set and later ones are
     * unchanged. recurso is created first, so setVideos below still has a target. Repeated calls
     * keep appending to imagenes and videos.
     */
    public void parserTurismo(JSONArray data){
    	try {
				recurso=new Recurso();
    		  JSONObject item = data.getJSONObject(0);
    		  titulo=item.getString("titulo");
    		  direccion=item.getString("direccion");
    		  descripcion_extendida=item.getString("texto");
    		  telefono=item.getString("telefono");
    		  ngusta=item.getString("ngusta");
    		  longitud=item.getString("longitud");
    		  latitud=item.getString("latitud");
    		  JSONArray images = item.getJSONArray("imagen");
    		  if(images.length()>0){
    			  for(int i=0; i<images.length(); i++){
    				  JSONObject itemIMG = images.getJSONObject(i);
    				  imagenes.add(itemIMG.getString("imagen"));
    			  }
    		  } 		  
    		
    		
    		 JSONArray videos_array = item.getJSONArray("videos");
    		 if(videos_array.length()>0){
   			  for(int i=0; i<videos_array.length(); i++){
   				  JSONObject itemVideo = videos_array.getJSONObject(i);
   				  Video video = new Video();
   				  video.setImagen(itemVideo.getString("mini"));
   				  video.setEnlace(itemVideo.getString("video"));
   				  video.setTitulo(itemVideo.getString("titulo"));
   				  
   				  videos.add(video);
   			  }
   		  } 
    	} catch (JSONException e){
    		e.printStackTrace();
    		Log.e(TAG, "Error en el parseo de Turismo");
    	}
    	
    	recurso.setVideos(videos);
    	
    }
    
    
	 /**
	  * Example: a touch that starts at x=400 and ends at x=250 moves 150 px left, which is over
	  * 120, and with velocityX of -800, whose magnitude is over 200, it shows the next photo. The
	  * same move to the right shows the previous one; anything shorter or slower returns false.
	  */
	 class MovimientoPromos extends GestureDetector.SimpleOnGestureListener {
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				try {
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));
						imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.left_out));
						imagenes_flipper.showNext();
						return true;
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));
						imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.right_out));
						imagenes_flipper.showPrevious();
						return true;
	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		}
	
	@Override
	protected void onDestroy() {
		// The flag stops the rotation chain, and removeCallbacks drops a step already queued on
		// mHandler.
		destruido = true;
		mHandler.removeCallbacks(cambiarImagen);
		super.onDestroy();
	}

	public void onBackPressed() {
		salir();
	}

	public void salir() {
			
		finish();
		
	}



	/**
	 * Posts action, userid, the sitioIN id and tipo to the dameGustaTurismo URL, then updates
	 * ngusta from the tuplas field of the JSON reply. On a parse error res stays null and ngusta
	 * is kept.
	 */
	public class Descargar extends AsyncTask<String, String, String> {
			ProgressDialog dialog_ce;
			String res;
			protected void onPreExecute() {
				dialog_ce=new  ProgressDialog(context);
				dialog_ce.setMessage("Cargando...");
				dialog_ce.setIndeterminate(true);
				dialog_ce.setCancelable(true);
	        	dialog_ce.show();
				}
			@Override
			protected String doInBackground(String... params) {
						
				ParsearDatos par = new ParsearDatos();
				par.anadir_parametros("action", action);
				par.anadir_parametros("userid", id_usuario);
				par.anadir_parametros("itemid", String.valueOf(sitioIN.getId()));
				par.anadir_parametros("tipo", "10");
				String response = par.ejecutar( IPconexion + URLs.dameGustaTurismo);
				Log.d("Respuesta", response);
				try {
					JSONObject json = new JSONObject(response);				
					res=json.getString("tuplas");
				} catch (Exception e) {
					Log.v("clase FichaRecurso", "Error "+response );
				}
				return res;
				
			}
			@Override
			protected void onPostExecute(String resultado) {
				
			
		       dialog_ce.dismiss();		
				if(resultado!=null){
					ngusta = resultado;
				}
				
			}
		}


	private class GetFicha extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog progresDialog;

		/**
		 * The dialog is stored in progresDialog so onPostExecute can dismiss it.
		 */
		protected void onPreExecute() {

			FichaRecurso.this.runOnUiThread(new Runnable() {
				public void run() {

					progresDialog = ProgressDialog.show(
							FichaRecurso.this, "",
							"Cargando ficha.");

				}
			});

		}

		@Override
		protected JSONArray doInBackground(Void... params) {

			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			Log.v(TAG, "DEllATEID: "+ id_2);
			dataWS.add(new BasicNameValuePair("detalleid", id_2));

			CallsWebServices.getInstance();
			return CallsWebServices.postTOjsonCodeIgniter(FichaRecurso.this,  IPconexion +URLs.get_fichas, dataWS);

		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {
			super.onPostExecute(respuesta);

			progresDialog.dismiss();
			Log.v(TAG, "respuesta ficha recurso: "+ respuesta);
			
			// A null reply shows the no-results message instead of filling the screen.
			if(respuesta != null ){

				// Order matters: parserTurismo fills titulo and imagenes, and the calls after
				// it read them.
				parserTurismo(respuesta);
        		rellenar_datos();
        		crear_imagenes();
        		// Called again so the swipe listener is attached now that imagenes is filled; the
        		// other listeners are simply replaced.
        		escuchadores();

			} else {
				Utils.mensajeNoResultWS(FichaRecurso.this);
			}

		}


	}

}
