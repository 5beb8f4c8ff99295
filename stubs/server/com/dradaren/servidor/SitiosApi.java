/*
 * Part of the server stand-in: the sites, shops and restaurants API that sitiosmallshi calls
 * (business/api/*.php and admin/apirest/{business,productos,like,evento}/*), over the "sitios"
 * object of datos.json. CodeIgniter calls that send no user id act for the session's user (the
 * session SmallshiApi's login opens); likes are SmallshiApi's like/update and like/getCount.
 */
package com.dradaren.servidor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class SitiosApi {

	static final String BIZ = "business/api/", CI = "admin/apirest/";

	public static void registrar(final Servidor s) {
		s.ruta(BIZ + "dametiendanew.php", p -> Respuesta.tuplas(new JSONArray().put(sitio(s, p.p("idsitio"), p.p("id", "")))));
		// chat: a message is delivered once to whoever fetches the messages sent to them
		s.ruta(CI + "business/putMensaje", p -> {
			if (p.p("msg", "").isEmpty() || p.p("idpara", "").isEmpty() || p.p("idautor", "").isEmpty()) {
				return Respuesta.ko("Mensaje vacío", 400);
			}
			JSONObject m = new JSONObject().put("idautor", p.p("idautor")).put("idpara", p.p("idpara"))
					.put("mensaje", p.p("msg")).put("fecha", ahora("yyyy-MM-dd HH:mm:ss")).put("entregado", false);
			nueva(s, "sitios.mensajes", m);
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("id", m.get("id"))));
		});
		s.ruta(BIZ + "chat/mismsg.php", p -> {
			JSONArray r = new JSONArray();
			synchronized (s) {
				for (JSONObject m : filas(s.filtrar("sitios.mensajes", "idpara", p.p("idpara")))) {
					if (m.getString("idautor").equals(p.p("idautor")) && !m.getBoolean("entregado")) {
						m.put("entregado", true);
						r.put(new JSONObject(m, new String[] { "idautor", "idpara", "mensaje", "fecha" }));
					}
				}
			}
			return Respuesta.tuplas(r);
		});
		s.ruta(BIZ + "eventos/list_eventos.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject e : filas(s.filtrar("sitios.eventos", "idsitio", p.p("idsitio")))) {
				String[] g = SmallshiApi.gusta(s, "9", e.getString("id"), p.p("userid", ""));
				r.put(new JSONObject(e.toString()).put("ngusta", Integer.parseInt(g[0])).put("ilike", Integer.parseInt(g[1])));
			}
			return Respuesta.tuplas(r);
		});
		// the session user's agenda and favourite sites: each call adds the item, or takes it away
		s.ruta(CI + "evento/putEventoUser", p -> {
			String u = usuario(s, p);
			if (u == null) {
				return SmallshiApi.sinSesion();
			}
			boolean quitado = alternar(s, "sitios.agenda", new JSONObject().put("userid", u).put("eventoid", p.p("eventoid"))
					.put("tipo", p.p("tipo", "")));
			return Respuesta.ok(new JSONArray().put(quitado ? "DELETE OK" : "INSERT OK"));
		});
		s.ruta(CI + "like/getFavorito", p -> {
			String u = usuario(s, p);
			return u == null ? SmallshiApi.sinSesion() : Respuesta.ok(new JSONArray().put(new JSONObject()
					.put("favorito", favorito(s, u, p.p("tipo"), p.p("itemid")) ? 1 : 0)));
		});
		s.ruta(CI + "like/updateFavorito", p -> {
			String u = usuario(s, p);
			if (u == null) {
				return SmallshiApi.sinSesion();
			}
			boolean quitado = alternar(s, "sitios.favoritos", new JSONObject().put("userid", u).put("tipo", p.p("tipo"))
					.put("itemid", p.p("itemid")));
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("favorito", quitado ? 0 : 1)));
		});
		// promotions
		s.ruta(BIZ + "promos/dame_promos2.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject o : filas(s.filtrar("sitios.promociones", "idsitio", p.p("idsitio")))) {
				JSONArray productos = new JSONArray();
				for (JSONObject pr : productosDe(s, o)) {
					productos.put(new JSONObject().put("idpro", pr.getString("id")).put("nombrepro", pr.getString("titulo"))
							.put("imagen", pr.getJSONArray("imagen").getString(0)));
				}
				r.put(new JSONObject(o, new String[] { "id", "descripcion", "cantidad", "tipo", "ccompra", "cregalo", "imagen",
						"ambito", "fin" }).put("idregalo", o.getString("idpregalo")).put("qrcode", o.getString("qrcode"))
						.put("productos", productos));
			}
			return Respuesta.tuplas(r);
		});
		s.ruta(CI + "business/getPromocion", p -> {
			JSONObject o = s.buscar("sitios.promociones", "id", p.p("promocionid"));
			if (o == null) {
				return Respuesta.ko("La promoción no existe", 404);
			}
			JSONObject sitio = s.buscar("sitios.sitios", "id", o.getString("idsitio"));
			String u = usuario(s, p);
			String[] g = SmallshiApi.gusta(s, "3", o.getString("id"), u == null ? "" : u);
			JSONArray productos = new JSONArray();
			for (JSONObject pr : productosDe(s, o)) {
				productos.put(new JSONObject().put("product_id", pr.getInt("id")).put("title", pr.getString("titulo"))
						.put("imagen", pr.getJSONArray("imagen").getString(0)));
			}
			return Respuesta.ok(new JSONArray().put(new JSONObject(o.toString()).put("sitio", sitio.getString("titulo"))
					.put("direccion", sitio.getString("direccion")).put("latitud", sitio.getString("latitud"))
					.put("longitud", sitio.getString("longitud")).put("tipositio", sitio.getInt("tipositio"))
					.put("ngusta", g[0]).put("ilike", Integer.parseInt(g[1]))
					.put("productos", productos)));
		});
		// catalogue and menu
		s.ruta(CI + "productos/getCategorias", p -> Respuesta.ok(categorias(s, p)));
		s.ruta(BIZ + "damecategorias.php", p -> Respuesta.tuplas(categorias(s, p)));
		s.ruta(CI + "productos/getProxCat", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject pr : filas(s.filtrar("sitios.productos", "categoria", p.p("idcate")))) {
				r.put(producto(s, pr).put("imagen", pr.getJSONArray("imagen").getString(0)));
			}
			return Respuesta.ok(r);
		});
		s.ruta(CI + "productos/getProxId", p -> {
			JSONObject pr = s.buscar("sitios.productos", "id", p.p("idpro"));
			if (pr == null) {
				return Respuesta.ko("El producto no existe", 404);
			}
			JSONObject t = s.buscar("sitios.sitios", "id", pr.getString("idtienda"));
			JSONObject c = s.buscar("sitios.categorias", "id", pr.getString("categoria"));
			JSONObject r = producto(s, pr).put("idtienda", t.getString("id")).put("nombretienda", t.getString("titulo"))
					.put("tipositio", String.valueOf(t.getInt("tipositio"))).put("delivery", String.valueOf(t.getInt("delivery")))
					.put("nombrecategoria", c.getString("nombre"));
			// the menu's one-promotion fields: the product's first promotion, or none
			JSONArray promos = r.getJSONArray("promociones");
			JSONObject o = promos.length() > 0 ? promos.getJSONObject(0) : null;
			r.put("tienepromo", o == null ? "0" : "1").put("ccompra", o == null ? "0" : o.getString("ccompra"))
					.put("cregalo", o == null ? "0" : o.getString("cregalo")).put("nomproreg", o == null ? "" : o.getString("nomproreg"))
					.put("promoDesc", o == null ? "" : o.getString("titulo")).put("tipo_promo", o == null ? "-1" : o.getString("tipo_promo"))
					.put("dto", o == null ? "0" : o.getString("descuento"));
			return Respuesta.ok(new JSONArray().put(r));
		});
		// orders
		s.ruta(BIZ + "newpedido.php", p -> Respuesta.texto(pedido(s, p)));
		s.ruta(BIZ + "mispedidos.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject o : filas(s.filtrar("sitios.pedidos", "idu", p.p("id")))) {
				if (p.p("pedidoid") == null || o.getString("id").equals(p.p("pedidoid"))) {
					r.put(tuplaPedido(s, o));
				}
			}
			return Respuesta.tuplas(r);
		});
		// restaurant bookings
		s.ruta(CI + "business/getRangoHorasLibres", p -> {
			JSONObject t = s.buscar("sitios.sitios", "id", p.p("idtienda"));
			if (t == null || !t.has("horas")) {
				return Respuesta.ko("Este sitio no tiene reservas", 404);
			}
			JSONArray data = new JSONArray();
			String labeldia = new SimpleDateFormat("EEEE", new Locale("es")).format(fecha(p.p("dia"), p.p("mes"), p.p("year")));
			for (String tipo : new String[] { "1", "2" }) {
				JSONArray datos = new JSONArray(), horas = t.getJSONObject("horas").getJSONArray(tipo);
				for (int i = 0; i < horas.length(); i++) {
					int libres = t.getInt("aforo") - ocupados(s, p.p("idtienda"), p.p("dia"), p.p("mes"), p.p("year"), horas.getString(i));
					datos.put(new JSONObject().put("hora", horas.getString(i)).put("labeldia", labeldia)
							.put("ocuado", libres < Integer.parseInt(p.p("comensales", "1")) ? 1 : 0));
				}
				data.put(new JSONObject().put("tipos", tipo).put("datos", datos));
			}
			return Respuesta.ok(data.put(new JSONObject().put("jsonpromo", t.opt("promoreserva"))));
		});
		s.ruta(CI + "business/newReserva", p -> {
			JSONObject t = s.buscar("sitios.sitios", "id", p.p("tiendaid"));
			synchronized (s) {
				if (t == null || !t.getJSONObject("horas").toString().contains("\"" + p.p("hora") + "\"")) {
					return Respuesta.ko("Hora no disponible", 404);
				}
				int comensales = Integer.parseInt(p.p("comensales", "0"));
				if (comensales < 1 || ocupados(s, p.p("tiendaid"), p.p("dia"), p.p("mes"), p.p("year"), p.p("hora"))
						+ comensales > t.getInt("aforo")) {
					return Respuesta.ko("No quedan mesas para " + comensales + " personas a las " + p.p("hora"), 409);
				}
				JSONObject r = new JSONObject().put("tiendaid", p.p("tiendaid")).put("dia", p.p("dia")).put("mes", p.p("mes"))
						.put("year", p.p("year")).put("hora", p.p("hora")).put("comensales", comensales)
						.put("idpromo", p.p("idpromo", "0"));
				s.tabla("sitios.reservas").put(r.put("id", PerfilApi.idReserva(s)));
				PerfilApi.anotarReserva(s, p, r.getString("id"), p.p("tiendaid"), p.p("dia"), p.p("mes"), p.p("year"),
						p.p("hora"), String.valueOf(comensales));
				return Respuesta.ok(new JSONArray().put(new JSONObject().put("id", r.get("id"))));
			}
		});
	}

	/** A site as dametiendanew.php sends it: its data and how many (and whether the user) keep it as a favourite. */
	static JSONObject sitio(Servidor s, String id, String usuario) throws JSONException {
		JSONObject t = s.buscar("sitios.sitios", "id", id);
		if (t == null) {
			return new JSONObject();
		}
		JSONObject r = new JSONObject(t.toString());
		r.remove("horas");
		r.remove("aforo");
		r.remove("promoreserva");
		int favoritos = s.filtrar("sitios.favoritos", "itemid", id).length();
		return r.put("megustaami", favorito(s, usuario, "1", id) ? 1 : 0).put("numerogusta", String.valueOf(favoritos));
	}

	static JSONArray categorias(Servidor s, Peticion p) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject c : filas(s.filtrar("sitios.categorias", "idtienda", p.p("idtienda")))) {
			if (c.getString("idpadre").equals(p.p("idpadre", "0"))) {
				int hijos = s.filtrar("sitios.categorias", "idpadre", c.getString("id")).length();
				r.put(new JSONObject(c, new String[] { "id", "nombre", "imagen" }).put("tienehijos", hijos > 0 ? "1" : "0"));
			}
		}
		return r;
	}

	/** A product with its promotions (those naming it) as the catalogue reads them. */
	static JSONObject producto(Servidor s, JSONObject pr) throws JSONException {
		JSONArray promos = new JSONArray();
		for (JSONObject o : filas(s.tabla("sitios.promociones"))) {
			if (o.getJSONArray("productos").toString().contains("\"" + pr.getString("id") + "\"")) {
				promos.put(new JSONObject(o, new String[] { "titulo", "descripcion", "imagen", "inicio", "fin", "ccompra", "cregalo",
						"idpregalo", "nomproreg", "tipo_promo", "descuento" }));
			}
		}
		return new JSONObject(pr.toString()).put("promociones", promos);
	}

	static JSONObject[] productosDe(Servidor s, JSONObject promo) throws JSONException {
		JSONArray ids = promo.getJSONArray("productos");
		JSONObject[] r = new JSONObject[ids.length()];
		for (int i = 0; i < ids.length(); i++) {
			r[i] = s.buscar("sitios.productos", "id", ids.getString(i));
		}
		return r;
	}

	/**
	 * newpedido.php: the order's lines priced from the shop's products (less the line's discount),
	 * VAT by each product's rate, grouped by VAT id. Answers the order id, or "0" when refused: no
	 * user, an unknown product or one of another shop, no lines, or delivery (formae 2) without an
	 * address.
	 */
	static String pedido(Servidor s, Peticion p) throws JSONException {
		JSONArray detalle = new JSONArray(p.p("detalle", "[]"));
		if (s.buscar("smallshi.usuarios", "userid", p.p("idu")) == null || detalle.length() == 0
				|| ("2".equals(p.p("formae")) && p.p("domicilio", "").trim().isEmpty())) {
			return "0";
		}
		JSONArray lineas = new JSONArray();
		JSONObject grupos = new JSONObject();
		double neto = 0;
		for (int i = 0; i < detalle.length(); i++) {
			JSONObject d = detalle.getJSONObject(i);
			JSONObject pr = s.buscar("sitios.productos", "id", d.getString("idproducto"));
			if (pr == null || !pr.getString("idtienda").equals(p.p("idtienda"))) {
				return "0";
			}
			int cantidad = Integer.parseInt(d.getString("cantidad"));
			double dto = d.optString("dto").matches("[0-9.]+") ? Double.parseDouble(d.getString("dto")) : 0;
			double base = redondear(Double.parseDouble(pr.getString("precio")) * (1 - dto / 100) * cantidad);
			double iva = redondear(base * Double.parseDouble(pr.getString("porcentaje")) / 100);
			neto += base;
			JSONObject g = grupos.optJSONObject(pr.getString("id_iva"));
			if (g == null) {
				grupos.put(pr.getString("id_iva"), g = new JSONObject().put("id", pr.getString("id_iva"))
						.put("nombre", pr.getString("nombreporcentajes")).put("suma", 0.0));
			}
			g.put("suma", redondear(g.getDouble("suma") + iva));
			lineas.put(new JSONObject(d.toString()).put("titulo", pr.getString("titulo")).put("precio", pr.getString("precio"))
					.put("porcentaje", pr.getString("porcentaje")));
		}
		JSONArray impuestos = new JSONArray();
		double total = neto;
		for (java.util.Iterator<String> k = grupos.keys(); k.hasNext();) {
			JSONObject g = grupos.getJSONObject(k.next());
			impuestos.put(g);
			total += g.getDouble("suma");
		}
		JSONObject o = new JSONObject().put("idu", p.p("idu")).put("idtienda", p.p("idtienda")).put("formae", p.p("formae"))
				.put("formap", p.p("formap")).put("domicilio", p.p("domicilio", "")).put("estado", "1")
				.put("fecha", ahora("dd-MM-yyyy")).put("lineas", lineas).put("impuestos", impuestos)
				.put("neto", redondear(neto)).put("total", redondear(total));
		nueva(s, "sitios.pedidos", o);
		return o.getString("id");
	}

	/** An order as mispedidos.php sends it (the order list of smallshilibs reads it). */
	static JSONObject tuplaPedido(Servidor s, JSONObject o) throws JSONException {
		JSONObject t = s.buscar("sitios.sitios", "id", o.getString("idtienda"));
		JSONObject r = new JSONObject(o, new String[] { "id", "estado", "fecha", "formae", "formap", "domicilio" })
				.put("total", String.valueOf(o.getDouble("total"))).put("nombretienda", t.getString("titulo"))
				.put("imagentienda", t.getString("logo"));
		String[][] campos = { { "impid", "id" }, { "impnombre", "nombre" }, { "impsuma", "suma" } };
		for (String[] c : campos) {
			JSONArray a = new JSONArray();
			for (JSONObject g : filas(o.getJSONArray("impuestos"))) {
				a.put(String.valueOf(g.get(c[1])));
			}
			r.put(c[0], a);
		}
		String[][] lineas = { { "productos", "idproducto" }, { "nproductos", "titulo" }, { "cantidad", "cantidad" },
				{ "precio", "precio" }, { "imporcentaje", "porcentaje" } };
		for (String[] c : lineas) {
			JSONArray a = new JSONArray();
			for (JSONObject l : filas(o.getJSONArray("lineas"))) {
				a.put(l.getString(c[1]));
			}
			r.put(c[0], a);
		}
		return r;
	}

	/** Diners booked at a restaurant for one day and hour. */
	static int ocupados(Servidor s, String tienda, String dia, String mes, String year, String hora) throws JSONException {
		int n = 0;
		for (JSONObject r : filas(s.filtrar("sitios.reservas", "tiendaid", tienda))) {
			if (Integer.parseInt(r.getString("dia")) == Integer.parseInt(dia) && Integer.parseInt(r.getString("mes")) == Integer.parseInt(mes)
					&& r.getString("year").equals(year) && r.getString("hora").equals(hora)) {
				n += r.getInt("comensales");
			}
		}
		return n;
	}

	/** The user of the request's session, or null. */
	static String usuario(Servidor s, Peticion p) throws JSONException {
		JSONObject u = SmallshiApi.usuario(s, p, SmallshiApi.SESIONES);
		return u == null ? null : u.getString("userid");
	}

	static boolean favorito(Servidor s, String userid, String tipo, String itemid) throws JSONException {
		return s.filtrar("sitios.favoritos", "itemid", itemid).toString()
				.contains(new JSONObject().put("userid", userid).put("tipo", tipo).put("itemid", itemid).toString());
	}

	/** Takes the row away when the table has it (true), else adds it. */
	static boolean alternar(Servidor s, String tabla, JSONObject fila) throws JSONException {
		synchronized (s) {
			JSONArray t = s.tabla(tabla);
			for (int i = 0; i < t.length(); i++) {
				if (t.getJSONObject(i).toString().equals(fila.toString())) {
					t.remove(i);
					return true;
				}
			}
			t.put(fila);
			return false;
		}
	}

	static void nueva(Servidor s, String tabla, JSONObject fila) throws JSONException {
		synchronized (s) {
			s.tabla(tabla).put(fila.put("id", String.valueOf(s.siguienteId(tabla))));
		}
	}

	static JSONObject[] filas(JSONArray a) throws JSONException {
		JSONObject[] r = new JSONObject[a.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = a.getJSONObject(i);
		}
		return r;
	}

	static Date fecha(String dia, String mes, String year) {
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(year), Integer.parseInt(mes) - 1, Integer.parseInt(dia));
		return c.getTime();
	}

	static String ahora(String formato) {
		return new SimpleDateFormat(formato).format(new Date());
	}

	static double redondear(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
