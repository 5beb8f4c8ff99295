/*
 * Part of the server stand-in: govapp's endpoints (its municipality list, the provinces of the
 * registration server, the Govapps servlets on ip:6080 and the Participa API on ip), over the
 * "govapp" object of datos.json. Servlet replies are {"resultado": "ok" | error, ...}; the PHP
 * scripts answer {"tuplas": [...]} or {"resultado": ...}. User names match ignoring case (govapp's
 * Login lowercases the name only for loginGovappsServlet).
 */
package com.dradaren.servidor;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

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
		servlet(s, "loginGovappsServlet", p -> login(s, p));
		servlet(s, "saveMobileUserDataServlet", p -> {
			JSONObject u = usuario(s, p);
			if (u != null) {
				u.put("smallshiuser", p.p("smallshiuser", ""));
			}
			return resultado(u == null ? "credentialerror" : "ok");
		});
		servlet(s, "validaUsuarioServlet",
				p -> resultado(s.buscar("govapp.usuarios", "user", p.p("userid")) == null ? "ok" : "exists"));
		servlet(s, "modificarUsuarioServlet", p -> modificar(s, p));
		servlet(s, "instanceProcessAppsServlet", p -> instanciar(s, p));
		s.ruta(PARTICIPA + "registro.php", p -> registroParticipa(s, p));
		s.ruta(PARTICIPA + "delete_user.php", p -> {
			JSONObject u = s.buscar("govapp.participa", "id", p.p("userid"));
			return resultado(u != null && borrar(s.tabla("govapp.participa"), u) ? "ok" : "ko");
		});
		s.ruta(PARTICIPA + "update_user.php", p -> actualizarParticipa(s, p));
		// procedures, tasks, documents and case files
		servlet(s, "processListServlet", p -> usuario(s, p) == null ? resultado("credentialerror")
				: Respuesta.json(new JSONObject().put("resultado", "ok").put("listProcess", s.tabla("govapp.procesos"))));
		servlet(s, "validaUsuarioPinServlet", p -> {
			JSONObject u = s.buscar("govapp.usuarios", "user", p.p("user"));
			return resultado(u != null && u.getString("pin").equals(p.p("pin")) ? "ok" : "ko");
		});
		servlet(s, "taskUserListServlet", p -> tareas(s, p));
		servlet(s, "taskDataServlet", p -> datosTarea(s, p));
		servlet(s, "sendDocumentServlet", p -> {
			JSONObject exp = expediente(s, p);
			if (exp == null || p.ficheros.isEmpty()) {
				return resultado(exp == null ? "credentialerror" : "requiredfields");
			}
			guardarFicheros(s, p, exp);
			return resultado("ok");
		});
		servlet(s, "executeActivityServlet", p -> ejecutar(s, p));
		servlet(s, "getDocumentoUnicoServlet", p -> documentosUnicos(s, p));
		servlet(s, "getDocumentServlet", p -> {
			JSONObject d = s.buscar("govapp.documentos", "documentUuid", p.p("documentUuid"));
			if (usuario(s, p) == null || d == null || !d.getString("user").equals(p.p("user"))) {
				return Respuesta.error(404, "No existe el documento");
			}
			return new Respuesta(200, "application/pdf", d.getString("contenido").getBytes(StandardCharsets.ISO_8859_1));
		});
		servlet(s, "consultaExpedientesServlet", p -> buscarExpedientes(s, p));
		servlet(s, "detalleExpedientesServlet", p -> detalleExpediente(s, p));
		servlet(s, "consultaDocumentosServlet", p -> buscarDocumentos(s, p));
	}

	/** Registers a servlet; the request's user name (user, or userid in validaUsuarioServlet) becomes the stored one. */
	static void servlet(Servidor s, String nombre, Servidor.Endpoint e) {
		s.ruta(SERVLETS + nombre, p -> {
			for (String campo : new String[] { "user", "userid" }) {
				JSONObject u = llamado(s, "govapp.usuarios", "user", p.p(campo));
				if (u != null) {
					p.params.put(campo, u.getString("user"));
				}
			}
			return e.atender(p);
		});
	}

	/** The first row of the table whose field is the name, ignoring case, or null. */
	static JSONObject llamado(Servidor s, String tabla, String campo, String nombre) throws JSONException {
		JSONArray t = s.tabla(tabla);
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).optString(campo).equalsIgnoreCase(nombre)) {
				return t.getJSONObject(i);
			}
		}
		return null;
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
			if (!p.ficheros.containsKey("doc_cedula") || llamado(s, "govapp.usuarios", "user", f.optString("userName")) != null) {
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
			nuevoDocumento(s, "", f.getString("userName"), "doc_cedula", "Cédula", f.getString("userName"),
					p.ficheros.get("doc_cedula"));
			return resultado("ok");
		}
		JSONObject proc = s.buscar("govapp.procesos", "processUuid", p.p("processUuid"));
		if (proc == null) {
			return resultado("ko");
		}
		int id = s.siguienteId("govapp.expedientes");
		String caso = proc.getString("processUuid") + "--" + id, num = String.format("EXP-%04d", id),
				reg = String.format("REG-%04d", id);
		f.put("ob_expediente", num).put("ob_registro", reg).put("tasa", proc.getString("tasa"));
		JSONObject exp = new JSONObject().put("id", id).put("processUuid", caso).put("user", p.p("user"))
				.put("proceso", proc.getString("processUuid")).put("processDes", proc.getString("label"))
				.put("numExpediente", num).put("numRegistro", reg).put("fechaInicio", fecha(false)).put("fechaFin", "")
				.put("datos", f);
		s.tabla("govapp.expedientes").put(exp);
		abrirTarea(s, exp, "Adjuntado_de_Documentos");
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("processUuid", caso));
	}

	/** Today (dd/MM/yyyy), or now with the time. */
	static String fecha(boolean hora) {
		return new SimpleDateFormat(hora ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy").format(new Date());
	}

	/** The case named by processUuid, when it belongs to the user whose credentials came. */
	static JSONObject expediente(Servidor s, Peticion p) throws JSONException {
		JSONObject exp = s.buscar("govapp.expedientes", "processUuid", p.p("processUuid"));
		return usuario(s, p) != null && exp != null && exp.getString("user").equals(p.p("user")) ? exp : null;
	}

	/** Opens the activity's task in the case; the administration attaches the activity's documents. */
	static void abrirTarea(Servidor s, JSONObject exp, String actividad) throws JSONException {
		JSONObject act = s.buscar("govapp.actividades", "actividad", actividad);
		int n = s.siguienteId("govapp.tareas");
		s.tabla("govapp.tareas").put(new JSONObject().put("id", n).put("expediente", exp.getString("processUuid"))
				.put("activityUuid", exp.getString("processUuid") + "--" + actividad + "--" + n)
				.put("actividad", actividad).put("activityLabel", act.getString("label")).put("actDate", fecha(true))
				.put("actState", "READY").put("fechaFin", ""));
		JSONArray docs = act.getJSONArray("documentos");
		for (int i = 0; i < docs.length(); i++) {
			JSONObject d = docs.getJSONObject(i);
			if (!d.has("procesos") || d.getJSONArray("procesos").toString().contains(exp.getString("proceso").split("--")[0])) {
				nuevoDocumento(s, exp.getString("processUuid"), exp.getString("user"), d.getString("name"),
						d.getString("descripcion"), "Administración", pdf(d.getString("descripcion") + " - expediente "
								+ exp.getString("numExpediente") + " - " + exp.getString("processDes")));
			}
		}
	}

	static void nuevoDocumento(Servidor s, String caso, String user, String name, String descripcion, String propietario,
			byte[] contenido) throws JSONException {
		int id = s.siguienteId("govapp.documentos");
		s.tabla("govapp.documentos").put(new JSONObject().put("id", id).put("documentUuid", "doc" + id)
				.put("expediente", caso).put("user", user).put("name", name).put("filename", name + ".pdf")
				.put("fecha", fecha(false)).put("descripcion", descripcion).put("propietario", propietario)
				.put("contenido", new String(contenido, StandardCharsets.ISO_8859_1)));
	}

	/** The files of the request, as the user's documents of the case, named by their parts. */
	static void guardarFicheros(Servidor s, Peticion p, JSONObject exp) throws JSONException {
		for (String parte : p.ficheros.keySet()) {
			nuevoDocumento(s, exp.getString("processUuid"), exp.getString("user"), parte, parte.substring(4), p.p("user"),
					p.ficheros.get(parte));
		}
	}

	/** The open tasks of the user's cases. */
	static Respuesta tareas(Servidor s, Peticion p) throws JSONException {
		if (usuario(s, p) == null) {
			return resultado("credentialerror");
		}
		JSONArray r = new JSONArray(), casos = s.filtrar("govapp.expedientes", "user", p.p("user"));
		for (int c = 0; c < casos.length(); c++) {
			JSONObject exp = casos.getJSONObject(c);
			JSONArray t = s.filtrar("govapp.tareas", "expediente", exp.getString("processUuid"));
			for (int i = 0; i < t.length(); i++) {
				JSONObject tarea = t.getJSONObject(i);
				if (tarea.getString("actState").equals("READY")) {
					r.put(new JSONObject().put("activityUuid", tarea.getString("activityUuid"))
							.put("dsProcess", exp.getString("processDes")).put("activityLabel", tarea.getString("activityLabel"))
							.put("actDate", tarea.getString("actDate")).put("processUuid", exp.getString("processUuid"))
							.put("actState", "READY").put("numRef", exp.getString("numExpediente")));
				}
			}
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("listTasks", r));
	}

	/** The case's documents (newest first) and its data for one of its tasks. */
	static Respuesta datosTarea(Servidor s, Peticion p) throws JSONException {
		JSONObject exp = expediente(s, p), tarea = s.buscar("govapp.tareas", "activityUuid", p.p("activityUuid"));
		if (exp == null || tarea == null || !tarea.getString("expediente").equals(exp.getString("processUuid"))) {
			return resultado("ko");
		}
		JSONArray docs = s.filtrar("govapp.documentos", "expediente", exp.getString("processUuid")), r = new JSONArray();
		for (int i = docs.length() - 1; i >= 0; i--) {
			JSONObject d = docs.getJSONObject(i);
			r.put(new JSONObject().put("name", d.getString("name")).put("filename", d.getString("filename"))
					.put("documentUuid", d.getString("documentUuid")));
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("listDocuments", r)
				.put("processDataFileds", exp.getJSONObject("datos")));
	}

	/** Completes the open task whose state came, keeps its files and answers, and opens the next one. */
	static Respuesta ejecutar(Servidor s, Peticion p) throws JSONException {
		JSONObject exp = expediente(s, p), tarea = s.buscar("govapp.tareas", "activityUuid", p.p("activityUuid"));
		if (exp == null || tarea == null || !tarea.getString("expediente").equals(exp.getString("processUuid"))
				|| !tarea.getString("actState").equals("READY") || !"READY".equals(p.p("state"))) {
			return resultado("ko");
		}
		guardarFicheros(s, p, exp);
		JSONObject respuestas = new JSONObject(p.p("formdata", "{}")), act = s.buscar("govapp.actividades", "actividad",
				tarea.getString("actividad"));
		for (Iterator<String> k = respuestas.keys(); k.hasNext();) {
			String campo = k.next();
			exp.getJSONObject("datos").put(campo, respuestas.get(campo));
		}
		tarea.put("actState", "FINISHED").put("fechaFin", fecha(true));
		String siguiente = act.has("campo") && "true".equals(respuestas.optString(act.getString("campo")))
				? act.getString("si") : act.getString("siguiente");
		if (siguiente.isEmpty()) {
			exp.put("fechaFin", fecha(false));
		} else {
			abrirTarea(s, exp, siguiente);
		}
		return resultado("ok");
	}

	/** The user's latest document of each asked kind (cedula, pactoAsociacion, pazYSalvo). */
	static Respuesta documentosUnicos(Servidor s, Peticion p) throws JSONException {
		if (usuario(s, p) == null) {
			return resultado("credentialerror");
		}
		JSONObject ids = new JSONObject(p.p("identificadores", "{}"));
		JSONArray docs = s.filtrar("govapp.documentos", "user", p.p("user")), r = new JSONArray();
		for (Iterator<String> it = ids.keys(); it.hasNext();) {
			String k = it.next();
			for (int i = docs.length() - 1; i >= 0; i--) {
				JSONObject d = docs.getJSONObject(i);
				if (d.getString("name").equals("doc_" + k)) {
					r.put(new JSONObject().put("identificador", k).put("fileName", d.getString("filename"))
							.put("documentUuid", d.getString("documentUuid")).put("dsIdentificador", d.getString("descripcion")));
					break;
				}
			}
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("listDocumentos", r));
	}

	/** Whether the value contains what was asked (nothing asked matches all). */
	static boolean contiene(String valor, String buscado) {
		return buscado == null || valor.toLowerCase().contains(buscado.toLowerCase());
	}

	/** Whether the day (dd/MM/yyyy) is within desde and hasta, when they came. */
	static boolean entre(String dia, Peticion p) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			Date d = f.parse(dia);
			return (p.p("fechaDesde", "").isEmpty() || !d.before(f.parse(p.p("fechaDesde"))))
					&& (p.p("fechaHasta", "").isEmpty() || !d.after(f.parse(p.p("fechaHasta"))));
		} catch (ParseException e) {
			return false;
		}
	}

	static Respuesta buscarExpedientes(Servidor s, Peticion p) throws JSONException {
		if (usuario(s, p) == null) {
			return resultado("credentialerror");
		}
		JSONArray casos = s.filtrar("govapp.expedientes", "user", p.p("user")), r = new JSONArray();
		for (int i = 0; i < casos.length(); i++) {
			JSONObject e = casos.getJSONObject(i);
			if (contiene(e.getString("numExpediente"), p.p("numExpediente")) && contiene(e.getString("numRegistro"), p.p("numRegistro"))
					&& entre(e.getString("fechaInicio"), p)) {
				r.put(new JSONObject().put("processDes", e.getString("processDes")).put("numExpediente", e.getString("numExpediente"))
						.put("numRegistro", e.getString("numRegistro")).put("fechaInicio", e.getString("fechaInicio"))
						.put("fechaFin", e.getString("fechaFin")));
			}
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("listExpedientes", r));
	}

	static Respuesta detalleExpediente(Servidor s, Peticion p) throws JSONException {
		JSONObject e = s.buscar("govapp.expedientes", "numExpediente", p.p("numExpediente"));
		if (usuario(s, p) == null || e == null || !e.getString("user").equals(p.p("user"))) {
			return resultado("ko");
		}
		JSONArray t = s.filtrar("govapp.tareas", "expediente", e.getString("processUuid")), tareas = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			JSONObject x = t.getJSONObject(i);
			tareas.put(new JSONObject().put("estado", x.getString("actState").equals("READY") ? "Pendiente" : "Finalizada")
					.put("descripcion", x.getString("activityLabel")).put("fechaInicio", x.getString("actDate"))
					.put("fechaFin", x.getString("fechaFin")));
		}
		JSONArray d = s.filtrar("govapp.documentos", "expediente", e.getString("processUuid")), docs = new JSONArray();
		for (int i = 0; i < d.length(); i++) {
			JSONObject x = d.getJSONObject(i);
			docs.put(new JSONObject().put("nombre", x.getString("filename")).put("fecha", x.getString("fecha"))
					.put("descripcion", x.getString("descripcion")).put("propietario", x.getString("propietario"))
					.put("uuidDocumento", x.getString("documentUuid")));
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("desProcedimiento", e.getString("processDes"))
				.put("estadoProcedimiento", e.getString("fechaFin").isEmpty() ? "En trámite" : "Finalizado")
				.put("listTareas", tareas).put("listDocumentos", docs));
	}

	static Respuesta buscarDocumentos(Servidor s, Peticion p) throws JSONException {
		if (usuario(s, p) == null) {
			return resultado("credentialerror");
		}
		JSONArray d = s.filtrar("govapp.documentos", "user", p.p("user")), r = new JSONArray();
		for (int i = 0; i < d.length(); i++) {
			JSONObject x = d.getJSONObject(i), e = s.buscar("govapp.expedientes", "processUuid", x.getString("expediente"));
			if (e != null && (contiene(x.getString("descripcion"), p.p("nombreDocumento")) || contiene(x.getString("filename"), p.p("nombreDocumento")))
					&& contiene(e.getString("numExpediente"), p.p("numExpediente")) && contiene(e.getString("numRegistro"), p.p("numRegistro"))
					&& entre(x.getString("fecha"), p)) {
				r.put(new JSONObject().put("processDes", e.getString("processDes")).put("numExpediente", e.getString("numExpediente"))
						.put("numRegistro", e.getString("numRegistro")).put("fechaCreacion", x.getString("fecha"))
						.put("nombreDocumento", x.getString("descripcion")).put("fileName", x.getString("filename"))
						.put("documentUuid", x.getString("documentUuid")));
			}
		}
		return Respuesta.json(new JSONObject().put("resultado", "ok").put("listDocumentos", r));
	}

	/** A one-page PDF with a line of text, for the documents the administration issues. */
	static byte[] pdf(String texto) {
		String c = "BT /F1 12 Tf 40 780 Td (" + texto.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] obj = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int inicio = b.length();
		b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(inicio).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The id (as text) of the row of a table of names, or "". */
	static String id(String tabla, Servidor s, String nombre) throws JSONException {
		JSONObject r = s.buscar(tabla, "nombre", nombre);
		return r == null ? "" : r.getString("id");
	}

	/** Adds a Participa user; a taken user name is refused. */
	static Respuesta registroParticipa(Servidor s, Peticion p) throws JSONException {
		if (llamado(s, "govapp.participa", "username", p.p("username")) != null) {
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
		JSONObject u = llamado(s, "govapp.participa", "username", p.p("username"));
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
