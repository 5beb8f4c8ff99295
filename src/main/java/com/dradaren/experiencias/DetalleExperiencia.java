/*
 * Shows one experience passed in as a serialized Experiencia extra. onCreate binds the views,
 * reads the extras, fills in text, rating and images, then wires the click handlers. A
 * DatosUsuario extra, when present, is handed to Utils.guardarPreferencias before the municipality
 * check reads preferences. Tapping the photo opens PictureDetailsActivity with the image source,
 * the tapped view's screen position and size, and the title. The header button closes the screen.
 */
package com.dradaren.experiencias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.herramientasImagenes.PictureDetailsActivity;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

public class DetalleExperiencia extends Activity {

	ImageView avatar, fotito;
	TextView titulo,texto,fecha;
	/**
	 * Set only by obtenerBundle; rellenarDatos and the photo click listener both read it, so the
	 * screen expects an "experiencia" extra.
	 */
	Experiencia experiencia ;
	EncabezadoSmallshi encabezado;
	RatingBar rating;
	RelativeLayout relative_avatar;
	/**
	 * Every extra sent to PictureDetailsActivity is keyed as this prefix plus a suffix such as
	 * ".left" or ".width".
	 */
	private static final String PACKAGE_NAME = "com.dradaren.utils.herramientasImagenes";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experiencias_detalle_experiencia);
		// declararVariables must come first. obtenerBundle then sets experiencia, and
		// rellenarDatos and escuchadores need both the views and that object.
		declararVariables();
		obtenerBundle();
		rellenarDatos();
		escuchadores();

		// A stored municipality of "21" switches the header text, home icon and avatar frame to
		// the green resources; any other value keeps the layout defaults.
		CPreferencias cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21"))
		{
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
			rating = new RatingBar(this,null, R.style.foodRatingBarpeqVerde);
			relative_avatar.setBackgroundResource(R.drawable.cuadro_verde_experiencias);
		}
	}



	private void escuchadores() {
		fotito.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				
				int[] screenLocation = new int[2];
				//Se obtiene la cordenada en pantalla del view que responde al OnClick
				v.getLocationOnScreen( screenLocation);
				Intent subActivity = new Intent(DetalleExperiencia.this,
						PictureDetailsActivity.class);
				int orientation   = getResources().getConfiguration().orientation;
				// A null image or the literal "no", in any case, means there is no photo. The
				// drawable id is then sent under ".imagenInt" instead of a URL under
				// ".resourceId", so exactly one of the two keys is present.
				if (experiencia.getImagen()!=null && !experiencia.getImagen().equalsIgnoreCase("no"))
				{
				subActivity.putExtra(PACKAGE_NAME + ".resourceId", experiencia.getImagen());
			    Log.v("ExperienciasSitios.imagen", experiencia.getImagen());
				}else
				{
				subActivity.putExtra(PACKAGE_NAME + ".imagenInt",R.drawable.img_experiencia_pre_baja);
				}
				subActivity
				      .putExtra(PACKAGE_NAME + ".orientation",orientation)
				      //Se envia la cordenada x 
					  .putExtra(PACKAGE_NAME + ".left", screenLocation[0]) 
					  //Se envia la cordenada y
					  .putExtra(PACKAGE_NAME + ".top", screenLocation[1]) 
					  .putExtra(PACKAGE_NAME + ".width", v.getWidth())
					  .putExtra(PACKAGE_NAME + ".height", v.getHeight())
					  .putExtra(PACKAGE_NAME + ".description", experiencia.getTitulo());
			
				startActivity(subActivity);
				// Passing 0 for both enter and exit animations turns off the default activity
				// transition.
				overridePendingTransition(0,0);
			}
		});

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
	}



	private void declararVariables() {
		titulo= (TextView) findViewById(R.id.titulo);
		texto= (TextView) findViewById(R.id.texto);
		fecha= (TextView) findViewById(R.id.fecha);
		rating=(RatingBar)findViewById(R.id.ratingBar1);
		fotito=(ImageView)findViewById(R.id.fotito);
		avatar=(ImageView) findViewById(R.id.avatar);
		relative_avatar=(RelativeLayout) findViewById(R.id.relative_avatar);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		// Only the title text is set here; the green branch in onCreate later changes its colour.
		encabezado.titulo.setText(getString(R.string.experiencias));
	}



	private void rellenarDatos() {
		AQuery aq = new AQuery(this);

		if(experiencia.getAutor()!=null)titulo.setText(experiencia.getAutor());
		if(experiencia.getTexto()!=null)texto.setText(experiencia.getTexto());		
		// The rating arrives as a string and is parsed as an int, so "4" fills four stars; a value
		// such as "3.5" makes parseInt throw NumberFormatException.
		if(experiencia.getRating()!=null) rating.setRating(Integer.parseInt(experiencia.getRating()));
		// A fecha of 0 or below leaves the date view with its layout text; otherwise the formatted
		// date is shown followed by " en".
		if(experiencia.getFecha()>0) fecha.setText(FechasUtils.obtenerFechaFormatoEntero(experiencia.getFecha())+" en");
		if (experiencia.getImagen()!=null && !experiencia.getImagen().equalsIgnoreCase("no"))
		{
			// AQuery arguments: memory and file cache on, target width 0, fallback 0, no preset
			// bitmap, fade-in animation.
			aq.id(fotito).image(experiencia.getImagen(),true, true, 0, 0, null, AQuery.FADE_IN);
		}else
		{
			aq.id(fotito).image(R.drawable.img_experiencia_pre_baja);
		}
		if(experiencia.getAvatar()!=null && !experiencia.getAvatar().equalsIgnoreCase("no")) 
		{
			// Target width 200 lets AQuery downsample the avatar; cache flags are the same as for
			// the photo.
			aq.id(avatar).image(experiencia.getAvatar(),true, true,200 , 0);
		}else
		{
			avatar.setImageResource(R.drawable.foto);
		}
	}

	/**
	 * With no extras nothing is assigned and experiencia stays null.
	 */
	private void obtenerBundle() {
		if(getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			experiencia = (Experiencia) bundle.getSerializable("experiencia");

			//Si nos llega un dato de usuario lo seteamos para que el Smallshi se comporte como tal
			if(bundle.getSerializable("datosUsuario")!=null)
			{
				DatosUsuario datosUsuario = (DatosUsuario) bundle.getSerializable("datosUsuario");
				Utils.guardarPreferencias(this, datosUsuario);
			}
		}
	}

}
