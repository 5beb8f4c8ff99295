/*
 * Shows the payment step for a Pedido passed in the launching Intent, lets the user pick card or
 * cash-on-delivery payment, and posts the order to a web service. onCreate copies the order's
 * fields into members, binds views and listeners, turns the order's dash-separated product lists
 * into JSON objects and fills the summary texts. Confirming reloads the local pedido table, sets
 * the payment type and, after a yes/no dialog and a connectivity check, runs Cargar_Pedido in the
 * background. A positive order id then either hands off to GestionMobilePago with the chosen card,
 * or shows a full-screen success dialog. Either way the local cart rows for id_cabecera are
 * deleted and an ActualizarCarro broadcast is sent: at once for card, or when the dialog header is
 * tapped for cash on delivery.
 */
package com.dradaren.sitiosmallshi.pedido;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.pagomobile.GestionMobilePago;
import com.dradaren.pagomobile.ListadoTarjetasPagar;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.DatabaseHelper;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Pedido_Pago extends FragmentActivity{

	/**
	 * Payment choice flags: pulsado1 means card, pulsado2 means cash on delivery. The listeners
	 * and actualizarContra keep exactly one of them true, and cash on delivery is the starting
	 * choice.
	 */
	boolean pulsado1=false;
	boolean pulsado2=true;
	/**
	 * Request code for the ListadoTarjetasPagar screen, matched again in onActivityResult.
	 */
	private final static int ELEJIR_TARJETAS=1;
	
	CPreferencias cp;
	
	ImageView tarjeta_imagen;
	
	/**
	 * Card returned by the card list and passed to GestionMobilePago for card payment; stays null
	 * until a card comes back.
	 */
	ObjetoTarjeta tarjetaSeleccionada;

	Button tarjeta, contra,resumen;

	TextView tdireccion, tcorreo, micorreo,direccion_sitio,productos_relative,totalito;

	RelativeLayout cancelar, confirmar,arriba;

	FragmentManager fm = getSupportFragmentManager();

	/**
	 * Set from the flags when confirming, then sent as formap and tested in onPostExecute to pick
	 * the follow-up path.
	 */
	int forma_pago;

	private final int droidOcultar = Color.parseColor("#585858");

	Context context;
	
	Utils acceso;
	
	EncabezadoSmallshi encabezado;
	
	EncabezadoSitio encabezado_sitio;

	//variables definitivas
	String total_pvp, total_tmp, dto,
	direccion, forma_entrega, id_sitio,
	nombres, productos, tallas, tipos,
	cantidades, repromo, nombresiva,tiposiva,sumaiva,nombre_sitio;
	/**
	 * Passed unchanged to the server as the impuestos parameter.
	 */
	String cadena_impuestos;
	int num_productos;
	Double total_definitivo;
	int id_cabecera;
	Pedido ped;
	/**
	 * One JSON object per product, built once in onCreate; its toString() text is sent as the
	 * detalle parameter.
	 */
	ArrayList<JSONObject> cadena_productos;

	private SQLiteDatabase database;
	int categoria_id;

	/**
	 * Column order matters here because obtener_productos reads the cursor by index into this
	 * array.
	 */
	private static final String[] fields2 =
		{"productos", "nombres", "cantidades",
		"total_pvp", "total_tmp", "id_cabecera",
		"fecha", "id_usuario", "tallas","tipos",
		"dto","repromo", "_id"};

	Cursor data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_pedido_pago);

		context=this;

	// obtener_bundle runs first because declarar_variables writes nombre_sitio into the header and
	// crear_json_productos reads ped; cp must exist before rellenar_datos reads preferences.
	obtener_bundle();
	declarar_variables();
	escuchadores();
