/*
 * Part of the server stand-in: the smallshi area's endpoints (the CodeIgniter admin/apirest API
 * that smallshilibs calls, and its smallshi/api PHP scripts), over the "smallshi" object of
 * datos.json: usuarios, municipios, muro (the wall's items), widgets, notificaciones, megusta,
 * amistades. A user's "qr" is the code a friend's scanner reads; the login answers in "qr" the
 * URL of the picture of that QR code (qr/imagen.php). The CodeIgniter calls after the login know the user by the session cookie
 * (ci_session) the login sets. Dates of the wall are kept as a day offset from today ("dia") and a
 * time ("hora"), so the wall always has items around today.
 */
package com.dradaren.servidor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class SmallshiApi {

	static final String CI = "admin/apirest/";
	static final String PHP = "smallshi/api/";

	/** Days an account may log in before its e-mail is validated. */
	static final int DIAS_SIN_VALIDAR = 7;

	/** Items of the wall per page (muro/getMuro pag). */
	static final int POR_PAGINA = 10;

	/** session token -> userid: the CodeIgniter session, also for the other areas' calls (usuario()). */
	static final Map<String, String> SESIONES = new ConcurrentHashMap<String, String>();

	public static void registrar(final Servidor s) {
		final Map<String, String> sesiones = SESIONES;
		s.ruta(CI + "login/logIn", p -> logIn(s, p, sesiones));
		s.ruta(CI + "login/signUp", p -> signUp(s, p));
		s.ruta(CI + "login/addAppid", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "email", p.p("email"));
			if (u == null) {
				return Respuesta.ko("Usuario no encontrado", 3);
			}
			if (!u.getJSONArray("apps").toString().contains("\"" + p.p("appid") + "\"")) {
				u.getJSONArray("apps").put(p.p("appid"));
			}
			return Respuesta.ok(new JSONArray());
		});
		s.ruta(CI + "login/enviarEmailValidacion", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "email", p.p("email"));
			if (u == null) {
				return Respuesta.ko("Usuario no encontrado", 3);
			}
			u.put("validacionEnviada", LocalDate.now().toString());
			return Respuesta.ok(new JSONArray());
		});
		s.ruta(PHP + "correo/recordar.php", p -> Respuesta.json(new JSONObject().put("resultado",
				s.buscar("smallshi.usuarios", "email", p.p("correo")) == null ? "KO" : "OK")));
		s.ruta(PHP + "cerrar_sesion.php", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("id"));
			if (u == null) {
				return Respuesta.json(new JSONObject().put("resultado", "KO"));
			}
			u.put("gcmcode", p.p("gcmcode", ""));
			sesiones.values().removeAll(Collections.singleton(p.p("id")));
			return Respuesta.json(new JSONObject().put("resultado", "OK"));
		});

		s.ruta(CI + "widget/getWidget", p -> {
			int hora = Integer.parseInt(p.p("hora", "0"));
			for (JSONObject w : filas(s.tabla("smallshi.widgets"))) {
				if (w.getInt("desde") <= hora && hora < w.getInt("hasta")) {
					return Respuesta.ok(new JSONArray().put(w));
				}
			}
			return Respuesta.ok(new JSONArray());
		});
		s.ruta(CI + "muro/getMuro", p -> {
			JSONObject u = usuario(s, p, sesiones);
			return u == null ? sinSesion() : Respuesta.ok(muro(s, p, u));
		});
		s.ruta(CI + "noticia/get", p -> {
			for (JSONObject m : filas(s.filtrar("smallshi.muro", "tipo", "4"))) {
				if (m.getString("id").equals(p.p("noticiaid"))) {
					return Respuesta.ok(new JSONArray().put(new JSONObject().put("id", m.getString("id"))
							.put("titulo", m.getString("titulo")).put("texto", m.getString("texto"))
							.put("imagen", m.getString("imagen")).put("publish_up", inicio(m))));
				}
			}
			return Respuesta.ko("La noticia no existe", 1);
		});

		s.ruta(CI + "notificacion/get", p -> {
			JSONObject u = usuario(s, p, sesiones);
			if (u == null) {
				return sinSesion();
			}
			JSONArray r = new JSONArray();
			List<JSONObject> mias = filas(s.filtrar("smallshi.notificaciones", "para", u.getString("userid")));
			Collections.reverse(mias); // newest first
			for (JSONObject n : mias) {
				r.put(n);
			}
			return Respuesta.ok(r);
		});
		s.ruta(CI + "notificacion/marcarLeido", p -> {
			JSONObject n = notificacion(s, p, sesiones);
			if (n == null) {
				return Respuesta.ko("La notificación no existe", 1);
			}
			n.put("leido", 1);
			return Respuesta.ok(new JSONArray());
		});
		s.ruta(CI + "notificacion/delete", p -> {
			JSONObject n = notificacion(s, p, sesiones);
			if (n == null) {
				return Respuesta.ko("La notificación no existe", 1);
			}
			borrar(s.tabla("smallshi.notificaciones"), "id", n.getString("id"));
			return Respuesta.ok(new JSONArray());
		});
		s.ruta(CI + "notificacion/deleteAll", p -> {
			JSONObject u = usuario(s, p, sesiones);
			if (u == null) {
				return sinSesion();
			}
			borrar(s.tabla("smallshi.notificaciones"), "para", u.getString("userid"));
			return Respuesta.ok(new JSONArray());
		});

		// likes of an item (tipo = Enumerados.MEGUSTA_*, the wall's item types): update toggles the
		// user's like, getCount only reads
		s.ruta(CI + "like/update", p -> megusta(s, p, sesiones, true));
		s.ruta(CI + "like/getCount", p -> megusta(s, p, sesiones, false));

		// a friend's QR code (qrto) read with the scanner makes both users friends
		s.ruta(CI + "amigo/anadirAmigoQR", p -> {
			JSONObject u = usuario(s, p, sesiones);
			if (u == null) {
				return sinSesion();
			}
			JSONObject otro = s.buscar("smallshi.usuarios", "qr", p.p("qrto"));
			if (otro == null || otro.getString("userid").equals(u.getString("userid"))) {
				return Respuesta.ko("Código QR de usuario no válido", 1);
			}
			JSONArray amistades = s.tabla("smallshi.amistades");
			for (JSONObject a : filas(amistades)) {
				if (par(a, u.getString("userid"), otro.getString("userid"))) {
					a.put("estado", "amigos");
					return Respuesta.ok(new JSONArray().put(new JSONObject().put("userid", otro.getString("userid"))));
				}
			}
			amistades.put(new JSONObject().put("de", u.getString("userid")).put("para", otro.getString("userid"))
					.put("estado", "amigos"));
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("userid", otro.getString("userid"))));
		});
		// the picture of the user's QR code: what the scanner reads in ControlMuro, with the user's code
		s.ruta(PHP + "qr/imagen.php", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("id"));
			return u == null ? Respuesta.error(404, "No existe")
					: new Respuesta(200, "image/png", qr(s.getUrl() + "api/qr/index.php?tipo=2&id=" + u.getString("qr")));
		});
	}

	/** A PNG of the text's QR code. */
	static byte[] qr(String texto) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * ComprobarContrasena posts uname, pwd (plain) and appid; SoftLog renews the session with the
	 * same call without pwd. KO codes as the caller handles them: 3 wrong user or password, 13 the
	 * account is not linked to the app, 14 the e-mail is still not validated after the grace days.
	 * A good login opens a session (cookie ci_session).
	 */
	static Respuesta logIn(Servidor s, Peticion p, Map<String, String> sesiones) throws JSONException {
		JSONObject u = s.buscar("smallshi.usuarios", "email", p.p("uname"));
		// a password changed in Configurar is kept as the MD5 the app sends (PerfilApi)
		if (u == null || (p.p("pwd") != null && !p.p("pwd").equals(u.getString("clave"))
				&& !PerfilApi.md5(p.p("pwd")).equals(u.getString("clave")))) {
			return Respuesta.ko("Usuario o contraseña incorrectos", 3);
		}
		if (!u.getJSONArray("apps").toString().contains("\"" + p.p("appid") + "\"")) {
			return Respuesta.ko("Tu cuenta no está asociada a esta aplicación", 13);
		}
		if ("0".equals(u.getString("validado"))
				&& LocalDate.parse(u.getString("alta")).plusDays(DIAS_SIN_VALIDAR).isBefore(LocalDate.now())) {
			return Respuesta.ko("Debes validar tu correo electrónico", 14);
		}
		if (p.p("gcmcode") != null) {
			u.put("gcmcode", p.p("gcmcode"));
		}
		JSONObject r = new JSONObject(u.toString());
		for (String privado : new String[] { "clave", "apps", "alta", "gcmcode", "validacionEnviada", "email" }) {
			r.remove(privado);
		}
		JSONObject m = s.buscar("smallshi.municipios", "id", u.getString("usermun"));
		r.put("municipio", m == null ? "" : m.getString("municipio"));
		r.put("qr", s.getUrl() + PHP + "qr/imagen.php?id=" + u.getString("userid"));
		String token = UUID.randomUUID().toString();
		sesiones.put(token, u.getString("userid"));
		return Respuesta.ok(new JSONArray().put(r)).conCookie("ci_session=" + token);
	}

	/** Registrar's form: a new user of the municipality munid, linked to the app, not validated. */
	static Respuesta signUp(Servidor s, Peticion p) throws JSONException {
		if (p.p("email", "").isEmpty() || p.p("pwd", "").isEmpty() || p.p("uname", "").isEmpty()) {
			return Respuesta.ko("Faltan datos", 1);
		}
		if (s.buscar("smallshi.usuarios", "email", p.p("email")) != null) {
			return Respuesta.ko("Ese correo ya está registrado", 5);
		}
		JSONObject u;
		synchronized (s) {
			String id = String.valueOf(siguiente(s.tabla("smallshi.usuarios"), "userid"));
			u = new JSONObject().put("userid", id).put("email", p.p("email")).put("clave", p.p("pwd"))
					.put("apps", new JSONArray().put(p.p("appid"))).put("alta", LocalDate.now().toString())
					.put("validado", "0").put("username", p.p("uname")).put("img", "").put("direccion", "")
					.put("telefono", p.p("movil", "")).put("usermun", p.p("munid", "")).put("sobreMi", "")
					.put("qr", "U" + id).put("fecha", 0).put("nacimiento", p.p("nacimiento", ""))
					.put("sexo", p.p("sexo", "")).put("agenda", new JSONArray())
					.put("notificaciones", new JSONArray().put(new JSONObject().put("notpro", 1).put("notres", 1)
							.put("notped", 1).put("notcon", 1).put("notque", 1).put("notami", 1)));
			s.tabla("smallshi.usuarios").put(u);
		}
		return Respuesta.ok(new JSONArray().put(new JSONObject().put("userid", u.getString("userid"))));
	}

	/**
	 * The wall of the user's municipality for the day that starts at fecha (unix seconds), or for
	 * everything before it with anterior=1 (newest first); filtro "0" is every type, else a comma
	 * list of types; pages of POR_PAGINA from pag 1.
	 */
	static JSONArray muro(Servidor s, Peticion p, JSONObject u) throws JSONException {
		long fecha = Long.parseLong(p.p("fecha", "0"));
		boolean anterior = "1".equals(p.p("anterior"));
		String filtro = p.p("filtro", "0");
		List<String> tipos = Arrays.asList(filtro.split(","));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject m : filas(s.filtrar("smallshi.muro", "municipio", u.getString("usermun")))) {
			long ini = inicio(m);
			boolean delDia = anterior ? ini <= fecha : ini >= fecha && ini < fecha + 86400;
			if (delDia && (filtro.equals("0") || tipos.contains(m.getString("tipo")))) {
				items.add(m);
			}
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return anterior ? Long.compare(inicio(b), inicio(a)) : Long.compare(inicio(a), inicio(b));
			}
		});
		int pag = Integer.parseInt(p.p("pag", "1"));
		JSONArray r = new JSONArray();
		for (int i = (pag - 1) * POR_PAGINA; i < Math.min(items.size(), pag * POR_PAGINA); i++) {
			JSONObject m = new JSONObject(items.get(i).toString());
			long ini = inicio(m);
			m.put("inicio", String.valueOf(ini));
			m.put("fin", String.valueOf(ini + 3600L * m.optInt("horas", 2)));
			String[] gusta = gusta(s, m.getString("tipo"), m.getString("id"), u.getString("userid"));
			m.put("ngusta", gusta[0]).put("ilike", gusta[1]);
			for (String interno : new String[] { "dia", "hora", "horas", "municipio", "texto" }) {
				m.remove(interno);
			}
			r.put(m);
		}
		return r;
	}

	/** Start of the item: today plus "dia" days, at "hora" (HH:mm), local time, in unix seconds. */
	static long inicio(JSONObject m) {
		return LocalDate.now().plusDays(m.optInt("dia")).atTime(LocalTime.parse(m.optString("hora", "00:00")))
				.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** {number of likes, "1" if the user likes it else "0"} */
	static String[] gusta(Servidor s, String tipo, String item, String userid) throws JSONException {
		int n = 0;
		String mio = "0";
		for (JSONObject g : filas(s.filtrar("smallshi.megusta", "itemid", item))) {
			if (g.getString("tipo").equals(tipo)) {
				n++;
				if (g.getString("userid").equals(userid)) {
					mio = "1";
				}
			}
		}
		return new String[] { String.valueOf(n), mio };
	}

	static Respuesta megusta(Servidor s, Peticion p, Map<String, String> sesiones, boolean cambiar)
			throws JSONException {
		JSONObject u = usuario(s, p, sesiones);
		if (u == null) {
			return sinSesion();
		}
		String tipo = p.p("tipo"), item = p.p("itemid"), userid = u.getString("userid");
		if (cambiar) {
			synchronized (s) {
				JSONArray t = s.tabla("smallshi.megusta");
				boolean quitado = false;
				for (int i = t.length() - 1; i >= 0; i--) {
					JSONObject g = t.getJSONObject(i);
					if (g.getString("tipo").equals(tipo) && g.getString("itemid").equals(item)
							&& g.getString("userid").equals(userid)) {
						t.remove(i);
						quitado = true;
					}
				}
				if (!quitado) {
					t.put(new JSONObject().put("userid", userid).put("tipo", tipo).put("itemid", item));
				}
			}
		}
		String[] g = gusta(s, tipo, item, userid);
		return Respuesta.ok(new JSONArray().put(new JSONObject().put("ngusta", g[0]).put("ilike", g[1])));
	}

	/** The session's user, or null without a session. */
	static JSONObject usuario(Servidor s, Peticion p, Map<String, String> sesiones) throws JSONException {
		String token = p.cookie("ci_session");
		String userid = token == null ? null : sesiones.get(token);
		return userid == null ? null : s.buscar("smallshi.usuarios", "userid", userid);
	}

	static Respuesta sinSesion() throws JSONException {
		return Respuesta.ko("Inicia sesión de nuevo", 2);
	}

	/** The session user's notification notificacionid, or null. */
	static JSONObject notificacion(Servidor s, Peticion p, Map<String, String> sesiones) throws JSONException {
		JSONObject u = usuario(s, p, sesiones);
		JSONObject n = s.buscar("smallshi.notificaciones", "id", p.p("notificacionid"));
		return u == null || n == null || !n.getString("para").equals(u.getString("userid")) ? null : n;
	}

	static boolean par(JSONObject a, String uno, String otro) throws JSONException {
		return a.getString("de").equals(uno) && a.getString("para").equals(otro)
				|| a.getString("de").equals(otro) && a.getString("para").equals(uno);
	}

	static List<JSONObject> filas(JSONArray t) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < t.length(); i++) {
			r.add(t.getJSONObject(i));
		}
		return r;
	}

	static void borrar(JSONArray t, String campo, String valor) throws JSONException {
		synchronized (t) {
			for (int i = t.length() - 1; i >= 0; i--) {
				if (t.getJSONObject(i).optString(campo).equals(valor)) {
					t.remove(i);
				}
			}
		}
	}

	static int siguiente(JSONArray t, String campo) throws JSONException {
		int max = 0;
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.getJSONObject(i).optInt(campo));
		}
		return max + 1;
	}
}
