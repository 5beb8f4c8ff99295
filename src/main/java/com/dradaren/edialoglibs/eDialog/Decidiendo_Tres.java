/*
 * Shows one proposal's voting stage and lets the user vote for or against it. onCreateView binds
 * the views and reads the user id and server base address from preferences. It then sets the
 * titles, the info text and whether the vote row stays visible from the proposal's estado (1 to 4)
 * and its havotado flag ("0", "1" or "2"). Click listeners move the pager held by ControlEdialogs,
 * open the info dialog, or start Votar_JSON after a connectivity check. A vote button writes
 * tipo_votacion before the task runs, and the task reads it back when it finishes to update the
 * same views.
 */
package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.AccesoBd;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The non-default constructor lets the host hand in the proposal, which is why lint's
 * ValidFragment check is suppressed. A fragment the system recreates through the empty constructor
 * has a null obj.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Decidiendo_Tres extends Fragment {

	View view;
	TextView titulo_relative, fecha_relative, mensaje_relative, titulodos, textoafavor, textoencontra;
	Button afavor_relative, encontra_relative;
	LinearLayout linea_votar;
	RelativeLayout imagen;
	Context context;
	ListView listView;
	Uri imageUri;
	ImageView info,anterior,siguiente;
	ObjAlcaldia obj;
	Dialog dialog_votacion;
	
	int respnseCode = 0,tipo;
	JSONArray tuplas;
	AlphaAnimation alpha;
	/**
	 * descripcion is set by the estado branch in onCreateView and read later by the info button;
	 * it stays null when estado is outside 1 to 4. tipo_votacion is "1" for a vote in favour and
	 * "2" for a vote against, written by the clicked button just before the task starts.
	 */
	String votado, descripcion, afavor, encontra,id_usuario,tipo_votacion;
	
	private CPreferencias pref;
	/**
	 * Base address of the voting service, put in front of URLs.URL_votacion when Votar_JSON builds
	 * its request.
	 */
	private String IP_Participa;
	
	public Decidiendo_Tres() {}
	
	/**
	 * The Handler argument is ignored; only the proposal is kept.
	 */
	public Decidiendo_Tres(Handler mhandler,ObjAlcaldia ojAlcaldia) {
		this.obj = ojAlcaldia;
	}
	
	@Override
    @SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.edialoglibs_decidiendo_tres, container, false);
		// Must run first: it sets context, which the CPreferencias below needs, and it binds every
		// view that the estado branches touch.
		declarar_variables();
		// Mantiene oculto el teclado de android
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		pref = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = pref.getString(MisPreferencias.ID_USUARIO);
		IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG); 
		// Without a proposal the bare layout is returned and escuchadores is never reached, so no
		// button gets a listener.
		if (obj == null) {
			return view;
		}
		
		//------------------------------------------Inforamcion del objetoAlcaldia Resolviendo ------------------------------------------
		if (obj.getEstado() == 1) {
			titulo_relative.setText(getResources().getString(R.string.decidiendo));
			descripcion = getActivity().getResources().getString(R.string.info_decidiendo)+ obj.getFvotacion();
			linea_votar.setVisibility(View.GONE);
			titulodos.setVisibility(View.GONE);
		}
		// Estado 2: voting is open. The vote row stays visible only when havotado is neither "1"
		// nor "2", for example "0".
		if (obj.getEstado() == 2) {
			titulo_relative.setText(getResources().getString(R.string.decidiendo));
			descripcion = getActivity().getResources().getString(R.string.info_decidiendo_dos);
			if (obj.getHavotado().equalsIgnoreCase("1")) {
				titulodos.setText(getResources().getString(R.string.voto_favor));
				linea_votar.setVisibility(View.GONE);
			}
			if (obj.getHavotado().equalsIgnoreCase("2")) {
				titulodos.setText(getResources().getString(R.string.voto_encontra));
				linea_votar.setVisibility(View.GONE);
			}
		}
		// Estado 3: results stage. The alpha animation fades both vote buttons to 20% opacity, the
		// vote row is hidden for each of the three havotado values, and both vote counts are
		// shown.
		if (obj.getEstado() == 3) {
			titulo_relative.setText(getResources().getString(R.string.resolviendo));
			descripcion = getActivity().getResources().getString(R.string.info_decidiendo_tres);
			afavor_relative.startAnimation(alpha);
			encontra_relative.startAnimation(alpha);
			if (obj.getHavotado().equalsIgnoreCase("0")) {
				titulodos.setText(getResources().getString(R.string.no_voto));
				linea_votar.setVisibility(View.GONE);
			}
			if (obj.getHavotado().equalsIgnoreCase("1")) {
				titulodos.setText(getResources().getString(R.string.ya_voto_favor));
				linea_votar.setVisibility(View.GONE);
			}
			if (obj.getHavotado().equalsIgnoreCase("2")) {
				titulodos.setText(getResources().getString(R.string.ya_voto_encontra));
				linea_votar.setVisibility(View.GONE);
			}
			textoafavor.setText(getResources().getString(R.string.numero_votos_favor)+obj.getAfavor());
			textoencontra.setText(getResources().getString(R.string.numero_votos_encontra)+obj.getEncontra());
		}
		// Estado 4 works like estado 3, except that havotado "0" changes only the second title and
		// leaves the vote row visible.
		if (obj.getEstado() == 4) {
			titulo_relative.setText(getResources().getString(R.string.resolviendo));
			descripcion = getActivity().getResources().getString(R.string.info_decidiendo_cuatro);
			afavor_relative.startAnimation(alpha);
			encontra_relative.startAnimation(alpha);
			if (obj.getHavotado().equalsIgnoreCase("0")) {
				titulodos.setText(getResources().getString(R.string.no_voto));
			}
			if (obj.getHavotado().equalsIgnoreCase("1")) {
				titulodos.setText(getResources().getString(R.string.ya_voto_favor));
				linea_votar.setVisibility(View.GONE);
			}
			if (obj.getHavotado().equalsIgnoreCase("2")) {
				titulodos.setText(getResources().getString(R.string.ya_voto_encontra));
				linea_votar.setVisibility(View.GONE);
			}
			textoafavor.setText(getResources().getString(R.string.numero_votos_favor)+obj.getAfavor());
			textoencontra.setText(getResources().getString(R.string.numero_votos_encontra)+obj.getEncontra());
		}
		
		
		//------------------------------------------Validacion para cambiar el diseño de pantalla ------------------------------------------
		escuchadores();
		// Per-municipality branding: ID_MUNICIPIO values "21" and "20" each swap in their own
		// colours and background drawables, and any other value keeps the layout defaults. The
		// listeners are already attached at this point, so this step only restyles.
		CPreferencias cp = new CPreferencias(getActivity(),MisPreferencias.NOMBREPREFERENCIAS);
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")){
			titulo_relative.setTextColor(getActivity().getResources().getColor(R.color.verde_quilicura));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_verde);
			titulodos.setTextColor(getActivity().getResources().getColor(R.color.verde_quilicura));
			afavor_relative.setBackgroundResource(R.drawable.edialoglibs_btn_afavor_verde);
		}
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")){
			titulo_relative.setTextColor(getActivity().getResources().getColor(R.color.azul_cohesal));
			imagen.setBackgroundResource(R.drawable.gradiente_circulo_azul);
			titulodos.setTextColor(getActivity().getResources().getColor(R.color.azul_cohesal));
			afavor_relative.setBackgroundResource(R.drawable.edialoglibs_btn_afavor_aig);
		}
			
		return view;
	}
	 
	/**
	 * Wires the five clickable views. The previous and next arrows move the pager held by
	 * ControlEdialogs to pages 1 and 3.
	 */
	private void escuchadores() {
		siguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlEdialogs.moverPager(3);
			}
		});
		
		anterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlEdialogs.moverPager(1);
			}
		});
		
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads descripcion at click time, so the dialog shows whatever the estado branch
				// stored.
				ControlEdialogs.crear_dialog_info(getActivity(), getResources().getString(R.string.titulo_info_tres), descripcion);
			}
		});
		afavor_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccesoBd objAcceso = new AccesoBd();
				// The request starts only when AccesoBd reports a connection. Otherwise a short
				// toast is shown and tipo_votacion is left unchanged.
				if (objAcceso.ComprobarConexion(context)) {
					// Must be set before execute, because the task builds its URL and its
					// confirmation text from this field.
					tipo_votacion = "1";
					Votar_JSON votar = new Votar_JSON();
					votar.execute();
				}else{
					Toast.makeText(context, "Comprueba tu conexi\u00f3n a internet", Toast.LENGTH_SHORT).show();
				}				
			}
        });
        encontra_relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccesoBd objAcceso = new AccesoBd();
				if (objAcceso.ComprobarConexion(context)) {
					tipo_votacion = "2";
					Votar_JSON votar = new Votar_JSON();
					votar.execute();
				}else{
					Toast.makeText(context, "Comprueba tu conexi\u00f3n a internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Caches the activity as context and binds the views from the inflated layout, so view must
	 * already be assigned.
	 */
	public void declarar_variables() {
		context = getActivity();
		titulo_relative		= (TextView) view.findViewById(R.id.titulo);
        fecha_relative 		= (TextView) view.findViewById(R.id.fecha);
        mensaje_relative 	= (TextView) view.findViewById(R.id.mensaje3);
        afavor_relative 	= (Button) view.findViewById(R.id.afavor);
        encontra_relative 	= (Button) view.findViewById(R.id.encontra);
        linea_votar			= (LinearLayout) view.findViewById(R.id.linea_votar);
        titulodos			= (TextView) view.findViewById(R.id.titulodos);
        textoafavor			= (TextView) view.findViewById(R.id.texto1);
        textoencontra 		= (TextView) view.findViewById(R.id.texto2);
        imagen 				= (RelativeLayout) view.findViewById(R.id.imagen);
        
        info 				= (ImageView) view.findViewById(R.id.info);
        anterior 			= (ImageView) view.findViewById(R.id.anterior);
        siguiente 			= (ImageView) view.findViewById(R.id.siguiente);
        
        // Start and end alpha are both 0.2 with zero duration and fillAfter set, so any view it
        // runs on jumps to 20% opacity and stays there.
        alpha = new AlphaAnimation(0.2F, 0.2F);   
		   alpha.setDuration(0);
		   alpha.setFillAfter(true);
        
	}
	
	/**
	 * Sends one vote off the UI thread. A progress dialog covers the request, doInBackground
	 * returns true when the reply holds a "tuplas" array, and onPostExecute changes the screen
	 * only on success.
	 */
	private class Votar_JSON extends AsyncTask<Void, Void, Boolean> {

		Boolean ok;
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
            dialog_ce = new ProgressDialog(context);
            dialog_ce.setMessage("Enviando voto...");
            dialog_ce.setIndeterminate(true);
            dialog_ce.setCancelable(true);
            dialog_ce.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Builds the query from the proposal id, the stored user id and tipo_votacion; for
			// example, proposal 7, user 42 and a vote against give ?idconver=7&idusu=42&tipo=2.
			JSONObject jObject = CallsWebServices.getTOjson(IP_Participa+URLs.URL_votacion+"?idconver="+obj.getId()+"&idusu="+id_usuario+"&tipo="+tipo_votacion);
			try {
				JSONArray tuplas = jObject.getJSONArray("tuplas");
				for (int i = 0; i < tuplas.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);
					map.put("id", String.valueOf(i));
				}
				ok = true;
			} catch (Exception e) {
				ok = false;
			}

			return ok;
		}

		@Override
		protected void onPostExecute(final Boolean resultado) {
			// The fragment may have been detached while the request ran. In that case getActivity
			// is null and nothing is touched, not even the progress dialog.
			if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					 dialog_ce.dismiss();
					// On false the dialog is only dismissed and the vote row stays, so the user
					// can try again.
					if (resultado) {
						String texto="";
						// Picks the confirmation text from the same tipo_votacion that built the
						// request.
						if(tipo_votacion.equalsIgnoreCase("1")){
							titulodos.setText("Usted ya ha votado a favor de esta propuesta");
							linea_votar.setVisibility(View.GONE);
							texto="Usted a votado a favor de esta propuesta";
						}
						if(tipo_votacion.equalsIgnoreCase("2")){
							titulodos.setText("Usted ya ha votado en contra de esta propuesta");
							linea_votar.setVisibility(View.GONE);
							texto="Usted a votado en contra de esta propuesta";
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("!AVISO¡");
						builder.setMessage(texto)
		                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                         dialog.dismiss();
		                    }
		                });
						AlertDialog dialog = builder.create();
						dialog.show();
						
						linea_votar.setVisibility(View.GONE);
					}
				}
			});
			}
		}
	}
	
}
