package com.dradaren.pagomobile.herramientas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Herramientas comunes de pagomobile: conexion, mensajes, teclado y el MD5 del pin del monedero.
 */
public class Utils {

	/** true si hay una red conectada */
	public boolean ComprobarConexion(Context contexto) {
		ConnectivityManager conMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Muestra el texto del recurso string con ese nombre (comprobar_conexion, ya_pagado...) */
	public void mostrarMensaje(Context context, String mensaje) {
		int resId = context.getResources().getIdentifier(mensaje, "string", context.getPackageName());
		if (resId > 0) {
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	/** Esconde el teclado abierto para ese campo */
	public void ocultarTeclado(Context context, EditText campo) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(campo.getWindowToken(), 0);
	}

	/** MD5 en hexadecimal (minusculas) del texto: asi se guarda el pin del monedero */
	public static String convertirMD5(String texto) {
		try {
			byte[] resumen = MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : resumen) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
