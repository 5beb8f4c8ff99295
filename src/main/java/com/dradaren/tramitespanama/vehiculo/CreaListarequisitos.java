/*
 * Static catalog of the requirement texts shown for each vehicle procedure. Texts are split into
 * what the applicant must present beforehand (getListaRequisitos) and what they must take in to
 * finish (getListaEntregar). Types are ints: 1 short certification, 2 long, 3 zarpe, plus 0 for
 * plate removal in the delivery list only. Every call builds a new ArrayList, so a caller may
 * change the returned list without affecting later calls; an unknown type returns null.
 */
package com.dradaren.tramitespanama.vehiculo;

import java.util.ArrayList;

public class CreaListarequisitos {
	
	
	// requisitos para hacer el tamite de retiro de placa
	private static ArrayList<ObjRequisito> getListaEntregarRetiroPlaca(){
		
		// Four steps, each added with the flag true, kept in the order the adapter will show them.
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
		
		listaRequisitos.add(new ObjRequisito("Llevar factura por internet impresa.",true));
		listaRequisitos.add(new ObjRequisito("Pagar el trámite de Retiro de Placa.",true));
		listaRequisitos.add(new ObjRequisito("Llevar al Hatillo los documentos requeridos para proceder con la finalización del trámite.",true));
		listaRequisitos.add(new ObjRequisito("Llevar Paz y Salvo por internet impreso.",true));
		
		
	
		return listaRequisitos;
	}
	
	
	
	/**
	 * Four prerequisites for the long certification; two of them apply only when a non-owner or a
	 * lawyer files.
	 */
	private static ArrayList<ObjRequisito> getListaRequisitosLarga(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
		
		listaRequisitos.add(new ObjRequisito("Llenar el formulario de solicitud o presentar solicitud por escrito en papel simple.",true));
		listaRequisitos.add(new ObjRequisito("Fotocopia de cédula del propietario (Notariada).",true));
		listaRequisitos.add(new ObjRequisito("Si el solicitante no es el propietario, deberá presentar autorización por escrito y aportar fotocopia de ambas cédulas (Notariada).",true));
		listaRequisitos.add(new ObjRequisito("Si el trámite lo realiza un abogado, debe presentar el poder y copia del certificado de idoneidad.",true));
		
	
		return listaRequisitos;
	}
	
	
	/**
	 * Delivery steps for type 2. They follow the same four-step shape as the other delivery lists,
	 * with the procedure named in the second entry.
	 */
	private static ArrayList<ObjRequisito> getListaEntregarLarga(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
	
		
		listaRequisitos.add(new ObjRequisito("Llevar factura por internet impresa.",true));
		listaRequisitos.add(new ObjRequisito("Pagar el trámite de Certificación Larga.",true));
		listaRequisitos.add(new ObjRequisito("Llevar al Hatillo los documentos requeridos para proceder con la finalización del trámite.",true));
		listaRequisitos.add(new ObjRequisito("Llevar Paz y Salvo por internet impreso.",true));
		
		return listaRequisitos;
	}
	
	
	
	/**
	 * Five prerequisites for the short certification, the last one stating the fee.
	 */
	private static ArrayList<ObjRequisito> getListaRequisitosCorta(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
	
		listaRequisitos.add(new ObjRequisito("Fotocopia de cédula del propietario (Notariada) y nota solicitando la Certificación Corta.",true));
		listaRequisitos.add(new ObjRequisito("Si no es Propietario Original de nota de autorización y una copia.",true));
		listaRequisitos.add(new ObjRequisito("Fotocopia de cédula del propietario y del autorizado. (Notariada).",true));
		listaRequisitos.add(new ObjRequisito("Paz y Salvo por Internet.",true));
		listaRequisitos.add(new ObjRequisito("Costo del Trámite B/.8.00.",true));
		
		return listaRequisitos;
	}
	
