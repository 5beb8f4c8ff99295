package com.dradaren.sitiosmallshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SitiosTest extends Anfitrion {

	@Test
	public void fichaDelSitio() throws Exception {
		Intent i = abrir("5", 0);
		assertEquals(FichaSitioSmallshi.class.getName(), i.getComponent().getClassName());
		FichaSitioSmallshi ficha = crear(FichaSitioSmallshi.class, i);
		assertEquals("Restaurante El Fogón", ((TextView) ficha.findViewById(R.id.titulo)).getText().toString());
	}
}
