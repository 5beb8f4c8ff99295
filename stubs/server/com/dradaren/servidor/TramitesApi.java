/*
 * Part of the server stand-in (see Servidor): the Panama procedures API that tramitespanama calls,
 * admin/apirest/TramitePanama/... in CodeIgniter's envelope, and the PDF documents its screens
 * open. Data: the "tramites" object of datos.json (contribuyentes, vehiculos, talleres, tramites).
 */
package com.dradaren.servidor;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dradaren.servidor.Servidor.Peticion;
import com.dradaren.servidor.Servidor.Respuesta;

public class TramitesApi {

	static final String BASE = "admin/apirest/TramitePanama/";

	public static void registrar(final Servidor s) {
		s.ruta(BASE + "getListVehiculo",
				p -> Respuesta.ok(s.filtrar("tramites.vehiculos", "accountNumber", p.p("accountNumber"))));
		s.ruta(BASE + "getListTaller", p -> Respuesta.ok(s.tabla("tramites.talleres")));
		s.ruta(BASE + "putProceedingCertificacionCorta", p -> tramitar(s, p, "Certificación Corta"));
		s.ruta(BASE + "putProceedingCertificacionLarga", p -> tramitar(s, p, "Certificación Larga"));
		s.ruta(BASE + "putProceedingCertificacionZarpe", p -> tramitar(s, p, "Certificación Zarpe"));
		s.ruta(BASE + "putProceedingRetiroPlaca", p -> tramitar(s, p, "Retiro de Placa"));
		s.ruta(BASE + "getProceedingsByArticle",
				p -> Respuesta.ok(s.filtrar("tramites.tramites", "articleIntId", p.p("articleIntId"))));
		s.ruta(BASE + "getPazYSalvo", p -> {
			JSONObject c = s.buscar("tramites.contribuyentes", "accountNumber", p.p("accountNumber"));
			// the texts the app compares: the backend's own error for an unknown account, the
			// "not solvent" notice, else the solvency certificate's number
			String r = c == null ? "There is no row at position 0."
					: c.getBoolean("pazYSalvo") ? c.getString("solvencyInfoNumber")
							: "El sujeto pasivo no esta paz y salvo";
			return Respuesta.ok(new JSONArray().put(new JSONObject().put("response", r)));
		});
		s.ruta(BASE + "getPazYSalvoPDF", p -> {
			JSONObject c = s.buscar("tramites.contribuyentes", "accountNumber", p.p("accountNumber"));
			if (c == null || !c.getBoolean("pazYSalvo")
					|| !c.getString("solvencyInfoNumber").equals(p.p("solvencyInfoNumber"))) {
				return Respuesta.error(404, "No existe el Paz y Salvo");
			}
			return pdf("Paz y Salvo Municipal", "Certificado: " + c.getString("solvencyInfoNumber"),
					"Contribuyente: " + c.getString("accountNumber"), "El sujeto pasivo está paz y salvo.");
		});
		s.ruta(BASE + "getProceedingInvoicePDF", p -> {
			JSONObject t = s.buscar("tramites.tramites", "proceedingNumber", p.p("proceedingNumber"));
			if (t == null) {
				return Respuesta.error(404, "No existe el trámite");
			}
			JSONObject v = s.buscar("tramites.vehiculos", "articleIntId", t.getString("articleIntId"));
			return pdf("Factura " + t.getString("invoiceNumber"),
					"Trámite " + t.getString("proceedingNumber") + ": " + t.getString("typeProceedingName"),
					"Vehículo: " + v.getString("vehiclePlateNumber") + " " + v.getString("vehicleBrandName"),
					"Contribuyente: " + t.getString("userIdCard"));
		});
		s.ruta(BASE + "getEstadoCuentas", p -> {
			JSONObject c = s.buscar("tramites.contribuyentes", "accountNumber", p.p("accountNumber"));
			if (c == null) {
				return Respuesta.error(404, "No existe el contribuyente");
			}
			JSONArray t = s.filtrar("tramites.tramites", "userIdCard", c.getString("accountNumber"));
			String[] lineas = new String[4 + t.length()];
			lineas[0] = "Estado de cuentas";
			lineas[1] = "Contribuyente: " + c.getString("accountNumber");
			lineas[2] = "Saldo pendiente: B/. " + c.getString("saldo");
			lineas[3] = c.getBoolean("pazYSalvo") ? "Paz y salvo" : "No está paz y salvo";
			for (int i = 0; i < t.length(); i++) {
				JSONObject f = t.getJSONObject(i);
				lineas[4 + i] = f.getString("invoiceNumber") + "  " + f.getString("proceedingNumber") + "  "
						+ f.getString("typeProceedingName");
			}
			return pdf(lineas);
		});
	}

	/** A procedure put by the app: checked against the data, stored, answered with its numbers. */
	private static Respuesta tramitar(Servidor s, Peticion p, String tipo) throws Exception {
		boolean placa = tipo.equals("Retiro de Placa");
		String[] campos = placa
				? new String[] { "userName", "userLastName", "userEmail", "userIdCard", "vehicleNumber",
						"revisionYear", "revisionNumber", "workShopId" }
				: new String[] { "userName", "userLastName", "userEmail", "userIdCard", "vehicleNumber", "comment" };
		String errors = "";
		for (String c : campos) {
			if (errors.isEmpty() && p.p(c, "").trim().isEmpty()) {
				errors = "Falta el dato " + c + ".";
			}
		}
		JSONObject v = s.buscar("tramites.vehiculos", "articleIntId", p.p("vehicleNumber"));
		if (errors.isEmpty() && (v == null || !v.getString("accountNumber").equals(p.p("userIdCard")))) {
			errors = "El vehículo no está a nombre del contribuyente " + p.p("userIdCard") + ".";
		}
		if (errors.isEmpty() && placa && s.buscar("tramites.talleres", "articleIntId", p.p("workShopId")) == null) {
			errors = "El taller indicado no existe.";
		}
		JSONObject r = new JSONObject().put("errors", errors).put("invoiceNumber", "").put("proceedingNumber", "");
		if (errors.isEmpty()) {
			synchronized (s) {
				int id = s.siguienteId("tramites.tramites");
				String anio = new SimpleDateFormat("yyyy").format(new Date());
				JSONObject t = new JSONObject().put("id", id)
						.put("proceedingNumber", String.format("TR-%s-%04d", anio, id))
						.put("invoiceNumber", String.format("FAC-%s-%04d", anio, id))
						.put("articleIntId", p.p("vehicleNumber")).put("userIdCard", p.p("userIdCard"))
						.put("typeProceedingName", tipo)
						.put("proceedingCreateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()))
						.put("proceedingEndDate", "null").put("proceedingExpirationDate", "null");
				for (String c : campos) {
					t.put(c, p.p(c));
				}
				s.tabla("tramites.tramites").put(t);
				r.put("invoiceNumber", t.getString("invoiceNumber")).put("proceedingNumber",
						t.getString("proceedingNumber"));
			}
		}
		return Respuesta.ok(new JSONArray().put(r));
	}

	/** A one-page PDF with the lines as text. */
	static Respuesta pdf(String... lineas) {
		StringBuilder t = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL");
		for (String l : lineas) {
			t.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		}
		t.append(" ET");
		String[] obj = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int inicio = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(inicio).append("\n%%EOF\n");
		return new Respuesta(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
