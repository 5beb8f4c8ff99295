/*
 * Copies four user values into the library's own preferences file and then opens one of four
 * screens chosen by an integer code. startLibs always saves the preferences first, so the screen
 * it opens can read the municipality, user id, user name and server address from that file. It
 * then starts Fotodenuncia, Consultas, EDialog or MensajesConversacion, and passes
 * idEdialogDirecto only to the last two.
 */
package com.dradaren.edialoglibs.utils;

import android.content.Context;
import android.content.Intent;

import com.dradaren.edialoglibs.Fotodenuncia.Fotodenuncia;
import com.dradaren.edialoglibs.consultas.Consultas;
import com.dradaren.edialoglibs.consultas.MensajesConversacion;
import com.dradaren.edialoglibs.eDialog.EDialog;
import com.dradaren.utils.interfacetoapps.DatosUsuario;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.Map;

	public class InicioEdialogLibs {
			/**
			 * These are the codes accepted as tipoLibs by startLibs; any other value still saves
			 * the preferences but starts no screen.
			 */
			private final int FOTO_DENUNCIA=1;
			private final int CONTACTA=2;
			private final int PARTICIPACION_CIUDADANA=3;
			private final int CONVERSACION_CONTACTA=4;
			
		public InicioEdialogLibs(){}
		
		
		public void startLibs(Context context,int tipoLibs,DatosUsuario datosUsu,int idEdialogDirecto){
			
			//GUARDAMOS LAS PREFERENCIAS
			guardarPreferencias(context, datosUsu);
			//CAMBIAMOS SEGUN EL TIPO SELECCIONADO
			switch(tipoLibs){
				case FOTO_DENUNCIA:
					Intent goAct=new Intent(context,Fotodenuncia.class);
					context.startActivity(goAct);
					break;
					
				case CONTACTA:
					Intent goAct2=new Intent(context,Consultas.class);
					context.startActivity(goAct2);
				
					break;
				case PARTICIPACION_CIUDADANA:
					Intent goAct3=new Intent(context,EDialog.class);
					// The same id is sent under the key "idEdialogDirecto" here but under "id" for
					// the conversation screen below, so each receiving activity must read its own
					// key.
					goAct3.putExtra("idEdialogDirecto", idEdialogDirecto);
					context.startActivity(goAct3);
					break;
				case CONVERSACION_CONTACTA:
					Intent goAct4 =new Intent(context,MensajesConversacion.class);
					goAct4.putExtra("id", idEdialogDirecto);
					context.startActivity(goAct4);
					break;
				default:break;
				
			}
		
		
		}
		
		
		
		
		/**
		 * Each of the four keys must be present in the user's map: a missing key makes get return
		 * null and the toString call throws NullPointerException, which aborts startLibs before
		 * any screen opens.
		 */
		private void guardarPreferencias(Context context,DatosUsuario datosUsu){
			//OBTENEMOS EL ARCHIVO DE PREFERENCIAS
			CPreferencias p=new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
			Map<String,?> allPref=datosUsu.getAllPreferences();
				
			//AGREGANDOS LAS QUE SI O SI NECESITAMOS AQUI
			p.setString(MisPreferencias.ID_MUNICIPIO,allPref.get(MisPreferencias.ID_MUNICIPIO).toString());
			p.setString(MisPreferencias.ID_USUARIO,allPref.get(MisPreferencias.ID_USUARIO).toString());
			p.setString(MisPreferencias.NOMBREUSUARIO,allPref.get(MisPreferencias.NOMBREUSUARIO).toString());
			p.setString(MisPreferencias.IP_EDIALOG,allPref.get(MisPreferencias.IP_EDIALOG).toString());
		}
}
