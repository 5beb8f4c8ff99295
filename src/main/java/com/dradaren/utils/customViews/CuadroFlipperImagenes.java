package com.dradaren.utils.customViews;

import android.content.Context;

/**
 * One page of a picture slideshow (ViewFlipper); the caller loads the picture into imagen.
 * sitiosmallshi.customviews.CuadroFlipperImagenes under the name the callers import.
 */
public class CuadroFlipperImagenes extends com.dradaren.sitiosmallshi.customviews.CuadroFlipperImagenes {

	public CuadroFlipperImagenes(Context context) {
		super(context);
	}
}
