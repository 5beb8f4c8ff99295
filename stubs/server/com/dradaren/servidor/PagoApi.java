/*
 * Part of the server stand-in: pagomobile's endpoints (Shi Wallet orders and receipts, tickets,
 * the bank's payment result) and the card gateway's pages (vpos). The gateway is billing: it never
 * pays by itself; an order counts as paid only after a test's own call to pagar(...).
 */
package com.dradaren.servidor;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagoApi {

	public static void registrar(final Servidor s) {
		s.ruta("admin/apirest/shiwallet/getList", p -> lista(s, "pago.pedidos", p.p("estado", "3")));
		s.ruta("admin/apirest/shiwallet/getListRecibos", p -> lista(s, "pago.recibos", p.p("estado", "3")));
		s.ruta("admin/apirest/shiwallet/getTicket", p -> {
			JSONObject t = ticket(s, p.p("idticket", ""));
			return t == null ? Servidor.Respuesta.ko("No existe el ticket", 1)
					: Servidor.Respuesta.ok(new JSONArray().put(t));
		});
		s.ruta("admin/apirest/banco/getResultado", p -> {
			String id = p.p("identificador"), tipo = p.p("tipopago");
			if (id == null || tipo == null) {
				return Servidor.Respuesta.ko("Faltan identificador o tipopago", 1);
			}
			JSONObject r = new JSONObject().put("result", "1").put("norden", "")
					.put("errorMessage", "El banco no ha confirmado el pago");
			JSONArray pagos = s.filtrar("pago.pagos", "identificador", id);
			for (int i = 0; i < pagos.length(); i++) {
				JSONObject pago = pagos.getJSONObject(i);
				if (tipo.equals(pago.getString("tipopago"))) {
					r.put("result", "0").put("norden", pago.getString("norden")).put("errorMessage", "");
				}
			}
			return Servidor.Respuesta.ok(new JSONArray().put(r));
		});
		// The gateway's card page: shows the order it was posted for and goes on to the answer page.
		s.ruta("vpos/cliente.php", p -> html("<h3>Pasarela de pago</h3><p>Pedido " + p.p("identificador", "?")
				+ " (tipo " + p.p("tipopago", "?") + "), tarjeta " + p.p("cardType", "?") + " ****"
				+ ultimas(p.p("cardNumber", "")) + "</p><form method='post' action='responvpos.php'>"
				+ "<input type='hidden' name='identificador' value='" + p.p("identificador", "") + "'/>"
				+ "<input type='submit' value='Continuar'/></form>"));
		s.ruta("vpos/responvpos.php", p -> html("<p>Operaci&oacute;n terminada.</p>"));
	}

	/** The bank confirms the payment of that order: only tests call this. */
	public static void pagar(Servidor s, String identificador, int tipopago) throws JSONException {
		JSONArray pagos = s.tabla("pago.pagos");
		pagos.put(new JSONObject().put("identificador", identificador).put("tipopago", String.valueOf(tipopago))
				.put("norden", String.format("%06d", 100000 + pagos.length() + 1)));
		JSONObject pedido = tipopago == 1 ? s.buscar("pago.pedidos", "id", identificador)
				: tipopago == 2 ? s.buscar("pago.recibos", "id", identificador)
				: tipopago == 3 ? ticket(s, identificador) : null;
		if (pedido != null) {
			pedido.put("estado", "1");
		}
	}

	/** estado 0 pending, 1 paid, 3 all */
	private static Servidor.Respuesta lista(Servidor s, String tabla, String estado) throws JSONException {
		return Servidor.Respuesta.ok("3".equals(estado) ? s.tabla(tabla) : s.filtrar(tabla, "estado", estado));
	}

	private static JSONObject ticket(Servidor s, String id) throws JSONException {
		JSONObject t = s.buscar("pago.pedidos", "id", id);
		return t != null ? t : s.buscar("pago.recibos", "id", id);
	}

	private static String ultimas(String numero) {
		return numero.length() < 4 ? numero : numero.substring(numero.length() - 4);
	}

	private static Servidor.Respuesta html(String cuerpo) {
		return new Servidor.Respuesta(200, "text/html; charset=UTF-8",
				("<html><body>" + cuerpo + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
