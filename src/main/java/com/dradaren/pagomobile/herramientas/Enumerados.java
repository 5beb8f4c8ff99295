package com.dradaren.pagomobile.herramientas;

/**
 * Ids de los distintos metodos que se llaman desde el launchpad
 **
 */
public class Enumerados {


	public static String UrlApiCodeIgniterSmallshi="admin/apirest";

	
	
	/**
	 * The _FINISH ids are the ones launched after a bank payment completes.
	 */
	public final static int LAUNCHPAD_MOBILE_PAGOS=7,LAUNCHPAD_MOBILE_PAGOS_FINISH=8,LAUNCHPAD_TRAMITES=6,LAUNCHPAD_PARKING=11,LAUNCHPAD_TARJETAS=12,LAUNCHPAD_RECARGA_MOVIL=13,LAUNCHPAD_RECIBO_LUZ=14,LAUNCHPAD_RECIBO_LUZ_FINISH=15,LAUNCHPAD_IMPUESTOS=18,LAUNCHPAD_CARRO_COMPRA=19,LAUNCHPAD_TICKET=20;
	
	/**
	 * These are matched against ObjetoTarjeta.getTipoPago() and also sent as tipopago.
	 */
	public final static int PAGO_BANCO_SHIWALLET=1,PAGO_BANCO_RECIBO=2,PAGO_BANCO_TICKET=3,PAGO_BANCO_CARRITO_COMPRA=4;
	
	//Opciones posibles para los colores       
	public static final int COLOR_TARJETA_ROJA=1;   
	public static final int COLOR_TARJETA_VERDE=2;   
	public static final int COLOR_TARJETA_NARANJA=3;   
	
}
