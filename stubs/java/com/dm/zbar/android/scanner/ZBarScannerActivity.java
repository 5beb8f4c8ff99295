// Stand-in for the ZBar scanner library (com.dm.zbar.android.scanner.ZBarScannerActivity), which is
// not served here. The camera is a device, so this screen takes the code typed in (EditText
// android.R.id.edit) and "Aceptar" (android.R.id.button1) returns it with RESULT_OK under the extra
// SCAN_RESULT, as the scanner returns a read code; back returns RESULT_CANCELED. SCAN_MODES is
// accepted and not used: any text is taken.
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZBarScannerActivity extends Activity implements ZBarConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout pantalla = new LinearLayout(this);
		pantalla.setOrientation(LinearLayout.VERTICAL);
		pantalla.setPadding(32, 32, 32, 32);
		TextView titulo = new TextView(this);
		titulo.setText("Escriba el código");
		final EditText codigo = new EditText(this);
		codigo.setId(android.R.id.edit);
		Button aceptar = new Button(this);
		aceptar.setId(android.R.id.button1);
		aceptar.setText("Aceptar");
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (codigo.getText().length() > 0) {
					setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, codigo.getText().toString()));
					finish();
				}
			}
		});
		pantalla.addView(titulo);
		pantalla.addView(codigo);
		pantalla.addView(aceptar);
		setContentView(pantalla);
	}
}
