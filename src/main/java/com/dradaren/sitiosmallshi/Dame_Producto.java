package com.dradaren.sitiosmallshi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.sitiosmallshi.restaurantes.CartaFragment;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one product by id from the web service, then either opens its detail screen or, for a
 * promotion, goes straight to the size dialog or the cart.
 */
public class Dame_Producto {
	
	Activity activity;
	String id_producto;
	String id_usuario;
	ObjetoPromo promoSeleccionada; //PARA PONERLO EN PUNTOS PROMOCIONES
	int delivery;
	Utils acceso=new Utils();
	boolean verDetalle; //para verlo directamente sin preguntar NUMtalla NUMcantidad
	String idtienda,nombreTienda;
	ArrayList<ObjetoPromo> promos=new ArrayList<ObjetoPromo>();
	
	
	//si la funcion se llama desde un punto de promoción, la promo va en promoSeleccionada
	public Dame_Producto(Activity activity,String id_producto,String id_usuario)
	{
		this.activity=activity;
		this.id_producto=id_producto;
		this.id_usuario=id_usuario;
	}
	
	public Dame_Producto(Activity activity,String id_producto,String id_usuario,ObjetoPromo promoSeleccionada,boolean verDetalle)
	{
		this.activity=activity;
		this.id_producto=id_producto;
		this.id_usuario=id_usuario;
		this.promoSeleccionada=promoSeleccionada;
		this.verDetalle=verDetalle;
	}


	public void descargar()
	{
		Utils acceso = new Utils();
		
		if (acceso.ComprobarConexion(this.activity)) {
				
			// The method name travels as a string, so renaming obtenerProducto means updating this
			// argument to match.
			CallsWebServices.generarCookieThread(this.activity,"com.dradaren.sitiosmallshi.Dame_Producto", "obtenerProducto", this);
     	}
     	else
     	{
     		acceso.mostrarMensaje(activity,"comprobar_conexion");
     	}
	}//fin de descargar
	
	
	public void obtenerProducto()
	{
		TraerProducto cargar=new TraerProducto();
 		cargar.execute();
	}//fin de obtenerProducto
	
	
	public void abrirFicha(Producto respuesta)
	{
		// Only tipositio "1" (shop) and "3" (restaurant) open a screen; any other value leaves the
		// user where they are.
		if(respuesta.getTipoSitio().equalsIgnoreCase("1"))
		{
		Bundle b = new Bundle();
		
		b.putString("id_sitio",this.idtienda);
		b.putString("id_padre","0");
		b.putString("titulo",this.nombreTienda);
		b.putString("quecarga","detalle");
		b.putString("id_producto",this.id_producto);
		b.putString("tipo_seccion", "1");
		
		Intent demo = new Intent(activity,Secciones_Fragment.class);
		demo.putExtras(b);
		demo.putExtra("producto",respuesta);
		// The promo extra is added only when present, so the receiving screen must handle its
		// absence.
		if(promoSeleccionada!=null)
		{
			demo.putExtra("promo",this.promoSeleccionada);
		}
		activity.startActivity(demo);
		
		} //fin de si es una tienda
		
		if(respuesta.getTipoSitio().equalsIgnoreCase("3")) //es un resaturante
		{
			Bundle bundle = new Bundle();
			bundle.putString("id_restaurante",this.idtienda);
			bundle.putString("id_padre","0");
			bundle.putString("nombre_sitio",this.nombreTienda);
			bundle.putString("quecarga","detalle");
			bundle.putString("id_producto",this.id_producto);
			// delivery is only passed to the restaurant screen; the shop screen does not receive
			// it.
			bundle.putInt("delivery",this.delivery);
	    	
	    	Intent intentcarta = new Intent(activity,CartaFragment.class);
	        intentcarta.putExtras(bundle);
	        intentcarta.putExtra("producto",respuesta);
			if(promoSeleccionada!=null)
			{
				intentcarta.putExtra("promo",this.promoSeleccionada);
			}
			activity.startActivity(intentcarta);
			
		} //fin de si es un restaurante
	}//fin de abrirFicha
	
