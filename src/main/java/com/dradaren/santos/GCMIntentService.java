/*
 * Receives push events from GCM and turns them into what the user sees. A new registration id is
 * either only stored in preferences or handed to MainActivity, which stores it and opens the cover
 * screen. Each incoming message is routed by its numeric "tipo" extra. Most types become a system
 * notification through Crear_Notificacion, titled from a string resource. Types 3 and 12 are chat
 * messages: they are broadcast to the matching conversation screen when it is in front, and
 * otherwise shown as a notification. The static tipo is written by onMessage and later read by
 * contacta, so contacta depends on onMessage having run first for the same message.
 */
package com.dradaren.santos;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dradaren.edialoglibs.consultas.MensajesConversacion;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.utils.preferencias.CPreferencias;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Clase para gestionar las notificaciones push del servidor GCM
 *
 */
public class GCMIntentService extends GCMBaseIntentService 
{
	/**
	 * Static, so the value belongs to the class and not to one service instance.
	 */
	static String idGoogle;
	/**
	 * Type of the message being handled, set in onMessage before dispatch; contacta passes it on
	 * to createNotification.
	 */
	static String tipo;
	
	public GCMIntentService() {
		// Same sender id string that MainActivity registers with.
		super("YOUR_GCM_SENDER_ID");
	}
	/**
	 * Funcion que realiza al registrarnos
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
        Log.i("GCMBaseIntentService", "Device registered: regId = " + registrationId);
        idGoogle=registrationId;
        // A registration that comes once MainActivity is gone (a new id for the app already
        // opened, or a new process) only keeps the id, where the notifications read it.
        if (MainActivity.activity == null || MainActivity.activity.isFinishing()) {
        	// Saved under ID_GOOGLE, the key Crear_Notificacion reads when it builds the intent
        	// that reopens the app.
        	new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS).setString(MisPreferencias.ID_GOOGLE, registrationId);
        } else {
        	// lanzarSmallshi also writes the id to preferences, then starts Portada with "venimos"
        	// set to "inicio" and finishes MainActivity.
        	MainActivity.lanzarSmallshi(registrationId,"inicio");
        }
    }
	/**
	 * Funcion que realiza al desregistrarnos
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
        // Only logs; any id already stored in preferences is left in place.
        Log.d("GCM", "onUnregistered: Desregistrado OK.");
    }
	/**
	 * Metodo que realiza cuando te llega una notificacion
	 */
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		// "tipo" arrives as a decimal string that parseInt below turns into the switch key; types
		// without a case, for example 7 or 14, produce nothing.
		tipo = intent.getExtras().getString("tipo");
		
