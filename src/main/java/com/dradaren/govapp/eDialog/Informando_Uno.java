/*
 * Shows the title, date and message of one ObjAlcaldia item, with buttons that open separate
 * screens for its attached files and its images. The item comes in through the constructor.
 * onCreateView then copies its fields with obtener_obj, binds the views and context with
 * declarar_variables, fills the text and finally sets the button listeners. That order matters:
 * the text fields and the preferences object need the views and context set by declarar_variables,
 * and the texts need the values copied by obtener_obj. Each button packs the item's lists into an
 * ObjAdjuntos and passes it to the next activity as a serializable extra.
 */
package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;
import com.dradaren.govapp.utils.PreferenciasUsuario;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The lint check is suppressed because the fragment has a constructor with arguments; when the
 * no-argument one is used, obj stays null, every copied field stays null and both buttons return
 * without doing anything.
 */
@SuppressLint("ValidFragment")
public class Informando_Uno extends Fragment {

    ListView listView;
    String titulo, imagen1, imagen2, mensaje, nombre_adjunto1, nombre_adjunto2, adjunto1, adjunto2,
            donde, encontra, votado, afavor, total, id_conversacion, id_producto, fecha, votacion;
    int tipo;
    String tipo1, tipo2, tipo3;
    View view;
    Button botonarriba, btn_ficheros, btn_imagenes, btnAtras, votar, escribir;
    JSONArray tuplas;

    TextView titulo_relative, fecha_relative, mensaje_relative, van_relative, lugar;

    Context context;
    private PreferenciasUsuario pref;

    ArrayList<String> van;
    ArrayList<String> invitados;
    ArrayList<String> idinvitados;
    ArrayList<String> avatarinvitados;

    String id_usuario, minombre;

    private String IP_Participa;

    private Handler mHandler;
    int responseCode = 0, contadorvan = 0;
    Dialog dialog_votacion, dDetalle;

    static Bitmap bitmap;

    Uri imageUri;

    String pedido;

    ProgressBar cargar_pagina;

    ObjAlcaldia obj;

    public Informando_Uno() {
    }

    /**
     * Keeps the item to display; it is read only later, in onCreateView, through obtener_obj and
     * the button listeners.
     */
    public Informando_Uno(Handler mHandler, ObjAlcaldia obj) {
        this.obj = obj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.view = inflater.inflate(R.layout.govapps_informando_uno, container, false);

        // Must run before the setText calls below, which show the fields copied here.
        obtener_obj();

        declarar_variables();

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // context is only assigned inside declarar_variables, so this line must stay after that
        // call.
        pref = new PreferenciasUsuario(context);
        id_usuario = String.valueOf(pref.getIdUserParticipa());

        titulo_relative.setText(titulo);

        // A null message leaves the view's text unchanged; a message longer than 500 characters
        // shows only its first 499 characters plus "...", so a 600-character message becomes 499
        // characters followed by the ellipsis.
        if (mensaje != null) {
            if (mensaje.length() > 500) {
                String titulito = mensaje.substring(0, 499);
                mensaje_relative.setText(titulito + "...");
            } else {
                mensaje_relative.setText(mensaje);
            }
        }

        fecha_relative.setText(fecha);

        escuchadores();

        return this.view;
    }


    public void escuchadores() {

        btn_ficheros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Guards against the fragment having been built with the no-argument constructor.
                if (obj == null) {
                    return;
                }
                // Only the file links and their display names are filled, in the same order as the
                // item's lists.
                ObjAdjuntos ficheros = new ObjAdjuntos();

                ficheros.setFicheros(obj.getAdjuntos());
                ficheros.setFicherosName(obj.getAdjuntosName());


                Intent goFicheros = new Intent(context, FicherosAdjuntos.class);
                // The object travels as a serializable extra under "ficheros", the key the
                // receiving activity has to read.
                goFicheros.putExtra("ficheros", ficheros);
                startActivity(goFicheros);

            }

        });

        btn_imagenes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (obj == null) {
                    return;
                }
                // Only the image list is set; ImagenesAdjuntas reads nothing else from this
                // object.
                ObjAdjuntos imagenes = new ObjAdjuntos();
                imagenes.setImagenes(obj.getImagenes());


                Intent goImagenesAdjuntas = new Intent(context,
                        ImagenesAdjuntas.class);
                // Read back in ImagenesAdjuntas.onCreate with getSerializableExtra under the same
                // "imagenes" key.
                goImagenesAdjuntas.putExtra("imagenes", imagenes);
                startActivity(goImagenesAdjuntas);

            }

        });

    }


    public void declarar_variables() {

        // Sets the context that the preferences object and both intents depend on.
        context = getActivity();

        titulo_relative = (TextView) view.findViewById(R.id.titulo);
        fecha_relative = (TextView) view.findViewById(R.id.fecha);
        mensaje_relative = (TextView) view.findViewById(R.id.mensaje3);
        btn_ficheros = (Button) view.findViewById(R.id.btn_ficheros);
        btn_imagenes = (Button) view.findViewById(R.id.btn_imagenes);

    }

    public void obtener_obj() {

        // With a null item every field keeps its previous value, which is null on first creation.
        if (obj != null) {
            adjunto1 = obj.getAdjunto1();
            adjunto2 = obj.getAdjunto2();
            titulo = obj.getTitulo();
            mensaje = obj.getMensaje();
            fecha = obj.getFecha();
            id_conversacion = obj.getId_conversacion();
            votado = obj.getVotado();
            afavor = obj.getAfavor();
            encontra = obj.getEncontra();
        }
    }


    /**
     * Returns true only when the network info is non-null, connected and available; any one failed
     * check returns false.
     */
    boolean comprobar_conexion(NetworkInfo i) {
        if (i == null) {
            return false;
        }
        if (!i.isConnected()) {
            return false;
        }
        if (!i.isAvailable()) {
            return false;
        }
        return true;
    }

}
