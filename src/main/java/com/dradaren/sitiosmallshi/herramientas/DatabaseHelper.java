/*
 * Opens the SQLite file "Favoritos.db" at schema version 1. On first creation it builds tables for
 * favourites, chat, restaurant order headers, cart, QR items, orders, categories, site favourites,
 * advertising and messages. Every statement uses CREATE TABLE IF NOT EXISTS, so a table that
 * already exists is left as it is. onUpgrade has no body, so raising the version number changes no
 * table.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Table names exposed to other classes. onCreate builds only the TablaMensajes table from
	 * these fields.
	 */
	public static String TablaConversacionCabecera="conversacion_cabecera";
	public static String TablaMensajes="mensajes";
	
	public DatabaseHelper(Context context) {
		// SQLiteOpenHelper calls onCreate only when the file is first created, and onUpgrade only
		// when this version is higher than the stored one.
		super(context, "Favoritos.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS names (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, origen VARCHAR,fecha VARCHAR,puntuacion VARCHAR,nota VARCHAR, imagen_fav INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS chatienda (_id INTEGER PRIMARY KEY AUTOINCREMENT, idautor VARCHAR, idpara VARCHAR,message VARCHAR,fecha VARCHAR)");
		// This table's key column is named id, while every other table here uses _id, or mId for
		// mensajes.
		db.execSQL("CREATE TABLE IF NOT EXISTS cabecera_restaurante (id INTEGER PRIMARY KEY AUTOINCREMENT, id_restaurante VARCHAR, id_usuario INTEGER, fecha VARCHAR)");
		// Each cart row is one product linked to an order header through id_cabecera, as pedido
		// rows are. Tax is stored as REAL, and price and discount as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS carrito (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_producto INTEGER, nombre VARCHAR, precio VARCHAR, foto VARCHAR, cantidad INTEGER, id_cabecera INTEGER, iva REAL, id_iva INTEGER, tipo_promo VARCHAR, nombreiva VARCHAR, categoria VARCHAR, descuento VARCHAR, cantidadpagar INTEGER, cantidadregalo INTEGER, idregalo VARCHAR,nombreregalo VARCHAR, \tidtalla  VARCHAR, nombrepromocion VARCHAR, tipo VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS qr (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR,  precio INTEGER, imagen_fav INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS pedido (_id INTEGER PRIMARY KEY AUTOINCREMENT, productos VARCHAR, nombres VARCHAR, cantidades VARCHAR,total_pvp VARCHAR ,total_tmp VARCHAR, id_cabecera INTEGER, fecha VARCHAR, id_usuario VARCHAR, tallas VARCHAR, tipos VARCHAR, dto VARCHAR, repromo VARCHAR)");
		
		// Categories refer to their parent and children by id text and store their picture as a
		// BLOB.
		db.execSQL("CREATE TABLE IF NOT EXISTS categorias(_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, img1 VARCHAR, img2 VARCHAR, idpadre VARCHAR, idhijo VARCHAR, imagen BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favoritossitios(_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, tipo VARCHAR, id_usuario VARCHAR, id_sitio VARCHAR)");
		// The _id here has no AUTOINCREMENT, so it can take an explicit value.
		db.execSQL("CREATE TABLE IF NOT EXISTS publicidad(_id INTEGER PRIMARY KEY, idpublicidad INTEGER, imagen BLOB, enlace VARCHAR, tipo INTEGER)");

		// The table name comes from TablaMensajes. Rows are keyed by mId, with read state and type
		// as integers and media paths on the phone and on the server kept next to an image BLOB.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TablaMensajes+"( mId INTEGER PRIMARY KEY AUTOINCREMENT,mensaje VARCHAR ,idautor INTEGER,idpara INTEGER,fecha VARCHAR,leido INTEGER,tipo INTEGER,direccionmultimediatelefono VARCHAR,direccionmultimediaservidor VARCHAR ,imagen BLOB, direccionmini VARCHAR, duracionaudio VARCHAR )");
	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
