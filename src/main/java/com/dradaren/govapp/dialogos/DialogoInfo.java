/*
 * Shows a modal information dialog with a caller-given title and body, with no window title bar,
 * and with the title, the body and the button all in the Sansation bold typeface from TipoLetra;
 * its one button only closes the dialog.
 */
package com.dradaren.govapp.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.TextJustify;
import com.dradaren.govapp.utils.TipoLetra;

/**
 * Clase para mostrar un dialogo de información.
 *
 */

public class DialogoInfo {

    private Context context;
    private String titulo,texto;

    /**
     * Only stores the values; nothing is built or shown until muestraDialogo is called, and each
     * call builds a fresh dialog.
     */
    public DialogoInfo(Context context,String titulo, String texto){
        this.context=context;
        this.titulo=titulo;
        this.texto=texto;
    }

    public void muestraDialogo(){
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must be called before setContentView, or Android throws when the
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.govapps_dialogo_info);

        Button bto_aceptar=(Button) dialog.findViewById(R.id.bto_aceptar);
        TextView tv_titulo=(TextView) dialog.findViewById(R.id.tv_titulo);
        TextView tv_texto=(TextView) dialog.findViewById(R.id.tv_texto);

        TipoLetra fuente = new TipoLetra(context);
        tv_titulo.setTypeface(fuente.sansation_bold());
        tv_texto.setTypeface(fuente.sansation_bold());
        bto_aceptar.setTypeface(fuente.sansation_bold());

        tv_titulo.setText(titulo);
        tv_texto.setText(texto);
        // Justification runs after setText so that it works on the final body text.
        TextJustify.run(tv_texto, 200.0F);


        bto_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
