package com.dradaren.smallshilibs.herramientas;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.edialoglibs.utils.InicioEdialogLibs;
import com.dradaren.mappslibs.PrincipalFragment;
import com.dradaren.mappslibs.recursosTuristicos.FichaRecurso;
import com.dradaren.pagomobile.GestionMobilePago;
import com.dradaren.sitiosmallshi.Dame_Sitio;
import com.dradaren.smallshilibs.eventos.DetalleEvento;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.quedadas.QuedadaDetalle;
import com.dradaren.smallshilibs.sitios.ListadoSitios;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.herramientasImagenes.CReferencias;
import com.dradaren.utils.herramientasImagenes.UtilsImagenes;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.WeakHashMap;

/**
 * Herramientas comunes de smallshi: mensajes, conexión, fechas, imágenes, y la apertura de las
 * pantallas propias y de las librerías (sitios, belleza, pagos, mapas, eDialog, govapps) con los
 * datos del usuario guardados en las preferencias.
 */
public class Utils {

	/** El FragmentManager del muro (ControlMuro lo guarda al crearse). */
	public static FragmentManager fragment_manager;

	/** Muestra el texto del recurso string con ese nombre; si no existe no muestra nada. */
	public void mostrarMensaje(Context context, String mensaje) {
		int resId = context.getResources().getIdentifier(mensaje, "string", context.getPackageName());
		if (resId > 0) {
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	public String getStringResourceByName(Context context, String nombre) {
		return context.getString(context.getResources().getIdentifier(nombre, "string", context.getPackageName()));
	}

	public boolean comprobarConexion(Context context) {
		return ConexionUtils.comprobarConexion(context);
	}

	public void OcultarTeclado(Context context, EditText dato) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dato.getWindowToken(), 0);
	}

	/** Texto de cuánto hace de una fecha en segundos unix: "Hoy", "Ayer", "Hace 3 días". */
	public String getDaysAgo(int fecha) {
		long dias = (System.currentTimeMillis() / 1000 - fecha) / 86400;
		if (dias <= 0) {
			return "Hoy";
		}
		if (dias == 1) {
			return "Ayer";
		}
		return "Hace " + dias + " días";
	}

