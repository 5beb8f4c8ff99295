/*
 * Hosts the reservation summary for the date, guest count and site passed in the extras, and first
 * shows a ReservasDisponibles fragment in the contenedor view. The static fields hora, label and
 * confirmar are shared with other classes: asignarHora and asignarLabel set the hour and label,
 * and verConfirmar makes the confirm button visible. The confirm button works in two stages. When
 * the ReservasDisponibles fragment is found by its tag, an hour is required and
 * ResumenReservaRestaurantes replaces it; otherwise connectivity is checked and the booking is
 * posted through GenerarReserva. A non-null reply shows a final dialog whose accept button clears
 * the stored reservation preferences and returns RESULT_OK.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ReservasResumenFragment extends FragmentActivity{

	Context context;

	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezadoSitio;

	TextView restaurante,fecha,comprar,comensales_text;
	String dia,mes,anio,nombre_sitio,id_sitio;
	/**
	 * Static, so asignarLabel and asignarHora can set these without a reference to the activity;
	 * the values outlive any single instance of this screen.
	 */
	static String label;
	int comensales;
	static String hora;
	ImageView calendar;
	/**
	 * Static so verConfirmar can reach it; it holds the button of the most recently created
	 * instance.
	 */
	static RelativeLayout confirmar;
	Utils utils;
	/**
	 * Public and static. When it is nonzero, it is sent as idpromo with the booking; nothing in
	 * this class resets it.
	 */
	public static int idpromocion = 0;
	
	public ReservasResumenFragment() {
		super();
		utils = new Utils();
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		getWindow();requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitiosmallshi_resumen_fragment);
		obtenerBundle();
		declararVariables();
		context = this;
		escuchadores();
		anadirFragmento();
	}

	private void anadirFragmento() {
		// Puts the hour picker into contenedor under the tag "ReservasDisponibles", which the
		// confirm listener later looks up.
		ReservasDisponibles dispo = new ReservasDisponibles(dia, mes, anio, comensales, id_sitio,false); 
		Cnavegar objNavegar = new Cnavegar(); 
		objNavegar.RemplazarFragmento(R.id.contenedor,dispo, "ReservasDisponibles", getSupportFragmentManager());
	}

	private void obtenerBundle() {
		Bundle bundle = getIntent().getExtras();
		dia = bundle.getString("dia");
		mes = bundle.getString("mes");
		anio = bundle.getString("anio");
		comensales = bundle.getInt("comensales");
		id_sitio = bundle.getString("id_sitio");
		nombre_sitio = bundle.getString("nombre_sitio");
	}

	private void declararVariables(){
		confirmar = (RelativeLayout) findViewById(R.id.confirmar);
		calendar = (ImageView) findViewById(R.id.calendar);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		fecha = (TextView) findViewById(R.id.fecha);
		restaurante = (TextView) findViewById(R.id.restaurante);
		comensales_text = (TextView) findViewById(R.id.comensales);
		comprar = (TextView) findViewById(R.id.comprar);
		encabezado.titulo.setText(getString(R.string.reservas));
		//encabezado sitio
		encabezadoSitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		// The site link text gets a fixed "Ver " prefix, and the underline covers the whole
		// string.
		String conjunto = "Ver "+nombre_sitio;
		SpannableString content = new SpannableString(conjunto);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		comensales_text.setText(String.valueOf(comensales)+" "+ getString(R.string.personas));
		restaurante.setText(content);
		// mes must be numeric; for example, "03" parses to 3 for FechasUtils.dameMes, followed by
		// "day, year".
		fecha.setText(FechasUtils.dameMes(Integer.parseInt(mes))+" "+dia+", "+anio);
		encabezadoSitio.nombre_sitio.setText(content);
		encabezadoSitio.tipo.setText(getString(R.string.restaurante));
	}

	private void escuchadores(){
	
		
		restaurante.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				// id_sitio is parsed when the link is tapped, so a null or non-numeric id would
				// throw NumberFormatException here.
				utils.abrir_sitio(ReservasResumenFragment.this, Integer.parseInt(id_sitio), Enumerados.DAMESITIO_VENGO_RESUMEN_RESERVA);
			}
		});
		//encabezado
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v){ finish();}});

		calendar.setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				// Reopens the date picker with tipo "1" so it returns to a summary for the same
				// site. Finishing with RESULT_OK then makes the calling ReservasRestaurantes close
				// as well.
				Intent intent = new Intent(context, ReservasRestaurantes.class);
				Bundle b = new Bundle();
				b.putString("titulo_rest", nombre_sitio);
				b.putString("tipo","1");
				b.putString("idSitio",id_sitio);
				intent.putExtras(b);
				startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
				Intent data1 = new Intent();
				setResult(RESULT_OK, data1);		
				finish();
			}
		});

		confirmar.setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				
				// The tag lookup decides the stage: when it finds the fragment, the user is still
				// picking an hour; when it returns null, the booking is sent.
				ReservasDisponibles resumen=(ReservasDisponibles) getSupportFragmentManager().findFragmentByTag("ReservasDisponibles");
				
				if(resumen!=null){					
					//Comprobar q la hora no sea nula
					if(resumen.dimeHora()!=null){
								
						// The hour passed on is the static hora set through asignarHora; dimeHora
						// is only tested for null.
						ResumenReservaRestaurantes dispo = new ResumenReservaRestaurantes(dia, mes, anio,hora, comensales, id_sitio,nombre_sitio, label,getSupportFragmentManager()); 
						Cnavegar objNavegar = new Cnavegar(); 
						objNavegar.RemplazarFragmentoAnimacion(R.id.contenedor,dispo, "ResumenReserva", getSupportFragmentManager(),R.anim.transi_vuelta_from,R.anim.transi_vuelta_to);
						// The button label switches to confirm, which marks the second stage.
						comprar.setText(getString(R.string.confirmar));
					}
					else{
						utils.mostrarMensaje(context, "seleccionar_hora");
					}
				}else{
					if(utils.ComprobarConexion(context)){
						// Names generarReserva as the method to run; it is the public entry point
						// here that starts GenerarReserva.
						CallsWebServices.generarCookieThread(ReservasResumenFragment.this,
								 "com.dradaren.sitiosmallshi.restaurantes.ReservasResumenFragment","generarReserva", ReservasResumenFragment.this);
					}else{
						utils.mostrarMensaje(context, "comprobar_conexion");
					}
				}
					
			}
		});


	}
	
	public void generarReserva(){
		GenerarReserva enviar = new GenerarReserva();
		enviar.execute();
	}

	public static void verConfirmar(){
		confirmar.setVisibility(View.VISIBLE);
	}

	public void crear_dialog_final() {
		final Dialog dialog_tipo;
		dialog_tipo = new Dialog(context);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_reserva);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Starts from the dialog window's current attributes so that only width and height change
		// to fill the screen.
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(lp);
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button aceptar = (Button) dialog_tipo.findViewById(R.id.aceptar);
		RelativeLayout encabezado_dialog = (RelativeLayout) dialog_tipo.findViewById(R.id.encabezado);

		// Start and end alpha are both 0.7, so the header holds at 70% opacity instead of fading.
		AlphaAnimation alpha2 = new AlphaAnimation(0.7F , 0.7F );
		alpha2.setDuration(0); // Make alpha change instantaneous
		alpha2.setFillAfter(true); // Tell it to persist after the animation ends
		// And VERY important to start the animation:
		encabezado_dialog.startAnimation(alpha2);

		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored reservation keys are cleared only when the user accepts the success
				// dialog.
				eliminarPreferencias();
				dialog_tipo.dismiss();
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});
		dialog_tipo.show();
	}

	protected void eliminarPreferencias() {
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		cp.eliminarPref(MisPreferencias.RESERVA_ANIO);
		cp.eliminarPref(MisPreferencias.RESERVA_COMENSALES);
		cp.eliminarPref(MisPreferencias.RESERVA_DIA);
		cp.eliminarPref(MisPreferencias.RESERVA_MES);
	}

	public static void asignarHora(String hora_entra) {
		hora = hora_entra;
	}

	public static void asignarLabel(String labeldia) {
		label=labeldia;
	}
	
	/**
	 * Posts the booking off the main thread; onPreExecute and onPostExecute run on the UI thread.
	 */
	private class GenerarReserva extends AsyncTask<Void, Void, JSONArray>{
		ProgressDialog dialog_ce;
		@Override
		protected void onPreExecute() {
			if(ReservasResumenFragment.this!=null){
				ReservasResumenFragment.this.runOnUiThread(new Runnable() {
					public void run() {
						//muestra el progress
						dialog_ce = new ProgressDialog(ReservasResumenFragment.this);
						dialog_ce.setMessage(getString(R.string.generando_reserva));
						dialog_ce.setIndeterminate(true);
						// Cancelable, so the user can dismiss the spinner while the request is
						// still running.
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
			}
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			Log.v("tiendaid", id_sitio);
			Log.v("dia", dia);
			Log.v("hora", hora);
			Log.v("comensales", String.valueOf(comensales));
			Log.v("mes", mes);
			Log.v("year", anio);

			//obtener datos de las preferencias
			CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("tiendaid",id_sitio));
			data.add(new BasicNameValuePair("dia",dia));
			data.add(new BasicNameValuePair("hora",hora));
			data.add(new BasicNameValuePair("comensales",String.valueOf(comensales)));
			data.add(new BasicNameValuePair("mes",mes));
			data.add(new BasicNameValuePair("year",anio));
			// An idpromocion of 0 means no promotion, so the idpromo field is left out.
			if(idpromocion!=0){
				data.add(new BasicNameValuePair("idpromo",String.valueOf(idpromocion)));
			}
			
			
			CallsWebServices.getInstance();
			// The endpoint is the stored base URL, then Enumerados.urlCodeIgniter, then
			// "/business/newReserva". The six fields, plus idpromo when set, are sent as
			// name-value pairs.
			return CallsWebServices.postTOjsonCodeIgniter(ReservasResumenFragment.this, cp.getString(MisPreferencias.URLEncabezado)+ Enumerados.urlCodeIgniter+"/business/newReserva", data);
		}

		@Override
		protected void onPostExecute(JSONArray resultado) {
			dialog_ce.dismiss();
			// Any non-null JSONArray counts as success and its contents are not checked here; null
			// shows the "error" message.
			if(resultado!=null){
				crear_dialog_final();
			}
			else{
				utils.mostrarMensaje(context, "error");
			}
		}
		
	}
	
	
	

}
