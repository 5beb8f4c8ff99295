package com.facebook.dradaren.compartir.smallshi;

import android.app.Activity;
import android.widget.Toast;

import com.dradaren.utils.webServices.ConexionUtils;

public class Utils {

	public boolean comprobarConexion(Activity activity) {
		return ConexionUtils.comprobarConexion(activity);
	}

	/** Toasts the string resource with this name; a name with no string shows nothing. */
	public void mostrarMensaje(Activity activity, String mensaje) {
		int resId = activity.getResources().getIdentifier(mensaje, "string", activity.getPackageName());
		if (resId > 0) {
			Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}
}
