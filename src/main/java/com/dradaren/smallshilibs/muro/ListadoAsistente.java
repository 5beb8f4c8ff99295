/*
 * Shows a menu list whose entries arrive in the launching intent as three parallel lists of
 * titles, subtitles and drawable ids, plus a header title. traerLaunch turns these lists into
 * ObjMuro items kept in elementos. That list feeds the adapter and is read back by position when
 * an entry is tapped. A tap compares the entry's title, ignoring case, to string resources.
 * Depending on the match, it opens another screen, calls a Utils helper, or starts a new instance
 * of this activity with a smaller menu passed the same way. The header button closes the screen.
 */
package com.dradaren.smallshilibs.muro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.canaltv.CanalTv;
import com.dradaren.smallshilibs.herramientas.AdapterAnimacionListadoAsistente;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.mimunicipio.ListadoMiMunicipio;
import com.dradaren.smallshilibs.noticias.ListadoBoletin;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

public class ListadoAsistente extends Activity {

    ListView lista;
    EncabezadoSmallshi encabezado;
    ArrayList<String> titulos;
    ArrayList<String> subtitulos;
    ArrayList<Integer> imagenes;
    /**
     * Items built from the intent lists; the click handler indexes this list with the tapped
     * position.
     */
    ArrayList<ObjMuro> elementos;
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listado_asistente);

        lista = (ListView) findViewById(R.id.lista);
        encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);

        elementos = new ArrayList<>();

        // Without extras no adapter is set, and both the list and elementos stay empty.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            titulos = bundle.getStringArrayList("titulos");
            subtitulos = bundle.getStringArrayList("subtitulos");
            imagenes = bundle.getIntegerArrayList("imagenes");
            // The header title comes from the same bundle as the three lists.
            encabezado.titulo.setText(bundle.getString("tituloEncabezado"));

            AdapterAnimacionListadoAsistente adapter_launch = new AdapterAnimacionListadoAsistente(traerLaunch(), ListadoAsistente.this);
            lista.setAdapter(adapter_launch);
        }


        encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever screen started it.
                finish();

            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read only by the trámites branch, for the stored municipality id.
                CPreferencias cp = new CPreferencias(ListadoAsistente.this, MisPreferencias.NOMBREPREFERENCIAS);

                // The checks are separate ifs rather than else-ifs, so every branch whose title
                // matches runs.
                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.alcaldia))) {

                    Intent intent = new Intent(ListadoAsistente.this, ListadoMiMunicipio.class);
                    startActivity(intent);

                }


                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.tramites_listado))) {
                    String aux = cp.getString(MisPreferencias.ID_MUNICIPIO);
                    // Only a stored municipality id in this fixed set opens Govapps with -1; any
                    // other id shows the message keyed "proximamente".
                    if (aux.equalsIgnoreCase("3") || aux.equalsIgnoreCase("12") || aux.equalsIgnoreCase("14") || aux.equalsIgnoreCase("16") || aux.equalsIgnoreCase("17") || aux.equalsIgnoreCase("19") || aux.equalsIgnoreCase("20") || aux.equalsIgnoreCase("26") || aux.equalsIgnoreCase("27") || aux.equalsIgnoreCase("28") || aux.equalsIgnoreCase("29") || aux.equalsIgnoreCase("32") || aux.equalsIgnoreCase("34")) {

                        utils.abrirGovapps(ListadoAsistente.this, new CPreferencias(ListadoAsistente.this, MisPreferencias.NOMBREPREFERENCIAS), -1);
                    } else {
                        utils.mostrarMensaje(ListadoAsistente.this, "proximamente");
                    }


                }

                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.participacion_ciudadana))) {

                    // Builds a three-entry submenu and relaunches this activity with it. Its
                    // entries are handled in the new instance by the abrirEdialog branches below,
                    // which differ only in their integer argument.
                    ArrayList<String> titulo = new ArrayList<String>();
                    titulo.add(getString(R.string.eDialogo_listado));
                    titulo.add(getString(R.string.fotodenuncia_listado));
                    titulo.add(getString(R.string.contacta_listado));

                    ArrayList<String> subtitulo = new ArrayList<String>();
                    subtitulo.add(getString(R.string.listado_edialog));
                    subtitulo.add(getString(R.string.listado_foto_denuncia));
                    subtitulo.add(getString(R.string.listado_contacta));

                    ArrayList<Integer> imagenes = new ArrayList<Integer>();
                    imagenes.add(R.drawable.edialog);
                    imagenes.add(R.drawable.fotografia);
                    imagenes.add(R.drawable.contacta);

                    Bundle b = new Bundle();
                    b.putStringArrayList("titulos", titulo);
                    b.putStringArrayList("subtitulos", subtitulo);
                    b.putIntegerArrayList("imagenes", imagenes);
                    // Both submenus reuse the "gobierno" header string.
                    b.putString("tituloEncabezado", getString(R.string.gobierno));
                    Intent intent = new Intent(ListadoAsistente.this, ListadoAsistente.class);
                    intent.putExtras(b);
                    startActivity(intent);

                }

                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.boletinnoticias))) {

                    Intent intent = new Intent(ListadoAsistente.this, ListadoBoletin.class);
                    startActivity(intent);

                }


                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.canaltv))) {

                    Intent intent = new Intent(ListadoAsistente.this, CanalTv.class);
                    startActivity(intent);

                }

                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.noticias_listado))) {

                    // A two-entry submenu whose titles match the bulletin and TV branches above,
                    // so tapping them in the new instance opens ListadoBoletin or CanalTv.
                    ArrayList<String> titulo = new ArrayList<String>();
                    titulo.add(getString(R.string.boletinnoticias));
                    titulo.add(getString(R.string.canaltv));

                    ArrayList<String> subtitulo = new ArrayList<String>();
                    subtitulo.add(getString(R.string.listado_boletines));
                    subtitulo.add(getString(R.string.listado_canal_tv));

                    ArrayList<Integer> imagenes = new ArrayList<Integer>();
                    imagenes.add(R.drawable.img_boletin_noticias);
                    imagenes.add(R.drawable.img_canal_tv);

                    Bundle b = new Bundle();
                    b.putStringArrayList("titulos", titulo);
                    b.putStringArrayList("subtitulos", subtitulo);
                    b.putIntegerArrayList("imagenes", imagenes);
                    b.putString("tituloEncabezado", getString(R.string.gobierno));
                    Intent intent = new Intent(ListadoAsistente.this, ListadoAsistente.class);
                    intent.putExtras(b);
                    startActivity(intent);

                }


                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.eDialogo_listado))) {

                    // The eDialogo, fotodenuncia and contacta branches call the same helper with
                    // 3, 1 and 2 respectively.
                    utils.abrirEdialog(ListadoAsistente.this, new CPreferencias(ListadoAsistente.this, MisPreferencias.NOMBREPREFERENCIAS), 3 , -1);
                }
                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.fotodenuncia_listado))) {
                    utils.abrirEdialog(ListadoAsistente.this, new CPreferencias(ListadoAsistente.this, MisPreferencias.NOMBREPREFERENCIAS), 1, -1);

                }
                
                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.reservas_restaurante))) {

                    // Opens a site through abrirSitio with 0 and the
                    // DAMESITIO_RESERVAS_RESTAURANTES constant; this screen stays open.
                    utils.abrirSitio(ListadoAsistente.this, 0, Enumerados.DAMESITIO_RESERVAS_RESTAURANTES);

                }

                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.reservas_spa))) {

                    // Unlike the other branches, this one also finishes the current screen after
                    // opening the site list.
                    utils.abrirListadoSitios(ListadoAsistente.this, Enumerados.UrlAroundMe, true, false, false, 0, 0, getString(R.string.belleza), 0, "10");
                    finish();
                }


                if (elementos.get(position).getTitulo().equalsIgnoreCase(getString(R.string.contacta_listado))) {
                    utils.abrirEdialog(ListadoAsistente.this, new CPreferencias(ListadoAsistente.this, MisPreferencias.NOMBREPREFERENCIAS), 2 , -1);
                }

            }
        });


    }


    /**
     * Needs all three lists present, with subtitulos and imagenes at least as long as titulos.
     * Entry i takes index i of each list, so titles [A, B] with subtitles [a, b] become items A/a
     * and B/b in that order. Items are appended to elementos itself and that same list is
     * returned, so the adapter and the click handler share one list.
     */
    private ArrayList<ObjMuro> traerLaunch() {

        for (int i = 0; i < titulos.size(); i++) {

            ObjMuro item = new ObjMuro();
            item.setTitulo(titulos.get(i));
            item.setDescripcion(subtitulos.get(i));
            item.setImagen_int(imagenes.get(i));
            elementos.add(item);
        }

        return elementos;
    }
}
