/*
 * Runs a screen for entering or editing a payment card's holder name, number, expiry and security
 * code, and saves it to the tarjeta table of the local SQLite database "FavoritosBD". Text
 * watchers on the number, name and security code fields call comprobarTarjeta and comprobarFinal,
 * which show or hide the confirm panel; the date field opens a month/year picker. Confirming takes
 * two taps, tracked by deVuelta: the first flips the card view to its back, and the second runs
 * UPDATE or INSERT depending on update, returns RESULT_OK and finishes. A colour picked in
 * ColorTarjeta comes back through onActivityResult and repaints the card's front and back.
 */
package com.dradaren.pagomobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.validaciontarjetas.CValidacionTarjeta;

import java.lang.reflect.Field;
import java.util.Calendar;

public class CrearTarjeta extends Activity
{
	/**
	 * Starting values for the date picker. declararVariables replaces year and month with the
	 * current date, mDay stays 30, and onDateSet replaces all three.
	 */
	private int		mYear					= 2014;
	private int		mMonth					= 2;
	private int		mDay					= 30;
	EditText		numero;
	EditText		nombre;
	EditText		fecha;
	EditText		calle;
	EditText		ciudad;
	EditText		provincia;
	EditText		codigo_postal;
	EditText		ccv;
	RelativeLayout	relative_tarjeta;
	RelativeLayout	relative_reverso;
	RelativeLayout	relative_anverso;
	RelativeLayout	relative_confirmar;
	ImageView		imagen_tarjeta;
	TextView		minombre;
	TextView		minombre_dos;
	Button			diseno;
	/**
	 * False until the first confirm tap flips the card; it decides whether the next tap flips the
	 * card or saves it.
	 */
	boolean			deVuelta							= false;
	/**
	 * Set when the launching intent carries extras; it selects UPDATE over INSERT and lets
	 * girarTarjeta show the confirm panel again.
	 */
	boolean			update								= false;

	static final int	DATE_DIALOG_ID	= 1;					/* Variable del DateDialog */

	CPreferencias	cp;

	/**
	 * Request code passed to ColorTarjeta and checked in onActivityResult.
	 */
	public int						COLOR_TARJETAS		= 1;
	/**
	 * Colour code written to the color column; it comes from the edited card or from the colour
	 * picker result.
	 */
	int								color				= 1;
	/**
	 * Brand label set by the number watcher from the validator's type code; only the INSERT stores
	 * it.
	 */
	String							tipoTarjeta;

	ObjetoTarjeta					tarjeta;
	int								idSeleccionado;
	SQLiteDatabase					db;

