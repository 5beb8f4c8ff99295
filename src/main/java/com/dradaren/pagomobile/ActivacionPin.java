/*
 * Collects a four-character entry across four single-character EditText boxes and stores it in
 * shared preferences when the confirm button is pressed. Each box's TextWatcher copies its current
 * text into a matching String field and moves focus forward once the box holds one character. The
 * third and fourth watchers record the typed character and then overwrite the box with a dot,
 * detaching themselves around that setText. The confirm listener joins the four recorded strings
 * in box order, so it depends on every watcher having run first.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment")
public class ActivacionPin extends Fragment{
	Button confirmar;
	EditText primero, segundo, tercero, cuarto;
	String primero_string, segundo_string, tercero_string, cuarto_string;
	Utils utils;
	View v;
	/**
	 * Kept as fields so each anonymous watcher can refer to its own instance when it removes and
	 * re-adds itself.
	 */
	TextWatcher txtwtercero,txtwt;
	ImageView check;
	RelativeLayout relative_bien;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//Obtengo la vista gracias al inflador
		v=inflater.inflate(R.layout.pgmobile_activacionpin,container, false);
		utils = new Utils();
		
		primero=(EditText) v.findViewById(R.id.primero);
		segundo=(EditText) v.findViewById(R.id.segundo);
		tercero=(EditText) v.findViewById(R.id.tercero);
		cuarto=(EditText) v.findViewById(R.id.cuarto);
		check=(ImageView) v.findViewById(R.id.check);
		relative_bien=(RelativeLayout) v.findViewById(R.id.relative_bien);
		
		confirmar=(Button) v.findViewById(R.id.confirmar);

		primero.requestFocus();
		
		confirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CPreferencias cp= new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
				// Joins the boxes first to fourth before calling Utils.convertirMD5, so boxes
				// holding 1, 2, 3, 4 give the input "1234", and the result is stored under
				// PIN_WALLET.
				cp.setString(MisPreferencias.PIN_WALLET, Utils.convertirMD5(primero_string+segundo_string+tercero_string+cuarto_string) );
				DialogBienvenida.cerrarDialog();
			
			}
		});
		
		
		primero.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (primero.length()==1) {
					segundo.requestFocus();
					
				}		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				primero_string=primero.getText().toString();
			}
		});
		
		segundo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (segundo.length()==1) {
					// Focus moves to primero and then to tercero, so tercero ends up focused.
					primero.requestFocus();
					tercero.requestFocus();
				}		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				segundo_string=segundo.getText().toString();
			}
		});
		
		// Assigned to a field rather than added inline so that afterTextChanged can detach and
		// re-attach this same object.
		txtwtercero = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (tercero.length()==1) {
					segundo.requestFocus();
					cuarto.requestFocus();
				}		
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The real character is saved before the box is overwritten, so tercero_string
				// keeps the typed value while the screen shows only a dot.
				tercero_string=tercero.getText().toString();
				// Removing the watcher first stops setText(".") from firing this watcher again and
				// recursing on its own change.
				tercero.removeTextChangedListener(txtwtercero);
				tercero.setText(".");
				tercero.addTextChangedListener(txtwtercero);
			}
		};
		tercero.addTextChangedListener(txtwtercero);

		txtwt=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Captures the typed character before it is replaced with a dot. The same remove,
				// set and re-add sequence as the third box prevents re-entry.
				cuarto_string=cuarto.getText().toString();
				cuarto.removeTextChangedListener(txtwt);
				cuarto.setText(".");
				cuarto.addTextChangedListener(txtwt);
				utils.ocultarTeclado(getActivity(), cuarto);
				
				// Shows relative_bien and hides the keyboard once the fourth character arrives.
				relative_bien.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before the change is applied. When cuarto already holds one character,
				// focus goes back to tercero and cuarto stops accepting focus.
				if (cuarto.length()==1) {
					tercero.requestFocus();
					cuarto.setFocusableInTouchMode(false);
					cuarto.setFocusable(false);
					
				}	
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		cuarto.addTextChangedListener(txtwt);
			
		
		return v;
	}
	
	
}
