package com.dradaren.utils.tiposLetra;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Each call builds a new Typeface from the app's assets folder. File names must match the asset
 * names exactly, including case. Callers that reuse a font should keep the returned instance.
 */
public class TipoLetra {


	/**
	 * Tipo de letra  
	 * @return : la letra JustTheWayYouAre.ttf
	 */
	
	public Typeface justTheWayYouAre(Context c){
		return Typeface.createFromAsset(c.getAssets(), "JustTheWayYouAre.ttf");
	}
	
	/**
	 * Tipo de letra  
	 * @return : la letra Pacifico.ttf
	 */
	public Typeface pacifico(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Pacifico.ttf");
	}
	
	
	/**
	 * Tipo de letra  
	 * @return la letra Sansation_Bold_Italic.ttf
	 */
	public Typeface sansation_bold_italic(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Bold_Italic.ttf");
	}
	
	
	/**
	 * Tipo de Letra  
	 * @return la letra Sansation_Bold.ttf
	 */
	public Typeface sansation_bold(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Bold.ttf");
	}
	
	/**
	 * Tipo de Letra  
	 * @return la letra Sansation_Italic.ttf
	 */
	public Typeface sansation_italic(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Italic.ttf");
	}
	
	
	/**
	 * Tipo de Letra  
	 * @return : la letra Sansation_Light_Italic.ttf
	 */
	public Typeface sansation_light_italic(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Light_Italic.ttf");
	}
	
	
	/**
	 * Tipo de Letra  
	 * @return: la letra Sansation_Light.ttf
	 */
	public Typeface sansation_light(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Light.ttf");
	}
	
	

	
	/**
	 * Tipo de Letra  
	 * @return: la letra Sansation_Regular.ttf
	 */
	public Typeface sansation_regular(Context c){
		return Typeface.createFromAsset(c.getAssets(), "Sansation_Regular.ttf");
	}	
	
	/**
	 * Tipo de Letra  
	 * @return: la letra times.ttf
	 */
	public Typeface timesnewroman(Context c){
		// This loads times.ttf.
		return Typeface.createFromAsset(c.getAssets(), "times.ttf");
	}
	
	

	
	/**
	 * Tipo de Letra  
	 * @return: la letra geometric_pw.ttf
	 */
	public Typeface geometric(Context c){
		// This loads geometric_pw.ttf.
		return Typeface.createFromAsset(c.getAssets(), "geometric_pw.ttf");
	}
	
	

	
	/**
	 * Tipo de Letra  
	 * @return: la letra courier.ttf
	 */
	public Typeface courier(Context c){
		return Typeface.createFromAsset(c.getAssets(), "courier.ttf");
	}
	

	
	/**
	 * Tipo de Letra  
	 * @return: la letra HALTER.ttf
	 */
	public Typeface halter(Context c){
		return Typeface.createFromAsset(c.getAssets(), "HALTER.ttf");
	}
}
