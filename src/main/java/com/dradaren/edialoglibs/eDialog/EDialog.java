/*
 * Hosts the proposal list in R.id.rtl_pricipal under a branded header and decides what the back
 * action does. onCreate reads the optional idEdialogDirecto extra and places a ListadoEdialogs
 * fragment with it. It then binds the header and its listener and applies per-municipality
 * colours. Both the header button and the system back key call salir, which leaves only when the
 * list fragment is found and otherwise puts a fresh list back.
 */
package com.dradaren.edialoglibs.eDialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.Cnavegar;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

public class EDialog extends FragmentActivity {

	private EncabezadoSmallshi encabezado;

	private int idEdialogdirecto;

	private String TAG = "Clase EDialog";
	// Controla las transiciones entre Fragmentos
	private Cnavegar navegador = new Cnavegar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// transicion de comienzo
		overridePendingTransition(R.anim.transi_izquierda_in,
				R.anim.transi_izquierda_out);
		setContentView(R.layout.edialoglibs_e_dialog);

		// The value is -1 when the intent carries no id, and it is passed on to the first list.
		idEdialogdirecto = getIntent().getIntExtra("idEdialogDirecto", -1);
		// primer inicio del fragmento ListadoEdialogs
		cargarListadoEdialog();
		// declara las variables antes de llamar a los eventos
		definirVariables();
		// activa los eventos
		escuchadore();
		
		// ID_MUNICIPIO values "21" and "20" swap the header colour and icon, and other values keep
		// the defaults. encabezado must already be bound here.
		CPreferencias cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			encabezado.titulo.setTextColor(getResources().getColor(R.color.verde_quilicura));
			encabezado.icono.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")){
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
		}
	}

	/**
	 * Declara las variables a utilizar
	 */
	private void definirVariables() {
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		encabezado.titulo.setText(getString(R.string.edialogs));
	}

	/**
	 * Activa los eventos
	 */
	private void escuchadore() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salir();
			}
		});
	}

	/**
	 * Carga el primer fragmento listadoEdialogs
	 */
	private void cargarListadoEdialog() {
		ListadoEdialogs listadoEdialog = new ListadoEdialogs(
				getSupportFragmentManager(), idEdialogdirecto);
		navegador.RemplazarFragmento(R.id.rtl_pricipal, listadoEdialog,
				"ListadoEdialogs", getSupportFragmentManager());
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Si el listado esta visible sale con transicion hacia la derecha,
	 * si no vuelve a cargar el listado
	 */
	public void salir() {
		ListadoEdialogs afrmlistado = (ListadoEdialogs) getSupportFragmentManager()
				.findFragmentByTag("ListadoEdialogs");
		if (afrmlistado != null) {
			// finish is called before the fragment is removed and the right-sliding transition is
			// set, so that transition plays as the activity closes.
			finish();
			navegador.EliminarFragmento(afrmlistado, getSupportFragmentManager());
			overridePendingTransition(R.anim.transi_derecha_in,
					R.anim.transi_derecha_out);
		} else {
			// The rebuilt list gets -1 rather than idEdialogdirecto, so the direct id only applies
			// to the first list shown.
			ListadoEdialogs listadoEdialog = new ListadoEdialogs(
					getSupportFragmentManager(), -1);
			navegador.RemplazarFragmento(R.id.rtl_pricipal, listadoEdialog,
					"ListadoEdialogs", getSupportFragmentManager());
		}

	}

}
