/*
 * Shows the detail card of one venue, built from a Sitio read out of the launching Intent's
 * extras. onCreate finds the views, copies the venue data into fields and lists, fills the image
 * and review flippers and labels, and wires every button; if a reservation id arrived, it opens
 * the reservation summary at once. Flipping is driven by miHilo, a thread that sleeps 8 seconds
 * and then posts a Runnable to mHandler, which flips and calls miHilo again; the volatile
 * destruida flag and onDestroy stop that cycle. Favorite state goes through two AsyncTasks that
 * post to a web endpoint and repaint the heart icon. OK results from the reservation and order
 * screens close this card and pass RESULT_OK up.
 */
package com.dradaren.sitiosmallshi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.dradaren.belleza.CalendarioDias;
import com.dradaren.belleza.ResumenReservasBelleza;
import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.utils.DialogoAceptar;
import com.dradaren.sitiosmallshi.customviews.CuadroFlipperResenas;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.restaurantes.CartaFragment;
import com.dradaren.sitiosmallshi.restaurantes.ReservasRestaurantes;
import com.dradaren.sitiosmallshi.restaurantes.ReservasResumenFragment;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.sitiosmallshi.sitios.ComentarSitios;
import com.dradaren.sitiosmallshi.sitios.EventosSitios;
import com.dradaren.sitiosmallshi.sitios.MapaSitios;
import com.dradaren.sitiosmallshi.sitios.PromoSitios;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.customViews.CuadroFlipperImagenes;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.objetosSmallshi.Resena;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.views.HorizontalListView;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FichaSitioSmallshi extends Activity {

	/**
	 * The venue deserialized from the "sitio" extra; almost every handler reads its flags, so
	 * obtener_bundle must run before the fill, listener and review steps.
	 */
	Sitio sitio;

	TextView titulo_relative, direccion_relative, telefono_relative;
	String valor, ngusta, idReserva;
	RelativeLayout rtl_localizacion,
			rtl_eventos, rtl_promos, rtl_experiencias, rtl_carta, icono_carta;
	ViewFlipper vf, imagenes_flipper;
	ImageView img_gusta;
	/**
	 * A fling counts as a swipe only when horizontal travel exceeds 120 pixels and horizontal
	 * speed exceeds 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	TextView tv_reservar,texto_carta;
	RelativeLayout rtl_chat;
	HorizontalListView listview;
	CPreferencias cp;
	boolean cambios_sitio = true;
	/**
	 * These detectors receive the raw touch events of the review and image flippers and pass
	 * complete flings to the listener classes below.
	 */
	private final GestureDetector detector_resenas = new GestureDetector(
			new MovimientoResenas());
	private final GestureDetector detector_imagenes = new GestureDetector(
			new MovimientoImagenes());
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * the flip Runnables posted to it run on the UI thread.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Volatile so that a miHilo thread waking from its sleep sees the write made in onDestroy on
	 * the main thread.
	 */
	volatile boolean destruida = false;
	/**
	 * Parallel lists: index i in the three branch lists refers to the same branch, and index i in
	 * autores matches index i in textos.
	 */
	ArrayList<String> nombres_sucursales, latitud_sucursales,
			longitud_sucursales, autores, textos, imagenes;
	double distancia;
	int megusta_mi;
	Utils acceso = new Utils();
	EncabezadoSmallshi encabezado ;
	/**
	 * Read with Bundle.getInt, so it is 0 when the extra is absent; for spas, 0 makes the action
	 * button open the calendar instead of closing this card.
	 */
	int deDondeVengo;
	String id_usuario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_ficha_sitio_smallshi);

		// Opened before anything else because obtener_bundle writes the venue title into these
		// preferences and later steps read the base URL and user id from them.
		cp = new CPreferencias(FichaSitioSmallshi.this,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// Order matters: views must be found before they are filled, and obtener_bundle must fill
		// imagenes, autores and textos before crear_imagenes and crear_resenas read them.
		declarar_variables();
		obtener_bundle();
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		crear_imagenes();
		rellenar_cuadros();
		escuchadores();
		crear_resenas();

		// En caso de reservas de spa
		if (idReserva != null) {
			// The summary opens on top of this card, so leaving the summary comes back to the
			// fully built card.
			Intent goReservas = new Intent(this, ResumenReservasBelleza.class);
			goReservas.putExtra("idReserva", idReserva);
			goReservas.putExtra("idTienda", sitio.getId());
			goReservas.putExtra("url", cp.getString(MisPreferencias.URLEncabezado));
			goReservas.putExtra("spaDetalle", sitio);
			startActivity(goReservas);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the heart icon is reloaded after any screen
		// opened from here. The method name dame_favoritos is passed as a string together with
		// this activity.
		CallsWebServices
				.generarCookieThread(
						FichaSitioSmallshi.this,
						"com.dradaren.sitiosmallshi.FichaSitioSmallshi",
						"dame_favoritos", FichaSitioSmallshi.this);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// The flag is set first so a thread still sleeping posts nothing when it wakes;
		// removeCallbacks then drops any flip already queued on the handler.
		destruida = true;
		mHandler.removeCallbacks(ejecutarResenas);
		mHandler.removeCallbacks(ejecutarImagenes);
		super.onDestroy();
	}

	void declarar_variables() {

		titulo_relative = (TextView) findViewById(R.id.titulo);
		rtl_localizacion = (RelativeLayout) findViewById(R.id.rtl_localizacion);
		direccion_relative = (TextView) findViewById(R.id.direccion);
		rtl_eventos = (RelativeLayout) findViewById(R.id.rtl_eventos);
		rtl_promos = (RelativeLayout) findViewById(R.id.rtl_promos);
		rtl_experiencias = (RelativeLayout) findViewById(R.id.rtl_experiencias);
		rtl_carta = (RelativeLayout) findViewById(R.id.rtl_carta);
		img_gusta = (ImageView) findViewById(R.id.img_gusta);
		tv_reservar = (TextView) findViewById(R.id.tv_reservar);
		rtl_chat = (RelativeLayout) findViewById(R.id.rtl_chat);
		telefono_relative = (TextView) findViewById(R.id.telefono);
		vf = (ViewFlipper) findViewById(R.id.vfShow);
		imagenes_flipper = (ViewFlipper) findViewById(R.id.imagenes);
		texto_carta = (TextView) findViewById(R.id.texto_carta);
		icono_carta = (RelativeLayout) findViewById(R.id.icono_carta);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);

	}

	void obtener_bundle() {

		// Precondition: the Intent must carry extras with a Sitio under "sitio", or the casts and
		// getters below fail; a missing "idReserva" gives null, which is what onCreate tests.
		Bundle bundle = getIntent().getExtras();
		sitio = (Sitio) bundle.getSerializable("sitio");
		idReserva = bundle.getString("idReserva");
		deDondeVengo = bundle.getInt("deDondeVengo");		

		megusta_mi = sitio.getMegustaami();
		imagenes = sitio.getImagenes();

		ngusta = sitio.getNumerosgusta();
		distancia = sitio.getDistancia();

		autores = new ArrayList<String>();
		textos = new ArrayList<String>();

		// Reviews are split into two parallel lists in their original order, so review i yields
		// autores[i] and textos[i]; no reviews leaves both lists empty.
		if (sitio.getResenas() != null && sitio.getResenas().size() > 0) {
			for (Resena resena : sitio.getResenas()) {
				autores.add(resena.getAutor());
				textos.add(resena.getTexto());
			}
		}

		nombres_sucursales = new ArrayList<String>();
		latitud_sucursales = new ArrayList<String>();
		longitud_sucursales = new ArrayList<String>();
		// Branch coordinates are kept as strings; a null branch list leaves all three lists empty
		// rather than null.
		if (sitio.getSucursales() != null) {
			for (int i = 0; i < sitio.getSucursales().size(); i++) {
				nombres_sucursales.add(sitio.getSucursales().get(i).nombre);
				latitud_sucursales.add(sitio.getSucursales().get(i).latitud);
				longitud_sucursales.add(sitio.getSucursales().get(i).longitud);
			}
		}
		// Saves the venue title in the shared preferences under NOMBRE_SITIO.
		cp.setString(MisPreferencias.NOMBRE_SITIO, sitio.getTitulo());
	}

	void rellenar_cuadros() {

		encabezado.titulo.setText(getString(R.string.directorio_panama));
		if (sitio.getTitulo() != null)
			titulo_relative.setText(sitio.getTitulo());
		if (sitio.getTelefono() != null)
			telefono_relative.setText(sitio.getTelefono());

		// Type 1 turns the menu box into an info box and labels the action as catalog, whatever
		// the delivery and reservation flags say. Otherwise the flags choose the label: delivery 1
		// and reserve 0 gives "delivery", any case with reserve 1 gives "reservar", both 0 hides
		// the button, and values other than 0 or 1 keep the layout's text.
		if (sitio.getTipositio() == 1) {
			icono_carta.setBackgroundResource(R.drawable.btn_info_circulo);
			texto_carta.setText(getString(R.string.info));
			tv_reservar.setText(getString(R.string.catalogo));
		} else if (sitio.getDelivery() == 1 && sitio.getReserva() == 1) {
			tv_reservar.setText(getString(R.string.reservar));
		} else if (sitio.getDelivery() == 1 && sitio.getReserva() == 0) {
			tv_reservar.setText(getString(R.string.delivery));
		} else if (sitio.getDelivery() == 0 && sitio.getReserva() == 1) {
			tv_reservar.setText(getString(R.string.reservar));
		} else if (sitio.getDelivery() == 0 && sitio.getReserva() == 0) {
			tv_reservar.setVisibility(TextView.INVISIBLE);
		}

		// Type 10 also gets the info box, but its action label still comes from the flag branch
		// above.
		if (sitio.getTipositio() == 10) {
			icono_carta.setBackgroundResource(R.drawable.btn_info_circulo);
			texto_carta.setText(getString(R.string.info));
		}
		// An empty or null address leaves the layout's default text in place.
		if (sitio.getDireccion() != null
				&& !sitio.getDireccion().equalsIgnoreCase(""))
			direccion_relative.setText(sitio.getDireccion());
	}

	public void dame_favoritos() {
		// Without a connection only the "comprobar_conexion" message is shown and no request is
		// made.
		boolean conexion = acceso.ComprobarConexion(FichaSitioSmallshi.this);

		if (conexion) {

			DameFavorito asynctask = new DameFavorito();
			asynctask.execute();

		} else {

			acceso.mostrarMensaje(FichaSitioSmallshi.this,
					"comprobar_conexion");
		}
	}

	public void crear_resenas() {
		// One card per review, in order, with the review text and author in the Pacifico face.
		// With no reviews, a single placeholder card gets a text chosen by venue type (1, 3 or 10)
		// and the venue title as its author; other types leave the card's text as created.
		if (autores != null && autores.size() > 0) {
			for (int i = 0; i < autores.size(); i++) {
				CuadroFlipperResenas cuadro = new CuadroFlipperResenas(
						FichaSitioSmallshi.this);
				cuadro.texto.setText(textos.get(i));
				TipoLetra obj = new TipoLetra();
				cuadro.texto.setTypeface(obj.pacifico(FichaSitioSmallshi.this));
				cuadro.autor.setTypeface(obj.pacifico(FichaSitioSmallshi.this));
				cuadro.autor.setText(autores.get(i));
				vf.addView(cuadro);
			}

		} else {

			CuadroFlipperResenas cuadro = new CuadroFlipperResenas(
					FichaSitioSmallshi.this);
			if (sitio.getTipositio() == 1)
				cuadro.texto.setText(getString(R.string.resena_tienda));
			else if (sitio.getTipositio() == 3)
				cuadro.texto.setText(getString(R.string.resena_restaurante));
				 else if (sitio.getTipositio() == 10)
					 cuadro.texto.setText(getString(R.string.resena_spa));
			TipoLetra obj = new TipoLetra();
			cuadro.texto.setTypeface(obj.pacifico(FichaSitioSmallshi.this));

			cuadro.autor.setTypeface(obj
					.justTheWayYouAre(FichaSitioSmallshi.this));
			cuadro.autor.setText(sitio.getTitulo());
			vf.addView(cuadro);
		}
	}
	String imagen;
	public void crear_imagenes() {
		// Precondition: imagenes must not be null. Each image is tagged with its index and loaded
		// through AQuery with memory and file caching, scaled to a 500-pixel target width, and no
		// fallback image.
		for (int i = 0; i < imagenes.size(); i++) {
			CuadroFlipperImagenes cuadro = new CuadroFlipperImagenes(
					FichaSitioSmallshi.this);
			cuadro.imagen.setTag(String.valueOf(i));
			AQuery idAquery = new AQuery(FichaSitioSmallshi.this);
			idAquery.id(cuadro.imagen).image(imagenes.get(i), true, true, 500,
					0);
			// Keeps the first URL for the chat screen; with an empty list the loop never runs and
			// imagen stays null.
			imagen=imagenes.get(0);
			imagenes_flipper.addView(cuadro);
		}

		// Auto-advance starts only with two or more images; "2" selects the image flipper.
		if (imagenes.size() > 1)
			miHilo("2");
	}

	/**
	 * Each call starts one thread for one step: it sleeps 8000 ms, then posts ejecutarResenas for
	 * "1" or ejecutarImagenes for "2"; any other string posts nothing. Because each Runnable calls
	 * miHilo again, the flipper advances about every 8 seconds until destruida is set.
	 */
	protected void miHilo(final String tipo_param) {

		Thread t = new Thread() {
			public void run() {
				try {

					sleep(8000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// Stops the cycle once onDestroy has run, so no flip is queued for a dead
				// activity.
				if (destruida)
					return;
				if (tipo_param.equalsIgnoreCase("1"))
					mHandler.post(ejecutarResenas);
				if (tipo_param.equalsIgnoreCase("2"))
					mHandler.post(ejecutarImagenes);
			}
		};

		t.start();
	}

	/**
	 * Runs on the main thread: advances the review flipper with the left-slide animations, then
	 * schedules the next step.
	 */
	final Runnable ejecutarResenas = new Runnable() {
		public void run() {
			vf.setInAnimation(AnimationUtils.loadAnimation(
					FichaSitioSmallshi.this, R.anim.left_in));
			vf.setOutAnimation(AnimationUtils.loadAnimation(
					FichaSitioSmallshi.this, R.anim.left_out));
			vf.showNext();
			miHilo("1");
		}
	};

	/**
	 * Same as the review step, for the image flipper; manual swipes do not reset this timer, so
	 * the next automatic flip still comes on schedule.
	 */
	final Runnable ejecutarImagenes = new Runnable() {
		public void run() {
			imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
					FichaSitioSmallshi.this, R.anim.left_in));
			imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
					FichaSitioSmallshi.this, R.anim.left_out));
			imagenes_flipper.showNext();
			miHilo("2");
		}
	};

	void escuchadores() {

		
		telefono_relative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sitio.getTelefono() != null) {

					// ACTION_DIAL opens the dialer with the number filled in and leaves placing
					// the call to the user.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + sitio.getTelefono()));
					startActivity(intent);
				}
			}
		});

		// Tapping the header closes the card.
		encabezado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		rtl_eventos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A zero event count means the venue has none, so only a message is shown.
				if (sitio.getEventos() != 0) {
					Bundle b = new Bundle();
					b.putString("id_sitio", sitio.getId());
					b.putString("nombre_sitio", sitio.getTitulo());
					Intent intent = new Intent(FichaSitioSmallshi.this,
							EventosSitios.class);
					intent.putExtras(b);
					startActivity(intent);

				} else {
					acceso.mostrarMensaje(FichaSitioSmallshi.this, "nodisponible");
				}

			}
		});

		rtl_promos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The promotions screen also receives an npedidos count of 0.
				if (sitio.getPromociones() != 0) {
					Intent intent = new Intent(FichaSitioSmallshi.this,
							PromoSitios.class);
					Bundle b = new Bundle();
					b.putString("id_sitio", sitio.getId());
					b.putString("nombre_sitio", sitio.getTitulo());
					b.putInt("npedidos", 0);
					intent.putExtras(b);
					startActivity(intent);

				} else {
					acceso.mostrarMensaje(FichaSitioSmallshi.this, "no_disponible");
				}
			}
		});

		rtl_localizacion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map screen receives the whole Sitio rather than the branch lists.
				if (nombres_sucursales != null) {
					abre_mapa();
				} else {
					acceso.mostrarMensaje(FichaSitioSmallshi.this, "sucursales");

				}

			}
		});

		// Returning true consumes every event, including ACTION_DOWN, so the detector keeps
		// receiving the rest of the gesture and can recognize a fling.
		vf.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(final View view, final MotionEvent event) {
				detector_resenas.onTouchEvent(event);
				return true;
			}
		});

		imagenes_flipper.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(final View view, final MotionEvent event) {
				// A single-image flipper ignores swipes but still consumes the touches.
				if (imagenes.size() > 1)
					detector_imagenes.onTouchEvent(event);
				return true;
			}
		});

		rtl_carta.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Restaurants (type 3) open the menu when they have a catalog; every other type
				// opens the info dialog instead.
				if (sitio.getTipositio() == 3) {

					if (sitio.getCatalogo() != 0) {
						abre_carta();
					} else {

						acceso.mostrarMensaje(FichaSitioSmallshi.this,
								"nodisponible");
					}
				} else {
					crear_dialog_info();
				}
			}
		});
		
		tv_reservar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatch on venue type. Spa (10) opens the booking calendar when deDondeVengo is
				// 0 and otherwise just closes this card. Restaurant (3) opens reservations
				// whenever reserve is 1 and the menu when only delivery is 1; the three conditions
				// exclude each other, so at most one screen opens. Store (1) opens its catalog
				// from root section "0". Other types do nothing.
				switch (sitio.getTipositio()) {
				case 10:// TIPO_SPA
					if(deDondeVengo==0){
					Intent goReservas = new Intent(FichaSitioSmallshi.this,
							CalendarioDias.class);
					goReservas.putExtra("spaDetalle", sitio);
					goReservas.putExtra("url",
							cp.getString(MisPreferencias.URLEncabezado));
					startActivity(goReservas);}
					else{
						finish();
					}

					break;
				case 3: // TIPO_RESTAURANTE
					if (sitio.getDelivery() == 1 && sitio.getReserva() == 1) {
						abrirReservas();
					}
					if (sitio.getDelivery() == 0 && sitio.getReserva() == 1) {
						abrirReservas();
					}
					if (sitio.getDelivery() == 1 && sitio.getReserva() == 0) {
						abre_carta();
					}
					break;
				case 1: // TIPO_TIENDA
					Bundle b = new Bundle();
					b.putString("id_sitio", sitio.getId());
					b.putString("id_padre", "0");
					b.putString("titulo", sitio.getTitulo());
					b.putString("quecarga", "catalogo");
					Intent intent = new Intent(FichaSitioSmallshi.this,
							Secciones_Fragment.class);
					intent.putExtras(b);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		rtl_experiencias.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Experiences open through Utils with the venue title and id only when the venue
				// has some.
				if (sitio.getExperiencia() != 0) {
					acceso.abrirExperiencias(FichaSitioSmallshi.this,
							sitio.getTitulo(), sitio.getId());
				} else {

					acceso.mostrarMensaje(FichaSitioSmallshi.this, "nodisponible");
				}

			}
		});


				
		rtl_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chat screen gets the id, title and the first image URL kept by
				// crear_imagenes.
				if(sitio.getMensajes()!=0){
				Bundle b = new Bundle();
				b.putString("id_sitio", sitio.getId());
				b.putString("titulo", sitio.getTitulo());
				b.putString("imagen", imagen);
				Intent intent = new Intent(
						FichaSitioSmallshi.this, ChatSitio.class);
				intent.putExtras(b);
				startActivity(intent);
				}else{

					acceso.mostrarMensaje(FichaSitioSmallshi.this, "nodisponible");
				}
			}
		});

		img_gusta.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The method name favorito_sitio is passed as a string together with this
				// activity.
				CallsWebServices.generarCookieThread(
						FichaSitioSmallshi.this,
						"com.dradaren.sitiosmallshi.FichaSitioSmallshi",
						"favorito_sitio", FichaSitioSmallshi.this);
			}
		});

	}

	public void favorito_sitio() {
		// Same connection check as dame_favoritos, but for the request that changes the favorite.
		boolean conexion = acceso.ComprobarConexion(FichaSitioSmallshi.this);

		if (conexion) {

			FavoritoSitio asynctask = new FavoritoSitio();
			asynctask.execute();

		} else {

			acceso.mostrarMensaje(FichaSitioSmallshi.this,
					"comprobar_conexion");
		}
	}

	 protected void abrirReservas() {
	        // Tipo de reserva 7: resumen de reserva con los datos guardados en preferencias
	        if(sitio.getTipoReserva() == Enumerados.DAMESITIO_VENGO_RESUMEN_RESERVA){
	                // Precondition for this path: RESERVA_COMENSALES must hold an integer string,
	                // or parseInt throws NumberFormatException.
	                Intent intent = new Intent(FichaSitioSmallshi.this, ReservasResumenFragment.class);
	                Bundle b = new Bundle();
	                b.putString("dia", cp.getString(MisPreferencias.RESERVA_DIA));
	                b.putString("mes", cp.getString(MisPreferencias.RESERVA_MES));
	                b.putString("anio", cp.getString(MisPreferencias.RESERVA_ANIO));
	                b.putInt("comensales", Integer.parseInt(cp.getString(MisPreferencias.RESERVA_COMENSALES)));
	                b.putString("id_sitio", sitio.getId());
	                b.putString("nombre_sitio", sitio.getTitulo());
	                intent.putExtras(b);
	                // Both paths use REQUEST_RESERVAS, so an OK result from either closes this
	                // card in onActivityResult.
	                startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);

	        }else{
	                Bundle b = new Bundle();
	                b.putString("idSitio", sitio.getId());
	                b.putString("titulo_rest", sitio.getTitulo());
	                b.putString("tipo", "1");
	                Intent intent = new Intent(FichaSitioSmallshi.this, ReservasRestaurantes.class);
	                intent.putExtras(b);
	                startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
	        }
	        
	}

	@SuppressWarnings("deprecation")
	protected void crear_dialog_info() {

		// Builds a full-screen, untitled dialog with the description, address, a horizontal strip
		// of the venue's images and a close button.
		final Dialog dialog_tipo = new Dialog(FichaSitioSmallshi.this);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_info_ficha_sitio_smallshi);

		final TextView descripcion_dialog = (TextView) dialog_tipo
				.findViewById(R.id.descripcion);
		final TextView direccion_dialog = (TextView) dialog_tipo
				.findViewById(R.id.direccion);

		Button cerrar= (Button) dialog_tipo
				.findViewById(R.id.relativeboton1);
		
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
	    // Copies the current window attributes and widens them to MATCH_PARENT in both directions;
	    // they are applied right after the first show().
	    lp.copyFrom(dialog_tipo.getWindow().getAttributes());
	    lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
	    dialog_tipo.show();
	    dialog_tipo.getWindow().setAttributes(lp);
	    
		listview = (HorizontalListView) dialog_tipo.findViewById(R.id.listview);
		ArrayList<String> items_general = new ArrayList<String>();
		// The adapter is backed by items_general, so each add below appends to that list, which
		// FotoAdapter.items also refers to.
		final FotoAdapter foto_adapter = new FotoAdapter(
				FichaSitioSmallshi.this, R.layout.sitiosmallshi_fila_amigo,
				items_general);


		for (String n : imagenes) {
			foto_adapter.add(n);
		}

		listview.setAdapter(foto_adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Positions match imagenes because the adapter was filled from it in the same
				// order.
				String n = imagenes.get(position);
				Intent intent = new Intent(FichaSitioSmallshi.this, ImagenGrande.class);
				Bundle b = new Bundle();
				b.putString("imagen", n);
				int[] arrayImagenes = {R.drawable.img_evento_cultura_pre,
			            R.drawable.img_evento_deporte_pre,
			            R.drawable.img_evento_ocio_pre,R.drawable.img_experiencia_pre_baja};
				b.putIntArray("arrayImagenes", arrayImagenes );
				intent.putExtras(b);
				startActivity(intent);

			}

		});

		// Null description or address leaves the dialog's default text.
		if (sitio.getDescripcion() != null)
			descripcion_dialog.setText(sitio.getDescripcion());
		if (sitio.getDireccion() != null)
			direccion_dialog.setText(sitio.getDireccion());
		
		cerrar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
				
			}
		});

		dialog_tipo.show();

	}

	/**
	 * Passes the whole Sitio; the map screen takes branches from it.
	 */
	public void abre_mapa() {
		Intent intent = new Intent(FichaSitioSmallshi.this, MapaSitios.class);
		intent.putExtra("sitio", sitio);
		startActivity(intent);
	}

	public void abre_comentarios() {
		Bundle bundle = new Bundle();

		bundle.putString("id_post", sitio.getId());

		Intent intent1 = new Intent(FichaSitioSmallshi.this,
				ComentarSitios.class);
		intent1.putExtras(bundle);
		startActivity(intent1);
	}

	/**
	 * Opens the menu at root section "0" with the delivery flag, for a result, so an OK order
	 * closes this card.
	 */
	public void abre_carta() {

		Bundle bundle = new Bundle();

		bundle.putString("id_restaurante", sitio.getId());
		bundle.putString("id_padre", "0");
		bundle.putString("nombre_sitio", sitio.getTitulo());
		bundle.putString("quecarga", "catalogo");
		bundle.putString("id_producto", "0");
		bundle.putInt("delivery", sitio.getDelivery());

		Intent intent1 = new Intent(FichaSitioSmallshi.this, CartaFragment.class);
		intent1.putExtras(bundle);
		startActivityForResult(intent1, Enumerados.REQUEST_PEDIDOS);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only an OK result from reservations, orders or experiences closes the card, passing
	        // RESULT_OK with an empty Intent to its caller so the chain of screens unwinds.
	        // Cancelled results or other codes keep it open.
	        if(resultCode == Activity.RESULT_OK && (requestCode == Enumerados.REQUEST_RESERVAS || requestCode == Enumerados.REQUEST_PEDIDOS || requestCode == Enumerados.REQUEST_EXPERIENCIAS)){
	                Intent data2 = new Intent();
	                setResult(RESULT_OK, data2);
	        	finish();
	        }
	}

	/**
	 * A right-to-left fling advances and a left-to-right fling goes back. Example: down at x=400,
	 * up at x=250, speed -900: 400-250=150 > 120 and |-900| > 200, so showNext. Shorter or slower
	 * flings return false and change nothing.
	 */
	class MovimientoResenas extends SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					vf.setInAnimation(AnimationUtils.loadAnimation(
							FichaSitioSmallshi.this, R.anim.left_in));
					vf.setOutAnimation(AnimationUtils.loadAnimation(
							FichaSitioSmallshi.this, R.anim.left_out));
					vf.showNext();
					return true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					vf.setInAnimation(AnimationUtils.loadAnimation(
							FichaSitioSmallshi.this, R.anim.right_in));
					vf.setOutAnimation(AnimationUtils.loadAnimation(
							FichaSitioSmallshi.this, R.anim.right_out));
					vf.showPrevious();
					return true;

				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * Same swipe rules as the review listener, applied to the image flipper; it is only fed events
	 * when there are at least two images.
	 */
	class MovimientoImagenes extends SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					imagenes_flipper.setInAnimation(AnimationUtils
							.loadAnimation(FichaSitioSmallshi.this,
									R.anim.left_in));
					imagenes_flipper.setOutAnimation(AnimationUtils
							.loadAnimation(FichaSitioSmallshi.this,
									R.anim.left_out));
					imagenes_flipper.showNext();
					return true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					imagenes_flipper.setInAnimation(AnimationUtils
							.loadAnimation(FichaSitioSmallshi.this,
									R.anim.right_in));
					imagenes_flipper.setOutAnimation(AnimationUtils
							.loadAnimation(FichaSitioSmallshi.this,
									R.anim.right_out));
					imagenes_flipper.showPrevious();
					return true;

				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * Shows each image URL of the info dialog's strip as a thumbnail.
	 */
	public class FotoAdapter extends ArrayAdapter<String> {

		Context context;
		ArrayList<String> items;
		String item;

		public FotoAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);

			this.items = items;
			this.context = context;
		}

		/**
		 * Reuses convertView when given and otherwise inflates the photo row, not the layout id
		 * passed to the constructor. A null or "no" item loads nothing; any other item is loaded
		 * at a 200-pixel target width with memory and file caching.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_foto, null);
			}

			item = items.get(position);

			final ImageView image = (ImageView) v.findViewById(R.id.image);

			if (item != null && !item.equals("no")) {
				AQuery idAquery = new AQuery(context);
				idAquery.id(image).image(item, true, true, 200, 0);

			}

			return v;
		}

	}

	/**
	 * Changes the venue's favorite state on the server and repaints the heart from the reply.
	 */
	private class FavoritoSitio extends AsyncTask<Void, Void, Integer> {

		Boolean ok;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Posts the venue id and the site favorite type to /like/updateFavorito under the base URL
		 * from preferences, and reads "favorito" from the first object of the returned array. A
		 * null array or any exception yields -1.
		 */
		@Override
		protected Integer doInBackground(Void... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			data.add(new BasicNameValuePair("itemid", sitio.getId()));
			data.add(new BasicNameValuePair("tipo", String.valueOf(Enumerados.FAVORITO_SITIO)));

			Integer integer = -1;
			try {
				JSONArray js = CallsWebServices.getInstance()
						.postTOjsonCodeIgniter(
								FichaSitioSmallshi.this,
								cp.getString(MisPreferencias.URLEncabezado)
										+ Enumerados.urlCodeIgniter
										+ "/like/updateFavorito", data);

				if (js != null) {

					JSONObject json_data1 = js.getJSONObject(0);
					integer = json_data1.getInt("favorito");

				}

			} catch (Exception e) {
				integer = -1;
			}

			return integer;

		}

		@Override
		protected void onPostExecute(Integer respuesta) {

			Log.v("FichaSitioSmallshi.respuestaAsyntask",
					String.valueOf(respuesta));
			if (respuesta > -1) {

				if (respuesta == 1) {

					img_gusta
							.setBackgroundResource(R.drawable.btn_favorito_on_sincirculo);

				} else {

					img_gusta
							.setBackgroundResource(R.drawable.btn_favoritos_off_sincirculo);
				}
			}
		}
	}

	/**
	 * Reads the venue's current favorite state from the server without changing it, and paints the
	 * heart the same way FavoritoSitio does.
	 */
	private class DameFavorito extends AsyncTask<Void, Void, Integer> {

		Boolean ok;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Same request body as FavoritoSitio, sent to /like/getFavorito; a null array or any
		 * exception gives -1.
		 */
		@Override
		protected Integer doInBackground(Void... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			data.add(new BasicNameValuePair("itemid", sitio.getId()));
			data.add(new BasicNameValuePair("tipo", String.valueOf(Enumerados.FAVORITO_SITIO)));

			Integer integer = -1;
			try {
				JSONArray js = CallsWebServices
						.getInstance()
						.postTOjsonCodeIgniter(
								FichaSitioSmallshi.this,
								cp.getString(MisPreferencias.URLEncabezado)
										+ Enumerados.urlCodeIgniter
										+ "/like/getFavorito", data);

				if (js != null) {

					JSONObject json_data1 = js.getJSONObject(0);

					integer = json_data1.getInt("favorito");

				}

			} catch (Exception e) {
				integer = -1;
			}

			return integer;

		}

		@Override
		protected void onPostExecute(Integer respuesta) {

			Log.v("FichaSitioSmallshi.respuestaAsyntask",
					String.valueOf(respuesta));
			// A -1 reply keeps whatever icon is showing; megusta_mi is only logged here.
			if (respuesta > -1) {
				Log.v("FichaSitioSmallshi.megusta_ami_onResume",
						String.valueOf(megusta_mi));

				if (respuesta == 1) {

					img_gusta
							.setBackgroundResource(R.drawable.btn_favorito_on_sincirculo);

				} else {

					img_gusta
							.setBackgroundResource(R.drawable.btn_favoritos_off_sincirculo);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// For spas, temporary reservations kept in the local database would be lost on leaving. If
		// any exist, a confirm dialog is shown and only its accept button deletes them all and
		// closes the card; with none, or for any other venue type, the card closes at once.
		if(sitio.getTipositio() == 10){
			DataBaseWorker db = new DataBaseWorker();
			int numReservasTemp = db.getNumeroReservas(this);
			if(numReservasTemp > 0){
				final DialogoAceptar dialogo = new DialogoAceptar(this,getResources().getString(R.string.titulo_salirBelleza), getResources().getString(R.string.mensaje_salirBelleza));
				dialogo.muestraDialog();
				dialogo.btn_aceptar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogo.dialog.dismiss();
						new DataBaseWorker().deleteAll(FichaSitioSmallshi.this);
						finish();
						
					}
				});
			}else{
					finish();
			}
		}else{
			finish();
		}
	}
}
