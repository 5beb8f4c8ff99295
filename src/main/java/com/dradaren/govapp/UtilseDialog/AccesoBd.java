package com.dradaren.govapp.UtilseDialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Comprobación de la conexión antes de llamar a los servicios de e-Dialog. */
public class AccesoBd {

	/** true solo si hay una red activa conectada y disponible. */
	public boolean ComprobarConexion(Context contexto) {
		ConnectivityManager conMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
	}
}
