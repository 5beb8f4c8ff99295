/*
 * Builds a three-row launcher screen of tappable tiles and sends each tap to another screen, a
 * site listing, a payment flow or a short notice. onCreate looks up the views, then fills each
 * TwoWayView from the shared botones list, which is replaced with a new list between rows so each
 * adapter keeps only its own tiles. The inner LaunchAdapterDos draws each ObjMuro as a row holding
 * a title, a description and an image picked from its numeric type. Click listeners read the saved
 * municipality id and URL prefix from CPreferencias, so cp must be set before any tap.
 */
package com.dradaren.smallshilibs.muro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.views.TwoWayView;

import java.util.ArrayList;

public class AsistenteActividad extends FragmentActivity{
	LinearLayout todo;
	/**
	 * Three horizontal tile rows, filled in order: 3 tiles in grid_uno, 4 in grid_dos and 3 in
	 * grid_tres.
	 */
	TwoWayView grid_uno, grid_dos, grid_tres;
	Button button1;
	/**
	 * Working list that rellenarLaunch appends to; onCreate swaps in a new list after each row's
	 * adapter takes the current one.
	 */
	ArrayList<ObjMuro> botones;
	Activity activity;
	Utils utils;
	Button cerrar;
	/**
	 * Preferences store that the grid_dos and grid_tres listeners read on every tap.
	 */
	CPreferencias cp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.asistente_actividad);

		activity = this;

		// Must run before the adapters and listeners below, since it assigns the grids, button1,
		// utils and the first botones list.
		declarar_variables();

		cp = new CPreferencias(activity,
			MisPreferencias.NOMBREPREFERENCIAS);

		LaunchAdapterDos adapter_launch = new LaunchAdapterDos(
			traerLaunch(), activity);
		grid_uno.setAdapter(adapter_launch);
		// botones is never null at this point, so a new list is always made; without it the next
		// row's tiles would be appended to the list grid_uno already shows.
		if (botones != null) {
			botones = new ArrayList<ObjMuro>();
		}

		LaunchAdapterDos adapter_launchDos = new LaunchAdapterDos(
			traerLaunchDos(), activity);
		grid_dos.setAdapter(adapter_launchDos);
		if (botones != null) {
			botones = new ArrayList<ObjMuro>();
		}

		LaunchAdapterDos adapter_launchTres = new LaunchAdapterDos(
			traerLaunchTres(), activity);
		grid_tres.setAdapter(adapter_launchTres);

		// Called before the listeners are set up, while this screen opens.
		ControlMuro.cancelarAnimacion();
		escuchadores();
	}

	/**
	 * Wires the close button and the three grids; listener positions match the order in which the
	 * traerLaunch methods add tiles.
	 */
	private void escuchadores() {
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the close button shows the orange circle while the animation runs, and
				// the screen closes only when the animation ends.
				button1.setBackgroundResource(R.drawable.circulo_naranja);
				Animation animationScale = AnimationUtils.loadAnimation(
					activity, R.anim.alpha_scale);
				button1.setAnimation(animationScale);
				animationScale
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Puts back the normal round background and shows the header in
							// ControlMuro before this activity finishes.
							button1.setBackgroundResource(R.drawable.btn_asistente_redondo);
							ControlMuro.encabezadoVisible();
							finish();
						}
					});
			}
		});

		grid_uno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {
				// This local Utils hides the utils field inside this listener only.
				Utils utils = new Utils();
				switch (position) {
					// Position 0 is the government tile: it sends ListadoAsistente four parallel
					// lists of titles, subtitles and images, so entry i in each list describes the
					// same item.
					case 0:

						ArrayList<String> titulo = new ArrayList<String>();
						titulo.add(getString(R.string.alcaldia));
						titulo.add(getString(R.string.tramites_listado));
						titulo.add(getString(R.string.participacion_ciudadana));
						titulo.add(getString(R.string.noticias));

						ArrayList<String> subtitulo = new ArrayList<String>();
						subtitulo.add(getString(R.string.listado_alcaldia));
						subtitulo.add(getString(R.string.listado_tramites));
						subtitulo.add(getString(R.string.listado_participacion));
						subtitulo.add(getString(R.string.listado_noticias));

						ArrayList<Integer> imagenes = new ArrayList<Integer>();
						imagenes.add(R.drawable.img_alcaldia);
						imagenes.add(R.drawable.img_tramites);
						imagenes.add(R.drawable.img_participacionciudadana);
						imagenes.add(R.drawable.img_noticias);

						Bundle b = new Bundle();
						b.putStringArrayList("titulos", titulo);
						b.putStringArrayList("subtitulos", subtitulo);
						b.putIntegerArrayList("imagenes", imagenes);
						b.putString("tituloEncabezado",
							getString(R.string.gobierno));

						Intent intent = new Intent(AsistenteActividad.this,
							ListadoAsistente.class);
						intent.putExtras(b);
						startActivity(intent);

						break;
					// Around-me directory tile; this local cp hides the field and reads the same
					// preferences file.
					case 1:

						CPreferencias cp = new CPreferencias(activity,
							MisPreferencias.NOMBREPREFERENCIAS);


						// The listing URL is the saved URL prefix followed by
						// Enumerados.UrlAroundMe.
						utils.abrirListadoSitios(
							activity,
							cp.getString(MisPreferencias.URLEncabezado)
								+ Enumerados.UrlAroundMe, true, false, false,
							0, 0, activity.getString(R.string.around_me), 0,
							"-1");
						break;
					// Tourism tile: it sends ControlMuro a map notification type, with both ids
					// set to empty strings.
					case 2:
						Intent intent1 = new Intent(AsistenteActividad.this,
							ControlMuro.class);

						Bundle bundle = new Bundle();
						bundle.putString("tipo_notificacion",
							String.valueOf(Enumerados.NOTIFICACION_ABRIR_MAPAS));
						bundle.putString("id", "");
						bundle.putString("id2", "");

						intent1.putExtras(bundle);
						// FLAG_ACTIVITY_CLEAR_TOP reuses an existing ControlMuro task entry and
						// removes the activities above it, this one included.
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent1);

						break;
					default:
						break;
				}
			}
		});

		// Bookings and shopping row; positions follow traerLaunchDos: 0 bookings, 1 delivery, 2
		// offers, 3 catalogue.
		grid_dos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {

				// Only municipalities "20" and "8" have these services enabled
				if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20") ||
					cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("8")) {

					// Position 0 sends ListadoAsistente two parallel entries, restaurant and spa,
					// in the same list format as the government tile.
					switch (position) {
						case 0:
							ArrayList<String> titulo = new ArrayList<String>();
							titulo.add(getString(R.string.restaurante));
							titulo.add(getString(R.string.spa));

							ArrayList<String> subtitulo = new ArrayList<String>();
							subtitulo.add(getString(R.string.listado_restaurante));
							subtitulo.add(getString(R.string.listado_spa));

							ArrayList<Integer> imagenes = new ArrayList<Integer>();
							imagenes.add(R.drawable.reservas_restaurante);
							imagenes.add(R.drawable.reservas_spa);

							Bundle b = new Bundle();
							b.putStringArrayList("titulos", titulo);
							b.putStringArrayList("subtitulos", subtitulo);
							b.putIntegerArrayList("imagenes", imagenes);
							b.putString("tituloEncabezado",
								getString(R.string.reservas));

							Intent intent = new Intent(
								AsistenteActividad.this, ListadoAsistente.class);
							intent.putExtras(b);
							startActivity(intent);
							break;
						case 1:
							// Same listing call as the around-me tile, except the fourth argument
							// is 1 and the title is the delivery text.
							utils.abrirListadoSitios(
								activity,
								cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.UrlAroundMe, true, false, false,
								1, 0, activity.getString(R.string.delivery), 0,
								"-1");
							break;
						case 2:
							// This call swaps the first two boolean flags compared with the
							// delivery call and uses the offers title.
							utils.abrirListadoSitios(
								activity,
								cp.getString(MisPreferencias.URLEncabezado)
									+ Enumerados.UrlAroundMe, false, true, false,
								0, 0, activity.getString(R.string.ofertas), 0,
								"-1");
							break;
						case 3:
							// The catalogue tile shows only a notice.
							utils.mostrarMensaje(activity, "proximamente");
							break;

						default:
							break;
					}

				}else {
					utils.mostrarMensaje(activity, "proximamente");
				}
			}
		});

		// Payments row; tiles in traerLaunchTres order are wallet, electricity bill and taxes.
		grid_tres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {

				// Only municipalities "20" and "8" have these services enabled
				if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20") ||
					cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("8")) {

					// Each handled position opens the mobile payment flow with its own integer
					// code; a position with no case does nothing.
					switch (position) {
						case 0:
							utils.abrirMobilePago(activity, 7);
							break;
						case 1:
							utils.abrirMobilePago(activity, 14);
							break;
						case 3:

							utils.abrirMobilePago(activity, 13);

							break;
						case 4:
							utils.abrirMobilePago(activity, 14);
							break;
						default:
							break;
					}
				} else {
					utils.mostrarMensaje(activity, "proximamente");
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void declarar_variables() {
		todo = (LinearLayout) findViewById(R.id.todo);
		grid_uno = (TwoWayView) findViewById(R.id.grid_uno);
		grid_dos = (TwoWayView) findViewById(R.id.grid_dos);
		grid_tres = (TwoWayView) findViewById(R.id.grid_tres);
		button1 = (Button) findViewById(R.id.button1);
		// First tile list, filled by traerLaunch for grid_uno.
		botones = new ArrayList<ObjMuro>();
		cerrar = (Button) findViewById(R.id.cerrar);
		utils = new Utils();

		quitarScroll(grid_uno);
		quitarScroll(grid_dos);
		quitarScroll(grid_tres);
	}

	/**
	 * Hides both scroll bars, since a TwoWayView may scroll either way.
	 */
	private void quitarScroll(TwoWayView grid_param) {
		grid_param.setVerticalScrollBarEnabled(false);
		grid_param.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Adds the government, directory and tourism tiles in the order the grid_uno listener uses for
	 * positions 0, 1 and 2.
	 */
	private ArrayList<ObjMuro> traerLaunch() {
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_GOBIERNO),
			activity.getString(R.string.gobierno),
			activity.getString(R.string.gobierno_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_AROUND_ME),
			activity.getString(R.string.directorio),
			activity.getString(R.string.directorio_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_TURISMO),
			activity.getString(R.string.descubre),
			activity.getString(R.string.descubre_subtitulo));
		// Returns the field itself, so the adapter holds the same list object that was just
		// filled.
		return botones;
	}

	private ArrayList<ObjMuro> traerLaunchDos() {
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_RESERVAR_RESTAURANTE),
			activity.getString(R.string.reserva),
			activity.getString(R.string.reserva_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_COMPRAR_DELIVERY),
			activity.getString(R.string.delivery),
			activity.getString(R.string.delivery_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_OFERTAS),
			activity.getString(R.string.cupones),
			activity.getString(R.string.ofertas_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_CATALOGO),
			activity.getString(R.string.catalogo),
			activity.getString(R.string.catalogo_subtitulo));

		return botones;
	}

	private ArrayList<ObjMuro> traerLaunchTres() {
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_CASH_MOBILE),
			activity.getString(R.string.shi_wallet),
			activity.getString(R.string.shi_wallet_subtitulo));

		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_RECIBO_LUZ),
			activity.getString(R.string.recibo_luz),
			activity.getString(R.string.recibo_luz_subtitulo));


		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_IMPUESTOS),
			activity.getString(R.string.impuestos),
			activity.getString(R.string.impuestos_subtitulos));


		return botones;
	}

	/**
	 * Builds one tile; the type is stored as a String and parsed back to an int in getView.
	 */
	private void rellenarLaunch(String tipo, String titulo, String descripcion) {
		ObjMuro item = new ObjMuro();
		item.setTipo(tipo);
		item.setTitulo(titulo);
		item.setDescripcion(descripcion);
		botones.add(item);
	}

	/**
	 * Adapter over a list of ObjMuro tiles; it only reads the list, so changes made through
	 * setListaSitios show up after the next redraw.
	 */
	public class LaunchAdapterDos extends BaseAdapter {

		private ArrayList<ObjMuro> listaRecursos;
		private Context activity;

		public LaunchAdapterDos(ArrayList<ObjMuro> listaSitios, Context activity) {
			this.listaRecursos = listaSitios;
			this.activity = activity;
		}

		public ArrayList<ObjMuro> getListaSitios() {
			return listaRecursos;
		}

		public void setListaSitios(ArrayList<ObjMuro> listaSitios) {
			this.listaRecursos = listaSitios;
		}

		public Context getContext() {
			return activity;
		}

		public void setContext(Context activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Row count is the list size; an empty list shows no tiles.
			return listaRecursos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listaRecursos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Item id is just the position.
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			// Inflates a row only when there is no view to reuse; a reused view keeps its old
			// children, so every field is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
					R.layout.fila_launch, arg2, false);
			}

			TextView tv_titulo = (TextView) convertView
				.findViewById(R.id.titulo);
			TextView descripcion = (TextView) convertView
				.findViewById(R.id.descripcion);

			ImageView img_foto = (ImageView) convertView
				.findViewById(R.id.imagen);

			tv_titulo.setText(listaRecursos.get(arg0).getTitulo());
			descripcion.setText(listaRecursos.get(arg0).getDescripcion());


			// Integer.parseInt throws NumberFormatException on a type that is not numeric; tiles
			// made by rellenarLaunch always hold String.valueOf of an int constant.
			switch (Integer.parseInt(listaRecursos.get(arg0).getTipo())) {
				case Enumerados.LAUNCHPAD_GOBIERNO:
					img_foto.setBackgroundResource(R.drawable.gobierno);
					break;
				case Enumerados.LAUNCHPAD_TURISMO:
					img_foto.setBackgroundResource(R.drawable.launch_uno);
					break;
				case Enumerados.LAUNCHPAD_TRAMITES:
					img_foto.setBackgroundResource(R.drawable.tramite);
					break;
				case Enumerados.LAUNCHPAD_NOTICIAS:
					img_foto.setBackgroundResource(R.drawable.img_launch_noticias);
					break;

				case Enumerados.LAUNCHPAD_AROUND_ME:

					img_foto.setBackgroundResource(R.drawable.aroundme);
					break;
				case Enumerados.LAUNCHPAD_TARJETAS:

					img_foto.setBackgroundResource(R.drawable.corredor);
					break;
				case Enumerados.LAUNCHPAD_RESERVAR_RESTAURANTE:

					img_foto.setBackgroundResource(R.drawable.reservar);
					break;
				case Enumerados.LAUNCHPAD_COMPRAR_DELIVERY:

					img_foto.setBackgroundResource(R.drawable.delivery);
					break;
				case Enumerados.LAUNCHPAD_OFERTAS:
					img_foto.setBackgroundResource(R.drawable.ofertas);
					break;
				case Enumerados.LAUNCHPAD_CASH_MOBILE:
					img_foto.setBackgroundResource(R.drawable.cashmovile);

					break;
				case Enumerados.LAUNCHPAD_CATALOGO:
					img_foto.setBackgroundResource(R.drawable.catalogo);

					break;
				case Enumerados.LAUNCHPAD_RECARGA_MOVIL:
					img_foto.setBackgroundResource(R.drawable.saldo);

					break;
				case Enumerados.LAUNCHPAD_RECIBO_LUZ:
					img_foto.setBackgroundResource(R.drawable.recibo);
					break;

				case Enumerados.LAUNCHPAD_PAGOS:
					img_foto.setBackgroundResource(R.drawable.pagos);
					break;

				case Enumerados.LAUNCHPAD_IMPUESTOS:
					img_foto.setBackgroundResource(R.drawable.impuestos);
					break;

				// A type with no case sets no image.
				default:
					break;
			}

			return convertView;
		}

	}

	/**
	 * Result handling works only for request code 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success it returns an empty RESULT_OK to the caller and closes, so the result moves
		// one screen further back.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			Intent data_bundle = new Intent();
			setResult(Activity.RESULT_OK, data_bundle);
			finish();
		}
	}
}
