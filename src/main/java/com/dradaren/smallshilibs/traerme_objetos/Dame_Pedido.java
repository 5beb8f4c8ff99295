/*
 * Fetches one order of the current user and opens its detail screen. The constructor reads the
 * user id from preferences and checks connectivity, then either starts Traer_Pedido or shows a
 * connection message. The task shows a progress dialog, posts the user id and order id to the
 * orders endpoint, and builds a Pedido from the "tuplas" array in the reply. On the UI thread it
 * then closes the dialog and either opens PedidoDetalle with that Pedido or shows an error. The
 * three tax strings are instance fields that the parser keeps appending to.
 */
package com.dradaren.smallshilibs.traerme_objetos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.sitiosmallshi.pedido.PedidoDetalle;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta clase se encarga de traer los detalles de un pedido 
 */
public class Dame_Pedido {
	Context context;
	Activity activity;
	Utils acceso;
	String id_pedido, id_usuario;
	/**
	 * Start empty and grow by appending "-"+value, so tax names "a" and "b" give "-a-b"; they are
	 * not reset between rows or runs.
	 */
	String sumasiva = "", idiva = "";
	String tiposiva = "";
	CPreferencias cp;

	public Dame_Pedido(Context context, String id_pedido) {
		this.context = context;
		this.id_pedido = id_pedido;
		// The cast needs the caller to pass an Activity, otherwise the constructor throws
		// ClassCastException before any request is made.
		this.activity = (Activity) context;
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);		
		acceso = new Utils();


