/*
 * Downloads the list of items for the user's municipality and shows each one's title and date;
 * tapping a row replaces this screen with ControlEdialogs for that item. onCreateView reads the
 * server address and ids from preferences, checks the connection and starts DescargarListado. That
 * task's doInBackground builds the list of ObjAlcaldia from the JSON reply, and its onPostExecute
 * either shows an empty-list message or hands the list to rellenar_edialog. rellenar_edialog
 * installs ListadoAdapter, whose rows are ListadoRow objects that draw themselves through a
 * ViewHolder. The lifecycle methods cancel the task, and onResume starts a new one when a
 * cancelled download never finished.
 */
package com.dradaren.govapp.eDialog;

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

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.AccesoBd;
import com.dradaren.govapp.UtilseDialog.Cnavegar;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;
import com.dradaren.govapp.UtilseDialog.Row;
import com.dradaren.govapp.UtilseDialog.RowType;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que muestra el listado de los diferentes E-Dialogs de cada municipio.
 */

@SuppressLint("ValidFragment")
public class ListadoEdialogs extends Fragment {
    
	/**
	 * Given by the constructor and handed to ControlEdialogs and Cnavegar when a row is tapped.
	 */
	FragmentManager fragment_manager;
	
    String id_municipio, id_usuario;
    TextView existen;
    Context context;
    View view;
    ArrayList<ClipData.Item> solicitudespendientes;
    ListView listView;
    ListadoAdapter listadoAdapter;
    ArrayList<ObjAlcaldia> objDescargados;
    private PreferenciasUsuario pref;
    
    private ProgressBar mRefreshViewProgress;
    private String IP_Participa;

    

    DescargarListado tarea;

    /**
     * Created with the fragment and passed unchanged to every ControlEdialogs that a row tap
     * opens.
     */
    Handler mHandler = new Handler();
    
    AccesoBd acceso = new AccesoBd();
    

    /**
     * The only constructor; it needs the manager that later swaps in the detail fragment.
     */
    public ListadoEdialogs(FragmentManager fragment_manager) {
    	
       this.fragment_manager = fragment_manager;
	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        view = inflater.inflate(R.layout.govapps_listado_edialogs, container, false);

        context = getActivity();
        
        listView = (ListView) view.findViewById(R.id.ListView01);
        existen = (TextView) view.findViewById(R.id.existen);
        mRefreshViewProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
        
        
       	 // These values must be read before the task starts, because doInBackground builds the
       	 // request URL from them.
       	 pref = new PreferenciasUsuario(context);
         IP_Participa = pref.getIP_Participa();
       	 
         id_usuario = String.valueOf(pref.getIdUserParticipa());
         id_municipio = String.valueOf(pref.getIdGovappsMuni());
         
         
         
         // Without a connection the fragment returns no view, so nothing is shown and no task
         // exists for the lifecycle methods to cancel.
         if(acceso.ComprobarConexion(context)){
        	 
        	 tarea = new DescargarListado();
             tarea.execute(getActivity());  
        	 
         }
         else{
        	 
        	 Toast.makeText(context.getApplicationContext(), 
        			 "Compruebe su conexión de internet", Toast.LENGTH_SHORT).show();
        	 
        	 // Sin conexion no se muestra ninguna vista
        	 return null;
         }

        return view;

    }

    
    /**
     * Parses the text as "yyyy-MM-dd HH:mm:ss" and returns true only when that moment is now or
     * later; text that fails to parse prints its stack trace and yields false.
     */
    public boolean comparar_fechas(String fecha_parm) {

        boolean esmayor = false;

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date fecha = null;
        try {
            fecha = formatoDelTexto.parse(fecha_parm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Date fechaActual = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(fechaActual);
        c.add(Calendar.HOUR, 0);
        fechaActual = c.getTime();

        if (fecha != null && fecha.compareTo(fechaActual) >= 0) {
            esmayor = true;
        }

        return esmayor;
    }


   
    
    /**
     * Fills the list with the downloaded items and hides the "existen" message view.
     */
    public void rellenar_edialog(final ArrayList<ObjAlcaldia> item_re) {


        listadoAdapter = new ListadoAdapter(item_re);

        listView.setAdapter(listadoAdapter);
        existen.setVisibility(View.GONE);


        listView.setAdapter(listadoAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                // The id equals the row position, because ListadoAdapter.getItemId returns the
                // position, so it indexes item_re directly.
                ObjAlcaldia n = item_re.get((int) id);
                       
                ControlEdialogs control = new ControlEdialogs(fragment_manager, mHandler, n);

                Cnavegar cnavegar =  new Cnavegar();
                // Replaces the contents of the main container with the detail fragment under the
                // tag "ControlEdialogs".
                cnavegar.RemplazarFragmento(R.id.rtl_pricipal, control, "ControlEdialogs", fragment_manager);
            }

        });
    }
    
    