	/**
	 * Copies the picked date into the fields, then updateDate rewrites the date text.
	 */
	DatePickerDialog.OnDateSetListener	mDateSetListner		= new DatePickerDialog.OnDateSetListener()
														{
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}

														};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Views are bound before obtenerBundle fills them. Watchers are attached only afterwards,
		// so the prefill doesn't run them, and cp is created before any save can read the user id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmobile_creartarjeta);
		declararVariables();
		obtenerBundle();
		escuchadores();

		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		minombre.setText(cp.getString(MisPreferencias.NOMBRE_USUARIO));
		minombre_dos.setText(cp.getString(MisPreferencias.NOMBRE_USUARIO));

	}

	/**
	 * Any extras at all switch the screen to edit mode; the card is read from the Serializable
	 * "tarjeta" key.
	 */
	private void obtenerBundle()
	{
		if (getIntent().getExtras() != null)
		{
			tarjeta = (ObjetoTarjeta) getIntent().getExtras().getSerializable("tarjeta");
			update = true;
			// In edit mode the fields start filled, so confirm is offered at once.
			relative_confirmar.setVisibility(View.VISIBLE);
			rellenarTarjeta();

		}

	}

	private void rellenarTarjeta()
	{
		if (tarjeta != null)
		{
			nombre.setText(tarjeta.getNombre());

			// Splits the stored digits into 4-4-4-rest groups joined by spaces, e.g.
			// "4111111111111111" becomes "4111 1111 1111 1111". It needs at least 12 characters,
			// or substring throws.
			String aux = tarjeta.getNumero().substring(0, 4);
			String entero = aux + " ";
			aux = tarjeta.getNumero().substring(4, 8);
			entero += aux + " ";
			aux = tarjeta.getNumero().substring(8, 12);
			entero += aux + " ";
			aux = tarjeta.getNumero().substring(12, tarjeta.getNumero().length());
			entero += aux;
			numero.setText(entero);
			ccv.setText(tarjeta.getCcv());
			fecha.setText(tarjeta.getFecha());
			idSeleccionado = tarjeta.getId();
			// Kept so an edit with no new colour writes the same code back. A code not matched
			// below leaves the layout's default backgrounds.
			color = tarjeta.getColor();
			switch (tarjeta.getColor())
			{
				case Enumerados.COLOR_TARJETA_ROJA:
					relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_roja);
					relative_reverso.setBackgroundResource(R.drawable.tarjeta_trasera_roja);
					break;

				case Enumerados.COLOR_TARJETA_VERDE:
					relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_verde);
					relative_reverso.setBackgroundResource(R.drawable.tarjeta_trasera_verde);
					break;

				case Enumerados.COLOR_TARJETA_NARANJA:
					relative_reverso.setBackgroundResource(R.drawable.tarjeta_trasera_naranja);
					relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_naranja);
					break;
			}
		}
	}

	private void escuchadores()
	{

		fecha.setOnClickListener(new View.OnClickListener()
		{
			/* Click boton fecha, muestra un dialogo para seleccionar fecha */
			@SuppressWarnings("deprecation")
			public void onClick(View v)
			{
				// The field can't take focus, so this tap is the only way to set the expiry.
				showDialog(DATE_DIALOG_ID);
			}
		});

		diseno.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CrearTarjeta.this, ColorTarjeta.class);
				startActivityForResult(intent, COLOR_TARJETAS);
			}

		});

		ccv.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				comprobarFinal();
			}
		});

		nombre.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				comprobarTarjeta();
			}
		});

		// The first tap only flips the card to show the security code; the second saves and
		// closes.
		relative_confirmar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!deVuelta)
				{
					// Hidden during the flip. girarTarjeta shows it again in edit mode; otherwise
					// the ccv watcher shows it once three characters are entered.
					relative_confirmar.setVisibility(View.GONE);
					deVuelta = true;
					girarTarjeta();
				}
				else
				{

					relative_confirmar.setVisibility(View.GONE);
					if (update)
					{
						editarTarjetaBD();
					}
					else
					{
						guardarTarjetaBD();
					}

					// The result intent carries no data; the caller only learns that a card was
					// saved.
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		numero.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				if (numero.getText().toString().length() > 0)
				{
					// Strips spaces and parses the digits as a long, so the field must hold only
					// digits and spaces. The validator's type code then picks the logo and
					// tipoTarjeta, with any unmatched code falling back to the generic card.
					String sin_espacios = numero.getText().toString().replaceAll(" ", "");
					CValidacionTarjeta vali = new CValidacionTarjeta();
					comprobarTarjeta();

					long aux = Long.parseLong(sin_espacios);
					switch (vali.tipoTarjeta(aux, 1))
					{

						case 3:
							imagen_tarjeta.setBackgroundResource(R.drawable.americanexprss);
							tipoTarjeta = "AMEX";
							break;
						case 4:
							imagen_tarjeta.setBackgroundResource(R.drawable.visacard);
							tipoTarjeta = "VISA";
							break;
						case 5:
							imagen_tarjeta.setBackgroundResource(R.drawable.mastercard);
							tipoTarjeta = "MC";
							break;
						case 6:
							imagen_tarjeta.setBackgroundResource(R.drawable.discover);
							tipoTarjeta = "OTRA";
							break;
						default:
							imagen_tarjeta.setBackgroundResource(R.drawable.tarjeta);
							tipoTarjeta = "OTRA";
							break;

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keeps a space after every four digits. If the length is a multiple of 5 and ends
				// in a space, the user deleted back to a group edge, e.g. "4111 " becomes "4111",
				// so the space is dropped.
				if (s.length() > 0 && (s.length() % 5) == 0)
				{
					final char c = s.charAt(s.length() - 1);
					if (' ' == c)
					{
						s.delete(s.length() - 1, s.length());
					}
				}
				
				// If the fifth char of a group is a digit, a space goes in before it, e.g. "41111"
				// becomes "4111 1". With at most 3 parts the spaces stop at three, so 16 digits
				// give 19 chars. The insert runs this watcher again, but the new length is not a
				// multiple of 5, so it stops.
				if (s.length() > 0 && (s.length() % 5) == 0)
				{
					final char c = s.charAt(s.length() - 1);
					if (Character.isDigit(c)
							&& TextUtils.split(s.toString(), String.valueOf(' ')).length <= 3)
					{
						s.insert(s.length() - 1, String.valueOf(' '));
						comprobarTarjeta();
					}
				}
			}
		});

	}

	protected void editarTarjetaBD()
	{
		// Overwrites the existing row's name, number (spaces removed), date, code, colour and user
		// id; tipo is left as stored. The database is opened and closed on each call.
		db = openOrCreateDatabase("FavoritosBD", Context.MODE_PRIVATE, null);
		String aux = numero.getText().toString().replaceAll(" ", "");
		String sql = "UPDATE tarjeta " + "SET nombre=?," + " numero=?," + " fecha=?,"
				+ " ccv=?," + " color=?," + " idusuario=?"
				+ " WHERE _id=" + tarjeta.getId();

		db.execSQL(sql, new Object[] { nombre.getText().toString(), aux,
				fecha.getText().toString(), ccv.getText().toString(), String.valueOf(color),
				String.valueOf(cp.getString(MisPreferencias.ID_USUARIO)) });
		db.close();

	}

	/**
	 * Confirm is shown only when the code is exactly 3 characters: "12" and "1234" hide it, "123"
	 * shows it.
	 */
	protected void comprobarFinal()
	{
		if (ccv.getText().toString().equalsIgnoreCase(""))
		{
			relative_confirmar.setVisibility(View.GONE);
		}
		else
		{
			if (ccv.getText().toString().length() == 3)
			{
				relative_confirmar.setVisibility(View.VISIBLE);
			}
			else
			{
				relative_confirmar.setVisibility(View.GONE);
			}

		}
	}

	private void declararVariables()
	{
		numero = (EditText) findViewById(R.id.numero);
		nombre = (EditText) findViewById(R.id.nombre);
		fecha = (EditText) findViewById(R.id.fecha);
		calle = (EditText) findViewById(R.id.calle);
		ciudad = (EditText) findViewById(R.id.ciudad);
		provincia = (EditText) findViewById(R.id.provincia);
		codigo_postal = (EditText) findViewById(R.id.codigo_postal);
		ccv = (EditText) findViewById(R.id.ccv);

		diseno = (Button) findViewById(R.id.diseno);
		minombre = (TextView) findViewById(R.id.minombre);
		minombre_dos = (TextView) findViewById(R.id.minombre_dos);

		imagen_tarjeta = (ImageView) findViewById(R.id.imagen_tarjeta);
		relative_tarjeta = (RelativeLayout) findViewById(R.id.relative_tarjeta);

		relative_reverso = (RelativeLayout) findViewById(R.id.relative_reverso);
		relative_anverso = (RelativeLayout) findViewById(R.id.relative_anverso);

		relative_confirmar = (RelativeLayout) findViewById(R.id.relativeconfirmar);

		fecha.setFocusable(false);

		// The picker opens on the current year and month.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);

		TipoLetra letra = new TipoLetra();

		numero.setTypeface(letra.halter(getBaseContext()));

		nombre.setTypeface(letra.halter(getBaseContext()));
		ccv.setTypeface(letra.halter(getBaseContext()));
		minombre.setTypeface(letra.halter(getBaseContext()));
		minombre_dos.setTypeface(letra.halter(getBaseContext()));
		fecha.setTypeface(letra.halter(getBaseContext()));

	}

	/* Crea la ventana del DateDialog y muestra los valores actuales */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only DATE_DIALOG_ID builds a dialog; any other id returns null.
		DatePickerDialog dialog = null;

		switch (id)
		{
			case DATE_DIALOG_ID:
				dialog = customDatePicker();
				break;
		}
		return dialog;
	}

	/**
	 * Se llama cuando se cambia la fecha. Muestra la fecha actual el Text Field.
	 */
	protected void updateDate()
	{
		// Calendar months start at 0. For example, mMonth 2 and mYear 2014 give "03/14 " with a
		// trailing space; substring(2) assumes a four-digit year.
		int localMonth = (mMonth + 1);
		String monthString = localMonth < 10 ? "0" + localMonth : Integer.toString(localMonth);
		String localYear = (Integer.toString(mYear).substring(2));
		fecha.setText(new StringBuilder().append(monthString).append("/").append(localYear)
				.append(" "));
		fecha.setTypeface(new TipoLetra().halter(getBaseContext()));
		comprobarTarjeta();
	}

	/**
	 * Shows confirm when date and name are non-empty and the number is exactly 19 chars (16 digits
	 * plus 3 spaces). It never hides the panel.
	 */
	private void comprobarTarjeta()
	{
		if (!fecha.getText().toString().equalsIgnoreCase("")
				&& !nombre.getText().toString().equalsIgnoreCase(""))
		{
			if (!numero.getText().toString().equalsIgnoreCase(""))
			{
				if (numero.length() == 19)
				{
					relative_confirmar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void girarTarjeta()
	{

		// Plays a half-turn on the front; setFillAfter keeps the end frame until the listener
		// swaps front for back.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.pgmobile_to_middle);
		relative_anverso.startAnimation(animation);

		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				relative_reverso.setVisibility(View.VISIBLE);
				relative_anverso.setVisibility(View.GONE);

				relative_anverso.setClickable(false);

				numero.setVisibility(View.GONE);
				nombre.setVisibility(View.GONE);
				fecha.setVisibility(View.GONE);
				// When editing, ccv is already filled, so its watcher won't fire to show confirm;
				// it is shown here instead.
				if (update)
				{
					relative_confirmar.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	public void guardarTarjetaBD()
	{
		// Inserts a new row with the number without spaces, the detected brand, the colour and the
		// user id from preferences.
		db = openOrCreateDatabase("FavoritosBD", Context.MODE_PRIVATE, null);
		String aux = numero.getText().toString().replaceAll(" ", "");

		db.execSQL("INSERT INTO tarjeta (nombre, numero, fecha, ccv, tipo, color, idusuario)  Values (?, ?, ?, ?, ?, ?, ?);",
				new Object[] {
				nombre.getText().toString(),
				aux,
				fecha.getText().toString(),
				ccv.getText().toString(),
				String.valueOf(tipoTarjeta),
				String.valueOf(color),
				String.valueOf(cp.getString(MisPreferencias.ID_USUARIO)) });
		db.close();
	}

	private DatePickerDialog customDatePicker()
	{
		// Finds the dialog's declared field "mDatePicker" by reflection, then the picker's
		// "mDayPicker" or "mDaySpinner", and hides it so only month and year are chosen. Any
		// failure is swallowed and the dialog keeps its day column.
		DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner, mYear, mMonth, mDay);
		try
		{

			Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields)
			{

				if (datePickerDialogField.getName().equals("mDatePicker"))
				{
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					Field datePickerFields[] = datePickerDialogField.getType()
							.getDeclaredFields();
					for (Field datePickerField : datePickerFields)
					{

						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField.getName()))
						{

							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
		return dpd;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only RESULT_OK for the COLOR_TARJETAS request applies: it reads the int extra "color"
		// and repaints both sides the same way rellenarTarjeta does.
		switch (resultCode)
		{
			case CrearTarjeta.RESULT_OK:
				if (requestCode == COLOR_TARJETAS)
				{
					color = intent.getExtras().getInt("color");
					switch (color)
					{
						case Enumerados.COLOR_TARJETA_ROJA:
							relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_roja);
							relative_reverso.setBackgroundResource(R.drawable.tarjeta_trasera_roja);
							break;
						case Enumerados.COLOR_TARJETA_VERDE:
							relative_anverso.setBackgroundResource(R.drawable.tarjeta_fronta_verde);
							relative_reverso.setBackgroundResource(R.drawable.tarjeta_trasera_verde);
							break;
						case Enumerados.COLOR_TARJETA_NARANJA:
							relative_anverso
									.setBackgroundResource(R.drawable.tarjeta_fronta_naranja);
							relative_reverso
									.setBackgroundResource(R.drawable.tarjeta_trasera_naranja);
							break;
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
