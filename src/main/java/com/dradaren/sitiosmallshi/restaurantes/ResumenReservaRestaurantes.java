/*
 * Shows a reservation summary (date with its day label, time and party size) under an underlined
 * heading. onCreateView inflates the layout, finds the views, fills them from the values given to
 * the constructor and then attaches the click listener. That order matters because filling and the
 * listener both use the views found first. Tapping the modify area swaps the container for a
 * ReservasDisponibles fragment built from the same date, party size and site.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment")
public class ResumenReservaRestaurantes extends Fragment {

	TextView thora,tpersona, tcalendar,resumen;
	View view;
	Context context;
	RelativeLayout modificar;
	ProgressDialog dialog_ce;
	Utils acceso = new Utils();
	String dia, mes, anio, hora, id_sitio;
	ImageView calendar;
	int comensales;
	String id_usuario, labeldia;
	CPreferencias cp;
	FragmentManager fragment_manager;

	public ResumenReservaRestaurantes() {

	}

	/**
	 * Copies the reservation values into fields, but nombre_sitio is not kept. With the
	 * no-argument constructor every String stays null and comensales stays 0, so rellenar_datos
	 * leaves all three texts as the layout defines them.
	 */
	public ResumenReservaRestaurantes(String dia, String mes, String anio,
			String hora, int comensales, String id_sitio, String nombre_sitio, String labeldia,
			FragmentManager fragment_manager) {
		super();
		this.dia = dia;
		this.mes = mes;
		this.anio = anio;
		this.hora = hora;
		this.comensales = comensales;
		this.id_sitio = id_sitio;
		this.labeldia = labeldia;
		this.fragment_manager = fragment_manager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.sitiosmallshi_resumen_reserva,
				container, false);
		context = getActivity();
		// declarar_variables must come first, since rellenar_datos and escuchadores dereference
		// the views it looks up.
		declarar_variables();
		rellenar_datos();
		escuchadores();
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		SpannableString content = new SpannableString(getActivity().getString(R.string.datos_reserva));
		// The underline spans the whole string, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		resumen.setText(content);
		
		return view;
	}

	private void escuchadores() {
		modificar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored date parts, party size and site are passed on, but the chosen hora is
				// not.
				ReservasDisponibles dispo = new ReservasDisponibles(dia, mes,
						anio, comensales, id_sitio, true);
				Cnavegar objNavegar = new Cnavegar();
				objNavegar.RemplazarFragmentoAnimacion(R.id.contenedor, dispo,
						"ReservasDisponibles", fragment_manager,
						R.anim.transi_vuelta_from, R.anim.transi_vuelta_to);
			}
		});
	}

	private void rellenar_datos() {
		// The date line is written only when all three parts are present. It reads labeldia, a
		// space, then dia/mes/anio joined by slashes.
		if (dia != null && mes != null && anio != null) {
			tcalendar.setText(labeldia + " " + dia + "/" + mes + "/" + anio);
		}
		if (hora != null) {
			thora.setText(hora);
		}
		// A party size of zero or less leaves tpersona untouched; 4 becomes "4 " followed by the
		// personas string.
		if (comensales > 0) {
			tpersona.setText(String.valueOf(comensales) + ' '
					+ getString(R.string.personas));
		}

	}

	private void declarar_variables() {
		thora = (TextView) view.findViewById(R.id.thora);
		tpersona = (TextView) view.findViewById(R.id.tpersona);
		tcalendar = (TextView) view.findViewById(R.id.tcalendar);
		modificar = (RelativeLayout) view.findViewById(R.id.modificar);
		resumen = (TextView) view.findViewById(R.id.resumen);
	}

}
