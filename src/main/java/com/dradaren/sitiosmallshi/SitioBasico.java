/*
 * Shows the detail card of a place passed in the launching Intent as a serialized Sitio. onCreate
 * binds the views, copies the Sitio fields into this activity, writes them to the text views and a
 * static map image, and fills a ViewFlipper with remote images. When there is more than one image,
 * a worker thread and the main-thread Handler take turns to advance the flipper every five seconds
 * until the activity is destroyed. Tapping the map opens MapaRecurso with the place name and
 * coordinates.
 */
package com.dradaren.sitiosmallshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.sitios.MapaRecurso;
import com.dradaren.utils.customViews.CuadroFlipperImagenes;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class SitioBasico extends Activity {

	String titulo,direccion, descripcion, telefono, imagen;

	CPreferencias cp;
	String id_usuario;

	ArrayList<String> imagenes;

	double longitud, latitud;

	ImageView mapa;

	RelativeLayout predefinida;
	

	TextView titulo_relative,  direccion_relative,telefono_relative,nombretienda,textView1;
	ViewFlipper imagenes_flipper;

	/**
	 * Created on the thread that builds the activity, so runnables posted from the sleeping worker
	 * run on the UI thread, where the flipper may be changed.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Set in onDestroy and checked by ejecutarPromos, so a post made by a worker that was still
	 * sleeping at destruction does nothing and ends the loop.
	 */
	boolean destruida;

     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_ficha_basica_sitio);

		// Order matters: views must be looked up before anything writes to them, and the Sitio
		// fields must be copied before rellenar_datos and crear_imagenes read them.
		declarar_variables();

		obtener_bundle();

		rellenar_datos();

		crear_imagenes() ;
		
		mapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Intent i = new Intent(SitioBasico.this,MapaRecurso.class);
				b.putString("nombre", titulo);
				b.putDouble("latitud", latitud);
				b.putDouble("longitud", longitud);
				i.putExtras(b);
				startActivity(i);
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		destruida = true;
		// removeCallbacks only drops a post already queued; a worker still sleeping can post
		// later, which is why destruida is set first.
		mHandler.removeCallbacks(ejecutarPromos);
		super.onDestroy();
	}

	private void obtener_bundle() {
		// Expects a Sitio under the extra key sitio; latitude and longitude arrive as strings, and
		// parseDouble throws if either is not numeric.
		Sitio s = (Sitio) getIntent().getExtras().getSerializable("sitio");
		
		titulo = s.getTitulo();
		latitud = Double.parseDouble(s.getLatitud());
		longitud = Double.parseDouble(s.getLongitud());
		descripcion = s.getDescripcion();
		imagenes = s.getImagenes();
		telefono = s.getTelefono();
		direccion = s.getDireccion();
	}

	private void declarar_variables() {
		
		titulo_relative = (TextView) findViewById(R.id.titulo);
		direccion_relative = (TextView) findViewById(R.id.direccion);
		telefono_relative = (TextView) findViewById(R.id.telefono);
		nombretienda=(TextView) findViewById(R.id.nombretienda);
		textView1 =(TextView) findViewById(R.id.textView1);
		imagenes_flipper = (ViewFlipper) findViewById(R.id.imagenes);

		mapa = (ImageView) findViewById(R.id.mapa);

		predefinida = (RelativeLayout) findViewById(R.id.predefinida);
		
		TipoLetra tipo = new TipoLetra();
		nombretienda.setTypeface(tipo.pacifico(this));
		textView1.setTypeface(tipo.pacifico(this));

		
	}

	public void crear_imagenes() {
		if(imagenes!=null){
			// A first entry of no, in any case, means the place has no photos, and the placeholder
			// layout is shown instead.
			if (imagenes.get(0).equalsIgnoreCase("no") == false) {
	
				for (int i = 0; i < imagenes.size(); i++) {
					CuadroFlipperImagenes cuadroFlipper = new CuadroFlipperImagenes(
							this);
	
					// Each frame's image is tagged with its position as a string, so three images
					// get 0, 1 and 2.
					cuadroFlipper.imagen.setTag(String.valueOf(i));
	
					AQuery aq = new AQuery(this);
	
					aq.id(cuadroFlipper.imagen).image(imagenes.get(i), true, true,500, 0);
					imagenes_flipper.addView(cuadroFlipper);
	
					predefinida.setVisibility(View.GONE);
					
						imagen = imagenes.get(0);
					
				}
	
			} else {
				predefinida.setVisibility(View.VISIBLE);
			}
	
			
			// The rotation only starts with at least two entries; a single image stays fixed.
			if (imagenes.size() > 1) {
				miHilo();
			}
		}else{
			predefinida.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One slideshow step: slides the next frame in from the left, then schedules the following
	 * step, so the loop keeps itself going.
	 */
	final Runnable ejecutarPromos = new Runnable() {
		public void run() {
			if (destruida) {
				return;
			}

			imagenes_flipper.setInAnimation(AnimationUtils.loadAnimation(
					SitioBasico.this, R.anim.left_in));
			imagenes_flipper.setOutAnimation(AnimationUtils.loadAnimation(
					SitioBasico.this, R.anim.left_out));

			imagenes_flipper.showNext();

			miHilo();
		}

	};

	/**
	 * Sleeps five seconds off the UI thread, then posts ejecutarPromos; an interruption is only
	 * logged and the post still happens. Each step starts a new thread.
	 */
	protected void miHilo() {
		Thread mThread = new Thread() {
			@Override
			public void run() {

				try {
					Thread.sleep(5000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}

				mHandler.post(ejecutarPromos);

			}
		};
		mThread.start();
	}

	public void rellenar_datos(){

		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

			if (titulo != null){
				titulo_relative.setText(titulo);
			}
			if (imagen != null){
				AQuery aq = new AQuery(this);
				aq.id(imagen).image(imagen, true, true, 200, 0);
			}
			if(direccion!=null){
				direccion_relative.setText(direccion);
			}
			if(telefono != null){
				if (telefono.equalsIgnoreCase("")==false){
					telefono_relative.setText("Tel: " + telefono);
				}
			
			}
	

		AQuery aq = new AQuery(this);

		// A coordinate of exactly 0.0 on either axis counts as no location and shows the
		// placeholder drawable. Otherwise the Static Maps URL puts a blue S marker at lat,lng; for
		// 40.4 and -3.7 the markers part ends in %7CS%7C40.4,-3.7, %7C being an encoded vertical
		// bar.
		if (latitud != 0.0 && longitud != 0.0) {
			final String link = System.getProperty("servidor", "http://maps.googleapis.com/") + "maps/api/staticmap?zoom=16&size=450x200&maptype=roadmap&markers=color:blue%7Clabel:S%7C"
					+ String.valueOf(latitud)
					+ ","
					+ String.valueOf(longitud) + "&sensor=false";
			aq.id(mapa).image(link, true, true, 500, 0);
		} else {
			aq.id(mapa).image(R.drawable.mapa_no_disponible);
		}
	}
}
