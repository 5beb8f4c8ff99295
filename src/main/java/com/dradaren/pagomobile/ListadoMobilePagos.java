package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.Pedido;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

/*
 * Clase para la creación del listado de los pedidos que tiene el usuario en
 * Shiwallet
 */
// Se permite un constructor con parámetros en el fragment
@SuppressLint("ValidFragment")
public class ListadoMobilePagos extends Fragment {

	// Variable global
	View v;
	public int pagar = 0;
	CPreferencias cp;
	FragmentManager fragment_manager;
	String id_usuario;
	String id_pedido;
	// Variables para el listado
	ArrayList<Pedido> pedidos;
	ListView listado;
	int tipo;

	public ListadoMobilePagos() {
		super();
	}

	/**
	 * The list and tipo also go in the arguments, from which onCreateView reads them, so that a
	 * fragment the system recreates through the no-argument constructor has them.
	 */
	public ListadoMobilePagos(FragmentManager frm, ArrayList<Pedido> pedidos,
			int tipo) {
		this.fragment_manager = frm;
		this.pedidos = pedidos;
		this.tipo = tipo;
		Bundle args = new Bundle();
		args.putParcelableArrayList("pedidos", pedidos);
		args.putInt("tipo", tipo);
		setArguments(args);
	}

@Override
public void onResume() {
	super.onResume();
}

	/*
	 * Creación de la vista
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.pgmobile_listadomobile, container,
				false);
		pedidos = getArguments().getParcelableArrayList("pedidos");
		tipo = getArguments().getInt("tipo");
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		// id_usuario comes from the preferences that ListadoMobile stored earlier.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		declarar_variables();

		// Lista
		ListadoAdapter adapter = new ListadoAdapter(pedidos, getActivity());
		listado.setAdapter(adapter);
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The position indexes pedidos directly, which is the same list the adapter shows.
				Pedido ped = pedidos.get(position);
				// Si el recibo está pendiente, se abre su resumen para
				// pagarlo
				if (ped.getEstado().equalsIgnoreCase("0")) {
					// En la siguiente actividad se muestra la información del
					// recibo seleccionado y se aportan los datos necesarios
					Intent intent = new Intent(getActivity(),
							ResumenPedido.class);

					// The whole list goes along with the position, so ResumenPedido picks the
					// order out of the list itself. tipo is forwarded unchanged.
					Bundle b = new Bundle();
					// Datos necesarios para completar la actividad
					b.putParcelableArrayList("pedidos", pedidos);
					b.putInt("posicion", position);
					b.putInt("tipo", tipo);
					intent.putExtras(b);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// pagar is 0. ListadoMobilePagosPaginacion finishes when a result with this
					// code comes back as RESULT_OK.
					startActivityForResult(intent, pagar);
					// Se cierra la actividad contenedora
					getActivity().finish();
				}

			}
		});
		
		return v;

	}

	/*
	 * Declaración de las variables
	 */
	private void declarar_variables() {
		listado = (ListView) v.findViewById(R.id.lista);

	}

	/*
	 * Clase para rellenar el listado de recibos
	 */
	public class ListadoAdapter extends BaseAdapter {

		// Variables
		private Context context;
		private ArrayList<Pedido> listaObjetos;
		/**
		 * Red marks pending orders and blue marks paid ones.
		 */
		int rojo = Color.parseColor("#B40404");
		int azul = Color.parseColor("#8181F7");

		// Métodos para la configuración y establecer y obtener datos
		public ListadoAdapter(ArrayList<Pedido> listaObjetos, Context context) {
			super();
			this.listaObjetos = listaObjetos;
			this.context = context;
		}

		public ArrayList<Pedido> getListaSitios() {
			return (listaObjetos);
		}

		public void setListaSitios(ArrayList<Pedido> listaObjetos) {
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

			if (fila == null) {

				v = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated only when there is no row to recycle. The views are cached in the tag
				// for reuse.
				fila = v.inflate(R.layout.pgmobile_fila_pedidos, null);

				elementoFila = new Elementos();
				// Declaración de las variables
				elementoFila.sitio = (TextView) fila.findViewById(R.id.sitio);
				elementoFila.idpedido = (TextView) fila
						.findViewById(R.id.idpedido);
				elementoFila.estado = (TextView) fila
						.findViewById(R.id.estado);
				elementoFila.fecha = (TextView) fila
						.findViewById(R.id.fecha);

				fila.setTag(elementoFila);

			} else {
				elementoFila = (Elementos) fila.getTag();
			}

			// Rellenado del elemento
			Pedido obj = listaObjetos.get(position);
			
			if (obj.getNegocio() != null) {
				elementoFila.sitio.setText(obj.getNegocio());
			}
			if (obj.getIdpedido() != null) {
				elementoFila.idpedido.setText(obj.getIdpedido());
			}
			if (obj.getEstado() != null) {
				// estado must be numeric, or parseInt throws NumberFormatException. Values other
				// than 0 and 1 keep the recycled row's text and colour.
				switch (Integer.parseInt(obj.getEstado())) {
				case 0:
					elementoFila.estado.setText("Pendiente");
					elementoFila.estado.setTextColor(rojo);
					break;
				case 1:
					elementoFila.estado.setText("Pagado");
					elementoFila.estado.setTextColor(azul);
					break;
				}
			}
			// Runs whether or not the id is null, unlike the guarded call above.
			elementoFila.idpedido.setText(obj.getIdpedido());
			
			if (obj.getFecha() != null) {
				elementoFila.fecha.setText(obj.getFecha());
			}
			
			return (fila);
		}

		/*
		 * Clase Elementos. Contiene todas las variables que tiene cada fila en el
		 * listado
		 */
		private class Elementos {
			TextView sitio;
			TextView idpedido;
			TextView estado;
			TextView fecha;
		}
	}

}
