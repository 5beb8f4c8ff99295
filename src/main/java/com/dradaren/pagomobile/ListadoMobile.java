package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoMobile;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.Map;

/*
 * Clase para la creación del listado de servicios de pago disponibles para el
 * usuario
 */
@TargetApi(11)
public class ListadoMobile extends FragmentActivity {

	DatosUsuario datos_usuario;
	int tipo;
	Button anadir;
	String id_usuario;
	CPreferencias cp;
	FragmentManager fm = getSupportFragmentManager();
	// Lista
	ListView listado;
	// Fila
	ArrayList<ObjetoMobile> objetos;
	
	
	/*
	 * Creación de la actividad
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.pgmobile_listadomobile);
		anadir = (Button) findViewById(R.id.anadir);
		anadir.setVisibility(View.VISIBLE);
		escuchadores();
		// The "datos_usuario" extra must be present. guardarPreferencias and tipo both read from
		// it, so it has to be loaded before them.
		datos_usuario = (DatosUsuario) getIntent().getExtras()
				.getSerializable("datos_usuario");

		// This creates cp, so it must run before the PIN_WALLET lookups below.
		guardarPreferencias();
		tipo = datos_usuario.getTipo();
		
		cp.getString(MisPreferencias.PIN_WALLET);
		// No stored wallet PIN counts as first use. The welcome dialog is shown before any
		// navigation.
		if (cp.getString(MisPreferencias.PIN_WALLET)==null) {
			crearDialogBienvenida();
		}
		// tipo 2 skips the service list and opens the wallet orders (ListadoMobilePagos pages)
		// directly. The list is never built in that case.
		if (tipo == 2) {
			new GestionMobilePago(ListadoMobile.this, datos_usuario, Enumerados.LAUNCHPAD_MOBILE_PAGOS, datos_usuario.getURLllamadasPHP());
		} else {
			// listado must be looked up before crearListado sets its adapter.
			declarar_variables();
			crearListado();
			listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// Positions follow the order of the crear_objetos calls: 0 is Cash Mobile and
					// 2 is Trámite Municipal. Other rows do nothing, and reordering the rows
					// changes what opens.
					if (position==0) {
						new GestionMobilePago(ListadoMobile.this, datos_usuario, Enumerados.LAUNCHPAD_MOBILE_PAGOS, datos_usuario.getURLllamadasPHP());
					}
					if (position==2) {
						Intent intent = new Intent(ListadoMobile.this,
								TramiteMunicipal.class);
						startActivity(intent);
					}
					
				}
			});
		}
	}

	/*
	 * Método para guardar las preferencias
	 */
	private void guardarPreferencias() {
		cp = new CPreferencias(ListadoMobile.this,
				MisPreferencias.NOMBREPREFERENCIAS);

		// The map must hold ID_USUARIO and NOMBRE_USUARIO. A missing key makes toString throw
		// NullPointerException.
		Map<String, ?> allPrefrence = datos_usuario.getAllPreferences();

		cp.setString(MisPreferencias.ID_USUARIO, allPrefrence.get(
				MisPreferencias.ID_USUARIO).toString());
		cp.setString(MisPreferencias.NOMBRE_USUARIO, allPrefrence.get(
				MisPreferencias.NOMBRE_USUARIO).toString());
	}

