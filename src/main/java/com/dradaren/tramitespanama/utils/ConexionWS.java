/*
 * Runs a web-service call to one fixed URL inside an AsyncTask and waits for it, so callers
 * receive the parsed JSONArray synchronously. conectar issues a GET and conectarWithData a POST of
 * the pairs it stores in the shared datosWS field, both through CallsWebServices with the context
 * cast to Activity. Interrupted or failed executions are logged and yield null.
 */
package com.dradaren.tramitespanama.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class ConexionWS {
	
	private static String TAG = "Clase de conexion AsyncTask ConexionWS";
	private Context context;
	private String URL;
	/**
	 * Read by ConexionWithData on its background thread, so conectarWithData must assign it before
	 * calling execute.
	 */
	private ArrayList<NameValuePair> datosWS;
	
	public ConexionWS(Context _context,String _URL){
		this.context = _context;
		this.URL = _URL;
	}
	
	

	public JSONArray conectarWithData(ArrayList<NameValuePair> _datosWS){
		datosWS = _datosWS;
		JSONArray vector = null;
		try {
			ConexionWithData conexion = new ConexionWithData();
			// get() blocks the calling thread until doInBackground returns its array.
			vector = conexion.execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		} catch (ExecutionException e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		}
		return vector;
	}
	
	public JSONArray conectar(){
		JSONArray vector = null;
		try {
			Conexion conexion = new Conexion();
			vector = conexion.execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		} catch (ExecutionException e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		}
		return vector;
	}
	
	private class Conexion extends AsyncTask<Void, Void, JSONArray>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			return CallsWebServices.getTOjsonCodeIgniter((Activity)context, URL);
		}

		/**
		 * Left empty because the result reaches the caller through get(), not this callback.
		 */
		@Override
		protected void onPostExecute(JSONArray result) {
		}
		
	}
	
	private class ConexionWithData extends AsyncTask<Void, Void, JSONArray>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			return CallsWebServices.postTOjsonCodeIgniter((Activity)context, URL, datosWS);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
		}
		
	}
}