	/**
	 * Unlike the other delivery lists, the third step sends the documents to the municipality
	 * instead of the site named in the others.
	 */
	private static ArrayList<ObjRequisito> getListaEntregarCorta(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
	

		listaRequisitos.add(new ObjRequisito("Llevar factura por internet impresa.",true));
		listaRequisitos.add(new ObjRequisito("Pagar el trámite de Certificación Corta.",true));
		listaRequisitos.add(new ObjRequisito("Llevar al municipio los documentos requeridos para proceder con la finalización del trámite.",true));
		listaRequisitos.add(new ObjRequisito("Llevar Paz y Salvo por internet impreso.",true));
		
		return listaRequisitos;
	}
	
	
	
	/**
	 * Seven prerequisites for zarpe, the longest list, ending with its fee.
	 */
	private static ArrayList<ObjRequisito> getListaRequisitosZarpe(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
	
		listaRequisitos.add(new ObjRequisito("Llenar el formulario de solicitud o presentar solicitud por escrito en papel simple.",true));
		listaRequisitos.add(new ObjRequisito("Fotocopia de cédula del propietario (Notariada).",true));
		listaRequisitos.add(new ObjRequisito("Si el solicitante no es el propietario, deberá presentar autorización por escrito y aportar fotocopia de ambas cédulas (Notariada).",true));
		listaRequisitos.add(new ObjRequisito("Cancelar impuesto de circulación del año de no haberlo pagado.",true));
		listaRequisitos.add(new ObjRequisito("Paz y Salvo Municipal por internet.",true));
		listaRequisitos.add(new ObjRequisito("Si el trámite lo realiza un abogado, debe presentar el poder y copia del certificado de idoneidad.",true));
		listaRequisitos.add(new ObjRequisito("Costo del Trámite B/. 20.00.",true));
		
		return listaRequisitos;
	}
	
	/**
	 * Delivery steps for type 3.
	 */
	private static ArrayList<ObjRequisito> getListaEntregarZarpe(){
		
		ArrayList<ObjRequisito> listaRequisitos= new ArrayList<ObjRequisito>();
	
			
		listaRequisitos.add(new ObjRequisito("Llevar factura por internet impresa.",true));
		listaRequisitos.add(new ObjRequisito("Pagar el trámite de Certificación Zarpe.",true));
		listaRequisitos.add(new ObjRequisito("Llevar al Hatillo los documentos requeridos para proceder con la finalización del trámite.",true));
		listaRequisitos.add(new ObjRequisito("Llevar Paz y Salvo por internet impreso.",true));
		
		return listaRequisitos;
	}
	
	//tipo = 1=corta, 2=larga, 3=zarpe 
	public static ArrayList<ObjRequisito> getListaRequisitos(int tipo){
		
		// There is no type 0 here: plate removal has delivery steps but no prerequisites list.
		ArrayList<ObjRequisito> listaRequisitos;
		
		switch (tipo) {
		case 1:
			listaRequisitos = getListaRequisitosCorta();
			break;

		case 2:
			listaRequisitos = getListaRequisitosLarga();
			break;
		case 3:
			listaRequisitos = getListaRequisitosZarpe();
			break;

		// Any other value, including 0, yields null. Callers that pass the result straight to an
		// adapter therefore need a type from 1 to 3.
		default:
			listaRequisitos = null;
			break;
		}
		
		
		return listaRequisitos;
	}
	
	/**
	 * Same dispatch as getListaRequisitos plus case 0; for example, getListaEntregar(1) returns
	 * the four short-certification steps.
	 */
	public static ArrayList<ObjRequisito> getListaEntregar(int tipo){
		
		ArrayList<ObjRequisito> listaEntregar;
		
		switch (tipo) {
		case 0:
			listaEntregar = getListaEntregarRetiroPlaca();
			break;
		case 1:
			listaEntregar = getListaEntregarCorta();
			break;

		case 2:
			listaEntregar = getListaEntregarLarga();
			break;
			
		case 3:
			listaEntregar = getListaEntregarZarpe();
			break;

		// Values outside 0 to 3 return null.
		default:
			listaEntregar = null;
			break;
		}
		
		
		return listaEntregar;
	}
	
}
