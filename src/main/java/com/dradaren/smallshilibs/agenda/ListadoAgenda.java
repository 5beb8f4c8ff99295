/*
 * Fragment that downloads the user's agenda and shows it as a list. onCreateView inflates the
 * layout and reads the user id from preferences. If a connection exists, it asks
 * generarCookieThread to run traerAgenda on this instance; otherwise it shows a message and
 * returns no view. TraerListadoAgenda posts userid to the getMisEventos endpoint and turns each
 * JSON entry into an ObjMuro, using a parser chosen by its "tipo". Its UI step then shows a "none"
 * text, fills the list or reports an error. TimelineAdapter builds one row per entry of type 1 or
 * 9, and tapping a row asks Dame_Evento for that event's detail.
 */
package com.dradaren.smallshilibs.agenda;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Row;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.EventoSitioRow;
import com.dradaren.smallshilibs.muro.MuroRow;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Evento;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") 
public class ListadoAgenda extends Fragment {
    View view;
    Context context;
    ListView lista;
    TextView existen;
    CPreferencias cp;
    ArrayList<ObjMuro> listadoDescargado;
    Utils acceso=new Utils();
    String id_usuario,id_municipio;
    FragmentManager fragment_manager;
    
  	
  	/**
  	 * The manager is handed to every row the adapter builds. The no-argument constructor leaves it
  	 * null.
  	 */
  	public ListadoAgenda(FragmentManager fragment_manager){
  		this.fragment_manager=fragment_manager;

  	}
  	public ListadoAgenda(){  		
  	}
  	

  	
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
    	 view = inflater.inflate(R.layout.listado_agenda, container, false);
    	 context=getActivity();
		
