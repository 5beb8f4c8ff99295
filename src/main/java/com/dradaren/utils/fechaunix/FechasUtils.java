package com.dradaren.utils.fechaunix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts from unix time in seconds (as the web services send them), in Spanish.
 */
public class FechasUtils {

	private static final Locale ES = new Locale("es", "ES");

	private static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
			"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };

	private static String formatear(String formato, long segundos) {
		// The product is taken in long: seconds times 1000 overflows an int.
		return new SimpleDateFormat(formato, ES).format(new Date(segundos * 1000L));
	}

	/** "25/03/2015 18:30" */
	public static String obtenerFechaConHora(int fecha) {
		return formatear("dd/MM/yyyy HH:mm", fecha);
	}

	/** "miércoles 25 marzo 18:30" */
	public static String obtenerFechaFormatoEntero(int fecha) {
		return formatear("EEEE dd MMMM HH:mm", fecha);
	}

	/** "miércoles 25 marzo", for all-day events. */
	public static String obtenerFechaSinHora(int fecha) {
		return formatear("EEEE dd MMMM", fecha);
	}

	/** "25 marzo 2015" */
	public static String obtenerFechaEvento(int fecha) {
		return formatear("dd MMMM yyyy", fecha);
	}

	/** "25/03/2015" */
	public static String fechaSolo(int fecha) {
		return formatear("dd/MM/yyyy", fecha);
	}

	/** Name of the month, 1 = Enero ... 12 = Diciembre. */
	public static String dameMes(int mes) {
		return MESES[mes - 1];
	}

	/** Today in the given pattern, e.g. "dd-MM-yyyy". */
	public static String getFechaActual(String formato) {
		// Locale.US keeps digits and month names fixed whatever the device locale is.
		return new SimpleDateFormat(formato, Locale.US).format(new Date());
	}
}
