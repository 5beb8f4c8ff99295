/*
 * Shows the free reservation times for one venue, date and party size in two grids, and lets the
 * user pick one. When the view is created it binds its widgets, shows the date and party size,
 * then, if a connection is available, starts a background task that posts these values to the
 * server. The task parses the reply into two lists of Hora plus an optional promotion. When the
 * task ends, each non-empty list gets an adapter and a tap handler, and a promotion dialog appears
 * unless elegido was set. A tap on a slot in either grid keeps one selection across both lists and
 * passes the hour and its label to ReservasResumenFragment.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Hora;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.utils.customViews.NonScrollableGridView;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ReservasDisponibles extends Fragment {
	private String TAG = ReservasDisponibles.class.getSimpleName();

	/**
	 * Filled by the background task from server types "1" and "2"; each adapter keeps the same
	 * list object, so checking items here and calling notifyDataSetChanged repaints its grid.
	 */
	ArrayList<Hora> horas_manana;
	ArrayList<Hora> horas_tarde;
	TextView comensales_edit;
	TextView fecha_edit;
	TextView nombre_sitio_edit;
	TextView comida;
	TextView cena;
	NonScrollableGridView lista_horas_manana;
	NonScrollableGridView lista_horas_tarde;
	Context context;
	View view;
	HoraAdapterManana hora_adapter_manana;
	HoraAdapterManana hora_adapter_tarde;
	/**
	 * Text of the last slot picked in either grid, null until a pick, and returned by dimeHora.
	 */
	String hora;
	ObjetoPromo promo;
	/**
	 * When true the promotion dialog stays hidden even if the server sends a promotion.
	 */
	boolean elegido = false;
	String dia, mes, anio, id_sitio;
	int comensales;
	Utils utils;

	/**
	 * The date parts are sent to the server and shown exactly as the caller passes them, with no
	 * parsing or checks.
	 */
	public ReservasDisponibles(String dia, String mes, String anio,
			int comensales, String id_sitio, boolean elegido) {
		this.dia = dia;
		this.mes = mes;
		this.anio = anio;
		this.comensales = comensales;
		this.id_sitio = id_sitio;
		this.elegido = elegido;
	}
	/**
	 * Leaves the date parts and id_sitio null and comensales 0, so rellenarDatos shows neither
	 * date nor party size, and the request carries those values as they are.
	 */
	public ReservasDisponibles() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Order matters here: declarar_variables binds the views and creates the lists that
		// rellenarDatos and dame_horas use, and utils must exist before dame_horas checks the
		// connection.
		view = inflater.inflate(R.layout.sitiosmallshi_reservas_disponibles,
				container, false);
		context = getActivity();
		utils = new Utils();
		declarar_variables();
		rellenarDatos();
		dame_horas();
		return view;
	}

	/**
	 * The date appears as day/month/year only when all three parts are set. A party of 4 shows "4
	 * " followed by the personas string, while 0 or a negative count leaves the field untouched.
	 */
	private void rellenarDatos() {
		if (mes != null && anio != null && dia != null)
			fecha_edit.setText(dia + "/" + mes + "/" + anio);
		if (comensales > 0)
			comensales_edit.setText(comensales + "" + " "
					+ (getString(R.string.personas)));

	}

	private void declarar_variables() {
		lista_horas_manana = (NonScrollableGridView) view
				.findViewById(R.id.lista_horas_manana);
		lista_horas_tarde = (NonScrollableGridView) view
				.findViewById(R.id.lista_horas_tarde);
		comensales_edit = (TextView) view.findViewById(R.id.comensales);
		fecha_edit = (TextView) view.findViewById(R.id.fecha);
		nombre_sitio_edit = (TextView) view.findViewById(R.id.nombre_sitio);
		comida = (TextView) view.findViewById(R.id.comida);
		cena = (TextView) view.findViewById(R.id.cena);
		horas_manana = new ArrayList<Hora>();
		horas_tarde = new ArrayList<Hora>();

	}

	/**
	 * Without a connection only the "comprobar_conexion" message is shown and no slots are loaded.
	 */
	public void dame_horas() {
		if (utils.ComprobarConexion(context)) {
			// The method name travels as text with this fragment and matches traerHoras, which
			// starts the download, so renaming that method means changing this string too.
			CallsWebServices.generarCookieThread(getActivity(),ReservasDisponibles.class.getCanonicalName(), "traerHoras", this);
		} else {
			utils.mostrarMensaje(context,"comprobar_conexion");
		}
	}

	public void traerHoras() {
		Dame_Horas descargar = new Dame_Horas();
		descargar.execute();
	}

	public String dimeHora() {
		return hora;
	}

	/**
	 * Must run after the download has filled horas_manana, because the adapter keeps that list
	 * object.
	 */
	public void control_manana() {
		hora_adapter_manana = new HoraAdapterManana(context, horas_manana);
		lista_horas_manana.setAdapter(hora_adapter_manana);
		lista_horas_manana.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Hora hora_aux = horas_manana.get(position);

				// Only slots whose ocuado value is 0 react to a tap; any other value leaves the
				// selection as it was.
				if (hora_aux.getDisponible() == 0) {
					ReservasResumenFragment.verConfirmar();
					hora = hora_aux.getHora();
					ReservasResumenFragment.asignarHora(hora);
					ReservasResumenFragment.asignarLabel(hora_aux.getLabeldia());
					// Clearing both lists before checking the tapped item keeps one selection
					// across the two grids. For example, with evening slot 1 checked, tapping
					// morning slot 2 leaves only morning slot 2 checked, and both adapters repaint
					// because either grid may have lost its mark.
					for (int i = 0; i < horas_manana.size(); i++) {
						if (horas_manana.get(i).isChecked())
							horas_manana.get(i).setChecked(false);
					}
					for (int i = 0; i < horas_tarde.size(); i++) {
						if (horas_tarde.get(i).isChecked())
							horas_tarde.get(i).setChecked(false);
					}
					horas_manana.get(position).setChecked(true);
					if (hora_adapter_manana != null)
						hora_adapter_manana.notifyDataSetChanged();
					if (hora_adapter_tarde != null)
						hora_adapter_tarde.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Fetches the slots off the main thread and writes the fragment's lists and promo directly;
	 * onPostExecute reads those fields, not the value it is handed.
	 */
	private class Dame_Horas extends AsyncTask<Void, Void, ArrayList<Hora>> {

		Boolean ok = false;
		ProgressDialog dialog_ce;

		@Override
		protected void onPreExecute() {
			// onPreExecute already runs on the main thread, so the Runnable runs at once. With no
			// attached activity no dialog is created.
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog_ce = new ProgressDialog(getActivity());
						dialog_ce.setMessage(getResources().getString(
								R.string.cargando));
						dialog_ce.setIndeterminate(true);
						dialog_ce.setCancelable(true);
						dialog_ce.show();
					}
				});
		}

		@Override
		protected ArrayList<Hora> doInBackground(Void... params) {
			try {
				int contador = 0;
				JSONArray matrizava1 = null;
				JSONArray jsonArray = null;
				CPreferencias cp = new CPreferencias(getActivity(),
						MisPreferencias.NOMBREPREFERENCIAS);

				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

				data.add(new BasicNameValuePair("idtienda", id_sitio));
				data.add(new BasicNameValuePair("dia", dia));
				data.add(new BasicNameValuePair("mes", mes));
				data.add(new BasicNameValuePair("year", anio));
				data.add(new BasicNameValuePair("comensales", String
						.valueOf(comensales)));

				// The URL is the stored header prefix plus a fixed API path. A null reply ends the
				// task with null, leaving both lists empty and promo unchanged.
				jsonArray = CallsWebServices.getInstance()
						.postTOjsonCodeIgniter(getActivity(), cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlApiCodeIgniterSmallshi +"/business/getRangoHorasLibres", data);
				if (jsonArray != null) {
					// A reply with one element holds only the promotion and yields no slots; an
					// empty reply yields neither.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject e = jsonArray.getJSONObject(i);
						// The last element carries the promotion, the rest carry the time slots
						if (i == (jsonArray.length() - 1)) {
							promo = parsearPromo(jsonArray.getJSONObject(i)
									.getJSONObject("jsonpromo"));
						} else {
							// Type "1" fills the morning list and "2" the evening one, and other
							// types are skipped. contador is 0 on each call, so slot ids restart
							// at 0 in each list.
							if (e.getString("tipos").equalsIgnoreCase("1")) {
								JSONArray matrizava = jsonArray
										.getJSONObject(i)
										.getJSONArray("datos");
								horas_manana = parsearHoras(matrizava,
										horas_manana, contador);
							}
							if (e.getString("tipos").equalsIgnoreCase("2")) {
								matrizava1 = jsonArray.getJSONObject(i)
										.getJSONArray("datos");
								horas_tarde = parsearHoras(matrizava1,
										horas_tarde, contador);
							}
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return horas_manana;
		}

		protected void onPostExecute(final ArrayList<Hora> resultado) {
			dialog_ce.dismiss();
			// Each grid and its heading appear only when its list has items. The promotion dialog
			// needs promo set and elegido false.
			if (horas_manana != null && horas_manana.size() > 0) {
				control_manana();
				comida.setVisibility(View.VISIBLE);
			}
			if (horas_tarde != null && horas_tarde.size() > 0) {
				control_tarde();
				cena.setVisibility(View.VISIBLE);
			}
			if (promo != null && !elegido) {
				crear_dialog_info();
			}

		}

		/**
		 * Appends to horas_param and returns that same list. Because the catch is outside the
		 * loop, an error drops the failing element and every later one, while earlier ones stay.
		 */
		public ArrayList<Hora> parsearHoras(JSONArray matrizava,
				ArrayList<Hora> horas_param, int contador) {
			try {
				if (matrizava != null) {
					int len1 = matrizava.length();
					for (int i = 0; i < len1; i++) {
						JSONObject f = matrizava.getJSONObject(i);
						Hora hora = new Hora();
						// This value drives both the tap rule, where 0 can be picked, and the cell
						// colour in the adapter.
						hora.setDisponible(f.getInt("ocuado"));
						hora.setHora(f.getString("hora"));
						hora.setLabeldia(f.getString("labeldia"));
						hora.setChecked(false);
						// Ids run on from the given start, for example 0, 1, 2 for three slots
						// when contador starts at 0.
						hora.setId(contador);
						contador++;
						horas_param.add(hora);
					}
				}
			} catch (Exception e) {
			}
			return horas_param;
		}
	}

	/**
	 * Fills the promo field and also returns it. If a key is missing or id or tipo is not an
	 * integer, the object keeps only the fields set before that point. With null input the
	 * previous promo is returned unchanged.
	 */
	public ObjetoPromo parsearPromo(JSONObject result) {
		try {
			if (result != null) {
				promo = new ObjetoPromo();

				promo.setTitulo(result.getString("nombrepro"));
				promo.setId(Integer.parseInt(result.getString("id")));
				promo.setTipo(Integer.parseInt(result.getString("tipo")));
				promo.setDescuento(result.getString("dto"));
				promo.setCregalo(result.getString("c_regalo"));
			}
		} catch (Exception e) {

		}
		return promo;

	}

	/**
	 * Adapter used by both grids. In getView a checked slot wins and shows orange; otherwise
	 * ocuado 1 shows red and any other value grey, so a checked slot with ocuado 1 is still
	 * orange.
	 */
	public class HoraAdapterManana extends BaseAdapter {
		Context context;

		int droidGris = Color.parseColor("#808080");
		ArrayList<Hora> items;
		Hora hora_item;

		String fecha;
		String link;
		String nota;
		String fecha_v;

		static final String TAG = "Productores";

		public HoraAdapterManana(Context context, ArrayList<Hora> items) {
			this.items = items;
			this.context = context;
		}

		public void limpiar() {
			items.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are inflated only when no recycled view is given; a reused view keeps its old
			// text when the new slot's hora is null.
			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_reserva, null);
			}

			// Reads the same list the fragment edits, so a selection change shows after
			// notifyDataSetChanged.
			hora_item = items.get(position);

			TextView hora = (TextView) v.findViewById(R.id.hora);
			RelativeLayout linear = (RelativeLayout) v
					.findViewById(R.id.linear);
			if (hora_item.getHora() != null)
				hora.setText(hora_item.getHora());
			if (hora_item.getDisponible() == 1)
				linear.setBackgroundResource(R.drawable.cuadro_rojo_reserva);
			else
				linear.setBackgroundResource(R.drawable.cuadro_gris_dos);
			if (hora_item.isChecked())
				linear.setBackgroundResource(R.drawable.cuadro_naranja_reservas);
			return v;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	public class HoraAdapterTarde extends BaseAdapter {
		Context context;

		int droidGris = Color.parseColor("#808080");
		ArrayList<Hora> items;
		Hora hora_item;

		String fecha;
		String link;
		String nota;
		String fecha_v;

		static final String TAG = "Productores";

		public HoraAdapterTarde(Context context, ArrayList<Hora> items) {
			this.items = items;
			this.context = context;
		}

		public void limpiar() {
			items.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				v = li.inflate(R.layout.sitiosmallshi_fila_reserva, null);
			}

			hora_item = items.get(position);

			TextView hora = (TextView) v.findViewById(R.id.hora);
			RelativeLayout linear = (RelativeLayout) v
					.findViewById(R.id.linear);
			if (hora_item.getHora() != null)
				hora.setText(hora_item.getHora());
			if (hora_item.getDisponible() == 1) {
				linear.setBackgroundResource(R.drawable.cuadro_rojo_reserva);
			} else
				linear.setBackgroundResource(R.drawable.cuadro_gris_dos);
			if (hora_item.isChecked())
				linear.setBackgroundResource(R.drawable.cuadro_naranja_reservas);
			return v;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Mirrors control_manana for the evening list and builds the same adapter class over
	 * horas_tarde.
	 */
	public void control_tarde() {
		hora_adapter_tarde = new HoraAdapterManana(context, horas_tarde);
		lista_horas_tarde.setAdapter(hora_adapter_tarde);
		lista_horas_tarde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Hora hora_aux = horas_tarde.get(position);
				// Same single-selection rule as the morning grid: both lists are cleared, the
				// tapped slot is checked and both grids repaint.
				if (hora_aux.getDisponible() == 0) {
					ReservasResumenFragment.verConfirmar();
					hora = hora_aux.getHora();
					ReservasResumenFragment.asignarHora(hora);
					ReservasResumenFragment.asignarLabel(hora_aux.getLabeldia());
					for (int i = 0; i < horas_tarde.size(); i++) {
						if (horas_tarde.get(i).isChecked())
							horas_tarde.get(i).setChecked(false);
					}
					for (int i = 0; i < horas_manana.size(); i++) {
						if (horas_manana.get(i).isChecked())
							horas_manana.get(i).setChecked(false);
					}
					horas_tarde.get(position).setChecked(true);
					if (hora_adapter_tarde != null)
						hora_adapter_tarde.notifyDataSetChanged();
					if (hora_adapter_manana != null)
						hora_adapter_manana.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Builds the promotion dialog from promo, so it is only called when promo is set. Tipo 0 shows
	 * the gift text with the promotion title, and any other tipo shows the discount.
	 */
	private void crear_dialog_info() {
		// custom dialog
		final Dialog dialog_tipo = new Dialog(getActivity());
		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tipo.setContentView(R.layout.sitiosmallshi_dialog_info_reserva);
		TextView titulo_dialog = (TextView) dialog_tipo.findViewById(R.id.info);
		TextView descripcion_dialog = (TextView) dialog_tipo
				.findViewById(R.id.descripcion);
		Button cerrar = (Button) dialog_tipo
				.findViewById(R.id.relativeboton1);
		Button button2 = (Button) dialog_tipo.findViewById(R.id.button2);

		dialog_tipo.show();
		titulo_dialog.setText(getString(R.string.promo_exclusiva));
		// The description depends only on tipo; fields such as c_regalo are not shown here.
		if (promo.getTipo() == 0) {
			descripcion_dialog.setText(getString(R.string.regalo_promo) + " "
					+ promo.getTitulo());
		} else {
			// The discount arrives as text and is truncated, not rounded, e.g. "15.75" shows as
			// 15%. Text that is not a number leaves the description unset.
			try {
				double aux = Double.parseDouble(promo.getDescuento());
				int y = (int) aux;
				descripcion_dialog.setText(getString(R.string.descuento) + " "
						+ String.valueOf(y) + "%" + " "
						+ getString(R.string.descuento_dos));
			} catch (Exception e) {
			}
		}
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting stores the promotion id in ReservasResumenFragment.idpromocion, shows
				// the "activar_reserva" message and closes the dialog. The other button closes it
				// and stores nothing.
				ReservasResumenFragment.idpromocion = promo.getId();
				utils.mostrarMensaje(getActivity(), "activar_reserva");
				dialog_tipo.dismiss();
			}
		});
		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tipo.dismiss();
			}
		});

		dialog_tipo.show();

	}

}
