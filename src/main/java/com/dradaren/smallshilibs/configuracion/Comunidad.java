/*
 * A fragment with three community tiles: one opens CrearQuedada, one opens Amigos, and the chat
 * tile only shows a "proximamente" message. onCreateView inflates the layout, binds the tiles in
 * declarar_variables, then attaches listeners in escuchadores. The order matters because the
 * listeners need the bound views. The two-argument constructor stores a FragmentManager and a
 * ControlMuro; the no-argument one leaves them null.
 */
package com.dradaren.smallshilibs.configuracion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshilibs.R;
import com.dradaren.smallshilibs.amigos.Amigos;
import com.dradaren.smallshilibs.herramientas.Utils;
import com.dradaren.smallshilibs.muro.ControlMuro;
import com.dradaren.smallshilibs.quedadas.CrearQuedada;

@SuppressLint("ValidFragment")
public class Comunidad extends Fragment{
	
	LinearLayout crear_reunion;
	
	LinearLayout amigos;
	
	LinearLayout chat;	
	
	View view;	
	
	Context context;	
	
	FragmentManager fragment_manager;
	
	ControlMuro control;
	
	TextView delivery_comercial;
	
	TextView texto_delivery_comercial;
	
	ImageView delivery_imagen;
	
	TextView descripcion;	
	
	String idcategoria;
	
	/**
	 * Request code used for the Amigos screen, so its result comes back to this fragment's
	 * onActivityResult.
	 */
	private static final int ACTUALIZAR_MENU_IZQUIERDA = 2;
	
	public Comunidad(FragmentManager fragment_manager, ControlMuro control) {
		this.fragment_manager = fragment_manager;
		this.control = control; 
	}
	
	public Comunidad() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		view =inflater.inflate(R.layout.comunidad, container, false);
		context = getActivity();		
		declarar_variables();		
		// Must follow declarar_variables, otherwise the tile fields would still be null when the
		// listeners are attached.
		escuchadores();
		return view;
	}

	private void escuchadores() {
		crear_reunion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CrearQuedada.class);				
				// Started through the host activity with code 1, so the result goes to the
				// activity's onActivityResult, not to this fragment's as it does for the friends
				// tile.
				getActivity().startActivityForResult(intent, 1);				
			}
		});	
		
		amigos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Amigos.class);				
				startActivityForResult(intent, ACTUALIZAR_MENU_IZQUIERDA);				
			}
		});			
		
		chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils utils = new Utils();
				utils.mostrarMensaje(getActivity(), "proximamente");				
			}
		});		
	}

	private void declarar_variables() {
		crear_reunion = (LinearLayout) view.findViewById(R.id.crear_reunion);
		
		amigos = (LinearLayout) view.findViewById(R.id.amigos);
		
		chat = (LinearLayout) view.findViewById(R.id.chat);

	}
	
}
