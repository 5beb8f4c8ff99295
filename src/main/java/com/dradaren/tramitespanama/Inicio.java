/*
 * Starting activity: it loads the layout holding contenedorApp, stores itself in the static
 * Enumerados.instanciaInicio, and places a LoginFragment built from the DatosUsuario extra into
 * that container.
 */
package com.dradaren.tramitespanama;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.dradaren.tramitespanama.utils.Enumerados;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

public class Inicio extends FragmentActivity {

	RelativeLayout contenedorApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tramitespanama_inicio);
		Enumerados.instanciaInicio = this;
	
		contenedorApp = (RelativeLayout) findViewById(R.id.contenedorApp);
		// The extra key is "dotosUsuario"; when the intent carries none, the fragment gets null
		// and its DatosUsuario prefill is skipped.
		LoginFragment fragmento = new LoginFragment((DatosUsuario) getIntent().getSerializableExtra("dotosUsuario"));
		Cnavegar navegar = new Cnavegar();
		navegar.RemplazarFragmento(R.id.contenedorApp, fragmento, "LoginFragment", getSupportFragmentManager());

	}

}
