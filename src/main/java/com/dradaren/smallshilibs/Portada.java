/*
 * Acts as the entry screen: it reads the launch extras, saves the configuration they carry to
 * preferences, records the last known position and sets OpenSans as the default typeface. It then
 * routes on the "venimos" extra. For "inicio" it either opens Login or, when the user is already
 * logged in, rechecks the stored credentials through ComprobarContrasena in mode 1. For
 * "notificacion" it broadcasts ActualizarNotificacion and opens ControlMuro with the
 * notification's fields. Without extras or a known "venimos" value, the cover just stays on
 * screen.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.dradaren.smallshilibs.herramientas.FontsOverride;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Notificacion;
import com.dradaren.smallshilibs.objetos.Promos;
import com.dradaren.smallshilibs.objetos.Publicidad;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

public class Portada extends Activity {
	Context context;

	CPreferencias cp;
	Utils acceso = new Utils();

	String email, idGoogle, contrasenia, token, appid, id_usuario, fecha_nueva,
			avatar, minombre, idMunicipio, venimos, imagen;
	int fecha, notres, notami, notque, notped, notcon, notpro;
	Bundle bundle;
	Intent intent;
	ImageView fondo;
	ArrayList<Publicidad> listado_publicidad;
	/**
	 * Keeps its initial value of 255 when getPosicionActual finds no location.
	 */
	double latitud = 255, longitud = 255;

	// Lista de promociones
	ArrayList<Promos> promos_descargadas = new ArrayList<Promos>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smallshi_portada);
		// declararVariables must come first, because obtenerBundle uses both fondo and cp.
		declararVariables();
		obtenerBundle();

		obtenerLatitud();

		cambiarFuenteLetraAplicacion();

		if (venimos != null) {
			if (venimos.equalsIgnoreCase("inicio")) {
				// Situado en login cuando el usuario no se ha logueado.
				if (!cp.getBoolean(MisPreferencias.LOGIN)) {
					Intent intent = new Intent(context, Login.class);
					// NEW_TASK together with finish() makes Login replace the cover.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					// Comprobamos si ese usuario existe en nuestra Base de
					// Datos.
					email = cp.getString(MisPreferencias.EMAIL);
					contrasenia = cp.getString(MisPreferencias.CONTRASENA);
					id_usuario = cp.getString(MisPreferencias.ID_USUARIO);

					fecha = cp.getInt(MisPreferencias.FECHA_PUBLICIDAD);
					idGoogle = cp.getString(MisPreferencias.ID_GOOGLE);

					// token and appid come from this launch's extras; this branch runs only when
					// venimos was read from those same extras.
					ComprobarContrasena comp = new ComprobarContrasena(Portada.this,
							cp.getString(MisPreferencias.EMAIL),
							cp.getString(MisPreferencias.CONTRASENA), token,
							idGoogle,
							cp.getInt(MisPreferencias.FECHA_PUBLICIDAD), 1,appid);
					comp.comprobarContrasena();
				}
			}
			// Both checks compare the same string, so at most one branch runs.
			if (venimos.equalsIgnoreCase("notificacion")) {

				// Expects a Serializable Notificacion under "notificacion"; without it, the
				// getters below fail on null.
				Notificacion notificacion = (Notificacion) bundle
						.getSerializable("notificacion");

				// Actualizamos
				Intent intent = new Intent("ActualizarNotificacion");
				context.sendBroadcast(intent);

				Intent intent2;
				intent2 = new Intent(context.getApplicationContext(),
						ControlMuro.class);
				Bundle b = new Bundle();
				b.putString("tipo_notificacion", notificacion.getTipo());
				b.putString("id", notificacion.getId());
				// The notification message travels under the key "id2".
				b.putString("id2", notificacion.getMessage());

				intent2.putExtras(b);

				// Unlike the login branch, this branch does not finish the cover.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);

			}
		}
	}

	private void cambiarFuenteLetraAplicacion() {
		// All three typeface families are mapped to the same font asset.
		FontsOverride.setDefaultFont(this, "DEFAULT", "OpenSans-Regular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "OpenSans-Regular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "OpenSans-Regular.ttf");

	}

	private void obtenerLatitud() {
		// Obtenemos la latitud y longitud actual

		LatLng latLng_mia = getPosicionActual(context);
		if (latLng_mia != null) {
			latitud = latLng_mia.latitude;
			longitud = latLng_mia.longitude;
		}

	}

	private void obtenerBundle() {
		// Without extras, every field stays null and preferences are left untouched.
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
			idGoogle = bundle.getString("idGoogle");
			token = bundle.getString("token");
			appid = bundle.getString("appid");
			venimos = bundle.getString("venimos");
			idMunicipio = bundle.getString("idMunicipio");
			// A missing "imagenPortada" reads as 0, which clears the background.
			fondo.setBackgroundResource(bundle.getInt("imagenPortada"));

			// Guardamos los datos de configuracion iniciales en las preferences
			cp.setString(MisPreferencias.ID_MUNICIPIO, idMunicipio);
			cp.setString(MisPreferencias.ID_GOOGLE, idGoogle);
			cp.setString(MisPreferencias.APPID, appid);
			cp.setString(MisPreferencias.TOKEN, token);
			cp.setString(MisPreferencias.URLEncabezado,
					bundle.getString("url"));
			// eDialog (InicioEdialogLibs) calls the same server
			cp.setString(MisPreferencias.IP_EDIALOG, bundle.getString("url"));

		}
	}

	private void declararVariables() {
		context = this;
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		fondo = (ImageView) findViewById(R.id.fondo);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public static LatLng getPosicionActual(Context context) {
        LatLng latLng = null;
        LocationManager miPosicion = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (miPosicion == null) {
            latLng = null;
        } else {
            // Reads only cached fixes, GPS first and the network provider as fallback; it returns
            // null when there is no location service or no cached fix.
            Location location = miPosicion
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = miPosicion
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null) {
                final double latitud = location.getLatitude();
                final double longitud = location.getLongitude();
                latLng = new LatLng(latitud, longitud);
            }
        }
        return latLng;
    }
	
}
