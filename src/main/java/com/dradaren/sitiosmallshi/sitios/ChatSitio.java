/*
 * Chat screen between the signed-in user and one site, backed by a local SQLite table chatienda
 * and a remote service. onCreate reads the site id, title and image from the intent extras and the
 * user id from preferences. It then loads stored messages in both directions into the list, and
 * afterwards fetches new messages from the site. Sending saves the text locally and shows it at
 * once, then requests a cookie, naming enviarChat as the method to run, and EnviarChat posts the
 * text. A "NotiChat" broadcast triggers another fetch of new messages, which are stored locally
 * and appended to the list. mensajesDescagados is shared by the loading and fetching tasks.
 */
package com.dradaren.sitiosmallshi.sitios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.DiscussArrayAdapter;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.OneComment;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Mensaje;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSitio extends Activity {
	private EditText editText1;
	private ListView lv;
	Button enviar;
	private DiscussArrayAdapter adapter;
	Utils acceso = new Utils();
	ArrayList<Mensaje> mensajesDescagados;
	/**
	 * Static so dameIdSitio can return it without an instance; each onCreate overwrites it through
	 * obtener_bundle.
	 */
	static String  id_sitio;
	String id_usuario,imagen,titulo;
	CPreferencias cp;
	BroadcastReceiver objBroadcast;
    EncabezadoSmallshi encabezado;
    RelativeLayout arriba;
	DatabaseHelper helper;
	private SQLiteDatabase database;
	Context context;
	/**
	 * Holds the text read at click time. EnviarChat reads this field on a background thread after
	 * the EditText has already been cleared.
	 */
	String textico;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {

	  super.onCreate(savedInstanceState);
		 setContentView(R.layout.sitiosmallshi_chatsitio);
		Utils.datosDelHost(this);
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
	 	// obtener_bundle must run before rellenar_cuadros, which reads imagen. declarar_variables
	 	// must run before rellenar_cuadros and escuchadores, which use the list, button and header
	 	// it finds.
	 	obtener_bundle();
		declarar_variables();
	 	rellenar_cuadros();
	 	escuchadores();
	 	recibir_eventos();
	 	// Created before TraerMensajes starts, because its doInBackground appends to this list.
	 	mensajesDescagados=new ArrayList<Mensaje>();
	  	TraerMensajes cargar_bd=new TraerMensajes();
	 	cargar_bd.execute();		
		
		// Conseguir el primer elemento visible
		int firstVisibleItem = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
				
		String sitio= cp.getString(MisPreferencias.NOMBRE_SITIO);	
	
		
		encabezado.titulo.setText(getString(R.string.chat) + " de "+sitio );
	}
	public void declarar_variables(){
		lv=(ListView)findViewById(R.id.listView1);		
		enviar=(Button)findViewById(R.id.enviar);
		editText1=(EditText)findViewById(R.id.editText1);
		arriba=(RelativeLayout)findViewById(R.id.arriba);
		encabezado=(EncabezadoSmallshi)findViewById(R.id.encabezado);
	}
	
	public void obtener_bundle(){
		Bundle bundle = getIntent().getExtras();
	 	// The launching intent must carry extras, and imagen must be non-null, since
	 	// rellenar_cuadros calls equalsIgnoreCase on it.
	 	id_sitio=bundle.getString("id_sitio");
	 	titulo=bundle.getString("titulo");
	 	imagen=bundle.getString("imagen");

	}
	public void recibir_eventos(){
		objBroadcast = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(acceso.ComprobarConexion(ChatSitio.this)){
				MensajesNuevos mensajes=new MensajesNuevos();
				mensajes.execute();
			}else{		            
				acceso.mostrarMensaje(ChatSitio.this, "comprobar_conexion");
			}
			         		         
		}
	};		
	// Every "NotiChat" broadcast triggers a fetch of new messages while the receiver is
	// registered: from here to onStop, and again from each onRestart.
	registerReceiver(objBroadcast, new IntentFilter("NotiChat"));
	}
	public void escuchadores(){
		
		
		
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//Vuelve al menu principal
	        	finish();
			}
		});
		
		enviar.setOnClickListener(new View.OnClickListener() {		
			
						@Override
						public void onClick(View v) {	
							
							textico=editText1.getText().toString();
							// matches("") is true only for the empty string, so text made only of
							// spaces is still sent.
							if(textico.matches("")){
								acceso.mostrarMensaje(context, "chat_vacio");								
							}else{
								if(acceso.ComprobarConexion(context)){
									// The message is saved and shown before the network send is
									// attempted. It stays in the list and the table whatever the
									// send's outcome.
									cosasEnviarChat();
									CallsWebServices.generarCookieThread(ChatSitio.this, "com.dradaren.sitiosmallshi.sitios.ChatSitio","enviarChat", ChatSitio.this);
									
								}else{
									acceso.mostrarMensaje(ChatSitio.this, "comprobar_conexion");
								}
								
							}
							// The field is cleared on every click, including the empty and offline
							// cases.
							editText1.setText("");
							
							getWindow().setSoftInputMode(
								      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
					});
	}	
	
	/**
	 * Its name is the string passed to generarCookieThread in the send listener.
	 */
	public void enviarChat(){
		EnviarChat enviar=new EnviarChat();
		enviar.execute();;	
	}
	
	
	
	@SuppressLint("SimpleDateFormat")
	private class EnviarChat extends AsyncTask <Void, Void, JSONArray>{
		Boolean ok;
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
	      protected JSONArray doInBackground(Void... params) {
	    	  JSONArray json=null;
	    	  ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
	    	  // Sent as author = user and recipient = site. Any exception leaves json null, which
	    	  // onPostExecute treats as a failure.
	    	  data.add(new BasicNameValuePair("idpara", id_sitio));
	    	  data.add(new BasicNameValuePair("idautor", id_usuario));
	    	  data.add(new BasicNameValuePair("msg",textico));
				
	    	  try {
	    		  CallsWebServices.getInstance();
	    		  json=CallsWebServices.postTOjsonCodeIgniter(ChatSitio.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.urlCodeIgniter +"/business/putMensaje",data);
			} catch (Exception e) {
				
			}
	    	
			return json;
	    }
	    		
		@Override
		protected void onPostExecute(JSONArray resultado) {
	
		
		if(resultado!=null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
			// Scrolls to the last row, the one that cosasEnviarChat added.
			lv.setSelection(adapter.getCount() - 1);
		}else{
			// Not sent (no connection, an unreadable answer, or a refusal whose message
			// postTOjsonCodeIgniter has shown): the user is told.
			acceso.mostrarMensaje(ChatSitio.this, "error");
		}
		}
}
	protected void cosasEnviarChat(){
		Date date = new Date();
    	Date now = new Date();
    	// The stored timestamp uses yyyy-MM-dd HH:mm:ss, the pattern comparar_fecha parses. The
    	// row added below shows only HH:mm, e.g. "09:05".
    	SimpleDateFormat formatoDeTexto = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    	String fecha=formatoDeTexto.format(now);
    	guardar_chat_tienda(id_sitio,id_usuario,editText1.getText().toString(),fecha,context);
    	Calendar cal1 = Calendar.getInstance();
        	date = cal1.getTime();
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("HH:mm");
		String formattedDate = formatoDelTexto.format(date);
		adapter.add(new OneComment(false,editText1.getText().toString(), "You",formattedDate));

	}
	
	
	
	private class TraerMensajes extends AsyncTask <Context, Void, ArrayList<Mensaje>>{
		
		
		@Override
		protected void onPreExecute() {
			
			
		}
		
		
		@Override
	      protected ArrayList<Mensaje> doInBackground(Context... params) {
			
			 // Bound parameters match both directions of the conversation. Columns 1 to 4 of each
			 // row are read as author, recipient, text and timestamp.
			 DatabaseHelper helper= new DatabaseHelper(context);			
			 database = helper.getWritableDatabase();
			 
			 String sql = "SELECT * FROM chatienda WHERE (idautor= ? AND idpara= ?) OR (idautor= ? AND idpara= ?)";
			 Cursor c =  database.rawQuery(sql, new String[]{id_usuario, id_sitio, id_sitio, id_usuario});
 
			 
			 if (c.moveToFirst()) {	
	 				 Mensaje msj;
	 				do {
	 					msj= new Mensaje();
	 					msj.setIdautor(c.getString(1));
	 					msj.setIdpara(c.getString(2));
	 					msj.setMessage(c.getString(3));
	 					// The stored timestamp is turned into a display label: HH:mm for today,
	 					// otherwise the full text.
	 					msj.setFecha(comparar_fecha(c.getString(4)));
	 					mensajesDescagados.add(msj);
	 		 		} while(c.moveToNext());
	 			database.close();	
			 }		 
		     // Returns the shared list itself, which MensajesNuevos later appends to.
		     return mensajesDescagados; 
	      }
	    		 
		 
@Override
protected void onPostExecute(ArrayList<Mensaje> item_re) {
	
	if(item_re!=null){

		rellenar_lista(item_re);	
	}
	
	// Traemos mensajes nuevos
	if(acceso.ComprobarConexion(ChatSitio.this)){
		MensajesNuevos mensajes=new MensajesNuevos();
		mensajes.execute();
	}else{		            
		acceso.mostrarMensaje(ChatSitio.this, "comprobar_conexion");
	}
	
	
}



}

	
	
	public void rellenar_cuadros(){
	    context=this;
		
		adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.sitiosmallshi_fila_amigo);		
		context=this;
		
		lv.setAdapter(adapter);

		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
	
		
		if(!imagen.equalsIgnoreCase("no")){
		}
	}
	
	/**
	 * Each message goes to exactly one branch: own messages get true and "You", all others get
	 * false and "Otro".
	 */
	void rellenar_lista(ArrayList<Mensaje> msj_viene){		
		
		for(Mensaje n:msj_viene){
		if(n.getIdautor().equals(id_usuario)){
			adapter.add(new OneComment(true,n.getMessage(), "You",n.getFecha()));
		}	
		if(!n.getIdautor().equals(id_usuario)){
			adapter.add(new OneComment(false,n.getMessage(), "Otro",n.getFecha()));
		}	
		}
		lv.setSelection(adapter.getCount() - 1);
			
	}
	private void scrollMyListViewToBottom() {
		
	    // Posting defers the scroll until the list has processed its pending layout.
	    lv.post(new Runnable() {
	        @Override
	        public void run() {   	
	            lv.smoothScrollToPosition(adapter.getCount() - 1);
	            
	        }
	    });
	}
	
	
	private class MensajesNuevos extends AsyncTask <Void, Void, ArrayList<Mensaje>>{
		
		ArrayList<Mensaje> mensaje_nuevo;
		
		@Override
		protected void onPreExecute() {
			
			
		}
		
		
		@Override
	      protected ArrayList<Mensaje> doInBackground(Void... params) {
	    	  
	    	  ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
	    	  // The direction is reversed from sending: this asks for messages written by the site
	    	  // to the user.
	    	  data.add(new BasicNameValuePair("idpara", id_usuario));
	    	  data.add(new BasicNameValuePair("idautor", id_sitio));
	    	  
			CallsWebServices.getInstance();
			String res=CallsWebServices.getToStringWhithData(
					cp.getString(MisPreferencias.URLEncabezado)+ Enumerados.IpPcSmallshiRestaurante+"chat/mismsg.php",data);
			 
			 Log.v("ChatSitio,res", res);
	          mensaje_nuevo= new ArrayList<Mensaje>();
	         mensaje_nuevo.clear();
		
	         
		try {
	    	
	    	// The reply must be an object with a "tuplas" array whose items carry idautor, idpara,
	    	// mensaje and fecha. On any failure the messages parsed so far, possibly none, are
	    	// returned.
	    	JSONObject jsonResponse = new JSONObject(res);  
	    	
	    	  JSONArray tuplas = jsonResponse.getJSONArray("tuplas");
	    	  for (int i = 0; i < tuplas.length(); i++) {
	              HashMap<String, String> map = new HashMap<String, String>();
	              JSONObject e = tuplas.getJSONObject(i);
	              Mensaje msj= new  Mensaje ();
	              	            	  
	  		  			msj.setIdautor(e.getString("idautor"));  
	  		  			msj.setIdpara(e.getString("idpara")); 
	  		  			msj.setMessage(e.getString("mensaje")); 
	  		  			msj.setFecha(e.getString("fecha")); 
	              
	  		  		mensaje_nuevo.add(msj);
	                          
	          }	    	  
	    	     	   
		} catch (Exception e) { 
    		
    	}
		   Log.d("Tamanio de dentro", String.valueOf(mensaje_nuevo.size()));
	
	     return mensaje_nuevo; 
	      }

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onPostExecute(ArrayList<Mensaje> respuesta) {
		
		 Log.d("Tamanio de va", String.valueOf(respuesta.size()));

		acceso.OcultarTeclado(context, editText1);
			if(respuesta!=null&&respuesta.size()>0){
							for(Mensaje n:respuesta){
								mensajesDescagados.add(n);
		                		Calendar cal1 = Calendar.getInstance();
		                    	Date date= cal1.getTime();
		                		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                		String formattedDate = formatoDelTexto.format(date);
		                		// Each new message is stored with author = site and recipient =
		                		// user, using the local receive time rather than the server's
		                		// fecha. Its label is therefore today's HH:mm, e.g. "14:07".
		                		guardar_chat_tienda(id_usuario,id_sitio,n.getMessage(),formattedDate,context);
		                		String guardar=comparar_fecha(formattedDate);
		                		adapter.add(new OneComment(true,n.getMessage(), "Otro",guardar));
							}
							lv.setSelection(adapter.getCount() - 1);
				}	
				
	}
	}
	
	public void onDestroyView() {
	}

	@Override
	public void onResume() {
	 	super.onResume();      	
	}
	
	@Override
	public void onPause() {
		super.onPause();	
	}
		
	@Override
	public void onRestart() {
		super.onRestart();
		// Re-registers after each restart, because onStop unregisters the receiver.
		registerReceiver(objBroadcast, new IntentFilter("NotiChat"));
	}
		
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in recibir_eventos or onRestart.
		unregisterReceiver(objBroadcast);
		onDestroy();
		onDestroyView();
		 
	}
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}
	
	@SuppressLint("SimpleDateFormat")
	public String comparar_fecha(String fecha_param) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		String retorno = "";
		try {
			Date fecha = formatoDelTexto.parse(fecha_param);
			Date fechaActual = new Date();
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(fecha);
			cal2.setTime(fechaActual);
			
			// Condición para mostrar SOLO la hora y minutos de hoy
			boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
					cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
			
			if (sameDay) { // Si es hoy se muestra solo la hora
				String aux = String.valueOf(cal1.get(Calendar.HOUR_OF_DAY));
				if (aux.length() == 1)
					aux = "0" + aux;
				String aux2 = String.valueOf(cal1.get(Calendar.MINUTE));
				if (aux2.length() == 1)
					aux2 = "0" + aux2;
				retorno = aux + ":" + aux2;
			} else {
				retorno = fecha_param;
			}
		
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return retorno;
	}
	
	public void guardar_chat_tienda(String idautor,String idpara,String message,String fecha, Context context){

		 // Each call opens a new helper, inserts the four values as bound parameters and closes
		 // the database again.
		 helper= new DatabaseHelper(context);
		 database = helper.getWritableDatabase();
		 database.execSQL("INSERT INTO chatienda (idautor,idpara,message,fecha)"
		 		+ "  Values (?, ?, ?, ?);", new Object[]{idautor, idpara, message, fecha});
		 database.close();	 
	}
	
	/**
	 * Gives the site id from the last onCreate, or null before any.
	 */
	public static String dameIdSitio(){
		return id_sitio;	
	}
	
	
}
