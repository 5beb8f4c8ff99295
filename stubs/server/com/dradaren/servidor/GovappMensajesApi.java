/*
 * Part of the server stand-in: govapp's messages with the administration (the Govapps servlets on
 * ip:6080), the municipal news portal and the Participa API on ip (photo reports, contact threads,
 * proposals with their votes and comments), over the "govapp" object of datos.json. Non-ASCII text
 * goes out as unicode escapes, so the app's ISO-8859-1 and UTF-8 readers both read it right.
 * Dates: unix seconds as text, except the messages and thread list (dd/MM/yyyy HH:mm) and the
 * proposals (yyyy-MM-dd HH:mm:ss).
 */
package com.dradaren.servidor;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class GovappMensajesApi {

	static final String PARTICIPA = GovappApi.PARTICIPA, SERVLETS = GovappApi.SERVLETS;
	static final String AYUNTAMIENTO = "Ayuntamiento de Los Santos";

	public static void registrar(Servidor s) {
		GovappApi.servlet(s, "consultaMensajeriaServlet", p -> listaMensajes(s, p));
		GovappApi.servlet(s, "obtenerHileraMensajesServlet", p -> hilera(s, p));
		GovappApi.servlet(s, "enviarMensajeServlet", p -> enviarMensaje(s, p));
		s.ruta("portal/api/boletin/get_boletin.php", p -> ascii(new JSONObject().put("tuplas", s.filtrar("govapp.noticias", "munid", p.p("munid")))));
		s.ruta("portal/api/actualidad/get_noticia.php", p -> ascii(new JSONObject().put("tuplas", s.filtrar("govapp.noticias", "id", p.p("idnoticia")))));
		s.ruta(PARTICIPA + "fotodenuncia/listacate.php", p -> ascii(new JSONObject().put("tuplas", s.filtrar("govapp.fotocategorias", "munid", p.p("munid")))));
		s.ruta(PARTICIPA + "fotodenuncia/listado.php", p -> {
			JSONArray t = s.filtrar("govapp.fotodenuncias", "idcate", p.p("idcate")), r = new JSONArray();
			for (int i = 0; i < t.length(); i++) {
				if (t.getJSONObject(i).getString("userid").equals(p.p("userid"))) {
					r.put(t.getJSONObject(i));
				}
			}
			return ascii(new JSONObject().put("tuplas", r));
		});
		s.ruta(PARTICIPA + "fotodenuncia/new.php", p -> nuevaFotodenuncia(s, p));
		s.ruta(PARTICIPA + "fotodenuncia/foto.php", p -> {
			JSONObject f = s.buscar("govapp.fotodenuncias", "id", p.p("id"));
			return f == null ? Respuesta.error(404, "No existe") : new Respuesta(200, "image/jpeg", f.getString("imagen").getBytes(StandardCharsets.ISO_8859_1));
		});
		s.ruta(PARTICIPA + "contacta/lista.php", p -> ascii(new JSONObject().put("tuplas", s.filtrar("govapp.departamentos", "munid", p.p("munid")))));
		s.ruta(PARTICIPA + "contacta/misconversaciones.php", p -> conversaciones(s, p));
		s.ruta(PARTICIPA + "contacta/mismsg.php", p -> ascii(new JSONObject().put("tuplas", s.filtrar("govapp.mensajeshilo", "idhilo", p.p("idhilo")))));
		s.ruta(PARTICIPA + "contacta/newconver.php", p -> {
			if (p.p("titulo", "").isEmpty() || p.p("mensaje", "").isEmpty()) {
				return GovappApi.resultado("ko");
			}
			int id = siguiente(s.tabla("govapp.hilos"), "idhilo");
			s.tabla("govapp.hilos").put(new JSONObject().put("idhilo", id).put("idusu", p.p("idusu"))
					.put("iddepartamento", p.p("iddepartamento")).put("nombre", p.p("titulo")).put("fecha", GovappApi.fecha(true)));
			return mensajeHilo(s, p, String.valueOf(id));
		});
		s.ruta(PARTICIPA + "contacta/newmensaje.php", p -> s.buscar("govapp.hilos", "idhilo", p.p("idhilo")) == null
				|| p.p("mensaje", "").isEmpty() ? GovappApi.resultado("ko") : mensajeHilo(s, p, p.p("idhilo")));
		s.ruta(PARTICIPA + "falcaldia/listacerrados.php", p -> propuestas(s, p));
		s.ruta(PARTICIPA + "falcaldia/imagen.php", p -> new Respuesta(200, "image/png", png()));
		s.ruta(PARTICIPA + "falcaldia/votacion.php", p -> {
			JSONObject prop = s.buscar("govapp.propuestas", "idu", p.p("idconver"));
			if (prop == null || prop.getInt("estado") != 2 || votoDe(s, p.p("idconver"), p.p("idusu")) != null) {
				return ascii(new JSONObject().put("tuplas", new JSONArray()).put("resultado", "ko"));
			}
			s.tabla("govapp.votos").put(new JSONObject().put("idconver", p.p("idconver")).put("idusu", p.p("idusu")).put("tipo", p.p("tipo")));
			return ascii(new JSONObject().put("tuplas", new JSONArray()).put("resultado", "ok"));
		});
		s.ruta(PARTICIPA + "comentarios/listar_comentarios.php", p -> {
			JSONArray t = s.filtrar("govapp.comentarios", "contentid", p.p("id")), r = new JSONArray();
			for (int i = 0; i < t.length(); i++) {
				if (t.getJSONObject(i).getString("tipo").equals(p.p("tipo"))) {
					r.put(t.getJSONObject(i));
				}
			}
			return ascii(new JSONObject().put("tuplas", r));
		});
		s.ruta(PARTICIPA + "comentarios/postear_comentario.php", p -> {
			JSONObject u = s.buscar("govapp.participa", "id", p.p("userid"));
			if (u == null || p.p("comentario", "").isEmpty()) {
				return GovappApi.resultado("ko");
			}
			s.tabla("govapp.comentarios").put(new JSONObject().put("id", s.siguienteId("govapp.comentarios"))
					.put("contentid", p.p("contentid")).put("tipo", p.p("tipo")).put("userid", p.p("userid"))
					.put("autor", u.getString("name")).put("comentario", p.p("comentario")).put("fecha", ahora()));
			return GovappApi.resultado("ok");
		});
	}

	/** JSON with every non-ASCII character as a unicode escape. */
	static Respuesta ascii(JSONObject json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toString().toCharArray()) {
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return Respuesta.json(b.toString());
	}

	static String ahora() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static int siguiente(JSONArray t, String campo) throws JSONException {
		int max = 0;
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.getJSONObject(i).optInt(campo));
		}
		return max + 1;
	}

	/** The user's message threads: the latest message of each, "new" while one from the administration is unread. */
	static Respuesta listaMensajes(Servidor s, Peticion p) throws JSONException {
		JSONObject u = GovappApi.usuario(s, p);
		if (u == null) {
			return GovappApi.resultado("credentialerror");
		}
		JSONArray mensajes = s.filtrar("govapp.mensajes", "user", p.p("user")), r = new JSONArray();
		for (int h = 1; h <= siguiente(mensajes, "uuidHilera"); h++) {
			JSONObject ultimo = null;
			String estado = "read";
			for (int i = 0; i < mensajes.length(); i++) {
				JSONObject m = mensajes.getJSONObject(i);
				if (m.getInt("uuidHilera") == h) {
					ultimo = m;
					estado = !m.getBoolean("deUsuario") && m.getString("estado").equals("new") ? "new" : estado;
				}
			}
			if (ultimo != null) {
				JSONObject exp = s.buscar("govapp.expedientes", "numExpediente", ultimo.getString("numExpediente"));
				r.put(new JSONObject().put("fechaLimite", ultimo.getString("fechaLimite")).put("fechaEnvio", ultimo.getString("fechaEnvio"))
						.put("estadoMensaje", estado).put("dsProcess", exp == null ? "" : exp.getString("processDes")).put("uuidHilera", h)
						.put("destinatario", destinatario(u, ultimo)).put("remitente", remitente(u, ultimo))
						.put("numExpediente", ultimo.getString("numExpediente")));
			}
		}
		return ascii(new JSONObject().put("resultado", "ok").put("listMensajes", r));
	}

	static String nombre(JSONObject u) throws JSONException {
		return (u.getString("nombre") + " " + u.getString("apellidos")).trim();
	}

	static String remitente(JSONObject u, JSONObject m) throws JSONException {
		return m.getBoolean("deUsuario") ? nombre(u) : AYUNTAMIENTO;
	}

	static String destinatario(JSONObject u, JSONObject m) throws JSONException {
		return m.getBoolean("deUsuario") ? AYUNTAMIENTO : nombre(u);
	}

	/** A thread of the user: its messages, and the administration's last one, which a reply answers. */
	static Respuesta hilera(Servidor s, Peticion p) throws JSONException {
		JSONObject u = GovappApi.usuario(s, p);
		JSONArray t = s.filtrar("govapp.mensajes", "uuidHilera", p.p("uuidHilera")), r = new JSONArray();
		JSONObject ultimoAyto = null;
		for (int i = 0; u != null && i < t.length(); i++) {
			JSONObject m = t.getJSONObject(i);
			if (m.getString("user").equals(p.p("user"))) {
				r.put(new JSONObject().put("fechaLimite", m.getString("fechaLimite")).put("fechaEnvio", m.getString("fechaEnvio"))
						.put("textoMensaje", m.getString("texto")).put("destinatario", destinatario(u, m))
						.put("remitente", remitente(u, m)).put("userremitente", m.getBoolean("deUsuario") ? p.p("user") : "admin"));
				ultimoAyto = m.getBoolean("deUsuario") ? ultimoAyto : m;
			}
		}
		if (r.length() == 0) {
			return GovappApi.resultado(u == null ? "credentialerror" : "ko");
		}
		JSONObject exp = s.buscar("govapp.expedientes", "numExpediente", t.getJSONObject(0).getString("numExpediente"));
		return ascii(new JSONObject().put("resultado", "ok").put("uuidMensajeResp", ultimoAyto == null ? "" : ultimoAyto.getString("id"))
				.put("nombreProcedimiento", exp == null ? "" : exp.getString("processDes"))
				.put("responder", ultimoAyto == null ? "no" : "si").put("listHilera", r));
	}

	/** tipo new (a new thread on one of the user's case files), reply (to a message) or read (marks it read). */
	static Respuesta enviarMensaje(Servidor s, Peticion p) throws JSONException {
		if (GovappApi.usuario(s, p) == null) {
			return GovappApi.resultado("credentialerror");
		}
		JSONObject base = s.buscar("govapp.mensajes", "id", p.p("uuidMensaje"));
		if (base != null && !base.getString("user").equals(p.p("user"))) {
			base = null;
		}
		String tipo = p.p("tipo", "");
		if (tipo.equals("read")) {
			if (base == null) {
				return GovappApi.resultado("ko");
			}
			base.put("estado", "read");
			return GovappApi.resultado("ok");
		}
		if (p.p("textoMensaje", "").isEmpty()) {
			return GovappApi.resultado("requiredfields");
		}
		int hilo;
		String expediente;
		if (tipo.equals("new")) {
			JSONObject exp = s.buscar("govapp.expedientes", "numExpediente", p.p("numeroExpediente"));
			if (exp == null || !exp.getString("user").equals(p.p("user"))) {
				return GovappApi.resultado("expnotfound");
			}
			hilo = siguiente(s.tabla("govapp.mensajes"), "uuidHilera");
			expediente = exp.getString("numExpediente");
		} else if (tipo.equals("reply") && base != null) {
			hilo = base.getInt("uuidHilera");
			expediente = base.getString("numExpediente");
		} else {
			return GovappApi.resultado("ko");
		}
		s.tabla("govapp.mensajes").put(new JSONObject().put("id", s.siguienteId("govapp.mensajes")).put("uuidHilera", hilo)
				.put("numExpediente", expediente).put("user", p.p("user")).put("deUsuario", true).put("texto", p.p("textoMensaje"))
				.put("fechaEnvio", GovappApi.fecha(true)).put("fechaLimite", "").put("estado", "new"));
		return GovappApi.resultado("ok");
	}

	static Respuesta nuevaFotodenuncia(Servidor s, Peticion p) throws JSONException {
		JSONObject u = s.buscar("govapp.participa", "id", p.p("userid"));
		byte[] foto = p.ficheros.get("imageFile");
		if (u == null || foto == null || p.p("coment", "").isEmpty() || p.p("direccion", "").isEmpty()) {
			return GovappApi.resultado("ko");
		}
		int id = s.siguienteId("govapp.fotodenuncias");
		String url = GovappApi.IP + "/" + PARTICIPA + "fotodenuncia/foto.php?id=" + id;
		s.tabla("govapp.fotodenuncias").put(new JSONObject().put("id", id).put("idcate", p.p("idcate")).put("userid", p.p("userid"))
				.put("munid", p.p("munid")).put("autor", u.getString("name")).put("denuncia", p.p("coment")).put("respuesta", "")
				.put("estado", 0).put("direccion", p.p("direccion")).put("foto", url).put("mini", url).put("fecha", ahora())
				.put("imagen", new String(foto, StandardCharsets.ISO_8859_1)));
		return GovappApi.resultado("ok");
	}

	/** The user's threads with a department: title, last message and date. */
	static Respuesta conversaciones(Servidor s, Peticion p) throws JSONException {
		JSONArray t = s.filtrar("govapp.hilos", "idusu", p.p("idusu")), r = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			JSONObject h = t.getJSONObject(i);
			if (h.getString("iddepartamento").equals(p.p("iddepartamento"))) {
				JSONArray m = s.filtrar("govapp.mensajeshilo", "idhilo", h.getString("idhilo"));
				r.put(new JSONObject().put("idhilo", h.getInt("idhilo")).put("nombre", h.getString("nombre"))
						.put("msg", m.length() == 0 ? "" : m.getJSONObject(m.length() - 1).getString("comentario")).put("fecha", h.getString("fecha")));
			}
		}
		return ascii(new JSONObject().put("tuplas", r));
	}

	static Respuesta mensajeHilo(Servidor s, Peticion p, String idhilo) throws JSONException {
		JSONObject u = s.buscar("govapp.participa", "id", p.p("idusu"));
		s.tabla("govapp.mensajeshilo").put(new JSONObject().put("id", s.siguienteId("govapp.mensajeshilo")).put("idhilo", idhilo)
				.put("idautor", p.p("idusu")).put("autor", u == null ? "" : u.getString("name")).put("comentario", p.p("mensaje")).put("fecha", ahora()));
		return GovappApi.resultado("ok");
	}

	static JSONObject votoDe(Servidor s, String idconver, String idusu) throws JSONException {
		JSONArray v = s.filtrar("govapp.votos", "idconver", idconver);
		for (int i = 0; i < v.length(); i++) {
			if (v.getJSONObject(i).getString("idusu").equals(idusu)) {
				return v.getJSONObject(i);
			}
		}
		return null;
	}

	/** The municipality's proposals, with the vote counts and the asking user's vote (havotado 0, 1 or 2). */
	static Respuesta propuestas(Servidor s, Peticion p) throws JSONException {
		JSONArray t = s.filtrar("govapp.propuestas", "munid", p.p("munid")), r = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = new JSONObject(t.getJSONObject(i).toString()), voto = votoDe(s, o.getString("idu"), p.p("userid"));
			JSONArray v = s.filtrar("govapp.votos", "idconver", o.getString("idu")), imagenes = new JSONArray(), adjuntos = new JSONArray();
			int afavor = 0;
			for (int k = 0; k < v.length(); k++) {
				afavor += v.getJSONObject(k).getString("tipo").equals("1") ? 1 : 0;
			}
			for (int k = 0; k < o.getJSONArray("imagenes").length(); k++) {
				imagenes.put(new JSONObject().put("mini", GovappApi.IP + "/" + PARTICIPA + "falcaldia/imagen.php?nombre=" + o.getJSONArray("imagenes").getString(k)));
			}
			for (int k = 0; k < o.getJSONArray("adjuntos").length(); k++) {
				JSONObject a = o.getJSONArray("adjuntos").getJSONObject(k);
				adjuntos.put(new JSONObject().put("titulo", a.getString("titulo")).put("enlace", GovappApi.IP + "/participacion/adjuntos/" + a.getString("enlace")));
			}
			r.put(o.put("afavor", String.valueOf(afavor)).put("encontra", String.valueOf(v.length() - afavor))
					.put("havotado", voto == null ? "0" : voto.getString("tipo")).put("imagenes", imagenes).put("adjuntos", adjuntos));
		}
		return ascii(new JSONObject().put("tuplas", r));
	}

	/** A small solid PNG, the pictures of the proposals. */
	static byte[] png() {
		return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOw6b2BFTEMLQkAlSBoQaXoRoMAAAAASUVORK5CYII=");
	}
}
