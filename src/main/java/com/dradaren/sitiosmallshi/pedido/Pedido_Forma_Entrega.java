/*
 * Lets the user choose how an order passed in from the previous screen is delivered, and enter a
 * contact phone and name before going on. onCreate reads the Pedido from the intent extras, loads
 * the saved name and phone from preferences, binds the views, fills them and then attaches the
 * listeners. Three flags record which delivery button is selected. Confirming checks the fields,
 * writes a delivery code into the Pedido and starts Pedido_Sitio or PedidoDetalle for a result. A
 * RESULT_OK coming back from that screen is passed up and closes this one.
 */
package com.dradaren.sitiosmallshi.pedido;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.sitiosmallshi.R;
import com.dradaren.sitiosmallshi.herramientas.Enumerados;
import com.dradaren.sitiosmallshi.herramientas.MisPreferencias;
import com.dradaren.sitiosmallshi.herramientas.Utils;
import com.dradaren.sitiosmallshi.objetos.Pedido;
import com.dradaren.utils.customViews.EncabezadoSitio;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.preferencias.CPreferencias;

public class Pedido_Forma_Entrega extends Activity
{
	EncabezadoSmallshi encabezado;
	EncabezadoSitio encabezado_sitio;
	Button recoger;
	Button local;
	Button enviar;
	Button resumen;
	EditText nombre_relative;
	EditText telefono_relative;
	EditText apellido_relative;	
	String telefono;
	String minombre;
	String forma_entrega;
	CPreferencias cp;
	RelativeLayout cancelar;
	RelativeLayout confirmar;
	RelativeLayout arriba;
	int num_productos;
	TextView productos_relative;
	TextView total_relative;
	Pedido ped;
	double total_definitivo;
	int id_cabecera;
	String id_sitio;
	String tiposiva;
	String sumaiva;
	String nombresiva;
	String nombre_sitio;
	/**
	 * Exactly one of these is true at a time: each button listener sets its own flag and clears
	 * the other two. pulsado1 starts true, so the send option is the default.
	 */
	boolean pulsado1 = true, pulsado2 = false, pulsado3 = false;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitiosmallshi_pedido_entrega);
		context = this;

		// Order matters here. The bundle must be read before declararVariables puts nombre_sitio
		// in the site header, and the views must be bound before rellenar_datos and escuchadores
		// use them.
		obtener_bundle();
		traer_datos_txt();
		declararVariables();
		rellenar_datos();
		escuchadores();		
	}

	public void obtener_bundle()
	{
		Bundle ext = getIntent().getExtras();
		// The extras must hold a Serializable Pedido under "pedido". The fields below are copied
		// from it once, so later changes to ped do not reach them.
		ped = (Pedido) ext.getSerializable("pedido");
		total_definitivo = ped.getTotal();
		id_cabecera = ped.getId_cabecera();
		num_productos = ped.getNumero_productos();
		id_sitio = ped.getId_sitio();
		tiposiva = ped.getTiposiva();
		sumaiva = ped.getSumaiva();
		nombresiva = ped.getNombresiva();
		nombre_sitio = ped.getNombre_sitio();
	}
	
	public void declararVariables()
	{
		enviar = (Button) findViewById(R.id.enviar);
		local = (Button) findViewById(R.id.local);
		recoger = (Button) findViewById(R.id.recoger);
		telefono_relative = (EditText) findViewById(R.id.telefono);
		nombre_relative = (EditText) findViewById(R.id.nombre);
		cancelar = (RelativeLayout) findViewById(R.id.cancelar);
		confirmar = (RelativeLayout) findViewById(R.id.confirmar);
		arriba = (RelativeLayout) findViewById(R.id.arriba);
		productos_relative = (TextView) findViewById(R.id.productos);
		total_relative = (TextView) findViewById(R.id.total);
		resumen = (Button) findViewById(R.id.resumen);	
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado_sitio = (EncabezadoSitio)findViewById(R.id.encabezado_sitio);
		// Both headers show the order title, and the site header also shows the site name taken
		// from the Pedido.
		encabezado.titulo.setText(getString(R.string.pedido));
		encabezado_sitio.nombre_sitio.setText(nombre_sitio);
		encabezado_sitio.tipo.setText(getString(R.string.pedido));
	}

	public void traer_datos_txt()
	{
		cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
		minombre = cp.getString(MisPreferencias.NOMBRE_USUARIO);
		telefono = cp.getString(MisPreferencias.TELEFONO);
	}

	public void rellenar_datos()
	{
		// The literal "no" is treated as nothing saved, which leaves the field empty for the user
		// to fill.
		if (!telefono.equalsIgnoreCase("no"))
		{
			telefono_relative.setText(telefono);
		}

		if (!minombre.equalsIgnoreCase("no"))
		{
			nombre_relative.setText(minombre);
		}

		// The total is printed with String.valueOf, so a double such as 12.5 shows as "$ 12.5"
		// with no fixed number of decimals.
		total_relative.setText("$ " + String.valueOf(total_definitivo));
		
		// The singular label is used only for exactly one product. Zero and larger counts use the
		// plural.
		if (num_productos == 1)
		{
			productos_relative.setText(num_productos+ " " + getString(R.string.producto));
		}
		else
		{
			productos_relative.setText(num_productos + " " + getString(R.string.productos));
		}
	}

	public void escuchadores()
	{
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The header button closes the screen without setting a result.
				finish();
			}
		});
		
		resumen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{		
				// Shows the order summary in a dialog over this screen, built from the current
				// ped.
				DialogResumenCompra dialogo = new DialogResumenCompra(Pedido_Forma_Entrega.this, ped);
				dialogo.crearDialog();
			}
		});

		cancelar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Ends with RESULT_OK and an empty Intent, the same result onActivityResult sends
				// after a finished order.
				Intent datos = new Intent();
				setResult(RESULT_OK, datos);
				finish();
			}
		});

		confirmar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The pattern allows only digits but also matches the empty string. An empty phone
				// therefore passes this check and is caught by the next one. For example, "12a"
				// fails here, while "" fails on the second test.
				String regexStr = "^[0-9]*$";
				Utils utils = new Utils();

				if (!telefono_relative.getText().toString().matches(regexStr))

				{
					utils.mostrarMensaje(context, "formato_telefono");
				}
				else if (telefono_relative.getText().toString().matches(""))
				{
					utils.mostrarMensaje(context, "indicar_telefono");
				}
				else if (nombre_relative.getText().toString().matches(""))
				{
					utils.mostrarMensaje(context, "indicar_nombre");
				}
				else
				{
					// Maps the selected button to the code stored on the order: enviar gives "2",
					// local gives "1" and recoger gives "3". Only one flag is true, so only one
					// assignment runs.
					if (pulsado1)
					{
						forma_entrega = "2";
					}
					if (pulsado2)
					{
						forma_entrega = "1";
					}
					if (pulsado3)
					{
						forma_entrega = "3";
					}
					
					ped.setForma_entrega(forma_entrega);
					
					// The send option goes through Pedido_Sitio. The other two go straight to
					// PedidoDetalle, tagged with "vengo" set to "entrega". Both are started with
					// REQUEST_PEDIDOS so onActivityResult can recognise the reply.
					if (pulsado1)
					{
						Intent intent = new Intent(Pedido_Forma_Entrega.this, Pedido_Sitio.class);
						intent.putExtra("pedido", ped);
						startActivityForResult(intent, Enumerados.REQUEST_PEDIDOS);
					}
					else
					{					
						Intent intent = new Intent(Pedido_Forma_Entrega.this, PedidoDetalle.class);
						intent.putExtra("pedido", ped);
						intent.putExtra("vengo", "entrega");
						startActivityForResult(intent, Enumerados.REQUEST_PEDIDOS);
					}
				}
			}
		});

		enviar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pressing the option that is already selected does nothing. Otherwise this option
				// gets the grey background, the other two get the normal one, and their flags are
				// cleared.
				if (!pulsado1)
				{
					pulsado1 = true;
					enviar.setBackgroundResource(R.drawable.boton_gris);
					local.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					recoger.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					if (pulsado2)
					{
						local.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado2 = false;
					}
					if (pulsado3)
					{
						recoger.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado3 = false;
					}
				}
			}
		});

		local.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!pulsado2)
				{
					pulsado2 = true;
					enviar.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					local.setBackgroundResource(R.drawable.boton_gris);
					recoger.setBackgroundResource(R.drawable.circulo_filtro_sitios);

					if (pulsado1)
					{
						enviar.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado1 = false;
					}
					if (pulsado3)
					{
						recoger.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado3 = false;
					}
				}
			}
		});

		recoger.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!pulsado3)
				{
					pulsado3 = true;
					enviar.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					local.setBackgroundResource(R.drawable.circulo_filtro_sitios);
					recoger.setBackgroundResource(R.drawable.boton_gris);

					if (pulsado2)
					{
						local.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado2 = false;
					}
					if (pulsado1)
					{
						enviar.setBackgroundResource(R.drawable.circulo_filtro_sitios);
						pulsado1 = false;
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the screen started on confirm closes this activity,
		// passing RESULT_OK on to the activity that opened it. Any other result, such as
		// RESULT_CANCELED from the back key, leaves the user here to change the choice.
		if ((resultCode == RESULT_OK) && (requestCode == Enumerados.REQUEST_PEDIDOS))
		{
			Intent datos = new Intent();
			setResult(RESULT_OK, datos);
			finish();
		}
	}
}
