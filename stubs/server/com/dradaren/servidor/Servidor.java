/*
 * Stand-in for every web service the app calls (the app's PHP scripts, the CodeIgniter
 * admin/apirest API, govapp's servlets, the Participa API, the tramites API, the news portal and
 * Google's geocode and directions services). One in-memory HTTP server on 127.0.0.1: its data is
 * loaded from stubs/server/datos.json and every answer is computed from the request and that data.
 * Each area registers its endpoints in its own class (see AREAS).
 */
package com.dradaren.servidor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Servidor {

	/** One class per area; each has a static registrar(Servidor). */
	private static final String[] AREAS = { "Smallshi", "Govapp", "Edialog", "Tramites", "Belleza",
			"Experiencias", "Pago", "Sitios", "Mapps", "Google", "Comunidad", "Perfil", "GovappMensajes" };

	/** The port govapp adds to the municipality's ip for its servlets. */
	public static final int PUERTO_SERVLETS = 6080;

	/** An endpoint: computes the answer from the request and the data. */
	public interface Endpoint {
		Respuesta atender(Peticion p) throws Exception;
	}

	private final Map<String, Endpoint> rutas = new LinkedHashMap<String, Endpoint>();
	private final HttpServer[] servidores = new HttpServer[2];
	public final JSONObject datos;
	private int puerto;

	public Servidor() throws IOException, JSONException {
		datos = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/datos.json").toPath()),
				StandardCharsets.UTF_8));
		for (String area : AREAS) {
			try {
				Class.forName("com.dradaren.servidor." + area + "Api").getMethod("registrar", Servidor.class)
						.invoke(null, this);
			} catch (ClassNotFoundException e) {
				// the area has no endpoints yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
	}

	/** Registers an endpoint by its path, without the leading slash. */
	public void ruta(String camino, Endpoint e) {
		rutas.put(camino, e);
	}

	/** Binds 127.0.0.1 on the port (0 = a free one). */
	public Servidor arrancar(int port) throws IOException {
		servidores[0] = crear(port);
		puerto = servidores[0].getAddress().getPort();
		return this;
	}

	/** Also answers on 127.0.0.1:6080, where govapp calls its servlets. */
	public Servidor conServlets() throws IOException {
		servidores[1] = crear(PUERTO_SERVLETS);
		return this;
	}

	private HttpServer crear(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", this::atender);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		return s;
	}

	public void parar() {
		for (HttpServer s : servidores) {
			if (s != null) {
				s.stop(0);
			}
		}
	}

	public int getPuerto() {
		return puerto;
	}

	/** The base address the `servidor` setting takes: http://127.0.0.1:port/ */
	public String getUrl() {
		return "http://127.0.0.1:" + puerto + "/";
	}

	/** Starts on a free port and points the `servidor` setting at it. */
	public static Servidor iniciar() throws Exception {
		Servidor s = new Servidor().arrancar(0);
		System.setProperty("servidor", s.getUrl());
		return s;
	}

	private void atender(HttpExchange ex) throws IOException {
		Respuesta r;
		try {
			Peticion p = new Peticion(ex);
			Endpoint e = rutas.get(p.camino);
			r = e == null ? Respuesta.error(404, "No existe " + p.camino) : e.atender(p);
		} catch (Exception e) {
			e.printStackTrace();
			r = Respuesta.error(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", r.tipo);
		if (r.cookie != null) {
			ex.getResponseHeaders().set("Set-Cookie", r.cookie + "; Path=/");
		}
		ex.sendResponseHeaders(r.estado, r.cuerpo.length == 0 ? -1 : r.cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(r.cuerpo);
		}
	}

	/** A request: its path, and its parameters from the query, a form or a multipart body. */
	public static class Peticion {
		public final String metodo;
		public final String camino;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> ficheros = new HashMap<String, byte[]>();
		/** The request's Cookie header, or null (the CodeIgniter session). */
		public final String cookies;

		Peticion(HttpExchange ex) throws IOException {
			metodo = ex.getRequestMethod();
			cookies = ex.getRequestHeaders().getFirst("Cookie");
			// the path as the client sent it: a leading "//" is no host name here
			String c = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "").replaceAll("^/+", "");
			camino = java.net.URI.create("/" + c).getPath().substring(1);
			leerFormulario(ex.getRequestURI().getRawQuery());
			byte[] cuerpo = leer(ex.getRequestBody());
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			if (tipo != null && tipo.startsWith("multipart/")) {
				leerMultipart(cuerpo, tipo.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (cuerpo.length > 0) {
				leerFormulario(new String(cuerpo, StandardCharsets.ISO_8859_1));
			}
		}

		/** The parameter, or null. */
		public String p(String nombre) {
			return params.get(nombre);
		}

		/** The value of the named cookie the client sent, or null. */
		public String cookie(String nombre) {
			for (String c : cookies == null ? new String[0] : cookies.split(";\\s*")) {
				if (c.startsWith(nombre + "=")) {
					return c.substring(nombre.length() + 1);
				}
			}
			return null;
		}

		/** The parameter, or the default when absent or empty. */
		public String p(String nombre, String porDefecto) {
			String v = params.get(nombre);
			return v == null || v.isEmpty() ? porDefecto : v;
		}

		private void leerFormulario(String q) throws IOException {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String par : q.split("&")) {
				if (par.isEmpty()) {
					continue;
				}
				int i = par.indexOf('=');
				String k = i < 0 ? par : par.substring(0, i);
				String v = i < 0 ? "" : par.substring(i + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), decodificar(v));
			}
		}

		private static String decodificar(String v) {
			try {
				String latin = URLDecoder.decode(v, "ISO-8859-1");
				try {
					return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(latin.getBytes(StandardCharsets.ISO_8859_1))).toString();
				} catch (java.nio.charset.CharacterCodingException e) {
					return latin; // a form encoded in ISO-8859-1 (HttpClient's default charset)
				}
			} catch (IllegalArgumentException | IOException e) {
				return v; // the app sends some GET values without encoding them
			}
		}

		private void leerMultipart(byte[] cuerpo, String limite) {
			String todo = new String(cuerpo, StandardCharsets.ISO_8859_1);
			for (String parte : todo.split("--" + java.util.regex.Pattern.quote(limite))) {
				int fin = parte.indexOf("\r\n\r\n");
				if (fin < 0) {
					continue;
				}
				String cabeceras = parte.substring(0, fin);
				String valor = parte.substring(fin + 4);
				if (valor.endsWith("\r\n")) {
					valor = valor.substring(0, valor.length() - 2);
				}
				String nombre = cabeceras.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				if (cabeceras.contains("filename=")) {
					ficheros.put(nombre, valor.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(nombre, new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static byte[] leer(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** An answer: status, content type and bytes. */
	public static class Respuesta {
		final int estado;
		final String tipo;
		final byte[] cuerpo;
		/** A cookie to set ("name=value"), or null. */
		String cookie;

		public Respuesta(int estado, String tipo, byte[] cuerpo) {
			this.estado = estado;
			this.tipo = tipo;
			this.cuerpo = cuerpo;
		}

		/** Sets a cookie on the client with this answer ("name=value"). */
		public Respuesta conCookie(String cookie) {
			this.cookie = cookie;
			return this;
		}

		/** JSON text in ISO-8859-1, the charset CallsWebServices decodes. */
		public static Respuesta json(Object json) {
			return new Respuesta(200, "application/json; charset=ISO-8859-1",
					json.toString().getBytes(StandardCharsets.ISO_8859_1));
		}

		/** JSON text in UTF-8, for callers that decode UTF-8 (AQuery). */
		public static Respuesta jsonUtf8(Object json) {
			return new Respuesta(200, "application/json; charset=UTF-8",
					json.toString().getBytes(StandardCharsets.UTF_8));
		}

		public static Respuesta texto(String s) {
			return new Respuesta(200, "text/plain; charset=ISO-8859-1", s.getBytes(StandardCharsets.ISO_8859_1));
		}

		public static Respuesta error(int estado, String mensaje) {
			return new Respuesta(estado, "text/plain", mensaje.getBytes(StandardCharsets.UTF_8));
		}

		/** CodeIgniter's envelope with result ok and the data array. */
		public static Respuesta ok(JSONArray data) throws JSONException {
			JSONObject r = new JSONObject();
			r.put("response", new JSONObject().put("result", "ok").put("message", "").put("code", 0));
			r.put("data", data == null ? new JSONArray() : data);
			return json(r);
		}

		/** CodeIgniter's envelope with result KO, the message and the code the caller handles. */
		public static Respuesta ko(String mensaje, int codigo) throws JSONException {
			JSONObject r = new JSONObject();
			r.put("response", new JSONObject().put("result", "KO").put("message", mensaje).put("code", codigo));
			r.put("data", new JSONArray());
			return json(r);
		}

		/** The PHP scripts' {"tuplas":[...]} envelope. */
		public static Respuesta tuplas(JSONArray tuplas) throws JSONException {
			return json(new JSONObject().put("tuplas", tuplas));
		}
	}

	/** The array "area.name" of the data (each area keeps its tables in its own object), created empty when absent. */
	public synchronized JSONArray tabla(String clave) throws JSONException {
		String[] c = clave.split("\\.", 2);
		if (!datos.has(c[0])) {
			datos.put(c[0], new JSONObject());
		}
		JSONObject area = datos.getJSONObject(c[0]);
		if (!area.has(c[1])) {
			area.put(c[1], new JSONArray());
		}
		return area.getJSONArray(c[1]);
	}

	/** The rows of the table whose field equals the value. */
	public JSONArray filtrar(String clave, String campo, String valor) throws JSONException {
		JSONArray t = tabla(clave), r = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			if (String.valueOf(valor).equals(t.getJSONObject(i).optString(campo))) {
				r.put(t.getJSONObject(i));
			}
		}
		return r;
	}

	/** The first row of the table whose field equals the value, or null. */
	public JSONObject buscar(String clave, String campo, String valor) throws JSONException {
		JSONArray r = filtrar(clave, campo, valor);
		return r.length() == 0 ? null : r.getJSONObject(0);
	}

	/** The next numeric id of the table (field "id"). */
	public int siguienteId(String clave) throws JSONException {
		JSONArray t = tabla(clave);
		int max = 0;
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.getJSONObject(i).optInt("id"));
		}
		return max + 1;
	}
}
