package com.dradaren.sitiosmallshi.herramientas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.experiencias.ExperienciasSitios;
import com.dradaren.sitiosmallshi.Dame_Sitio;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.sitiosmallshi.sitios.CarritoPedido;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * The library's helpers: connection check, messages by string name, the keyboard, the hand-offs
 * to other screens (site, comments, cart, experiences), the cart with its size and promotion
 * dialogs, and the user data the host passes in a DatosUsuario. Same names and forms as
 * mappslibs' utils.Utils and utils.AccesoBd, which hold the same helpers for that library.
 */
public class Utils {

	/** The host's user keys copied into this library's preferences. */
	private static final String[] CLAVES_USUARIO = { MisPreferencias.ID_USUARIO, MisPreferencias.NOMBRE_USUARIO,
			MisPreferencias.TELEFONO, MisPreferencias.AVATAR, MisPreferencias.DIRECCION, MisPreferencias.EMAIL,
			MisPreferencias.ID_MUNICIPIO };

	/** The host app's (smallshilibs') preferences, whose user keys are the ones above. */
	private static final String PREFERENCIAS_HOST = "PreferenciasSmallshi";

	public boolean ComprobarConexion(Context contexto) {
		ConnectivityManager conMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
	}

	/** Shows the string resource named by the key; a key with no string shows nothing. */
	public void mostrarMensaje(Context context, String mensaje) {
		int resId = context.getResources().getIdentifier(mensaje, "string", context.getPackageName());
		if (resId > 0) {
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	public void OcultarTeclado(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/** The experiences of a site, with the stored base URL and the user data. */
	public void abrirExperiencias(Activity activity, String nombreSitio, String idSitio) {
		CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		Intent intent = new Intent(activity, ExperienciasSitios.class);
		intent.putExtra("nombre_sitio", nombreSitio);
		intent.putExtra("id_sitio", idSitio);
		intent.putExtra("tipo_experiencia", "1");
		intent.putExtra("url", cp.getString(MisPreferencias.URLEncabezado));
		intent.putExtra("datosUsuario", generar_interface(activity));
		activity.startActivityForResult(intent, Enumerados.REQUEST_EXPERIENCIAS);
	}

	/** Opens a site as the host does, with the stored user data and the tipo (Enumerados.DAMESITIO_*). */
	public void abrir_sitio(Activity activity, int id_sitio, int tipo) {
		DatosUsuario datos = generar_interface(activity);
		datos.setTipo(tipo);
		CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		new Dame_Sitio(activity, String.valueOf(id_sitio), datos, cp.getString(MisPreferencias.URLEncabezado));
	}

	public void abrir_comentarios(Context context, String id_obj, int tipo_comentario, String tituloEncabezado,
			String subtitulo, String imagen) {
		Bundle b = new Bundle();
		b.putInt("tipo_comentario", tipo_comentario);
		b.putString("id_obj", id_obj);
		b.putString("tituloEncabezado", tituloEncabezado);
		b.putString("subtitulo", subtitulo);
		b.putString("imagen", imagen);
		Intent intent = new Intent(context, Comentarios.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/** The cart of the site id_sitio, named nombre_sitio, for a result as CartaFragment opens it. */
	public void abreCarro(Activity activity, String tipo, String id_sitio, String nombre_sitio) {
		Bundle b = new Bundle();
		b.putString("id_restaurante", id_sitio);
		b.putString("tipo", tipo);
		b.putString("nombre_sitio", nombre_sitio);
		Intent intent = new Intent(activity, CarritoPedido.class);
		intent.putExtras(b);
		activity.startActivityForResult(intent, Enumerados.REQUEST_PEDIDOS);
	}

	/**
	 * Puts the product in the local cart (Cesta) with the size and the promotion, then tells the
	 * screen through the handler with the message "carro" so it counts the cart again.
	 */
	public void anadir_carro(Handler handler, Activity activity, int id_cabecera, String id_sitio, String id_usuario,
			int cantidad, String categoria, String idtalla, Producto producto, ObjetoPromo promo) {
		Cesta cesta = new Cesta(activity, id_cabecera, id_sitio, id_usuario, cantidad);
		cesta.anadir_producto(producto.getId(), producto.getTitulo(), producto.getPrecio(), producto.getImagen(),
				categoria, producto.getPorcentaje(), producto.getId_iva(), promo.getTipoPromo(),
				producto.getNombreiva(), promo.getDescuento(), promo.getCcompra(), promo.getCregalo(),
				promo.getIdregalo(), promo.getNombreRegalo(), idtalla == null ? "" : idtalla, promo.getTitulo(),
				producto.getTipo());
		if (handler != null) {
			Message msg = new Message();
			msg.obj = "carro";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Asks for the size, then goes on with the given promotion, the product's promotions or none.
	 * abrirCarro, the site's name, opens its cart after adding (the quick buy of a promotion); null
	 * stays.
	 */
	public void crear_dialog_talla(final Producto producto, final Handler handler, final Activity activity,
			final int id_cabecera, final String id_sitio, final String id_usuario, final int cantidad,
			final String categoria, final ObjetoPromo promo, final String abrirCarro) {
		final ArrayList<Talla> tallas = producto.getTallas();
		String[] nombres = new String[tallas.size()];
		for (int i = 0; i < tallas.size(); i++) {
			nombres[i] = tallas.get(i).getTalla();
		}
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.elige_talla))
				.setItems(nombres, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String idtalla = tallas.get(which).getIdtalla();
						if (promo != null) {
							anadir_carro(handler, activity, id_cabecera, id_sitio, id_usuario, cantidad, categoria,
									idtalla, producto, promo);
						} else if (producto.getPromociones() != null && producto.getPromociones().size() > 0) {
							dialog_conpromocion(producto, handler, activity, id_cabecera, id_sitio, id_usuario, cantidad,
									categoria, idtalla);
						} else {
							anadir_carro(handler, activity, id_cabecera, id_sitio, id_usuario, cantidad, categoria,
									idtalla, producto, sinPromocion(producto));
						}
						if (abrirCarro != null) {
							abreCarro(activity, producto.getTipo(), id_sitio, abrirCarro);
						}
					}
				}).show();
	}

	/** Asks which of the product's promotions to take, or none (the last choice). */
	public void dialog_conpromocion(final Producto producto, final Handler handler, final Activity activity,
			final int id_cabecera, final String id_sitio, final String id_usuario, final int cantidad,
			final String categoria, final String idtalla) {
		final ArrayList<ObjetoPromo> promos = producto.getPromociones();
		String[] nombres = new String[promos.size() + 1];
		for (int i = 0; i < promos.size(); i++) {
			nombres[i] = promos.get(i).getTitulo();
		}
		nombres[promos.size()] = activity.getString(R.string.sin_promocion);
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.promociones))
				.setItems(nombres, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ObjetoPromo promo = which < promos.size() ? promos.get(which) : sinPromocion(producto);
						anadir_carro(handler, activity, id_cabecera, id_sitio, id_usuario, cantidad, categoria, idtalla,
								producto, promo);
					}
				}).show();
	}

	/**
	 * The "no promotion" of a product: tipo_promo "-1" (CarritoPedido shows no promotion), nothing
	 * to buy or give, and a blank gift name, which the cart replaces with the product's own name.
	 */
	public ObjetoPromo sinPromocion(Producto producto) {
		ObjetoPromo promo = new ObjetoPromo();
		promo.setTitulo("");
		promo.setTipoPromo("-1");
		promo.setDescuento("0");
		promo.setCcompra("0");
		promo.setCregalo("0");
		promo.setIdregalo("");
		promo.setNombreRegalo(" ");
		return promo;
	}

	/** How long ago a unix time was, in words. */
	public String getDaysAgo(int fecha) {
		long segundos = System.currentTimeMillis() / 1000L - fecha;
		if (segundos < 60) {
			return "Hace un momento";
		}
		if (segundos < 3600) {
			return "Hace " + segundos / 60 + " min";
		}
		if (segundos < 86400) {
			return "Hace " + segundos / 3600 + " h";
		}
		long dias = segundos / 86400;
		return dias == 1 ? "Hace 1 día" : "Hace " + dias + " días";
	}

	/** The user data of this library's preferences, as the other libraries receive it. */
	public static DatosUsuario generar_interface(Context context) {
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		DatosUsuario datos_usuario = new DatosUsuario();
		datos_usuario.setAllPreferences(cp.getAllPreferences());
		return datos_usuario;
	}

	/** Keeps the host's user (the keys this library reads) and the server's base URL. */
	public static void guardarPreferencias(Context context, DatosUsuario datos, String url) {
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		Map<String, ?> todas = datos.getAllPreferences();
		for (String clave : CLAVES_USUARIO) {
			if (todas != null && todas.get(clave) != null) {
				cp.setString(clave, todas.get(clave).toString());
			}
		}
		cp.setString(MisPreferencias.URLEncabezado, url);
	}

	/**
	 * A screen the host opens straight (the chat from a push message) before any Dame_Sitio has
	 * kept the user here takes the host's user and base URL from the host's own preferences.
	 */
	public static void datosDelHost(Context context) {
		if (new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS).getString(MisPreferencias.URLEncabezado) == null) {
			DatosUsuario host = new DatosUsuario();
			host.setAllPreferences(new CPreferencias(context, PREFERENCIAS_HOST).getAllPreferences());
			Object url = host.getAllPreferences().get(MisPreferencias.URLEncabezado);
			guardarPreferencias(context, host, url == null ? null : url.toString());
		}
	}

	public static ObjDatosEntradaAroundMe crearObjetoEntradaAroundMe(String titulo, boolean verSitio,
			boolean verPromociones, boolean verEventos, int recomendado, int delivery, int tipoAroundMe, String capas) {
		ObjDatosEntradaAroundMe obj = new ObjDatosEntradaAroundMe();
		obj.setTitulo(titulo);
		obj.setVerSitio(verSitio ? 1 : 0);
		obj.setVerPromociones(verPromociones ? 1 : 0);
		obj.setVerEventos(verEventos ? 1 : 0);
		obj.setRecomendado(recomendado);
		obj.setDelivery(delivery);
		obj.setTipoAroundMe(tipoAroundMe);
		obj.setCapas(capas);
		return obj;
	}

	public static int getPixelsFromDp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Google's directions URL from one point to another. */
	public static String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
		return System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/directions/json?origin="
				+ sourcelat + "," + sourcelog + "&destination=" + destlat + "," + destlog
				+ "&sensor=false&mode=driving&alternatives=true";
	}

	/** The JSON object a GET returns, or null when the call or the parse fails. */
	public static JSONObject getJSONfromURL_GET(String url) {
		try {
			return new JSONObject(CallsWebServices.getToString(url));
		} catch (Exception e) {
			return null;
		}
	}

	/** The last GPS fix, else the network's; null when neither has one. */
	public static Location getPosicionActual(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public static LatLng geoPointToLatLng(GeoPoint punto) {
		return new LatLng(punto.getLatitudeE6() / 1E6, punto.getLongitudeE6() / 1E6);
	}

	/** Great-circle distance in whole kilometres. */
	public static int CalculationByDistanceKILOMETERS(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) (6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}
}
