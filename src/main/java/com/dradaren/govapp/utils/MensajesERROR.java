/*
 * Turns a server error code into a toast, comparing without regard to case; "credentialerror" gets
 * a long credentials message, "requiredfields" and "ko" share a short retry message, and any other
 * code shows nothing.
 */
package com.dradaren.govapp.utils;

import android.content.Context;
import android.widget.Toast;

public class MensajesERROR {
	
	public static void mostrarError (Context context,String error){
		
		// A null code throws NullPointerException here.
		if (error.equalsIgnoreCase("credentialerror")){
			Toast.makeText(context, "Error en la credenciales. Pruebe a cerrar sesión y vuelva a intentarlo." ,Toast.LENGTH_LONG).show();
		}
		
		if (error.equalsIgnoreCase("requiredfields")){
			Toast.makeText(context, "Error en la transmisión. Vuelva a intentarlo." ,Toast.LENGTH_SHORT).show();
		}
		
		if (error.equalsIgnoreCase("ko")){
			Toast.makeText(context, "Error en la transmisión. Vuelva a intentarlo." ,Toast.LENGTH_SHORT).show();
		}
	}

}
