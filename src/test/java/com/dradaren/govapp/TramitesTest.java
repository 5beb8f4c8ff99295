package com.dradaren.govapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradaren.govapp.BusquedaDocumentos.Documentos;
import com.dradaren.govapp.BusquedaExpedientes.DetalleExpediente;
import com.dradaren.govapp.BusquedaExpedientes.Expedientes;
import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_PazSalvo;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_PazSalvo;
import com.dradaren.govapp.pago_tasas.PagoTasas_PazSalvo;
import com.dradaren.govapp.recurso_apelacion.RecursoApelacion;
import com.dradaren.govapp.tramites_municipales.Tramite_Paz_y_Salvo_v1;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.WorkingFile;

/** A Paz y Salvo procedure from the form to its invoice, then found as a case file and by its documents. */
public class TramitesTest extends GovappPrueba {

	/** The first task of the inbox, opened with its "Ver detalle" button. */
	private static <T extends Activity> T tarea(Principal menu, Class<T> pantalla) throws Exception {
		pulsar(menu, R.id.bto_tareas);
		ListaTareasPendientes t = siguiente(menu, ListaTareasPendientes.class);
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.lv_listaMisTramites);
		esperar(() -> lv.getExpandableListAdapter() != null);
		lv.expandGroup(0);
		lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).findViewById(R.id.bto_detalle).performClick();
		T a = siguiente(t, pantalla);
		esperar(() -> !dialogoProgreso());
		return a;
	}

	/** Sends the screen and waits until it closes. */
	private static void enviar(Activity a) throws Exception {
		pulsar(a, R.id.bto_enviar);
		esperar(() -> a.isFinishing());
	}

	/** Fills and sends a Paz y Salvo form from the menu; its PIN dialog is then open. */
	private static Tramite_Paz_y_Salvo_v1 formulario(Principal menu) throws Exception {
		pulsar(menu, R.id.bto_tramitesMuni);
		ListaTramitesMuni lista = siguiente(menu, ListaTramitesMuni.class);
		elegir((ListView) lista.findViewById(R.id.lv_listaTramitesMuni), 3);
		Tramite_Paz_y_Salvo_v1 form = siguiente(lista, Tramite_Paz_y_Salvo_v1.class);
		rellenar(form.getWindow().getDecorView(), "et_asunto", "Licencia de obra", "et_expone", "Que no tengo deudas", "et_solicita", "El paz y salvo");
		pulsar(form, R.id.bto_enviar);
		return form;
	}

	/** A finger's tap in the middle of the view, sent from the window as the screen sends it. */
	private static void tocar(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The store the app offers once a downloaded PDF has no viewer to open it. */
	private static void ofreceLector() throws Exception {
		esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent tienda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.adobe.reader", tienda.getDataString());
	}

	@Test
	public void pazYSalvoDelFormularioALaFacturaYSuExpediente() throws Exception {
		s.buscar("govapp.usuarios", "user", "ana").put("password", "clave 1&2"); // sent in the download's query too
		PreferenciasUsuario.setInfoInicial(RuntimeEnvironment.getApplication());
		Principal menu = esperarSiguiente(acceder("ana", "clave 1&2"), Principal.class);
		Tramite_Paz_y_Salvo_v1 form = formulario(menu);
		Dialog dpin = dialogo();
		pin(dpin.getWindow().getDecorView(), "et_pin", "111111");
		pulsar(dpin, R.id.bto_aceptar);
		esperar(() -> "PIN incorrecto.".equals(toast()));
		pin(dpin.getWindow().getDecorView(), "et_pin", "123456");
		pulsar(dpin, R.id.bto_aceptar);
		ListaTareasPendientes tareas = esperarSiguiente(form, ListaTareasPendientes.class);
		assertEquals("Licencia de obra", s.tabla("govapp.expedientes").getJSONObject(1).getJSONObject("datos").getString("tramite"));

		// The inbox opens the new case's task by itself: attach the ID document.
		AdjuntandoDocumentos adj = esperarSiguiente(tareas, AdjuntandoDocumentos.class);
		esperar(() -> !dialogoProgreso());
		pulsar(adj, R.id.bto_enviar);
		assertEquals("Debe adjuntar la C\u00e9dula o el Pacto de Asociaci\u00f3n obligatoriamente.", toast());
		adjuntar(adj, R.id.bto_cedula, "cedula.pdf");
		enviar(adj);

		Recepcion_Requerimientos_de_Subsanacion req = tarea(menu, Recepcion_Requerimientos_de_Subsanacion.class);
		assertEquals("EXP-0002", texto(req, R.id.tv_nDocumento2));
		enviar(req); // yes, it will be corrected
		SubSanar sub = tarea(menu, SubSanar.class);
		adjuntar(sub, R.id.bto_docAdj, "subsanacion.pdf");
		enviar(sub);
		ApelacionResolucion_PazSalvo apel = tarea(menu, ApelacionResolucion_PazSalvo.class);
		enviar(apel); // yes, appeal
		RecursoApelacion rec = tarea(menu, RecursoApelacion.class);
		assertEquals("El paz y salvo", texto(rec, R.id.tv_solicita2));
		adjuntar(rec, R.id.bto_docAdj, "recurso.pdf");
		enviar(rec);
		PagoTasas_PazSalvo pago = tarea(menu, PagoTasas_PazSalvo.class);
		assertEquals("5", texto(pago, R.id.tv_gravamen2));
		adjuntar(pago, R.id.bto_docAdj, "justificante.pdf");
		enviar(pago);

		// The invoice: downloaded into govapps/; with no PDF viewer the app offers the store.
		DescargaFactura_PazSalvo fac = tarea(menu, DescargaFactura_PazSalvo.class);
		fac.findViewById(R.id.rl_factura).performClick();
		ofreceLector();
		File factura = new File(WorkingFile.getRootDirectoryPath()).listFiles((d, n) -> n.startsWith("doc_factura-"))[0];
		assertTrue(new String(java.nio.file.Files.readAllBytes(factura.toPath())).contains("Factura - expediente EXP-0002"));
		enviar(fac);
		pulsar(menu, R.id.bto_tareas);
		ListaTareasPendientes vacia = siguiente(menu, ListaTareasPendientes.class);
		esperar(() -> vacia.findViewById(R.id.tv_noTramites).getVisibility() == View.VISIBLE);
		assertEquals("No hay tareas pendientes actualmente.", texto(vacia, R.id.tv_noTramites));

		// The case file, finished with its seven tasks, and its invoice among the documents.
		pulsar(menu, R.id.bto_tramites);
		Expedientes exp = siguiente(menu, Expedientes.class);
		EditText buscar = (EditText) exp.findViewById(R.id.et_buscar);
		buscar.setText("0002");
		buscar.onEditorAction(0);
		elegir((ListView) exp.findViewById(R.id.lv_expedientes), 0);
		DetalleExpediente det = siguiente(exp, DetalleExpediente.class);
		esperar(() -> texto(det, R.id.tv_estado2).equals("Finalizado"));
		assertEquals(7, ((ListView) det.findViewById(R.id.lv_datos)).getAdapter().getCount());
		buscar.setText("9999");
		buscar.onEditorAction(0);
		esperar(() -> exp.findViewById(R.id.tv_info2).isShown());
		assertEquals("No se ha encontrado ningún expediente.", texto(exp, R.id.tv_info2));
		pulsar(menu, R.id.bto_documentos);
		Documentos docs = siguiente(menu, Documentos.class);
		EditText nombre = (EditText) docs.findViewById(R.id.et_buscar);
		nombre.setText("factura");
		nombre.onEditorAction(0);
		ListView lv = (ListView) docs.findViewById(R.id.lv_documentos);
		esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		nombre.setText("recibo");
		nombre.onEditorAction(0);
		esperar(() -> docs.findViewById(R.id.tv_info2).isShown());
		assertEquals("No se ha encontrado ningún documento.", texto(docs, R.id.tv_info2));

		// A second procedure: the ID document sent with the first is on file, and its "Descargar" fetches it.
		Tramite_Paz_y_Salvo_v1 otro = formulario(menu);
		pin(dialogo().getWindow().getDecorView(), "et_pin", "123456");
		pulsar(dialogo(), R.id.bto_aceptar);
		AdjuntandoDocumentos adj2 = esperarSiguiente(esperarSiguiente(otro, ListaTareasPendientes.class), AdjuntandoDocumentos.class);
		esperar(() -> adj2.findViewById(R.id.btn_d_cedula).isShown());
		tocar(adj2.findViewById(R.id.btn_d_cedula));
		ofreceLector();
		File cedula = new File(WorkingFile.getRootDirectoryPath()).listFiles((d, n) -> n.startsWith("doc_cedula-"))[0];
		assertEquals("%PDF-1.4 cedula.pdf", new String(java.nio.file.Files.readAllBytes(cedula.toPath())));
	}

	@Test
	public void cadaMarcaDeTareaAbreSuPantalla() {
		Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		String[] casos = { "Recepcion_Requerimientos_de_Subsanacion", "Subsanacion", "Adjuntado_de_Documentos", "Pago_de_Tasas",
				"Descarga_de_la_factura", "Apelacion_a_la_resolucion", "Recurso_de_Apelacion", "Pago_de_Tasas" };
		String[] procesos = { "", "", "", "Apertura de Negocio", "Anuncios y Avisos Comerciales", "Actividad Temporal", "", "Placa" };
		String abiertas = "";
		for (int i = 0; i < casos.length; i++) {
			AdapterListaMisTramites.goDetalleTramite("Placa--1.0--" + casos[i] + "--1", "caso", "READY", procesos[i], a);
			assertEquals("READY", shadowOf(a).peekNextStartedActivity().getStringExtra("actState"));
			abiertas += abierta(a) + " ";
		}
		assertEquals("Recepcion_Requerimientos_de_Subsanacion SubSanar AdjuntandoDocumentos pago_tasas.PagoTasas_AperturaNegocio "
				+ "descarga_facturas.DescargaFactura_Anuncios apelacion_resolucion.ApelacionResolucion_ActividadTemporal "
				+ "recurso_apelacion.RecursoApelacion pago_tasas.PagoTasas_Placa ", abiertas);
		AdapterListaMisTramites.goDetalleTramite("X--Pago_de_Tasas--1", "caso", "READY", "Otro", a);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
