package com.dradaren.govapp.Fotodenuncia;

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

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.MapaRetornarDireccion;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form to create a new photo report in the category idCate. Publishing needs an image, an address
 * and a description.
 */
public class CreaNuevoFotoD extends Activity{
	private Button bto_atras, btn_mapa, btn_publicar;
    private TextView tv_tituloVentana, tv_aniadirIMG, tv_direccion, tv_descripcion;
    private EditText et_direccion, et_descripcion;
    private ImageView img_denuncia;
	private PreferenciasUsuario pref;
	private int idCate;
	/**
	 * Set to true only in cargaIMG. validarCampos refuses to publish while it is false.
	 */
	private boolean newImg = false;
	//bitmap para la foto de la fotodenunciaa
	private Bitmap bitmap;
	//for intents
	protected static final int GALLERY = 1, CAMERA = 0, MAPA = 2;
	private Intent pictureActionIntent = null;
	//para el server
	private String IP_Participa;
	//Propieades de clase----------------------------------------------------------------------------
	private String TAG = "Clase Crear Nueva FotoDenuncia";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//para el cambio de pantalla
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.govapps_crea_nuevo_foto_d);
		
		//preferencias
		pref = new PreferenciasUsuario(this);
		IP_Participa = pref.getIP_Participa();
		//se recibe el id de la categoria
		idCate = getIntent().getExtras().getInt("idCate");
        //LLAMADAS A EVENTOS------------------------------------------------------------------
		//instanciar varaibles
		definirVariables();
		//escuchadores de las acciones
		escuchadore();	
	}
	
	private void definirVariables() {
		//DEFINICION DE VARIABLES-------------------------------------------------------------------
		TipoLetra fuente = new TipoLetra(this);						//fuente de texto
				
		//buton ir atras
		bto_atras = (Button) findViewById(R.id.bto_atras);
		//text view que indica el titulo de la ventana
		tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		//Imagen que se seleccionó
		img_denuncia = (ImageView) findViewById(R.id.img_denuncia);
		//Textview de añadir imagen de la denuncia
		tv_aniadirIMG = (TextView) findViewById(R.id.titulo);
		tv_aniadirIMG.setTypeface(fuente.sansation_bold());
		//texto indicativo de la direccion
		tv_direccion = (TextView) findViewById(R.id.textolugar);
		tv_direccion.setTypeface(fuente.sansation_bold());
		//edit text de la direccion del lugar de la denuncia
        et_direccion = (EditText) findViewById(R.id.direccion);
        et_direccion.setTypeface(fuente.sansation_bold());
        //texto indicativo de la descripcion de la denuncia
        tv_descripcion = (TextView) findViewById(R.id.mensaje3);
        tv_descripcion.setTypeface(fuente.sansation_bold());
		//editext de la descripcion de la denuncia
        et_descripcion = (EditText) findViewById(R.id.invoerTekst);
        et_descripcion.setTypeface(fuente.sansation_bold());
		//boton para ubicar la existencia del problem en el mapa
		btn_mapa = (Button) findViewById(R.id.botonmapa);
		//boton para añadir la denuncia a la base
		btn_publicar = (Button) findViewById(R.id.btn_enviar);
		btn_publicar.setTypeface(fuente.sansation_bold());
	}

	private void escuchadore() {
				//regresar a la pantalla anterior
				bto_atras.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						salir();
					}
				});
				/*
				 * Para añadir una imagen a la foto
				 */
				img_denuncia.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startDialog();
					}
				});
				//Para cuando se hace click sobre el texto de añadir imagen
				tv_aniadirIMG.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startDialog();
					}
				});	
				//boton para ver en el mapa el lugar de la denuncia
				btn_mapa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        Intent goMapa = new Intent(CreaNuevoFotoD.this, MapaRetornarDireccion.class);
				        
				        startActivityForResult(goMapa, MAPA);
					}
					
				});
				//botpn para publicar la denuncia
				btn_publicar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//comprobaciones de llenado de campos
						if(validarCampos()){
							//creacion de FotoDenuncia
							new CreaFotoDemuncia().execute();
						}else{
							Toast.makeText(CreaNuevoFotoD.this, "Debe añadir una imagen, indicar" +
									" una dirección y una descripción.", Toast.LENGTH_LONG).show();
						}
					}
				});		
	}	
	
	/**
	 * Returns false at the first missing field. Only an empty text is rejected, so text made only
	 * of spaces counts as filled in.
	 */
	protected boolean validarCampos() {
		//retorna siempre un falso si no se cumple alguno de los casos 
		//si pasa todas devuelve verdadero
		
		if(!newImg)
			return false;
		if(et_direccion.getText().toString().equals(""))
			return false;
		if(et_descripcion.getText().toString().equals(""))
			return false;
		
		return true;
	}

	/*
	 * Dialogo de seleccion de imagen
	 */
	private void startDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Selección de imagen");
		myAlertDialog.setMessage("Seleccionar una imegen de la Galería o tomar Nueva Foto.");

		myAlertDialog.setPositiveButton("Galería",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				pictureActionIntent = new Intent( Intent.ACTION_GET_CONTENT, null);

				pictureActionIntent.setType("image/*");
				pictureActionIntent.putExtra("return-data", true);
				startActivityForResult( pictureActionIntent, GALLERY);
			}       
		});
			
		myAlertDialog.setNegativeButton("Nueva foto",
		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
			
				pictureActionIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
			
				startActivityForResult( pictureActionIntent, CAMERA);
			
				}
		});
		myAlertDialog.show(); 
	}
	
	/*
	 * Obtencion e la respuesta de la otra ventana
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WeakHashMap<Bitmap,WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap,WeakReference<Bitmap>>();
		switch(requestCode) { 
		case CAMERA:   
		    if(resultCode == RESULT_OK) {   
		    	// A RESULT_OK without data is reported to the user as cancelled. The camera, asked
		    	// for no file, gives its picture in the "data" extra and no URI.
		    	if(data != null && data.getData() == null) {
		    		bitmap = data.getParcelableExtra("data");
		    		img_denuncia.setImageBitmap(bitmap);
		    		newImg = bitmap != null;
		    	}else if(data != null) {
		    		cargaIMG(data);
		    	}else{
		    		Toast.makeText(getApplicationContext(), "Cancelled",	Toast.LENGTH_SHORT).show();
		    	}
		    }   
		    break; 
		case GALLERY:
			if(resultCode == RESULT_OK) {   
		    	if(data != null) {
		    		cargaIMG(data);
		    	}else{
		    		Toast.makeText(getApplicationContext(), "Cancelled",	Toast.LENGTH_SHORT).show();
		    	}
		    }   
			break;
		case MAPA:
			if(resultCode == RESULT_OK) {
				// The map screen returns the chosen address in the "direccion" extra. It replaces
				// whatever the user had typed.
				et_direccion.setText(data.getStringExtra("direccion"));
			}
			break;
		}
		
	}
	
	/**
	 * Reads the file path of the chosen image from the DATA column, decodes it, rotates it by EXIF
	 * and shows it. When the query gives no cursor, nothing changes and newImg stays as it was.
	 */
	private void cargaIMG(Intent data) {
		WeakHashMap<Bitmap,WeakReference<Bitmap>> objReferenciaDebilBitmaps = new WeakHashMap<Bitmap,WeakReference<Bitmap>>();
		Uri selectedImagen = data.getData();
		File fileImg = null;
		Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
		
		if(cursor != null){
			
			boolean hayFila = cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String fileSrc = (hayFila && idx >= 0) ? cursor.getString(idx) : null;
			cursor.close();
			
			if (fileSrc != null)  	{
				
				fileImg = new File(fileSrc);
				
				// bitmap is replaced only when the file exists. Otherwise the image loaded before,
				// if any, is kept.
				if(fileImg.exists()){
					
					ContentResolver ccontexres = getContentResolver();
					selectedImagen = Uri.fromFile(fileImg);
					
					getContentResolver().notifyChange(selectedImagen, null);
					
					
					bitmap = Utils.obtenerBitmapCamara(selectedImagen, ccontexres); //Obtiene la imagen de la camara, a partir
																					// la Uri y el ContentResolver 
				}
			}
			
			if (fileSrc != null) {
			String exifOrientation;
			try {	//Se tiene en cuenta la rotacion de la imagen
				exifOrientation = (new ExifInterface(fileSrc)).getAttribute(ExifInterface.TAG_ORIENTATION);
				
				float degree = 0;
				
				if (bitmap != null && exifOrientation != null)	{ //Si la imagen no es nula, se rota segun la orientacion EXIF
				
					degree = Utils.getDegree(exifOrientation);
					// Utils.getDegree turns the EXIF orientation into degrees. 0 means the image
					// is already upright, so no rotated copy is made.
					if (degree != 0){
						bitmap = Utils.createRotatedBitmap(bitmap, degree);
					}
					
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			
			img_denuncia.setImageBitmap(bitmap);
			Utils.RegristrarReferenciaDebilBitmap(bitmap, objReferenciaDebilBitmaps);
			// Marks whether an image is loaded, which lets validarCampos pass.
			newImg = bitmap != null;//si se cargo la imagen
			
		}
	}
	@Override
    public void onBackPressed(){	//acción boton BACK
		salir();
    }	
	
	/**
	 * overridePendingTransition must come right after finish() to apply the right-side animation
	 * to this exit.
	 */
	public void salir(){	//Salida de la página
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);	
	}
	/*
	 * Asincronica para crear la FotoDenuncia
	 */
	private class CreaFotoDemuncia extends AsyncTask<Void, Void, String>{

		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			// Dismissed in onPostExecute whether the request succeeds or fails.
			progresDialog = ProgressDialog.show(CreaNuevoFotoD.this, "", "Creando FotoDenuncia.");
		}
		

		@Override
		protected String doInBackground(Void... params) {
			
			MultipartEntity dataWS = new MultipartEntity();

			Charset chars = Charset.forName("UTF-8");

			try {
				// Only coment and direccion carry user text and are encoded as UTF-8. The other
				// parts are ids and the fixed type "1".
				dataWS.addPart("userid", new StringBody(String.valueOf(pref.getIdUserParticipa())));
				dataWS.addPart("munid", new StringBody(String.valueOf(pref.getIdGovappsMuni())));
				dataWS.addPart("tipo", new StringBody(String.valueOf("1")));
				dataWS.addPart("coment", new StringBody(et_descripcion.getText().toString(), chars));
				dataWS.addPart("direccion", new StringBody(et_direccion.getText().toString(), chars));
				dataWS.addPart("idcate", new StringBody(String.valueOf(idCate)));
				
				//para añadir la imagen se convierte a cadena de bytes
				      ByteArrayOutputStream bos = new ByteArrayOutputStream();
				      // JPEG at quality 100, the highest. The whole image is held in memory as
				      // bytes and always sent with the name "device.jpg".
				      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					  byte[] data = bos.toByteArray();
					  ByteArrayBody bab = new ByteArrayBody(data, "device.jpg");
				dataWS.addPart("imageFile", bab);
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				Log.v(TAG, "Error al crear estrucutura de datos a mandar al SERVER");
				// "ERROR" is not JSON, so onPostExecute ends in its JSONException branch, which
				// logs and tells the user.
				return "ERROR";
			}
			
			//objeto a retornar
			return WebServices.callWSPostFile(IP_Participa
					+ URLs.URL_creaFotodenuncia , dataWS);
		}
		
		@Override
		protected void onPostExecute(String respuesta) {
			//quitando el cartel de cargando
			progresDialog.dismiss();
			Log.v(TAG, "respuesta tramites " + respuesta);
			try {
				String resultado;
				//creacion del objeto JSONObject para lectura de datos JSON
				JSONObject respuestaJSON = new JSONObject(respuesta);
				
				resultado  = respuestaJSON.getString("resultado");
				
				// Only "ok", in any letter case, counts as success and closes the form. Any other
				// value keeps the form open so the user can retry.
				if(resultado.equalsIgnoreCase("ok")){
					Toast.makeText(CreaNuevoFotoD.this, "FotoDenuncia creada correctamente",
							Toast.LENGTH_SHORT).show();
					salir();
				}else{
					Toast.makeText(CreaNuevoFotoD.this, "No se creado la FotoDenuncia. " +
							"Intentelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS al crear fotoD");
				Toast.makeText(CreaNuevoFotoD.this, "No se creado la FotoDenuncia. " +
						"Intentelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
}
