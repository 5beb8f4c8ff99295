/*
 * Shows one reservation (restaurant, date, diners and status) and lets the user cancel it. The
 * Reserva comes from the fragment arguments, and obtener_bundle copies its fields before
 * rellenar_cuadros writes them into the views. The cancel button asks for confirmation, then, when
 * online, has CallsWebServices create the cookie and call borrarReserva by name. BorrarReserva
 * posts the reservation id to the server. A non-null reply shows a dialog whose OK button reloads
 * the MisReservas list, if it is present, and removes this fragment.
 */
package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Reserva;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class MiQrReserva extends Fragment{

	// Link donde estara el QR

	String link;

	// Titulo para la relativelayuot

	String titulo;

	/**
	 * The text "-1" means the diner count is not shown.
	 */
	String comensales;

	/**
	 * Only values above zero are written to the status line.
	 */
	int estado;

	// Link de la vista
	View view;
	//Acceso rapido a la clase utils
	Utils utils;

	private WebView mWebView;

	TextView tienda_relative;

	TextView fecha_relative;

	TextView comensales_relative;

	TextView estado_relative;

	Context context;

	String idReserva;

	RelativeLayout fondo;

	RelativeLayout cancelar;

	Reserva reserva;

	FragmentManager fragment_manager;

	/**
	 * The system recreates the fragment through this constructor; all its state then comes from
	 * the arguments.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public MiQrReserva() { 

	}

	/**
	 * reserva must not be null, because obtener_bundle reads every shown field from it in
	 * onCreateView. It also goes in the arguments, so that a fragment the system recreates has
	 * it. fragment_manager is needed later to close this screen.
	 */
	public MiQrReserva(Reserva reserva, FragmentManager fragment_manager) {

		this.reserva = reserva;

		this.fragment_manager = fragment_manager;

		Bundle args = new Bundle();
		args.putSerializable("reserva", reserva);
		setArguments(args);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle b) {

		view = inflater.inflate(R.layout.mireserva, container, false);

		// The listeners and the task result below use this instance.
		this.utils = new Utils();

		context = getActivity();

		// Must run before rellenar_cuadros, which reads the fields set there.
		obtener_bundle();

		declarar_variables();

		rellenar_cuadros();

		// Needs the cancelar view that declarar_variables finds.
		escuchadores();

		return view;
	}

	private void escuchadores() {

		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("\u00bfDesea confirmar la cancelaci\u00f3n de la reserva?")
				.setCancelable(false)
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						// Connectivity is checked only after the user confirms.
						if(utils.comprobarConexion(context)){

							// The method name is passed as a string, so it must stay equal to
							// borrarReserva.
							CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.configuracion.MiQrReserva", "borrarReserva", MiQrReserva.this);

						}else{

							utils.mostrarMensaje(context, "comprobar_conexion");

						}

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}

		});

	}

	public void borrarReserva(){
		BorrarReserva bo = new BorrarReserva();
		bo.execute();
	}

	public void obtener_bundle() {

		// Reading from the arguments works for both a new fragment and a recreated one.
		reserva = (Reserva) getArguments().getSerializable("reserva");

		// This replaces the manager given to the constructor, so cerrarFragment uses the one the
		// fragment is attached to.
		fragment_manager = getFragmentManager();

		link = reserva.getRuta();

		titulo = reserva.getNombre_tienda();

		comensales = reserva.getComensales();

		estado = reserva.getEstado();

		idReserva = reserva.getIdReserva();

	}

	public void declarar_variables(){

		tienda_relative = (TextView) view.findViewById(R.id.tienda);

		fecha_relative = (TextView) view.findViewById(R.id.fecha);

		comensales_relative = (TextView) view.findViewById(R.id.comensales);

		estado_relative = (TextView) view.findViewById(R.id.estado);

		fondo =  (RelativeLayout) view.findViewById(R.id.fondo);

		cancelar = (RelativeLayout) view.findViewById(R.id.cancelar);

	}

	public void rellenar_cuadros(){

		String styledText;

		// With no store name, the view keeps its layout text.
		if(titulo!=null){

			styledText = "<font color=#FFA800> <b>" + getString(R.string.restaurante) + "</font> </b>" + titulo;

			// Tienda
			tienda_relative.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);

		}

		// A positive value is treated as a Unix date and formatted; zero or less falls back to the
		// stored date string.
		if(reserva.getFecha()> 0){

			// Fecha

			styledText = "<font color=#FFA800> <b>Fecha: </font> </b>" + FechasUtils.obtenerFechaEvento(reserva.getFecha());

			
		}else{

			// Fecha

			styledText = "<font color=#FFA800> <b>Fecha: </font> </b>" + reserva.getFecha_String();


		}
		
		fecha_relative.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);

		
		// A null value, or "-1" in any case, hides the diners line.
		if(comensales!=null && !comensales.equalsIgnoreCase("-1")){
			
			// Comensales
			styledText = "<font color=#FFA800> <b>" + "Comensales: </font> </b>" + comensales;
			
			comensales_relative.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);

		}else{
			
            comensales_relative.setVisibility(View.GONE);
			
		}
		
		
		if(estado >0){
			
			String aux = "";
			
			// Values other than the two handled states leave aux empty, so only the "Estado:"
			// label is shown.
			switch (estado) {
			
			case Enumerados.ESTADOS_RESERVAS_SOLICITADO:

				aux = "Solicitado";

				break;
			case Enumerados.ESTADOS_RESERVAS_CANCELADO:

				aux = "Cancelado";


				break;

			default:
				break;
				
			}
			
			// Estado
			styledText = "<font color=#FFA800> <b>" + "Estado: </font> </b>" + aux ;

			estado_relative.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
			
		}

	}// Fin


	/****************************************************************************
	 ****************************************************************************
	 *
	 * Borra la reserva en el servidor
	 *
	 */

	private class BorrarReserva extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONArray doInBackground(Void... params) {

			// The base address is read here, inside the background work.
			CPreferencias cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			// Only the reservation id is sent.
			data.add(new BasicNameValuePair("reservaid", idReserva));
			
			JSONArray json_data = CallsWebServices.getInstance().postTOjsonCodeIgniter(
					getActivity(),cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/business/deleteReserva",data);


			// The array's content is not checked; onPostExecute treats any non-null reply as a
			// successful delete.
			return json_data;

		}

		/***************************************************************************
		 * 
		 * Muestra el resultado del borrado
		 * 
		 * */

		@Override
		protected void onPostExecute(JSONArray resultado) {


			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// A null reply shows the "error" message and leaves the screen open.
						if(resultado != null){

							AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
							myDialog.setMessage("Reserva eliminada");
							myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
									// The fragment closes only after the user presses OK.
									cerrarFragment();
									
								}
							});

							myDialog.show();


						}else{

							utils.mostrarMensaje(context, "error");
                            
						}


					}
				});
			}



		}

		protected void cerrarFragment(){

        	// The list screen is found by its "MisReservas" tag and reloaded, so the cancelled
        	// reservation shows there.
        	MisReservas mis = (MisReservas) fragment_manager.findFragmentByTag("MisReservas");

    		if(mis!=null){

    			mis.resetear_reservas();

    		}

        	Cnavegar objNavegar = new Cnavegar();

        	// Removing this screen works only if it was added under the "MiQrReserva" tag.
        	MiQrReserva miqr = (MiQrReserva)fragment_manager.findFragmentByTag("MiQrReserva");
        	
        	objNavegar.EliminarFragmento(miqr, fragment_manager);

    	}

	}// Fin 


}
