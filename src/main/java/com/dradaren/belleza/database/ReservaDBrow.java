package com.dradaren.belleza.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chosen slot kept in the local database until the booking is sent: day (dd-MM-yyyy), hour,
 * service and worker.
 */
@DatabaseTable(tableName = "reservas")
public class ReservaDBrow {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String fecha;
	@DatabaseField
	private String hora;
	@DatabaseField
	private String servicio;
	@DatabaseField
	private int idServicio;
	@DatabaseField
	private String tiempo;
	@DatabaseField
	private String precio;
	@DatabaseField
	private String empleado;
	@DatabaseField
	private int idEmpleado;

	public ReservaDBrow() {
		// for ORMLite
	}

	public ReservaDBrow(String fecha, String hora, String servicio, int idServicio, String tiempo, String precio,
			String empleado, int idEmpleado) {
		this.fecha = fecha;
		this.hora = hora;
		this.servicio = servicio;
		this.idServicio = idServicio;
		this.tiempo = tiempo;
		this.precio = precio;
		this.empleado = empleado;
		this.idEmpleado = idEmpleado;
	}

	public int getId() {
		return id;
	}

	public String getFecha() {
		return fecha;
	}

	public String getHora() {
		return hora;
	}

	public String getServicio() {
		return servicio;
	}

	public int getIdServicio() {
		return idServicio;
	}

	public String getTiempo() {
		return tiempo;
	}

	public String getPrecio() {
		return precio;
	}

	public String getEmpleado() {
		return empleado;
	}

	public int getIdEmpleado() {
		return idEmpleado;
	}
}
