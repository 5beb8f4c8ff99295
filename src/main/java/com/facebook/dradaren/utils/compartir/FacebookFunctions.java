package com.facebook.dradaren.utils.compartir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.R;
import com.facebook.widget.WebDialog;

/**
 * Activity that shares the extras "titulo", "post" and "foto" on Facebook, with a link to "url"
 * (the application's address). It opens the Facebook session, signing in if needed, and then
 * shows Facebook's feed dialog with the post. When there is no photo ("no" or none) the
 * application's logo is sent instead. Every outcome ends in a message whose "Aceptar" closes it.
 */
public class FacebookFunctions extends Activity {

	private String titulo, mensaje, foto, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_functions);
		Bundle dataIn = getIntent().getExtras();
		titulo = dataIn.getString("titulo");
		mensaje = dataIn.getString("post");
		foto = dataIn.getString("foto");
		url = dataIn.getString("url");
		publicar();
	}

	protected void publicar() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					mostrarDialogoFeed(session);
				} else if (state.isClosed()) {
					mostrarMensaje("No se ha podido iniciar sesión en Facebook.");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in screen answers here; the session then calls back publicar's callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	private void mostrarDialogoFeed(Session session) {
		Bundle params = new Bundle();
		params.putString("name", titulo);
		params.putString("description", mensaje);
		params.putString("link", url);
		if (foto == null || foto.equalsIgnoreCase("no")) {
			params.putString("picture", url + "api/facebook/images/logo_smallshi.png");
		} else {
			params.putString("picture", foto);
		}
		new WebDialog.FeedDialogBuilder(this, session, params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null && values.getString("post_id") != null) {
							mostrarMensaje("Compartido correctamente!!");
						} else {
							mostrarMensaje("No se ha compartido en Facebook.");
						}
					}
				}).build().show();
	}

	/**
	 * The dialog can't be cancelled. Only "Aceptar" closes it, and that also finishes the
	 * activity.
	 */
	private void mostrarMensaje(String mensaje) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Facebook");
		alertDialogBuilder.setMessage(mensaje).setCancelable(false)
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		alertDialogBuilder.create().show();
	}
}
