/*
 * Part of the server stand-in: the smallshi area's endpoints (the CodeIgniter admin/apirest API
 * that smallshilibs calls), over the "smallshi" object of datos.json.
 */
package com.dradaren.servidor;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class SmallshiApi {

	static final String CI = "admin/apirest/";

	/** Days an account may log in before its e-mail is validated. */
	static final int DIAS_SIN_VALIDAR = 7;

	public static void registrar(Servidor s) {
		s.ruta(CI + "login/logIn", p -> logIn(s, p));
	}

	/**
	 * ComprobarContrasena posts uname, pwd (plain) and appid; SoftLog renews the session with the
	 * same call without pwd. KO codes as the caller handles them: 3 wrong user or password, 13 the
	 * account is not linked to the app, 14 the e-mail is still not validated after the grace days.
	 */
	static Respuesta logIn(Servidor s, Peticion p) throws JSONException {
		JSONObject u = s.buscar("smallshi.usuarios", "email", p.p("uname"));
		if (u == null || (p.p("pwd") != null && !p.p("pwd").equals(u.getString("clave")))) {
			return Respuesta.ko("Usuario o contraseña incorrectos", 3);
		}
		if (!u.getJSONArray("apps").toString().contains("\"" + p.p("appid") + "\"")) {
			return Respuesta.ko("Tu cuenta no está asociada a esta aplicación", 13);
		}
		if ("0".equals(u.getString("validado"))
				&& LocalDate.parse(u.getString("alta")).plusDays(DIAS_SIN_VALIDAR).isBefore(LocalDate.now())) {
			return Respuesta.ko("Debes validar tu correo electrónico", 14);
		}
		JSONObject r = new JSONObject(u.toString());
		r.remove("clave");
		r.remove("apps");
		r.remove("alta");
		JSONObject m = s.buscar("smallshi.municipios", "id", u.getString("usermun"));
		r.put("municipio", m == null ? "" : m.getString("municipio"));
		return Respuesta.ok(new JSONArray().put(r));
	}
}
