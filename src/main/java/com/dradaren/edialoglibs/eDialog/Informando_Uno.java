/*
 * Fragment page that shows the title, message and date of an ObjAlcaldia and opens its
 * attachments. onCreateView copies the object's values into fields, looks up the views, sets the
 * texts, attaches the handlers and applies the municipality colours. Buttons open FicherosAdjuntos
 * and ImagenesAdjuntas, passing an ObjAdjuntos under the keys those activities read. The info icon
 * and the next control call static methods of ControlEdialogs.
 */
package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class Informando_Uno extends Fragment {

	View view;
	Button escribir;
	ImageView siguiente, info;
	Button votar;
	Button btnAtras;
	Button botonarriba;
	TextView lugar;
	JSONArray tuplas;
	RelativeLayout imagen;
	ListView listView;
	ArrayList<String> invitados;
	ArrayList<String> avatarinvitados;
	ArrayList<String> idinvitados;
	ArrayList<String> van;
	int contadorvan = 0;
	String imagen1;
	String imagen2;
	String nombre_adjunto1;
	String nombre_adjunto2;
	String adjunto1;
	String adjunto2;
	String donde;
	String titulo;
	String mensaje;
	String fecha;
	String pedido;
	String tipo1;
	String tipo2;
	String tipo3;
	String id_conversacion;
	String id_usuario;
	String minombre;
	String id_producto;
	String votado;
	String afavor;
	String encontra;
	Button btn_ficheros;
	Button btn_imagenes;

	private Handler mHandler;

	Context context;

	private String IP_Participa;

	String total;
	String votacion;
	int tipo;

	ProgressBar cargar_pagina;
	Dialog dialog_votacion;
	Dialog dDetalle;

	Uri imageUri;

	private CPreferencias pref;

	/**
	 * After a recreation obj is null, so obtener_obj leaves every field null and the buttons'
	 * handlers return without doing anything.
	 */
	public Informando_Uno() {
	}

	public Informando_Uno(Handler handler, ObjAlcaldia obj) {
		this.obj = obj;
	}

	TextView textView1;
	/**
	 * Source of every value shown on the page; only the two-argument constructor sets it.
	 */
	ObjAlcaldia obj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.edialoglibs_informando_uno, container,
				false);

		// Must run before the texts are set, since it fills titulo, mensaje and fecha.
		// declarar_variables must run before the preferences are built, because it is what assigns
		// context.
		obtener_obj();
		declarar_variables();
		this.getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pref = new CPreferencias(context,
				MisPreferencias.NOMBREPREFERENCIAS);

		id_usuario = pref.getString(MisPreferencias.ID_USUARIO);

		titulo_relative.setText(titulo);
		// Only the message is guarded. A null title or date still goes to setText, which leaves
		// that view empty.
		if(mensaje != null){
			mensaje_relative.setText(mensaje);
		}
		fecha_relative.setText(fecha);

		escuchadores();

		CPreferencias cp = new CPreferencias(this.getActivity(),
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// "21" gives green text and a green circle background, and "20" gives blue ones; other ids
		// keep the layout look.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			textView1.setTextColor(getActivity().getResources().getColor(R.color.verde_quilicura));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_verde);
		}
		
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			textView1.setTextColor(getActivity().getResources().getColor(R.color.azul_cohesal));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_azul);
		}
		return view;
	}// Fin Metodo que se ejecuta cuando se crea la página

	// Método que define escuchadores
	public void escuchadores() {

		siguiente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks ControlEdialogs to move its pager to page index 1.
				ControlEdialogs.moverPager(1);
			}
		});
		
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Title and body of the info dialog come from the string resources titulo_info_uno
				// and info_uno.
				ControlEdialogs.crear_dialog_info(getActivity(),
						getResources().getString(R.string.titulo_info_uno),
						getResources().getString(R.string.info_uno));
			}
		});
		
		btn_ficheros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (obj == null) {
					return;
				}
				// The URL list and the names list are copied together because FicherosAdjuntos
				// uses the tapped row to index both. The extra key "ficheros" must match the one
				// that activity reads.
				ObjAdjuntos ficheros = new ObjAdjuntos();
				ficheros.setFicheros(obj.getAdjuntos());
				ficheros.setFicherosName(obj.getAdjuntosName());
				Intent goFicheros = new Intent(context, FicherosAdjuntos.class);
				goFicheros.putExtra("ficheros", ficheros);
				startActivity(goFicheros);
			}
		});
		
		
		btn_imagenes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (obj == null) {
					return;
				}
				// Only the image list is set, under the key "imagenes" that ImagenesAdjuntas
				// reads.
				ObjAdjuntos ficheros = new ObjAdjuntos();
				ficheros.setImagenes(obj.getImagenes());
				Intent goFicheros = new Intent(context, ImagenesAdjuntas.class);
				goFicheros.putExtra("imagenes", ficheros);
				startActivity(goFicheros);
			}
		});

	}// Fin metodo escuchadores

	// Método declara variables
	public void declarar_variables() {
		// The context assigned here is later used to build the preferences wrapper and both
		// attachment intents.
		context = getActivity();

		titulo_relative = (TextView) view.findViewById(R.id.titulo);
		fecha_relative = (TextView) view.findViewById(R.id.fecha);
		mensaje_relative = (TextView) view.findViewById(R.id.mensaje3);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		imagen = (RelativeLayout) view.findViewById(R.id.imagen);
		btn_ficheros = (Button) view.findViewById(R.id.btn_ficheros);
		btn_imagenes = (Button) view.findViewById(R.id.btn_imagenes);
		info = (ImageView) view.findViewById(R.id.info);
		siguiente = (ImageView) view.findViewById(R.id.siguiente);
	}// Fin método variables

	public void obtener_obj() {
		// When obj is null, every field keeps its null value and the page shows empty texts.
		if (obj != null) {
			adjunto1 = obj.getAdjunto1();
			adjunto2 = obj.getAdjunto2();
			titulo = obj.getTitulo();
			mensaje = obj.getMensaje();
			fecha = obj.getFecha();
			id_conversacion = obj.getId_conversacion();
			votado = obj.getVotado();
			afavor = obj.getAfavor();
			encontra = obj.getEncontra();
		}
	}

	TextView titulo_relative;
	TextView fecha_relative;
	TextView mensaje_relative;
	TextView van_relative;

	static Bitmap bitmap;

	int responseCode = 0;

}
