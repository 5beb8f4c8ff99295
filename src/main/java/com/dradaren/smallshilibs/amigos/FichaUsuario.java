/*
 * Shows another user's profile, opened with that user's id in the "idAmigo" extra, and lets the
 * viewer send, withdraw, accept, reject or delete a friendship with them. Each network step is
 * started by passing CallsWebServices.generarCookieThread this activity, its class name and one of
 * the public method names below (datosUsuario, traerMuroAmigo, solicitarAmistad, and so on). Each
 * of those methods starts an AsyncTask that posts "useridto" to an API path built from the stored
 * URL prefix. The tasks read shared fields rather than their parameters: id_otro, mensaje and cp.
 * The profile task's friendship state (0 to 3) sets the action button's look and its click
 * behaviour, and only state 3 loads the user's wall. Calls that change the friendship end the
 * activity through cerrar_fragment or finish once the server answers with a non-null array.
 */
package com.dradaren.smallshilibs.amigos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ExperienciaRow;
import com.dradaren.smallshilibs.muro.MuroRow;
import com.dradaren.smallshilibs.objetos.Amigo;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class FichaUsuario extends FragmentActivity {
	/**
	 * Shared helper used for the connectivity check before every request and for showing messages
	 * by key.
	 */
	Utils acceso = new Utils();
	TextView nombre, fechanacimiento;
	Button accion;
	ImageView avatar;
	Context context;
	/**
	 * Created only in solicitar_amigo and dismissed by Solicitar_Amistad on success, so it exists
	 * only after the request dialog has been opened.
	 */
	Dialog dialog_amistad;
	ListView listView;
	TextView  correo, status;
	String id_municipio;
	String mistatus;
	/**
	 * id_usuario is the signed-in user's id from preferences and is passed to each experience row.
	 * id_otro is the profile user's id from the intent and is sent as "useridto" by every request;
	 * it stays null when the intent has no extras.
	 */
	String id_usuario, id_otro;
	/**
	 * Replaced with a new list on each run of TraerMuroAmigo.
	 */
	ArrayList<ObjMuro> objetosDescargados;
	String miqr;
	String minombre;
	String miavatar;
	CPreferencias cp;
	/**
	 * Text typed in the friend-request dialog. It is set just before solicitarAmistad is triggered
	 * and read by Solicitar_Amistad in the background.
	 */
	String mensaje;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ficha_usuario);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.context = this;
		this.cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		// id_otro must be set and the views looked up before any request runs, because the tasks
		// read id_otro and DatosUsuario writes into these views.
		obtenerBundle();
		declarar_variables();
		id_usuario = this.cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio = this.cp.getString(MisPreferencias.ID_MUNICIPIO);
		// Without a connection only a message is shown, and the profile views stay empty.
		if (acceso.comprobarConexion(context)) {
			CallsWebServices.generarCookieThread(this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "datosUsuario",this);
		} else {
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}
	}
	
	/**
	 * Loads the profile. It is named in onCreate as the first step after the cookie thread.
	 */
	public void datosUsuario(){

		DatosUsuario dato = new DatosUsuario();
		dato.execute(context);
		
	}

	private void obtenerBundle() {

		// The extra key must be "idAmigo". Any other key leaves id_otro null.
		if (this.getIntent().getExtras() != null) {
			id_otro = this.getIntent().getExtras().getString("idAmigo");
		}

	}

	private void declarar_variables() {
		fechanacimiento = (TextView) findViewById(R.id.fechanacimiento);
		correo = (TextView) findViewById(R.id.email);
		nombre = (TextView) findViewById(R.id.nombre);
		avatar = (ImageView) findViewById(R.id.avatar);
		accion = (Button) findViewById(R.id.accion);
		listView = (ListView) findViewById(R.id.lista_amigos);
	}

	/**
	 * Yes accepts the pending request through aceptarSolicitudRecibida, and No rejects it through
	 * cancelarAmigos. setCancelable(false) means the dialog can only be closed by one of the two
	 * buttons.
	 */
	private void responder_solicitud(String mensaje, final String amistad_from) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Aceptar solicitud de amistad").setCancelable(false)
				.setPositiveButton(getString(R.string.si),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Utils acceso = new Utils();
								if (acceso.comprobarConexion(context)) {
									CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "aceptarSolicitudRecibida",FichaUsuario.this);
								} else {
									acceso.mostrarMensaje(context, "comprobar_conexion");
								}
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Utils acceso = new Utils();
						if (acceso.comprobarConexion(context)) {
							CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "cancelarAmigos",FichaUsuario.this);
						} else {
							acceso.mostrarMensaje(context, "comprobar_conexion");
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void eliminarAmistad(){
		Eliminar_Amistad eliminar_amistad = new Eliminar_Amistad();
		eliminar_amistad.execute(this);
	}
	
	/**
	 * Relies on mensaje having been filled from the request dialog before this runs.
	 */
	public void solicitarAmistad(){
	
		Solicitar_Amistad solicitud_amistad = new Solicitar_Amistad();
		solicitud_amistad.execute(context);
		
	}
	
	/**
	 * Sends the rejection of a request received from id_otro. The task takes no arguments and
	 * reads the field.
	 */
	public void cancelarAmigos(){
		Cancelar_Amigos cancelar_amigos = new Cancelar_Amigos();
		cancelar_amigos.execute();
		
	}
	
	/**
	 * Reached from state 1, a request this user sent. It runs CancelarSolicitudEnviada, which
	 * posts to cancelarSolicitudAmistad.
	 */
	public void cancelarSolicitudRecibida(){
		CancelarSolicitudEnviada cancelar;
		cancelar = new CancelarSolicitudEnviada();
		cancelar.execute(id_otro);
		
	}
	public void aceptarSolicitudRecibida(){
		AceptarSolicitudRecibida si_amigos = new AceptarSolicitudRecibida();
		si_amigos.execute(id_otro);
		 
	}
	/**
	 * Only triggered from DatosUsuario when the friendship state is 3.
	 */
	public void traerMuroAmigo(){
		TraerMuroAmigo obtener_timeline = new TraerMuroAmigo();
		obtener_timeline.execute(context);
		
	}
	
	private class CancelarSolicitudEnviada extends
			AsyncTask<String, Void, JSONArray> {
		String res;

		protected void onPreExecute() {

		}

		@Override
		protected JSONArray doInBackground(String... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// Uses the id_otro field and ignores the id passed to execute.
			data.add(new BasicNameValuePair("useridto",id_otro));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			return callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/cancelarSolicitudAmistad", data);
		}

		/**
		 * A null result leaves the activity open with no message. Any non-null array closes it
		 * with a reload request.
		 */
		protected void onPostExecute(final JSONArray res) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (res != null) {
							cerrar_fragment();
						}
					}
				});
			}

		}
	}

	private class DatosUsuario extends AsyncTask<Context, Void, Amigo> {
		/**
		 * Created on the UI thread in onPreExecute and dismissed in onPostExecute, so the two
		 * calls must stay paired.
		 */
		ProgressDialog dialog_ce;

		protected void onPreExecute() {

			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(FichaUsuario.this);
						dialog_ce.setMessage(getResources().getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();

					}
				});
			}

		}

		@Override
		protected Amigo doInBackground(Context... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto", id_otro));
			// The same Amigo is returned on every path, including a failed request or a parse
			// error. The caller therefore gets an object that may be only partly filled, and never
			// null.
			Amigo item = new Amigo();
			try {
				CallsWebServices callsWebServices = CallsWebServices.getInstance();
				JSONArray respuesta = callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/usuario/getPerfil", data);

				if (respuesta != null) {
					// Every element writes into the same item, so if the array has several entries
					// the last one wins.
					for (int indice = 0; indice < respuesta.length(); indice = indice + 1) {
						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject e = respuesta.getJSONObject(indice);

						map.put("id", String.valueOf(indice));
						item.setId(e.getInt("userid"));
						item.setAvatar(e.getString("avatar"));
						item.setNombre(e.getString("name"));
						// estadoAmistad is stored as the rating. The switch below reads it as 0 no
						// relation, 1 request sent, 2 request received, 3 friends.
						item.setRating(e.getInt("estadoAmistad"));
						String aux_nacimiento = "";
						// A missing birth date or email falls back to "", so these two setters get
						// an empty string rather than null.
						try{
							aux_nacimiento = e.getString("fechaNacimiento").toString();
						}
						catch(Exception excepcion){
							
						}
						item.setFecha_nacimiento(aux_nacimiento);
						String aux_email = "";
						try{
							aux_email = e.getString("email").toString();
						}
						catch(Exception excepcion){
							
						}
						
						item.setCorreo(aux_email);
	

					}

					return item;
				} else {
					return item;
				}
			} catch (Exception e) {
				return item;

			}
		}

		protected void onPostExecute(final Amigo response) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The progress dialog is dismissed first, so it closes even if filling the
						// views fails later.
						dialog_ce.dismiss();
						if (response != null) {

							AQuery aq = new AQuery(context);
							aq.id(nombre).text(response.getNombre());
							// The server sends "no" when the user has no avatar, and the local
							// placeholder image is shown instead.
							if (!response.getAvatar().equalsIgnoreCase("no")) {

								// AQuery loads the image with memory and file caching on, scaled
								// to a target width of 150, with 0 meaning no fallback image.
								aq.id(avatar).image(response.getAvatar(), true,
										true, 150, 0);
							} else {
								aq.id(avatar).image(R.drawable.foto);

							}

							if (response.getCorreo() != null) {

								aq.id(correo).text(response.getCorreo());
							} else {

								correo.setVisibility(View.GONE);
							}
							if (response.getFecha_nacimiento() != null) {

								aq.id(fechanacimiento).text(
										response.getFecha_nacimiento());
							} else {

								fechanacimiento.setVisibility(View.GONE);
							}

							// Any value other than 0 to 3 leaves the button in its layout default.
							// The click listener below then does nothing for that value.
							switch (response.getRating()) {
							case 0: {
								accion.setBackgroundResource(R.drawable.verde_relleno);
								accion.setText(getString(R.string.anadir));
								break;
							}
							case 1: {
								accion.setBackgroundResource(R.drawable.cuadro_gris_dentro);
								accion.setText(getString(R.string.enviando_solictud));
								break;
							}
							case 2: {
								accion.setBackgroundResource(R.drawable.cuadro_gris_dentro);
								accion.setText(getString(R.string.recibida_solictud));
								break;
							}
							case 3: {
								accion.setBackgroundResource(R.drawable.rojo_relleno);
								accion.setText(getString(R.string.eliminar));
								if (acceso.comprobarConexion(context)) {
									// The wall is fetched only for confirmed friends.
									CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "traerMuroAmigo",FichaUsuario.this);
								} else {
									acceso.mostrarMensaje(context,"comprobar_conexion");
								}
								break;

							}

							}
							// The listener keeps this response, so the button acts on the state as
							// loaded until the screen is opened again.
							accion.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (response.getRating()) {
									case 0: {
										solicitar_amigo(
												response.getNombre(),
												id_otro);
										break;
									}
									case 1: {
										// Asks for confirmation before withdrawing the request
										// this user sent.
										AlertDialog.Builder myDialog = new AlertDialog.Builder(
												context);
										myDialog.setMessage(getString(R.string.pregunta_cancelar_solictud));
										myDialog.setPositiveButton(getString(R.string.aceptar),
												new DialogInterface.OnClickListener() {
													public void onClick( DialogInterface arg0, int arg1) {
														cancelar_solicitud(String.valueOf(id_otro));
													}
												});
										myDialog.setNegativeButton(getString(R.string.cancelar),
												new DialogInterface.OnClickListener() {
													public void onClick( DialogInterface arg0,int arg1) {
													}
												});
										myDialog.show();
										break;
									}
									case 2: {
										responder_solicitud(
												"Solicitud de amistad",
												id_otro);
										break;
									}
									case 3: {
										// Connectivity is checked before the confirmation is
										// shown, so with no connection no dialog appears.
										if (acceso.comprobarConexion(context)) {
											AlertDialog.Builder myDialog = new AlertDialog.Builder(
													context);
											myDialog.setMessage("¿Esta seguro de que desea eliminar a este usuario?");
											myDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,int arg1) {
													CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "eliminarAmistad",FichaUsuario.this);
												}
											});
											myDialog.setNegativeButton("Cancelar",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface arg0,int arg1) {
														}
													});
											myDialog.show();
										} else {
											acceso.mostrarMensaje(context,"comprobar_conexion");
										}
										break;
									}
									}
								}
							});

						}

					}
				});

			}

		}

		protected void solicitar_amigo(String nombre_tio, final String id_tio) {
			// Kept in a field so that Solicitar_Amistad can dismiss it after a successful send.
			dialog_amistad = new Dialog(context);
			dialog_amistad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent background lets the solicitudamistad layout's own shapes show
			// without the default dialog frame.
			dialog_amistad.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog_amistad.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog_amistad.setContentView(R.layout.solicitudamistad);
			dialog_amistad.setTitle("Solicitud de amistad para ");
			final EditText texto = (EditText) dialog_amistad
					.findViewById(R.id.cajetilla);
			Button aceptar = (Button) dialog_amistad.findViewById(R.id.aceptar);
			Button cerrar = (Button) dialog_amistad.findViewById(R.id.cancelar);
			aceptar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (acceso.comprobarConexion(context)) {
						// The text is copied into the field before the request starts, because the
						// background task reads mensaje and not the EditText.
						mensaje = texto.getText().toString();
						CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "solicitarAmistad",FichaUsuario.this);
					} else {
						acceso.mostrarMensaje(context, "comprobar_conexion");
					}
				}
			});
			cerrar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog_amistad.cancel();
				}
			});
			dialog_amistad.show();
		}

		protected void cancelar_solicitud(String value) {
			if (acceso.comprobarConexion(context)) {
				CallsWebServices.generarCookieThread(FichaUsuario.this, "com.dradaren.smallshilibs.amigos.FichaUsuario", "cancelarSolicitudRecibida",FichaUsuario.this);
			} else {
				acceso.mostrarMensaje(context, "comprobar_conexion");
			}
		}
	}

	private class TraerMuroAmigo extends AsyncTask<Context, Void, ArrayList<ObjMuro>> {

		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<ObjMuro> doInBackground(Context... params) {
			// A fresh list is made on each call, so results from an earlier run are never mixed
			// in.
			objetosDescargados = new ArrayList<ObjMuro>();
			objetosDescargados.clear();
			Dame_JSON par = new Dame_JSON();
			par.anadir_parametros("useridto", id_otro);
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto", id_otro));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			JSONArray respuesta = callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/usuario/getMuro", data);
			try {

				if (respuesta != null) {
					for (int indice = 0; indice < respuesta.length(); indice = indice + 1) {
						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject e = respuesta.getJSONObject(indice);

						map.put("id", String.valueOf(indice));

						ObjMuro itemMuro = new ObjMuro();
						itemMuro.setId(e.getInt("id"));

						// Only meeting and experience items get their type-specific fields. Any
						// other type gets only the common fields set below, and the adapter later
						// drops it.
						if (e.getInt("tipoMuro") == Enumerados.MURO_ELEMENTO_QUEDADA) {
							itemMuro.setDireccion(e.getString("calle"));
							itemMuro.setTitulo(e.getString("ncreador"));
							itemMuro.setDescripcion(e.getString("reunion"));
							itemMuro.setImagen(e.getString("foto"));
							itemMuro.setFecha_string(e.getString("inicio"));
						}
						if (e.getInt("tipoMuro") == Enumerados.MURO_ELEMENTO_EXPERIENCIAS) {
							itemMuro.setTitulo(e.getString("titulo"));
							itemMuro.setDescripcion(e.getString("texto"));
							itemMuro.setImagen(e.getString("imagen"));
							itemMuro.setRating(e.getInt("stars"));
							itemMuro.setAutor(e.getString("ncreador"));
							itemMuro.setSitio(e.getString("sitio"));
							// "idrecurso" arrives as a string and is parsed to an int here.
							itemMuro.setIdsitio(Integer.parseInt(e
									.getString("idrecurso")));
						}
						// These fields are read for every item whatever its type, so a missing one
						// throws and stops the loop.
						itemMuro.setFecha(e.getInt("created"));
						itemMuro.setNgusta(e.getInt("ngusta"));
						itemMuro.setTipoMuro(e.getInt("tipoMuro"));
						itemMuro.setAvatar(e.getString("avatar"));
						objetosDescargados.add(itemMuro);

					}
				} else {
					// aqui se produciria el error.
					objetosDescargados = null;
				}

			} catch (JSONException e) {
				// On a JSON error the list is still returned, holding the items parsed before the
				// failing one.
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return objetosDescargados;
		}

		protected void onPostExecute(final ArrayList<ObjMuro> cDatos_re) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// An empty or null result sets no adapter, so the list keeps whatever it
						// showed before.
						if (cDatos_re != null && cDatos_re.size() != 0) {
							TimelineAdapter adapter = new TimelineAdapter(
									cDatos_re);
							listView.setAdapter(adapter);

						}
						listView.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
							}
						});
					}
				});

			}

		}

	}

	/**
	 * Turns each wall item into a Row when it is built. getView then hands the work to that row,
	 * and every row picks its own layout and recycling.
	 */
	public class TimelineAdapter extends BaseAdapter {
		private View sola;
		private ViewGroup parent;
		final List<Row> rows = new ArrayList<Row>();

		TimelineAdapter(ArrayList<ObjMuro> cDatoss) {
			if (cDatoss != null) {
				for (int i = 0; i < cDatoss.size(); i++) {
					ObjMuro cDatos = cDatoss.get(i);
					// Items of other types are skipped. Adapter positions count rows only, so they
					// can differ from indices in the input list.
					switch (cDatos.getTipoMuro()) {
					case Enumerados.MURO_ELEMENTO_QUEDADA: {
						rows.add(new MuroRow(LayoutInflater.from(context),
								cDatos, FichaUsuario.this,
								getSupportFragmentManager(), i, true, 0));
						break;
					}
					case Enumerados.MURO_ELEMENTO_EXPERIENCIAS: {
						rows.add(new ExperienciaRow(LayoutInflater
								.from(context), cDatos, FichaUsuario.this,
								id_usuario));
						break;
					}

					}
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// The count is the number of RowType values, so every row's getViewType must be within
			// that range for ListView recycling.
			return Row.RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position).getViewType();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself and not the ObjMuro. Callers must look data up by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView is passed to the row, which decides whether it can reuse
			// it.
			return rows.get(position).getView(convertView);
		}
	}

	private class Solicitar_Amistad extends
			AsyncTask<Context, Void, JSONArray> {

		protected void onPreExecute() {

		}

		@Override
		protected JSONArray doInBackground(Context... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto",id_otro));
			// Sends the typed message along with the target id. An empty text is sent as "".
			data.add(new BasicNameValuePair("msg",mensaje));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			return callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/enviarSolicitudAmistad", data);

		}

		protected void onPostExecute(final JSONArray response) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// On success the input dialog is closed and a confirmation is shown. A
						// null response leaves the input dialog open, so the user can try again.
						if (response != null) {
							dialog_amistad.dismiss();
							AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
							myDialog.setMessage("Solicitud de amistad enviada");
							myDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										// Closes without setting a result, unlike cerrar_fragment,
										// so the caller gets no "recargar" flag for this action.
										finish();
									}
								});
							myDialog.show();
						}

					}
				});

			}

		}

	}

	private class AceptarSolicitudRecibida extends
			AsyncTask<String, Void, JSONArray> {
		

		protected void onPreExecute() {

		
		}
		@Override
		protected JSONArray doInBackground(String... params) {
			
			// The id comes from the execute argument, which aceptarSolicitudRecibida sets from
			// id_otro.
			String id_persona = params[0];
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto", id_persona));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			return callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/aceptarSolicitudAmistad", data);
		}

		protected void onPostExecute(final JSONArray res) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (res != null) {
							// Shows the "amigo_agregado" message before closing with a reload
							// request.
							acceso.mostrarMensaje(context, "amigo_agregado");
							cerrar_fragment();
						} 
					}
				});

			}

		}
	}

	/**
	 * Posts to rechazarSolicitudAmistad for the request received from id_otro. It is reached from
	 * the No button of responder_solicitud.
	 */
	private class Cancelar_Amigos extends AsyncTask<String, Void, JSONArray> {

		protected void onPreExecute() {

		
		}
		@Override
		protected JSONArray doInBackground(String... params) {
			
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto", id_otro));
			CallsWebServices callsWebServices = CallsWebServices.getInstance();
			return callsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/rechazarSolicitudAmistad", data);
		}

		protected void onPostExecute(final JSONArray res) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (res != null) {
							cerrar_fragment();
						} 
					}
				});

			}

		}
	}

	private class Eliminar_Amistad extends
			AsyncTask<Context, Void, JSONArray> {
		/**
		 * Dismissed in onPostExecute whatever the outcome, so a failed delete also removes the
		 * spinner.
		 */
		ProgressDialog dialog_ce;

		protected void onPreExecute() {

			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage(	"Eliminando...");
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();

					}
				});

			}

		}

		@Override
		protected JSONArray doInBackground(Context... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("useridto",id_otro));
			// postTOjsonCodeIgniter is called here on the class, while the other tasks call it on
			// getInstance().
			return CallsWebServices.postTOjsonCodeIgniter( FichaUsuario.this, cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/borrarAmistad", data);

		}

		protected void onPostExecute(final JSONArray response) {
			if (FichaUsuario.this != null) {
				FichaUsuario.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce.dismiss();
						if (response != null) {
							AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
							myDialog.setMessage("Amigo eliminado");
							myDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										// Records in preferences that the timeline has changed
										// before closing, so code that reads CAMBIOS_TIMELINE can
										// see it.
										cp.setString(MisPreferencias.CAMBIOS_TIMELINE, "si");
										cerrar_fragment();
									}
								});
							myDialog.show();

						}

					}
				});

			}
		}
	}

	/**
	 * Ends the activity with RESULT_OK and "recargar" set to true, so the caller is told its data
	 * may need reloading. It is used after a withdrawn request, an accepted request, a rejected
	 * request and a deleted friendship.
	 */
	protected void cerrar_fragment() {
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("recargar", true);
		data.putExtras(b);
		setResult(RESULT_OK, data);
		this.finish();
	}


}
