/*
 * A screen for composing a meetup event (title, date, time, a place or a typed address, an image,
 * invited friends and tags) that posts it to the server as a multipart request. onCreate finds the
 * views, reads the stored preferences and any launching extras, then installs the listeners, and
 * the listeners do the rest. The friend picker dialog pages through the friends list with
 * Cargar_Amigos; its checkboxes fill three parallel lists, and closing the dialog turns them into
 * the id string conjunto and a row of chips. The create button validates the form, joins the tags
 * and runs EnviarEvento, which returns to the wall screen when the server gives a response. Image,
 * date and time choices reach the activity through onActivityResult and dialog callbacks, and all
 * of them share the form state held in the fields.
 */
package com.dradaren.smallshilibs.quedadas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.customviews.BotonAmigosEventos;
import com.dradaren.smallshilibs.herramientas.Enumerados;
import com.dradaren.smallshilibs.herramientas.MisPreferencias;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.objetos.Amigo;
import com.dradaren.smallshilibs.objetos.ObjMuro;
import com.dradaren.smallshilibs.traerme_objetos.Dame_Direccion;
import com.dradaren.utils.calendar.CalendarAdapter;
import com.dradaren.utils.calendar.CalendarDialog;
import com.dradaren.utils.herramientasImagenes.Base64;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.webServices.CallsWebServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields, not in views, so that click listeners, dialog callbacks, activity
 * results and both background tasks can read and write the same values.
 */
