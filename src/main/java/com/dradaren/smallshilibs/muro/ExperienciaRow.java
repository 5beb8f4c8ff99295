/*
 * Turns one ObjMuro experience record into a list row and makes the row respond to taps. getView
 * either inflates the row layout and caches its child views in a ViewHolder stored as the view's
 * tag, or reuses a recycled view and reads that tag back. crear_cuadro then fills the text,
 * rating, like state and images, and escuchadores attaches the like, enlarge-image and share
 * handlers. Listeners are replaced on every bind, so a recycled view acts on the record it was
 * last bound to. Preferences held in cp supply the server URL prefix and the user data used by the
 * like and share calls.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.dradaren.sitiosmallshi.sitios.EventosSitios;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.herramientasImagenes.ImagenGrande;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.megusta.MeGustaController;
import com.dradaren.utils.preferencias.CPreferencias;

public class ExperienciaRow implements Row {
    /**
     * The record shown by this row; it stays fixed for the row's lifetime, while the view it is
     * bound to may change.
     */
    private final ObjMuro cDatos;
    private final LayoutInflater inflater;
    /**
     * Holder for the view most recently bound; each getView call overwrites it.
     */
    ViewHolder cCuadro;
    Activity activity;
    String id_usuario;
    FragmentManager fragment_manager;
    String action;
    EventosSitios.TimelineAdapter eventosAdapter;
    Utils objAcceso = new Utils();
    Utils acceso = new Utils();
    /**
     * Opened once in the constructor on the app's preference file. The like call reads the URL
     * prefix from it, and sharing copies all of it into DatosUsuario.
     */
    CPreferencias cp;


    public ExperienciaRow(LayoutInflater inflater, final ObjMuro cDatos, Activity activity, String id_usuario) {
        this.cDatos = cDatos;
        this.inflater = inflater;
        this.activity = activity;
        this.id_usuario = id_usuario;
        cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
    }

    @Override
    public View getView(View convertView) {
        View ret = null;
        // A null convertView means there is nothing to recycle, so the layout is inflated and its
        // children are looked up once. Otherwise the holder saved in the tag spares repeated
        // findViewById calls.
        if (null == convertView) {
            final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fila_timeline_experiencias, null);
            // The argument order must match the ViewHolder constructor, where texto comes before
            // fecha, unlike the field order.
            cCuadro = new ViewHolder(
                    (TextView) v.findViewById(R.id.titulo),
                    (TextView) v.findViewById(R.id.sitio),
                    (TextView) v.findViewById(R.id.texto),
                    (TextView) v.findViewById(R.id.fecha),
                    (RatingBar) v.findViewById(R.id.ratingBar1),
                    (ImageView) v.findViewById(R.id.avatar),
                    (ImageView) v.findViewById(R.id.fotito),
                    (RelativeLayout) v.findViewById(R.id.borde),
                    (RelativeLayout) v.findViewById(R.id.compartir),
                    (TextView) v.findViewById(R.id.ngusta),
                    (RelativeLayout) v.findViewById(R.id.megusta),
                    (ImageView) v.findViewById(R.id.icono_megusta),
                    (TextView) v.findViewById(R.id.texto_megusta),
                    (ProgressBar) v.findViewById(R.id.cargando));
            v.setTag(cCuadro);
            ret = v;
        } else {
            ret = convertView;
            cCuadro = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both paths, so a reused view is refilled with this row's data.
        crear_cuadro(cCuadro, cDatos);

        return ret;
    }

    public void crear_cuadro(final ViewHolder cMuro, ObjMuro cDatos) {

        AQuery aq = new AQuery(activity);


        // A null author or place leaves whatever text the view already holds; only the description
        // below is cleared to empty.
        if (cDatos.getAutor() != null) {
            cMuro.titulo.setText(cDatos.getAutor());

        }

        if (cDatos.getSitio() != null) {
            cMuro.sitio.setText(cDatos.getSitio());

        }

        // Any non-zero value counts as liked and turns the count, icon and label orange; zero
        // turns all three grey.
        if (cDatos.getIlike() == 0) {//No me gusta
            cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));
            cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_gris);
            cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.gris_smallshi));


        } else {//Me gusta
            cMuro.icono_megusta.setBackgroundResource(R.drawable.btn_icono_me_gusta_naranja);
            cMuro.ngusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));
            cMuro.texto_megusta.setTextColor(activity.getResources().getColor(R.color.naranja_smallshi));

        }
        // A count of 3 shows "(3)". Zero or a negative count hides the view with INVISIBLE, which
        // keeps its space in the layout.
        if (cDatos.getNgusta() > 0) {
            cMuro.ngusta.setText("(" + cDatos.getNgusta() + ")");
            cMuro.ngusta.setVisibility(View.VISIBLE);
        } else {

            cMuro.ngusta.setVisibility(View.INVISIBLE);
        }


        if (cDatos.getDescripcion() != null) {
            cMuro.texto.setText(cDatos.getDescripcion());

        } else {
            cMuro.texto.setText("");
        }

        // Negative ratings are skipped, leaving the bar at its previous value.
        if (cDatos.getRating() >= 0) {
            cMuro.rating.setRating(cDatos.getRating());

        }

        // Only positive timestamps are formatted, and the resulting text ends with " en".
        if (cDatos.getFecha() > 0) {
            cMuro.fecha.setText(FechasUtils.obtenerFechaFormatoEntero(cDatos.getFecha()) + " en");

        }


        // A non-empty image list takes precedence over the single image, and only its first entry
        // is shown. A fixed drawable is used when neither is set.
        if (cDatos.getImagenes() != null && cDatos.getImagenes().size() > 0) {

            // Both URL loads use memory and file caching with a target width of 0 and fallback 0,
            // and fade the image in.
            aq.id(cMuro.fotito).image(cDatos.getImagenes().get(0), true, true, 0, 0, null, AQuery.FADE_IN);
        } else if (cDatos.getImagen() != null) {
            aq.id(cMuro.fotito).image(cDatos.getImagen(), true, true, 0, 0, null, AQuery.FADE_IN);
        } else {

            aq.id(cMuro.fotito).image(R.drawable.img_experiencia_pre_baja);
        }


        // A null avatar, or the literal "no" in any case, falls back to the bundled drawable.
        // Otherwise the URL loads with caching and a target width of 200.
        if (cDatos.getAvatar() != null && !cDatos.getAvatar().equalsIgnoreCase("no")) {

            aq.id(cMuro.avatar).image(cDatos.getAvatar(), true, true, 200, 0);
        } else {

            cMuro.avatar.setImageResource(R.drawable.foto);
        }

        // Called on every bind, so the listeners capture this row's holder and record.
        escuchadores(cMuro);
    }

    private void escuchadores(final ViewHolder cMuro) {
        cMuro.megusta.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Without a connection no request is made; a message keyed "comprobar_conexion" is
                // shown instead.
                boolean verificarConexion = acceso.comprobarConexion(activity);

                if (verificarConexion) {
                    // The controller receives the count, label, icon and progress views so it can
                    // update them itself. It also gets the user id, the item id, the experience
                    // like type, and an endpoint built from the stored URL prefix plus
                    // Enumerados.UrlMegusta. The colours and drawables for both states match those
                    // set in crear_cuadro.
                    MeGustaController meGustaController = new MeGustaController(activity, cMuro.ngusta, cMuro.texto_megusta, cMuro.icono_megusta, cMuro.cargando, id_usuario, String.valueOf(cDatos.getId()), String.valueOf(Enumerados.MEGUSTA_EXPERIENCIAS), cp.getString(MisPreferencias.URLEncabezado) + Enumerados.UrlMegusta, activity.getResources().getColor(R.color.naranja_smallshi), activity.getResources().getColor(R.color.gris_smallshi), R.drawable.btn_icono_me_gusta_naranja, R.drawable.btn_icono_me_gusta_gris);
                    meGustaController.llamarMegustaController();
                } else {
                    acceso.mostrarMensaje(activity, "comprobar_conexion");
                }

            }

        });


        cMuro.borde.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens ImagenGrande with an image name under "imagen" and four drawable ids under
                // "arrayImagenes".
                Intent intent = new Intent(activity, ImagenGrande.class);
                String nombreImagen;
                int[] arrayImagenes;
                arrayImagenes = new int[4];
                arrayImagenes[0] = R.drawable.img_evento_cultura_pre;
                arrayImagenes[1] = R.drawable.img_evento_deporte_pre;
                arrayImagenes[2] = R.drawable.img_evento_ocio_pre;
                arrayImagenes[3] = R.drawable.img_experiencia_pre_baja;

                // Removing "thumbs/tn_" turns a thumbnail path into the full image path, so
                // "a/thumbs/tn_x.jpg" becomes "a/x.jpg". A null or empty list or a first entry of
                // "no" sends the fixed value "4" instead.
                if (cDatos.getImagenes() != null && cDatos.getImagenes().size() > 0 && !cDatos.getImagenes().get(0).equalsIgnoreCase("no")) {
                    nombreImagen = cDatos.getImagenes().get(0).replace("thumbs/tn_", "");
                } else {
                    nombreImagen = "4";
                }
                Bundle b = new Bundle();
                b.putString("imagen", nombreImagen);
                b.putIntArray("arrayImagenes", arrayImagenes);
                intent.putExtras(b);
                activity.startActivity(intent);

            }

        });


        cMuro.compartir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // All stored preferences are copied into DatosUsuario for the share.
                DatosUsuario datosUsuario = new DatosUsuario();
                datosUsuario.setAllPreferences(cp.getAllPreferences());

                // The shared text joins title, place and date with time, as in "T en S el <date>".
                // The image passed is the single getImagen value, not the list used for display.
                new Recomendar(activity, cDatos.getTitulo(), cDatos.getTitulo() + " en " + cDatos.getSitio() + " el " + FechasUtils.obtenerFechaConHora(cDatos.getFecha()), cDatos.getImagen(), String.valueOf(cDatos.getId()), datosUsuario, cp.getString(MisPreferencias.URLEncabezado));
            }
        });

    }


    @Override
    public int getViewType() {
        // The enum constant's ordinal serves as the view type id, so reordering the RowType
        // constants changes it.
        return RowType.EXPERIENCIA_ROW.ordinal();
    }

    /**
     * Caches a row's child views; one instance is stored as the tag of each inflated row.
     */
    private class ViewHolder {
        final TextView titulo;
        final TextView sitio;
        final TextView fecha;
        final TextView texto;
        final ImageView avatar;
        final ImageView fotito;
        final RatingBar rating;
        final RelativeLayout borde;
        final RelativeLayout compartir;

        final TextView ngusta;
        final RelativeLayout megusta;
        final ImageView icono_megusta;
        final TextView texto_megusta;
        final ProgressBar cargando;


        private ViewHolder(TextView titulo, TextView sitio, TextView texto, TextView fecha, RatingBar rating, ImageView avatar, ImageView fotito, RelativeLayout borde, RelativeLayout compartir, TextView ngusta, RelativeLayout megusta, ImageView icono_megusta, TextView texto_megusta, ProgressBar cargando) {
            this.titulo = titulo;
            this.sitio = sitio;
            this.fecha = fecha;
            this.texto = texto;
            this.avatar = avatar;
            this.fotito = fotito;
            this.rating = rating;
            this.borde = borde;
            this.compartir = compartir;
            this.ngusta = ngusta;
            this.megusta = megusta;
            this.icono_megusta = icono_megusta;
            this.texto_megusta = texto_megusta;
            this.cargando = cargando;

        }
    }
}
