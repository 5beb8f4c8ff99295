/*
 * Static helpers for the map screens: device location and a GPS-settings prompt, network and
 * soft-keyboard checks, colour and drawable lookup by a site type code from 1 to 5, the centre of
 * a set of sites, date and pixel arithmetic, image download with downscaling, a directions request
 * URL, and hand-off of user data. User data moves through the preference store named
 * MisPreferencias.NOMBREPREFERENCIAS. guardarPreferencias fills that store from a DatosUsuario,
 * and generar_interface reads it back into a new one. abrirExperiencias and abrir_sitio read the
 * stored UrlEncabezado, so they only see a value after it has been saved.
 */
package com.dradaren.mappslibs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dradaren.experiencias.ExperienciasSitios;
import com.dradaren.mappslibs.ObjSitioCercano;
import com.dradaren.mappslibs.ObjSitioZona;
import com.dradaren.mappslibs.R;
import com.dradaren.sitiosmallshi.Dame_Sitio;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

public class Utils {

	
	/**
	 * Uses the last GPS fix only when the GPS provider is enabled and already has one. Otherwise
	 * it falls back to the network provider's last known location, which is null when that
	 * provider has none either.
	 */
	public static Location getPosicionActual(Context context)
	{
		LocationManager mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	
		//pregunto si esta activado el gps y si tiene la localizacion actual
		 if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null) {
		
			    return (mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		}
		 else
		 {
			 //si no esta activado el gps o no tiene localizacion me cojo la de wifi
			 return (mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		 }
		
	}
	
	/**
	 * Reports only whether the GPS provider is switched on, not whether a fix is available.
	 */
	public static boolean checkGPS(Context context)
	{
		boolean resultado=false;
		
		LocationManager mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		 if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			 resultado=true;
		 }
		return resultado;
	}
	
	/**
	 * The dialog cannot be cancelled with Back, so only its two buttons close it. Accept sends the
	 * user to the system location settings, and Cancel just closes the dialog.
	 */
	public static void activaGPS(final Context context)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.mappslibs_dialogo_activa_gps);
		dialog.setCancelable(false);
	    dialog.show();
	    
	    Button botonOK = (Button) dialog.findViewById(R.id.bto_aceptar); 
	    botonOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				  // The dialog is dismissed before the settings screen opens, so it is not left
				  // showing when the user returns.
				  dialog.dismiss(); 
				//enviar el usario a la preferencias a activar el gps si lo desea
					Intent goPreferences= new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(goPreferences);
			}
	    });
	    
	    Button botonCancel = (Button) dialog.findViewById(R.id.bto_cancelar); 
	    botonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 dialog.dismiss(); 
				
			}
		});
	}
	
/**
 * True only when an active network exists, is available and is connected. A null active network
 * short-circuits to false before the other two checks run.
 */
public static boolean checkInternetConnection(Context context) { 
		
		ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
		return con_manager.getActiveNetworkInfo() != null&& 
	       con_manager.getActiveNetworkInfo().isAvailable()&& 
	       con_manager.getActiveNetworkInfo().isConnected(); 
	} 


/**
 * Codes 1 to 5 match the drawables in getIMGPrincipal. Any other code gives white, "#FFFFFF".
 */
public static String getColor(int tipo)
{
	String color;
	switch (tipo)
	{
	case 1:
		color="#7FA1CD";
		break;
	case 2:
		color="#A27F51";
		break;
	case 3:
		color="#ACCA9B";
		break;
	case 4:
		color="#CB5738";
		break;
	case 5:
		color="#E0AF5F";
		break;
	default:
		color="#FFFFFF";
		break;
	}
	return color;
}

/**
 * Any code outside 1 to 5 returns -1 instead of a drawable id.
 */
