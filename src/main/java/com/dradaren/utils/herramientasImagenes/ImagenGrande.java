package com.dradaren.utils.herramientasImagenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dradaren.utils.R;

/**
 * One picture at full screen. Extras: "imagen", the picture's URL, or "1".."4" for the
 * placeholder at that place of "arrayImagenes" (drawable ids: cultura, deporte, ocio,
 * experiencia). A tap closes it.
 */
public class ImagenGrande extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utils_imagen_grande);
		ImageView imagen = (ImageView) findViewById(R.id.utils_imagen_grande);

		Bundle b = getIntent().getExtras();
		String valor = b.getString("imagen");
		int[] placeholders = b.getIntArray("arrayImagenes");
		if (placeholders != null && valor != null && valor.matches("[1-4]")) {
			imagen.setImageResource(placeholders[Integer.parseInt(valor) - 1]);
		} else {
			new AQuery(this).id(imagen).image(valor, true, true);
		}

		imagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
