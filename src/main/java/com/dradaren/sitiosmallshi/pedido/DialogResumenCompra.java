/*
 * Builds and shows a full-screen dialog that summarizes one order: the current date, its state,
 * delivery and payment method, a product table with line amounts before and after tax, one
 * BotonIva per tax type, and the net and grand totals. crearDialog runs a fixed sequence: inflate
 * the layout, bind the views, copy the order's fields into members, compute the tax lists, set up
 * the tables, fill in the data, then attach the close listener and show. The lists total_siniva
 * and total_coniva are filled in dameIva and read by index in llenarTablaDetalles, so dameIva must
 * run first.
 */
package com.dradaren.sitiosmallshi.pedido;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.customviews.BotonIva;
import com.dradaren.sitiosmallshi.objetos.Pedido;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogResumenCompra {

	String direccion, id_sitio;      
	Pedido ped;

	Context context;
	Button cerrar;
	TextView neto,totaldeltodo,txtFecha,txtEstado,txtFormPag,txtFormEntre;    
	TableLayout tabDetalleProducto, tabCabecera;
	LinearLayout iva_relative;

	/**
	 * Dash-separated strings taken from the order, with segments aligned by position; dameIva
	 * skips segment 0.
	 */
	String nombresiva,sumaiva,tiposiva;
	/**
	 * cantidades, total_siniva, total_coniva, nombres and porcentaje_iva are parallel lists
	 * indexed by product position.
	 */
	ArrayList<Integer> cantidades;
	ArrayList<Double> total_siniva;
	ArrayList<Double> total_coniva;
	double iva_total;
	ArrayList<String> nombres;
	ArrayList<String> productos;
	ArrayList<String> porcentaje_iva;

	public DialogResumenCompra(Context context, Pedido ped) {
		this.context=context;
		this.ped=ped;
	}

	public void crearDialog() {
		final Dialog dialog_tipo = new Dialog(context);

		// declararVariables must come before dameIva, which adds buttons to iva_relative and fills
		// the lists created there. llenarDatosGeneralesDetalles must come after dameIva because it
		// reads those lists.
		crearDialogAtributos(dialog_tipo);          
		declararVariables(dialog_tipo);
		recogerPedido();
		dameIva();
		asignarElementos();
		llenarDatosGeneralesDetalles(ped);   

		escuchadores(dialog_tipo);

		dialog_tipo.show();
	}

	private void crearDialogAtributos(Dialog dialog_tipo) {
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_resumen);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes keeps the dialog's other window settings, so only width
		// and height change to fill the screen.
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.MATCH_PARENT;
		dialog_tipo.getWindow().setAttributes(lp);
	}

	private void escuchadores(final Dialog dialog_tipo) {
		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				dialog_tipo.dismiss();
			}
		});	

	}

	private void recogerPedido() {
		sumaiva=ped.getSumaiva();
		tiposiva=ped.getTiposiva();
		nombres=ped.getNombresproductos();
		cantidades=ped.getCantidades_array();
		porcentaje_iva=ped.getPorcentajeiva();
		nombresiva=ped.getNombresiva();
	}

	private void declararVariables(Dialog dialog_tipo) {
		tabDetalleProducto=(TableLayout)dialog_tipo.findViewById(R.id.tblDetallePedidoDetalleProductos);
		tabCabecera=(TableLayout)dialog_tipo.findViewById(R.id.cabecera);
		cerrar = (Button)dialog_tipo.findViewById(R.id.cerrar);

		iva_relative=(LinearLayout)dialog_tipo.findViewById(R.id.iva_relative);
		txtFecha = (TextView) dialog_tipo.findViewById(R.id.txtDetallePedidoFecha);
		neto = (TextView) dialog_tipo.findViewById(R.id.neto);
		totaldeltodo=(TextView) dialog_tipo.findViewById(R.id.totaldeltodo);
		txtEstado = (TextView) dialog_tipo.findViewById(R.id.txtDetallePedidoEstado);
		txtFormEntre = (TextView) dialog_tipo.findViewById(R.id.txtDetallePedidoModeloEntrega);
		txtFormPag = (TextView) dialog_tipo.findViewById(R.id.txtDetallePedidoFormaPago);

		total_coniva=new ArrayList<Double>();
		total_siniva=new ArrayList<Double>();
	}

	private void dameIva() {				
		this.iva_total=0;

		// The loop starts at index 1, so the segment before the first dash is ignored. For
		// example, nombresiva "-A-B" with sumaiva "-2.10-0.40" gives two buttons and iva_total
		// 2.50. sumaiva and tiposiva need at least as many segments as nombresiva, or indexing
		// throws.
		String[] separated_nombres = nombresiva.split("-"); 
		String[] separated_suma = sumaiva.split("-"); 
		String[] separated_tipos_iva = tiposiva.split("-"); 

		JSONObject cadena_impuesto=new JSONObject();
		ArrayList<JSONObject> cadena_impuestos=new ArrayList<JSONObject>();


		for(int i=1;i<separated_nombres.length;i++){

			BotonIva botoniva=new BotonIva(context);
			botoniva.nombre.setText(separated_nombres[i] + " "+context.getString(R.string.iva));
			botoniva.precio.setText("$ "+separated_suma[i]);
			iva_relative.addView(botoniva);
			//Sumando los importes de iva
			iva_total=iva_total+(Double.parseDouble(separated_suma[i]));

			try {
				cadena_impuesto.put("idi", separated_tipos_iva[i]);
				cadena_impuesto.put("suma", separated_suma[i]);	    
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cadena_impuesto.toString();
			Log.d("Cadena impuesto", cadena_impuesto.toString());
			cadena_impuestos.add(cadena_impuesto);
		}

		//Total precios sin iva
		if(ped.getPrecios()!=null){
			for(int i=0; i < ped.getPrecios().size();i++){	

				// Each line's pre-tax amount is unit price times quantity, taken from the same
				// index. For example, price 2.5 and quantity 3 give 7.5.
				total_siniva.add(ped.getPrecios().get(i)*ped.getCantidades_array().get(i));				
			}
		}	

		if(sumaiva!=null){
			for(int i=0; i < total_siniva.size();i++){

				// Percentages are stored as strings like "21", which becomes 0.21. A line of 7.5
				// then gets about 1.575 tax and about 9.075 in total, which is rounded half-up to
				// 9.08.
				double ivita=Double.parseDouble(porcentaje_iva.get(i))/100;		
				double calculo;
				calculo=total_siniva.get(i)*ivita;	

				double aux=total_siniva.get(i)+calculo;
				aux=DialogResumenCompra.round(aux, 2, BigDecimal.ROUND_HALF_UP);
				total_coniva.add(aux);
			}	
		}
	}

	private void asignarElementos()
	{
		// Stretching and shrinking all columns makes the four columns share the table width
		// instead of sizing to their content.
		tabCabecera.setStretchAllColumns(true);
		tabCabecera.setShrinkAllColumns(true);
		tabDetalleProducto.setStretchAllColumns(true);
		tabDetalleProducto.setShrinkAllColumns(true);
	}

	/**
	 * The net is shown unrounded, as Double prints it. The grand total adds iva_total, which is
	 * summed from the order's sumaiva segments, not from total_coniva, and then rounds to two
	 * places. For example, net 7.5 and iva_total 1.58 give "$ 9.08".
	 */
	private void calculoTotal(double todo_total) {
		neto.setText("$ "+String.valueOf(todo_total));
		double iva=todo_total+iva_total;
		iva=round(iva, 2, BigDecimal.ROUND_HALF_UP);
		totaldeltodo.setText("$ "+String.valueOf(iva));
	}

	private void Cabeceras()
	{
		TableRow filaa = new TableRow(context);                      
		TextView txtNumm=new TextView(context);
		txtNumm=Cabeceras(context.getString(R.string.producto));
		txtNumm.setBackgroundColor(Color.parseColor("#FFA800"));
		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setTextSize(14);
		filaa.addView(txtNumm);
		txtNumm=Cabeceras(context.getString(R.string.cant));
		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setBackgroundColor(Color.parseColor("#FFA800"));
		filaa.addView(txtNumm);
		txtNumm=Cabeceras(context.getString(R.string.pvp));
		txtNumm.setTextColor(Color.WHITE);
		txtNumm.setBackgroundColor(Color.parseColor("#FFA800"));
		filaa.addView(txtNumm);
		txtNumm=Cabeceras(context.getString(R.string.total));
		txtNumm.setBackgroundColor(Color.parseColor("#FFA800"));
		txtNumm.setTextColor(Color.WHITE);
		filaa.addView(txtNumm);

		tabCabecera.addView(filaa); 
	}

	/**
	 * Builds a centered, bold, serif header cell of 14 dp with the given text.
	 */
	private TextView Cabeceras(String Cabecera)
	{
		TextView txtNumm=new TextView(context);
		txtNumm.setText(Cabecera);
		txtNumm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		txtNumm.setGravity(Gravity.CENTER);
		txtNumm.setTypeface(Typeface.SERIF, Typeface.BOLD);		
		return txtNumm;
	}

	private void llenarTablaDetalles() {
		double todo_total=0;
		// One row is built per product name. cantidades, total_siniva and total_coniva are read at
		// the same index, so each must be at least as long as nombres.
		for (int i = 0; i < nombres.size(); i++) {
			// Creamos las columnas
			TableRow fila = new TableRow(context);
			// Campo de la Columna 1
			TextView txtNombre = new TextView(context);
			int droidGris= Color.parseColor("#666666");

			txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			txtNombre.setTextColor(Color.parseColor("#717171"));
			txtNombre.setTypeface(null, Typeface.BOLD);
			txtNombre.setTextSize(12);
			txtNombre.setWidth(105);

			// Names longer than 20 characters are cut to their first 19 characters plus "...". A
			// 25-character name therefore shows 19 characters and the ellipsis.
			if(nombres.get(i).length()>20){
				String titulito=nombres.get(i).substring(0, 19);
				txtNombre.setText(titulito+"...");
			}
			else{
				txtNombre.setText(nombres.get(i));
			}
			fila.addView(txtNombre);

			// Campo de la Columna 2
			TextView txtCantidad = new TextView(context);
			txtCantidad.setText(String.valueOf(cantidades.get(i)));
			txtCantidad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			txtCantidad.setGravity(Gravity.CENTER);
			txtCantidad.setTextColor(Color.parseColor("#717171"));
			txtCantidad.setTypeface(null, Typeface.BOLD);
			txtCantidad.setTextSize(14);
			fila.addView(txtCantidad);

			/*
			 * Campo de la Columna 3
			 */
			TextView txtPrecio = new TextView(context);		    
			// The third column shows the pre-tax line amount (price times quantity), not the unit
			// price.
			txtPrecio.setText("$"+String.valueOf(total_siniva.get(i)));
			txtPrecio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			txtPrecio.setGravity(Gravity.RIGHT);
			txtPrecio.setTextSize(14);
			txtPrecio.setTextColor(Color.parseColor("#717171"));
			txtPrecio.setTypeface(null, Typeface.BOLD);
			txtPrecio.setTextSize(14);
			txtPrecio.setTextColor(droidGris);

			fila.addView(txtPrecio);

			/*
			 * Campo de la Columna 4
			 */
			TextView txtTotal = new TextView(context);
			txtTotal.setText("$"+String.valueOf(total_coniva.get(i)));
			txtTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			txtTotal.setGravity(Gravity.CENTER);
			txtTotal.setTypeface(null, Typeface.BOLD);
			txtTotal.setTextColor(Color.parseColor("#717171"));
			txtTotal.setTextSize(14);
			txtTotal.setTextColor(droidGris);

			// Only pre-tax amounts are added up here; tax is added once in calculoTotal from
			// iva_total.
			todo_total=todo_total+total_siniva.get(i);

			fila.addView(txtTotal);
			tabDetalleProducto.addView(fila);
		}
		calculoTotal(todo_total);
	}

	@SuppressLint("SimpleDateFormat")
	private void llenarDatosGeneralesDetalles(Pedido objPedSel) {
		if (objPedSel != null) {	
			// The date shown is the device's current date when the dialog opens, not a date read
			// from the order.
			Date cDate = new Date();
			String fDate = new SimpleDateFormat("dd-MM-yyyy").format(cDate);
			txtFecha.setText(fDate);

			// getEstado must parse as an integer, or parseInt throws. Codes other than 1 to 4
			// leave the state text as set in the layout.
			switch (Integer.parseInt(objPedSel.getEstado())) {
			case 1:
				txtEstado.setText(context.getString(R.string.solicitado));
				break;
			case 2:
				txtEstado.setText(context.getString(R.string.procesando));
				break;
			case 3:
				txtEstado.setText(context.getString(R.string.con_indidencias));
				break;
			case 4:
				txtEstado.setText(context.getString(R.string.entregado));
				break;
			default:
				break;
			}

			// Delivery codes 1, 2 and 3 each set a label. Any other value leaves the text
			// unchanged, but getForma_entrega must be non-null.
			if(ped.getForma_entrega().equalsIgnoreCase("1")){
				txtFormEntre.setText(context.getString(R.string.local));
			}

			if(ped.getForma_entrega().equalsIgnoreCase("2")){
				txtFormEntre.setText(context.getString(R.string.enviar));
			}
			if(ped.getForma_entrega().equalsIgnoreCase("3")){
				txtFormEntre.setText(context.getString(R.string.recoger));		
			}

			// Payment code 1 and code 2 each map to a label; other codes leave the field as laid
			// out.
			if(ped.getForma_pago().equalsIgnoreCase("2")){
				txtFormPag.setText(context.getString(R.string.tarjeta));
			}

			if(ped.getForma_pago().equalsIgnoreCase("1")){
				txtFormPag.setText(context.getString(R.string.contraentrega));
			}
			// The table is filled only after the header fields, and only when an order was given.
			llenarTablaDetalles();
		}
	}

	/**
	 * Writes "$ " plus the value, then appends "0" whenever the part before the decimal point is a
	 * single digit. For example, 5.5 is shown as "$ 5.50".
	 */
	void poner_total_abajo_cero(Double tempo,TextView ti){		
		String prueba = Double.toString(tempo);
		StringTokenizer tokens = new StringTokenizer(prueba, ".");		
		if(tokens.nextToken().equalsIgnoreCase("0")){
			ti.setText("$ "+Double.toString(tempo) +"0");
		}else{
			ti.setText("$ "+Double.toString(tempo));
		}
		String prueba2 = Double.toString(tempo);
		StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
		String second2 = tokens2.nextToken(); 
		if(second2.length() == 1 ){
			String enteroString = Double.toString(tempo);
			enteroString=enteroString+"0";
			ti.setText("$ "+enteroString);
		}		
	}

	public static double round(double unrounded, int precision, int roundingMode)
	{
		// BigDecimal.valueOf uses the double's shortest decimal form, so 2.675 rounds to 2.68
		// with ROUND_HALF_UP.
		BigDecimal bd = BigDecimal.valueOf(unrounded);
		// The result goes back to a double, so trailing zeros are lost when printed. For example,
		// 9.10 prints as 9.1.
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}
}
