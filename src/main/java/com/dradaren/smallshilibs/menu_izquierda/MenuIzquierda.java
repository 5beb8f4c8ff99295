/*
 * Builds the app's left-hand menu fragment, which shows the user's name and avatar, navigation
 * entries that swap fragments into R.id.contenedor, a radio player and a list of server
 * notifications. Once the view is built with a connection, the radio list is fetched first, and
 * the notification load is requested only when that radio task completes. Network work runs in
 * AsyncTask subclasses started by public methods, whose names are handed to
 * CallsWebServices.generarCookieThread together with this fragment. Row taps and deletes record
 * posicion_marcada, idNotificacion and tipo_notificacion in fields that those tasks read when they
 * finish, and cerrar_menu posts a message to the handler given by the host.
 */
package com.dradaren.smallshilibs.menu_izquierda;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.agenda.ListadoAgenda;
import com.dradaren.smallshilibs.amigos.FichaUsuario;
import com.dradaren.smallshilibs.configuracion.Comunidad;
import com.dradaren.smallshilibs.configuracion.Configurar;
import com.dradaren.smallshilibs.configuracion.MiMuro;
import com.dradaren.smallshilibs.configuracion.MisReservas;
import com.dradaren.smallshilibs.configuracion.Pedidos;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.muro.MuroFragment;
import com.dradaren.smallshilibs.objetos.Notificacion;
import com.dradaren.smallshilibs.objetos.Radio;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Evento;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Pedido;
import com.dradaren.utils.customViews.NonScrollableListView;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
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
 * ValidFragment is suppressed because the fragment takes constructor arguments; when the framework
 * recreates it through the no-arg constructor, mHandler, frmManager and controlmuro are left null.
 */
@SuppressLint("ValidFragment")
public class MenuIzquierda extends Fragment {

	View v;
	Button flecha, play, stop;
	Button config;
	RelativeLayout imagen;
	NonScrollableListView lista;
	/**
	 * Holds the notifications from the last load. Cargar_Notificaciones replaces this reference,
	 * and the adapter it builds wraps the same list object, so removals and clears made here reach
	 * the rows after notifyDataSetChanged.
	 */
	ArrayList<Notificacion> notificacionesDescargadas;
	/**
	 * Holds the stations from the last radio fetch, in server order; the radio dialog indexes it
	 * by clicked position.
	 */
	ArrayList<Radio> listado_radio;
	Context context;
	TextView thome, nombre, textView4, TextView05, sin, nombre_radio_textview,
			TextView03, TextView01;
	LinearLayout linear_comunidad, linear_agenda, linear_pedidos,
			linear_reservas, linear_cupones;
	Handler mHandler;
	FragmentManager frmManager;
	String id_usuario, minombre;
	CPreferencias cp;
	boolean encendido = false;
	/**
	 * These three are always set together from one Radio, either the first station returned or the
	 * one picked in the dialog. Play sends cuna_radio as the service URI, while link_radio is only
	 * checked for null and stored.
	 */
	String link_radio, cuna_radio, nombre_radio;
	NotificacionesAdapter notificacionAdapter;
	Obtener_Radio obtener_radio;
	Cargar_Notificaciones cargar;
	ProgressBar cargar_timeline_arriba;
	ImageView avatar_relative, borrar_todas;
	/**
	 * Sets the row backgrounds: naranja marks an unread notification (leido 0), and gris marks any
	 * other leido value.
	 */
	int naranja = Color.parseColor("#ffa800");
	int gris = Color.parseColor("#b1b1b1");
	String email;
	/**
	 * Holds the server id of the notification last tapped or confirmed for deletion;
	 * marcarNotificacion and borrarNotificacion pass it to their tasks.
	 */
	int idNotificacion;
	String idotro;
	ControlMuro controlmuro;
	/**
	 * Index into notificacionesDescargadas of the row last tapped or marked for deletion. The task
	 * callbacks remove or update this index, so it must still match the list when they finish.
	 */
	int posicion_marcada = 0;
	/**
	 * Holds the type of the last tapped row, or -1 when its tipo is the string "null".
	 * MarcarNotificacion removes the row instead of marking it read when this is 5.
	 */
	int tipo_notificacion = 0;
	final int tipoBorrarNotificacion = 0;
	final int tipoCargarNotificacion = 1;
	final int tipoMarcarNotificacion = 2;

	/**
	 * Keeps the host's handler, fragment manager and wall controller. The handler receives
	 * cerrar_menu's messages, and the manager is used for every fragment swap below.
	 */
	public MenuIzquierda(Handler rHandler, FragmentManager frmManager,
			ControlMuro controlmuro) {
		mHandler = rHandler;
		this.frmManager = frmManager;
		this.controlmuro = controlmuro;
	}

