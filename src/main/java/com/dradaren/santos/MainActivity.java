package com.dradaren.santos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.dradaren.smallshilibs.Portada;
import com.dradaren.utils.preferencias.CPreferencias;

public class MainActivity extends Activity {
	static Activity activity;
	static CPreferencias cp;
	static String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		// Inicializamos las preferencias
		cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		// Obtenemos el identificador interno del terminal
		token = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
		cp.setString(MisPreferencias.TOKEN,token);
		
		// Registramos la aplicación en el servidor GCM
	    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	    
	}
	/**
	 * Funcion para lanzar la portada
	 * @param idGoogle	Identificador de registro en GCM
	 * @param dondeVoy	Informacion de donde venimos (p. ej. inicio)
	 */
	public static void lanzarSmallshi(String idGoogle,String dondeVoy){
		cp.setString(MisPreferencias.ID_GOOGLE,idGoogle);
	    Intent intent = new Intent(activity,Portada.class);
		Bundle b=new Bundle();
		b.putString("appid","32");
		b.putString("token", token);
		b.putString("idGoogle", idGoogle);
		b.putString("venimos", dondeVoy);
		b.putString("idMunicipio", "34");
		b.putInt("imagenPortada", R.drawable.lossantos_portada);
		b.putString("url", System.getProperty("servidor", "http://203.0.113.10/"));
		intent.putExtras(b);
		activity.startActivity(intent);
    	activity.finish();
	}
}
