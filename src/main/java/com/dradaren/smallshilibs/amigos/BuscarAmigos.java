/*
 * Lets the user search other users by text and send friendship requests from a paged result list.
 * Pressing Enter resets the shared state (amigosDescargados, pagina) and calls traer_amigos, which
 * runs Buscar_Amigo. That task posts the text and page number, and its onPostExecute appends the
 * rows and installs a new AmigosAdapter. When the adapter renders the last row after a non-empty
 * page, it raises pagina and calls traer_amigos again. Tapping a row with rating 0 opens a request
 * dialog, whose accept button leads to Solicitar_Amistad; rating 3 opens FichaUsuario.
 */
package com.dradaren.smallshilibs.amigos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.Amigo;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BuscarAmigos extends Fragment{
	ProgressBar cargar,cargar_timeline_arriba;
	View v;
	EditText editText1;
	String textcom, id_usuario, texto_enviar;

	TextView texto,contador;
	String mensaje,id_amigo,id_futuro_amigo;
	Dialog dialog_amistad;
	JSONObject json;
	Buscar_Amigo buscar_amigo;
	Utils acceso = new Utils();
	Context context;

	ArrayList<Amigo> amigosDescargados; 

	AmigosAdapter amigos_enteros,amigos_tmp;

	/**
	 * pagina is the 1-based page sent as "pag". n_nuevos_items holds the size of the last page and
	 * gates loading the next one. posicion is the row selected after the adapter is rebuilt.
	 */
	int pagina=1,n_nuevos_items=0,posicion=0,textlength=0;

	TextWatcher mTextEditorWatcher;

	ListView listView;
	final int tipoBuscarAmigo = 0,tipoSolicitudAmistad = 1;
	FragmentManager fragment_manager;

	@SuppressLint("ValidFragment")
	CPreferencias cp;
	NetworkInfo infoRed;

	/**
	 * A fragment the system recreates goes through the no-argument constructor, so
	 * fragment_manager is null in that case.
	 */
	public BuscarAmigos(FragmentManager fragment_manager){
		this.fragment_manager = fragment_manager;
	}

	public BuscarAmigos(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.anadir_amigo, container, false);
		context = getActivity();
		// cp must be built before id_usuario is read and before any search task runs, since
		// doInBackground reads the base URL from it.
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		Utils objAccceso = new Utils();
		// The task is only created here, not executed, so its status stays PENDING and the first
		// traer_amigos call takes the branch that builds and runs a new one.
		if(objAccceso.comprobarConexion(context)){	
			buscar_amigo = new Buscar_Amigo(); 
		}else{
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
		}

		// Keeps the soft keyboard open on entry so the search box can be typed into at once.
		getActivity().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		listView = (ListView) v.findViewById(R.id.ListView01);
		cargar_timeline_arriba= (ProgressBar)v.findViewById(R.id.cargar_timeline_arriba);
		amigosDescargados = new ArrayList<Amigo>();
		editText1 = (EditText)v.findViewById(R.id.search_box);

		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textcom=editText1.getText().toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// A new search starts only on an Enter key-down. Returning true consumes the key, so the
		// EditText never inserts a newline.
		editText1.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
					if(amigosDescargados!=null)amigosDescargados.clear();
					if(amigos_enteros!=null)amigos_enteros.notifyDataSetChanged();
					textcom=editText1.getText().toString();
					// Resetting to page 1 after clearing the list means the first page of the new
					// text replaces the old results rather than being appended to them.
					pagina = 1;
					traer_amigos();
					return true;
				}
				return false;
			}
		});
		// Rows map one to one onto amigosDescargados because getItemId returns the position. The
		// rating decides the action, and rating 1 (request already sent) does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				Amigo tio = amigosDescargados.get(position);
				id_futuro_amigo = String.valueOf(tio.getId());
				if(tio.getRating() == 0){
					String nombre_tio = tio.getNombre();
					crear_dialogo_amistad(nombre_tio,id_futuro_amigo);
				}
				// Rating 2 (request received) only records the id in the field and opens nothing.
				if(tio.getRating() == 2){
					id_amigo = String.valueOf(tio.getId());
				}
				// This local id_amigo shadows the field, so the field is left unchanged for
				// friends.
				if(tio.getRating() == 3){
					String id_amigo = String.valueOf(tio.getId());
					Intent intent = new Intent(getActivity(),FichaUsuario.class);
					Bundle b = new Bundle();
					b.putString("idAmigo", id_amigo);
					intent.putExtras(b);

					startActivity(intent);
				}
			}
		});

		return v;
	}

	/**
	 * Builds a borderless request dialog each time it is called and keeps it in dialog_amistad, so
	 * Solicitar_Amistad can dismiss the latest one. texto points at the dialog's message box,
	 * which the request task reads later.
	 */
	protected void crear_dialogo_amistad(String nombre_tio, String id_tio) {
		dialog_amistad = new Dialog(context);
		dialog_amistad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_amistad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog_amistad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog_amistad.setContentView(R.layout.solicitudamistad);
		dialog_amistad.setTitle("Solicitud de amistad para ");
		texto = (EditText)dialog_amistad.findViewById(R.id.cajetilla);
		final Button aceptar = (Button)dialog_amistad.findViewById(R.id.aceptar);
		final Button cerrar = (Button)dialog_amistad.findViewById(R.id.cancelar);

		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(acceso.comprobarConexion(getActivity())){
					mensaje = texto.getText().toString();
					// Hands this fragment and the method name "solicitarAmistad" to
					// CallsWebServices instead of starting the task directly. The string matches
					// the public method below.
					CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.amigos.BuscarAmigos", "solicitarAmistad",BuscarAmigos.this);
				}else{
					acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				}
			}
		});
		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_amistad.cancel();
			}
		});
		dialog_amistad.show();
	}
	
	/**
	 * Entry point named by string in crear_dialogo_amistad. The task it starts reads
	 * id_futuro_amigo, set by the row click, and texto.
	 */
	public void solicitarAmistad(){
		Solicitar_Amistad solicitud_amistad = new Solicitar_Amistad(); 
		solicitud_amistad.execute(context);
	}
	
	/**
	 * Reads the search text straight from the box, not from textcom, and stores it in texto_enviar
	 * for the background task.
	 */
	public void traer_amigos() {
		Utils objAcceso = new Utils(); 
		texto_enviar = editText1.getText().toString();
		// Needs at least three characters: "ana" searches, "an" silently does nothing.
		if(texto_enviar.length() > 2){
			// A running search is cancelled and a new one is started through CallsWebServices via
			// buscaAmigo, so only the latest request adds rows.
			if(buscar_amigo!=null && buscar_amigo.getStatus()==AsyncTask.Status.RUNNING){
				buscar_amigo.cancel(true);
				if(objAcceso.comprobarConexion(context)){
					CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.amigos.BuscarAmigos", "buscaAmigo", this);
				}else{
					acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				}
			}else{
				if(objAcceso.comprobarConexion(context)){
					buscar_amigo = new Buscar_Amigo(); 
					buscar_amigo.execute(context);
				}else{
					acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				}
			}
		}
	}
	
	/**
	 * Named by string from traer_amigos and from the OK button after a request. It always starts a
	 * fresh task, because an AsyncTask can run only once.
	 */
	public void buscaAmigo(){
    	buscar_amigo = new Buscar_Amigo(); 
		buscar_amigo.execute(context);
	}

	/**
	 * Fetches one page for texto_enviar and pagina, both read at execute time, and appends it to
	 * amigosDescargados on the UI thread.
	 */
	private class Buscar_Amigo extends AsyncTask<Context, Void, ArrayList<Amigo>> {

		@Override
		protected void onPreExecute() {
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						cargar_timeline_arriba.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@Override
		protected ArrayList<Amigo> doInBackground(Context... params) {
			ArrayList<Amigo> nuevos = new ArrayList<Amigo>();
			try{
				// Spaces are sent as %20 ("ana lopez" becomes "ana%20lopez"). Other characters
				// pass through unchanged.
				String sin_espacios = texto_enviar.replace(" ", "%20");	

				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("texto", sin_espacios));
				data.add(new BasicNameValuePair("pag", String.valueOf(pagina)));
				data.add(new BasicNameValuePair("tipo", "1"));

				CallsWebServices.getInstance();
				// The base URL comes from preferences and the path is appended. A null result is
				// handled below as an empty page.
				JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(getActivity(),cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/findAmigos",data,false);
			
				if(jsonArray!=null){
					// The page size is recorded before parsing, so a page whose parsing fails
					// partway still counts as non-empty for paging.
					n_nuevos_items=jsonArray.length();
					for(int indice=0;indice<jsonArray.length();indice++) {   
						HashMap<String, String> map = new HashMap<String, String>();       
						JSONObject e = jsonArray.getJSONObject(indice);                
						map.put("id", String.valueOf(indice));
						Amigo item = new Amigo();
						item.setId(e.getInt("userid"));
						item.setAvatar(e.getString("avatar"));
						item.setNombre(e.getString("nombre"));
						item.setEstado(e.getString("status"));
						item.setRating(e.getInt("estadoAmistad"));
						// Items are collected for this page. If a JSONException occurs, the
						// rows parsed before it are still returned.
						nuevos.add(item);
					}
				}else{
					// An empty or missing response stops paging, because the adapter loads more
					// only while this is non-zero.
					n_nuevos_items=0;
				}
			}catch(JSONException e)  { 
				Log.e("log_tag", "Error parsing data "+e.toString());
			} 
			return nuevos;
		}
		
		/**
		 * Results are always appended, never replaced. A fresh adapter over the same list is set
		 * each time, and the list then jumps to posicion, or to the top when it is 0.
		 */
		@Override
		protected void onPostExecute(final ArrayList<Amigo> item_re) {
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						cargar_timeline_arriba.setVisibility(View.GONE);
						if(item_re.size()==0){
							n_nuevos_items=0;
						}
						if (item_re == null){
							n_nuevos_items=0;
						}else{
							amigosDescargados.addAll(item_re);
							amigos_enteros = new AmigosAdapter(amigosDescargados,getActivity());
							amigos_enteros.notifyDataSetChanged();
							listView.setAdapter(amigos_enteros);
							if(posicion==0){
								listView.setSelectionAfterHeaderView();
							}else{
								listView.setSelection(posicion);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Sends one friendship request for id_futuro_amigo, then shows the outcome in an alert whose
	 * buttons either refresh the search or close the activity.
	 */
	private class Solicitar_Amistad extends AsyncTask<Context, Void, String> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Context... params) {
			// Stays empty when the service returns null, so the alert then shows no message.
			String msg="";
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto", id_futuro_amigo));
			// The message is read from the dialog's box at send time, not from mensaje captured on
			// click.
			data.add(new BasicNameValuePair("msg", texto.getText().toString()));
			CallsWebServices.getInstance();
			JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(getActivity(),cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/enviarSolicitudAmistad",data);
			if(jsonArray!=null){
				msg = "Solicitud de amistad enviada";
			}
			return msg;
		}

		@Override
		protected void onPostExecute(final String response) {
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						dialog_amistad.dismiss();
						AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
						myDialog.setMessage(response);
						myDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Clearing texto_enviar makes the refresh post an empty search
								// text. The list is not cleared here, so the rows it returns are
								// added after the existing ones.
								texto_enviar="";
								CallsWebServices.generarCookieThread(getActivity(), "com.dradaren.smallshilibs.amigos.BuscarAmigos", "buscaAmigo",BuscarAmigos.this);
							}
						});
						myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								// The host activity is finished if the alert is cancelled.
								if(getActivity()!=null)getActivity().finish();
							}
						});
						myDialog.show();
					}
				});
			}
		}
	}

	/**
	 * Renders amigosDescargados by reference, so rows added to that list appear after
	 * notifyDataSetChanged. Rendering the last row can also trigger the next page load.
	 */
	public class AmigosAdapter extends BaseAdapter{

		private ArrayList<Amigo> listaAmigos;
		private Context context;

		public AmigosAdapter(ArrayList<Amigo> listaAmigos, Context context) {
			super();
			this.listaAmigos = listaAmigos;
			this.context = context;
		}

		public ArrayList<Amigo> getListaSitios() {
			return listaAmigos;
		}

		public void setListaSitios(ArrayList<Amigo> listaAmigos) {
			this.listaAmigos = listaAmigos;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.listaAmigos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.listaAmigos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is just the position, which is why the click handler indexes
			// amigosDescargados directly.
			return arg0;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their views, so every branch below must set both visibility and
			// text to avoid showing a previous row's state.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.fila_buscar_amigo, parent, false);
			}

			final TextView titulo = (TextView) convertView.findViewById(R.id.titulo);
			final TextView autor = (TextView) convertView.findViewById(R.id.autor);
			final TextView estado = (TextView) convertView.findViewById(R.id.estado);
			final ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			RelativeLayout icono = (RelativeLayout) convertView.findViewById(R.id.icono);
			// An empty status shows a default string instead of a blank line.
			if(listaAmigos.get(position).getEstado().equalsIgnoreCase("")){
				titulo.setText(R.string.usando_smallshi);
			}else{
				titulo.setText(listaAmigos.get(position).getEstado());
			}
			
			// Friendship state: 0 none, 1 request sent, 2 request received, 3 friends
			switch (listaAmigos.get(position).getRating()) {
            case 0:
                {
                	icono.setVisibility(View.VISIBLE);
                	estado.setVisibility(View.GONE);
                }
                break;
            
            case 1:
            	{
            		icono.setVisibility(View.GONE);
            		estado.setVisibility(View.VISIBLE);
            		estado.setText(R.string.enviando_solictud);
            		estado.setTextColor(Color.parseColor("#808080"));
            	}
                
            	break;
            case 2:
                {
                	icono.setVisibility(View.GONE);
            		estado.setVisibility(View.VISIBLE);
            		// This text is overwritten by the next line, so rating 2 always shows the
            		// received-request string.
            		estado.setText(R.string.enviando_solictud);
            		estado.setText(R.string.recibida_solictud);
            		estado.setTextColor(Color.parseColor("#808080"));
                }
                break;
            case 3:
            {
            	icono.setVisibility(View.GONE);
            	estado.setVisibility(View.GONE);
            }
            break;
               
            default:
            	break;
			}
			autor.setText(listaAmigos.get(position).getNombre());

			AQuery aq = new AQuery(context);
			// The avatar value "no" marks a user without a picture and shows the bundled foto
			// drawable. Any other value is loaded as a URL with memory and file caching and a
			// 150-pixel target width.
			if(!listaAmigos.get(position).getAvatar().equals("no")){
				aq.id(avatar).image(listaAmigos.get(position).getAvatar(), true, true, 150, 0);
			}else{
				aq.id(avatar).image(R.drawable.foto);
			}

			// Last row reached: load the next page
			if(position == listaAmigos.size()-1){      
				// Zeroing n_nuevos_items before fetching stops repeated redraws of the last row
				// from requesting the same page twice. Example: 20 rows loaded, row 19 drawn, so
				// posicion becomes 18, pagina goes from 1 to 2, and one fetch starts. A later
				// empty page leaves the counter at 0 and paging ends.
				if(n_nuevos_items!=0){
					posicion = listaAmigos.size()-2;
					n_nuevos_items = 0;
					pagina++;
					traer_amigos();
				}
			}
			return convertView;
		}
	}

}