	public MenuIzquierda() {
	}

	/**
	 * Shared helper for connection checks, messages and opening sites; onCreateView replaces it
	 * with a new instance.
	 */
	Utils acceso = new Utils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.v = inflater.inflate(R.layout.menu_izquierda, container, false);

		// The preferences supply the user id, name, avatar URL, municipality, server base URL and
		// radio state used across the menu.
		context = getActivity();
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		minombre = cp.getString(MisPreferencias.NOMBRE_USUARIO);
		// Radio state is read from preferences so the stop button's image survives a rebuilt view.
		// Play and stop store it.
		encendido = cp.getBoolean(MisPreferencias.RADIO_ENCENDIDA);

		// The views must be looked up before rellenar_variables and escuchadores touch them.
		declarar_variables();
		rellenar_variables();
		escuchadores();

		acceso = new Utils();

		// On a rebuilt view, the list from an earlier load is emptied and shown through a fresh
		// adapter, so old rows disappear until the next load fills the list again.
		if (notificacionesDescargadas != null) {
			notificacionesDescargadas.clear();
			notificacionAdapter = new NotificacionesAdapter(
					notificacionesDescargadas, context);
			lista.setAdapter(notificacionAdapter);
			notificacionAdapter.notifyDataSetChanged();
		}

		// Without a connection nothing is fetched: a message is shown and null is returned, so the
		// fragment has no view.
		if (acceso.comprobarConexion(getActivity())) {
			// Starts the load chain: obtenerRadio is named here, and the radio task later names
			// cargar_notificaciones.
			CallsWebServices.generarCookieThread(getActivity(),
					"com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda",
					"obtenerRadio", MenuIzquierda.this);

			// The community, orders, coupons and bookings entries and four labels are hidden each
			// time the view is built with a connection.
			linear_comunidad.setVisibility(View.GONE);
			linear_pedidos.setVisibility(View.GONE);
			linear_cupones.setVisibility(View.GONE);
			linear_reservas.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
			TextView03.setVisibility(View.GONE);
			TextView01.setVisibility(View.GONE);
			TextView05.setVisibility(View.GONE);

			// Hides the agenda entry only for municipality "20" when the stored server base URL
			// equals the servidor system property, or its default.
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")
					&& cp.getString(MisPreferencias.URLEncabezado).equalsIgnoreCase(
							System.getProperty("servidor", "http://barcelona.example/")))
				linear_agenda.setVisibility(View.GONE);
		} else {
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
			return null;
		}
		return v;
	}

	/**
	 * Runs when named to generarCookieThread from onCreateView; the task reference is kept so
	 * onDestroyView can cancel it.
	 */
	public void obtenerRadio() {
		obtener_radio = new Obtener_Radio();
		obtener_radio.execute(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cargar != null)
			cargar.cancel(true);
		if (obtener_radio != null)
			obtener_radio.cancel(true);
	}

	/**
	 * Named only from the radio task's onPostExecute; the task is kept so onDestroyView can cancel
	 * it.
	 */
	public void cargar_notificaciones() {
		cargar = new Cargar_Notificaciones();
		cargar.execute(getActivity());
	}

	private void escuchadores() {

		// The coupons entry only shows a coming-soon message.
		linear_cupones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceso.mostrarMensaje(getActivity(), "proximamente");
			}
		});

		// Play does nothing until a station has been set, or while the radio is already marked on.
		// Otherwise it sends the station's cuna_radio as the data of a URL action limited to this
		// app's package, then switches the stop image and saves the on state.
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!encendido && link_radio != null) {

					encendido = true;

					Intent i = new Intent(
							"com.dradaren.smallshilibs.radio.action.URL");
					Uri uri = Uri.parse(cuna_radio);
					i.setData(uri);
					i.setPackage(context.getPackageName());
					getActivity().startService(i);
					getActivity().startService(i);

					// notificamos el cambio en la imagen
					stop.setBackgroundResource(R.drawable.stop_radio_cortado);
					// guardamos el valor de encendida
					cp.setBoolean(MisPreferencias.RADIO_ENCENDIDA, true);
				}
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop only acts when the radio is marked on. It sends the STOP action to the same
				// package, then restores the disabled image and saves false, mirroring play.
				if (encendido) {
					Intent i = new Intent(
							"com.dradaren.smallshilibs.radio.action.STOP");
					i.setPackage(context.getPackageName());
					getActivity().startService(i);

					encendido = false;
					// notificamos el cambio en la imagen
					stop.setBackgroundResource(R.drawable.stop_radio_cortado_disable);
					// guardamos el valor de encendida
					cp.setBoolean(MisPreferencias.RADIO_ENCENDIDA, false);
				}
			}
		});

		nombre_radio_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				crearDialogRadio();
			}
		});

		borrar_todas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete-all asks for confirmation only when there are rows and a connection. The
				// confirm button names borrarNotificaciones, and the negative button just closes
				// the dialog.
				if (notificacionesDescargadas != null && notificacionesDescargadas.size() > 0) {
					if (acceso.comprobarConexion(context)) {
						AlertDialog.Builder myDialog = new AlertDialog.Builder(
								getActivity());

						myDialog.setMessage(getString(R.string.seguro_todas_notificaciones));
						myDialog.setPositiveButton(getString(R.string.si),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0, int arg1) {

										CallsWebServices
												.generarCookieThread(
														getActivity(),
														"com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda",
														"borrarNotificaciones",
														MenuIzquierda.this);
									}
								});
						
						myDialog.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0, int arg1) {
									}
								});
						
						myDialog.show();
					} else
						acceso.mostrarMensaje(getActivity(),
								"comprobar_conexion");
				}
			}
		});

		// Every navigation entry calls cerrar_menu first, then swaps a new fragment into
		// R.id.contenedor under a fixed tag.
		linear_comunidad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cerrar_menu();

				Cnavegar objCnavegar = new Cnavegar();

				Comunidad afrm = new Comunidad(frmManager, controlmuro);

				objCnavegar.CambiarFragmento(R.id.contenedor, afrm,
						"Comunidad", frmManager);

			}
		});

		thome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cerrar_menu();

				// Home rebuilds the wall only when a fragment tagged Muro is already in the
				// manager; otherwise it just closes the menu. It uses CambiarFragmentoNorm rather
				// than CambiarFragmento.
				MuroFragment muro = (MuroFragment) frmManager
						.findFragmentByTag("Muro");

				if (muro != null) {

					Cnavegar cnavegar = new Cnavegar();

					MuroFragment muro_fragment = new MuroFragment(frmManager,
							mHandler, controlmuro);

					cnavegar.CambiarFragmentoNorm(R.id.contenedor,
							muro_fragment, "Muro", frmManager);
				}
			}
		});

		linear_agenda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cerrar_menu();

				Cnavegar objCnavegar = new Cnavegar();

				ListadoAgenda listado = new ListadoAgenda(frmManager);

				objCnavegar.CambiarFragmento(R.id.contenedor, listado,
						"ListadoAgenda", frmManager);
			}
		});

		linear_reservas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Bookings open only for municipality ids "20" and "8". Any other municipality
				// gets the coming-soon message, and the menu stays open.
				if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")
						|| cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("8")) {

					cerrar_menu();

					Cnavegar objCnavegar = new Cnavegar();

					MisReservas afrm = new MisReservas(frmManager);

					objCnavegar.CambiarFragmento(R.id.contenedor, afrm,
							"MisReservas", frmManager);

				} else
					acceso.mostrarMensaje(getActivity(), "proximamente");
			}
		});

		// Tapping the user's name opens MiMuro under the tag MisExperiencias.
		nombre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cerrar_menu();

				Cnavegar objCnavegar = new Cnavegar();

				MiMuro listado = new MiMuro(mHandler, frmManager, controlmuro);

				objCnavegar.CambiarFragmento(R.id.contenedor, listado,
						"MisExperiencias", frmManager);
			}
		});

		linear_pedidos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Orders follow the same rule as bookings: only municipalities "20" and "8" open
				// Pedidos.
				if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")
						|| cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("8")) {
					cerrar_menu();

					Cnavegar objCnavegar = new Cnavegar();

					Pedidos afrm = new Pedidos(mHandler, frmManager);

					objCnavegar.CambiarFragmento(R.id.contenedor, afrm,
							"Pedidos", frmManager);

				} else
					acceso.mostrarMensaje(getActivity(), "proximamente");
			}
		});

		flecha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cerrar_menu();
			}
		});

		config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cerrar_menu();

				// Started through the activity's startActivityForResult with request code 1, so
				// the result reaches the activity's onActivityResult, not this fragment's.
				Intent intent = new Intent(getActivity(), Configurar.class);
				getActivity().startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Shows a full-screen station picker built from listado_radio. Picking a station replaces the
	 * current one and saves its name and URL to preferences, but does not restart playback.
	 */
	protected void crearDialogRadio() {
		final Dialog dialog_tipo = new Dialog(getActivity());
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE); // Para que no
		// salga el
		// titulo del
		// dialog
		dialog_tipo.setContentView(R.layout.dialog_radio); // Le asignamos el
		// archivo xml a la
		// vista
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The window attributes are copied, widened to MATCH_PARENT and applied after show, so the
		// dialog fills the screen.
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(lp);

		final ListView lista = (ListView) dialog_tipo.findViewById(R.id.lista);
		Button cerrar = (Button) dialog_tipo.findViewById(R.id.cerrar);

		cerrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
			}
		});

		// The adapter gets its own list, filled from listado_radio in the same order, so a clicked
		// position indexes listado_radio directly. With no stations loaded, the list gets no
		// adapter.
		ArrayList<Radio> items = new ArrayList<Radio>();
		Radio_Adapter radio_adapter = new Radio_Adapter(getActivity(),
				R.layout.fila_amigo, items);

		if (listado_radio != null) {
			for (Radio n : listado_radio) {
				radio_adapter.add(n);
			}

			lista.setAdapter(radio_adapter);
		}

		lista.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (listado_radio != null) {
					Radio radio = listado_radio.get(position);

					link_radio = radio.getUrl();
					Log.v("MenuArriba_Fragment", link_radio);
					nombre_radio = radio.getNombre();
					cuna_radio = radio.getCuna();
					nombre_radio_textview.setText(nombre_radio);
					cp.setString(MisPreferencias.NOMBRE_RADIO, nombre_radio);
					cp.setString(MisPreferencias.DIRE_RADIO, link_radio);
					dialog_tipo.dismiss();
				}
			}
		});

		dialog_tipo.show();
	}

	/**
	 * Named by the delete-all confirmation; the task clears the local list only if the server
	 * returns a non-null response.
	 */
	public void borrarNotificaciones() {
		BorrarTodasNotificaciones borrar_todas = new BorrarTodasNotificaciones();
		borrar_todas.execute();
	}

	/**
	 * Posts the string TriggerTimeline to the host's handler, whose owner decides how the menu
	 * closes.
	 */
	protected void cerrar_menu() {
		Message msg = new Message();
		msg.setTarget(mHandler);
		msg.obj = "TriggerTimeline";
		msg.sendToTarget();
	}

	private void declarar_variables() {
		textView4 = (TextView) v.findViewById(R.id.textView4);
		TextView03 = (TextView) v.findViewById(R.id.TextView03);
		TextView01 = (TextView) v.findViewById(R.id.TextView01);
		TextView05 = (TextView) v.findViewById(R.id.TextView05);
		avatar_relative = (ImageView) v.findViewById(R.id.avatar);
		nombre = (TextView) v.findViewById(R.id.nombre);
		thome = (TextView) v.findViewById(R.id.thome);
		lista = (NonScrollableListView) v.findViewById(R.id.lista);
		sin = (TextView) v.findViewById(R.id.existen);
		config = (Button) v.findViewById(R.id.config);
		linear_pedidos = (LinearLayout) v.findViewById(R.id.linear_pedidos);
		linear_reservas = (LinearLayout) v.findViewById(R.id.linear_reservas);
		linear_comunidad = (LinearLayout) v
				.findViewById(R.id.linear_comunidad);
		linear_agenda = (LinearLayout) v.findViewById(R.id.linear_agenda);
		linear_cupones = (LinearLayout) v.findViewById(R.id.linear_cupones);
		nombre_radio_textview = (TextView) v.findViewById(R.id.nombre_radio);
		flecha = (Button) v.findViewById(R.id.flecha);
		play = (Button) v.findViewById(R.id.play);
		stop = (Button) v.findViewById(R.id.stop);
		thome = (TextView) v.findViewById(R.id.thome);
		borrar_todas = (ImageView) v.findViewById(R.id.borrar_todas);
		cargar_timeline_arriba = (ProgressBar) v
				.findViewById(R.id.cargar_timeline_arriba);
	}

	private void rellenar_variables() {

		// AQuery sets the name and loads the saved avatar URL with memory and file caching; the
		// stop button image reflects the saved radio state.
		AQuery aq = new AQuery(getActivity());
		aq.id(nombre).text(minombre);
		aq.id(avatar_relative).image(cp.getString(MisPreferencias.AVATAR), true, true, 0, 0,
				null, -1);

		if (encendido)
			stop.setBackgroundResource(R.drawable.stop_radio_cortado);
		else
			stop.setBackgroundResource(R.drawable.stop_radio_cortado_disable);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Named from the single-delete confirmation; it uses idNotificacion as set by that row's trash
	 * button.
	 */
	public void borrarNotificacion() {
		BorrarNotificacion borrar_notificacion = new BorrarNotificacion();
		borrar_notificacion.execute(idNotificacion);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The notification and radio tasks are cancelled only when the view is destroyed, not
		// each time the fragment stops.
	}

	/**
	 * Named from a row tap while connected; the tap sets idNotificacion just before.
	 */
	public void marcarNotificacion() {
		MarcarNotificacion marcar_notificacion = new MarcarNotificacion();
		marcar_notificacion.execute(idNotificacion);
	}

	/**
	 * Posts notificacionid to notificacion/delete on the server base URL from preferences. A
	 * non-null response removes the row at posicion_marcada from the shared list and redraws it; a
	 * null response leaves the list as it is.
	 */
	private class BorrarNotificacion extends AsyncTask<Integer, Void, JSONArray> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {

			int id_recurso = params[0];

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			Log.v("MenuIquierda.idrecurso", String.valueOf(id_recurso));
			data.add(new BasicNameValuePair("notificacionid", String
					.valueOf(id_recurso)));

			CallsWebServices webService = CallsWebServices.getInstance();

			return webService.postTOjsonCodeIgniter(getActivity(),
					cp.getString(MisPreferencias.URLEncabezado)
							+ Enumerados.UrlApiCodeIgniterSmallshi
							+ "/notificacion/delete", data);

		}

		@Override
		protected void onPostExecute(final JSONArray devuelve_ok) {
			// The update is skipped when the fragment is detached.
			if (getActivity() != null) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The local removal uses posicion_marcada, the server call idNotificacion;
						// the trash button sets both for its row.
						if (devuelve_ok != null) {

							// Quitamos una notificacion, le decimos al
							// adaptador que tiene un objeto menos y le
							// notificamos que necesitamos redibujar la lista
							notificacionesDescargadas.remove(posicion_marcada);
							NotificacionesAdapter notificacionAdapter = (NotificacionesAdapter) lista
									.getAdapter();
							notificacionAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	/**
	 * Posts no parameters to notificacion/deleteAll; on a non-null response the whole local list
	 * is emptied.
	 */
	private class BorrarTodasNotificaciones extends
			AsyncTask<Void, Void, JSONArray> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONArray doInBackground(Void... params) {

			CallsWebServices webService = CallsWebServices.getInstance();

			return webService.postTOjsonCodeIgniter(getActivity(),
					cp.getString(MisPreferencias.URLEncabezado)
							+ Enumerados.UrlApiCodeIgniterSmallshi
							+ "/notificacion/deleteAll", null);

		}

		@Override
		protected void onPostExecute(final JSONArray devuelve_ok) {
			if (getActivity() != null) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (devuelve_ok != null) {

							// Vaciamos la lista y le notificamos al
							// adaptador que necesitamos redibujarla
							notificacionesDescargadas.clear();
							NotificacionesAdapter notificacionAdapter = (NotificacionesAdapter) lista
									.getAdapter();
							notificacionAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	/**
	 * Fetches notificacion/get and builds Notificacion objects into a new
	 * notificacionesDescargadas, which is also the list it returns.
	 */
	private class Cargar_Notificaciones extends
			AsyncTask<Context, Void, ArrayList<Notificacion>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<Notificacion> doInBackground(Context... params) {

			// The field is replaced here, on the background thread and before parsing, so the
			// field and the adapter built from the result share one object.
			notificacionesDescargadas = new ArrayList<Notificacion>();
			try {
				Log.v("MenuIzquierda.cargar", cp.getString(MisPreferencias.URLEncabezado)
						+ Enumerados.UrlApiCodeIgniterSmallshi + "/notificacion/get");

				CallsWebServices webService = CallsWebServices.getInstance();
				JSONArray json_array = webService.postTOjsonCodeIgniter(
						getActivity(), cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.UrlApiCodeIgniterSmallshi
								+ "/notificacion/get", null);

				// A null response leaves the list empty, and onPostExecute then shows the
				// no-notifications label.
				if (json_array != null)

				{

					// Each object must carry nombre, fecha, mensaje, id, userid, tipo, avatar,
					// recursoid and leido. A missing or mistyped key throws JSONException, which
					// ends the loop and keeps the rows parsed so far.
					for (int i = 0; i < json_array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject e = json_array.getJSONObject(i);

						map.put("id", String.valueOf(i));
						Notificacion notificacion = new Notificacion();
						// Line breaks are stripped from the author name so it stays on one line.
						String textoS = e.getString("nombre").replaceAll(
								"[\n\r]", "");
						notificacion.setAutor(textoS);
						notificacion.setFecha(e.getInt("fecha"));
						notificacion.setDescripcion(e.getString("mensaje"));
						notificacion.setIdnotificacion(e.getInt("id"));
						notificacion.setIdusuario(e.getString("userid"));
						notificacion.setTipo(e.getString("tipo"));
						notificacion.setAvatar(e.getString("avatar"));
						notificacion.setIdrecurso(e.getString("recursoid"));
						notificacion.setLeido(e.getInt("leido"));

						notificacionesDescargadas.add(notificacion);

					}
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return notificacionesDescargadas;
		}

		@Override
		protected void onPostExecute(final ArrayList<Notificacion> item_re) {

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A fresh adapter is set only when there are rows; an empty result shows the
					// sin label and keeps the previous adapter.
					if (item_re != null) {
						if (item_re.size() == 0)
							sin.setVisibility(View.VISIBLE);
						else {

							notificacionAdapter = new NotificacionesAdapter(
									item_re, context);
							lista.setAdapter(notificacionAdapter);

							sin.setVisibility(View.GONE);
						}

					}
				}
			});
		}
	}

	/**
	 * Posts notificacionid to notificacion/marcarLeido.
	 */
	private class MarcarNotificacion extends AsyncTask<Integer, Void, JSONArray> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {

			int id_recurso = params[0];

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("notificacionid", String
					.valueOf(id_recurso)));

			CallsWebServices webService = CallsWebServices.getInstance();

			return webService.postTOjsonCodeIgniter(getActivity(),
					cp.getString(MisPreferencias.URLEncabezado)
							+ Enumerados.UrlApiCodeIgniterSmallshi
							+ "/notificacion/marcarLeido", data);

		}

		@Override
		protected void onPostExecute(final JSONArray devuelve_ok) {
			if (getActivity() != null) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (devuelve_ok != null) {

							// Type 5 rows are dropped once read, and other types get leido 1,
							// which turns the row gray on redraw. For example, tapping an unread
							// type 1 row at index 2 sets item 2 to read and changes its background
							// from naranja to gris.
							if (tipo_notificacion == 5) {
								notificacionesDescargadas
										.remove(posicion_marcada);
								NotificacionesAdapter notificacionAdapter = (NotificacionesAdapter) lista
										.getAdapter();
								notificacionAdapter.notifyDataSetChanged();

							} else {

								notificacionesDescargadas.get(posicion_marcada)
										.setLeido(1);

								NotificacionesAdapter notificacionAdapter = (NotificacionesAdapter) lista
										.getAdapter();
								notificacionAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Draws rows from the shared notification list. Each row's tap and trash listeners write
	 * posicion_marcada, idNotificacion and tipo_notificacion into the fragment before they start a
	 * task.
	 */
	public class NotificacionesAdapter extends BaseAdapter {
		private ArrayList<Notificacion> listaNotificaciones;
		private Context context;
		String id_noti;

		public NotificacionesAdapter(ArrayList<Notificacion> items,
				Context context) {
			this.listaNotificaciones = items;
			this.context = context;
		}

		public int getCount() {
			return listaNotificaciones.size();
		}

		public Object getItem(int position) {
			return listaNotificaciones.get(position);
		}

		/**
		 * Row ids are list positions, not server ids.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			// Rows are recycled; the listeners below are set again on every call, so they capture
			// the current position and item.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.fila_notificacion, parent,
						false);
			}

			RelativeLayout marco = (RelativeLayout) view.findViewById(R.id.marco);
			
			TextView autor = (TextView) view.findViewById(R.id.autor);

			TextView descripcion = (TextView) view
					.findViewById(R.id.descripcion);

			TextView fecha = (TextView) view.findViewById(R.id.fecha);

			TextView tipo = (TextView) view.findViewById(R.id.tipo);

			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);

			ImageView borrar = (ImageView) view.findViewById(R.id.borrar);

			final Notificacion notificacion = listaNotificaciones.get(position);

			// Cambiamos que se muestre en cada columna que queremos que
			// salga y su respectivo valor

			if (notificacion.getDescripcion() != null)
				descripcion.setText(notificacion.getDescripcion());

			if (notificacion.getAutor() != null)
				autor.setText(notificacion.getAutor());

			// A fecha of zero or less leaves the date text untouched.
			if (notificacion.getFecha() > 0)
				fecha.setText(FechasUtils.obtenerFechaConHora(notificacion.getFecha()));

			marco.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Recorded before the network step so that MarcarNotificacion knows which row
					// to update.
					posicion_marcada = position;

					Utils acceso = new Utils();
					id_noti = notificacion.getIdrecurso();

					// tipo is either numeric text or the literal string "null". "null" maps to -1
					// and matches no case, and any other non-numeric value makes parseInt throw.
					tipo_notificacion = notificacion.getTipo().equals("null") ? -1 : Integer
							.parseInt(notificacion.getTipo());

					// Marking as read happens only with a connection; the navigation below runs
					// either way.
					if (acceso.comprobarConexion(context)) {

						idNotificacion = notificacion.getIdnotificacion();

						CallsWebServices.generarCookieThread(getActivity(),
								"com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda",
								"marcarNotificacion", MenuIzquierda.this);
					}

					cerrar_menu();

						tipo_notificacion = notificacion.getTipo().equals("null") ? -1 : Integer.parseInt(notificacion
								.getTipo());

					// Each type opens its own target: 0, 11, 12 and 13 open a site by recursoid
					// with different modes, 1 an order, 2 the bookings list, 4 a meeting, 5 the
					// sender's profile, 6 an agenda event, 17 a payment screen and 19 a dialog for
					// that resource id. Any other value does nothing.
					switch (tipo_notificacion) {
					case 0:
						acceso.abrirSitio(getActivity(),
								Integer.parseInt(notificacion.getIdrecurso()),
								4);
						break;
					case 1:
						new Dame_Pedido(getActivity(), id_noti);
						break;
					case 2:
						Cnavegar objCnavegar = new Cnavegar();

						MisReservas afrm = new MisReservas(frmManager);

						objCnavegar.CambiarFragmento(R.id.contenedor, afrm,
								"MisReservas", frmManager);
						break;
					case 4:
						acceso.abrir_quedada(getActivity(), id_noti, 0);
						break;
					case 5:

						idotro = notificacion.getIdusuario();

						Intent intent = new Intent(getActivity(),
								FichaUsuario.class);
						Bundle b = new Bundle();
						b.putString("idAmigo", notificacion.getIdusuario());
						intent.putExtras(b);
						// The fragment's own startActivityForResult with request code 2 routes the
						// result back through this fragment.
						startActivityForResult(intent, 2);
						break;
					case 6:
						if (acceso.comprobarConexion(context)) {
							Dame_Evento dame = new Dame_Evento(getActivity(),
									id_noti, 0);
							dame.obtenerDetalle();
						} else
							acceso.mostrarMensaje(context,
									"comprobar_conexion");

						break;
					case 11:
						acceso.abrirSitio(getActivity(),
								Integer.parseInt(notificacion.getIdrecurso()),
								0);
						break;
					case 12:
						acceso.abrirSitio(getActivity(),
								Integer.parseInt(notificacion.getIdrecurso()),
								8);
						break;

					case 13:
						acceso.abrirSitio(getActivity(),
								Integer.parseInt(notificacion.getIdrecurso()),
								0);
						break;

					case 17:
						acceso.abrirMobilePago(getActivity(), 7);
						break;

					case 19:
						acceso.abrirEdialog(getActivity(), cp, 3,
								Integer.parseInt(id_noti));
						break;

					default:
						break;
					}
				}
			});

			// The label switch covers types 7 and 10, which the tap switch has no case for; a
			// "null" type leaves the label as it was.
			if (!notificacion.getTipo().equals("null"))
				switch (Integer.parseInt(notificacion.getTipo())) {
				case 0:
					tipo.setText(getString(R.string.promociones));
					break;
				case 1:
					tipo.setText(getString(R.string.pedido));
					break;
				case 2:
					tipo.setText(getString(R.string.reservas));
					break;
				case 4:
					tipo.setText(getString(R.string.invitacion_reunion));
					break;
				case 5:
					tipo.setText(getString(R.string.solicitar_amistad));
					break;
				case 6:
					tipo.setText(getString(R.string.evento_agenda));
					break;
				case 7:
					tipo.setText(getString(R.string.promocion_vip));
					break;
				case 10:
					tipo.setText(getString(R.string.reservas_tpv));
					break;
				case 11:
					tipo.setText(getString(R.string.notificación_sitio));
					break;
				case 12:
					tipo.setText(getString(R.string.notificación_chat_sitio));
					break;
				case 13:
					tipo.setText(getString(R.string.promocion_vip));
					break;
				case 17:
					tipo.setText(getString(R.string.shi_wallet));
					break;
				case 19:
					tipo.setText(getString(R.string.eDialogo));
					break;
				default:
					break;
				}

			// mostrar imagen de los vecinos

			AQuery aq = new AQuery(context);

			// A non-empty avatar URL is loaded with caching at target width 200; otherwise the app
			// logo is shown.
			if (notificacion.getAvatar() != null
					&& !notificacion.getAvatar().equalsIgnoreCase(""))
				aq.id(avatar).image(notificacion.getAvatar(), true, true, 200,
						0);
			else
				aq.id(avatar).image(R.drawable.img_logo_smallshi);

			if (notificacion.getLeido() == 0)
				marco.setBackgroundColor(naranja);
			else
				marco.setBackgroundColor(gris);

			// Trash asks for confirmation only when connected, and it records the row's id and
			// position before the dialog so that borrarNotificacion and the task callback act on
			// this row.
			borrar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (acceso.comprobarConexion(context)) {

						idNotificacion = notificacion.getIdnotificacion();
						posicion_marcada = position;

						AlertDialog.Builder myDialog = new AlertDialog.Builder(
								getActivity());

						myDialog.setMessage(getString(R.string.seguro_una_notificacion));
						myDialog.setPositiveButton(getString(R.string.si),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0, int arg1) {

										CallsWebServices
												.generarCookieThread(
														getActivity(),
														"com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda",
														"borrarNotificacion",
														MenuIzquierda.this);
									}
								});
						
						myDialog.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0, int arg1) {
									}
								});

						myDialog.show();

					} else
						acceso.mostrarMensaje(getActivity(),
								"comprobar_conexion");
				}
			});

			return view;
		}
	}

	/**
	 * Shows station names. getView inflates fila_radio itself, so the layout id passed to the
	 * ArrayAdapter constructor does not shape the rows.
	 */
	public class Radio_Adapter extends ArrayAdapter<Radio> {
		String nota, fecha_v, fecha;
		ArrayList<Radio> items;
		Radio item;
		Context context;
		String link;

		public Radio_Adapter(Context context, int textViewResourceId,
				ArrayList<Radio> items) {
			super(context, textViewResourceId, items);

			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.fila_radio, null);
			}

			item = this.items.get(position);

			TextView titulo = (TextView) v.findViewById(R.id.titulo);

			titulo.setText(item.getNombre());

			return v;
		}
	}

	/**
	 * Posts the user id to radio/getList and parses each item's cuna, url and nombre into a new
	 * listado_radio.
	 */
	private class Obtener_Radio extends
			AsyncTask<Context, Void, ArrayList<Radio>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<Radio> doInBackground(Context... params) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			data.add(new BasicNameValuePair("userid", cp
					.getString(MisPreferencias.ID_USUARIO)));
			Log.v("MenuizquierdaRadio, url",
					cp.getString(MisPreferencias.URLEncabezado)
							+ Enumerados.UrlApiCodeIgniterSmallshi + "/radio/getList");
			JSONArray jsonArray = null;

			try {
				CallsWebServices webService = CallsWebServices.getInstance();
				jsonArray = webService.postTOjsonCodeIgniter(getActivity(),
						cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.UrlApiCodeIgniterSmallshi + "/radio/getList",
						data);

				// listado_radio is created only after the call returns without throwing. If the
				// call throws, jsonArray stays null and the task returns null, which onPostExecute
				// reports as a radio error.
				listado_radio = new ArrayList<Radio>();

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (jsonArray != null)

			{
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject e = jsonArray.getJSONObject(i);
						Radio radio = new Radio();
						radio.setCuna(e.getString("cuna"));
						radio.setUrl(e.getString("url"));
						radio.setNombre(e.getString("nombre"));
						listado_radio.add(radio);
					}
				} catch (JSONException e) {
					// A parse error keeps the stations read before it, and the list is still
					// returned.
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				return listado_radio;
			}
			return null;

		}

		@Override
		protected void onPostExecute(final ArrayList<Radio> resultado) {
			if (getActivity() != null) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null means the request failed; an empty list changes nothing.
						if (resultado == null) {
							acceso.mostrarMensaje(getActivity(),
									"error_conectar_radio");
						} else if (resultado.size() > 0) {
							// The first station becomes the default and is saved as the chosen
							// radio (a municipality without stations leaves the radio unset).
							link_radio = resultado.get(0).getUrl();
							nombre_radio = resultado.get(0).getNombre();
							cuna_radio = resultado.get(0).getCuna();

							if (getActivity() != null) {
								cp.setString(MisPreferencias.NOMBRE_RADIO, nombre_radio);
								cp.setString(MisPreferencias.DIRE_RADIO, link_radio);

								if (nombre_radio != null) {
									nombre_radio_textview.setText(nombre_radio);
								}
							}
						}
					}
				});
			}

			// Requested on every completion, whatever the radio result and even without an
			// activity, so notifications still load after a radio failure.
			CallsWebServices.generarCookieThread(getActivity(),
					"com.dradaren.smallshilibs.menu_izquierda.MenuIzquierda",
					"cargar_notificaciones", MenuIzquierda.this);
		}
	}
}
