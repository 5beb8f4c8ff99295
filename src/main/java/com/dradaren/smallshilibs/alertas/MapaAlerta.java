/*
 * Shows one alert as a fragment: a header with its title, date and place, a Google Map marking
 * both the alert and the device's last known position, and the alert's list of comments.
 * onCreateView finds the views, fills the header, sets up the map and location updates, wires the
 * comment and share buttons, and starts an AsyncTask that downloads comments and fills the list on
 * the UI thread. onResume reloads the comments when a COMENTARIO preference is present.
 * onDestroyView and onStop unregister the location listener and remove the map fragment and this
 * fragment.
 */
package com.dradaren.smallshilibs.alertas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.dradaren.compartir.smallshi.Recomendar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.herramientas.ComentariosAdapter;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.EscribirComentario;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_JSON;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.fragmentos.Cnavegar;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the two-argument constructor; a fragment built with the empty
 * constructor has objmuro and fragment_manager null.
 */
@SuppressLint("ValidFragment")
public class MapaAlerta extends Fragment
{
	/**
	 * Log tag used by LocationListenerImpl.
	 */
	private static final String TAG = "[DirectoAndroidV2_EJ3]";
	View v;
	/**
	 * Device position from getPosicionActual; null when no last known fix exists.
	 */
	LatLng latLng_mia;
		TextView titulo,fecha,direccion;
		FragmentManager fragment_manager;
		CPreferencias cp;
		Context context;
		/**
		 * Set to true by onResume when it reloads comments after a COMENTARIO preference was
		 * found.
		 */
		boolean actualizar=false;
		String id_usuario;
		Utils acceso= new Utils();
		ListView listView;
		TextView existen;
		ArrayList<ObjMuro> comentariosDescargados;
		ObjMuro objmuro;
		RelativeLayout comentarios,compartir;
	public MapaAlerta()
	{
		
	}
	/**
	 * The alert drives the header, map marker, comment request and share text; the manager is what
	 * onStop uses to remove this fragment.
	 */
	public MapaAlerta(ObjMuro objmuro_,FragmentManager fragment_manager_)
	{
		objmuro=objmuro_;
		fragment_manager=fragment_manager_;
	}



	public View onCreateView( LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{	
		super.onCreateView(inflater,container,savedInstanceState);
		v=inflater.inflate(R.layout.mapa_alerta,container,false);
		cp= new CPreferencias(getActivity(),MisPreferencias.NOMBREPREFERENCIAS);
		// Must run before anything below, because it also sets context, which getPosicionActual
		// and traerme_comentarios read.
		declarar_variables();
		
		// Skips the header when the fragment was created without an alert.
		if(objmuro!=null)
		{
			new Utils();
			titulo.setText(objmuro.getTitulo());
			fecha.setText(FechasUtils.obtenerFechaConHora(objmuro.getFecha()));
			direccion.setText(objmuro.getSitio());
		}
		
		id_usuario=cp.getString(MisPreferencias.ID_USUARIO);
		// Sets mMap, which the marker, the camera moves and the listeners below all use.
		cargaGoogleMap();
		cargaLocationManager();
		// Uses the last known GPS fix, or the network fix when there is no GPS fix, not a fresh
		// reading.
		latLng_mia=getPosicionActual(context);
		if(latLng_mia != null) {
		// The marker title is built from raw coordinates, e.g. "latitud=8.98 longitud=-79.52".
		mMap.addMarker(new MarkerOptions()
				.position(latLng_mia)
				.title("latitud="+latLng_mia.latitude+" longitud="+latLng_mia.longitude));
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Construyo la vista desde la posición actual con un zoom de 10
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_mia, 10));

		// Hacemos zoom a dicha posición para que se vea
		mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
		}
		// Opens the comment editor for this alert; tipo_comentarios 1 matches the tipo sent when
		// listing, and the new comment shows up through the COMENTARIO check in onResume.
		comentarios.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				Intent intent=new Intent(getActivity(),EscribirComentario.class);
				Bundle b=new Bundle();
				b.putString("id_usuario", id_usuario);
				b.putString("id_conversacion",String.valueOf(objmuro.getId()));
				b.putInt("tipo_comentarios", 1);
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		compartir.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				// Y lanzamos el activity para compartir de Android
				
