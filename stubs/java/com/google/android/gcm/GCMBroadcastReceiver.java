// Stand-in for the GCM client library (com.google.android.gcm.GCMBroadcastReceiver), which is not
// served here: the manifest's receiver of the push service's broadcasts
// (com.google.android.c2dm.intent.RECEIVE / REGISTRATION); it hands them to the app's
// GCMIntentService (see GCMRegistrar).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMBaseIntentService.entregar(context, GCMRegistrar.servicio(context), intent);
	}
}