public class CrearQuedada extends Activity{
	public EditText direccion_relative;
	Button botonmapa;
	public EditText dia_edit;
	public Button hora_edit;
	public Button crear,meteramigos,sitio;
	CPreferencias cp;
	LinearLayout componer;
	EditText titulo;
	String latitud;
	String longitud;
	/**
	 * Invited friend ids, each preceded by "-". Ids 4 and 9 give "-4-9". When it is empty,
	 * comprobarEvento refuses to create the event.
	 */
	String conjunto="";
	/**
	 * "00" means no time has been chosen yet. The picker stores the hour without padding, so
	 * picking midnight stores "0", not "00".
	 */
	String hora ="00";
	String direccion;
	String dia,mes,anio;
	int year,month,day,hour,minute;
	String id_sitio,nombre_sitio;
	String id_usuario;
	EditText tags;
    /**
     * agregados, avatar_agregados and nombre_agregados are parallel lists: the same index in each
     * describes one checked friend, and the checkbox handler adds to and removes from all three
     * together.
     */
    ArrayList<String> agregados;
    ArrayList<String> avatar_agregados;
    ArrayList<String> nombre_agregados;
    ArrayList<Amigo> amigosEventos;
    String tag_cj = "";
	AmigosAdapter amigosAdapter;
	/**
	 * Number of raw entries in the last downloaded page, before filtering. Zero stops the paging
	 * in AmigosAdapter.getView.
	 */
	int n_nuevos_items =  0;
	/**
	 * Page of the friends list to request next. It is reset to 1 each time the picker opens.
	 */
	int  pagina = 1;
	/**
	 * True while a page request is in flight, so that binding the last row again does not start a
	 * second request.
	 */
	boolean cargandoAmigos = false;
	Dialog dialogAmigos;
	Uri imageUri;
	Bitmap bitmap;
	int pHour, pMinute;
	static final int TIME_DIALOG_ID = 0;
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera, place and address
	 * results apart.
	 */
	private static final int REQUEST_SELECT_PHOTO=0;
	private static final int REQUEST_CAMERA=1;
	private static final int REQUEST_SITIO=2;
	private static final int REQUEST_DIRECCION=3;
	String address;
	TextView titulo_dialog;
	boolean camara = false;
	private String TAG = "CrearQuedada";
	ImageView borde,imageView1;
	/**
	 * Collects every friend downloaded across all pages. The adapter receives only the friends of
	 * each new page.
	 */
	ArrayList<Amigo> amigosDescargados = new ArrayList<Amigo>();
	private String photoPath=null;
	Utils acceso = new Utils();
	ListView listaAmigosDialog;
	ListView listaAmigosQuedada;
	ArrayList<ObjMuro> sitiosDescargados = new ArrayList<ObjMuro>();
	private static final int DATE_DIALOG_ID = 1;
	private CalendarDialog calendario;
	 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow();
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.crear_quedada);
		// Order matters here: the views must exist before obtener_bundle writes into them, and the
		// preferences and the calendar must exist before escuchadores uses cp and
		// calendario.gridview.
		declararVariables();
		obtener_datos();
		obtener_bundle();
		escuchadores();
	}
	
	/**
	 * Prefills the place from the launching intent. When there are no extras, the place and
	 * address stay empty and the user must pick one.
	 */
	private void obtener_bundle() {
		if(getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			id_sitio = bundle.getString("id_sitio");
			nombre_sitio = bundle.getString("nombre_sitio");
			direccion = bundle.getString("direccion");
			direccion_relative.setText(direccion);
			sitio.setText(nombre_sitio);
		}
		
	}

	public void declararVariables()
	{
		// The calendar dialog is built and loaded once here, so that escuchadores can attach the
		// day-click handler to its grid.
		calendario = new CalendarDialog(CrearQuedada.this);
		calendario.cargar();
		borde = (ImageView)findViewById(R.id.borde_dos);
		imageView1 = (ImageView) findViewById(R.id.imgAva);
		meteramigos = (Button)findViewById(R.id.borde2);
		titulo = (EditText)findViewById(R.id.nombre);
		
		dia_edit = (EditText)findViewById(R.id.dia);
		hora_edit = (Button)findViewById(R.id.hora);
		sitio = (Button) findViewById(R.id.sitio);
		direccion_relative = (EditText)findViewById(R.id.direccion);
		crear = (Button)findViewById(R.id.crear);
		botonmapa = (Button)findViewById(R.id.botonmapa);
		listaAmigosQuedada = (ListView) findViewById(R.id.lista_amigos);
		tags = (EditText)findViewById(R.id.tags);
		
		//DIALOG
		dialogAmigos=new Dialog(CrearQuedada.this);
	 	dialogAmigos.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	dialogAmigos.setContentView(R.layout.dialog_amigos);
	 	listaAmigosDialog = (ListView) dialogAmigos.findViewById(R.id.ListView01);
		titulo_dialog = (TextView)dialogAmigos.findViewById(R.id.titulo);
		
		componer = (LinearLayout)findViewById(R.id.componer);
		
		titulo.requestFocus();
	}
	
	public void obtener_datos()
	{
		// cp is used later to build request URLs and, in EnviarEvento, to clear the stored place.
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		address = cp.getString(MisPreferencias.DIRECCION);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
	}
	
	public void escuchadores()
	{
		crear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(comprobarEvento())
				{
					// tag_cj is cleared first because separar_tags appends to it. Without the
					// reset, a second press would send the tags twice.
					tag_cj ="";
					separar_tags();
										
					Utils objAcceso = new Utils();
					if(objAcceso.comprobarConexion(CrearQuedada.this))
					{
						EnviarEvento enviar_evento = new EnviarEvento();
						enviar_evento.execute(CrearQuedada.this);
					}
					else
					{
						acceso.mostrarMensaje(CrearQuedada.this, "comprobar_conexion");
					}
					

				}
			}
		});
		
		borde.setOnClickListener(new View.OnClickListener(){				
	         public void onClick(View v) {
	           // The context menu is registered at click time, and its two image choices are
	           // handled in onContextItemSelected.
	           registerForContextMenu(borde);
               v.showContextMenu();
	         }
	     });
		
		sitio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//ELIMINAMOS DIRECCION
				direccion_relative.setText("");
				latitud = null;
				longitud = null;
				acceso.abrirListadoSitios(CrearQuedada.this, cp.getString(MisPreferencias.URLEncabezado)+Enumerados.UrlAroundMe,
						true, false, false,0, 0, getString(R.string.around_me_elegir_sitio), 1,"-1");				
			}
		});
		
		direccion_relative.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the address clears the place name. Returning false lets the EditText
				// still take focus and place the cursor.
				sitio.setText("");
				return false;
			}
		});
	
	  	
		//SELECCIONO LOS AMIGOS PARA EL EVENTO
		meteramigos.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each opening discards the previous selection: the id string, paging and all
				// three parallel lists start over, and the adapter gets a new empty list.
				conjunto="";
				amigosDescargados = new ArrayList<Amigo>();
				pagina = 1;
				nombre_agregados = new ArrayList<String>();
				avatar_agregados = new ArrayList<String>();
				amigosEventos = new ArrayList<Amigo>();

				agregados = new ArrayList<String>();
				titulo_dialog.setText(getString(R.string.amigos));
				ArrayList<Amigo> listadoamigos = new ArrayList<Amigo>();
				amigosAdapter=new AmigosAdapter(CrearQuedada.this,R.layout.fila_amigo,listadoamigos);
		     	listaAmigosDialog.setAdapter(amigosAdapter);				
				Utils objAcceso = new Utils();
				if(objAcceso.comprobarConexion(CrearQuedada.this))
				{
					// Requests the first page, passing this activity and naming traerAmigos as the
					// method to run.
					CallsWebServices.generarCookieThread(CrearQuedada.this, "com.dradaren.smallshilibs.quedadas.CrearQuedada","traerAmigos",
							CrearQuedada.this);
				}
				else
				{
					acceso.mostrarMensaje(CrearQuedada.this, "comprobar_conexion");
				}
				
				
				Button cerrar = (Button)dialogAmigos.findViewById(R.id.cerrar);
				// A new close handler replaces the previous one each time the dialog opens, so
				// that it uses the lists created in this opening.
				cerrar.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						dialogAmigos.dismiss();
						
						
						// CONCATENAR LA COMBINACION PARA ENVIARLA AL SERVIDOR
				    	if(!agregados.isEmpty())
				    	{
					    	// Builds conjunto from the checked ids. conjunto was reset when the
					    	// dialog opened, so the ids are not appended twice.
					    	for(String n: agregados){
					    		conjunto = conjunto + "-" + n;
					            }
				    	}				    	
				    	
				    	
				    	// Rebuilds the chosen friends from the same index in all three lists. The
				    	// ids came from String.valueOf of an int, so parseInt reads them back.
				    	for (int i = 0; i < nombre_agregados.size(); i++) 
				    	{
				    		 Amigo item = new Amigo();
					    		item.setNombre(nombre_agregados.get(i));
					    		item.setAvatar(avatar_agregados.get(i));
					    		item.setId(Integer.parseInt(agregados.get(i)));					    		
								amigosEventos.add(item);
						}				    				    	
				    	
				    	// Clears the old chips so that the row shows only the current selection.
				    	componer.removeAllViews();
				    	
				    	
				    	for(Amigo n:amigosEventos)
				    	{
				    		BotonAmigosEventos btn=new BotonAmigosEventos(CrearQuedada.this);
				    				    		
				    		if(n.getNombre()!=null)
						    	 btn.titulo.setText(n.getNombre());	
						    	 
						     if(n.getAvatar()!=null)
						     {
						    	     AQuery aq=new AQuery(CrearQuedada.this);
						    	     
									 // The avatar value "no" marks a friend with no picture, and
									 // the bundled placeholder image is shown instead.
									 if(!n.getAvatar().equalsIgnoreCase("no"))					    		     
										    aq.id(btn.imagen).image(n.getAvatar(),true,true,200,0);
						    	     else					
					    			     aq.id(btn.imagen).image(R.drawable.foto);	
						     }
						     	
									 						     
				    		
				    		componer.addView(btn);
				    	}
				    
				    	
					}
				});
				
				dialogAmigos.show();
			}
		});

		

		dia_edit.setOnTouchListener(new View.OnTouchListener() {
			//SELECCIONO LA FECHA
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returns false so that the touch still reaches the EditText after the calendar is
				// shown.
				calendario.mostrar();
				return false;
			}
        });
        
		hora_edit.setOnClickListener(new OnClickListener(){
			
			public void onClick(final View v) {
			
			 // The picker starts from the hour and minute fields. The final false asks for a
			 // 12-hour display.
			 Dialog timePickerDialog = new TimePickerDialog(CrearQuedada.this, timePickerListener, hour, minute, false);
			 timePickerDialog.show();
			}
		});
		
		calendario.gridview.setOnItemClickListener(new OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) 
		{
			int gridvalue = 0;

			((CalendarAdapter) parent.getAdapter()).setSelected(v);
			String selectedGridDate = CalendarAdapter.dayString.get(position);

			Log.v("DIAA",selectedGridDate);
			String[] separatedTime = selectedGridDate.split("-");
			String gridvalueString = separatedTime[0].replaceFirst("^0*", "");// the day: dayString is "dd-MM-yyyy", as read below
			
			
			// The leading zeros were stripped so that the day parses as a plain number: "07"
			// becomes 7.
			gridvalue = Integer.parseInt(gridvalueString);
			
			// navigate to next or previous month on clicking offdays.
			
			if ((gridvalue > 10) && (position < 8)) 
			{			 			    
			       calendario.setPreviousMonth();
			       calendario.refreshCalendar();			       
			       
			} else if ((gridvalue < 7) && (position > 28)) 
			{	    	         
			       calendario.setNextMonth();   
			       calendario.refreshCalendar();
			}
			 
			 
			((CalendarAdapter) parent.getAdapter()).setSelected(v);		
			calendario.ventana.dismiss();
			
			
			// The day, month and year are stored even when the date is rejected, so that a later
			// time choice checks against them.
			dia = separatedTime[0];
			mes = separatedTime[1];
			anio = separatedTime[2];
			//comprobar que la fecha elegida no es menor a la fecha actual						
			if (comprobarPasadoFecha()) 
			{
				dia_edit.setText(selectedGridDate);
			} 
		}

		});
		
		botonmapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sitio.setText("");
				Intent intent = new Intent(CrearQuedada.this, Dame_Direccion.class);
				startActivityForResult(intent, REQUEST_DIRECCION);
			}
		});
	}		
	
    
	
		
