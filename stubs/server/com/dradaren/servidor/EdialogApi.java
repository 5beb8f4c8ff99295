/*
 * Part of the server stand-in: the edialoglibs PHP API (smallshi/api/...) of photo reports
 * (fotodenuncia), contact threads (contacta), the municipality's proposals (falcaldia) and their
 * comments. Data: the "edialog" object of datos.json. Dates: unix seconds as text, except the
 * thread list (shown as is) and the proposals ("yyyy-MM-dd hh:mm:ss"). The proposals' pictures
 * (smallshi/imgalcadia/...) and attachments (smallshi/adjuntoalcaldia/...) are served as the other
 * pictures and PDFs of the stand-in: a small PNG, and a one-page PDF with the attachment's title.
 */
package com.dradaren.servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Respuesta;

public class EdialogApi {

	private static final String API = "smallshi/api/";

	public static void registrar(final Servidor s) throws JSONException {
		// categories of photo reports of the municipality
		s.ruta(API + "fotodenuncia/listacate.php", p -> Respuesta.tuplas(
				campos(s.filtrar("edialog.catefotod", "munid", p.p("munid")), "id", "denominacion")));

		// the user's photo reports in one category
		s.ruta(API + "fotodenuncia/listado.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject f : filas(s.filtrar("edialog.fotodenuncias", "idcate", p.p("idcate")))) {
				if (f.getString("userid").equals(p.p("userid"))) {
					r.put(new JSONObject(f.toString()).put("autor", nombre(s, f.getString("userid"))));
				}
			}
			return Respuesta.tuplas(r);
		});

		// a new photo report (multipart); the answer is its id, the photo is served at "foto"
		s.ruta(API + "fotodenuncia/new.php", p -> {
			if (p.p("userid", "").isEmpty() || p.p("coment", "").isEmpty() || p.p("idcate", "").isEmpty()) {
				return Respuesta.texto("ERROR");
			}
			synchronized (s) {
				int id = s.siguienteId("edialog.fotodenuncias");
				String foto = "NO";
				final byte[] imagen = p.ficheros.get("imageFile");
				if (imagen != null) {
					String camino = "smallshi/fotodenuncia/" + id + ".jpg";
					s.ruta(camino, q -> new Respuesta(200, "image/jpeg", imagen));
					foto = s.getUrl() + camino;
				}
				s.tabla("edialog.fotodenuncias").put(new JSONObject().put("id", id)
						.put("idcate", Integer.parseInt(p.p("idcate"))).put("userid", p.p("userid"))
						.put("munid", p.p("munid", "")).put("denuncia", p.p("coment"))
						.put("respuesta", "").put("estado", 1).put("direccion", p.p("direccion", ""))
						.put("foto", foto).put("mini", foto).put("fecha", ahora()));
				return Respuesta.texto(String.valueOf(id));
			}
		});

		// departments of the municipality
		s.ruta(API + "contacta/lista.php", p -> Respuesta.tuplas(
				campos(s.filtrar("edialog.departamentos", "munid", p.p("munid")), "id", "denominacion")));

		// the user's threads in one department, with their last message
		s.ruta(API + "contacta/misconversaciones.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject h : filas(s.filtrar("edialog.hilos", "iddepartamento", p.p("iddepartamento")))) {
				if (h.getString("idusu").equals(p.p("idusu"))) {
					JSONArray m = s.filtrar("edialog.mensajes", "idhilo", h.getString("id"));
					String ultimo = m.length() == 0 ? "" : m.getJSONObject(m.length() - 1).getString("comentario");
					r.put(new JSONObject().put("idhilo", h.getInt("id")).put("nombre", h.getString("titulo"))
							.put("msg", ultimo).put("fecha", h.getString("fecha")));
				}
			}
			return Respuesta.tuplas(r);
		});

		// the messages of one thread
		s.ruta(API + "contacta/mismsg.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject m : filas(s.filtrar("edialog.mensajes", "idhilo", p.p("idhilo")))) {
				JSONObject u = s.buscar("edialog.usuarios", "id", m.getString("idusu"));
				r.put(new JSONObject().put("id", m.getInt("id")).put("autor", nombre(s, m.getString("idusu")))
						.put("comentario", m.getString("comentario")).put("fecha", m.getString("fecha"))
						.put("avatar", u == null ? "no" : u.getString("avatar")));
			}
			return Respuesta.tuplas(r);
		});

		// a new thread with its first message
		s.ruta(API + "contacta/newconver.php", p -> {
			if (p.p("titulo", "").isEmpty() || p.p("mensaje", "").isEmpty()) {
				return Respuesta.json(new JSONObject().put("resultado", "ko"));
			}
			synchronized (s) {
				int id = s.siguienteId("edialog.hilos");
				s.tabla("edialog.hilos").put(new JSONObject().put("id", id).put("idusu", p.p("idusu"))
						.put("iddepartamento", p.p("iddepartamento")).put("titulo", p.p("titulo"))
						.put("fecha", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
				mensaje(s, String.valueOf(id), p.p("idusu"), p.p("mensaje"));
			}
			return Respuesta.json(new JSONObject().put("resultado", "ok"));
		});

		// a new message in a thread
		s.ruta(API + "contacta/newmensaje.php", p -> {
			if (s.buscar("edialog.hilos", "id", p.p("idhilo")) == null || p.p("mensaje", "").isEmpty()) {
				return Respuesta.json(new JSONObject().put("resultado", "ko"));
			}
			mensaje(s, p.p("idhilo"), p.p("idusu"), p.p("mensaje"));
			return Respuesta.json(new JSONObject().put("resultado", "ok"));
		});

		// the municipality's proposals, with the user's vote
		s.ruta(API + "falcaldia/listacerrados.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject e : filas(s.filtrar("edialog.propuestas", "munid", p.p("munid")))) {
				JSONObject o = new JSONObject(e.toString());
				JSONObject voto = voto(s, e.getString("idu"), p.p("userid"));
				o.put("havotado", voto == null ? "0" : voto.getString("tipo"));
				o.put("afavor", e.get("afavor").toString()).put("encontra", e.get("encontra").toString());
				JSONArray imagenes = o.getJSONArray("imagenes");
				for (int i = 0; i < imagenes.length(); i++) {
					imagenes.getJSONObject(i).put("mini", s.getUrl() + imagenes.getJSONObject(i).getString("mini"));
				}
				r.put(o);
			}
			return Respuesta.tuplas(r);
		});

		// the pictures and attachments the proposals name
		for (final JSONObject e : filas(s.tabla("edialog.propuestas"))) {
			for (JSONObject i : filas(e.getJSONArray("imagenes"))) {
				s.ruta(i.getString("mini"), q -> new Respuesta(200, "image/png", GovappMensajesApi.png()));
			}
			for (final JSONObject a : filas(e.getJSONArray("adjuntos"))) {
				s.ruta("smallshi/adjuntoalcaldia/" + a.getString("enlace"),
						q -> TramitesApi.pdf(a.getString("titulo"), e.getString("titulo")));
			}
		}

		// a vote (tipo 1 for, 2 against) while the vote is open, once per user
		s.ruta(API + "falcaldia/votacion.php", p -> {
			synchronized (s) {
				JSONObject e = s.buscar("edialog.propuestas", "idu", p.p("idconver"));
				String tipo = p.p("tipo", "");
				if (e == null || e.getInt("estado") != 2 || voto(s, p.p("idconver"), p.p("idusu")) != null
						|| !(tipo.equals("1") || tipo.equals("2"))) {
					return Respuesta.tuplas(new JSONArray().put(new JSONObject().put("resultado", "ko")));
				}
				s.tabla("edialog.votos").put(new JSONObject().put("idconver", p.p("idconver"))
						.put("idusu", p.p("idusu")).put("tipo", tipo));
				String campo = tipo.equals("1") ? "afavor" : "encontra";
				e.put(campo, e.getInt(campo) + 1);
				return Respuesta.tuplas(new JSONArray().put(new JSONObject().put("resultado", "ok")));
			}
		});

		// comments of one content (tipo 7: a proposal)
		s.ruta(API + "comentarios/listar_comentarios.php", p -> {
			JSONArray r = new JSONArray();
			for (JSONObject c : filas(s.filtrar("edialog.comentarios", "contentid", p.p("id")))) {
				if (c.getString("tipo").equals(p.p("tipo"))) {
					JSONObject u = s.buscar("edialog.usuarios", "id", c.getString("userid"));
					r.put(new JSONObject().put("autor", nombre(s, c.getString("userid")))
							.put("avatar", u == null ? "no" : u.getString("avatar"))
							.put("comentario", c.getString("comentario")).put("fecha", c.getString("fecha")));
				}
			}
			return Respuesta.tuplas(r);
		});

		s.ruta(API + "comentarios/postear_comentario.php", p -> {
			if (p.p("comentario", "").isEmpty() || p.p("contentid", "").isEmpty()) {
				return Respuesta.json(new JSONObject().put("resultado", "ko"));
			}
			synchronized (s) {
				s.tabla("edialog.comentarios").put(new JSONObject().put("id", s.siguienteId("edialog.comentarios"))
						.put("contentid", p.p("contentid")).put("tipo", p.p("tipo", "7"))
						.put("userid", p.p("userid")).put("comentario", p.p("comentario")).put("fecha", ahora()));
			}
			return Respuesta.json(new JSONObject().put("resultado", "ok"));
		});
	}

	private static void mensaje(Servidor s, String idhilo, String idusu, String texto) throws JSONException {
		synchronized (s) {
			s.tabla("edialog.mensajes").put(new JSONObject().put("id", s.siguienteId("edialog.mensajes"))
					.put("idhilo", idhilo).put("idusu", idusu).put("comentario", texto).put("fecha", ahora()));
		}
	}

	private static JSONObject voto(Servidor s, String idconver, String idusu) throws JSONException {
		for (JSONObject v : filas(s.filtrar("edialog.votos", "idconver", idconver))) {
			if (v.getString("idusu").equals(idusu)) {
				return v;
			}
		}
		return null;
	}

	private static String nombre(Servidor s, String idusu) throws JSONException {
		JSONObject u = s.buscar("edialog.usuarios", "id", idusu);
		// smallshilibs' comments come from the municipal app's users
		JSONObject m = u == null ? s.buscar("smallshi.usuarios", "userid", idusu) : null;
		return u != null ? u.getString("nombre") : m != null ? m.getString("username") : "Vecino";
	}

	private static String ahora() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static JSONArray campos(JSONArray filas, String... nombres) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject f : filas(filas)) {
			JSONObject o = new JSONObject();
			for (String n : nombres) {
				o.put(n, f.get(n));
			}
			r.put(o);
		}
		return r;
	}

	private static java.util.List<JSONObject> filas(JSONArray a) throws JSONException {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}
}
