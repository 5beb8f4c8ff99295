package com.dradaren.govapp.notificaciones;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registro del dispositivo en el servicio de notificaciones push (GCM). El código de registro
 * queda en las SharedPreferences "GovAppsCodeGoogle" con la clave "codeGoogle", donde Login lo
 * lee; GCMIntentService.onRegistered lo escribe en el mismo sitio cuando llega un registro nuevo.
 */
public class Notificaciones {

	/** El mismo remitente que usa GCMIntentService. */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Pide el registro si el dispositivo no lo tiene y guarda el código. Si la app que aloja Govapps
	 * ya registró el dispositivo, su código es el que se guarda.
	 */
	public static void registrar(Context context) {
		String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(context);
		}
		if (!regId.equals("")) {
			SharedPreferences.Editor editor = context.getSharedPreferences("GovAppsCodeGoogle", Context.MODE_PRIVATE).edit();
			editor.putString("codeGoogle", regId);
			editor.commit();
		}
	}

	/** Al cerrar sesión: quita las notificaciones mostradas y da de baja el registro. */
	public static void logOut(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		GCMRegistrar.unregister(context);
	}
}
