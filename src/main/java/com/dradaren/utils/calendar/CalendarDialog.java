package com.dradaren.utils.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.GridView;

import com.dradaren.utils.customViews.CustomCalendar;

/**
 * A month calendar in a dialog. The grid's adapter is a CalendarAdapter and its items
 * (also in CalendarAdapter.dayString) are the days as "dd-MM-yyyy".
 */
public class CalendarDialog {

	public Dialog ventana;
	public GridView gridview;

	private final Context context;
	private CustomCalendar calendario;

	public CalendarDialog(Context context) {
		this.context = context;
	}

	public void cargar() {
		calendario = new CustomCalendar(context);
		gridview = calendario.gridview;
		ventana = new Dialog(context);
		ventana.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ventana.setContentView(calendario);
	}

	public void mostrar() {
		ventana.show();
	}

	public void setPreviousMonth() {
		calendario.setPreviousMonth();
	}

	public void setNextMonth() {
		calendario.setNextMonth();
	}

	public void refreshCalendar() {
		calendario.refreshCalendar();
	}
}
