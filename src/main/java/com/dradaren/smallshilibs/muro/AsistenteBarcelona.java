/*
 * Builds a launch screen of three horizontal grids, each backed by a list of three tiles, and
 * routes taps on each grid to other screens or messages. onCreate finds the views, then fills the
 * shared botones list one grid at a time, giving each grid a fresh list, and then wires the
 * listeners. A tile's position in its list decides what a tap opens, and its type code decides its
 * icon in LaunchAdapterDos. The round exit button plays an animation and closes the screen only
 * once that animation ends.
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

public class AsistenteBarcelona extends FragmentActivity{
	/**
	 * Set to this in onCreate before any tile is built, because the traerLaunch methods read their
	 * strings through it.
	 */
	Activity activity;
	TwoWayView grid_uno,grid_dos,grid_tres;
	TextView textView1,textView2,TextView01;
	/**
	 * Working list that rellenarLaunch appends to; each traerLaunch method returns this same
	 * reference, so it must be replaced between grids.
	 */
	ArrayList<ObjMuro> botones;
	Button button1;
	Utils utils;
	CPreferencias cp;
	LinearLayout todo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asistente_actividad);
		
		// Must precede the tile building below, which calls activity.getString.
		activity=this;
		declarar_variables();
		
		ControlMuro.cancelarAnimacion();
		
		cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		LaunchAdapterDos adapter_launch=new LaunchAdapterDos(traerLaunch(), activity);
		grid_uno.setAdapter(adapter_launch);
		// declarar_variables has already created botones, so this check passes and a new list is
		// assigned; the first adapter keeps the old list with its three tiles, and grid_dos gets
		// its own.
		if(botones!=null){
			botones=new ArrayList<ObjMuro>();
		}
		
		LaunchAdapterDos adapter_launchDos=new LaunchAdapterDos(traerLaunchDos(), activity);
		grid_dos.setAdapter(adapter_launchDos);
		// Same swap again, so grid_tres receives only its three tiles instead of nine.
		if(botones!=null){
			botones=new ArrayList<ObjMuro>();
		}
		
		
		
		LaunchAdapterDos adapter_launchTres=new LaunchAdapterDos(traerLaunchTres(), activity);
		grid_tres.setAdapter(adapter_launchTres);
		
		
		escuchadores();
		
		
		
	}

	
	
	private void escuchadores() {
		
		/**
		 * Salir
		 */
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The orange background shows while the animation plays and is reset in
				// onAnimationEnd.
				button1.setBackgroundResource(R.drawable.circulo_naranja);
				
				Animation animationScale = AnimationUtils.loadAnimation(activity, R.anim.alpha_scale);
				button1.setAnimation(animationScale);
				
				animationScale.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					// Closing waits for the end of the animation; the header of ControlMuro is
					// made visible before this activity finishes.
					@Override
					public void onAnimationEnd(Animation animation) {
						button1.setBackgroundResource(R.drawable.btn_asistente_redondo);
						ControlMuro.encabezadoVisible();
						finish();
					}
				});
			}
		});
		
		
		grid_uno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Utils u=new Utils();
				// Positions match the order of traerLaunch: 0 is the town hall tile, 1 news, 2
				// tourism.
				switch (position) {
				case 0:
					Intent intentMunicipio = new Intent(activity, ListadoMiMunicipio.class);
					startActivity(intentMunicipio);
					break;
					
				case 1:
					Intent intentBoletin = new Intent(activity, ListadoBoletin.class);
					startActivity(intentBoletin);
					break;
					
				case 2:
					Intent intentMuro = new Intent(activity, ControlMuro.class);
					Bundle bundle = new Bundle();
					// The tourism tile reuses ControlMuro with the map notification type and empty
					// ids; FLAG_ACTIVITY_CLEAR_TOP brings an existing ControlMuro to the top
					// instead of stacking a second one.
					bundle.putString("tipo_notificacion", String.valueOf(Enumerados.NOTIFICACION_ABRIR_MAPAS));
					bundle.putString("id", "");
					bundle.putString("id2", "");
					intentMuro.putExtras(bundle);
					intentMuro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentMuro);
					break;
				}
				
			}
		});
		
		
		
		
		
		grid_dos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				
				// Positions match the order of traerLaunchDos: 0 directory, 1 bookings, 2
				// delivery.
				switch (position) {
				
				//Around me
				case 0:
					
					CPreferencias cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
					// The list URL is the header URL stored in preferences plus the around-me
					// path; this local cp reads the same preferences file as the field.
					utils.abrirListadoSitios(activity, cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlAroundMe, true, false, false, 0,0,getString(R.string.around_me),0,"-1");
					
					break;
					
					//Reservas
				case 1:
					// The three lists are read by index, so entry i of titulos, subtitulos and
					// imagenes describe the same option; adding an option means adding to all
					// three in the same position.
					ArrayList<String> titulo=new ArrayList<String>();
					titulo.add(getString(R.string.reservas_restaurante));
					titulo.add(getString(R.string.reservas_spa));
					
					ArrayList<String> subtitulo=new ArrayList<String>();
					subtitulo.add(getString(R.string.listado_restaurante));
					subtitulo.add(getString(R.string.listado_spa));
					
					ArrayList<Integer> imagenes=new ArrayList<Integer>();
					imagenes.add(R.drawable.img_restaurante);
					imagenes.add(R.drawable.img_spa);
					

					Bundle b=new Bundle();
					b.putStringArrayList("titulos", titulo);
					b.putStringArrayList("subtitulos", subtitulo);
					b.putIntegerArrayList("imagenes",imagenes );
					b.putString("tituloEncabezado", getString(R.string.reservas));
					
					Intent intent=new Intent(activity,ListadoAsistente.class);
					intent.putExtras(b);
					startActivity(intent);
					break;
					
					//Delivery
				case 2:
					// Same URL as the directory tile; the call differs only in its sixth argument,
					// 1 instead of 0, and in the title.
					utils.abrirListadoSitios(activity, AsistenteBarcelona.this.cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlAroundMe, true, false, false, 1,0,activity.getString(R.string.delivery),0, "-1");
					
					break;
					
				default:
					break;
				}
				
			}
		});
		
		
		grid_tres.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every tile of the third grid shows the same "proximamente" message, whatever its
				// position.
				utils.mostrarMensaje(activity, "proximamente");
				return;
				
			}
		});
		
	}



	@SuppressLint("NewApi")
	private void declarar_variables() {
		// Must run before any traerLaunch method, since it creates botones and the grids that
		// receive the adapters.
		todo= (LinearLayout) findViewById(R.id.todo);
		grid_uno=(TwoWayView) findViewById(R.id.grid_uno);
		grid_dos=(TwoWayView) findViewById(R.id.grid_dos);
		grid_tres=(TwoWayView) findViewById(R.id.grid_tres);
		textView1=(TextView) findViewById(R.id.textView1);
		// The city name is set as a fixed literal, not read from resources.
		textView1.setText("Barcelona");
		
		textView2=(TextView) findViewById(R.id.textView2);
		textView2.setText(getString(R.string.participacion));
		
		TextView01=(TextView) findViewById(R.id.TextView01);
		
		
		botones=new ArrayList<ObjMuro>();
		
		button1 =(Button) findViewById(R.id.button1);
		
		utils=new Utils();
	}
	
	
	/**
	 * The order of the calls fixes each tile's position, which the grid_uno listener relies on.
	 */
	private ArrayList<ObjMuro> traerLaunch(){
		
		//El orden que se de a los sitios, se reflejara en la forma de abrirlos
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_ALCALDIA), activity.getString(R.string.alcaldia_launch), activity.getString(R.string.alcaldia_launch));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_NOTICIAS), activity.getString(R.string.noticias), activity.getString(R.string.noticias));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_TURISMO), activity.getString(R.string.descubre), activity.getString(R.string.descubre));
		
		return botones;
	}
	
	/**
	 * Order must match the cases of the grid_dos listener.
	 */
	private ArrayList<ObjMuro> traerLaunchDos(){
		
		//El orden que se de a los sitios, se reflejara en la forma de abrirlos
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_AROUND_ME), activity.getString(R.string.directorio), activity.getString(R.string.directorio));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_RESERVAR_RESTAURANTE), activity.getString(R.string.reserva), activity.getString(R.string.reserva));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_COMPRAR_DELIVERY), activity.getString(R.string.delivery), activity.getString(R.string.delivery));
		
		return botones;
	}
	
	private ArrayList<ObjMuro> traerLaunchTres(){
		
		//El orden que se de a los sitios, se reflejara en la forma de abrirlos
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_RECIBO_LUZ), activity.getString(R.string.recibos), activity.getString(R.string.recibos));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_IMPUESTOS), activity.getString(R.string.impuestos), activity.getString(R.string.impuestos_subtitulos));
		rellenarLaunch(String.valueOf(Enumerados.LAUNCHPAD_CASH_MOBILE), activity.getString(R.string.shi_wallet), activity.getString(R.string.shi_wallet_subtitulo));
		
		return botones;
	}
	
	
	/**
	 * Stores the type as the decimal text of an Enumerados constant; getView parses it back with
	 * Integer.parseInt, so the text must stay numeric.
	 */
	private void rellenarLaunch(String tipo, String titulo, String descripcion) {
		ObjMuro item=new ObjMuro();
		item.setTipo(tipo);
		item.setTitulo(titulo);
		item.setDescripcion(descripcion);
		
		botones.add(item);
	}

	
	/**
	 * Feeds one grid from a list of ObjMuro; item ids are positions, so they match the switch
	 * cases in the click listeners.
	 */
	public class LaunchAdapterDos extends BaseAdapter{
		private ArrayList<ObjMuro> listaRecursos;
		private Context activity;

		public LaunchAdapterDos(ArrayList<ObjMuro> listaSitios, Context activity) {
			super();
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
		public Object getItem(int position) {
			return listaRecursos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given; the child views are looked up on
			// every call.
			if(convertView==null){
				convertView=LayoutInflater.from(activity).inflate(R.layout.fila_launch, parent, false);
			}
			
			TextView tv_titulo=(TextView) convertView.findViewById(R.id.titulo);
			TextView descripcion=(TextView) convertView.findViewById(R.id.descripcion);
			ImageView img_foto=(ImageView) convertView.findViewById(R.id.imagen);
			
			tv_titulo.setText(listaRecursos.get(position).getTitulo());
			descripcion.setText(listaRecursos.get(position).getDescripcion());
			
			
			
			// Picks the icon from the tile type. A type with no case leaves the background
			// untouched, so a recycled row keeps the icon it showed before; for example a type not
			// listed here reusing the row of the delivery tile would still show the delivery
			// image.
			switch (Integer.parseInt(listaRecursos.get(position).getTipo())) {
			case Enumerados.LAUNCHPAD_RESERVAR_RESTAURANTE:
				img_foto.setBackgroundResource(R.drawable.reserva);
				break;
				
			case Enumerados.LAUNCHPAD_COMPRAR_DELIVERY:
				img_foto.setBackgroundResource(R.drawable.delivery);
				break;
				
			case Enumerados.LAUNCHPAD_OFERTAS: //ofertas
				img_foto.setBackgroundResource(R.drawable.ofertas);
				break;
				
			case Enumerados.LAUNCHPAD_AROUND_ME: 
				img_foto.setBackgroundResource(R.drawable.directorio);
				break;
				
				
			case Enumerados.LAUNCHPAD_TRAMITES: //tramites
				img_foto.setBackgroundResource(R.drawable.tramites);
				break;
				
			case Enumerados.LAUNCHPAD_CASH_MOBILE: //Cash movile
				img_foto.setBackgroundResource(R.drawable.cashmovile);
				break;
				
			case Enumerados.LAUNCHPAD_TURISMO: //descubre
				img_foto.setBackgroundResource(R.drawable.descubre);
				break;
				
			case Enumerados.LAUNCHPAD_NOTICIAS: //noticias
				img_foto.setBackgroundResource(R.drawable.noticias);
				break;
				
			case Enumerados.LAUNCHPAD_PARKING:
				img_foto.setBackgroundResource(R.drawable.img_launch_parking);
				
				break;
				
			case Enumerados.LAUNCHPAD_TARJETAS: //corredor
				img_foto.setBackgroundResource(R.drawable.corredor);
				break;
				
			case Enumerados.LAUNCHPAD_RECARGA_MOVIL: //saldo
				img_foto.setBackgroundResource(R.drawable.saldo);
				break;
				
			case Enumerados.LAUNCHPAD_RECIBO_LUZ: //Recibos
				img_foto.setBackgroundResource(R.drawable.recibo);
				break;
				
			case Enumerados.LAUNCHPAD_GOBIERNO: //gobierno abierto
				img_foto.setBackgroundResource(R.drawable.gobierno);
				break;
			case Enumerados.LAUNCHPAD_CATALOGO: //catalogo
				img_foto.setBackgroundResource(R.drawable.catalogo);
				break;
			case Enumerados.LAUNCHPAD_PAGOS: //pagos
				img_foto.setBackgroundResource(R.drawable.pagos);
				break;
				
			case Enumerados.LAUNCHPAD_IMPUESTOS: //Impuestos
				img_foto.setBackgroundResource(R.drawable.impuestos);
				break;
				
				
			case Enumerados.LAUNCHPAD_ALCALDIA: //Alcaldia
				img_foto.setBackgroundResource(R.drawable.alcaldia);
				break;
				
			case Enumerados.LAUNCHPAD_PARTICIPACION: //Edialog
				img_foto.setBackgroundResource(R.drawable.edialog);
				break;
				
			case Enumerados.LAUNCHPAD_CONTACTA:
				
				img_foto.setBackgroundResource(R.drawable.contacta);
				break;
				
			case Enumerados.LAUNCHPAD_FOTODENUNCIA:
				img_foto.setBackgroundResource(R.drawable.foto_denuncia);
				break;
				
			default:
				break;
			}
			
			return convertView;
		}
		
	}

	/**
	 * Returns to ControlMuro with FLAG_ACTIVITY_CLEAR_TOP; overridePendingTransition is called
	 * after startActivity so the custom slide replaces the default transition.
	 */
	private void salir() {
		Intent intent=new Intent(activity,ControlMuro.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.left_activity, R.anim.right_activity);
		finish();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only an OK result for request code 2 is passed on: this screen reports RESULT_OK with an
	  // empty intent to its own caller and closes.
	  if (resultCode == RESULT_OK) {
		  if(requestCode==2){
			  Intent resultIntent=new Intent();
			  setResult(Activity.RESULT_OK, resultIntent);
			  activity.finish();
		  }
	  }

	}
	
}
