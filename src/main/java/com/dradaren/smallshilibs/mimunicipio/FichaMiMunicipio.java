/*
 * Shows the detail screen for one ObjMuro item passed in the launching Intent under "municipio":
 * its title in the header, its description, a single photo or a rotating image flipper, a static
 * map of its coordinates, and a video link. onCreate runs view binding, extra reading, data
 * filling, listeners, image building and the entry animation in that order, and each step reads
 * fields filled by earlier ones. With more than one image, a background thread sleeps 8 seconds
 * and then posts ejecutarPromos to the main-thread Handler, which advances the flipper and starts
 * the next cycle. The comprobar flag, cleared in onStop, ends that chain, and fling gestures step
 * the flipper by hand.
 */
package com.dradaren.smallshilibs.mimunicipio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.CuadroFlipperImagenes;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FichaMiMunicipio extends Activity {
	ImageView foto, mapa;
	TextView descripcion_relative;
	ImageView video_relative;
	String titulo, imagen, descripcion, id_2, descripcion_dos, ngusta, valor,
			id_usuario, id_municipio, megusta_mi;
	ArrayList<String> imagenes = new ArrayList<String>();
	double latitud, longitud;
	Context context;
	CPreferencias cp;
	ObjMuro obj;
	String video;
	ViewFlipper imagenes_flipper;
	final Handler mHandler = new Handler();
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Built when the activity is created, so it exists before escuchadores attaches the flipper's
	 * touch listener that feeds it.
	 */
	private final GestureDetector detector_imagenes = new GestureDetector(
			new MovimientoPromos());
	/**
	 * Read by ejecutarPromos before each automatic step; once false, no step runs and no new timer
	 * thread is started.
	 */
	boolean comprobar = true;
	Thread t;
	EncabezadoSmallshi encabezado;
	LinearLayout linear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fichamimunicipio);
		context = this;
		// declarar_variables must run first because obtener_bundle writes into encabezado.titulo,
		// and the later steps use the views it finds.
		declarar_variables();
		obtener_bundle();
		rellenar_datos();
		escuchadores();
		// Runs after rellenar_datos, so with one or more images it replaces the photo that
		// rellenar_datos loaded into foto.
		crear_imagenes();
		animacion();
	}

	/**
	 * Slides the content layout in with mover_recurso, then fades it from full opacity to 0.8 over
	 * 1000 ms and keeps it there through setFillAfter.
	 */
	private void animacion() {
		Animation RightSwipe = AnimationUtils.loadAnimation(this,
				R.anim.mover_recurso);
		linear.startAnimation(RightSwipe);

		RightSwipe.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.8F);
				alpha.setDuration(1000);
				alpha.setFillAfter(true);
				linear.startAnimation(alpha);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void declarar_variables() {
		descripcion_relative = (TextView) findViewById(R.id.descripcion);
		foto = (ImageView) findViewById(R.id.foto);
		video_relative = (ImageView) findViewById(R.id.video);
		mapa = (ImageView) this.findViewById(R.id.mapa);
		imagenes_flipper = (ViewFlipper) this.findViewById(R.id.imagenes);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		linear = (LinearLayout) findViewById(R.id.linear);
	}

	public void obtener_bundle() {
		// If no object is found, every field keeps its default, so later steps show the
		// placeholder images and no map.
		obj = (ObjMuro) getIntent().getExtras().getSerializable("municipio");
		if (obj != null) {
			titulo = obj.getTitulo();
			descripcion = obj.getDescripcion();
			imagen = obj.getImagen();
			id_2 = String.valueOf(obj.getId());
			descripcion_dos = obj.getDescripcion_dialog();
			latitud = obj.getLatitud();
			longitud = obj.getLongitud();
			imagenes = obj.getImagenes();
			video = obj.getVideo();
			encabezado.titulo.setText(obj.getTitulo());
		}

	}

	/**
	 * Chooses among three cases: more than one URL hides foto and adds one flipper cell per URL,
	 * then starts the rotation; exactly one URL is shown in foto; a null or empty list shows the
	 * not-available drawable. With three URLs, the flipper gets three cells tagged "0", "1" and
	 * "2".
	 */
	public void crear_imagenes() {
		AQuery aq = new AQuery(context);
		if (imagenes != null && imagenes.size() > 0) {
			if (imagenes.size() > 1) {
				for (int i = 0; i < imagenes.size(); i++) {
					foto.setVisibility(View.GONE);
					CuadroFlipperImagenes imagen = new CuadroFlipperImagenes(
							context);
					imagen.imagen.setTag(String.valueOf(i));
					// AQuery loads the URL with memory and file caching, a target width of 200 and
					// no fallback image.
					aq.id(imagen.imagen).image(imagenes.get(i), true, true,
							200, 0);
					imagenes_flipper.addView(imagen);
				}
				miHilo();
			} else {
				imagen = imagenes.get(0);
				foto.setVisibility(View.VISIBLE);
				aq.id(foto).image(imagen);
			}
		} else {
			aq.id(foto).image(R.drawable.img_no_disponible);
		}
	}

	/**
	 * Treats a horizontal fling as a swipe only if it moves more than 120 px and is faster than
	 * 200 px/s. Going from x=400 to x=250 at -900 px/s gives 150 > 120, so the flipper shows the
	 * next image; the reverse direction shows the previous one. Any exception is printed and the
	 * fling is reported as not handled.
	 */
	class MovimientoPromos extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					imagenes_flipper.setInAnimation(AnimationUtils
							.loadAnimation(context, R.anim.left_in));
					imagenes_flipper.setOutAnimation(AnimationUtils
							.loadAnimation(context, R.anim.left_out));
					imagenes_flipper.showNext();
					return true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					imagenes_flipper.setInAnimation(AnimationUtils
							.loadAnimation(context, R.anim.right_in));
					imagenes_flipper.setOutAnimation(AnimationUtils
							.loadAnimation(context, R.anim.right_out));
					imagenes_flipper.showPrevious();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Runs on the main thread through mHandler, so the flipper is only changed from the UI thread;
	 * calling miHilo again is what repeats the rotation.
	 */
	final Runnable ejecutarPromos = new Runnable() {
		public void run() {
			if (comprobar) {
				imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
						context, R.anim.left_in));
				imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
						context, R.anim.left_out));
				imagenes_flipper.showNext();
				miHilo();
			}
		}
	};

	/**
	 * Each call starts a new thread that waits 8000 ms and posts one step. An interrupted sleep is
	 * only printed and the step is still posted, and t holds only the latest thread.
	 */
	protected void miHilo() {
		t = new Thread() {
			public void run() {
				try {
					sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.post(ejecutarPromos);
			}
		};
		t.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		comprobar = false;
	}

	public void rellenar_datos() {
		AQuery aq = new AQuery(context);
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		// The check is on descripcion, but the text shown is descripcion_dos.
		if (descripcion != null) {
			descripcion_relative.setText(descripcion_dos);
		}
		if (imagen != null) {
			aq.id(foto).image(imagen, true, true, 200, 0);
		} else {
			aq.id(foto).image(R.drawable.img_amarillo);
		}
		// A map is requested only when both coordinates are nonzero; a point with either
		// coordinate exactly 0 gets the placeholder.
		if (latitud != 0 && longitud != 0) {
			// The base address can be overridden with the system property "servidor"; the request
			// asks for a 250x100 road map at zoom 8 with a blue marker labelled S at "lat,lon".
			String link = System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/staticmap?zoom=8&size=250x100&maptype=roadmap&markers=color:blue%7Clabel:S%7C"
					+ String.valueOf(latitud)
					+ ","
					+ String.valueOf(longitud)
					+ "&sensor=false";
			aq.id(mapa).image(link, true, true, 200, 0);
		} else {
			aq.id(mapa).image(R.drawable.img_no_disponible);
		}
	}

	public void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		video_relative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null or empty link shows the sin_contenido_multimedia message; any other value
				// is opened with ACTION_VIEW by whichever app handles that URI.
				if (video == null || video.equalsIgnoreCase("")) {
					Utils utils = new Utils();
					utils.mostrarMensaje(context, "sin_contenido_multimedia");
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(video));
					startActivity(i);
				}
			}
		});
		// The listener is attached only when there is more than one image. It returns true so the
		// flipper receives the whole gesture sequence the detector needs.
		if ((imagenes != null) && (imagenes.size() > 1)) {
			imagenes_flipper.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					detector_imagenes.onTouchEvent(event);
					return true;
				}
			});
		}
	}
}