public static int getIMGPrincipal(int tipo)
{
	 int img;
	 switch (tipo)
	 {
	 case 1:
		 img=R.drawable.img_azul;	 
		 break;
	 case 2:
		 img=R.drawable.img_marron;
		 break;
	 case 3:
		 img=R.drawable.img_verde;
		 break;
	 case 4:
		 img=R.drawable.img_rojo;	 
		 break;
	 case 5:
		 img=R.drawable.img_amarillo;	 
		 break;	 
	 default:
		 img=-1;
		 break;
	 }
	 return img;
}

public static void mensajeNoInternet(Context context, String mensaje)
{
	Toast.makeText(context, mensaje, 
            Toast.LENGTH_SHORT).show();
}

public static void mensajeNoResultWS(Context context)
{
	Toast.makeText(context, "Problema de conexión.", 
            Toast.LENGTH_SHORT).show();
}

/**
 * The window token is taken from the decor view, so the keyboard hides no matter which view in the
 * Activity has focus.
 */
public static void ocultarTeclado(Context context)
{
	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	// With an Activity the keyboard is hidden from its window. Other contexts have no window, so
	// toggleSoftInput inverts the keyboard's current visibility instead.
	if (context instanceof Activity) {
		imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), 0);
	} else {
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}
}

/**
 * toggleSoftInput flips the keyboard's visibility, so calling this while the keyboard is already
 * shown hides it.
 */
public static void mostrarTeclado(Context context)
{
	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
}

/**
 * isAcceptingText reports whether a view is currently taking text input, which is used here as a
 * sign that the keyboard is active.
 */
public static boolean chequearTeclado(Context context)
{
	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	return imm.isAcceptingText();	
}

	/**
	 * Returns the centre of the bounding box, not the average of the points. For example, points
	 * (40.0, -3.0), (42.0, -1.0) and (41.5, -2.9) give the box 40.0–42.0 by -3.0 to -1.0, so the
	 * centre is (41.0, -2.0). An empty list throws at get(0).
	 */
	public static  GeoPoint optenerCentroZona(ArrayList<ObjSitioZona> listaPuntos) {
		
	double maxLat;
	double minLat;
	double maxLon;
	double minLon;
	GeoPoint centro;
	
	maxLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
	minLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
	maxLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
	minLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
	 Log.v("UTILESSSS","Coordenadas centro Lat: "+maxLat+" lon: "+maxLon);
	//buscamos las coordenadas maximas y minimas 
	for (int i=1; i<listaPuntos.size(); i++)
	{
		GeoPoint punto;
		double latP;
		double lonP;
		punto=listaPuntos.get(i).getGeoPoint();
		latP=punto.getLatitudeE6() /1E6;
		lonP=punto.getLongitudeE6() /1E6;
		
		if(latP>maxLat)
			maxLat=latP;
		
		if(latP<minLat)
			minLat=latP;
		
		if(lonP>maxLon)
			maxLon=lonP;
		
		if(lonP<minLon)
			minLon=lonP;
	}
	
	 Log.v("UTILESSSS","Coordenadas centro maxLat: "+maxLat+" minLat: "+minLat
			                                                                    +"maxLon: "+maxLon+" minLon: "+minLon);
	
	double latTotal=(maxLat+minLat)/2;
	double lonTotal=(maxLon+minLon)/2;
	 Log.v("UTILESSSS","Coordenadas centro Lat: "+latTotal+" Lon: "+lonTotal);
	 
	 // Scales back to micro-degrees and truncates to int for the E6 constructor. For example, 41.0
	 // becomes 41000000.
	 centro=new GeoPoint((int) (latTotal*1E6d),(int)(lonTotal*1E6d));
	
	return centro;
}
	
	/**
	 * Same bounding-box centre as optenerCentroZona, but the result is returned as a LatLng in
	 * degrees, with no truncation to micro-degrees.
	 */
	public static  LatLng optenerCentroZonaGoogle(ArrayList<ObjSitioZona> listaPuntos) {
		
		double maxLat;
		double minLat;
		double maxLon;
		double minLon;
		
		maxLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
		minLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
		maxLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
		minLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
		 Log.v("UTILESSSS","Coordenadas centro Lat: "+maxLat+" lon: "+maxLon);
		//buscamos las coordenadas maximas y minimas 
		for (int i=1; i<listaPuntos.size(); i++)
		{
			GeoPoint punto;
			double latP;
			double lonP;
			punto=listaPuntos.get(i).getGeoPoint();
			latP=punto.getLatitudeE6() /1E6;
			lonP=punto.getLongitudeE6() /1E6;
			
			if(latP>maxLat)
				maxLat=latP;
			
			if(latP<minLat)
				minLat=latP;
			
			if(lonP>maxLon)
				maxLon=lonP;
			
			if(lonP<minLon)
				minLon=lonP;
		}
		
		 Log.v("UTILESSSS","Coordenadas centro maxLat: "+maxLat+" minLat: "+minLat
				                                                                    +"maxLon: "+maxLon+" minLon: "+minLon);
		
		double latTotal=(maxLat+minLat)/2;
		double lonTotal=(maxLon+minLon)/2;
		 Log.v("UTILESSSS","Coordenadas centro Lat: "+latTotal+" Lon: "+lonTotal);
		
		return new LatLng(latTotal, lonTotal);
	}
	
