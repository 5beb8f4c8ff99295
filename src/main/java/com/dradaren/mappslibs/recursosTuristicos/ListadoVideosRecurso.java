package com.dradaren.mappslibs.recursosTuristicos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.mappslibs.R;
import com.dradaren.mappslibs.utils.MisPreferencias;
import com.dradaren.mappslibs.utils.Utils;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ListadoVideosRecurso extends Activity{

	//variables para trabajar con datos de la configuracion de la aplicacion
	CPreferencias cp;

	//variables que tienen que ver con la lista
	ArrayList<Video> listadoDescargado;
	ListView lista;
	VideoAdapter videoAdapter; //tipo adaptador
	
	//variables para las clases que estan en la libreria de dradaren
	Utils utils;

	//variables para el manejador de la pantalla
	FragmentManager fragment_manager;

	//variables para los datos temporalmente
	TextView existen;
	Handler mHandler;
	
	//encabezado que tiene el titulo de la pantalla
	EncabezadoSmallshi encabezado;
	String id_municipio;

	//recurso turistico cuyos videos se muestran
	Recurso recurso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappslibs_listado_video);
		
		// Expects the launching Intent to carry a serialized Recurso under the key "recurso".
		// Without extras, getExtras() returns null and the screen fails here.
		recurso = (Recurso)getIntent().getExtras().getSerializable("recurso");
		// Views must be looked up before escuchadores() runs, because the header button it wires
		// is found in declararVariables().
		declararVariables();
		escuchadores();

		//variables para trabajar con datos de la configuracion de la aplicacion
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		//municipio guardado en las preferencias
		id_municipio = cp.getString(MisPreferencias.ID_MUNICIPIO);
		
		//rellena la lista con los videos del recurso
		rellenar_datos(recurso.getVideos());
	}
	
	private void escuchadores(){
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void declararVariables(){
		utils = new Utils();

		//listview o lista para mostrar datos
		lista = (ListView)findViewById(R.id.lista);
		existen = (TextView)findViewById(R.id.existen);
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado.titulo.setText("Video");
	}

	
	/**
	 * Copies the videos into a new list owned by the adapter, in the same order as item_re. This
	 * keeps a tapped row position pointing at the same video in item_re.
	 */
	private void rellenar_datos(final ArrayList<Video> item_re) {

		ArrayList<Video> items = new ArrayList<Video>();
		videoAdapter = new VideoAdapter(ListadoVideosRecurso.this, R.layout.mappslibs_fila_canaltv, items);
		for (Video m : item_re) {
			videoAdapter.add(m);
		}

		//muestra el adapter
		lista.setAdapter(videoAdapter);

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid only while the adapter holds exactly the items of item_re, in the same
				// order.
				Video obj = item_re.get(position);
				Bundle b = new Bundle(); 

				// The full-screen player receives only the video link, under the key "link".
				b.putString("link", obj.getEnlace());
				Intent intent = new Intent(ListadoVideosRecurso.this, VideoPantallaCompleta.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});
	}
	
	/**
	 * Row adapter for videos. A row is inflated only when no recycled view is offered in
	 * convertView.
	 */
	public class VideoAdapter extends ArrayAdapter<Video> {
		ArrayList<Video> items;
		Context context;
		Video item;
		String fecha,link,nota,fecha_v;

		public VideoAdapter(Context context, int textViewResourceId, ArrayList<Video> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.mappslibs_fila_canaltv, null);
			}
			item = items.get(position);
			TextView titulo = (TextView) v.findViewById(R.id.titulo);
			TextView fecha = (TextView) v.findViewById(R.id.fecha);
			ImageView imagen = (ImageView)v.findViewById(R.id.imagen);
			RelativeLayout texto_relative = (RelativeLayout)v.findViewById(R.id.texto_relative);

			if (item.getTitulo() != null) {
				titulo.setText(item.getTitulo());
			} else {
				titulo.setText("");
			}
			if(item.getImagen() != null){
				AQuery aq = new AQuery(ListadoVideosRecurso.this);
				aq.id(imagen).image(item.getImagen(), true, true, 200, 0);
			} else {
				// the layout's placeholder, which also drops a recycled row's pending image
				new AQuery(ListadoVideosRecurso.this).id(imagen).image(R.drawable.img_no_disponible);
			}
			// A date of 0 or less means no date, and the whole text block holding it is hidden
			// rather than left empty.
			if(item.getFecha() > 0){
				fecha.setText(FechasUtils.obtenerFechaEvento(item.getFecha()));
				texto_relative.setVisibility(View.VISIBLE);
			}else{
				texto_relative.setVisibility(View.GONE);
			}
			return v;
		}
	}
}
