package com.dradaren.utils.webServices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.dradaren.utils.preferencias.CPreferencias;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are static HTTP helpers. cliente serves plain GET/POST and uploads, and clienteCodeIgniter
 * serves the CodeIgniter calls and cookie threads. Each DefaultHttpClient keeps its own cookie
 * store, so a session held by one is not seen by the other. CodeIgniter responses are expected as
 * {"response":{"result","message"},"data":[...]}.
 */
public class CallsWebServices {
	static Activity activity;
	static HttpClient cliente;
	public static DefaultHttpClient clienteCodeIgniter;
	public static BroadcastReceiver objBroadcast;
	private static String TAG = "clase CallsWebservices";

	// Singleton asociado a la clase
	private static volatile CallsWebServices instance = null;

	// Constructor singleton
	public static CallsWebServices getInstance() {
		// The instance holds no state, since every member is static.
		if (instance == null) {
			synchronized (CallsWebServices.class) {
				instance = new CallsWebServices();
			}
		}
		return instance;
	}

	
	
	/**
	 * Recupera la respuesta de la url por GET en formato String
	 */
	public static String getToString(String url) {
		
		return getMethod(url);
	}

	
	
	/**
	 * Recupera la respuesta de la url por GET como JSONObject, null si falla el parseo
	 */
	public static JSONObject getTOjson(String url) {
	
		JSONObject json = null;
		try {
			String s = getMethod(url);
			if (s != null) json = new JSONObject(s);
			
		} catch (JSONException e) {
				
			e.printStackTrace();
			Log.e(TAG, "Error in getTojson " + e.toString());
		}
		
		return json;
		
	}

	/**
	 * @Return null si no hay conexion o si no hay datos en el response
	 * @param Activity activity
	 * @param url de acceso al recurso
	 */
	public static JSONArray getTOjsonCodeIgniter(Activity activity, String url) {
		
		JSONArray arrayData = null;
		JSONObject item;
		
			try {
				String s = getMethod(url);
				if (s == null) return null;
				item = new JSONObject(s);
			
				// "ok" is compared ignoring case. On any other result the server's message is
				// toasted and null is returned.
				if (item.getJSONObject("response").getString("result").equalsIgnoreCase("ok")) 
				{	
						
						arrayData = item.getJSONArray("data");
														
				}else{								
					muestraToast(activity, item.getJSONObject("response").getString("message"));				
				}
											
			} catch (JSONException e) {
								
				e.printStackTrace();
				Log.e(TAG, "Error in getTOjsonCodeIgniter " + e.toString());
			}
			
			return arrayData;
							
	}	
	
	
	
	/**
	 ** REALIZACION DE LAS DIFERENTES CONEXIONES A TRAVES DE HTTP	
	 */
	
	/**
	 * 
	 * Funcion principal para recuperar informacion en formato String desde
	 * servidor, por GET
	 */
	private static String getMethod(String url) {

		InputStream rawData = null;
		
		try {

			// The client is created on first use and then reused by every later call that uses
			// cliente, so its cookies persist.
			if (cliente == null) {
				cliente = new DefaultHttpClient();
			}
			
			HttpGet httpget = new HttpGet(url);
			HttpResponse respuesta = cliente.execute(httpget);
			HttpEntity entidad = respuesta.getEntity();
			
			// On any exception rawData stays null, and the parser then returns null.
			rawData = entidad.getContent();

		} catch (Exception e) {

			Log.e(TAG, "Error in http connection " + e.toString());
		
		}
		  
		return parserRespuestaToString(rawData);

	}
	
	
	/**
	 * 
	 * Funcion principal para recuperar informacion en formato String desde
	 * servidor, por GET Primer paramentro de entrada -> URL sin parametros
	 * Segundo parametro -> ArrayList con datos que se envian por GET
	 * 
	 */
	public static String getToStringWhithData(String url, ArrayList<NameValuePair> datos) {
		
		return getMethodWithData(url, datos);
		
	}

	/**
	 * Funcion para extraer un JSON desde URL llamando a getMethodWithData
	 */
	public static JSONObject getTOjsonWithData(String url,ArrayList<NameValuePair> datos) {

		JSONObject miJson = null;
		
		try {
			
			miJson = new JSONObject(getMethodWithData(url, datos));
		
		} catch (JSONException e) {
		
			e.printStackTrace();
			Log.e(TAG, "Error in getTojson " + e.toString());
		}
		
		return miJson;	
	
	}

