/*
 * Shows the current user's saved cards from the local SQLite table tarjeta and lets the user pick
 * one to pay with. onCreate calls crearTablaBD, which opens the database and leaves the connection
 * open. leerTarjetas then reads the rows for the user id held in preferences, closes the cursor
 * and the database, and binds the rows to the list through TarjetasAdapter. When the user has no
 * cards, a dialog offers to start CrearTarjeta, and a successful return reopens the database and
 * reloads the list. Tapping a card's front returns that card to the caller with RESULT_OK and
 * closes this screen.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.validaciontarjetas.CValidacionTarjeta;

import java.util.ArrayList;

public class ListadoTarjetasPagar extends Activity {
	/**
	 * Request code that onActivityResult matches to recognise a result coming back from
	 * CrearTarjeta.
	 */
	private final static int	CREAR_TARJETAS	= 1;
	/**
	 * Access to cp.getString requires this to be set in onCreate before leerTarjetas or any
	 * getView call.
	 */
	CPreferencias				cp;
	/**
	 * Shared connection: crearTablaBD opens it and leerTarjetas closes it, so every read must be
	 * preceded by a crearTablaBD call.
	 */
	SQLiteDatabase				db;
	ListView					listaTarjeta;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_listado_tarjetas_pagar);

		/*
		 * Preferencias
		 */
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		/*
		 * declaramos Variables
		 */
		listaTarjeta = (ListView) findViewById(R.id.listaTarjetas);

		/*
		 * Creamos tabla en caso de que no existiera
		 */
		crearTablaBD();

		/*
		 * Leemos tarjetas
		 */
		leerTarjetas();

	}

	/**
	 * Método para crear la base de datos
	 */
	private void crearTablaBD() {

		// The connection stays open here because leerTarjetas does not open one itself and queries
		// this one next.
		db = this.openOrCreateDatabase("FavoritosBD", MODE_PRIVATE, null);
		// Crear tabla
		db.execSQL("CREATE TABLE IF NOT EXISTS tarjeta ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "nombre VARCHAR," + "numero VARCHAR,"
				+ "fecha VARCHAR," + "ccv VARCHAR,"
				+ "tipo VARCHAR," + "color INTEGER,"
				+ "idusuario VARCHAR);");
	}


	/**
	 * Rows from the last read, in cursor order; the adapter's getView indexes into it by list
	 * position.
	 */
	ArrayList<ObjetoTarjeta>	tarjetasDescargadas;

	/**
	 * Método para leer y mostrar en la listView las tarjetas almacenadas
	 */
	public void leerTarjetas() {
		tarjetasDescargadas = new ArrayList<ObjetoTarjeta>();

		String query = "SELECT * FROM tarjeta WHERE idusuario= ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(cp.getString(MisPreferencias.ID_USUARIO)) });

		// moveToFirst returns false when this user has no rows; the dialog is then shown, but the
		// empty adapter is still set below.
		if (c != null && c.moveToFirst()) {
			do {
				c.getInt(0);

				ObjetoTarjeta objeto = new ObjetoTarjeta();
				// Columns are read by index in CREATE TABLE order: _id, nombre, numero, fecha,
				// ccv, tipo, color; idusuario is not read.
				objeto.setId(c.getInt(0));
				objeto.setNombre(c.getString(1));
				objeto.setNumero(c.getString(2));
				objeto.setFecha(c.getString(3));
				objeto.setCcv(c.getString(4));
				objeto.setTipo(c.getString(5));
				objeto.setColor(c.getInt(6));

				tarjetasDescargadas.add(objeto);

			} while (c.moveToNext());
		} else {
			crearDialog();
		}
		if (c != null) {
			c.close();
		}
		// Once closed, the next read needs crearTablaBD first, which is why onActivityResult calls
		// it.
		db.close();

		TarjetasAdapter tarjetaAdapter = new TarjetasAdapter(tarjetasDescargadas, this);

		listaTarjeta.setAdapter(tarjetaAdapter);

	}

	/**
	 * Offers to create a first card; only the OK button is set, so dismissing the dialog leaves
	 * the empty list in place.
	 */
	private void crearDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("No tiene tarjetas almacenadas");
		alert.setMessage("\u00bfDesea crear una tarjeta?");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(ListadoTarjetasPagar.this, CrearTarjeta.class);
				startActivityForResult(intent, CREAR_TARJETAS);
			}
		});
		alert.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CREAR_TARJETAS) {
				// Reopens the connection that the previous leerTarjetas closed, then reads again;
				// a cancelled creation leaves the list as it was.
				crearTablaBD();
				leerTarjetas();
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Binds each card to a pgmobile_fila_tarjeta row; the position doubles as the item id.
	 */
	public class TarjetasAdapter extends BaseAdapter {
		/**
		 * Overwritten on every getView call, so it only refers to the front view of the most
		 * recently bound row.
		 */
		private RelativeLayout			relative_anverso;
		private ArrayList<ObjetoTarjeta>	listaTarjetas;
		private Context					context;

		public TarjetasAdapter(ArrayList<ObjetoTarjeta> listaTarjetas, Context context) {
			this.listaTarjetas = listaTarjetas;
			this.context = context;
		}

		@Override
		public int getCount() {
			return listaTarjetas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listaTarjetas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when one is supplied, so every view below must be set again
			// for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pgmobile_fila_tarjeta, parent, false);
			}

			TextView nombre = (TextView) convertView.findViewById(R.id.nombre);
			TextView numero = (TextView) convertView.findViewById(R.id.numero);
			TextView fecha = (TextView) convertView.findViewById(R.id.fecha);
			TextView minombre = (TextView) convertView.findViewById(R.id.minombre);
			ImageView imagen_tarjeta = (ImageView) convertView.findViewById(R.id.imagen_tarjeta);
			relative_anverso = (RelativeLayout) convertView.findViewById(R.id.relative_anverso);

			// cambiamos el tipo de letra a halter
			TipoLetra letra = new TipoLetra();
			nombre.setTypeface(letra.halter(ListadoTarjetasPagar.this));
			numero.setTypeface(letra.halter(ListadoTarjetasPagar.this));
			fecha.setTypeface(letra.halter(ListadoTarjetasPagar.this));
			minombre.setTypeface(letra.halter(ListadoTarjetasPagar.this));

			// creeamos objecto vali para validar tarjetas
			CValidacionTarjeta vali = new CValidacionTarjeta();

			// Cambiamos imagen de la tarjeta al cargar dependiendo de si es visa, mastercard...
			if (tarjetasDescargadas.get(position).getNumero().length() > 0) {

				long aux = Long.parseLong(tarjetasDescargadas.get(position).getNumero());
				// Codes 3 to 6 select the matching brand drawable; any other code gets the generic
				// card image.
				switch (vali.tipoTarjeta(aux, 1)) {
					case 3:
						imagen_tarjeta.setBackgroundResource(R.drawable.americanexprss);
						break;
					case 4:
						imagen_tarjeta.setBackgroundResource(R.drawable.visacard);
						break;
					case 5:
						imagen_tarjeta.setBackgroundResource(R.drawable.mastercard);
						break;
					case 6:
						imagen_tarjeta.setBackgroundResource(R.drawable.discover);
						break;
					default:
						imagen_tarjeta.setBackgroundResource(R.drawable.tarjeta);

				}
			}

			relative_anverso.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					// Hands the chosen ObjetoTarjeta back to the calling activity as the extra
					// "tarjeta", then closes this screen.
					data.putExtra("tarjeta", listaTarjetas.get(position));
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			});

			nombre.setText(listaTarjetas.get(position).getNombre());

			String i = tarjetasDescargadas.get(position).getNumero();
			// Shows only the last four characters, e.g. "4111111111111111" becomes "**** **** ****
			// 1111"; this runs outside the length check, so substring needs at least four
			// characters.
			numero.setText("**** **** **** " + i.substring(i.length() - 4, i.length()));

			fecha.setText(listaTarjetas.get(position).getFecha());
			// The cardholder line comes from the user name in preferences, not from the card row.
			minombre.setText(cp.getString(MisPreferencias.NOMBRE_USUARIO));

			return convertView;

		}
	}
}
