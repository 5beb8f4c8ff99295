/*
 * Part of the server stand-in (see Servidor): the beauty-salon booking API the belleza package
 * calls, admin/apirest/servicios_spa/*. Data: datos.json "belleza" (servicios, trabajadores,
 * reservas); a booking's lines are {servicioid, trabajadorid, dia, mes, year, hora}. A booking the
 * session's user makes is also listed in "Mis reservas" (perfil.reservas) under the same id.
 */
package com.dradaren.servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellezaApi {

	private static final String RUTA = "admin/apirest/servicios_spa/";

	public static void registrar(final Servidor s) {
		s.ruta(RUTA + "getList", p -> Servidor.Respuesta.ok(s.filtrar("belleza.servicios", "tiendaid", p.p("tiendaid"))));
		s.ruta(RUTA + "getDispon", p -> {
			JSONArray data = new JSONArray();
			JSONArray trabajadores = s.filtrar("belleza.trabajadores", "tiendaid", p.p("tiendaid"));
			for (int i = 0; i < trabajadores.length(); i++) {
				JSONObject t = trabajadores.getJSONObject(i);
				if (!contiene(t.getJSONArray("servicios"), p.p("servicioid"))) {
					continue;
				}
				JSONArray horas = new JSONArray();
				JSONArray libres = t.getJSONArray("horas");
				for (int h = 0; h < libres.length(); h++) {
					JSONObject linea = new JSONObject().put("trabajadorid", t.getString("id")).put("dia", p.p("dia"))
							.put("mes", p.p("mes")).put("year", p.p("year")).put("hora", libres.getString(h));
					horas.put(new JSONObject().put("hora", libres.getString(h))
							.put("estado", ocupada(s, linea, null) ? "1" : "0"));
				}
				data.put(new JSONObject().put("trabajadorid", t.getString("id")).put("avatar", t.getString("avatar"))
						.put("nombre", t.getString("nombre")).put("horas", horas));
			}
			return Servidor.Respuesta.ok(data);
		});
		s.ruta(RUTA + "newReserva", p -> guardar(s, p, null));
		s.ruta(RUTA + "updateReserva", p -> {
			JSONObject r = s.buscar("belleza.reservas", "id", p.p("reservaid"));
			if (r == null || !r.getString("tiendaid").equals(p.p("tiendaid"))) {
				return Servidor.Respuesta.ko("La reserva no existe", 404);
			}
			return guardar(s, p, r);
		});
		s.ruta(RUTA + "getReservaDetalleSPA", p -> {
			JSONObject r = s.buscar("belleza.reservas", "id", p.p("reservaid"));
			JSONArray data = new JSONArray();
			if (r != null && r.getString("tiendaid").equals(p.p("tiendaid"))) {
				JSONArray lineas = r.getJSONArray("lineas");
				for (int i = 0; i < lineas.length(); i++) {
					JSONObject l = lineas.getJSONObject(i);
					JSONObject ser = s.buscar("belleza.servicios", "id", l.getString("servicioid"));
					JSONObject tra = s.buscar("belleza.trabajadores", "id", l.getString("trabajadorid"));
					data.put(new JSONObject()
							.put("fecha_hora_inicio", String.format("%02d-%02d-%d %s", l.getInt("dia"), l.getInt("mes"),
									l.getInt("year"), l.getString("hora")))
							.put("nombre_servicio", ser.getString("titulo")).put("servicio_id", ser.getString("id"))
							.put("tiempo", ser.getString("tiempo")).put("precio", ser.getString("precio"))
							.put("nombre_trabajador", tra.getString("nombre")).put("trabajador_id", tra.getString("id")));
				}
			}
			return Servidor.Respuesta.ok(data);
		});
	}

	/** newReserva (r null) or updateReserva: refuses an hour another booking holds. */
	private static Servidor.Respuesta guardar(Servidor s, Servidor.Peticion p, JSONObject r) throws Exception {
		JSONArray lineas = new JSONArray(p.p("jsonservicios", "[]"));
		for (int i = 0; i < lineas.length(); i++) {
			if (ocupada(s, lineas.getJSONObject(i), r)) {
				return Servidor.Respuesta.ko("La hora " + lineas.getJSONObject(i).getString("hora") + " ya está reservada", 409);
			}
		}
		synchronized (s) {
			if (r == null) {
				r = new JSONObject().put("id", PerfilApi.idReserva(s)).put("tiendaid", p.p("tiendaid"));
				s.tabla("belleza.reservas").put(r);
			}
			r.put("lineas", lineas);
			if (lineas.length() > 0) { // "Mis reservas" lists it at its first service's day and hour
				JSONObject l = lineas.getJSONObject(0);
				PerfilApi.anotarReserva(s, p, r.getString("id"), p.p("tiendaid"), l.getString("dia"), l.getString("mes"),
						l.getString("year"), l.getString("hora"), "-1");
			}
		}
		return Servidor.Respuesta.ok(new JSONArray().put(new JSONObject().put("id", r.getString("id"))));
	}

	/** Whether another booking than "excepto" holds this worker at that day and hour. */
	private static boolean ocupada(Servidor s, JSONObject linea, JSONObject excepto) throws JSONException {
		JSONArray reservas = s.tabla("belleza.reservas");
		for (int i = 0; i < reservas.length(); i++) {
			JSONObject r = reservas.getJSONObject(i);
			if (excepto != null && r.getString("id").equals(excepto.getString("id"))) {
				continue;
			}
			JSONArray lineas = r.getJSONArray("lineas");
			for (int j = 0; j < lineas.length(); j++) {
				JSONObject l = lineas.getJSONObject(j);
				if (l.getString("trabajadorid").equals(linea.getString("trabajadorid"))
						&& l.getInt("dia") == linea.getInt("dia") && l.getInt("mes") == linea.getInt("mes")
						&& l.getInt("year") == linea.getInt("year") && l.getString("hora").equals(linea.getString("hora"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean contiene(JSONArray a, String valor) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(valor)) {
				return true;
			}
		}
		return false;
	}
}
