package com.dradaren.utils.fechaunix;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FechasUtilsTest {

	private TimeZone zona;

	@Before
	public void utc() {
		zona = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restaurar() {
		TimeZone.setDefault(zona);
	}

	/** 1427308200 s = 25-03-2015 18:30 UTC; seconds * 1000 would overflow an int. */
	@Test
	public void textosDeFechaDesdeSegundosUnix() {
		int fecha = 1427308200;
		assertEquals("25/03/2015 18:30", FechasUtils.obtenerFechaConHora(fecha));
		assertEquals("miércoles 25 marzo 18:30", FechasUtils.obtenerFechaFormatoEntero(fecha));
		assertEquals("miércoles 25 marzo", FechasUtils.obtenerFechaSinHora(fecha));
		assertEquals("25 marzo 2015", FechasUtils.obtenerFechaEvento(fecha));
		assertEquals("25/03/2015", FechasUtils.fechaSolo(fecha));
		assertEquals("Marzo", FechasUtils.dameMes(Integer.parseInt("03")));
	}
}
