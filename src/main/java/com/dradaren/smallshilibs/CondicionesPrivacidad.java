/*
 * Shows either the terms of use or the privacy text in a single TextView, chosen by the launching
 * intent's "tipo" extra.
 */
package com.dradaren.smallshilibs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class CondicionesPrivacidad extends Activity {

	Handler mHandler;

	String tipo;

	TextView texto;
	
	String url;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.condicionesprivacidad);

		texto=(TextView)findViewById(R.id.texto);
		
		// The intent must carry extras containing "tipo"; "0" selects the terms, "1" the privacy
		// text, and any other value keeps the layout's own text.
		tipo=getIntent().getExtras().getString("tipo");
		
		if(tipo.equalsIgnoreCase("0"))
		{
			texto.setText(getString(R.string.condiciones));
		}
		
		if(tipo.equalsIgnoreCase("1"))
		{
			texto.setText(getString(R.string.privacidad));
		}

	}



}
