package com.dradaren.smallshilibs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradaren.smallshilibs.traerme_objetos.Dame_Evento;

public class EscuchaAlarma extends BroadcastReceiver {

	@Override
	public void onReceive (Context arg0, Intent arg1) {
		String id_evento = arg1.getExtras().getString("id_evento");

		// pillamos el activity
		Activity activity = (Activity) arg0;
		Dame_Evento dame = new Dame_Evento(activity, id_evento, 1);
		dame.obtenerDetalle();

	}

}
