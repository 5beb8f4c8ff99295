/*
 * Shows the summary of one order passed in as the "pedido" intent extra. It fills in the state,
 * the delivery form, one tax button per tax line, a product table with per-line totals before and
 * after tax, and the net and grand totals. onCreate copies the order into fields, binds the views,
 * computes the line totals, builds the tax views and tax JSON, then fills the details and the
 * table. The order of those calls matters because the methods share the fields: total_siniva and
 * total_coniva are indexed by product position, and iva_total must be summed before the grand
 * total is shown. Confirm opens Pedido_Pago for a result; when that returns OK this screen
 * finishes with RESULT_OK, which is also what cancel returns.
 */
package com.dradaren.sitiosmallshi.pedido;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.customviews.BotonIva;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PedidoDetalle extends Activity {

	/**
	 * The order read from the extras; every setup step in onCreate reads it or fields copied from
	 * it.
	 */
	Pedido pedi;
	ProgressDialog dialog_ce;
	TableLayout tabDetalleProducto,tabCabecera;
	TableRow tabFila;
	TableLayout tabPedidos;
	CPreferencias cp;
	Context context;
	ArrayList<String> productos,nombres_productos,porcentaje_iva; 
	ArrayList<Integer> cantidades; 
	ArrayList<Double> dtos; 
	ArrayList<String> nombres; //NOMBRES DE LOS PRODUCTOS
	String id_pedido,ntarjeta,tipo_pedido,caducidad,cseguridad,id_usuario;
	String forma_entrega,direccion,nombresiva,tiposiva,sumaiva,total_pvp,total_tmp,forma_pago,vengo,id_sitio; 
	double total_definitivo;
	RelativeLayout confirmar,cancelar,total_neto,total,gastos;
	TextView txtEstado,txtFecha,txtFormEntre,neto,totaldeltodo,texto2,texto3,texto4,texto5,texto6,texto7;
	/**
	 * Parallel to the product position: each entry of total_siniva is quantity times discounted
	 * price, and each entry of total_coniva is that amount plus its tax percentage, rounded to two
	 * decimals.
	 */
	ArrayList<Double> total_coniva,total_siniva; //FORMACIN DE LOS TOTALES DE LAS FILAS
	Utils acceso=new Utils();
	TextView txtNumPedido,titulo_relative; //EL NUMERO DEL PEDIDO
	TextView txtDetallePedidoTotal; //EL TOTAL DEL PEDIDO
	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	ArrayList<JSONObject> cadena_productos;
	ArrayList<JSONObject> cadena_impuestos;
	LinearLayout iva_relative;
	/**
	 * Sum of the amounts in sumaiva, added up by dame_iva; as a field it starts at 0.
	 */
	double iva_total;//para el total del iva
	 /**
	  * Sum of the total_siniva rows, added while the table is filled and shown as the net total.
	  */
	 double todo_total=0.0;
	 String nombre_sitio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_pedido_resumen_tienda);
		
		context=this;
		cp=new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
		// Must run before declarar_variables, which writes nombre_sitio into the titles, and
		// before rellenarDatos, which needs the lists created here.
		obtenerBundle();
		declarar_variables();
		
			// Needs the confirm and cancel views bound by declarar_variables, because it may hide
			// them.
			rellenarDatos();
		
		AsignarElementos();
		
		// Runs before LlenarDatosGeneralesDetalles because that method ends in Calcular_Total,
		// which adds iva_total to the grand total.
		dame_iva();
		LlenarDatosGeneralesDetalles(pedi);
		Cabeceras();
		AsignarElementos();
		escuchadores();
		
	}
	
	/**
	 * Builds the product JSON only for orders whose type is not 0; type 0 hides confirm and cancel
	 * instead. Then it computes per-line totals, e.g. price 10, dto 20 gives 10 - 2 = 8, times
	 * quantity 3 gives 24 in total_siniva; with tax "21" that is 24 + 5.04 = 29.04 in
	 * total_coniva.
	 */
	private void rellenarDatos() {
		if(pedi.getTipo_pedido()==0){
			cancelar.setVisibility(View.GONE);
			confirmar.setVisibility(View.GONE);
		}else{
		try {
			crear_json_productos();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		int i;
		for(i=0;i<pedi.getPrecios().size();i++){
			double pre=pedi.getPrecios().get(i);
			//si por lo menos hay un descuento lo introducimos
			if(dtos!=null && dtos.size()>i && dtos.get(i)>0){
				
				Double tmp=pedi.getPrecios().get(i)*(dtos.get(i)/100);
				pre=pre-tmp;
			}
	
		total_siniva.add(pedi.getCantidades_array().get(i)*pre);
		// The logged value is price times quantity before any discount.
		Log.v("PedidoDetalle.total", String.valueOf(pedi.getPrecios().get(i)*pedi.getCantidades_array().get(i)));
		}
		// When the order has no tax percentages, total_coniva stays empty. Otherwise each
		// percentage string is parsed by position, so it needs one entry per line in total_siniva.
		porcentaje_iva=pedi.getPorcentajeiva();	
		//rellenamos el total para el final
		if(porcentaje_iva!=null){
			for(i=0;i<total_siniva.size();i++){
				double ivita=Double.parseDouble(porcentaje_iva.get(i))/100;
				double calculo=total_siniva.get(i)*ivita;
				double aux=total_siniva.get(i)+calculo;
				aux=round(aux, 2, BigDecimal.ROUND_HALF_UP);
				total_coniva.add(aux);
			}
		}
	}
	
	/**
	 * Wires the header back button to close the screen, and wires the confirm and cancel actions.
	 */
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PedidoDetalle.this.finish();
			}
		});

		confirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent actividad=new Intent(PedidoDetalle.this,Pedido_Pago.class);
				actividad.putExtra("pedido", pedi);
				// The request code lets onActivityResult recognise the payment screen's answer.
				startActivityForResult(actividad, Enumerados.REQUEST_PEDIDOS);
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Cancel returns RESULT_OK with an empty intent, the same code the confirm path
				// sends after payment.
				setResult(RESULT_OK, data);
				PedidoDetalle.this.finish();
			}
		});
		
		
	}

	/**
	 * Without extras or without a "pedido" extra, every field set here stays null, including both
	 * total lists.
	 */
	private void obtenerBundle() {
		Bundle bundle = null;
		if (getIntent().getExtras() != null) {

			bundle = getIntent().getExtras();
			pedi = (Pedido) bundle.getSerializable("pedido");
			vengo=bundle.getString("vengo");
			tipo_pedido=bundle.getString("tipo_pedido");
			
			if (pedi != null) {
				total_coniva = new ArrayList<Double>();
				id_pedido=pedi.getId();
				productos=pedi.getIdproductos();  //CODIGO DEL PRODUCTO DB
				nombres=pedi.getNombresproductos();
				cantidades=pedi.getCantidades_array();
				total_pvp=pedi.getTotal_pvp();
				total_tmp=pedi.getTotal_pvp();
								
				forma_entrega=pedi.getForma_entrega();
				forma_pago=pedi.getForma_pago();
				direccion=pedi.getDireccion();
				nombresiva=pedi.getNombresiva();
				sumaiva=pedi.getSumaiva();
				tiposiva=pedi.getTiposiva();
				nombre_sitio=pedi.getNombre_sitio();
				total_siniva = new ArrayList<Double>();
				dtos=pedi.getDtos();
				ntarjeta=pedi.getNtarjeta();
				caducidad=pedi.getCaducidad();
				cseguridad=pedi.getCseguridad();
				id_sitio=pedi.getId_sitio();			}
			
		}

	}

	/**
	 * Binds the views and sets the header titles; nombre_sitio must already be filled by
	 * obtenerBundle.
	 */
	private void declarar_variables() {
		
		txtEstado = (TextView) findViewById(R.id.txtDetallePedidoEstado);
		txtFecha = (TextView) findViewById(R.id.txtDetallePedidoFecha);
		texto2 = (TextView) findViewById(R.id.textView2);
		texto3 = (TextView) findViewById(R.id.textView3);
		texto4 = (TextView) findViewById(R.id.textView4);
		texto5 = (TextView) findViewById(R.id.textView5);
		texto6 = (TextView) findViewById(R.id.textView6);
		texto7 = (TextView) findViewById(R.id.textView7);
		neto = (TextView) findViewById(R.id.neto);
		totaldeltodo = (TextView) findViewById(R.id.totaldeltodo);
		
		txtFormEntre = (TextView) findViewById(R.id.txtDetallePedidoModeloEntrega);
		
		tabDetalleProducto = (TableLayout) findViewById(R.id.tblDetallePedidoDetalleProductos);
		tabCabecera= (TableLayout) findViewById(R.id.cabecera);
		iva_relative=(LinearLayout) findViewById(R.id.iva_relative);
		
		confirmar=(RelativeLayout) findViewById(R.id.confirmar);
		cancelar=(RelativeLayout) findViewById(R.id.cancelar);
		titulo_relative=(TextView) findViewById(R.id.titulo);
		total_neto=(RelativeLayout) findViewById(R.id.total_neto);
		total=(RelativeLayout) findViewById(R.id.total);
		gastos=(RelativeLayout) findViewById(R.id.gastos);
		
		nombres_productos = new ArrayList<String>();
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio) findViewById(R.id.encabezado_sitio);
		encabezado.titulo.setText(getString(R.string.pedido));
		titulo_relative.setText(nombre_sitio);
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.pedido));
	
	}
	
	//-------------------------------------montar los iva en la parte de arriba------------------------------------------
	
	private void dame_iva() {
		
		// Runs only when names, amounts and tax ids are all present; otherwise no tax views are
		// added and iva_total stays 0.
		if (nombresiva != null && sumaiva != null && tiposiva != null) {
			
			String[] separated_nombres = nombresiva.split("-");

			String[] separated_suma = sumaiva.split("-");
			String[] separated_tipos_iva  = tiposiva.split("-");
			
			cadena_impuestos=new ArrayList<JSONObject>();
			
			// The three strings are split on "-" and read by the same position. The loop starts at
			// 1, so the piece before the first dash is skipped; e.g. "-A-B" yields the names A and
			// B.
			for (int i = 1; i < separated_nombres.length; i++) {
				JSONObject cadena_impuesto = new JSONObject();
				BotonIva botoniva = new BotonIva(this);
				 
				botoniva.nombre.setText(separated_nombres[i]+" ");
				botoniva.precio.setText("$ "+ separated_suma[i]);
				iva_relative.addView(botoniva);
				// Each amount piece must parse as a number; a non-numeric piece throws
				// NumberFormatException.
				iva_total += Double.parseDouble(separated_suma[i]);
								
				try {
					cadena_impuesto.put("idi",separated_tipos_iva[i] );
					cadena_impuesto.put("suma", separated_suma[i]);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cadena_impuesto.toString();
				Log.d("Cadena impuesto", cadena_impuesto.toString());				
				cadena_impuestos.add(cadena_impuesto);
			
				
			}
			// The list's text form is the objects' JSON joined by ", " inside square brackets,
			// e.g. [{"idi":"1","suma":"5.04"}]. It is stored on the order that is later passed to
			// the payment screen.
			pedi.setCadena_impuestos(cadena_impuestos.toString());
		}
}
	
	/**
	 * Only sets the stretch and shrink flags, so calling it again leaves the tables unchanged.
	 */
	private void AsignarElementos() {
		tabCabecera.setStretchAllColumns(true);
		tabCabecera.setShrinkAllColumns(true);
		tabDetalleProducto.setStretchAllColumns(true);
		tabDetalleProducto.setShrinkAllColumns(true);
		
		
	}
	/**
	 * The net total is shown unrounded. The grand total adds the tax amounts from sumaiva, not the
	 * per-line total_coniva values, and rounds half up to two decimals, e.g. 24 + 5.04 shows $
	 * 29.04.
	 */
	private void Calcular_Total() {
		neto.setText("$ " + String.valueOf(todo_total));
		double iva=round(todo_total+iva_total, 2, BigDecimal.ROUND_HALF_UP);
		totaldeltodo.setText("$ "+String.valueOf(iva));
	}

	/**
	 * Builds one header row whose four cells, product, quantity, price and total, match the column
	 * order of the rows built in LlenarTablaDetalles.
	 */
	private void Cabeceras() {
		TableRow filaa = new TableRow(context);
		TextView nill = new TextView(context);

		TextView txtNumm = Cabeceras(getString(R.string.producto));

		txtNumm.setBackgroundColor(getResources().getColor(R.color.naranja_smallshi));
		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setTextSize(14);

		filaa.addView(txtNumm);

		txtNumm = Cabeceras(getString(R.string.cant));

		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setBackgroundColor(getResources().getColor(R.color.naranja_smallshi));
		filaa.addView(txtNumm);

		txtNumm = Cabeceras(getString(R.string.pvp));
		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setBackgroundColor(getResources().getColor(R.color.naranja_smallshi));
		filaa.addView(txtNumm);

		txtNumm = Cabeceras(getString(R.string.total));
		txtNumm.setBackgroundColor(getResources().getColor(R.color.naranja_smallshi));
		txtNumm.setTextColor(Color.WHITE);
		filaa.addView(txtNumm);
		
		tabCabecera.addView(filaa);
	}

	/**
	 * Creates one bold, centred serif header cell at 14sp.
	 */
	private TextView Cabeceras(String Cabecera) {
		TextView txtNumm = new TextView(context);

		txtNumm.setText(Cabecera);

		txtNumm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		txtNumm.setGravity(Gravity.CENTER_HORIZONTAL
				+ Gravity.CENTER_VERTICAL);

		txtNumm.setTypeface(Typeface.SERIF, Typeface.BOLD);

		return txtNumm;
	}

	private void LlenarTablaDetalles() {
		
		for (int i = 0; i < nombres.size(); i++) {
			TableRow fila = new TableRow(context);
			
			TextView txtNombre = new TextView(context);
			
			int droidGris = Color.parseColor("#666666"); 
			txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txtNombre.setTextColor(getResources().getColor(R.color.gris_smallshi));
			txtNombre.setTypeface( null, Typeface.BOLD);		
			txtNombre.setTextSize(12);
			txtNombre.setWidth(105);
		
			// A name longer than 20 characters is cut to its first 19 plus "..."; a name of
			// exactly 20 is shown whole.
			if(nombres.get(i).length()>20){  //recortar los nombres largos
				
				String titulito=nombres.get(i).substring(0, 19);
				
				txtNombre.setText(titulito+"..." );
				
			}else{
				txtNombre.setText(nombres.get(i));
				
			}
			fila.addView(txtNombre);	
			
			TextView txtCantidad = new TextView(context);
			
			txtCantidad.setText(String.valueOf(cantidades.get(i)));
			txtCantidad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtCantidad.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
			txtCantidad.setTextColor(getResources().getColor(R.color.gris_smallshi));
			txtCantidad.setTypeface(null, Typeface.BOLD);
			txtCantidad.setTextSize(14);
			fila.addView(txtCantidad);
			
			TextView txtPrecio = new TextView(context);
		
			// This column shows the whole line amount after discount, not the unit price.
			txtPrecio.setText("$"+String.valueOf(total_siniva.get(i)));
			txtPrecio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
			txtPrecio.setGravity(Gravity.RIGHT);
			txtPrecio.setTextSize(14);
			txtPrecio.setTextColor(getResources().getColor(R.color.gris_smallshi));
			txtPrecio.setTypeface(null, Typeface.BOLD);
			txtPrecio.setTextSize(14);
			// This later colour call overrides the resource colour set a few lines above.
			txtPrecio.setTextColor(droidGris);

			fila.addView(txtPrecio);
			
			TextView txtTotal = new TextView(context);
			txtTotal.setText("$"+String.valueOf(total_coniva.get(i)));
			txtTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtTotal.setGravity(Gravity.CENTER_HORIZONTAL
					+ Gravity.CENTER_VERTICAL);
			txtTotal.setTypeface(null, Typeface.BOLD);
			txtTotal.setTextColor(getResources().getColor(R.color.gris_smallshi));
			txtTotal.setTextSize(14);
			txtTotal.setTextColor(droidGris);
			
			todo_total+=total_siniva.get(i);
				
			fila.addView(txtTotal);
				
			tabDetalleProducto.addView(fila);
		}
		// Runs once all rows are summed, so the net total includes every line.
		Calcular_Total();
	}

	private void LlenarDatosGeneralesDetalles(Pedido objPedSel) {
		if (objPedSel != null) {
			Date cDate = new Date();
			// The date shown is the device's current date, not a date taken from the order.
			String fDate = new SimpleDateFormat("dd-MM-yyyy").format(cDate);
			txtFecha.setText(fDate);

			// The state must parse as an integer. Values outside 1 to 4 leave the state text as it
			// is.
			switch (Integer.parseInt(objPedSel.getEstado())) {
			case 1:
				txtEstado.setText(getString(R.string.solicitado));
				break;
			case 2:
				txtEstado.setText(getString(R.string.procesando));
				break;
			case 3:
				txtEstado.setText(getString(R.string.con_indidencias));
				break;
			case 4:
				txtEstado.setText(getString(R.string.entregado));
				break;
			}

			// Delivery codes "1", "2" and "3" map to local, send and pick up; any other value
			// leaves the text unchanged.
			if(forma_entrega.equalsIgnoreCase("1")){
				txtFormEntre.setText(getString(R.string.local));
			}
			if(forma_entrega.equalsIgnoreCase("2")){
				txtFormEntre.setText(getString(R.string.enviar));
			}
			if(forma_entrega.equalsIgnoreCase("3")){
				txtFormEntre.setText(getString(R.string.recoger));
			}
			LlenarTablaDetalles();
		}
	}
	//muestra el importe y le añade un 0 al final segun la parte entera
		void poner_total_abajo_cero(Double tempo,TextView ti){
			
			// Both tokenizers take the text before the dot, i.e. the integer part. If that part is
			// one character long, a "0" is appended, e.g. 5.5 shows "$ 5.50", while 12.5 stays "$
			// 12.5".
			String prueba=Double.toString(tempo);
			StringTokenizer tokens = new StringTokenizer(prueba, ".");
			String primero = tokens.nextToken();
		
		
			
			// An integer part of "0" also gets a trailing "0", e.g. 0.5 becomes "$ 0.50"; the
			// later one-character check yields the same text.
			if(primero.equalsIgnoreCase("0")){
				ti.setText("$ " +Double.toString(tempo)+"0");
			}else{
				ti.setText("$ " +Double.toString(tempo));
			}
												
			String prueba2=Double.toString(tempo);
			StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
			String second2 = tokens2.nextToken();
			if(second2.length()==1){
				
				String enteroString = Double.toString(tempo);
				enteroString=enteroString+"0";
				
				ti.setText("$ " +enteroString);
			}
			
		}

		public static double round(double unrounded, int precision, int roundingMode)
		{
		// BigDecimal.valueOf uses the shortest decimal form of the double, so a value such as
		// 2.675 rounds to 2.68 with HALF_UP.
		BigDecimal bd = BigDecimal.valueOf(unrounded);
		// precision is the number of decimal places. Because the result goes back to a double,
		// trailing zeros are lost, e.g. 29.10 comes back as 29.1.
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
		}
		
		
		/**
		 * id producto+id talla(0 si no tiene)+tipo de venta+cantidades+dto+repromo
		 * 
		 * @throws JSONException
		 */
		
		public void crear_json_productos() throws JSONException {
				cadena_productos = new ArrayList<JSONObject>();
				// Each piece becomes one object with idproducto, idtalla, tipo, cantidad, dto and
				// repromo. These objects are collected in cadena_productos in product order.
				String[] separated_productos = pedi.getProductos().split("-");
				String[] separated_tallas = pedi.getTallas().split("-");
				String[] separated_tipos = pedi.getTipos().split("-");
				String[] separated_cantidades = pedi.getCantidades().split("-");
				String[] separated_dtos = pedi.getDto().split("-");
				String[] separated_repromo = pedi.getRepromo().split("-");

				// All strings are split on "-" and read in parallel by product index. split drops
				// trailing empty pieces, such as those of items without a size, so tallas, dtos
				// and repromo give "0" for a product past their last piece.
				for (int i = 0; i < separated_productos.length; i++) {

					JSONObject cadena_producto = null;

					try {

						cadena_producto = new JSONObject();
						cadena_producto.put("idproducto", separated_productos[i]);

						if(separated_tallas.length>i){
							cadena_producto.put("idtalla", separated_tallas[i]);
						}
						else{
							cadena_producto.put("idtalla", "0");
						}

						// Types and quantities are read without a length check, so a string with
						// fewer pieces than products throws ArrayIndexOutOfBoundsException. That
						// exception is not caught here or by rellenarDatos.
						cadena_producto.put("tipo", separated_tipos[i]);
						cadena_producto.put("cantidad", separated_cantidades[i]);
						Log.v("PedidoDetalle.descuento", pedi.getDto());
						if(separated_dtos.length>i){
							cadena_producto.put("dto", separated_dtos[i]);
						}
						else{
							cadena_producto.put("dto","0");
						}

						if(separated_repromo.length>i){
							cadena_producto.put("repromo", separated_repromo[i]);
						}
						else{
							cadena_producto.put("repromo","0");
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					Log.v("PedidoDetalle.cadena", cadena_producto.toString());
					cadena_productos.add(cadena_producto);
					
				}

		}

		//...........................................cerrar la actividad......................................................
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

			  // Only the payment screen's OK answer is forwarded. Any other result leaves this
			  // screen open so the order can be confirmed again or cancelled.
			  if (resultCode == Activity.RESULT_OK && requestCode==Enumerados.REQUEST_PEDIDOS) {
					Intent data2 = new Intent();
					setResult(RESULT_OK, data2);
					finish();
			  }
		}



}
