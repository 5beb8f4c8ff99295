/*
 * Saves the user's id, name and base URL into preferences, then starts the flow chosen by the
 * constructor used. The card constructor shows a PIN dialog, or a welcome dialog when no PIN is
 * stored, and after a correct PIN enviarCarro opens WebViewPagar. The ticket constructor obtains a
 * cookie and then runs Dame_Ticket, which loads one order and opens ResumenPedido unless it is
 * already paid. The type constructor either opens an activity directly or runs Dame_Pagos, which
 * loads a list of orders and opens ListadoMobilePagosPaginacion. activity, idticket and
 * tarjetaSeleccionada are static so that the static enviarCarro can reach them from the dialog;
 * each new instance overwrites them.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.pagomobile.objetos.Pedido;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestionMobilePago {

	static Activity activity;
	ArrayList<Pedido> pedidos;
	Utils utils;
	DatosUsuario datosUsuario;
	int tipo;
	String url;
	String urlEncabezado;
	static String idticket;
	static ObjetoTarjeta tarjetaSeleccionada;
	
	
	   /*actividad,Objeto DatosUsuario,int tipo,String urlEncabezado,String idticket,ObjetoTarjeta,FragmentManager*/
	   public GestionMobilePago(Activity act,DatosUsuario du,int tipoPago,String urlBase,String idTicket,ObjetoTarjeta tarjetaSeleccionada,FragmentManager fm)
	   {
		   
		   GestionMobilePago.activity = act;
		   this.datosUsuario = du;
		   this.tipo = tipoPago;
		   this.urlEncabezado = urlBase;
		   GestionMobilePago.idticket = idTicket;
		   GestionMobilePago.tarjetaSeleccionada = tarjetaSeleccionada;
		   
		   utils = new Utils();
		   guardarPreferencias();
	               			   
		   // Sin pin del monedero se pide crearlo primero, como en ResumenPedido
		   DialogFragment nuevoFragmento = new CPreferencias(act, MisPreferencias.NOMBREPREFERENCIAS).getString(MisPreferencias.PIN_WALLET) == null ? new DialogBienvenida() : new DialogPinPagar(2);
	       nuevoFragmento.show(fm,"");

	   }
	   
	   /*actividad,Objeto DatosUsuario,int tipo,String urlEncabezado,String idticket*/
	   public GestionMobilePago(Activity act,DatosUsuario du,int tipoPago,String urlBase,String idTicket)
	   {
		   GestionMobilePago.activity = act;
		   this.datosUsuario = du;
		   this.tipo = tipoPago;
		   this.urlEncabezado = urlBase;
		   GestionMobilePago.idticket = idTicket;
		   
		   utils = new Utils();
		   guardarPreferencias();
		   
		   if(utils.ComprobarConexion(act))
		   {
			   // The target class and method are passed as strings together with this instance;
			   // dameTicket is the method named here.
			   CallsWebServices.generarCookieThread(act,"com.dradaren.pagomobile.GestionMobilePago", "dameTicket", GestionMobilePago.this);
		   }
		   else
		   {
			   utils.mostrarMensaje(act, "comprobar_conexion");
		   }
	   }
	   
	   
	   /*Constructor de la clase*/
	   public GestionMobilePago(Activity act,DatosUsuario du,int tipoPago,String urlBase)
	   {
		   GestionMobilePago.activity = act;
		   this.datosUsuario = du;
		   this.tipo = tipoPago;
		   this.urlEncabezado = urlBase;
		   utils = new Utils();
		   guardarPreferencias();
			   
		   // The four pay-list types share one block, and only url differs. For example,
		   // LAUNCHPAD_RECIBO_LUZ_FINISH falls through to the shared code and sets url to
		   // "/shiwallet/getListRecibos". Types not listed do nothing beyond saving preferences.
		   switch(tipoPago)
		   {
			   case Enumerados.LAUNCHPAD_TRAMITES:
				   Intent intent = new Intent(act,TramiteMunicipal.class);				   
				   act.startActivity(intent);
			   break;
			  
			   case Enumerados.LAUNCHPAD_MOBILE_PAGOS:
				   
			   case Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH:
				   
			   case Enumerados.LAUNCHPAD_RECIBO_LUZ:
				   
			   case Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH:
				   
				   if (tipoPago==Enumerados.LAUNCHPAD_MOBILE_PAGOS || tipoPago==Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH)
				   {url = "/shiwallet/getList";}
				   if (tipoPago==Enumerados.LAUNCHPAD_RECIBO_LUZ || tipoPago==Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH)
				   {url = "/shiwallet/getListRecibos";} 
				   if(utils.ComprobarConexion(act))
				   {
					   // Names damePago as the method to run, so url must already be set above.
					   CallsWebServices.generarCookieThread(act,"com.dradaren.pagomobile.GestionMobilePago", "damePago", GestionMobilePago.this);
				   }
				   else
				   {
					   utils.mostrarMensaje(act,"comprobar_conexion");
				   }			   				   
			   break;
			   
			   case Enumerados.LAUNCHPAD_TARJETAS:
    			   Intent intentMisTarjetas = new Intent(act,MisTarjetas.class);
    			   act.startActivity(intentMisTarjetas);
    		   break;

    		   case Enumerados.LAUNCHPAD_IMPUESTOS:
    			   act.finish();
    		   break;

		   }
	   }
	   
	   public void dameTicket()
	   {
		   Dame_Ticket lector = new Dame_Ticket();
		   lector.execute();
	   }
	   
		public void damePago()
		{
			Dame_Pagos lector = new Dame_Pagos();
			lector.execute();
		}
	   

	   
		// Envía los datos del usuario que recibe del exterior y los guarda en las preferencias
		private void guardarPreferencias() 
	    {
			CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
			
	 	    // Both ID_USUARIO and NOMBRE_USUARIO must be present in the map, or toString() throws
	 	    // a NullPointerException.
	 	    Map<String,?> allPrefrence  = datosUsuario.getAllPreferences();
	 	    cp.setString(MisPreferencias.ID_USUARIO,allPrefrence.get(MisPreferencias.ID_USUARIO).toString());
	 	    cp.setString(MisPreferencias.NOMBRE_USUARIO,allPrefrence.get(MisPreferencias.NOMBRE_USUARIO).toString());
			cp.setString(MisPreferencias.URLEncabezado, this.urlEncabezado);
			
	    }
	   
	   /**
	    * Depends on the static fields set by the card constructor; the request code 2 is what the
	    * calling activity receives in onActivityResult.
	    */
	   public static void enviarCarro()
	   {
		   tarjetaSeleccionada.setTipoPago(Enumerados.PAGO_BANCO_CARRITO_COMPRA);
		   tarjetaSeleccionada.setIdPedido(idticket);
		   Intent intent = new Intent(activity,WebViewPagar.class);
		   
		   intent.putExtra("tarjeta", tarjetaSeleccionada);
		    
		   activity.startActivityForResult(intent, 2);		
	   }
	   	   	   
		private class Dame_Pagos extends AsyncTask<Context,Void,ArrayList<Pedido>> {
			
			ProgressDialog dialog_ce;
						
	        @Override
	        protected void onPreExecute() 
	        {
	        	if(GestionMobilePago.this!=null)
    			{
		        	// The progress dialog is built on the UI thread through runOnUiThread, so
		        	// dialog_ce may still be null for a moment after execute().
		        	activity.runOnUiThread(new Runnable() {
			            public void run() {
			            	dialog_ce = new ProgressDialog(activity);
							dialog_ce.setMessage(activity.getString(R.string.cargando));
							dialog_ce.setIndeterminate(true);
							dialog_ce.setCancelable(true);
							dialog_ce.show();
			            }
			        });
    			}	        	
	        }
	        
	        @Override
	        protected ArrayList<Pedido> doInBackground(Context... args) {
			
			pedidos = new ArrayList<Pedido>();
 
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			
			// Sends the filter estado=3 with the list request.
			data.add(new BasicNameValuePair("estado", "3"));
			
			JSONArray jArray = null;
    	    
    	    CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
 
			try 
			{
				CallsWebServices.getInstance();
				// The final URL is the stored base, then Enumerados.UrlApiCodeIgniterSmallshi,
				// then the url chosen by the constructor.
				jArray = CallsWebServices.postTOjsonCodeIgniter(activity,cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+url,data, false);
 
				if(jArray==null)
				{
					return null;
				}
				else
				{
					for (int i = 0; i < jArray.length(); i++) {
 
						new HashMap<String, String>();
 
						JSONObject e = jArray.getJSONObject(i);
						/*id,idpedido,total_pedido,fecha,estado,direccion,negocio,detalle*/
 
						Pedido ped = new Pedido();
						ped.setId(e.getString("id"));
						ped.setIdpedido(e.getString("idpedido"));
						ped.setFecha(e.getString("fecha"));
						ped.setEstado(e.getString("estado"));
						ped.setTotal(e.getString("total_pedido"));								    					
						ped.setNegocio(e.getString("negocio"));                         
						ped.setDireccion(e.getString("direccion"));
						ped.setDetalle(e.getString("detalle"));
 
						pedidos.add(ped);
					}
				}
 
				
 
			} 
			
			catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
				dialog_ce.dismiss();
				pedidos = null;
			}
			
			return pedidos;
		}
		
		@Override
		protected void onPostExecute(final ArrayList<Pedido> respuesta) 
		{
			dialog_ce.dismiss();
			// Checks the shared field rather than respuesta. pedidos is null only after a
			// JSONException; a null server reply returns early and leaves it as the empty list
			// created at the start of doInBackground.
			if(pedidos == null)
			{
				utils.mostrarMensaje(activity, "comprobar_conexion");
				return;
			}
			// The FINISH variants close the calling activity before the list opens.
			if(tipo == Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH || tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH)
			{
				activity.finish();
			}
			
    		Intent intent = new Intent(activity,ListadoMobilePagosPaginacion.class);				   				
		    Bundle b = new Bundle();
		    b.putInt("tipo",tipo);
		    b.putParcelableArrayList("pedidos", pedidos);
		    intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			
		}
	   
	}
	
	private class Dame_Ticket extends AsyncTask<Context,Void,ArrayList<Pedido>> {
		
		ProgressDialog dialog_ce;
		
        @Override
        protected void onPreExecute() 
        {
        	if(GestionMobilePago.this!=null)
			{
	        	activity.runOnUiThread(new Runnable() {
		            public void run() {
		            	dialog_ce = new ProgressDialog(activity);
						dialog_ce.setMessage(activity.getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
		            }
		        });
			}	        	
        }
        
        @Override
        protected ArrayList<Pedido> doInBackground(Context... args) {
		

		pedidos = new ArrayList<Pedido>();

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// The ticket id comes from the static field set by the constructor.
		data.add(new BasicNameValuePair("idticket", idticket));
		
		JSONArray jArray = null;
	    
	    CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

		try 
		{
			CallsWebServices.getInstance();
			jArray = CallsWebServices.postTOjsonCodeIgniter(activity,cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/shiwallet/getTicket",data, false);

			if(jArray==null)
			{
				return null;
			}
			else
			{
					/*id,idpedido,total_pedido,fecha,estado,direccion,negocio,detalle*/

					JSONObject e = jArray.getJSONObject(0);
					Pedido ped = new Pedido();
					ped.setId(e.getString("id"));
					ped.setIdpedido(e.getString("idpedido"));
					ped.setFecha(e.getString("fecha"));
					ped.setEstado(e.getString("estado"));
					ped.setTotal(e.getString("total_pedido"));								    					
					ped.setNegocio(e.getString("negocio"));                         
					ped.setDireccion(e.getString("direccion"));
					ped.setDetalle(e.getString("detalle"));

					pedidos.add(ped);
			}

			

		} 
		
		catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
			dialog_ce.dismiss();
		}
		
		return pedidos;
	}
	
	@Override
	protected void onPostExecute(final ArrayList<Pedido> respuesta) 
	{
		dialog_ce.dismiss();
		if(respuesta!=null && !respuesta.isEmpty())
		{
			// Estado "1" only shows the already-paid message and opens nothing.
			if(respuesta.get(0).getEstado().equalsIgnoreCase("1"))
			{
				utils.mostrarMensaje(activity, "ya_pagado");
			}
			else
			{
				Intent intent = new Intent(activity,ResumenPedido.class);				   				
				Bundle b = new Bundle();
				b.putParcelableArrayList("pedidos", respuesta);
				// Position 0 because the bundle always carries exactly the single fetched order.
				b.putInt("posicion", 0);
				b.putInt("tipo",GestionMobilePago.this.tipo);
				intent.putExtras(b);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
		else
		{
			utils.mostrarMensaje(activity, "comprobar_conexion");
		}
	}
 }	
	

}
