/*
 * Fragment showing one news item's title, date, image and HTML body. Its three-argument
 * constructor stores the id, a control flag and an optional Noticia in the arguments bundle, and
 * onCreateView reads them back from there. With control 1 the passed Noticia fills the views at
 * once. With control 0 it reads preferences and, when online, passes the method name
 * descargarNoticia to CallsWebServices.generarCookieThread, and the resulting Descargar_Noticia
 * task fetches the item by id and fills the views when it finishes. In both paths the body arrives
 * Base64-encoded and is decoded to HTML before it is loaded into the WebView.
 */
package com.dradaren.smallshilibs.noticias;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.herramientasParseos.ParseosString;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Noticia;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment que muestra los detalles de la noticia. Titulo, imagen y texto
 *
 */
@SuppressLint("ValidFragment")
public class NoticiaDetalle extends Fragment{
	
	View v;
	ImageView imagen;
	TextView titulo, fecha;
	WebView informacion;
	
	CPreferencias cp;
	String id_municipio;
	
	Utils acceso = new Utils();	
	String id_noticia;	
	
	// 0.Descarga normal de la noticia, 1. no descarga por que las trae anteriomente
	public int control;
	Noticia noticia;
	
	
	/**
	 * The system recreates the fragment through this constructor; onCreateView then takes the id,
	 * control and noticia from the arguments that the other constructor set.
	 */
	@SuppressLint("ValidFragment")
	public NoticiaDetalle() {
	} 
	
	/**
	 * Putting the values into the arguments, not only into fields, lets a fragment rebuilt through
	 * the empty constructor show the same item.
	 */
	public NoticiaDetalle(int id_noticia, int control, Noticia noticia) {
		this.id_noticia = String.valueOf(id_noticia);
		this.control = control;
		this.noticia = noticia;
		Bundle args = new Bundle();
		args.putString("id_noticia", this.id_noticia);
		args.putInt("control", control);
		args.putParcelable("noticia", noticia);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.noticia_detalle, container, false);
		// Reads from the arguments even when the fields are already set, so both constructors end
		// in the same state.
		id_noticia = getArguments().getString("id_noticia");
		control = getArguments().getInt("control");
		noticia = getArguments().getParcelable("noticia");
			
		// Has to come after reading the arguments, because declarar_variables branches on control
		// and uses noticia.
		declarar_variables();

		if(control == 0)
		{
			// cp is only set on this path, and Descargar_Noticia reads the base URL through it, so
			// descargarNoticia relies on this branch having run.
			cp=new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
			id_municipio=cp.getString(MisPreferencias.ID_MUNICIPIO);
			// Offline, nothing is fetched and the views keep their layout defaults.
			if(acceso.comprobarConexion(getActivity())==true){				
				// The method to run is named in a string, so descargarNoticia has to stay public
				// and keep this name.
				CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.noticias.NoticiaDetalle", "descargarNoticia", this);				
			}		
		}
		
