/*
 * Main menu of the app: it shows the municipality name and crest from stored preferences and opens
 * each feature screen from its button. When launched with extras, onCreate reads goActivity, a
 * numeric code that may be copied through by Portada, and at once starts the matching feature
 * screen on top of the menu. Because of this, Back from that screen lands on the menu. The
 * isLibrary flag and the host's DatosUsuario are kept so Perfil and the logout dialog can receive
 * them. Views are looked up in definirVariables before escuchadores attaches listeners to them.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.govapp.BusquedaDocumentos.Documentos;
import com.dradaren.govapp.BusquedaExpedientes.Expedientes;
import com.dradaren.govapp.Fotodenuncia.Fotodenuncia;
import com.dradaren.govapp.consultas.MensajesConversacion;
import com.dradaren.govapp.dialogos.DialogoLogout;
import com.dradaren.govapp.eDialog.EDialog;
import com.dradaren.govapp.mensajes.ListaMensajes;
import com.dradaren.govapp.noticias.Noticias;
import com.dradaren.govapp.notificaciones.RecibeNotificacion;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

public class Principal extends Activity {

    private String TAG = "clase Principal GovApps";

    /**
     * Codes for the goActivity extra, each mapped to one screen in the switch in onCreate; a value
     * outside 1 to 7 starts nothing.
     */
    private final int MENSAJES_BONITA = 1;
    private final int VER_NOTIFICACION = 2;
    private final int MENSAJES_PARTICIPA = 3;
    private final int FOTO_DENUNCIA = 4;
    private final int TRAMITES = 5;
    private final int CONTACTA = 6;
    private final int PARTICIPACION_CIUDADANA = 7;

    /**
     * True when Portada was launched by a host app; datosUsuario is filled only in that case and
     * stays null otherwise.
     */
    private boolean isLibrary;
    private DatosUsuario datosUsuario;
    private PreferenciasUsuario pref;
    private TextView tv_marcaR, tv_municipio;
    private Button bto_perfil, bto_logout;
    private TextView tv_tituloVentana, tv_n_icon1;
    private TextView tv_n_icon2, tv_n_icon3, tv_n_icon4;
    private TextView tv_n_icon5, tv_n_icon6;
    ;
    private ImageButton bto_smallshi;
    private ImageView img_escudo;
    private ImageButton bto_tramintesMuni, bto_misTramites, bto_documentos, bto_noticias;
    private ImageButton bto_consultas, bto_tareas, bto_fotodenuncia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.govapps_principal);


        pref = new PreferenciasUsuario(this);
        Log.v(TAG, "preferencias OK " + pref.getProvincia());

        Bundle dataIn = getIntent().getExtras();

        if (dataIn != null) {

            // getInt returns 0 when the extra is absent, and 0 matches no case, so a plain launch
            // from Portada shows only the menu.
            int goActivity = dataIn.getInt("goActivity");

            isLibrary = dataIn.getBoolean("isLibrary");
            if (isLibrary) {
                datosUsuario = (DatosUsuario) dataIn.getSerializable("DatosUser");
            }


            // The chosen screen is started while this activity stays alive underneath, and the
            // menu setup below still runs in every case.
            switch (goActivity) {
                case MENSAJES_BONITA:

                    Intent goAct = new Intent(this, ListaMensajes.class);
                    startActivity(goAct);
                    break;

                case VER_NOTIFICACION:

                    goAct = new Intent(this, RecibeNotificacion.class);
                    // These extras come through unchanged from the intent Portada received, since
                    // Portada copies all of the host's extras.
                    goAct.putExtra("msg", dataIn.getString("msg"));
                    goAct.putExtra("nombre", dataIn.getString("nombre"));

                    startActivity(goAct);

                    break;

                case MENSAJES_PARTICIPA:

                    goAct = new Intent(this, MensajesConversacion.class);
                    // Defaults to 0 when the launching intent carries no id.
                    goAct.putExtra("id", dataIn.getInt("id"));
                    startActivity(goAct);

                    break;

                case FOTO_DENUNCIA:

                    goAct = new Intent(this, Fotodenuncia.class);
                    startActivity(goAct);

                    break;

                case TRAMITES:

                    goAct = new Intent(this, ListaTramitesMuni.class);
                    startActivity(goAct);

                    break;

                case CONTACTA:

                    goAct = new Intent(this, Contacta.class);
                    startActivity(goAct);

                    break;

                case PARTICIPACION_CIUDADANA:

                    goAct = new Intent(this, EDialog.class);
                    startActivity(goAct);

                    break;
            }


        }

        // The order matters: escuchadores uses the button fields that definirVariables assigns,
        // and would fail on null views if run first.
        definirVariables();
        escuchadores();

        Log.v(TAG, "code " + pref.getGMcode());
    }


    /**
     * Binds the layout views to fields, applies the Sansation bold typeface to the title texts,
     * and fills the municipality name and crest from preferences.
     */
    private void definirVariables() {

        TipoLetra fuente = new TipoLetra(this);
        tv_marcaR = (TextView) findViewById(R.id.tv_marcaR);
        tv_marcaR.setTypeface(fuente.sansation_bold());
        tv_municipio = (TextView) findViewById(R.id.tv_municipio);
        tv_municipio.setTypeface(fuente.sansation_bold());
        tv_tituloVentana = (TextView) findViewById(R.id.tv_tituloVentana);
        tv_tituloVentana.setTypeface(fuente.sansation_bold());
        bto_perfil = (Button) findViewById(R.id.bto_perfil);
        bto_logout = (Button) findViewById(R.id.bto_logout);
        bto_consultas = (ImageButton) findViewById(R.id.bto_consultas);
        bto_tramintesMuni = (ImageButton) findViewById(R.id.bto_tramitesMuni);
        bto_misTramites = (ImageButton) findViewById(R.id.bto_tramites);
        bto_smallshi = (ImageButton) findViewById(R.id.bto_smallshi);
        bto_documentos = (ImageButton) findViewById(R.id.bto_documentos);
        bto_tareas = (ImageButton) findViewById(R.id.bto_tareas);
        bto_noticias = (ImageButton) findViewById(R.id.bto_noticias);
        bto_fotodenuncia = (ImageButton) findViewById(R.id.bto_fotodenuncia);
        img_escudo = (ImageView) findViewById(R.id.img_escudo);
        tv_n_icon1 = (TextView) findViewById(R.id.tv_n_icon1);
        tv_n_icon1.setTypeface(fuente.sansation_bold());


        tv_municipio.setText(pref.getNombreMunicipio());

        AQuery aq = new AQuery(this);
        // AQuery loads the crest URL with memory and file caching on, scaled to a target width of
        // 200, with no fallback image (0).
        aq.id(img_escudo).image(pref.getEscudo(), true, true, 200, 0);

    }

    /**
     * Attaches a click listener to each menu button; most of them simply open their screen on top
     * of the menu.
     */
    private void escuchadores() {
        bto_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Perfil gets the same mode flag and host data, and the menu finishes, so Perfil
                // must start the menu again if the user is to return to it.
                Intent goPerfil = new Intent(Principal.this, Perfil.class);
                goPerfil.putExtra("isLibrary", isLibrary);
                goPerfil.putExtra("DatosUser", datosUsuario);
                startActivity(goPerfil);
                finish();

            }
        });

        bto_tramintesMuni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goListaTramitesMuni = new Intent(Principal.this, ListaTramitesMuni.class);
                startActivity(goListaTramitesMuni);
            }
        });


        bto_misTramites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goExpedientes = new Intent(Principal.this, Expedientes.class);
                startActivity(goExpedientes);
            }
        });

        bto_tareas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goListaMisTramites = new Intent(Principal.this, ListaTareasPendientes.class);
                startActivity(goListaMisTramites);
            }
        });


        bto_consultas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goConsultas = new Intent(Principal.this, ListaMensajes.class);
                startActivity(goConsultas);
            }
        });

        bto_documentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goDocumentos = new Intent(Principal.this, Documentos.class);
                startActivity(goDocumentos);
            }
        });

        bto_noticias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goNoticias = new Intent(Principal.this, Noticias.class);
                startActivity(goNoticias);
            }
        });

        bto_fotodenuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goFotodenuncia = new Intent(Principal.this, Fotodenuncia.class);
                startActivity(goFotodenuncia);
            }
        });

        bto_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In standalone mode datosUsuario is null here, so the dialog receives null.
                DialogoLogout dialogoLogout = new DialogoLogout(Principal.this, datosUsuario);
                dialogoLogout.muestraDialog();
            }
        });


        bto_smallshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the menu returns to the previous activity in the task, if any, because
                // Portada has already finished itself.
                finish();
            }
        });
    }
}
