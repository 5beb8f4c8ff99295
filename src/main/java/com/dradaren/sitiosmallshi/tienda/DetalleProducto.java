/*
 * Shows one product's image, title and price on a detail screen, and turns taps on its add area
 * into a cart action. onCreateView inflates the layout, binds the views, fills them from the
 * product and the stored user id, and only then attaches listeners, so the listeners can read the
 * id_usuario set earlier. The add tap picks the Utils size dialog, the promotion dialog or a
 * direct cart add, based on the product's sizes and promotions. The info area opens a dialog with
 * the product description.
 */
package com.dradaren.sitiosmallshi.tienda;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.sitiosmallshi.objetos.Talla;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DetalleProducto extends Fragment{

	View v;
	/**
	 * Quantity and header id passed to every Utils cart call; nothing here changes them, so each
	 * add uses quantity 1 and header 0.
	 */
	int cantidad_tmp = 1;
	int id_cabecera = 0;
	ArrayList<Talla> tallas = new ArrayList<Talla>();
	/**
	 * Sent as the size id on the promotion and plain add paths; the size-dialog path does not pass
	 * it.
	 */
	String idtalla = "";
	Utils utils = new Utils();
	ImageView imagen;
	TextView titulo_relative;
	TextView precio_relative;
	RelativeLayout anadir;
	RelativeLayout info;
	/**
	 * Promotion chosen before this screen was opened; when it is set, a product with promotions
	 * goes straight to the cart with it instead of opening the promotion dialog.
	 */
	ObjetoPromo promoSeleccionada = null;
	Producto producto_detalle;
	String categoria;
	String id_sitio;
	Handler msgHandler;
	ListView listView;
	CPreferencias cp;
	String id_usuario;

	/**
	 * No-argument constructor, which Fragment recreation requires; an instance made this way has
	 * no product, so rellenar_cuadros fills nothing and the add tap returns at once.
	 */
	public DetalleProducto() {
	}
	
	public DetalleProducto(Producto producto_detalle, String categoria, String id_sitio, Handler msgHandler){
		this.producto_detalle = producto_detalle;
		this.categoria = categoria;
		this.id_sitio = id_sitio;
		this.msgHandler = msgHandler;
	}
	public DetalleProducto(Producto producto_detalle, String categoria, String id_sitio, Handler msgHandler, ObjetoPromo promoSeleccionada){
		this.producto_detalle = producto_detalle;
		this.categoria = categoria;
		this.id_sitio = id_sitio;
		this.msgHandler = msgHandler;
		this.promoSeleccionada = promoSeleccionada;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		v = inflater.inflate(R.layout.sitiosmallshi_detalle_producto, container,
				false);

		// Views must be looked up first: rellenar_cuadros and escuchadores both dereference the
		// fields set by declarar_variables and would throw on null otherwise.
		declarar_variables();
		rellenar_cuadros();
		escuchadores();

		return v;
	}

	private void declarar_variables() {

		imagen = (ImageView) v.findViewById(R.id.imagen);
		titulo_relative = (TextView) v.findViewById(R.id.titulo);
		precio_relative = (TextView) v.findViewById(R.id.precio);
		anadir = (RelativeLayout) v.findViewById(R.id.anadir);
		info = (RelativeLayout) v.findViewById(R.id.relative_info);

	}

	

	private void escuchadores() {

		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crearDialogInfo();
			}
		});

		anadir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Guards the no-argument construction path, where no product was given.
				if (producto_detalle == null) {
					return;
				}
				tallas = new ArrayList<Talla>();
				tallas = producto_detalle.getTallas();
				// Choice order is sizes, then promotions, then a plain add; for example, a product
				// with 2 sizes and 1 promotion opens the size dialog and carries promoSeleccionada
				// along.
				if (tallas != null && tallas.size() > 0) {
					utils.crear_dialog_talla(producto_detalle, msgHandler, getActivity(),
							id_cabecera, id_sitio, id_usuario, cantidad_tmp,
							categoria, promoSeleccionada, null);
				} else if (producto_detalle.getPromociones() != null
						&& producto_detalle.getPromociones().size() > 0) {
					
					if(promoSeleccionada != null){ 

						utils.anadir_carro(msgHandler, getActivity(),
								id_cabecera, id_sitio, id_usuario,
								cantidad_tmp, categoria, idtalla,
								producto_detalle, promoSeleccionada);						
					}else{
						utils.dialog_conpromocion(producto_detalle,
								msgHandler, getActivity(),
								id_cabecera, id_sitio, id_usuario,
								cantidad_tmp, categoria, idtalla);						
					}
				}else{
					
					// With no sizes and no promotions, Utils builds a promotion object for the
					// product so that anadir_carro still receives one.
					ObjetoPromo promo = utils.sinPromocion(producto_detalle);
					
					utils.anadir_carro(msgHandler, getActivity(),
							id_cabecera, id_sitio, id_usuario,
							cantidad_tmp, categoria, idtalla,
							producto_detalle , promo);
					
				}
			}
		});

	}

	

	public void crearDialogInfo() {

		// The dialog is rebuilt on every tap; it is final so the close listener can dismiss this
		// instance.
		final Dialog dialog_tipo = new Dialog(getActivity());

		dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog_tipo
				.setContentView(R.layout.sitiosmallshi_dialog_info_productos);

		TextView descripcion_dialog = (TextView) dialog_tipo
				.findViewById(R.id.descripcion);

		Button cerrar = (Button) dialog_tipo
				.findViewById(R.id.relativeboton1);

		RelativeLayout layout1 = (RelativeLayout) dialog_tipo
				.findViewById(R.id.encabezado);

		// Without a description, the dialog keeps the layout's default text.
		if(producto_detalle != null && producto_detalle.getDescripcion() != null){
			descripcion_dialog.setText(producto_detalle.getDescripcion());				
		}

		cerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog_tipo.dismiss();
			}
		});

		dialog_tipo.show();
	}

	private void rellenar_cuadros() {

		// Reads the stored user id here so that the add listener, attached after this method runs,
		// sends it with each cart call.
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		if(producto_detalle != null){
			
			if(producto_detalle.getImagen() != null){
				AQuery aq = new AQuery(getActivity());
				// Loads the image through AQuery with memory and file caching, a target width of
				// 200 and no fallback resource.
				aq.id(imagen).image(producto_detalle.getImagen(), true, true, 200, 0);				
			}
			if(producto_detalle.getTitulo() != null){
				titulo_relative.setText(producto_detalle.getTitulo());
			}
			if(producto_detalle.getPrecio() != null){
				// The price is shown with a dollar prefix, so a price of 12.50 reads $12.50.
				precio_relative.setText("$"+producto_detalle.getPrecio());
			}
			
		}

	}

	

	

}
