// Stand-in for the GCM client library (com.google.android.gcm.GCMBaseIntentService), which is not
// served here. The app's GCMIntentService extends it; GCMRegistrar and GCMBroadcastReceiver hand it
// the registration, unregistration and message intents the push service would send, and
// onHandleIntent turns them into onRegistered / onUnregistered / onError / onMessage calls.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID) != null) {
				onRegistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
			} else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				onUnregistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
			} else {
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	/**
	 * Runs the intent in a new instance of the named service on the main thread, once the current
	 * work there is done (the push service answers later, never inside the asking call).
	 */
	static void entregar(final Context context, final String servicio, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GCMBaseIntentService s;
				try {
					s = (GCMBaseIntentService) Class.forName(servicio).newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("GCM: no se puede crear " + servicio, e);
				}
				s.attachBaseContext(context.getApplicationContext());
				s.onHandleIntent(intent);
			}
		});
	}
}
