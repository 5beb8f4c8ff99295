// Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar), which is not served
// here. register() makes the registration id the push service would issue (from the app package,
// the device's ANDROID_ID and the sender ids), keeps it, and hands it to the asking program's
// GCMIntentService.onRegistered: the class <package of the caller's context class>.GCMIntentService
// (santos.MainActivity -> santos.GCMIntentService, a govapp screen -> govapp.GCMIntentService),
// else <app package>.GCMIntentService as the real library does. unregister() clears it and calls
// onUnregistered. entregarMensaje (stand-in member) hands a push to the same service's onMessage.
// The service runs on the main thread after the current work (idle the main looper in tests).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import java.security.MessageDigest;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCIAS = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String SERVICIO = "servicio";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String servicio = servicioDe(context);
		String regId;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update((context.getPackageName() + "|" + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID) + "|" + String.join(",", senderIds)).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder("APA91b");
			for (byte b : sha.digest()) sb.append(String.format("%02x", b));
			regId = sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		preferencias(context).edit().putString(REG_ID, regId).putString(SERVICIO, servicio).commit();
		GCMBaseIntentService.entregar(context, servicio,
				new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	public static String getRegistrationId(Context context) {
		return preferencias(context).getString(REG_ID, "");
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		String servicio = preferencias(context).getString(SERVICIO, servicioDe(context));
		preferencias(context).edit().remove(REG_ID).commit();
		// The stand-in carries the old id in the "unregistered" extra, for onUnregistered.
		GCMBaseIntentService.entregar(context, servicio,
				new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
	}

	/** Stand-in: a push message with these extras, for the registered program's onMessage. */
	public static void entregarMensaje(Context context, Bundle extras) {
		GCMBaseIntentService.entregar(context, servicio(context), new Intent(ACTION_MESSAGE).putExtras(extras));
	}

	/** The service that registered last, else the one of the app package. */
	static String servicio(Context context) {
		return preferencias(context).getString(SERVICIO, context.getPackageName() + ".GCMIntentService");
	}

	private static String servicioDe(Context context) {
		String nombre = context.getClass().getPackage().getName() + ".GCMIntentService";
		try {
			Class.forName(nombre);
			return nombre;
		} catch (ClassNotFoundException e) {
			return context.getPackageName() + ".GCMIntentService";
		}
	}

	private static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}
}
