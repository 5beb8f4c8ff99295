package com.dradaren.santos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.dradaren.smallshilibs.Portada;
import com.dradaren.smallshilibs.objetos.Notificacion;
import com.dradaren.utils.preferencias.CPreferencias;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Crear_Notificacion {
	Context context;
	
	/**
	 * Constructor de la clase
	 * @param context Contexto de la Activity que llama a esta clase
	 */
	public Crear_Notificacion(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Metodo para crear una notificacion
	 * @param when Fecha en milisegundos
	 * @param datos Informacion adicioonal para mostrar en el intent
	 * @param titulo Titulo de la notificacion
	 * @param tipo Tipo de la notificacion
	 */
	public void createNotification(long when,Intent datos,String titulo,String tipo){
		if (datos.getExtras().getString("avatar")!=null) {
			String avatar= datos.getExtras().getString("avatar");
			Bajar_Imagen descargar=new Bajar_Imagen(datos,when,titulo);
			descargar.execute(avatar);
		}
		else {
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.escudo_panama);
			crearNotificaction(datos, when, titulo, largeIcon);
		}
				
	}
	/**
	 * Metodo para crear la notificacion en el icono del sistema
	 * @param datos Informacion adicioonal para mostrar en el intent
	 * @param when Fecha en milisegundos
	 * @param titulo Titulo de la notificacion
	 * @param largeIcon Imagen del usuario que la crea
	 */
	private void crearNotificaction(Intent datos,long when,String titulo,Bitmap largeIcon)
	{
		Notificacion noti=new Notificacion();
		noti.setTipo(datos.getExtras().getString("tipo"));
		noti.setId(datos.getExtras().getString("id"));
		noti.setMessage(datos.getExtras().getString("message"));
		
		// Recogemos la configuracion de las preferencias
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		
		// Intent para entrar en la aplicacion desde la notificacion
		Intent intent = new Intent(context.getApplicationContext(),Portada.class);
		intent.putExtra("appid","32");
		intent.putExtra("token", cp.getString(MisPreferencias.TOKEN));
		intent.putExtra("idGoogle", cp.getString(MisPreferencias.ID_GOOGLE));
		intent.putExtra("venimos", "notificacion");
		intent.putExtra("idMunicipio", "34");
		intent.putExtra("notificacion", noti);
		intent.putExtra("imagenPortada", R.drawable.lossantos_portada);
		intent.putExtra("url", System.getProperty("servidor", "http://203.0.113.10/"));

	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    // Enviamos un broadcast para actualizar las notificaciones cuando entren en la app
		Intent intent11 = new Intent("ActualizarNotificacion");
		context.sendBroadcast(intent11);
		
		int smalIcon = R.drawable.escudo_panama;
		
	    intent.setData(Uri.parse("content://"+when));
	    
	    // Preparamos la notificacion
	    PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext())
	    .setWhen(when)
	    .setContentText(datos.getExtras().getString("message"))
	    .setContentTitle(titulo)
	    .setSmallIcon(smalIcon)
	    .setAutoCancel(true)
	    .setTicker(titulo)
	    .setLargeIcon(largeIcon)
	    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
	    .setContentIntent(pendingIntent);
	    
	    Notification notification = notificationBuilder.build();
	    notificationManager.notify((int) when, notification);
	}
	/**********************************************************************************************************/
	/****CLASE PARA DESCARGAR LA IMAGEN DEL USUARIO QUE HA REALIZADO LA ACCION*******************************/
	/**********************************************************************************************************/
	private class Bajar_Imagen extends AsyncTask<String, Void, Bitmap>{
		Intent datos;
		long when;
		String titulo;
		/**
		 * Constructor que recoge unos parametros para la creacion de la notificacion
		 * @param datos Intent recibido con los datos de la notificacion
		 * @param when Fecha en milisegundos
		 * @param titulo Titulo de la notificacion
		 */
		public Bajar_Imagen(Intent datos,long when,String titulo){
			this.datos=datos;
			this.when=when;
			this.titulo=titulo;
		}
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream is = null;
			String url = params[0];
			URL myFileUrl = null;
			HttpURLConnection conn = null;
			Bitmap bmImg = null;
			try {
				myFileUrl = new URL(url);
				conn = (HttpURLConnection) myFileUrl.openConnection();	
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				int scale = 3;
				if (options.outHeight > 100 || options.outWidth > 100) {
					scale = (int) Math.pow(2, (int) Math.round(Math.log(400 /(double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
				}
				options.inSampleSize = scale;
				bmImg = BitmapFactory.decodeStream(is, null, options);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
			
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bmImg;
		}
		@Override
		protected void onPostExecute( Bitmap resultado) {			
			crearNotificaction(datos, when, titulo, resultado);			
		}
		
	}
}
