package com.dradaren.sitiosmallshi;

import static com.dradaren.sitiosmallshi.SitiosTest.pulsar;
import static com.dradaren.sitiosmallshi.SitiosTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.experiencias.ListadoSitios;
import com.dradaren.pagomobile.ListadoTarjetasPagar;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.pedido.PedidoDetalle;
import com.dradaren.sitiosmallshi.pedido.Pedido_Forma_Entrega;
import com.dradaren.sitiosmallshi.pedido.Pedido_Pago;
import com.dradaren.sitiosmallshi.pedido.Pedido_Sitio;
import com.dradaren.sitiosmallshi.restaurantes.CartaFragment;
import com.dradaren.sitiosmallshi.restaurantes.ReservasRestaurantes;
import com.dradaren.sitiosmallshi.restaurantes.ReservasResumenFragment;
import com.dradaren.sitiosmallshi.sitios.CarritoPedido;
import com.dradaren.sitiosmallshi.tienda.Secciones_Fragment;
import com.dradaren.utils.customViews.CustomCalendar;
import com.dradaren.utils.webServices.CallsWebServices;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shop catalogue, restaurant menu, cart, delivery and payment, order detail, table bookings. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest extends Anfitrion {

	@Test
	public void catalogoDeLaTiendaConTallas() throws Exception {
		Secciones_Fragment t = crear(Secciones_Fragment.class, abrir("6", 2));
		lista(t, "Secciones_Padre", 2).performItemClick(null, 0, 0); // Ropa, which has sub-sections
		lista(t, "Secciones_Padre", 1).performItemClick(null, 0, 0); // Camisetas
		esperar(() -> fragmento(t, "Productos") != null);
		GridView productos = (GridView) fragmento(t, "Productos").getView().findViewById(R.id.MyGrid);
		assertEquals("Camiseta Los Santos", texto(productos.getAdapter().getView(0, null, productos), R.id.titulo));
		productos.getAdapter().getView(0, null, productos).findViewById(R.id.anadir).performClick();
		elegir(1); // talla L
		esperar(() -> carrito("idtalla").equals("2"));
		assertEquals("201", carrito("id_producto"));
		abrir("5", 1); // the restaurant's menu opened meanwhile: the shop's cart keeps the shop's name
		CarritoPedido carro = crear(CarritoPedido.class, pulsar(t, R.id.comprar));
		assertEquals("Tienda La Esquina", texto(carro, com.dradaren.utils.R.id.utils_nombre_sitio));
	}

	@Test
	public void cartaDelRestauranteConPromocion() throws Exception {
		CartaFragment c = crear(CartaFragment.class, abrir("5", 1));
		esperar(() -> fragmento(c, "Carta") != null && ((ListView) fragmento(c, "Carta").getView().findViewById(R.id.platos)).getCount() == 2);
		ListView platos = (ListView) fragmento(c, "Carta").getView().findViewById(R.id.platos);
		assertEquals("Sancocho santeño", texto(platos.getAdapter().getView(0, null, platos), R.id.titulo));
		platos.getAdapter().getView(0, null, platos).findViewById(R.id.anadir).performClick();
		elegir(0); // 10% en el sancocho
		esperar(() -> carrito("descuento").equals("10"));
		assertEquals("1", carrito("tipo_promo"));
	}

	/** Two dishes at 7% VAT and a drink at 10%: the cart's total and the order's VAT lines. */
	@Test
	public void totalesDelCarroConIva() throws Exception {
		CarritoPedido carro = carro("101", "101", "103");
		assertEquals("$ 15.57", texto(carro, R.id.total)); // 2 x 6.96 (6.50 + 7%) + 1.65 (1.50 + 10%)
		Pedido ped = (Pedido) pulsar(carro, R.id.pagar).getSerializableExtra("pedido");
		assertEquals("-0.91-0.15", ped.getSumaiva());
		assertEquals("-ITBMS 7%-ITBMS 10%", ped.getNombresiva());
		assertEquals("1.5-13.0- ", ped.getTotal_tmp()); // every item's line, not only the last one's
		assertEquals(3, ped.getNumero_productos());
	}

	@Test
	public void pedidoADomicilioPagadoConTarjeta() throws Exception {
		// the drink in size 2, the dish in none
		Pedido_Forma_Entrega entrega = crear(Pedido_Forma_Entrega.class, pulsar(carro("101", "103:2"), R.id.pagar));
		Pedido_Sitio sitio = crear(Pedido_Sitio.class, pulsar(entrega, R.id.confirmar)); // a domicilio
		sitio.findViewById(R.id.confirmar).performClick(); // no address yet
		assertEquals("Indica la dirección de entrega", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sitio).getNextStartedActivity());
		((SupportMapFragment) sitio.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap()
				.pulsarMapa(new LatLng(7.9302, -80.4121));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> texto(sitio, R.id.direccion).startsWith("Avenida Roberto"));
		PedidoDetalle detalle = crear(PedidoDetalle.class, pulsar(sitio, R.id.confirmar));
		Pedido_Pago pago = crear(Pedido_Pago.class, pulsar(detalle, R.id.confirmar));
		Intent tarjetas = pulsar(pago, R.id.tarjeta);
		assertEquals(ListadoTarjetasPagar.class.getName(), tarjetas.getComponent().getClassName());
		ObjetoTarjeta tarjeta = new ObjetoTarjeta();
		tarjeta.setNumero("4548812049400004");
		shadowOf(pago).receiveResult(tarjetas, Activity.RESULT_OK, new Intent().putExtra("tarjeta", tarjeta));
		pago.findViewById(R.id.confirmar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> filas("sitios.pedidos") == 2);
		JSONObject p = s.buscar("sitios.pedidos", "id", "2");
		assertEquals("2", p.getString("formae"));
		assertEquals("2", p.getString("formap"));
		assertTrue(p.getString("domicilio").startsWith("Avenida Roberto Ramírez"));
		assertEquals(8.61, p.getDouble("total"), 0.001); // 6.50 + 0.46 + 1.50 + 0.15
		assertEquals("2 0", p.getJSONArray("lineas").getJSONObject(0).getString("idtalla") + " "
				+ p.getJSONArray("lineas").getJSONObject(1).getString("idtalla"));
		assertEquals(2, new JSONObject(CallsWebServices.getToString(s.getUrl() + "business/api/mispedidos.php?id=1"))
				.getJSONArray("tuplas").length()); // now in the user's order list
		// the card payment is pagomobile's: its PIN dialog over this screen, with the order id
		esperar(() -> pago.getSupportFragmentManager().findFragmentByTag("") != null);
		assertEquals("", carrito("id_producto")); // the cart is emptied
	}

	/** An order of the user's list (mispedidos.php) opened as smallshilibs' order list opens it. */
	@Test
	public void detalleDeUnPedidoDeLaLista() throws Exception {
		JSONObject o = new JSONObject(CallsWebServices.getToString(s.getUrl() + "business/api/mispedidos.php?id=1"))
				.getJSONArray("tuplas").getJSONObject(0);
		Pedido p = new Pedido();
		p.setId(o.getString("id"));
		p.setEstado(o.getString("estado"));
		p.setNombre_sitio(o.getString("nombretienda"));
		p.setForma_entrega(o.getString("formae"));
		p.setNombresiva("-" + o.getJSONArray("impnombre").join("-").replace("\"", ""));
		p.setSumaiva("-" + o.getJSONArray("impsuma").join("-").replace("\"", ""));
		p.setTiposiva("-" + o.getJSONArray("impid").join("-").replace("\"", ""));
		ArrayList<String> nombres = new ArrayList<String>(), iva = new ArrayList<String>();
		ArrayList<Integer> cantidades = new ArrayList<Integer>();
		ArrayList<Double> precios = new ArrayList<Double>();
		for (int i = 0; i < o.getJSONArray("productos").length(); i++) {
			nombres.add(o.getJSONArray("nproductos").getString(i));
			cantidades.add(o.getJSONArray("cantidad").getInt(i));
			precios.add(o.getJSONArray("precio").getDouble(i));
			iva.add(o.getJSONArray("imporcentaje").getString(i));
		}
		p.setNombresproductos(nombres);
		p.setCantidades_array(cantidades);
		p.setPrecios(precios);
		p.setPorcentajeiva(iva);
		PedidoDetalle d = crear(PedidoDetalle.class, new Intent().putExtra("pedido", p));
		assertEquals("Tienda La Esquina", texto(d, R.id.titulo));
		assertEquals("Recoger", texto(d, R.id.txtDetallePedidoModeloEntrega));
		assertEquals(2, ((android.widget.TableLayout) d.findViewById(R.id.tblDetallePedidoDetalleProductos)).getChildCount());
		assertEquals("$ 66.34", texto(d, R.id.totaldeltodo)); // 2 x 25.00 + 12.00, and 7% VAT
	}

	@Test
	public void reservaDeMesa() throws Exception {
		ReservasRestaurantes r = dia15(crear(ReservasRestaurantes.class, abrir("5", 12)));
		for (int i = 0; i < 3; i++) {
			r.findViewById(R.id.sumar).performClick(); // 4 diners
		}
		ReservasResumenFragment res = crear(ReservasResumenFragment.class, pulsar(r, R.id.confirmar));
		horas(res, 4).performItemClick(null, 0, 0); // 12:00
		res.findViewById(R.id.confirmar).performClick(); // the summary
		assertEquals("Confirmar", texto(res, R.id.comprar));
		esperar(() -> fragmento(res, "ReservasDisponibles") == null);
		res.findViewById(R.id.confirmar).performClick();
		esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.aceptar) != null);
		JSONObject reserva = s.tabla("sitios.reservas").getJSONObject(0);
		assertEquals("12:00 4 15", reserva.getString("hora") + " " + reserva.getInt("comensales") + " " + reserva.getString("dia"));
		// the left menu's "Mis reservas" lists it for Ana after her two earlier bookings
		ListView mis = misReservas(3);
		android.view.View nueva = mis.getAdapter().getView(2, null, mis);
		assertEquals("Restaurante El Fogón", texto(nueva, com.dradaren.smallshilibs.R.id.nombre));
		assertEquals("Solicitada", texto(nueva, com.dradaren.smallshilibs.R.id.estado));
		assertTrue(texto(nueva, com.dradaren.smallshilibs.R.id.txtAdapterPedidosFecha).startsWith("15 "));
		assertTrue(texto(nueva, com.dradaren.smallshilibs.R.id.txtAdapterPedidosTotal).startsWith("4 "));
		// 7 more diners no longer fit at 12:00 (10 places), but do at 13:00
		Intent otra = new Intent(res.getIntent()).putExtra("comensales", 7);
		GridView horas = horas(crear(ReservasResumenFragment.class, otra), 7);
		assertEquals(1, ((com.dradaren.sitiosmallshi.objetos.Hora) horas.getAdapter().getItem(0)).getDisponible());
		assertEquals(0, ((com.dradaren.sitiosmallshi.objetos.Hora) horas.getAdapter().getItem(1)).getDisponible());
		// with no restaurant chosen yet (tipo 3) the around-me list picks it, then its free hours open
		ReservasRestaurantes elegir = dia15(crear(ReservasRestaurantes.class, abrir("5", 3)));
		Intent listado = pulsar(elegir, R.id.confirmar);
		assertEquals(ListadoSitios.class.getName(), listado.getComponent().getClassName());
		shadowOf(elegir).receiveResult(listado, Activity.RESULT_OK, new Intent().putExtra("idSitio", "5"));
		assertEquals(ReservasResumenFragment.class.getName(), siguiente(elegir).getComponent().getClassName());
	}

	/**
	 * The cart of the site of the first product, filled as the menu fills it, opened as Carta opens
	 * it; "id:talla" puts a product in that size.
	 */
	private CarritoPedido carro(String... ids) throws Exception {
		new Dame_Sitio(host, datos(0), null, s.getUrl()); // the host's user and base URL, nothing opened
		Utils u = new Utils();
		for (String idTalla : ids) {
			String id = idTalla.split(":")[0];
			JSONObject p = s.buscar("sitios.productos", "id", id);
			Producto pr = new Producto();
			pr.setId(id);
			pr.setTitulo(p.getString("titulo"));
			pr.setPrecio(p.getString("precio"));
			pr.setPorcentaje(p.getString("porcentaje"));
			pr.setId_iva(p.getString("id_iva"));
			pr.setNombreiva(p.getString("nombreporcentajes"));
			pr.setTipo("1");
			u.anadir_carro(null, host, 0, p.getString("idtienda"), "1", 1, "Platos", idTalla.contains(":") ? idTalla.split(":")[1] : "",
					pr, u.sinPromocion(pr));
		}
		String sitio = s.buscar("sitios.productos", "id", ids[0]).getString("idtienda");
		u.abreCarro(host, "restaurante", sitio, s.buscar("sitios.sitios", "id", sitio).getString("titulo"));
		CarritoPedido c = crear(CarritoPedido.class, shadowOf(host).getNextStartedActivity());
		esperar(() -> ((ListView) c.findViewById(R.id.ListView01)).getAdapter() != null);
		return c;
	}

	/** Picks the 15th of next month in the booking calendar. */
	private static ReservasRestaurantes dia15(ReservasRestaurantes r) {
		CustomCalendar cal = (CustomCalendar) r.findViewById(R.id.calendario);
		cal.findViewById(com.dradaren.utils.R.id.utils_mes_siguiente).performClick();
		for (int i = 0; i < cal.gridview.getCount(); i++) {
			if (cal.gridview.getItemAtPosition(i).toString().startsWith("15-")) {
				cal.gridview.performItemClick(null, i, i);
			}
		}
		return r;
	}

	private GridView horas(ReservasResumenFragment res, int comensales) throws Exception {
		esperar(() -> fragmento(res, "ReservasDisponibles") != null && fragmento(res, "ReservasDisponibles").getView() != null
				&& ((GridView) fragmento(res, "ReservasDisponibles").getView().findViewById(R.id.lista_horas_manana)).getAdapter() != null);
		assertEquals(comensales + " personas", texto(res, R.id.comensales));
		return (GridView) fragmento(res, "ReservasDisponibles").getView().findViewById(R.id.lista_horas_manana);
	}

	/** The last row's column of the local cart, "" when it is empty. */
	private String carrito(String columna) {
		Cursor c = new DatabaseHelper(host).getReadableDatabase().rawQuery("SELECT " + columna + " FROM carrito", null);
		String v = c.moveToLast() ? c.getString(0) : "";
		c.close();
		return v;
	}

	private static Fragment fragmento(FragmentActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The list of a fragment once it holds that many rows. */
	private static ListView lista(FragmentActivity a, String tag, int filas) throws Exception {
		esperar(() -> fragmento(a, tag) != null && fragmento(a, tag).getView() != null
				&& ((ListView) fragmento(a, tag).getView().findViewById(R.id.MyGrid)).getCount() == filas);
		return (ListView) fragmento(a, tag).getView().findViewById(R.id.MyGrid);
	}

	/** Picks an item of the list dialog shown. */
	private static void elegir(int item) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, item, item);
	}
}
