// Stand-in for the Facebook SDK (com.facebook.widget.WebDialog and its FeedDialogBuilder), which is
// not served here. Facebook can't be reached, so show() reports a FacebookException to the
// listener instead of showing Facebook's page (it is only reached with an open session, which the
// Session stand-in never gives).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener listener;

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) listener.onComplete(null, new FacebookException("No se puede conectar con Facebook"));
	}

	public static class FeedDialogBuilder {
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
