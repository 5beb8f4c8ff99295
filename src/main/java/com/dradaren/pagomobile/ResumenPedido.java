/*
 * Shows a summary of one order and lets the user pay it. The Pedido is picked from the list passed
 * in the launching Intent. Its fields fill the header views, and its JSON detail string becomes a
 * three-column table of quantity, product and total. Tapping the card row opens
 * ListadoTarjetasPagar, or the welcome dialog when no wallet PIN is stored. A card coming back
 * makes the confirm button visible, and confirm opens DialogPinPagar. Static fields (activity,
 * context, tipo, id_pedido, tarjetaSeleccionada, quepago) let the static alertaPagar, the
 * confirmation dialog and PagarRecibos reach the most recently created screen. The launch type
 * tipo chooses the payment type, the endpoint and where back or confirmation navigate.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.pagomobile.objetos.Pedido;
import com.dradaren.pagomobile.objetos.ProductoMobile;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResumenPedido extends FragmentActivity {
	
	
	
	TextView titulo;
	TextView idpedido;
	TextView fecha;
	TextView direccion;
	TextView titulotodo;
	TextView totaldeltodo;	
	
	/**
	 * Request code for the card picker; onActivityResult only reacts to results carrying this
	 * code.
	 */
	private static final int ELEJIR_TARJETAS=1;
	/**
	 * Static so the static methods and PagarRecibos can use them; each onCreate overwrites them
	 * with the newest instance.
	 */
	static Activity activity;
	static Context context;
	FragmentManager fm = getSupportFragmentManager();
	/**
	 * Set only when the card picker returns RESULT_OK; alertaPagar dereferences it, so a card must
	 * have been chosen before paying.
	 */
	static ObjetoTarjeta tarjetaSeleccionada;
	/**
	 * Launch type read from the "tipo" extra; Bundle.getInt yields 0 when the extra is absent.
	 */
	static int tipo;
	static String id_pedido;
	
	TableLayout tabCabecera;
	TableLayout tabDetalleProducto;
	CPreferencias cp;
	TipoLetra tipoLetra;
	ArrayList<Pedido> pedidos;
	static Pedido ped;
	EncabezadoSmallshi encabezado;
	/**
	 * Endpoint suffix appended by PagarRecibos; pagaRecibo sets it only for the mobile-payments
	 * and taxes types, otherwise it keeps its earlier value.
	 */
	static String quepago="";
	
	RelativeLayout confirmar;
	RelativeLayout relative_tarjeta;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		activity=this;
		setContentView(R.layout.pgmobile_resumen_pedido);
		
		cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
		
		// The extras are expected to carry the parcelable "pedidos" list and the "posicion" index
		// of the order to show.
		if(getIntent().getExtras() != null)
		{
			Bundle bundle				=	getIntent().getExtras();
			pedidos=bundle.getParcelableArrayList("pedidos");
			ped=pedidos.get(bundle.getInt("posicion"));
			
			tipo=	bundle.getInt("tipo");
						
			
			id_pedido=ped.getId();
			
		}
		

		
		// Order matters: declarar_variables finds the views and creates tipoLetra, which
		// rellenar_datos, cabeceras and the table code all use.
		declarar_variables();//declaramos las vistas
		rellenar_datos();//los datos que llegan de la actividad anterior
		escuchadores();//los escuchadores
		cabeceras();
		asignarElementos();
		llenarTablaDetalles();	
		 
		
		// estado "1" is the value PagarRecibos posts, so the confirm button is hidden for an order
		// already in that state.
		if(ped.getEstado().equalsIgnoreCase("1"))
			confirmar.setVisibility(View.GONE);
				
		
	}

	/**
	 * Builds the single header row whose three cells line up with the detail rows: units,
	 * products, total.
	 */
	private void cabeceras() {
		TableRow filaa = new TableRow(context);
		TextView txtNumm=new TextView(context);
		
			
		txtNumm=Cabeceras(getString(R.string.unid),Gravity.CENTER);
		
		txtNumm.setTextColor(getResources().getColor(R.color.gris_smallshi));
		// setTextSize(float) uses scaled pixels and replaces the 18dip set in Cabeceras, so only
		// the units header is drawn at 14sp.
		txtNumm.setTextSize(14);
		filaa.addView(txtNumm);
		
		txtNumm=Cabeceras(getString(R.string.productos),Gravity.LEFT);
		txtNumm.setTextColor(getResources().getColor(R.color.gris_smallshi));
		filaa.addView(txtNumm);
		
		txtNumm=Cabeceras(getString(R.string.total),Gravity.CENTER);
		txtNumm.setTextColor(getResources().getColor(R.color.gris_smallshi));
		filaa.addView(txtNumm);
		
		tabCabecera.addView(filaa);		
		
		
	}

	private TextView Cabeceras(String Cabecera,int Alineacion) {
		TextView txtNumm=new TextView(context);
		txtNumm.setTypeface(tipoLetra.courier(context));
		txtNumm.setText(Cabecera);
		
		txtNumm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		txtNumm.setGravity(Alineacion);
		return txtNumm;
	}
	
	/**
	 * Stretching and shrinking every column makes rows fill the width and lets long text wrap
	 * instead of overflowing.
	 */
	private void asignarElementos() {
		tabCabecera.setStretchAllColumns(true);
		tabCabecera.setShrinkAllColumns(true);
		
		tabDetalleProducto.setStretchAllColumns(true);
		tabDetalleProducto.setShrinkAllColumns(true);
		
	}

	/**
	 * Parses the detail JSON array, reading the string fields "cantidad", "producto" and "total"
	 * from each object into ProductoMobile items stored on the order. It then adds one table row
	 * per product. A parse error is swallowed, so the rows then come from whatever list the Pedido
	 * already held.
	 */
	private void llenarTablaDetalles() {
		
		
		String detalle=ped.getDetalle();
		
		JSONArray matridProductos;			
		try {
			matridProductos = new JSONArray(detalle);
			
			ArrayList<ProductoMobile> listaProductos=new ArrayList<ProductoMobile>();
			
			if(matridProductos!=null){
				for (int i=0;i<matridProductos.length();i++){
					JSONObject e=	matridProductos.getJSONObject(i);
					
					ProductoMobile prod=new ProductoMobile();
					prod.setCantidad(e.getString("cantidad"));
					prod.setNombre(e.getString("producto"));
					prod.setPrecio(e.getString("total"));
					
					listaProductos.add(prod);
					
				}
				
				ped.setListaProductos(listaProductos);
				
			}
							
			
		} catch (Exception e) {
			
			
		}
		
		
		for (int i=0; i<ped.getListaProductos().size();i++)
		{
			
			TableRow fila = new TableRow(context);
			
			
			TextView txtCantidad=new TextView(context);
			txtCantidad.setText((String.valueOf(ped.getListaProductos().get(i).getCantidad().toUpperCase())));
			
			txtCantidad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			txtCantidad.setGravity(Gravity.CENTER);
			
			
			txtCantidad.setTextColor(getResources().getColor(R.color.gris_smallshi));
			// This sp call overrides the 18dip set above; the last setTextSize wins.
			txtCantidad.setTextSize(18);
			txtCantidad.setWidth(80);
			txtCantidad.setTypeface(tipoLetra.courier(context));
			
			fila.addView(txtCantidad);
						
			
			TextView txtNombre=new TextView(context);
			int droidGris=Color.parseColor("#666666");			
			txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			txtNombre.setTextColor(getResources().getColor(R.color.gris_smallshi));
			// Replaces the 12dip size set above, so names are drawn at 18sp.
			txtNombre.setTextSize(18);
			txtNombre.setGravity(Gravity.LEFT);			
			txtNombre.setWidth(105);
			txtNombre.setTypeface(tipoLetra.courier(context));
			
			
			// Names longer than 20 characters are cut to their first 19 plus "..." (a 25-character
			// name shows as 22 characters), and that cut text is not uppercased.
			if(ped.getListaProductos().get(i).getNombre().length() >20)
			{
				String titulito=ped.getListaProductos().get(i).getNombre().substring(0, 19);
				
				txtNombre.setText(titulito+"...");
				
			}
			else
				txtNombre.setText(ped.getListaProductos().get(i).getNombre().toUpperCase());
			
			fila.addView(txtNombre);
			
			TextView txtTotal =new TextView(context);
			txtTotal.setText("$"+ped.getListaProductos().get(i).getPrecio().toUpperCase());
			
			
			txtTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			txtTotal.setGravity(Gravity.CENTER);
			txtTotal.setTextColor(getResources().getColor(R.color.gris_smallshi));
			txtTotal.setTextSize(18);
			// Overrides the resource colour set a few lines above, so totals use the #666666 grey.
			txtTotal.setTextColor(droidGris);
			txtTotal.setTypeface(tipoLetra.courier(context));
			
			
			
			fila.addView(txtTotal);
			
			tabDetalleProducto.addView(fila);
			
		}
		
	}

	/**
	 * Wires three actions: the header button closes the screen, the card row picks a card, and
	 * confirm asks for the PIN.
	 */
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		relative_tarjeta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// With no wallet PIN saved in preferences, the welcome dialog replaces the card
				// picker.
				if(cp.getString(MisPreferencias.PIN_WALLET)==null)
					crearDialogBienvenida();
				else
				{
				
					Intent intent=new Intent(ResumenPedido.this, ListadoTarjetasPagar.class);
					startActivityForResult(intent, ELEJIR_TARJETAS);
				}
			}
		});
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				DialogPinPagar dialogPin=new DialogPinPagar(1);
				dialogPin.show(fm, "");
				
			}
		});
		
		
	}

	/**
	 * Copies the order's business, id, date, total and address into the header views and applies
	 * the courier typeface.
	 */
	private void rellenar_datos() {
		titulo.setText(ped.getNegocio());
		idpedido.setText(ped.getIdpedido());
		fecha.setText("Fecha: "+ped.getFecha());
		totaldeltodo.setText("$ "+ped.getTotal());
		direccion.setText(ped.getDireccion());
		
		titulo.setTypeface(tipoLetra.courier(context));
		idpedido.setTypeface(tipoLetra.courier(context));
		fecha.setTypeface(tipoLetra.courier(context));
		totaldeltodo.setTypeface(tipoLetra.courier(context));
		direccion.setTypeface(tipoLetra.courier(context));
		titulotodo.setTypeface(tipoLetra.courier(context));
		
		
	}

	private void declarar_variables() {
		titulo=(TextView)findViewById(R.id.titulo);
		idpedido=(TextView)findViewById(R.id.idpedido);
		fecha=(TextView)findViewById(R.id.fecha);
		direccion=(TextView)findViewById(R.id.direccion);
		titulotodo=(TextView)findViewById(R.id.titulotodo);
		totaldeltodo=(TextView)findViewById(R.id.totaldeltodo);
		
		
		confirmar=(RelativeLayout) findViewById(R.id.confirmar);
		
		
		tabCabecera=(TableLayout)findViewById(R.id.cabecera);
		tabDetalleProducto=(TableLayout)findViewById(R.id.tblDetallePedidoDetalleProductos);
		relative_tarjeta=(RelativeLayout) findViewById(R.id.relative_tarjeta);
				
	
		
		
		encabezado=(EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.detalle));
		
		tipoLetra=new TipoLetra();
		
		
	}

	/**
	 * Static so PagarRecibos can call it through the shared context. On OK it rebuilds
	 * DatosUsuario from all preferences with tipo 1. For mobile payments or electricity bills it
	 * hands off to GestionMobilePago, always passing the _FINISH variant of the type. Any other
	 * type simply finishes the screen.
	 */
	public static void crear_dialog_pago_confirmado(){
		
		AlertDialog.Builder alert=new AlertDialog.Builder(context);
		alert.setTitle("Pedido");
		alert.setMessage("Pago Confirmado");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				CPreferencias cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
				DatosUsuario datos_usuario= new DatosUsuario();
				datos_usuario.setAllPreferences(cp.getAllPreferences());
				datos_usuario.setTipo(1);
				
				
				if(tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS || tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH)
					new GestionMobilePago(activity, datos_usuario,Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH ,  cp.getString(MisPreferencias.URLEncabezado));
				else if(tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ || tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH)
					new GestionMobilePago(activity, datos_usuario,Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH ,  cp.getString(MisPreferencias.URLEncabezado));
				else
					activity.finish();
				
				
			}
		});
		alert.show();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a successful pick counts; a cancelled picker keeps the earlier card and the confirm
	    // button's current visibility.
	    if (resultCode == Activity.RESULT_OK) {
	        if (requestCode == ELEJIR_TARJETAS) {
	               
	        	confirmar.setVisibility(View.VISIBLE);
	        	tarjetaSeleccionada=(ObjetoTarjeta)data.getExtras().getSerializable("tarjeta");
	            
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static entry point used from outside this class. It maps tipo to the card's payment type;
	 * types other than bill, mobile payments and ticket leave the card's type unchanged. It then
	 * attaches the order id, opens WebViewPagar with the card and closes this screen.
	 */
	public static void alertaPagar() {
		
										
		if(tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ || tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH)
			tarjetaSeleccionada.setTipoPago(Enumerados.PAGO_BANCO_RECIBO);
		
		if(tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS || tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH)
			tarjetaSeleccionada.setTipoPago(Enumerados.PAGO_BANCO_SHIWALLET);
		
		if(tipo==Enumerados.LAUNCHPAD_TICKET)
			tarjetaSeleccionada.setTipoPago(Enumerados.PAGO_BANCO_TICKET);
		
		
		
		tarjetaSeleccionada.setIdPedido(id_pedido);
			
		Intent intent=new Intent(activity, WebViewPagar.class);
		intent.putExtra("tarjeta", tarjetaSeleccionada);
		activity.startActivity(intent);
		
		activity.finish();
	}

	
	/**
	 * Picks the endpoint from tipo, then posts the confirmation in the background.
	 */
	public void pagaRecibo(){
		if(tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS || tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH)
			quepago="confirmarRecibo";				
		if(tipo==Enumerados.LAUNCHPAD_IMPUESTOS)
			quepago="confirmarTicket";
				
		PagarRecibos pagar=new PagarRecibos();
		pagar.execute();
	}
	
	/**
	 * A static nested task holds no reference to the activity instance and reads the shared static
	 * fields instead.
	 */
	static class PagarRecibos extends AsyncTask<Context, Void, Boolean>{
		ProgressDialog dialog_ce;
		boolean ok=false;
		
		private PagarRecibos() {
		}
		
		@Override
		protected void onPreExecute() {
			if(activity!=null)
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(context);
						dialog_ce.setMessage("Enviando pago...");
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();


					}
				});
		}

		@Override
		protected Boolean doInBackground(Context... params) {
			
			ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
			// Posts estado=1 and idfila=order id to the base URL + API path + "/shiwallet/" +
			// quepago, for example ending in "/shiwallet/confirmarRecibo" for mobile payments.
			data.add(new BasicNameValuePair("estado", "1"));
			data.add(new BasicNameValuePair("idfila", id_pedido));
			
			CPreferencias cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

			CallsWebServices webService=CallsWebServices.getInstance();
			JSONObject jsonObject = webService.postTOjsonCodeIgniterDataResponse(activity, cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/shiwallet/"+quepago, data);
			

			// Any non-null JSON response counts as success; its contents are not inspected.
			if(jsonObject!=null)
			{
				ok=true;				
			}	

			return ok;	}
		
		@Override
		protected void onPostExecute(Boolean respuesta) {
			
			dialog_ce.dismiss();
			// Only success shows the confirmation dialog; on failure the progress dialog just
			// closes.
			if(respuesta!=null && respuesta)
				crear_dialog_pago_confirmado();
			
		}
		
		
	}

	/**
	 * Back mirrors the confirmation dialog's routing: bill and mobile-payment types go to
	 * GestionMobilePago with the _FINISH type, tickets finish, and anything else uses default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		CPreferencias cp=new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

		DatosUsuario datos_usuario= new DatosUsuario();
		datos_usuario.setAllPreferences(cp.getAllPreferences());
		datos_usuario.setTipo(1);
		

		if(tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS || tipo==Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH)
			new GestionMobilePago(activity, datos_usuario,Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH ,  cp.getString(MisPreferencias.URLEncabezado));
		else if(tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ || tipo==Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH)
			new GestionMobilePago(activity, datos_usuario,Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH ,  cp.getString(MisPreferencias.URLEncabezado));
		else if(tipo==Enumerados.LAUNCHPAD_TICKET)
			finish();
		else
			super.onBackPressed();
	}

	
	@SuppressLint("NewApi")
	public void crearDialogBienvenida()
	{
		
		
		DialogBienvenida	dialogBienvenida=new DialogBienvenida();
		dialogBienvenida.show(fm, "");
		
		// A non-cancelable dialog cannot be dismissed with back or an outside tap, so the user has
		// to act on it.
		dialogBienvenida.setCancelable(false);
	}
	
	
	
}
