/*
 * Activity where the user picks a day on a calendar before going on to the reservation screen.
 * onCreate reads the Sitio under "spaDetalle" and the base URL under "url" from the launching
 * Intent, and reuses that Intent, retargeted at ReservasBelleza. It starts fechaCal at today's
 * date, then binds the views and listeners. Tapping a calendar cell replaces fechaCal and the
 * button label. Pressing the button saves fechaCal to preferences, adds the "sitio" and "fecha"
 * extras, starts ReservasBelleza and closes this screen. variables() must run before
 * escuchadores() and before the button text is set, because both use the fields it fills.
 */
package com.dradaren.belleza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.customViews.CustomCalendar;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment")
public class CalendarioDias extends Activity {

	// view
	private CustomCalendar cc_calendariDias;
	private EncabezadoSmallshi cv_cabecera;
	private String TAG = "fragment calendarioListaServicios";
	// Observadores
	Handler msgHandler;
	// Objetos
	private Sitio sitioDetalle;
	// Clases
	private ReservasBelleza clasePadre;
	// intent
	private Intent goReservas;
	// Globales
	private Button btn_mostrar;
	/**
	 * Holds the selected day. It is replaced in onCreate by today's date and later by the tapped
	 * cell's string, and it is the value sent as "fecha".
	 */
	private String fechaCal = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.belleza_calendariodias);

		Bundle bundle = getIntent().getExtras();
		// Expects the launching Intent to carry extras: a Serializable Sitio under "spaDetalle"
		// and the base URL under "url".
		sitioDetalle = (Sitio) bundle.getSerializable("spaDetalle");
		// Reusing the incoming Intent keeps all of its extras, so ReservasBelleza gets them as
		// well as the "sitio" and "fecha" added when the button is pressed.
		goReservas = getIntent();
		goReservas.setClass(this, ReservasBelleza.class);
		// Defaulting to today lets the button be pressed without touching the calendar. The
		// dd-MM-yyyy pattern is the day-first, dash-separated form that the fragments split on "-"
		// into day, month and year.
		fechaCal = FechasUtils.getFechaActual("dd-MM-yyyy");

		variables();

		escuchadores();

		// boton principal
		btn_mostrar.setText(getString(R.string.ver_servicios_disponibles) + " "
				+ fechaCal);
		// cargar en prefs URL
		CPreferencias cp = new CPreferencias(this,
				MisPreferencias.NOMBREPREFERENCIAS);
		// Saves the base URL under URLEncabezado. The web-service tasks in this package read it
		// back and append their endpoint path to it.
		cp.setString(MisPreferencias.URLEncabezado, bundle.getString("url"));
	}

	private void variables() {
		btn_mostrar = (Button) findViewById(R.id.btn_mostrar);
		cc_calendariDias = (CustomCalendar) findViewById(R.id.cc_calendarioDias);
		// Uses the large cell drawables; the popup calendar in Frag_Listaservicios uses the
		// smaller ones.
		cc_calendariDias.configurarCalendar(
				R.drawable.calendar_cel_selectl_smallshi_grande,
				R.drawable.calendar_cell_grande_new,
				getResources().getColor(R.color.gris_smallshi),
				getResources().getColor(R.color.blanco));
		cv_cabecera = (EncabezadoSmallshi) findViewById(R.id.cv_cabecera);
		cv_cabecera.titulo.setText(getResources().getString(
				R.string.seleccionar_fecha));
	}

	private void escuchadores() {
		cc_calendariDias.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The adapter item's toString is taken as the date string, and marcarDia
				// highlights that same value.
				fechaCal = parent.getItemAtPosition(position).toString();
				cc_calendariDias.marcarDia(fechaCal);
				// boton principal
				btn_mostrar.setText(getString(R.string.ver_servicios_disponibles)
						+ " " + fechaCal);
			}
		});
		btn_mostrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pasar datos a activity
				CPreferencias cp = new CPreferencias(
						getApplicationContext(),
						MisPreferencias.NOMBREPREFERENCIAS);
				// The date is kept in preferences as well as in the Intent extra below.
				cp.setString(MisPreferencias.fechaSpa,
						fechaCal);
				goReservas.putExtra("sitio", sitioDetalle.getTitulo());
				goReservas.putExtra("fecha", fechaCal);
				startActivity(goReservas);
				// finish removes this activity, so pressing back from ReservasBelleza does not
				// return to the calendar.
				finish();
			}
		});
		cv_cabecera.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
