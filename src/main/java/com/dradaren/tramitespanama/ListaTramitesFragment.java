/*
 * Menu of procedures shown as eight tappable rows. onCreateView inflates the layout, captures the
 * activity, looks up the rows and then wires them, in that order, since the listeners need both
 * the views and the context. Four rows (placa, corta, larga, zarpe) start the ListadoVehiculos
 * activity with their Enumerados code in the "tipoCert" int extra; the other four only show a
 * short toast saying the procedure is temporarily unavailable on mobile.
 */
package com.dradaren.tramitespanama;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradaren.tramitespanama.utils.Enumerados;
import com.dradaren.tramitespanama.vehiculo.ListadoVehiculos;
import com.dradaren.utils.fragmentos.Cnavegar;

public class ListaTramitesFragment extends Fragment {

	private View view;
	private RelativeLayout rtl_placa, rtl_corta, rtl_larga, rtl_zarpe,
			rtl_cobros, rtl_negocios, rtl_anuncios, rtl_temporal;

	@SuppressWarnings("unused")
	private String TAG = "ListaTramitesFragment";
	Cnavegar navegador = new Cnavegar();

	/**
	 * getActivity() gives null while the fragment is being constructed, before it is attached;
	 * onCreateView overwrites this with the real activity, which the toasts and goListadoVehiculos
	 * use.
	 */
	Context context = getActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		view = inflater.inflate(R.layout.tramitespanama_listatramites_fragment,
				container, false);
		context = getActivity();
		// variables() must run before escuchadores(), which calls setOnClickListener on the rows
		// it fills in.
		variables();
		escuchadores();
		return view;
	}

	private void variables() {
		rtl_placa = (RelativeLayout) view.findViewById(R.id.rtl_placa);
		rtl_corta = (RelativeLayout) view.findViewById(R.id.rtl_corta);
		rtl_larga = (RelativeLayout) view.findViewById(R.id.rtl_larga);
		rtl_zarpe = (RelativeLayout) view.findViewById(R.id.rtl_zarpe);
		rtl_cobros = (RelativeLayout) view.findViewById(R.id.rtl_cobros);
		rtl_temporal = (RelativeLayout) view.findViewById(R.id.rtl_temporal);
		rtl_negocios = (RelativeLayout) view.findViewById(R.id.rtl_negocio);
		rtl_anuncios = (RelativeLayout) view.findViewById(R.id.rtl_anuncios);

	}

	private void escuchadores() {
		rtl_placa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goListadoVehiculos(Enumerados.PLACA);
			}
		});

		rtl_corta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goListadoVehiculos(Enumerados.CORTA);
			}
		});

		rtl_larga.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goListadoVehiculos(Enumerados.LARGA);
			}
		});

		rtl_zarpe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goListadoVehiculos(Enumerados.ZARPE);
			}
		});

		// Cobros, temporal, negocios and anuncios all share this same toast and open nothing.
		rtl_cobros.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context,
						"Trámite no disponible en versión móvil temporalmente.",
						Toast.LENGTH_SHORT).show();
			}
		});

		rtl_temporal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context,
						"Trámite no disponible en versión móvil temporalmente.",
						Toast.LENGTH_SHORT).show();
			}
		});

		rtl_negocios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context,
						"Trámite no disponible en versión móvil temporalmente.",
						Toast.LENGTH_SHORT).show();
			}
		});

		rtl_anuncios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context,
						"Trámite no disponible en versión móvil temporalmente.",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Opens ListadoVehiculos as a new activity from the host activity, not as a fragment in
	 * contenedorApp; the chosen code travels as the int extra "tipoCert", so a tap on rtl_zarpe
	 * sends Enumerados.ZARPE.
	 */
	private void goListadoVehiculos(int tipoCert) {
		Intent goListaVehiculos = new Intent(context, ListadoVehiculos.class);
		goListaVehiculos.putExtra("tipoCert", tipoCert);
		context.startActivity(goListaVehiculos);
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
