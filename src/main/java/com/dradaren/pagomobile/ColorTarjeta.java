/*
 * Lists three sample cards, one for each colour constant in Enumerados, and returns the colour of
 * the tapped card to the calling activity. onCreate inflates the layout, loads the preference
 * store, builds the sample cards through crearTarjetas and then attaches the click listener. The
 * inner adapter draws each row from the shared tarjetasDescargadas list and picks the front
 * background from the card's colour. The result is an extra named "color" sent with RESULT_OK, so
 * the caller has to start this activity for a result to read it.
 */
package com.dradaren.pagomobile;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

public class ColorTarjeta extends FragmentActivity{
	
	ArrayList<ObjetoTarjeta> tarjetasDescargadas;
	ListView listaTarjeta;
	SQLiteDatabase db;
	FragmentManager fm = getSupportFragmentManager();
	CPreferencias cp;
	
	ObjetoTarjeta tarjetaSeleccionada;
	int idSeleccionado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_color_tarjeta);
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		// Must run before crearTarjetas, which adds to tarjetasDescargadas and sets an adapter on
		// listaTarjeta, both created here.
		declararVariables();

		crearTarjetas(Enumerados.COLOR_TARJETA_ROJA);
		crearTarjetas(Enumerados.COLOR_TARJETA_VERDE);
		crearTarjetas(Enumerados.COLOR_TARJETA_NARANJA);

		escuchadores();
	}
	
	private void declararVariables() {
		listaTarjeta = (ListView) findViewById(R.id.listaTarjetas);
		tarjetasDescargadas = new ArrayList<ObjetoTarjeta>();
	}
	
	private void escuchadores() {
		listaTarjeta.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes tarjetasDescargadas directly; this is valid because the
				// adapter was built over that same list.
				ObjetoTarjeta obj = tarjetasDescargadas.get(position);
				Intent data = new Intent();
 
		        // Establecemos información en "Datos"
		        Bundle b = new Bundle(); 
		        b.putInt("color",obj.getColor()); 
		        data.putExtras(b); 
		        
		        // Se establece el resultado de la actividad de resultado
		        setResult(RESULT_OK, data);
		        
		        // Se finaliza la actividad
		        finish();
			}
		});
		
	}

	/**
	 * Each call appends one placeholder card and then sets a fresh adapter over the whole list.
	 * After the three calls in onCreate the list holds three cards, and the last adapter shows all
	 * of them.
	 */
	public void crearTarjetas(int color) {
		ObjetoTarjeta objeto = new ObjetoTarjeta();
		objeto.setNombre("Ejemplo");
		objeto.setNumero("*****");
		objeto.setFecha("06/14");
		objeto.setColor(color);
		
		tarjetasDescargadas.add(objeto);

		TarjetasAdapter tarjetaAdapter = new TarjetasAdapter(tarjetasDescargadas, this);
		listaTarjeta.setAdapter(tarjetaAdapter);
	}
	
	public class TarjetasAdapter extends BaseAdapter {
		private ArrayList<ObjetoTarjeta> listaTarjetas;
		private Context context;
		private RelativeLayout relative_anverso;
		
		public TarjetasAdapter(ArrayList<ObjetoTarjeta> sp, Context context) {
			this.listaTarjetas = sp;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return listaTarjetas.size();
		}

		@Override
		public Object getItem(int position) {
			return listaTarjetas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, so id and position match in onItemClick.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is supplied, but its child views are still looked up
			// on every call.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.pgmobile_fila_tarjeta, parent, false);
			}
			
			TextView nombre,numero,fecha,minombre;
			ImageView imagen_tarjeta;

			nombre=(TextView) convertView.findViewById(R.id.nombre);
			numero=(TextView) convertView.findViewById(R.id.numero);
			fecha=(TextView) convertView.findViewById(R.id.fecha);
			minombre=(TextView) convertView.findViewById(R.id.minombre);
			imagen_tarjeta=(ImageView) convertView.findViewById(R.id.imagen_tarjeta);
			relative_anverso = (RelativeLayout) convertView.findViewById(R.id.relative_anverso);
			
			// The number shown is always this mask and never the card's stored number.
			numero.setText("**** **** **** ****");
			nombre.setText(listaTarjetas.get(position).getNombre());
			fecha.setText(listaTarjetas.get(position).getFecha());
			// Every row shows the same holder name, read from preferences under NOMBRE_USUARIO.
			minombre.setText(cp.getString(MisPreferencias.NOMBRE_USUARIO));
			
			// Only the three known colour constants set a background; any other value leaves the
			// background as inflated or as the recycled row had it.
			switch (listaTarjetas.get(position).getColor()) {
			case Enumerados.COLOR_TARJETA_ROJA:
	        	relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_roja);
				break;
				
			case Enumerados.COLOR_TARJETA_VERDE:
	        	relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_verde);
				break;
				
			case Enumerados.COLOR_TARJETA_NARANJA:
	        	relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_naranja);
				break;
			}
			
			return convertView;
		}
	}
}