	/**
	 * Funcion para extraer un JSON desde URL llamando a getMethodWithData,
	 * si el resultado no es ok este propio metodo saca por pantalla el mensaje correspondiente
	 * @Return null si no hay conexion o si no hay datos en el response
	 * @param primer parametro es el Activity de la actividad a la que se llama para lanzar las notificaciones
	 * segundo parametro -> URL a la que se lanza la peticion
	 * tercer parametro -> ArrayList con datos que se envian por GET
	 */
	public static JSONArray getTOjsonCodeIgniterWithData(Activity activity, String url, ArrayList<NameValuePair> datos ) {
		
			JSONArray arrayData = null;
			JSONObject item;
			
				try {
					String s = getMethodWithData(url,datos);
					if (s == null) return null;
					item = new JSONObject(s);
				
					if (item.getJSONObject("response").getString("result").equalsIgnoreCase("ok")) 
					{	
							
							arrayData = item.getJSONArray("data");
															
					}else{								
						muestraToast(activity, item.getJSONObject("response").getString("message"));				
					}
												
				} catch (JSONException e) {
					    
					e.printStackTrace();
					Log.e(TAG, "Error in getTOjsonCodeIgniter " + e.toString());
				}
				
				return arrayData;
								
		}
	
	/**
	 * Funcion principal para recuperar informacion en formato String desde
	 * servidor por GET
	 */
	private static String getMethodWithData(String url,ArrayList<NameValuePair> datos){
	
		InputStream rawData = null;
		// For example, ("a","1"),("b","2") become url?a=1&b=2&.
		String urlData = parseaURL(url, datos);
		
		try {

			if (cliente == null) {
				cliente = new DefaultHttpClient();
			}
			
			HttpGet httpget = new HttpGet(urlData);
			HttpResponse respuesta = cliente.execute(httpget);
			HttpEntity entidad = respuesta.getEntity();
			
			rawData = entidad.getContent();

		} catch (Exception e) {
		
			Log.e(TAG, "Error in http connection get: " + e.toString());
		
		}
		
		return parserRespuestaToString(rawData);
		
	}
	
	
	/**
	 * Funcion para envios de datos por POST a servicios
	 * Devuelve la informacion en formato String Parametros ->
	 * primero URL y segundo arrayList con informacion se envia por POST
	 */
	public static String postTOString(String url, ArrayList<NameValuePair> datos) {
	
		return postMethod(url, datos);
	
	}

	/**
	 * 
	 * Funcion para extraer un JSON desde URL llamando a postMethod
	 */
	public static JSONObject postTOjson(String url, ArrayList<NameValuePair> datos) {
	
		JSONObject miJson = null;
		
		try {
			
			String s = postMethod(url, datos);
			if (s != null) miJson = new JSONObject(s);
		
		} catch (JSONException e) {
		
			e.printStackTrace();
			Log.e(TAG, "Error in postTojson " + e.toString());
		}
	
		return miJson;
	
	}
	
	

	/**
	 * @Return Devuelve el objeto compleata
	 * @Param : Activity i.e: VentanaPrincipalNavigationDrawer.this, 
	 * @param url de acceso al recurso, 
	 * @param parametros a enviar
	 * 
	 * El metdo devuelve el resultado entero del parseo del JSON
	 * int  o1 = o.getInt("1") o JSONObject o2 = o.getJSONObject("2"); String o3 = o.getString("3")
	 **/	
	
