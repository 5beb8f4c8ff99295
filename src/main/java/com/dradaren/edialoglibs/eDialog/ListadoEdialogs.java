/*
 * Fragment that downloads a list of E-Dialog entries as JSON, shows them in a ListView and opens a
 * ControlEdialogs fragment for the entry the user taps. onCreateView reads the server address and
 * the user and municipality IDs from preferences and, when a connection exists, starts a
 * DescargarListado task. Its background step parses each JSON tuple into an ObjAlcaldia stored in
 * objDescargados, and its UI step either shows the empty label or calls rellenar_edialog.
 * rellenar_edialog builds a ListadoAdapter of ListadoRow views and, if the constructor got an ID,
 * finds that entry with buscaEdialog and opens it at once. The task is cancelled on pause, stop
 * and destroy, and onResume restarts it if it was cancelled before finishing.
 */
package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.AccesoBd;
import com.dradaren.edialoglibs.UtilseDialog.Cnavegar;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;
import com.dradaren.edialoglibs.UtilseDialog.Row;
import com.dradaren.edialoglibs.UtilseDialog.RowType;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because the fragment has a constructor with arguments besides the
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class ListadoEdialogs extends Fragment
{
   ListView listView;
   /**
    * Written by the background task and read later by buscaEdialog, so the direct-open lookup sees
    * the list from the most recent download.
    */
   ArrayList<ObjAlcaldia> objDescargados;
   Context context;
   View view;
   DescargarListado tarea;
   Handler mHandler;
   FragmentManager fragment_manager;
   /**
    * A value of -1 means no entry should be opened automatically once the list is filled.
    */
   int idEdialogDirecto;
   ListadoAdapter listadoAdapter;
   ArrayList<ClipData.Item> solicitudespendientes;
   // Objeto que accede a la base de datos interna
   AccesoBd acceso = new AccesoBd();
   // Valores para la llamada al webservice
      String id_usuario;
      String id_municipio;
      // Fuente de preferencias
      private CPreferencias pref;
      private String IP_Participa;
      /**
       * This modifier belongs to the progress bar field declared two lines below, because the
       * comment between them does not end the declaration.
       */
      private
      // Progresbar
      ProgressBar mRefreshViewProgress;
      TextView existen;

      /**
       * The manager passed here decides where ControlEdialogs is placed when an entry is opened.
       */
      public ListadoEdialogs(FragmentManager fragment_manager, int idEdialogDirecto)
      {
         this.fragment_manager = fragment_manager;
         this.idEdialogDirecto = idEdialogDirecto;
      }

      // Constructor usado por el framework al recrear el fragmento
      public ListadoEdialogs()
      {
         // On re-creation the manager is null and the ID is -1, so onCreateView falls back to
         // getFragmentManager() and no entry is opened directly.
         this(null, -1);
      }

      // Metodo on create inicial
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {

         view = inflater.inflate(R.layout.edialoglibs_listado_edialogs, container, false);
         context = getActivity();
         // Covers the no-argument constructor, which leaves the manager unset.
         if (fragment_manager == null)
         {
            fragment_manager = getFragmentManager();
         }

         // Estableciendo el objeto listView desde la vista
         listView = (ListView) view.findViewById(R.id.ListView01);
         // La etiqueta que muestra si existen o no elementos en el listado
         existen = (TextView)view.findViewById(R.id.existen);
         mRefreshViewProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);

         // These preference values must be read before the task starts, because doInBackground
         // builds the request URL from them.
         pref = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
         // Rescatar todos los datos que se deben enviar al webservice
         // Rescatando la direccion de la IP desde las preferencias
         IP_Participa = pref.getString(MisPreferencias.IP_EDIALOG);
         // Rescatando el ID del usuario y del municipio
         id_usuario = pref.getString(MisPreferencias.ID_USUARIO);
         id_municipio = pref.getString(MisPreferencias.ID_MUNICIPIO);



         // preguntando si existe conexion a internet
         if (acceso.ComprobarConexion(context))
         {
            // instanciando el objeto DescargarListado()
            tarea = new DescargarListado();
            // ejecutando la tarea con el contexto
            tarea.execute(getActivity());
            // The view is returned at once while the download runs in the background; the list is
            // filled later by onPostExecute.
            return view;
         }
         else
         {
            Toast.makeText(context.getApplicationContext(), "Compruebe su conexión de internet", Toast.LENGTH_SHORT).show();
         }
         // Without a connection only the toast is shown and null is returned, so the fragment gets
         // no view.
         return null;
      }

      // Funcion que compara fechas
      public boolean comparar_fechas(String fecha_parm)
      {
         boolean resultado = false;

         // The pattern "hh" is the 12-hour field (01 to 12), so the text must use that hour form
         // to be read as intended.
         SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
         Date fecha = null;
         try
         {
            fecha = formatoDelTexto.parse(fecha_parm);
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }

         Date fechaActual = new Date();

         Calendar c = Calendar.getInstance();
         // Establecemos como fecha el momento actual
         c.setTime(fechaActual);

         c.add(Calendar.HOUR, 0);
         fechaActual = c.getTime();

         // compareTo is zero or positive when the parsed moment equals or follows the current
         // time, so true means the given date is now or in the future.
         if (0 <= fecha.compareTo(fechaActual))
         {
            resultado = true;
         }

         return resultado;
      }

      // Tarea en paralelo
      private class DescargarListado extends AsyncTask<Context, Void, ArrayList<ObjAlcaldia>>
      {

         @Override
         protected void onPreExecute()
         {
            // The bar stays visible until onPostExecute hides it, which onResume uses as a sign
            // that a cancelled download never finished.
            mRefreshViewProgress.setVisibility(View.VISIBLE);
         }

         // Funcion principal que solicita los datos
         @Override
         protected ArrayList<ObjAlcaldia> doInBackground(Context... args)
         {
            // A fresh list on each run, so a restarted download does not append to results from an
            // earlier one.
            objDescargados = new ArrayList<ObjAlcaldia>();

            ArrayList<String> imagenes = new ArrayList<String>();
            ArrayList<String> adjuntos = new ArrayList<String>();
            ArrayList<String> adjuntosName = new ArrayList<String>();
            int i; // Contador para el ciclo for
            // imprimiendo log
            Log.v("ListadoEdialogs.url", IP_Participa + URLs.URL_listaCerrados + "?userid=" + id_usuario + "&munid=" + id_municipio);
            // traer los listados con json
            JSONObject tOjson = CallsWebServices.getTOjson(IP_Participa + URLs.URL_listaCerrados + "?userid=" + id_usuario + "&munid=" + id_municipio);
            // A null response ends the task with an empty list, which makes onPostExecute show the
            // empty label.
            if (tOjson == null) return objDescargados;
            JSONArray tuplas;
            try
            {
               // A JSONException at any point stops parsing, and the entries added before the
               // error are still returned.
               tuplas = tOjson.getJSONArray("tuplas");
               for (i = 0; i < tuplas.length(); ++i)
               {
                  // creando el HashMap
                  HashMap<String, String> map = new HashMap<String, String>();
                  JSONObject e = tuplas.getJSONObject(i);
                  // guardando los datos en el HashMap
                  map.put("id", String.valueOf(i));
                  // objeto en el que se guardan los datos del objAlcaldia
                  ObjAlcaldia obj = new ObjAlcaldia();

                  // getString and getJSONArray throw when a key is missing, so every tuple must
                  // carry all of these fields.
                  obj.setId(e.getString("idu"));
                  obj.setTitulo(e.getString("titulo"));
                  obj.setMensaje(e.getString("msg"));
                  obj.setFecha(e.getString("fecha"));
                  obj.setAfavor(e.getString("afavor"));
                  obj.setEncontra(e.getString("encontra"));
                  obj.setResolucion(e.getString("resolucion"));
                  // Listas propias de cada E-Dialog
                  imagenes = new ArrayList<String>();
                  adjuntos = new ArrayList<String>();
                  adjuntosName = new ArrayList<String>();
                  // Lista de imagenes
                  JSONArray matrizava = e.getJSONArray("imagenes");
                  if(matrizava != null) {
                     int lenImagenes = matrizava.length();
                     for (int j = 0; j < lenImagenes; j++)
                     {
                        JSONObject f = matrizava.getJSONObject(j);
                        imagenes.add(f.getString("mini"));
                     }
                  }
                  obj.setImagenes(imagenes);

                  // guardando los datos de los adjuntos
                  JSONArray matrizadjuntos = e.getJSONArray("adjuntos");
                  if(matrizava != null) {
                     int lenAdjuntos = matrizadjuntos.length();
                     for (int j = 0; j < lenAdjuntos; j++) {
                        JSONObject f = matrizadjuntos.getJSONObject(j);
                        // Each attachment link is made absolute by prefixing the server address
                        // and attachment path, and its title goes into a parallel list at the same
                        // index.
                        adjuntos.add(IP_Participa + URLs.URL_adjuntoalcaldia + f.getString("enlace"));
                        adjuntosName.add(f.getString("titulo"));
                     }
                  }
                  obj.setAdjuntos(adjuntos);
                  obj.setAdjuntosName(adjuntosName);


                  obj.setHavotado(e.getString("havotado"));
                  obj.setLlevavoto(e.getString("llevavoto"));
                  obj.setCierre(e.getString("cierre"));
                  obj.setEstado(e.getInt("estado"));
                  obj.setFvotacion(e.getString("fvotacion"));
                  //guardando el objeto en el ArrayList
                  objDescargados.add(obj);
               }
            }
            catch (JSONException e)
            {
               Log.e("log_tag", "Error0 parsing data " + e.toString());
            }
            return  objDescargados;
         }

         @Override
         protected void onPostExecute(final ArrayList<ObjAlcaldia> item_re)
         {

            // Skips UI work when the fragment is no longer attached, since getActivity() would
            // then be null.
            if (getActivity() != null)
               getActivity().runOnUiThread(new Runnable()
               {

                  @Override
                  public void run()
                  {
                     mRefreshViewProgress.setVisibility(View.GONE);

                     // An empty result, from a failed request or a response with no tuples, only
                     // shows the empty label.
                     if (item_re.size() == 0){
                        existen.setVisibility(View.VISIBLE);
                     }else{
                        rellenar_edialog(item_re);
                     }
                  }
               });
         }

      };

      // Funcion para llenar el listado
      public void rellenar_edialog(final ArrayList<ObjAlcaldia> item_re){
         // Cargando la lista en el listview
         // Cargando el adapter listadoAdapter
         listadoAdapter = new ListadoAdapter(item_re);
         // The empty label is hidden because there is at least one entry to show.
         listView.setAdapter(listadoAdapter);
         existen.setVisibility(View.GONE);
         // llenando el listview con los datos
         listView.setAdapter(listadoAdapter);

         // si alguno es seleccionado del listView
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               // The adapter's getItemId returns the position, so id is the row's index in
               // item_re.
               ObjAlcaldia n = item_re.get((int) id);

               Fragment controlEdialog = new ControlEdialogs(fragment_manager, mHandler, n);

               Cnavegar cnavegar = new Cnavegar();
               // The detail fragment replaces whatever is in the main container, using the manager
               // chosen in the constructor or onCreateView.
               cnavegar.RemplazarFragmento(R.id.rtl_pricipal, controlEdialog, "ControlEdialogs", fragment_manager);

            }
         });

         // Si existe un id para un Edialog especifico
         if(idEdialogDirecto != -1){
            ObjAlcaldia eDialogDirecto = buscaEdialog();
            if(eDialogDirecto != null ) {
               Fragment controlEdialog = new ControlEdialogs(fragment_manager, mHandler, eDialogDirecto);
               Cnavegar cnavegar = new Cnavegar();
               cnavegar.RemplazarFragmento(R.id.rtl_pricipal, controlEdialog, "ControlEdialogs", fragment_manager);
            }
         }

      }

      // Metodo que busca el Edialog con el id y si existe devuelve el objeto
   private ObjAlcaldia buscaEdialog()
   {
      Iterator<ObjAlcaldia> iterator = objDescargados.iterator();
      while (iterator.hasNext())
      {
         ObjAlcaldia eDialogDirecto = iterator.next();
         // The stored int is turned into text to match the string IDs; for example 42 matches an
         // entry whose ID is "42".
         if(eDialogDirecto.getId().equals(String.valueOf(idEdialogDirecto)))
         {
            return eDialogDirecto;
         }
      }
      // Null when no downloaded entry has the requested ID, in which case only the list is shown.
      return null;
   }

   // Metodo que rellena la lista de Descargas
      private class ListadoAdapter extends BaseAdapter
      {

         /**
          * One row per downloaded entry, built once in the constructor in the same order as the
          * list.
          */
         final List<Row> rows;

         ListadoAdapter(ArrayList<ObjAlcaldia> items)
         {

            rows = new ArrayList<Row>();

            for (ObjAlcaldia item : items)
            {
               rows.add(new ListadoRow(LayoutInflater.from(getActivity()), item));
            }
         }

         @Override
         public int getViewTypeCount()
         {
            // Every row returns a type ordinal below this count, which the ListView needs for view
            // recycling.
            return RowType.values().length;
         }

         @Override
         public int getItemViewType(final int position)
         {
            return rows.get(position).getViewType();
         }

         @Override
         public int getCount()
         {
            return rows.size();
         }

         @Override
         public Object getItem(int position)
         {
            // Returns the position rather than the entry; the click listener reads the entry from
            // its own list.
            return position;
         }

         @Override
         public long getItemId(int position)
         {
            return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent)
         {
            // Passing convertView lets the row reuse an earlier view of the same type.
            return rows.get(position).getView(convertView);
         }
      }
   public class ListadoRow implements Row
   {
         public ListadoRow(final LayoutInflater inflater, final ObjAlcaldia obj)
         {
            this.obj = obj;
            this.inflater = inflater;
         }

         private final ObjAlcaldia obj;
         private final LayoutInflater inflater;

         @Override
         public int getViewType()
         {
            // All rows share one type, so any recycled view has the same layout and holder.
            return RowType.DESCRIPTION_ROW.ordinal();
         }

         @Override
         public View getView(View convertView)
         {
            View view;
            ViewHolder holder;

            if (convertView == null)
            {

               // Inflating with a null parent matches the older pattern; the holder stored in the
               // tag avoids repeated findViewById calls when the view is reused.
               final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.edialoglibs_fila_listado_edialogs, null);
               holder = new ViewHolder(
                       (TextView) viewGroup.findViewById(R.id.titulo),
                       (TextView) viewGroup.findViewById(R.id.fecha),
                       (TextView) viewGroup.findViewById(R.id.hora));

               viewGroup.setTag(holder);
               view = viewGroup;
            }
            else
            {
               view = convertView;
               holder = (ViewHolder) convertView.getTag();
            }

            holder.titulo.setText(obj.getTitulo());
            // Separar la fecha y la hora
            String fecha;
            String hora;

            // The date text must contain a space: the part before it is shown as the date and the
            // part after it as the time, so a missing space makes index 1 throw.
            String[] separated2 = obj.getFecha().split(" ");
            fecha = separated2[0];
            hora = separated2[1];
            Log.v("ListadoEdialog.fecha", hora);
            holder.fecha.setText(fecha);
            holder.hora.setText(hora);

            // colores de acuerdo al municipio
            CPreferencias cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
            if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
               holder.fecha.setTextColor(getActivity().getResources().getColor(R.color.verde_quilicura));
            }
            // colores de acuerdo al municipio
            if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")) {
               holder.fecha.setTextColor(getActivity().getResources().getColor(R.color.azul_cohesal));
            }


            return view;
         }

         private class ViewHolder
         {
            private ViewHolder(final TextView titulo, TextView fecha, TextView hora)
            {
               this.titulo = titulo;
               this.fecha = fecha;
               this.hora = hora;
            }

            final TextView titulo;
            TextView fecha;
            TextView hora;
         }
     }

      /*
   override onResume
   */

   @Override
   public void onResume()
   {
      super.onResume();
      // Relanzar la descarga si fue cancelada antes de terminar
      if (tarea != null && tarea.isCancelled() && mRefreshViewProgress.getVisibility() == View.VISIBLE
              && acceso.ComprobarConexion(context))
      {
         tarea = new DescargarListado();
         tarea.execute(getActivity());
      }



   }


   @Override
   public void onPause()
   {
      super.onPause();
      if (tarea != null)
      {
         // Cancelling stops onPostExecute from running, so no list is filled while the fragment is
         // not in the foreground.
         tarea.cancel(true);
      }
   }

   @Override
   public void onStop()
   {
      super.onStop();

      if (tarea != null)
      {
         tarea.cancel(true);
      }

      // The transaction is built but never committed, so the remove and back-stack entry do not
      // take effect.
      FragmentManager manager = getFragmentManager();
      FragmentTransaction ft = manager.beginTransaction();
      ft.addToBackStack(null);
      ft.remove(this);
      onDestroy();
      this.onDestroyView();

   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      if (tarea != null)
      {
         tarea.cancel(true);
      }
   }

}
