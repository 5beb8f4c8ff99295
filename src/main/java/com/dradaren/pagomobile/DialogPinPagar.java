/*
 * Shows a full-screen dialog that reads a four-character PIN, one character per EditText, and
 * moves focus forward as each field gets its character. Each field's watcher saves its text into a
 * matching string field; the third and fourth then show "." in place of the typed character. A
 * change in the fourth field joins the four saved strings and passes them to comprobarPin. That
 * method compares the MD5 of the PIN with the hash kept in preferences. On a match it closes the
 * dialog and runs the next payment step chosen by deDondeVengo; on a miss it clears every field.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.herramientas.Utils;
import com.dradaren.utils.preferencias.CPreferencias;

@SuppressLint("ValidFragment") public class DialogPinPagar extends DialogFragment{
	
	View view ;									// variable de la vista del dialog
	EditText primero, segundo, tercero, cuarto; //edittext que se encargaran de escribir y controlar el pin
	String text="", primero_string, segundo_string, tercero_string, cuarto_string;
	TextWatcher txtwt,txtwtercero;
    Utils utils = new Utils();
	static String pinDialog;
	int deDondeVengo;
	RelativeLayout root;
    /**
     * Static and set on each onCreateView, so it holds the dialog of the most recently created
     * instance.
     */
    static Dialog dialog;	
	
	interface onSubmitListener {
        void setOnSubmitListener(String pin);
    }

	onSubmitListener mListener;

	/**
	 * With this constructor deDondeVengo stays 0, so a correct PIN only dismisses the dialog.
	 */
	@SuppressLint("ValidFragment") public DialogPinPagar() {
	// Empty constructor required for DialogFragment
	}
	
	/**
	 * 1 continues with ResumenPedido.alertaPagar and 2 with GestionMobilePago.enviarCarro after a
	 * correct PIN; any other value only dismisses.
	 */
	@SuppressLint("ValidFragment") public DialogPinPagar(int deDondeVengo) {
		this.deDondeVengo = deDondeVengo;	
	}

	// crea la vista y la asigna a la variable view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pgmobile_dialog_pin_pagar, container);
		dialog = getDialog();
		declararVariables();
		return view;
	}

	// declara las variables y comprueba el pin introducido, del dialog
	private void declararVariables() {
		this.root = new RelativeLayout(getActivity());
		this.root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		primero = (EditText) view.findViewById(R.id.primero);
		segundo = (EditText) view.findViewById(R.id.segundo);
		tercero = (EditText) view.findViewById(R.id.tercero);
		cuarto = (EditText) view.findViewById(R.id.cuarto);
		
		// The window feature is requested before setContentView, because Android rejects
		// requestFeature once content has been added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getDialog().setContentView(this.root);						
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		primero.requestFocus();

		primero.addTextChangedListener(new TextWatcher() {					// controlador de cambios en el edittext primero
			@SuppressLint("DefaultLocale")
			
			// cuando se produce algún cambio en el edittext primero comprueba si el tamaño corresponde
			//con el tamaño esperado del pin y devuelve el foco al siguiente edittext
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (primero.length() == 1) {

					segundo.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				primero_string = primero.getText().toString();
			}
		});

		segundo.addTextChangedListener(new TextWatcher() {					// controlador de cambios en el edittext segundo
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (segundo.length() == 1) {
					// Focus ends on tercero; primero only holds it briefly.
					primero.requestFocus();
					tercero.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				segundo_string = segundo.getText().toString();
			}
		});

		txtwtercero = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (tercero.length() == 1 ) {
					segundo.requestFocus();
					cuarto.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			// Saves the real character before it is masked. The watcher is detached around
			// setText(".") because otherwise setText would run this method again, overwrite
			// tercero_string with "." and loop.
			public void afterTextChanged(Editable s) {
				tercero_string = tercero.getText().toString();
				tercero.removeTextChangedListener(txtwtercero);
				tercero.setText(".");
				tercero.addTextChangedListener(txtwtercero);
			}
		};
		tercero.addTextChangedListener(txtwtercero);
		
		txtwt = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				
			}

			// Runs before the edit: if cuarto already holds a character, focus goes back to
			// tercero and cuarto stops taking focus.
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				 if (cuarto.length() == 1) {

					 tercero.requestFocus();
					 cuarto.setFocusableInTouchMode(false);
					 cuarto.setFocusable(false);
				   }
			}
			// Each change saves the character, masks it with "." (watcher detached for the same
			// reason as in tercero), hides the keyboard and checks the PIN. For example, typing 1,
			// 2, 3, 4 checks "1234".
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{		
				cuarto_string = cuarto.getText().toString();
					cuarto.removeTextChangedListener(txtwt);
					cuarto.setText(".");
					cuarto.addTextChangedListener(txtwt);
					utils.ocultarTeclado(getActivity(), cuarto);
					comprobarPin(primero_string+segundo_string+tercero_string+cuarto_string);

			}
		};
		cuarto.addTextChangedListener(txtwt);
	}
			
	/**
	 * The stored PIN_WALLET value is a hash, so the entered PIN is hashed with Utils.convertirMD5
	 * before comparing. equalsIgnoreCase lets a hex digest match whatever letter case it was
	 * stored in.
	 */
	protected void comprobarPin(String pin)
	{
		CPreferencias cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
	
		if (Utils.convertirMD5(pin).equalsIgnoreCase(cp.getString(MisPreferencias.PIN_WALLET)))
	   {						   
			getDialog().dismiss();
			if(deDondeVengo==1)
			{
				ResumenPedido.alertaPagar();
			}
			else if(deDondeVengo==2)
			{
				GestionMobilePago.enviarCarro();
			}
	   }
	   else
	   {       
		   utils.mostrarMensaje(getActivity(), "pin_incorrecto");
		   // The tercero and cuarto watchers are removed while the fields are cleared, so the
		   // clearing neither writes "." nor triggers another comprobarPin. The primero and
		   // segundo watchers stay attached and reset their saved strings to "".
		   tercero.removeTextChangedListener(txtwtercero);
		   cuarto.removeTextChangedListener(txtwt);
		   primero.setText("");
		   segundo.setText("");
		   tercero.setText("");
		   cuarto.setText("");
		   tercero.addTextChangedListener(txtwtercero);
		   cuarto.addTextChangedListener(txtwt);
		   primero.requestFocus();
	   }
	}
	
}