		// Created before the switch, even though types 3 and 12 take other paths.
		Crear_Notificacion crear = new Crear_Notificacion(context);
		// Each call uses the current time in milliseconds as "when". Crear_Notificacion uses it as
		// the notification id and in the intent data, so messages that arrive in different
		// milliseconds don't replace each other.
		switch(Integer.parseInt(tipo)) 
		{ 
			case 0: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_promocion),tipo);
					break;
			case 1: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_pedido),tipo);
					break;
			case 2: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_reserva),tipo);
					break;
			case 3:
					// Conversation message; it may become a broadcast instead of a notification.
					contacta(context,intent);
					break;
			case 4: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_quedada),tipo);
					break;
			case 5: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_amistad),tipo);
					break;
			case 6: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_evento),tipo);
					break;
			case 10: 
					// Type 10 takes its title from the message's own "cace" extra rather than from
					// a resource.
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,intent.getExtras().getString("cace"),tipo);
					break;
			case 11: 
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_sitio),tipo);
					break;
			case 12:
					// Store chat message, handled with its own notification.
					chatienda(context, intent);
					break;
			case 13:
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_promo_vip_tienda),tipo);
					break;
			case 17:
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_pago_tpv),tipo);
					break;
			case 18:
					crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_pago_recibos),tipo);
					break;
		}
	}
	
	
	/**
	 * Store chat. When ChatSitio is the top activity and is showing the same site id, the text and
	 * time go to it as a "NotiChat" broadcast. Otherwise a notification is posted that opens
	 * ChatSitio for that site.
	 */
	public void chatienda(Context context, Intent intent){
		String notificationService = Context.NOTIFICATION_SERVICE;
		String mensaje = intent.getExtras().getString("message");
		String id_sitio = intent.getExtras().getString("id");
		String nombretienda = intent.getExtras().getString("nombreautor");
		Date currentDate = new Date();
		currentDate = new Date();
		// Local time as yyyy-MM-dd HH:mm:ss, with a literal space between date and time; it
		// travels with the broadcast as "fecha".
		String fecha_string = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(currentDate);
		//		obtenemos el manager de notificaciones
		NotificationManager notificador = (NotificationManager) context.getSystemService(notificationService);
		int icono = R.drawable.escudo_panama;
		CharSequence estado = "Mensaje de "+nombretienda;
		long hora = System.currentTimeMillis();
		//configuración de los detalles de la notificación
		Notification notification = new Notification(icono, estado, hora);
		// Alternating off/on durations in ms: wait 100, vibrate 100, wait 200, vibrate 300.
		notification.vibrate = new long[]{100,100,200,300};
		CharSequence titulo = nombretienda;
		CharSequence descripcion = mensaje;
		boolean existe=false;
		
		// Obtenemos informacion de que actividad se esta ejecutando
    	ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    	List< ActivityManager.RunningTaskInfo > taskInfo = null;
		try{
			// Asks for at most one task, the foreground one. If the call throws, taskInfo stays
			// null and the message falls through to the notification branch.
			taskInfo = am.getRunningTasks(1);
      	}catch(Exception e){
      		e.printStackTrace();	
      	}
		// Both the class name and the site id must match, so a chat open on a different site still
		// gets a notification.
		if (taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getClassName().equals("com.dradaren.sitiosmallshi.sitios.ChatSitio") && id_sitio.equals(ChatSitio.dameIdSitio()))
			existe=true;	
		if (existe){
			Bundle b=new Bundle();
    		b.putString("message", mensaje);
    		b.putString("fecha", fecha_string);
			Intent intent1 = new Intent("NotiChat");
			// Limits the broadcast to this app's own package.
			intent1.setPackage(context.getPackageName());
			intent1.putExtras(b);
		    sendBroadcast(intent1);
		}
		else{
			Bundle b = new Bundle();
			b.putString("id_sitio", id_sitio);
			b.putString("titulo", nombretienda);
			b.putString("imagen", "no");
			Intent intent1 = new Intent(context, ChatSitio.class);
			intent1.putExtras(b);
			// Fixed notification id 1 means a new store chat notification replaces the previous
			// one instead of stacking.
			PendingIntent contIntent = PendingIntent.getActivity(context, 0, intent1, Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(context, titulo, descripcion, contIntent);
			// Removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificador.notify(1, notification);
		}
	}
	
	/**
	 * Metodo que realiza cuando llega algun error
	 */
	@Override
	public void onError(Context context, String errorId) {
		// The error is only logged; nothing is retried here.
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
	}
	
	
	
	/*
	 * Metodo de notificaciones local
	 * **/
	public void contacta(Context context,Intent intent)
	{
		// Uses the same foreground check as chatienda, against MensajesConversacion and its thread
		// id. A match sends a "NotiContacta" broadcast with the text and time. Otherwise the
		// message goes through Crear_Notificacion like the other types.
		String mensaje = intent.getExtras().getString("message");
		String idHilo= intent.getExtras().getString("id");
		Date currentDate = new Date();
		currentDate = new Date();
		// Fecha del mensaje
		String fecha_string = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(currentDate);
		boolean existe=false;
		
		// Obtenemos informacion de que activida se esta ejecutando
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    	List< ActivityManager.RunningTaskInfo > taskInfo = null;
		try{
			taskInfo = am.getRunningTasks(1);
      	}catch(Exception e){
      		e.printStackTrace();	
      	}
		if (taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getClassName().equals("com.dradaren.edialoglibs.consultas.MensajesConversacion") && idHilo.equals(MensajesConversacion.dameIdHilo()))
			existe=true;	
		if (existe){
			Bundle b=new Bundle();
    		b.putString("message", mensaje);
    		b.putString("fecha", fecha_string);
			Intent intent1 = new Intent("NotiContacta");
			intent1.putExtras(b);
		    sendBroadcast(intent1);
		}
		else{
			Crear_Notificacion crear = new Crear_Notificacion(context);
			// tipo is the static value set by onMessage, which is "3" on this path.
			crear.createNotification(Calendar.getInstance().getTimeInMillis(),intent,context.getString(R.string.notificacion_contacta),tipo);
		}	
		
	}
}
