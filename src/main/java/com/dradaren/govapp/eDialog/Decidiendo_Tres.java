/*
 * Shows where one proposal (obj) stands in its vote and sends the user's vote to the server.
 * onCreateView inflates the layout and binds the views through declarar_variables, which also sets
 * context. It then reads the user id and server address from preferences and picks texts and
 * visibility from obj.getEstado() (1 to 4) and obj.getHavotado() ("0", "1" or "2"). Last, it
 * attaches the two vote buttons. Each button stores its choice in tipo_votacion and starts a
 * Votar_JSON task. The task calls the vote service in the background and, on success, updates the
 * page the same way as an already-voted state.
 */
package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.AccesoBd;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the decision phase of one proposal (obj) and lets the user vote on it. Build it with the
 * two-argument constructor: the no-argument one, used when the system recreates the page, leaves
 * obj unset, and the page shows nothing.
 */
@SuppressLint("ValidFragment")
public class Decidiendo_Tres extends Fragment {
			
	/**
	 * tipo_votacion holds the choice of the last button pressed, "1" in favour and "2" against;
	 * the task reads it both to build the request and to pick its result text.
	 */
	String encontra,afavor,tipo_votacion,votado;
	/**
	 * Text form of the stored user id, sent as the idusu parameter.
	 */
	String id_usuario;
	int tipo;
	Dialog dialog_votacion;
	int respnseCode = 0;
	Uri imageUri;
	
	private PreferenciasUsuario pref;
	/**
	 * Server base address that prefixes the vote service path.
	 */
	private String IP_Participa;
	
	Button afavor_relative,encontra_relative;
	LinearLayout linea_votar;

	TextView titulo_relative,descripcion_relative,fecha_relative,mensaje_relative,titulodos,textoafavor,textoencontra;
	ObjAlcaldia obj;

	Context context;
	JSONArray tuplas;
	ListView listView;
	View view;
	
	
	/*************************constructor general de la clase **************************************************/
	
	
	public Decidiendo_Tres() {
	}
	
	/*************************constructor con parametros **************************************************/
	
	@SuppressLint("ValidFragment")
	public Decidiendo_Tres(Handler mHandler2, ObjAlcaldia  obj) {
		
		this.obj=obj;
	}

