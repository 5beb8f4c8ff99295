/*
 * Shows a text in a full-screen dialog with a transparent window background and a button that
 * closes it. Each call to mostrar builds a new Dialog from the context and text given to the
 * constructor, and a null text gets a short toast instead.
 */
package com.dradaren.mappslibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.mappslibs.R;

public class DialogoInfoAlpha {
	private Context context;
	private String texto;
	
	public DialogoInfoAlpha(Context context,  String texto) {
		super();
		this.context = context;
		this.texto = texto;
	}
	
	public void mostrar(){
		final Dialog dialog_tipo = new Dialog(context);
        //nos aseguramos de decirle que el titulo es invisible
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.mappslibs_dialogo_info_alpha);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The dialog is shown before its window gets the full-screen size and transparent
        // background; lp was copied from the window's own attributes first, so only width and
        // height change.
        dialog_tipo.show();
        dialog_tipo.getWindow().setAttributes(lp);
        dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
		TextView descripcion_dialog = (TextView) dialog_tipo.findViewById(R.id.descripcion);
		Button cerrar = (Button) dialog_tipo.findViewById(R.id.relativeboton1);
		
        // A null text ends here: the dialog already on screen is dismissed and the close button
        // never gets a listener.
        if(texto != null){
        	descripcion_dialog.setText(texto);
        }else{
        	Toast.makeText(context,"No hay más información.", Toast.LENGTH_SHORT).show();
        	dialog_tipo.dismiss();
        	return;
        }
        cerrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
			}
		});
        
        dialog_tipo.show();
		
	}
	
		
}
