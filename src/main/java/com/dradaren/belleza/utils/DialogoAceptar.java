/*
 * Builds and shows a title-less, non-cancelable dialog with a title, a message and accept/cancel
 * buttons. muestraDialog must run first: it creates the Dialog and binds btn_aceptar and
 * btn_cancelar, which stay null until then, so getBtn_aceptar and soloAceptar only work
 * afterwards. Only cancel gets a listener here; the caller attaches the accept behaviour and must
 * dismiss the public dialog itself.
 */
package com.dradaren.belleza.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.belleza.R;

public class DialogoAceptar {

	private String TAG = "clase dialogoAceptar";
	private Context context;
	private String titulo;
	private String mensaje;
	public Button btn_aceptar;
	public Button btn_cancelar;
	public Dialog dialog;

	public DialogoAceptar(Context context, String titulo, String mensaje) {
		this.context = context;
		this.titulo = titulo;
		this.mensaje = mensaje;

	}

	public void muestraDialog(){
		dialog = new Dialog(context);
		// The window feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.belleza_dialogo_aceptar);
		dialog.setCancelable(false);

		TextView tv_titulo = (TextView) dialog.findViewById(R.id.tv_titulo);
		TextView tv_texto = (TextView) dialog.findViewById(R.id.tv_mensaje);

		btn_aceptar = (Button) dialog.findViewById(R.id.btn_aceptar);
		btn_cancelar = (Button) dialog.findViewById(R.id.btn_cancelar);
		
		tv_titulo.setText(titulo);
		tv_texto.setText(mensaje);
		btn_cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}
	public Button getBtn_aceptar(){
		return btn_aceptar;
	}
	public void soloAceptar(){
		btn_cancelar.setVisibility(View.GONE);
	}
}
