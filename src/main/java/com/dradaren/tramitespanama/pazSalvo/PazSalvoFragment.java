/*
 * Checks whether the saved taxpayer is paz y salvo and shows the outcome. onCreateView starts the
 * check when online. The check shows a progress dialog, and a worker thread posts the account
 * number and keeps the first element's "response" string in a shared field. A message to a
 * main-thread handler then dismisses the dialog and maps that string to an icon, a text and button
 * visibility. The download button reuses the same stored response as solvencyInfoNumber in the PDF
 * URL, and the statement button opens EstadoCuentas and goes back through the static Inicio
 * instance.
 */
package com.dradaren.tramitespanama.pazSalvo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.tramitespanama.R;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.tramitespanama.utils.ConexionWS;
import com.dradaren.tramitespanama.utils.Enumerados;
import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.tramitespanama.utils.URLs;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PazSalvoFragment extends Fragment{
	private String TAG = "PazSalvoFragment";

	Cnavegar navegador = new Cnavegar();
	private View view;
	Context context;
	CPreferencias preferencias;
	
	private TextView tv_resultado;
	private ImageView img_resultado;
	private Button btn_volver;
	private Button btn_descargar;
	private Button btn_estadoCuentas;

	private ProgressDialog progresDialog;
	private Handler datosOK;
	/**
	 * Written by the worker thread and read on the main thread after the handler's message; it
	 * stays null when the array is null or empty or the JSON read fails.
	 */
	private String response;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tramitespanama_paz_salvo, container, false);
		context = getActivity();
		preferencias = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		// The check can start before variables() binds the views, because parsearRespuesta only
		// runs once the queued message is handled, after onCreateView has returned on the main
		// thread.
		if(Utils.checkInternetConnection(context)) {		
			chequearPazySalvo();
		}else {
			Toast.makeText(context, "Debe tener conexión a internet.",
					Toast.LENGTH_SHORT).show();
		}
		variables();
		escuchadores();
		return view;
	}

	private void variables() {
		img_resultado = (ImageView) view.findViewById(R.id.img_resultado);
		tv_resultado = (TextView) view.findViewById(R.id.tv_resultado);
		btn_descargar = (Button) view.findViewById(R.id.btn_descargar);
		btn_volver = (Button) view.findViewById(R.id.btn_volver);
		btn_estadoCuentas = (Button)view.findViewById(R.id.btn_estadoCuenta);
		
	}
	
	private void escuchadores() {
		btn_descargar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the check has not finished or failed, string concatenation inserts the
				// literal "null" as solvencyInfoNumber.
				String urlFichero = URLs.getPazYSalvoPDF + "?accountNumber=" + preferencias.getString(MisPreferencias.NUMERO_CEDULA) + "&solvencyInfoNumber=" + response;
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFichero));
                startActivity(myIntent);
			}
		});
		
		btn_volver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Depends on Enumerados.instanciaInicio having been set by the hosting Inicio
				// activity.
				Enumerados.instanciaInicio.onBackPressed();
			}
		});
		
		btn_estadoCuentas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goEstadoCuentas = new Intent(context, EstadoCuentas.class);
				context.startActivity(goEstadoCuentas);
				// Besides starting the statement screen, it also performs a back press in Inicio.
				Enumerados.instanciaInicio.onBackPressed();
			}
		});
	}

	private void chequearPazySalvo() {
		progresDialog = ProgressDialog.show(context, "",
				"Conectando con el servidor externo.");

		// The handler must exist before the worker thread sends its message
		if (datosOK == null) {
			// A Handler built without a Looper binds to the creating thread, here the main thread,
			// so handleMessage can touch views.
			datosOK = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A fragment detached meanwhile (its screen turned or left) has neither its
					// dialog's window nor its views any more, so nothing is shown.
					if (getActivity() == null) {
						return;
					}
					progresDialog.dismiss();
					parsearRespuesta();

				}
			};
		}

		// conectarWithData blocks until its AsyncTask returns, so it is called from this thread
		// and not the main one.
		new Thread(new Runnable() {

			@Override
			public void run() {

				ArrayList<NameValuePair> datosWS = new ArrayList<>();

				datosWS.add(new BasicNameValuePair("accountNumber",preferencias.getString(MisPreferencias.NUMERO_CEDULA)));

				ConexionWS conexion = new ConexionWS(context,
						URLs.getPazYSalvo);
				
				// Null when the wait is interrupted or fails, or when the web-service call itself
				// yields null.
				JSONArray respuesta = conexion.conectarWithData(datosWS);
				if (respuesta != null) {
					/*
					 * Recibimos Vector en Json y parseamos
					 */
					
					if (respuesta.length() > 0) {
						try {
							Log.v(TAG, "Respuesta del Paz y Salvo " + respuesta.toString());
							response = respuesta.getJSONObject(0).getString("response");
						} catch (JSONException e) {
							e.printStackTrace();
							Log.v(TAG, "Error en la respues de Paz salvo"+ e.toString());
						}
						
						
					}

				}
				// Sent on every path reaching here, including null or empty replies, so the dialog
				// is dismissed and a result shown.
				Message msg = new Message();
				msg.setTarget(datosOK);
				msg.sendToTarget();

			}
		}).start();
	}
	
	private void parsearRespuesta() {
		if(response != null) {
			// Exact server texts are compared ignoring case. The not-solvent text is shown as
			// received, with download hidden and the statement button shown. "There is no row at
			// position 0." means an unknown number and hides download while keeping its space. Any
			// other text, e.g. "12345", counts as solvent and shows download.
			if(response.equalsIgnoreCase("El sujeto pasivo no esta paz y salvo")) {
				mostrar(R.drawable.tramites_img_ko,response, View.GONE);
				btn_estadoCuentas.setVisibility(View.VISIBLE);
			}else if(response.equalsIgnoreCase("There is no row at position 0.")){
				mostrar(R.drawable.tramites_img_ko,"El número de contribuyente no es válido.", View.INVISIBLE);
			}
			else{
				mostrar(R.drawable.tramites_img_ok,"El sujeto pasivo está paz y salvo.", View.VISIBLE);
			}
		}else{
			mostrar(R.drawable.tramites_img_ko,"Solicitud de Paz y Salvo NO realizada.", View.GONE);
		}
		
	}
	
	/**
	 * Only the download button's visibility is set here; the statement button changes only in the
	 * not-solvent branch and otherwise keeps its layout state.
	 */
	private void mostrar(int imgResultado,String mensaje,int visibilidad) {
		img_resultado.setImageResource(imgResultado);
		tv_resultado.setText(mensaje);
		btn_descargar.setVisibility(visibilidad);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
