/*
 * Shows the detail screen for one promotion, loaded from a web service by the id passed in the
 * launching intent. onCreate reads that id, binds the views, reads the user id from preferences
 * and, when there is a connection, hands control to CallsWebServices.generarCookieThread with
 * obtenerDetalle named as the follow-up. obtenerDetalle starts the Obtener_Detalle task, which
 * posts the id, fills the shared promoSeleccionada field from the JSON reply and then either fills
 * the views through rellenarDatos or shows an error and closes. The click listeners read
 * promoSeleccionada only when clicked, so they act on whatever has been loaded by then. Two
 * dialogs show the full description and the list of products, and product rows are drawn by
 * ProductosAdapterUna.
 */
package com.dradaren.sitiosmallshi.promos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.sitiosmallshi.Dame_Producto;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the views, the user and promotion ids, and the promotion object that the
 * background task fills.
 */
@SuppressLint("ValidFragment") public class DetallePromo extends Activity {
	TextView titulo,direccion,info,cantidad,tinfo,localizacion,promocion_chica,nombretienda,solamente,texto_megusta, ngusta;
	ImageView imagenproducto,icono_megusta;
	ProgressBar cargando;
	RelativeLayout comentar,recomendar_boton,relative_sitio,megusta;
	Button comprar;
	Context context;
	CPreferencias cp;
	RelativeLayout globo,relative_foto;
	/**
	 * Written from the post() callback in rellenarDatos once the description has been laid out.
	 */
	int lineCount;
	String id_usuario;
	Obtener_Detalle obtener_detalle;
	/**
	 * Shared helper used for connectivity checks, toast messages and opening the site and comment
	 * screens.
	 */
	Utils acceso = new Utils();
	/**
	 * Starts as an empty ObjetoPromo and is filled in place by the background task. It is set to
	 * null when the reply is missing or cannot be parsed.
	 */
	ObjetoPromo promoSeleccionada = new ObjetoPromo();
	int gris = Color.parseColor("#808080");
	ProgressDialog dialog_ce;
	int naranja = Color.parseColor("#FFA800");
	String id_promocion;
	/**
	 * Becomes true only when the description needs more than four lines, and it gates the
	 * full-text dialog.
	 */
	boolean bandera = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_detalle_promo);
		context = this;
		// The "id_promocion" extra is read first because the background task sends it.
		obtener_bundle();
		declarar_variables();
		// cp must be set before the web call below, because the task builds its URL from the
		// URLEncabezado preference.
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		// With a connection, generarCookieThread gets this activity, its class name and the method
		// name "obtenerDetalle" as the follow-up step. Without one, only a message is shown and
		// the views stay unfilled.
		if (acceso.ComprobarConexion(context)) CallsWebServices.generarCookieThread(this, "com.dradaren.sitiosmallshi.promos.DetallePromo", "obtenerDetalle", this);
		else acceso.mostrarMensaje(context, "comprobar_conexion");
		// Listeners are attached whether or not loading started, so they must tolerate a promotion
		// that is still empty.
		escuchadores();
	}

	/**
	 * The method name is passed as a string in onCreate, so renaming it also requires changing
	 * that string.
	 */
	public void obtenerDetalle() {
		// A new task is created on every call because an AsyncTask instance can be executed only
		// once.
		obtener_detalle = new Obtener_Detalle();
		obtener_detalle.execute(context);
	}

	/**
	 * Requires the launching intent to carry extras. A missing "id_promocion" leaves the id null,
	 * and the task then posts and logs that null.
	 */
	private void obtener_bundle() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		id_promocion = bundle.getString("id_promocion");
	}

	private void escuchadores() {
		// Builds a fresh MeGustaController on each tap with the like URL (URLEncabezado plus
		// Enumerados.UrlMegusta), the orange and gray colours and icons, and the count and icon
		// views it updates.
		megusta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (acceso.ComprobarConexion(context)) {
					MeGustaController meGustaController = new MeGustaController(DetallePromo.this, ngusta, texto_megusta, icono_megusta, cargando, id_usuario, String.valueOf(id_promocion), String.valueOf(Enumerados.MEGUSTA_PROMOCIONES), new StringBuilder(String.valueOf(cp.getString(MisPreferencias.URLEncabezado))).append(Enumerados.UrlMegusta).toString(), getResources().getColor(R.color.naranja_smallshi), getResources().getColor(R.color.gris_smallshi), R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
					meGustaController.llamarMegustaController();
				}else acceso.mostrarMensaje(context, "comprobar_conexion");
			}
		});
		localizacion.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// The map opens only when both coordinates came back. Those are the same cases in
				// which rellenarDatos underlines the address.
				if(promoSeleccionada.getLatitud()!=null && promoSeleccionada.getLongitud()!=null){
					Intent intent = new Intent(context,MapaPromo.class);
					intent.putExtra("promo", promoSeleccionada);
					context.startActivity(intent);
				}
			}
		});
		imagenproducto.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// The check is on getImagen but the large image is sent. Both are set from the
				// same "imagen" field of the reply.
				if(promoSeleccionada.getImagen()!=null){
					Intent intent = new Intent(context,ImagenGrande.class);
					Bundle b = new Bundle();
					b.putString("imagen", promoSeleccionada.getImagen_grande());
					int[] arrayImagenes = {R.drawable.img_evento_cultura_pre, R.drawable.img_evento_deporte_pre, R.drawable.img_evento_ocio_pre, R.drawable.img_experiencia_pre_baja};
			        b.putIntArray("arrayImagenes", arrayImagenes);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		comprar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// Opens the product chooser over the products parsed from the reply.
				crear_dialog_promo(promoSeleccionada.getProductos());
			}
		});
		relative_sitio.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// Opens the promotion's site by the shop id from the reply.
				acceso.abrir_sitio(DetallePromo.this, promoSeleccionada.getId_tienda(), Enumerados.DAMESITIO_SITIO);
			}
		});
		comentar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				acceso.abrir_comentarios(context, id_promocion, Enumerados.COMENTARIO_PROMOCION, getString(R.string.promo), promoSeleccionada.getTitulo(), promoSeleccionada.getImagen());
			}
		});
		recomendar_boton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Passes a copy of all preferences plus a share text built from title, site and
				// start, in the form "Me gusta la promoción <titulo> en <sitio> el <inicio>".
				DatosUsuario datosUsuario = new DatosUsuario();
				datosUsuario.setAllPreferences(cp.getAllPreferences());
				Recomendar recomendar = new Recomendar(DetallePromo.this,promoSeleccionada.getTitulo(), "Me gusta la promoción "+ promoSeleccionada.getTitulo() +" en "+promoSeleccionada.getSitio() +" el "+promoSeleccionada.getInicio() , promoSeleccionada.getImagen(), promoSeleccionada.getId()+"", datosUsuario, cp.getString(MisPreferencias.URLEncabezado));
			}
		});
	}

	/**
	 * Must run before escuchadores and rellenarDatos, which both use these references.
	 */
	private void declarar_variables() {
		titulo = (TextView) findViewById(R.id.titulo);
		direccion = (TextView) findViewById(R.id.direccion);
		tinfo = (TextView) findViewById(R.id.tinfo);
		localizacion = (TextView) findViewById(R.id.localizacion);
		cantidad = (TextView) findViewById(R.id.cantidad);
		imagenproducto = (ImageView) findViewById(R.id.fotoproducto);
		info = (TextView) findViewById(R.id.informacion);
		comentar = (RelativeLayout) findViewById(R.id.comentarios);
		recomendar_boton = (RelativeLayout) findViewById(R.id.compartir);
		relative_sitio = (RelativeLayout) findViewById(R.id.relative_sitio);
		comprar = (Button) findViewById(R.id.relative_comprar);
		relative_foto = (RelativeLayout) findViewById(R.id.relative_foto);
		globo = (RelativeLayout) findViewById(R.id.globo);
		promocion_chica = (TextView) findViewById(R.id.promocion_chica);
		megusta = (RelativeLayout) findViewById(R.id.megusta);
		ngusta = (TextView) findViewById(R.id.ngusta);
		texto_megusta = (TextView) findViewById(R.id.texto_megusta);
		nombretienda = (TextView) findViewById(R.id.nombretienda);
		solamente = (TextView) findViewById(R.id.solamente);
		icono_megusta = (ImageView) findViewById(R.id.icono_megusta);
		cargando = (ProgressBar) findViewById(R.id.cargando);
	}
	/**
	 * Runs on the UI thread from onPostExecute. A null promotion leaves the screen untouched.
	 */
	public void rellenarDatos(final ObjetoPromo promo_re) {
		if (promo_re != null) {
			Log.v("DetallePromo.cantidad", String.valueOf(promo_re.getCantidad()));
			// A quantity of 0, including a missing quantity that the parser turned into 0, hides
			// the stock balloon.
			if (promo_re.getCantidad() < 1) globo.setVisibility(View.GONE);
			// An ilike of 0 paints the like button gray, and any other value paints it orange.
			if (promo_re.getIlike() == 0) {
				icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
				ngusta.setTextColor(getResources().getColor(R.color.gris_smallshi));
				texto_megusta.setTextColor(getResources().getColor(R.color.gris_smallshi));
			} else {
				icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
				ngusta.setTextColor(getResources().getColor(R.color.naranja_smallshi));
				texto_megusta.setTextColor(getResources().getColor(R.color.naranja_smallshi));
			}
			// A count of 12 shows "(12)". At zero, INVISIBLE keeps the view's space in the layout.
			if (promo_re.getNgusta() > 0) {
				ngusta.setText("(" + new StringBuilder(String.valueOf(promo_re.getNgusta())).append(")").toString());
				ngusta.setVisibility(View.VISIBLE);
			} else ngusta.setVisibility(View.INVISIBLE);
			titulo.setText(promo_re.getSitio());
			direccion.setText(promo_re.getTitulo());
			localizacion.setText(promo_re.getDireccion());
			// The promotion label is written only when the reply has a non-empty text, and the
			// layout's default text stays otherwise.
			if (promo_re.getPromocion() != null && !promo_re.getPromocion().equalsIgnoreCase("")) {
				RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.texto_inclinado);
				ranim.setFillAfter(true);
				promocion_chica.setText(promo_re.getPromocion());
			}
			solamente.setText(getString(R.string.solamente));
			// A quantity of 5 becomes "5 " followed by the "unidades" string.
			cantidad.setText(new StringBuilder(String.valueOf(promo_re.getCantidad())).append(" ").append(getString(R.string.unidades)).toString());
			TipoLetra tipo = new TipoLetra();
			Typeface pacifico = tipo.pacifico(context);
			cantidad.setTypeface(pacifico);
			solamente.setTypeface(pacifico);
			titulo.setText(promo_re.getSitio());
			// Replaces the plain address set above. With both coordinates the text is underlined
			// to mark it as the link that opens the map.
			if (promo_re.getDireccion() != null && !promo_re.getDireccion().equalsIgnoreCase("")) {
				boolean opcion1 = promo_re.getLatitud() != null;
				boolean opcion2 = promo_re.getLongitud() != null;
				boolean opcion = opcion1 & opcion2;
				if (opcion) {
					SpannableString content = new SpannableString(promo_re.getDireccion());
					content.setSpan(new UnderlineSpan(),0, content.length(),0);
					localizacion.setText(content);
				} else localizacion.setText(promo_re.getDireccion());
			}
			info.setText(promo_re.getDescripcion());
			// post() defers the check until after layout, so getLineCount reflects the wrapped
			// text. Above four lines, "[+]" is appended and the text becomes tappable.
			info.post(new Runnable() {
				public void run() {
					lineCount = info.getLineCount();
					if (lineCount > 4) {
						info.setText(new StringBuilder(String.valueOf(promo_re.getDescripcion())).append("[+]").toString());
						bandera = true;
					}
				}
			});
			// Opens the untruncated description only when the "[+]" case was reached.
			info.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (bandera) crear_dialog_dos(promo_re.getDescripcion());
				}
			});
			// The value "no" selects the bundled placeholder. Any other value is loaded by AQuery
			// with memory and file caching at a target width of 300 and no fallback image.
			if (promo_re.getImagen() != null) {
				AQuery aq = new AQuery(context);
				if (!promo_re.getImagen().equalsIgnoreCase("no"))aq.id(imagenproducto).image(promo_re.getImagen(), true, true, 300, 0);
				else aq.id(imagenproducto).image(R.drawable.promo_predefinida);
			}
		}
	}

	/**
	 * Shows the full description in a title-less dialog that fills the screen. The copied window
	 * attributes are applied after the first show().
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
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final TextView descripcion_dialog = (TextView) dialog_tipo.findViewById(R.id.descripcion);
		Button cerrar = (Button) dialog_tipo.findViewById(R.id.relativeboton1);
		final LinearLayout encabezado_dialog = (LinearLayout) dialog_tipo.findViewById(R.id.encabezado);
		// A zero-length animation from 0.6 to 0.6 kept after it ends holds the header at 60%
		// opacity.
		AlphaAnimation alpha2 = new AlphaAnimation(0.6F, 0.6F);
		alpha2.setDuration(0);
		alpha2.setFillAfter(true);
		encabezado_dialog.startAnimation(alpha2);
		// A null description leaves the layout's own text in the dialog.
		if (descripcion_dos != null) descripcion_dialog.setText(descripcion_dos);
		cerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {dialog_tipo.dismiss();}
		});
		dialog_tipo.show();
	}
	@SuppressWarnings("deprecation")
	private String obtener_fecha(int segundos) {
		String dia_semana;
		int numero_semana;
		Date time_inicio = new Date(segundos * 1000L);
		GregorianCalendar cal = new GregorianCalendar(time_inicio.getYear(), time_inicio.getMonth(), time_inicio.getDay());
		dia_semana = calcular_dia(cal.get(Calendar.DAY_OF_WEEK));
		numero_semana = cal.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM");
		String nombre_mes = month_date.format(cal.getTime());
		String hora_inicio = new SimpleDateFormat("HH:mm").format(time_inicio);
		return new StringBuilder(String.valueOf(dia_semana)).append(" ").append(numero_semana).append(" ").append(nombre_mes).append(" ").append(hora_inicio).append("h").toString();
	}
	/**
	 * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to Spanish names. Any
	 * other value returns an empty string.
	 */
	public String calcular_dia(int day) {
		String dia = "";
		switch (day) {
			case 1:dia = "Domingo";break;
			case 2:dia = "Lunes";break;
			case 3:dia = "Martes";break;
			case 4:dia = "Miércoles";break;
			case 5:dia = "Jueves";break;
			case 6:dia = "Viernes";break;
			case 7:dia = "Sabado";break;
		}
		return dia;
	}

	/**
	 * Lists the promotion's products in a dialog. Tapping one fetches and opens that product
	 * through Dame_Producto, passing the loaded promotion.
	 */
	public void crear_dialog_promo(final ArrayList<Producto> promosviene) {
		final Dialog dialog_tipo = new Dialog(context);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_promo);
		ArrayList<Producto> items = new ArrayList<Producto>();
		ProductosAdapterUna seccion_adapter = new ProductosAdapterUna(context, R.layout.sitiosmallshi_fila_amigo, items);
		TextView titulo_relative = (TextView) dialog_tipo.findViewById(R.id.titulo);
		ListView lista = (ListView) dialog_tipo.findViewById(R.id.lista);
		titulo_relative.setText(getString(R.string.productos));
		// The adapter list is filled in the same order as promosviene, so a tapped position
		// indexes promosviene directly.
		for (Producto n : promosviene) seccion_adapter.add(n);
		lista.setAdapter(seccion_adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,View v,int position,long id) {
				Producto pr = promosviene.get(position);
				Dame_Producto dame = new Dame_Producto(DetallePromo.this, pr.getId(),id_usuario, promoSeleccionada, false);
				dame.descargar();
			}
		});
		dialog_tipo.show();
	}

	/**
	 * Fetches and parses the promotion off the UI thread, then updates the screen on it.
	 */
	private class Obtener_Detalle extends AsyncTask<Context, Void, ObjetoPromo> {
		/**
		 * The cancelable spinner only hides when cancelled. The task keeps running and
		 * onPostExecute still dismisses it.
		 */
		protected void onPreExecute() {
			if (DetallePromo.this != null) {
				DetallePromo.this.runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce = new ProgressDialog(DetallePromo.this);
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}
		/**
		 * Posts promocionid to URLEncabezado + urlCodeIgniter + "/business/getPromocion" and reads
		 * only the first object of the returned array.
		 */
		protected ObjetoPromo doInBackground(Context... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("promocionid",id_promocion));
			Log.v("DetallePromo, id_promocion", id_promocion);
			JSONArray jsonArray = CallsWebServices.getInstance().postTOjsonCodeIgniter(DetallePromo.this, new StringBuilder(String.valueOf(cp.getString(MisPreferencias.URLEncabezado))).append(Enumerados.urlCodeIgniter).append("/business/getPromocion").toString(), data);
			if (jsonArray != null) {
				try {
					// If parsing stops at a JSONException, null is returned and the screen takes
					// the error path.
					JSONObject e = jsonArray.getJSONObject(0);
					// Writes into the activity's shared field, so listeners and onPostExecute see
					// the same object afterwards.
					promoSeleccionada.setId(e.getInt("id"));
					promoSeleccionada.setDescripcion(e.getString("descripcion"));
					promoSeleccionada.setTitulo(e.getString("titulo"));
					promoSeleccionada.setImagen(e.getString("imagen"));
					promoSeleccionada.setImagen_grande(e.getString("imagen"));
					promoSeleccionada.setInicio(e.getString("inicio"));
					promoSeleccionada.setFin(e.getString("fin"));
					promoSeleccionada.setDescuento(e.getString("descuento"));
					promoSeleccionada.setCcompra(e.getString("ccompra"));
					promoSeleccionada.setCregalo(e.getString("cregalo"));
					promoSeleccionada.setIdregalo(e.getString("idpregalo"));
					int aux_cantidad = 0;
					// A missing or non-integer "cantidad" is swallowed here and stored as 0.
					try{aux_cantidad = e.getInt("cantidad");}catch (Exception ex) {}
					promoSeleccionada.setCantidad(aux_cantidad);
					promoSeleccionada.setTipo(e.getInt("tipo"));
					promoSeleccionada.setPromocion(e.getString("promocion"));
					promoSeleccionada.setId_tienda(e.getInt("idsitio"));
					promoSeleccionada.setSitio(e.getString("sitio"));
					promoSeleccionada.setDireccion(e.getString("direccion"));
					// optString with a null default keeps absent coordinates null, which disables
					// the map link and the underline.
					promoSeleccionada.setLatitud(e.optString("latitud", null));
					promoSeleccionada.setLongitud(e.optString("longitud", null));
					promoSeleccionada.setAmbito(e.getInt("ambito"));
					promoSeleccionada.setTipositio(e.getInt("tipositio"));
					promoSeleccionada.setTipoPromo(e.getString("tipo_promo"));
					promoSeleccionada.setNombreRegalo(e.getString("nomproreg"));
					promoSeleccionada.setNgusta(Integer.parseInt(e.getString("ngusta")));
					promoSeleccionada.setIlike(e.getInt("ilike"));
					// Each product keeps its product_id as a string, together with its title and
					// image.
					JSONArray matrizProductos = e.getJSONArray("productos");
					int len2 = matrizProductos.length();
					ArrayList<Producto> productos = new ArrayList<Producto>();
			        for (int i = 0; i < len2; i++) {
			            JSONObject e1 = matrizProductos.getJSONObject(i);
			            Producto producto = new Producto();
			            producto.setId(String.valueOf(e1.getInt("product_id")));
			            producto.setTitulo(e1.getString("title"));
			            producto.setImagen(e1.getString("imagen"));
			            productos.add(producto);
			        }
			        promoSeleccionada.setProductos(productos);
				}catch (JSONException e) {Log.e("log_tag", "Error parsing data " + e.toString()); promoSeleccionada = null;}
			}else promoSeleccionada = null;
			return promoSeleccionada;
		}
		protected void onPostExecute(ObjetoPromo cDatos_re) {

			// The spinner is dismissed first, on both success and failure.
			dialog_ce.dismiss();
			if (cDatos_re == null) {
				acceso.mostrarMensaje(context, "error");
				// On failure an error message is shown and the activity closes.
				finish();}
			else rellenarDatos(cDatos_re);
			
			// A "comprar" extra set to true skips the product list and opens the first product
			// directly. A missing extra reads as false. With no products the detail is shown as
			// it is.
			if(cDatos_re != null && getIntent().getExtras().getBoolean("comprar") && promoSeleccionada.getProductos() != null && !promoSeleccionada.getProductos().isEmpty()){
				// Only the first product is opened. The same promotion object is passed along, as
				// in the product dialog.
				Producto pr = promoSeleccionada.getProductos().get(0);
				Dame_Producto dame = new Dame_Producto(DetallePromo.this, pr.getId(),id_usuario, promoSeleccionada, false);
				dame.descargar();
			}
		}
	}

	/**
	 * Draws product rows with only the title and image visible. It inflates its own row layout
	 * instead of the resource id given to super.
	 */
	public class ProductosAdapterUna extends ArrayAdapter<Producto> {
		Context context;
		Producto item;
		ArrayList<Producto> items;
		String fecha_v, fecha, nota, link;
		static final String TAG = "Productores";

		public ProductosAdapterUna(Context context, int textViewResourceId,ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, and a new one is inflated only when none is offered.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_producto_tienda, null);
			}
			item = items.get(position);
			TextView titulo_relative = (TextView) v.findViewById(R.id.titulo);
			TextView precio = (TextView) v.findViewById(R.id.precio);
			TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
			ImageView imagen = (ImageView) v.findViewById(R.id.image);
			RelativeLayout anadir = (RelativeLayout) v.findViewById(R.id.anadir);
			// Add, price and description are hidden because this list only lets the user pick a
			// product.
			anadir.setVisibility(View.INVISIBLE);
			precio.setVisibility(View.INVISIBLE);
			descripcion.setVisibility(View.INVISIBLE);
			RelativeLayout relative_v = (RelativeLayout) v.findViewById(R.id.rtlonclickclientes);
			relative_v.setBackgroundColor(Color.WHITE);
			
			if (item.getTitulo() != null) titulo_relative.setText(item.getTitulo());
			if (item.getImagen() != null) {
				AQuery aq = new AQuery(v);
				// Loads the thumbnail with memory and file caching at a target width of 50.
				aq.id(imagen).image(item.getImagen(), true, true, 50, 0);
			}
			return v;
		}
	}
}
