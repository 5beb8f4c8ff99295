package com.dradaren.utils.customViews;

import java.util.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.utils.R;
import com.dradaren.utils.calendar.CalendarAdapter;
import com.dradaren.utils.fechaunix.FechasUtils;

/**
 * A month calendar with buttons for the month before and after. The items of gridview are
 * the days as "dd-MM-yyyy" texts.
 */
public class CustomCalendar extends LinearLayout {

	public GridView gridview;

	private final Calendar mes = Calendar.getInstance();
	private CalendarAdapter adapter;
	private TextView tituloMes;

	public CustomCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	public CustomCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public CustomCalendar(Context context) {
		super(context);
		iniciar();
	}

	private void iniciar() {
		LayoutInflater.from(getContext()).inflate(R.layout.utils_calendario, this, true);
		tituloMes = (TextView) findViewById(R.id.utils_titulo_mes);
		gridview = (GridView) findViewById(R.id.utils_grid_calendario);
		LinearLayout semana = (LinearLayout) findViewById(R.id.utils_dias_semana);
		for (String dia : getResources().getStringArray(R.array.utils_dias_semana)) {
			TextView t = new TextView(getContext());
			t.setText(dia);
			t.setGravity(Gravity.CENTER);
			t.setTextColor(getResources().getColor(R.color.utils_gris));
			semana.addView(t, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		adapter = new CalendarAdapter(getContext(), mes);
		gridview.setAdapter(adapter);
		findViewById(R.id.utils_mes_anterior).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});
		findViewById(R.id.utils_mes_siguiente).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});
		refreshCalendar();
	}

	/** Cell backgrounds (selected day, other days) and text colours (days, selected day). */
	public void configurarCalendar(int celdaSeleccionada, int celda, int colorTexto, int colorSeleccion) {
		adapter.configurar(celdaSeleccionada, celda, colorTexto, colorSeleccion);
	}

	/** Marks a day given as "dd-MM-yyyy". */
	public void marcarDia(String fecha) {
		adapter.marcar(fecha);
	}

	public void setPreviousMonth() {
		mes.add(Calendar.MONTH, -1);
	}

	public void setNextMonth() {
		mes.add(Calendar.MONTH, 1);
	}

	public void refreshCalendar() {
		tituloMes.setText(FechasUtils.dameMes(mes.get(Calendar.MONTH) + 1) + " " + mes.get(Calendar.YEAR));
		adapter.refrescar();
	}
}
