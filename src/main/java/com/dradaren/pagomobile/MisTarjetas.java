/*
 * Manages the current user's saved cards: lists them from the local SQLite table tarjeta, opens
 * CrearTarjeta to add or edit a card, and deletes a card after confirmation. Each method opens and
 * closes its own connection on the shared db field, so leerTarjetas can be called at any time to
 * refresh the list. A tap on a list item, or on a card's front, stores that card in idSeleccionado
 * and tarjetaSeleccionada and then opens a context menu whose actions read those fields. While no
 * wallet PIN is stored in preferences, a welcome dialog that cannot be cancelled is shown.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class MisTarjetas extends FragmentActivity {
	/**
	 * Used for both create and edit requests, so any successful return from CrearTarjeta reloads
	 * the list.
	 */
	private final static int	CREAR_TARJETAS	= 1;
	CPreferencias				cp;
	SQLiteDatabase				db;
	Button						creartarjeta;
	ListView					listaTarjeta;
	/**
	 * Set by the tap handlers just before the context menu opens; the edit and delete actions read
	 * these, so they refer to the last tapped card.
	 */
	int							idSeleccionado;
	ObjetoTarjeta				tarjetaSeleccionada;
	/**
	 * Initialized when the activity object is constructed; used only to show the welcome dialog.
	 */
	FragmentManager				fm				= getSupportFragmentManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_mistarjetas);

		/*
		 * Preferencias
		 */
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		// Checked before the list is built; the dialog stays over the screen because it is made
		// non-cancelable.
		if (cp.getString(MisPreferencias.PIN_WALLET) == null) {
			crearDialogBienvenida();
		}

		/*
		 * Creamos tabla en caso de que no existiera
		 */
		crearTablaBD();

		/*
		 * Declaramos variables
		 */
		declararVariables();
		/*
		 * leemos Tarjetas
		 */
		leerTarjetas();
		/*
		 * Escuchadores de eventos
		 */
		escuchadores();
	}

	/**
	 * Método para crear la base de datos
	 */
	private void crearTablaBD() {
		// abrir base de datos ya existente o crear una nueva

		db = this.openOrCreateDatabase("FavoritosBD", MODE_PRIVATE, null);
		// Crear tabla
		db.execSQL("CREATE TABLE IF NOT EXISTS tarjeta ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "nombre VARCHAR," + "numero VARCHAR,"
				+ "fecha VARCHAR," + "ccv VARCHAR,"
				+ "tipo VARCHAR," + "color INTEGER,"
				+ "idusuario VARCHAR);");
		// Only makes sure the table exists; every later access opens its own connection.
		db.close();
	}

	/**
	 * Método que declara las variables
	 */
	private void declararVariables() {
		creartarjeta = (Button) findViewById(R.id.creartarjeta);
		listaTarjeta = (ListView) findViewById(R.id.listaTarjetas);

	}

	/**
	 * Método que contiene los escuchadores de eventos de la interfaz gráfica
	 */
	private void escuchadores() {

		creartarjeta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MisTarjetas.this, CrearTarjeta.class);
				startActivityForResult(intent, CREAR_TARJETAS);

			}
		});

		// The context menu is registered on the list at each tap and then shown for the tapped
		// row.
		listaTarjeta.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				idSeleccionado = tarjetasDescargadas.get(position).getId();
				tarjetaSeleccionada = tarjetasDescargadas.get(position);

				// Registration makes showContextMenu on the list's rows reach onCreateContextMenu
				// below.
				registerForContextMenu(listaTarjeta);
				view.showContextMenu();
			}
		});

	}

	/**
	 * Rows from the last read, in cursor order; the tap handlers index it by list position, so it
	 * must stay in step with the adapter's list.
	 */
	ArrayList<ObjetoTarjeta>	tarjetasDescargadas;

	/**
	 * Método para leer y mostrar en la listView las tarjetas almacenadas
	 */
	public void leerTarjetas() {
		tarjetasDescargadas = new ArrayList<ObjetoTarjeta>();

		// Opens a fresh connection because crearTablaBD closed its own; it is closed again after
		// reading.
		db = this.openOrCreateDatabase("FavoritosBD", MODE_PRIVATE, null);

		String query = "SELECT * FROM tarjeta WHERE idusuario= ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(cp.getString(MisPreferencias.ID_USUARIO)) });

		// With no rows, the list just gets an empty adapter; no prompt appears here, and the
		// create button covers that case.
		if (c != null && c.moveToFirst()) {
			do {
				c.getInt(0);

				ObjetoTarjeta objeto = new ObjetoTarjeta();
				// Column indexes follow the CREATE TABLE order; idusuario is not read.
				objeto.setId(c.getInt(0));
				objeto.setNombre(c.getString(1));
				objeto.setNumero(c.getString(2));
				objeto.setFecha(c.getString(3));
				objeto.setCcv(c.getString(4));
				objeto.setTipo(c.getString(5));
				objeto.setColor(c.getInt(6));

				tarjetasDescargadas.add(objeto);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		TarjetasAdapter tarjetaAdapter = new TarjetasAdapter(tarjetasDescargadas, this);

		listaTarjeta.setAdapter(tarjetaAdapter);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Covers both new and edited cards, since both requests use CREAR_TARJETAS; a cancelled
		// return leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == CREAR_TARJETAS) {

				leerTarjetas();
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Every card gets the same menu; its items CtxLblOpc1 and CtxLblOpc2 are handled in
		// onContextItemSelected.
		inflater.inflate(R.menu.mis_tarjetas, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int valor = item.getItemId();
		// Option 1 edits and option 2 deletes the card stored by the last tap; any other item
		// falls back to the default handling.
		if (valor == R.id.CtxLblOpc1) {
			editarTarjeta(tarjetaSeleccionada);
		} else if (valor == R.id.CtxLblOpc2) {

			eliminarTarjeta();

		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	private void eliminarTarjeta() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.eliminar_tarjeta));
		alert.setMessage(getString(R.string.desea_eliminar));
		alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				db = openOrCreateDatabase("FavoritosBD", MODE_PRIVATE, null);
				// idSeleccionado is an int, so the statement only ever holds a number; e.g. id 7
				// gives "DELETE FROM tarjeta WHERE _id= 7".
				String sql = "DELETE FROM tarjeta WHERE _id"
						+ "= " + idSeleccionado;
				db.execSQL(sql);
				db.close();
				// Reloads after the delete so that the list and tarjetasDescargadas drop the
				// removed row.
				leerTarjetas();
			}
		});
		// "No" only closes the dialog.
		alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		alert.show();

	}

	private void editarTarjeta(ObjetoTarjeta tarjeta) {
		// Sends the card as the extra "tarjeta"; onActivityResult then reloads so the saved
		// changes show up.
		Intent intent = new Intent(MisTarjetas.this, CrearTarjeta.class);
		intent.putExtra("tarjeta", tarjeta);
		startActivityForResult(intent, CREAR_TARJETAS);
	}

	@SuppressLint("NewApi")
	public void crearDialogBienvenida() {
		// Shown through the activity's support fragment manager with an empty tag.
		DialogBienvenida fragment = new DialogBienvenida();
		fragment.show(fm, "");
		fragment.setCancelable(false);

	}

	@Override
	public void onBackPressed() {
		// Back closes this activity directly.
		finish();
	}

	/**
	 * Binds each card to a pgmobile_fila_tarjeta row; tapping a card's front opens the edit/delete
	 * menu for that card.
	 */
	public class TarjetasAdapter extends BaseAdapter {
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
			RelativeLayout relative_anverso = (RelativeLayout) convertView.findViewById(R.id.relative_anverso);

			// cambiamos el tipo de letra a halter
			TipoLetra letra = new TipoLetra();
			nombre.setTypeface(letra.halter(MisTarjetas.this));
			numero.setTypeface(letra.halter(MisTarjetas.this));
			fecha.setTypeface(letra.halter(MisTarjetas.this));
			minombre.setTypeface(letra.halter(MisTarjetas.this));

			// creeamos objecto vali para validar tarjetas
			CValidacionTarjeta vali = new CValidacionTarjeta();

			// Cambiamos imagen de la tarjeta al cargar dependiendo de si es visa, mastercard...
			if (tarjetasDescargadas.get(position).getNumero().length() > 0) {

				long aux = Long.parseLong(tarjetasDescargadas.get(position).getNumero());
				String i = tarjetasDescargadas.get(position).getNumero();
				// For example, "5500000000000004" is shown as "**** **** **** 0004".
				numero.setText("**** **** **** " + i.substring(i.length() - 4, i.length()));
				// Codes 3 to 6 select a brand drawable; any other code gets the generic card
				// image.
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
					// Follows the same path as the item-click handler: stores the card, then opens
					// the context menu from the tapped view.
					idSeleccionado = tarjetasDescargadas.get(position).getId();
					tarjetaSeleccionada = tarjetasDescargadas.get(position);

					registerForContextMenu(listaTarjeta);
					v.showContextMenu();

				}
			});

			nombre.setText(listaTarjetas.get(position).getNombre());
			fecha.setText(listaTarjetas.get(position).getFecha());
			// Every row shows the user name from preferences as the cardholder.
			minombre.setText(cp.getString(MisPreferencias.NOMBRE_USUARIO));

			return convertView;

		}
	}
}