	public static JSONObject postTOjsonCodeIgniterDataResponse(Activity activity, String url, ArrayList<NameValuePair> datos){
		
		JSONObject o = null;
		
			try {
				
				String s = postMethod(url , datos, activity);
				
				// A null string means the request failed, and null is returned without parsing.
				if (s != null){
					
				    o = new JSONObject(s);
					
					}
				
			} catch (JSONException e) {
							
				e.printStackTrace();
				Log.e(TAG, "Error in postTOjsonCodeIgniter " + e.toString());
			}
			
			return o;
	}
	
	
	/**
	 * 
	 * @Return null si no hay conexion o si no hay datos en el response
	 * 
	 */	
		public static JSONArray postTOjsonCodeIgniter(Activity activity, String url, ArrayList<NameValuePair> datos, boolean muestraNoOK) {
			
			JSONArray arrayData = null;
		
			
				try {
					
					String s = postMethod(url , datos, activity);
					
					if (s != null){
						
					JSONObject	item = new JSONObject(s);
					
						if (item.getJSONObject("response").getString("result").equalsIgnoreCase("ok")) 
						{	
								
								arrayData = item.getJSONArray("data");
																
						}else{			
							
							//Lanza mensaje de pantalla
							if (muestraNoOK){
								muestraToast(activity, item.getJSONObject("response").getString("message"));		
							}
							
						
						}
					
					}
					
				} catch (JSONException e) {
								
					e.printStackTrace();
					Log.e(TAG, "Error in postTOjsonCodeIgniter " + e.toString());
				}
				
				return arrayData;
								
		}
	
	
	/**
	 * 
	 * @Return null si no hay conexion o si no hay datos en el response
	 * 
	 */	
	public static JSONArray postTOjsonCodeIgniter(Activity activity, String url, ArrayList<NameValuePair> datos) {
		
		// This overload always toasts the server message on a non-ok result.
		return postTOjsonCodeIgniter(activity, url, datos, true);
	}

	/**
	 * Funcion principal para recuperar informacion en formato String desde
	 * servidor, por POST
	 */
	private static String postMethod(String url, ArrayList<NameValuePair> datos) {
		

		InputStream rawData = null;
		
		try {
			
			if (cliente == null) {
				cliente = new DefaultHttpClient();
			}
			
			HttpPost httppost = new HttpPost(url);
			// The form body is encoded as UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(datos, "UTF-8"));
			HttpResponse respuesta = cliente.execute(httppost);
			HttpEntity entidad = respuesta.getEntity();
			
			rawData = entidad.getContent();

		} catch (IOException e) {
		
			e.printStackTrace();
			Log.e(TAG, "Error in http connection post: " + e.toString());
			// On an IOException the method returns null rather than an empty string.
			return null;
		
		}
		
		return parserRespuestaToString(rawData);
	}
	

	/**
	 * Funcion principal para recuperar informacion en formato String desde
	 * servidor, por POST, con el DefaultHttpClient compartido clienteCodeIgniter
	 */
	private static String postMethod(String url, ArrayList<NameValuePair> datos, Activity activity) {

		InputStream rawData;
		String respuesta = null;
	
		try {
					
			HttpPost httppost = new HttpPost(url);
			if (datos != null){
				httppost.setEntity(new UrlEncodedFormEntity(datos, "UTF-8"));
			}
				
			if (clienteCodeIgniter != null){
			
				HttpResponse response = clienteCodeIgniter.execute(httppost);	    			
				HttpEntity  entidad = response.getEntity();
				rawData = entidad.getContent();
				respuesta = parserRespuestaToString(rawData);
			
			}else{
				
				clienteCodeIgniter = new DefaultHttpClient();
				HttpResponse response = clienteCodeIgniter.execute(httppost);
				HttpEntity  entidad = response.getEntity();
				rawData = entidad.getContent();
				respuesta = parserRespuestaToString(rawData);
			}
		
		}catch (IOException e) {
			
			e.printStackTrace();
			Log.e(TAG, "Error in http connection post: " + e.toString());		
			return null;
		}
		
		return respuesta;
	}
	
	
	
	/**
	 * 
	 * Metodo que se llama cada vez que se necesita una cookie nueva
	 * Devuelve true si la cookie se ha generado corecctamente
	 */
		
