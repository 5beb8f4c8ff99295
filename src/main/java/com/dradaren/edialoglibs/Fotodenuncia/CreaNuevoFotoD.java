/*
 * Collects one image (from the camera or the gallery), an address (typed, or returned by
 * MapaRetornarDireccion) and a description, then uploads them to the server as a multipart POST
 * under the category passed in by the launching screen. onCreate reads the server base address and
 * idCate, looks up the views, attaches the listeners and then recolours the screen for
 * municipality ids "21" and "20". Picked images come back through onActivityResult to cargaIMG,
 * which fills the shared bitmap field and the newImg flag. validarCampos checks these before
 * CreaFotoDemuncia reads the same bitmap and text fields on a background thread. A reply that
 * parses as an integer closes the screen.
 */
package com.dradaren.edialoglibs.Fotodenuncia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MapaRetornarDireccion;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.herramientasImagenes.CReferencias;
import com.dradaren.utils.herramientasImagenes.UtilsImagenes;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.WeakHashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class CreaNuevoFotoD extends Activity{

	private String TAG = "Clase Crear Nueva FotoDenuncia" ; 
	private EncabezadoSmallshi encabezado;
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell which screen
	 * answered.
	 */
	protected static final int CAMERA = 0;
	protected static final int GALLERY = 1;
	protected static final int MAPA = 2;
	private TextView tv_aniadirIMG;
	private TextView tv_direccion;
	private EditText et_direccion;
	private TextView tv_descripcion;
	private EditText et_descripcion;
	private Button btn_mapa;
	private Button btn_publicar;
	private Intent pictureActionIntent = null;
	private ImageView img_denuncia;
	/**
	 * Becomes true only when cargaIMG ends with a non-null bitmap; validarCampos refuses to upload
	 * until then.
	 */
	private boolean newImg = false;
	private TextView mensaje3;
	private TextView textolugar;
	/**
	 * Holds the last loaded image, already rotated to its EXIF orientation; the upload task
	 * compresses this same object.
	 */
	private Bitmap bitmap ;
	/**
	 * Base address read from preferences; the upload URL is this prefix followed by
	 * URLs.URL_creaFotodenuncia.
	 */
	private String IP_Participa;
	private CPreferencias pref;
	/**
	 * Category id from the launching intent, sent as the "idcate" part.
	 */
	private int idCate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_crea_nuevo_foto_d);
		
		pref = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		
		this.IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
		// The launching intent must carry extras, as DetalleCategoriaFotoD does; a missing
		// "idCate" key reads as 0.
		idCate = this.getIntent().getExtras().getInt("idCate");
		
		// Views must be looked up before escuchadore and the recolouring below, which both
		// dereference these fields.
		definirVariables();
		
		escuchadore();
		
		CPreferencias cp= new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		
		// Only ids "21" and "20" change colours; any other id keeps the layout's colours.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
		mensaje3.setTextColor(getResources().getColor(R.color.verde_quilicura));
		textolugar.setTextColor(getResources().getColor(R.color.verde_quilicura));
		btn_publicar.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
		encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
		encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			mensaje3.setTextColor(getResources().getColor(R.color.azul_cohesal));
			textolugar.setTextColor(getResources().getColor(R.color.azul_cohesal));
			btn_publicar.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
			}
		
	}
	
	private void definirVariables() {
		
		TipoLetra fuente = new TipoLetra();
		
		// ** IMAGEN DENUNCIA
		img_denuncia = (ImageView)findViewById(R.id.img_denuncia);
		// The view with id titulo also opens the image dialog, so a tap on it or on the image does
		// the same thing.
		tv_aniadirIMG = (TextView)findViewById(R.id.titulo);
		mensaje3 =(TextView)findViewById(R.id.mensaje3);
		textolugar = (TextView)findViewById(R.id.textolugar);
		
		tv_aniadirIMG.setTypeface(fuente.sansation_bold(this));
		
		// ** DIRECCION
		tv_direccion = (TextView)findViewById(R.id.textolugar);
		tv_direccion.setTypeface(fuente.sansation_bold(this));
		et_direccion = (EditText)findViewById(R.id.direccion);
		et_direccion.setTypeface(fuente.sansation_bold(this));
		
		// ** DESCRIPCION 
		tv_descripcion = (TextView)findViewById(R.id.mensaje3);
		tv_descripcion.setTypeface(fuente.sansation_bold(this));
		et_descripcion = (EditText)findViewById(R.id.invoerTekst);
		et_descripcion.setTypeface(fuente.sansation_bold(this));
		
		// ** BOTONES
		btn_mapa = (Button)findViewById(R.id.botonmapa);
		btn_publicar = (Button)findViewById(R.id.btn_enviar);
		btn_publicar.setTypeface(fuente.sansation_bold(this));
		
		// ** ENCABEZADO
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezadoSmallshi1);
		CPreferencias cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		// Municipality "21" gets the FotoAyuda title; every other id gets FotoDenuncia.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
		encabezado.titulo.setText("Nueva FotoAyuda");
		}else{
		encabezado.titulo.setText("Nueva FotoDenuncia");	
		}
	}

	private void escuchadore() {
		
		// ** IMAGEN DENUNCIA
		img_denuncia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDialog();
			}
		});
		tv_aniadirIMG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDialog();
			}
		});
		
		// ** DIRECCION
		btn_mapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goMapa = new Intent(CreaNuevoFotoD.this,MapaRetornarDireccion.class);
				startActivityForResult(goMapa, MAPA);
			}
		});
		
		// ** ENVIAR 
		btn_publicar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed check only shows a toast; no request is sent.
				if (validarCampos()) 
					new CreaFotoDemuncia().execute();
				else 
					Toast.makeText(CreaNuevoFotoD.this, "Debe añadir una imagen, indicar una dirección y una descripción.", Toast.LENGTH_LONG).show();
			}
		});
		
		// ** ENCABEZADO
		this.encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
	}
	
	//VALIDA SI ESTA OK PARA ENVIAR
	protected boolean validarCampos() {
		// Empty text fails the check, but text made only of spaces passes because nothing is
		// trimmed.
		return (newImg && !et_direccion.getText().toString().equals("") && !et_descripcion.getText().toString().equals(""));
	}
	
	//DIALOGO PEDIR SELECCION DE IMAGEN
	private void startDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Selección de imagen");
		myAlertDialog.setMessage("Seleccionar una imagen de la Galería o tomar Nueva Foto.");

		myAlertDialog.setPositiveButton("Galería",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent ii = new Intent(Intent.ACTION_PICK);
						ii.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
						startActivityForResult(ii, GALLERY);
					}
				});

		myAlertDialog.setNegativeButton("Nueva foto",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// No output location is given, so cargaIMG depends on the returned
						// intent's data Uri pointing to a stored image.
						pictureActionIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(pictureActionIntent, CAMERA);
					}
				});
		myAlertDialog.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();

		// Cancelled results are ignored, so a previous image, address and flag stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case (CAMERA):{
				  if (data != null) { 
					  cargaIMG(data);
				  }else{
					  Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show(); 
				  }
				  break;
			}
				  
			case (GALLERY): {
				  if (data != null) { 
					 cargaIMG(data);
				  }else{
					  Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
				  }
				  break;
			 }
			case(MAPA):{
				// The map screen must return a "direccion" extra; that value replaces whatever the
				// user typed.
				et_direccion.setText(data.getStringExtra("direccion"));	
				break;
			}
			}
		}
	}
	
	private void cargaIMG(Intent data){
		String exifOrientation = "";
		WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();
		// Turns the returned content Uri into a file path through the DATA column; if the query
		// gives no cursor, nothing changes.
		Cursor cursor = getContentResolver().query(data.getData(), null, null,null, null);
		if (cursor != null) {
			boolean hayFila = cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// The path is null when the cursor has no row or no DATA column.
			String fileSrc = (hayFila && idx >= 0) ? cursor.getString(idx) : null;
			cursor.close();
			if (fileSrc != null) {
				File fileImg = new File(fileSrc);
				// The bitmap is replaced only when the file exists; otherwise the earlier bitmap,
				// if any, stays and is shown again.
				if (fileImg.exists()) {
					ContentResolver ccontexres = getContentResolver();
					Uri selectedImagen = Uri.fromFile(fileImg);
					getContentResolver().notifyChange(selectedImagen, null);
					bitmap = UtilsImagenes.obtenerBitmapCamara(selectedImagen, ccontexres);
				}
			}				
			
			// If reading EXIF throws, the trace is printed and the image is shown unrotated.
			try {
				if (fileSrc != null && bitmap != null) {
					// getDegree turns the EXIF orientation into degrees; for example, a value that
					// maps to 90 makes the bitmap a copy rotated by 90, while 0 leaves it as it
					// is.
					exifOrientation = new ExifInterface(fileSrc).getAttribute(ExifInterface.TAG_ORIENTATION);
					float degree = UtilsImagenes.getDegree(exifOrientation);
					if (degree != 0) {
						bitmap = UtilsImagenes.createRotatedBitmap(bitmap, degree);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			img_denuncia.setImageBitmap(bitmap);

			CReferencias refreciaIMG = new CReferencias();
			refreciaIMG.RegristrarReferenciaDebilBitmap(bitmap, objReferenciaDebilBitmaps);
			// The flag follows the bitmap, so a failed load after an earlier success keeps the
			// earlier image valid for upload.
			newImg = bitmap != null;
		}
	}
		
	@Override
	public void onBackPressed() {
		salir();
	}
	
	/**
	 * Shared exit for back, the header button and a successful upload; the exit animation is set
	 * after finish so it applies to this screen leaving.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
	
	/**
	 * Crea la denuncia en el servidor <br>
	 *
	 */
	private class CreaFotoDemuncia extends AsyncTask<Void, Void, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progresDialog = null;

		@Override
		protected void onPreExecute() {
			CPreferencias cp= new CPreferencias(CreaNuevoFotoD.this,MisPreferencias.NOMBREPREFERENCIAS);
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			progresDialog = ProgressDialog.show(CreaNuevoFotoD.this, "","Creando FotoAyuda.");
			}else{
			progresDialog = ProgressDialog.show(CreaNuevoFotoD.this, "","Creando FotoDenuncia.");
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			
			// Part names must match what the server reads. Only coment and direccion are built
			// with an explicit UTF-8 charset; the other parts use StringBody's default.
			MultipartEntity dataWS = new MultipartEntity();
			Charset chars = Charset.forName("UTF-8");

            try {
            	//userid,munid,tipo,coment,direccion,idcate, imagen
            	dataWS.addPart("userid", new StringBody(pref.getString(MisPreferencias.ID_USUARIO) ));
            	dataWS.addPart("munid", new StringBody(pref.getString(MisPreferencias.ID_MUNICIPIO) ));
            	// The type is always sent as "1".
            	dataWS.addPart("tipo", new StringBody("1") );
            	dataWS.addPart("coment", new StringBody(et_descripcion.getText().toString(), chars));
            	dataWS.addPart("direccion", new StringBody(et_direccion.getText().toString(), chars));
            	dataWS.addPart("idcate", new StringBody(String.valueOf(idCate)));

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Encodes the bitmap field on the background thread as JPEG at quality 100;
				// validarCampos ensured it was non-null when the button was pressed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] data = bos.toByteArray();

				ByteArrayBody bab = new ByteArrayBody(data, "device.jpg");
				dataWS.addPart("imageFile", bab);
            	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Error al crear estrucutura de datos a mandar al SERVER");
				// "ERROR" does not parse as an integer, so onPostExecute shows the failure toast.
				return "ERROR";
			}
			
			String url = IP_Participa + URLs.URL_creaFotodenuncia;
			
			return CallsWebServices.sendFileByPost(url, dataWS);
		}

		@Override
		protected void onPostExecute(final String respuesta) {

			if (CreaNuevoFotoD.this != null) {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs the Runnable
				// at once.
				CreaNuevoFotoD.this.runOnUiThread(new Runnable() {
					public void run() {
						progresDialog.dismiss();
						Log.v(TAG, "respuesta tramites " + respuesta);
						
						try {
							// Any response that parses as an integer counts as success. Anything
							// else is logged and shown in a toast, the progress dialog is still
							// dismissed, and the user can retry.
							Integer.valueOf(respuesta);
							
							CPreferencias cp= new CPreferencias(CreaNuevoFotoD.this,MisPreferencias.NOMBREPREFERENCIAS);
							if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
								Toast.makeText(CreaNuevoFotoD.this, "FotoAyuda creada correctamente", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(CreaNuevoFotoD.this, "FotoDenuncia creada correctamente", Toast.LENGTH_SHORT).show();
							}
							// Finishing returns to DetalleCategoriaFotoD, whose onActivityResult
							// reloads its list.
							salir();
							
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(TAG, "Error en el parseo de la respuesta de WS al crear fotoD");
							Toast.makeText(CreaNuevoFotoD.this, "No se pudo publicar. Inténtelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
