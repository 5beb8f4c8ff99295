/*
 * Receives push messages through the GCM library, turns each into a status-bar notification, and
 * saves the registration id when registration succeeds. onMessage reads the tipo extra: "2" means
 * a conversation thread message routed with its thread id, and any other value means a general
 * message. Each notification opens a screen directly when a task of this app is running. Otherwise
 * it opens Principal with a goActivity code (1 for the message list, 2 for a received
 * notification, 3 for a conversation) plus the same extras.
 */
package com.dradaren.govapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dradaren.govapp.consultas.MensajesConversacion;
import com.dradaren.govapp.mensajes.ListaMensajes;
import com.dradaren.govapp.notificaciones.RecibeNotificacion;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
	super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {
	Log.d("GCM", "Error: " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
	// Extras are read without checks: a message lacking tipo throws NullPointerException at the
	// equals call, and a hilo that is not a decimal integer makes Integer.valueOf throw
	// NumberFormatException.
	String msg = intent.getExtras().getString("mensaje");
	String nombre = intent.getExtras().getString("remitente");
	String tipo = intent.getExtras().getString("tipo");
	Log.d("GCM", "Mensaje: " + msg + "tipo " + tipo);
	if (tipo.equals("2")) {
	    String idHilo = intent.getExtras().getString("hilo");
	    notificarMensajesParticipa(context, msg, nombre, Integer.valueOf(idHilo));
	} else {
	    notificarMensajeBonita(context, msg, nombre);
	}

    }

    @Override
    protected void onRegistered(Context context, String regId) {
	Log.d("GCM", "onRegistered: Registrado OK.");

	// The id is saved under "codeGoogle" in the private "GovAppsCodeGoogle" preferences; commit
	// writes synchronously, so the value is stored when this returns.
	SharedPreferences prefs = context.getSharedPreferences("GovAppsCodeGoogle", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString("codeGoogle", regId);
	editor.commit();

    }

    @Override
    protected void onUnregistered(Context context, String regId) {
	Log.d("GCM", "onUnregistered: Desregistrado OK.");
    }

    @SuppressWarnings("deprecation")
    private void notificarMensajeBonita(Context context, String msg, String nombre) {
	String notificationService = Context.NOTIFICATION_SERVICE;

	NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);

	int icono = R.drawable.govapps_ic_launcher;

	CharSequence estado = "Govapps - nuevo mensaje";

	long hora = System.currentTimeMillis();
	Notification notification = new Notification(icono, estado, hora);

	// Pattern in milliseconds: wait 100, vibrate 100, pause 200, vibrate 300.
	notification.vibrate = new long[] { 100, 100, 200, 300 };

	Context contexto = context.getApplicationContext();

	CharSequence titulo = nombre;
	CharSequence descripcion = msg;

	PendingIntent contIntent;
	Intent intent;

	// The exact text "Nuevo mensaje recibido" marks a generic alert that opens the message list;
	// any other text travels as msg and nombre extras to the notification screen.
	if (isRunning(contexto)) {
	    if (msg.equals("Nuevo mensaje recibido")) {
		intent = new Intent(contexto, ListaMensajes.class);
	    } else {
		intent = new Intent(contexto, RecibeNotificacion.class);
		intent.putExtra("msg", msg);
		intent.putExtra("nombre", nombre);
	    }
	} else {
	    intent = new Intent(contexto, Principal.class);
	    if (msg.equals("Nuevo mensaje recibido")) {
		intent.putExtra("goActivity", 1);
	    } else {
		intent.putExtra("goActivity", 2);
		intent.putExtra("msg", msg);
		intent.putExtra("nombre", nombre);
	    }
	}

	contIntent = PendingIntent.getActivity(contexto, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

	notification.setLatestEventInfo(contexto, titulo, descripcion, contIntent);

	// Auto-cancel removes the notification once the user taps it.
	notification.flags |= Notification.FLAG_AUTO_CANCEL;

	// Both notification methods use id 1, so each new notification replaces the one already shown
	// instead of stacking.
	int idNotificacion = 1;
	notificationManager.notify(idNotificacion, notification);
    }
    @SuppressWarnings("deprecation")
    private void notificarMensajesParticipa(Context context, String msg, String nombre, int idHilo) {
	String notificationService = Context.NOTIFICATION_SERVICE;

	NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);

	int icono = R.drawable.govapps_ic_launcher;

	CharSequence estado = "Govapps - nuevo mensaje";

	long hora = System.currentTimeMillis();
	Notification notification = new Notification(icono, estado, hora);

	notification.vibrate = new long[] { 100, 100, 200, 300 };

	Context contexto = context.getApplicationContext();

	CharSequence titulo = nombre;
	CharSequence descripcion = msg;

	PendingIntent contIntent;
	Intent intent;

	// With the app running the conversation opens directly; otherwise Principal gets goActivity 3
	// and the thread id so it can route there.
	if (isRunning(contexto)) {

		intent = new Intent(contexto, MensajesConversacion.class);
		intent.putExtra("id", idHilo);

	} else {
	    intent = new Intent(contexto, Principal.class);
	    intent.putExtra("goActivity", 3);
	    intent.putExtra("id", idHilo);
	    
	}

	contIntent = PendingIntent.getActivity(contexto, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

	notification.setLatestEventInfo(contexto, titulo, descripcion, contIntent);

	notification.flags |= Notification.FLAG_AUTO_CANCEL;

	int idNotificacion = 1;
	notificationManager.notify(idNotificacion, notification);
    }
    
    /**
     * Returns true when any task's base activity belongs to this package, meaning some screen of
     * the app is in a task, not necessarily in the foreground.
     */
    public boolean isRunning(Context ctx) {
	ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

	for (ActivityManager.RunningTaskInfo task : tasks) {
	    if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) return true;
	}

	return false;
    }

}
