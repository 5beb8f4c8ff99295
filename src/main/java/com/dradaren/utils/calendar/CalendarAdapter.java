package com.dradaren.utils.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaren.utils.R;

/**
 * The days of a month view: six weeks from Monday, each item a "dd-MM-yyyy" text.
 * Days of the months before and after are shown faded.
 */
public class CalendarAdapter extends BaseAdapter {

	/** The days now shown, by grid position (the latest adapter's). */
	public static List<String> dayString;

	private final Context context;
	private final Calendar mes;
	private final List<String> dias = new ArrayList<String>();
	private final SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	private String seleccionado;
	private int celda = R.drawable.utils_celda_calendario;
	private int celdaSeleccionada = R.drawable.utils_celda_seleccionada;
	private int colorTexto, colorSeleccion;

	/** mes: any day of the month to show; the adapter follows later changes of it on refrescar(). */
	public CalendarAdapter(Context context, Calendar mes) {
		this.context = context;
		this.mes = mes;
		colorTexto = context.getResources().getColor(R.color.utils_gris);
		colorSeleccion = context.getResources().getColor(R.color.utils_blanco);
		refrescar();
	}

	/** Backgrounds of the selected and the other days, text colours of the days and of the selected one. */
	public void configurar(int celdaSeleccionada, int celda, int colorTexto, int colorSeleccion) {
		this.celdaSeleccionada = celdaSeleccionada;
		this.celda = celda;
		this.colorTexto = colorTexto;
		this.colorSeleccion = colorSeleccion;
		notifyDataSetChanged();
	}

	public void refrescar() {
		dias.clear();
		Calendar dia = (Calendar) mes.clone();
		dia.set(Calendar.DAY_OF_MONTH, 1);
		// Back to the Monday of the first week (Calendar: Sunday = 1 ... Saturday = 7).
		dia.add(Calendar.DAY_OF_MONTH, -((dia.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int i = 0; i < 42; i++) {
			dias.add(formato.format(dia.getTime()));
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
		dayString = dias;
		notifyDataSetChanged();
	}

	/** Marks a day given as "dd-MM-yyyy". */
	public void marcar(String fecha) {
		seleccionado = fecha;
		notifyDataSetChanged();
	}

	/** Marks the day of a cell of this grid. */
	public View setSelected(View celda) {
		marcar((String) celda.getTag());
		return celda;
	}

	@Override
	public int getCount() {
		return dias.size();
	}

	@Override
	public Object getItem(int position) {
		return dias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView texto = (TextView) convertView;
		if (texto == null) {
			texto = new TextView(context);
			texto.setGravity(Gravity.CENTER);
			texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int alto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					context.getResources().getDisplayMetrics());
			texto.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, alto));
		}
		String fecha = dias.get(position);
		boolean marcado = fecha.equals(seleccionado);
		texto.setTag(fecha);
		texto.setText(String.valueOf(Integer.parseInt(fecha.substring(0, 2))));
		texto.setBackgroundResource(marcado ? celdaSeleccionada : celda);
		texto.setTextColor(marcado ? colorSeleccion : colorTexto);
		boolean delMes = Integer.parseInt(fecha.substring(3, 5)) == mes.get(Calendar.MONTH) + 1;
		texto.setAlpha(delMes ? 1f : 0.4f);
		return texto;
	}
}