	public static boolean softLogin(Activity activity){
		
		// CookieSyncManager needs createInstance before it is used. The login data comes from the
		// "Prueba" preferences written by enviarParametrosPreferencias. Any exception during the
		// login yields false.
		CookieSyncManager.createInstance(activity);
		CPreferencias  cp_params = new CPreferencias(activity,"Prueba");
		SoftLog generar = new SoftLog(activity, cp_params.getString("correo"),cp_params.getString("appid"),cp_params.getString("application"),
				cp_params.getString("idGoogle"),cp_params.getString("url"));
		boolean respuesta = false; 
		
		try{
			
			respuesta = generar.enviarCookie();
		
		}catch (Exception e){
			
			respuesta = false;
			
		}
		
		return respuesta;
	
	}

	
	/**
	 *	FUNCIONES AUXILIARES PARA PARSEAR LOS RESULTADOS OBTENIDOS DESDE LOS METODOS GET Y POST 
	 */
	
	
	/**
	 * Convertir informacion recibida por el servidor a un String
	 */
	private static String parserRespuestaToString(InputStream rawData) {
		String res = null;
		BufferedReader in = null;
		StringBuilder builder = null;
		
		try {
			if (rawData != null) {
				in = new BufferedReader(new InputStreamReader(rawData,
						"iso-8859-1"), 8);
				builder = new StringBuilder();
				String aux;
				while ((aux = in.readLine()) != null) {
					builder.append(aux);
				}
				res = builder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Error in parser of responsse to HTTP get/post: " + e.toString());
			
			res = null;
		}
		
		return res;
	}

	/**
	 * Establece los datos de una url en modo GET
	 */
	private static String parseaURL(String URL, ArrayList<NameValuePair> datos) {
		
		// Names and values are appended as given, so callers must pass URL-safe text. The result
		// always ends in '?' or '&', and an empty list gives "url?".
		String url = URL + "?";
		for (int i = 0; i < datos.size(); i++) {
			url += datos.get(i).getName().toString() + "="
					+ datos.get(i).getValue().toString() + "&";
		}
		return url;
	}

	
	/**
	 * Funcion para llamar a un WS que responde descargando un fichero
	 * y devolviendo true si todo ha ido bien
	 * primer parametro-> URL sin parametros
	 * segundo parametro -> ArrayList con datos que se anaden a la URL
	 * tercer parametro -> ruta donde se quiere guardar el fichero
	 */
	public static boolean callWSPostDownloadFile (String URL, ArrayList<NameValuePair> datos, String pathFichero) {
				
		URL url = null;
				
		try {
			
			// With null datos the URL is used unchanged.
			if (datos != null) {
				URL = parseaURL(URL, datos);
			}
		
			url = new URL(URL);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			conexion.getContentLength();
			InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
			OutputStream outputStream = null;
			try {
			outputStream = new FileOutputStream(pathFichero);
			byte data[] = new byte[1024];
			int count;
			
		// The body is copied in chunks of up to 1024 bytes until read returns -1.
		while ((count = inputStream.read(data)) != -1) {
				
				outputStream.write(data, 0, count);
						
			}
				
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			} finally {
				cerrar(outputStream);
				cerrar(inputStream);
			}
		
		} catch (IOException e) {
			
			e.printStackTrace();
			return false;		
		}
				
		return true;
	}
	
	private static void cerrar(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "Error closing stream " + e.toString());
			}
		}
	}

	/**
	 * Metodo que a traves de un mensaje y una activity saca por pantalla exitosamente el texto que se le manda
	 */
	private static void muestraToast(Activity activity, String mensaje) {	
			
		final String msgPantalla = mensaje;
			
		if (activity !=null){		
			
			// A Toast must be shown on the UI thread. Background callers such as doInBackground
			// rely on this post. A null activity shows nothing.
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					Toast.makeText(activity.getApplicationContext(), msgPantalla, Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}
	
	/**
	 * Funcion para el envio de ficheros al WS
	 * Devuelve aauque no tiene mucho sentido, la respuesta
	 * Parametro primero URL al que se envia, segundo MultipartEntity con datos a enviar
	 */
	public static String sendFileByPost (String URL, MultipartEntity datos){
		
		String res = null;
		InputStream rawData;
		
		try {
			
			//Asignacion de timepo 
			HttpParams httpParams = new BasicHttpParams();
			// The connection timeout is 30 s. A socket timeout of 0 waits for data without limit.
			// These params only apply when this call is the one that creates cliente.
			int timeOut = 30000; //Milisegundos
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
			int socketTimeOut = 0; 
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeOut);
			
			//Enviando el fichero
			if (cliente == null) {
				cliente = new DefaultHttpClient(httpParams);
			}
			
			HttpPost httppost = new HttpPost(URL);
			httppost.setEntity(datos);
			HttpResponse respuesta = cliente.execute(httppost);
			HttpEntity entidad = respuesta.getEntity();
			
			rawData = entidad.getContent();

		} catch (IOException e) {
		
			e.printStackTrace();
			Log.e(TAG, "Error in sendFileByPost: " + e.toString());
			return null;		
		}
		
		res = parserRespuestaToString(rawData);
		
		return res;
	}
		
	/**
	 * Funcion a la que se le pasan los parametros a escribir en el memoria del cel.
	 * Se guardan bajo el id "Prueba"
	 * 
	 */
	public static void enviarParametrosPreferencias(Activity activity_param, String correo, String appid, String application, String idGoogle, String url) {
		
		// softLogin reads these keys back from the same "Prueba" preferences.
		CPreferencias  cp_params = new CPreferencias(activity_param,"Prueba");
		
		cp_params.setString("correo", correo);
		cp_params.setString("appid", appid);
		cp_params.setString("application", application);
		cp_params.setString("idGoogle", idGoogle);
		cp_params.setString("url", url);
	
		}

	/**
	 * 
	 * Metodo que se llama en casos especiales en donde no se realiza un softLog previo, por no tener un boton al user, o por no generarse
	 * previamente una cookie
	 * 
	 */
	public static void generarCookieThreadSinCookie(final Activity activity, final String nombreClase, final String nombreMetodo, final Object objeto) {
			
		// This creates clienteCodeIgniter without a login, then invokes the named method. Once a
		// client exists, later calls just invoke it.
		Thread runner = new Thread(new Runnable() {
			    public void run() {
			    	
			    	
					if (clienteCodeIgniter == null){
						
						// prepare() gives the thread a Looper so the invoked method can create
						// handlers. Looper.loop() then keeps the thread alive until that looper is
						// quit.
						Looper.prepare();				
				    	clienteCodeIgniter = new DefaultHttpClient();
				    	
				    	CPreferencias  cp_params = new CPreferencias(activity,"Prueba");
						Log.v("CallsWebServices, nombreClase", nombreClase);
										 	
				    	if (cp_params.getString("correo") != null){
				    		
				    		chequeaClase(nombreClase, nombreMetodo, objeto);
				    		
				    	}else{
				    		chequeaClase(nombreClase, nombreMetodo, objeto);
				    	}
				    	
				    	Looper.loop();
				    	
					}else{
						
						chequeaClase(nombreClase, nombreMetodo, objeto);
						
					}			       
			    }
		});
			
		runner.start();
				
	}
	
	/**
	 * 
	 * Metodo que se llama cada vez que se necesita una cookie nueva; si hay correo guardado
	 * hace softLogin y solo si la cookie se genera llama al metodo indicado
	 * 
	 */
		
	public static void generarCookieThread(final Activity activity, final String nombreClase, final String nombreMetodo, final Object objeto) {
		
		Thread runner = new Thread(new Runnable() {
		    public void run() {
		    	
				// Login happens only the first time, when no client exists. With a stored correo
				// the method runs only if softLogin returns true. Without correo it runs directly.
				// Later calls skip the login once it has succeeded.
				if (clienteCodeIgniter == null){
					
					Looper.prepare();				
			    	
			    	clienteCodeIgniter = new DefaultHttpClient();
			    	
			    	CPreferencias  cp_params = new CPreferencias(activity, "Prueba");
					Log.v("CallsWebServices, nombreClase", nombreClase);
									    		
			    	if (cp_params.getString("correo") != null){
			    		
			    		boolean cookie = softLogin(activity);
			    		
			    		if (cookie){
			    			//cuando genera la cookie continuamos con la generacon del metodo instanciado anteriormente
			    			chequeaClase(nombreClase, nombreMetodo, objeto);
			    		} else {
			    			clienteCodeIgniter = null;
			    			return;
			    		}
			       		
			    	}else{
			    		chequeaClase(nombreClase, nombreMetodo, objeto);
			    	}
			    	
			    	Looper.loop();
			    	
				}else{
					
					chequeaClase(nombreClase, nombreMetodo, objeto);
					
				}
				
		       }
			 });   
			runner.start();
	
	}

	/**
	 * Metodo que se llama desde los generarCookie
	 * @param nombreClase
	 * @param nombreMetodo
	 * @param objeto 
	 * 
	 */
	private static void chequeaClase(String nombreClase, String nombreMetodo, Object objeto) {
		// This looks up a no-argument method declared by exactly that class, excluding inherited
		// ones, and invokes it on objeto. A static method accepts a null objeto. Failures are only
		// printed, and the caller is not told.
		try {		
			
			Class<?> clase = Class.forName(nombreClase);
			Method method = clase.getDeclaredMethod(nombreMetodo);			
			method.invoke(objeto);
			
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
				
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
				
		} catch (InvocationTargetException e) {
			
			e.printStackTrace();
				
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
				
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
			
		}
	}
	
}
