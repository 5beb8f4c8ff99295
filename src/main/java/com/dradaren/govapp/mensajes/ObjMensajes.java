/*
 * Carries one row of the message list as ListaMensajes.parserMensajes builds it from each JSON
 * item, using the same key names as the field names. numExpediente, uuidHilera and estadoMensaje
 * are later passed as extras when a row opens HileraMensaje. ListaMensajes rewrites estadoMensaje
 * to "old" when that row is clicked.
 */
package com.dradaren.govapp.mensajes;

public class ObjMensajes {
	
		private String fechaLimite;
		private String fechaEnvio;
		private String estadoMensaje;
		private String dsProcess;
		/**
		 * The only numeric field. It is read with JSONObject.getInt, which also accepts a numeric
		 * string, for example "42" becomes 42.
		 */
		private int uuidHilera;
		private String destinatario;
		private String remitente;
		private String numExpediente;
		
		/**
		 * The parameter order matches the call in parserMensajes. Seven of the eight parameters
		 * are Strings, so a swapped pair still compiles and stores values in the wrong fields.
		 */
		public ObjMensajes(	String fechaLimite, 
							String fechaEnvio, 
							String estadoMensaje, 
							String dsProcess, 
							int uuidHilera, 
							String destinatario,
							String remitente, 
							String numExpediente){
			
			this.fechaLimite = fechaLimite;
			this.fechaEnvio = fechaEnvio;
			this.estadoMensaje = estadoMensaje;
			this.dsProcess = dsProcess;
			this.uuidHilera = uuidHilera;
			this.destinatario = destinatario;
			this.remitente = remitente;
			this.numExpediente = numExpediente;
		}

		public String getFechaLimite() {
			return fechaLimite;
		}

		public void setFechaLimite(String fechaLimite) {
			this.fechaLimite = fechaLimite;
		}

		public String getFechaEnvio() {
			return fechaEnvio;
		}

		public void setFechaEnvio(String fechaEnvio) {
			this.fechaEnvio = fechaEnvio;
		}

		public String getEstadoMensaje() {
			return estadoMensaje;
		}

		public void setEstadoMensaje(String estadoMensaje) {
			this.estadoMensaje = estadoMensaje;
		}

		public String getDsProcess() {
			return dsProcess;
		}

		public void setDsProcess(String dsProcess) {
			this.dsProcess = dsProcess;
		}

		public int getUuidHilera() {
			return uuidHilera;
		}

		public void setUuidHilera(int uuidHilera) {
			this.uuidHilera = uuidHilera;
		}

		public String getDestinatario() {
			return destinatario;
		}

		public void setDestinatario(String destinatario) {
			this.destinatario = destinatario;
		}

		public String getRemitente() {
			return remitente;
		}

		public void setRemitente(String remitente) {
			this.remitente = remitente;
		}

		public String getNumExpediente() {
			return numExpediente;
		}

		public void setNumExpediente(String numExpediente) {
			this.numExpediente = numExpediente;
		}
}