				DatosUsuario datosUsuario=new DatosUsuario();
				datosUsuario.setAllPreferences(cp.getAllPreferences());
				// The share text joins title, place and raw date, e.g. "Robo en Centro el "
				// followed by the value of getFecha().
				Recomendar re=new Recomendar(
						getActivity(),
						objmuro.getTitulo(),
						objmuro.getTitulo()+" en "+objmuro.getSitio()+" el "+objmuro.getFecha(),
						objmuro.getImagen(),
						String.valueOf(objmuro.getId()),
						datosUsuario,
						cp.getString(MisPreferencias.URLEncabezado)
						);
			}
		});

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
		    public void onMapClick(LatLng point){
				Projection proj = mMap.getProjection();
				proj.toScreenLocation(point);
		        }
		});
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
		    public void onMyLocationChange(Location loc) {
		        int latitude  = (int) (loc.getLatitude()  * 1E6);
		        int longitude = (int) (loc.getLongitude() * 1E6);
		         
		    }
		});
		// The download is asynchronous, so the list is filled after this method returns.
		traerme_comentarios();
		return v;
	}

	private void declarar_variables()
	{
		titulo=(TextView) v.findViewById(R.id.titulo);
		fecha=(TextView) v.findViewById(R.id.fecha);
		direccion=(TextView) v.findViewById(R.id.direccion);
		listView=(ListView)v.findViewById(R.id.componer);
		existen=(TextView) v.findViewById(R.id.existen);
		comentarios=(RelativeLayout) v.findViewById(R.id.comentarios);
		compartir=(RelativeLayout) v.findViewById(R.id.compartir);
		context=getActivity();
		
	}
	/**
	 * Without a connection it shows the "comprobar_conexion" message and starts no request.
	 */
	private void traerme_comentarios()
	{
		Utils obj=new Utils();
		if(obj.comprobarConexion(context))
			new Traerme_Comentarios().execute(context);
		else
			acceso.mostrarMensaje(getActivity(), "comprobar_conexion");
	}
	@Override
	public void onStop()
	{
		super.onStop();
		Cnavegar objNavegar= new Cnavegar();
		// Looks itself up by the tag "MapaAlerta" in the manager given to the constructor and
		// passes the result to Cnavegar for removal.
		MapaAlerta obj=(MapaAlerta) fragment_manager.findFragmentByTag("MapaAlerta");
		objNavegar.EliminarFragmento(obj, fragment_manager);
	}
	public void onResume()
	{
		super.onResume();
		// Does nothing if onCreateView already obtained the map.
		cargaGoogleMap();
		String aux=cp.getString(MisPreferencias.COMENTARIO);
		// The preference is deleted before reloading so one saved comment triggers only one
		// reload.
		if(aux!=null)
		{
			actualizar=true;
			cp.eliminarPref(MisPreferencias.COMENTARIO);
			traerme_comentarios();
		}
		else
			actualizar=false;
		
	}
    private GoogleMap mMap;

    @SuppressWarnings("unused")
	private LocationManager locationManager;

    private LocationListener locationListener;

    /**
     * Gets the map only once; while mMap stays non-null later calls do nothing. The hybrid type
     * set here is replaced by normal in posicionInicial.
     */
    private void cargaGoogleMap()
    {
       if (mMap == null) 
       {

           // Obtener el mapa
           // Recomprobamos que se ha obtenido correctamente

           mMap = ((SupportMapFragment) getFragmentManager()
                   .findFragmentById(R.id.mapa)).getMap();

           if (mMap != null) {
                // en este caso el objeto mMap está disponible para usarlo
       	  mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
           posicionInicial();
           }
       }
    }
    
     private void cargaLocationManager()
     {
        // obtenemos una referencia al LocationManager
        locationManager =(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListenerImpl();
        // GPS updates no more often than every 10000 ms and only after a move of at least 1 m; the
        // listener is unregistered in onDestroyView.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,10000,1,locationListener);
     }
     /**
      * Reads objmuro's coordinates, so it expects the alert supplied by the two-argument
      * constructor; the blue icon tells the alert marker apart from the device marker.
      */
     private void posicionInicial() 
     {
       // tomo como posicion inicial la de la alerta
       LatLng latLng = new LatLng(objmuro.getLatitud(),objmuro.getLongitud());
       mMap.addMarker(new MarkerOptions().position(latLng)
            .title(objmuro.getDescripcion())
            .snippet(objmuro.getDireccion())
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.boton_azul)));
       mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
     }

        
 /**
  * Only logs provider changes; a new location leaves the map unchanged.
  */
 public class LocationListenerImpl implements LocationListener
 {
    public void onLocationChanged(Location location) 
    {
    }

    public void onProviderDisabled(String provider) 
    {
        Log.v(TAG, "Proveedor deshabilidato: ");
    }

    public void onProviderEnabled(String provider) 
    {
        Log.v(TAG, "Se habilita un proveedor.");
    }

    public void onStatusChanged(String proveedor, int estado, Bundle extras) {
        Log.v(TAG, "Se cambia el estado del proveedor.");
    }
 }

    /**
     * Returns null when there is no location service or neither provider has a last known
     * location; e.g. GPS null and network at 8.98,-79.52 gives LatLng(8.98,-79.52).
     */
    public static LatLng getPosicionActual(Context context)
    {
       LatLng result = null;
       LocationManager miPosicion=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
       if(miPosicion == null) 
       {            
			result=null;
       }
       else
       {
			Location l = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(l == null) 
			  l = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			    if(l != null) 
			    {
			    	double lat = l.getLatitude();
			    	double lng = l.getLongitude();
			    	result = new LatLng(lat, lng);// Colocamos las coordenadas para que el marcador se sitúe en nuestra posición
			    }
       }
       return result;
       
    }
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    // Setting the listener to null makes a repeated call skip removeUpdates.
	    if(locationManager != null && locationListener != null)
	    {
	        locationManager.removeUpdates(locationListener);
	        locationListener = null;
	    }
	    // The nested map fragment is removed through the activity's support manager in its own
	    // committed transaction.
	    Fragment fragment = (getFragmentManager().findFragmentById(R.id.mapa));
	    FragmentTransaction ft = getActivity()
	                                    .getSupportFragmentManager()
	                                    .beginTransaction();
	    ft.remove(fragment);
	    ft.commit();
	}
	 /**
	  * Downloads the comments for objmuro off the UI thread and shows them in listView.
	  */
	 private class Traerme_Comentarios extends AsyncTask<Context, Void, ArrayList<ObjMuro>> 
		{
			protected void onPreExecute() 
			{
				
			}

			@Override
			protected ArrayList<ObjMuro> doInBackground(Context... params) 
			{
					
				Dame_JSON par=new Dame_JSON();
				// Sends the alert id, the user id from preferences and the type as form
				// parameters.
				par.anadir_parametros("id",String.valueOf(objmuro.getId()));
				par.anadir_parametros("userid",id_usuario);
				par.anadir_parametros("tipo","1");//1 alerta
				// The URL is the stored header prefix, then the Enumerados base, then the PHP
				// path.
				String res=par.ejecutar(cp.getString(MisPreferencias.URLEncabezado)+Enumerados.IpPcSmallshiPanama+"comentarios/listar_comentarios.php");
			
				ObjMuro c=null;
			// Also stored in the field, so the last downloaded list stays on the fragment.
			comentariosDescargados=new ArrayList<ObjMuro>();
			JSONObject json_data;
			try{
				JSONObject jsonobj = new JSONObject(res);
					JSONArray tuplas = jsonobj.getJSONArray("tuplas");
				// Each row maps autor to titulo, comentario to descripcion, avatar to imagen and
				// fecha to fecha_string.
				for(int i=0; i<tuplas.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
								json_data = tuplas.getJSONObject(i);
					
										map.put("id", String.valueOf(i));
					c = new ObjMuro();
					c.setTitulo(json_data.getString("autor"));
					c.setDescripcion(json_data.getString("comentario"));
					c.setImagen(json_data.getString("avatar"));
					c.setFecha_string(json_data.getString("fecha"));
					comentariosDescargados.add(c);
					}
				}catch(JSONException e){
							// A parse error ends the loop; rows read before it are kept, e.g. a
							// missing "avatar" in row 3 returns rows 1 and 2.
							Log.e("log_tag", "Error parsing data "+e.toString());
				}
return comentariosDescargados;
}

			protected void onPostExecute(ArrayList<ObjMuro> item_re) 
			{
				//Reportamos el resultado de la descarga
				if(item_re!=null)
				{
					// An empty result shows the "existen" text and leaves any adapter from an
					// earlier load in place.
					if(item_re.size()!=0)//para comprobar si trae o no resultados
					{
						ComentariosAdapter adapter2=new ComentariosAdapter(item_re,getActivity());
						existen.setVisibility(View.GONE);
						listView.setAdapter(adapter2);
					}
					else
					{
						
						existen.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					existen.setVisibility(View.VISIBLE);
				}
			}
		}
 
}
