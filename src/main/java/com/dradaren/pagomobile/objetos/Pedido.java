package com.dradaren.pagomobile.objetos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Un pedido del monedero o un recibo, tal como lo devuelve shiwallet (id, idpedido, fecha,
 * estado "0" pendiente / "1" pagado, total_pedido, negocio, direccion, detalle JSON). Viaja en
 * el extra "pedidos" como Parcelable; la lista de productos no viaja: ResumenPedido la saca del
 * detalle.
 */
public class Pedido implements Parcelable {

	private String id;
	private String idpedido;
	private String fecha;
	private String estado;
	private String total;
	private String negocio;
	private String direccion;
	private String detalle;
	private ArrayList<ProductoMobile> listaProductos = new ArrayList<ProductoMobile>();

	public Pedido() {
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getIdpedido() { return idpedido; }
	public void setIdpedido(String idpedido) { this.idpedido = idpedido; }
	public String getFecha() { return fecha; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public String getEstado() { return estado; }
	public void setEstado(String estado) { this.estado = estado; }
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public String getNegocio() { return negocio; }
	public void setNegocio(String negocio) { this.negocio = negocio; }
	public String getDireccion() { return direccion; }
	public void setDireccion(String direccion) { this.direccion = direccion; }
	public String getDetalle() { return detalle; }
	public void setDetalle(String detalle) { this.detalle = detalle; }
	public ArrayList<ProductoMobile> getListaProductos() { return listaProductos; }
	public void setListaProductos(ArrayList<ProductoMobile> listaProductos) { this.listaProductos = listaProductos; }

	private Pedido(Parcel in) {
		id = in.readString();
		idpedido = in.readString();
		fecha = in.readString();
		estado = in.readString();
		total = in.readString();
		negocio = in.readString();
		direccion = in.readString();
		detalle = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(idpedido);
		out.writeString(fecha);
		out.writeString(estado);
		out.writeString(total);
		out.writeString(negocio);
		out.writeString(direccion);
		out.writeString(detalle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Pedido> CREATOR = new Parcelable.Creator<Pedido>() {
		public Pedido createFromParcel(Parcel in) {
			return new Pedido(in);
		}

		public Pedido[] newArray(int size) {
			return new Pedido[size];
		}
	};
}
