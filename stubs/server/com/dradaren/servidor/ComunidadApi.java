/*
 * Part of the server stand-in: the municipal app's community (smallshilibs): the user's agenda of
 * the wall's events, meet-ups (quedadas), friends and their profiles, and recommendations. The
 * events are the wall's items of type 1 and 9 (smallshi.muro); the agenda is sitios.agenda, which
 * SitiosApi's evento/putEventoUser keeps; friendships are smallshi.amistades (estado "solicitud" from
 * "de" to "para", or "amigos"), the table the QR friend scan writes. A meet-up is a wall item of
 * type 2 (title, street, day and time, photo, author) plus its row in comunidad.quedadas (creator,
 * notes, place, guests and who goes). Comments are EdialogApi's comentarios scripts.
 */
package com.dradaren.servidor;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class ComunidadApi {

	static final String CI = SmallshiApi.CI, PHP = SmallshiApi.PHP;

	/** Friends of a page of findAmigos. */
	static final int POR_PAGINA = 10;

	interface ConUsuario {
		Respuesta atender(Peticion p, JSONObject u) throws Exception;
	}

	/** A CodeIgniter call of the session's user. */
	static void ci(Servidor s, String camino, ConUsuario e) {
		s.ruta(CI + camino, p -> {
			JSONObject u = SmallshiApi.usuario(s, p, SmallshiApi.SESIONES);
			return u == null ? SmallshiApi.sinSesion() : e.atender(p, u);
		});
	}

	public static void registrar(final Servidor s) {
		// the photos of the meet-ups created here, by id
		final Map<String, byte[]> fotos = new ConcurrentHashMap<String, byte[]>();

		// the agenda: SitiosApi's evento/putEventoUser adds an event to sitios.agenda or takes it away;
		// tipo "negocio" is a site's event (sitiosmallshi's, else the wall's type 9), else the wall's
		ci(s, "evento/getMisEventos", (p, u) -> {
			JSONArray r = new JSONArray();
			for (JSONObject a : SmallshiApi.filas(s.filtrar("sitios.agenda", "userid", u.getString("userid")))) {
				JSONObject e = "negocio".equals(a.optString("tipo")) ? eventoDeSitio(s, a.getString("eventoid"), u) : null;
				e = e != null ? e : evento(s, a.getString("eventoid"), u, "negocio".equals(a.optString("tipo")) ? "9" : "1");
				if (e != null) {
					r.put(e);
				}
			}
			return Respuesta.ok(r);
		});
		ci(s, "evento/get", (p, u) -> {
			JSONObject e = evento(s, p.p("eventoid"), u, "1");
			e = e != null ? e : evento(s, p.p("eventoid"), u, "9");
			return e == null ? Respuesta.ko("El evento no existe", 1) : Respuesta.ok(new JSONArray().put(e));
		});

		// meet-ups
		s.ruta(PHP + "quedadas/detalle.php", p -> {
			JSONObject m = s.buscar("smallshi.muro", "id", p.p("idq")), q = s.buscar("comunidad.quedadas", "id", p.p("idq"));
			if (m == null || q == null) {
				return Respuesta.tuplas(new JSONArray());
			}
			JSONObject creador = usuario(s, q.getString("creador"));
			JSONArray nombres = new JSONArray(), avatares = new JSONArray(), van = new JSONArray(), ids = new JSONArray();
			int cuantos = 0;
			for (JSONObject i : SmallshiApi.filas(q.getJSONArray("invitados"))) {
				JSONObject inv = usuario(s, i.getString("userid"));
				nombres.put(inv.getString("username"));
				avatares.put(avatar(inv));
				van.put(i.getString("va"));
				ids.put(i.getString("userid"));
				cuantos += i.getString("va").equals("1") ? 1 : 0;
			}
			long inicio = SmallshiApi.inicio(m);
			JSONArray imagenes = m.getJSONArray("imagenes");
			String foto = imagenes.length() == 0 ? "" : imagenes.getJSONObject(0).getString("imagen");
			return Respuesta.tuplas(new JSONArray().put(new JSONObject().put("idu", q.getString("id"))
					.put("nombre", m.getString("titulo")).put("avatar", foto.isEmpty() ? "no" : foto)
					.put("avtcreador", avatar(creador)).put("quien", creador.getString("username"))
					.put("cont", String.valueOf(cuantos)).put("asistentes", String.valueOf(ids.length()))
					.put("fecha", inicio).put("inicio", LocalDate.now().plusDays(m.optInt("dia")).toString())
					.put("hora", m.getString("hora")).put("notas", q.getString("notas"))
					.put("calle", URLEncoder.encode(m.getString("calle"), "UTF-8")).put("matrizasi", nombres)
					.put("matrizava", avatares).put("matrizest", van).put("matrizaid", ids)));
		});
		// the user goes (valor 1) or not (0); one not invited joins the guests
		s.ruta(PHP + "quedadas/voy.php", p -> {
			JSONObject q = s.buscar("comunidad.quedadas", "id", p.p("sitioid"));
			if (q == null || usuario(s, p.p("userid", "")) == null) {
				return Respuesta.json(new JSONObject().put("status", "ko"));
			}
			String va = "1".equals(p.p("valor")) ? "1" : "0";
			synchronized (q) {
				for (JSONObject i : SmallshiApi.filas(q.getJSONArray("invitados"))) {
					if (i.getString("userid").equals(p.p("userid"))) {
						i.put("va", va);
						return Respuesta.json(new JSONObject().put("status", "ok"));
					}
				}
				q.getJSONArray("invitados").put(new JSONObject().put("userid", p.p("userid")).put("va", va));
			}
			return Respuesta.json(new JSONObject().put("status", "ok"));
		});
		// CrearQuedada's multipart form: the meet-up goes to the wall of the creator's municipality
		// and each guest gets a notification (tipo 4)
		s.ruta(PHP + "quedadas/newreunion.php", p -> {
			JSONObject u = usuario(s, p.p("from", ""));
			if (u == null || p.p("nombre", "").isEmpty() || p.p("inicio", "").isEmpty()) {
				return Respuesta.json(new JSONObject().put("resultado", "KO"));
			}
			LocalDateTime inicio = LocalDateTime.parse(p.p("inicio"), DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
			String id;
			synchronized (s) {
				id = String.valueOf(s.siguienteId("smallshi.muro"));
				if (p.ficheros.containsKey("imageFile")) {
					fotos.put(id, p.ficheros.get("imageFile"));
				}
				JSONArray imagenes = new JSONArray().put(new JSONObject().put("imagen",
						fotos.containsKey(id) ? s.getUrl() + PHP + "quedadas/foto.php?id=" + id : ""));
				s.tabla("smallshi.muro").put(new JSONObject().put("id", id).put("tipo", "2")
						.put("municipio", u.getString("usermun"))
						.put("dia", ChronoUnit.DAYS.between(LocalDate.now(), inicio.toLocalDate()))
						.put("hora", inicio.toLocalTime().toString()).put("titulo", p.p("nombre"))
						.put("imagenes", imagenes).put("calle", p.p("calle", "")).put("autor", u.getString("username"))
						.put("avatar", u.getString("img")).put("idsitio", "0"));
				JSONArray invitados = new JSONArray();
				for (String amigo : p.p("arrayasi", "").split("-")) {
					if (!amigo.isEmpty()) {
						invitados.put(new JSONObject().put("userid", amigo).put("va", "0"));
						notificar(s, amigo, u, "Te ha invitado a " + p.p("nombre"), "4", id);
					}
				}
				s.tabla("comunidad.quedadas").put(new JSONObject().put("id", id).put("creador", u.getString("userid"))
						.put("notas", p.p("notas", "")).put("tags", p.p("arraytag", ""))
						.put("latitude", p.p("latitude", "255")).put("longitude", p.p("longitude", "255"))
						.put("invitados", invitados));
			}
			return Respuesta.json(new JSONObject().put("resultado", "OK").put("id", id));
		});
		s.ruta(PHP + "quedadas/foto.php", p -> fotos.containsKey(p.p("id"))
				? new Respuesta(200, "image/jpeg", fotos.get(p.p("id")))
				: Respuesta.error(404, "No hay foto"));

		// friends: tipo 1 searches users by name, tipo 2 lists the user's friends and requests
		ci(s, "amigo/findAmigos", (p, u) -> {
			String texto = URLDecoder.decode(p.p("texto", ""), "UTF-8").trim().toLowerCase();
			boolean buscar = "1".equals(p.p("tipo"));
			JSONArray r = new JSONArray();
			int pag = Integer.parseInt(p.p("pag", "1")), n = 0;
			for (JSONObject o : SmallshiApi.filas(s.tabla("smallshi.usuarios"))) {
				int estado = estado(s, u, o);
				if (o.getString("userid").equals(u.getString("userid")) || !o.getString("username").toLowerCase().contains(texto)
						|| (buscar ? texto.isEmpty() : estado == 0)) {
					continue;
				}
				if (n++ / POR_PAGINA == pag - 1) {
					r.put(new JSONObject().put("userid", o.getString("userid")).put("nombre", o.getString("username"))
							.put("avatar", avatar(o)).put("status", o.getString("sobreMi")).put("estadoAmistad", estado));
				}
			}
			return Respuesta.ok(r);
		});
		// the receiver gets a notification (tipo 5); a request both ways makes them friends
		ci(s, "amigo/enviarSolicitudAmistad", (p, u) -> {
			JSONObject o = usuario(s, p.p("useridto", ""));
			if (o == null || o.getString("userid").equals(u.getString("userid"))) {
				return Respuesta.ko("El usuario no existe", 1);
			}
			switch (estado(s, u, o)) {
			case 2:
				return aceptar(s, u, o);
			case 0:
				s.tabla("smallshi.amistades").put(new JSONObject().put("de", u.getString("userid"))
						.put("para", o.getString("userid")).put("estado", "solicitud").put("msg", p.p("msg", "")));
				notificar(s, o.getString("userid"), u, "Quiere ser tu amigo", "5", u.getString("userid"));
				return Respuesta.ok(new JSONArray());
			default:
				return Respuesta.ko("Ya existe una solicitud o amistad", 2);
			}
		});
		ci(s, "amigo/aceptarSolicitudAmistad", (p, u) -> {
			JSONObject o = usuario(s, p.p("useridto", ""));
			return o != null && estado(s, u, o) == 2 ? aceptar(s, u, o) : Respuesta.ko("No hay solicitud", 3);
		});
		// removing what is not there is still ok
		ci(s, "amigo/rechazarSolicitudAmistad", (p, u) -> quitar(s, p.p("useridto"), u.getString("userid"), "solicitud"));
		ci(s, "amigo/cancelarSolicitudAmistad", (p, u) -> quitar(s, u.getString("userid"), p.p("useridto"), "solicitud"));
		ci(s, "amigo/borrarAmistad", (p, u) -> {
			quitar(s, u.getString("userid"), p.p("useridto"), "amigos");
			return quitar(s, p.p("useridto"), u.getString("userid"), "amigos");
		});

		// a profile: e-mail and birth date only for friends
		ci(s, "usuario/getPerfil", (p, u) -> {
			JSONObject o = usuario(s, p.p("useridto", ""));
			if (o == null) {
				return Respuesta.ko("El usuario no existe", 1);
			}
			int estado = o.getString("userid").equals(u.getString("userid")) ? 3 : estado(s, u, o);
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("userid", o.getString("userid"))
					.put("name", o.getString("username")).put("avatar", avatar(o)).put("estadoAmistad", estado)
					.put("email", estado == 3 ? o.getString("email") : "")
					.put("fechaNacimiento", estado == 3 ? o.optString("nacimiento") : "")));
		});
		// a user's wall: the meet-ups the user created, newest first
		ci(s, "usuario/getMuro", (p, u) -> {
			JSONObject o = usuario(s, p.p("useridto", ""));
			JSONArray r = new JSONArray();
			JSONArray mias = o == null ? new JSONArray() : s.filtrar("comunidad.quedadas", "creador", o.getString("userid"));
			for (int i = mias.length() - 1; i >= 0; i--) {
				JSONObject m = s.buscar("smallshi.muro", "id", mias.getJSONObject(i).getString("id"));
				JSONArray imagenes = m.getJSONArray("imagenes");
				r.put(new JSONObject().put("id", m.getString("id")).put("tipoMuro", 2).put("calle", m.getString("calle"))
						.put("ncreador", o.getString("username")).put("reunion", m.getString("titulo"))
						.put("foto", imagenes.length() == 0 ? "no" : imagenes.getJSONObject(0).getString("imagen"))
						.put("inicio", String.valueOf(SmallshiApi.inicio(m))).put("created", SmallshiApi.inicio(m))
						.put("ngusta", Integer.parseInt(SmallshiApi.gusta(s, "2", m.getString("id"), u.getString("userid"))[0]))
						.put("avatar", avatar(o)));
			}
			return Respuesta.ok(r);
		});

		// Recomendar: an item sent to friends (arrayasi "-2-3")
		s.ruta(PHP + "recomendacion/new.php", p -> {
			if (usuario(s, p.p("from", "")) == null || p.p("arrayasi", "").replace("-", "").isEmpty()) {
				return Respuesta.json(new JSONObject().put("resultado", "KO"));
			}
			synchronized (s) {
				s.tabla("comunidad.recomendaciones").put(new JSONObject().put("id", s.siguienteId("comunidad.recomendaciones"))
						.put("from", p.p("from")).put("itemid", p.p("itemid", "")).put("tipo", p.p("tipo", ""))
						.put("para", new JSONArray(p.p("arrayasi").replaceFirst("^-", "").split("-"))));
			}
			return Respuesta.json(new JSONObject().put("resultado", "OK"));
		});
	}

	/** A wall event of the type as the agenda and evento/get give it: images as "mini". */
	static JSONObject evento(Servidor s, String id, JSONObject u, String tipo) throws JSONException {
		JSONObject m = s.buscar("smallshi.muro", "id", id);
		if (m == null || !m.getString("tipo").equals(tipo)) {
			return null;
		}
		JSONObject e = new JSONObject(m.toString());
		long inicio = SmallshiApi.inicio(m);
		String[] gusta = SmallshiApi.gusta(s, tipo, id, u.getString("userid"));
		JSONArray imagenes = new JSONArray();
		for (JSONObject i : SmallshiApi.filas(m.getJSONArray("imagenes"))) {
			imagenes.put(new JSONObject().put("mini", i.getString("imagen")));
		}
		e.put("imagenes", imagenes).put("inicio", String.valueOf(inicio))
				.put("fin", String.valueOf(inicio + 3600L * m.optInt("horas", 2))).put("ngusta", gusta[0]).put("ilike", gusta[1]);
		for (String interno : new String[] { "dia", "hora", "horas", "municipio" }) {
			e.remove(interno);
		}
		return e;
	}

	/** A site's event of sitiosmallshi (sitios.eventos) as the agenda gives a type 9 item. */
	static JSONObject eventoDeSitio(Servidor s, String id, JSONObject u) throws JSONException {
		JSONObject e = s.buscar("sitios.eventos", "id", id), sitio = e == null ? null : s.buscar("sitios.sitios", "id", e.getString("idsitio"));
		if (sitio == null) {
			return null;
		}
		String[] gusta = SmallshiApi.gusta(s, "9", id, u.getString("userid"));
		JSONArray imagenes = new JSONArray();
		for (int i = 0; i < e.getJSONArray("imageng").length(); i++) {
			imagenes.put(new JSONObject().put("mini", e.getJSONArray("imageng").getString(i)));
		}
		return new JSONObject().put("id", id).put("tipo", "9").put("titulo", e.getString("titulo")).put("imagenes", imagenes)
				.put("descripcion", e.getString("texto")).put("istododia", "0").put("inicio", e.getString("inicio"))
				.put("fin", e.getString("fin")).put("info", e.getString("info")).put("sitio", sitio.getString("titulo"))
				.put("idsitio", sitio.getString("id")).put("latitude", sitio.getString("latitud"))
				.put("longitude", sitio.getString("longitud")).put("ngusta", gusta[0]).put("ilike", gusta[1]);
	}

	static JSONObject usuario(Servidor s, String userid) throws JSONException {
		return s.buscar("smallshi.usuarios", "userid", userid);
	}

	/** The picture of a user, "no" when none (the app's word for it). */
	static String avatar(JSONObject u) throws JSONException {
		return u.getString("img").isEmpty() ? "no" : u.getString("img");
	}

	/** As FichaUsuario reads estadoAmistad: 0 none, 1 request sent by u, 2 request received by u, 3 friends. */
	static int estado(Servidor s, JSONObject u, JSONObject o) throws JSONException {
		for (JSONObject a : SmallshiApi.filas(s.tabla("smallshi.amistades"))) {
			if (SmallshiApi.par(a, u.getString("userid"), o.getString("userid"))) {
				return a.getString("estado").equals("amigos") ? 3 : a.getString("de").equals(u.getString("userid")) ? 1 : 2;
			}
		}
		return 0;
	}

	/** u accepts the request of o: both are friends. */
	static Respuesta aceptar(Servidor s, JSONObject u, JSONObject o) throws JSONException {
		for (JSONObject a : SmallshiApi.filas(s.tabla("smallshi.amistades"))) {
			if (SmallshiApi.par(a, u.getString("userid"), o.getString("userid"))) {
				a.put("estado", "amigos");
			}
		}
		return Respuesta.ok(new JSONArray());
	}

	static Respuesta quitar(Servidor s, String de, String para, String estado) throws JSONException {
		JSONArray t = s.tabla("smallshi.amistades");
		synchronized (t) {
			for (int i = t.length() - 1; i >= 0; i--) {
				JSONObject a = t.getJSONObject(i);
				if (a.getString("de").equals(de) && a.getString("para").equals(para) && a.getString("estado").equals(estado)) {
					t.remove(i);
				}
			}
		}
		return Respuesta.ok(new JSONArray());
	}

	static void notificar(Servidor s, String para, JSONObject de, String mensaje, String tipo, String recurso)
			throws JSONException {
		synchronized (s) {
			s.tabla("smallshi.notificaciones").put(new JSONObject().put("id", String.valueOf(s.siguienteId("smallshi.notificaciones")))
					.put("para", para).put("userid", de.getString("userid")).put("nombre", de.getString("username"))
					.put("fecha", System.currentTimeMillis() / 1000).put("mensaje", mensaje).put("tipo", tipo)
					.put("avatar", de.getString("img")).put("recursoid", recurso).put("leido", 0));
		}
	}
}
