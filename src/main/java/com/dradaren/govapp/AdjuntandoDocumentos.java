/*
 * Shows the attachment screen for one step of a process. The user picks a local file for each
 * required document, the files are uploaded to a web service, and the step is then marked done.
 * onCreate reads processUuid, activityUuid and actState from the launching Intent, picks a layout
 * and TIPO by searching activityUuid for known markers, wires views and listeners, and starts
 * GetDocumentUnicos to fetch documents already on the server. visualizarNombresDocs writes those
 * server file names into the label views, and onActivityResult writes picked local paths into the
 * same labels and queues them in filesAmandar. The send button runs validar, which reads only the
 * label texts; MandarInfoAndFile then uploads each queued file in order and posts the
 * task-execution request whose reply closes the screen.
 */
package com.dradaren.govapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.utils.FileDialog;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.TraePDF;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.Utils;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.govapp.utils.WorkingFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the UI thread and both AsyncTasks. TIPO must be
 * set before iniciaVaribles and escuchadores run, because both switch on it to decide which
 * optional views exist and get listeners.
 */
public class AdjuntandoDocumentos extends Activity{	
	
	// Variables a manejar por la actividad
	private PreferenciasUsuario pref;
	/**
	 * Base server address put in front of every URLs path used by the two tasks; read once in
	 * onCreate from the user's saved preferences.
	 */
	private String IP_Govapps;
	
	/**
	 * Intent extras kept for the upload and task-finish requests; actState is sent unchanged as
	 * the state parameter when the task is completed.
	 */
	private String processUuid,activityUuid,actState;
	
	/**
	 * Documents already stored on the server, appended by GetDocumentUnicos and read by
	 * visualizarNombresDocs; entries are only ever added, never removed.
	 */
	ArrayList<DocumentosUnicos> docUnicos;
	
	private Button bto_atras,bto_perfil,bto_cancelar,bto_enviar;
	
	// Tipo de actividad a manejar
	private int TIPO;	
	
	// Tipo de actividad
	private final int ACT_TEMP=1,ANUNCIOS=2,PLACA=3,PAZSALVO=4,APERTURA=5;
	
	// Views para comun ventana
	private TextView tv_tituloVentana;
	/**
	 * Each document row has a title view ending in 1 and a label ending in 2. The label text is
	 * what validar compares with the no-file message, so it also records whether the row has a
	 * document.
	 */
	private TextView tv_copia_cedula1,tv_copia_cedula2,tv_pacto1,tv_pacto2;
	private Button bto_cedula,bto_pacto;
	/**
	 * Row containers. Once a server document is shown in a row, clicking the row opens that
	 * document or downloads it first.
	 */
	private RelativeLayout rl_cedula,rl_pacto;
	
	// Viewn (tipo botton) adjuntados
	private Button btn_d_cedula,btn_d_pacto,btn_d_paz_salvo;
	
	// Views ventana tipo 1
	private TextView tv_paz_salvo1,tv_paz_salvo2,tv_permiso1,tv_permiso2;
	/**
	 * Bound for ACT_TEMP. The paz y salvo fields are also bound for PLACA and APERTURA; in other
	 * types they stay null.
	 */
	private Button bto_paz_salvo,bto_permiso;
	private RelativeLayout rl_paz_salvo,rl_permiso;
	
	// Views ventana tipo 2
	private TextView tv_croquisUbi1,tv_croquisUbi2;
	/**
	 * Bound only for ANUNCIOS and APERTURA; null for every other type.
	 */
	private Button bto_croquis;
	private RelativeLayout rl_croquis;
	
	// Views ventana tipo 3
	private TextView tv_liquidacion1,tv_liquidacion2,tv_copiaRevisado1,tv_copiaRevisado2;
	/**
	 * Only the PLACA layout binds these four rows, so in other types these fields stay null and
	 * only PLACA code paths touch them.
	 */
	private TextView tv_inspeccion1,tv_inspeccion2,tv_registroUnico1,tv_registroUnico2;
	private Button bto_liquidacion,bto_copiaRevisado,bto_inspeccion,bto_registroUnico;
	private RelativeLayout rl_liquidacion,rl_copiaRevisado,rl_inspeccion,rl_registroUnico;
	
	// Views ventana tipo 5
	private TextView tv_aviso_operacion1,tv_aviso_operacion2;
	/**
	 * Bound only for APERTURA, which is also the only type whose validar branch reads this label.
	 */
	private Button bto_aviso_operacion;
	private RelativeLayout rl_aviso_operacion;
	
	// Códigos de petición para el selector de archivos
	private final int 
	CEDULA_bto=1,
	PACTO_bto=2,
	PAZYSALVO_bto=3,
	PERMISO_bto=4,
	CROQUIS_bto=5,
	AVISOoPERACION_bto=6,
	LIQUIDACION_bto=7,
	COPIArEVISADO_bto=8,
	INSPECCIN_bto=9,
	REGISTROuNICO_bto=10;
	
	// Archivos a mandar
	ArrayList<ObjSend> filesAmandar;
	
	// para los log
	private String TAG="Clase adjuntado de documentos.";
	