    @Override
    public void onResume() {
        super.onResume();

        // A task cancelled in onPause or onStop before its list arrived (the progress bar is still
        // showing) cannot run again, so a new one is started.
        if (tarea != null && tarea.isCancelled() && mRefreshViewProgress.getVisibility() == View.VISIBLE) {
            tarea = new DescargarListado();
            tarea.execute(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (tarea != null) {
            // cancel(true) may interrupt the background thread, and a cancelled task never reaches
            // onPostExecute, so the progress bar stays visible; onResume relies on this.
            tarea.cancel(true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        if (tarea != null) {
            tarea.cancel(true);
        }

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack(null);
        ft.remove(this);

        onDestroy();
        onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tarea != null) {
            tarea.cancel(true);
        }
    }


    /**
     * Runs the download off the UI thread; the Context argument passed to execute is not read.
     */
    private class DescargarListado extends AsyncTask<Context, Void, ArrayList<ObjAlcaldia>> {

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground; the bar is hidden again only in
            // onPostExecute.
            mRefreshViewProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ObjAlcaldia> doInBackground(Context... param) {

            
            //Iniciarlizo el contenedor de los datos de la Alcaldia.
            objDescargados = new ArrayList<ObjAlcaldia>();
            
            ArrayList<String> imagenes = new ArrayList<String>();
            ArrayList<String> adjuntos = new ArrayList<String>();
            ArrayList<String> adjuntosName = new ArrayList<String>();


            // The request combines the stored server address, URLs.URL_listaCerrados and the user
            // and municipality ids as the userid and munid query parameters.
            JSONObject json = WebServices.getJSONfromURL(IP_Participa + URLs.URL_listaCerrados + "?userid=" + id_usuario + "&munid=" + id_municipio);


            // Any JSONException, such as a missing key in one entry, stops the loop, logs the
            // error and keeps the items already parsed, so the list can come back partial.
            try {

                JSONArray tuplas = json.getJSONArray("tuplas");

                for (int i = 0; i < tuplas.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONObject e = tuplas.getJSONObject(i);
                    
                    /*
                     * La posicion del Json dentro de cada elemento del Array del Array
                     */
                    map.put("id", String.valueOf(i));
                    

                    /*Contenedor de los datos del E-Dialog
                     */
                     ObjAlcaldia obj = new ObjAlcaldia();
                    
                    // getString throws when a key is absent, which ends parsing at this entry.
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
                    
                    //IMAGENES
                    JSONArray matrizava = e.getJSONArray("imagenes");
                   
                    
                    if (matrizava != null) {
                        int len = matrizava.length();
                        for (int j = 0; j < len; j++) {

                            // Only the "mini" value of each image object is kept.
                            imagenes.add(matrizava.getJSONObject(j).getString("mini"));
                        }
                    }

                    obj.setImagenes(imagenes);
                    
                    //ADJUNTOS
                    JSONArray matrizadjuntos = e.getJSONArray("adjuntos");
                    
                    if (matrizava != null) {
                        int len = matrizadjuntos.length();
                        for (int j = 0; j < len; j++) {

                        	 // Link and title are added together, so adjuntos and adjuntosName
                        	 // stay parallel: index 2 of one names index 2 of the other.
                        	 JSONObject f = matrizadjuntos.getJSONObject(j);

                             adjuntos.add(f.getString("enlace"));
                             adjuntosName.add(f.getString("titulo"));
                        }
                    }
                    
                    obj.setAdjuntos(adjuntos);
                    obj.setAdjuntosName(adjuntosName);
                    
                    obj.setHavotado(e.getString("havotado"));
                    obj.setLlevavoto(e.getString("llevavoto"));
                    obj.setCierre(e.getString("cierre"));
                    // estado is read as a number, so a non-numeric value raises JSONException and
                    // stops the parse.
                    obj.setEstado(e.getInt("estado"));
                    obj.setFvotacion(e.getString("fvotacion"));

                    objDescargados.add(obj);

                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error0 parsing data " + e.toString());
            }

            // The list is also held in the field objDescargados; it is empty when the reply had no
            // entries or the first entry failed.
            return objDescargados;


        }


        protected void onPostExecute(ArrayList<ObjAlcaldia> item_re) {

            mRefreshViewProgress.setVisibility(View.GONE);

            // An empty list shows the message instead of installing an adapter.
            if (item_re.size() == 0) {
                existen.setText("No existe ningun foro de Alcaldía");
                existen.setVisibility(View.VISIBLE);
            }
            else {

                rellenar_edialog(item_re);

            }

        }
    }




	/**
	 * Wraps each ObjAlcaldia in a ListadoRow, keeping the download order, and delegates view
	 * creation and view type to the rows.
	 */
	private class ListadoAdapter extends BaseAdapter {
		
	    final List<Row> rows = new ArrayList<Row>();
	
	
	    ListadoAdapter(ArrayList<ObjAlcaldia> items) {
	    
	        for (ObjAlcaldia item: items) {
	            rows.add(new ListadoRow(LayoutInflater.from(getActivity()), item));
	            
	        }
	
	    }
	
	
	    /**
	     * ListView requires every value from getItemViewType to lie between zero and this count
	     * minus one.
	     */
	    @Override
	    public int getViewTypeCount() {
	        // Our rows know how to render themselves, and describe their type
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
	
	    /**
	     * Returns the position itself, not the ObjAlcaldia; the click listener goes back to its
	     * own list to find the item.
	     */
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	
	   
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Ask each row for a view, we don't care what type it is since each row knows how
	        // to construct it's own view
	
	        return rows.get(position).getView(convertView);
	    }

	}

	/**
	 * A row that renders one item's title and date and reports its cell type to the adapter.
	 */
	public class ListadoRow implements Row {

	    private final ObjAlcaldia obj;
	    private final LayoutInflater inflater;
	
	    public ListadoRow(LayoutInflater inflater, ObjAlcaldia obj) {
	    
	        this.obj = obj;
	        this.inflater = inflater;
	        
	    }
	
	   
	    public View getView(View convertView) {

	        View view;
	        ViewHolder holder;
	        
	        // A recycled view already carries its ViewHolder as a tag, so the findViewById lookups
	        // happen only when a new view is inflated.
	        if(convertView == null) {

	            // Inflated with no parent; the ListView attaches the returned view itself.
	            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.govapps_fila_listado_edialogs, null);
	            holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.titulo),
                        (TextView) viewGroup.findViewById(R.id.fecha));

	            viewGroup.setTag(holder);

	            view = viewGroup;

	        } else {

	            view = convertView;
	            holder = (ViewHolder)convertView.getTag();

	        }

	        // Texts are set on both new and recycled views, so a reused view never shows a
	        // previous item's data.
	        holder.titulo.setText(obj.getTitulo());
	        holder.fecha.setText(obj.getFecha());


	        return view;
	    }
	
	
	 /**
	  * Caches the title and date views of one inflated row so they are found only once.
	  */
	 private class ViewHolder {
		    
		 final TextView titulo;
		 TextView fecha;
		
	
	        /**
	         * Constructor parametrizado. Se establecen todos los Views que va tener lo ViewHolder
	         * @param titulo
	         * @param fecha
	         */
	        private ViewHolder(TextView titulo, TextView fecha) {
	        	
	            this.titulo = titulo;
	            this.fecha = fecha;
	           
	        }
	 }
	 
	    /**
	     * Devuelve el tipo de celda de esta fila.
	     * @return el tipo de celda
	     */
	    @Override
	    public int getViewType() {
	        // The ordinal of DESCRIPTION_ROW is always below RowType.values().length, keeping it
	        // inside the range the adapter declares.
	        return RowType.DESCRIPTION_ROW.ordinal();
	    }

	

	
	}
	 

}
