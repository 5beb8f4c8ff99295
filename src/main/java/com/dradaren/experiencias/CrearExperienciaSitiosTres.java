package com.dradaren.experiencias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.interfacetoapps.ObjDatosEntradaAroundMe;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Objetivo: ultimo paso de crear experiencia. Sitio (el recibido o uno elegido en ListadoSitios),
 * valoracion y texto; publica la foto filtrada con new_experiencia.php.
 */
@SuppressLint("ValidFragment")
public class CrearExperienciaSitiosTres extends Fragment {

	private static final int REQUEST_SITIO = 2;
	String id_sitio, nombre_sitio, tipo_experiencia;
	DatosUsuario datosUsuario;
	Bitmap myBitmap;
	View v;
	TextView sitio;
	EditText texto;
	RatingBar rating;
	CPreferencias cp;
	Utils acceso = new Utils();

	public CrearExperienciaSitiosTres() {
	}

	public CrearExperienciaSitiosTres(String id_sitio, String nombre_sitio, DatosUsuario datos_usuario,
			String tipo_experiencia, Bitmap bitmapImagen) {
		this.id_sitio = id_sitio;
		this.nombre_sitio = nombre_sitio;
		this.datosUsuario = datos_usuario;
		this.tipo_experiencia = tipo_experiencia;
		this.myBitmap = bitmapImagen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.experiencias_crear_experiencia_sitios_tres, container, false);
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		((ImageView) v.findViewById(R.id.foto)).setImageBitmap(myBitmap);
		sitio = (TextView) v.findViewById(R.id.sitio);
		texto = (EditText) v.findViewById(R.id.texto);
		rating = (RatingBar) v.findViewById(R.id.ratingBar1);
		// "0" is the site id callers send when there is none yet (ControlMuro, MuroFragment)
		if (id_sitio != null && !id_sitio.equals("0") && !id_sitio.equals("")) {
			sitio.setText(nombre_sitio);
		}
		v.findViewById(R.id.elegir_sitio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				elegirSitio();
			}
		});
		((Button) v.findViewById(R.id.publicar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (acceso.ComprobarConexion(getActivity())) {
					new Publicar().execute();
				} else {
					acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				}
			}
		});
		return v;
	}

	private void elegirSitio() {
		ObjDatosEntradaAroundMe datosEntrada = new ObjDatosEntradaAroundMe();
		datosEntrada.setTitulo(getString(R.string.experiencias_elegir_sitio));
		datosEntrada.setVerSitio(1);
		datosEntrada.setVerPromociones(-1);
		datosEntrada.setVerEventos(-1);
		datosEntrada.setTipoAroundMe(Enumerados.TIPO_AROUNDME_EXPQUED);
		datosEntrada.setCapas("-1");
		Intent intent = new Intent(getActivity(), ListadoSitios.class);
		intent.putExtra("datos_usuario", datosUsuario);
		intent.putExtra("url", cp.getString(MisPreferencias.URLEncabezado));
		intent.putExtra("datosEntrada", datosEntrada);
		// the result reaches CrearExperienciaFragment.onActivityResult, which calls poneSitio
		getActivity().startActivityForResult(intent, REQUEST_SITIO);
	}

	/** The site chosen in ListadoSitios (extras idSitio, nombreSitio). */
	public void poneSitio(Intent data) {
		id_sitio = data.getStringExtra("idSitio");
		nombre_sitio = data.getStringExtra("nombreSitio");
		sitio.setText(nombre_sitio);
	}

	/** Sends the experience; the answer is the new experience's id, "0" or no answer on failure. */
	private class Publicar extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Charset utf8 = Charset.forName("UTF-8");
				MultipartEntity dataWS = new MultipartEntity();
				dataWS.addPart("userid", new StringBody(cp.getString(MisPreferencias.ID_USUARIO)));
				dataWS.addPart("tipo", new StringBody(String.valueOf(tipo_experiencia), utf8));
				dataWS.addPart("recursoid", new StringBody(String.valueOf(id_sitio), utf8));
				dataWS.addPart("titulo", new StringBody(String.valueOf(nombre_sitio), utf8));
				dataWS.addPart("texto", new StringBody(texto.getText().toString(), utf8));
				dataWS.addPart("stars", new StringBody(String.valueOf((int) rating.getRating())));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				dataWS.addPart("imageFile", new ByteArrayBody(bos.toByteArray(), "experiencia.jpg"));
				return CallsWebServices.sendFileByPost(cp.getString(MisPreferencias.URLEncabezado)
						+ Enumerados.IpPcSmallshiRestaurante + "experiencias/new_experiencia.php", dataWS);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String respuesta) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			if (respuesta != null && respuesta.trim().matches("[1-9][0-9]*")) {
				acceso.mostrarMensaje(activity, "experiencias_publicada");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				acceso.mostrarMensaje(activity, "error");
			}
		}
	}
}
