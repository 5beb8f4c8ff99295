package com.dradaren.smallshilibs.amigos;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.dradaren.smallshilibs.R;
import com.dradaren.utils.fragmentos.Cnavegar;

/**
 * Amigos de la comunidad (Comunidad la abre para un resultado): la lista de mis amigos y la
 * búsqueda de usuarios, cada una en su fragmento dentro de R.id.contenedor.
 */
public class Amigos extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amigos);
		// Al volver, Comunidad recarga las notificaciones del menú
		setResult(RESULT_OK);
		final Cnavegar cnavegar = new Cnavegar();
		cnavegar.RemplazarFragmento(R.id.contenedor, new MisAmigos(getSupportFragmentManager()), "MisAmigos",
				getSupportFragmentManager());
		((Button) findViewById(R.id.misamigos)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cnavegar.RemplazarFragmento(R.id.contenedor, new MisAmigos(getSupportFragmentManager()), "MisAmigos",
						getSupportFragmentManager());
			}
		});
		((Button) findViewById(R.id.buscar_amigos)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cnavegar.RemplazarFragmento(R.id.contenedor, new BuscarAmigos(getSupportFragmentManager()),
						"BuscarAmigos", getSupportFragmentManager());
			}
		});
	}
}
