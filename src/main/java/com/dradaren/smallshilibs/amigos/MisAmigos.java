/*
 * Shows a searchable, paged list of the user's friends and lets the user remove one. Every server
 * call first goes through CallsWebServices.generarCookieThread, which is handed this fragment and
 * the name of the public method to run next (listarAmigos or eliminarAmistad); those methods start
 * AsyncTasks that post to the server. TraermeAmigos appends each page to the shared
 * amigosDescargados list that AmigosAdapter reads, and the adapter asks for the next page when its
 * last row is drawn. The fields pagina, textcom, n_nuevos_items and encendido are shared by the
 * text listeners, the adapter and both tasks, and they drive paging and search.
 */
package com.dradaren.smallshilibs.amigos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.dradaren.smallshilibs.muro.ControlMuro;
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

/**
 * Lint's fragment-constructor check is suppressed because the class adds constructors that take
 * arguments besides the empty one.
 */
@SuppressLint("ValidFragment")
public class MisAmigos extends Fragment {
	
	ListView lista;
	EditText editText1;
	Context context;
	JSONObject json;
	AmigosAdapter amigos_enteros;
	View view;
	ImageView imagen_perfil;
	TextView texto_perfil;
	int posicion;
	TextView existen;

	/**
	 * Index of the last long-pressed row; Eliminar_Amistad removes this index from
	 * amigosDescargados when the server answers.
	 */
	int laposicion = 0;

	ProgressBar cargar_timeline_arriba;
	
	Utils acceso = new Utils();

	/**
	 * True while a next-page load started by getView is running, so drawing the last row again
	 * does not start a second load; TraermeAmigos.onPostExecute sets it back to false.
	 */
	boolean encendido = false;

	/**
	 * textcom is the search text sent as "texto"; it is only refreshed by the text listeners.
	 */
	String textcom = "", id_usuario;

	/**
	 * Page number sent as "pag". It is set back to 1 by a reset or by Enter, and getView
	 * increments it.
	 */
	int pagina = 1;

	/**
	 * Holds the size of the last non-empty page. An empty page, a null response or no connection
	 * sets it to 0, and from then on the last row no longer triggers a load.
	 */
	int n_nuevos_items = 0;

	String TAG = "MisAmigos";
	
	/**
	 * Request code used when FichaUsuario is opened for a tapped row.
	 */
	private int REQUEST_AMIGO = 1;
	
	FragmentManager fragment_manager;

	TextWatcher mTextEditorWatcher;
	
	ControlMuro control;
	
	
	CPreferencias cp;
	
	/**
	 * With this constructor fragment_manager and control stay null.
	 */
	public MisAmigos(){}

	public MisAmigos(FragmentManager fragmentManager) {
		fragment_manager = fragmentManager;
	}
	
	public MisAmigos(FragmentManager fragmentManager, ControlMuro control) {
		this.fragment_manager = fragmentManager;
		this.control = control;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view must be inflated first because declarar_variables looks up the list and the
		// "none found" text inside it.
		view = inflater.inflate(R.layout.misamigos, container, false);
		declarar_variables();
		
		// Preferences are read before the first fetch because both tasks build their URL from cp.
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		// The list is created before any fetch can run, because TraermeAmigos.onPostExecute
		// appends to it.
		amigosDescargados = new ArrayList<Amigo>();

		context = getActivity();

		// Configuramos el buscador
		editText1 = (EditText) view.findViewById(R.id.search_box);

		cargar_timeline_arriba = (ProgressBar) view
				.findViewById(R.id.cargar_timeline_arriba);

			// The first page loads only when there is a connection. Otherwise a message is shown
			// and the list stays empty until the search box triggers a reload.
			if (acceso.comprobarConexion(getActivity()))
				traeme_amigos();
			else
				acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
			
		escuchadores();
		return view;

	}

