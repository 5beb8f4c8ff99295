/*
 * Shows a modal, title-less dialog with the title and body text passed to the constructor and two
 * buttons that each just close it. Nothing is built until muestraDialogo runs, so the getters
 * return null before that call and afterwards hand out the live dialog and buttons.
 */
package com.dradaren.tramitespanama;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogoResumen {
	
	private Context context;
	private String titulo;
	private String texto;
	private Dialog dialog;
	private Button bto_aceptar;
	private Button bto_cancelar;
	
	public DialogoResumen(Context context, String titulo, String texto) {
		this.context=context;
		this.titulo=titulo;
		this.texto=texto;
	}
	public void muestraDialogo(){
		dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With both cancel flags off, neither the back key nor a touch outside closes the dialog;
		// only the two buttons' dismiss calls do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.tramitespanama_dialogo_resumen);
		bto_aceptar=(Button) dialog.findViewById(R.id.bto_aceptar);
		bto_cancelar=(Button) dialog.findViewById(R.id.bto_cancelar);
		TextView tv_titulo=(TextView) dialog.findViewById(R.id.tv_titulo);
		TextView tv_texto=(TextView) dialog.findViewById(R.id.tv_texto);
		tv_titulo.setText(titulo);
		tv_texto.setText(texto);
		bto_aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	public Dialog getDialog() {
		return dialog;
	}
	public Button getBto_aceptar() {
		return bto_aceptar;
	}
	public Button getBto_cancelar() {
		return bto_cancelar;
	}
}