	/*
	 * Método para poner los escuchadores a los diferentes objetos
	 */
	private void escuchadores() {
		anadir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListadoMobile.this,
						MisTarjetas.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * Método para crear el listado, crear los objetos y aplicárselo al
	 * adapter
	 */
	private void crearListado() {
		objetos = new ArrayList<ObjetoMobile>();
		// The insertion order fixes the row positions that onItemClick relies on.
		crear_objetos("Cash Mobile", "Cash Mobile", R.drawable.cashmovile);
		crear_objetos("Estacionamiento", "Estacionamiento", R.drawable.descarga);
		crear_objetos("Tr\u00e1mite Municipal", "Tr\u00e1mite Municipal", R.drawable.tramite);
		crear_objetos("Recarga Operadora + M\u00f3vil", "Recarga Operadora + M\u00f3vil",
				R.drawable.saldo);
		crear_objetos("Recibo de la luz", "Recibo de la luz",
				R.drawable.recibo);
		crear_objetos("Recarga Tarjeta Correador", "Recarga Tarjeta Correador",
				R.drawable.corredor);

		ListadoAdapter adapter = new ListadoAdapter(objetos, ListadoMobile.this);
		listado.setAdapter(adapter);
	}

	/*
	 * Método para rellenar el objeto con los datos necesarios y añadir este
	 * mismo al arraylist del cual se rellenará el listado
	 */
	private void crear_objetos(String titulo, String subtitulo, int imagen) {
		ObjetoMobile obj = new ObjetoMobile();
		obj.setTitulo(titulo);
		obj.setSubtitulo(subtitulo);
		obj.setImagen(imagen);
		objetos.add(obj);
	}

	/*
	 * Método para declarar las variables
	 */
	private void declarar_variables() {
		listado = (ListView) findViewById(R.id.lista);
	}

	@SuppressLint("NewApi")
	public void crearDialogBienvenida() {
		DialogBienvenida fragment1 = new DialogBienvenida();
		fragment1.show(fm, "");
		// Not cancelable, so back or an outside touch cannot dismiss the welcome dialog.
		fragment1.setCancelable(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds one entry so the saved Bundle is never empty when the superclass stores its state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	public void crear_dialog_pago_confirmado() {
		AlertDialog.Builder alert = new AlertDialog.Builder(ListadoMobile.this);
		alert.setTitle("Pedido");
		alert.setMessage("Pago Confirmado");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Accepting the confirmation closes this activity.
				finish();
			}
		});
		alert.show();
	}
	/*
	 * Clase para rellenar el listado de servicios
	 */
	public class ListadoAdapter extends BaseAdapter {

		// Variables
		private Context context;
		private ArrayList<ObjetoMobile> listaObjetos;

		// Métodos para la configuración y establecer y obtener datos
		public ListadoAdapter(ArrayList<ObjetoMobile> listaObjetos,
				Context context) {
			super();
			this.listaObjetos = listaObjetos;
			this.context = context;
		}

		public ArrayList<ObjetoMobile> getListaSitios() {
			return (listaObjetos);
		}

		public void setListaSitios(ArrayList<ObjetoMobile> listaObjetos) {
			this.listaObjetos = listaObjetos;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/*
		 * Método ItemCount
		 */
		@Override
		public int getCount() {

			return (listaObjetos.size());
		}

		/*
		 * Método GetItem
		 */
		@Override
		public Object getItem(int arg0) {
			return (listaObjetos.get(arg0));
		}

		/*
		 * Método GetItemId
		 */
		@Override
		public long getItemId(int arg0) {
			// The id is the position itself, so it shifts if rows are reordered.
			return arg0;
		}

		/*
		 * Método principal. Es el encargado de rellenar con la información
		 * necesaria cada fila del listado
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater v;
			View fila = convertView;
			Elementos elementoFila;

			// Rows are inflated only when there is nothing to recycle. The looked-up views are
			// cached in the tag so reused rows skip findViewById.
			if (fila == null) {

				v = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				fila = v.inflate(R.layout.pgmobile_fila_listado, null);

				elementoFila = new Elementos();
				// Declaración de las variables
				elementoFila.titulo = (TextView) fila.findViewById(R.id.titulo);
				elementoFila.subtitulo = (TextView) fila
						.findViewById(R.id.subtitulo);
				elementoFila.imagen = (ImageView) fila.findViewById(R.id.imagen);
				

				fila.setTag(elementoFila);

			} else {
				elementoFila = (Elementos) fila.getTag();
			}

			// Rellenado del elemento
			ObjetoMobile obj = listaObjetos.get(position);

			// A null title or subtitle leaves whatever text the recycled row showed before.
			if (obj.getTitulo() != null) {
				elementoFila.titulo.setText(obj.getTitulo());
			}
			if (obj.getSubtitulo() != null) {
				elementoFila.subtitulo.setText(obj.getSubtitulo());
			}
			// The icon is set as a background, so it is scaled to the view's size.
			elementoFila.imagen.setBackgroundResource(obj.getImagen());
			
			return (fila);
		}

		/*
		 * Clase Elementos. Contiene todas las variables que tiene cada fila en el
		 * listado
		 */
		private class Elementos {
			TextView titulo;
			TextView subtitulo;
			ImageView imagen;
		}

	}
	/*
	 * Sobreescribimos el onBackPressed de esta actividad
	 */
	@Override
	public void onBackPressed() {
		// Back only finishes this activity.
		finish();
	}

	

}
