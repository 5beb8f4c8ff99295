/*
 * Shows a screen where the user types a title and a message to open a new conversation for a
 * department, then posts them to the server in the background. onCreate inflates the layout, reads
 * the server base address from preferences, binds the views and attaches listeners, then recolors
 * the header and button for two municipality ids. The send button runs validarCampos. If both
 * fields hold text, it starts EnviaConversacion, which shows a progress dialog and posts the user
 * id, title, message and department id. On a non-null reply it sets RESULT_OK and closes the
 * screen with the downward transition.
 */
package com.dradaren.edialoglibs.consultas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.edialoglibs.utils.URLs;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;
import com.dradaren.utils.webServices.CallsWebServices;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NuevaConversacion extends Activity {

	private String TAG="Clase Nueva Conversacion";
	private EncabezadoSmallshi encabezado;
	/**
	 * Department id from the "id" intent extra. It is -1 when the extra is absent, and that value
	 * is still posted as the string "-1".
	 */
	private int idDepartamento;
	
	private EditText et_descripcion,et_titulo;	
	private Button btn_enviar;
	private CPreferencias pref;
	
	/**
	 * Server base address, read once in onCreate. The request URL is this value followed by a path
	 * from URLs.
	 */
	private String IP_Participa;

	/**
	 * Método onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the entry animation, which pairs with the reverse animation applied in salir.
		overridePendingTransition(R.anim.transi_arriba_in, R.anim.transi_arriba_out);
		setContentView(R.layout.edialoglibs_nueva_conversacion);
		pref=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		IP_Participa=pref.getString(MisPreferencias.IP_EDIALOG);
		// definirVariables must run before escuchadore and before the color block below, because
		// both dereference encabezado and btn_enviar.
		definirVariables();
		escuchadore();

		// Recogemos el código del departamento de los intents
		idDepartamento = getIntent().getIntExtra("id", -1);
		
		// Reads the municipality id through a second preferences wrapper. If neither "21" nor "20"
		// matches, the layout's default colors stay.
		CPreferencias cp = new CPreferencias(NuevaConversacion.this,
				MisPreferencias.NOMBREPREFERENCIAS);
		// CAMBIO DEL COLOR DEPENDIENDO DE QUE MUNICIPALIDAD SE SELECCIONO EN EL LOGIN
		if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
			btn_enviar.setBackgroundColor(getResources().getColor(
					R.color.verde_quilicura));
			encabezado.titulo.setTextColor(getResources().getColor(
					R.color.verde_quilicura));
			encabezado.icono
					.setBackgroundResource(R.drawable.btn_smallshi_home_verde);
		}
		if(cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("20")){
			btn_enviar.setBackgroundColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.titulo.setTextColor(getResources().getColor(R.color.azul_cohesal));
			encabezado.icono.setBackgroundResource(R.drawable.asistente);
		}
	}

	private void definirVariables(){
		TipoLetra fuente=new TipoLetra();
		this.encabezado=(EncabezadoSmallshi) findViewById(R.id.encabezadoSmallshi1);
		this.encabezado.titulo.setText("Nueva Consulta");
		this.et_descripcion=(EditText)findViewById(R.id.mensaje3);
		this.et_descripcion.setTypeface(fuente.sansation_bold(this));
		this.et_titulo=(EditText)findViewById(R.id.titulo);
		this.et_titulo.setTypeface(fuente.sansation_bold(this));
		this.btn_enviar=(Button)findViewById(R.id.btn_enviar);
	}
	private void escuchadore(){
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				salir();				
			}
		});
		
		
		btn_enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked only when the button is clicked. The task reads the EditTexts
				// again when it runs, so what is posted is their text at that moment.
				if(validarCampos()){
					new EnviaConversacion().execute();
				}
				else{
					Toast.makeText(NuevaConversacion.this, "Debe rellenar los dos campos.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	protected boolean validarCampos() {
		boolean valido=false;
		
		// Returns true only when both fields are non-empty. There is no trimming, so a title of "
		// " counts as filled.
		if(!et_titulo.getText().toString().equals("") && !et_descripcion.getText().toString().equals("")){
			valido=true;
		}
		return valido;
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}

	public void salir() {
		finish();
		// Called after finish so that this exit animation replaces the default one.
		overridePendingTransition(R.anim.transi_abajo_in, R.anim.transi_abajo_out);
	}
	
	private class EnviaConversacion extends AsyncTask<Void, Void, String>{
		ProgressDialog progresDialog; 
		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable and stays up until onPostExecute dismisses it.
			progresDialog=ProgressDialog.show(NuevaConversacion.this, "", "Enviado Conversación.");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> dataWS = new ArrayList<NameValuePair>();
			//Envío la ID del usuario.
			Log.v(TAG, pref.getString(MisPreferencias.ID_USUARIO));
			// The four pairs below are the form parameters the server receives: idusu, titulo,
			// mensaje and iddepartamento.
			dataWS.add(new BasicNameValuePair("idusu", pref.getString(MisPreferencias.ID_USUARIO)));
			 //Envío el Título.
			dataWS.add(new BasicNameValuePair("titulo", et_titulo.getText().toString()));
			//Envío Descripción.
			dataWS.add(new BasicNameValuePair("mensaje", et_descripcion.getText().toString()));
			//Envío el ID de l Departamento.
			dataWS.add(new BasicNameValuePair("iddepartamento", String.valueOf(idDepartamento)));				
			
			// Base address and path are joined as-is, with no separator inserted.
			return CallsWebServices.postTOString(IP_Participa+URLs.URL_crearNuevaCanversacion, dataWS);
		}
		
		@Override
		protected void onPostExecute(final String respuesta) {
			if(NuevaConversacion.this != null){
				// onPostExecute already runs on the UI thread, so this Runnable runs there too.
				NuevaConversacion.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progresDialog.dismiss();
						Log.v(TAG, "respuesta nueva conversacion "+respuesta);
						try {
							// Any non-null reply counts as success; its content is not parsed. For
							// example, an empty string still shows the success toast.
							if(respuesta!=null){
								Toast.makeText(NuevaConversacion.this, "Conversación creada correctamente", Toast.LENGTH_SHORT).show();
								// Set before salir so that finish delivers RESULT_OK to the
								// launching activity.
								setResult(RESULT_OK);
								salir();
							}
							else{
								Toast.makeText(NuevaConversacion.this, "No se creado la Conversación. Intentelo de nuevo más tarde.", Toast.LENGTH_SHORT).show();
								// On a null reply the screen stays open with the typed text, so
								// the user can press send again.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(TAG,"Error en el parseo de la respuesta de WS al crear nuevaConversacion");
							return;
						}
						salir();
					}
				});
			}			
		}
	}
}
