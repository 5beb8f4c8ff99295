/*
 * Shows an assistant screen with three horizontal rows of launch tiles, each row backed by its own
 * list of ObjMuro items, and sends taps on those tiles to other screens or to helper calls in
 * Utils. onCreate finds the views, builds each row's list through the shared botones field,
 * attaches a LaunchAdapterDos to each TwoWayView, and only then wires the listeners. The adapter
 * picks each tile's icon from the item's numeric type, while the click handlers act on the tile's
 * position, so both depend on the order in which the traer methods add items. The round button
 * plays an animation, calls ControlMuro.encabezadoVisible and closes the screen.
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
import com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipio;
import com.dradaren.smallshilibs.noticias.ListadoBoletin;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.views.TwoWayView;

import java.util.ArrayList;

public class AsistenteQuilicura extends FragmentActivity {

	/**
	 * Alias of this, used as the Context inside anonymous listeners and the list builders.
	 */
	Activity activity;
	TwoWayView grid_uno, grid_dos, grid_tres;
	/**
	 * Working list that rellenarLaunch appends to; onCreate swaps in a new list between rows so
	 * each adapter keeps only its own items.
	 */
	ArrayList<ObjMuro> botones;
	CPreferencias cp;
	Button button1;
	Utils utils;
	LinearLayout todo;
	TextView textView1, textView2, TextView01;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asistente_actividad);
		activity = this;
		// Must run first: it finds the grids and button and creates botones and utils, which every
		// following step uses.
		declarar_variables();
		ControlMuro.cancelarAnimacion();
		
		// cp is read by tile clicks (municipality ID and the edialog calls), so it has to exist
		// before escuchadores attaches them.
		cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		
		LaunchAdapterDos adapter_launch = new LaunchAdapterDos(traerLaunch(), activity);		
		grid_uno.setAdapter(adapter_launch);		
		// botones is never null after declarar_variables, so this always runs; without the new
		// list grid_dos's items would be appended to the same list grid_uno's adapter holds, and
		// that row would end with nine tiles.
		if (botones != null) {
			botones= new ArrayList<ObjMuro>();
		}
		LaunchAdapterDos adapter_launchDos = new LaunchAdapterDos(traerLaunchDos(), activity);
		grid_dos.setAdapter(adapter_launchDos);		
		// Same reset, so grid_tres gets a list of its own three items.
		if (botones != null) {
			botones = new ArrayList<ObjMuro>();
		}
		LaunchAdapterDos adapter_launchTres = new LaunchAdapterDos(traerLaunchTres(), activity);
		grid_tres.setAdapter(adapter_launchTres);
		escuchadores();
	}
	/**
	 * Adapter over a list of ObjMuro that stores the given list reference as is; setListaSitios
	 * swaps it without calling notifyDataSetChanged, so the view updates only when it next asks
	 * the adapter.
	 */
	public class LaunchAdapterDos extends BaseAdapter {

		private ArrayList<ObjMuro> listaRecursos;
		private Context activity;

		public LaunchAdapterDos(ArrayList<ObjMuro> listaSitios , Context activity) {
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

			return listaRecursos.size();
		}

		@Override
		public Object getItem(int arg0) {

			return listaRecursos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			// The ID is just the position, so it changes if the list is reordered.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View v = arg1;

			// Inflates fila_launch only when no recycled row is passed in; false lets the parent
			// attach the row itself while still applying its layout params.
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(activity);
				v = vi.inflate(R.layout.fila_launch, arg2, false);
			}

			TextView tv_titulo = (TextView) v.findViewById(R.id.titulo);
			TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
			ImageView img_foto = (ImageView) v.findViewById(R.id.imagen);

			tv_titulo.setText(listaRecursos.get(arg0).getTitulo());
			descripcion.setText(listaRecursos.get(arg0).getDescripcion());

			// The type is kept as a string and parsed back to an Enumerados constant; a
			// non-numeric value throws NumberFormatException. Items built here always come from
			// String.valueOf of a constant, e.g. LAUNCHPAD_NOTICIAS selects the noticias drawable.
			int tipo = Integer.parseInt(listaRecursos.get(arg0).getTipo());
			switch (tipo) {
			// Reservar
			case Enumerados.LAUNCHPAD_RESERVAR_RESTAURANTE:
				img_foto.setBackgroundResource(R.drawable.reservar);
				break;
			// Delivery
			case Enumerados.LAUNCHPAD_COMPRAR_DELIVERY:
				img_foto.setBackgroundResource(R.drawable.delivery);
				break;
			// 3 er Muro
			case Enumerados.LAUNCHPAD_OFERTAS:
				img_foto.setBackgroundResource(R.drawable.ofertas);
				break;
			// Alrededor mio
			case Enumerados.LAUNCHPAD_AROUND_ME:
				img_foto.setBackgroundResource(R.drawable.aroundme);
				break;
			// Tramites.
			case Enumerados.LAUNCHPAD_TRAMITES:
				img_foto.setBackgroundResource(R.drawable.tramites);
				break;
			// Shi Wallet.
			case Enumerados.LAUNCHPAD_CASH_MOBILE:
				img_foto.setBackgroundResource(R.drawable.cashmovile);
				break;
			// Afiche Central.
			case Enumerados.LAUNCHPAD_TURISMO:
				img_foto.setBackgroundResource(R.drawable.launch_uno);
				break;
			// Noticias.
			case Enumerados.LAUNCHPAD_NOTICIAS:
				img_foto.setBackgroundResource(R.drawable.noticias);
				break;
			// Atento con esto (web con el parking).
			case Enumerados.LAUNCHPAD_PARKING:
				img_foto.setBackgroundResource(R.drawable.img_launch_parking);
				break;
			// Carpeta Ciudadana.
			case Enumerados.LAUNCHPAD_TARJETAS:
				img_foto.setBackgroundResource(R.drawable.corredor);
				break;
				// Saldo
			case Enumerados.LAUNCHPAD_RECARGA_MOVIL:
				img_foto.setBackgroundResource(R.drawable.saldo);
				break;	
			// Recibo
			case Enumerados.LAUNCHPAD_RECIBO_LUZ:
				img_foto.setBackgroundResource(R.drawable.recibo);
				break;
			// Gobierno ciudad
			case Enumerados.LAUNCHPAD_GOBIERNO:
				img_foto.setBackgroundResource(R.drawable.gobierno);
				break;
			// Tienda Integrada
			case Enumerados.LAUNCHPAD_CATALOGO:
				img_foto.setBackgroundResource(R.drawable.catalogo);
				break;
			// Control Gastos
			case Enumerados.LAUNCHPAD_PAGOS:
				img_foto.setBackgroundResource(R.drawable.pagos);
				break;
			case Enumerados.LAUNCHPAD_IMPUESTOS:
				img_foto.setBackgroundResource(R.drawable.impuestos);
				break;
			case Enumerados.LAUNCHPAD_ALCALDIA:
				img_foto.setBackgroundResource(R.drawable.alcaldia);
				break;
			case Enumerados.LAUNCHPAD_PARTICIPACION:
				img_foto.setBackgroundResource(R.drawable.edialog);
				break;
			case Enumerados.LAUNCHPAD_CONTACTA:
				img_foto.setBackgroundResource(R.drawable.contacta);
				break;
			case Enumerados.LAUNCHPAD_FOTODENUNCIA:
				img_foto.setBackgroundResource(R.drawable.foto_denuncia);
				break;

			// An unmatched type leaves the background as inflated, or as set for an earlier item
			// when the row is recycled.
			default:
				break;
			}

			return v;
		}
	}
	private void escuchadores() {
		
			button1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Shows the pressed colour while the animation runs.
					button1.setBackgroundResource(R.drawable.circulo_naranja);
					Animation animationScale = AnimationUtils.loadAnimation(activity, R.anim.alpha_scale);
					button1.setAnimation(animationScale);
					// The listener is attached before the view draws again, so onAnimationEnd is
					// not missed.
					animationScale.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) {
								
						}
						
						public void onAnimationRepeat(Animation animation) {
								
						}
						
						public void onAnimationEnd(Animation animation) {
							// Restores the normal round background, then calls encabezadoVisible
							// and closes the assistant, so the screen closes only after the
							// animation ends.
							button1.setBackgroundResource(R.drawable.btn_asistente_redondo);
							ControlMuro.encabezadoVisible();
							finish();
						}
					});
				}
			});
			grid_uno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// This local Utils shadows the field of the same name.
					Utils utils = new Utils();
							// Positions follow the order of traerLaunch: 0 is alcaldia, 1
							// noticias, 2 tramites.
							switch (position) {
							case 0:
								Intent intent = new Intent(AsistenteQuilicura.this, ListadoMiMunicipio.class);
								startActivity(intent);
								break;
							case 1:
								Intent intent1 = new Intent(AsistenteQuilicura.this, ListadoBoletin.class);
								startActivity(intent1);
								
								break;
							case 2:
								// The stored municipality ID is matched against a fixed list of
								// IDs; for example "12" opens the external app through
								// abrirGovapps, while "5" only shows the proximamente message.
								String aux = cp.getString(MisPreferencias.ID_MUNICIPIO);
								if(aux.equalsIgnoreCase("3") || 
										aux.equalsIgnoreCase("12") || 
										aux.equalsIgnoreCase("13") ||
										aux.equalsIgnoreCase("14") || 
										aux.equalsIgnoreCase("16") ||
										aux.equalsIgnoreCase("17") ||
										aux.equalsIgnoreCase("19") ||
										aux.equalsIgnoreCase("20") ||
										aux.equalsIgnoreCase("26") ||
										aux.equalsIgnoreCase("27") ||
										aux.equalsIgnoreCase("28") ||
										aux.equalsIgnoreCase("29") ||
										aux.equalsIgnoreCase("32") ||
										aux.equalsIgnoreCase("34")){
									// Passes a new CPreferencias on the same preferences file
									// instead of cp, plus -1 as the last argument.
									utils.abrirGovapps(AsistenteQuilicura.this,new CPreferencias(AsistenteQuilicura.this, MisPreferencias.NOMBREPREFERENCIAS), -1);
								}
								else {
									utils.mostrarMensaje(AsistenteQuilicura.this, "proximamente");
								}
								break;
							default:
								break;
							}
				}
			});
			grid_dos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// Positions follow traerLaunchDos: contacta at 0 passes 2, fotodenuncia at 1
					// passes 1, participacion at 2 passes 3; any other position does nothing.
					switch (position) {
					case 0:
						utils.abrirEdialog(AsistenteQuilicura.this, cp, 2, -1);
						break;
					case 1:
						utils.abrirEdialog(AsistenteQuilicura.this, cp, 1, -1);
						break;
					case 2:
						utils.abrirEdialog(AsistenteQuilicura.this, cp, 3, -1);
						break;
					default:
						break;
					}
				}
			});
			grid_tres.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// Every tile in the third row shows the same message whatever its position.
					utils.mostrarMensaje(activity, "proximamente");
					
				}
			});
		
	}
	
	@SuppressLint("NewApi") 
	private void declarar_variables() {
		// Views are looked up in asistente_actividad, so every ID here must exist in that layout
		// or the later calls on these fields throw NullPointerException.
		todo = (LinearLayout) findViewById(R.id.todo);
		grid_uno = (TwoWayView) findViewById(R.id.grid_uno);
		grid_dos = (TwoWayView) findViewById(R.id.grid_dos);
		grid_tres = (TwoWayView) findViewById(R.id.grid_tres);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		this.textView1.setText(getString(R.string.municipio));
		this.textView2.setText(getString(R.string.participacion));
		// The first row's list; onCreate replaces it before the second and third rows are built.
		botones = new ArrayList<ObjMuro>();
		button1 = (Button) findViewById(R.id.button1);
		// The field used by the grid_dos and grid_tres listeners.
		utils = new Utils();
	
	}
	
	/**
	 * Appends three items to the current botones and returns that same list, which the caller
	 * gives to an adapter, so botones must be replaced before it is reused.
	 */
	private ArrayList<ObjMuro> traerLaunch() {
		// The title string is also used as the description.
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_ALCALDIA), activity.getString(R.string.alcaldia_launch), activity
				.getString(R.string.alcaldia_launch));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_NOTICIAS), activity.getString(R.string.noticias), activity
				.getString(R.string.noticias));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_TRAMITES), activity.getString(R.string.tramites), activity
				.getString(R.string.tramites));
		return botones;
	}
	/**
	 * Builds the second row; its order sets the positions that grid_dos's listener expects.
	 */
	private ArrayList<ObjMuro> traerLaunchDos() {
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_CONTACTA), activity.getString(R.string.contacta), activity
				.getString(R.string.contacta));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_FOTODENUNCIA), activity.getString(R.string.fotodenuncia), activity
				.getString(R.string.fotodenuncia));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_PARTICIPACION), activity.getString(R.string.eDialogo), activity
				.getString(R.string.eDialogo));
		
		return botones;
	}
	/**
	 * Third row; unlike the other rows, the impuestos and wallet items have separate subtitle
	 * strings as descriptions.
	 */
	private ArrayList<ObjMuro> traerLaunchTres() {
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_RECIBO_LUZ), activity.getString(R.string.recibos), activity
				.getString(R.string.recibos));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_IMPUESTOS), activity.getString(R.string.impuestos), activity
				.getString(R.string.impuestos_subtitulos));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_CASH_MOBILE), activity.getString(R.string.shi_wallet), activity
				.getString(R.string.shi_wallet_subtitulo));
		return botones;
	}
	/**
	 * Builds one tile and adds it to whatever list botones points to at the time of the call.
	 */
	private void rellenarLaunch(String tipo, String titulo, String descripcion) {
		ObjMuro item = new ObjMuro();
		item.setTipo(tipo);
		item.setTitulo(titulo);
		item.setDescripcion(descripcion);
		botones.add(item);
	}
	/**
	 * Returns to ControlMuro with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
	 * existing ControlMuro in the task instead of stacking a new one, then plays the left and
	 * right transition and closes this screen.
	 */
	private void salir() {
		Intent intent = new Intent(this, ControlMuro.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.left_activity, R.anim.right_activity);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if(resultCode != Activity.RESULT_OK)
			return;
		// A RESULT_OK for request code 2 is passed on to this screen's caller as RESULT_OK with an
		// empty Intent, and the assistant closes; other request codes leave it open.
		switch(requestCode){		
			case 2:
				Intent data2 = new Intent();
				setResult(Activity.RESULT_OK, data2);
				finish();
			return;
		}
	}
	
}
