/*
 * Runs the booking screen for one site, showing a header with the date and site, a cart icon with
 * a badge, and a fragment container. When opened with a "qr" extra, it stores the URL and date in
 * preferences, downloads the day's services and goes straight to Frag_HorasServicio for the
 * service whose id matches idReserva. Otherwise it shows Frag_Listaservicios for the given date.
 * The cart icon opens ResumenReservasBelleza with request code 0, and a RESULT_OK reply closes
 * this screen as well. The static tv_fecha and tv_servicio let the static actualizarFecha and
 * actualizarServicio change the header from outside, until onDestroy clears them.
 */
package com.dradaren.belleza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.belleza.database.DataBaseWorker;
import com.dradaren.belleza.utils.Enumerados;
import com.dradaren.belleza.utils.MisPreferencias;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.objetosSmallshi.Sitio;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.views.BadgeView;
import com.dradaren.utils.webServices.CallsWebServices;
import com.dradaren.utils.webServices.ConexionUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservasBelleza extends FragmentActivity {

	/**
	 * Shows a progress dialog while it posts the store id and the day, month and year to the
	 * services-list endpoint, then opens the hours fragment for the matching service.
	 */
	private class GetServiciosDia extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage(getResources().getString(R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected JSONArray doInBackground(Void... arg0) {
			// obtenemos la fecha en formato para enviar al servidor
			String[] fechaToWS = cp.getString(MisPreferencias.fechaSpa).split("-");

			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			dataWS.add(new BasicNameValuePair("tiendaid", sitioSPAdetalle.getId()));
			dataWS.add(new BasicNameValuePair("dia", fechaToWS[0]));
			dataWS.add(new BasicNameValuePair("mes", fechaToWS[1]));
			dataWS.add(new BasicNameValuePair("year", fechaToWS[2]));

			CallsWebServices.getInstance();
			// The endpoint is the base URL stored under URLEncabezado plus the listaServicios
			// constant; context is this activity, so the cast holds.
			return CallsWebServices.postTOjsonCodeIgniter((Activity) context, cp.getString(MisPreferencias.URLEncabezado)
					+ Enumerados.listaServicios, dataWS, true);
		}

		@Override
		protected void onPostExecute(JSONArray respuesta) {
			ObjServicio servicio = null;
			ArrayList<ObjServicio> listaServicios;
			dialog_ce.dismiss();
			try {

				if (respuesta != null && respuesta.length() > 0) {
					listaServicios = new ArrayList<ObjServicio>();
					for (int i = 0; i < respuesta.length(); i++) {
						JSONObject item = respuesta.getJSONObject(i);

						// idReserva must be non-null on this path. If several items share the id,
						// servicio ends up as the last one that matches.
						if (idReserva.equalsIgnoreCase(item.getString("id"))) {
							servicio = new ObjServicio(item.getString("id"), item.getString("precio"), item.getString("tiempo"),
									item.getString("titulo"), item.getString("descripcion"));
							listaServicios.add(servicio);
						}

					}
					// When no item matches, nothing is placed in the container and the screen
					// stays empty.
					if (servicio != null) {
						Frag_HorasServicio horasServicios = new Frag_HorasServicio(getSupportFragmentManager(), new Handler(),
								sitioSPAdetalle, servicio, cp.getString(MisPreferencias.fechaSpa), ReservasBelleza.this);
						Cnavegar navegador = new Cnavegar();
						navegador.RemplazarFragmento(R.id.contenedor, horasServicios, "Frag_HorasServicio", getSupportFragmentManager());
					}
				}

			} catch (JSONException e) {
			}
		}
	}

	private EncabezadoSmallshi encabezado;
	private ImageView img_carrito;
	/**
	 * Static so the static update methods can reach the live header; onDestroy sets it back to
	 * null.
	 */
	private static TextView tv_fecha;
	private TextView tv_sitio;
	private static TextView tv_servicio;
	private ImageView img_calendario;
	private Context context;
	private Sitio sitioSPAdetalle;
	CPreferencias cp;
	BadgeView badge_carro;
	private String idReserva = null;

	/**
	 * Created only once, in abrirFragmentoReservas; it stays null on the "qr" path until the
	 * calendar icon is tapped.
	 */
	private Frag_Listaservicios fragm_calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belleza_reservas);
		context = this;
		idReserva = getIntent().getStringExtra("idReserva");
		sitioSPAdetalle = (Sitio) getIntent().getSerializableExtra("spaDetalle");
		// Must run before escuchadores and the setText calls below, since it looks up the views
		// and creates cp.
		variables();
		escuchadores();

		tv_fecha.setText(getIntent().getStringExtra("fecha"));
		tv_sitio.setText(getString(R.string.ver) + " " + getIntent().getStringExtra("sitio"));

		// The "qr" path writes the URL and date to preferences first, because doInBackground reads
		// both from there. The download starts only when a connection is found.
		if (getIntent().getStringExtra("qr") != null) {
			CPreferencias cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
			cp.setString(MisPreferencias.URLEncabezado, getIntent().getStringExtra("url"));
			cp.setString(MisPreferencias.fechaSpa, getIntent().getStringExtra("fecha"));
			if (ConexionUtils.comprobarConexion(context)) {
				new GetServiciosDia().execute();
			}

		} else {
			abrirFragmentoReservas(getIntent().getStringExtra("fecha"));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen comes back, for example after bookings changed
		// in the cart screen.
		actualizaNumeroReservas();
	}

	private void variables() {
		img_carrito = (ImageView) findViewById(R.id.img_carrito);
		img_calendario = (ImageView) findViewById(R.id.calendario);
		tv_fecha = (TextView) findViewById(R.id.fecha);
		tv_sitio = (TextView) findViewById(R.id.sitio);
		tv_servicio = (TextView) findViewById(R.id.servicio);
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.seleccionar_servicios));
		badge_carro = new BadgeView(this, img_carrito);
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
	}

	private void escuchadores() {

		tv_sitio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_carrito.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goCarrito();
			}
		});

		img_calendario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the "qr" path the list fragment may not exist yet, so it is created before
				// its calendar dialog is opened. Otherwise the hours fragment is closed first, so
				// the dialog acts on the list fragment.
				if (getIntent().getStringExtra("qr") != null) {
					if (fragm_calendar == null) {
						abrirFragmentoReservas(getIntent().getStringExtra("fecha"));
						fragm_calendar.calDialog(ReservasBelleza.this);
					} else {
						cerrarFragHorasServicio();
						fragm_calendar.calDialog(ReservasBelleza.this);
					}
				} else {
					cerrarFragHorasServicio();
					if (fragm_calendar != null) {
						fragm_calendar.calDialog(ReservasBelleza.this);
					}
				}

			}
		});

	}

	protected void cerrarFragHorasServicio() {
		Frag_HorasServicio fragHorasServicios = (Frag_HorasServicio) getSupportFragmentManager().findFragmentByTag("Frag_HorasServicio");
		// Closes the hours fragment through the activity's back handling rather than removing it
		// directly.
		if (fragHorasServicios != null)
			fragHorasServicios.getActivity().onBackPressed();
	}

	public void actualizaNumeroReservas() {

		// The count comes from the local database; the badge is shown only for a positive count
		// and hidden for zero.
		int cont = new DataBaseWorker().getNumeroReservas(this);
		if (cont > 0) {
			// muestra el número de reservas sobre el icono del carrito
			badge_carro.setText(String.valueOf(cont));
			badge_carro.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
			badge_carro.setBadgePosition(6);
			badge_carro.setTextSize(10);
			badge_carro.setTextColor(getResources().getColor(R.color.blanco));
			badge_carro.show();
			badge_carro.setVisibility(View.VISIBLE);

		} else {
			badge_carro.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from goCarrito. ResumenReservasBelleza.salir sets RESULT_OK after a
		// confirmed booking, so this screen closes too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				actualizaNumeroReservas();
				ReservasBelleza.this.finish();
			}
		}
	}

	private void goCarrito() {

		Intent goResumenReservas = new Intent(ReservasBelleza.this, ResumenReservasBelleza.class);
		goResumenReservas.putExtra("idTienda", sitioSPAdetalle.getId());
		goResumenReservas.putExtra("idReserva", idReserva);
		startActivityForResult(goResumenReservas, 0);

	}

	private void abrirFragmentoReservas(String fecha) {
		Cnavegar navegador = new Cnavegar();

		// Only the first call creates and shows the fragment; later calls, even with another date,
		// change nothing.
		if (fragm_calendar == null) {
			fragm_calendar = new Frag_Listaservicios(getSupportFragmentManager(), new Handler(), sitioSPAdetalle, this, fecha);
			navegador.RemplazarFragmento(R.id.contenedor, fragm_calendar, "Frag_CalendarioListaservicios", getSupportFragmentManager());
		}
	}

	/**
	 * Without the call to super, nothing is written to outState, so no view or fragment state is
	 * saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if they still belong to this instance, so a newer
		// ReservasBelleza that replaced them keeps its header updates.
		if (tv_fecha != null && tv_fecha.getContext() == this) {
			tv_fecha = null;
			tv_servicio = null;
		}
	}

	public void salir() {

		finish();
	}

	/**
	 * Does nothing while no screen holds the field, that is before onCreate or after onDestroy.
	 */
	public static void actualizarFecha(String nuevoValor) {
		if (tv_fecha != null)
			tv_fecha.setText(nuevoValor);

	}

	public static void actualizarServicio(String nuevoValor) {
		if (tv_servicio != null)
			tv_servicio.setText(nuevoValor);

	}

}
