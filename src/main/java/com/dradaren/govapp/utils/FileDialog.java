package com.dradaren.govapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaren.govapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Selector de ficheros: muestra las carpetas y los ficheros de la carpeta actual (solo los que
 * tienen una de las extensiones del extra FORMAT_FILTER, si viene) y devuelve con RESULT_OK la ruta
 * del fichero elegido en el extra RESULT_PATH.
 */
public class FileDialog extends Activity {

	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";

	private TextView tv_ruta;
	private ListView lv_ficheros;
	private String[] filtro;
	private File actual;
	private ArrayList<File> ficheros = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govapps_file_dialog);
		filtro = getIntent().getStringArrayExtra(FORMAT_FILTER);
		tv_ruta = (TextView) findViewById(R.id.tv_ruta);
		lv_ficheros = (ListView) findViewById(R.id.lv_ficheros);
		((Button) findViewById(R.id.bto_cancelar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		lv_ficheros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File elegido = ficheros.get(position);
				if (elegido.isDirectory()) {
					mostrar(elegido);
				} else {
					Intent data = new Intent();
					data.putExtra(RESULT_PATH, elegido.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		mostrar(Environment.getExternalStorageDirectory());
	}

	private void mostrar(File carpeta) {
		actual = carpeta;
		tv_ruta.setText(carpeta.getAbsolutePath());
		ficheros.clear();
		ArrayList<String> nombres = new ArrayList<String>();
		if (carpeta.getParentFile() != null) {
			ficheros.add(carpeta.getParentFile());
			nombres.add("../");
		}
		File[] hijos = carpeta.listFiles();
		if (hijos != null) {
			Arrays.sort(hijos);
			for (File f : hijos) {
				if (f.isDirectory()) {
					ficheros.add(f);
					nombres.add(f.getName() + "/");
				}
			}
			for (File f : hijos) {
				if (f.isFile() && aceptado(f.getName())) {
					ficheros.add(f);
					nombres.add(f.getName());
				}
			}
		}
		lv_ficheros.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nombres));
	}

	private boolean aceptado(String nombre) {
		if (filtro == null) {
			return true;
		}
		for (String ext : filtro) {
			if (nombre.toLowerCase().endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (actual.getParentFile() != null && !actual.equals(Environment.getExternalStorageDirectory())) {
			mostrar(actual.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