	//si resultado es null es que no ha encontrado nada
		private class TraerProducto extends AsyncTask<Context,Void,Producto>{
			ProgressDialog dialog_ce;
			@Override
			protected void onPreExecute() {
				//mostramos el cuadro de progreso
				if(activity!=null)
				{
					// onPreExecute already runs on the UI thread, so this runs at once and
					// dialog_ce is set before doInBackground starts, but only when activity is
					// non-null.
					activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog_ce = new ProgressDialog(activity);
								dialog_ce.setMessage(activity.getResources().getString(R.string.cargando));
								dialog_ce.setIndeterminate( true);
								dialog_ce.setCancelable(true);
								dialog_ce.show();
							}});
				}
			}
			@Override
			protected Producto doInBackground(Context... arg0) {
				
				// item starts non-null; a null response array or a parse error makes this task
				// return null.
				Producto item=new Producto();
				CPreferencias cp=new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
			
				ArrayList<NameValuePair> pairs=new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("idpro",id_producto));
				Log.v("Dame_Producto,idpro",id_producto);
				CallsWebServices.getInstance();
				JSONArray jArray = CallsWebServices.postTOjsonCodeIgniter(activity, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter + "/productos/getProxId",pairs);
				
				if(jArray!=null)
				{
				try{				
			        	// Only the first element of the response is read; further elements are
			        	// ignored.
			        	JSONObject e = jArray.getJSONObject(0);
			        	idtienda=e.getString("idtienda"); //PARA LAS FICHAS DE CADA PRODUCTO DE LA SECCION
			        	nombreTienda=e.getString("nombretienda"); //PARA LAS FICHAS DE CADA PRODUCTO DE LA SECCION
			        	item.setId(e.getString("id"));
			        	item.setTitulo(e.getString("titulo"));
			        	item.setPrecio(e.getString("precio"));
			        	item.setImagen(e.getString("imagen"));
			        	item.setTipo(e.getString("tipo"));
			        	item.setPorcentaje(e.getString("porcentaje"));
			        	item.setId_iva(e.getString("id_iva"));
			        	item.setNombreiva(e.getString("nombreporcentajes"));
			        	item.setTipoSitio(e.getString("tipositio")); //si es 3 es un restaurante
			        	item.setCategoria(e.getString("categoria"));
			        	idtienda=e.getString("idtienda");
			        	nombreTienda=e.getString("nombretienda");
			        	delivery=Integer.parseInt(e.getString("delivery"));
			        	
			        	//parsear promociones del arraylist
			        	promos =new ArrayList<ObjetoPromo>(); //le puse global
			        	JSONArray matrizPromociones = e.getJSONArray("promociones");
			        	
			        	for(int d=0;d<matrizPromociones.length();d++)
			        	{
			        		ObjetoPromo p=new ObjetoPromo();
				        	JSONObject e2=matrizPromociones.getJSONObject(d);
				        	p.setId(Integer.parseInt(e.getString("id"))); //id del producto, no de la promoción
				        	p.setTitulo(e2.getString("titulo"));
				        	p.setDescripcion(e2.getString("descripcion"));
				        	p.setImagen(e2.getString("imagen"));
				        	p.setInicio(e2.getString("inicio"));
				        	p.setFin(e2.getString("fin"));
				        	p.setCcompra(e2.getString("ccompra"));
				        	p.setCregalo(e2.getString("cregalo"));
				        	p.setIdregalo(e2.getString("idpregalo"));
				        	// An empty nomproreg means the gift is the bought product itself; this
				        	// relies on the title having been set above.
				        	if(e2.getString("nomproreg").equalsIgnoreCase(""))
				        	{
				        		p.setNombreRegalo(item.getTitulo()); //le pongo el mismo producto que se compra
				        	}
				        	else
				        	{
				        		p.setNombreRegalo(e2.getString("nomproreg"));
				        	}
				        	
				        	
				        	p.setTipoPromo(e2.getString("tipo_promo"));
				        	
				        	p.setDescuento(e2.getString("descuento"));
				        	promos.add(p);
				     }
			        	
			        item.setPromociones(promos);
			        
			        //parsear tallas del array list
					ArrayList<Talla> tallas = new ArrayList<Talla>();
		    		
		    		JSONArray matrizTallas = e.getJSONArray("tallas");
		    		
		    		for(int d1=0;d1<matrizTallas.length();d1++){
		    			Talla talla =new Talla();
		    			JSONObject e21=matrizTallas.getJSONObject(d1);
		    			talla.setIdtalla(e21.getString("idtalla"));
		    			talla.setTalla(e21.getString("talla"));
			    		talla.setStock(e21.getString("stock"));
			    		
			    		tallas.add(talla);
			    		}
		    		item.setTallas(tallas);
		        	
		        }catch(JSONException emysql){
					  Log.e("log_tag", "Error parsing data "+emysql.toString());
					  item=null;
					  dialog_ce.dismiss();
		        }
				} else {item=null;}
				return item;
		    }
			
	         @Override
	 	  protected void onPostExecute(Producto respuesta) {
					dialog_ce.dismiss();
					
					if(respuesta!=null)
					{
						//si es una promocion hay que sacar el diálogo más rápido y sin detalla el producto si se puede prescindir de ello					
						
						if(promoSeleccionada==null) //no es una promoción, un punto, aleatoria o lo que sea...PA EL FICHA
						{
							abrirFicha(respuesta);
						}
						else
						{
							if(verDetalle) //si debe ver el detalle del producto, abrir ficha
							{
								abrirFicha(respuesta);
							}
							else
							{
								//verificamos si tiene talla para mostrar diálogo de tallas o añadir directamente al carro
								if(respuesta.getTallas()!=null && respuesta.getTallas().size()>0)
								{
									// ccompra is used as the quantity to buy and must parse as an
									// integer whenever a promotion takes the quick path.
									acceso.crear_dialog_talla(respuesta,null,activity,0,idtienda,id_usuario,Integer.parseInt(promoSeleccionada.getCcompra()), respuesta.getCategoria(),promoSeleccionada,nombreTienda);
									
								}
								else //no tiene talla en este caso va directamente al carro
								{
									acceso.anadir_carro(null,activity,0,idtienda,id_usuario,Integer.parseInt(promoSeleccionada.getCcompra()), respuesta.getCategoria(),"",respuesta,promoSeleccionada);
									// The cart opens only after the item has been added, so it
									// already shows the new line.
									acceso.abreCarro(activity,respuesta.getTipo(),idtienda,nombreTienda);
								}
							}//fin de no ver detalle
						}
					} //fin de si respuesta ha llegado correctamento
	                 
			}
	}    
	
}
