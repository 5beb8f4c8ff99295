/*
 * Second step of creating an experience for a place: the user picks or takes a photo, and the
 * resulting bitmap is handed to the next screen. Tapping the add button opens a context menu. Its
 * two options launch either the camera or the gallery from the host activity. The result is then
 * passed back into fotoCamara or fotoGaleria, which decode the image, correct its orientation from
 * the EXIF tag and navigate. The chosen bitmap is kept in static fields and also pushed to
 * CrearExperienciaFragment, so every instance of this fragment shares the last photo.
 */
package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.herramientasImagenes.Base64;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class CrearExperienciaSitios extends Fragment {

	/*- VARIABLES TOMA O SELECCION DE FOTOS --*/
	private static final int REQUEST_SELECT_PHOTO = 0;
	private static final int REQUEST_CAMERA = 1;
	Context context;
	/**
	 * Static, so the bitmap outlives this fragment instance and is shared by all of them; myBitmap
	 * always ends up pointing at the same object.
	 */
	static Bitmap bitmap_original;

	String photoPath;
	
	static Bitmap myBitmap;
	Button rotar;
	View v;
	RelativeLayout borde,botones,relative_rotar;
	ProgressBar cargar_foto;
	Utils acceso = new Utils();
	String id_usuario, id_sitio, nombre_sitio;
	DatosUsuario datosUsuario;
	TextView textView1, textView2;
	
	Button aceptar;
	String tipo_experiencia;
	FragmentManager fragmentManager;
	@SuppressLint("ValidFragment")
	public CrearExperienciaSitios(){}
	/**
	 * Place id, place name, user data, experience type and fragment manager are carried unchanged
	 * into CrearExperienciaSitiosDos by siguiente(). When the system recreates the fragment
	 * through the no-argument constructor, these fields stay null.
	 */
	public CrearExperienciaSitios(String id_sitio, String nombre_sitio, DatosUsuario datos_usuario,String tipo_experiencia,FragmentManager fragmentManager){
		this.id_sitio=id_sitio;
		this.nombre_sitio=nombre_sitio;
		this.datosUsuario=datos_usuario;
		this.tipo_experiencia=tipo_experiencia;
		this.fragmentManager=fragmentManager;
	}
	CPreferencias cp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.experiencias_crear_experiencia_sitios,container, false);
		context = getActivity();
		// Preferences must be created before declararVariables(), which reads the user id from
		// them.
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		declararVariables();
		escuchadores();
		// Only this preference value switches the add button to the green background; any other
		// value keeps the layout's default.
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			aceptar.setBackgroundResource(R.drawable.foto_anadir_verde);
		}
		return v;
	}
	private void escuchadores(){
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is registered on the button at click time rather than at creation, so a
				// long press does nothing until the first tap.
				registerForContextMenu(aceptar);
				v.showContextMenu();
			}
		});

	}
	private void declararVariables(){
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
		borde=(RelativeLayout)v.findViewById(R.id.borde);
		cargar_foto=(ProgressBar)v.findViewById(R.id.cargar_foto);
		
		rotar=(Button)v.findViewById(R.id.btn_rotar);
		
		textView1=(TextView)v.findViewById(R.id.textView1);
		textView2=(TextView)v.findViewById(R.id.textView2);
		aceptar=(Button)v.findViewById(R.id.aceptar);
		
		
		botones=(RelativeLayout)v.findViewById(R.id.botones);
		
		relative_rotar=(RelativeLayout)v.findViewById(R.id.relative_rotar);
		
		TipoLetra tipo = new TipoLetra();
		textView1.setTypeface(tipo.pacifico(getActivity()));
		textView2.setTypeface(tipo.pacifico(getActivity()));
		
	}
	/*-MENU CONTEXTUAL PARA TOMAR O SELECCIONAR LA FOTO--*/
	@Override
	public void onCreateContextMenu(ContextMenu menu1, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu1, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		inflater.inflate(R.menu.menu_ctx_etiqueta, menu1);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean opcion = true;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int opc = item.getItemId();
		// Camera option: the photo is written to Pic.jpg in external storage. The same Uri is
		// stored in CrearExperienciaFragment first, because the camera result intent is not relied
		// on to carry it back.
		if (opc == R.id.CtxLblOpc1) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
			File photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
			CrearExperienciaFragment.actualizarImageUri(Uri.fromFile(photo));
			// Launched through the activity, not the fragment, so the result arrives in the
			// activity's onActivityResult with the unmodified request code.
			getActivity().startActivityForResult(intent, REQUEST_CAMERA);
		} else if (opc == R.id.CtxLblOpc2) {
			Intent ii = new Intent(Intent.ACTION_PICK);
			ii.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"vnd.android.cursor.dir/image");
			getActivity().startActivityForResult(ii, REQUEST_SELECT_PHOTO);
		} else {
			opcion = false;
		}
		return opcion;
	}
	/* ----------------METODO PARA OBTENER Y PROCESAR LA FOTO SELECCIONADA DE LA GALERIA------- */
	void fotoGaleria(Intent data, Activity activity) {
		 
		//obtener la direccion (path) de la imagen seleccionada
		aceptar.setVisibility(View.VISIBLE);
		// Reads the picked image's file path from column 1 of the returned cursor; if the cursor
		// is empty or the path is null or missing on disk, nothing happens and no navigation
		// occurs.
		Cursor c1 = activity.managedQuery(data.getData(), null, null, null, null);
		if (c1.moveToFirst()) {
			photoPath = c1.getString(1);

			if (photoPath != null) {
				File imgFile = new File(photoPath);
				if (imgFile.exists()) {
				    Uri selectedImagen = Uri.fromFile(imgFile);

				    activity.getContentResolver().notifyChange(selectedImagen, null);
				    ContentResolver ccontexres = activity.getContentResolver();
				    Utils objAcceso = new Utils();
				    // auxbitmap, decoded from the original file, is the bitmap that is finally
				    // rotated and passed on; the duplicated copy below is only used for the size
				    // loop.
				    Bitmap auxbitmap = objAcceso.obtenerBitmapCamara(selectedImagen, ccontexres);
				    FileInputStream fl;
				    File file2 = null;
				    Bitmap nuevoBitmap = null;
					try {
						fl = new FileInputStream(imgFile);
						String direccion_nueva = objAcceso.DuplicarArchivo(fl);
						file2 = new File(direccion_nueva);
						Uri uri2 =  Uri.fromFile(file2);
						activity.getContentResolver().notifyChange(uri2, null);
						ContentResolver conte = activity.getContentResolver();
						nuevoBitmap = objAcceso.obtenerBitmapCamara(uri2, conte);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
						// A failed copy aborts the whole selection with an error toast, before any
						// bitmap is stored or navigation happens.
						return;
					}

				    int MAX_IMAGE_SIZE=819200;
				    // Starts at 103 so the first pass inside the loop compresses at 100, then 97,
				    // 94 and so on, until the JPEG byte length falls below MAX_IMAGE_SIZE.
				    int compressQuality = 93 + 10,streamLenght = MAX_IMAGE_SIZE;
				    FileDescriptor fs = new FileDescriptor();
				    Bitmap bmp;
				    // Comprime la copia bajando la calidad hasta quedar por debajo del tamano maximo
				    while (streamLenght >= MAX_IMAGE_SIZE) {
						ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
						compressQuality -= 3;
						bmp = nuevoBitmap;
						bmp.compress(Bitmap.CompressFormat.JPEG,compressQuality, bmpStream);
						byte[] bmpPicByteArray = bmpStream.toByteArray();
						streamLenght = bmpPicByteArray.length;
						Base64.encodeBytes(bmpPicByteArray);
						try {
							bmpStream.flush();
							bmpStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
					// The temporary copy made by DuplicarArchivo is removed once the size loop
					// ends.
					file2.delete();
				    try {
				        ExifInterface exif =new ExifInterface(selectedImagen.getPath());
				        String exifOrientation =exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				        if(auxbitmap!=null){
				            // A missing EXIF orientation gives 0 degrees, so the bitmap is kept as
				            // is.
				            float degree = getDegree(exifOrientation);
				            if(degree!=0)
				                auxbitmap = createRotatedBitmap(auxbitmap,degree);
				        }
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				    } catch (IOException e) {
				        e.printStackTrace();
				    }
				    bitmap_original = auxbitmap;
				    myBitmap = bitmap_original;
				    CrearExperienciaFragment.actualizarBitmap(myBitmap);
				    siguiente();
				}
			}

		}
	}
	private void siguiente(){
		CrearExperienciaSitiosDos creardos=new CrearExperienciaSitiosDos(id_sitio, nombre_sitio, datosUsuario, tipo_experiencia,myBitmap,fragmentManager);
		Cnavegar objNavegar=new Cnavegar();
		objNavegar.RemplazarFragmentoAnimacion(R.id.contenedor,
				creardos, "CrearExperienciaSitiosDos", fragmentManager, R.anim.transi_vuelta_from, R.anim.transi_vuelta_to);
	}

	void fotoCamara(Uri imageUri2, Activity activity) {
		aceptar.setVisibility(View.VISIBLE);
		Uri selectedImage = imageUri2;
		// photoPath holds the Uri string here, while the gallery path stores a plain file path.
		photoPath = selectedImage.toString();
		activity.getContentResolver().notifyChange(selectedImage, null);
		Bitmap bt;
		ContentResolver cr = activity.getContentResolver();
		try {
			Utils objAcceso = new Utils();
			bt = objAcceso.obtenerBitmapCamara(selectedImage, cr);
/*Codigo para verificar si la imagen necesita ser rotada y la rota*/
		    try {
		        ExifInterface exif =new ExifInterface(imageUri2.getPath());
		        String exifOrientation =exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		        if(bt!=null){
		            float degree = getDegree(exifOrientation);
		            if(degree!=0)
		                bt = createRotatedBitmap(bt,degree);
		        }
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
			// The camera image is also downscaled, which the gallery path does not do. If decoding
			// returned null, cambiar_tamano throws, and the outer catch shows the error toast
			// instead of navigating.
			bitmap_original = cambiar_tamano(bt);
		    myBitmap = bitmap_original;
		    CrearExperienciaFragment.actualizarBitmap(myBitmap);
		    siguiente();
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
			Log.e("Camera", e.toString());
		}
	}
	/**
	 * Always rotates by a fixed 90 degrees clockwise, independent of EXIF data; the output has
	 * width and height swapped.
	 */
	Bitmap rotar_imagen(Bitmap bmp){
	    int w = bmp.getWidth();    
	    int h = bmp.getHeight();    
	    Matrix mtx = new Matrix();    
	    mtx.preRotate(90);   
	    Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
	    return rotatedBMP;
	}
	/**
	 * Maps the EXIF orientation values 6, 3 and 8 to clockwise rotations of 90, 180 and 270
	 * degrees. Any other value, including null, yields 0.
	 */
	public static float getDegree(String exifOrientation){
	    float degree = 0;
	    if("6".equals(exifOrientation))degree = 90;
	    else if("3".equals(exifOrientation))degree = 180;
	    else if("8".equals(exifOrientation))degree = 270;
	    return degree;
	}
	/**
	 * Returns null when degree is 0, so callers only call it after checking for a nonzero angle.
	 */
	public static Bitmap createRotatedBitmap(Bitmap bm, float degree){
	    Bitmap bitmap = null;
	    if(degree != 0){
	        Matrix matrix = new Matrix();       
	        matrix.preRotate(degree);
	        bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	    }
	    return bitmap;
	}
	/**
	 * Clamps each side to at most 600 pixels independently, so the aspect ratio is not preserved.
	 * For example, 1200x800 gives scales 0.5 and 0.75, producing 600x600, while 400x300 stays
	 * 400x300 at scale 1.
	 */
	static Bitmap cambiar_tamano(Bitmap myBitmap){
		int alto = 0, ancho=0;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inSampleSize = 2;
	    int width2 = myBitmap.getWidth();
	    int height2 = myBitmap.getHeight();
	    int size = 600;
    	ancho = width2;
    	alto = height2;
    	if(width2>size)
    		ancho = size;
    	if(height2>size)
    		alto = size;
	    float scaleWidth = ((float) ancho) / width2;
	    float scaleHeight = ((float) alto) / height2;
	    Matrix bMatrix = new Matrix();
	    bMatrix.postScale(scaleWidth, scaleHeight);
	    // Filtering is enabled so the downscaled pixels are interpolated rather than sampled from
	    // the nearest source pixel.
	    Bitmap bitmap2 = Bitmap.createBitmap(myBitmap, 0, 0, width2, height2, bMatrix,true);
	    BitmapDrawable background = new BitmapDrawable(bitmap2);
	    return bitmap2;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