		return v;
	}
	
	
	/**
	 * Metodo que descarga la noticia
	 */
	public void descargarNoticia() {
		// A new task is built on each call, because an AsyncTask instance runs only once.
		Descargar_Noticia descargar = new Descargar_Noticia();
		descargar.execute();
	} 
	
	
	// Funcion que se encarga de declarar/inicializar las variables
	private void declarar_variables()
	{
		imagen = (ImageView) v.findViewById(R.id.imageView1);
		titulo = (TextView) v.findViewById(R.id.titulo);
		informacion = (WebView) v.findViewById(R.id.informacion);
		fecha = (TextView) v.findViewById(R.id.fecha);
		// With control 1 all data comes from noticia; with control 0 only the views are found
		// here, and filling them waits for the download.
		if(control == 1)
		{
			if(noticia!=null)
			{
				fecha.setText(FechasUtils.obtenerFechaFormatoEntero(noticia.getFecha()));
				titulo.setText(noticia.getTitulo());
				
				// On this path the HTML comes from descripcion_dialog, which ListadoNoticias
				// filled from the texto field.
				String contenidoWeb = ParseosString.base64toString(noticia.getDescripcion_dialog());
				informacion.loadDataWithBaseURL(null, contenidoWeb, "text/html", "utf-8", null);																		
				
				AQuery aq=new AQuery(getActivity());
				// A null image leaves the ImageView as laid out, and an empty one hides it.
				if(noticia.getImagen()!=null)
				{
					if(noticia.getImagen().equalsIgnoreCase("")){
						imagen.setVisibility(View.GONE);
					}
					else{
						aq.id(imagen).image(noticia.getImagen(), true, true, 200, 0);
					}					
				}
			}
		}
	}

	private class Descargar_Noticia extends AsyncTask<Context, Void, ObjMuro>{

		ProgressDialog dialog_ce;

		/* *************************************************************************************** *
		 * METODOS
		 * *************************************************************************************** */
		@Override
		protected void onPreExecute() {
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(getActivity());
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}	
		}

		@Override
		protected ObjMuro doInBackground(Context... params) {
			// This local ObjMuro shadows the fragment's noticia field; the result only reaches the
			// views through onPostExecute.
			ObjMuro noticia = new ObjMuro();
		
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();						
			// The only parameter; id_noticia is the string form of the id given to the
			// constructor.
			postParameters.add(new BasicNameValuePair("noticiaid", id_noticia));
			try {
				CallsWebServices.getInstance();
				JSONArray respuesta=CallsWebServices.postTOjsonCodeIgniter(getActivity(), 
						cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/noticia/get", 
						postParameters);
				
				if (respuesta!=null){							
					// Only the first element of the returned array is read.
					JSONObject resultsobj = respuesta.getJSONObject(0);
					noticia.setId(Integer.parseInt(resultsobj.getString("id")));
					noticia.setImagen(resultsobj.getString("imagen"));
					// The texto field goes into descripcion here, and onPostExecute decodes it as
					// Base64 HTML.
					noticia.setDescripcion(resultsobj.getString("texto"));
					noticia.setFecha(Integer.parseInt(resultsobj.getString("publish_up")));
					noticia.setTitulo(resultsobj.getString("titulo"));
				}
				else{
					// A null response becomes a null result, which onPostExecute reports with the
					// error message.
					noticia=null;
				}
				
			} catch (JSONException e) {
				// A parse error is only logged, so the partly filled object is still returned, and
				// onPostExecute skips its null fields.
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return noticia;
		} 
		
		@Override
		protected void onPostExecute(final ObjMuro respuesta){
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Dismissed first, so the dialog closes whatever the result.
						dialog_ce.dismiss();							
						if (respuesta==null){
							acceso.mostrarMensaje(getActivity(), "error");
						}
						else{
							
							if(respuesta.getTitulo()!=null){
								titulo.setText(respuesta.getTitulo());					
							}
							
							if(respuesta.getDescripcion()!=null){
								String contenidoWeb = ParseosString.base64toString(respuesta.getDescripcion());
								informacion.loadDataWithBaseURL(null, contenidoWeb, "text/html", "utf-8", null);																		
							}
							
							// A date of 0 or less is not shown and leaves the field as laid out.
							if(respuesta.getFecha()>0){
								Utils t = new Utils();
								fecha.setText(FechasUtils.obtenerFechaFormatoEntero(respuesta.getFecha()));								
							}
											
							AQuery aq=new AQuery(getActivity());
							if(respuesta.getImagen()!=null)
							{
								if(respuesta.getImagen().equalsIgnoreCase("")){
									imagen.setVisibility(View.GONE);
								}
								else{
									aq.id(imagen).image(respuesta.getImagen(), true, true, 200, 0);
								}
							}
						}						
					}
				});
			}			
		}
	}		
}
