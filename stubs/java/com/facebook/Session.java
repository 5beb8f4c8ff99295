// Stand-in for the Facebook SDK (com.facebook.Session), which is not served here. Facebook's
// sign-in service can't be reached, so a session never opens: openActiveSession calls the callback
// at once with CLOSED_LOGIN_FAILED and a FacebookException, as the SDK does when sign-in fails.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activa;
	private SessionState estado = SessionState.CREATED;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activa = new Session();
		activa.estado = SessionState.CLOSED_LOGIN_FAILED;
		callback.call(activa, activa.estado, new FacebookException("No se puede conectar con Facebook"));
		return activa;
	}

	public static Session getActiveSession() {
		return activa;
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final boolean isOpened() {
		return estado.isOpened();
	}

	public final SessionState getState() {
		return estado;
	}
}
