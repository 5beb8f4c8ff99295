/*
 * Shows how a procedure ended, using the "tipo", "errors" and "msg" extras. The error flag picks
 * the result image, the tone and whether the download button can be seen. The list of items to
 * hand in comes from CreaListarequisitos for the given tipo. Download opens the document URL for
 * the "proceedingNumber" extra. The ToneGenerator built for the beep is released in onDestroy.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;
import com.dradaren.tramitespanama.utils.Encabezado;
import com.dradaren.tramitespanama.utils.URLs;

import java.util.ArrayList;

public class FinTramite extends Activity {
	private int tipo;
	private boolean error;
	private String mensaje;
	private ListView lv_entregar;
	private ImageView img_resultado;
	private TextView tv_texto;
	private Button btn_aceptar;
	private Button btn_descargar;
	private Encabezado encabezado;
	private ToneGenerator sound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.tramitespanama_fin_tramite);
		
		tipo = getIntent().getIntExtra("tipo", -1);
		// Defaults to false, so a missing "errors" extra is treated as success.
		error = getIntent().getBooleanExtra("errors", false);
		mensaje = getIntent().getStringExtra("msg");
		
		variables();
		escuchadores();
	}
	
	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Trámite Finalizado");
		
		img_resultado = (ImageView) findViewById(R.id.img_resultado);
		tv_texto = (TextView) findViewById(R.id.tv_texto);
		btn_aceptar = (Button) findViewById(R.id.btn_aceptar);
		btn_descargar = (Button) findViewById(R.id.btn_descargar);
		lv_entregar = (ListView) findViewById(R.id.lv_entregar);
		
		// Volume 100 is the top of ToneGenerator's 0–100 range on the system stream.
		sound = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);

		if (error) {
			img_resultado.setImageResource(R.drawable.tramites_img_ko);
			// INVISIBLE, unlike GONE, keeps the button's space in the layout, so the rest of the
			// screen does not shift between outcomes.
			btn_descargar.setVisibility(View.INVISIBLE);
			sound.startTone(ToneGenerator.TONE_SUP_ERROR, 500);
		} else {
			img_resultado.setImageResource(R.drawable.tramites_img_ok);
			btn_descargar.setVisibility(View.VISIBLE);
			sound.startTone(ToneGenerator.TONE_PROP_BEEP);
		}

		// A tipo of -1 from a missing extra is passed through as is; what list it yields is
		// decided by CreaListarequisitos.
		ArrayList<ObjRequisito> listaEntregar = new CreaListarequisitos().getListaEntregar(tipo);
		lv_entregar.setAdapter(new AdapterListaRequisitos(listaEntregar, this));
		tv_texto.setText(mensaje);
	}
	
	private void escuchadores() {
		btn_aceptar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				salir();
			}
		});
		btn_descargar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW); 
				// The proceeding number is read from the intent at click time. If the extra is
				// absent, string concatenation puts the text "null" into the query.
				i.setData(Uri.parse(URLs.getDocument+"?proceedingNumber="+getIntent().getStringExtra("proceedingNumber")));
				startActivity(i);
			}
		});
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {salir();}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the tone generator's native resources. Nulling the field keeps a second release
		// from happening.
		if (sound != null) {
			sound.release();
			sound = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		salir();
	}
	
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
