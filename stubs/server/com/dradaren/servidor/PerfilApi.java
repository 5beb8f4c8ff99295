/*
 * Part of the server stand-in (see Servidor): the municipal app's profile and settings
 * (Configurar, ListaPerfil), news and bulletins, "my municipality", the TV
 * channel, the radio, the user's reservations, the municipality list and the ads counter.
 * Users are the rows of "smallshi.usuarios" (a changed profile is what the next login returns);
 * the news are the news items (tipo 4) of "smallshi.muro". The rest is the "perfil" object of
 * datos.json: perfiles, pines, boletines, categorias, fichas, videos, radios, reservas, publicidad. CodeIgniter calls know the
 * user by the login's session (SmallshiApi.SESIONES). A user's wall (usuario/getMuro, MiMuro) is
 * ComunidadApi's.
 */
package com.dradaren.servidor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class PerfilApi {

	static final String CI = SmallshiApi.CI, PHP = SmallshiApi.PHP;

	/** notificacion/updatePreferenciasPush pushid -> the user's flag (Configurar.ActualizarPerfil) */
	static final String[] PUSH = { null, "notpro", "notped", "notres", "notcon", "notque", "notami" };

	public static void registrar(final Servidor s) {
		final Map<String, byte[]> fotos = new ConcurrentHashMap<String, byte[]>();

		// the profile form: name, phone, about and address; a new password only with the right
		// old one (both MD5)
		s.ruta(CI + "usuario/updateUserInfo", p -> {
			JSONObject u = usuario(s, p);
			if (u == null) {
				return SmallshiApi.sinSesion();
			}
			if (p.p("newPassword") != null) {
				String clave = u.getString("clave");
				if (!md5(clave).equals(p.p("oldPassword")) && !clave.equals(p.p("oldPassword"))) {
					return Respuesta.ko("La contraseña actual no es correcta", 4);
				}
				u.put("clave", p.p("newPassword"));
			}
			u.put("username", p.p("userName", u.getString("username"))).put("telefono", p.p("userPhone", ""))
					.put("sobreMi", p.p("userAboutMe", "")).put("direccion", p.p("userAddress", ""));
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("userid", u.getString("userid"))));
		});
		// each call switches one push flag: INSERT = now on, DELETE = now off
		s.ruta(CI + "notificacion/updatePreferenciasPush", p -> {
			JSONObject u = usuario(s, p);
			int id = Integer.parseInt(p.p("pushid", "0"));
			if (u == null || id < 1 || id >= PUSH.length) {
				return Respuesta.ko("Preferencia no válida", 1);
			}
			JSONObject n = u.getJSONArray("notificaciones").getJSONObject(0);
			n.put(PUSH[id], n.getInt(PUSH[id]) == 1 ? 0 : 1);
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("status", n.getInt(PUSH[id]) == 1 ? "INSERT" : "DELETE")));
		});
		s.ruta(CI + "profile/getList", p -> Respuesta.ok(s.tabla("perfil.perfiles")));
		s.ruta(CI + "usuario/putProfile", p -> {
			JSONObject u = usuario(s, p);
			if (u == null || s.buscar("perfil.perfiles", "tipo", p.p("profileid")) == null) {
				return Respuesta.ko("Perfil no válido", 1);
			}
			u.put("perfil", p.p("profileid"));
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("profileid", p.p("profileid"))));
		});
		s.ruta(PHP + "municipios/changeMuncipio.php", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("idusu"));
			boolean ok = u != null && s.buscar("smallshi.municipios", "id", p.p("idmun")) != null;
			if (ok) {
				u.put("usermun", p.p("idmun"));
			}
			return Respuesta.json(new JSONObject().put("resultado", ok ? "OK" : "KO"));
		});
		s.ruta(PHP + "municipios/getMunicipios.php", p -> Respuesta.tuplas(s.tabla("smallshi.municipios")));
		// the payments PIN: "1" changed, "0" wrong old PIN
		s.ruta(PHP + "cambiarPIN.php", p -> {
			JSONObject pin = s.buscar("perfil.pines", "userid", p.p("userid"));
			if (pin == null || !pin.getString("pin").equals(p.p("PINAntiguo")) || !p.p("PINNuevo", "").matches("[0-9]{4}")) {
				return Respuesta.texto("0");
			}
			pin.put("pin", p.p("PINNuevo"));
			return Respuesta.texto("1");
		});
		// the profile photo (Base64 JPEG), then served by avatar.php; miperfil_android.php gives it back
		s.ruta(PHP + "actualizar3.php", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("idend"));
			if (u == null || p.p("photofile", "").isEmpty()) {
				return Respuesta.texto("0");
			}
			byte[] foto = Base64.getMimeDecoder().decode(p.p("photofile"));
			String clave = u.getString("userid") + "-" + (fotos.size() + 1);
			fotos.put(clave, foto);
			u.put("img", s.getUrl() + PHP + "avatar.php?id=" + clave);
			return Respuesta.texto("1");
		});
		s.ruta(PHP + "avatar.php", p -> fotos.containsKey(p.p("id", ""))
				? new Respuesta(200, "image/jpeg", fotos.get(p.p("id"))) : Respuesta.error(404, "No existe"));
		s.ruta(PHP + "miperfil_android.php", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("id"));
			return Respuesta.tuplas(u == null ? new JSONArray() : new JSONArray().put(new JSONObject()
					.put("id", u.getString("userid")).put("nombre", u.getString("username")).put("avatar", u.getString("img"))));
		});

		// news of the user's municipality (the wall's news), newest first; a bulletin's news
		s.ruta(CI + "noticia/getListPortal", p -> {
			JSONObject u = usuario(s, p);
			if (u == null) {
				return SmallshiApi.sinSesion();
			}
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject m : SmallshiApi.filas(s.filtrar("smallshi.muro", "tipo", "4"))) {
				if (m.getString("municipio").equals(u.getString("usermun"))) {
					r.add(noticia(m));
				}
			}
			Collections.sort(r, (a, b) -> Long.compare(b.optLong("publish_up"), a.optLong("publish_up")));
			return Respuesta.ok(new JSONArray(r));
		});
		s.ruta(CI + "noticia/getNoticiasBoletin", p -> {
			JSONObject b = s.buscar("perfil.boletines", "id", p.p("boletinid"));
			JSONArray r = new JSONArray();
			for (int i = 0; b != null && i < b.getJSONArray("noticias").length(); i++) {
				for (JSONObject m : SmallshiApi.filas(s.filtrar("smallshi.muro", "id", b.getJSONArray("noticias").getString(i)))) {
					if (m.getString("tipo").equals("4")) {
						r.put(noticia(m));
					}
				}
			}
			return Respuesta.ok(r);
		});
		s.ruta(CI + "noticia/getListBoletin", p -> delMunicipio(s, p, "perfil.boletines"));
		s.ruta(CI + "mimunicipio/getCategorias", p -> delMunicipio(s, p, "perfil.categorias"));
		s.ruta(CI + "mimunicipio/getFichas", p -> Respuesta.ok(s.filtrar("perfil.fichas", "catid", p.p("catid"))));
		s.ruta(CI + "canaltv/getList", p -> delMunicipio(s, p, "perfil.videos"));
		s.ruta(CI + "radio/getList", p -> {
			JSONObject u = s.buscar("smallshi.usuarios", "userid", p.p("userid"));
			return u == null ? Respuesta.ko("Usuario no encontrado", 3)
					: Respuesta.ok(s.filtrar("perfil.radios", "municipio", u.getString("usermun")));
		});

		// the user's bookings; a cancelled one (estado 2) leaves the list
		s.ruta(CI + "business/getListReserva", p -> {
			JSONObject u = usuario(s, p);
			if (u == null) {
				return SmallshiApi.sinSesion();
			}
			JSONArray r = new JSONArray();
			for (JSONObject b : SmallshiApi.filas(s.filtrar("perfil.reservas", "userid", u.getString("userid")))) {
				if (b.getInt("estado") != 2) {
					r.put(new JSONObject(b.toString()).put("estado", b.getInt("estado") == 1 ? "Solicitada" : "Confirmada"));
				}
			}
			return Respuesta.ok(r);
		});
		s.ruta(CI + "business/getReserva", p -> {
			JSONObject b = reserva(s, p);
			return b == null ? Respuesta.ko("La reserva no existe", 1) : Respuesta.ok(new JSONArray().put(b));
		});
		s.ruta(CI + "business/deleteReserva", p -> {
			JSONObject b = reserva(s, p);
			if (b == null || b.getInt("estado") == 2) {
				return Respuesta.ko("La reserva no existe", 1);
			}
			b.put("estado", 2);
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("id", b.getString("id"))));
		});

		// an ad was shown: one view less of it
		s.ruta(PHP + "publicidad/sub_publicidad.php", p -> {
			JSONObject a = s.buscar("perfil.publicidad", "id", p.p("idpub"));
			if (a == null) {
				return Respuesta.texto("0");
			}
			a.put("restantes", Math.max(0, a.getInt("restantes") - 1));
			return Respuesta.texto("1");
		});
	}

	/** The session's user, or null. */
	static JSONObject usuario(Servidor s, Peticion p) throws JSONException {
		return SmallshiApi.usuario(s, p, SmallshiApi.SESIONES);
	}

	/** The rows of the table for the session user's municipality. */
	static Respuesta delMunicipio(Servidor s, Peticion p, String tabla) throws JSONException {
		JSONObject u = usuario(s, p);
		return u == null ? SmallshiApi.sinSesion() : Respuesta.ok(s.filtrar(tabla, "municipio", u.getString("usermun")));
	}

	/** A new booking's id, one sequence for beauty and table bookings and "perfil.reservas", which lists them under it. */
	static String idReserva(Servidor s) throws JSONException {
		return String.valueOf(Math.max(s.siguienteId("perfil.reservas"),
				Math.max(s.siguienteId("belleza.reservas"), s.siguienteId("sitios.reservas"))));
	}

	/** Lists (or updates) the session user's booking id at the site, for that day and hour, in "Mis reservas". */
	static void anotarReserva(Servidor s, Peticion p, String id, String sitioid, String dia, String mes, String year,
			String hora, String comensales) throws Exception {
		JSONObject u = usuario(s, p), t = s.buscar("sitios.sitios", "id", sitioid);
		if (u == null || t == null) {
			return;
		}
		JSONObject b = s.buscar("perfil.reservas", "id", id);
		if (b == null) {
			b = new JSONObject().put("id", id).put("userid", u.getString("userid")).put("estado", 1).put("imagen", "");
			s.tabla("perfil.reservas").put(b);
		}
		long fecha = new java.text.SimpleDateFormat("d-M-yyyy H:mm").parse(dia + "-" + mes + "-" + year + " " + hora).getTime() / 1000;
		b.put("sitioid", sitioid).put("fecha", fecha).put("comensales", comensales).put("nombre", t.getString("titulo"))
				.put("tipoSitioPadre", t.getString("tipositio"));
	}

	/** The session user's booking reservaid, or null. */
	static JSONObject reserva(Servidor s, Peticion p) throws JSONException {
		JSONObject u = usuario(s, p), b = s.buscar("perfil.reservas", "id", p.p("reservaid"));
		return u == null || b == null || !b.getString("userid").equals(u.getString("userid")) ? null : b;
	}

	/** A wall news item as the news lists read it. */
	static JSONObject noticia(JSONObject m) throws JSONException {
		return new JSONObject().put("id", m.getString("id")).put("titulo", m.getString("titulo"))
				.put("descripcion", m.getString("descripcion")).put("imagen", m.getString("imagen"))
				.put("texto", m.getString("texto")).put("publish_up", String.valueOf(SmallshiApi.inicio(m)));
	}

	static String md5(String texto) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
