/*
 * Shows the comments of one proposal, held in obj, as one page of a pager, and lets the user open
 * a screen to write a new one. onCreateView binds the views, reads the user id and server address
 * from preferences, wires the buttons, hides the comment buttons when the proposal's state is not
 * 2, and tints the page by municipality. Loading starts in onResume: when the stored "comentario"
 * flag is "si", StartProgress runs Traer_Comentarios, which fetches and parses the list in the
 * background and fills ComentariosAdapter. A watchdog thread cancels a fetch after 5 seconds, and
 * onStop cancels one still running.
 */
package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.AccesoBd;
import com.dradaren.edialoglibs.UtilseDialog.Boton_Flotante;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;
import com.dradaren.edialoglibs.UtilseDialog.ObjMuro;
import com.dradaren.edialoglibs.UtilseDialog.PostRow;
import com.dradaren.edialoglibs.UtilseDialog.Row;
import com.dradaren.edialoglibs.UtilseDialog.RowType;
import com.dradaren.edialoglibs.consultas.NuevoMensajeConversacion;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Comentarios_Dos extends Fragment {

    public static final String TAB_WORDS = "words";
    private static final String TAG = "Clase Comentarios_Dos";
    FragmentManager fragment_manager;
    /**
     * Most recent fetch task, kept so onStop can cancel it; StartProgress replaces it on each
     * call.
     */
    public Traer_Comentarios tarea;

    Context context;
    View view;
    ListView listView;
    String id_usuario, id_conversacion, id_sitio;
    EditText texto;
    ProgressDialog dialog_ce;
    TextView textView1, existen;
    RelativeLayout imagen;
    ImageView info, siguiente, anterior;

    int contador = 0;
    private ProgressBar mRefreshViewProgress;
    /**
     * Set true when onResume finds the reload flag and again after each fetch result is shown; set
     * false when onResume finds no flag.
     */
    public boolean actualizar = false;
    ComentariosAdapter comentariosAdapter;
    boolean sepuedecomentar = true;
    /**
     * Replaced with a new list at the start of every fetch and returned as that fetch's result.
     */
    ArrayList<ObjMuro> comentarios_descargados;
    ObjAlcaldia obj;
    Boton_Flotante flotante;
    private String IP_Participa;
    private CPreferencias pref;
    private Button btn_comentar;


    /**
     * Leaves obj, mHandler and fragment_manager null, so onCreateView returns right after
     * inflating and binding the views.
     */
    public Comentarios_Dos() {
    }

    @SuppressLint("ValidFragment")
    public Comentarios_Dos(Handler handler, ObjAlcaldia obj, FragmentManager fragment_manager) {
        this.obj = obj;
        this.mHandler = handler;
        this.fragment_manager = fragment_manager;
    }

    Handler mHandler;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Get a reference to our UI
        view = inflater.inflate(R.layout.edialoglibs_comentarios_edialogs, container, false);
        // Must run before the dialog setup below, because it sets context and creates dialog_ce.
        declararVariables();

        // The dialog is configured once here; each fetch shows it in onPreExecute and hides it on
        // result, timeout or stop.
        dialog_ce.setMessage("Cargando comentarios...");
        dialog_ce.setIndeterminate(true);
        dialog_ce.setCancelable(true);

        mRefreshViewProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);

        // A page the system recreates (the screen turned) has no proposal, and stays empty as
        // the other pages do.
        if (obj == null) {
            return view;
        }
        id_conversacion = obj.getId();

        pref = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
        id_usuario = pref.getString(MisPreferencias.ID_USUARIO);
        IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);

        // Listeners are wired only after the null check, since the two comment buttons read
        // obj.getId() when clicked.
        escuchadores();

        // Solo en estado 2 se puede comentar; en otro caso se avisa y se ocultan los botones
        if (obj.getEstado() != 2) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("!AVISO¡");
            builder.setMessage("El período de comentar ha expirado")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            flotante.setVisibility(View.GONE);
            btn_comentar.setVisibility(View.GONE);
        }

        // Antes de proceder se valida el
        // idmunicipio por lo que en dependencia de el se le asignan las nuevas imagenes
        CPreferencias cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        // Only "21" and "20" change the colors, and the two checks cannot both match; any other id
        // keeps the layout defaults.
        if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
            textView1.setTextColor(getActivity().getResources()
                    .getColor(R.color.verde_quilicura));
            btn_comentar.setBackgroundColor(getActivity().getResources().getColor(R.color.verde_quilicura));
            imagen.setBackgroundResource(R.drawable.gradiente_circulo_verde);
        }
        if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
            textView1.setTextColor(getActivity().getResources().getColor(
                    R.color.azul_cohesal));
            btn_comentar.setBackgroundColor(getActivity().getResources().getColor(R.color.azul_cohesal));
            imagen.setBackgroundResource(R.drawable.gradiente_circulo_azul);
        }
        return view;
    }

    private void declararVariables() {

        // The activity is kept as context for the progress dialog, the list rows and the toasts.
        context = getActivity();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        listView = (ListView) view.findViewById(R.id.lista_amigos);
        existen = (TextView) view.findViewById(R.id.existen);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        imagen = (RelativeLayout) view.findViewById(R.id.imagen);
        info = (ImageView) view.findViewById(R.id.info);
        flotante = (Boton_Flotante) view.findViewById(R.id.flotante1);
        flotante.imagen.setBackgroundResource(R.drawable.edialoglibs_flotante_nuevo_gris);
        siguiente = (ImageView) view.findViewById(R.id.siguiente);
        anterior = (ImageView) view.findViewById(R.id.anterior);
        btn_comentar = (Button) view.findViewById(R.id.btn_comentar);

        // The dialog is tied to the activity context, so it belongs to that window.
        dialog_ce = new ProgressDialog(context);

    }

    public void escuchadores() {

        siguiente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlEdialogs.moverPager(2);
            }

        });

        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlEdialogs.moverPager(0);
            }

        });

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlEdialogs.crear_dialog_info(getActivity(), getResources().getString(R.string.titulo_info_dos), getResources().getString(R.string.info_dos));
            }

        });

        flotante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both comment buttons send the user id, conversation id and tipo_comentarios 7,
                // the same 7 the fetch sends as tipo.
                Bundle b = new Bundle();
                b.putString("id_usuario", id_usuario);
                b.putString("id_conversacion", obj.getId());
                b.putInt("tipo_comentarios", 7);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                Intent goEscribirComentario = new Intent(getActivity(),
                        EscribirComentario.class);
                goEscribirComentario.putExtras(b);
                startActivity(goEscribirComentario);

            }
        });

        btn_comentar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("id_usuario", id_usuario);
                b.putString("id_conversacion", obj.getId());
                b.putInt("tipo_comentarios", 7);
                // This button also adds tipo 1 and opens NuevoMensajeConversacion instead of
                // EscribirComentario.
                b.putInt("tipo", 1);
                Intent goNuevoMensaje = new Intent(getActivity(),
                        NuevoMensajeConversacion.class);
                goNuevoMensaje.putExtras(b);
                startActivity(goNuevoMensaje);

            }
        });

    }

    /**
     * Without a connection it only shows a toast, and no task or dialog is started.
     */
    public void StartProgress() {

        //Se realiza la consulta para traer la información

        AccesoBd objAcceso = new AccesoBd();
        if (objAcceso.ComprobarConexion(context)) {
            tarea = new Traer_Comentarios();
            // A final local copy lets the watchdog wait on this exact task, even if a later call
            // replaces tarea.
            final Traer_Comentarios tareaActual = tarea;
            // The activity is passed as the task parameter, but doInBackground does not read it.
            tareaActual.execute(getActivity());
            // Waits on a worker thread for up to 5 seconds until the task finishes, so the main
            // thread stays free to show the dialog and run onPostExecute. On timeout the task is
            // cancelled, the dialog is dismissed and a toast is shown.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // Returns as soon as the task ends; a cancel from onStop arrives here as
                        // CancellationException and is only logged.
                        tareaActual.get(5000, TimeUnit.MILLISECONDS);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (CancellationException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        // A cancelled AsyncTask skips onPostExecute, so the dialog has to be
                        // dismissed here instead.
                        tareaActual.cancel(true);
                        // Posted to the main looper because the dialog and the toast must be
                        // touched on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                dialog_ce.dismiss();
                                Toast.makeText(context.getApplicationContext(),
                                        "No se ha podido conectar al servidor",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();

        } else {
            Toast.makeText(context.getApplicationContext(),
                    "Comprueba tu conexión de internet", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The flag lives in the preferences file named literally "MisPreferencias", is read
     * case-insensitively, and counts as "no" when missing.
     */
    public void onResume() {

        super.onResume();
        SharedPreferences prefs = context.getSharedPreferences(
                "MisPreferencias", Context.MODE_PRIVATE);

        if (prefs.getString("comentario", "no").equalsIgnoreCase("si")) {

            actualizar = true;

            // The flag is reset to "no" before loading, so one "si" triggers one reload; for
            // example, a resume with "si" reloads, and the next resume with "no" does not.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("comentario", "no");
            editor.commit();

            StartProgress();

        } else {
            actualizar = false;
        }
    }

    /**
     * Posted so it runs after the list has taken the new adapter; with 5 comments it scrolls to
     * position 4, and it is only called when the list is not empty.
     */
    private void scrollMyListViewToBottom() {
        listView.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Scroll to the last row so it comes into view
                listView.smoothScrollToPosition(comentariosAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Background fetch of the comment list; it returns an empty list rather than null when the
     * server gives nothing.
     */
    public class Traer_Comentarios extends
            AsyncTask<Context, Void, ArrayList<ObjMuro>> {

        @Override
        protected void onPreExecute() {
            dialog_ce.show();
        }

        @Override
        protected ArrayList<ObjMuro> doInBackground(Context... params) {

            JSONObject json;
            // The shared field is given a new list on every run, and that same list is returned.
            comentarios_descargados = new ArrayList<ObjMuro>();

            // Making a request to url and getting response
            json = CallsWebServices.getTOjson(IP_Participa + URLs.URL_listarComentarios + "?id="
                    + id_conversacion + "&userid=" + id_usuario + "&tipo=" + 7);

            Log.v("Lista comentario", id_conversacion);
            // A null response yields an empty list, which onPostExecute shows as the "existen"
            // label.
            if (json == null) return comentarios_descargados;
            // On a JSON error the loop stops, but the items added so far are kept; if the third
            // tuple lacks "avatar", the first two are still shown.
            try {
                // Getting JSON Array
                JSONArray tuplas = json.getJSONArray("tuplas");

                for (int i = 0; i < tuplas.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONObject e = tuplas.getJSONObject(i);

                    map.put("id", String.valueOf(i));
                    ObjMuro item = new ObjMuro();
                    item.setTitulo(e.getString("autor"));
                    item.setImagen(e.getString("avatar"));
                    item.setDescripcion(e.getString("comentario"));
                    // The date arrives as a string and is stored as an int.
                    item.setFecha(Integer.valueOf(e.getString("fecha")));

                    comentarios_descargados.add(item);
                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            return comentarios_descargados;
        }

        @Override
        protected void onPostExecute(final ArrayList<ObjMuro> item_re) {

            // getActivity is null once the fragment is detached, and then the result is dropped
            // without touching the views.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        dialog_ce.dismiss();
                        // An empty result shows the label and leaves any earlier adapter in place;
                        // a non-empty result replaces the adapter with a new one.
                        if (item_re.size() == 0) {
                            existen.setVisibility(View.VISIBLE);
                        } else {
                            comentariosAdapter = new ComentariosAdapter(item_re);
                            listView.setAdapter(comentariosAdapter);
                            existen.setVisibility(View.GONE);
                            scrollMyListViewToBottom();
                        }

                        actualizar = true;
                    }
                });
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a RUNNING task is cancelled; since onPostExecute will not run after that, the
        // dialog is closed here.
        if (tarea != null && tarea.getStatus() == AsyncTask.Status.RUNNING) {
            tarea.cancel(true);
            dialog_ce.dismiss();
        }
    }

    /**
     * Builds one PostRow per comment up front and hands each row its recycled view when the list
     * asks for it.
     */
    private class ComentariosAdapter extends BaseAdapter {
        final List<Row> rows;

        ComentariosAdapter(ArrayList<ObjMuro> items) {
            rows = new ArrayList<Row>();

            for (ObjMuro item : items) {
                rows.add(new PostRow(LayoutInflater.from(context), item, context));
            }
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType must return a value below this count, which is the number of RowType
            // values.
            return RowType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).getViewType();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the comment object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).getView(convertView);
        }
    }

}
