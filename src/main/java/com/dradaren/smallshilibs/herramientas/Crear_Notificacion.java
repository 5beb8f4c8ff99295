/*
 * Builds and posts a system notification from the extras of an incoming intent; tapping it opens
 * ControlMuro. createNotification picks the large icon: with an "avatar" extra it downloads that
 * image on a background task and builds the notification when the task completes, otherwise it
 * uses the app icon at once. Both paths end in crearNotificaction, which sends an
 * "ActualizarNotificacion" broadcast and posts the notification under an id taken from the when
 * timestamp.
 */
package com.dradaren.smallshilibs.herramientas;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.muro.ControlMuro;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Crear_Notificacion {
	Context context;
	public Crear_Notificacion(Context context) {
		super();
		this.context = context;
	}

	/**
	 * When an avatar is present the context must be an Activity, because it is cast for the
	 * download task; without a connection only a message is shown and no notification is posted.
	 * Titulo serves as both title and ticker.
	 */
	public void createNotification(long when, Intent datos,String Titulo,String Tipo) {  
		if(datos.getExtras().getString("avatar")!=null){
			String url=datos.getExtras().getString("avatar");		
			Utils objAcceso = new Utils();
			if (objAcceso.comprobarConexion(context))
			{	
				Bajar_Imagen descargar=new Bajar_Imagen(datos,when,Titulo,(Activity) context);
				descargar.execute(url);
			}
			else {
				objAcceso.mostrarMensaje(context,"comprobar_conexion");
				
			}

		} else {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icono_smallshi);	
			crearNotificaction(datos, when, Titulo, b);
		}

	}

	private void crearNotificaction(Intent datos, long when, String Titulo,
			Bitmap b) {
		Intent intent1 = new Intent(context.getApplicationContext(), ControlMuro.class);		
		Bundle bundle = new Bundle( );
		// The tap target receives tipo as tipo_notificacion, id as id, and the message text as
		// id2.
		bundle.putString ("tipo_notificacion", datos.getExtras().getString("tipo" ) );
		bundle.putString ("id", datos.getExtras().getString("id" ) );
		bundle.putString ("id2", datos.getExtras().getString("message" ) );																																																	
		intent1.putExtras (bundle);

		intent1.setFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent intent11 = new Intent("ActualizarNotificacion");
		context.sendBroadcast(intent11);
		//Each notification shall be unique
		int icon=R.drawable.icono_smallshi;
		// A distinct data URI per when value makes each intent unequal under PendingIntent
		// matching, so with the same request code 0 and FLAG_CANCEL_CURRENT a new notification
		// does not cancel an older one's intent.
		intent1.setData((Uri.parse("content://" + when)));
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
				intent1, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
		.setWhen(when)
		.setContentText(datos.getExtras().getString("message"))
		.setContentTitle(Titulo)
		.setSmallIcon(icon)
		.setAutoCancel(true)
		.setTicker(Titulo)
		.setLargeIcon(b)
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
		.setContentIntent(pendingNotificationIntent);
		// The id is when cast to int, which keeps its low 32 bits; two notifications share a row
		// only if their when values match in those bits.
		Notification notification = builder.build();
		/*Use when as the ID for the notification so that each is displayed in its
		 own row*/
		manager.notify((int)when, notification);
	}
	private class Bajar_Imagen extends AsyncTask<String, Void,Bitmap> {
		Intent datos;
		long when;
		String Titulo;
		Activity activity;

		
		public Bajar_Imagen(Intent datos, long when, String titulo,
				Activity context) {
			super();
			this.datos = datos;
			this.when = when;
			Titulo = titulo;
			this.activity=context;
		}


		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url=params[0];
			URL myFileUrl = null ;          
			Bitmap bmImg = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				myFileUrl = new URL(url);

				conn= (HttpURLConnection)myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();

				// inSampleSize starts at 3, a third of each dimension, and is recomputed only when
				// the options report a side over 100; the formula rounds log base 2 of (largest
				// side / 400), so a largest side of 1600 gives 2 and scale = 4.
				int scale = 3;
				if (options.outHeight > 100 || options.outWidth > 100) { 
					scale = (int)Math.pow(2, (int) Math.round(Math.log(400 / 
							(double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
				}

				options.inSampleSize = scale; 


				bmImg = BitmapFactory.decodeStream(is,null,options);


			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {

			} finally {
				// The stream and the connection are released on every path, including after a
				// failed download.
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

			// Any failure leaves bmImg null, and the notification is then built with that null as
			// its large icon.
			return bmImg;

		}
		@Override
		protected void onPostExecute(final Bitmap resultado) {

			if (Crear_Notificacion.this != null) {
				// The notification is built through the activity's UI thread with the downloaded
				// bitmap, or with null if the download failed.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						crearNotificaction(datos, when, Titulo, resultado);
					}
				});
			} 
		}
	}
}
