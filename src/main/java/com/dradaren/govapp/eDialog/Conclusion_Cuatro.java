/*
 * Shows a page with a single line of text about the outcome of a proposal, chosen from the
 * proposal's estado. onCreateView inflates the layout and binds the TextView through
 * declarar_variables. It then reads the Participa user id and picks a message: estado 1 or 2 says
 * there is no resolution yet, estado 3 says the proposal has ended without a decision, and estado
 * 4 shows the resolution. Any other estado, or a null proposal, leaves the text from the layout
 * unchanged.
 */
package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;
import com.dradaren.govapp.utils.PreferenciasUsuario;

@SuppressLint("ValidFragment")
public class Conclusion_Cuatro extends Fragment {

	Context context;
	View view;

	private Handler mHandler;

	int tipo;
	TextView resolucion;
	String id_usuario, tipo_votacion;
	ListView listView;
	ObjAlcaldia obj;
	Uri imageUri;
	int respnseCode = 0;
	
	 private PreferenciasUsuario pref;
	 private String IP_Participa;

	public Conclusion_Cuatro() {

	}

	public Conclusion_Cuatro(Handler handler, ObjAlcaldia obj) {

		this.obj = obj;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.govapps_conclusion_cuatro, container,
				false);

		// Must run first: it sets context, which PreferenciasUsuario needs just below, and binds
		// resolucion before any setText.
		declarar_variables();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pref = new PreferenciasUsuario(context);
		id_usuario = String.valueOf(pref.getIdUserParticipa());
		// A page the system recreates (the screen turned) has no proposal, and stays empty until
		// EDialog puts the list back.
		if (obj == null) {
			return view;
		}
		
		if (obj.getEstado() == 1 || obj.getEstado() == 2) {
			resolucion.setText("Todavía no hay resolución de la propuesta");
		}

		if (obj.getEstado() == 3) {
			resolucion
					.setText("La propuesta ha terminado, pero todavía no se ha tomado una decisión");
		}

		if (obj.getEstado() == 4) {
			// The resolution is appended as is; for example, a resolution "Aprobada" shows "La
			// resolución es: Aprobada".
			resolucion.setText("La resolución es: " + obj.getResolucion());
		}

		return view;
	}

	public void declarar_variables() {

		context = getActivity();

		resolucion = (TextView) view.findViewById(R.id.resolucion);

	}

}
