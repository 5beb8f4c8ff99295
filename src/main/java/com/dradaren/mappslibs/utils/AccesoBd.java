package com.dradaren.mappslibs.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class AccesoBd {
	
	public static String IpPcSmallshiPanama = System.getProperty("servidor", "http://203.0.113.10/");
	public Context context;
	
	/**
	 * True only when there is an active network that reports both connected and available. No
	 * active network gives false.
	 */
	public boolean ComprobarConexion(Context contexto) 
	{

		boolean estado = false;

		ConnectivityManager conMgr =  (ConnectivityManager ) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) 
		{
			estado = true;
		} 
		return estado;

	}
	
	/**
	 * fecha is Unix time in seconds. The cast to long comes before multiplying, because an int
	 * times 1000 overflows above 2147483 seconds.
	 */
	public String obtener_fecha_formato_entero(int fecha) {
		Date time = new Date((long) fecha * 1000);
		return DateFormat.format("EEEE dd MMMM hh:mm", time).toString();
	}
	
	public String obtener_fecha_evento(int fecha) {
		Date time = new Date((long) fecha * 1000);
		return DateFormat.format("dd MMMM yyyy", time).toString();
	}
	
	public String obtener_fecha_sin_hora(int fecha) {
		Date time = new Date((long) fecha * 1000);
		return DateFormat.format("EEEE dd MMMM", time).toString();
	}
	
	public String obtener_fecha_fecha_hora(int fecha) {
		Date time = new Date((long) fecha * 1000);
		return DateFormat.format("dd/MM/yyyy HH:mm", time).toString();
	}
	
	
	/**
	 * The agenda is stored as keys "agenda1" to "agendaN" plus the count "numeroagenda". Each
	 * removal commits on its own, and the count is removed last.
	 */
	public void eliminar_agenda(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(
	   		      "MisPreferencias", Context.MODE_PRIVATE);
    	int numeroagenda = prefs.getInt("numeroagenda", 0);
    	for(int i=1;i<=numeroagenda;i++){
    		prefs.edit().remove("agenda"+String.valueOf(i)).commit();
    	}
    	prefs.edit().remove("numeroagenda").commit();
    }
    
    
    
    /**
     * Adds id_evento as the next numbered entry. Returns false and writes nothing if the id is
     * already stored. With a count of 0 this entry becomes "agenda1".
     */
    public boolean anadir_agenda(int id_evento, Context context){
    	SharedPreferences prefs = context.getSharedPreferences(
	   		      "MisPreferencias", Context.MODE_PRIVATE);
    	int numeroagenda = prefs.getInt("numeroagenda", 0);
    	for(int i=1;i<=numeroagenda;i++){
    		int compare = prefs.getInt("agenda"+String.valueOf(i), 0);
    		if(compare == id_evento){
    			return false;
    		}
    	}
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("agenda"+String.valueOf(numeroagenda+1), id_evento);
    	editor.putInt("numeroagenda", numeroagenda+1);
    	editor.commit(); 
    	return true;
    	
    }
    
    /**
     * Joins stored ids in insertion order with "-", so ids 7 and 12 give "7-12". An empty agenda
     * gives "", and a missing numbered key reads as 0.
     */
    public String leer_agenda(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(
	   		      "MisPreferencias", Context.MODE_PRIVATE);
    	String cadena ="";
    	int numeroagenda = prefs.getInt("numeroagenda", 0);
    	for(int i=1;i<=numeroagenda;i++){
    		if(cadena.equalsIgnoreCase("")){
    			cadena = String.valueOf(prefs.getInt("agenda"+i, 0));
    		}else{
    			cadena = cadena+"-"+String.valueOf(prefs.getInt("agenda"+i, 0));
    		}
    	}
		return cadena;
    }

	
	
	/**
	 * Returns the image decoded to about 400000 pixels at most, keeping its aspect ratio. Returns
	 * null if the stream cannot be opened or read.
	 */
	public Bitmap obtenerBitmapCamara(Uri mUri, ContentResolver mContentResolver){
		//obtener bitmap de la camara o de la galeria
		try
		{
			InputStream is = mContentResolver.openInputStream(mUri);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is closed and reopened because
			// this pass has consumed it.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, bounds);
			is.close();

			int scale = 1; //escala de modificacion de la resolucion
			// Finds the smallest integer scale with width*height/scale² at or below 400000. For
			// 4000x3000 (12,000,000 px), scale 5 gives 480,000 and scale 6 gives 333,333, so scale
			// ends at 6.
			while(true) {//hacer hasta la maxima resolucion
				double tamano = bounds.outWidth * bounds.outHeight * ( 1.0 / (Math.pow(scale, 2))); //resolucion en pixeles
				if(tamano > 400000){//400000 pixeles
					scale++; //cambiar la resolucion
				}else{
					break; //dejar de buscar resolucion adecuada
				}
			}
			
			is = mContentResolver.openInputStream(mUri);
			Bitmap imagen; //definir el bitmap compreso
			if (scale > 1) {//si es mayor a 1 es porque necesita de reduccion
				// Steps back one so the decoded image is still larger than the target, and the
				// exact resize below shrinks it. In the example the sample size becomes 5.
				scale--;
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				imagen = BitmapFactory.decodeStream(is, null, o2);
				// The target size solves x*y = 400000 with x/y equal to the decoded ratio. For
				// 4:3, y = sqrt(400000/1.333) ≈ 547.7 and x ≈ 730.3, giving 730x547.
				int alto = imagen.getHeight();
				int ancho = imagen.getWidth();

				//redimencionar con metodo alternativo para que no se deforme la imagen
				double y = Math.sqrt(400000
						/ (((double) ancho) / alto));
				double x = (y / alto) * ancho;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(imagen, (int) x,
						(int) y, true);

				// The intermediate decode is recycled once the scaled copy exists, to release its
				// pixel memory early.
				imagen.recycle();
				imagen = scaledBitmap;
				System.gc();
			} else { //si es 1 no necesita cambio de resolucion
				imagen = BitmapFactory.decodeStream(is);
			}

			is.close();
			if (imagen == null) {
				return null;
			}
			imagen.getHeight();

			return imagen;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	//hace el recorte de la imagen para ser mostrada segun el ancho y alto que se definan
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
	    // Note the argument order: height comes before width.
	    int sourceWidth = source.getWidth();
	    int sourceHeight = source.getHeight();

	    // Compute the scaling factors to fit the new height and width, respectively. 
	    // To cover the final image, the final scaling will be the bigger 
	    // of these two.
	    float xScale = (float) newWidth / sourceWidth;
	    float yScale = (float) newHeight / sourceHeight;
	    // The larger factor makes the target fully covered; the overflow is centered and clipped.
	    // For 400x200 into 100x100 the scale is 0.5, giving 200x100 with left at -50, so 50 px are
	    // cut on each side.
	    float scale = Math.max(xScale, yScale);

	    // Now get the size of the source bitmap when scaled
	    float scaledWidth = scale * sourceWidth;
	    float scaledHeight = scale * sourceHeight;

	    // Let's find out the upper left coordinates if the scaled bitmap
	    // should be centered in the new size give by the parameters
	    float left = (newWidth - scaledWidth) / 2;
	    float top = (newHeight - scaledHeight) / 2;

	    // The target rectangle for the new, scaled version of the source bitmap will now
	    // be
	    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	    // Finally, we create a new bitmap of the specified size and draw our new,
	    // scaled bitmap onto it.
	    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	    Canvas canvas = new Canvas(dest);
	    canvas.drawBitmap(source, null, targetRect, null);

	    return dest;
	}
	
	
	/**
	 * Always writes to Smallshi/copia.jpg under external storage, replacing any earlier copy.
	 * Returns that path even when copying fails, or "" if the error comes before the path is
	 * built.
	 */
	public String DuplicarArchivo(FileInputStream fileinterno){
		String path = ""; //path de donde se guardo la copia del archivo
		try {
			//path de la carpeta en donde se van a guardar los archivos
			File fDireccion;
			fDireccion = Environment.getExternalStorageDirectory();
			File filedireccion = new File(fDireccion, "/Smallshi");
			// mkdir() returns false when the folder already exists. The result is not checked, so
			// that case carries on.
			filedireccion.mkdir(); //crear directorio
						
			//nombre del archivo
			String sNombre = "copia.jpg";  
			path = Environment.getExternalStorageDirectory().toString();
			path = path+"/Smallshi/"+sNombre;
		
			//abrir flujo hacia el archivo de destino
			FileOutputStream out=new FileOutputStream(new File(filedireccion, sNombre));

			// Copiar los bytes de inicio a fin. 
			byte[] buf = new byte[1024];
			InputStream in = fileinterno;
			int len;
			while ((len = in.read(buf))>0){
				out.write(buf, 0, len);
			}
			out.close();
			return path;
		} catch (Exception e) {
			return path;
		}
	}

	
	public void OcultarTeclado(Context context, EditText et)
	{
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

	    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

}