crear_json_productos();
	cp=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
	rellenar_datos();
	}

	public void obtener_bundle(){
		// The launching Intent must carry a Serializable Pedido under the key "pedido".
		ped=(Pedido) getIntent().getExtras().getSerializable("pedido");

		total_definitivo=ped.getTotal();
		id_cabecera=ped.getId_cabecera();
		num_productos=ped.getNumero_productos();
		direccion=ped.getDireccion();
		forma_entrega=ped.getForma_entrega();
		id_sitio=ped.getId_sitio();
		tiposiva= ped.getTiposiva();
		sumaiva = ped.getSumaiva();
		nombresiva = ped.getNombresiva();
		nombre_sitio=ped.getNombre_sitio();
		cadena_impuestos=ped.getCadena_impuestos();
	}
	public void declarar_variables(){
		tarjeta=(Button)findViewById(R.id.tarjeta);
		contra=(Button)findViewById(R.id.contra);
		cancelar=(RelativeLayout)findViewById(R.id.cancelar);
		confirmar=(RelativeLayout)findViewById(R.id.confirmar);
		totalito=(TextView)findViewById(R.id.total);
		tdireccion=(TextView)findViewById(R.id.tdireccion);
		tcorreo=(TextView)findViewById(R.id.tcorreo);
		micorreo=(TextView)findViewById(R.id.micorreo);
		direccion_sitio=(TextView)findViewById(R.id.direccion_sitio);
		productos_relative=(TextView)findViewById(R.id.productos);
		totalito=(TextView)findViewById(R.id.total);
		arriba=(RelativeLayout)findViewById(R.id.arriba);
		resumen=(Button)findViewById(R.id.resumen);
		tarjeta_imagen= (ImageView)findViewById(R.id.tarjeta_imagen);
		encabezado=(EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado_sitio=(EncabezadoSitio)findViewById(R.id.encabezado_sitio);

		encabezado.titulo.setText(getString(R.string.pedido));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.pedido));

		// A gray background marks the selected option, so cash on delivery starts highlighted to
		// match pulsado2 being true.
		contra.setBackgroundResource(R.drawable.boton_gris);
	}

	public void rellenar_datos(){
		acceso= new Utils();
		// A stored value of "no" (any case) is treated as unset, and the layout's default text is
		// kept.
		if(cp.getString(MisPreferencias.EMAIL)!=null){
			String micorreo_prefs=cp.getString(MisPreferencias.EMAIL);
			if(!micorreo_prefs.equalsIgnoreCase("no")){
				micorreo.setText(micorreo_prefs);
			}
		}
		if(cp.getString(MisPreferencias.DIRECCION)!=null){
			String direccion_prefs=cp.getString(MisPreferencias.DIRECCION);
			if(!direccion_prefs.equalsIgnoreCase("no")){
				direccion_sitio.setText(direccion_prefs);
			}
		}
		// Uses Double's default text form, so a total of 12.5 shows as "$ 12.5".
		totalito.setText("$ " +total_definitivo);

		// Exactly one product uses the singular string; any other count, including 0, uses the
		// plural one.
		if(num_productos==1){
			productos_relative.setText(num_productos+" "+getString(R.string.producto));
		}else{
			productos_relative.setText(num_productos+" "+getString(R.string.productos));
		}

	}
	public void escuchadores(){

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}
		});

		resumen.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				DialogResumenCompra obj=new DialogResumenCompra(Pedido_Pago.this,ped);
				obj.crearDialog();
			}});

		// Cancelling returns RESULT_OK with an empty Intent, the same result the success paths
		// return.
		cancelar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});
		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Reloads the order's product fields from the local pedido table before the
				// payment type is fixed.
				obtener_productos();
				
				if(pulsado1){
					forma_pago=Enumerados.PEDIDO_FORMA_PAGO_TARJETA;
				}
				// pulsado2 is tested last, so it would decide the type if both flags were set.
				if(pulsado2){
					forma_pago=Enumerados.PEDIDO_FORMA_PAGO_CONTRAENTREGA;
				}
				ped.setForma_pago(String.valueOf(forma_pago));
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(getString(R.string.pedido));
				alert.setMessage(getString(R.string.desea_enviar));
				alert.setPositiveButton(getString(R.string.si),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								Utils objAcceso= new Utils();
								//Verificamos si se tiene conexión a Internet
								if (objAcceso.ComprobarConexion(context))
								{
									// Runs the upload off the UI thread; the negative button does
									// nothing, leaving the screen as it was.
									Cargar_Pedido cargar_pedido= new Cargar_Pedido();
									cargar_pedido.execute(context);
								}
								else {
									acceso.mostrarMensaje(Pedido_Pago.this, "comprobar_conexion");
								}
								
							}
						});

				alert.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// nothing
							}
						});
				alert.show();

			}
		});
		tarjeta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Acts only when card is not already chosen: it swaps the highlight, clears
				// pulsado2 and opens the card list, whose result is handled in onActivityResult.
				if(pulsado1==false){
					pulsado1=true;
					tarjeta.setBackgroundResource(R.drawable.boton_gris);
					contra.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					if(pulsado2){
						contra.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado2=false;
					}
					
					final Intent intent = new Intent(Pedido_Pago.this, ListadoTarjetasPagar.class);
					startActivityForResult(intent, ELEJIR_TARJETAS);
				}
			}
		}); 
		contra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(pulsado2==false){
					actualizarContra();

				}
			}
		});
	}
	
	/**
	 * Selects cash on delivery: highlights contra and clears pulsado1. Also called when the card
	 * list returns no Intent, so the choice falls back here.
	 */
	protected void actualizarContra() {
		pulsado2=true;
		tarjeta.setBackgroundResource(R.drawable.circulo_filtro_sitios);
		contra.setBackgroundResource(R.drawable.boton_gris);
		if(pulsado1){
			tarjeta.setBackgroundResource(R.drawable.circulo_filtro_sitios);
			pulsado1=false;
		}
		
	}
	
	/**
	 * Queries every row of pedido without a filter; each row overwrites the fields, so after the
	 * loop they hold the last row's values, and an empty table leaves them unchanged. Cursor and
	 * database are closed before returning.
	 */
	public void obtener_productos(){
		
		DatabaseHelper helper = new DatabaseHelper(this);
		database = helper.getWritableDatabase();
		Cursor data;
		data = database.query("pedido", fields2,
				null, null, null, null, null);
		if (data.moveToFirst()) {
			do {
				productos = data.getString(0);
				nombres = data.getString(1);
				cantidades = data.getString(2);
				total_pvp = data.getString(3);
				total_tmp = data.getString(4);
				// Per fields2, index 5 is id_cabecera, which is stored into categoria_id; indexes
				// 6, 7 and 12 are not read.
				categoria_id = data.getInt(5);
				tallas = data.getString(8);
				tipos = data.getString(9);
				dto = data.getString(10);
				repromo = data.getString(11);
			}

			while (data.moveToNext());
		}
		data.close();
		database.close();
	}
	
	/**
	 * Splits the order's lists on "-" and pairs them by position. Example: productos "12-7",
	 * tallas "3", tipos "1-1", cantidades "2-1" gives
	 * {"idproducto":"12","idtalla":"3","tipo":"1","cantidad":"2",...} and a second object with
	 * idtalla "0". Missing dto and repromo entries also default to "0".
	 */
	public void crear_json_productos(){

		try{
			cadena_productos= new ArrayList<JSONObject>();
			//Creamos listas con todos los elementos del pedido
			String[] separated_productos;
			String[] separated_tallas;
			String[] separated_tipos;
			String[] separated_cantidades;
			String[] separated_dtos;
			String[] separated_repromo;

			separated_productos = ped.getProductos().split("-");
			separated_tallas = ped.getTallas().split("-");
			separated_tipos = ped.getTipos().split("-");
			separated_cantidades = ped.getCantidades().split("-");
			separated_dtos= ped.getDto().split("-");
			separated_repromo= ped.getRepromo().split("-");


			JSONObject cadena_producto = null;
			for(int i=0;i<separated_productos.length;i++){
				cadena_producto = null;

				try {

					cadena_producto= new JSONObject();

					cadena_producto.put("idproducto",separated_productos[i]);
					if(separated_tallas.length>i){
						cadena_producto.put("idtalla",separated_tallas[i]);	
					}else{
						cadena_producto.put("idtalla","0");	
					}

					// tipo and cantidad are read without a length check; if those lists are
					// shorter, the exception reaches the outer catch and the list keeps only the
					// objects built so far.
					cadena_producto.put("tipo",separated_tipos[i]);
					cadena_producto.put("cantidad",separated_cantidades[i]);
					Log.v("PedidoDetalle.descuento",ped.getDto());
					if(separated_dtos!=null){
						if(separated_dtos.length>i){
							cadena_producto.put("dto",separated_dtos[i]);
						}else{
							cadena_producto.put("dto","0");
						}
					}else{
						cadena_producto.put("dto","0");
					}
					if(separated_repromo.length>i){
						cadena_producto.put("repromo",separated_repromo[i]);
					}else{
						cadena_producto.put("repromo","0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v("PedidoDetalle.cadena",cadena_producto.toString());
				cadena_productos.add(cadena_producto);
			}
		}catch(Exception e){}
	}


	/*========================Clases ========================================*/
	class Cargar_Pedido extends AsyncTask<Context,Void,String>
	{

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Builds the form parameters: user id from preferences, delivery type, address ("" when
		 * null), an empty poblacion, payment type, site id, the product JSON array text and the
		 * tax string. These are posted to the URL prefix from preferences plus
		 * Enumerados.IpPcSmallshiRestaurante plus "newpedido.php".
		 */
		@Override
		protected String doInBackground(Context... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			CPreferencias cp=new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
			
			data.add(new BasicNameValuePair("idu", cp.getString(MisPreferencias.ID_USUARIO)));
			
			data.add(new BasicNameValuePair("formae", forma_entrega));
			if(direccion==null){
				direccion="";
			}
			data.add(new BasicNameValuePair("domicilio", direccion));
			data.add(new BasicNameValuePair("poblacion", ""));
			data.add(new BasicNameValuePair("formap", String.valueOf(forma_pago)));
			data.add(new BasicNameValuePair("idtienda",id_sitio));
			data.add(new BasicNameValuePair("detalle", cadena_productos.toString()));
			data.add(new BasicNameValuePair("impuestos", cadena_impuestos));
			
			// Stays null if the post throws, since the catch is empty; onPostExecute then shows
			// the error message.
			String response=null;
			try {

				response= CallsWebServices
						.postTOString(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiRestaurante+"newpedido.php",data);
				Log.v("PedidoPago.response",response);
				// A body of "0" shows the error here, and onPostExecute shows it again because 0
				// is not greater than 0.
				if(response.toString().equals("0")){
					acceso.mostrarMensaje(context, "error");
				}

			} catch (Exception e)
			{

			}
			return response;

		}
		@Override
		protected void onPostExecute(String el_id) {
			if(el_id==null){
				acceso.mostrarMensaje(context, "error");
			}
			if(el_id!=null){
					// A response greater than 0 is taken as the new order id. If the call threw,
					// el_id is null and an error message is shown.
					int iddevuelto=Integer.parseInt(el_id);
				
				// Card payment clears the cart at once and hands the new id and the chosen card to
				// GestionMobilePago. Cash on delivery shows the success dialog instead, and the
				// cart is cleared only when its header is tapped.
				if(iddevuelto>0){
					if(forma_pago==Enumerados.PEDIDO_FORMA_PAGO_TARJETA){
						actualizarCarro();
						new GestionMobilePago( Pedido_Pago.this, 
								Utils.generar_interface(context), Enumerados.LAUNCHPAD_CARRO_COMPRA, 
								cp.getString(MisPreferencias.URLEncabezado), el_id, 
								tarjetaSeleccionada, fm);
					}else{
						if(forma_pago==Enumerados.PEDIDO_FORMA_PAGO_CONTRAENTREGA){
							crear_dialog_final();
						}
					}
				}else{
					acceso.mostrarMensaje(context, "error");
				}
				
			}
			
		}
	}
	/*========================Creación Dialog Final ========================================*/
	public void crear_dialog_final() {
		
		//estableixo les carectteristiques principals del dialog
		final Dialog dialog_tipo = new Dialog(context);
		// Builds a full-screen dialog with no title and a transparent window background, whose
		// header is shown at 70% opacity by a zero-length AlphaAnimation kept with fillAfter.
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//li dic el layuot que volem que tingui el dialog
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_final);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog_tipo.getWindow().getAttributes());
		// Hacemos que el dialog ocupe toda la pantalla
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		//Muestro el dialog	
		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(lp);
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout encabezado_dialog = (RelativeLayout) dialog_tipo.findViewById(R.id.encabezado);
		TextView titulo=(TextView) dialog_tipo.findViewById(R.id.titulo);
		titulo.setText(getString(R.string.compra_efectuada));
		//damos transparencia a los elementos opcionales
		AlphaAnimation alpha2 = new AlphaAnimation(0.7F, 0.7F);
		alpha2.setDuration(0); // Make animation instant
		alpha2.setFillAfter(true); // Tell it to persist after the animation ends
		//Lo aplicamos a las view
		encabezado_dialog.startAnimation(alpha2);
	
		// Tapping the header is the dialog's exit: it dismisses the dialog, clears the cart,
		// returns RESULT_OK and closes this screen.
		encabezado_dialog.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				dialog_tipo.dismiss();
				actualizarCarro();
				
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				
				finish();
			}
		});
		dialog_tipo.show();
	}
	
	/**
	 * Deletes this order's cart rows, then broadcasts the "ActualizarCarro" action with numero set
	 * to 0.
	 */
	protected void actualizarCarro() {
		borrar_carro();
		Bundle b = new Bundle();
		b.putInt("numero", 0); 
		Intent intent = new Intent("ActualizarCarro");
		intent.putExtras(b);
		sendBroadcast(intent);
		
	}

	public void borrar_carro(){

		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase database1=helper.getWritableDatabase();	

		// id_cabecera is an int joined into the SQL text, e.g. 15 gives "DELETE FROM carrito WHERE
		// id_cabecera= 15".
		String sql = "DELETE FROM carrito WHERE id_cabecera= "+id_cabecera;
		database1.execSQL(sql);

		database1.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// resultCode is not checked: any returned Intent counts as a picked card and shows
		// confirmar, while a null Intent reverts to cash on delivery.
		if(requestCode == ELEJIR_TARJETAS){
			if(intent!=null){
				tarjetaSeleccionada = (ObjetoTarjeta) intent.getExtras().getSerializable("tarjeta");
				confirmar.setVisibility(View.VISIBLE);
			}
			else{
				//Si retorna un intent igual a null actualizaremos los botones
				actualizarContra();
			}
		}

		//Retornamos a pedidos y cerramos la actividad
		if(requestCode == Enumerados.REQUEST_PEDIDOS){
			// A return from REQUEST_PEDIDOS closes this screen with RESULT_OK whatever resultCode
			// it carried.
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}




}
