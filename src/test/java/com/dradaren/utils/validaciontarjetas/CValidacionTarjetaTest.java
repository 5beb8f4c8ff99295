package com.dradaren.utils.validaciontarjetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CValidacionTarjetaTest {

	private final CValidacionTarjeta vali = new CValidacionTarjeta();

	/** pagomobile picks the card's picture from the first digit and checks the number with Luhn. */
	@Test
	public void marcaYLuhn() {
		assertEquals(3, vali.tipoTarjeta(378282246310005L, 1));
		assertEquals(4, vali.tipoTarjeta(4111111111111111L, 1));
		assertEquals(5, vali.tipoTarjeta(5500000000000004L, 1));
		assertTrue(vali.validarTarjetaCreditoMod10Check("4111111111111111"));
		assertTrue(vali.validarTarjetaCreditoMod10Check("378282246310005"));
		assertFalse(vali.validarTarjetaCreditoMod10Check("4111111111111112"));
		assertFalse(vali.validarTarjetaCreditoMod10Check("4111 1111 1111 1111"));
	}
}