	public static String convertirMD5(String texto) {
		try {
			byte[] resumen = MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, resumen));
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isInstalled(String paquete, Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(paquete, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Abre la ficha de la aplicación en la tienda para instalarla. */
	public static void goGooglePlayStore(String paquete, String nombre, Activity activity) {
		Toast.makeText(activity, nombre, Toast.LENGTH_SHORT).show();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
	}

	public Bitmap obtenerBitmapCamara(Uri uri, ContentResolver resolver) {
		return UtilsImagenes.obtenerBitmapCamara(uri, resolver);
	}

	public void RegristrarReferenciaDebilBitmap(Bitmap img, WeakHashMap<Bitmap, WeakReference<Bitmap>> referencias) {
		new CReferencias().RegristrarReferenciaDebilBitmap(img, referencias);
	}

	/**
	 * Copia la foto a Smallshi/copia.jpg del almacenamiento externo y devuelve esa ruta. Si la copia
	 * falla, lanza el error en vez de devolver una ruta sin la copia entera.
	 */
	public String DuplicarArchivo(FileInputStream origen) throws IOException {
		File carpeta = new File(android.os.Environment.getExternalStorageDirectory(), "Smallshi");
		carpeta.mkdirs();
		File copia = new File(carpeta, "copia.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(copia);
			InputStream in = origen;
			byte[] buf = new byte[1024];
			for (int len; (len = in.read(buf)) > 0;) {
				out.write(buf, 0, len);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		return copia.getPath();
	}

	/** Guarda los datos del login automático (softLogin) que CallsWebServices usa para la cookie. */
	public void enviarParametrosGenerarCookie(Activity activity, String email, String appid, String application, String url) {
		CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		CallsWebServices.enviarParametrosPreferencias(activity, email, appid, application,
				cp.getString(MisPreferencias.ID_GOOGLE), url);
	}

	public void abrir_comentarios(Context context, String id, int tipoComentario, String titulo, String subtitulo, String imagen) {
		Intent intent = new Intent(context, Comentarios.class);
		Bundle b = new Bundle();
		b.putInt("tipo_comentario", tipoComentario);
		b.putString("id_obj", id);
		b.putString("tituloEncabezado", titulo);
		b.putString("subtitulo", subtitulo);
		b.putString("imagen", imagen);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public void abrir_evento(Activity activity, ObjMuro evento, int posicion) {
		Intent intent = new Intent(activity, DetalleEvento.class);
		intent.putExtra("evento", evento);
		intent.putExtra("posicion", posicion);
		activity.startActivity(intent);
	}

	public void abrir_quedada(Activity activity, String id, int tipo) {
		Intent intent = new Intent(activity, QuedadaDetalle.class);
		intent.putExtra("id_quedada", id);
		intent.putExtra("tipo", tipo);
		activity.startActivity(intent);
	}

	/**
	 * Listado "around me" (ListadoSitios). Los ver* van como 1 (sí) o -1 (no); tipoAroundMe 1
	 * devuelve el sitio elegido como resultado (código 2, el de CrearQuedada). La url no se usa:
	 * ListadoSitios siempre llama a la base + Enumerados.UrlAroundMe.
	 */
	public void abrirListadoSitios(Activity activity, String url, boolean verSitio, boolean verPromociones,
			boolean verEventos, int delivery, int recomendado, String titulo, int tipoAroundMe, String capas) {
		ObjDatosEntradaAroundMe entrada = new ObjDatosEntradaAroundMe();
		entrada.setVerSitio(verSitio ? 1 : -1);
		entrada.setVerPromociones(verPromociones ? 1 : -1);
		entrada.setVerEventos(verEventos ? 1 : -1);
		entrada.setDelivery(delivery);
		entrada.setRecomendado(recomendado);
		entrada.setTitulo(titulo);
		entrada.setTipoAroundMe(tipoAroundMe);
		entrada.setCapas(capas);
		Intent intent = new Intent(activity, ListadoSitios.class);
		intent.putExtra("datos_usuario", datosUsuario(activity, -1));
		intent.putExtra("datosEntrada", entrada);
		activity.startActivityForResult(intent, 2);
	}

	/** tipo: Enumerados.DAMESITIO_* (0 sitio, 3 reservas de restaurante, 4 promo, 6, 8 chat...). */
	public void abrirSitio(Activity activity, int idSitio, int tipo) {
		new Dame_Sitio(activity, String.valueOf(idSitio), datosUsuario(activity, tipo), urlBase(activity));
	}

	public void abrirProducto(Activity activity, int idSitio, int tipo, String idProducto) {
		new Dame_Sitio(activity, String.valueOf(idSitio), datosUsuario(activity, tipo), idProducto, urlBase(activity));
	}

	/**
	 * Ficha del spa y sus reservas (Dame_Sitio tipo 10, tipo padre Enumerados.RESERVAS_TIPO_PADRE_SPA).
	 * El tercer argumento no se usa: nada en el código dice qué es.
	 */
	public void abrirBelleza(Activity activity, String idSitio, int deDondeVengo, String idReserva) {
		new Dame_Sitio(activity, idSitio, datosUsuario(activity, Enumerados.RESERVAS_TIPO_PADRE_SPA), idReserva, urlBase(activity));
	}

	public void abrirSitioTuristico(Activity activity, int id) {
		Intent intent = new Intent(activity, FichaRecurso.class);
		intent.putExtra("idSitioTuristico", id);
		intent.putExtra("datosUser", datosUsuario(activity, -1));
		activity.startActivity(intent);
	}

	public void abrirMapps(Activity activity, FragmentManager fm, int contenedor) {
		new Cnavegar().CambiarFragmento(contenedor, new PrincipalFragment(datosUsuario(activity, -1)), "Mapps", fm);
	}

	/** tipo: los de GestionMobilePago (7 y 8 pagos, 12 tarjetas, 14 y 15 recibos...). */
	public void abrirMobilePago(Activity activity, int tipo) {
		new GestionMobilePago(activity, datosUsuario(activity, tipo), tipo, urlBase(activity));
	}

	/** tipo: 1 fotodenuncia, 2 contacta, 3 participación (id = eDialog), 4 conversación (id = hilo). */
	public void abrirEdialog(Activity activity, CPreferencias cp, int tipo, int id) {
		DatosUsuario datos = new DatosUsuario();
		datos.setAllPreferences(cp.getAllPreferences());
		new InicioEdialogLibs().startLibs(activity, tipo, datos, id);
	}

	/** tipo: la pantalla de govapps que se abre (-1 solo el menú). */
	public void abrirGovapps(Activity activity, CPreferencias cp, int tipo) {
		DatosUsuario datos = new DatosUsuario();
		datos.setAllPreferences(cp.getAllPreferences());
		Intent intent = new Intent(activity, com.dradaren.govapp.Portada.class);
		intent.putExtra("DatosUser", datos);
		intent.putExtra("tipoSmallshi", tipo);
		activity.startActivity(intent);
	}

	/** Los datos del usuario para las librerías: todas las preferencias, la url base y el tipo. */
	private DatosUsuario datosUsuario(Activity activity, int tipo) {
		CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		DatosUsuario datos = new DatosUsuario();
		datos.setAllPreferences(cp.getAllPreferences());
		datos.setURLllamadasPHP(cp.getString(MisPreferencias.URLEncabezado));
		datos.setTipo(tipo);
		return datos;
	}

	private String urlBase(Activity activity) {
		return new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS).getString(MisPreferencias.URLEncabezado);
	}
}
