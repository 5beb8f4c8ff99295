/*
 * Lets the user pick a workshop from the "lista" extra, narrowing it as they type. It keeps two
 * parallel lists: the names shown and, at the same row, each name's index in the full list. Every
 * text change rebuilds both lists and installs a new adapter. A tap then maps the shown row back
 * to the full-list index. Any exit, including the header button and Back, finishes with RESULT_OK
 * and an int "result" extra.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;
import com.dradaren.tramitespanama.utils.Encabezado;

import java.util.ArrayList;

/**
 * Lets the user pick a workshop by commercial name, filtering as they type, and returns its
 * index in the given list in the "result" extra.
 */
public class ElegirTaller extends Activity {
	private EditText et_buscar;
	private ListView lv_talleres;
	private Encabezado encabezado;
	/**
	 * Required. reloadListaBuscar iterates it in onCreate, so a missing "lista" extra fails there.
	 */
	private ArrayList<ObjTaller> listaOriginal;
	private ArrayList<String> listaBusqueda;
	private ArrayList<Integer> posicionesBusqueda; // index in listaOriginal of each listaBusqueda row

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tramitespanama_elegir_taller);
		listaOriginal = (ArrayList<ObjTaller>) getIntent().getSerializableExtra("lista");
		// Must run before variables(), which builds the first adapter from listaBusqueda and would
		// otherwise receive null.
		reloadListaBuscar();
		variables();
		escuchadores();
	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Elegir Taller");

		et_buscar = (EditText) findViewById(R.id.et_buscar);
		lv_talleres = (ListView) findViewById(R.id.lv_talleres);

		lv_talleres.setAdapter(new AdapterTaller(listaBusqueda, this));
	}

	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {salir(0);}
		});

		et_buscar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0)
					search(et_buscar.getText().toString());
				else
					reloadListaBuscar();
				
				lv_talleres.setAdapter(new AdapterTaller(listaBusqueda, ElegirTaller.this));
			}
		});
		
		lv_talleres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts rows of the list shown; RetiroPlaca reads the index in
				// listaOriginal.
				salir(posicionesBusqueda.get(position));
			}
		});
	}

	/**
	 * Does a case-insensitive substring match on the commercial name. For example, with names
	 * "Taller Sur", "Auto Norte" and "Sur Motors" and text "sur", the shown list is "Taller Sur"
	 * and "Sur Motors", with positions 0 and 2. Tapping the second row therefore returns 2.
	 */
	private void search(String searchText) {
		listaBusqueda = new ArrayList<String>();
		listaBusqueda.clear();
		posicionesBusqueda = new ArrayList<Integer>();
		for (ObjTaller element : listaOriginal) {
			if (element.getLicCommercialName().toLowerCase().contains(searchText.toLowerCase())) {
				listaBusqueda.add(element.getLicCommercialName());
				posicionesBusqueda.add(listaOriginal.indexOf(element));
			}
		}
	}

	/**
	 * Rebuilds the unfiltered view, where row e maps to index e, so shown positions equal
	 * full-list indexes.
	 */
	private void reloadListaBuscar() {
		listaBusqueda = new ArrayList<String>();
		listaBusqueda.clear();
		posicionesBusqueda = new ArrayList<Integer>();
		for (int e = 0; e < listaOriginal.size(); e++) {
			listaBusqueda.add(listaOriginal.get(e).getLicCommercialName());
			posicionesBusqueda.add(e);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity. salir(0) then sets the same RESULT_OK with
		// index 0 that the header button gives.
		super.onBackPressed();
		salir(0);
	}

	/**
	 * The caller receives RESULT_OK on every path; only the "result" index differs.
	 */
	private void salir(int result) {
		Intent goBack = new Intent();
		goBack.putExtra("result", result);
		setResult(RESULT_OK,goBack);
		finish();
	}


	/* ********************************************************** */
	/* ************************* ADAPTER ************************ */
	/* ********************************************************** */
	private class AdapterTaller extends BaseAdapter {
		private ArrayList<String> lista;
		private Context context;
		
		public AdapterTaller(ArrayList<String> lista, Context context) {
			this.lista = lista;
			this.context = context;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered. It stores the row's TextView in an
		 * Elementos holder via setTag, so a reused row skips findViewById and only has its text
		 * replaced.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vista = convertView;
			Elementos elementoFila;

			if (vista == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tramitespanama_item_lista_talleres, null);

				elementoFila = new Elementos();
				elementoFila.tv_nombre = (TextView) convertView.findViewById(R.id.tv_nombre);
				convertView.setTag(elementoFila);
			} else {
				elementoFila = (Elementos) convertView.getTag();
			}

			elementoFila.tv_nombre.setText(lista.get(position));

			return convertView;
		}

		private class Elementos {
			private TextView tv_nombre;
		}
	}
}
