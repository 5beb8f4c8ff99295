/*
 * Shows attached images in a grid and opens the one tapped full size. The images come as a
 * serialized ObjAdjuntos under the extra "imagenes", and the grid is filled by
 * AdapterImagenesAdjuntas from its getImagenes list. Tapping cell i passes string i of that same
 * list to ImagenGrande. Leaving through the header button or the back key runs salir, which plays
 * the right-slide animation.
 */
package com.dradaren.edialoglibs.eDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.preferencias.CPreferencias;

public class ImagenesAdjuntas extends Activity {

	private String TAG = "Clase Imagenes Adjuntos";
	
	private EncabezadoSmallshi encabezado;
	private GridView gv_imagenes;
	
	private ObjAdjuntos imagenes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_imagenes_adjuntas);

		// Read before definirVeriables builds the adapter from it; without the extra it is null
		// and the setup throws.
		imagenes = (ObjAdjuntos) getIntent().getSerializableExtra("imagenes");

		definirVeriables();
		
		escuchadores();
		
		CPreferencias cp = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// The same municipality theming as the other screens: "21" is green, "20" is blue, and any
		// other id keeps the defaults.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			encabezado.titulo
			.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono
			.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			encabezado.titulo
			.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono
			.setBackgroundResource(R.drawable.asistente);
		}

	}
	
	private void definirVeriables(){

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		encabezado.titulo.setText("Imágenes");

		gv_imagenes = (GridView) findViewById(R.id.gv_imagenes);
		// The adapter and the click handler both read getImagenes, so a grid position always maps
		// to the same string that was shown in that cell.
		AdapterImagenesAdjuntas adapter = new AdapterImagenesAdjuntas(this, imagenes.getImagenes());
		gv_imagenes.setAdapter(adapter);
	}

	private void escuchadores()
	{

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			// Boton de regresar del encabezado
			@Override
			public void onClick(View arg0) {
				salir();
			}
		});
		
		gv_imagenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		    {
		    	Intent intent = new Intent(ImagenesAdjuntas.this, ImagenGrande.class);

				Bundle b = new Bundle();
				// ImagenGrande receives the image string under the key "imagen".
				b.putString("imagen", imagenes.getImagenes().get(position));
				intent.putExtras(b);
				startActivity(intent);
		    }
		});
		
	}
	

	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir(){
		// Overriding right after finish replaces the default exit animation with the right-slide
		// pair.
		finish();
		overridePendingTransition(R.anim.transi_derecha_in,
				R.anim.transi_derecha_out);
	}

}
