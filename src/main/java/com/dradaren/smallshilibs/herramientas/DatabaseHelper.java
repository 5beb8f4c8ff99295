/*
 * Opens the local SQLite file Favoritos.db at schema version 1 and builds ten tables in onCreate,
 * which SQLiteOpenHelper calls only when the file is new. Each statement uses IF NOT EXISTS, so a
 * table that is already present keeps its rows. Only the message table takes its name from a
 * field, TablaMensajes, which is read when onCreate runs.
 */
package com.dradaren.smallshilibs.herramientas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Esta clase es una clase encargada de crear la base de datos para la aplicación
 * Está pensada para crear las tablas que se usarán en el funcionamiento
 * 
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Not final, so an assignment made before onCreate runs changes the name of the message table
	 * that gets created.
	 */
	public  static String TablaMensajes="mensajes";
	public static String TablaConversacionCabecera="conversacion_cabecera";
	
	/**
	 * SQLiteOpenHelper compares this version 1 with the version stored in the file to choose
	 * between onCreate and onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, "Favoritos.db", null, 1);
	
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		
        
        db.execSQL("CREATE TABLE IF NOT EXISTS names (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, origen VARCHAR,fecha VARCHAR,puntuacion VARCHAR,nota VARCHAR, imagen_fav INTEGER)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS chatienda (_id INTEGER PRIMARY KEY AUTOINCREMENT, idautor VARCHAR, idpara VARCHAR,message VARCHAR,fecha VARCHAR)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS cabecera_restaurante (id INTEGER PRIMARY KEY AUTOINCREMENT, id_restaurante VARCHAR, id_usuario INTEGER, fecha VARCHAR)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS carrito (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_producto INTEGER, nombre VARCHAR, precio VARCHAR, foto VARCHAR, cantidad INTEGER, id_cabecera INTEGER, iva REAL, id_iva INTEGER, tipo_promo VARCHAR, nombreiva VARCHAR, categoria VARCHAR, descuento VARCHAR, cantidadpagar INTEGER, cantidadregalo INTEGER, idregalo VARCHAR,nombreregalo VARCHAR, \tidtalla  VARCHAR, nombrepromocion VARCHAR, tipo VARCHAR)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS qr (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR,  precio INTEGER, imagen_fav INTEGER)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS pedido (_id INTEGER PRIMARY KEY AUTOINCREMENT, productos VARCHAR, nombres VARCHAR, cantidades VARCHAR,total_pvp VARCHAR ,total_tmp VARCHAR, id_cabecera INTEGER, fecha VARCHAR, id_usuario VARCHAR, tallas VARCHAR, tipos VARCHAR, dto VARCHAR, repromo VARCHAR)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS categorias(_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, img1 VARCHAR, img2 VARCHAR, idpadre VARCHAR, idhijo VARCHAR, imagen BLOB)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS favoritossitios(_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre VARCHAR, tipo VARCHAR, id_usuario VARCHAR, id_sitio VARCHAR)");
        
        // Here _id has no AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE IF NOT EXISTS publicidad(_id INTEGER PRIMARY KEY, idpublicidad INTEGER, imagen BLOB, enlace VARCHAR, tipo INTEGER)");
        
        // The key column is mId, not _id, so a CursorAdapter over this table needs that column
        // aliased as _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TablaMensajes+ "( mId INTEGER PRIMARY KEY AUTOINCREMENT,mensaje VARCHAR ,idautor INTEGER,idpara INTEGER,fecha VARCHAR,leido INTEGER,tipo INTEGER,direccionmultimediatelefono VARCHAR,direccionmultimediaservidor VARCHAR ,imagen BLOB, direccionmini VARCHAR, duracionaudio VARCHAR )");
       
        
        
	}

	/**
	 * Does nothing, so a table added to onCreate never reaches an existing database, even if the
	 * version in the constructor is raised.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
}
