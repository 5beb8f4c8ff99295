/*
 * Turns Google Cloud Messaging pushes into user-visible alerts. When the device registers, it
 * stores the registration ID in the app preferences and opens Login. Each incoming message is
 * routed by its numeric "tipo" extra. Most types pass the whole intent, the current time, a
 * localized text and the type to Crear_Notificacion. Type 12 goes to chatienda, which either
 * forwards the message by broadcast to an open ChatSitio showing the same site, or posts a system
 * notification that opens that chat. Fields such as mensaje, cp and id_usuario are instance state,
 * overwritten by each call that sets them.
 */
package com.dradaren.smallshilibs;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dradaren.sitiosmallshi.sitios.ChatSitio;
import com.dradaren.smallshilibs.herramientas.Crear_Notificacion;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.utils.preferencias.CPreferencias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	String IdGoogle;
	String  id_usuario,correo,contrasena;
	Utils acceso=new Utils();
	String mensaje,tipo;
	String sIdLineaMensaje, quienhablo ;// 1- Yo, 2- el otro  
	int iIdLineaMensaje;
	SQLiteDatabase database;
	CPreferencias cp;
	ArrayList<String> avatarinvitados,idinvitados,invitados;
	ArrayList<String> van;
	Context mycontext;
	String id_evento;
	Handler handler;

	public GCMIntentService() {
		// Passes the sender ID to GCMBaseIntentService, which uses it when registering this device
		// with GCM.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);

		IdGoogle = registrationId;
		
		cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		// Saved under MisPreferencias.ID_GOOGLE, where other code reading that key can pick up the
		// current registration ID.
		cp.setString(MisPreferencias.ID_GOOGLE, IdGoogle);

		// El login se lanza cuando el movil recibe su ID de registro.
		Intent i = new Intent(context, Login.class);
		// NEW_TASK is required because this startActivity runs from a service context, which has
		// no activity task to join.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("GCM", "onUnregistered: Desregistrado OK.");
	}
	@Override
	protected void onMessage(Context context, Intent intent) {

		// Read as a string, then parsed by Integer.parseInt below, so a missing or non-numeric
		// "tipo" makes parseInt throw NumberFormatException and no notification is shown.
		tipo = intent.getExtras().getString("tipo");
		
		Crear_Notificacion crear = new Crear_Notificacion(context);

		// Values with no case (3, 7, 8, 9, 14 to 16, negatives, anything above 18) fall to default
		// and produce nothing; case 13 has no break and simply runs into the empty default.
		switch (Integer.parseInt(tipo)){
		
		case 17:  // pago TPV
			
			// The same call shape repeats in the cases below, differing only in the string
			// resource used as the notification text.
			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_pago_tpv), tipo);
			
			break;			
		
		
		case 18:  // pago recibos

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_pago_recibos), tipo);
			break;			
			

		case 0: // Promocion
			
			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_promocion), tipo);
			break;

		case 1: // Pedidos - Tipo 1

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_pedido), tipo);
			
			break;
		case 2: // Reservas - Tipo 2

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_reserva), tipo);
			break;
			

		case 4: // Quedadas - Tipo 4

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_quedada), tipo);
			
			break;
		case 5: // Amistades- Tipo 5

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_amistad), tipo);

			break;
		case 6: // Invitaciones a eventos - Tipo 6

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_evento), tipo);

			break;
			

		case 10: // El texto de la notificacion viene en el extra "cace"

			crear.createNotification(Calendar.getInstance().getTimeInMillis(),
					intent, intent.getExtras().getString("cace"), tipo);
			break;
		
		case 11: // Invitacion a unirse a un sitio

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_sitio), tipo);
			
			break;
			

		case 12: // Chat privado de tienda
			
			// Type 12 alone skips Crear_Notificacion and builds its own notification or broadcast.
			chatienda(context,intent);

			break;

		case 13: // Promocion vip - Tipo 13

			crear.createNotification(Calendar.getInstance().getTimeInMillis(), intent, context.getString(R.string.notificacion_promo_vip_tienda), tipo);

		default:
			break;
		}

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}
	
	
/**
 * Reads "message", the site id from "id" and the sender name from "nombreautor". It stamps the
 * time as "yyyy-MM-dd HH:mm:ss" (24-hour clock). Then it decides whether to deliver the message
 * inside an open chat or as a notification.
 */
