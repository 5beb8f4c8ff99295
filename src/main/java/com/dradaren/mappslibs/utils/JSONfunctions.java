/*
 * Fetches JSON over HTTP with Apache HttpClient, by GET or by form-encoded POST, and downloads a
 * URL's body to a file. Both JSON methods turn the body into text with parserRespuestaToString and
 * parse it as a JSONObject, returning null when the connection fails or the text is not a JSON
 * object. callWSPostDownloadFile builds its query string with parseaURL and reports success as a
 * boolean.
 */
package com.dradaren.mappslibs.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

	private static String TAG = "clase JSONfunctions";
	
	public static JSONObject getJSONfromURL_GET(String url){
 
	    InputStream is = null;
	 
	    // Download JSON data from URL
	    HttpClient httpclient = new DefaultHttpClient();
	    // Any exception while executing the request or reading its entity returns null after the
	    // client's connections are shut down.
	    try {
	        HttpGet httpGet = new HttpGet(url);
	        HttpResponse response = httpclient.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	    } catch (Exception e) {
	        Log.e(TAG, "Error in http connection " + e.toString());
	        httpclient.getConnectionManager().shutdown();
	        return null;
	    }
	 
	    //convert response to string
	    JSONObject respuesta_json = null;
	    try {
	        respuesta_json = new JSONObject(parserRespuestaToString(is));
	    } catch (JSONException e) {
	        Log.e(TAG, "Error parsing data " + e.toString());
	    } finally {
	        // is cannot be null here, since every failure before it has already returned; closing
	        // and shutdown run whether or not parsing succeeded.
	        try { is.close(); } catch (IOException e) { }
	        httpclient.getConnectionManager().shutdown();
	    }
	 
	    return respuesta_json;
	}
	
	public static JSONObject getJSONfromURL_POST_DATA(String url, ArrayList<NameValuePair> params){
		// Download JSON data from URL
			InputStream is = null;
			HttpClient cliente=new DefaultHttpClient();
			// Only IOException is caught here; the parameters travel as a URL-encoded form body.
			try {
				HttpPost post= new HttpPost(url);
				//envio de parametros codificados con el resto de la peticion
				post.setEntity(new UrlEncodedFormEntity(params));
				HttpResponse resp=cliente.execute(post);
				HttpEntity entity = resp.getEntity();
			    is = entity.getContent();
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ERROR en getJSONfromURL_POST_DATA", "Error conexion ---- " + e.toString());
				cliente.getConnectionManager().shutdown();
		        return null;
			}
			
		 
		    //convert response to string
			String data = parserRespuestaToString(is);
			// The stream and client are released before parsing, so a JSON error leaves neither
			// open.
			try { is.close(); } catch (IOException e) { }
			cliente.getConnectionManager().shutdown();
		    JSONObject respuesta_json = null;
		    //parse json data
		    try {
		        // Text that is not a JSON object, such as the "-2" marker from
		        // parserRespuestaToString, throws JSONException and leaves the result null.
		        respuesta_json = new JSONObject(data);
		    } catch (JSONException e) {
		        Log.e(TAG+" ERROR en getJSONfromURL_POST_DATA", "Error convirtiendo respuesta a JSON " + e.toString());
		    }
		 
		    return respuesta_json;
	}
	
	private static String parserRespuestaToString(InputStream is){
		//convierte respuesta del webservices a tipo (string)
	    String result = "";
	    try{
	        // The body is decoded as ISO-8859-1 and its lines are joined with no separator; a read
	        // failure returns "-2" in place of the text.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);

	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	        result=sb.toString();
	    }catch(IOException e){
	        e.printStackTrace();
	        result = "-2";
	    }
	    return result;
	}
	
	private static String parseaURL(String URL, ArrayList<NameValuePair> datos){
		//funcion para urls tipo GET nombre1=valor1&nombre2=valor2&.....nombreN=valorN
		String cadena = URL+"?";
		for(int i=0;i<datos.size(); i++){
			cadena += datos.get(i).getName().toString()+
					"="+datos.get(i).getValue().toString()+"&";
		}
		return cadena;
	}

    /**
     * Parameters, when present, go into the query string; the body is copied to filePath in
     * 1024-byte chunks, and any IOException, including a malformed URL, makes the result false.
     */
    public static boolean callWSPostDownloadFile(String URL1, ArrayList<NameValuePair> datos, String filePath){
        boolean resultado = true;
        InputStream is = null;
        OutputStream output = null;
        try
        {
            URL url;
            String URL_new;
            //verificar si tiene parametros para completar url
            if(datos != null){
                URL_new = parseaURL(URL1, datos);
            }else{
                URL_new = URL1;
            }
            url = new URL(URL_new);
            
            //Open a connection to that URL.
            URLConnection ucon = url.openConnection();
            //Conect con el servidor.
            ucon.connect();
            ucon.getContentLength();

            //Reads from this socket the bytes returned by the server.
            is = new BufferedInputStream(url.openStream(), 8192);

            output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            int count;
            while((count = is.read(data)) != -1)
            {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();

            is.close(); //We don't need the stream anymore so releases the resources.
        }catch(IOException e){
            e.printStackTrace();
            resultado = false;
        }finally{
            // The finally block closes whichever streams were opened, so a failure mid-copy leaves
            // neither open; after success these closes repeat the earlier ones.
            try{ if(output != null) output.close(); }catch(IOException e){ }
            try{ if(is != null) is.close(); }catch(IOException e){ }

        }
        return resultado;
    }
}
