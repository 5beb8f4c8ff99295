/*
 * Turns a site or resource id plus a request type into the right screen. Constructors store the
 * activity, ids and DatosUsuario, save the user data to preferences, read the user id back, and
 * dispatch on tipo. Some types open a chat, promo or reservation screen at once, the product type
 * hands off to Dame_Producto, and the rest download the site with DescargarSitio. That task first
 * reads the device's last known position into geolat/geolong, then fetches and parses the site
 * JSON off the main thread. It passes the resulting Sitio to abre_sitio, which stores its id, name
 * and logo in preferences and opens the screen chosen by tipo and the site's own type fields.
 */
package com.dradaren.sitiosmallshi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradaren.belleza.CalendarioDias;
import com.dradaren.belleza.ReservasBelleza;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.promos.DetallePromo;
import com.dradaren.sitiosmallshi.restaurantes.CartaFragment;
import com.dradaren.sitiosmallshi.restaurantes.ReservasRestaurantes;
import com.dradaren.sitiosmallshi.restaurantes.ReservasResumenFragment;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.objetosSmallshi.Resena;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.objetosSmallshi.Sucursal;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dame_Sitio {
	Activity activity;
	CPreferencias cp;
	String descripcion_promo = "";
	Utils acceso = new Utils();
	/**
	 * Device position in degrees, set by calcular_latitudes just before each download and read in
	 * doInBackground to compute the distance to the site's first branch.
	 */
	double geolat;
	double geolong;
	String idRecurso;
	/**
	 * Request type compared against Enumerados constants in inicioDameSitios and abre_sitio; the
	 * first constructor leaves it at the int default 0.
	 */
	int tipo;
	/**
	 * Second id whose meaning depends on tipo: product id for the product type, restaurant title
	 * for restaurant reservations, and reservation id for the site and spa QR screens.
	 */
	String idSecundario;
	String url;
	String id_usuario;
	DatosUsuario datos_usuario;
	Bundle bundle = new Bundle();

	/**
	 * Downloads the site immediately without setting tipo, so the tipo checks in abre_sitio see
	 * the value 0.
	 */
	public Dame_Sitio(Activity activity_, String id_sitio, String id_usuario) {
		this.activity = activity_;
		this.idRecurso = id_sitio;
		this.id_usuario = id_usuario;
		this.cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

		descargar_sitio();
	}

	public Dame_Sitio(Activity activity_, String id_sitio, DatosUsuario dato, String url) {
		this.activity = activity_;
		this.idRecurso = id_sitio;
		this.datos_usuario = dato;
		this.tipo = datos_usuario.getTipo();
		this.url = url;
		inicioDameSitios();
	}

	/**
	 * Same as the previous constructor, but also keeps id_producto as idSecundario, which the
	 * product, restaurant-reservation and reservation-id paths read.
	 */
	public Dame_Sitio(Activity activity_, String id_sitio, DatosUsuario dato,String id_producto, String url) {
		this.activity = activity_;
		this.idRecurso = id_sitio;
		this.datos_usuario = dato;
		this.tipo = datos_usuario.getTipo();
		this.idSecundario = id_producto;
		this.url = url;
		inicioDameSitios();

	}

	/**
	 * Sets up preferences and id_usuario but sets no site id and starts no download or screen.
	 */
	public Dame_Sitio(Activity activity_, DatosUsuario dato,String id_producto, String url) {
		this.activity = activity_;
		this.datos_usuario = dato;
		this.tipo = datos_usuario.getTipo();
		this.url = url;
		this.cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		// Guardar todos los datos para matchinguear con la página web.
		Utils.guardarPreferencias(activity, dato, url);
		this.id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
	}

	private void inicioDameSitios(){
		this.cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		Utils.guardarPreferencias(activity,datos_usuario,url);

		// Read only after guardarPreferencias has run, so it sees whatever that call stored for
		// the current user.
		this.id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		switch (tipo) {
			case Enumerados.DAMESITIO_FICHA_PRODUCTO: //Producto
				// Product requests skip the site download entirely; Dame_Producto receives the
				// product id from idSecundario and the user id just read.
				Dame_Producto cargar_prod=new Dame_Producto(activity,idSecundario,id_usuario);
				cargar_prod.descargar();
				break;
			case Enumerados.DAMESITIO_SITIO:
			case Enumerados.DAMESITIO_CARTA:
			case Enumerados.DAMESITIO_CATALOGO:
			case Enumerados.DAMESITIO_SITIO_RESERVAS:
			case Enumerados.DAMESITIO_VENGO_RESUMEN_RESERVA:
			case Enumerados.DAMESITIO_RESERVAS_SPA:
			case Enumerados.DAMESITIO_RESERVAS_SPA_QR:
			case Enumerados.DAMESITIO_RESERVAS_RESTAURANTES_QR:
				// Every type in this group needs the full Sitio, so it is fetched first and
				// abre_sitio later picks the screen from the same tipo.
				descargar_sitio();
				break;
			case Enumerados.DAMESITIO_CHAT_SITIO:
				// Chat opens straight from the id, with an empty title and the string "no" as its
				// image extra.
				Bundle b = new Bundle();
				b.putString("id_sitio", idRecurso);
				b.putString("titulo", "");
				b.putString("imagen", "no");

				Intent i = new Intent(activity, ChatSitio.class);
				i.putExtras(b);
				activity.startActivity(i);
				break;
			case Enumerados.DAMESITIO_PROMO: //Abre promo.
				abrirPromo();
				break;
			case Enumerados.DAMESITIO_RESERVAS_RESTAURANTES: //Abrir Reservas Restaurantes
				abrirReservasRestaurantes();
				break;

			case Enumerados.DAMESITIO_PROMO_QR:
				abrirPromoQR();
				break;

			// Unknown types do nothing: no download and no screen.
			default:
				break;
		}
	}

	private void abrirReservasRestaurantes() {
		Bundle b = new Bundle();
		// Restaurant reservations open directly, with idSecundario sent as the restaurant title
		// and tipo "0"; the QR path in abre_sitio sends the downloaded title and tipo "1" instead.
		b.putString("idSitio", idRecurso);
		b.putString("titulo_rest",idSecundario);
		b.putString("tipo", "0");

		Intent intent = new Intent(activity, ReservasRestaurantes.class);
		intent.putExtras(b);
		activity.startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
	}


	private void abrirPromo() {
		Intent intent = new Intent(activity, DetallePromo.class);
		Bundle b = new Bundle();
		b.putString("id_promocion",idRecurso);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	private void abrirPromoQR() {
		Intent intent = new Intent(activity, DetallePromo.class);
		Bundle b = new Bundle();
		b.putString("id_promocion",idRecurso);
		// Same screen as abrirPromo, with the extra "comprar" set to true for the QR entry.
		b.putBoolean("comprar",true);
		intent.putExtras(b);
		activity.startActivity(intent);
	}


	public void descargar_sitio() {
		// Obtener la latitud y longitud de este usuario
		calcular_latitudes();

		Utils acceso = new Utils();
		// Without a connection the task is not started and only a message is shown, so abre_sitio
		// never runs.
		if (acceso.ComprobarConexion(activity)) {

			DescargarSitio cargar = new DescargarSitio();
			cargar.execute();
		} else {
			acceso.mostrarMensaje(activity, "comprobar_conexion");
		}
	}

	void calcular_latitudes() {
		LocationManager mlocManager = null;
		mlocManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// Uses the last fix the GPS provider reported and falls back to the network provider; no
		// new fix is requested, so the value can be old.
		Location userLocation = mlocManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (userLocation == null) {
			userLocation = mlocManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (userLocation != null) {
			geolat = userLocation.getLatitude();
			geolong = userLocation.getLongitude();
		} else {
			// ciudad en centro.
			geolat = 8.9942689;
			geolong = -79.5187920;
		}
	}

	/**
	 * Haversine great-circle distance in kilometres on a sphere of radius 6371; the argument order
	 * is both latitudes, then both longitudes. For points one degree of latitude apart on the same
	 * meridian, dLat is about 0.017453 rad, a is about 7.615e-5, c equals dLat, and the result is
	 * about 111.19 km.
	 */
	public double distancia(double lat1, double lat2, double lon1, double lon2) {
		float Radio = 6371; // radio del a tierra
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = Radio * c;
		return d;
	}

	/**
	 * Builds the BigDecimal from the double's exact binary value and rounds it to precision
	 * decimals with the given mode; for example, 3.14159 with precision 2 and ROUND_HALF_UP gives
	 * 3.14.
	 */
	public static double round(double unrounded, int precision, int roundingMode) {
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}
	
	/**
	 * Shows a progress dialog, fetches the site JSON in the background, and on the main thread
	 * either hands the parsed Sitio to abre_sitio or shows an error message when it is null.
	 */
	private class DescargarSitio extends AsyncTask<Context, Void, Sitio> {

		ProgressDialog dialog_ce;
		@Override
		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(activity);
			dialog_ce.setMessage(activity.getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}
		@Override
		protected Sitio doInBackground(Context... params) {
			Sitio item1 = null;
			// The request URL is the stored header URL and the Enumerados host part, followed by
			// the site id and user id as query parameters.
			String res = CallsWebServices.getToString(cp.getString(MisPreferencias.URLEncabezado) + Enumerados.IpPcSmallshiRestaurante
					+ "dametiendanew.php?idsitio=" + idRecurso + "&id=" + id_usuario);
				Log.v("DameSitio,res",""+cp.getString(MisPreferencias.URLEncabezado) + Enumerados.IpPcSmallshiRestaurante
						+ "dametiendanew.php?idsitio=" + idRecurso + "&id=" + id_usuario);
			try {
				JSONObject json = new JSONObject(res);
				JSONArray tuplas = json.getJSONArray("tuplas");
				// A fresh Sitio is built for each tuple and overwrites item1, so the task returns
				// the last tuple; an empty array leaves item1 null and leads to the error message.
				for (int i = 0; i < tuplas.length(); i++) {
					ArrayList<Resena> resenas = new ArrayList<Resena>();
					ArrayList<String> imagenes = new ArrayList<String>();
					ArrayList<Sucursal> sucursales = new ArrayList<Sucursal>();
					JSONObject e = tuplas.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", String.valueOf(i));
					JSONArray matriz1, matriz2;
					map.put("id", String.valueOf(i));
					item1 = new Sitio();

					item1.setId(e.getString("id"));
					item1.setTitulo(e.getString("titulo"));
					item1.setDescripcion(e.getString("descripcion"));
					item1.setMegustaami(e.getInt("megustaami"));
					item1.setNumerosgusta(e.getString("numerogusta"));
					item1.setTelefono(e.getString("telefono"));
					item1.setPlantilla(e.getString("plantilla"));
					item1.setEmail(e.getString("email"));
					item1.setMensajes(e.getInt("mensajes"));
					item1.setPromociones(e.getInt("promociones"));
					item1.setLatitud(e.getString("latitud"));
					item1.setLongitud(e.getString("longitud"));
					item1.setDireccion(e.getString("direccion"));
					item1.setMegusta(e.getInt("megusta"));
					item1.setReserva(e.getInt("reservas"));
					item1.setExperiencia(e.getInt("experiencia"));
					item1.setComentarios(e.getInt("comentarios"));
					item1.setRecomendar(e.getInt("recomendar"));
					item1.setEventos(e.getInt("eventos"));
					item1.setCatalogo(e.getInt("catalogo"));
					item1.setNotificaciones(e.getInt("notificaciones"));
					item1.setCarrito(e.getInt("carrito"));
					item1.setDelivery(e.getInt("delivery"));
					item1.setLogo(e.getString("logo"));
					item1.setTipositio(e.getInt("tipositio"));
					item1.setTiponegocio(e.getInt("tiponegocio"));
					// An empty color string falls back to the default hex color #FFA800.
					if (e.getString("color").equalsIgnoreCase("")) {
						item1.setColor("#FFA800");
					} else
						item1.setColor(e.getString("color"));
					// sacar todas las imagenes de un sitio

					matriz1 = e.getJSONArray("imagen");
					if (matriz1 != null) {
						int len3 = matriz1.length();
						for (int j = 0; j < len3; j++)
							imagenes.add(matriz1.get(j).toString());
					}

					item1.setImagenes(imagenes);

					// sacar todas las sucursales
					matriz2 = e.getJSONArray("sucursales");
					for (int j = 0; j < matriz2.length(); j++) {
						Sucursal sucursal = new Sucursal();
						JSONObject e1 = matriz2.getJSONObject(j);
						sucursal.setNombre(e1.getString("firstname"));
						sucursal.setTelefono(e1.getString("telefono"));
						sucursal.setCalle(e1.getString("street"));
						sucursal.setCodigo_postal(e1.getString("zipcode"));
						sucursal.setCiudad(e1.getString("city"));
						sucursal.setPais(e1.getString("country"));
						sucursal.setLatitud(e1.getString("latitud"));
						sucursal.setLongitud(e1.getString("longitud"));
						sucursales.add(sucursal);
					}
					// Sucursales and foto are set only when there is at least one branch or image;
					// otherwise those setters are not called.
					if (sucursales.size() > 0)
						item1.setSucursales(sucursales);

					if (imagenes.size() > 0)
						item1.setFoto(item1.getImagenes().get(0));
					matriz1 = e.getJSONArray("resenas");
					int len3 = matriz1.length();
					for (int k = 0; k < len3; k++) {
						JSONObject e1 = matriz1.getJSONObject(k);
						Resena resena = new Resena();
						resena.setAutor(e1.getString("autor"));
						resena.setTexto(e1.getString("texto"));
						resenas.add(resena);
					}
					item1.setResenas(resenas);
					// Distance uses only the first branch and stays 0 when its latitude or
					// longitude is empty; otherwise it is rounded to two decimals, so 3.456 km
					// becomes 3.46.
					if (sucursales.size() > 0) {
						double dis = 0; // calcular la distancia
						if (!sucursales.get(0).getLatitud()
								.equalsIgnoreCase("")
								&& !sucursales.get(0).getLongitud()
										.equalsIgnoreCase(""))
							dis = round(
									distancia(
											Double.parseDouble(sucursales.get(0)
													.getLatitud()),
											geolat,
											Double.parseDouble(sucursales.get(0)
													.getLongitud()), geolong), 2,
									BigDecimal.ROUND_HALF_UP);
						item1.setDistancia(dis);
					}
				}

			} catch (JSONException e) {
				// Any missing key or wrong value type in the JSON ends up here, returning null so
				// that onPostExecute shows the error message.
				Log.e("log_tag", "Error parsing data " + e.toString());
				item1 = null;
				dialog_ce.dismiss();
			}

			return item1;
		}

		protected void onPostExecute(Sitio respuesta) {
			// Dismissed before branching, so the dialog is gone whether a site or an error
			// follows.
			if (dialog_ce != null)
				dialog_ce.dismiss();
			if (respuesta != null) {
				abre_sitio(respuesta);
			} else {
				// ocultar la info, error.
				acceso.mostrarMensaje(activity, "error");
			}
		}
	}

	/**
	 * Stores the site id, name and logo in preferences before any screen opens, so later screens
	 * can read them. The Sitio's type fields are checked before tipo: tipositio 0 leaves this app,
	 * tiponegocio 1 opens the basic screen, and only otherwise does tipo pick the screen.
	 */
	public void abre_sitio(Sitio sitio) {

		cp.setString(MisPreferencias.ID_SITIO,idRecurso);
		cp.setString(MisPreferencias.NOMBRE_SITIO, sitio.getTitulo());
		cp.setString(MisPreferencias.AVATAR_SITIO,sitio.getLogo());
		// Copies the request type into the Sitio so that the screens it is passed to can read it.
		sitio.setTipoReserva(tipo);

		if (sitio.getTipositio() == 0) { //No es un sitio
			Intent inte = activity.getPackageManager().getLaunchIntentForPackage("com.dradaren.mappspanama");
			if (inte != null) {
				inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(inte);
			} else { // Si no lo esta, abre la tienda para instalarlo.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setData(Uri.parse("market://details?id=com.dradaren.mappspanama"));
				activity.startActivity(intent);
				acceso.mostrarMensaje(activity, "instalado_shi_maps");
			}
		} else {
			if (sitio.getTiponegocio() == 1) { //Es de Google.
				abro_sitio_google(sitio);
			} else {
				// The tipo checks below are separate ifs rather than else-if chains, so each one
				// whose constant equals tipo runs.
				if (tipo == Enumerados.DAMESITIO_RESERVAS_SPA) {
					Intent calendario= new Intent(activity,CalendarioDias.class);
					calendario.putExtra("spaDetalle",sitio);
					calendario.putExtra("url",url);
					activity.startActivity(calendario);

				}
				if (tipo == Enumerados.DAMESITIO_RESERVAS_SPA_QR) { //Abro las características del spa y accedo a las reservas del mismo
					Intent intent1 = new Intent(activity, FichaSitioSmallshi.class);
					intent1.putExtra("sitio", sitio);
					intent1.putExtra("deDondeVengo", 0);
					activity.startActivityForResult(intent1, Enumerados.REQUEST_RESERVAS);

					// The date is built from today's calendar values, with the zero-based month
					// shifted by one and no zero padding; for example, day 5 with Calendar.MONTH 2
					// gives a string starting "5-3-".
					Calendar c = Calendar.getInstance();
					int dia = c.get(Calendar.DAY_OF_MONTH);
					int mesZeroBased = c.get(Calendar.MONTH);
					int mes = mesZeroBased + 1;
					int anyo = c.get(Calendar.YEAR);

					// Reuses the Intent that started the current activity and retargets it to
					// ReservasBelleza, so its original extras travel along with the new ones.
					Intent intent = activity.getIntent();
					intent.setClass(activity,ReservasBelleza.class);
					intent.putExtra("spaDetalle",sitio);
					intent.putExtra("sitio", sitio.getTitulo());
					Log.v("DameSitio.Fecha", String.valueOf(dia) + "-"
							+ String.valueOf(mes) + "-" + String.valueOf(anyo));
					intent.putExtra("fecha", String.valueOf(dia) + "-"
							+ String.valueOf(mes) + "-" + String.valueOf(anyo));
					intent.putExtra("url",url);
					intent.putExtra("qr","qr");
					intent.putExtra("idReserva",idSecundario);
					activity.startActivity(intent);
				}

				if (tipo == Enumerados.DAMESITIO_CARTA) {
					if (sitio.getTiponegocio() == 3) { //restaurante
						abre_carta(sitio);
					} else {
						acceso.mostrarMensaje(activity, "tienda_delivery");
					}
				}

				if (tipo == Enumerados.DAMESITIO_CATALOGO) {
					if (sitio.getCatalogo() == 1) { //Tiene catalogo.
						abre_catalogo(sitio);
					}
				}
				if (tipo == Enumerados.DAMESITIO_VENGO_RESUMEN_RESERVA){
					Intent intent1 = new Intent(activity, FichaSitioSmallshi.class);
					intent1.putExtra("sitio", sitio);
					intent1.putExtra("deDondeVengo", 0);
					activity.startActivityForResult(intent1, Enumerados.REQUEST_RESERVAS);


					// Right after opening the site sheet, the current activity finishes with
					// RESULT_OK and an empty result Intent.
					Intent intent = new Intent();
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();

				}
				
				if (tipo == Enumerados.DAMESITIO_RESERVAS_RESTAURANTES_QR){
					//abro las reservas por QR.
					Bundle b = new Bundle();
					b.putString("idSitio", idRecurso);
					b.putString("titulo_rest",sitio.getTitulo());
					b.putString("tipo", "1");

					Intent intent = new Intent(activity, ReservasRestaurantes.class);
					intent.putExtras(b);
					activity.startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
				}
				
				if (tipo == Enumerados.DAMESITIO_SITIO_RESERVAS) {
					Intent intent = new Intent(activity, ReservasResumenFragment.class);
					Bundle b = new Bundle();
					b.putString("dia", cp.getString(MisPreferencias.RESERVA_DIA));
					b.putString("mes", cp.getString(MisPreferencias.RESERVA_MES));
					b.putString("anio", cp.getString(MisPreferencias.RESERVA_ANIO));
					// The stored comensales value must be a numeric string; an empty, null or
					// non-numeric value makes Integer.parseInt throw NumberFormatException.
					b.putInt("comensales",Integer.parseInt(cp.getString(MisPreferencias.RESERVA_COMENSALES)));

					
					b.putString("id_sitio", sitio.getId());
					b.putString("nombre_sitio", sitio.getTitulo());

					intent.putExtras(b);
					activity.startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
				}

				if (tipo == Enumerados.DAMESITIO_SITIO) {
					// Sites with tipositio 51 go to the basic screen instead of the full site
					// sheet.
					if (sitio.getTipositio() != 51) {
						Intent intent1 = new Intent(activity, FichaSitioSmallshi.class);
						intent1.putExtra("sitio", sitio);
						intent1.putExtra("deDondeVengo", 0);
						intent1.putExtra("idReserva", idSecundario);
						activity.startActivityForResult(intent1, Enumerados.REQUEST_RESERVAS);
					} else {
						abro_sitio_google(sitio);
					}
				}
			}
		}
	}

	/**
	 * Opens the catalogue sections at the root, with id_padre "0" and quecarga "catalogo".
	 */
	private void abre_catalogo(Sitio sitio2) {
		Bundle b = new Bundle();
		b.putString("id_sitio", sitio2.getId());
		b.putString("id_padre", "0");
		b.putString("titulo", sitio2.getTitulo());
		b.putString("quecarga", "catalogo");

		Intent intent = new Intent(activity, Secciones_Fragment.class);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	/**
	 * Opens the menu at its root, with id_padre and id_producto set to "0", and passes the site's
	 * delivery flag.
	 */
	private void abre_carta(Sitio sitio) {
		Bundle bundle = new Bundle();
		bundle.putString("id_restaurante", sitio.getId());
		bundle.putString("id_padre", "0");
		bundle.putString("nombre_sitio", sitio.getTitulo());
		bundle.putString("quecarga", "catalogo");
		bundle.putString("id_producto", "0");
		bundle.putInt("delivery",sitio.getDelivery());
	

		Intent intent1 = new Intent(activity, CartaFragment.class);
		intent1.putExtras(bundle);
		activity.startActivity(intent1);
	}

	private void abro_sitio_google(Sitio sitio) {
		Intent intent = new Intent(activity, SitioBasico.class);
		Bundle b = new Bundle();
		b.putString("titulo", sitio.getTitulo());
		// Empty coordinate strings are replaced with "255" before the Sitio is sent; null
		// coordinates are left as they are.
		if (sitio.getLatitud() != null) if (sitio.getLatitud().equalsIgnoreCase("")) sitio.setLatitud(String.valueOf(255));
		if (sitio.getLongitud() != null) if (sitio.getLongitud().equalsIgnoreCase("")) sitio.setLongitud(String.valueOf(255));

		intent.putExtra("sitio", sitio);
		activity.startActivity(intent);
	}

	private void abrirReservasSpa() {
		Bundle b = new Bundle();
		b.putString("idSitio", idRecurso);
		b.putString("titulo_rest",idSecundario);
		b.putString("tipo", "0");

		Intent intent = new Intent(activity, ReservasRestaurantes.class);
		intent.putExtras(b);
		activity.startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
	}
}
