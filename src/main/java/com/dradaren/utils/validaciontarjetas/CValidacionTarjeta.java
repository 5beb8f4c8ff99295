package com.dradaren.utils.validaciontarjetas;

/**
 * Card number checks: the leading digits (3 AMEX, 4 VISA, 5 MasterCard, 6 Discover) and the
 * Luhn (mod 10) check digit.
 */
public class CValidacionTarjeta {

	/** The first numDigitos digits of the card number (the whole number when it is shorter). */
	public int tipoTarjeta(long numero, int numDigitos) {
		String texto = String.valueOf(numero);
		return Integer.parseInt(texto.substring(0, Math.min(numDigitos, texto.length())));
	}

	/** Luhn check: every second digit from the right is doubled (minus 9 above 9); the sum must end in 0. */
	public boolean validarTarjetaCreditoMod10Check(String numero) {
		int suma = 0;
		boolean doblar = false;
		for (int i = numero.length() - 1; i >= 0; i--) {
			char c = numero.charAt(i);
			if (c < '0' || c > '9')
				return false;
			int d = c - '0';
			if (doblar) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			suma += d;
			doblar = !doblar;
		}
		return suma % 10 == 0;
	}
}
