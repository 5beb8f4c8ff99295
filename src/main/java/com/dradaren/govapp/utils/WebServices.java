/*
 * Static helpers that send HTTP requests with Apache HttpClient and hand back the response as a
 * string, a saved file or a JSON object. The string methods each build an HttpPost (the two named
 * GET also send POST), execute it, take the entity's content stream and pass it to
 * parserRespuestaToString, which reads and closes it. Errors come back as marker strings: "-1"
 * when the request itself throws, "-2" when reading the body throws. parseaURL builds the query
 * string shared by callWSGETdata and callWSPostDownloadFile, while getJSONfromURL does its own
 * reading in UTF-8 and returns null on any failure.
 */
package com.dradaren.govapp.utils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {
	private static String TAG = "WEB SERVICE CLASS";
	/**
	 * Sends a prepared multipart body; this is the only method that sets timeouts, all others use
	 * a DefaultHttpClient with its defaults.
	 */
	public static String callWSPostFile(String URL, MultipartEntity datos) {
		
		
		InputStream rawData;
		try{
            HttpParams parametrosConexion = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(parametrosConexion,30000); //tiempo de espera maximo para la conexcion
            // In HttpClient a socket timeout of 0 means no limit, so a server that stops sending
            // mid-body blocks this call indefinitely; only the connect step is capped at 30
            // seconds.
            HttpConnectionParams.setSoTimeout(parametrosConexion, 0); //tiempo maximo de espera entre datos

            HttpClient cliente = new DefaultHttpClient(parametrosConexion); //cliente con los parametros de conexion antes declarados

            HttpPost post = new HttpPost(URL); //se usa para enviar informacion (url)
            
            post.setEntity(datos);
            HttpResponse resp = cliente.execute(post);
            HttpEntity entity = resp.getEntity();
            // The stream is left open on purpose: it is read after the try block and closed by
            // parserRespuestaToString.
            rawData = entity.getContent();
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return "-1";
		}
		// Reached only when the try block finished, so rawData is always assigned here.
		return parserRespuestaToString(rawData);
	}
	/**
	 * The pairs are sent form-encoded in the request body; the UrlEncodedFormEntity constructor
	 * can throw an encoding error, which is an IOException and so also yields "-1".
	 */
	public static String callWSPost(String URL, ArrayList<NameValuePair> datos) {

		InputStream rawData;
		try{
			HttpClient cliente = new DefaultHttpClient();

			HttpPost post = new HttpPost(URL); //se usa para enviar informacion (url)

			post.setEntity(new UrlEncodedFormEntity(datos)); //se encapsula lo datos a enviar (datos)

			HttpResponse resp = cliente.execute(post); //cliente ejecuta la accion de enviar el post
			HttpEntity entity = resp.getEntity();
			rawData = entity.getContent();
		}
		catch (IOException e) {
			e.printStackTrace();
			return "-1";
		}
		return parserRespuestaToString(rawData);

	}
	
	/**
	 * The pairs travel in the URL query string of a POST that carries no body.
	 */
	public static String callWSGETdata(String URL, ArrayList<NameValuePair> datos) {
	    InputStream rawData;
	    // The query string is built in parseaURL, with names and values URL-encoded.
	    String URL_new = WebServices.parseaURL(URL,datos);
	    try{
	        HttpClient cliente = new DefaultHttpClient(); //cliente 
	        HttpPost post = new HttpPost(URL_new); //se usa para enviar informacion (url)
	        HttpResponse resp = cliente.execute(post); //cliente ejecuta la accion de enviar el post
	        HttpEntity entity = resp.getEntity();
	        rawData = entity.getContent();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	        return"-1";
	    }
	    return parserRespuestaToString(rawData);

	}
	
	/**
	 * Sends a POST with no body to the URL exactly as given, adding no parameters.
	 */
	public static String callWSGET(String URL) {

		InputStream rawData;
		try{
			HttpClient cliente = new DefaultHttpClient();

			HttpPost post = new HttpPost(URL); //se usa para enviar informacion (url)
			HttpResponse resp = cliente.execute(post); //cliente ejecuta la accion de enviar el post
			HttpEntity entity = resp.getEntity();
			rawData = entity.getContent();
		}
		catch (IOException e) {
			e.printStackTrace();
			return"-1";
		}
		return parserRespuestaToString(rawData);

	}
	
	/**
	 * readLine drops line terminators, so a body "a\nb" comes back as "ab". The finally block
	 * closes the stream on both the success and the "-2" path.
	 */
	private static String parserRespuestaToString(InputStream rawData){

		String result;
		try{
			// Each byte is decoded as one ISO-8859-1 character, unlike getJSONfromURL, which
			// decodes UTF-8.
			BufferedReader buffer = new BufferedReader(new InputStreamReader(rawData,"iso-8859-1"),8);
			StringBuilder data = new StringBuilder();
			String line;

			while ((line = buffer.readLine()) != null){
				data.append(line);
			}

			result = data.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "-2";
		} finally {
			closeQuietly(rawData);
		}
		return result;
	}

	/**
	 * Accepts null so callers can close streams that were never opened; a failure to close is only
	 * logged so it cannot replace the caller's own result.
	 */
	private static void closeQuietly(Closeable c){
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			Log.d(TAG, e.toString());
		}
	}
	
	private static String parseaURL(String URL, ArrayList<NameValuePair> datos){
	    // Base "s" with pairs (a,1),(b,2) gives "s?a=1&b=2&". With no pairs it gives "s?". Names
	    // and values are URL-encoded, so a space, "&", "=" or a non-ASCII letter stays in its value.
	    String URL_new = URL+"?";
	    for(int i=0;i<datos.size();i++){
	        URL_new += Uri.encode(datos.get(i).getName().toString()) +"="
	                +Uri.encode(datos.get(i).getValue().toString()) +"&";
	    }
	    return URL_new;
	}
	
	/**
	 * Appends the pairs to the URL, fetches it through java.net.URL, whose default method for http
	 * is GET, and writes the body to filePath, replacing any existing file. Returns false on any
	 * IOException, true otherwise.
	 */
	public static boolean callWSPostDownloadFile(String URL1, ArrayList<NameValuePair> datos, String filePath) {
	    
	    
	    String URL_new = WebServices.parseaURL(URL1,datos);
	    InputStream input = null;
	    OutputStream output = null;
	    try{
	        URL url;
	        URLConnection conection;
	        url = new URL(URL_new);
	    
            conection = url.openConnection();
            conection.connect();
            
            conection.getContentLength();
            
            // url.openStream opens its own connection to the same URL to read the body.
            input = new BufferedInputStream(url.openStream(), 8192);
            
            output = new FileOutputStream(filePath);
            
            byte data[] = new byte[1024];
            
            int count;
            // read returns -1 only at end of stream and may fill fewer than 1024 bytes, so only
            // count bytes are written each pass.
            while((count = input.read(data)) != -1){
                output.write(data, 0, count);
            }
            
            output.flush();
            output.close();
            input.close();
	        
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    finally {
	        // Closes the streams when an exception skipped the explicit closes above; closeQuietly
	        // ignores the nulls left when a stream was never opened.
	        closeQuietly(output);
	        closeQuietly(input);
	    }
	    return true;
	}
		
    /**
     * Posts to the URL with no body, reads the reply as UTF-8 keeping a "\n" after each line, logs
     * it, and parses it as a JSON object. Each stage returns null on failure, so null means the
     * connection, the read or the parse failed.
     */
    public static JSONObject getJSONfromURL(String url){

        //initialize
        InputStream is;
        String result = "";
        JSONObject json = null;

        //http post
        try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
        }catch(Exception e){
                Log.e("log_tag", "Error in http connection "+e.toString());
        return null;
        }

        //convert response to string
        try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                }
                is.close();

                result=sb.toString();
                
                Log.v(TAG, result);
        }catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
                return null;
        }

        //try parse the string to a JSON object
        try{
                // JSONObject requires an object at the top level, so a body such as "[1,2]" throws
                // here and the method returns null.
                json = new JSONObject(result);
        }catch(JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
                return null;
        }

        return json;
	}

}