/**
 * Builds "yyyy-MM-dd HH:mm:ss" from the stored parts and checks that it is later than now. Returns
 * false on a parse error.
 */
protected boolean comprobarPasadoFecha() {
	boolean valido = false;
	
	Date actual = new Date();
	Log.v("Reservas.actual",actual.toString());
	
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	try 
	{						
		// With no time chosen, the field itself becomes the next hour. At 14:20 it becomes "15"
		// and the check tests 15:00 today, which passes. SimpleDateFormat is lenient by default,
		// so "24" rolls over to midnight of the next day and a one-digit minute such as 5 is
		// accepted.
		if(hora.equalsIgnoreCase("00"))
		{		
			hora = String.valueOf(actual.getHours()+1);
		}
		
		Date seleccionado = sdf.parse(anio+"-"+mes+"-"+dia+" "+hora+":"+minute+":00");
		
		if(seleccionado.after(actual))
		{		
			valido = true;		
		}											
	} catch (ParseException e) 
	{
		e.printStackTrace();
	}   

	return valido;
}

/**
 * Checks the rules in a fixed order and shows only the first one that fails: a place or an
 * address, then the date, time and title, then an image, then at least one invited friend.
 */
protected boolean comprobarEvento() {
	boolean valido = false;
	if(direccion_relative.getText().toString().matches("") && sitio.getText().toString().matches(""))
	{
		acceso.mostrarMensaje(getApplicationContext(), "indicar_sitio_direccion");
	}
	else
		if(dia_edit.getText().toString().matches("") || hora_edit.getText().toString().matches("") || titulo.getText().toString().matches(""))
		{
			acceso.mostrarMensaje(getApplicationContext(), "indicar_todos_campos");
		}
		else
			if(bitmap == null)
			{
				acceso.mostrarMensaje(getApplicationContext(), "indicar_imagen_evento");
			}
			else
			{
				if(conjunto.equalsIgnoreCase(""))
				{
					acceso.mostrarMensaje(getApplicationContext(), "indicar_amigo_evento");
				}
				else	
					valido = true;
			}
	
	return valido;
}