	private void escuchadores() {
		

		// Listener de edit text
		editText1.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Emptying the box reloads the unfiltered list through resetear_amigos. Any other
				// text only takes effect when Enter is pressed.
				textcom = editText1.getText().toString();
				if (textcom.equalsIgnoreCase("") && amigosDescargados != null)
					resetear_amigos();

			}
		});

		editText1.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean handled = false;
				// Enter restarts the search: it clears the rows, reattaches the current adapter
				// and requests page 1 with the new text. Before the first result amigos_enteros is
				// null, so the list is given a null adapter.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						amigosDescargados.clear();

						if (amigos_enteros != null)
							amigos_enteros.notifyDataSetChanged();

						lista.setAdapter(amigos_enteros);

						textcom = editText1.getText().toString();

						pagina = 1;
						traeme_amigos();
						handled = true;
					}

				}
				return handled;
			}
		});
		
		
		
	}

	/**
	 * Does nothing until an adapter exists. Setting the list adapter to null makes the next
	 * onPostExecute see a mismatch and build a fresh adapter.
	 */
	protected void resetear_amigos() {

		if (amigos_enteros != null && amigosDescargados != null) {

			amigosDescargados.clear();

			amigos_enteros.notifyDataSetChanged();

			lista.setAdapter(null);
			pagina = 1;

			if (acceso.comprobarConexion(getActivity()))
				traeme_amigos();
			else
				acceso.mostrarMensaje(getActivity(), "comprobar_conexion");

		}

	}

	/**
	 * Does not fetch directly. The cookie step runs first and is given the method name
	 * listarAmigos to run afterwards.
	 */
	private void traeme_amigos() {
		// Necesitamos inicializar las cookies y deberemos lanzar el metodo al acabar para poder lanzar la gestion de cookies
		CallsWebServices.generarCookieThread( getActivity(),"com.dradaren.smallshilibs.amigos.MisAmigos", "listarAmigos" ,this);
	}
	
	/**
	 * Public so that it can be called by name after the cookie step. Each call fetches the current
	 * pagina with the current textcom.
	 */
	public void listarAmigos(){
		
		TraermeAmigos tarea = new TraermeAmigos();
		tarea.execute(getActivity());
	}
	

	private void declarar_variables() {
		lista = (ListView) view.findViewById(R.id.lista);
		existen = (TextView) view.findViewById(R.id.existen);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		inflater.inflate(R.menu.menu_amigos, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// CtxLblOpc1 starts removal of id_otro through the same cookie step. It returns true only
		// when the connection check passes.
		if (item.getItemId() == R.id.CtxLblOpc1) {
			if (acceso.comprobarConexion(getActivity())) {
				CallsWebServices.generarCookieThread(getActivity(),"com.dradaren.smallshilibs.amigos.MisAmigos", "eliminarAmistad" , this);
				res = true;

			} else {
				acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
			}

		}
		
		return res;
	}
	
	/**
	 * Relies on id_otro and laposicion, which the long-click listener set before opening the menu.
	 */
	public void eliminarAmistad(){
		Eliminar_Amistad eliminar_amistad = new Eliminar_Amistad();
		eliminar_amistad.execute(context);
	}

	ArrayList<Amigo> amigosDescargados;
	String id_otro;

	/**
	 * Posts "useridto" to borrarAmistad. Any non-null response counts as success and removes the
	 * row.
	 */
	private class Eliminar_Amistad extends AsyncTask<Context, Void, JSONArray> {

		String respuesta;
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {

	 
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
			        public void run() {
			        	dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage(getString(R.string.cargando ));
						dialog_ce.setIndeterminate(true);

						dialog_ce.setCancelable(true);
						dialog_ce.show();
			        }
			    });
			}
		 

		}

		@Override
		protected JSONArray doInBackground(Context... params) {

			ArrayList<NameValuePair> elValor = new ArrayList<NameValuePair>();
			elValor.add(new BasicNameValuePair("useridto", id_otro));
		 
			return CallsWebServices.getInstance().postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/borrarAmistad",  elValor);
		}

		@Override
		protected void onPostExecute(final JSONArray response) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						// The dialog is dismissed before the response is checked, so it also
						// closes when the request fails.
						dialog_ce.dismiss();
						
						if (response != null) {
							
 
							AlertDialog.Builder myDialog = new AlertDialog.Builder(
									getActivity());
							myDialog.setMessage("Amigo eliminado");

							myDialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							myDialog.show();

							// Removes the row by its saved index, then builds a new adapter over
							// the same list and reattaches it.
							amigosDescargados.remove(laposicion);
							amigos_enteros = new AmigosAdapter(
									amigosDescargados, getActivity());
							lista.setAdapter(amigos_enteros);
							amigos_enteros.notifyDataSetChanged();

							lista.setAdapter(amigos_enteros);
						}
					}
				});
			}

		}
	}

	/**
	 * Reads the list it was given directly, so rows added to amigosDescargados appear after
	 * notifyDataSetChanged. getItemId returns the position itself.
	 */
	public class AmigosAdapter extends BaseAdapter {

		public AmigosAdapter(ArrayList<Amigo> listaAmigos, Context context) {

			this.listaAmigos = listaAmigos;
			this.context = context;
		}

		private ArrayList<Amigo> listaAmigos;
		private Context context;

		public ArrayList<Amigo> getListaSitios() {
			return listaAmigos;
		}

		public void setListaSitios(ArrayList<Amigo> nListaSitios) {
			this.listaAmigos = nListaSitios;

		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public int getCount() {
			return listaAmigos.size();
		}

		public Object getItem(int arg0) {
			return listaAmigos.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
	
			// Obtenemos el layout deseado
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fila_buscar_amigo, parent, false);
			}

			// Obtenemos los campos de texto
			TextView titulo = (TextView) convertView.findViewById(R.id.titulo);

			TextView autor = (TextView) convertView.findViewById(R.id.autor);

			TextView estado = (TextView) convertView.findViewById(R.id.estado);

			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.avatar);

			RelativeLayout icono = (RelativeLayout) convertView
					.findViewById(R.id.icono);

 
				// Seteamos el estado
				if (listaAmigos.get(position).getEstado().equalsIgnoreCase("")) {
					// An empty status shows the default text instead.
					titulo.setText(getString(R.string.usando_smallshi));
				} else {
					titulo.setText(listaAmigos.get(position).getEstado());
				}

				// Si es amigo o no
				switch (listaAmigos.get(position).getRating()) {
				case 0:
					// simple boton de agregar
					icono.setVisibility(View.VISIBLE);
					estado.setVisibility(View.GONE);
					break;
				case 1:

					// no es amigo, y le he pedido amistad
					icono.setVisibility(View.GONE);
					estado.setVisibility(View.VISIBLE);
					estado.setText(getString(R.string.enviando_solictud));
					estado.setTextColor(Color.parseColor("#808080"));
					break;
				case 2:
					// No somos amigos y me ha pedido amistad
					icono.setVisibility(View.GONE);
					estado.setVisibility(View.VISIBLE);
					estado.setText(getString(R.string.recibida_solictud));
					estado.setTextColor(Color.parseColor("#808080"));
					break;
				case 3:
					// Estoy agregado
					icono.setVisibility(View.GONE);
					estado.setVisibility(View.GONE);
					break;
				}
				// Cargamos el nombre
				autor.setText(listaAmigos.get(position).getNombre());
		 
				// This runs after the switch, so the add icon ends hidden on every row whatever
				// the rating.
				icono.setVisibility(View.GONE);

			// Cargamos la imagen de portada con la libreria AQuery y la colocamos
			AQuery aq = new AQuery(context);
			String avatar_link = listaAmigos.get(position).getAvatar();
			// A null link or the value "no" falls back to R.drawable.foto. Otherwise AQuery loads
			// the image with memory and file caching, a target width of 150 and no fallback
			// resource.
			if (avatar_link != null && !avatar_link.equals("no"))
				aq.id(avatar).image(listaAmigos.get(position).getAvatar(), true, true, 150, 0);
			else
				aq.id(avatar).image(R.drawable.foto);
			// Si es el final de la lista buscamos mas sitios
			if (position == listaAmigos.size() - 1
					&& n_nuevos_items != 0 && !encendido) {
				// Guardamos la posicion
				posicion = listaAmigos.size() - 2;
				// Example: with 20 rows loaded and n_nuevos_items at 20, drawing row 19 while
				// encendido is false sets posicion to 18 and pagina to 2, then requests page 2.
				// pagina is raised before the connection check.
				pagina++;
				// Si seguimos buscando anadimos a la lista de sitios cargados los
				// nuevos
				if (acceso.comprobarConexion(getActivity())) {
					encendido = true;
					traeme_amigos();
				} else {
					acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				}

			}

			return convertView;
		}

	}

	/**
	 * Fetches one page of friends matching textcom. The background step only builds the new rows,
	 * and the UI step merges them into amigosDescargados.
	 */
	private class TraermeAmigos extends AsyncTask<Context, Void, ArrayList<Amigo>> {

		protected void onPreExecute() {

 
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
			        public void run() {
			        	cargar_timeline_arriba.setVisibility(View.VISIBLE);
			        }
			    });
			}
			 

		}

		protected ArrayList<Amigo> doInBackground(Context... params) {

			
			ArrayList<Amigo> devol;
			ArrayList<Amigo> nuevos = new ArrayList<Amigo>();
			// The connection is checked again on the background thread. Without one the task
			// returns null, and onPostExecute then sets n_nuevos_items to 0.
			if (acceso.comprobarConexion(getActivity())) {

				ArrayList<NameValuePair> elValor = new ArrayList<NameValuePair>();
				elValor.add(new BasicNameValuePair("pag", String.valueOf(pagina)));
				elValor.add(new BasicNameValuePair("tipo", "2"));
				elValor.add(new BasicNameValuePair("texto", textcom));
				JSONArray response = CallsWebServices.getInstance().postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi + "/amigo/findAmigos",  elValor, false);
				if (response != null) {
					JSONArray jArray = response;
					try {

						// An empty page stops paging, because getView only loads more while
						// n_nuevos_items is non-zero.
						if (jArray.length() == 0) {
							n_nuevos_items = 0;
						}

						for (int i = 0; i < jArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();

							JSONObject json_data = jArray.getJSONObject(i);
							// Set on every pass to the array length, so after the loop it equals
							// the page size.
							n_nuevos_items = jArray.length();
							map.put("id", String.valueOf(i));
							Amigo nuevo_amigo = new Amigo();
							nuevo_amigo.setId(json_data.getInt("userid"));
							nuevo_amigo.setAvatar(json_data.getString("avatar"));
							nuevo_amigo.setNombre(json_data.getString("nombre"));
							nuevo_amigo.setEstado(json_data.getString("status"));
							nuevo_amigo.setRating(json_data.getInt("estadoAmistad"));

							// Each page is collected here and appended to the shared
							// amigosDescargados on the UI thread in onPostExecute, so the adapter
							// shows every page loaded so far, not only the newest
							// one.
							nuevos.add(nuevo_amigo);
 
						}
					} catch (JSONException e) {
						// On a parse error, rows parsed before the failure are still returned and
						// shown.
						Log.e("log_tag", "Error parsing data " + e.toString());
						
					}
				} else {
					n_nuevos_items = 0;
				}
				devol = nuevos;
			} else {
				acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
				devol = null;

			}
			return devol;
		}

		protected void onPostExecute(final ArrayList<Amigo> item_re) {
			// Cleared before the UI work is posted, so the adapter can request another page right
			// away.
			encendido = false;

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
			        public void run() {
			        	cargar_timeline_arriba.setVisibility(View.GONE);

						if (item_re == null) {
							n_nuevos_items = 0;
						} else {

							amigosDescargados.addAll(item_re);
							// amigosDescargados is the accumulated list, so it is empty only when nothing
							// was ever loaded; the "none found" text appears only for the first
							// page.
							if (amigosDescargados.size() == 0) {
								if (pagina == 1) {
									existen.setVisibility(View.VISIBLE);
								}
								n_nuevos_items = 0;
							} else {
								existen.setVisibility(View.GONE);

								// True on the first page, or after resetear_amigos cleared the
								// list adapter. Otherwise the existing adapter already reads
								// amigosDescargados and only needs to be notified.
								boolean nuevoAdapter = amigos_enteros == null || lista.getAdapter() != amigos_enteros;
								if (nuevoAdapter)
									amigos_enteros = new AmigosAdapter(amigosDescargados, getActivity());
								amigos_enteros.notifyDataSetChanged();

								
								
								// Only setAdapter depends on nuevoAdapter. The click and
								// long-click listeners below are set again for every non-empty
								// result.
								if (nuevoAdapter)
									lista.setAdapter(amigos_enteros);
									// Establecemos el metodo al hacer click en un elemento
									lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(AdapterView<?> adapter, View view, int pos,
												long id) {
		
											// pos indexes amigosDescargados, the same list the
											// adapter shows.
											Amigo tio = amigosDescargados.get(pos);
			
											String id_amigo = String.valueOf(tio
													.getId());
			
											Intent intent;
											intent = new Intent(getActivity(),FichaUsuario.class);
				
											Bundle b = new Bundle();
											b.putString("idAmigo", id_amigo);
											intent.putExtras(b);
				
											// The activity starts FichaUsuario with the id as
											// "idAmigo", so the result goes to the activity's
											// onActivityResult.
											getActivity().startActivityForResult(intent, REQUEST_AMIGO);
										}
			
									});
									
									lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
										
			
										@Override
										public boolean onItemLongClick(AdapterView<?> parent,
												View view, int position, long id) {
			
											Amigo item = amigosDescargados
													.get(position);
											// Only rows with rating 3 open the removal menu.
											// Returning true consumes every long press, so no item
											// click follows it.
											if (item.getRating() == 3) {
												id_otro = String.valueOf(item.getId());
												laposicion = position;
			
												registerForContextMenu(lista);
												parent.showContextMenu();
			
											}
											return true;
										}
			
									});
									}
								}
						
			        }
			    });
				
			}
			

		}
	}

	/**
	 * These lifecycle overrides only call super and keep no state of their own.
	 */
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

	@Override
	public void onResume() {
		super.onResume();
	}

}
