/*
 * Lets the user pick a reservation date on a calendar and a guest count from 1 to 20, then passes
 * both on to the next screen. onCreate reads the launching extras, binds the views, attaches
 * listeners and preloads today's zero-padded day, month and year into dia, mes and anio, so a date
 * exists before any tap. Confirming needs a non-null date that is not past. It then stores the
 * choice in shared preferences and branches on the tipo extra: "0" opens a restaurant list
 * carrying the date and count, and any other value opens ReservasResumenFragment for the site
 * received as idSitio. Results from those screens come back through onActivityResult.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.experiencias.ListadoSitios;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.utils.customViews.CustomCalendar;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "ValidFragment", "NewApi" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReservasRestaurantes extends Activity{

	// Filled from the launching intent's extras. tipo selects the confirm branch, and idSitio
	// stays null when that extra is absent.
	String nombre_sitio,tipo,idSitio;
	Context context;
	EncabezadoSmallshi encabezado;
	RelativeLayout confirmar_general;
	Button restar,sumar;
	TextView cantidad;
	// Guest count, kept between 1 and 20 by the plus and minus buttons and mirrored into the
	// cantidad text view.
	int comensales=1;
	Utils acceso;
	// Selected date as strings. precargarDiaHora preloads today, and grid taps overwrite it in the
	// calendar's day-month-year order.
	String dia,mes,anio;
	CustomCalendar customCalendar;
	
	public ReservasRestaurantes() {
		super();
		acceso = new Utils();
	};


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		// The title bar must be removed before setContentView, which is why this call comes before
		// the layout is set.
		getWindow();requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitiosmallshi_reservas);
		context = this;
		// Order matters: extras are read before the listeners use tipo and idSitio, and views are
		// bound before escuchadores attaches listeners to them.
		obtener_bundle();
		declarar_variables();
		escuchadores();
		precargarDiaHora();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void obtener_bundle() {

		Bundle bundle = getIntent().getExtras();
		nombre_sitio = bundle.getString("titulo_rest");
		tipo = bundle.getString("tipo");
		if(bundle.getString("idSitio")!=null)
			idSitio = bundle.getString("idSitio");
	}

	public void declarar_variables(){
		confirmar_general = (RelativeLayout)findViewById(R.id.confirmar);
		sumar = (Button)findViewById(R.id.sumar);
		restar = (Button)findViewById(R.id.restar);
		cantidad = (TextView)findViewById(R.id.cantidad);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.reservas));
		cantidad.setText(String.valueOf(comensales));
		customCalendar = (CustomCalendar) findViewById(R.id.calendario);
		customCalendar.configurarCalendar(R.drawable.calendar_cel_selectl_medio,R.drawable.calendar_cell_medio,getResources().getColor(R.color.gris_smallshi),getResources().getColor(R.color.blanco));
		
	}

	public void escuchadores(){
		//encabezado
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v){finish();}});
		
		sumar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Upper cap of 20 guests; taps past it change nothing.
				if(comensales<20)  {
					comensales++;
					cantidad.setText(String.valueOf(comensales));
				}
			}
		});
		
		
		restar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lower bound of one guest, so the count never reaches zero.
				if(comensales>1){
					comensales--;
					cantidad.setText(String.valueOf(comensales));
				}
			}
		});
		
		customCalendar.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) 
			{
				String selectedGridDate = parent.getItemAtPosition(position).toString();
				// Grid items are split on "-" into day, month and year, in that order. An item
				// with fewer than three parts would throw ArrayIndexOutOfBoundsException.
				String[] separatedTime = selectedGridDate.split("-");
				ReservasRestaurantes.this.dia = separatedTime[0];
				ReservasRestaurantes.this.mes = separatedTime[1];
				ReservasRestaurantes.this.anio = separatedTime[2];
				// The date fields are assigned before the past-date check, so a tapped past day
				// still becomes the selection; the confirm button checks it again.
				customCalendar.marcarDia(selectedGridDate);
				if(comprobarPasadoFecha())
					comprobarConfirmarGeneral();
			} 
		});
		
		
		confirmar_general.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs again at tap time because the chosen day can pass between
				// selection and confirmation.
				if(comprobarConfirmarGeneral())
				{
					Intent intent;
					// Saved before either branch. ReservasResumenFragment deletes these keys after
					// a booking succeeds.
					guardarDatosPreferencias();
					// With tipo "0" a site comes from the list screen, and the chosen id returns
					// through onActivityResult under REQUEST_SITIO.
					if(tipo.equalsIgnoreCase("0"))
					{
						CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
						DatosUsuario datos_usuario = Utils.generar_interface(ReservasRestaurantes.this);
						// The list screen gets the base URL stored in preferences through the
						// DatosUsuario object.
						datos_usuario.setURLllamadasPHP(cp.getString(MisPreferencias.URLEncabezado));
						intent = new Intent(ReservasRestaurantes.this, ListadoSitios.class);
						intent.putExtra("datos_usuario", datos_usuario);
						//datos utiles
						Bundle b = new Bundle();
						b.putString("dia", dia);
						b.putString("mes", mes);
						b.putString("anio", anio);
						b.putInt("comensales", comensales);
						intent.putExtras(b);
						intent.putExtra("datosEntrada", Utils.crearObjetoEntradaAroundMe(getResources().getString(R.string.restaurante), true, false, false, 0, 0, 2, "3"));
						startActivityForResult(intent, Enumerados.REQUEST_SITIO);
						
					}
					else{
						// Any other tipo uses the idSitio from the extras and goes straight to the
						// summary with the site id and name.
						intent = new Intent(ReservasRestaurantes.this, ReservasResumenFragment.class);
						//datos utiles
						Bundle b = new Bundle();
						b.putString("dia", dia);
						b.putString("mes", mes);
						b.putString("anio", anio);
						b.putInt("comensales", comensales);
						b.putString("id_sitio", idSitio);
						b.putString("nombre_sitio", nombre_sitio);
						intent.putExtras(b);
						startActivityForResult(intent, Enumerados.REQUEST_RESERVAS);
					}
				}
			}
		});		
		
	}
	
	
	

	protected void guardarDatosPreferencias() {
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		cp.setString(MisPreferencias.RESERVA_DIA, dia);
		cp.setString(MisPreferencias.RESERVA_MES, mes);
		cp.setString(MisPreferencias.RESERVA_ANIO, anio);
		cp.setString(MisPreferencias.RESERVA_COMENSALES, String.valueOf(comensales));
	}
	
	private void precargarDiaHora() {
		//precargar día
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// Calendar.MONTH is zero-based, so one is added; for example, month index 2 becomes "3"
		// and is then padded to "03".
		String tamanio_mes = String.valueOf(month+1);
		String tamanio_dia = String.valueOf(day);
		String tamanio_ano = String.valueOf(year);

		if(tamanio_mes.length()==1)
			tamanio_mes = "0" + tamanio_mes;
		if(tamanio_dia.length()==1)
			tamanio_dia = "0" + tamanio_dia;
		if(tamanio_ano.length()==1)
			tamanio_ano = "000" + tamanio_ano;

		dia = tamanio_dia;
		anio = tamanio_ano;
		mes = tamanio_mes;
	}

	// The chosen day counts as not past until 23:59:59 local time on that day, so today stays
	// selectable. A parse failure returns false, which blocks confirmation. SimpleDateFormat is
	// lenient by default, so an out-of-range month such as "13" rolls into the next year instead
	// of failing.
	protected boolean comprobarPasadoFecha(){
		Date actual = new Date();
		Log.v("Reservas.actual", actual.toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date seleccionado;
		try {
			seleccionado = sdf.parse(anio+"-" + mes + "-" + dia + " " + "23:59:59");
			Log.v("Reservas.anio", anio);
			Log.v("Reservas.seleccionado", seleccionado.toString());
			return seleccionado.after(actual);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
	
			@Override
			public void onResume() {
				super.onResume();
			}
			@SuppressLint("SimpleDateFormat")
			private boolean comprobarConfirmarGeneral() {
				// The null check runs first and short-circuits, so the parse only sees filled
				// fields.
				return comprobarFechaHora() && comprobarPasadoFecha();
			}
			private boolean comprobarFechaHora() {
				return dia!=null && anio !=null && mes!=null;
			}
	
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Only RESULT_OK is acted on. A cancelled child screen leaves this screen open.
				if (resultCode == RESULT_OK) {
					Intent data1;
					// A finished reservation from the summary screen sends RESULT_OK upward and
					// closes this screen as well.
					if(requestCode==Enumerados.REQUEST_RESERVAS){
						data1 = new Intent();
						setResult(RESULT_OK, data1);
						finish();	
					}
					if(requestCode==Enumerados.REQUEST_SITIO)
					{
						Bundle bundle = data.getExtras();
						// The list returns the chosen id as a string extra, which is parsed to int
						// for abrir_sitio; a missing or non-numeric value would throw.
						acceso.abrir_sitio(this, Integer.parseInt(bundle.getString("idSitio")),Enumerados.DAMESITIO_SITIO_RESERVAS);
					} 
				}
			}


}