	/**
	 * The upload queue is created here, before onCreate, so onActivityResult can append to it
	 * whenever a picker returns. No method of this class clears it, so it holds every pick made
	 * during this activity's life.
	 */
	public AdjuntandoDocumentos() {
		super();
		filesAmandar=new ArrayList<ObjSend>();
	}//constructor	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Slide-in transition, paired with the reverse slide played in salir.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		
		// recibo las preferencias del usuarios logeado
		pref=new PreferenciasUsuario(this);
		IP_Govapps=pref.getIP_Govapps();
		
		// Obtengo los datos para el ws
		Bundle dataIn=getIntent().getExtras();
		// getExtras() must be non-null and hold these keys. activityUuid is then searched with
		// indexOf, so a null activityUuid throws at the first check.
		processUuid=dataIn.getString("processUuid");
		activityUuid=dataIn.getString("activityUuid");
		actState=dataIn.getString("actState");		
		
		// arraylist con todos los documentos unicos
		docUnicos=new ArrayList<DocumentosUnicos>();
		
		// Preparo para os datos que se le enviaran al WS
		ArrayList<NameValuePair> docUnicosToWS=new ArrayList<NameValuePair>();
		// User and password are sent as form fields with every request this activity makes,
		// including each file upload.
		docUnicosToWS.add(new BasicNameValuePair("user",pref.getNick()));
		docUnicosToWS.add(new BasicNameValuePair("password",pref.getContrasena()));
		
		// Keys name the document identifiers the server should return, and each value repeats its
		// key. cedula and pactoAsociacion are requested for every type; pazYSalvo is added only
		// for ACT_TEMP, APERTURA and PLACA.
		JSONObject jsonIdentificadores=new JSONObject();
		try {
			jsonIdentificadores.put("cedula", "cedula");
			jsonIdentificadores.put("pactoAsociacion", "pactoAsociacion");
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.v(TAG, "Error creando json parte comun.");
		}
		
