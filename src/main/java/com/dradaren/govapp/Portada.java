/*
 * Splash screen that waits two seconds and then sends the user either to the main menu (Principal)
 * or to the Login screen. It runs in two modes: standalone, or launched by a host app that passes
 * user data. In host mode, a logged-in user reaches the menu only when the host's municipality
 * matches the one stored locally; otherwise Login opens with the host data. The isLibrary and
 * datosUsuario values set in onCreate are read later by logear().
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dradaren.govapp.utils.MisPreferencias;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

import java.util.Map;

public class Portada extends Activity {

    private boolean isLibrary;
    private DatosUsuario datosUsuario;
    private Map<String, ?> datosUsuarioMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.govapps_portada);

        isLibrary = false;

        Bundle dataIN = getIntent().getExtras();

        // A launch that brings the host's user data (DatosUser) comes from a host app. The host's
        // user data is kept for the municipality check in logear().
        if (dataIN != null && dataIN.getSerializable("DatosUser") != null) {
            datosUsuario = (DatosUsuario) dataIN.getSerializable("DatosUser");
            datosUsuarioMap = datosUsuario.getAllPreferences();
            isLibrary = true;
        }

        // The Handler binds to the main thread's looper, so logear() runs on the UI thread about
        // two seconds after onCreate.
        esperar(2000);
    }

    public void esperar(int milisegundos) {


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                logear();

            }

        }, milisegundos);
    }

    protected void logear() {


        PreferenciasUsuario pref = new PreferenciasUsuario(this);


        if (pref.usuarioLogeado()) {



            Intent goPrincipal = new Intent(this, Principal.class);
            goPrincipal.putExtra("isLibrary", isLibrary);

            if (isLibrary) {

                // The stored id is an int, but the host map is compared as a string: a stored 12
                // matches only a host value equal to "12".
                int ID_mun = pref.getIdGovappsMuni();

                if (datosUsuarioMap.get(MisPreferencias.ID_MUNICIPIO).equals(String.valueOf(ID_mun))) {

                    Toast.makeText(this, "Entrando en GOVAPPS", Toast.LENGTH_SHORT).show();



                    // Defaults to -1 when the host sends no tipoSmallshi, which no case in
                    // Principal's switch handles, so only the menu shows.
                    int goToActivity = getIntent().getIntExtra("tipoSmallshi", -1);

                    goPrincipal.putExtras(getIntent());
                    // putExtras copies every extra from the incoming intent and can overwrite
                    // isLibrary, so it is put again after the copy.
                    goPrincipal.putExtra("isLibrary", isLibrary);
                    goPrincipal.putExtra("goActivity", goToActivity);
                    goPrincipal.putExtra("DatosUser", datosUsuario);
                    startActivity(goPrincipal);

                } else {
                    pantallaLogin();
                }


            } else {
                Toast.makeText(this, "Bienvenido a GOVAPPS", Toast.LENGTH_SHORT).show();
                startActivity(goPrincipal);
            }

            finish();

        } else {

            if (isLibrary) {

                pantallaLogin();

            } else {

                Intent goLogin = new Intent(this, Login.class);
                startActivity(goLogin);
                finish();

            }
        }


    }

    /**
     * Opens Login with the host user data (null when standalone) and closes the splash so Back
     * does not return here.
     */
    private void pantallaLogin() {
        Intent goLogin = new Intent(this, Login.class);
        goLogin.putExtra("DatosUser", datosUsuario);
        startActivity(goLogin);

        finish();
    }


}
