package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

/**
 * Objetivo: Seleccionar filtro para la imagen
 */
@SuppressLint("ValidFragment")
public class CrearExperienciaSitiosDos extends Fragment{

	/**
	 * Only the field declarations run here, so every field below stays null or false until the
	 * other constructor sets it.
	 */
	public CrearExperienciaSitiosDos (){}
	
	public CrearExperienciaSitiosDos (String id_sitio,String nombre_sitio,
			DatosUsuario datos_usuario,String tipo_experiencia,Bitmap bitmapImagen,
			FragmentManager fragment_manager){
			
		 this.id_sitio         = id_sitio;
		 this.nombre_sitio     = nombre_sitio;
		 this.datosUsuario     = datos_usuario;
		 this.tipo_experiencia = tipo_experiencia;
		 this.myBitmap         = bitmapImagen;
		 // The static bitmap_original is shared by all instances, and the latest constructor call
		 // overwrites it. Every filter restarts from it.
		 bitmap_original       = bitmapImagen;
		 this.fragment_manager = fragment_manager;
	}
	
	DatosUsuario         datosUsuario;  
	FragmentManager      fragment_manager;
	BotonEfectos         normal,grey,sepia,saturacion;
	ImageView            foto;
	View                 v;
	CPreferencias        cp;
	Context              context;
	Button               aceptar;
	ProgressBar          cargar_foto;
	
	boolean pulsadogris       = false,
	        pulsadosepia      = false,
	        pulsadosaturacion = false,
	        pulsadorotar      = false;
	String  id_sitio,nombre_sitio,tipo_experiencia;
	Bitmap  myBitmap;
	/**
	 * bitmap_reducido is the small copy used for the four filter thumbnails. bitmap_original is
	 * the unfiltered full image.
	 */
	static Bitmap bitmap_reducido,bitmap_original;
	int     marcar;
	/** The filter task started last; null once "normal" is chosen. Only it sets myBitmap. */
	AsyncTask<Context, Void, Bitmap> filtro;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
			v            = inflater.inflate(R.layout.experiencias_crear_experiencia_sitios_dos, container, false);
			context      = getActivity();
			
			// A fragment the system recreates (the screen turned) takes the photo from the static
			// bitmap_original, which the other constructor set.
			if (myBitmap == null)
				myBitmap = bitmap_original;
			// This must run before declararVariables, because that method renders every thumbnail
			// from bitmap_reducido.
			bitmap_reducido    = cambiar_tamano(myBitmap);
			
			cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		        
	            declararVariables();
	            escuchadores();
            
            if(myBitmap != null)
            	foto.setImageBitmap(myBitmap);
            
