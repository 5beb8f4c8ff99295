/*
 * Shows a bank payment page for one card inside a WebView and then asks the server whether the
 * payment went through. onCreate reads the ObjetoTarjeta passed as the "tarjeta" extra, builds the
 * views and listeners, and posts the card fields to cliente.php. When the WebView reaches
 * responvpos.php, the page is hidden and a ConfirmarPago task asks the API for the order's result,
 * leaving norden and mensaje on the activity. crear_dialog_final then shows the outcome, and its
 * accept button routes by the card's payment type.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.pagomobile.objetos.ObjetoTarjeta;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abrir un webviewpara pagar desde el banco por internet
 *
 */
public class WebViewPagar extends Activity {

	Utils utils;
	WebView webview;
	EncabezadoSmallshi encabezado;
	CPreferencias preferences;
	/**
	 * Set once in onCreate and read by cargarWeb, ConfirmarPago and the accept button, which all
	 * assume it is non-null.
	 */
	ObjetoTarjeta card;

	private boolean debugMode=false;
	private String TAG="WebViewPagar";
	ProgressDialog progressDialog;
	/**
	 * norden and mensaje are filled by ConfirmarPago.doInBackground and read in its onPostExecute
	 * to build the final message.
	 */
	String norden;
	String mensaje;
	/**
	 * Set true once verification has started for the response page and never reset, so one
	 * activity instance starts the check at most once.
	 */
	private boolean verificacionIniciada=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pgmobile_view_pagar);

		// The intent must carry extras with an ObjetoTarjeta under "tarjeta"; without extras
		// getExtras() returns null and this line throws.
		this.card= (ObjetoTarjeta) this.getIntent().getExtras().getSerializable("tarjeta");
		preferences=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

		utils=new Utils();
		// Order matters: declararVariables finds the WebView and creates progressDialog,
		// escuchadores attaches the clients, and only then cargarWeb starts the load so the first
		// progress and finish callbacks are caught.
		declararVariables();
		escuchadores();
		cargarWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void cargarWeb() {

		progressDialog.setMessage(getString(R.string.cargando));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// The base URL comes from the "servidor" system property, or the default when it is unset;
		// it must end with "/" because "vpos/cliente.php" is appended directly.
		String url=System.getProperty("servidor", "https://vpos.example/") + "vpos/cliente.php";
		// getFecha must contain a slash, otherwise separated[1] throws; for example "05/27" gives
		// mes "05" and year "27".
		String[] separated = this.card.getFecha().split("/");
		String mes=separated[0];
		String year= separated[1].replaceAll(" ","");


		// The two-digit year is prefixed with "20", so "27" is sent as cardExpirationYear=2027;
		// identificador and tipopago tie this request to the order that ConfirmarPago checks
		// later.
		String postData= "cardType="+this.card.getTipo()+"&cardNumber="+this.card.getNumero()+"&cardExpirationMonth="+mes+"&cardExpirationYear=20"+year+"&cardSecurityCode="+this.card.getCcv()+"&identificador="+this.card.getIdPedido()+"&tipopago="+this.card.getTipoPago();
		// Card data is left out of the log
		Log.v(TAG+",postData", "identificador="+this.card.getIdPedido()+"&tipopago="+this.card.getTipoPago());
		WebSettings webSettings=webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// From here the page drives navigation, and the listeners set in escuchadores watch for
		// the response URL.
		webview.postUrl(url,EncodingUtils.getBytes(postData, "BASE64"));
	}


	private void declararVariables() {

		this.webview=(WebView) findViewById(R.id.webView1);
		this.encabezado=(EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.detalle_pago));

		// Created here rather than in cargarWeb so finish() and the page listener can reach the
		// same dialog.
		progressDialog=new ProgressDialog(this);

	}

	/**
	 * Se ha recibido el mensaje del servidor
	 */
	public void confirmarPago(){

		// An AsyncTask instance can run only once, so each call creates a new ConfirmarPago.
		ConfirmarPago con=new ConfirmarPago();
		con.execute();
	}

	/**
	 * Definir escuchadores para este activity
	 */
	private void escuchadores() {

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});


		this.webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {

				Log.v(TAG, "change "+webview.getUrl());
				// This URL is matched with either scheme and any letter case. onProgressChanged
				// fires several times while a page loads, so verificacionIniciada keeps the
				// verification to one request for the response page.
				if(webview.getUrl()!=null && (webview.getUrl().equalsIgnoreCase(System.getProperty("servidor", "https://vpos.example/") + "vpos/responvpos.php") || webview.getUrl().equalsIgnoreCase(System.getProperty("servidor", "http://vpos.example/") + "vpos/responvpos.php")))
				{
					if (verificacionIniciada) return;
					// The flag is set only when the connectivity check passes; when it fails the
					// message is shown and a later progress callback on the same page tries again.
					if (utils.ComprobarConexion(WebViewPagar.this)){
						verificacionIniciada=true;
					    //Hacemos desaparecer el webview, ya que nos enseña en texto el mensaje de respuesta, mejor pintar un fondo
						webview.setVisibility(View.GONE);
						// Hands off to CallsWebServices with this activity, this class name and
						// the method name "confirmarPago"; the payment check runs from
						// confirmarPago, not here.
						CallsWebServices.generarCookieThread(WebViewPagar.this, "com.dradaren.pagomobile.WebViewPagar", "confirmarPago",WebViewPagar.this);
					}else{
						utils.mostrarMensaje(WebViewPagar.this, "comprobar_conexion");
					}

				}
			}
		});


		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// hide() keeps the dialog so finish() can dismiss it; this runs after every page
				// load, including pages after cliente.php.
				progressDialog.hide();
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Dismissed after super.finish() so the loading dialog's window goes away with the
		// activity.
		if(progressDialog!=null)progressDialog.dismiss();

	}




	/** Crear el dialogo final que confirma todo */
	public void crear_dialog_final(String titu,int color,int imagenponer)
	{

		// Builds a full-screen dialog with a transparent background; titu is the message, color
		// tints both the accept button text and the header, and imagenponer is the icon drawable.
		final Dialog dialog_tipo=new Dialog(this);
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.pgmobile_dialog_reserva);	

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog_tipo.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;


		dialog_tipo.show();
		dialog_tipo.getWindow().setAttributes(layoutParams);
		dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



		final Button aceptar=(Button)dialog_tipo.findViewById(R.id.aceptar);
		TextView titulo=(TextView)dialog_tipo.findViewById(R.id.titulo);
		ImageView imagen=(ImageView)dialog_tipo.findViewById(R.id.imagen);

		titulo.setText(titu);
		aceptar.setTextColor(color);
		imagen.setBackgroundResource(imagenponer);

		final RelativeLayout encabezado_dialog=(RelativeLayout)dialog_tipo.findViewById(R.id.encabezado);


		// Holds the header at a fixed 70% opacity, so the color passed in shows partly
		// see-through.
		AlphaAnimation alpha2 = new AlphaAnimation(0.7F, 0.7F);
		alpha2.setDuration(0); // Make animation instant
		alpha2.setFillAfter(true); // Tell it to persist after the animation ends
		encabezado_dialog.startAnimation(alpha2);

		encabezado_dialog.setBackgroundColor(color);


		aceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CPreferencias cp = new CPreferencias(
						WebViewPagar.this, MisPreferencias.NOMBREPREFERENCIAS);


				DatosUsuario datos_usuario = new DatosUsuario();
				// DatosUsuario is filled with every entry of the preference file named by
				// NOMBREPREFERENCIAS.
				datos_usuario.setAllPreferences(cp.getAllPreferences());
				//Tipo de servicio a lanzar
				datos_usuario.setTipo(1);


				// Types 1, 2 and 3 start GestionMobilePago with launchpad ids 8, 15 and 18, and
				// type 4 returns RESULT_OK to the caller and closes; any other value does nothing
				// and leaves the dialog open.
				int tipo=WebViewPagar.this.card.getTipoPago();
				switch (tipo) {
				case Enumerados.PAGO_BANCO_SHIWALLET:
					new GestionMobilePago(WebViewPagar.this, datos_usuario, Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH, cp.getString(MisPreferencias.URLEncabezado));
					break;
					
				case Enumerados.PAGO_BANCO_RECIBO:
					new GestionMobilePago(WebViewPagar.this, datos_usuario, Enumerados.LAUNCHPAD_RECIBO_LUZ_FINISH, cp.getString(MisPreferencias.URLEncabezado));
					
					
					break;
				case Enumerados.PAGO_BANCO_TICKET:
					new GestionMobilePago(WebViewPagar.this, datos_usuario, Enumerados.LAUNCHPAD_IMPUESTOS, cp.getString(MisPreferencias.URLEncabezado));
					
					
					
					break;
				case Enumerados.PAGO_BANCO_CARRITO_COMPRA:
					// The returned Intent has no extras, so the caller only gets RESULT_OK.
					Intent data1 = new Intent();
					setResult(RESULT_OK, data1);
					dialog_tipo.dismiss();
					finish();
					break;
				default:
					break;
				}



			}


		});



		dialog_tipo.show();

	}

	/**
	 * Llamada a verificar en el api el pago
	 *
	 */
	private  class ConfirmarPago extends AsyncTask<Context, Void, String> {
		/**
		 * dialog_ce is created on the UI thread in onPreExecute and dismissed in onPostExecute;
		 * resultado holds the server's result code.
		 */
		ProgressDialog dialog_ce;
		String resultado;


		@Override
		protected void onPreExecute() {

			if(WebViewPagar.this!=null){
				WebViewPagar.this.runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce = new ProgressDialog(WebViewPagar.this);
						dialog_ce .setMessage(getString(R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});


			}
		}

		@Override
		protected String doInBackground(Context... params) {
			Log.v(TAG+" TIPOPEDIDO", String.valueOf(card.getTipoPago()));
			Log.v(TAG+" TIPOTIPO", String.valueOf(card.getTipoPago()));

			// Add your data
			ArrayList<NameValuePair> data= new ArrayList<NameValuePair>();
			// Sends the same identificador and tipopago that were posted to cliente.php, so the
			// API checks that order.
			data.add(new BasicNameValuePair("identificador",card.getIdPedido()));
			data.add(new BasicNameValuePair("tipopago",String.valueOf(card.getTipoPago())));


			Log.v(TAG+"url", preferences.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/banco/getResultado");

			try {

				CallsWebServices.getInstance();
				JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(WebViewPagar.this,preferences.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/banco/getResultado", data);
				if (jsonArray==null) {
					return null;
				}

				// Only the first element is read. An empty array, or a missing result, norden or
				// errorMessage key, throws JSONException. resultado is then cleared, so a partial
				// reply is not shown as a success.
				JSONObject e=jsonArray.getJSONObject(0);
				resultado= e.getString("result");
				norden= e.getString("norden");
				mensaje= e.getString("errorMessage");

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data "+e.toString());
				resultado=null;
				dialog_ce.dismiss();
			}

			// resultado is null when nothing was parsed, and then an error dialog is shown.
			return resultado;
		}

		protected void onPostExecute(String respuesta) {

			//Escondemos el dialog
			dialog_ce.dismiss();
			// A null response is shown as an error.
			if(respuesta==null)
			{
				// Null covers both a null array and a JSON parse failure, so neither shows a
				// server message.
				crear_dialog_final("Se ha producido un error.", getResources().getColor(R.color.rojo), R.drawable.cancel);
			}
			else
			{
				// Only the string "0" counts as success and shows norden; any other code, such as
				// "1", shows the server's errorMessage.
				if(respuesta.equalsIgnoreCase("0")) //0 PAGO TODO CORRECTO
				{
					crear_dialog_final("Se ha realizado el pago con c\u00f3digo "+norden+ " de forma correcta", getResources().getColor(R.color.naranja_smallshi), R.drawable.img_reservado);

				}else 
				{
					crear_dialog_final("Se ha producido un error. "+mensaje, getResources().getColor(R.color.rojo), R.drawable.cancel);


				}

			}

		}




	}


}