/**
 * Caches one row's child views in the row's tag, so that a recycled row is not searched again with
 * findViewById.
 */
private static class PlanetViewHolder {
   private CheckBox checkBox;
   private TextView textView;
   private ImageView imageView;
   private RelativeLayout marco;
   private ProgressBar cargar;
   
   public PlanetViewHolder() {
   }
   
   public PlanetViewHolder(TextView textView, CheckBox checkBox, ImageView imageview,ProgressBar cargar,RelativeLayout marco) {
      this.checkBox = checkBox;
      this.textView = textView;
      this.imageView = imageview;
      this.cargar = cargar;
      this.marco = marco;
   }
   public CheckBox getCheckBox() {
      return checkBox;
   }
   public void setCheckBox(CheckBox checkBox) {
      this.checkBox = checkBox;
   }
   public TextView getTextView() {
      return textView;
   }
   public void setTextView(TextView textView) {
      this.textView = textView;
   }
   public ImageView getImageView() {
      return imageView;
   }
   public RelativeLayout getMarco() {
      return marco;
   }
   public void setImageView(ImageView imageView) {
      this.imageView = imageView;
   }
   public ProgressBar getCargar() {
	   return cargar;
   }
   public void setCargar(ProgressBar cargar) {
	      this.cargar = cargar;
   }
   
}

/**
 * Each call starts a new Cargar_Amigos, which reads pagina when it runs, so the page number must
 * be set before this call.
 */
public void traerAmigos() {
	new Cargar_Amigos().execute(this);
}

public class AmigosAdapter extends ArrayAdapter<Amigo>
{
	
    static final String TAG = "Productos";
    String URL_RSS ;
    Context context;
    ClipData.Item item;

    /**
     * This is the same list the ArrayAdapter holds, so add() grows it and items.size() tracks the
     * rows shown.
     */
    ArrayList<Amigo> items;

    public AmigosAdapter(Context context, int textViewResourceId, ArrayList<Amigo> items ) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int color;
        ProgressBar cargar = null;
              
        final Amigo amigo = getItem(position);
        
        TextView textView =null;
        CheckBox checkBox = null;
        ImageView imageView=null;
        RelativeLayout marco=null;
        
        // The checkbox listener is attached only when a row is inflated. It reads the friend from
        // the checkbox tag, which every bind resets, so a recycled row acts on the friend it
        // currently shows.
        if (convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fila_amigo, null);
                   
            textView = (TextView) convertView.findViewById(R.id.item_title);
            checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
            imageView = (ImageView) convertView.findViewById(R.id.imagen);
            marco = (RelativeLayout) convertView.findViewById(R.id.marco);
          
            convertView.setTag(new PlanetViewHolder(textView, checkBox,imageView,cargar,marco));
            
