/*
 * Shows a fixed list of five municipal procedure titles and a QR scan button. Tapping a list entry
 * only shows a "proximamente" message. The scan button opens ZBarScannerActivity when the device
 * reports a camera. A successful scan opens PagoTramite, while a cancelled scan that returns error
 * info shows it as a toast.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.pagomobile.objetos.ObjetoMobile;

import java.util.ArrayList;

public class TramiteMunicipal extends Activity {

	ListView listado;
	TextView qr;
	ArrayList<ObjetoMobile> objetos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pgmobile_tramites_municipales);

		declarar_variables();
		escuchadores();

		// The list must exist before crear_objetos appends to it, and the adapter reads this same
		// list.
		objetos = new ArrayList<ObjetoMobile>();


		crear_objetos("Paz y salvo");
		crear_objetos("Apertura de Negocio");

		crear_objetos("Placa");
		crear_objetos("Anuncios y Aviso Comercias");
		crear_objetos("Actividad Temporal");



		ListadoAdapter adapter = new ListadoAdapter(objetos, this);
		listado.setAdapter(adapter);

		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {

				Utils	utils=new Utils();
				utils.mostrarMensaje(TramiteMunicipal.this , "proximamente");
			}
		});

	}

	private void escuchadores() {

		qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks the camera feature first so the scanner is never started on a device
				// without one.
				if(isCameraAvailable()){
					Intent intent = new Intent(TramiteMunicipal.this, ZBarScannerActivity.class);
					// 64: modo de escaneo de codigos QR
					intent.putExtra("SCAN_MODES", new int[] { 64 });
					// Request code 0; onActivityResult does not check the code, so every result is
					// treated as a scan result.
					startActivityForResult(intent, 0);
				} else {
					Toast.makeText(TramiteMunicipal.this, "Error al escanear", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void declarar_variables() {
		listado=(ListView)findViewById(R.id.lista);
		qr=(TextView)findViewById(R.id.qr);
	}

	private void crear_objetos(String titulo) {
		ObjetoMobile obj=new ObjetoMobile();
		obj.setTitulo(titulo);

		objetos.add(obj);

	}

	/**
	 * Adapter that shows each item's title using the pgmobile_fila_tramite row layout.
	 */
	public class ListadoAdapter extends BaseAdapter

	{

		private ArrayList<ObjetoMobile> listaObjetos;
		private Context context;

		public ListadoAdapter(ArrayList<ObjetoMobile> listaObjetos,
							  Context context) {
			super();
			this.listaObjetos = listaObjetos;
			this.context = context;
		}

		public ArrayList<ObjetoMobile> getListaSitios() {
			return listaObjetos;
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

		@Override
		public int getCount() {
			return listaObjetos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listaObjetos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Elementos elementoFila;

			// Inflates a row only when none is recycled and caches its TextView in the view tag,
			// so reused rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator
						.inflate(R.layout.pgmobile_fila_tramite, null);

				elementoFila = new Elementos();

				elementoFila.titulo = (TextView) convertView
						.findViewById(R.id.titulo);

				convertView.setTag(elementoFila);

			} else {
				elementoFila = (Elementos) convertView.getTag();
			}

			ObjetoMobile obj = listaObjetos.get(position);




			// A null title leaves whatever text a recycled row already showed.
			if (obj.getTitulo() != null)
				elementoFila.titulo.setText(obj.getTitulo());



			return convertView;
		}

		private class Elementos {
			TextView titulo;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The scanned content is never read; any successful scan opens PagoTramite. A cancel
		// carries error text only when the scanner supplied "ERROR_INFO".
		if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {

			// Scan result
			if (resultCode == RESULT_OK) {

				Intent intent2=new Intent(TramiteMunicipal.this, PagoTramite.class);
				startActivity(intent2);


			}  else if (resultCode == RESULT_CANCELED && data != null) {
				String error = data.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