	/*************************Carga en pantalla la información ********************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		view = inflater.inflate(R.layout.govapps_decidiendo_tres, container, false);
	
		// Must run before PreferenciasUsuario is built, because it sets context; it also binds
		// every view the state branches below write to.
		declarar_variables();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pref = new PreferenciasUsuario(context);
		id_usuario = String.valueOf(pref.getIdUserParticipa());
		IP_Participa = pref.getIP_Participa();
		// A page the system recreates (the screen turned) has no proposal, and stays empty until
		// EDialog puts the list back.
		if (obj == null) {
			return view;
		}
		
		// State 1: voting has not opened, so only the start date is shown and both the voting row
		// and the second title are hidden.
		if (obj.getEstado()==1){
			titulo_relative.setText("Decidiendo");
			descripcion_relative.setText("Todavía no se puede votar la propuesta. La votación comenzará el: " + obj.getFvotacion());
			linea_votar.setVisibility(View.GONE);
			titulodos.setVisibility(View.GONE);
			
			}			 
		// State 2: voting is open; havotado "0" changes nothing here, so the buttons stay usable,
		// while "1" or "2" replaces them with a note of the vote already cast.
		if (obj.getEstado()==2){
			titulo_relative.setText("Decidiendo");
			descripcion_relative.setText("Es la fase en la que los ciudadanos participantes pueden emitir su voto en una consulta, referéndum o votación, sea ésta vinculante o no");

			if (obj.getHavotado().equalsIgnoreCase("1")){
				titulodos.setText("Usted ya ha votado a favor de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}	
			
			if (obj.getHavotado().equalsIgnoreCase("2")){
				titulodos.setText("Usted ya ha votado en contra de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}	
		}
		
		// State 3: voting closed and awaiting the decision; both buttons are hidden and the row is
		// hidden for each havotado value, then the counts are shown, e.g. afavor 12 gives "Número
		// de votos a favor 12".
		if (obj.getEstado()==3){
			titulo_relative.setText("Resolviendo");
			descripcion_relative.setText("Finalizado el periodo de votación, se está a la espera de la decisión por parte de la Administración");

			afavor_relative.setVisibility(View.GONE);	
			encontra_relative.setVisibility(View.GONE);	
			
			if (obj.getHavotado().equalsIgnoreCase("0")){
				titulodos.setText("Usted no ha votado esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}	
			
			if (obj.getHavotado().equalsIgnoreCase("1")){
				titulodos.setText("Usted ya ha votado a favor de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}		
			
			if (obj.getHavotado().equalsIgnoreCase("2")){
				titulodos.setText("Usted ya ha votado en contra de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}
			
			textoafavor.setText("Número de votos a favor " + obj.getAfavor());
			textoencontra.setText("Número de votos en contra " + obj.getEncontra());
		}
		
		// State 4: proposal finished; the buttons are hidden too, but for havotado "0" the row
		// itself is left visible, and the count texts here carry a colon.
		if (obj.getEstado()==4){
			titulo_relative.setText("Resolviendo");
			descripcion_relative.setText("La propuesta ha terminado, por favor compruebe la resolución de la administración");

			afavor_relative.setVisibility(View.GONE);	
			encontra_relative.setVisibility(View.GONE);	
			
			if (obj.getHavotado().equalsIgnoreCase("0")){
				titulodos.setText("Usted no ha votado esta propuesta");				
			}			
			if (obj.getHavotado().equalsIgnoreCase("1")){
				titulodos.setText("Usted ya ha votado a favor de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}			
			if (obj.getHavotado().equalsIgnoreCase("2")){
				titulodos.setText("Usted ya ha votado en contra de esta propuesta");
				linea_votar.setVisibility(View.GONE);	
			}
			textoafavor.setText("Número de votos a favor: " + obj.getAfavor());
			textoencontra.setText("Número de votos en contra: " + obj.getEncontra());
		}		
		
		// Listeners are attached only after the views are bound, and only when obj is set, since
		// the null case returned earlier.
		escuchadores();
		return view;	
	}
	
	/**
	 * Both handlers first check connectivity through AccesoBd; without it they show a toast and
	 * send nothing.
	 */
	private void escuchadores() {

		afavor_relative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				AccesoBd objAcceso = new AccesoBd();
				  if (objAcceso.ComprobarConexion(context)){
					  // Set before execute because the task reads it in both doInBackground and
					  // onPostExecute; each press builds a new task because an AsyncTask instance
					  // runs only once.
					  tipo_votacion="1";
					  Votar_JSON votar = new Votar_JSON();
					  votar.execute();
				  }
				  else
					  Toast.makeText(context, "Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
				
				}
		});
	
		encontra_relative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				AccesoBd objAcceso = new AccesoBd();
				  if (objAcceso.ComprobarConexion(context)){
					  tipo_votacion="2";
					  Votar_JSON votar = new Votar_JSON();
					  votar.execute();
				  }
				  else
					  Toast.makeText(context, "Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
				
				}	
		});	
	}

	public void declarar_variables() {
		context = getActivity();
		titulo_relative= (TextView) view.findViewById(R.id.titulo);
		descripcion_relative= (TextView) view.findViewById(R.id.descripcion);
		fecha_relative= (TextView) view.findViewById(R.id.fecha);
		mensaje_relative= (TextView) view.findViewById(R.id.mensaje3);
		
		afavor_relative= (Button) view.findViewById(R.id.afavor);
		encontra_relative= (Button) view.findViewById(R.id.encontra);
		linea_votar=(LinearLayout) view.findViewById (R.id.linea_votar);
		titulodos=(TextView) view.findViewById(R.id.titulodos);
		
		textoafavor=(TextView) view.findViewById(R.id.texto1);
		textoencontra=(TextView) view.findViewById(R.id.texto2);
	}

	/**
	 * Yields true when the response holds a "tuplas" array whose elements are all JSON objects,
	 * and false on any exception.
	 */
	private class Votar_JSON extends AsyncTask<Void, Void, Boolean> {
	Boolean ok;
	ProgressDialog dialog_ce;

	@Override
	protected  void onPreExecute() {
		
	
	dialog_ce = new ProgressDialog(context);
	dialog_ce.setMessage("Enviando voto...");
	dialog_ce.setIndeterminate(true);
	// Cancelable lets the user dismiss the spinner, but no cancel listener is set, so the request
	// keeps running.
	dialog_ce.setCancelable(true);
	dialog_ce.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// GET with the proposal, user and choice as query values, e.g. proposal 7, user 3, in
		// favour gives "...?idconver=7&idusu=3&tipo=1".
		JSONObject jsoNfromURL = WebServices.getJSONfromURL(IP_Participa+URLs.URL_votacion+"?idconver="+obj.getId()+"&idusu="+id_usuario+"&tipo="+tipo_votacion);
		
		try {
			 
			 // Throws when the response is null or lacks "tuplas", which makes the vote count as
			 // failed.
			 JSONArray tuplas = jsoNfromURL.getJSONArray("tuplas"); 
					  
					// Each element must be a JSON object; otherwise getJSONObject throws and the
					// result becomes false.
					for(int i = 0; i < tuplas.length(); i++) {
				        HashMap<String, String> map = new HashMap<String, String>();
				        tuplas.getJSONObject(i);				        
				        map.put("id", String.valueOf(i));   
				    }	
		
			    }catch(Exception e) {
				return false;
			
			}     
  
		  ok = true;
			
		
		return ok;
	}
	
	@Override
	protected void onPostExecute(Boolean va) {

	 // Dismissed for both outcomes; on false nothing else happens and no message is shown.
	 dialog_ce.dismiss();
	
		if (va) {
		
		String mensaje="";
		
		// Mirrors the havotado "1" and "2" branches of onCreateView, so the page looks as it would
		// after a reload.
		if (tipo_votacion.equalsIgnoreCase("1")) {
			titulodos.setText("Usted ya ha votado a favor de esta propuesta");
			linea_votar.setVisibility(View.GONE);
			mensaje="Usted a votado a favor de esta propuesta";
		}
		if (tipo_votacion.equalsIgnoreCase("2")) {
			titulodos.setText("Usted ya ha votado en contra de esta propuesta");
			linea_votar.setVisibility(View.GONE);
			mensaje="Usted a votado en contra de esta propuesta";
		}
	
	
	    
		// The notice needs the host activity, so it is skipped when the fragment is no longer
		// attached when the task finishes.
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("!AVISO¡");
		builder.setMessage(mensaje)
		.setPositiveButton("Aceptar",new DialogInterface.OnClickListener()
	 {

	     @Override
	     public void onClick(DialogInterface dialog, int id) {
	    	 dialog.dismiss();
	    	 
	     }
	      });
        AlertDialog dialog = builder.create();
 	     dialog.show();
 	     linea_votar.setVisibility(View.GONE);
		}
	   }

	}


}
