/*
 * Shows one vehicle received in the "vehiculo" extra and, when its button is pressed, opens the
 * next step chosen by the "tipoCert" extra: the certification screen with a local type code, or
 * the plate-retirement screen. onCreate binds the views first, and only wires listeners and fills
 * the fields when a vehicle arrived. With no vehicle, the screen shows the bare layout and its
 * buttons do nothing. Back and the header button both close the screen with the right-side
 * transition.
 */
package com.dradaren.tramitespanama.vehiculo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaren.tramitespanama.R;
import com.dradaren.tramitespanama.utils.Encabezado;
import com.dradaren.tramitespanama.utils.Enumerados;

public class DetalleVehiculo extends Activity {
	/**
	 * Codes passed to Certificaciones in its "certificacion" extra, paired in the click switch
	 * with the Enumerados case of the same name.
	 */
	private static final int CORTA = 1;
	private static final int LARGA = 2;
	private static final int ZARPE = 3;

	private ObjVehiculo vehiculo;
	private TextView tv_articleIdDoc;
	private TextView tv_vehicleYear;
	private TextView tv_vehiclePlateNumber;
	private TextView tv_vehicleMonthPlate;
	private TextView tv_vehicleBrandName;
	private TextView tv_vehicleModelName;
	private TextView tv_vehicleColor;
	private TextView tv_vehicleEngineSerial;
	private TextView tv_vehicleBodySerial;
	private TextView tv_typeArticlePublicStatus;
	private Button btn_inicarTramite;
	private Encabezado encabezado;
	/**
	 * Read with a default of -1; a value that matches none of the four Enumerados cases makes the
	 * start button do nothing.
	 */
	private int tipoCert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the entering left-side animation replaces the default
		// one for this launch.
		overridePendingTransition(R.anim.transi_izquierda_in, R.anim.transi_izquierda_out);
		setContentView(R.layout.tramitespanama_detalle_vehiculo);

		vehiculo = (ObjVehiculo) getIntent().getSerializableExtra("vehiculo");
		tipoCert = getIntent().getIntExtra("tipoCert", -1);
		
		// Runs even when vehiculo is null, so the header title is always set.
		variables();
		if (vehiculo != null) {
			escuchadores();
			rellenarCampos();
		}
	}

	private void variables() {
		encabezado = (Encabezado) findViewById(R.id.encabezado1);
		encabezado.titulo.setText("Detalle del Vehículo");

		tv_articleIdDoc = (TextView) findViewById(R.id.tv_articleIdDoc);
		tv_vehicleYear = (TextView) findViewById(R.id.tv_vehicleYear);
		tv_vehiclePlateNumber = (TextView) findViewById(R.id.tv_vehiclePlateNumber);
		tv_vehicleMonthPlate = (TextView) findViewById(R.id.tv_vehicleMonthPlate);
		tv_vehicleBrandName = (TextView) findViewById(R.id.tv_vehicleBrandName);
		tv_vehicleModelName = (TextView) findViewById(R.id.tv_vehicleModelName);
		tv_vehicleColor = (TextView) findViewById(R.id.tv_vehicleColor);
		tv_vehicleEngineSerial = (TextView) findViewById(R.id.tv_vehicleEngineSerial);
		tv_vehicleBodySerial = (TextView) findViewById(R.id.tv_vehicleBodySerial);
		tv_typeArticlePublicStatus = (TextView) findViewById(R.id.tv_typeArticlePublicStatus);
		btn_inicarTramite = (Button) findViewById(R.id.btn_iniciarTramite);
	}

	/**
	 * Copies each getter straight into its TextView. The values are passed to setText unformatted,
	 * so they must already be display text.
	 */
	private void rellenarCampos() {
		tv_articleIdDoc.setText(vehiculo.getArticleIdDoc());
		tv_vehicleYear.setText(vehiculo.getVehicleYear());
		tv_vehiclePlateNumber.setText(vehiculo.getVehiclePlateNumber());
		tv_vehicleMonthPlate.setText(vehiculo.getVehicleMonthPlate());
		tv_vehicleBrandName.setText(vehiculo.getVehicleBrandName());
		tv_vehicleModelName.setText(vehiculo.getVehicleModelName());
		tv_vehicleColor.setText(vehiculo.getVehicleColor());
		tv_vehicleEngineSerial.setText(vehiculo.getVehicleEngineSerial());
		tv_vehicleBodySerial.setText(vehiculo.getVehicleBodySerial());
		tv_typeArticlePublicStatus.setText(vehiculo.getTypeArticlePublicStatus());
	}

	/**
	 * Both listeners capture the fields vehiculo and tipoCert. They must be set only after
	 * onCreate has read them from the intent.
	 */
	private void escuchadores() {
		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {salir();}
		});

		btn_inicarTramite.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// For example, tipoCert equal to Enumerados.LARGA starts Certificaciones with
				// certificacion = 2. Enumerados.PLACA skips Certificaciones and passes only the
				// vehicle to RetiroPlaca.
				switch (tipoCert) {
					case Enumerados.CORTA:goCertificaciones(CORTA);break;
					case Enumerados.LARGA:goCertificaciones(LARGA);break;
					case Enumerados.ZARPE:goCertificaciones(ZARPE);break;
					case Enumerados.PLACA:
						Intent goRetiroPlaca = new Intent(DetalleVehiculo.this, RetiroPlaca.class);
						goRetiroPlaca.putExtra("vehiculo", vehiculo);
						startActivity(goRetiroPlaca);
						break;
				}
			}
		});
	}

	/**
	 * The same vehiculo object is forwarded, so the next screen gets the same Serializable extra
	 * this one received.
	 */
	private void goCertificaciones(int tipo) {
		Intent goCertificacion = new Intent(this, Certificaciones.class);
		goCertificacion.putExtra("certificacion", tipo);
		goCertificacion.putExtra("vehiculo", vehiculo);
		startActivity(goCertificacion);
	}


	@Override
	public void onBackPressed() {
		salir();
	}
	/**
	 * The exit animation is applied after finish() so it governs the transition back to the
	 * previous screen.
	 */
	public void salir() {
		finish();
		overridePendingTransition(R.anim.transi_derecha_in, R.anim.transi_derecha_out);
	}
}