		lista=(ListView) view.findViewById(R.id.lista);
		existen=(TextView)view.findViewById(R.id.existen);
		cp=new CPreferencias(getActivity(),MisPreferencias.NOMBREPREFERENCIAS);
		// id_usuario is sent as "userid". id_municipio is read here as well.
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
		id_municipio=cp.getString(MisPreferencias.ID_MUNICIPIO);
		if(acceso.comprobarConexion(context) ){
			CallsWebServices.generarCookieThread(getActivity(),"com.dradaren.smallshilibs.agenda.ListadoAgenda","traerAgenda",this);
		}else{
			acceso.mostrarMensaje(context, "comprobar_conexion");
			// When offline the fragment has no view, and lista and existen stay unset.
			return null;
		}

		
    	 return view;
    	
    }
  public void traerAgenda(){
	  TraerListadoAgenda listado =new TraerListadoAgenda();
	  listado.execute(context);

  }
 
  
    private class TraerListadoAgenda extends AsyncTask<Context, Void, ArrayList<ObjMuro>>{
    	ProgressDialog dialog_ce;
    	@Override
		protected void onPreExecute() {
    		if(getActivity()!=null){
    			  getActivity().runOnUiThread(new Runnable() {
    				    public void run() {
    				    	dialog_ce = new ProgressDialog(getActivity());  
    						dialog_ce.setMessage(getActivity().getResources().getString(R.string.cargando));
    						dialog_ce.setIndeterminate(true);
    						dialog_ce. setCancelable(true); 
    						 dialog_ce.show(); 
    				    }
    				});
    					
    		}
    	
		}
		@Override
        protected ArrayList<ObjMuro> doInBackground(Context... params) {
			// The shared field is replaced on each run, so a new download never appends to an old
			// list.
			listadoDescargado=new ArrayList<ObjMuro>();
			ArrayList<NameValuePair> data= new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userid",id_usuario));
			// A null reply returns null, which the UI reports as "error". An empty array returns
			// an empty list, which shows the noexisten_agenda text instead.
			JSONArray jsonArray = CallsWebServices.postTOjsonCodeIgniter(getActivity(),cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlApiCodeIgniterSmallshi+"/evento/getMisEventos", data);
    		if(jsonArray!=null){
    			 try {
			        for (int i = 0; i <jsonArray.length(); i++){
			        	ArrayList<String> imagenes= new ArrayList<String>();			        	
			        	JSONObject e = jsonArray.getJSONObject(i);
			        	ObjMuro objMuro=new ObjMuro();
			        	objMuro.setTitulo(e.getString("titulo"));
			        	// titulo and tipo are read for every entry. An entry whose tipo is neither
			        	// 1 nor 9 is still added with only these two fields set, and the adapter
			        	// later leaves it out.
			        	objMuro.setTipoMuro(Integer.parseInt(e.getString("tipo")));
			    
			        // 1: evento de municipio, 9: evento de sitio
			        switch (objMuro.getTipoMuro()){
			        case 1:
			        	  objMuro=parsearAgenda(objMuro, e);
			        break;
			        case 9:
			        	  objMuro=parserEventosSitios(objMuro, e);
			        break;
			        
			        }
		        
			        	listadoDescargado.add(objMuro);
			        }//fin del for
					
		    	 }catch(JSONException ex){
	                    // A JSONException ends the loop, but entries parsed before it stay in
	                    // listadoDescargado and are returned.
	                    Log.e("log_tag", "Error parsing data "+ex.toString());
	             }  
    		}else{
    			return null;
    		}
    		return listadoDescargado;
		}
    	@Override
    	protected void onPostExecute(final ArrayList<ObjMuro> item_re) {
    		if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						dialog_ce.dismiss();
						if(item_re!=null){
							// An empty list means the server answered with an array that had no
							// entries.
							if(item_re.size()==0){
								existen.setVisibility(View.VISIBLE);
								existen.setText(getActivity().getString(R.string.noexisten_agenda));
							}else{
								rellenar_datos(item_re);
							}
						}else{
							acceso.mostrarMensaje(getActivity(), "error");
						}
					}
				});
			}
			
    		
    	}
    }
    
    /**
     * Fills a municipality event, including subtipo. Numeric fields arrive as strings and are
     * parsed here. A missing key throws JSONException, which stops the whole download loop.
     */
    public ObjMuro parsearAgenda(ObjMuro objMuro,JSONObject  e) throws NumberFormatException, JSONException{
    	objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
    	objMuro.setSubtipo(Integer.parseInt(e.getString("subtipo")));
    	objMuro.setDescripcion(e.getString("descripcion"));
    	objMuro.setIstodoeldia(Integer.parseInt(e.getString("istododia")));
    	objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
		objMuro.setNgusta(Integer.parseInt(e.getString("ngusta")));
		objMuro.setIlike(Integer.parseInt(e.getString("ilike")));
		objMuro.setFin(Integer.parseInt(e.getString("fin")));
    	objMuro.setInfo(e.getString("info"));
     	return objMuro;
    }
    /**
     * Fills a site event: there is no subtipo, but the site name, site id and coordinates are
     * added, with the coordinates parsed as doubles.
     */
    public ObjMuro parserEventosSitios(ObjMuro objMuro,JSONObject  e) throws JSONException{
    	objMuro.setId(Integer.parseInt(e.getString("id")));
		traerArrayImagenes(objMuro, e.getJSONArray("imagenes"));
    	objMuro.setDescripcion(e.getString("descripcion"));
    	objMuro.setIstodoeldia(Integer.parseInt(e.getString("istododia")));
    	objMuro.setFecha(Integer.parseInt(e.getString("inicio")));
	   	objMuro.setSitio(e.getString("sitio"));
    	objMuro.setNgusta(Integer.parseInt(e.getString("ngusta")));
		objMuro.setIlike(Integer.parseInt(e.getString("ilike")));
		objMuro.setIdsitio(Integer.parseInt(e.getString("idsitio")));
		objMuro.setLatitud(Double.parseDouble(e.getString("latitude")));
		objMuro.setLongitud(Double.parseDouble(e.getString("longitude")));
		objMuro.setFin(Integer.parseInt(e.getString("fin")));
    	objMuro.setInfo(e.getString("info"));
     	return objMuro;
    }
    
    /**
     * Collects the "mini" value of each image object. A null array yields an empty list. A failing
     * entry stops collection, but earlier values are kept. A list, possibly empty, is always set
     * on obj_muro.
     */
    public void traerArrayImagenes(ObjMuro obj_muro,JSONArray matrizava) throws JSONException{
    	ArrayList<String> imagenes= new ArrayList<String>();
		if(matrizava!=null){
			try{
		        for (int i = 0; i <matrizava.length(); i++){
		        	//Si te ha llegado la imagen busco el array de la imagen
			    	JSONObject imgobj = matrizava.getJSONObject(i);
		        	imagenes.add(imgobj.getString("mini"));
		        }
			}catch(Exception e){}
		}
		obj_muro.setImagenes(imagenes);
		if(imagenes.size()>0){
	        String urlimagen=imagenes.get(0);
		}
    	
    }
   
    private void rellenar_datos(final ArrayList<ObjMuro> item_re) {
    	 final TimelineAdapter  eventosAdapter = new TimelineAdapter(item_re);    
         lista.setAdapter(eventosAdapter);
         lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 @Override
        	 public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        		 // position indexes datos, which lines up with rows because the adapter adds to
        		 // both lists together.
        		 ObjMuro cita=eventosAdapter.datos.get(position);
        		 Dame_Evento dame=new Dame_Evento(getActivity(), String.valueOf(cita.getId()), 0);
        		 dame.obtenerDetalle();        		 
        	 }
         });
         
    }
    /**
     * rows and datos grow in step, so index k in one matches index k in the other. For example,
     * with input types [1, 5, 9], both lists get two entries, and position 1 is the type 9 entry.
     */
    public  class TimelineAdapter extends BaseAdapter {
        final List<Row> rows = new ArrayList<Row>();
        final List<ObjMuro> datos = new ArrayList<ObjMuro>();
        TimelineAdapter(ArrayList<ObjMuro> cDatoss) {
            for (int i = 0; i < cDatoss.size(); ++i) {
                ObjMuro cDatos=cDatoss.get(i);

            	switch (cDatos.getTipoMuro()){
                case 1:
                	// i is the index in the input list, not in rows, so it can differ from the row
                	// position once an entry has been skipped.
                	rows.add(new MuroRow(LayoutInflater.from(getActivity()), cDatos,getActivity(),fragment_manager,i,true,1)) ;
                	datos.add(cDatos);
                break;
                case 9:
                	 rows.add(new EventoSitioRow(LayoutInflater.from(getActivity()), cDatos,getActivity(),fragment_manager,0));
                	 datos.add(cDatos);
                break;
                }
            	 
            }
           

        }
        @Override
        public int getViewTypeCount() {
            // Reports one view type per RowType value, so each row's getViewType must fall inside
            // that range.
            return Row.RowType.values().length;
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
            // Returns the position rather than the ObjMuro, so callers take the item from datos,
            // which holds only the entries that got a row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list view passes a recycled view of the same view type, and the row may reuse
            // it.
            return rows.get(position).getView(convertView);
        }
    }

	  

  
}
