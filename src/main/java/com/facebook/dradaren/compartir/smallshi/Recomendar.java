/*
 * Builds a share dialog for one post and sends the post to Facebook, to Twitter, to an email app
 * or, as a recommendation, to friends chosen on the app's own server. The constructor first copies
 * the user's id and name into shared preferences; crear_dialog then reads them back and wires the
 * buttons. For the in-app route, crear_dialog_amigos opens a second dialog that Cargar_Amigos
 * fills through AmigosAdapter. The row checkboxes collect ids and names into agregados and
 * nombre_agregados, and closing that dialog turns them into conjunto and the visible name list.
 * Enviar_Recomendacion then posts conjunto together with the post id.
 */
package com.facebook.dradaren.compartir.smallshi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.android.R;
import com.facebook.dradaren.utils.compartir.FacebookFunctions;
import com.facebook.dradaren.utils.compartir.TwitterFunctions;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recomendar {

	CPreferencias cp;
	/**
	 * Sender id and name, read from preferences in crear_dialog; id_usuario is the user id sent in
	 * both web calls.
	 */
	String minombre, id_usuario;
	/**
	 * Text, post id, image URL and title that every share button uses; foto is never null once the
	 * constructor has run.
	 */
	String post,id_post,foto,titulo;
	Activity activity;
	TextView existen;
	/**
	 * dialog_tipo is the share dialog, closed after Facebook, after Twitter or when a send
	 * finishes; dialog_sitio is the friend picker.
	 */
	Dialog dialog1,dialog_sitio,dialog_tipo;
	int contador=0 ;
	ListView lista_sitios,lvsolicitudes;
	/**
	 * Replaced on each download; the same list is handed to onPostExecute.
	 */
	ArrayList<Amigo> amigosDescargados;
	AmigosAdapter amigosadapter;
	/**
	 * Ticked friend ids (as strings) and their names, kept side by side as checkboxes change; both
	 * lists are recreated each time the friend dialog opens.
	 */
	ArrayList<String> agregados,nombre_agregados;
	/**
	 * Ticked ids, each prefixed with "-" (ids 5 and 9 give "-5-9"), sent as arrayasi; it is built
	 * only when the friend dialog is closed.
	 */
	String conjunto;
	Button crear_recomendacion;
	RelativeLayout abajo;
	EditText listaamigos;
	Utils utils;
	/**
	 * Set by Cargar_Amigos to tell onPostExecute whether any friend was kept.
	 */
	int reponseCode=0;
	DatosUsuario datosUsuarioIN;
	/**
	 * Base server address; the web calls and the default logo path append relative paths to it, so
	 * it must end with a slash.
	 */
	String url;
	
	/**
	 * Order matters: the image fallback and the preference copy run before crear_dialog, which
	 * reads the id and name back and puts foto into the share intents. With urlImagen null, foto
	 * becomes url followed by api/facebook/images/logo_smallshi.png.
	 */
	public Recomendar(Activity activity,final  String titulo,final  String mi_texto,
			String urlImagen,String id_post,final DatosUsuario datosUsuarioIN
			,final String url) {
		this.activity = activity;
		this.post = mi_texto;
		this.titulo = titulo;
		this.foto = urlImagen;
		this.id_post = id_post;
		this.datosUsuarioIN = datosUsuarioIN;
		this.url = url;
		utils=new Utils();
		
		if(foto==null || foto.equalsIgnoreCase("no")){
			foto = url+"api/facebook/images/logo_smallshi.png";
		}
		
		guardarPreferencias();
		crear_dialog();	
	}
	
	/**
	 * Builds and shows the share dialog; the smallshi button only reveals the abajo area, and
	 * picking friends and sending happen through its anadir and crear buttons.
	 */
	public void crear_dialog(){

		dialog_tipo = new Dialog(activity);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.compartir_smallshi_recomendar);
		dialog_tipo.setTitle("Recomendar");

		// Reads back the values that guardarPreferencias wrote just before this.
		cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
		minombre = cp.getString(MisPreferencias.NOMBRE_USUARIO);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		Button facebook = (Button) dialog_tipo.findViewById(R.id.facebook);
		Button twitter = (Button) dialog_tipo.findViewById(R.id.twitter);
		Button gmail = (Button) dialog_tipo.findViewById(R.id.gmail);
		Button smallshi = (Button) dialog_tipo.findViewById(R.id.smallshi);
		crear_recomendacion = (Button) dialog_tipo.findViewById(R.id.crear);
		abajo = (RelativeLayout) dialog_tipo.findViewById(R.id.abajo);
		Button crear_recomendacion = (Button) dialog_tipo.findViewById(R.id.crear);
		Button anadir = (Button) dialog_tipo.findViewById(R.id.anadir);
		listaamigos = (EditText) dialog_tipo.findViewById(R.id.listaamigos);

		gmail.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// An empty address leaves the recipient to be chosen in the email app.
				String email="";
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", email, null));

				emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Recomendación Smallshi");

				// The constructor puts the app's logo in place of a missing image (null or "no"), so
				// the image URL is appended after one space.
				if(foto.equalsIgnoreCase("no")){
					emailIntent.putExtra(Intent.EXTRA_TEXT, post);
				}else{
					emailIntent.putExtra(Intent.EXTRA_TEXT, post+" "+foto);
				}
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(emailIntent);


			}
		});
		smallshi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				abajo.setVisibility(View.VISIBLE);
			}
		});

		facebook.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent goFacebook = new Intent(activity, FacebookFunctions.class);
				goFacebook.putExtra("titulo", titulo);
				goFacebook.putExtra("post", post);
				goFacebook.putExtra("foto", foto);
				// Only the Facebook screen receives the site url; the Twitter one below gets the
				// title, the text and the image.
				goFacebook.putExtra("url", url);
				activity.startActivity(goFacebook);
				dialog_tipo.dismiss();
			}
		});

		twitter.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent goTwitter = new Intent(activity, TwitterFunctions.class);
				goTwitter.putExtra("titulo", titulo);
				goTwitter.putExtra("post", post);
				goTwitter.putExtra("foto", foto);
				activity.startActivity(goTwitter);
				dialog_tipo.dismiss();
			}
		});

		anadir.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(ConexionUtils.comprobarConexion(activity)){
					crear_dialog_amigos();
				}else{
					Toast.makeText(activity,activity.getResources().getString(R.string.comprobar_conexion),Toast.LENGTH_SHORT).show();
				}

			}
		});

		crear_recomendacion.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {

				if(ConexionUtils.comprobarConexion(activity)){
					// matches("") is true only for an empty string, so any text in the box, even a
					// single space, counts as chosen friends.
					if(listaamigos.getText().toString().matches("")){
						Toast.makeText(activity,activity.getResources().getString(R.string.seleccionar_amigo),Toast.LENGTH_SHORT).show();
					}else{
						// A new task is created on each click because an AsyncTask instance can be
						// executed only once.
						Enviar_Recomendacion enviar_recomendacion = new Enviar_Recomendacion();
						enviar_recomendacion.execute(activity);										
					}
				}else{
					Toast.makeText(activity,activity.getResources().getString(R.string.comprobar_conexion),Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog_tipo.show();
	}

	/**
	 * Each opening starts over: earlier picks, conjunto and the name box are cleared, and an empty
	 * adapter is attached before the download so that rows can be appended when they arrive.
	 */
	void crear_dialog_amigos(){
		conjunto = "";	
		listaamigos.setText("");
		nombre_agregados =new ArrayList<String>();
		agregados = new ArrayList<String>();
		dialog_sitio = new Dialog(activity);
		dialog_sitio.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_sitio.setContentView(R.layout.compartir_smallshi_dialog_amigos);
		lista_sitios = (ListView) dialog_sitio.findViewById(R.id.ListView01);
		ArrayList<Amigo> listadoamigos=new ArrayList<Amigo>();
		amigosadapter = new AmigosAdapter(activity,R.layout.compartir_smallshi_dialog_amigos, listadoamigos);
		lista_sitios.setAdapter(amigosadapter);
				
		// listarAmigos is named here by a string, along with this class's name and this instance,
		// so renaming or moving that method means updating these strings.
		if(utils.comprobarConexion(this.activity)){
			CallsWebServices.generarCookieThread(this.activity,
					"com.facebook.dradaren.compartir.smallshi.Recomendar",
					"listarAmigos", this);
		}else{
			utils.mostrarMensaje(this.activity, "comprobar_conexion");
		}
		Button cerrar = (Button) dialog_sitio.findViewById(R.id.cerrar);
		cerrar.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				dialog_sitio.cancel();	

				// Example: ticking ids 5 and then 9 adds "-5" and "-9", so conjunto becomes
				// "-5-9".
				if(!(agregados.isEmpty())){
					for(String n: agregados){
						conjunto=conjunto+"-"+n;
					}
				}
				
				//A la caja de texto añade los amigos que ha ido seleccionando
				String amigosnombres="";
				// Names are joined with commas and no leading comma, giving "Ana,Luis" for two
				// picks; the crear button checks this box before sending.
				for(int i=0;i<nombre_agregados.size();i++){
					if(!amigosnombres.equalsIgnoreCase("")){
						amigosnombres=amigosnombres+","+nombre_agregados.get(i);
					}else{
						amigosnombres=nombre_agregados.get(i);
					}					
				}
				listaamigos.setText(amigosnombres);
			}
		});
		dialog_sitio.show();		
	}
	/**
	 * Starts the friend download; nothing in this class calls it directly, as its name is passed
	 * as a string in crear_dialog_amigos.
	 */
	public void listarAmigos(){
		Cargar_Amigos tarea = new Cargar_Amigos();
		tarea.execute();
	}
	/**
	 * Shows each Amigo as a row with a checkbox, a name and an avatar, and writes checkbox changes
	 * both into the Amigo and into the outer lists agregados and nombre_agregados.
	 */
	public  class AmigosAdapter extends ArrayAdapter<Amigo> {
		static final String TAG = "Productos" ;
		Context activity;
		ArrayList<Amigo> items;
		String URL_RSS;
		ClipData.Item item;


		public AmigosAdapter(Context context, int textViewResourceId, ArrayList<Amigo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.activity= context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			CheckBox checkBox;
			TextView textView;
			ImageView imageView;
			ProgressBar cargar=null;
			RelativeLayout marco;


			final Amigo planet = getItem(position);


			// Newly inflated rows get a holder and a checkbox listener once, and recycled rows
			// reuse both, so the listener finds its Amigo through the checkbox tag instead of
			// capturing planet.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = inflater.inflate(R.layout.sitiosmallshi_fila_amigo, null);
				textView = (TextView) v.findViewById(R.id.item_title);
				// 1- Pasar el id del check box y que quede como variable checkBox
				checkBox = (CheckBox) v.findViewById(R.id.CheckBox01);
				imageView = (ImageView) v.findViewById(R.id.imagen);
				marco = (RelativeLayout) v.findViewById(R.id.marco);

				// cargar is still null at this point, so the holder's progress bar is always null.
				v.setTag(new PlanetViewHolder(textView, checkBox,imageView,cargar,marco));

				// 2- Incluir el listener al check box
				checkBox.setOnClickListener( new View.OnClickListener() {
					// 3- Crear al clickear el check box su evento, este metodo va justo abajo
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v ;
						Amigo planet = (Amigo) cb.getTag();

						planet.setChecked(cb.isChecked());

						// On untick, the first equal id string and the first equal name are
						// removed; the id is turned into a String so that remove matches by equals
						// rather than treating it as an index.
						if (cb.isChecked()){
							agregados.add(String.valueOf(planet.getId()));	
							nombre_agregados.add(planet.getNombre());
						}else {
							agregados.remove(String.valueOf(planet.getId()));								
							nombre_agregados.remove(planet.getNombre());
						}
					}
				});
			} else {
				PlanetViewHolder viewHolder = (PlanetViewHolder) v.getTag();
				checkBox = viewHolder.getCheckBox();
				textView = viewHolder.getTextView();
				imageView = viewHolder.getImageView();
				cargar = viewHolder.getCargar();
				marco = viewHolder.getMarco();
			}

			int droid=Color.parseColor("#656565");

			// The tag and checked state are reset on every call, so a recycled row shows and edits
			// the current Amigo rather than the one it was built for.
			checkBox.setTag(planet);
			checkBox.setChecked(planet.isChecked());
			textView.setText(planet.getNombre());
			textView.setTextColor(droid);

			AQuery aq = new AQuery(activity);


			// An avatar of "no" means there is none; other values are loaded by AQuery with memory
			// and file caching, a target width of 200 pixels and no fallback image (0).
			if (!planet.getAvatar().equalsIgnoreCase("no")){
				aq.id(imageView).image(planet.getAvatar(), true, true, 200, 0);					  					
			}
			else{
				aq.id(imageView).image(R.drawable.foto);
			}				
			return v;
		}
	}	
	/**
	 * Keeps a row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	private static class PlanetViewHolder {
		private CheckBox checkBox ;
		private TextView textView ;
		private ImageView imageView ;
		private ProgressBar cargar;
		private RelativeLayout marco;
		public PlanetViewHolder() {}

		public PlanetViewHolder(TextView textView, CheckBox checkBox, ImageView imageView,ProgressBar cargar,RelativeLayout marco) {
			this.checkBox = checkBox;
			this.textView = textView;
			this.imageView = imageView;
			this.cargar =cargar;
			this.marco =marco;
		}
		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public RelativeLayout getMarco() {
			return marco;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public ProgressBar getCargar() {
			return cargar;
		}

		public void setCargar(ProgressBar cargar) {
			this.cargar = cargar;
		}

	}
	/**
	 * Downloads the user's friend list and appends it to amigosadapter; doInBackground works from
	 * the outer activity, so listarAmigos starts it with no arguments.
	 */
	private class Cargar_Amigos extends AsyncTask<Context, Void, ArrayList<Amigo>> implements OnDismissListener{


		@Override
		protected void onPreExecute() {
		}
		@Override
		protected ArrayList<Amigo> doInBackground(Context... params) {
			amigosDescargados=new ArrayList<Amigo>();

			//pasar valores a String post
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("userid", id_usuario));
			dataWS.add(new BasicNameValuePair("pag", String.valueOf(1)));
			dataWS.add(new BasicNameValuePair("tipo", "2"));
			dataWS.add(new BasicNameValuePair("texto", ""));

			//Descargar datos de la url:
			JSONArray jsonArray=null;
			CallsWebServices.getInstance();
			// Sends the user id with page 1, tipo 2 and an empty texto; a null reply means no data
			// arrived.
			jsonArray = CallsWebServices.postTOjsonCodeIgniter(activity,url+"admin/apirest/amigo/findAmigos", dataWS);

			try {
				if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {	

						JSONObject post_json = jsonArray.getJSONObject(i);
						int estadoAmigo = post_json.getInt("estadoAmistad");

						// Only entries whose estadoAmistad equals 3 become Amigo rows; entries in
						// any other state are skipped.
						if (estadoAmigo == 3){

							Amigo item = new Amigo();
							item.setId(post_json.getInt("userid"));
							item.setNombre(post_json.getString("nombre"));
							item.setAvatar(post_json.getString("avatar"));
							item.setSobremi(post_json.getString("status"));
							amigosDescargados.add(item);	
							// reponseCode becomes 1 once any entry is kept, and is set to 0 only
							// when the reply is null, so a reply with no kept entries leaves the
							// earlier value in place.
							reponseCode=1;
						}					
					}
				}else{
					reponseCode=0;
				}
				
			} catch (JSONException e) {
				// A JSONException ends the loop; entries added before it are still returned.
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

			return amigosDescargados;
		}

		@Override
		protected void onPostExecute(ArrayList<Amigo> item_re) {
			// Rows are appended only when reponseCode is 1 and the task was not cancelled.
			if(reponseCode==1 && item_re != null){
				if (!this.isCancelled()) {
					for(Amigo n: item_re){
						amigosadapter.add(n);
					}
				}
			}

			lista_sitios.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

				}
			});

		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			this.cancel(true);
		}
	}

	/**
	 * Shows a progress dialog, posts the recommendation, then closes both dialogs and tells
	 * whether it was sent.
	 */
	private class Enviar_Recomendacion extends AsyncTask<Context, Void, String>implements OnDismissListener{
		ProgressDialog dialog_ce;
		@Override
		protected void onPreExecute() {
			// Created on the UI thread before the post, so that onPostExecute can close it.
			dialog_ce = new ProgressDialog(activity);
			dialog_ce.setMessage(activity.getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}
		@Override
		protected String doInBackground(Context... params) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// from is the id read from preferences, itemid the post id given to the constructor,
			// and arrayasi the "-" prefixed id string such as "-5-9".
			postParameters.add(new BasicNameValuePair("from", id_usuario));
			postParameters.add(new BasicNameValuePair("itemid",id_post));
			postParameters.add(new BasicNameValuePair("tipo", "1"));
			postParameters.add(new BasicNameValuePair("arrayasi", conjunto));
			// The reply is null when the server could not be reached.
			return CallsWebServices.postTOString(url+"smallshi/api/recomendacion/new.php", postParameters);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closing dialog_tipo also ends the share dialog; any non-null reply counts as sent,
			// whatever it contains.
			dialog_ce.cancel();
			dialog_tipo.cancel();
			Toast.makeText(activity,activity.getResources().getString(result != null ? R.string.recomendacion_enviada : R.string.error),Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			this.cancel(true);
		}
	}
	/**
	 * Copies the user id and name from datosUsuarioIN into this class's preferences file, where
	 * crear_dialog reads them.
	 */
	private void guardarPreferencias() {
		CPreferencias preferencias=new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
		Map<String, ?> allPref=datosUsuarioIN.getAllPreferences();
		// Both keys must be in datosUsuarioIN's map; a missing key makes toString throw
		// NullPointerException, which aborts the constructor before any dialog is built.
		preferencias.setString(MisPreferencias.ID_USUARIO, allPref.get(MisPreferencias.ID_USUARIO).toString());
		preferencias.setString(MisPreferencias.NOMBRE_USUARIO, allPref.get(MisPreferencias.NOMBRE_USUARIO).toString());
	}
}