		// The five checks are separate ifs, not else-ifs, so if activityUuid contains more than
		// one marker, the last matching block sets both layout and TIPO. For example, an id
		// containing both Placa and Paz_y_Salvo ends as PAZSALVO but still asks the server for
		// pazYSalvo.
		if(activityUuid.indexOf("Actividad_Temporal")!=-1){
			// ACTIVIDAD TEMPORAL
			setContentView(R.layout.govapps_adju_doc_act_temporal);
			TIPO=ACT_TEMP;
			try {jsonIdentificadores.put("pazYSalvo", "pazYSalvo");} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error creando json parte en tipo "+String.valueOf(TIPO));
			}
		}
		
		if(activityUuid.indexOf("Anuncios_y_Avisos_Comerciales")!=-1){
			// ANUNCIOS Y AVISOS COMERCIALES
			setContentView(R.layout.govapps_adju_doc_act_anuncios);
			TIPO=ANUNCIOS;
		}
		
		if(activityUuid.indexOf("Apertura_de_Negocio")!=-1){
			// ADJUNTANDO DOCUMENTOS (APERTURA DE NEGOCIO)
			setContentView(R.layout.govapps_adju_doc_apertura);
			TIPO=APERTURA;
			try {jsonIdentificadores.put("pazYSalvo", "pazYSalvo");} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error creando json parte en tipo "+String.valueOf(TIPO));
			}
		}
		
		if(activityUuid.indexOf("Placa")!=-1){
			// PLACA
			setContentView(R.layout.govapps_adju_doc_placa);
			TIPO=PLACA;
			try {jsonIdentificadores.put("pazYSalvo", "pazYSalvo");} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error creando json parte en tipo "+String.valueOf(TIPO));
			}
		}
		
		if(activityUuid.indexOf("Paz_y_Salvo")!=-1){
			// PAZ Y SALVO
			setContentView(R.layout.govapps_adju_doc_paz_salvo);
			TIPO=PAZSALVO;
		}
		
		// Views must be bound before escuchadores attaches listeners to them, and both need TIPO,
		// so they run only after the layout has been chosen.
		iniciaVaribles();
		
		escuchadores();
		
		// Obtengo TODOS los documentos existentes
		docUnicosToWS.add(new BasicNameValuePair("identificadores",jsonIdentificadores.toString()));
		// identificadores is added only here, after every type branch has had the chance to put
		// pazYSalvo into the JSON. The task's onPostExecute runs on the UI thread and fills the
		// labels when the reply arrives.
		new GetDocumentUnicos().execute(docUnicosToWS);
	}//onCreate
	
	/**
	 * This field initializer runs during construction, before onCreate, and hands TipoLetra the
	 * activity itself; every typeface set in iniciaVaribles comes from this one instance.
	 */
	TipoLetra fuente=new TipoLetra(this);
	
	/**
	 * Binds the shared header, the action buttons and the cedula/pacto rows, then only the rows
	 * the current TIPO's layout contains. PAZSALVO has no case, so it uses just the shared rows.
	 * btn_d_paz_salvo is looked up for every type, but only types that bind the paz y salvo row
	 * ever make it visible.
	 */
	private void iniciaVaribles(){
		
		// todos
		tv_tituloVentana=(TextView)findViewById(R.id.tv_tituloVentana);
		tv_tituloVentana.setTypeface(fuente.sansation_bold());
		bto_atras=(Button)findViewById(R.id.bto_atras);
		bto_perfil=(Button)findViewById(R.id.bto_perfil);
		bto_cancelar=(Button)findViewById(R.id.bto_cancelar);
		bto_enviar=(Button)findViewById(R.id.bto_enviar);
		
		// comun para todos
		tv_copia_cedula1=(TextView)findViewById(R.id.tv_copia_cedula1);
		tv_copia_cedula2=(TextView)findViewById(R.id.tv_copia_cedula2);
		
		tv_copia_cedula1.setTypeface(fuente.sansation_bold());
		tv_copia_cedula2.setTypeface(fuente.sansation_bold());
		
		tv_pacto1=(TextView)findViewById(R.id.tv_pacto1);
		tv_pacto2=(TextView)findViewById(R.id.tv_pacto2);
		
		tv_pacto1.setTypeface(fuente.sansation_bold());
		tv_pacto2.setTypeface(fuente.sansation_bold());
		
		bto_cedula=(Button)findViewById(R.id.bto_cedula);
		bto_cedula.setTypeface(fuente.sansation_bold());
		bto_pacto=(Button)findViewById(R.id.bto_pacto);
		bto_pacto.setTypeface(fuente.sansation_bold());
		
		rl_cedula=(RelativeLayout)findViewById(R.id.rl_copia_cedula);
		rl_pacto=(RelativeLayout)findViewById(R.id.rl_pacto);
		
		btn_d_cedula=(Button)findViewById(R.id.btn_d_cedula);
		btn_d_pacto=(Button)findViewById(R.id.btn_d_pacto);
		btn_d_paz_salvo=(Button)findViewById(R.id.btn_d_paz_salvo);
		
		
		// Varia segun tipo de ventana
		switch (TIPO) {
		case ACT_TEMP:
			tv_paz_salvo1=(TextView)findViewById(R.id.tv_paz_salvo1);
			tv_paz_salvo2=(TextView)findViewById(R.id.tv_paz_salvo2);
			tv_permiso1=(TextView)findViewById(R.id.tv_permiso1);
			tv_permiso2=(TextView)findViewById(R.id.tv_permiso2);
			
			bto_paz_salvo=(Button)findViewById(R.id.bto_paz_salvo);
			bto_permiso=(Button)findViewById(R.id.bto_permiso);
			
			rl_paz_salvo=(RelativeLayout)findViewById(R.id.rl_paz_salvo);
			rl_permiso=(RelativeLayout)findViewById(R.id.rl_permiso);
			
			tv_paz_salvo1.setTypeface(fuente.sansation_bold());
			tv_paz_salvo2.setTypeface(fuente.sansation_bold());
			tv_permiso1.setTypeface(fuente.sansation_bold());
			tv_permiso2.setTypeface(fuente.sansation_bold());
			bto_paz_salvo.setTypeface(fuente.sansation_bold());
			bto_permiso.setTypeface(fuente.sansation_bold());
			break;
		case ANUNCIOS:
			tv_croquisUbi1=(TextView)findViewById(R.id.tv_croquis1);
			tv_croquisUbi2=(TextView)findViewById(R.id.tv_croquis2);
			bto_croquis=(Button)findViewById(R.id.bto_croquis);
			rl_croquis=(RelativeLayout)findViewById(R.id.rl_croquis);
			
			tv_croquisUbi1.setTypeface(fuente.sansation_bold());
			tv_croquisUbi2.setTypeface(fuente.sansation_bold());
			bto_croquis.setTypeface(fuente.sansation_bold());
			break;
		case PLACA:
			tv_paz_salvo1=(TextView)findViewById(R.id.tv_paz_salvo1);
			tv_paz_salvo2=(TextView)findViewById(R.id.tv_paz_salvo2);
			bto_paz_salvo=(Button)findViewById(R.id.bto_paz_salvo);
			rl_paz_salvo=(RelativeLayout)findViewById(R.id.rl_paz_salvo);
			
			tv_liquidacion1=(TextView)findViewById(R.id.tv_liquidacion1);
			tv_liquidacion2=(TextView)findViewById(R.id.tv_liquidacion2);
			bto_liquidacion=(Button)findViewById(R.id.bto_liquidacion);
			rl_liquidacion=(RelativeLayout)findViewById(R.id.rl_liquidacion);
			
			tv_copiaRevisado1=(TextView)findViewById(R.id.tv_copiaRevisado1);
			tv_copiaRevisado2=(TextView)findViewById(R.id.tv_copiaRevisado2);
			bto_copiaRevisado=(Button)findViewById(R.id.bto_copiaRevisado);
			rl_copiaRevisado=(RelativeLayout)findViewById(R.id.rl_copiaRevisado);
			
			tv_inspeccion1=(TextView)findViewById(R.id.tv_inspeccion1);
			tv_inspeccion2=(TextView)findViewById(R.id.tv_inspeccion2);
			bto_inspeccion=(Button)findViewById(R.id.bto_inspeccion);
			rl_inspeccion=(RelativeLayout)findViewById(R.id.rl_inspeccion);
			
			tv_registroUnico1=(TextView)findViewById(R.id.tv_registroUnico1);
			tv_registroUnico2=(TextView)findViewById(R.id.tv_registroUnico2);
			bto_registroUnico=(Button)findViewById(R.id.bto_registroUnico);
			rl_registroUnico=(RelativeLayout)findViewById(R.id.rl_registroUnico);
			
			tv_paz_salvo1.setTypeface(fuente.sansation_bold());
			tv_paz_salvo2.setTypeface(fuente.sansation_bold());
			bto_paz_salvo.setTypeface(fuente.sansation_bold());
			bto_paz_salvo.setTypeface(fuente.sansation_bold());
			
			tv_liquidacion1.setTypeface(fuente.sansation_bold());
			tv_liquidacion2.setTypeface(fuente.sansation_bold());
			bto_liquidacion.setTypeface(fuente.sansation_bold());
			
			tv_copiaRevisado1.setTypeface(fuente.sansation_bold());
			tv_copiaRevisado2.setTypeface(fuente.sansation_bold());
			bto_copiaRevisado.setTypeface(fuente.sansation_bold());
			
			tv_inspeccion1.setTypeface(fuente.sansation_bold());
			tv_inspeccion2.setTypeface(fuente.sansation_bold());
			bto_inspeccion.setTypeface(fuente.sansation_bold());
			
			tv_registroUnico1.setTypeface(fuente.sansation_bold());
			tv_registroUnico2.setTypeface(fuente.sansation_bold());
			bto_registroUnico.setTypeface(fuente.sansation_bold());
			break;
		case APERTURA:
			tv_paz_salvo1=(TextView)findViewById(R.id.tv_paz_salvo1);
			tv_paz_salvo2=(TextView)findViewById(R.id.tv_paz_salvo2);
			bto_paz_salvo=(Button)findViewById(R.id.bto_paz_salvo);
			rl_paz_salvo=(RelativeLayout)findViewById(R.id.rl_paz_salvo);
			//view del croquis
			tv_croquisUbi1=(TextView)findViewById(R.id.tv_croquis1);
			// Only APERTURA sets the croquis title from code; ANUNCIOS keeps whatever text its
			// layout gives that view.
			tv_croquisUbi1.setText("Croquis de la Ubicaci\u00f3n");
			tv_croquisUbi2=(TextView)findViewById(R.id.tv_croquis2);
			bto_croquis=(Button)findViewById(R.id.bto_croquis);
			rl_croquis=(RelativeLayout)findViewById(R.id.rl_croquis);
			//view del aviso de operacion
			tv_aviso_operacion1=(TextView)findViewById(R.id.tv_avisoOperacion1);
			tv_aviso_operacion2=(TextView)findViewById(R.id.tv_avisoOperacion2);
			bto_aviso_operacion=(Button)findViewById(R.id.bto_avisoOperacion);
			rl_aviso_operacion=(RelativeLayout)findViewById(R.id.rl_avisoOperacion);
			
			tv_paz_salvo1.setTypeface(fuente.sansation_bold());
			tv_paz_salvo2.setTypeface(fuente.sansation_bold());
			bto_paz_salvo.setTypeface(fuente.sansation_bold());
			
			tv_croquisUbi1.setTypeface(fuente.sansation_bold());
			tv_croquisUbi2.setTypeface(fuente.sansation_bold());
			bto_croquis.setTypeface(fuente.sansation_bold());
			
			tv_aviso_operacion1.setTypeface(fuente.sansation_bold());
			tv_aviso_operacion2.setTypeface(fuente.sansation_bold());
			bto_aviso_operacion.setTypeface(fuente.sansation_bold());
			break;
		}
	}//iniciaVariables
	
	/**
	 * Attaches click handlers. Each picker button launches FileDialog with the shared extension
	 * filter and its own request code, and onActivityResult uses that code to route the returned
	 * path to the right row and part name.
	 */
	private void escuchadores(){
		
		// todos tienen en comun
		bto_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		bto_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		
		// Checks run in order: without a connection only a toast appears; with one, validar runs,
		// and only a passing result queues the upload task.
		bto_enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// verifica conexion
				if(Utils.checkInternetConnection(AdjuntandoDocumentos.this)){
					if(validar()){
						preparaDatosToWS();
						new MandarInfoAndFile().execute();
					}
				}else{
					Toast.makeText(AdjuntandoDocumentos.this, "Debe tener conexi\u00f3n a internet para adjuntar los documentos.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		bto_cedula.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, CEDULA_bto);
			}
		});
		
		bto_pacto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, PACTO_bto);
			}
		});
		
		// Opciones diferentes para cada actividad
		
		switch (TIPO) {
		// PAZSALVO needs only the shared cedula and pacto buttons, so it adds no listeners of its
		// own.
		case PAZSALVO:
			
			break;
		case ACT_TEMP:
			// The paz y salvo and croquis buttons appear in several types, so their listeners are
			// set by helper methods rather than repeated here.
			pazYSalvoDefBto();
			bto_permiso.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, PERMISO_bto);
				}
			});
			
			break;
		case APERTURA:
			pazYSalvoDefBto();
			croquisDefBto();
			bto_aviso_operacion.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, AVISOoPERACION_bto);
				}
			});
			break;
		case ANUNCIOS:
			croquisDefBto();
			break;
		case PLACA:
			pazYSalvoDefBto();
			bto_liquidacion.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, LIQUIDACION_bto);
				}
			});
			bto_copiaRevisado.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, COPIArEVISADO_bto);
				}
			});
			bto_inspeccion.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, INSPECCIN_bto);
				}
			});
			bto_registroUnico.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
					goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
					startActivityForResult(goFileDialog, REGISTROuNICO_bto);
				}
			});
			break;
		}
		
	}//escuchadores
	
	// metodo para los botones definidos
	private void pazYSalvoDefBto(){
		// Called for ACT_TEMP, APERTURA and PLACA. bto_paz_salvo must already have been bound by
		// iniciaVaribles for those types.
		bto_paz_salvo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, PAZYSALVO_bto);
			}
		});	
	}//pazYSalvoDefBto
	
	// metodo para los botones definidos
	private void croquisDefBto(){
		// Called for APERTURA and ANUNCIOS, the two types whose iniciaVaribles case binds
		// bto_croquis.
		bto_croquis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goFileDialog=new Intent(AdjuntandoDocumentos.this,FileDialog.class);
				goFileDialog.putExtra("FORMAT_FILTER", Utils.filtroAdjuntos);
				startActivityForResult(goFileDialog, CROQUIS_bto);
			}
		});
	}//croquisDefBto
	
	protected boolean validar() {		
		boolean todoIncluido=true;
		if(tv_copia_cedula2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")&&
				tv_pacto2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")){
			Toast.makeText(this, "Debe adjuntar la C\u00e9dula o el Pacto de Asociaci\u00f3n obligatoriamente.", Toast.LENGTH_LONG).show();
			// Returns at once with its own message, so the general missing-documents toast is not
			// shown as well.
			return todoIncluido=false;
		}else{
			// validación si no estan todos
			switch (TIPO) {
			case ACT_TEMP:
				if(tv_paz_salvo2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_permiso2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")){
					todoIncluido=false;
				}
				break;
			case PLACA:
				if(tv_paz_salvo2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_liquidacion2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_copiaRevisado2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_inspeccion2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_registroUnico2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")){
					todoIncluido=false;
				}
				break;
			case APERTURA:
				if(tv_paz_salvo2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_croquisUbi2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")||
						tv_aviso_operacion2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")){
					todoIncluido=false;					
				}
				break;
			case ANUNCIOS:
				// unico documento
				if(tv_croquisUbi2.getText().toString().equalsIgnoreCase("No se ha seleccionado ning\u00fan archivo.")){
					todoIncluido=false;
				}
				break;
			case PAZSALVO:
				
				break;
			}// switch
			// si hay algun documento sin adjuntar saldra el mensaje
			if(!todoIncluido){
				Toast.makeText(this, "Debe adjuntar todos los documentos y escoger entre C\u00e9dula o Pacto de Asociaci\u00f3n.", Toast.LENGTH_LONG).show();
			}
		}
		return todoIncluido;//si vale true dejará continuar si no sale avisando
	}//validar
	
	protected void preparaDatosToWS(){
		
	}//preparaDatosToWS
	
    /*
     * Recibe los nombres de los documentos subidos y los muestra
     * al lado de los botones para adjuntar.
     */
    public void visualizarNombresDocs(){
    	
    	// Applies every entry gathered so far. If an identifier appears more than once, its row
    	// ends with the last entry's name and uuid. GetDocumentUnicos calls this after each
    	// append, so earlier entries are applied again on every pass; setOnClickListener replaces
    	// the row's previous listener rather than adding another.
    	for (int i=0;i<docUnicos.size();i++){
        	
    		if(docUnicos.get(i).getIdentificador().equalsIgnoreCase("pactoAsociacion")){
    			// Pacto
    			tv_pacto2.setText(docUnicos.get(i).getFileName());// Nombre del archivo
    			// The uuid kept in the tag is passed, together with the displayed name, to
    			// WorkingFile.checkFile, WorkingFile.getPath and TraePDF to find or fetch this
    			// document.
    			tv_pacto2.setTag(docUnicos.get(i).getDocumentUuid());// tag del archivo para obtenerlo
    			bto_pacto.setText("Cambiar");// El botóncito pasa a ser de cambio
    			rl_pacto.setClickable(true);// Click para abrir el documento correspondiente
    			btn_d_pacto.setVisibility(View.VISIBLE);
    			// Escuchador de click
    			rl_pacto.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// para controlar si se tiene el archivo ya o hay que pedirlo
    					if(!WorkingFile.checkFile(tv_pacto2.getText().toString(),tv_pacto2.getTag().toString())){
    						// Pide el archivo
    						TraePDF traerFile=new TraePDF(tv_pacto2.getText().toString(),tv_pacto2.getTag().toString(),AdjuntandoDocumentos.this);
    						// The download task gets its credentials and server address through
    						// setters, which must run before execute.
    						traerFile.setNick(pref.getNick());
    						traerFile.setContasena(pref.getContrasena());
    						traerFile.setIP_Govapps(pref.getIP_Govapps());
    						traerFile.execute();
    						Log.v(TAG,tv_pacto2.getText().toString()+" NO existe en el directorio govapps");
    					}else{
    						// Abre el archivo
    						WorkingFile.openPDF(WorkingFile.getPath(tv_pacto2.getText().toString(),tv_pacto2.getTag().toString()), AdjuntandoDocumentos.this);
    						Log.v(TAG,tv_pacto2.getText().toString()+" SI existe en el directorio govapps");
    					}
    				}
    			});
    		}
    		
    		if(docUnicos.get(i).getIdentificador().equalsIgnoreCase("cedula")){
    			// Cedula
    			tv_copia_cedula2.setText(docUnicos.get(i).getFileName());// Nombre del archivo
    			tv_copia_cedula2.setTag(docUnicos.get(i).getDocumentUuid());// tag del archivo para obtenerlo
    			bto_cedula.setText("Cambiar");// El botóncito pasa a ser de cambio
    			rl_cedula.setClickable(true);// Click para abrir el documento correspondiente
    			btn_d_cedula.setVisibility(View.VISIBLE);
    			// Escuchador de click
    			rl_cedula.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// para controlar si se tiene el archivo ya o hay que pedirlo
    					if(!WorkingFile.checkFile(tv_copia_cedula2.getText().toString(),tv_copia_cedula2.getTag().toString())){
    						// Pide el archivo
    						TraePDF traerFile=new TraePDF(tv_copia_cedula2.getText().toString(),tv_copia_cedula2.getTag().toString(),AdjuntandoDocumentos.this);
    						traerFile.setNick(pref.getNick());
    						traerFile.setContasena(pref.getContrasena());
    						traerFile.setIP_Govapps(pref.getIP_Govapps());
    						traerFile.execute();
    						Log.v(TAG,tv_copia_cedula2.getText().toString()+" NO existe en el directorio govapps");
    					}else{
    						// Abre el archivo
    						WorkingFile.openPDF(WorkingFile.getPath(tv_copia_cedula2.getText().toString(),tv_copia_cedula2.getTag().toString()), AdjuntandoDocumentos.this);
    						Log.v(TAG,tv_copia_cedula2.getText().toString()+" SI existe en el directorio govapps");
    					}
    				}
    			});
    		}
    		
    		// Diferentes documentos segun el tipo de actividad
    		switch (TIPO) {
    		// ANUNCIOS and PAZSALVO never bind the paz y salvo row, so their entries for it are
    		// skipped. Every other TIPO value falls to default and may fill that row.
    		case ANUNCIOS:
    			
    			break;
    		case PAZSALVO:
    			
    			break;
    		default:
    			if(docUnicos.get(i).getIdentificador().equalsIgnoreCase("pazYSalvo")){
        			// Paz y salvo
        			tv_paz_salvo2.setText(docUnicos.get(i).getFileName());// Nombre del archivo
        			tv_paz_salvo2.setTag(docUnicos.get(i).getDocumentUuid());// tag del archivo para obtenerlo
        			bto_paz_salvo.setText("Cambiar");// El botóncito pasa a ser de cambio
        			rl_paz_salvo.setClickable(true);// Click para abrir el documento correspondiente
        			btn_d_paz_salvo.setVisibility(View.VISIBLE);
        			// Escuchador de click
        			rl_paz_salvo.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					// para controlar si se tiene el archivo ya o hay que pedirlo
        					if(!WorkingFile.checkFile(tv_paz_salvo2.getText().toString(),tv_paz_salvo2.getTag().toString())){
        						// Pide el archivo
        						TraePDF traerFile=new TraePDF(tv_paz_salvo2.getText().toString(),tv_paz_salvo2.getTag().toString(),AdjuntandoDocumentos.this);
        						traerFile.setNick(pref.getNick());
        						traerFile.setContasena(pref.getContrasena());
        						traerFile.setIP_Govapps(pref.getIP_Govapps());
        						traerFile.execute();
        						Log.v(TAG,tv_paz_salvo2.getText().toString()+" NO existe en el directorio govapps");
        					}else{
        						// Abre el archivo
        						WorkingFile.openPDF(WorkingFile.getPath(tv_paz_salvo2.getText().toString(),tv_paz_salvo2.getTag().toString()), AdjuntandoDocumentos.this);
        						Log.v(TAG,tv_paz_salvo2.getText().toString()+" SI existe en el directorio govapps");
        					}
        				}
        			});
        		}
    			break;
    		}// switch
    		
        }// for que recorre el arreglo de documentos 
        
    }// visualizarNombresDocs
    
	/**
	 * Only RESULT_OK is handled, so a cancelled picker leaves the row and the queue unchanged. The
	 * path from FileDialog's RESULT_PATH extra replaces the label text, which is what validar
	 * later checks, and an ObjSend with the matching part name is appended. Picking for the same
	 * row twice appends two entries, so both files are uploaded in the order they were picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);		
		if (resultCode == RESULT_OK) {
			String filePath;
			filePath=data.getStringExtra("RESULT_PATH");
			
			ObjSend objFileSend;
			
			switch (requestCode) {
			case CEDULA_bto:// bto_cedula
				tv_copia_cedula2.setText(filePath);
				// The label now holds a local path instead of a server file name, so the
				// open-document listener and the indicator button for this row are removed.
				rl_cedula.setOnClickListener(null);
				btn_d_cedula.setVisibility(View.GONE);
				// The second argument becomes the multipart part name in MandarInfoAndFile and the
				// key that parserMensaje turns into a display name in the progress dialog.
				objFileSend=new ObjSend(new File(filePath),"doc_cedula");
				filesAmandar.add(objFileSend);
				break;
			case PACTO_bto:
				tv_pacto2.setText(filePath);
				rl_pacto.setOnClickListener(null);
				btn_d_pacto.setVisibility(View.GONE);
				objFileSend=new ObjSend(new File(filePath),"doc_pactoAsociacion");
				filesAmandar.add(objFileSend);
				break;
			case PAZYSALVO_bto:
				tv_paz_salvo2.setText(filePath);
				rl_paz_salvo.setOnClickListener(null);
				btn_d_paz_salvo.setVisibility(View.GONE);
				objFileSend=new ObjSend(new File(filePath),"doc_pazYSalvo");
				filesAmandar.add(objFileSend);
				break;
			case PERMISO_bto:
				tv_permiso2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_permisoPolicial");
				filesAmandar.add(objFileSend);
				break;
			case CROQUIS_bto:
				tv_croquisUbi2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_croquis");
				filesAmandar.add(objFileSend);
				break;
			case AVISOoPERACION_bto:
				tv_aviso_operacion2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_avisoOperacion");
				filesAmandar.add(objFileSend);
				break;
			case LIQUIDACION_bto:
				tv_liquidacion2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_liquidacionAduana");
				filesAmandar.add(objFileSend);
				break;
			case COPIArEVISADO_bto:
				tv_copiaRevisado2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_copiaRevisado");
				filesAmandar.add(objFileSend);
				break;
			case INSPECCIN_bto:
				tv_inspeccion2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_inspeccionDIJ");
				filesAmandar.add(objFileSend);
				break;
			case REGISTROuNICO_bto:
				tv_registroUnico2.setText(filePath);
				objFileSend=new ObjSend(new File(filePath),"doc_registroUnicoVehicular");
				filesAmandar.add(objFileSend);
				break;
			}
		}
	}//onActivityResult
	
	@Override
	public void onBackPressed() {
		salir();
	}//onBackPressed
	
	/**
	 * Finishes the activity and plays the reverse slide. Used by back, cancel and both outcomes of
	 * a parsed completion reply.
	 */
	public void salir(){
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}//salir
	
	/*
	 * Se encarga de enviar el request al webservice que devolverá todos
	 * los documentos unicos del proceso.
	 */
	private class GetDocumentUnicos extends AsyncTask<ArrayList<NameValuePair>, Void, String>{

		/**
		 * Created in onPreExecute and dismissed first in onPostExecute; both run on the UI thread.
		 */
		ProgressDialog progresDialog;
		
		@Override
		protected void onPreExecute() {
			progresDialog=ProgressDialog.show(AdjuntandoDocumentos.this, "","Consultando documentos Existentes.");
		}
		
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			// Runs off the UI thread; the raw response string goes to onPostExecute unchanged.
			return WebServices.callWSPost(IP_Govapps+URLs.URL_getDocumentoUnico, params[0]);
		}//doInBackground
		
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG,"respuesta WS "+respuesta);
			try {
				// Expected shape: resultado equal to ok (ignoring case) and a listDocumentos array
				// whose items carry identificador, fileName, documentUuid and dsIdentificador. A
				// missing key or non-JSON text goes to the catch, which only logs and leaves the
				// labels as they were.
				JSONObject datos=new JSONObject(respuesta);
				String resultado=(String)datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					JSONArray listaDocs=datos.getJSONArray("listDocumentos");
					// An empty list leaves every row in its layout state and shows no toast.
					if(listaDocs.length()>0){
						for(int i=0;i<listaDocs.length();i++){
							JSONObject item=listaDocs.getJSONObject(i);
							
							DocumentosUnicos itemDoc=new DocumentosUnicos(
									item.getString("identificador"), 
									item.getString("fileName"), 
									item.getString("documentUuid"), 
									item.getString("dsIdentificador"));
							
							docUnicos.add(itemDoc);
							visualizarNombresDocs();
						}
					}
				}else{
					Toast.makeText(AdjuntandoDocumentos.this, "Error al recivir documentos \u00fanicos.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
			}
		}//onPostExecute
		
	}//GetDocumentUnicos
	
	/*
	 * Se encarga de enviar la información y los archivos
	 */
	private class MandarInfoAndFile extends AsyncTask<Void,String,String>{

		ProgressDialog progresDialog;
		/**
		 * Grows by one line per uploaded document through onProgressUpdate, so the dialog shows a
		 * running list of what has been sent.
		 */
		String mensaje="Enviando documentos.\nSea paciente el proceso puede tardar unos minutos.\nEnviados:";
		
		@Override
		protected void onPreExecute() {
			progresDialog=ProgressDialog.show(AdjuntandoDocumentos.this, "",mensaje);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is either an ObjSend part name or the finishing marker; parserMensaje
			// turns it into readable text before it is appended.
			mensaje+="\n"+parserMensaje(values[0]);
			progresDialog.setMessage(mensaje);
		}
		
		/**
		 * Maps each part name set in onActivityResult to a display name. The finishing marker
		 * passes through unchanged, and any other string becomes a generic label.
		 */
		private String parserMensaje(String msg){
			
			return (msg.equals("doc_cedula"))? "C\u00e9dula":
				(msg.equals("doc_pactoAsociacion"))? "Pacto de Asociaci\u00f3n":
					(msg.equals("doc_pazYSalvo"))? "Paz y Salvo":
						(msg.equals("doc_croquis"))? "Croquis": 
							(msg.equals("doc_permisoPolicial"))? "Permiso Policial":
								(msg.equals("doc_avisoOperacion"))? "Aviso de Operaci\u00f3n":
									(msg.equals("doc_liquidacionAduana"))? "Liquidaci\u00f3n de Aduana":
										(msg.equals("doc_copiaRevisado"))? "Copia Revisado":
											(msg.equals("doc_inspeccionDIJ"))? "Inspecci\u00f3n DIJ":
												(msg.equals("doc_registroUnicoVehicular"))? "Registro \u00danico Vehicular":
													(msg.equals("Terninando proceso."))? "Terninando proceso.":
														"Documento ...";
		}
		
		/**
		 * Uploads queued files one request at a time in queue order, then posts the task-execution
		 * request. With an empty queue the loop is skipped and only the finishing call is made;
		 * this happens when validar passed only on names loaded from the server. Every path
		 * returns a string, which onPostExecute parses as JSON.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String respuesta;
			//Envio los archivo o archivos
			try {
				for(int i=0;i<filesAmandar.size();i++){
					// A new entity for each file: every request carries the credentials,
					// processUuid and exactly one file part, named by its part name.
					MultipartEntity dataWSfile=new MultipartEntity();
					dataWSfile.addPart("user", new StringBody(pref.getNick()));
					dataWSfile.addPart("password", new StringBody(pref.getContrasena()));
					dataWSfile.addPart("processUuid",new StringBody(processUuid));
					dataWSfile.addPart(filesAmandar.get(i).getDoc(), new FileBody(filesAmandar.get(i).getFile()));
					Log.v(TAG, "actualizo "+filesAmandar.get(i).getDoc());
					
					respuesta=WebServices.callWSPostFile(IP_Govapps+URLs.URL_enviaFichero, dataWSfile);
					// A non-ok or unparsable reply stops the loop. The returned error text is not
					// JSON, so onPostExecute lands in its catch, shows the retry toast and keeps
					// the activity open.
					if(checkRespuesta(respuesta)){
						publishProgress(filesAmandar.get(i).getDoc());
					}else{
						return respuesta="Error al enviar: " + filesAmandar.get(i).getDoc() + " respuesta SERVER "+ respuesta;
					}
				}
				// Published after the loop, so the dialog shows the finishing line before the last
				// request starts.
				publishProgress("Terninando proceso.");
				// Termina la tarea de adjuntado de documentos
				ArrayList<NameValuePair> dataWS=new ArrayList<NameValuePair>();
				dataWS.add(new BasicNameValuePair("user",pref.getNick()));
				dataWS.add(new BasicNameValuePair("password",pref.getContrasena()));
				dataWS.add(new BasicNameValuePair("processUuid", processUuid));
				dataWS.add(new BasicNameValuePair("activityUuid",activityUuid));
				dataWS.add(new BasicNameValuePair("state",actState));
				// devicetype is a fixed value sent with every completion request.
				dataWS.add(new BasicNameValuePair("devicetype","1"));
				
				respuesta=WebServices.callWSPost(IP_Govapps+URLs.URL_ejecucionTarea, dataWS);			
				return respuesta;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v(TAG, "Error creando datos con ficheros para enviar al servlet.");
			}
			// Reached only when building a StringBody throws. The reply -1 is not a JSON object,
			// so onPostExecute shows the retry toast.
			return respuesta="-1";
		}//doInBackground
		
		/*
		 * Verifica que la respuesta en del servidor sea 'ok'
		 */
		private boolean checkRespuesta(String respuesta){
			// Any parse failure, or a resultado other than ok (ignoring case), yields false.
			boolean envioFile=false;
			try {
				JSONObject datos=new JSONObject(respuesta);
				String resultado=(String)datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					envioFile=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return envioFile;
		}//checkRespuesta

		/**
		 * Receives either the task-execution reply or an error string. A parsed reply closes the
		 * activity whether resultado is ok or not, only with a different toast. Only an unparsable
		 * reply keeps the screen open for another try, and filesAmandar still holds every queued
		 * file, so a new send uploads all of them again.
		 */
		@Override
		protected void onPostExecute(String respuesta) {
			progresDialog.dismiss();
			Log.v(TAG, "respuesta de doInBackground "+respuesta);
			try {
				JSONObject datos=new JSONObject(respuesta);
				String resultado=(String)datos.get("resultado");
				if(resultado.equalsIgnoreCase("ok")){
					// Mandar notificacion y cerrar
					Toast.makeText(AdjuntandoDocumentos.this, "Documentos enviados correctamente.", Toast.LENGTH_SHORT).show();
					salir();// finaliza la actividad y finaliza la actividad definitivamente
				}else{
					// Error al consumir el servicio (enviar)
					Toast.makeText(AdjuntandoDocumentos.this, "Error al finalizar la tarea de Adjuntado de documentos.", Toast.LENGTH_LONG).show();
					salir();//finaliza la actividad y finaliza la actividad definitivamente
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, "Error en el parseo de la respuesta de WS");
				Toast.makeText(AdjuntandoDocumentos.this, "Los ficheros no se han enviado correctamente, vuelva a intentarlo.", Toast.LENGTH_LONG).show();
			}
		}//onPostExecute
		
	}//MandarInfoAndFile
	
	/*
	 * Clase para manejar documento con respectivo identificador
	 * para enviar al webservice
	 */
	private class ObjSend{
		/**
		 * Pairs a picked file with its server part name. Created in onActivityResult and read by
		 * MandarInfoAndFile, both for the upload part and for the progress text.
		 */
		private File file;
		private String doc;
		
		
		public ObjSend(File file, String doc) {
			super();
			this.file = file;
			this.doc = doc;
		}
		
		public File getFile() {
			return file;
		}
		public void setFile(File file) {
			this.file = file;
		}
		public String getDoc() {
			return doc;
		}
		public void setDoc(String doc) {
			this.doc = doc;
		}
		
	}//ObjSend
	
	
}//Actividad