		// The task is started only when a connection exists, so the request never runs offline.
		if (acceso.comprobarConexion(context)) {
			Traer_Pedido dame_pedido = new Traer_Pedido();
			dame_pedido.execute();
		} else {
			acceso.mostrarMensaje(context, "comprobar_conexion");
		}

	}// final del metodo constructor

	/**
	 * Esta clase lee en segundo plano los datos de un pedido del usuario
	 */
	class Traer_Pedido extends AsyncTask<String, Void, Pedido> {
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage(context.getResources().getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			// Cancelling only hides the dialog; the background request keeps running and
			// onPostExecute still opens the screen.
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected Pedido doInBackground(String... args) {
			Pedido res = new Pedido();

			Dame_JSON par = new Dame_JSON();

			Log.v("DamePedido.idpedido",id_pedido);

			par.anadir_parametros("id", id_usuario);
			par.anadir_parametros("pedidoid", id_pedido);
			// The endpoint is the base URL stored in preferences, then the Enumerados constant,
			// then "mispedidos.php"; the call blocks, which is why it runs off the UI thread.
			String json = par.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+ Enumerados.IpPcSmallshiRestaurante+ "mispedidos.php");

			try {
				JSONObject jsonObj = new JSONObject(json);

				JSONArray tuplas = jsonObj.getJSONArray("tuplas");


				// Every row writes into the same Pedido, so scalar fields keep the last row's
				// values, while the tax strings keep appending across rows.
				for (int i = 0; i < tuplas.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = tuplas.getJSONObject(i);
					ArrayList<String> productos = new ArrayList<String>();
					ArrayList<String> nombres_productos = new ArrayList<String>();
					ArrayList<Integer> cantidades= new ArrayList<Integer>();
					ArrayList<Double> precios= new ArrayList<Double>();
					ArrayList<String> nombresiva= new ArrayList<String>();
					ArrayList<String> porcentajeiva= new ArrayList<String>();

					JSONArray matrizidiva;
					JSONArray matriznombreiva;
					JSONArray matrizsumaiva;
					JSONArray matrizivitas;
					int c;
					map.put("id", String.valueOf(i));
					res.setId(e.getString("id"));
					res.setEstado(e.getString("estado"));
					res.setFecha(e.getString("fecha"));
					res.setTotal_string(e.getString("total"));
					res.setNombre_sitio(e.getString("nombretienda"));
					res.setImagentienda(e.getString("imagentienda"));
					res.setForma_entrega(e.getString("formae"));
					res.setForma_pago(e.getString("formap"));
					res.setDireccion(e.getString("domicilio"));

					// getJSONArray throws JSONException when a key is missing, which ends parsing
					// and makes the task return null.
					matriznombreiva = e.getJSONArray("impnombre");
					if (matriznombreiva != null) {
						c = matriznombreiva.length();
						for (int j = 0; j < c; j++) {
							nombresiva.add(matriznombreiva.get(j).toString());
							tiposiva += "-" +  matriznombreiva.get(j).toString() ;
						}
					}
					// Names go out joined in one dash-prefixed string, while percentages below go
					// out as a list, one entry per tax.
					res.setNombresiva(tiposiva);

					matrizsumaiva = e.getJSONArray("impsuma");
					if (matrizsumaiva != null) {
						c = matrizsumaiva.length();
						for (int j = 0; j < c; j++) {
							sumasiva += "-" + matrizsumaiva.get(j).toString() ;
						}
					}
					res.setSumaiva(sumasiva);
					matrizivitas = e.getJSONArray("imporcentaje");
					if (matrizivitas != null) {
						c = matrizivitas.length();
						for (int j = 0; j < c; j++) {
							porcentajeiva.add(matrizivitas.get(j).toString());
						}
					}
					res.setPorcentajeiva(porcentajeiva);
					matrizidiva = e.getJSONArray("impid");
					if (matrizidiva != null) {
						c = matrizidiva.length();
						for (int j = 0; j < c; j++) {
							idiva += "-" +  matrizidiva.get(j).toString() ;
						}
					}
					res.setTiposiva(idiva);

					JSONArray matrizproducto = e.getJSONArray("productos");
					if (matrizproducto != null) {
						c = matrizproducto.length();
						for (int j = 0; j < c; j++) {
							productos.add(matrizproducto.get(j).toString());
						}
					}
					res.setIdproductos(productos);

					JSONArray matriznombreproducto = e.getJSONArray("nproductos");
					if (matriznombreproducto != null) {
						c = matriznombreproducto.length();
						for (int j = 0; j < c; j++) {
							nombres_productos.add(matriznombreproducto.get(j).toString());
						}
					}
					res.setNombresproductos(nombres_productos);

					JSONArray matrizcantidad = e.getJSONArray("cantidad");
					if (matrizcantidad != null) {
						c = matrizcantidad.length();
						for (int j = 0; j < c; j++) {
							// Quantities and prices arrive as JSON values and are parsed from
							// their string form, so "2" becomes 2 and "3.5" becomes 3.5.
							cantidades.add(Integer.parseInt(matrizcantidad.get(j).toString()));
						}
					}
					res.setCantidades_array(cantidades);

					JSONArray matrizprecio = e.getJSONArray("precio");
					if (matrizprecio != null) {
						c = matrizprecio.length();
						for (int j = 0; j < c; j++) {
							precios.add(Double.parseDouble(matrizprecio.get(j).toString()));
						}
					}
					res.setPrecios(precios);

					// Marks the result with type 0 before it is handed to the detail screen.
					res.setTipo_pedido(0);



				}
				

				// With an empty "tuplas" array this returns a blank Pedido, not null, so the
				// detail screen still opens.
				return res;
			} catch (JSONException e) {
				// After a parse error null is returned, so the detail screen is not opened
				// with partly read data and an error is shown instead.
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			//si llega aquí es que ha habido un error de jsonExeception
			return null;
		}

		@Override
		protected void onPostExecute(final Pedido res) {
			if (activity != null) {
				// onPostExecute already runs on the main thread, so this Runnable runs at once; it
				// is skipped only when activity is null.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce.dismiss();
						if (res!=null){//si existe el pedido se abre la pantalla de detalle
							Intent intent= new Intent(context, PedidoDetalle.class);
							// The Pedido travels as an Intent extra, so it must be Serializable or
							// Parcelable for this overload to compile.
							intent.putExtra("pedido",res);
							context.startActivity(intent);
						}else
							acceso.mostrarMensaje(context, "error");
					}

				});
			}
		}
	}// final de la tarea de sacar el pedido
	

}
