package com.dradaren.smallshilibs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradaren.smallshilibs.eventos.DetalleEvento;

public class EscuchaAlarma extends BroadcastReceiver {

	@Override
	public void onReceive (Context arg0, Intent arg1) {
		String nombre_evento = arg1.getExtras().getString("nombre_evento");

		// The alarm's broadcast brings the application's Context, not an Activity, so Dame_Evento
		// (which needs one) can't load the event here: DetalleEvento puts the event in the alarm's
		// extras and the notification is posted here, as sitiosmallshi's EscuchaAlarma does.
		Intent intent = new Intent(arg0, DetalleEvento.class);
		intent.putExtra("evento", arg1.getSerializableExtra("evento"));
		intent.putExtra("posicion", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notificacion = new Notification(R.drawable.icono_smallshi, "Notificación de evento",
				System.currentTimeMillis());
		notificacion.vibrate = new long[] { 100, 100, 200, 300 };
		PendingIntent contIntent = PendingIntent.getActivity(arg0, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notificacion.setLatestEventInfo(arg0, "Notificación evento",
				"El evento " + nombre_evento + " comienza en 2 horas", contIntent);
		notificacion.flags |= Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) arg0.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notificacion);
	}

}
