/*
 * Shows how a proposal, held in obj, was resolved, as the last page of the pager. Its text comes
 * from the proposal's state: 1 or 2 means no resolution yet, 3 means ended without a decision, and
 * 4 adds obj.getResolucion(). Any other state, or a null obj, keeps the layout's own text. The
 * title and header are tinted by the stored municipality id, and the buttons open an info dialog
 * or move the pager back to page 2.
 */
package com.dradaren.edialoglibs.eDialog;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment")
public class Conclusion_Cuatro extends Fragment{

	Context context;
	View view;
	ListView listView;
	int tipo;
	Uri imageUri;
	int respnseCode = 0;
	String id_usuario;
	String tipo_votacion;
	private Handler mHandler;
	ObjAlcaldia obj;
	TextView resolucion, textView1;
	ImageView info, anterior;
	RelativeLayout imagen;
	private CPreferencias pref;
	



	/**
	 * Used when the system recreates the page; obj stays null.
	 */
	public Conclusion_Cuatro() {
	}

	/**
	 * Only obj is kept; handler is not stored. onCreateView reads getEstado() from obj; when obj
	 * is null, as after a recreation, the layout's default text stays.
	 */
	public Conclusion_Cuatro(Handler handler, ObjAlcaldia obj) {
		this.obj = obj;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Get a reference to our UI
		view = inflater.inflate(R.layout.edialoglibs_conclusion_cuatro, container, false);
		
		// Must run before escuchadores, which attaches listeners to the views found here.
		declarar_variables();

		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		escuchadores();

		pref = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = pref.getString(MisPreferencias.ID_USUARIO);

		// The three state checks are independent, and their values do not overlap, so at most one
		// text is set.
		if(obj != null && (obj.getEstado() == 1 || obj.getEstado() == 2)){
			resolucion.setText("Todavía no hay resolución de la propuesta");
		}
		
		if(obj != null && obj.getEstado() == 3){
			resolucion.setText("La propuesta ha terminado, pero todavía no se ha tomado una decisión");
		}
		
		if(obj != null && obj.getEstado() == 4){
			resolucion.setText("La resolución es la siguiente: "+obj.getResolucion());
		}

		// Antes de proceder se valida el
		// idmunicipio por lo que en dependencia de el se le asignan las nuevas imagenes
		CPreferencias cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		// Only "21" and "20" change the colors; any other id keeps the layout defaults.
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			textView1.setTextColor(getActivity().getResources().getColor(R.color.verde_quilicura));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_verde);
		}
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
			textView1.setTextColor(getActivity().getResources().getColor(R.color.azul_cohesal));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_azul);
		}
		return view;
	}

	private void escuchadores() {

		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlEdialogs.crear_dialog_info(getActivity(), getResources().getString(R.string.titulo_info_cuatro), getResources().getString(R.string.info_cuatro));		
			}
		});
		
		anterior.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves the pager to index 2, the same index the comments page's next button
				// opens.
				ControlEdialogs.moverPager(2);		
			}
		});
		
	}

	

	public void declarar_variables(){
		
		context = getActivity();
		
		resolucion = (TextView) view.findViewById(R.id.resolucion);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		imagen = (RelativeLayout) view.findViewById(R.id.imagen);
		info = (ImageView)view.findViewById(R.id.info);
		anterior = (ImageView)view.findViewById(R.id.anterior);
		
	}
	

}
