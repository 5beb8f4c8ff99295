/*
 * Shows one product's card (image, title, price, description) and lets the user add it to the
 * cart. The constructors store the site, category, product, handler and delivery flag.
 * onCreateView inflates the layout and binds the views; only when a product was given does it fill
 * them and wire the add button. On click, the promotion is chosen in one of three ways: the
 * preselected promo, a Utils dialog when the product has promotions but none was chosen, or the
 * sinPromocion object when it has none. Utils then receives the shared handler and the cart data.
 */
package com.dradaren.sitiosmallshi.restaurantes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.ObjetoPromo;
import com.dradaren.sitiosmallshi.objetos.Producto;
import com.dradaren.utils.preferencias.CPreferencias;

/**
 * The data arrives through the non-default constructors. The no-argument constructor leaves
 * producto_detalle null, so onCreateView returns only the bare layout.
 */
@SuppressLint("ValidFragment")
public class FichaCarta extends Fragment{
	String textico;
	String id_usuario;
	TextView precio_relative;
	TextView titulo_relative;
	TextView descripcion_relative;
	TextView texto_comprar;
	/**
	 * Sent unchanged with every cart call; nothing in this class assigns it, so it stays empty.
	 */
	String idtalla = "";
	View v;
	ImageView imagen;
	String nombrecategoria;
	String id_sitio;
	String descuento;
	Button anadir;
	/**
	 * Fixed cart values: header 0 and quantity 1 for each press of the add button.
	 */
	int id_cabecera = 0;
	int cantidad_tmp = 1;
	Utils utils = new Utils();
	ObjetoPromo promoSeleccionada;

	CPreferencias cp;
	Producto producto_detalle;
	String id_iva;  
	String nombreiva;
	android.os.Handler msHandler;
	int delivery;
	
	
	public FichaCarta(String id_sitio,String nombrecategoria,Producto producto_detalle, android.os.Handler msHandler, int delivery) {
		this.id_sitio = id_sitio;
		this.nombrecategoria = nombrecategoria;
		this.producto_detalle = producto_detalle;
		this.msHandler = msHandler;
		this.delivery = delivery;
	}
	
	public FichaCarta(String id_sitio,String nombrecategoria,Producto producto_detalle, android.os.Handler msHandler, int delivery, ObjetoPromo promoSeleccionada) {
		this.id_sitio = id_sitio;
		this.nombrecategoria = nombrecategoria;
		this.producto_detalle = producto_detalle;
		this.msHandler = msHandler;
		this.delivery = delivery;
		this.promoSeleccionada = promoSeleccionada;
	}
	
	public FichaCarta() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.sitiosmallshi_ficha_carta, container, false);
		// Must run first, because both later steps use the view fields it assigns.
		declarar_variables();
		// Without a product, the views keep their layout defaults and the button gets no listener.
		if (producto_detalle == null) {
			return v;
		}
		rellenar_cuadros();
		escuchadores();
		return v;
	}
	
	private void declarar_variables(){
		imagen = (ImageView) v.findViewById(R.id.imagen);
		titulo_relative = (TextView) v.findViewById(R.id.titulo);
		precio_relative = (TextView) v.findViewById(R.id.precio);
		descripcion_relative = (TextView) v.findViewById(R.id.descripcion);
		texto_comprar = (TextView) v.findViewById(R.id.texto_compra);
		anadir = (Button) v.findViewById(R.id.anadir);
	}
	
	private void escuchadores(){
		anadir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only delivery value 1 enables the cart; any other value just shows the
				// unavailable message.
				if (delivery==1) {
					// The null check runs before size(), and an empty list is handled the same as
					// null.
					if((producto_detalle.getPromociones()!=null)&&(producto_detalle.getPromociones().size()>0)){
						if(FichaCarta.this.promoSeleccionada != null){
							utils.anadir_carro(msHandler, getActivity(), 
									id_cabecera, id_sitio, FichaCarta.this.id_usuario, cantidad_tmp,
									FichaCarta.this.nombrecategoria, FichaCarta.this.idtalla, FichaCarta.this.producto_detalle, FichaCarta.this.promoSeleccionada);
						} else {
							utils.dialog_conpromocion(producto_detalle, msHandler, getActivity(), 
									id_cabecera, id_sitio, FichaCarta.this.id_usuario, cantidad_tmp, 
									FichaCarta.this.nombrecategoria, FichaCarta.this.idtalla);
						}
					} else {
						ObjetoPromo promo = utils.sinPromocion(producto_detalle);
						utils.anadir_carro(msHandler, getActivity(), 
								id_cabecera, id_sitio, FichaCarta.this.id_usuario, cantidad_tmp, 
								FichaCarta.this.nombrecategoria, FichaCarta.this.idtalla, FichaCarta.this.producto_detalle, promo);
					}
				} else {
					Utils utils = new Utils();
					utils.mostrarMensaje(getActivity(), "nodisponible");
				}
			}
		});
		
	}
	
	private void rellenar_cuadros(){
		cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
		// The user id is read here, so it is set only when a product exists; the click handler
		// reads it later.
		id_usuario = cp.getString(MisPreferencias.ID_USUARIO);
		
		if (producto_detalle.getImagen() != null) {
			AQuery aq = new AQuery(getActivity());
			// Cached in memory and on disk, downsampled to a target width of 200.
			aq.id(imagen).image(producto_detalle.getImagen(), true, true, 200, 0);
		}
		
		if (producto_detalle.getTitulo() != null) {
			titulo_relative.setText(producto_detalle.getTitulo());
		}
		
		if (producto_detalle.getPrecio() != null) {
			// A price of "12.50" is shown as "$12.50"; the text is not reformatted.
			precio_relative.setText("$" + producto_detalle.getPrecio());
		}
		
		if (producto_detalle.getDescripcion() != null) {
			descripcion_relative.setText(producto_detalle.getDescripcion());
		}
		
		// The button style matches the click branch: the grey cart icon and visible label mark
		// delivery 1.
		if (delivery == 1) {
			anadir.setBackgroundResource(R.drawable.btn_carro_gris);
			texto_comprar.setVisibility(View.VISIBLE);
		}else {
			anadir.setBackgroundResource(R.drawable.icono_carro);
			texto_comprar.setVisibility(View.INVISIBLE);
		}
	}
	

	
}
