/*
 * Part of the server stand-in: govapp's endpoints (its municipality list, the provinces of the
 * registration server, the Govapps servlets on ip:6080 and the Participa API on ip), over the
 * "govapp" object of datos.json. Servlet replies are {"resultado": "ok" | error, ...}; the PHP
 * scripts answer {"tuplas": [...]} or {"resultado": ...}.
 */
package com.dradaren.servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class GovappApi {

	/** The ip each municipality gives: this server, where govapp adds ":6080/" or "/". */
	static final String IP = "http://127.0.0.1";
	static final String SERVLETS = "govapps/console/";
	static final String PARTICIPA = "participacion/api/";

	public static void registrar(Servidor s) {
		s.ruta("api/municipio_list.php", p -> municipios(s));
		s.ruta("api/promun.php", p -> Respuesta.json(new JSONObject().put("tuplas", s.tabla("govapp.provincias"))
				.put("tuplas2", s.tabla("govapp.localidades"))));
		s.ruta(SERVLETS + "loginGovappsServlet", p -> login(s, p));
		s.ruta(SERVLETS + "saveMobileUserDataServlet", p -> {
			JSONObject u = usuario(s, p);
			if (u != null) {
				u.put("smallshiuser", p.p("smallshiuser", ""));
			}
			return resultado(u == null ? "credentialerror" : "ok");
		});
		s.ruta(SERVLETS + "validaUsuarioServlet",
				p -> resultado(s.buscar("govapp.usuarios", "user", p.p("userid")) == null ? "ok" : "exists"));
		s.ruta(SERVLETS + "modificarUsuarioServlet", p -> modificar(s, p));
		s.ruta(SERVLETS + "instanceProcessAppsServlet", p -> instanciar(s, p));
		s.ruta(PARTICIPA + "registro.php", p -> registroParticipa(s, p));
		s.ruta(PARTICIPA + "delete_user.php", p -> {
			JSONObject u = s.buscar("govapp.participa", "id", p.p("userid"));
			return resultado(u != null && borrar(s.tabla("govapp.participa"), u) ? "ok" : "ko");
		});
		s.ruta(PARTICIPA + "update_user.php", p -> actualizarParticipa(s, p));
	}

	/** tuplas[]{municipio, id (int), ip, escudo}, as govapp's Login parses it. */
	static Respuesta municipios(Servidor s) throws JSONException {
		JSONArray t = s.tabla("govapp.municipios"), r = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			r.put(new JSONObject(t.getJSONObject(i).toString()).put("ip", IP));
		}
		return Respuesta.tuplas(r);
	}

	static Respuesta resultado(String r) throws JSONException {
		return Respuesta.json(new JSONObject().put("resultado", r));
	}

	/** The Govapps user whose user and password are the request's, or null. */
	static JSONObject usuario(Servidor s, Peticion p) throws JSONException {
		JSONObject u = s.buscar("govapp.usuarios", "user", p.p("user"));
		return u != null && u.getString("password").equals(p.p("password")) ? u : null;
	}

	static boolean borrar(JSONArray t, JSONObject fila) {
		for (int i = 0; i < t.length(); i++) {
			if (t.opt(i) == fila) {
				t.remove(i);
				return true;
			}
		}
		return false;
	}

	/** resultado ok and the user's data, every field a string; credentialerror otherwise. */
	static Respuesta login(Servidor s, Peticion p) throws JSONException {
		JSONObject u = usuario(s, p);
		if (u == null) {
			return resultado("credentialerror");
		}
		JSONObject r = new JSONObject(u.toString()).put("resultado", "ok");
		r.remove("password");
		r.remove("smallshiuser");
		return Respuesta.json(r);
	}

	/** Changes what the request sends; province and locality come as ids and are stored with their names. */
	static Respuesta modificar(Servidor s, Peticion p) throws JSONException {
		JSONObject u = usuario(s, p);
		if (u == null) {
			return resultado("credentialerror");
		}
		String[][] campos = { { "newpassword", "password" }, { "direccion", "direccion" }, { "email", "email" },
				{ "telefono", "telefono" }, { "movil", "movil" }, { "fax", "fax" }, { "codpostal", "codpostal" },
				{ "pin", "pin" }, { "provinciaid", "provinciaid" }, { "localidadid", "localidadid" } };
		for (String[] c : campos) {
			if (p.p(c[0]) != null) {
				u.put(c[1], p.p(c[0]));
			}
		}
		JSONObject prov = s.buscar("govapp.provincias", "id", p.p("provinciaid"));
		JSONObject loc = s.buscar("govapp.localidades", "id", p.p("localidadid"));
		if (prov != null && loc != null) {
			u.put("provincia", prov.getString("nombre")).put("localidad", loc.getString("nombre"));
		}
		return resultado("ok");
	}

	/** Starts a process. Alta_de_Ciudadano (sent by the administrator with the ID document) adds the citizen. */
	static Respuesta instanciar(Servidor s, Peticion p) throws JSONException {
		if (usuario(s, p) == null) {
			return resultado("credentialerror");
		}
		if (p.p("formdata") == null || p.p("processUuid") == null) {
			return resultado("requiredfields");
		}
		JSONObject f = new JSONObject(p.p("formdata"));
		if (p.p("processUuid").startsWith("Alta_de_Ciudadano")) {
			if (!p.ficheros.containsKey("doc_cedula") || s.buscar("govapp.usuarios", "user", f.optString("userName")) != null) {
				return resultado("ko");
			}
			s.tabla("govapp.usuarios").put(new JSONObject().put("user", f.getString("userName"))
					.put("password", f.getString("password")).put("nombre", f.getString("nombre"))
					.put("apellidos", f.getString("apellidos")).put("numcedula", f.getString("cedula"))
					.put("direccion", f.getString("domicilio")).put("localidad", f.getString("localidad"))
					.put("localidadid", id("govapp.localidades", s, f.getString("localidad")))
					.put("provincia", f.getString("provincia"))
					.put("provinciaid", id("govapp.provincias", s, f.getString("provincia"))).put("pais", "")
					.put("paisid", "").put("codpostal", "").put("telefono", f.getString("telefono")).put("movil", "")
					.put("fax", "").put("email", f.getString("eMail")).put("pin", f.getString("pin"))
					.put("smallshiuser", ""));
			return resultado("ok");
		}
		return resultado("ko");
	}

	/** The id (as text) of the row of a table of names, or "". */
	static String id(String tabla, Servidor s, String nombre) throws JSONException {
		JSONObject r = s.buscar(tabla, "nombre", nombre);
		return r == null ? "" : r.getString("id");
	}

	/** Adds a Participa user; a taken user name is refused. */
	static Respuesta registroParticipa(Servidor s, Peticion p) throws JSONException {
		if (s.buscar("govapp.participa", "username", p.p("username")) != null) {
			return resultado("exists");
		}
		int id = s.siguienteId("govapp.participa");
		s.tabla("govapp.participa").put(new JSONObject().put("id", id).put("name", p.p("name", ""))
				.put("username", p.p("username")).put("pwd", p.p("pwd")).put("munid", p.p("munid", ""))
				.put("tipo", p.p("tipo", "")).put("gmcode", ""));
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("id", id));
	}

	/** Updates a Participa user's data (created on first use with the Govapps data): password, push code, and name and municipality when sent; answers its id. */
	static Respuesta actualizarParticipa(Servidor s, Peticion p) throws JSONException {
		JSONObject u = s.buscar("govapp.participa", "username", p.p("username"));
		if (u == null) {
			u = new JSONObject().put("id", s.siguienteId("govapp.participa")).put("username", p.p("username"))
					.put("name", "").put("munid", "").put("tipo", "");
			s.tabla("govapp.participa").put(u);
		}
		for (String[] c : new String[][] { { "name", "name" }, { "munid", "munid" }, { "tipo", "tipo" }, { "password", "pwd" } }) {
			if (p.p(c[0]) != null) {
				u.put(c[1], p.p(c[0]));
			}
		}
		u.put("gmcode", p.p("gmcode", ""));
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("id", u.getInt("id")));
	}
}
