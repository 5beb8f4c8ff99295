package com.dradaren.utils.herramientasImagenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.utils.R;

/**
 * A picture that grows from its thumbnail to the whole screen, with its description.
 * Extras, each under "com.dradaren.utils.herramientasImagenes." + name: resourceId (URL) or
 * imagenInt (drawable id), orientation, left, top, width, height (the thumbnail on screen)
 * and description.
 */
public class PictureDetailsActivity extends Activity {

	private static final String PACKAGE_NAME = "com.dradaren.utils.herramientasImagenes";
	private static final long DURACION = 300;

	private ImageView imagen;
	private int izquierda, arriba, ancho, alto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utils_picture_details);
		imagen = (ImageView) findViewById(R.id.utils_imagen_detalle);
		TextView descripcion = (TextView) findViewById(R.id.utils_descripcion_detalle);

		Bundle b = getIntent().getExtras();
		String url = b.getString(PACKAGE_NAME + ".resourceId");
		if (url != null)
			new AQuery(this).id(imagen).image(url, true, true);
		else
			imagen.setImageResource(b.getInt(PACKAGE_NAME + ".imagenInt"));
		descripcion.setText(b.getString(PACKAGE_NAME + ".description"));

		izquierda = b.getInt(PACKAGE_NAME + ".left");
		arriba = b.getInt(PACKAGE_NAME + ".top");
		ancho = b.getInt(PACKAGE_NAME + ".width");
		alto = b.getInt(PACKAGE_NAME + ".height");
		boolean mismaOrientacion = b.getInt(PACKAGE_NAME + ".orientation")
				== getResources().getConfiguration().orientation;

		// Only on the first start and while the thumbnail's position still holds.
		if (savedInstanceState == null && mismaOrientacion && ancho > 0 && alto > 0) {
			imagen.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					imagen.getViewTreeObserver().removeOnPreDrawListener(this);
					ponerEnMiniatura();
					imagen.animate().setDuration(DURACION).scaleX(1).scaleY(1)
							.translationX(0).translationY(0);
					return true;
				}
			});
		}
		imagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** Scales and moves the picture onto the thumbnail's rectangle. */
	private void ponerEnMiniatura() {
		int[] posicion = new int[2];
		imagen.getLocationOnScreen(posicion);
		imagen.setPivotX(0);
		imagen.setPivotY(0);
		imagen.setScaleX((float) ancho / imagen.getWidth());
		imagen.setScaleY((float) alto / imagen.getHeight());
		imagen.setTranslationX(izquierda - posicion[0]);
		imagen.setTranslationY(arriba - posicion[1]);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
