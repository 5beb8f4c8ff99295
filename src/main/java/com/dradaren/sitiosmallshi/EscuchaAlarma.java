/*
 * Turns an alarm broadcast for an event into a status bar notification that opens DetalleEvento.
 * The event type, id and serialized event object are copied from the incoming extras into the
 * notification's Intent, and a short toast is shown as well.
 */
package com.dradaren.sitiosmallshi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dradaren.sitiosmallshi.sitios.DetalleEvento;

public class EscuchaAlarma extends BroadcastReceiver {  
 	  
    @Override  
    public void onReceive(Context context, Intent intent) {
    	// Requires the broadcast to carry extras; getExtras returns null otherwise, and the next
    	// line would then throw.
    	Bundle bundle = intent.getExtras();  
        String tipo_evento = bundle.getString("tipo_evento");
         
        String id_evento = bundle.getString("id_evento");
        String nombre_evento=bundle.getString("nombre_evento");
         
        Intent i = new Intent(context, DetalleEvento.class);  
        Bundle b = new Bundle();  
             
        b.putString("tipo_evento",tipo_evento);
           
        b.putString("id_evento", id_evento);
         
        b.putInt("tipo_agenda_muro",0); //No sabemos si viene de muro o agenda, se pone cero.
        b.putSerializable("evento", bundle.getSerializable("evento"));
         
        i.putExtras(b);  
        // CLEAR_TOP brings an already running DetalleEvento to the front and closes the activities
        // above it, instead of stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
          
        String ns = Context.NOTIFICATION_SERVICE;  
        NotificationManager mNotificationManager;  
        mNotificationManager = (NotificationManager) context.getSystemService(ns); 
           
        int icono = R.drawable.icono_smallshi;  
        CharSequence textoEstado = "Notificaci\u00f3n de evento";
           
        long hora = System.currentTimeMillis();  
         
        @SuppressWarnings("deprecation")
		Notification notificacion = new Notification(icono, textoEstado, hora);  
        // The pattern alternates pause and vibration in milliseconds: wait 100, vibrate 100, wait
        // 200, vibrate 300.
        notificacion.vibrate = new long[] { 100,100,200,300 };  
        PendingIntent contIntent = PendingIntent.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);  
          
         
		CharSequence contentTitle = "Notificaci\u00f3n evento";
		CharSequence contentText = "El evento "+nombre_evento+" comienza en 2 horas"; 
        
        notificacion.setLatestEventInfo(context, contentTitle, contentText, contIntent);   
          
        // Auto-cancel removes the notification once the user taps it.
        notificacion.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // A fixed id means each new event alarm replaces the previous notification instead of
        // adding another one.
        final int HELLO_ID = 1;
        mNotificationManager.notify(HELLO_ID, notificacion);  
          
        Toast.makeText(context, "En 10 segundos",   
            Toast.LENGTH_LONG).show();
    }  
      
}
