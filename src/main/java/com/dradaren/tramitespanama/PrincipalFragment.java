/*
 * Main menu of image buttons. onCreateView captures the activity, looks up nine ImageViews and
 * attaches click listeners to three of them: trámites and paz y salvo swap a new
 * ListaTramitesFragment or PazSalvoFragment into contenedorApp through the shared Cnavegar, while
 * estado de cuentas launches the EstadoCuentas activity.
 */
package com.dradaren.tramitespanama;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradaren.tramitespanama.pazSalvo.EstadoCuentas;
import com.dradaren.tramitespanama.pazSalvo.PazSalvoFragment;
import com.dradaren.utils.fragmentos.Cnavegar;

public class PrincipalFragment extends Fragment {
	private View view;
	ImageView bto_tramites, bto_pasSalvo, bto_tareasPendientes,
			bto_expedientes, bto_documentos, bto_estadoCuentas, bto_mensajes,
			bto_datosUser, bto_widget;
	@SuppressWarnings("unused")
	private String TAG = "PrincipalFragment";
	Cnavegar navegador = new Cnavegar();
	/**
	 * Null until onCreateView reassigns it after attachment; the EstadoCuentas listener builds its
	 * Intent and starts the activity with it.
	 */
	Context context = getActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		view = inflater.inflate(R.layout.tramitespanama_principal_fragment,
				container, false);
		context = getActivity();
		// Views are looked up first because escuchadores() dereferences bto_tramites, bto_pasSalvo
		// and bto_estadoCuentas.
		variables();
		escuchadores();
		return view;
	}

	private void variables() {
		bto_tramites = (ImageView) view.findViewById(R.id.bto_tramites);
		bto_pasSalvo = (ImageView) view.findViewById(R.id.bto_pazSalvo);
		bto_estadoCuentas = (ImageView) view
				.findViewById(R.id.bto_estadoCuentas);
		bto_tareasPendientes = (ImageView) view
				.findViewById(R.id.bto_tareas_pendientes);
		bto_expedientes = (ImageView) view.findViewById(R.id.bto_expedientas);
		bto_documentos = (ImageView) view.findViewById(R.id.bto_documentos);
		bto_mensajes = (ImageView) view.findViewById(R.id.bto_mensajes);
		bto_datosUser = (ImageView) view.findViewById(R.id.bto_datosUser);
		bto_widget = (ImageView) view.findViewById(R.id.bto_widget);

	}

	private void escuchadores() {
		bto_tramites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListaTramitesFragment listaTramites = new ListaTramitesFragment();
				// Uses CambiarFragmento with tag "ListaTramitesFragment" on this fragment's
				// fragment manager, where LoginFragment used RemplazarFragmento; each tap creates
				// a fresh fragment instance.
				navegador.CambiarFragmento(R.id.contenedorApp, listaTramites,
						"ListaTramitesFragment", getFragmentManager());
			}
		});
		bto_pasSalvo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PazSalvoFragment pazSalvo = new PazSalvoFragment();
				navegador.CambiarFragmento(R.id.contenedorApp, pazSalvo,
						"PazSalvoFragment", getFragmentManager());
			}
		});
		bto_estadoCuentas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Estado de cuentas is an activity, not a fragment, so it opens on top of the host
				// instead of inside contenedorApp.
				Intent goEstadoCuentas = new Intent(context,
						EstadoCuentas.class);
				context.startActivity(goEstadoCuentas);
			}
		});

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
