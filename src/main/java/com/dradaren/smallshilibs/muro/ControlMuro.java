/*
 * Hosts the app's main screen: a drawer with a left-menu fragment, a wall fragment in the content
 * area, and a header button that opens an assistant activity. onCreate binds views, reads the
 * user's saved preferences, creates a shared Handler and gives it to both fragments, then routes
 * any notification passed in the intent extras to the matching screen or dialog. QR scans go
 * through two steps: onActivityResult stores the scanned text and raises the comprobar flag, and
 * onResume parses that text and opens the product, friend, news, promo or event it names. Static
 * fields keep the views, context and activity so static helpers can be called from other classes,
 * but only after onCreate has set them.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.dradaren.experiencias.CrearExperienciaFragment;
import com.dradaren.smallshilibs.Cerrar_Sesion;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda;
import com.dradaren.smallshilibs.noticias.ListadoNoticias;
import com.dradaren.smallshilibs.noticias.NoticiaDetalle;
import com.dradaren.smallshilibs.objetos.Talla;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Evento;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Pedido;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Reserva;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * The static view, context and activity fields are overwritten by each onCreate, so the static
 * helpers act on the most recently created instance.
 */
public class ControlMuro extends FragmentActivity{
	DrawerLayout drawer;
	RelativeLayout menuizq,menu_izquierda;
	RelativeLayout menuizq_boton;
	CPreferencias cp;
	String email,contrasenia,id_usuario,id_municipio;
	RelativeLayout principal,arriba;
	MuroFragment muro_fragment;
	int ancho_pantalla,alto_pantalla;
	/**
	 * Request codes that onActivityResult matches to decide which returning screen it is handling.
	 */
	private static final int CAMBIOS_TIMELINE = 1;
	private static final int ACTUALIZAR_MENU_IZQUIERDA = 2;
	private static final int ABRIR_ASISTENTE = 3;
	Handler msgHandler;
    FragmentManager fragment_manager = getSupportFragmentManager();
    MenuIzquierda menuizq_fragment;
    BroadcastReceiver objBroadcast;
    RotateAnimation rotate;
    private boolean menuOpen=false;
    private boolean TimelineOpen=false;
    WindowManager windowManager;
    final Cnavegar cnavegar = new Cnavegar();
	private Animation bajarAvanzado, subirAvanzado;
	static ImageView menu_arriba_boton;
	static RelativeLayout RelativeLayout03;
	static Button button1;
	static TextView contador;
	static Context context;
	static Activity activity;
	String tipo_notificacion,id_noti,nombre_municipio;
	/**
	 * Set by onActivityResult after a successful scan and cleared in onResume, so each scan's
	 * contents are handled once when the activity comes back to the front.
	 */
	boolean comprobar=false;
	static Utils acceso = new Utils();
	static boolean asistente_abierto = false;
	private static final int ZBAR_SCANNER_REQUEST = 0;
	ArrayList<Talla> tallas= new ArrayList<Talla>();
	String contents,qr_otro;
	String amistad_from;
	static Animation animationScale;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_muro);
		context=this;
		activity=this;
		// Shares this activity's fragment manager with Utils through a static field, so Utils
		// helpers can swap fragments here.
		Utils.fragment_manager = fragment_manager;
		// Must run first, because the later steps and the static helpers use the view fields it
		// binds.
		declarar_variables();
		datos_usuario();
		// Must come before crear_menus and crear_muro, which pass msgHandler to their fragments;
		// called later, those fragments would receive null.
		control_handler();
		crear_menus();
		crear_muro();
		escuchadores();
		obtener_bundle();
		encabezadoVisible();
		contador.setText(nombre_municipio);
        // An account whose stored VALIDADO value is "0" sees the confirm-account dialog on every
        // start of this activity.
        if (cp.getString(MisPreferencias.VALIDADO).equalsIgnoreCase("0")){
        	sacarDialogoConfirmarCuenta();
        }
	}

	/**
	 * Shows the confirm-account dialog with a transparent background. The title feature is
	 * requested before setContentView because Android only accepts window features before content
	 * is added.
	 */
	private void sacarDialogoConfirmarCuenta() {
		final Dialog dialogComprobar = new Dialog(activity);
        dialogComprobar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	dialogComprobar.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogComprobar.setContentView(R.layout.dialog_comprobar);
	    dialogComprobar.show();		
	    Button cerrar = (Button) dialogComprobar.findViewById(R.id.cerrar);  
	    cerrar.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogComprobar.dismiss();
			}
		});
		
	}
	/**
	 * Hides the top menu icon and shows the header bar and the assistant button.
	 */
	public static void encabezadoVisible(){
		menu_arriba_boton.setVisibility(View.GONE);
		RelativeLayout03.setVisibility(View.VISIBLE);
		button1.setVisibility(View.VISIBLE);
	}
	/**
	 * Stops the button's scale animation and restores its normal background; it depends on
	 * abrirAsistente having already loaded animationScale.
	 */
	public static void cancelarAnimacion(){
		animationScale.cancel();
		button1.setBackgroundResource(R.drawable.btn_smallshi);
	}
	/**
	 * Loads the user id, password, municipality id and name, and email from the preferences file
	 * named by NOMBREPREFERENCIAS.
	 */
	private void datos_usuario() {
		 cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
        id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
        contrasenia=cp.getString(MisPreferencias.CONTRASENA);
        id_municipio=cp.getString(MisPreferencias.ID_MUNICIPIO);
        nombre_municipio=cp.getString(MisPreferencias.MUNICIPIO);
        email=cp.getString(MisPreferencias.EMAIL);
	}
	/**
	 * Any extras bundle must carry a numeric "tipo_notificacion", because it is read with
	 * Integer.parseInt. Most branches also parse or pass the "id" extra.
	 */
	private void obtener_bundle() {
		if (getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			tipo_notificacion = bundle.getString("tipo_notificacion");
			id_noti = bundle.getString("id");
			Utils utils = new Utils();
			Cnavegar objCnavegar = new Cnavegar();
			// Values with no matching case do nothing.
			switch (Integer.parseInt(tipo_notificacion)){
				 case Enumerados.NOTIFICACION_PROMOCION:
					acceso.abrirSitio(this,Integer.parseInt(id_noti),Enumerados.DAMESITIO_PROMO);
					break;
				case Enumerados.NOTIFICACION_PEDIDO:
					if (acceso.comprobarConexion(this)){
							new Dame_Pedido(this, id_noti);
					}else{
						acceso.mostrarMensaje(this, "comprobar_conexion");
					}
					break;
				case Enumerados.NOTIFICACION_RESERVA:
					new Dame_Reserva(this,id_noti,fragment_manager);
					break;
				case Enumerados.NOTIFICACION_CONTACTA:
					utils.abrirEdialog(this,cp, 4, Integer.parseInt(id_noti));
					break;
				case Enumerados.NOTIFICACION_QUEDADA:
					acceso.abrir_quedada(this,id_noti,0);
					break;
				// Opens the friend's profile for a result, so a RESULT_OK on return reloads the
				// left menu's notifications.
				case Enumerados.NOTIFICACION_AMISTAD:
					Intent fichaamigo = new Intent(this,FichaUsuario.class);
					Bundle b1 = new Bundle();
					b1.putString("idAmigo",id_noti);
					fichaamigo.putExtras(b1);
					startActivityForResult(fichaamigo,ACTUALIZAR_MENU_IZQUIERDA);
					break;
				case Enumerados.NOTIFICACION_EVENTO_AGENDA:
					if (acceso.comprobarConexion(context)){
						Dame_Evento dame = new Dame_Evento(activity,id_noti,0);
						dame.obtenerDetalle();
					}else{
						acceso.mostrarMensaje(context, "comprobar_conexion");
					}
					break;
				// Opens the same profile screen as the friendship case, but without asking for a
				// result, so the menu is not refreshed afterwards.
				case 8:
					Intent fichaamigo2 = new Intent(this,FichaUsuario.class);
					Bundle b = new Bundle();
					b.putString("idAmigo",id_noti);
					fichaamigo2.putExtras(b);
					startActivity(fichaamigo2);
					break;
				// Starts the QR scanner when the device has a camera, and in either case shows the
				// store message dialog with the "id2" extra.
				case 9:
					if (isCameraAvailable()) {
						Intent intent = new Intent(this, ZBarScannerActivity.class);
						// 64: lectura de codigos QR
						intent.putExtra("SCAN_MODES", new int[]{64} );
						startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
					} else {
						acceso.mostrarMensaje(this, "error_escanear");
					}
					sacarDialogoMensajeTienda(bundle.getString("id2"));
					break;
				case Enumerados.NOTIFICACION_RESERVAS_TPV:
					new Dame_Reserva(this,id_noti,fragment_manager);
					break;
				case Enumerados.NOTIFICACION_GLOBAL_TIENDAS:
					sacarDialogoMensajeTienda(bundle.getString("id2"));
					break;
				case Enumerados.NOTIFICACION_ABRIR_NOTICIAS:
					Bundle b2 = new Bundle();
					b2.putInt("tipo", 1);
					Intent lista = new Intent(this, ListadoNoticias.class);
					lista.putExtras(b2);
					startActivity(lista);
					break;
				case Enumerados.NOTIFICACION_PROMO_VIP_TIENDA:
					acceso.abrirSitio(activity, Integer.parseInt(id_noti),Enumerados.DAMESITIO_SITIO);
					break;
				case Enumerados.NOTIFICACION_ABRIR_MAPAS:
					acceso.abrirMapps(activity,getSupportFragmentManager(),R.id.contenedor);
					break;
				case Enumerados.NOTIFICACION_PAGO_TPV: utils.abrirMobilePago(this,7);
					break;
				case Enumerados.NOTIFICACION_PAGO_RECIBOS:
					utils.abrirMobilePago(activity,14);
					break;
				case Enumerados.NOTIFICACION_EDIALOG: Log.v("ControlMuro,idmunicipio",cp.getString(MisPreferencias.ID_MUNICIPIO));
						utils.abrirEdialog(activity,cp,3,Integer.parseInt(id_noti));
					break;
			}
		}
	}
	@Override
	public void onResume() {
	  super.onResume();
	  if (comprobar){
	  comprobar=false;
	  boolean noes = false;
	  Log.v("ControlMuro.contents",contents);
	  	// Example: ".../descargas/index.php?tipo=20&x=1" splits on "tipo=" into "20&x=1", then on
	  	// "&" into "20", and opens the experience creator with a DatosUsuario built from all saved
	  	// preferences.
	  	if (contents.contains("descargas/index.php?tipo=")){
	  		String aux = contents.split("tipo=")[1];
	  		int tipo = Integer.parseInt(aux.split("&")[0]);
	  		if (tipo==20){
	  			DatosUsuario datos_usuario = new DatosUsuario();
	  			datos_usuario.setAllPreferences(cp.getAllPreferences());
	  			datos_usuario.setURLllamadasPHP(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlAroundMe);
	  			// Raising noes keeps the unsupported-code message in the else branch from also
	  			// showing for this code.
	  			noes=true;
	  			Intent intent = new Intent(this,CrearExperienciaFragment.class);
	  			Bundle b = new Bundle();
	  			b.putString("tipo","0");
	  			b.putString("nombre_sitio","");
	  			b.putString("tipo_experiencia","");
	  			b.putString("url",cp.getString(MisPreferencias.URLEncabezado));
	  			b.putSerializable("datosUsuario",datos_usuario);
	  			intent.putExtras(b);
	  			startActivity(intent);
	  		}
	  	}
		// Example: ".../qr/index.php?tipo=5&id=37" gives tipo 5 and id "37". Everything after
		// "id=" is taken as the id, so id must be the last parameter. A code without "id=" is
		// treated as unsupported.
		if ((contents.startsWith(cp.getString(MisPreferencias.URLEncabezado)+"api/qr/index.php?tipo=") || contents.contains("qr/index.php?tipo=")) && contents.contains("id=")){
			  String aux = contents.split("tipo=")[1];
			  int tipo = Integer.parseInt(aux.split("&")[0]);
			  String id_dequeviene = contents.split("id=")[1];
			  // Stored in a field, although the cases below read id_producto and id_dequeviene
			  // interchangeably.
			  id_producto=id_dequeviene; 
			  Utils acceso = new Utils();
			  switch (tipo) {
              // A tipo with no case here still takes this branch, so it is ignored with no
              // message.
              case 1: comprobar=false;
              		acceso.abrirProducto(activity,0,Enumerados.DAMESITIO_FICHA_PRODUCTO,id_producto);
                      break;
              case 2: if (acceso.comprobarConexion(this)){
                      // Sends the scanned id to the server on a background thread; only the latest
                      // task is kept in aceptar_amigos.
                      aceptar_amigos=new Aceptar_Amigos();
                      aceptar_amigos.execute(id_dequeviene);
              } else{
                      acceso.mostrarMensaje(this, "comprobar_conexion");
              }
                      break;
              // Shows the news item inside the main content container instead of starting a new
              // activity.
              case 4: Cnavegar objCnavegar = new Cnavegar();
                      NoticiaDetalle noticia = new NoticiaDetalle(Integer.parseInt(id_dequeviene),0,null);
                      objCnavegar.CambiarFragmento(R.id.contenedor, noticia, "NoticiaDetalle",fragment_manager);
                      break;
              case 5:
            	  	  acceso.abrirSitio(this,Integer.parseInt(id_dequeviene),Enumerados.DAMESITIO_PROMO);
            	  	  break;
              case 6:
            	  if (acceso.comprobarConexion(context)){
            		  Dame_Evento dame = new Dame_Evento(activity,id_dequeviene,0);
            		  dame.obtenerDetalle();
            	  }else{
            		  acceso.mostrarMensaje(context, "comprobar_conexion");
            	  }
            	  break;
              // Handled the same way as tipo 5, opening the site as a promotion.
              case 20:
	  			  acceso.abrirSitio(this,Integer.parseInt(id_dequeviene),Enumerados.DAMESITIO_PROMO);
	  			  break;
			}
		}else{
			// Reached when the code is neither a qr link with "id=" nor a descargas tipo 20 link,
			// for example a descargas link with tipo 7.
			if (!noes){
				acceso.mostrarMensaje(this, "qr_compatible");
			}
			
		}
	  }

	}
	@Override
	public void finish() {
		super.finish();
		if (objBroadcast != null) {
			registerReceiver(objBroadcast, new IntentFilter(
					"ActualizarNotificacion"));
			unregisterReceiver(objBroadcast);
			objBroadcast = null;

		}
	}
	boolean abierto = false;
	private void escuchadores() {
		// Reloads the left menu's notifications whenever an "ActualizarNotificacion" broadcast
		// arrives while this activity is registered.
		objBroadcast = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (menuizq != null) {
					menuizq_fragment.cargar_notificaciones();
				}
			}
		};
		registerReceiver(objBroadcast, new IntentFilter(
				"ActualizarNotificacion"));
		// The header button toggles the drawer based on abierto, which the Handler also resets
		// when a fragment asks for the drawer to close.
		menu_izquierda.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (abierto == false) {
					drawer.openDrawer(menuizq);
					abierto = true;
				} else {
					abierto = false;
					drawer.closeDrawer(menuizq);
				}
			}
		});
		button1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirAsistente();
			}
		});
	}
	/**
	 * Starts the Quilicura assistant from the static activity, using the ABRIR_ASISTENTE request
	 * code.
	 */
	protected void abrirAsistenteQuilicura() {
		Intent intent = new Intent(context, AsistenteQuilicura.class);
		activity.startActivityForResult(intent, ABRIR_ASISTENTE);
		
	}
	/**
	 * Static entry point for scanning from other classes; the result comes back through this
	 * activity's onActivityResult with ZBAR_SCANNER_REQUEST.
	 */
	public static void abrirScan(){
		if (isCameraAvailable()) {
			Intent intent = new Intent(context, ZBarScannerActivity.class);
			// 64: lectura de codigos QR
			intent.putExtra("SCAN_MODES", new int[] { 64 });
			activity.startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
		} else {
			acceso.mostrarMensaje(context, "error");
		}
	}
	/**
	 * Creates the Handler only once. Fragments send a message whose obj is the String
	 * "TriggerTimeline" to close the drawer; obj is cast to String, so senders must put a String
	 * or null there.
	 */
	private void control_handler() {
		if (msgHandler == null) {
			msgHandler = new Handler() {
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					String mensaje = (String) msg.obj;
					if (mensaje == "TriggerTimeline") {
						 drawer.closeDrawer(menuizq);
						 abierto = false;
					}
				}
			};
		}

	}
	/**
	 * Places a new MenuIzquierda, tagged "MenuIzquierda", in the left drawer container and gives
	 * it the shared Handler and fragment manager.
	 */
	public void crear_menus() { // carga el fragmento del menu izquierdo
		FragmentTransaction fmt1 = fragment_manager.beginTransaction();
		menuizq_fragment = new MenuIzquierda(msgHandler, fragment_manager,
				this);
		fmt1.replace(R.id.menuizquierda, menuizq_fragment, "MenuIzquierda");
		fmt1.commit();
	}
	/**
	 * Binds the drawer, header and menu views and stores the screen width and height in pixels. It
	 * also loads the slide-down and slide-up animations.
	 */
	private void declarar_variables() {
		drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
		menuizq = (RelativeLayout) findViewById(R.id.menuizquierda);
		menuizq_boton = (RelativeLayout) findViewById(R.id.menu_izquierda_boton);
		menuizq = (RelativeLayout)findViewById(R.id.menuizquierda);
		principal = (RelativeLayout) findViewById(R.id.principal);
		ancho_pantalla =  getWindowManager().getDefaultDisplay().getWidth();
		alto_pantalla = getWindowManager().getDefaultDisplay().getHeight();
		menu_izquierda=(RelativeLayout)findViewById(R.id.menu_izquierda_boton);
		menu_arriba_boton=(ImageView)findViewById(R.id.menu_arriba_boton);
		contador=(TextView)findViewById(R.id.contador);
		button1 = (Button)findViewById(R.id.button1);
		RelativeLayout03 = (RelativeLayout)findViewById(R.id.RelativeLayout03);
		bajarAvanzado = AnimationUtils.loadAnimation(this, R.anim.bajar_buscar_avan);
        subirAvanzado = AnimationUtils.loadAnimation(this, R.anim.subir_buscar_avan);
	}
	/**
	 * Replaces whatever is in the main container with a new MuroFragment tagged "Muro", which
	 * shares the Handler with the left menu.
	 */
	private void crear_muro() {
		muro_fragment = new MuroFragment(fragment_manager, msgHandler, this);
		Cnavegar objNavegar = new Cnavegar();
		objNavegar.RemplazarFragmento(R.id.contenedor, muro_fragment, "Muro",fragment_manager);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	/**
	 * Reads the package manager through the static activity, so it needs onCreate to have run at
	 * least once.
	 */
	public static boolean isCameraAvailable() {
		return activity.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	/**
	 * Only the opcion2 item is handled: it starts the logout with the stored email and password
	 * and returns true, and every other item returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean aux = false;
		 if (item.getItemId() == R.id.opcion2) {
			 new Cerrar_Sesion(email, contrasenia, this);
		        aux = true;
			}
		return aux;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	   // The timeline and menu refreshes run only when the returning screen reports RESULT_OK.
	   if (resultCode==RESULT_OK){
		   if (requestCode==CAMBIOS_TIMELINE){
			   // Reloads the wall using today's local midnight as a Unix timestamp in seconds.
			   if (muro_fragment!=null)
			   muro_fragment.actualizarDatos(calcularHoy());
		   }
		   if (requestCode==ACTUALIZAR_MENU_IZQUIERDA && menuizq_fragment!=null){
			   menuizq_fragment.cargar_notificaciones();
		   }
	   }
		   // Checked outside the RESULT_OK block so a cancelled scan can still report an error. A
		   // cancel with no intent, or with an empty ERROR_INFO, shows nothing.
		   if (requestCode==ZBAR_SCANNER_REQUEST){
			   if (resultCode == Activity.RESULT_OK) {
					// The scanned text is only stored here; onResume, which runs after this when
					// the activity comes back, acts on it.
					comprobar=true;
				    contents = intent.getStringExtra("SCAN_RESULT");
				}else if(resultCode == Activity.RESULT_CANCELED && intent != null) {
				    String error = intent.getStringExtra("ERROR_INFO");
				    if(!TextUtils.isEmpty(error)) {
				    	acceso.mostrarMensaje(this, "error");
				    }
				}
		   }
	   super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Formats the current time as "dd/MM/yyyy" and parses it back, which drops the time of day.
	 * For example, a call at 14:30 returns the seconds value of 00:00 on the same day in the
	 * device's time zone.
	 */
	private String calcularHoy() {
		Date date=null;
		try {
			long epoch = System.currentTimeMillis() / 1000;
			Date expiry = new Date(epoch * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String dateString = DateFormat.format("dd/MM/yyyy", expiry)
					.toString();
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(date.getTime() / 1000);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (objBroadcast != null) {
            unregisterReceiver(objBroadcast);
            objBroadcast = null;
        }
        // Cache cleanup runs only when this activity is the task's root. The two values are byte
        // sizes passed to the AQuery cache cleaner: 3,000,000 as the trigger and 2,000,000 as the
        // target.
        if (isTaskRoot()) {
            final long triggerSize = 3 * 1000 * 1000;
            final long targetSize = 2 * 1000 * 1000;
            AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
        }
    }
	/**
	 * Turns the button orange and plays a scale animation, and starts the assistant only when that
	 * animation ends, with a fade transition. cancelarAnimacion can later restore the button.
	 */
	public void abrirAsistente(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button1.setBackgroundResource(R.drawable.circulo_naranja);
		        animationScale = AnimationUtils.loadAnimation(ControlMuro.this, R.anim.scale_alpha);
		        button1.setAnimation(animationScale);	
				Intent intent;
				// Municipality id "20", or this exact header URL, selects the Barcelona assistant;
				// every other municipality gets the Quilicura one.
				if (id_municipio.equalsIgnoreCase("20") || cp.getString(MisPreferencias.URLEncabezado).equalsIgnoreCase("http://barcelona.app.example/")){
					intent = new Intent(ControlMuro.this, AsistenteBarcelona.class);
				}else{
					intent = new Intent(ControlMuro.this, AsistenteQuilicura.class);
				}
				final Intent intent1 = intent;
		        animationScale.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						 ControlMuro.this.startActivity(intent1);
					     ControlMuro.this.overridePendingTransition(R.anim.fadein,
					                R.anim.fadeout);
					}
				});
			}
		});
 	}
	/**
	 * Uses the same dialog layout as the confirm-account dialog, but fills the first text with the
	 * R.string.mensaje text and the second with the message passed in.
	 */
	private void sacarDialogoMensajeTienda(String mensaje){
		final Dialog dialogComprobar = new Dialog(activity);
        dialogComprobar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	dialogComprobar.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogComprobar.setContentView(R.layout.dialog_comprobar);
	    dialogComprobar.show();		
	    TextView texto1 = (TextView)dialogComprobar.findViewById(R.id.textView1);
	    texto1.setText(getString(R.string.mensaje));
	    TextView texto2 = (TextView)dialogComprobar.findViewById(R.id.textView2);
	    texto2.setText(mensaje);
	    Button cerrar = (Button) dialogComprobar.findViewById(R.id.cerrar);  
	    cerrar.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogComprobar.dismiss();
			}
		});
	}
	Aceptar_Amigos aceptar_amigos;
	String id_producto;
	/**
	 * Posts the user id and the scanned QR value as "userid" and "qrto" to the friend-by-QR
	 * endpoint. It shows "amigo_agregado" only when the response is not null; a null response
	 * shows nothing.
	 */
	private class Aceptar_Amigos extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(String... params) {
			String qr_otro = params[0];
			Dame_JSON dame = new Dame_JSON();
			dame.anadir_parametros("userid", id_usuario);
			dame.anadir_parametros("qrto", qr_otro);
			return dame
					.nuevo_ejecutar(ControlMuro.this,cp.getString(MisPreferencias.URLEncabezado)  + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/anadirAmigoQR");
		}

		@Override
		protected void onPostExecute(final JSONArray respuesta) {
			super.onPostExecute(respuesta);
			// onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
			// at once.
			if (activity != null)
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (respuesta != null) {
							acceso.mostrarMensaje(
									getApplicationContext(), "amigo_agregado");
						}
					}

				});
		}
	}

}
