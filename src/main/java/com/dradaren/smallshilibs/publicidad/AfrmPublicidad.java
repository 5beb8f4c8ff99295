/*
 * Shows one advertisement picked at random from the ads stored in the local SQLite database
 * "FavoritosBD". onCreate binds the views, then EjecutarPublicidad reads every row of the
 * publicidad table, decodes each image blob and remembers the chosen ad's id and link in fields.
 * Tapping the image opens that link in a viewer app. The close button, only when a connection is
 * available, starts RestarPublicidad to post the shown ad's id to the server and then closes the
 * screen. The SurfaceHolder callbacks have empty bodies.
 */
package com.dradaren.smallshilibs.publicidad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Publicidad;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AfrmPublicidad extends Activity  implements SurfaceHolder.Callback
{

	private static String sEtiqueta = "ACTIVIDAD PUBLICIDAD";
	int iBandVolumeOnOff = 0;
	int iBandPlayPause = 0;
	private Button btnCerrarPubli;
	private ImageView imgImagenPubli;
	private MediaPlayer objMediaPlayer;
	/**
	 * Id of the ad chosen in EjecutarPublicidad and sent as idpub by RestarPublicidad; stays null
	 * when the table holds no rows.
	 */
	String idpublicidad_activa;
	Utils objAcceso;
	SQLiteDatabase db;
	/**
	 * Link of the chosen ad; stays null when no ad is shown, so the image click then does nothing.
	 */
	String url;
	Utils acceso=new Utils();
	/**
	 * Column order sets the cursor indices read below: 0 is the id, 1 the image blob and 2 the
	 * link.
	 */
	private static final String[] columnas = new String[] { "idpublicidad", "imagen",
		"enlace", "tipo" };

	
	/**
	 * AsignarElementos must run before EjecutarPublicidad and escuchadores, because both use
	 * imgImagenPubli and btnCerrarPubli and would fail on null views otherwise.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lfrm_publicidad);
		// Obtener los componentes
		AsignarElementos();
	
		EjecutarPublicidad();
		escuchadores();

		getWindow().setFormat(PixelFormat.TRANSPARENT);
	
	}

	private void escuchadores()
	{
		imgImagenPubli.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens a link only when one exists and is non-empty; an ad stored with an empty
				// link is shown but does nothing on tap.
				if(url!=null&&!(url.equalsIgnoreCase("")))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			
			}
		});
		
		
		btnCerrarPubli.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Utils acceso=new Utils();
				//Si hay conexion a internet
				if(acceso.comprobarConexion(AfrmPublicidad.this))
				{
					// The task is started and the screen is finished at once, without waiting, and
					// the task's result is not used.
					RestarPublicidad subir =new RestarPublicidad();
					subir.execute();
					finish();
				}
				else
				{
					// Without a connection the screen stays open and nothing is posted, so the
					// close button only closes the screen once a connection is found.
					acceso.mostrarMensaje(AfrmPublicidad.this,"comprobar_conexion");
				}
				
				
			}
		});
	}

	private void AsignarElementos()
	{
		imgImagenPubli = (ImageView) this.findViewById(R.id.imgPubliImagen);
		btnCerrarPubli = (Button) findViewById(R.id.btnPubliCerrarPublicidad);
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Sets the field to null after release, so a second call does nothing.
	 */
	private void releaseMediaPlayer()
	{
		if (objMediaPlayer != null)
		{
			objMediaPlayer.release();
			objMediaPlayer = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
	
	
	/**
	 * Opens the database on each call and closes it after reading, so the bitmaps are all decoded
	 * before the choice is made.
	 */
	public void EjecutarPublicidad()
	{
	 db=this.openOrCreateDatabase("FavoritosBD", Context.MODE_PRIVATE, null);
	
		ArrayList<Publicidad>listado_publicidad=new ArrayList<Publicidad>();
		Cursor cursor = db.query("publicidad", columnas, null, null, null, null, null); // LOCAl
	
		// On an empty table moveToFirst is false, the list stays empty and no image, id or link is
		// set.
		if (cursor.moveToFirst())
		{
			do
			{
				byte[] mybyte = cursor.getBlob(1);
				Publicidad publi=new Publicidad();
				ByteArrayInputStream imageStream = new ByteArrayInputStream(mybyte);
				// BitmapFactory returns null for bytes it cannot decode, and that null bitmap is
				// stored and may be shown.
				Bitmap theImage = BitmapFactory.decodeStream(imageStream);
				publi.setBitmap(theImage);
				publi.setId(cursor.getString(0));
				publi.setEnlace(cursor.getString(2));
				listado_publicidad.add(publi);
				
			}
			while (cursor.moveToNext());
			
			
		}
		
		cursor.close();
		db.close();
			
		int size=(listado_publicidad.size());
		// The check is needed because Random.nextInt(0) throws.
		if(size>0)
		{
			
			// Elegir una publicidad al azar
			Random r = new Random();
			// Gives an index from 0 to size-1; for example, with 3 stored ads it picks 0, 1 or 2.
			int i1 = r.nextInt(size);
			
			idpublicidad_activa=listado_publicidad.get(i1).getId();
			imgImagenPubli.setImageBitmap(listado_publicidad.get(i1).getBitmap());
			url=listado_publicidad.get(i1).getEnlace();
		}
		
		
	}
	/**
	 * Posts the id of the ad just shown to the server in the background; the reply is kept in res
	 * but not used afterwards.
	 */
	private class RestarPublicidad extends AsyncTask<Void, Void, String> {

		String res;
	
		@Override
		protected void onPreExecute() {    }

		@Override
		protected String doInBackground(Void... params) {

			final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("idpub",idpublicidad_activa));	
			
			try
			{
			
			    CPreferencias cp=new CPreferencias(AfrmPublicidad.this,MisPreferencias.NOMBREPREFERENCIAS);
			    // The address is the stored preference URLEncabezado, then
			    // Enumerados.IpPcSmallshiPanama, then the script path. Its query string ends with
			    // idpub= and no value, so the id travels only as the POST parameter.
			    res=(Dame_JSON.executeHttpPost(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"publicidad/sub_publicidad.php?idpub=",postParameters)).toString();
			}
			catch (Exception e) 
			{
			
			
			}
		
			// Returns null when the request throws, because the empty catch leaves res unset.
			return res;
			
		}

		/**
		 * Ignores the returned string, so neither success nor failure is shown to the user.
		 */
		protected void onPostExecute(final String idpedido) 
		{
		}

	}
}