            // An ID_MUNICIPIO of "21" gives the green accept button and the green selection frame.
            // Any other value keeps the button as laid out and uses the orange frame.
            if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
            	aceptar.setBackgroundColor(getResources().getColor(R.color.verde_quilicura));
            	marcar = R.drawable.cuadro_verde_filtro;
            }else{
            	marcar = R.drawable.cuadro_naranja_filtro;
            }
            
            // The photo starts unfiltered, so "normal" is the tile marked at first.
            normal.todo.setBackgroundResource(marcar);
            
		return v;
	}

	private void escuchadores() {
		//Boton aceptar
		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
					// The next step receives myBitmap, which is whatever filter was last applied,
					// or the original.
					CrearExperienciaSitiosTres creartres = new CrearExperienciaSitiosTres(id_sitio,nombre_sitio,
							datosUsuario,tipo_experiencia,myBitmap);
					
					Cnavegar objNavegar = new Cnavegar();
					objNavegar.RemplazarFragmentoAnimacion(R.id.contenedor, creartres, "CrearExperienciaSitiosDos", 
							fragment_manager,
							R.anim.transi_vuelta_from, 
		        			R.anim.transi_vuelta_to);
			}
		});
		 
		//Imagen original
		normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					imagenNormal();
			}
		});
		
		//imagen en gris
		grey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
					imagenGris();
			}
		});
		
		//Imagen en sepia
		sepia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					imagenSepia();
			}
		});
		
		//Imagen para saturar
		saturacion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					imagenSaturacion();
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void declararVariables() {
		foto        = (ImageView)v.findViewById(R.id.foto);
		
		
		normal      = (BotonEfectos)v.findViewById(R.id.normal);
		grey        = (BotonEfectos)v.findViewById(R.id.grey);
		sepia       = (BotonEfectos)v.findViewById(R.id.sepia);
		saturacion  = (BotonEfectos)v.findViewById(R.id.saturacion);
		
		cargar_foto = (ProgressBar)v.findViewById(R.id.cargar_foto);
		
		normal.titulo.setText(getString(R.string.normal));
		grey.titulo.setText(getString(R.string.gris));
		sepia.titulo.setText(getString(R.string.sepia));
		saturacion.titulo.setText(getString(R.string.saturacion));

		aceptar = (Button) v.findViewById(R.id.aceptar);
		
		normal.imagen.setImageBitmap(bitmap_reducido);
		// Thumbnails use the same filters and parameters as the full image, so they preview the
		// result exactly.
		grey.imagen.setImageBitmap(doGreyscale(bitmap_reducido));
		// With depth 5, red and green get 22.5 added and blue 0.6. A grey of 100 becomes (122,
		// 122, 100) after int truncation.
		sepia.imagen.setImageBitmap(createSepiaToningEffect(bitmap_reducido, 5, 4.5, 4.5, 0.12));
		saturacion.imagen.setImageBitmap(applySaturationFilter(bitmap_reducido,6));
	}
	/*
	 * Si pincha imagen saturada
	 * marca el cuadro de saturado
	 */
	protected void imagenSaturacion() {
		    pulsadosaturacion = true;
		    pulsadosepia      = false;
			pulsadogris       = false;
			saturacion.todo.setBackgroundResource(marcar);
			
			normal.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			sepia.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			grey.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			
			// Reset before execute, so the original shows until the filter ends. Each filter
			// starts from bitmap_original, so filters never stack on the previous result.
			myBitmap = bitmap_original;
			
			filtro = new Saturado();
			filtro.execute(getActivity());
	}

	/**
	 * Each filter task hides the photo behind the progress bar, filters off the UI thread, and,
	 * if no other filter or "normal" was chosen meanwhile, shows the result and hands it to
	 * CrearExperienciaFragment.
	 */
	private class Saturado extends AsyncTask<Context, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			foto.setBackgroundResource(0);
			cargar_foto.setVisibility(View.VISIBLE);
			foto.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Context... params) {
			
			return applySaturationFilter(bitmap_original,6);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			if (this == filtro) {
				myBitmap = result;
				CrearExperienciaFragment.actualizarBitmap(myBitmap);
			}
			cargar_foto.setVisibility(View.GONE);
			foto.setVisibility(View.VISIBLE);
			foto.setImageBitmap(myBitmap);
		}
	}
	/*
	 * Si pincha imagen gris
	 * marca el cuadro de gris
	 */
	protected void imagenGris() {
		
			pulsadogris       = true;
			pulsadosepia      = false;
			pulsadosaturacion = false;
			grey.todo.setBackgroundResource(marcar);
			
			normal.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			sepia.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			saturacion.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			myBitmap = bitmap_original;
			
			filtro = new Gris();
			filtro.execute(getActivity());

	}
	
	private class Gris extends AsyncTask<Context, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			foto.setBackgroundResource(0);
			cargar_foto.setVisibility(View.VISIBLE);
			foto.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Context... params) {
			
			return doGreyscale(bitmap_original);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			if (this == filtro) {
				myBitmap = result;
				CrearExperienciaFragment.actualizarBitmap(myBitmap);
			}
			cargar_foto.setVisibility(View.GONE);
			foto.setVisibility(View.VISIBLE);
			foto.setImageBitmap(myBitmap);
		}
	}
	
	/*
	 * Si pincha imagen Sepia
	 * marca el cuadro de Sepia
	 */
	protected void imagenSepia() {
		
			pulsadogris       = false;
			pulsadosepia      = true;
			pulsadosaturacion = false;
			sepia.todo.setBackgroundResource(marcar);
			
			normal.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			grey.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			saturacion.todo.setBackgroundResource(R.drawable.cuadro_blanco_filtro);
			myBitmap = bitmap_original;
			filtro = new Sepia();
			filtro.execute(getActivity());
	}

	private class Sepia extends AsyncTask<Context, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			foto.setBackgroundResource(0);
			// Unlike the other tasks, this one also clears the displayed image while the filter
			// runs.
			foto.setImageResource(0);
			cargar_foto.setVisibility(View.VISIBLE);
			foto.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Context... params) {
			
			return createSepiaToningEffect(bitmap_original, 5, 4.5, 4.5, 0.12);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			if (this == filtro) {
				myBitmap = result;
				CrearExperienciaFragment.actualizarBitmap(myBitmap);
			}
			cargar_foto.setVisibility(View.INVISIBLE);
			foto.setImageBitmap(myBitmap);
			foto.setVisibility(View.VISIBLE);
		}
	}
	/*
	 * Si pincha imagen original
	 * pone la imagen sin filtro de color solo la de la camara
	 */
	protected void imagenNormal() {
		// No background task is needed here, since the original requires no processing. A filter
		// still running no longer sets the photo.
		filtro = null;
		myBitmap = bitmap_original;
		
		CrearExperienciaFragment.actualizarBitmap(myBitmap);
		
		normal.todo.setBackgroundResource(marcar);
		
		// Unmarked tiles get a plain white colour here, where the filter handlers use the
		// cuadro_blanco_filtro drawable.
		grey.todo.setBackgroundColor(Color.parseColor("#FFFFFF"));
		sepia.todo.setBackgroundColor(Color.parseColor("#FFFFFF"));
		saturacion.todo.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pulsadogris = false;
		pulsadosepia = false;
		pulsadosaturacion = false;
		
		foto.setImageBitmap(myBitmap);
	}

	  /**********************************************
	     * 
	     * Funcion que transforma a blanco y negro
	     * @param src - Mapa de bits
	     * @return Bitmap
	     * 
	     **********************************************/
		    public static Bitmap doGreyscale(Bitmap src) { 
		        // constant factors 
		        final double GS_RED = 0.299; 
		        // The weights sum to 1.0, so the grey value stays within 0..255. Pure red
		        // (255,0,0) gives 76.
		        final double GS_GREEN = 0.587; 
		        final double GS_BLUE = 0.114; 

		        // create output bitmap 
		        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
		                src.getConfig()); 
		        // pixel information 
		        int width = src.getWidth(); 
		        int height = src.getHeight(); 
		        int newWidth = width;
		    	int newHeight = height;
		        // Alpha is read and written back unchanged, so transparency survives the
		        // conversion.
		        int A,R,G,B, pixel; 

		        // get every pixel in the image 
		        for(int x = 0; x < newWidth; ++x) { 
		            // Each pixel is read and written once through getPixel/setPixel, so cost grows
		            // with width times height.
		            for(int y = 0; y < newHeight; ++y) { 
		                // get pixel color 
		                pixel = src.getPixel(x, y); 
		                A = Color.alpha(pixel); 
		                R = Color.red(pixel); 
		                G = Color.green(pixel); 
		                B = Color.blue(pixel); 

		                // apply grayscale sample 
		                B = G = R = (int)(GS_RED * R + GS_GREEN * G + GS_BLUE * B);

		                // set new pixel color to output image 
		                bmOut.setPixel(x, y, Color.argb(A, R, G, B)); 
		            } 
		        } 

		        // return final bitmap 
		        return bmOut; 
		    } 
		    
	    /**********************************************
	     * 
	     * Funcion que convierte a bitmap a Sepia
	     * @param src - Mapa de bits
	     * 
	     **********************************************/
		    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) { 
		    
		          // image size 
		          int width = src.getWidth(); 
		          int height = src.getHeight(); 
		         
		          int newWidth = width;
			      int newHeight = height;
		         
		          // constant grayscale 
		          final double GS_RED = 0.3; 
		          // These weights also sum to 1.0, so the grey base never exceeds 255 before the
		          // tint is added.
		          final double GS_GREEN = 0.59; 
		          final double GS_BLUE = 0.11; 

		          // create output image 
		          Bitmap bmOut = Bitmap.createBitmap(newWidth, newHeight,src.getConfig()); 
		          int A,R,G,B; 
		          int pixel; 

		          // scan through all pixels 
		          for(int x = 0; x < newWidth; ++x) { 
		             for(int y = 0; y < newHeight; ++y) { 
		                // get pixel color 
		                pixel = src.getPixel(x, y); 
		                // get color on each channel 
		                A = Color.alpha(pixel); 
		                R = Color.red(pixel); 
		                G = Color.green(pixel); 
		                B = Color.blue(pixel); 
		                 
		                // apply grayscale sample 
		                B = G = R = (int)(GS_RED * R + GS_GREEN * G + GS_BLUE * B); 
		                
		                // apply intensity level for sepia-toning on each channel 
		                R += (depth * red); 
		                // Only the upper bound needs clamping, because the grey base is at least 0
		                // and the added tint is non-negative for the values used here.
		                if(R > 255) { R = 255; } 
		                
		                G += (depth * green); 
		                if(G > 255) { G = 255; } 
		                
		                B += (depth * blue); 
		                if(B > 255) { B = 255; } 
		                
		                // set new pixel color to output bitmap 
		                bmOut.setPixel(x, y, Color.argb(A, R, G, B)); 
		             } 
		          } 

		          // return final image 
		          return bmOut; 
		    } 
		    
		    /**********************************************
		     * 
		     * Funcion que Satura
		     * @param source - Mapa de bits
		     * @param level - Intensidad
		     **********************************************/
			    public static Bitmap applySaturationFilter(Bitmap source, int level) {
			        // get image size
			        int width = source.getWidth(); 
			        int height = source.getHeight();
			        int newWidth = width;
			    	int newHeight = height;
			        // One int per pixel. getPixels and setPixels use width as the stride, which
			        // matches newWidth because there is no padding.
			        int[] pixels = new int[newWidth * newHeight]; 
			        float[] HSV = new float[3];
			        // get pixel array from source 
			        source.getPixels(pixels, 0, width, 0, 0, newWidth, newHeight);
			        
			        int index = 0;
			        // iteration through pixels
			        for(int y = 0; y < newHeight; ++y) {
			            for(int x = 0; x < newWidth; ++x) {
			                // get current index in 2D-matrix
			                index = y * newWidth + x;
			                // convert to HSV
			                Color.colorToHSV(pixels[index], HSV);
			                // increase Saturation level
			                HSV[1] *= level;
			                // Saturation is multiplied and then clamped to [0,1]. With level 6,
			                // 0.1 becomes 0.6, and 0.2 becomes 1.2, which clamps to 1.0.
			                HSV[1] = (float) Math.max(0.0, Math.min(HSV[1], 1.0));
			                // take color back
			                pixels[index] = Color.HSVToColor(HSV);
			            }
			        }
			        // output bitmap
			        Bitmap bmOut = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			        // The output is always ARGB_8888, whatever the source config was.
			        bmOut.setPixels(pixels, 0, width, 0, 0, newWidth, newHeight);
			        return bmOut;
			    }
			    
		    /**********************************************
		     * 
		     * Funcion que cambia el tamanno de la imagen
		     * @param myBitmap - Mapa de bits
		     ***********************************************/
			    static Bitmap cambiar_tamano(Bitmap myBitmap){
					//Cambiar tamanno foto
					
					BitmapFactory.Options options= new BitmapFactory.Options();
					options.inSampleSize = 2;
					
					int width = myBitmap.getWidth();
					int height = myBitmap.getHeight();
					int newWidth = width;
					int newHeight = height;
					
					// Width and height are capped separately at 100 and 80, so the aspect ratio
					// can change. A 400x300 image scales by 0.25 x 0.267 to 100x80.
					if(width > 100){
						newWidth = 100;
					}
					
					// A dimension already below its cap keeps a scale of 1, so small images are
					// never enlarged.
					if(height > 80){
				    	newHeight = 80;
					}
					// calculate the scale
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					// create a matrix for the manipulation
					Matrix bMatrix = new Matrix();
					// resize the bit map
					bMatrix.postScale(scaleWidth, scaleHeight);
	
					// Passing true filters the image while scaling, giving smoother thumbnails.
					Bitmap bitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, bMatrix, true);
					BitmapDrawable background = new BitmapDrawable(bitmap);
					
					return bitmap;
				}
	
}