public void chatienda (Context context, Intent intent){


		String ns = Context.NOTIFICATION_SERVICE;

		    mensaje = intent.getExtras().getString("message");
			String id_sitio = intent.getExtras().getString("id");
			String nombretienda = intent.getExtras().getString("nombreautor");

			Date date = new Date();
			date = new Date();

			SimpleDateFormat smb = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
			String fecha_string = smb.format(date);
			
			cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
			id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
			int icon = R.drawable.icono_smallshi;
			CharSequence tickerText = "Mensaje de "+nombretienda;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			// Pattern alternates wait and vibrate durations in milliseconds: wait 100, vibrate
			// 100, wait 200, vibrate 300.
			notification.vibrate= new long[]{100,100,200,300};

			CharSequence contentTitle = nombretienda;
			CharSequence contentText = mensaje;

		    // Compruebo la activity que esta en front, se usa getRunningTasks(1)
		    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> taskInfo = null;
		    try{
		    	// At most one task, the foreground one, is returned; if the call throws, the trace
		    	// is printed and taskInfo keeps its null value.
		    	taskInfo = am.getRunningTasks(1);
		    }catch (Exception e) {
				e.printStackTrace();
			}
		    // Si el chat de este sitio esta en front, se le pasa el mensaje por broadcast
		    if(taskInfo.get(0).topActivity.getClassName().equals("com.dradaren.sitiosmallshi.sitios.ChatSitio") && id_sitio.equals(ChatSitio.dameIdSitio())){

		    	Bundle b = new Bundle();
		    	b.putString("message", mensaje);
		    	b.putString("fecha", fecha_string);

		    	Intent intent1 = new Intent("NotiChat");
		    	// Restricting the broadcast to this package keeps "NotiChat" from reaching
		    	// receivers in other apps.
		    	intent1.setPackage(context.getPackageName());
		    	intent1.putExtras(b);
		    	sendBroadcast(intent1);

		    }else{

		    	// These extras are what ChatSitio receives when the user taps the notification, so
		    	// it opens on the sender's site with that name as title.
		    	Bundle b = new Bundle();
		    	b.putString("id_sitio", id_sitio);
		    	b.putString("titulo", nombretienda);
		    	b.putString("imagen", "no");

		    	Intent intent1 = new Intent(context, ChatSitio.class);
		    	intent1.putExtras(b);

		    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,

		    			intent1, Intent.FLAG_ACTIVITY_NEW_TASK);

		    	notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
		    	// AUTO_CANCEL removes the notification once the user taps it.
		    	notification.flags |= Notification.FLAG_AUTO_CANCEL;

		    	// The id is fixed at 1, so each new chat notification replaces the previous one,
		    	// and so does one posted by notificaciontienda, which uses the same id.
		    	notificationManager.notify(1, notification);

		    }

}
		
		
/**
 * Builds the same style of notification from "message" and "nombreautor" (with the same vibration
 * and id 1), but tapping it opens ControlMuro instead of a chat; "idautor" is read into id_tienda.
 */
public void notificaciontienda (Context context, Intent intent){
	

	String ns = Context.NOTIFICATION_SERVICE;
	
		
	    mensaje = intent.getExtras().getString("message");
		String id_tienda = intent.getExtras().getString("idautor");
		String nombretienda = intent.getExtras().getString("nombreautor");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.icono_smallshi;
		CharSequence tickerText = "Mensaje de "+nombretienda;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.vibrate= new long[]{100,100,200,300};

		Context contexto=context.getApplicationContext();

		CharSequence contentTitle = nombretienda;
		CharSequence contentText = mensaje;
		Intent notificationIntent = new Intent(contexto, ControlMuro.class);

		    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		    	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		    	notification.flags |= Notification.FLAG_AUTO_CANCEL;

		    	notificationManager.notify(1, notification);

		    }
		
		
	
}
