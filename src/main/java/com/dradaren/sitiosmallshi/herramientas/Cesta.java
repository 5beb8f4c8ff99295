/*
 * Adds products to a local SQLite order, grouping carrito rows under a cabecera_restaurante header
 * keyed by place and user. anadir_producto opens the database and makes sure a header exists
 * through comprobar_cabecera, which may insert one with anadir_cabecera and re-read its id. It
 * then increments the product's existing row or inserts one with anadir_cesta, and a Toast reports
 * the outcome.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.dradaren.sitiosmallshi.R;

import java.util.Date;

public class Cesta {

	Context context;
	DatabaseHelper helper;
	SQLiteDatabase database;
	/**
	 * id_cabecera is overwritten with the header found for the place and user; cantidad is only
	 * the quantity of a newly inserted row.
	 */
	int  id_cabecera,cantidad;
	String id_sitio,id_usuario;
 
    
	public Cesta(Context context, int id_cabecera, String id_sitio, String id_usuario,int cantidad) {
		super();
		this.context = context;
		this.id_cabecera =id_cabecera;
		this.id_sitio = id_sitio;
		this.id_usuario = id_usuario;
		this.cantidad = cantidad;
	}


	 public void anadir_producto(String id_producto, String titulo,String precio,String foto,String categoria,String porcentaje,String id_iva, 
				String tipo_promo,String nombreiva,String descuento,String cantidadpagar,String cantidadregalo,String idregalo,String nombreregalo,
				String idtalla,String nombrepromocion,String tipo){
		
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();

		// Must follow opening the database, since the header helpers use the database field
		// directly.
		comprobar_cabecera(id_producto);

		String sql = "SELECT * FROM carrito WHERE id_cabecera= "+id_cabecera+" AND id_producto=?";
		Cursor c = database.rawQuery(sql, new String[]{id_producto});

		if (c.moveToFirst()) {
			int sumar = 0;
			//Recorremos el cursor hasta que no haya más registros
			String promoAlmacenada="" ;
			int cantidadregaloSumar= 0 ;
			
			// If several rows match, the last row's values win.
			do {
				sumar = c.getInt(5);
				promoAlmacenada=c.getString(9);
				cantidadregaloSumar=c.getInt(13);
			} while(c.moveToNext());
			
			Log.v("Cesta,promoAlmacenada",promoAlmacenada);
			Log.v("Cesta,promoParaAgregar",tipo_promo);
			
			// A product only accumulates under the promotion type it was first stored with;
			// another type gets a message and no write. Example: stored quantity 2 and gift 3,
			// adding with cantidadregalo 1 gives 3 and 4.
			if (promoAlmacenada.equalsIgnoreCase(tipo_promo)){
				sumar ++;
				cantidadregaloSumar=cantidadregaloSumar+Integer.parseInt(cantidadregalo);
				
				 Toast.makeText(context,
				    		context.getString(R.string.has_anadido) +" "+
				    				titulo +" "+ context.getString(R.string.a_tu_pedido),
				    		Toast.LENGTH_SHORT).show();
				 String sql2 = "UPDATE carrito set cantidad= "+sumar+" where id_cabecera= "+ id_cabecera+" AND id_producto=?";
					database.execSQL(sql2, new Object[]{id_producto});
					 String sql3 = "UPDATE carrito set cantidadregalo= "+cantidadregaloSumar+" where id_cabecera= "+ id_cabecera+" AND id_producto=?";
						database.execSQL(sql3, new Object[]{id_producto});
				
			}else{
				 Toast.makeText(context,
				    		context.getString(R.string.ya_hay_promo),
				    		Toast.LENGTH_SHORT).show();
			}
			database.close();
		}else{
			 anadir_cesta(id_producto, titulo,precio, foto, categoria, porcentaje, id_iva,tipo_promo,
				   		 nombreiva,descuento,cantidadpagar,cantidadregalo,idregalo,nombreregalo,idtalla,nombrepromocion,tipo);
		}
		c.close();
		database.close();
	}
	
	/**
	 * Reads the header id from column 0; when none exists, anadir_cabecera inserts one and calls
	 * back here to pick it up.
	 */
	public void comprobar_cabecera(String id_producto){
		
			String sql = "SELECT * FROM cabecera_restaurante WHERE id_restaurante= ? AND id_usuario=?";
			Cursor c = database.rawQuery(sql, new String[]{id_sitio, id_usuario});

			if (c.moveToFirst()) {
			      id_cabecera = c.getInt(0);
			      c.close();
			}else{
				c.close();
				anadir_cabecera(id_producto);
			}
	}
	
	public void anadir_cabecera(String id_producto){
		
		 Date horaActual = new Date();

			// A non-numeric place or user id makes parseInt throw before the insert; the date is
			// stored as Date.toString text.
			database.execSQL("INSERT INTO cabecera_restaurante (id_restaurante, id_usuario, fecha)  " +
					"Values (?, ?, ?);",
					new Object[]{String.valueOf(Integer.parseInt(id_sitio)), String.valueOf(Integer.parseInt(id_usuario)), horaActual.toString()});
			
			comprobar_cabecera(id_producto);
				
	}
	
	public void anadir_cesta(String id_producto, String titulo,String precio,String foto,String categoria,String porcentaje,String id_iva, 
			String tipo_promo,String nombreiva,String descuento,String cantidadpagar,String cantidadregalo,String idregalo,String nombreregalo,
			String idtalla,String nombrepromocion,String tipo){

		// Values follow the nineteen listed columns in order, so porcentaje fills iva; non-numeric
		// product, tax, payable or gift values throw.
		database.execSQL("INSERT INTO carrito (id_producto, nombre, precio, foto, categoria,cantidad, id_cabecera, iva, id_iva,tipo_promo," +
				"nombreiva, descuento,cantidadpagar,cantidadregalo, idregalo,nombreregalo,idtalla,nombrepromocion,tipo) " +
				" Values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				new Object[]{String.valueOf(Integer.parseInt(id_producto)), titulo, precio, foto, categoria, String.valueOf(cantidad),
					String.valueOf(id_cabecera), porcentaje, String.valueOf(Integer.parseInt(id_iva)), tipo_promo, nombreiva, descuento,
					String.valueOf(Integer.parseInt(cantidadpagar)), String.valueOf(Integer.parseInt(cantidadregalo)), idregalo,
					nombreregalo, idtalla, nombrepromocion, tipo});
		
		
		Toast.makeText(context,
				context.getString(R.string.has_anadido) +" "+
			titulo +" "+ context.getString(R.string.a_tu_pedido),
	    		Toast.LENGTH_SHORT).show();
		database.close();
	
	}
	
}
