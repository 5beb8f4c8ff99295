/*
 * Static helpers shared by the app: a connectivity check, formatting of second-based timestamps,
 * loading a camera or storage image scaled to at most about 400,000 pixels, rotating images by an
 * orientation code, and registering bitmaps in weak maps. getPosicionActual gives the last known
 * device position, preferring GPS over network.
 */
package com.dradaren.govapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateFormat;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.WeakHashMap;

public class Utils {


    /**
     * Lowercase attachment file extensions, without dots.
     */
    public static String[] filtroAdjuntos = {"pdf", "jpg", "png", "odt", "doc", "xls", "docx", "xlsx"};

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists, is available and is connected;
        // getActiveNetworkInfo is queried again for each test.
        return con.getActiveNetworkInfo() != null && con.getActiveNetworkInfo().isAvailable()
                && con.getActiveNetworkInfo().isConnected();
    }

    public static String obtener_fecha_formato_entero(int fecha){
        // The input is seconds since the epoch; multiplying by 1000L in long avoids int overflow,
        // e.g. 1,500,000,000 seconds times 1000 exceeds the int range.
        Date tiempo = new Date(fecha*1000L);
        return DateFormat.format("EEEE dd MMMM HH:mm", tiempo).toString();
    }

    public static String obtener_fecha_fecha_hora(int fecha){
        Date tiempo = new Date(fecha*1000L);
        return DateFormat.format("dd/MM/yyyy HH:mm", tiempo).toString();
    }


    //captura de foito desde la camara (igual que desde SD)
    public static Bitmap obtenerBitmapCamara(Uri mImageCaptureUri, ContentResolver mContentResolver){
        Bitmap bitmap=null;
        // Target ceiling in pixels for the returned bitmap.
        int maxArea = 400000;
        try{
            InputStream in = mContentResolver.openInputStream(mImageCaptureUri);
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass reads only the dimensions, without allocating pixels; the stream is then
            // closed and opened again for the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            //find optimum sample size
            int scale = 1;

            double nPixeles = o.outWidth*o.outHeight * (1 / Math.pow(scale, 2)) ;

            // Raises scale until the area divided by scale squared fits; e.g. 4000x3000 =
            // 12,000,000 pixels needs 12,000,000/36 ≈ 333,333, so scale ends at 6.
            while(nPixeles > maxArea){
                scale++;
                nPixeles = o.outWidth*o.outHeight * (1 / Math.pow(scale, 2)) ;
            }

            //Open the same stream again and decode bitmap
            in = mContentResolver.openInputStream(mImageCaptureUri);

            if(scale > 1){
                // Stepping back one (6 to 5 in the example) keeps the decoded image larger than
                // the target, so the exact resize below only shrinks it.
                scale--;

                // scale to max possible inSampleSize that still yields an image
                // larger than target
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                Bitmap b = BitmapFactory.decodeStream(in, null, options);

                // resize to desired dimensions
                int height = b.getHeight();
                int width = b.getWidth();

                // Solves x*y = maxArea with x/y equal to the aspect ratio; for 4:3, y =
                // sqrt(400000/1.333) ≈ 547 and x ≈ 730.
                double y = Math.sqrt(maxArea
                        / (((double) width) / height));
                double x = (y / height) * width;

                bitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
                // The intermediate decode is recycled once the scaled copy exists to free its
                // pixel memory.
                b.recycle();
                System.gc();
            }else {

                //decode bitmap
                bitmap = BitmapFactory.decodeStream(in);
            }
            in.close();

            // A stream the decoder cannot read yields null rather than an exception.
            if (bitmap == null)
                return null;
            bitmap.getHeight();

        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Maps orientation codes "6", "3" and "8" to 90, 180 and 270 degrees and anything else to 0; a
     * null argument throws NullPointerException.
     */
    public static float getDegree(String orientation){
        float degree = 0;
        if (orientation.equals("6")) {
            degree = 90;
        } else if (orientation.equals("3")) {
            degree = 180;
        } else if (orientation.equals("8")) {
            degree = 270;
        }
        return degree;
    }

    /**
     * Returns null when the angle is 0, so callers must keep the original bitmap in that case.
     */
    public static Bitmap createRotatedBitmap (Bitmap bm, float angle){
        Bitmap rotatedBitmap = null;
        if (angle!=0){
            Matrix matrix = new Matrix();
            matrix.preRotate(angle);
            rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
                    bm.getWidth(),bm.getHeight(), matrix, true);
        }
        return rotatedBitmap;
    }

    /** registro de Referencias Debiles para el Bitmap, se dejan a merced del 'Gargaje Collector'
     * se adiciona al WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps, etiquetado Local*/
    public static void RegristrarReferenciaDebilBitmap(Bitmap img, WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps)
    {
        // The bitmap is both the key and the weakly held value, so the map entry does not keep it
        // from being collected.
        objReferenciaDebilBitmaps.put(img, new WeakReference<Bitmap>(img));
    }

    /** registro de Referencias Debiles para el BitmapDrawable, se dejan a merced del 'Gargaje Collector'
     * se adiciona al WeakHashMap<BitmapDrawable, WeakReference<BitmapDrawable>> objReferenciaDebilBitmaps, etiquetado Local*/
    public static void RegristrarReferenciaDebilBitmapDrawable(BitmapDrawable img, WeakHashMap<BitmapDrawable, WeakReference<BitmapDrawable>> objReferenciaDebilBitmaps)
    {
        objReferenciaDebilBitmaps.put(img, new WeakReference<BitmapDrawable>(img));
    }

    /**
     * Uses the last known fix only, without requesting a new one, so the result may be stale; null
     * when the location service or both fixes are missing.
     */
    public static LatLng getPosicionActual(Context context){
        LatLng miPosicion = null;
        LocationManager locManager;
        Location loc = null;
        String proveedor_Red = "network";
        String proveedor_GPS = "gps";

        locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager == null)
            miPosicion = null;
        else{
            //primero GPS, si no hay posicion se usa la red
            loc = locManager.getLastKnownLocation(proveedor_GPS);
            if (loc == null)
                loc = locManager.getLastKnownLocation(proveedor_Red);

            if (loc != null)
                miPosicion = new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        return miPosicion;
    }
}
