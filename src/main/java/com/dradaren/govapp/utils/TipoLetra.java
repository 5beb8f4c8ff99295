/*
 * Loads the Sansation bold, regular and light typefaces or JustTheWayYouAre from the app's assets
 * through the given Context. Each call reads the file again and overwrites the font field with the
 * new result.
 */
package com.dradaren.govapp.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TipoLetra {
	
	Typeface font;
	Context context;
	
	
	public TipoLetra(Context context) {
		this.context = context;
	}
	
	public Typeface sansation_bold(){
		font = Typeface.createFromAsset(context.getAssets(), "Sansation_Bold.ttf");	
		return font;
	}
	
	public Typeface sansation_regular(){
		font = Typeface.createFromAsset(context.getAssets(), "Sansation_Regular.ttf");
		return font;
	}
	
	public Typeface sansation_light(){
		font = Typeface.createFromAsset(context.getAssets(), "Sansation_Light.ttf");
		return font;
	}

	public Typeface JustTheWayYouAre(){
		font = Typeface.createFromAsset(context.getAssets(), "JustTheWayYouAre.ttf");
		return font;
	}
	
}
