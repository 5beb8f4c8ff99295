/*
 * Small helpers that show a toast from a string resource name, read the device's last known
 * position, and hide the soft keyboard for a field.
 */
package com.dradaren.edialoglibs.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

	public class Utils {
		
		/**
		 * mensaje is a resource name, not the text itself: getIdentifier resolves it against the
		 * app's string resources and returns 0 when no such name exists, and then nothing is
		 * shown.
		 */
		public void mostrarMensaje(Context context, String mensaje){
			String nombrePaquete=context.getPackageName();
			int resId = context.getResources().getIdentifier(mensaje, "string",nombrePaquete);
			if(resId > 0){
				Toast.makeText(context,context.getString(resId) ,  
				           Toast.LENGTH_SHORT).show();
			}
		}
		
		//obtener la posicion del dispositivo con GPS o, si no hay, con la red
		public static LatLng getPosicionActual(Context context){
			LatLng miloc=null;
			LocationManager miPosicion=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);	
			
			if(miPosicion==null){
				return null;
			}
			else{
				// GPS is tried first, and the network provider only when GPS has no cached fix.
				// The result is null when neither has one, and no new fix is requested.
				Location Lactual=miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				if(Lactual==null){
					Lactual=miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if(Lactual!=null){
					miloc=new LatLng(Lactual.getLatitude(),Lactual.getLongitude());
				}
				return miloc;
			}
			
			
			
			
		}
		
		public void OcultarTeclado(Context ctx,EditText dato){
			
			InputMethodManager imm =(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dato.getWindowToken(),0);
			
		}
	}
