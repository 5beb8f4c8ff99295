package com.dradaren.experiencias;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Helpers of the experiences screens: connection check, messages by string name, reading a photo,
 * copying a file and keeping the user's data in this package's preferences.
 */
public class Utils {

	public boolean ComprobarConexion(Context contexto) {
		ConnectivityManager conMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
	}

	/** Shows the string resource named by clave (e.g. "comprobar_conexion", "error"). */
	public void mostrarMensaje(Context context, String clave) {
		int resId = context.getResources().getIdentifier(clave, "string", context.getPackageName());
		if (resId > 0) {
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	/** Decodes the photo at the Uri, sampled down to about 400000 pixels; null if it can't be read. */
	public Bitmap obtenerBitmapCamara(Uri mUri, ContentResolver mContentResolver) {
		InputStream is = null;
		try {
			is = mContentResolver.openInputStream(mUri);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, bounds);
			is.close();
			int scale = 1;
			while ((double) bounds.outWidth * bounds.outHeight / (scale * scale) > 400000) {
				scale++;
			}
			BitmapFactory.Options opciones = new BitmapFactory.Options();
			opciones.inSampleSize = scale;
			is = mContentResolver.openInputStream(mUri);
			Bitmap imagen = BitmapFactory.decodeStream(is, null, opciones);
			is.close();
			return imagen;
		} catch (Exception e) {
			return null;
		} finally {
			cerrar(is);
		}
	}

	/**
	 * Copies the stream to Smallshi/copia.jpg on external storage and returns that path. A copy
	 * that fails throws its error instead of returning a path without the whole copy.
	 */
	public String DuplicarArchivo(FileInputStream fileinterno) throws IOException {
		File carpeta = new File(Environment.getExternalStorageDirectory(), "Smallshi");
		carpeta.mkdirs();
		File copia = new File(carpeta, "copia.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(copia);
			byte[] buf = new byte[1024];
			for (int len; (len = fileinterno.read(buf)) > 0;) {
				out.write(buf, 0, len);
			}
			out.close();
		} catch (Exception e) {
			throw e;
		} finally {
			cerrar(out);
		}
		return copia.getPath();
	}

	private static void cerrar(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing more to do
			}
		}
	}

	/**
	 * Keeps the host's user data in this package's preferences, and the base URL the host passed
	 * in getURLllamadasPHP (callers that pass their own "url" extra store it after this call).
	 */
	public static void guardarPreferencias(Context context, DatosUsuario datosUsuario) {
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		Map<String, ?> allPref = datosUsuario.getAllPreferences();
		cp.setString(MisPreferencias.URLEncabezado, datosUsuario.getURLllamadasPHP());
		cp.setString(MisPreferencias.ID_USUARIO, allPref.get(MisPreferencias.ID_USUARIO).toString());
		cp.setString(MisPreferencias.ID_MUNICIPIO, allPref.get(MisPreferencias.ID_MUNICIPIO).toString());
		cp.setString(MisPreferencias.NOMBRE_USUARIO, allPref.get(MisPreferencias.NOMBRE_USUARIO).toString());
		cp.setString(MisPreferencias.TELEFONO, allPref.get(MisPreferencias.TELEFONO).toString());
		cp.setString(MisPreferencias.DIRECCION, allPref.get(MisPreferencias.DIRECCION).toString());
	}
}
