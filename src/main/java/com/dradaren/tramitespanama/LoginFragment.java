/*
 * Collects the user's cédula, name, surnames and email and persists them in the MisPreferencias
 * store before moving on to PrincipalFragment. The form is prefilled from saved preferences when
 * the DATA flag is set, otherwise from the DatosUsuario passed at construction, which supplies
 * only name and email. Pressing the button checks that all four fields are non-empty; on success
 * it writes the four strings, then sets DATA to true, and replaces the contents of contenedorApp.
 */
package com.dradaren.tramitespanama;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.tramitespanama.utils.MisPreferencias;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.Map;

public class LoginFragment extends Fragment {
	private View view;
	private CPreferencias preferencias;
	private EditText ed_cedula;
	private EditText ed_nombre;
	private EditText ed_apellidos;
	private EditText ed_email;
	private Button btn_principal;
	private DatosUsuario datosUsuario;

	@SuppressWarnings("unused")
	private String TAG = "LoginFragment";
	/**
	 * Null at construction because the fragment is not yet attached; onCreateView replaces it
	 * before preferencias and the listeners use it.
	 */
	Context context = getActivity();

	public LoginFragment() {
	}

	public LoginFragment(DatosUsuario datosUsuario) {
		this.datosUsuario=datosUsuario;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		view = inflater.inflate(R.layout.tramitespanama_login_fragment,
				container, false);
		context = getActivity();
		// The preferences store must exist before variables(), which reads DATA and the saved
		// strings from it.
		preferencias = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		variables();
		escuchadores();
		return view;
	}

	private void variables() {
		ed_cedula = (EditText) view.findViewById(R.id.ed_numeroContrib);
		ed_nombre = (EditText) view.findViewById(R.id.ed_nombre);
		ed_apellidos = (EditText) view.findViewById(R.id.ed_apellidos);
		ed_email = (EditText) view.findViewById(R.id.ed_email);
		boolean dataUser = preferencias.getBoolean(MisPreferencias.DATA);
		if (dataUser) {
			ed_cedula.setText(preferencias.getString(MisPreferencias.NUMERO_CEDULA));
			ed_nombre.setText(preferencias.getString(MisPreferencias.NOMBRE));
			ed_apellidos.setText(preferencias.getString(MisPreferencias.APELLIDOS));
			ed_email.setText(preferencias.getString(MisPreferencias.EMAIL));
		} else if (datosUsuario != null) {
			Map<String, ?> allPreferences = datosUsuario.getAllPreferences();
			ed_nombre.setText(allPreferences.get(MisPreferencias.NOMBRE).toString());
			ed_email.setText(allPreferences.get(MisPreferencias.EMAIL).toString());
		}
		btn_principal = (Button) view.findViewById(R.id.btn_acceder);
	}

	private void escuchadores() {
		btn_principal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Text is compared untrimmed, so a field holding only spaces counts as filled in.
				if (ed_cedula.getText().toString().equalsIgnoreCase("")
						|| ed_nombre.getText().toString().equalsIgnoreCase("")
						|| ed_apellidos.getText().toString().equalsIgnoreCase("")
						|| ed_email.getText().toString().equalsIgnoreCase("")) {

					Toast.makeText(context, "Debe indicar sus datos para acceder a los trámites", Toast.LENGTH_SHORT).show();
				} else {
					preferencias.setString(MisPreferencias.NUMERO_CEDULA,ed_cedula.getText().toString());
					preferencias.setString(MisPreferencias.NOMBRE,ed_nombre.getText().toString());
					preferencias.setString(MisPreferencias.APELLIDOS, ed_apellidos.getText().toString());
					preferencias.setString(MisPreferencias.EMAIL, ed_email.getText().toString());
					// DATA is set after the four strings, so on the next visit variables() takes
					// the saved values over any DatosUsuario.
					preferencias.setBoolean(MisPreferencias.DATA, true);
					PrincipalFragment principalFragmente = new PrincipalFragment();
					Cnavegar navegador=new Cnavegar();
					navegador.RemplazarFragmento(R.id.contenedorApp, principalFragmente, "PrincipalFragment", getFragmentManager());
				}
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