            checkBox.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {              
                   CheckBox cb = (CheckBox) v;
                   Amigo amigo = (Amigo) cb.getTag();
                    
                   // The checked state is kept on the Amigo, so a recycled row shows the right
                   // tick when it is bound again.
                   amigo.setChecked(cb.isChecked());
                 //ANADIR CHECKED     
                   if(cb.isChecked())
                     {
                	 	agregados.add(String.valueOf(amigo.getId()));
                	 	nombre_agregados.add(amigo.getNombre());
                	 	avatar_agregados.add(amigo.getAvatar());
                	 	
                     }
                     else
                     {
                    	 // Looks up the friend by id string and removes that same index from all
                    	 // three lists, which keeps them aligned. If the id is not in the list
                    	 // (index -1), nothing is removed.
                    	 int indice = agregados.indexOf(String.valueOf(amigo.getId()));
                    	 if(indice >= 0)
                    	 {
                    	 	agregados.remove(indice);
                    	 	nombre_agregados.remove(indice);
                    	 	avatar_agregados.remove(indice);
                    	 }
                     }                                            
                   
                }
             });   
            
            
            
        } 
        else {
            PlanetViewHolder viewHolder = (PlanetViewHolder) convertView.getTag();
            checkBox = viewHolder.getCheckBox();
            textView = viewHolder.getTextView();
            imageView = viewHolder.getImageView();
            cargar = viewHolder.getCargar();
            marco = viewHolder.getMarco();
        }

        color = Color.parseColor("#656565");       
                
        // The tag must be set on every bind, recycled or not, because the click handler relies on
        // it.
        checkBox.setTag(amigo);
        checkBox.setChecked(amigo.isChecked());
        textView.setText(amigo.getNombre());
        textView.setTextColor(color);
    	   AQuery aq=new AQuery(CrearQuedada.this);
    	   
			 if(!amigo.getAvatar().equalsIgnoreCase("no"))
			 {
				aq.id(imageView).image(amigo.getAvatar(),true,true,200,0);
			 }
			 else
			 {
				aq.id(imageView).image(R.drawable.foto); 
			 }
			
	    
     
        // Paging: showing the last row fetches the next page, but only if the last download
        // returned items and no download is running. n_nuevos_items counts every entry in the
        // page, including non-friends, so paging stops only on an empty or null page.
        if(position==items.size()-1 && n_nuevos_items!=0 && !cargandoAmigos)
        {
        	// pagina goes up before the request so that Cargar_Amigos asks for the next page.
        	// cargandoAmigos is set only when a request actually starts.
        	pagina++;
        	Utils objAcceso = new Utils();
			if(objAcceso.comprobarConexion(CrearQuedada.this))
			{
				cargandoAmigos = true;
				CallsWebServices.generarCookieThread(CrearQuedada.this, "com.dradaren.smallshilibs.quedadas.CrearQuedada","traerAmigos",
						CrearQuedada.this);
			}
			else
			{
				acceso.mostrarMensaje(CrearQuedada.this, "comprobar_conexion");
			}
        	
        	
        }

        return convertView;

    }
  
}


	private class Cargar_Amigos extends AsyncTask<Context, Void, ArrayList<Amigo>> implements
	    OnDismissListener {

	@Override
	protected void onPreExecute() {
	}

	protected ArrayList<Amigo> doInBackground(Context... params) {
		JSONArray jArray=null;	    
		ArrayList<Amigo> nuevos = new ArrayList<Amigo>();
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// Requests one page, with tipo "2" and an empty search text.
		data.add(new BasicNameValuePair("pag", String.valueOf(pagina)));
		data.add(new BasicNameValuePair("tipo", "2"));
		data.add(new BasicNameValuePair("texto", ""));
		CallsWebServices.getInstance();
		jArray = CallsWebServices.postTOjsonCodeIgniter(CrearQuedada.this, cp.getString(MisPreferencias.URLEncabezado)+
				Enumerados.UrlApiCodeIgniterSmallshi+"/amigo/findAmigos", data, false);

		try {
			//Recorremos todo el array
			if(jArray == null)
			{
				n_nuevos_items = 0;
				return null;
			}
			else
			{
				// The raw length is stored before filtering, so a page with entries but no friends
				// still lets paging continue.
				n_nuevos_items = jArray.length();
				for(int i=0; i < jArray.length();i++)
				{
					HashMap<String, String> hash =new HashMap<String, String>();
					JSONObject e = jArray.getJSONObject(i);
					// Only entries whose estadoAmistad is 3 are turned into friends. The others
					// are counted but skipped.
					if(e.getInt("estadoAmistad")==3)
					{
						Amigo item = new Amigo();
				    		item.setId(e.getInt("userid"));
				    		item.setNombre(e.getString("nombre"));
				    		item.setAvatar(e.getString("avatar"));
				    		amigosDescargados.add(item);			
				    		nuevos.add(item);
					}
				}
			}
			
		}catch(JSONException e){        
	        // A parse error ends the loop early. The friends read so far are still returned, and
	        // n_nuevos_items keeps the full page length.
	        Log.e("log_tag", "Error parsing data "+e.toString());
	    }
		
	// Returns only this page's friends; amigosDescargados keeps all pages.
	return nuevos;
	}

	protected void onPostExecute(final ArrayList<Amigo> respuesta) {
		// The flag is cleared first, so that binding the new last row can request the following
		// page.
		cargandoAmigos = false;

		 if (CrearQuedada.this != null) {
			 CrearQuedada.this.runOnUiThread(new Runnable() {
			  public void run() {
				  if(respuesta!=null)
				  {
					  boolean permitir = true;
					  if (isCancelled())
						  permitir = false;

					  if(permitir)
					  {
						  // ArrayAdapter.add notifies the list, which rebinds the rows. Binding
						  // the new last row can then trigger the next page.
						  for (Amigo n : respuesta)
							  amigosAdapter.add(n);
					  }
				  }				   
				  
				 
				  listaAmigosDialog.setOnItemClickListener(new OnItemClickListener() {
					    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					      long id) {
					    }
					   });

			  }
			 });
		 }
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	}
	
	
	/**
	 * Splits the tag text on "-" and joins the pieces again with a leading "-" on each: "a-b"
	 * becomes "-a-b". Empty text splits to one empty piece and adds "-".
	 */
	public void separar_tags() 
	{
		String[] separated_suma = tags.getText().toString().split("-");
		ArrayList<String> tag_lista=new ArrayList<String>();
		for (int i = 0; i < separated_suma.length; i++)
		{
			tag_lista.add(separated_suma[i]);

		}
		for(String n:tag_lista)
		{
			tag_cj = tag_cj +"-"+n;
		}
		
	}
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu1, View v, ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu1, v, menuInfo);
	  MenuInflater inflater = getMenuInflater();
	  AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
	  inflater.inflate(R.menu.menu_ctx_etiqueta, menu1);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	   boolean handled = true;
	   AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();       
	   
	   // The camera writes to a fixed file, Pic.jpg, on external storage. imageUri remembers that
	   // file so that fotoCamara can read it, instead of reading the result intent.
	   if (item.getItemId() == R.id.CtxLblOpc1)
	   {
		   camara=true;
		   Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	       File photo=new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
	       intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
	       imageUri=Uri.fromFile(photo);
	       startActivityForResult(intent, REQUEST_CAMERA);

       }
	   else 
       if (item.getItemId() == R.id.CtxLblOpc2)
       {   
    	   
    	   camara=true;
    	   // Opens the image gallery. The chosen item's URI comes back in the result intent's
    	   // data.
    	   Intent ii=new Intent(Intent.ACTION_PICK);
           ii.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
           startActivityForResult(ii, REQUEST_SELECT_PHOTO);
           
       }
	   else {
	      handled = false;
	   }
	   return handled;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // A cancelled or failed result leaves the form unchanged.
	   if (resultCode == RESULT_OK)
	   {
	   	  switch(requestCode)
		  {
	   		case REQUEST_SELECT_PHOTO:
				fotoGaleria(data);
				
			break;
				
			case REQUEST_CAMERA:
				fotoCamara();
			break;
			
			case REQUEST_SITIO:
				 Bundle bundle = data.getExtras();
				 id_sitio = bundle.getString("idSitio");
				 nombre_sitio = bundle.getString("nombreSitio");
				 sitio.setText(nombre_sitio);
			break;
			
			// Only extras that are present overwrite the fields, so a result without coordinates
			// keeps the current ones, which are null if a place was chosen earlier.
			case REQUEST_DIRECCION:
				Bundle bundleDireccion = data.getExtras();
				if(bundleDireccion.getString("latitudQuedada") != null){
				latitud = bundleDireccion.getString("latitudQuedada");
				}
				if(bundleDireccion.getString("longitudQuedada") != null){
				longitud = bundleDireccion.getString("longitudQuedada");
				}
				if(bundleDireccion.getString("direccionQuedada") != null){
				direccion_relative.setText(bundleDireccion.getString("direccionQuedada"));
				}
				
			break;
		}
	   }
    }	
  //OBTENER LA IMAGEN DE LA GALERIA
	private void fotoGaleria(Intent data) {
		Uri selectedImagen;
		// Reads the file path from column 1 of the first row of the picked item. If there is no
		// row, no path, or no file, nothing changes.
		Cursor c1 = managedQuery(data.getData(), null, null, null, null);
         if (c1.moveToFirst())
         {
        	 photoPath = c1.getString(1);    
     		if (photoPath!= null) 
    		{
     			File imgFile = new  File(photoPath);

     			if(imgFile.exists()){

     		     selectedImagen = Uri.fromFile(imgFile);
     		     getContentResolver().notifyChange(selectedImagen, null);
     		     ContentResolver ccontexres = getContentResolver();
     		     
     		     Utils objAcceso = new Utils();
     		     Bitmap myBitmap = objAcceso.obtenerBitmapCamara(selectedImagen,ccontexres);
     		     
     		   Bitmap nuevoBitmap=null;        
     	        
  	        
     	        FileInputStream fl = null;
     			File file2 =null;
     			try {
     				fl = new FileInputStream(imgFile);
     				
     				 // DUPLICAR IMAGEN
					String direccion_nueva = objAcceso.DuplicarArchivo(fl);
					
					file2 = new File(direccion_nueva);
		        	Uri uri2 = Uri.fromFile(file2);
		        	getContentResolver().notifyChange(uri2, null);
		            ContentResolver conte = getContentResolver(); 
		            
		             nuevoBitmap = objAcceso.obtenerBitmapCamara(uri2,conte);						
					
				} catch (IOException e) {
					e.printStackTrace();
					// When the copy fails, the method returns and the current image stays.
					return;
				}
     			
     			int MAX_IMAGE_SIZE = 800 * 1024; // max final file size in bytes

     			int streamLenght = MAX_IMAGE_SIZE;
     		  	FileDescriptor fd = new FileDescriptor();     		   
     		    
     		    // Quality drops by 3 before each pass, so the first pass uses 100, then 97, 94,
     		    // and so on, until the JPEG is under 800 KiB.
     		    int compressQuality = 103; // quality decreasing by 3 every loop.
     		    
     		    
     		    while (streamLenght >= MAX_IMAGE_SIZE)
     		    {
     		        ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
     		        compressQuality -= 3;   		  
     		        nuevoBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
     		        
     		        byte[] bmpPicByteArray = bmpStream.toByteArray();
     		        streamLenght = bmpPicByteArray.length;
     		        String minibitmap = Base64.encodeBytes(bmpPicByteArray);
     		        
     		        try {
     					bmpStream.flush();
     					bmpStream.close();
     				} catch (IOException e) {
     					e.printStackTrace();
     				}
     		    }
     		    
     		    file2.delete();
					
						float degrees=0;						
						try {
							ExifInterface exif = new ExifInterface(selectedImagen.getPath());
							String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
							if(myBitmap!=null && exifOrientation!=null){
								//rotar imagen dependiendo de la orientacion 
								degrees = getDegree(exifOrientation);
								if(degrees!=0){
									myBitmap = createRotatedBitmap(myBitmap, degrees);	
								}
							}
							
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
										
					// The gallery image is kept at its decoded size after rotation. Only the
					// camera path is passed through cambiar_tamano.
					bitmap = myBitmap;											
					
					borde.setImageBitmap(myBitmap);
					imageView1.setVisibility(View.GONE);
     			}
    		
    		}
         }    
					
		
	}
	//OBTENER LA IMAGEN DE LA CAMARA
	private void fotoCamara() {
		// Decodes the file the camera wrote, rotates it to match its EXIF orientation, and caps
		// its size. Any failure shows the "error" message and keeps the current image.
		Uri selectedImage=imageUri;
	    photoPath=selectedImage.toString();
	    getContentResolver().notifyChange(selectedImage, null);
	    ContentResolver cr = getContentResolver();
		try {
			Utils objAcceso = new Utils();
			Bitmap bt = objAcceso.obtenerBitmapCamara(selectedImage,cr);
			
			float degrees = 0;
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

				if (bt != null && exifOrientation != null) {

					degrees = getDegree(exifOrientation);
					if (degrees != 0) {
						// rotar imagen dependiendo de la orientacion
						bt = createRotatedBitmap(bt, degrees);
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			bt = cambiar_tamano(bt);

			bitmap = bt;

			borde.setImageBitmap(bt);
			imageView1.setVisibility(View.GONE);
			
		} 
		catch (Exception e) 
		{
			acceso.mostrarMensaje(this, "error");
		}
	}
	
	/**
	 * Maps the EXIF orientation values 6, 3 and 8 to 90, 180 and 270 degrees. Any other value,
	 * mirrored ones included, gives 0.
	 */
	public static float getDegree(String exifOrientation) {
	      float degree = 0;
	      if (exifOrientation.equals("6")) {
	          degree = 90;
	      } else if (exifOrientation.equals("3")) {
	          degree = 180;
	      } else if (exifOrientation.equals("8")) {
	          degree = 270;
	      }
	      
	      return degree;
	    }

	/**
	 * Returns null for 0 degrees, so callers rotate only when getDegree gives a non-zero angle.
	 * The final true turns on filtering while the bitmap is rotated.
	 */
	public static Bitmap createRotatedBitmap(Bitmap bm, float degree){
		Bitmap bitmap = null;
	    	if(degree == 0){
	    		//not rotation
	    	   return null;
	    	}else{
	    	   Matrix matrix = new Matrix();
	    	   matrix.preRotate(degree);
	    	   bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);         
	
	    	}
	    	return bitmap;
	}

Bitmap cambiar_tamano(Bitmap myBitmap) 
{	 		
	BitmapFactory.Options options = new BitmapFactory.Options();
 	options.inSampleSize = 2;

 	int width = myBitmap.getWidth(); 
 	int height = myBitmap.getHeight();
 	int newWidth = width;
 	int newHeight = height;
 	
 	// Each side is capped at 600 on its own, so the aspect ratio can change: 1200x800 becomes
 	// 600x600, scaled 0.5 across and 0.75 down. Smaller images keep their size.
 	if(width>600)
 	{
 		newWidth = 600;
 	}
 	
 	if(height>600)
 	{
 		newHeight = 600;
 	}
 	
 	
 	float scaleWidth = ((float) newWidth) / width;
 	float scaleHeight = ((float) newHeight) / height; 

 	Matrix bMatrix = new Matrix();
 	bMatrix.postScale(scaleWidth, scaleHeight);

 	Bitmap bitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, bMatrix, true);
 	BitmapDrawable ob = new BitmapDrawable(bitmap);
 	
 	return bitmap;

}
	
private TimePickerDialog.OnTimeSetListener timePickerListener = 
		 new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int selectedHour,
					int selectedMinute) {
				// The hour is stored unpadded and the minute as an int. The button shows both
				// padded, so 9 and 5 show as "09:05".
				hora = String.valueOf(selectedHour);
				minute = selectedMinute;
				
				hora_edit.setText(new StringBuilder().append(pad(selectedHour)).append(":")
						  .append(pad(minute)));
				// With a date already chosen, a past date-time leaves the hour empty.
				if(!dia_edit.getText().toString().matches("") && !comprobarPasadoFecha())
				{
					hora_edit.setText("");
				}

	
			}
		};



	/**
	 * Left-pads 0 to 9 with a zero so that times read as HH:mm.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	
	private class EnviarEvento extends AsyncTask<Context, Void, String> implements
	    OnDismissListener{
		ProgressDialog dialog_ce;
	@Override
	protected void onPreExecute() {
		// A cancelable, indeterminate progress dialog. onPostExecute cancels it on both success
		// and failure.
		dialog_ce = new ProgressDialog(CrearQuedada.this);
		dialog_ce.setMessage(getString(R.string.crear_quedada));
		dialog_ce.setIndeterminate(true); // no porcentajes
		dialog_ce.setCancelable(true); // si se cancela
		dialog_ce.show();
	}
	@Override
	protected String doInBackground(Context... arg0) {
		MultipartEntity reqEntity = new MultipartEntity();
    	try 
    	{
    		// The stored place preferences are cleared before the upload is built.
    		cp.eliminarPref(MisPreferencias.NOMBRE_SITIO);
			cp.eliminarPref(MisPreferencias.ID_SITIO);  
    	    
    		    ByteArrayBody bab = null;
    			if (bitmap != null){

    				ByteArrayOutputStream bos = new ByteArrayOutputStream();
    				// The image is sent as a JPEG at quality 75, under the file name device.jpg.
    				bitmap.compress(CompressFormat.JPEG, 75, bos);
    				byte[] data = bos.toByteArray();
    				
    				bab = new ByteArrayBody(data, "device.jpg");
    			}

    			// Sends the date text and the time text exactly as shown, joined by one space.
    			String fecha_junta = dia_edit.getText().toString() +" "+hora_edit.getText().toString();
    			
    			
    			//CONVERTIR EN STRING LOS PARAMETROS A ENVIAR
    			StringBody from = new StringBody(id_usuario);
    			StringBody tagsi = new StringBody(tag_cj, Charset.forName("UTF-8"));
				StringBody name = new StringBody(titulo.getText().toString(), Charset.forName("UTF-8"));
				
				StringBody notas_ = new StringBody("ejemplo");
			    StringBody arrayasi = new StringBody(conjunto);
			    StringBody lugar = new StringBody("0"); 
			    StringBody calle = null;
			    if(!direccion_relative.getText().toString().matches(""))
				{
			    	calle = new StringBody(direccion_relative.getText().toString(), Charset.forName("UTF-8"));
				}
			    // If both a place and an address are filled in, the place name is sent as the
			    // street, because it overwrites the address.
			    if(!sitio.getText().toString().matches(""))
				{
			    	calle = new StringBody(sitio.getText().toString(), Charset.forName("UTF-8"));
				}
				StringBody inicio = new StringBody(fecha_junta);
			    StringBody hayfoto_enviar = new StringBody("1");
			    
			    // Missing coordinates, or the value "no", are sent as "255".
			    if(latitud == null || latitud.equalsIgnoreCase("no"))
			    {
			    	latitud = "255";
			    }
			    if(longitud == null || longitud.equalsIgnoreCase("no"))
			    {
			    	longitud = "255";
			    }
			    StringBody latitud_enviar = new StringBody(latitud);
			    StringBody longitud_enviar = new StringBody(longitud);
				
				if(bab != null)
					{
					
					 reqEntity.addPart("imageFile", bab);
			    			
					}
    		
			    	// The text fields are added after the optional image. If an exception occurs
			    	// while the parts are built, the request is still sent with the parts added
			    	// before it.
			    	reqEntity.addPart("from", from);
			    	reqEntity.addPart("nombre", name);
			    	reqEntity.addPart("arrayasi", arrayasi);
					reqEntity.addPart("notas", notas_);					
					reqEntity.addPart("lugar", lugar);
					reqEntity.addPart("calle", calle);

					
					reqEntity.addPart("inicio", inicio);
					reqEntity.addPart("hayfoto", hayfoto_enviar);
					
					
					
				    reqEntity.addPart("latitude", latitud_enviar);
					reqEntity.addPart("longitude", longitud_enviar);
					
					 reqEntity.addPart("arraytag", tagsi);					 
			
		}
    	catch (Exception e) 
    	{
		}
		String url_dominio=cp.getString(MisPreferencias.URLEncabezado);
		// The result is passed to onPostExecute, which treats null as failure.
		return CallsWebServices.sendFileByPost(url_dominio + Enumerados.IpPcSmallshiPanama
				+ "quedadas/newreunion.php", reqEntity);
    	
	}
	
	
	protected void onPostExecute(final String respuesta) 
	{

		if (CrearQuedada.this != null) 
		{
			CrearQuedada.this.runOnUiThread(new Runnable()
			{
				public void run() 
				{
				  
					// Only a non-null response counts as success. The progress dialog is cancelled
					// on either path.
					dialog_ce.cancel();
					if(respuesta!=null)
					{
						
						finalizarActividad();
						
					}
					else
					{
						acceso.mostrarMensaje(CrearQuedada.this, "error");
					}
				}
			});
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
}


	protected void finalizarActividad() 
	{
		// CLEAR_TOP brings an existing wall screen to the front and closes the screens above it.
		// finish() then closes this one.
		Intent intent = new Intent(CrearQuedada.this, ControlMuro.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
		this.finish();			
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	public static final class EntityUtils {

	    private EntityUtils() {
	    }

	    /**
	     * Closes the content stream of a streaming entity, if it exists.
	     *
	     * @param entity
	     * @throws IOException if an error occurs closing the input stream
	     */
	    public static void consume(final HttpEntity entity) throws IOException {
	        // A null entity, or one that is not streaming, is left alone. Only a streaming
	        // entity's content stream is closed.
	        if (entity == null) {
	            return;
	        }
	        if (entity.isStreaming()) {
	            InputStream instream = entity.getContent();
	            if (instream != null) {
	                instream.close();
	            }
	        }
	    }

	    /**
	     * An alternative implementation of {@link #consume(org.apache.http.HttpEntity)}
	     * which catches and ignores {@link IOException}.
	     *
	     * @see #consume(org.apache.http.HttpEntity)
	     *
	     * @param entity
	     */
	    public static void consumeQuietly(final HttpEntity entity) {
	        try {
	            consume(entity);
	        } catch (IOException ignore) {
	        }
	    }

	   
	}
	

	
	
}