/**
 * Same bounding-box centre for a list of nearby sites. An empty list throws at get(0).
 */
public static  LatLng optenerCentroSitiosCercanos(ArrayList<ObjSitioCercano> listaPuntos) {
		
		double maxLat;
		double minLat;
		double maxLon;
		double minLon;
		
		maxLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
		minLat=listaPuntos.get(0).getGeoPoint().getLatitudeE6() /1E6;
		maxLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
		minLon=listaPuntos.get(0).getGeoPoint().getLongitudeE6() /1E6;
		 Log.v("UTILESSSS","Coordenadas centro Lat: "+maxLat+" lon: "+maxLon);
		//buscamos las coordenadas maximas y minimas 
		for (int i=1; i<listaPuntos.size(); i++)
		{
			GeoPoint punto;
			double latP;
			double lonP;
			punto=listaPuntos.get(i).getGeoPoint();
			latP=punto.getLatitudeE6() /1E6;
			lonP=punto.getLongitudeE6() /1E6;
			
			if(latP>maxLat)
				maxLat=latP;
			
			if(latP<minLat)
				minLat=latP;
			
			if(lonP>maxLon)
				maxLon=lonP;
			
			if(lonP<minLon)
				minLon=lonP;
		}
		
		 Log.v("UTILESSSS","Coordenadas centro maxLat: "+maxLat+" minLat: "+minLat
				                                                                    +"maxLon: "+maxLon+" minLon: "+minLon);
		
		double latTotal=(maxLat+minLat)/2;
		double lonTotal=(maxLon+minLon)/2;
		 Log.v("UTILESSSS","Coordenadas centro Lat: "+latTotal+" Lon: "+lonTotal);
		
		return new LatLng(latTotal, lonTotal);
	}


	
	public static LatLng geoPointToLatLng(GeoPoint punto) {
		
		return new LatLng(punto.getLatitudeE6()/1E6, punto.getLongitudeE6()/1E6);
	}
	
	/**
	 * Replaces only lower-case acute vowels. "Málaga" becomes "Malaga", while "Ávila", "ñ" and "ü"
	 * are left unchanged.
	 */
	public static String quitaTildes(String input) {
	    String output = input;
	    output = output.replace('á', 'a');
	    output = output.replace('é', 'e');
	    output = output.replace('í', 'i');
	    output = output.replace('ó', 'o');
	    output = output.replace('ú', 'u');
	    return output;
	}
	
	/**
	 * Both dates must be "dd-mm-yyyy". The result is fechaOUT minus fechaIN in milliseconds and is
	 * negative when fechaOUT is earlier. For example, "12-06-2014" to "14-06-2014" gives
	 * 172800000. Fewer than three parts throws ArrayIndexOutOfBoundsException, and non-numeric
	 * parts throw NumberFormatException.
	 */
	@SuppressWarnings("deprecation")
	//por defecto esta bien dd-mm-yyyy
	public static long diferenciaFechas(String fechaIN, String fechaOUT) {
		
		//12-06-2014 -> dd-mm-yyyy
		long diferencia =0;
		String[] auxIN=fechaIN.split("-");
		String[] auxOUT=fechaOUT.split("-");

		// el mes de GregorianCalendar empieza en 0
		Calendar calIN = new GregorianCalendar(Integer.valueOf(auxIN[2]),Integer.valueOf(auxIN[1])-1,Integer.valueOf(auxIN[0]));
		Calendar calOUT = new GregorianCalendar(Integer.valueOf(auxOUT[2]),Integer.valueOf(auxOUT[1])-1,Integer.valueOf(auxOUT[0]));

		// Both calendars use the default time zone, so a daylight-saving change between the dates
		// shifts the result by an hour.
		diferencia=(calOUT.getTimeInMillis()-calIN.getTimeInMillis());

		return diferencia;
	}

	/**
	 * Funcion generica realiza la transformacion de la fecha de 
	 * de Calendar a String en el formato que se le pase
	 * @return fecha actual en formato string
	 */
	@SuppressWarnings("unused")
	public static String getFechaActual(String formato){

		Calendar calToDay =null;
		calToDay=GregorianCalendar.getInstance();

		// Locale.US keeps month and day names in English whatever the device language is.
		SimpleDateFormat df = new SimpleDateFormat(formato,Locale.US);
		return df.format(calToDay.getTime());
	}

	/**
	 * Downloads the whole response into memory, reads the image size, picks a power-of-two sample
	 * size and decodes. A malformed URL or an I/O failure is caught, so the method returns null
	 * instead of throwing. It also returns null when the bytes are not an image.
	 */
	public static Bitmap loadImagen(String url) throws MalformedURLException, IOException{

		Bitmap bmImg = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {  

			URL myFileUrl = new URL(url);   
			conn = (HttpURLConnection) myFileUrl.openConnection();  
			conn.setDoInput(true);  
			conn.connect();

			is = conn.getInputStream();  
			// The bytes are kept in memory because they are decoded twice: once for the size and
			// once for the pixels.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bloque = new byte[4096];
			int leidos;
			while ((leidos = is.read(bloque)) != -1) {
				buffer.write(bloque, 0, leidos);
			}
			byte[] datos = buffer.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
			// returns no bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(datos, 0, datos.length, options);
			options.inJustDecodeBounds = false;
			// Images no larger than 200 px on each side are halved. For larger images the scale is
			// 2^round(log2(max/400)), aiming at about 400 px. A 1600 px image gives scale 4, and
			// 300 px gives 1. At 250 px the scale is 0.5, which the int cast turns into 0, and
			// BitmapFactory treats any value below 1 as 1.
			int scale = 2;
			if (options.outHeight > 200 || options.outWidth > 200) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(400 / (double) 
						Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}
			options.inSampleSize = scale;
			bmImg = BitmapFactory.decodeByteArray(datos, 0, datos.length, options);
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
		}
		finally {
			// Runs whether or not decoding worked, closing the stream and then the connection.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmImg;
	}

	/**
	 * Returns null when the bytes are not a decodable image. A null array throws in the
	 * ByteArrayInputStream constructor.
	 */
	public static Bitmap ConvertByteArrayToBitmap(byte[] fotoByte) {
		Bitmap fotoBitmap = null;
		ByteArrayInputStream imageStream = new ByteArrayInputStream(fotoByte);  
		fotoBitmap = BitmapFactory.decodeStream(imageStream);  

		return fotoBitmap;

	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density 1.5
	 * gives 4.5 + 0.5, which becomes 5.
	 */
	public static int getPixelsFromDp(Context context,float dp)
	{
	    // Get the screen's density scale
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	   return (int) (dp * scale + 0.5f);
	}
	
	//armar url
		public static String makeURL (double sourcelat, double sourcelog, double destlat, double destlog ){
		// The system property "servidor" can replace the default base, and it must end with "/". A
		// call with 40.4, -3.7, 41.3, 2.1 asks for driving routes with alternatives from
		// "40.4,-3.7" to "41.3,2.1". Very small coordinates print in E notation through
		// Double.toString.
		StringBuilder urlString = new StringBuilder();
		urlString.append(System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/directions/json");
		urlString.append("?origin=");// from
		urlString.append(Double.toString(sourcelat));
		urlString.append(",");
		urlString
		.append(Double.toString( sourcelog));
		urlString.append("&destination=");// to
		urlString
		.append(Double.toString( destlat));
		urlString.append(",");
		urlString.append(Double.toString( destlog));
		urlString.append("&sensor=false&mode=driving&alternatives=true");
		return urlString.toString();
		}
		
		/**
		 * Copies the PHP base URL and six user fields into the shared store. Each of the six keys
		 * must be present in getAllPreferences(), because a missing one makes toString throw a
		 * NullPointerException.
		 */
		public static void guardarPreferencias(Context context, DatosUsuario datosUsuarioIN)
		{
			CPreferencias pref = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
			Map<String, ?> allPref=datosUsuarioIN.getAllPreferences();
			
			pref.setString(MisPreferencias.UrlEncabezado, datosUsuarioIN.getURLllamadasPHP());
			pref.setString(MisPreferencias.ID_MUNICIPIO, allPref.get(MisPreferencias.ID_MUNICIPIO).toString());
			pref.setString(MisPreferencias.ID_USUARIO, allPref.get(MisPreferencias.ID_USUARIO).toString());
			pref.setString(MisPreferencias.NOMBRE_USUARIO, allPref.get(MisPreferencias.NOMBRE_USUARIO).toString());
			pref.setString(MisPreferencias.TELEFONO, allPref.get(MisPreferencias.TELEFONO).toString());
			
			pref.setString(MisPreferencias.AVATAR, allPref.get(MisPreferencias.AVATAR).toString());
			pref.setString(MisPreferencias.DIRECCION, allPref.get(MisPreferencias.DIRECCION).toString());
		   
		}
		
		/**
		 * An instance method, unlike the others, so it needs a Utils object. The result comes back
		 * to the calling Activity under Enumerados.REQUEST_EXPERIENCIAS. The base URL is whatever
		 * guardarPreferencias last saved.
		 */
		public void abrirExperiencias(Activity activity, String nombreSitio,String idSitio)
		{
			CPreferencias cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);	
			Intent intent = new Intent(activity,ExperienciasSitios.class);
			intent.putExtra("nombre_sitio", nombreSitio);
			intent.putExtra("id_sitio",idSitio);	
			intent.putExtra("tipo_experiencia","1");
			intent.putExtra("url", cp.getString(MisPreferencias.UrlEncabezado));
			intent.putExtra("datosUsuario", generar_interface(activity));
			activity.startActivityForResult(intent, Enumerados.REQUEST_EXPERIENCIAS);
		}
		
		/**
		 * Builds a new DatosUsuario holding a snapshot of every entry in the shared store.
		 */
		public static DatosUsuario generar_interface(Context context) {

			CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
			DatosUsuario datos_usuario = new DatosUsuario();
			datos_usuario.setAllPreferences(cp.getAllPreferences());

			return datos_usuario;
		}
		
		
/**
 * Sets the type on the shared static MisPreferencias.datosUsuario, so every holder of that object
 * sees the change. A null datosUsuario throws before anything opens. The new Dame_Sitio is not
 * kept.
 */
public static void abrir_sitio(Activity activity, int id_sitio, int tipo)
{
	//datos del usuario guardados en MisPreferencias
	DatosUsuario datos = MisPreferencias.datosUsuario;	
	datos.setTipo(tipo);
	String id_string=String.valueOf(id_sitio);	
	CPreferencias cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
	new Dame_Sitio(activity,id_string,datos,cp.getString(MisPreferencias.UrlEncabezado));
}

}
