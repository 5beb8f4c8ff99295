/*
 * Shows one meetup's details and lets the current user mark whether they attend. onCreate reads
 * the user id from preferences and the meetup id from the intent, binds the views and attaches
 * listeners. It then starts TraerDetalleQuedada, which posts to detalle.php, parses the first
 * tuple into objquedada plus four parallel invitee arrays, and on the UI thread fills the header
 * through rellenar_marco and the invitee list through InvitadosAdapter. Tapping go flips
 * voy_quedada and valor_check at once, then Voy posts the choice to voy.php. objquedada,
 * voy_quedada and valor_check are the state shared by the two tasks and the listeners.
 */
package com.dradaren.smallshilibs.quedadas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.objetos.ObjQuedada;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class QuedadaDetalle extends Activity
{

	/**
	 * Bound in declarar_variables, so they are null until onCreate has called it. The adapter's
	 * getView declares its own local Button go, which shadows the field inside that method.
	 */
	TextView lugar, van_relative, fecha, titulo_kedada,
			go, creador, letra;
	/**
	 * id_sitio comes from the "id_quedada" extra and id_usuario from preferences; valor_check
	 * holds "1" or "0" and is sent as "valor" to voy.php.
	 */
	String id_sitio, id_usuario,  valor_check,
	 tipo1, tipo2, tipo3, id_producto;
	 /**
	  * Read from the "tipo" extra; Bundle.getInt gives 0 when the key is absent.
	  */
	 int tipo;
	FragmentManager fragment_manager;
	Context context;
	/**
	 * Written on the background thread by TraerDetalleQuedada and read on the UI thread by the
	 * comments listener; null until a response parses.
	 */
	ObjQuedada objquedada;
	RelativeLayout escribir;
	ImageView myImage, avatar_relative;
	static Uri imageUri;
	static Bitmap bitmap;
	int responseCode = 0, contadorvan = 0;
	/**
	 * Whether the current user attends: set from server data in rellenar_marco, flipped by the go
	 * listener, and flipped back by Voy when the request fails.
	 */
	boolean voy_quedada = false;
	TextView texticogo;
	Voy voy;
	CPreferencias cp;
	RelativeLayout comentarios;
	EditText comentar;
	ListView listView;
	Button btnAtras;
	Dialog dDetalle;
	Utils acceso = new Utils();

	/**
	 * Each row shows one invitee's name, avatar and attendance state taken from an ObjMuro built
	 * in TraerDetalleQuedada.onPostExecute.
	 */
	public class InvitadosAdapter extends BaseAdapter
	{
		private ArrayList<ObjMuro> listaRecursos;
		private Context context;

		public InvitadosAdapter(ArrayList<ObjMuro> listaSitios, Context context)
		{
			this.listaRecursos = listaSitios;
			this.context = context;
		}

		public ArrayList<ObjMuro> getListaSitios()
		{
			return this.listaRecursos;
		}

		public void setListaSitios(ArrayList<ObjMuro> listaSitios)
		{
			this.listaRecursos = listaSitios;
		}

		public Context getContext()
		{
			return context;
		}

		public void setContext(Context context)
		{
			this.context = context;
		}

		public int getCount()
		{
			return this.listaRecursos.size();
		}

		public Object getItem(int position)
		{
			return this.listaRecursos.get(position);
		}

		public long getItemId(int position)
		{
			// The row position serves as the id, not the invitee's own id.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Rows are recycled, so both branches below reset the image and the button every time;
			// otherwise a reused row would keep the previous invitee's look.
			View view = convertView;

			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(this.context);
				view = inflater.inflate(R.layout.fila_invitados_quedadas,
						parent, false);
			}

			TextView tv_titulo = (TextView) view.findViewById(R.id.titulo);
			ImageView img_foto = (ImageView) view
					.findViewById(R.id.item_imagen);
			Button go = (Button) view.findViewById(R.id.go);

			tv_titulo.setText(listaRecursos.get(position).getTitulo());

			// CACHE IMAGES
			if (!listaRecursos.get(position).getImagen()
					.equalsIgnoreCase("no"))
			{
				// "no" is the server's marker for no avatar. AQuery's arguments here are memory
				// cache, file cache, a target width of 200 and no fallback resource.
				AQuery aq = new AQuery(context);
				aq.id(img_foto).image(
						listaRecursos.get(position).getImagen(), true, true,
						200, 0);
			}
			else
			// SI NO TIENE IMAGEN, IMAGEN POR DEFECTO
			{
				// image(0) also clears AQuery's url tag, so a load still running for the row's
				// previous invitee is not shown here.
				new AQuery(context).id(img_foto).image(0);
				img_foto.setBackgroundResource(R.drawable.foto);
			}

			// #FFA800 is used only for the text of invitees who attend.
			int droidOrange = Color.parseColor("#FFA800");

			// Only "0" counts as not going; any other state, such as "1", shows voy_evento in
			// orange on cuadro_gris_dos.
			if (listaRecursos.get(position).getVan()
					.equalsIgnoreCase("0"))
			{
				go.setText(getString(R.string.nose_ire));
				go.setTextColor(Color.WHITE);
				go.setBackgroundResource(R.drawable.cuadro_gris_dentro);
			}
			else
			{
				go.setText(getString(R.string.voy_evento));
				go.setBackgroundResource(R.drawable.cuadro_gris_dos);
				go.setTextColor(droidOrange);
			}

			return view;
		}

	}

	// TRAE LOS DETALLES DE LA QUEDADA
	class TraerDetalleQuedada extends
			AsyncTask<Context, Void, ObjQuedada>
	{
		/**
		 * Shown in onPreExecute and cancelled in onPostExecute, whatever the result.
		 */
		ProgressDialog dialog_ce;
		ArrayList<String> invitados;
		/**
		 * Parallel lists: index i in each refers to the same invitee. They are filled in
		 * doInBackground and read in onPostExecute.
		 */
		ArrayList<String> avatarinvitados, van, idinvitados;

		protected void onPreExecute()
		{
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage(context.getResources().getString(
					R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected ObjQuedada doInBackground(Context... params)
		{
			Dame_JSON par = new Dame_JSON();
			par.anadir_parametros("idq", String.valueOf(id_sitio));
			par.anadir_parametros("userid", id_usuario);
			Log.v("\tQuedadaDetalle.id",
					String.valueOf(id_sitio));

			// The URL is the preference header, then the Enumerados constant, then the script
			// path; ejecutar runs synchronously on this worker thread.
			String respuesta = par.ejecutar(cp
					.getString(MisPreferencias.URLEncabezado)
					+ Enumerados.IpPcSmallshiPanama + "quedadas/detalle.php");
			try
			{
				JSONObject json = new JSONObject(respuesta);
				JSONArray tuplas = json.getJSONArray("tuplas");
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first tuple is read; an empty "tuplas" array throws here and the catch
				// returns null.
				JSONObject e = tuplas.getJSONObject(0);
				map.put("id", String.valueOf(0));
				invitados = new ArrayList<String>();
				avatarinvitados = new ArrayList<String>();
				van = new ArrayList<String>();
				idinvitados = new ArrayList<String>();

				objquedada = new ObjQuedada();
				objquedada.setTitulo(e.getString("nombre"));
				objquedada.setAvatar(e.getString("avatar"));
				objquedada.setAvatarcreador(e.getString("avtcreador"));
				objquedada.setContador(e.getString("cont"));
				objquedada.setFecha(e.getInt("fecha"));
				objquedada.setInicio(e.getString("inicio"));
				objquedada.setHora(e.getString("hora"));
				objquedada.setAutor(e.getString("quien"));
				objquedada.setDescripcion(e.getString("notas"));
				objquedada.setId(e.getString("idu"));
				// URLDecoder turns %XX sequences and '+' into their characters, so
				// "Calle+Mayor%2C3" becomes "Calle Mayor,3".
				String mapa = URLDecoder.decode(e.getString("calle"),
						"UTF-8");
				objquedada.setDireccion(mapa);
				// getJSONArray throws when the key is missing or not an array, so such a response
				// ends in the catch. matrizasi holds the invitee names; toString turns numeric
				// elements into strings too.
				JSONArray fotos = e.getJSONArray("matrizasi");
				if (fotos != null)
				{
					int len = fotos.length();
					for (int i = 0; i < len; i++)
					{
						invitados.add(fotos.get(i).toString());
					}
				}
				objquedada.setInvitados(invitados);

				// Invitee avatar URLs, or "no", in the same order as the names.
				JSONArray matrizava = e.getJSONArray("matrizava");
				if (matrizava != null)
				{
					int len = matrizava.length();
					for (int i = 0; i < len; i++)
					{
						avatarinvitados.add(matrizava.get(i).toString());
					}
				}
				objquedada.setAvatarinvitados(avatarinvitados);

				// Invitee attendance states; rellenar_marco and the adapter treat "1" and "0" as
				// going and not going.
				JSONArray matrizest = e.getJSONArray("matrizest");
				if (matrizest != null)
				{
					int len = matrizest.length();
					for (int i = 0; i < len; i++)
					{
						van.add(matrizest.get(i).toString());
					}
				}
				objquedada.setVan(van);

				// Invitee user ids, compared with id_usuario in rellenar_marco and parsed as ints
				// for ObjMuro.
				JSONArray matrizaid = e.getJSONArray("matrizaid");
				if (matrizaid != null)
				{
					int len = matrizaid.length();
					for (int i = 0; i < len; i++)
					{
						idinvitados.add(matrizaid.get(i).toString());
					}
				}
				objquedada.setIdinvitados(idinvitados);

				objquedada.setAsistentes(e.getString("asistentes"));
			}
			catch (Exception e)
			{
				Log.e("QuedadaDetalle", "detalle", e);
				objquedada = null;
			}
			// Any exception in the parse is logged and objquedada is reset to null, so a partly
			// filled object is never returned and onPostExecute fills in nothing.
			return objquedada;
		}

		protected void onPostExecute(final ObjQuedada eventoDescargado)
		{
			if (QuedadaDetalle.this != null)
			{
				// onPostExecute already runs on the UI thread, so runOnUiThread runs the Runnable
				// at once.
				QuedadaDetalle.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						dialog_ce.cancel();
						if (eventoDescargado != null)
						{
							// The header and the go state are set before the list is built.
							rellenar_marco(eventoDescargado);
							ArrayList<ObjMuro> invitados_descargados = new ArrayList<ObjMuro>();
							if (invitados != null)
							{
								// The loop is sized by the names, so the other three lists must be
								// at least as long and every id must parse as an int; otherwise an
								// exception is thrown here on the UI thread.
								for (int i = 0; i < invitados.size(); i++)
								{
									ObjMuro item = new ObjMuro();
									item.setTitulo(invitados.get(i));
									item.setImagen(avatarinvitados.get(i));
									item.setId(Integer.parseInt(idinvitados
											.get(i)));
									item.setVan(van.get(i));
									invitados_descargados.add(item);
								}
							}
							InvitadosAdapter adapter_invitados = new InvitadosAdapter(
									invitados_descargados, context);
							// A new adapter replaces any earlier one instead of updating it.
							listView.setAdapter(adapter_invitados);
						}
					}
				});
			}
		}

	}

	// DECIDIR QUEDADA INICIO
	private class Voy extends AsyncTask<Context, Void, String>

	{
		ProgressDialog dialog_ce;
		String res;

		protected void onPreExecute()
		{
			dialog_ce = new ProgressDialog(context);
			dialog_ce.setMessage(context.getResources().getString(
					R.string.cargando));
			dialog_ce.setIndeterminate(true);
			dialog_ce.setCancelable(true);
			dialog_ce.show();
		}

		@Override
		protected String doInBackground(Context... params)
		{
			// The same meetup id and user id as in the detail request, plus valor_check as
			// "valor".
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("sitioid", String
					.valueOf(id_sitio)));
			postParameters.add(new BasicNameValuePair("valor", valor_check));
			postParameters.add(new BasicNameValuePair("userid", id_usuario));
			try
			{
				String objeto = Dame_JSON
						.executeHttpPost(
								cp.getString(MisPreferencias.URLEncabezado)
										+Enumerados.IpPcSmallshiPanama
										+ "quedadas/voy.php",
								postParameters);
				// If the request or the conversion fails, res stays null and onPostExecute undoes
				// the local change and shows an error.
				res = objeto.toString();
			}
			catch (Exception e)
			{
				Log.e("QuedadaDetalle", "voy", e);
			}

			return res;
		}

		@Override
		protected void onPostExecute(final String resultado)
		{
			if (QuedadaDetalle.this != null)
			{
				QuedadaDetalle.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						dialog_ce.dismiss();
						// When a reply arrives, only a status other than "ok" shows an error, and
						// a reply that is not JSON is just printed. Neither case undoes the local
						// change.
						if (resultado != null)
						{
							try
							{

								JSONObject json = new JSONObject(resultado);
								String res = json.getString("status");

								if (!res.equalsIgnoreCase("ok"))
								{
									acceso.mostrarMensaje(
											context, "error");
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// Undoes the listener's flip: a tap that set true and "1" comes back
							// here as false, "0" and the iras text.
							voy_quedada = !voy_quedada;
							valor_check = voy_quedada ? "1" : "0";
							go.setText(getString(voy_quedada ? R.string.yo_ire
									: R.string.iras));
							acceso.mostrarMensaje(context, "error");
						}
					}
				});
			}

		}
	}

	// DECIDIR QUEDADA FIN

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quedada_detalle);
		// context and cp are needed before anything else reads preferences or builds dialogs.
		context = this;
		cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

		obtener_bundle();

		// Views must be bound before listeners attach to them, and the download starts last
		// because its onPostExecute writes to listView and go.
		declarar_variables();
		escuchadores();

		// POBLAR ITEMS
		Utils objAcceso = new Utils();
		if (objAcceso.comprobarConexion(context))
		{
			TraerDetalleQuedada descargar=new TraerDetalleQuedada();
			descargar.execute(context);
		}
		else
			objAcceso.mostrarMensaje(context, "comprobar_conexion");
	}
	
	
	// CALCULAR DATOS DEL BUNDLE
		private void obtener_bundle()
		{
			// getExtras returns null when the intent has no extras, so the launching code must
			// pass "id_quedada" and "tipo".
			Bundle bundle = this.getIntent().getExtras();
			id_sitio = bundle.getString("id_quedada");
			tipo = bundle.getInt("tipo");
		}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void declarar_variables()
	{
		listView = (ListView) findViewById(R.id.ListView01);
		escribir = (RelativeLayout) findViewById(R.id.escribir);
		fecha = (TextView) findViewById(R.id.fecha);
		creador = (TextView) findViewById(R.id.autor);
		van_relative = (TextView) findViewById(R.id.invitados);
		lugar = (TextView) findViewById(R.id.lugar);
		titulo_kedada = (TextView) findViewById(R.id.titulo);
		letra = (TextView) findViewById(R.id.letra);
		comentar = (EditText) findViewById(R.id.comentario);
		go = (TextView) findViewById(R.id.yovoy);

		avatar_relative = (ImageView) findViewById(R.id.avatar);
		myImage = (ImageView) findViewById(R.id.fotito);
		
		comentarios=(RelativeLayout)findViewById(R.id.comentarios);
	}

	// ESCUCHADORES
	public void escuchadores()
	{
		
		comentarios.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// objquedada is only set once TraerDetalleQuedada has parsed a response. Until
				// then it is null here and the click does nothing.
				if (objquedada == null)
					return;
				// The id passed is the value parsed from "idu", together with the title and avatar
				// of the same response.
				acceso.abrir_comentarios(context, String.valueOf(objquedada.getId()), Enumerados.COMENTARIO_QUEDADA, context.getString(R.string.eventos), objquedada.getTitulo(), objquedada.getAvatar());
			}
		});

		go.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The button text and voy_quedada flip before the server call. If voy.php cannot be
				// reached, Voy flips them back and shows "error"; if it answers other than "ok", only
				// an "error" message is shown and the local state stays flipped.
				if (voy_quedada)
				{// YA ESTA APUNTADO

					voy_quedada = false;
					valor_check="0";
					go.setText(getString(R.string.iras));
					acceso.mostrarMensaje(context, "no_voy_evento");
				}
				else
				// NO ESTA APUNTADO
				{

					voy_quedada = true;
					valor_check="1";
					go.setText(getString(R.string.yo_ire));
					acceso.mostrarMensaje(context, "voy_evento");
				}
				// The connection check comes after the local flip, so when offline the new state
				// stays on screen and nothing is sent.
				Utils objAcceso = new Utils();
				if (objAcceso.comprobarConexion(context))
				{
					voy = new Voy();
					voy.execute(context);
				}
				else
					objAcceso.mostrarMensaje(context, "comprobar_conexion");
			}
		});

	}

	@SuppressLint("DefaultLocale")
	void rellenar_marco(ObjQuedada eveDesc)
	{
		// Looks for the current user among the invitee ids; if several match, the last one
		// decides. If none matches, go keeps its layout text and voy_quedada keeps its current
		// value.
		for (int i = 0; i < eveDesc.getIdinvitados().size(); i++)
		{
			if (id_usuario.equalsIgnoreCase(eveDesc.getIdinvitados().get(i)))
			{
				if (eveDesc.getVan().get(i).equalsIgnoreCase("1"))
				{
					go.setText(getString(R.string.yo_ire));
					voy_quedada = true;
				}
				else
				{
					go.setText(getString(R.string.iras));
					voy_quedada = false;
				}
			}
		}

		// AVATAR DEL CREADOR
		if (eveDesc.getAvatarcreador() != null)
		{
			// The letter placeholder is hidden only when a remote avatar loads; with "no" it stays
			// visible over the rounded default photo.
			if (!eveDesc.getAvatarcreador().equalsIgnoreCase("no"))
			{
				letra.setVisibility(View.GONE);

				AQuery aq = new AQuery(context);
				aq.id(avatar_relative).image(eveDesc.getAvatarcreador(), true,
						true, 200, 0);

			}
			else
			// SI NO TIENE IMAGEN, IMAGEN POR DEFECTO
			{
				// The default photo is decoded from resources and clipped by
				// getRoundedCornerBitmap before it is set as the background.
				Bitmap largeIcon = (BitmapFactory.decodeResource(getResources(),
						R.drawable.foto));
				largeIcon = getRoundedCornerBitmap(largeIcon);
				Drawable d = new BitmapDrawable(getResources(), largeIcon);
				avatar_relative
						.setBackgroundDrawable(d);

			}
		}

		// FOTO DEL EVENTO
		AQuery aq = new AQuery(context);
		// getAvatar is not null-checked, so the response must always carry "avatar".
		if (!eveDesc.getAvatar().equalsIgnoreCase("no"))
		{
			aq.id(myImage).image(eveDesc.getAvatar(), true, true, 200, 0);

		}
		else
		// SI NO TIENE IMAGEN, IMAGEN POR DEFECTO
		{
			aq.id(myImage).image(R.drawable.img_evento_ocio_pre);

		}

		// The int parsed from "fecha" is turned into display text by FechasUtils.
		fecha.setText(FechasUtils.obtenerFechaFormatoEntero(eveDesc.getFecha()));

		if (eveDesc.getDireccion() != null
				&& !eveDesc.getDireccion().equalsIgnoreCase(""))
		{
			// The whole address is underlined, from 0 to its length.
			SpannableString content = new SpannableString(
					eveDesc.getDireccion());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			lugar.setText(content);
		}

		// The attendee count string from "asistentes" follows a fixed, untranslated prefix.
		van_relative.setText("Invitados:" + eveDesc.getAsistentes());

		if (eveDesc.getTitulo() != null
				&& !eveDesc.getTitulo().equalsIgnoreCase(""))
		{
			// Upper-cases only the first character: "cena" becomes "Cena", and a one-letter "a"
			// becomes "A" since substring(1) is empty.
			String entero = eveDesc.getTitulo().substring(0, 1).toUpperCase()
					+ eveDesc.getTitulo().substring(1);
			titulo_kedada.setText(entero);
		}

		if (eveDesc.getAutor() != null
				&& !eveDesc.getAutor().equalsIgnoreCase(""))
		{
			String entero = eveDesc.getAutor().substring(0, 1).toUpperCase()
					+ eveDesc.getAutor().substring(1);
			creador.setText(entero);
		}

	}

	/**
	 * Paints an opaque rounded rectangle with a 90 px corner radius, then draws the source with
	 * SRC_IN, which keeps source pixels only where the rectangle was painted. A 180×180 input
	 * becomes a full circle, because the radius is half of each side.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 90;
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so the pixels outside the rounded shape stay
		// invisible.
		canvas.drawARGB(0, 0, 0, 0);
		// This color only forms the mask; SRC_IN keeps the source's colors, not this one.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}

}
