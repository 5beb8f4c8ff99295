package com.dradaren.smallshilibs.traerme_objetos;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.configuracion.MiQrReserva;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Reserva;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Esta clase se encarga de consumir la API para devolver una reserva
 */
public class Dame_Reserva {
	Activity activity;
	String id_reserva;
	Utils acceso;
	FragmentManager fragment_manager;

	public Dame_Reserva(Activity activity,String id_reserva,FragmentManager fragment_manager){
		this.activity = activity;
		this.id_reserva=id_reserva;
		this.fragment_manager=fragment_manager;
		acceso = new Utils();
		if(acceso.comprobarConexion(activity)) {
			// These strings name this class and its method traerReserva; keep them in step if
			// either is renamed or moved. The request is sent only when there is a connection.
			CallsWebServices.generarCookieThread(activity,"com.dradaren.smallshilibs.traerme_objetos.Dame_Reserva", "traerReserva",this);
		} else {
			acceso.mostrarMensaje(activity, "comprobar_conexion");
		}
	}

	public void traerReserva(){
		Traeme_Reserva trae_reserva = new Traeme_Reserva();
		trae_reserva.execute();
	}

	/**
	 * Clase async task para traer los datos de una posible reserva hecha por el usuario
	 */
	private class Traeme_Reserva extends AsyncTask<Void, Void,Reserva> {
		boolean bandera= false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Reserva doInBackground(Void... arg0) {
			Reserva reserva= new Reserva();
			// MiQrReserva cancels the booking by this id
			reserva.setIdReserva(id_reserva);

			// Building Parameters
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Log.v("DameReserva.reservaId",id_reserva);
			nvps.add(new BasicNameValuePair("reservaid",id_reserva));

			CPreferencias cp=new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
			// do the HTTP POST  - get the response as a JSON array
			CallsWebServices.getInstance();
			JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(activity, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi  + "/business/getReserva", nvps);
			try {
				//si el array es distinto que null indica que ha podido recuperar al reserva.
				if(jsonArray!=null){
					// Every row overwrites the same Reserva, so the last row's values are kept. An
					// empty array leaves the defaults in place and still counts as success.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject e = jsonArray.getJSONObject(i);
						// seteamos el objeto reserva con la información
						reserva.setIdSitio(e.getString("sitioid"));
						// fecha and estado are read as integers; a non-numeric value throws
						// JSONException and ends the loop.
						reserva.setFecha(e.getInt("fecha"));
						reserva.setComensales(e.getString("comensales"));
						reserva.setNombre_tienda(e.getString("nombre"));
						reserva.setImagen_tienda(e.getString("imagen"));
						reserva.setEstado(e.getInt("estado"));

					}
				}else{
					// si no ha podido traer la reserva se pone la bandera en true
					bandera=true;
				}
			} catch (JSONException e) {
				// A parse error sets bandera, so an error message is shown instead of the QR screen.
				Log.e("log_tag", "Error parsing data " + e.toString());
				bandera=true;
			}
			return reserva;
		}

		@Override
		protected void onPostExecute(final Reserva reserva) {
			if(activity!=null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// bandera is true when the service returned null or the data could not be parsed.
						if(bandera){
							acceso.mostrarMensaje(activity, "error");
						} else{
							Cnavegar objCnavegar = new Cnavegar();
							MiQrReserva afrm = new MiQrReserva(reserva,fragment_manager);

							// The reservation screen replaces whatever is in R.id.contenedor,
							// under the tag MiQrReserva.
							objCnavegar.CambiarFragmento(R.id.contenedor, afrm, "MiQrReserva",fragment_manager);
						}

					}
				});
			}
		}
	}
}
